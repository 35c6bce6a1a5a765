/*
 * Shows a two-column grid of goods for a keyword, scraped from HTML listing pages. The keyword
 * arrives as the "url" argument and becomes the title. initData combines it with a sort key and a
 * page number and starts an HTTP GET. Common then parses the returned page with Jsoup into
 * OtherFragmentItem rows, appends them to list, redraws the adapter and closes the refresh or
 * load-more spinner. Pull-to-refresh, the three sort tabs and load-more each change the shared
 * page and leixing state before calling initData. Tapping a row posts a StartBrotherEvent carrying
 * a DetailedFragment for that row's link.
 */
package cn.evsato.meitian.fragment;

import android.content.Context;
import android.net.Uri;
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
import cn.evsato.meitian.base.BaseBackFragment;
import cn.evsato.meitian.bean.view.OtherFragmentItem;
import cn.evsato.meitian.event.StartBrotherEvent;
import cn.evsato.meitian.utils.GlideApp;
import cn.evsato.meitian.utils.VAR;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BrandDFragment extends BaseBackFragment {
    private RecyclerView mRecyclerView;
    /**
     * Inflated in initEver and swapped in one at a time as the adapter's empty view: loading while
     * a request runs, no-data when list stays empty, error when a request fails.
     */
    private View errorDataView, notDataView, loadingDataView;
    private RefreshLayout refreshLayout;
    /**
     * Created in initEver, so it is null until onCreateView has run.
     */
    private OtherFragmentQuickAdapter multipleItemAdapter;
    /**
     * Back-to-top button, hidden while scrolling down and shown while scrolling up.
     */
    private ImageView homefragment_main_top;
    /**
     * Keyword from the arguments, used both as the title text and as the k query value; keeps its
     * initial value if no arguments were given.
     */
    private String url = "";
    /**
     * Rows the adapter shows, appended page by page in onSuccess and cleared on refresh or a sort
     * change.
     */
    private List<OtherFragmentItem> list = new ArrayList<>();
    /**
     * Three sort tabs, each a clickable row with a label and a marker image.
     */
    private LinearLayout otehrfragment_main_zhl, otehrfragment_main_shl, otehrfragment_main_hhl;
    private ImageView otehrfragment_main_zhiv, otehrfragment_main_shiv, otehrfragment_main_hhiv;
    private TextView otehrfragment_main_zhtv, otehrfragment_main_shtv, otehrfragment_main_hhtv;
    private TextView classificationfragment_main_tv;
    private LinearLayout classificationfragment_main_ht;
    /**
     * Sort segment of the request path, set to "new", "hot" or "rate" by the three tabs.
     */
    private String leixing = "new";
    /**
     * Page number sent as p, starting at 1 and reset to 1 on refresh and on every sort change.
     */
    private int page = 1;
    /**
     * Only onSuccess assigns this field after its initial value, and load-more stops once page
     * reaches it.
     */
    private int zong = 9999;

    /**
     * Puts the keyword in the arguments Bundle, which onCreate reads back; Android keeps arguments
     * when it recreates a fragment, which a field set directly would not survive.
     */
    public static BrandDFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        BrandDFragment fragment = new BrandDFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.branddfragment_main, container, false);
        // initView must run first, because initEver uses every view it looks up.
        initView(view);
        initEver();
        return view;
    }

    /**
     * Only looks up views; all listeners and the adapter are set up in initEver.
     */
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_list);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        otehrfragment_main_zhl = view.findViewById(R.id.otehrfragment_main_zhl);
        otehrfragment_main_zhtv = view.findViewById(R.id.otehrfragment_main_zhtv);
        otehrfragment_main_zhiv = view.findViewById(R.id.otehrfragment_main_zhiv);
        otehrfragment_main_shl = view.findViewById(R.id.otehrfragment_main_shl);
        otehrfragment_main_shtv = view.findViewById(R.id.otehrfragment_main_shtv);
        otehrfragment_main_shiv = view.findViewById(R.id.otehrfragment_main_shiv);
        otehrfragment_main_hhl = view.findViewById(R.id.otehrfragment_main_hhl);
        otehrfragment_main_hhtv = view.findViewById(R.id.otehrfragment_main_hhtv);
        otehrfragment_main_hhiv = view.findViewById(R.id.otehrfragment_main_hhiv);
        homefragment_main_top = view.findViewById(R.id.homefragment_main_top);
        classificationfragment_main_ht = view.findViewById(R.id.classificationfragment_main_ht);
        classificationfragment_main_tv = view.findViewById(R.id.classificationfragment_main_tv);
    }

    /**
     * Wires every listener and builds the adapter. The refresh and tab listeners use
     * multipleItemAdapter and loadingDataView before the lines that create them, which works
     * because they fire only on later user actions.
     */
    private void initEver() {
        classificationfragment_main_tv.setText(url);
        classificationfragment_main_ht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back row hands the tap to the activity's own back handling.
                _mActivity.onBackPressed();
            }
        });
        // mScrollThreshold starts at 0 and is only changed by setScrollThreshold, so any nonzero
        // dy counts: dy = 5 hides the button and dy = -1 shows it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mScrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    if (dy > 0) {
                        //隐藏 收起
                        homefragment_main_top.setVisibility(View.GONE);
                    } else {
                        //显示 弹出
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
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // With auto load-more on, reaching the end of the list triggers onLoadMore without a pull.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Starts over from page 1. The list is emptied and the adapter shows the loading
                // view until Common answers, and initData only starts the request, so the
                // re-enable below runs before any response.
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                refreshLayout.setEnableLoadMore(true);//状态默认请求成功可以加载
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // zong starts at 9999, and a page that brings no goods sets it to that page, so the
                // next pull ends here. Until then each pull increments page and requests the next
                // one.
                if (page == zong) {
                    // Turning load-more off makes further pulls do nothing until a refresh, a sort
                    // tab or a failed request turns it back on.
                    refreshLayout.setEnableLoadMore(false);//禁用加载更多事件
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(_mActivity, "没有更多数据了", Toast.LENGTH_LONG).show();
                } else {
                    // Example: page 2 becomes 3 and initData asks for p=3; if that request fails,
                    // onError returns page to 2.
                    page++;
                    initData();
                }
            }
        });
        multipleItemAdapter = new OtherFragmentQuickAdapter(_mActivity,
                list);
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 2);
        mRecyclerView.setLayoutManager(manager);
        // The grid has two columns, so an item's span size decides its width: 2 fills a row and 1
        // takes half. The lookup indexes list by adapter position, so list must hold exactly the
        // rows the adapter shows.
        multipleItemAdapter.setSpanSizeLookup((gridLayoutManager, position) -> list.get(position).getSpanSize());
        multipleItemAdapter.openLoadAnimation();
        // Each empty-state view is inflated against the RecyclerView's parent for its layout
        // params but is not attached; the adapter attaches whichever one is set as its empty view.
        errorDataView = _mActivity.getLayoutInflater().inflate(
                R.layout.homefragment_main_type_error, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView = _mActivity.getLayoutInflater().inflate(
                R.layout.homefragment_main_type_notdata, (ViewGroup) mRecyclerView.getParent(), false);
        loadingDataView = _mActivity.getLayoutInflater().inflate(
                R.layout.homefragment_main_type_loding, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.setAdapter(multipleItemAdapter);

        // Each sort tab colors its own label R.color.hongse and shows its marker, sets the other
        // two to R.color.heise with markers gone, sets leixing, and then reloads from page 1 the
        // same way a refresh does.
        otehrfragment_main_zhl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otehrfragment_main_zhtv.setTextColor(getResources().getColor(R.color.hongse));
                otehrfragment_main_zhiv.setVisibility(View.VISIBLE);
                otehrfragment_main_shtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_shiv.setVisibility(View.GONE);
                otehrfragment_main_hhtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_hhiv.setVisibility(View.GONE);
                leixing = "new";
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                refreshLayout.setEnableLoadMore(true);//状态默认请求成功可以加载
            }
        });
        // Same steps as the first tab, with leixing "hot".
        otehrfragment_main_shl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otehrfragment_main_zhtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_zhiv.setVisibility(View.GONE);
                otehrfragment_main_shtv.setTextColor(getResources().getColor(R.color.hongse));
                otehrfragment_main_shiv.setVisibility(View.VISIBLE);
                otehrfragment_main_hhtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_hhiv.setVisibility(View.GONE);
                leixing = "hot";
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                refreshLayout.setEnableLoadMore(true);//状态默认请求成功可以加载
            }
        });
        // Same steps as the first tab, with leixing "rate".
        otehrfragment_main_hhl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otehrfragment_main_zhtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_zhiv.setVisibility(View.GONE);
                otehrfragment_main_shtv.setTextColor(getResources().getColor(R.color.heise));
                otehrfragment_main_shiv.setVisibility(View.GONE);
                otehrfragment_main_hhtv.setTextColor(getResources().getColor(R.color.hongse));
                otehrfragment_main_hhiv.setVisibility(View.VISIBLE);
                leixing = "rate";
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                refreshLayout.setEnableLoadMore(true);//状态默认请求成功可以加载
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        multipleItemAdapter.setEmptyView(loadingDataView);
        initData();
    }

    private void initData() {
        // The query holds the sort key, the keyword taken from the "url" argument and the page
        // number, so page 2 of "hot" asks for ".../sort/hot.html?k=<keyword>&p=2". The keyword is
        // URL-encoded, so "&", "#" or a space in it stay part of it.
        RequestParams request = new RequestParams(VAR.urlHome + "/cate/catelist/cid/0/sort/" + leixing + ".html?k=" + Uri.encode(url) + "&p=" + page);
        // xUtils runs the GET in the background and calls Common on the main thread, so initData
        // returns at once and the callbacks may touch views directly.
        x.http().get(request, new Common());
    }

    /**
     * Handles the response to one page request: onSuccess appends parsed goods and records the end
     * page, while onError shows the error view and rolls page back. Cancel and finish need no
     * handling.
     */
    private class Common implements Callback.CommonCallback<String> {

        @Override
        public void onSuccess(String result) {
            // The whole response is parsed as HTML and goods are found by class name, so a page
            // with no matching blocks adds nothing instead of failing.
            Document doc = Jsoup.parse(result);
            // Size before parsing, compared after the loop to tell whether this response added any
            // goods.
            int before = list.size();
            // These values are declared once, outside the item loop, and emptied for each item, so
            // an item that lacks a field shows it empty.
            String img_url = "";
            String link_urlv = "";
            String itemname = "";
            String itemlaiyuanjia = "";
            String itemlaiyuan = "";
            String itemquanhou = "";
            String itemsheng = "";
            String itemrenshu = "";
            boolean itemisnew = false;
            for (Element goodItems : doc.getElementsByClass("goods-list am-cf")) {
                for (Element good_Item : goodItems.getElementsByClass("goods-item")) {
                    img_url = link_urlv = itemname = itemlaiyuan = itemlaiyuanjia = itemquanhou = itemsheng = itemrenshu = "";
                    itemisnew = false;
                    //获取图片图片
                    for (Element imgs : good_Item.getElementsByClass("tqk_pic")) {
                        // When a block holds several links or images, each loop overwrites the
                        // value, so the last one wins.
                        for (Element link_url : imgs.getElementsByTag("a")) {
                            System.out.println(link_url.attr("href"));
                            link_urlv = link_url.attr("href");
                        }
                        for (Element img_urls : imgs.getElementsByTag("img")) {
                            System.out.println(img_urls.attr("src"));
                            String head = img_urls.attr("src").substring(0, Math.min(10, img_urls.attr("src").length()));
                            img_url = head.contains("https") || head.contains("http") ? img_urls.attr("src") : "https:" + img_urls.attr("src");
                        }
                        //得到原价
                        for (Element linkjia : imgs.getElementsByClass("lq-t-d2")) {
                            System.out.println(linkjia.text());
                            itemlaiyuanjia = linkjia.text();
                        }
                        // Set only when this item has a "tqk_pic" block.
                        itemisnew = true;
                    }
                    //名字
                    for (Element titles : good_Item.getElementsByClass("title QtkSelfClick")) {
                        // When several titles match, the text of the last one is kept.
                        System.out.println(titles.text());
                        itemname = titles.text();
                    }
                    //来源
                    for (Element tqkprices : good_Item.getElementsByClass("tqkprice")) {
                        // Takes the text of the last span inside the last "tqkprice" block.
                        for (Element tqkprice : tqkprices.getElementsByTag("span")) {
                            System.out.println(tqkprice.text());
                            itemlaiyuan = tqkprice.text();
                        }
                    }
                    //券后现价
                    for (Element prices : good_Item.getElementsByClass("price-wrapper")) {
                        // Coupon, price and sold count are all read from the same "price-wrapper"
                        // block.
                        for (Element quan : prices.getElementsByClass("text tqkico")) {
                            //券
                            System.out.println(quan.text());
                            itemquanhou = quan.text();
                        }
                        for (Element price : prices.getElementsByClass("price")) {
                            //价格
                            System.out.println(price.text());
                            itemsheng = price.text();
                        }
                        for (Element sold : prices.getElementsByClass("sold-num")) {
                            //销量
                            System.out.println(sold.text());
                            itemrenshu = sold.text();
                        }
                    }
                    // Every parsed good becomes a TYPE_QUAN row, the one type convert fills in.
                    // OtherFragmentItem takes its fields by position, so swapping two string
                    // arguments would silently show them in the wrong views.
                    list.add(new OtherFragmentItem(OtherFragmentItem.TYPE_QUAN, 1, link_urlv, img_url, itemname, itemlaiyuan, itemlaiyuanjia, itemquanhou, itemsheng, itemrenshu, itemisnew));
                }
            }
            // When nothing was parsed, an empty list shows the no-data view, and a later page marks
            // the end of the results. The load-more flag is left unchanged here.
            if (list.isEmpty()) {
                multipleItemAdapter.setEmptyView(notDataView);
            }
            if (list.size() == before) {
                // Example: with 40 rows and page 3 bringing none, before and size are both 40, so
                // zong becomes 3.
                zong = page;
            }
            multipleItemAdapter.notifyDataSetChanged();
            //结束刷新
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            multipleItemAdapter.setEmptyView(errorDataView);//提示加载失败
            // The failed page is given back, and load-more is turned back on so the user can retry
            // it after a failure.
            if (page > 1) {
                // Example: load-more moved page from 2 to 3 and failed, so page returns to 2 and
                // the next pull asks for 3 again; a failed page 1 stays 1.
                page--;
            }
            refreshLayout.setEnableLoadMore(true);//状态默认请求成功可以加载
            //结束刷新
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }

    /**
     * Binds OtherFragmentItem rows by item type. Five layouts are registered, but convert fills
     * only TYPE_QUAN rows, which is the only type onSuccess creates.
     */
    public class OtherFragmentQuickAdapter extends BaseMultiItemQuickAdapter<OtherFragmentItem,
            BaseViewHolder> {

        public OtherFragmentQuickAdapter(Context context, List data) {
            super(data);
            //添加Item类型 对应的ItemType和布局
            addItemType(OtherFragmentItem.TYPE_LUNBO, R.layout.homefragment_main_type_lunbo);
            addItemType(OtherFragmentItem.TYPE_FENLEI, R.layout.homefragment_main_type_fenlei);
            addItemType(OtherFragmentItem.TYPE_QUAN, R.layout.homefragment_main_type_itemv3);
            addItemType(OtherFragmentItem.TYPE_FG, R.layout.homefragment_main_type_fenge);
            addItemType(OtherFragmentItem.TYPE_DGENGDUO, R.layout.homefragment_main_type_gengduo);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final OtherFragmentItem multipleItem) {
            // Other view types keep their layout's default contents.
            switch (helper.getItemViewType()) {
                case OtherFragmentItem.TYPE_QUAN:
                    helper.setText(R.id.homefragment_main_type_item_name, multipleItem.getItemname());
                    helper.setText(R.id.homefragment_main_type_item_quanhou, multipleItem.getItemquanhou());
                    helper.setText(R.id.homefragment_main_type_item_sheng, multipleItem.getItemsheng());
                    helper.setText(R.id.homefragment_main_type_item_laiyuan, multipleItem.getItemlaiyuan());
                    helper.setText(R.id.homefragment_main_type_item_laiyuanjia, multipleItem.getItemlaiyuanjia());
                    helper.setText(R.id.homefragment_main_type_item_renshu, multipleItem.getItemrenshu());
                    // The badge marks rows whose item had a "tqk_pic" block. Both branches are
                    // needed because holders are reused across rows.
                    if (multipleItem.isItemisnew()) {
                        helper.getView(R.id.homefragment_main_type_item_isnew).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.homefragment_main_type_item_isnew).setVisibility(View.GONE);
                    }
                    // Loads the image address built in onSuccess and shows R.mipmap.moren while it
                    // loads or if it fails. It caches both the source and the resized image on
                    // disk and fades the image in.
                    GlideApp.with(_mActivity)
                            .load(multipleItem.getItemimg())//地址
                            .error(R.mipmap.moren)//错误时显示的图片
                            .placeholder(R.mipmap.moren)//(程序员)占位的图片
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.homefragment_main_type_item_iv));//加载到哪儿
                    // A new listener is set on each bind so that a reused holder opens the row it
                    // now shows. The event carries a DetailedFragment built from the item's link
                    // and goes to the default EventBus for a subscriber to start.
                    helper.getView(R.id.homefragment_main_type_item_dianji).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new StartBrotherEvent(DetailedFragment.newInstance(multipleItem.getItemlianjie())));
                        }
                    });
                    break;
            }
        }
    }
}
