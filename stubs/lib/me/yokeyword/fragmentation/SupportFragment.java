// Stand-in for the Fragmentation library (me.yokeyword:fragmentation, 1.x API), written for this
// project. Only the members the app calls are present: _mActivity, start, onBackPressedSupport,
// onLazyInitView and onEnterAnimationEnd.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

public class SupportFragment extends Fragment implements ISupportFragment {
    /** The host activity, set in onAttach (null if the host is not a SupportActivity). */
    protected SupportActivity _mActivity;

    private boolean lazyInitDone;
    private boolean enterDone;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof SupportActivity) {
            _mActivity = (SupportActivity) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        savedState = savedInstanceState;
        tryLazyInit();
        if (!enterDone) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!enterDone && isAdded() && getView() != null) {
                        enterDone = true;
                        onEnterAnimationEnd(savedState);
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyInit();
        }
    }

    private void tryLazyInit() {
        if (!lazyInitDone && isAdded() && getView() != null && !isHidden() && getUserVisibleHint()) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }

    /**
     * Adds toFragment over the top fragment of the activity's container (the one loadRootFragment
     * used), hides that top fragment and records the change on the back stack.
     */
    public void start(ISupportFragment toFragment) {
        SupportActivity activity = _mActivity != null ? _mActivity : (SupportActivity) getActivity();
        activity.start(toFragment);
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }
}
