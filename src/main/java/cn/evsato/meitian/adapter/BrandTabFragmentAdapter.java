/*
 * Backs the brand screen's tab pager. Each position maps to a title in bName and to a
 * BrandFragment built from the URL at the same index in bUrl. getCount takes its value from bName
 * alone.
 */
package cn.evsato.meitian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.evsato.meitian.fragment.BrandFragment;
import cn.evsato.meitian.utils.VAR;

public class BrandTabFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Tab titles, in the same order as bUrl. If this array grows without bUrl, getItem throws
     * ArrayIndexOutOfBoundsException for the extra positions.
     */
    private  String[] bName = {"全部", "美食", "服装", "母婴", "箱包", "数码电器", "居家", "文体", "美妆", "配饰", "鞋帽"};

    /**
     * One URL per title, each built from VAR.urlHome. Entry 0 ends in a paging path and the others
     * in a category path.
     */
    private String[] bUrl = {
            VAR.urlHome + "/brand/index/p/",
            VAR.urlHome + "/brand/index/cateid/9/",
            VAR.urlHome + "/brand/index/cateid/17/",
            VAR.urlHome + "/brand/index/cateid/16/",
            VAR.urlHome + "/brand/index/cateid/15/",
            VAR.urlHome + "/brand/index/cateid/14/",
            VAR.urlHome + "/brand/index/cateid/13/",
            VAR.urlHome + "/brand/index/cateid/12/",
            VAR.urlHome + "/brand/index/cateid/11/",
            VAR.urlHome + "/brand/index/cateid/10/",
            VAR.urlHome + "/brand/index/cateid/18/"
    };

    public BrandTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet.
        return BrandFragment.newInstance(bUrl[position]);
    }

    @Override
    public int getCount() {
        return bName.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return bName[position];
    }

}
