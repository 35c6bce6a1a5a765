/*
 * Robolectric tests of the screens that list goods and brands: the main screen's tabs, the
 * all-goods category screen, the brand tabs and one brand's goods. Each test drives the app
 * through taps and drags and checks the names and row counts it loads, including paging, sorting,
 * the error row and the no-data row. Tests that change VAR.urlHome take effect only for loads that
 * start after the change, so the order of steps within each test matters. The helpers at the end
 * open each screen, pick the ViewPager page the user sees, read row names, and trigger load more.
 */
package cn.evsato.meitian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cn.evsato.meitian.fragment.BrandDFragment;
import cn.evsato.meitian.fragment.BrandFragment;
import cn.evsato.meitian.fragment.BrandTabFragment;
import cn.evsato.meitian.fragment.ClassificationFragment;
import cn.evsato.meitian.fragment.DetailedFragment;
import cn.evsato.meitian.fragment.MainFragment;
import cn.evsato.meitian.fragment.OtherFragment;
import cn.evsato.meitian.utils.VAR;

/** Issue 8, jobs 5-8: the tab lists, the category list, the brand tabs and a brand's goods. */
public class ListsTest extends AppTestSupport {
    /**
     * Each list shows one of these texts as its only row when a load fails or returns no entries.
     */
    private static final String ERROR = "加载失败，下拉刷新重试", NO_DATA = "暂无数据";

    // ------------------------------------------------------------ job 5, a tab list

    @Test
    public void jiuTabListsItsSevenGoodsNewestFirst() {
        // Index 1 is the second tab of the main screen. Index 0 is the home list.
        View tab = openTab(startApp(), 1);
        RecyclerView rv = waitForRows(tab, 7);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("中性笔黑色12支", name(rv, 0));
        assertEquals("品牌直供保湿护手霜", name(rv, 6));
    }

    @Test
    public void salesAndGoodGoodsReorderTheTab() {
        View tab = openTab(startApp(), 1);
        waitForRows(tab, 7);
        // Each sort button reloads the tab. waitForRows then waits for the reloaded seven rows
        // before the first name is read.
        tab.findViewById(R.id.otehrfragment_main_shl).performClick();
        assertEquals("品牌辣条零食大礼包", name(waitForRows(tab, 7), 0));
        tab.findViewById(R.id.otehrfragment_main_hhl).performClick();
        assertEquals("玻尿酸补水面膜10片", name(waitForRows(tab, 7), 0));
    }

    @Test
    public void loadMoreAppendsPageTwoAndRefreshGoesBackToPageOne() {
        View tab = openTab(startApp(), 2);
        // Tab 2 has ten goods on page 1, and page 2 adds four more, giving 14.
        RecyclerView rv = waitForRows(tab, 10);
        loadMore(tab);
        waitForRows(tab, 14);
        assertEquals(14, rv.getAdapter().getItemCount());

        // Scrolling back to row 0 comes first, because the refresh layout counts a downward pull
        // only from the point where the list can no longer scroll up.
        row(rv, 0);
        drag(tab.findViewById(R.id.refreshLayout), 300);
        waitFor("page 1 again", () -> rv.getAdapter().getItemCount() == 10);
        assertEquals("中性笔黑色12支", name(rv, 0));
        // the refresh restarted paging, so the next load-more brings page 2 again
        loadMore(tab);
        waitForRows(tab, 14);
        assertEquals(14, rv.getAdapter().getItemCount());
        // Row 13 is the last goods of page 2, the same row the first load more brought in.
        assertEquals("冻干草莓脆", name(rv, 13));
    }

    @Test
    public void siteDownShowsTheErrorView() throws Exception {
        VAR.urlHome = deadUrl();
        View tab = openTab(startApp(), 1);
        waitFor(ERROR, () -> texts(row(list(tab), 0)).contains(ERROR));
        // The error row is the only row, so no stale goods remain beside it.
        assertEquals(1, list(tab).getAdapter().getItemCount());
    }

    @Test
    public void goodsTapOnATabOpensItsDetail() {
        MainActivity activity = startApp();
        RecyclerView rv = waitForRows(openTab(activity, 1), 7);
        // Row 2 is the third goods of the tab. Its detail screen lists that goods' name in its
        // first row.
        row(rv, 2).findViewById(R.id.homefragment_main_type_item_dianji).performClick();
        DetailedFragment detail = waitForTop(activity, DetailedFragment.class);
        RecyclerView drv = waitForRows(detail.getView(), 4);
        // The row's texts are passed as the message, so a failure shows what was found.
        assertTrue(texts(row(drv, 0)).toString(), texts(row(drv, 0)).contains("玻尿酸补水面膜10片"));
    }

