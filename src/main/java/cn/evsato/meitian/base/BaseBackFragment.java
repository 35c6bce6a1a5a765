package cn.evsato.meitian.base;

/**
 * This is the empty common parent of the screens that are started over others and go back with
 * the back key.
 */
public class BaseBackFragment extends BaseFragment {

}
