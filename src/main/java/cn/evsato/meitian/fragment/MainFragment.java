/*
 * Builds a tab bar over a ViewPager of five pages: page 0 is a HomeFragment, and each other page
 * is an OtherFragment given the category address at the same index of tUrl. The fragment is
 * registered with EventBus from onCreate to onDestroy, so StartBrotherEvent posts reach it even
 * while its view is torn down. setCurrentItem needs mViewPager, so it works only after
 * onCreateView has run.
 */
package cn.evsato.meitian.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.evsato.meitian.R;
import cn.evsato.meitian.base.BaseFragment;
import cn.evsato.meitian.event.StartBrotherEvent;
import cn.evsato.meitian.utils.VAR;

/**
 * The main screen: tabs of the home page and the four goods lists. It starts the screens that
 * its pages ask for through StartBrotherEvent over itself.
 */
public class MainFragment extends BaseFragment {
    private TabLayout mTab;
    private ViewPager mViewPager;

    /**
     * The tab index is the toptype that HomeFragment's shortcuts pass to setCurrentItem.
     */
    private String[] tName = {"首页", "9块9", "20封顶", "大额券", "热销榜"};

    /**
     * Index-aligned with tName; entry 0 is never read, because page 0 is the HomeFragment. The
     * addresses are built from VAR.urlHome when the fragment is constructed, so a later change to
     * urlHome only reaches MainFragments created after it.
     */
    private String[] tUrl = {
            "",
            VAR.urlHome + "/cate/jiu/sort/",
            VAR.urlHome + "/cate/ershi/sort/",
            VAR.urlHome + "/cate/dae/sort/",
            VAR.urlHome + "/cate/rexiao/sort/"
    };

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mainfragment_main, container, false);
        mTab = view.findViewById(R.id.tab);
        mViewPager = view.findViewById(R.id.viewPager);
        // The pages are children of this fragment. FragmentPagerAdapter keeps the pages it has
        // made and calls getItem only for a position that has none yet, so each URL is read once
        // per page.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // For example, position 2 yields an OtherFragment for urlHome +
                // "/cate/ershi/sort/".
                return position == 0 ? HomeFragment.newInstance() : OtherFragment.newInstance(tUrl[position]);
            }

            @Override
            public int getCount() {
                // The count comes from tName, so tName and tUrl must keep the same length; an
                // extra title would make getItem index past the end of tUrl.
                return tName.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tName[position];
            }
        });
        // Tabs take their titles from the adapter, so this must follow setAdapter.
        mTab.setupWithViewPager(mViewPager);
        return view;
    }

    //选中某个标签
    public void setCurrentItem(int position) {
        // Throws NullPointerException if called before onCreateView, while mViewPager is still
        // null.
        mViewPager.setCurrentItem(position);
    }

    //启动同级的fragment
    @Subscribe
    public void onStartBrotherEvent(StartBrotherEvent event) {
        // With the default EventBus thread mode this runs on whichever thread posted the event.
        start(event.targetFragment);
    }

    @Override
    public void onDestroy() {
        // Without this, EventBus would keep the destroyed fragment in its subscriber map and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
