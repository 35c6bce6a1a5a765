/*
 * Shows a two-column grid of goods scraped from HTML pages, with three sort tabs, pull-to-refresh
 * and load-more paging. initView binds the views, initEver wires the listeners and builds the
 * adapter, and onLazyInitView starts the first load. Every load goes through initData, which
 * fetches the page for the current url, leixing and page, parses its goods-item blocks with Jsoup
 * and appends rows to list. The fields list, page, leixing and zong are shared state: refresh and
 * the tabs reset page and clear list before loading, load-more advances page, and the network
 * callbacks either append rows or roll page back. Tapping a row posts an event that carries a
 * detail fragment for that row's link.
 */
package cn.evsato.meitian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evsato.meitian.R;
import cn.evsato.meitian.base.BaseMainFragment;
import cn.evsato.meitian.bean.view.OtherFragmentItem;
import cn.evsato.meitian.event.StartBrotherEvent;
import cn.evsato.meitian.utils.GlideApp;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OtherFragment extends BaseMainFragment {
    private ImageView homefragment_main_top;
    /**
     * Base address from the arguments; initData appends leixing, ".html" and the page query to it.
     */
    private String url = "";
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private OtherFragmentQuickAdapter multipleItemAdapter;
    /**
     * The same list object is handed to the adapter and to every setNewData call, so rows added in
     * onSuccess are already the adapter's data and only need a notify to appear.
     */
    private List<OtherFragmentItem> list = new ArrayList<>();
    private View notDataView;
    private View errorDataView;
    private View loadingDataView;

    /**
     * Path segment for the active sort tab: "new", "hot" or "rate", set by the three tab
     * listeners.
     */
    private String leixing = "new";
    /**
     * One-based page number sent as the p query parameter; reset to 1 by refresh and by every tab
     * click.
     */
    private int page = 1;
    private int zong = 9999;
    private LinearLayout otehrfragment_main_zhl;
    private TextView otehrfragment_main_zhtv;
    private ImageView otehrfragment_main_zhiv;
    private LinearLayout otehrfragment_main_shl;
    private TextView otehrfragment_main_shtv;
    private ImageView otehrfragment_main_shiv;
    private LinearLayout otehrfragment_main_hhl;
    private TextView otehrfragment_main_hhtv;
    private ImageView otehrfragment_main_hhiv;

    public OtherFragment() {
        // Required empty public constructor
    }

    /**
     * The url goes into the arguments rather than a field, so it is still there when the fragment
     * system recreates the fragment and onCreate reads it back.
     */
    public static OtherFragment newInstance(String param1) {
        Bundle args = new Bundle();
        args.putString("url", param1);
        OtherFragment fragment = new OtherFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments url stays "", so the request address starts directly with leixing.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.otherfragment_main, container, false);
        // initView must run before initEver, because initEver dereferences every view field it
        // fills.
        initView(inflate);
        initEver();
        return inflate;
    }

    //view
    private void initView(View inflate) {
        mRecyclerView = inflate.findViewById(R.id.rv_list);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        otehrfragment_main_zhl = inflate.findViewById(R.id.otehrfragment_main_zhl);
        otehrfragment_main_zhtv = inflate.findViewById(R.id.otehrfragment_main_zhtv);
        otehrfragment_main_zhiv = inflate.findViewById(R.id.otehrfragment_main_zhiv);
        otehrfragment_main_shl = inflate.findViewById(R.id.otehrfragment_main_shl);
        otehrfragment_main_shtv = inflate.findViewById(R.id.otehrfragment_main_shtv);
        otehrfragment_main_shiv = inflate.findViewById(R.id.otehrfragment_main_shiv);
        otehrfragment_main_hhl = inflate.findViewById(R.id.otehrfragment_main_hhl);
        otehrfragment_main_hhtv = inflate.findViewById(R.id.otehrfragment_main_hhtv);
        otehrfragment_main_hhiv = inflate.findViewById(R.id.otehrfragment_main_hhiv);
        homefragment_main_top = inflate.findViewById(R.id.homefragment_main_top);
    }

    //event
    private void initEver() {
        //滚动过程中
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stays 0 unless setScrollThreshold is called, so any nonzero vertical movement counts
            // as significant.
            int mScrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    // A positive dy means the content moved toward later rows, which hides the
                    // back-to-top button; moving back toward the top shows it again.
                    if (dy > 0) {
                        //上滑动
                        homefragment_main_top.setVisibility(View.GONE);
                    } else {
                        //下滑动
                        homefragment_main_top.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void setScrollThreshold(int scrollThreshold) {
                mScrollThreshold = scrollThreshold;
            }
        });

        homefragment_main_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls back to the first row, which is also when the scroll listener shows the
                // button again.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        // Lets the layout start load-more on its own when the list reaches the bottom, without a
        // separate pull.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                page = 1;
                list.clear();
                // Clearing first and then passing the same list keeps the fragment and the adapter
                // sharing one list, so the old rows disappear before the new request returns.
                multipleItemAdapter.setNewData(list);
                // The loading view shows only while the list is empty, which it now is.
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                //重制之前开启加载，继续刷新后可在加载
                refreshLayout.setEnableLoadMore(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Loading stops only when page equals zong. zong starts at 9999, and a page that
                // brings no goods sets it to that page, so the next pull ends here.
                if (page == zong) {
                    //没有数据了，加个提示，关闭刷新和上拉加载
                    OtherFragment.this.refreshLayout.setEnableLoadMore(false);
                    OtherFragment.this.refreshLayout.finishRefresh();
                    OtherFragment.this.refreshLayout.finishLoadMore();
                    Toast.makeText(_mActivity, "没有更多数据了", Toast.LENGTH_LONG).show();
                } else {
                    // The page is incremented before the request. A failed load gives it back,
                    // so the next load-more asks for the failed page again.
                    page++;
                    initData();
                }
            }
        });

        // Built here rather than in onCreate because it needs _mActivity; onLazyInitView and all
        // the listeners above depend on it existing.
        multipleItemAdapter = new OtherFragmentQuickAdapter(_mActivity, list);
        // Two columns per row; the span lookup below decides how many of them each item fills.
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 2);
        mRecyclerView.setLayoutManager(manager);
        multipleItemAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // A span size of 1 fills half a row and 2 fills the whole row, because the grid
                // has two columns.
                return list.get(position).getSpanSize();
            }
        });
        multipleItemAdapter.openLoadAnimation();
        //出错时候，显示错误页面
        errorDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_error, (ViewGroup) mRecyclerView.getParent(), false);
        //没数据时候显示无数据
        notDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_notdata, (ViewGroup) mRecyclerView.getParent(), false);
        //加载中显示
        loadingDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_loding, (ViewGroup) mRecyclerView.getParent(), false);

        mRecyclerView.setAdapter(multipleItemAdapter);
        //综合
        otehrfragment_main_zhl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab repeats the same steps: highlight its own label in hongse and show its
                // indicator, set the other two to heise and hide theirs, set leixing, then reset
                // page and list and reload.
                otehrfragment_main_zhtv.setTextColor(getResources().getColor(R.color.hongse));
                otehrfragment_main_zhiv.setVisibility(View.VISIBLE);
                //销量
                otehrfragment_main_shtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_shiv.setVisibility(View.GONE);
                // 好货
                otehrfragment_main_hhtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_hhiv.setVisibility(View.GONE);
                // With leixing "new" and page 1 the next request asks for url + "new.html?k=&p=1".
                leixing = "new";
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                //重制之前开启加载，继续刷新后可在加载
                refreshLayout.setEnableLoadMore(true);
            }
        });
        //销量
        otehrfragment_main_shl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //综合
                otehrfragment_main_zhtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_zhiv.setVisibility(View.GONE);
                //销量
                otehrfragment_main_shtv.setTextColor(getResources().getColor(R.color.hongse));
                otehrfragment_main_shiv.setVisibility(View.VISIBLE);
                // 好货
                otehrfragment_main_hhtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_hhiv.setVisibility(View.GONE);
                // Switches the request path to url + "hot.html?k=&p=1".
                leixing = "hot";
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                //重制之前开启加载，继续刷新后可在加载
                refreshLayout.setEnableLoadMore(true);
            }
        });
        // 好货
        otehrfragment_main_hhl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //综合
                otehrfragment_main_zhtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_zhiv.setVisibility(View.GONE);
                //销量
                otehrfragment_main_shtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_shiv.setVisibility(View.GONE);
                // 好货
                otehrfragment_main_hhtv.setTextColor(getResources().getColor(R.color.hongse));
                otehrfragment_main_hhiv.setVisibility(View.VISIBLE);
                // Switches the request path to url + "rate.html?k=&p=1".
                leixing = "rate";
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                //重制之前开启加载，继续刷新后可在加载
                refreshLayout.setEnableLoadMore(true);
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // Starts the first load; it relies on the adapter and the loading view that onCreateView
        // built through initEver.
        super.onLazyInitView(savedInstanceState);
        //初始化数据的地方
        multipleItemAdapter.setEmptyView(loadingDataView);
        initData();
    }

    //初始化数据
    private void initData() {
        // Example: if url ends in "/", leixing is "hot" and page is 3, the request is url +
        // "hot.html?k=&p=3".
        RequestParams entity = new RequestParams(url + leixing + ".html?k=&p=" + page);
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Document doc = Jsoup.parse(result);
                Elements goodsitems = doc.getElementsByClass("goods-item");
                // Remembered so that, after parsing, an unchanged size shows this page added no
                // rows.
                int before = list.size();
                // 字段值在每个链接前清空，未找到时留空
                String imgSrc = "";
                String itemname = "";
                String quanhou = "";
                String status = "";
                String ico = "";
                String renshu = "";
                String laiyuanjia = "";
                // Every goods-item block is scanned, and every link inside it becomes one row, so
                // a block with two links yields two rows.
                for (Element goodsitem : goodsitems) {
                    Elements aElements = goodsitem.getElementsByTag("a");
                    for (Element aElement : aElements) {
                        imgSrc = itemname = quanhou = status = ico = renshu = laiyuanjia = "";
                        //连接
                        String lianjie = aElement.attr("href");
                        //图片地址
                        Elements img = aElement.getElementsByClass("goods-pic");
                        for (Element element : img) {
                            // Where several elements match, each loop keeps the last one's value,
                            // because every pass overwrites the variable.
                            imgSrc = element.attr("src");
                        }
                        Elements goodsnam = aElement.getElementsByClass("goods-name ellipsis-2");
                        for (Element element : goodsnam) {
                            System.out.println(element.text());
                            itemname = element.text();
                        }
                        // The price text is the last span inside the last matching element.
                        Elements sh = aElement.getElementsByClass("f-12 c-111 lh-22");
                        for (Element element : sh) {
                            Elements spans = element.getElementsByTag("span");
                            for (Element span : spans) {
                                System.out.println(span.text());
                                quanhou = span.text();
                            }
                        }
                        Elements text = aElement.getElementsByClass("text tqkico");
                        for (Element element : text) {
                            System.out.println(element.text());
                            ico = element.text();
                        }
                        Elements renshus = aElement.getElementsByClass("f-12 c-999");
                        for (Element element : renshus) {
                            System.out.println(element.text());
                            renshu = element.text();
                        }
                        Elements maincolor = aElement.getElementsByClass("goods-share maincolor");
                        for (Element element : maincolor) {
                            System.out.println(element.text());
                            laiyuanjia = element.text();
                        }
                        Elements statuses = aElement.getElementsByClass("f-10 c-white");
                        for (Element element : statuses) {
                            System.out.println(element.text());
                            status = element.text();
                        }
                        // Every parsed link becomes a TYPE_QUAN row, the only type the adapter
                        // binds, with false as the final argument.
                        list.add(new OtherFragmentItem(OtherFragmentItem.TYPE_QUAN, 1, lianjie, imgSrc, itemname, quanhou, status, ico, renshu, laiyuanjia, false));
                    }
                }
                // A full notify is used because rows are only ever appended to, or cleared from,
                // the shared list rather than tracked individually. A page without goods shows the
                // no-data view on an empty list and marks the last page.
                if (list.isEmpty()) {
                    multipleItemAdapter.setEmptyView(notDataView);
                }
                // Example: if page 4 adds no rows, zong becomes 4, and the next load-more finds
                // page equal to zong and stops.
                if (list.size() == before) {
                    zong = page;
                }
                multipleItemAdapter.notifyDataSetChanged();
                // Both are finished because this one callback serves refresh, tab reloads and
                // load-more alike, and it does not know which of them started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //错误时候 错误提示界面
                multipleItemAdapter.setEmptyView(errorDataView);
                // The guard keeps page from going below 1 when the first page fails.
                if (page > 1) {
                    page--;
                }
                // Load-more is turned back on so the user can pull again to retry the page that
                // was given back.
                refreshLayout.setEnableLoadMore(true);
                //上刷新 下加载全部关闭
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            // Cancellation and completion need no handling; both outcomes are settled in onSuccess
            // and onError.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * Maps each item type to its own layout and binds only the coupon goods rows; it is an inner
     * class so it can reach _mActivity for image loading.
     */
    public class OtherFragmentQuickAdapter extends BaseMultiItemQuickAdapter<OtherFragmentItem, BaseViewHolder> {

        /**
         * Registers five types, each with its own layout; rows whose type is not registered here
         * have no layout to inflate.
         */
        public OtherFragmentQuickAdapter(Context context, List data) {
            super(data);
            addItemType(OtherFragmentItem.TYPE_LUNBO, R.layout.homefragment_main_type_lunbo);
            addItemType(OtherFragmentItem.TYPE_FENLEI, R.layout.homefragment_main_type_fenlei);
            addItemType(OtherFragmentItem.TYPE_QUAN, R.layout.homefragment_main_type_itemv3);
            addItemType(OtherFragmentItem.TYPE_FG, R.layout.homefragment_main_type_fenge);
            addItemType(OtherFragmentItem.TYPE_DGENGDUO, R.layout.homefragment_main_type_gengduo);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OtherFragmentItem multipleItem) {
            // Only TYPE_QUAN gets data bound; rows of the other registered types show their
            // layouts as inflated.
            switch (helper.getItemViewType()) {
                case OtherFragmentItem.TYPE_QUAN:
                    helper.setText(R.id.homefragment_main_type_item_name, multipleItem.getItemname());
                    helper.setText(R.id.homefragment_main_type_item_quanhou, multipleItem.getItemquanhou());
                    helper.setText(R.id.homefragment_main_type_item_sheng, multipleItem.getItemsheng());
                    helper.setText(R.id.homefragment_main_type_item_laiyuan, multipleItem.getItemlaiyuan());
                    helper.setText(R.id.homefragment_main_type_item_laiyuanjia, multipleItem.getItemlaiyuanjia());
                    helper.setText(R.id.homefragment_main_type_item_renshu, multipleItem.getItemrenshu());
                    //商品状态
                    if (multipleItem.isItemisnew()) {
                        helper.getView(R.id.homefragment_main_type_item_isnew).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.homefragment_main_type_item_isnew).setVisibility(View.GONE);
                    }
                    // Shows moren while loading and on failure, keeps both the original and the
                    // resized image in the disk cache, and fades the image in.
                    GlideApp.with(_mActivity).load(multipleItem.getItemimg())
                            .error(R.mipmap.moren)
                            .placeholder(R.mipmap.moren)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((ImageView) helper.getView(R.id.homefragment_main_type_item_iv));
                    // A new listener is attached on every bind, so each reused view opens the row
                    // it currently shows.
                    helper.getView(R.id.homefragment_main_type_item_dianji).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens nothing directly: it posts a StartBrotherEvent wrapping a
                            // DetailedFragment for the row's link, and whichever subscriber
                            // handles that event starts it.
                            EventBus.getDefault().post(new StartBrotherEvent(DetailedFragment.newInstance(multipleItem.getItemlianjie())));
                        }
                    });
                    break;
            }
        }
    }
}