    @Test
    public void listsWithoutEntriesSayNoData() throws Exception {
        MainActivity activity = startApp();
        // The home list is fully loaded before the address changes, so its more and brand rows
        // stay available for openBrands and openAllGoods.
        waitForRows(waitForTop(activity, MainFragment.class).getView(), 18);
        // From here each new load gets a page with no entries.
        VAR.urlHome = pageUrl("");
        View brands = shownPage(openBrands(activity), BrandFragment.class).getView();
        waitFor(NO_DATA + " in brands", () -> texts(row(list(brands), 0)).contains(NO_DATA));
        activity.onBackPressed();
        // openAllGoods waits for 18 home rows; the home list loaded before the address changed
        // still has them.
        View all = openAllGoods(activity).getView();
        waitFor(NO_DATA, () -> texts(row(list(all), 0)).contains(NO_DATA));

        // A fresh start is needed because the tab of the first activity has already loaded, or may
        // have. openTab waits only for MainFragment, not for home rows, which this empty site
        // would not give.
        View tab = openTab(startApp(), 1);
        waitFor(NO_DATA + " on a tab", () -> texts(row(list(tab), 0)).contains(NO_DATA));
    }

    // ------------------------------------------------------------ job 6, the category list

    @Test
    public void moreRowOpensAllGoodsAndLoadMoreGivesPageTwo() {
        MainActivity activity = startApp();
        // The more row at the end of the home list opens the category screen titled for all goods.
        ClassificationFragment all = openAllGoods(activity);
        assertEquals("全部商品", ((TextView) all.getView().findViewById(R.id.classificationfragment_main_tv)).getText());
        RecyclerView rv = waitForRows(all.getView(), 10);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("儿童纯棉睡衣套装", name(rv, 0));
        assertEquals("加厚中筒棉袜10双", name(rv, 9));
        loadMore(all.getView());
        // Page 1 and page 2 have ten goods each, so row 10 is the first goods of page 2.
        waitForRows(all.getView(), 20);
        assertEquals("真皮简约双肩背包", name(rv, 10));
    }

    @Test
    public void categorySortReordersAndBackReturnsToMain() {
        MainActivity activity = startApp();
        ClassificationFragment all = openAllGoods(activity);
        waitForRows(all.getView(), 10);
        // The sort button on this screen has the same id as on a tab and reorders the ten rows in
        // place.
        all.getView().findViewById(R.id.otehrfragment_main_shl).performClick();
        RecyclerView rv = waitForRows(all.getView(), 10);
        assertEquals("品牌辣条零食大礼包", name(rv, 0));
        assertEquals("加厚中筒棉袜10双", name(rv, 1));

        // The screen's own back button returns to the main screen, which waitForTop checks.
        all.getView().findViewById(R.id.classificationfragment_main_ht).performClick();
        waitForTop(activity, MainFragment.class);
    }

    // ------------------------------------------------------------ jobs 7 and 8, brands

