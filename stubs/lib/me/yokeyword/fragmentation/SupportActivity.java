// Stand-in for the Fragmentation library (me.yokeyword:fragmentation, 1.x API), written for this
// project. Only the members the app calls are present: loadRootFragment and onBackPressed (plus
// the package-private start used by SupportFragment.start).
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

/**
 * Holds one stack of fragments in the container given to loadRootFragment. start() adds a fragment
 * over the top one (hiding it) on the back stack; back offers the press to the visible fragments
 * and otherwise pops one, or finishes the activity when only the root is left.
 */
public class SupportActivity extends AppCompatActivity {
    private static final String KEY_CONTAINER = "fragmentation_container_id";
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER, containerId);
    }

    /** Adds the fragment to the container as the root of the stack (not on the back stack). */
    public void loadRootFragment(int containerId, ISupportFragment fragment) {
        this.containerId = containerId;
        FragmentManager fm = getSupportFragmentManager();
        Fragment f = (Fragment) fragment;
        fm.beginTransaction().add(containerId, f, f.getClass().getName()).commitAllowingStateLoss();
        executePending(fm);
    }

    /** Adds toFragment over the current top fragment of the container, hiding that one. */
    void start(ISupportFragment toFragment) {
        if (containerId == 0) {
            throw new IllegalStateException("loadRootFragment() has not been called");
        }
        FragmentManager fm = getSupportFragmentManager();
        executePending(fm);
        Fragment to = (Fragment) toFragment;
        String tag = to.getClass().getName();
        Fragment top = getTopFragment();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        if (top != null) {
            ft.hide(top);
        }
        ft.add(containerId, to, tag).addToBackStack(tag).commitAllowingStateLoss();
        executePending(fm);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        executePending(fm);
        Fragment top = getTopFragment();
        if (top == null) {
            super.onBackPressed();
            return;
        }
        if (dispatchBack(top)) {
            return;
        }
        if (countInContainer() > 1 && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            executePending(fm);
        } else {
            finish();
        }
    }

    /** Children first (visible SupportFragments, recursively, newest first), then f itself. */
    private static boolean dispatchBack(Fragment f) {
        if (f.isAdded()) {
            List<Fragment> children = f.getChildFragmentManager().getFragments();
            for (int i = children.size() - 1; i >= 0; i--) {
                Fragment c = children.get(i);
                if (c instanceof ISupportFragment && c.isAdded() && !c.isHidden()
                        && c.getUserVisibleHint() && dispatchBack(c)) {
                    return true;
                }
            }
        }
        return f instanceof ISupportFragment && ((ISupportFragment) f).onBackPressedSupport();
    }

    /** The most recently added fragment that is still in the container, or null. */
    Fragment getTopFragment() {
        Fragment top = null;
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (inContainer(f)) {
                top = f;
            }
        }
        return top;
    }

    private int countInContainer() {
        int n = 0;
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (inContainer(f)) {
                n++;
            }
        }
        return n;
    }

    private boolean inContainer(Fragment f) {
        return f != null && containerId != 0 && f.getId() == containerId && f.isAdded() && !f.isRemoving();
    }

    /**
     * Runs committed transactions now where allowed. When the manager is already executing
     * (e.g. start() called from a lifecycle callback) it throws before changing anything; the
     * transaction then runs on the next main-looper pass.
     */
    private static void executePending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException ignored) {
            // already executing transactions; the commit is still queued on the main looper
        }
    }
}
