/*
 * Shows one brand listing as a three-column grid that is filled from HTML pages fetched over HTTP.
 * The request address is the "url" argument followed by the page number and ".html". The response
 * is parsed with Jsoup into the shared list, which the adapter displays. The fields page and list
 * are shared by the refresh, load-more and response callbacks. The adapter is built in
 * onCreateView, before onLazyInitView starts the first fetch, and tapping a cell posts an event
 * that opens BrandDFragment for that brand's name.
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

import cn.evsato.meitian.R;
import cn.evsato.meitian.base.BaseBackFragment;
import cn.evsato.meitian.bean.view.BrandFragmentItem;
import cn.evsato.meitian.event.StartBrotherEvent;
import cn.evsato.meitian.utils.GlideApp;
import cn.evsato.meitian.utils.VAR;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

/**
 * A grid of brand entries scraped from paged HTML; each page adds one item per linked table cell,
 * and pull-to-refresh restarts from page 1.
 */
public class BrandFragment extends BaseBackFragment {
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private List<BrandFragmentItem> list = new ArrayList<>();
    private BrandFragmentItemQuickAdapter multipleItemAdapter;
    private View loadingDataView, errorDataView, notDataView;
    /**
     * Stays empty if the fragment was created without arguments; onCreate replaces it with the
     * "url" argument.
     */
    private String url = "";
    /**
     * Page numbers start at 1. Load-more raises the page before fetching, refresh resets it to 1,
     * and a failed fetch lowers it again, never below 1.
     */
    private int page = 1;

    /**
     * The "url" key stored here is the one onCreate reads back.
     */
    public static BrandFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        BrandFragment fragment = new BrandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.brandfragment_main, container, false);
        initView(view);
        initEver();
        return view;
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_list);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    private void initEver() {
        // The adapter receives the same list object that onSuccess fills and clears, so its data
        // changes along with that list.
        multipleItemAdapter = new BrandFragmentItemQuickAdapter(_mActivity, list);
        // With three columns, an item with span 1 fills one third of a row and an item with span 3
        // fills a whole row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        multipleItemAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return list.get(position).getSpanSize();
            }
        });
        multipleItemAdapter.openLoadAnimation();
        // These placeholder views take their layout params from the list's parent but are not
        // attached (false), so the adapter can later install one of them as its empty view.
        errorDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_error, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_notdata, (ViewGroup) mRecyclerView.getParent(), false);
        loadingDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_loding, (ViewGroup) mRecyclerView.getParent(), false);
        // 给recyclerView添加适配器
        mRecyclerView.setAdapter(multipleItemAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is cleared and handed back before the request, so the loading view
                // shows in place of stale items while page 1 loads.
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The counter is raised before initData builds the address, so this request
                // fetches the next page.
                page++;
                initData();
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter already exists here, so the loading view can be set before the first page is
        // requested.
        multipleItemAdapter.setEmptyView(loadingDataView);
        initData();
    }

    private void initData() {
        // For example, if url ends in "list_" and page is 3, the request address ends in
        // "list_3.html".
        RequestParams params = new RequestParams(url + page + ".html");
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                // Page 1 replaces the current items, while later pages are appended after them.
                if (page == 1) {
                    list.clear();
                }
                Document doc = Jsoup.parse(result);
                String brandname = "";
                String brandimg = "";
                for (Element panel : doc.getElementsByClass("am-tab-panel am-fade am-in am-active")) {
                    Elements tds = panel.getElementsByTag("td");
                    // One item is added per td that holds a link; an empty cell adds none.
                    for (Element td : tds) {
                        // If a cell holds several links, the text of the last link and the src of
                        // its last image decide the item.
                        for (Element link : td.getElementsByTag("a")) {
                            System.out.println(link.text());
                            brandname = link.text();
                            for (Element img : link.getElementsByTag("img")) {
                                System.out.println(img.attr("src"));
                                // The src attribute is prefixed with VAR.urlHome before Glide
                                // loads it.
                                brandimg = VAR.urlHome + img.attr("src");
                            }
                        }
                        // Every item gets view type 1, the only type the adapter registers a
                        // layout for.
                        if (!td.getElementsByTag("a").isEmpty()) {
                            list.add(new BrandFragmentItem(1, 1, brandname, brandimg));
                        }
                    }
                }
                // The adapter holds this same list object, so a plain change notification is
                // enough to show new items. An empty list shows the no-data view.
                if (list.isEmpty()) {
                    // The adapter shows the empty view only while it has no items, so this no-data
                    // view appears only when nothing was parsed.
                    multipleItemAdapter.setEmptyView(notDataView);
                }
                multipleItemAdapter.notifyDataSetChanged();
                // Both finish calls are made because this same callback serves refresh and
                // load-more requests.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load gives back the page counter, so the next load-more asks for the
                // failed page again.
                if (page > 1) {
                    page--;
                }
                // The error view replaces the adapter's empty view, so it shows only when no items
                // are loaded; after a failed later page, the earlier items stay on screen.
                multipleItemAdapter.setEmptyView(errorDataView);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {


            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * Binds each BrandFragmentItem to the single view type 1 layout, with a name, an image and a
     * tappable area.
     */
    public class BrandFragmentItemQuickAdapter extends BaseMultiItemQuickAdapter<BrandFragmentItem, BaseViewHolder> {
        public BrandFragmentItemQuickAdapter(Context context, List data) {
            super(data);
            addItemType(1, R.layout.brandfragment_main_type_v3pinpai);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BrandFragmentItem multipleItem) {
            // Only type 1 is bound; an item of any other type would get no text, image or click
            // handler.
            switch (helper.getItemViewType()) {
                case 1:
                    helper.setText(R.id.brandfragment_main_type_v3pinpai_name, multipleItem.getName());
                    // The default mipmap is shown while the image loads and again if loading
                    // fails. All cache strategies are used, and transitions are disabled.
                    GlideApp
                            .with(_mActivity)
                            .load(multipleItem.getImg())
                            .error(R.mipmap.moren)
                            .placeholder(R.mipmap.moren)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .into((ImageView) helper.getView(R.id.brandfragment_main_type_v3pinpai_img));
                    // The listener is set again on every bind, so a recycled row always captures
                    // the item it currently shows.
                    helper.getView(R.id.brandfragment_main_type_v3pinpai_dian).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The event carries a new BrandDFragment built from the item name,
                            // which a subscriber of StartBrotherEvent will start.
                            EventBus.getDefault().post(new StartBrotherEvent(BrandDFragment.newInstance(multipleItem.getName())));
                        }
                    });
                    break;
            }

        }

    }
}
