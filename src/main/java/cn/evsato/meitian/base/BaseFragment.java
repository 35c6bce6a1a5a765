/*
 * Common base type for the app's fragments, built on SupportFragment.
 */
package cn.evsato.meitian.base;

import me.yokeyword.fragmentation.SupportFragment;

public class BaseFragment extends SupportFragment {     //SupportFragment是Fragmentation库的Fragment

}
