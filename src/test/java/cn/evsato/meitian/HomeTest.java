/*
 * Robolectric tests of the home list on the main screen. They cover its row types and span sizes,
 * the error row shown when the site cannot be reached, pull to refresh, the back-to-top button and
 * the banner's three kinds of slide. Each test starts the app and waits for the home RecyclerView
 * before acting on it.
 */
package cn.evsato.meitian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import cn.evsato.meitian.fragment.ClassificationFragment;
import cn.evsato.meitian.fragment.DetailedFragment;
import cn.evsato.meitian.fragment.MainFragment;
import cn.evsato.meitian.utils.VAR;

/** Jobs 3 and 4: the home list, its refresh, back-to-top and banner. */
public class HomeTest extends AppTestSupport {

    /**
     * Needs MainFragment on top and waits for 12 rows, which covers the seven header rows and the
     * first goods.
     */
    private RecyclerView home(MainActivity activity) {
        return waitForRows(waitForTop(activity, MainFragment.class).getView(), 12);
    }

    @Test
    public void homeListHasItsRowsInOrderAndTheErrorViewWhenTheSiteIsDown() throws Exception {
        RecyclerView rv = home(startApp());
        String types = "";
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            types += rv.getAdapter().getItemViewType(i) + " ";
        }
        // banner, four shortcuts, divider, brand entry, ten goods, more
        assertEquals("1 6 6 6 6 4 7 9 9 9 9 9 9 9 9 9 9 5 ", types);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        // Position 1 is a shortcut and position 17 is the more row. Both go through the app's span
        // lookup, because the adapter returns the full span count only for the empty row or for
        // positions past the data.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(1));
        assertEquals(6, grid.getSpanSizeLookup().getSpanSize(17));

        // Only the second startApp reads this address, so its list shows just the error row.
        VAR.urlHome = deadUrl();
        MainActivity activity = startApp();
        waitFor("error view", () -> texts(list(top(activity).getView())).contains("加载失败，下拉刷新重试"));
    }

    @Test
    public void pullingDownReloadsTheList() {
        MainActivity activity = startApp();
        RecyclerView rv = home(activity);
        // The drag starts with the list at its top and passes twice the touch slop, so onRefresh
        // fires once.
        drag(top(activity).getView().findViewById(R.id.refreshLayout), 300);
        // cleared: only the loading view until the page is back
        assertEquals(1, rv.getAdapter().getItemCount());
        // 18 is the whole home list again: seven header rows, ten goods and the more row.
        assertEquals(18, waitForRows(top(activity).getView(), 18).getAdapter().getItemCount());
    }

    @Test
    public void backToTopButtonHidesOnScrollDownShowsOnScrollUpAndScrollsToTheBanner() {
        MainActivity activity = startApp();
        RecyclerView rv = home(activity);
        View top = top(activity).getView().findViewById(R.id.homefragment_main_top);
        // Scrolling to the last row first leaves room to scroll up. The button shows on the upward
        // scroll and hides on the downward one.
        row(rv, 17);
        rv.scrollBy(0, -100);
        assertEquals(View.VISIBLE, top.getVisibility());
        rv.scrollBy(0, 50);
        assertEquals(View.GONE, top.getVisibility());
        top.performClick();
        waitFor("the banner at the top", () -> ((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    /** Clicks the banner's slide at the position. */
    private static void clickSlide(RecyclerView rv, int position) {
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) row(rv, 0).findViewById(R.id.banner)).getChildAt(0);
        // Jumping without a smooth scroll puts the page in place at once. row(rv, 0) then brings
        // the banner row back into view before its pages are searched.
        pager.setCurrentItem(position, false);
        row(rv, 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager also keeps neighbouring slides as children, so the one shown is the child
            // whose left edge equals the pager's scroll offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("slide " + position + " not shown");
    }

    @Test
    public void bannerSlidesOpenADetailACategoryAndTheBrowser() {
        MainActivity activity = startApp();
        RecyclerView rv = home(activity);
        clickSlide(rv, 0);
        DetailedFragment detail = waitForTop(activity, DetailedFragment.class);
        waitFor("the best seller", () -> texts(list(detail.getView())).contains("品牌辣条零食大礼包"));
        activity.onBackPressed();

        clickSlide(home(activity), 1);
        ClassificationFragment category = waitForTop(activity, ClassificationFragment.class);
        assertEquals("母婴用品", "" + text(category.getView(), "母婴用品").getText());
        RecyclerView goods = waitForRows(category.getView(), 4);
        assertEquals(4, goods.getAdapter().getItemCount());
        assertTrue(texts(row(goods, 0)).contains("儿童纯棉睡衣套装"));
        activity.onBackPressed();

        clickSlide(home(activity), 2);
        // Robolectric records the intent that the third slide started instead of opening a
        // browser.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(VAR.urlHome + "/coupon/1020.html", browser.getDataString());
    }
}