    @Test
    public void brandEntryShowsElevenTabsAndPagedBrands() {
        BrandTabFragment brands = openBrands(startApp());
        TabLayout tabs = brands.getView().findViewById(R.id.tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // The first tab lists every brand, and each tab after it is one category.
        assertEquals(Arrays.asList("全部", "美食", "服装", "母婴", "箱包", "数码电器", "居家", "文体", "美妆", "配饰", "鞋帽"), titles);

        View page = shownPage(brands, BrandFragment.class).getView();
        waitForRows(page, 9);
        // Page 1 has nine brands, and load more adds five more in order.
        assertEquals(Arrays.asList("暖云", "鱼米乡", "紫衣家", "森人", "绿鹿", "路马", "声海", "鹰影", "康家"), brandNames(page));
        loadMore(page);
        waitForRows(page, 14);
        assertEquals(Arrays.asList("暖云", "鱼米乡", "紫衣家", "森人", "绿鹿", "路马", "声海", "鹰影", "康家",
                "书墨轩", "鹤语", "梨影", "彩辰", "步天"), brandNames(page));
    }

    @Test
    public void categoryTabShowsOnlyItsBrands() {
        BrandTabFragment brands = openBrands(startApp());
        waitForRows(shownPage(brands, BrandFragment.class).getView(), 9);
        // The first child of the TabLayout is the strip that holds the tab views, so child 1 of it
        // is the second tab.
        TabLayout tabs = brands.getView().findViewById(R.id.tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // idle lets the pager switch pages so that shownPage finds the newly selected
        // BrandFragment.
        idle();
        View page = shownPage(brands, BrandFragment.class).getView();
        waitForRows(page, 2);
        assertEquals(Arrays.asList("暖云", "鱼米乡"), brandNames(page));
    }

    @Test
    public void brandTapListsThatBrandsGoodsAndBackReturnsToTheTabs() {
        MainActivity activity = startApp();
        BrandTabFragment brands = openBrands(activity);
        View page = shownPage(brands, BrandFragment.class).getView();
        // Tapping the first brand opens its goods screen, titled with that brand's name.
        row(waitForRows(page, 9), 0).findViewById(R.id.brandfragment_main_type_v3pinpai_dian).performClick();
        BrandDFragment brand = waitForTop(activity, BrandDFragment.class);
        assertEquals("暖云", ((TextView) brand.getView().findViewById(R.id.classificationfragment_main_tv)).getText());
        RecyclerView rv = waitForRows(brand.getView(), 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(Arrays.asList("品牌辣条零食大礼包", "手撕风干牛肉干", "猫咪冻干零食"),
                Arrays.asList(name(rv, 0), name(rv, 1), name(rv, 2)));

        // This back button leads to the brand tabs, not to the main screen.
        brand.getView().findViewById(R.id.classificationfragment_main_ht).performClick();
        waitForTop(activity, BrandTabFragment.class);
    }

    @Test
    public void brandGoodsWithAShortImageSrcShowAndAnEmptyPageSaysNoData() throws Exception {
        MainActivity activity = startApp();
        RecyclerView grid = waitForRows(shownPage(openBrands(activity), BrandFragment.class).getView(), 9);
        // Served page with one goods item whose image has an empty src. The item must still be
        // listed by name.
        VAR.urlHome = pageUrl("<div class=\"goods-list am-cf\"><div class=\"goods-item\"><div class=\"tqk_pic\">"
                + "<img src=\"\"></div><div class=\"title QtkSelfClick\">无图商品</div></div></div>");
        row(grid, 0).findViewById(R.id.brandfragment_main_type_v3pinpai_dian).performClick();
        View brand = waitForTop(activity, BrandDFragment.class).getView();
        waitFor("无图商品", () -> texts(row(list(brand), 0)).contains("无图商品"));

        // The sort button reloads the same brand screen from the new, empty page.
        VAR.urlHome = pageUrl("");
        brand.findViewById(R.id.otehrfragment_main_shl).performClick();
        waitFor(NO_DATA, () -> texts(row(list(brand), 0)).contains(NO_DATA));
    }

    // ------------------------------------------------------------ navigation and gestures

    /** Taps the main screen's tab and returns the view of the list it shows. */
    private static View openTab(MainActivity activity, int index) {
        // Waits for MainFragment on top before touching its tab strip.
        MainFragment main = waitForTop(activity, MainFragment.class);
        // The TabLayout's first child holds the tab views, and tapping one selects that page of
        // the main ViewPager.
        TabLayout tabs = main.getView().findViewById(R.id.tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
        // idle first lets the pager settle on the tapped page.
        return shownPage(main, OtherFragment.class).getView();
    }

    private ClassificationFragment openAllGoods(MainActivity activity) {
        // Waits for all 18 rows, because the more row is the last one at position 17.
        RecyclerView home = waitForRows(waitForTop(activity, MainFragment.class).getView(), 18);
        row(home, 17).findViewById(R.id.homefragment_main_type_gengduo_dianji).performClick();
        return waitForTop(activity, ClassificationFragment.class);
    }

    private BrandTabFragment openBrands(MainActivity activity) {
        RecyclerView home = waitForRows(waitForTop(activity, MainFragment.class).getView(), 12);
        // Row 6 is the brand entry of the home list.
        row(home, 6).findViewById(R.id.homefragment_main_type_v3pinpaib_dian).performClick();
        BrandTabFragment brands = waitForTop(activity, BrandTabFragment.class);
        TabLayout tabs = brands.getView().findViewById(R.id.tab);
        // The brand tabs fill in after the screen opens, so the test waits until there is at least
        // one.
        waitFor("brand tabs", () -> tabs.getTabCount() > 0);
        return brands;
    }

    /** The page of a ViewPager screen that the user sees. */
    private static <T extends Fragment> T shownPage(Fragment parent, Class<T> type) {
        // A ViewPager keeps nearby pages as child fragments too. Only the page being shown has its
        // user-visible hint set, so that flag picks it out.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint()) {
                return type.cast(f);
            }
        }
        // Fails the test when no fragment of the type is both present and shown.
        throw new AssertionError("no shown " + type.getSimpleName());
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.homefragment_main_type_item_name)).getText().toString();
    }

    private static List<String> brandNames(View page) {
        RecyclerView rv = list(page);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // row(rv, i) is called for each position, so rows beyond the screen are reached as
            // well.
            names.add(((TextView) row(rv, i).findViewById(R.id.brandfragment_main_type_v3pinpai_name)).getText().toString());
        }
        return names;
    }

    /** Scrolls the list to its end, and drags up when its rows fit without scrolling. */
    private static void loadMore(View screen) {
        RecyclerView rv = list(screen);
        // Scrolling to the last row fires auto load more only when the list can also scroll up. A
        // list whose rows all fit cannot, so it needs the upward drag below.
        row(rv, rv.getAdapter().getItemCount() - 1);
        if (!rv.canScrollVertically(-1)) {
            drag(screen.findViewById(R.id.refreshLayout), -300);
        }
    }
}
