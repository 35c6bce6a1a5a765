// Stand-in for the Fragmentation library (me.yokeyword:fragmentation, 1.x API), written for this
// project. Only the members the app calls are present.
package me.yokeyword.fragmentation;

import android.os.Bundle;

/** A fragment that takes part in SupportActivity's fragment stack. */
public interface ISupportFragment {
    /** Return true to consume the back press, false to let it fall through. */
    boolean onBackPressedSupport();

    /** Called once, the first time the view exists and the fragment is visible to the user. */
    void onLazyInitView(Bundle savedInstanceState);

    /** Called once, posted after the view has been created. */
    void onEnterAnimationEnd(Bundle savedInstanceState);
}
