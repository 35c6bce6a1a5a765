/*
 * Back-key handling for top-level screens. A press first closes the drawer in VAR.result if it is
 * open. Otherwise a second press within WAIT_TIME ms finishes the activity.
 */
package cn.evsato.meitian.base;

import android.widget.Toast;

import cn.evsato.meitian.utils.VAR;

public abstract class BaseMainFragment extends BaseFragment {
    private long TOUCH_TIME = 0;
    private static final long WAIT_TIME = 2000;

    //监听是否按下了返回键
    @Override
    public boolean onBackPressedSupport() {
        if (VAR.result != null && VAR.result.isDrawerOpen()) {
            VAR.result.closeDrawer();
        } else {
            // TOUCH_TIME starts at 0, so the first press only shows the toast. A press at t+1500
            // ms then exits, while one at t+2500 ms just re-arms the timer.
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                _mActivity.finish();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                Toast.makeText(_mActivity, "再按一次退出", Toast.LENGTH_SHORT).show();
            }
        }
        // Always true, so the press never falls through to default back handling.
        return true;
    }
}
