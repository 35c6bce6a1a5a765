/*
 * Opens a goods detail as a user would: it waits for the home list, taps a row and waits for a
 * DetailedFragment to be on top. In the detail list, three rows precede the recommendations, row 0
 * is the header and row 1 is the 图文详情 title. The tests check the header and recommendations, the
 * 淘口令 dialog, the coupon page, sharing, following and the detail images, and they point
 * VAR.urlHome at another server mid-test to make detail requests load a chosen page or fail.
 */
package cn.evsato.meitian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evsato.meitian.fragment.DetailedFragment;
import cn.evsato.meitian.fragment.MainFragment;
import cn.evsato.meitian.fragment.WebViewFragment;
import cn.evsato.meitian.utils.VAR;

/** Jobs 9 and 10: the goods detail, its recommendations, 图文详情 and its bottom controls. */
public class DetailTest extends AppTestSupport {
    /** Home rows of the goods used: 1031 儿童纯棉睡衣套装 (tmall, 2 details), 1025 中性笔黑色12支 (details 0). */
    private static final int SHUIYI = 7, BI = 8;

    /**
     * Set by openDetail; clip() uses it, so a test calls openDetail first.
     */
    private MainActivity activity;

    /**
     * Starts the app and taps the goods of the given home row. A given site serves the detail page
     * in place of the stub site, and the caller waits for what it shows.
     */
    private DetailedFragment openDetail(int homeRow, String site) throws Exception {
        activity = startApp();
        // Waits until the home list has at least 17 rows, so that rows SHUIYI and BI exist before
        // they are tapped.
        RecyclerView rv = waitForRows(waitForTop(activity, MainFragment.class).getView(), 17);
        // urlHome is switched only after the home list has loaded, so just the detail page's
        // requests go to the given server.
        if (site != null) {
            VAR.urlHome = site;
        }
        row(rv, homeRow).findViewById(R.id.homefragment_main_type_item_dianji).performClick();
        DetailedFragment detail = waitForTop(activity, DetailedFragment.class);
        // With a given server the caller waits itself, since a failing server never yields rows.
        if (site == null) {
            // Three rows come before the recommendations, so 4 rows means at least the first
            // recommendation is bound.
            waitForRows(detail.getView(), 4);
        }
        return detail;
    }

