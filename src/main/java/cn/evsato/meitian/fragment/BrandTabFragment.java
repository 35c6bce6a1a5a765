/*
 * Hosts a tabbed ViewPager of brand pages on a screen with a back control. The pager's adapter and
 * the tabs are attached only once the enter animation has finished, and tapping the back control
 * does the same as the activity's back press.
 */
package cn.evsato.meitian.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.evsato.meitian.R;
import cn.evsato.meitian.adapter.BrandTabFragmentAdapter;
import cn.evsato.meitian.base.BaseBackFragment;

public class BrandTabFragment extends BaseBackFragment {
    private LinearLayout brandtabfragment_main_houtui;
    private TabLayout mTab;
    private ViewPager mViewPager;

    public static BrandTabFragment newInstance() {
        Bundle args = new Bundle();
        BrandTabFragment fragment = new BrandTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brandtabfragment_main, container, false);
        // The flag is added to the whole activity window, so it stays in effect after this
        // fragment closes.
        _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initView(view);
        initEver();
        return view;
    }

    private void initView(View view) {
        brandtabfragment_main_houtui = view.findViewById(R.id.brandtabfragment_main_houtui);
        mTab = view.findViewById(R.id.tab);
        mViewPager = view.findViewById(R.id.viewPager);
    }

    private void initEver() {
        // ViewPager raises any limit below 1 to 1, so each neighbouring page is still kept alive.
        mViewPager.setOffscreenPageLimit(0);
        brandtabfragment_main_houtui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
    }

    // 进入动画结束后再设置适配器和标签
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The pages are nested fragments, so they use the child fragment manager. The adapter must
        // be set before setupWithViewPager so that the tabs are built from its pages.
        mViewPager.setAdapter(new BrandTabFragmentAdapter(getChildFragmentManager()));
        mTab.setupWithViewPager(mViewPager);
        // Scrollable mode lets a long row of tabs scroll instead of squeezing into the screen
        // width.
        mTab.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

}
