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
        assertEquals("首页 9块9 20封顶 大额券 热销榜 ", tabs);
        RecyclerView rv = waitForRows(main.getView(), 12);
        System.out.println("tabs: " + tabs);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            System.out.println("row " + i + ": " + texts(row(rv, i)));
        }
        // the newest goods of the site comes first after the seven header rows
        assertTrue(texts(row(rv, 7)).toString(), texts(row(rv, 7)).contains("儿童纯棉睡衣套装"));
    }
}