    private void click(DetailedFragment detail, int id) {
        detail.getView().findViewById(id).performClick();
        // Idling lets the click's posted work, such as dialogs, toasts and fragment transactions,
        // run before the test asserts.
        idle();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static int shopIcon(View header) {
        ImageView icon = header.findViewById(R.id.detailedfragment_main_item_istian);
        // getCreatedFromResId gives the resource the drawable was loaded from, so it can be
        // compared with R.mipmap.tmall or R.mipmap.taobao.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String headerName(DetailedFragment detail) {
        // Rebinds row 0 on each call, so it reads the header as currently shown.
        return ((TextView) row(list(detail.getView()), 0).findViewById(R.id.detailedfragment_main_item_name)).getText().toString();
    }

    @Test
    public void headerShowsItemAndRecommendationOpensThatItem() throws Exception {
        DetailedFragment detail = openDetail(SHUIYI, null);
        RecyclerView rv = list(detail.getView());
        View header = row(rv, 0);
        assertEquals("儿童纯棉睡衣套装", headerName(detail));
        List<String> shown = texts(header);
        assertTrue(shown.toString(), shown.containsAll(List.of("¥49", "原价¥69", "省20元")));
        assertEquals(R.mipmap.tmall, shopIcon(header));
        // same category first: 1011, 1012, 1013, then other goods, six in all
        assertEquals(3 + 6, rv.getAdapter().getItemCount());
        assertTrue(texts(row(rv, 3)).contains("婴儿纯棉口水巾5条"));
        View like = row(rv, 5);
        assertTrue(texts(like).contains("儿童益智积木套装"));

        like.findViewById(R.id.detailedfragment_main_type_like_dianji).performClick();
        // Waits for the top to change first; otherwise waitForTop would return at once with the
        // first detail, which is also a DetailedFragment.
        waitFor("the recommendation's detail", () -> top(activity) != detail);
        DetailedFragment second = waitForTop(activity, DetailedFragment.class);
        waitForRows(second.getView(), 4);
        assertEquals("儿童益智积木套装", headerName(second));
        assertEquals(R.mipmap.taobao, shopIcon(row(list(second.getView()), 0)));

        // The header's back control pops the second detail; assertSame shows the first instance is
        // shown again rather than a new one, with its header unchanged.
        row(list(second.getView()), 0).findViewById(R.id.detailedfragment_main_item_fanhui).performClick();
        idle();
        assertSame(detail, top(activity));
        assertEquals("儿童纯棉睡衣套装", headerName(detail));
    }

    @Test
    public void taokoulingShowsSiteCodeAndCopiesIt() throws Exception {
        DetailedFragment detail = openDetail(SHUIYI, null);
        click(detail, R.id.detailedfragment_main_taokouling);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The expected code is read straight from the server's page, so the test does not depend
        // on its value.
        String code = siteCode(1031);
        assertEquals(code, ((TextView) dialog.findViewById(R.id.detailedfragment_main_taokouling_kou)).getText().toString());

        dialog.findViewById(R.id.detailedfragment_main_taokouling_fuzhi).performClick();
        idle();
        assertEquals(code, clip());
        // No 手机淘宝 app is installed under Robolectric, so copying ends with this failure toast.
        assertEquals("自动跳转淘宝失败,请确认您是否安装手机淘宝！", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.detailedfragment_main_taokouling_guan).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /** The text of #copy_key_ios on the site's detail page. */
    private static String siteCode(long id) throws Exception {
        // The regex captures the text from the element with id copy_key_ios up to the next "<";
        // the "\\A" delimiter makes the Scanner return the whole body as one token.
        HttpURLConnection c = (HttpURLConnection) new URL(VAR.urlHome + "/jumpto/index/item/" + id + ".html").openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            Matcher m = Pattern.compile("id=\"copy_key_ios\">([^<]+)<").matcher(s.useDelimiter("\\A").next());
            assertTrue(m.find());
            return m.group(1);
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void lingqunOpensCouponPageAndBackReturns() throws Exception {
        DetailedFragment detail = openDetail(SHUIYI, null);
        click(detail, R.id.detailedfragment_main_lingqun);
        WebViewFragment coupon = waitForTop(activity, WebViewFragment.class);
        WebView web = coupon.getView().findViewById(R.id.webviewfragment_main_webview);
        // The coupon address for goods 1031 is urlHome + "/coupon/1031.html"; the WebView shadow
        // records it without loading anything.
        assertEquals(VAR.urlHome + "/coupon/1031.html", shadowOf(web).getLastLoadedUrl());

        coupon.getView().findViewById(R.id.webviewfragment_main_houtui).performClick();
        idle();
        assertSame(detail, top(activity));
    }

    @Test
    public void shareStartsChooserWithNameAndLink() throws Exception {
        DetailedFragment detail = openDetail(SHUIYI, null);
        click(detail, R.id.detailedfragment_main_fenxiang);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share text is the goods name immediately followed by its jumpto link, with no
        // separator.
        assertEquals("儿童纯棉睡衣套装" + VAR.urlHome + "/jumpto/index/item/1031.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void followCopiesAccountIdAndStartsWeChat() throws Exception {
        DetailedFragment detail = openDetail(SHUIYI, null);
        click(detail, R.id.detailedfragment_main_gongzhong);
        assertEquals("gh_0123456789ab", clip());
        Intent wechat = shadowOf(activity).getNextStartedActivity();
        // Only the target component is checked; the intent is recorded, not run.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"), wechat.getComponent());
    }

    @Test
    public void detailImagesExpandAndCollapse() throws Exception {
        DetailedFragment detail = openDetail(SHUIYI, null);
        View title = row(list(detail.getView()), 1);
        TextView state = title.findViewById(R.id.detailedfragment_main_type_tuwenbiaoti_tv);
        ListView images = title.findViewById(R.id.detailedfragment_main_type_tuwenbiaoti_lv);

        title.findViewById(R.id.detailedfragment_main_type_tuwenbiaoti_dianji).performClick();
        // The expanded text only has to end with "(点击收回)", while the collapsed text must equal
        // "(点击展开)" exactly.
        waitFor("expanded", () -> state.getText().toString().endsWith("(点击收回)"));
        assertEquals(View.VISIBLE, images.getVisibility());
        // Two images, matching the two details of goods 1031.
        assertEquals(2, images.getAdapter().getCount());

        title.findViewById(R.id.detailedfragment_main_type_tuwenbiaoti_dianji).performClick();
        idle();
        assertEquals("(点击展开)", state.getText().toString());
        assertEquals(View.GONE, images.getVisibility());
    }

    @Test
    public void detailImagesReportNoneAndFailedRequest() throws Exception {
        DetailedFragment detail = openDetail(BI, null);
        View title = row(list(detail.getView()), 1);
        TextView state = title.findViewById(R.id.detailedfragment_main_type_tuwenbiaoti_tv);
        View tap = title.findViewById(R.id.detailedfragment_main_type_tuwenbiaoti_dianji);

        tap.performClick();
        // Goods 1025 has no details, so the first tap reports none.
        waitFor("no details", () -> state.getText().toString().equals("(该商品暂无图文详情)"));

        // After the server is switched to a stopped one, the second tap shows the failure text, so
        // each tap makes a new request instead of reusing the earlier result.
        VAR.urlHome = deadUrl();
        tap.performClick();
        waitFor("failure", () -> state.getText().toString().equals("(加载数据失败)"));
    }

    @Test
    public void pageWithoutDetailIdOrCodeStillShowsItsRecommendations() throws Exception {
        // The served page has only a name block and one recommendation link, with no detail id or
        // code in it.
        DetailedFragment detail = openDetail(SHUIYI, pageUrl("<div class=\"detail\"><div class=\"ellipsis-2\">无口令商品</div></div>"
                + "<div class=\"like\"><ul><li><a href=\"/detail/index/numiid/1001.html\"><p>纯棉印花短袖T恤女</p></a></li></ul></div>"));
        waitForRows(detail.getView(), 4);
        assertEquals("无口令商品", headerName(detail));
        // Row 3, the first row after the three fixed rows, holds the page's single recommendation.
        assertTrue(texts(row(list(detail.getView()), 3)).contains("纯棉印花短袖T恤女"));
        click(detail, R.id.detailedfragment_main_taokouling);
        // Without a code on the page, 淘口令 gives the same wait toast as before loading.
        assertEquals("请先等待数据加载完毕在获取淘口令", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapsBeforeThePageLoadedAskToWait() throws Exception {
        // The detail request goes to a stopped server, so the page never loads and the error view
        // appears.
        DetailedFragment detail = openDetail(SHUIYI, deadUrl());
        waitFor("error view", () -> texts(detail.getView()).contains("加载失败，下拉刷新重试"));

        click(detail, R.id.detailedfragment_main_taokouling);
        assertEquals("请先等待数据加载完毕在获取淘口令", ShadowToast.getTextOfLatestToast());
        // No AlertDialog was shown during this test, so the tap opened none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(detail, R.id.detailedfragment_main_lingqun);
        assertEquals("请先等待数据加载完毕在获取领取地址", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.detailedfragment_main_fenxiang);
        assertEquals("请先等待数据加载完毕再进行分享", ShadowToast.getTextOfLatestToast());
        assertSame(detail, top(activity));
        // A null result means neither sharing nor any other control started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
