/*
 * Shows one category of goods as a two-column grid, filled by fetching HTML listing pages and
 * scraping them with Jsoup. The category title comes in through newInstance's arguments and is
 * read in onCreate. It is shown in the header and, in onLazyInitView, mapped to leixingid before
 * the first initData call. initData builds the listing URL from leixingid, leixing and page, and
 * its callback appends items to list, the list the adapter was built with, so the adapter only
 * needs to be notified. Pull-to-refresh and the three sort tabs reset page to 1 and clear the
 * list, load-more advances page until zong marks the last one, and tapping an item posts an event
 * carrying a DetailedFragment for that item's link.
 */
package cn.evsato.meitian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class ClassificationFragment extends BaseBackFragment {
    /**
     * Category title taken from the arguments. It is the header text, the key of onLazyInitView's
     * switch and the branch test in initData. It stays empty when no arguments were set.
     */
    private String url = "";
    private OtherFragmentQuickAdapter multipleItemAdapter;
    private View errorDataView;
    private View notDataView;
    private View loadingDataView;
    /**
     * The adapter is built with this list and setNewData is handed the same instance again.
     * initData appends into it, the refresh and tab handlers clear it, and the span lookup reads
     * it by position, so replacing the instance would split it from what the adapter shows.
     */
    private List<OtherFragmentItem> list = new ArrayList<>();

    /**
     * Stores the title under the key "url", the same key onCreate reads back, so it survives the
     * fragment being re-created from its arguments.
     */
    public static ClassificationFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        ClassificationFragment fragment = new ClassificationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments url keeps its empty initial value.
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.classificationfragment_main, container, false);
        // initView must run before initEver, because every listener and the adapter setup there
        // use the views it looks up.
        initView(view);
        initEver();
        return view;
    }


    private ImageView homefragment_main_top;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    private LinearLayout classificationfragment_main_ht;
    private TextView classificationfragment_main_tv;
    private LinearLayout otehrfragment_main_zhl;
    private TextView otehrfragment_main_zhtv;
    private ImageView otehrfragment_main_zhiv;
    private LinearLayout otehrfragment_main_shl;
    private TextView otehrfragment_main_shtv;
    private ImageView otehrfragment_main_shiv;
    private LinearLayout otehrfragment_main_hhl;
    private TextView otehrfragment_main_hhtv;
    private ImageView otehrfragment_main_hhiv;

    /**
     * Only looks up views and touches no data, so it can run before the adapter exists.
     */
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_list);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        classificationfragment_main_tv = view.findViewById(R.id.classificationfragment_main_tv);
        classificationfragment_main_ht = view.findViewById(R.id.classificationfragment_main_ht);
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
    }

    /**
     * Wires the header back button, the scroll-to-top button, paging, the grid adapter and the
     * three sort tabs. It creates multipleItemAdapter and the three state views, and
     * onLazyInitView and initData depend on both.
     */
    private void initEver() {
        classificationfragment_main_ht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        classificationfragment_main_tv.setText(url);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int mScrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mScrollThreshold starts at 0, so any nonzero vertical delta counts. Scrolling
                // down (dy > 0) hides the top button and scrolling up shows it, while a dy of 0
                // leaves it as it is.
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    if (dy > 0) {
                        homefragment_main_top.setVisibility(View.GONE);
                    } else {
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
        // With auto load-more on, nearing the end of the list triggers the load-more listener
        // below without a pull gesture.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Refresh starts again at page 1 and empties the list first, so the loading view
                // shows until initData's callback fills it. Load-more is switched back on in case
                // the last page had turned it off.
                page = 1;
                list.clear();
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
                refreshLayout.setEnableLoadMore(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Paging stops only when page equals zong, which a page that brings no goods sets
                // to itself. Until then each load-more asks for the next page, and its results are
                // appended to the existing list.
                if (page == zong) {
                    // Turning load-more off stops further page requests until refresh or a sort
                    // tab switches it back on.
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(_mActivity, "没有更多数据了", Toast.LENGTH_LONG).show();
                } else {
                    // page is advanced before the request, for example from 2 to 3. If that
                    // request fails, onError moves it back to 2 so the next load-more retries page
                    // 3.
                    page++;
                    initData();
                }
            }
        });
        multipleItemAdapter = new OtherFragmentQuickAdapter(_mActivity, list);
        // Two columns. Each row's width in columns comes from the item's own getSpanSize through
        // the lookup below, which indexes list directly, so list positions and adapter positions
        // must line up.
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 2);
        mRecyclerView.setLayoutManager(manager);
        multipleItemAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return list.get(position).getSpanSize();
            }
        });
        multipleItemAdapter.openLoadAnimation();
        // The three state views are inflated once, using the RecyclerView's parent only for layout
        // params and without attaching them. The adapter's empty view is then swapped among them:
        // loading when a request starts, no data when a page comes back empty, error when a
        // request fails.
        errorDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_error, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_notdata, (ViewGroup) mRecyclerView.getParent(), false);
        loadingDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_loding, (ViewGroup) mRecyclerView.getParent(), false);
        mRecyclerView.setAdapter(multipleItemAdapter);


        // Each sort tab colours its own label hongse and shows its indicator, and colours the
        // other two labels heise and hides their indicators. It then stores its sort key in
        // leixing and reloads from page 1 the same way refresh does.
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
                refreshLayout.setEnableLoadMore(true);
            }
        });
        // Same reset as the first tab, with leixing set to "hot".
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
                refreshLayout.setEnableLoadMore(true);
            }
        });
        // Same reset as the first tab, with leixing set to "rate".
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
                refreshLayout.setEnableLoadMore(true);
            }
        });

    }

    /**
     * Shows the loading view and maps the category title to leixingid before the first request. It
     * relies on multipleItemAdapter and loadingDataView, which initEver created. Titles without a
     * case, including an empty url, leave leixingid at its initial value. The "全部商品" title also
     * leaves it unchanged, because initData drops the cid segment for that title.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        multipleItemAdapter.setEmptyView(loadingDataView);
        switch (url) {
            case "全部商品":
                break;
            case "时尚女装":
                leixingid = "1";
                break;
            case "精品男装":
                leixingid = "2";
                break;
            case "鞋包配饰":
                leixingid = "3";
                break;
            case "美妆洗护":
                leixingid = "6";
                break;
            case "母婴用品":
                leixingid = "7";
                break;
            case "美食小吃":
                leixingid = "8";
                break;
            case "内衣裤袜":
                leixingid = "9";
                break;
            case "数码家电":
                leixingid = "10";
                break;
            case "家具用品":
                leixingid = "12";
                break;
            case "文体车品":
                leixingid = "16";
                break;
            case "宠物盆栽":
                leixingid = "17";
                break;
            case "成人用品":
                leixingid = "18";
                break;
        }
        initData();
    }

    /**
     * page is the page being requested, and the callbacks both read it and change it. zong starts
     * high, so paging stays open until an empty page sets it. leixing is the sort segment of the
     * URL and is set by the tabs. leixingid is the cid segment and is set in onLazyInitView.
     */
    private int page = 1;
    private int zong = 9999;
    private String leixing = "new";
    private String leixingid = "10";

    /**
     * Fetches page number page of the current listing and merges it into list. Example: leixingid
     * "1", leixing "hot" and page 2 give VAR.urlHome +
     * "/cate/catelist/cid/1/sort/hot.html?k=&p=2". For the "全部商品" title the URL is the same
     * without the "/cid/1" part.
     */
    private void initData() {
        RequestParams p;
        if (url.equals("全部商品")) {
            p = new RequestParams(VAR.urlHome + "/cate/catelist/sort/" + leixing + ".html?k=&p=" + page);
        } else {
            p = new RequestParams(VAR.urlHome + "/cate/catelist/cid/" + leixingid + "/sort/" + leixing + ".html?k=&p=" + page);
        }
        // The get call returns at once and the result arrives in one of the callbacks below. Those
        // callbacks are the only place the refresh and load-more indicators are stopped.
        x.http().get(p, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Each <a> inside a "goods-item" element becomes one list entry. The field strings
                // are declared outside both loops and emptied for each anchor, so when an anchor
                // lacks one of the classes that field stays empty. Where a class matches several
                // nodes, the last match wins.
                Document doc = Jsoup.parse(result);
                // The size before parsing lets the code tell whether this page added anything,
                // whatever was already loaded from earlier pages.
                int before = list.size();
                Elements goodsitems = doc.getElementsByClass("goods-item");
                String itemimg = "";
                String itemlianjie = "";
                String itemname = "";
                String itemquanhou = "";
                String itemsheng = "";
                String itemlaiyuan = "";
                String itemlaiyuanjia = "";
                String itemrenshu = "";
                boolean itemisnew = false;
                for (Element goodsitem : goodsitems) {
                    Elements links = goodsitem.getElementsByTag("a");
                    for (Element link : links) {
                        itemimg = itemname = itemquanhou = itemsheng = itemlaiyuan = itemlaiyuanjia = itemrenshu = "";
                        // The anchor's href becomes the item's link, which a tap later hands to
                        // DetailedFragment.
                        itemlianjie = link.attr("href");
                        Elements elements_img = link.getElementsByClass("goods-pic");
                        for (Element img : elements_img) {
                            itemimg = img.attr("src");
                        }
                        Elements elements_name = link.getElementsByClass("goods-name ellipsis-2");
                        for (Element name : elements_name) {
                            System.out.println(name.text());
                            itemname = name.text();
                        }
                        // Inside each matched block every span overwrites itemquanhou, so only the
                        // last span's text is kept.
                        Elements elements_top = link.getElementsByClass("f-12 c-111 lh-22");
                        for (Element top : elements_top) {
                            Elements spans = top.getElementsByTag("span");
                            for (Element span : spans) {
                                System.out.println(span.text());
                                itemquanhou = span.text();
                            }
                        }
                        Elements elements_laiyuan = link.getElementsByClass("text tqkico");
                        for (Element laiyuan : elements_laiyuan) {
                            System.out.println(laiyuan.text());
                            itemlaiyuan = laiyuan.text();
                        }
                        Elements elements_laiyuanjia = link.getElementsByClass("f-12 c-999");
                        for (Element laiyuanjia : elements_laiyuanjia) {
                            System.out.println(laiyuanjia.text());
                            itemlaiyuanjia = laiyuanjia.text();
                        }
                        Elements elements_renshu = link.getElementsByClass("goods-share maincolor");
                        for (Element renshu : elements_renshu) {
                            System.out.println(renshu.text());
                            itemrenshu = renshu.text();
                        }
                        Elements elements_sheng = link.getElementsByClass("f-10 c-white");
                        for (Element sheng : elements_sheng) {
                            System.out.println(sheng.text());
                            itemsheng = sheng.text();
                        }
                        // Each anchor yields one TYPE_QUAN item even if none of the classes
                        // matched, in which case the entry carries empty texts and an empty image
                        // address.
                        list.add(new OtherFragmentItem(
                                OtherFragmentItem.TYPE_QUAN,
                                1,
                                itemlianjie,
                                itemimg,
                                itemname,
                                itemquanhou,
                                itemsheng,
                                itemlaiyuan,
                                itemlaiyuanjia,
                                itemrenshu,
                                itemisnew));


                    }

                }
                // New items were appended straight into the list the adapter holds, so a full
                // refresh notification is needed. Both finish calls are made because this callback
                // serves pull-to-refresh and load-more alike. A page without goods shows the
                // no-data view on an empty list and marks the last page.
                if (list.isEmpty()) {
                    multipleItemAdapter.setEmptyView(notDataView);
                }
                if (list.size() == before) {
                    // Example: page 4 adds nothing, so zong becomes 4, and the next load-more sees
                    // page == zong and stops instead of requesting page 5.
                    zong = page;
                }
                multipleItemAdapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //网络错误
                multipleItemAdapter.setEmptyView(errorDataView);
                // The failed page is given back, so the next load-more asks for it again.
                if (page > 1) {
                    page--;
                }
                // Load-more is switched back on so the failed page can be retried. Both indicators
                // are stopped because the failure may come from either a refresh or a load-more.
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            // Cancellation and completion need no handling here; the indicators are stopped in
            // onSuccess and onError instead.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Registers a layout for five item types, but convert binds data only for TYPE_QUAN rows. Rows
     * of the other types get their layout inflated with nothing set on it.
     */
    public class OtherFragmentQuickAdapter extends BaseMultiItemQuickAdapter<OtherFragmentItem, BaseViewHolder> {
        public OtherFragmentQuickAdapter(Context context, List<OtherFragmentItem> list) {
            super(list);
            addItemType(OtherFragmentItem.TYPE_LUNBO, R.layout.homefragment_main_type_lunbo);
            addItemType(OtherFragmentItem.TYPE_FENLEI, R.layout.homefragment_main_type_fenlei);
            addItemType(OtherFragmentItem.TYPE_QUAN, R.layout.homefragment_main_type_itemv3);
            addItemType(OtherFragmentItem.TYPE_FG, R.layout.homefragment_main_type_fenge);
            addItemType(OtherFragmentItem.TYPE_DGENGDUO, R.layout.homefragment_main_type_gengduo);
        }

        @Override
        protected void convert(BaseViewHolder helper, final OtherFragmentItem multipleItem) {
            switch (helper.getItemViewType()) {
                case OtherFragmentItem.TYPE_LUNBO:
                    break;
                case OtherFragmentItem.TYPE_FENLEI:
                    break;
                case OtherFragmentItem.TYPE_QUAN:
                    helper.setText(R.id.homefragment_main_type_item_name, multipleItem.getItemname());
                    helper.setText(R.id.homefragment_main_type_item_quanhou, multipleItem.getItemquanhou());
                    helper.setText(R.id.homefragment_main_type_item_sheng, multipleItem.getItemsheng());
                    helper.setText(R.id.homefragment_main_type_item_laiyuan, multipleItem.getItemlaiyuan());
                    helper.setText(R.id.homefragment_main_type_item_laiyuanjia, multipleItem.getItemlaiyuanjia());
                    helper.setText(R.id.homefragment_main_type_item_renshu, multipleItem.getItemrenshu());
                    // The badge view follows the item's flag in both directions, so a recycled row
                    // never keeps a badge left over from a previous item.
                    if (multipleItem.isItemisnew()) {
                        helper.getView(R.id.homefragment_main_type_item_isnew).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.homefragment_main_type_item_isnew).setVisibility(View.GONE);
                    }
                    // Loads the scraped image address with moren as both placeholder and error
                    // image, so a missing or failed image still shows a picture. All cache
                    // variants are kept on disk.
                    GlideApp.with(_mActivity)
                            .load(multipleItem.getItemimg())
                            .error(R.mipmap.moren)
                            .placeholder(R.mipmap.moren)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into((ImageView) helper.getView(R.id.homefragment_main_type_item_iv));
                    // The listener is set again on every bind and replaces the one the recycled
                    // view held, so a tap always opens the link of the item currently shown.
                    helper.getView(R.id.homefragment_main_type_item_dianji).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigation goes out through the default EventBus as a
                            // StartBrotherEvent wrapping a DetailedFragment built from the item's
                            // href, rather than starting the fragment from here.
                            EventBus.getDefault().post(new StartBrotherEvent(DetailedFragment.newInstance(multipleItem.getItemlianjie())));
                        }
                    });
                    break;
                case OtherFragmentItem.TYPE_FG:
                    break;
                case OtherFragmentItem.TYPE_DGENGDUO:
                    break;
                default:
                    break;
            }

        }
    }

}
