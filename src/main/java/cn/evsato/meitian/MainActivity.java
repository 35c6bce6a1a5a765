/*
 * Loads MainFragment into fl_container on a fresh start, and on every create builds a side drawer
 * that it stores in the shared VAR.result.
 */
package cn.evsato.meitian;

import android.os.Bundle;

import com.mikepenz.materialdrawer.DrawerBuilder;

import cn.evsato.meitian.fragment.MainFragment;
import cn.evsato.meitian.utils.VAR;
import me.yokeyword.fragmentation.SupportActivity;

public class MainActivity extends SupportActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A restored activity already has its fragments back, so loading again would add a
        // duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        //侧滑菜单，返回键先关闭它
        VAR.result = new DrawerBuilder().withActivity(this).build();
    }
}
