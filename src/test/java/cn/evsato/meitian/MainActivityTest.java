/*
 * Robolectric tests of the main activity: the start screen with its tabs and home list, a shortcut
 * that selects a tab, a goods tap that opens its detail, and the back key. The back key is tested
 * for the exit toast, for closing an open drawer, and for returning from a screen that was opened
 * from the home list. settleDrawer draws the window and advances the main looper so that the
 * drawer can finish sliding.
 */
package cn.evsato.meitian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.evsato.meitian.fragment.DetailedFragment;
import cn.evsato.meitian.fragment.MainFragment;
import cn.evsato.meitian.fragment.OtherFragment;

/** Job 1, the start; the shortcut tabs and goods taps of job 4; job 11, the back key. */
public class MainActivityTest extends AppTestSupport {

    @Test
    public void startShowsTabsAndHomeList() {
        MainActivity activity = startApp();
        MainFragment main = waitForTop(activity, MainFragment.class);
        TabLayout tab = main.getView().findViewById(R.id.tab);
        String tabs = "";
        for (int i = 0; i < tab.getTabCount(); i++) {
            tabs += tab.getTabAt(i).getText() + " ";
        }
        // The tab titles are joined with a trailing space, in order.
        assertEquals("首页 9块9 20封顶 大额券 热销榜 ", tabs);
        RecyclerView rv = waitForRows(main.getView(), 12);
        // Prints the tabs and every row's texts to the test output to help diagnose a failing run.
        System.out.println("tabs: " + tabs);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            System.out.println("row " + i + ": " + texts(row(rv, i)));
        }
        // the newest goods of the site comes first after the seven header rows
        assertTrue(texts(row(rv, 7)).toString(), texts(row(rv, 7)).contains("儿童纯棉睡衣套装"));
    }

    @Test
    public void shortcutSelectsItsTabAndGoodsTapOpensDetail() {
        MainActivity activity = startApp();
        MainFragment main = waitForTop(activity, MainFragment.class);
        RecyclerView rv = waitForRows(main.getView(), 12);
        // 大额券 is the second shortcut and passes toptype 3
        row(rv, 2).findViewById(R.id.homefragment_main_type_v3show_dian).performClick();
        // idle lets the pager move to the page the shortcut selected.
        idle();
        ViewPager pager = main.getView().findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        // Picks the OtherFragment page the user sees out of the pager's child fragments.
        OtherFragment dae = (OtherFragment) main.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint() && f instanceof OtherFragment).findFirst().get();
        waitForRows(dae.getView(), 10);

        // Returning to page 0 shows the home list again so that its rows can be tapped.
        pager.setCurrentItem(0);
        idle();
        // Row 8 is the second goods row, after the seven header rows and the first goods at row 7.
        row(rv, 8).findViewById(R.id.homefragment_main_type_item_dianji).performClick();
        DetailedFragment detail = waitForTop(activity, DetailedFragment.class);
        RecyclerView drv = waitForRows(detail.getView(), 4);
        assertTrue(texts(row(drv, 0)).contains("中性笔黑色12支"));
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        MainActivity activity = startApp();
        waitForRows(waitForTop(activity, MainFragment.class).getView(), 12);
        activity.onBackPressed();
        // The first back only shows the exit toast and leaves the activity running. The second
        // back finishes it.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity activity = startApp();
        waitForTop(activity, MainFragment.class);
        // Opens the drawer through the shared VAR.result instead of by a swipe.
        cn.evsato.meitian.utils.VAR.result.openDrawer();
        settleDrawer(activity);
        assertTrue(cn.evsato.meitian.utils.VAR.result.isDrawerOpen());
        activity.onBackPressed();
        settleDrawer(activity);
        assertFalse(cn.evsato.meitian.utils.VAR.result.isDrawerOpen());
        // No toast is shown and the activity does not finish, so this back press only closed the
        // drawer.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());
    }

    /** The drawer slides only while it is drawn. */
    private static void settleDrawer(MainActivity activity) {
        // Draws the decor view into an off-screen 480 by 800 bitmap and advances the main looper
        // 16 ms per frame. Sixty frames give the drawer about 960 ms to settle.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    @Test
    public void backOnAStartedScreenReturnsToTheMainScreen() {
        MainActivity activity = startApp();
        MainFragment main = waitForTop(activity, MainFragment.class);
        RecyclerView rv = waitForRows(main.getView(), 12);
        // Row 6 is the brand entry, which opens the brand tabs screen.
        row(rv, 6).findViewById(R.id.homefragment_main_type_v3pinpaib_dian).performClick();
        waitForTop(activity, cn.evsato.meitian.fragment.BrandTabFragment.class);
        activity.onBackPressed();
        waitForTop(activity, MainFragment.class);
        assertFalse(activity.isFinishing());
        // Returning from the brand tabs goes back to the main screen without the exit toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
