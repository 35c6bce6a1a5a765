/*
 * Builds a home screen by fetching one HTML page, scraping it with Jsoup into a carousel and a
 * grid of goods, and showing a consent dialog on first launch. onCreateView finds the views, wires
 * the list, refresh layout and scroll button, then shows the dialog if needed. Both onLazyInitView
 * and pull-to-refresh call initData. On success, initData fills the shared row list and three
 * carousel lists, then hands the row list to the multi-type adapter. The adapter binds each row by
 * its view type and posts StartBrotherEvent through EventBus, or switches the parent's tab, to
 * navigate when a row or carousel slide is tapped.
 */
package cn.evsato.meitian.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evsato.meitian.R;
import cn.evsato.meitian.activity.OtheAitivity;
import cn.evsato.meitian.base.BaseMainFragment;
import cn.evsato.meitian.bean.view.HomeFragmentItem;
import cn.evsato.meitian.event.StartBrotherEvent;
import cn.evsato.meitian.utils.GlideApp;
import cn.evsato.meitian.utils.SharedPreferencesutils;
import cn.evsato.meitian.utils.VAR;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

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
 * Holds the row list and the carousel lists as fields, because both the network callback and the
 * adapter's binding code read and write them.
 */
public class HomeFragment extends BaseMainFragment {
    /**
     * Back-to-top button; the scroll listener hides and shows it, and tapping it scrolls the list
     * to the first row.
     */
    private ImageView homefragment_main_top;
    /**
     * Row list that the adapter and the span lookup both use. initData appends to it, and refresh
     * clears it, so it only holds rows from the latest fetch.
     */
    private List<HomeFragmentItem> list = new ArrayList<>();
    /**
     * Three empty-state views, inflated once in initEver and swapped into the adapter as the load
     * fails, returns too little, or is in progress.
     */
    private View errorDataView;
    private View notDataView;
    private View loadingDataView;
    /**
     * Created in initEver; onLazyInitView and the refresh listener both depend on it existing by
     * then.
     */
    private HomeFragmentItemQuickAdapter multipleItemAdapter;
    /**
     * Reassigned each time the carousel row is bound in convert.
     */
    private Banner banner;
    private RecyclerView mRecyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Target for each carousel slide: a detail path, a category name, or a raw link, depending on
     * the kind stored at the same index in lunboleilist.
     */
    private List<String> lunbourllist = new ArrayList<>();
    /**
     * Kind of each slide: "shangping", "fenlei" or "qita". The banner click handler switches on
     * it.
     */
    private List<String> lunboleilist = new ArrayList<>();
    /**
     * Full image URLs for the banner, each built as VAR.urlHome plus the img src. A click position
     * indexes the other two lists only while every slide anchor contributes exactly one image.
     */
    private List<String> lunboimglist = new ArrayList<>();
    /**
     * First-run consent dialog; it is created only when the "isFist" preference is still true.
     */
    private AlertDialog dialog;
    int mDistance = 0;
    int maxDistance = 255;

    /**
     * Factory with an empty arguments Bundle; the fragment reads no arguments.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: initView must find the views before initEver attaches listeners and the
     * adapter to them, and initDia only needs the host activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homefragment_main,container,false);
        initView(view);
        initEver();
        initDia();
        return view;
    }

    /**
     * Reads the "isFist" preference, which defaults to true, so the dialog appears until the user
     * agrees. Agreeing stores false; declining finishes the activity and leaves the flag set.
     */
    private void initDia() {
        boolean isFist= (boolean) SharedPreferencesutils.getParam(_mActivity,"isFist",true);
        if(isFist){
            // setCancelable(false) means back or an outside tap cannot dismiss it, so the user
            // must pick one of the two buttons.
            dialog = new AlertDialog.Builder(getContext()).create();
            // show() runs before getWindow().setContentView. AlertDialog builds its own content
            // during its first show, so setting the layout afterwards keeps that default content
            // from replacing the custom layout.
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // The buttons and text view belong to this custom layout, so they are looked up on
                // the window rather than on the fragment view.
                window.setContentView(R.layout.homefragment_main_dia);
                TextView tv_1 = window.findViewById(R.id.tv_1);
                TextView tv_cancel = window.findViewById(R.id.tv_cancel);
                TextView tv_agree = window.findViewById(R.id.tv_agree);

                // Declining closes the dialog and the whole host activity.
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startFinish();
                    }
                });
                // Agreeing saves the flag and closes the dialog, so the app stays open and the
                // dialog is skipped next time.
                tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        enterApp();
                    }
                });
                tv_1.setText("感谢您选择每天优惠券APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过发邮件至contact@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");
                // The same text is rebuilt here so that spans can mark the two agreement titles as
                // links; the setText call on the builder below replaces the plain text.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("感谢您选择每天优惠券APP!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，尤其是:1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款; 2. 约定我们的限制责任、免责条款; 3.其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过发邮件至contact@mail.example与我们联系。您点击\"同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!");

                // 《隐私政策》可点击
                builder.setSpan(new ClickableSpan() {
                    // Opens OtheAitivity with title "隐私政策" and isUser false; the user-agreement
                    // span below passes isUser true.
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(_mActivity, OtheAitivity.class);
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("isUser",false);
                        startActivity(intent);

                    }

                    // Colors the span with R.color.chengse and removes the default link underline.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Span ends are exclusive, so the range 64 to 70 covers six characters.
                        // Both span ranges must be recounted whenever the text above changes.
                        ds.setColor(_mActivity.getResources().getColor(R.color.chengse));
                        ds.setUnderlineText(false);
                    }
                }, 64, 70, 0);

                // 《用户协议》可点击
                builder.setSpan(new ClickableSpan() {
                    // Same as the privacy span but for the user agreement, and it covers the
                    // characters from 71 up to 77.
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(_mActivity, OtheAitivity.class);
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("isUser",true);
                        startActivity(intent);

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(_mActivity.getResources().getColor(R.color.chengse));
                        ds.setUnderlineText(false);
                    }
                }, 71, 77, 0);

//这一步，使TextVIew的ClickableSpan生效，这样我们开始注册的点击事件才可以生效
                tv_1.setMovementMethod(LinkMovementMethod.getInstance());
// 将内容加入控件中
                tv_1.setText(builder,TextView.BufferType.SPANNABLE);

            }
        }
    }

    /**
     * Called only from the agree button, after initDia has created the dialog.
     */
    private void enterApp() {
        // Persisting false here is what keeps initDia from showing the dialog on later launches.
        SharedPreferencesutils.setParam(_mActivity,"isFist",false);
        dialog.cancel();
    }

    /**
     * Cancels the dialog before finishing so the dialog window is closed along with the activity.
     */
    private void startFinish() {
        dialog.cancel();
        _mActivity.finish();
    }

    /**
     * Only looks up views; every listener and adapter setup happens in initEver, which needs these
     * fields to be set first.
     */
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_list);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        homefragment_main_top = view.findViewById(R.id.homefragment_main_top);
    }

    /**
     * Wires the scroll behavior, the adapter with its six-column grid and span lookup, the three
     * empty-state views, and pull-to-refresh.
     */
    private void initEver() {
        // Shows or hides the back-to-top button from the vertical scroll direction.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0, so any nonzero dy counts as significant.
            int mScrollThreshold;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical change since the last callback. For example, dy = 12 hides
                // the button, dy = -5 shows it, and dy = 0 leaves it as it is.
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    if (dy > 0) {
                        //scroll down状态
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
        // smoothScrollToPosition(0) animates back to the carousel row.
        homefragment_main_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        // The adapter receives the same list object that initData fills and the span lookup reads.
        multipleItemAdapter = new HomeFragmentItemQuickAdapter(_mActivity, list);
        //网格布局,
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 6);
        // Six columns let a row take the full width with span 6 or half of it with span 3. For
        // example, the four V3TOP entries with span 3 fill two rows of two, and every goods item
        // with span 3 makes a two-column grid.
        mRecyclerView.setLayoutManager(manager);


        // Takes each row's width from its own spanSize, so a position must always be valid in
        // list, the same list the adapter holds.
        multipleItemAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override

            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return list.get(position).getSpanSize();
            }
        });


        // The three empty views are inflated against the RecyclerView's parent but not attached;
        // the adapter shows one when it is set as the empty view.
        multipleItemAdapter.openLoadAnimation();
        errorDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_error, (ViewGroup) mRecyclerView.getParent(), false);
        notDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_notdata, (ViewGroup) mRecyclerView.getParent(), false);
        loadingDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_loding, (ViewGroup) mRecyclerView.getParent(), false);
        // Load-more stays disabled while auto-load is turned on, so only pull-to-refresh triggers
        // a fetch here.
        mRecyclerView.setAdapter(multipleItemAdapter);
        refreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
        refreshLayout.setEnableLoadMore(false);
        // A refresh discards all previous data before fetching again. Without clearing, each
        // refresh would append a second copy of the fixed rows and the carousel entries.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                list.clear();
                lunboimglist.clear();
                lunbourllist.clear();
                lunboleilist.clear();
                // Passing the now-empty list makes the adapter show the loading empty view while
                // the request runs.
                multipleItemAdapter.setNewData(list);
                multipleItemAdapter.setEmptyView(loadingDataView);
                initData();
            }
        });
    }

    /**
     * First load happens lazily here, after initEver has created the adapter and the loading view
     * it uses.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        multipleItemAdapter.setEmptyView(loadingDataView);
        initData();
    }

    /**
     * Fetches VAR.urlHome and, on success, builds every row from a fixed header plus scraped
     * content. The xUtils callback finishes the refresh in both the success and the error path.
     */
    private void initData() {
        RequestParams params = new RequestParams(VAR.urlHome);
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    System.out.println(result);

                    // Seven fixed rows come first: the carousel, four V3TOP shortcuts, a divider
                    // and the brand entry. The size checks at the end of onSuccess count these
                    // seven too.
                    list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_LUNBO, 6));

                    // The last argument is the tab index passed to the parent's setCurrentItem
                    // when the shortcut is tapped. Here the values are 1, 3, 2, 4, so the list
                    // order and the tab order differ.
                    list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_V3TOP, 3, "9块9", "9.9包邮疯抢", R.mipmap.top02, 1));
                    list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_V3TOP, 3, "大额券", "巨额优惠超值送", R.mipmap.top03, 3));
                    list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_V3TOP, 3, "20封顶", "20封顶值得买", R.mipmap.top04, 2));
                    list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_V3TOP, 3, "热销榜", "千万销量值得信赖", R.mipmap.top01, 4));

                    // Full-width divider between the shortcuts and the brand row.
                    list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_FG, 6));

                    list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_V3PINPAIB, 6));

                    // Parses the whole response as HTML; both the carousel and the goods are read
                    // from this one document.
                    Document doc = Jsoup.parse(result);

                    // Each anchor under an "am-slides" element becomes one slide, classified by
                    // its href into one of three kinds.
                    Elements lunboeles=doc.getElementsByClass("am-slides");
                    for(Element e:lunboeles){
                        Elements as=e.getElementsByTag("a");
                        for(Element e1:as){
                            System.out.println(e1.attr("href"));
                            // Detail links keep only the part after VAR.urlHome. For example,
                            // urlHome + "/detail/123.html" is stored as "/detail/123.html", and
                            // the banner click passes that to DetailedFragment.
                            if(e1.attr("href").contains("/detail/")){
                                System.out.println("轮播商品");
                                System.out.println(e1.attr("href").replace(VAR.urlHome,""));
                                lunbourllist.add(e1.attr("href").replace(VAR.urlHome,""));
                                lunboleilist.add("shangping");
                            }else if(e1.attr("href").contains("/cid/")){
                                // For a category link, the id between "/cid/" and ".html" is
                                // looked up in the table below. For example, ".../cid/6.html"
                                // gives "6", which stores "美妆洗护" as the category name for
                                // ClassificationFragment. The href is expected to contain ".html"
                                // after the id.
                                System.out.println("轮播分类");
                                String cid = e1.attr("href").substring(e1.attr("href").indexOf("/cid/")+5,e1.attr("href").indexOf(".html"));
                                switch (cid){
                                    case "1":
                                        lunbourllist.add("时尚女装");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "2":
                                        lunbourllist.add("精品男装");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "3":
                                        lunbourllist.add("鞋包配饰");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "6":
                                        lunbourllist.add("美妆洗护");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "7":
                                        lunbourllist.add("母婴用品");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "8":
                                        lunbourllist.add("美食小吃");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "9":
                                        lunbourllist.add("内衣裤袜");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "10":
                                        lunbourllist.add("数码家电");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "12":
                                        lunbourllist.add("家具用品");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "16":
                                        lunbourllist.add("文体车品");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "17":
                                        lunbourllist.add("宠物盆栽");
                                        lunboleilist.add("fenlei");
                                        break;
                                    case "18":
                                        lunbourllist.add("成人用品");
                                        lunboleilist.add("fenlei");
                                        break;
                                    default:
                                        // A category without a name here opens in a browser, so
                                        // the three lists stay parallel.
                                        lunbourllist.add(e1.attr("href"));
                                        lunboleilist.add("qita");
                                        break;
                                }
                            }else {
                                // Any other link is kept whole as "qita"; the click handler adds
                                // VAR.urlHome only if the link has no scheme.
                                lunbourllist.add(e1.attr("href"));
                                lunboleilist.add("qita");
                                System.out.println("其他轮播");
                            }
                            // Every img inside the anchor adds one image URL, which is the
                            // prefixed src. Zero or several images would shift the image indexes
                            // against the url and kind lists.
                            Elements imgs=e1.getElementsByTag("img");
                            for(Element img:imgs){
                                System.out.println(img.attr("src"));
                                lunboimglist.add(VAR.urlHome+img.attr("src"));
                            }
                        }
                    }

                    // Goods come from anchors inside "goods-item" elements within "goods-wrap"
                    // blocks. Each anchor becomes one half-width V3ITEM row.
                    Elements classgoodss = doc.getElementsByClass("goods-wrap");
                    // The field holders are declared outside the loops and emptied for each goods
                    // link, so a link that lacks one of the fields shows it empty.
                    String urlitem = "";
                    String imgitem = "";
                    String qianitem = "";
                    String houitem = "";
                    String shengitem = "";
                    String laiyuanitem = "";
                    String laiyuanjiaitem = "";
                    String renshuitem = "";
                    for (Element goodss : classgoodss) {
                        Elements goodsitems = goodss.getElementsByClass("goods-item");
                        for (Element goodsitem : goodsitems) {
                            Elements items = goodsitem.getElementsByTag("a");
                            for (Element item : items) {
                                // When several elements match a field, the loops below keep the
                                // text of the last match.
                                imgitem = qianitem = houitem = shengitem = laiyuanitem = laiyuanjiaitem = renshuitem = "";
                                urlitem = item.attr("href");
                                Elements imgs = item.getElementsByClass("goods-pic lazy");
                                for (Element im : imgs) {
                                    // The image URL is read from data-original rather than src.
                                    imgitem = im.attr("data-original");
                                }
                                Elements names = item.getElementsByClass("goods-name ellipsis-2");
                                for (Element name : names) {
                                    System.out.println(name.text());
                                    // Display name of the goods, read into the variable used as
                                    // the item name.
                                    qianitem = name.text();
                                }
                                Elements tags = item.getElementsByClass("f-12 c-111 lh-22");
                                for (Element tag : tags) {
                                    Elements spas = tag.getElementsByTag("span");
                                    for (Element span : spas) {
                                        System.out.println(span.text());
                                        // Last span inside the matched tag element, shown as the
                                        // post-coupon price field.
                                        houitem = span.text();
                                    }
                                }
                                Elements lys = item.getElementsByClass("text tqkico");
                                for (Element ly : lys) {
                                    System.out.println(ly.text());
                                    laiyuanitem = ly.text();
                                }
                                Elements rss = item.getElementsByClass("f-12 c-999");
                                for (Element rs : rss) {
                                    System.out.println(rs.text());
                                    renshuitem = rs.text();
                                }
                                Elements shs = item.getElementsByClass("goods-share maincolor");
                                for (Element sh : shs) {
                                    System.out.println(sh.text());
                                    shengitem = sh.text();
                                }
                                Elements yujis = item.getElementsByClass("f-10 c-white");
                                for (Element yuji : yujis) {
                                    System.out.println(yuji.text());
                                    laiyuanjiaitem = yuji.text();
                                }

                                // Argument order is url, image, name, post-coupon text, price
                                // shown beside the source, source, people count, saving, then
                                // false. The false leaves the "new" badge hidden when convert
                                // binds the row.
                                list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_V3ITEM, 3, urlitem, imgitem, qianitem, houitem, laiyuanjiaitem, laiyuanitem, renshuitem, shengitem, false));
                            }
                        }
                    }

                    // With the seven fixed rows, fewer than 12 means fewer than five goods were
                    // scraped, and the response is treated as a failure. For example, 7 + 4 = 11
                    // shows the error view, while 7 + 5 = 12 adds the "more" row and publishes the
                    // list.
                    if (list.size() < 12) {
                        multipleItemAdapter.setEmptyView(errorDataView);
                    } else {
                        // The trailing full-width "more" row opens ClassificationFragment with
                        // "全部商品".
                        list.add(new HomeFragmentItem(HomeFragmentItem.TYPE_DGENGDUO, 6));
                        multipleItemAdapter.setNewData(list);
                    }
                    // Ends the pull-to-refresh animation whether the list was published or the
                    // error view was shown.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The seven fixed rows are added before this check, so it holds on every
                    // successful response.
                    if (list.size() > 6) {
                        initAD();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request shows the error empty view and still stops the refresh
                    // indicator, so the user can pull again.
                    System.out.println(ex.getMessage());
                    multipleItemAdapter.setEmptyView(errorDataView);
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }

                // Cancellation and completion do nothing; refresh state is finished only in
                // onSuccess and onError.
                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
    }

    private void initAD() {

    }

    /**
     * Maps each HomeFragmentItem type to its layout and binds rows. Inner class so it can reach
     * the carousel lists, _mActivity and the parent fragment.
     */
    public class HomeFragmentItemQuickAdapter extends BaseMultiItemQuickAdapter<HomeFragmentItem, BaseViewHolder> {
        /**
         * context is not used; the data list is the fragment's shared row list.
         */
        public HomeFragmentItemQuickAdapter(Context context, List data) {
            super(data);

            // Every type that can appear in the list needs a layout registered here; initData
            // produces only LUNBO, V3TOP, FG, V3PINPAIB, V3ITEM and DGENGDUO rows.
            addItemType(HomeFragmentItem.TYPE_LUNBO, R.layout.homefragment_main_type_lunbo);
            addItemType(HomeFragmentItem.TYPE_FENLEI, R.layout.homefragment_main_type_fenlei);
            addItemType(HomeFragmentItem.TYPE_QUAN, R.layout.homefragment_main_type_item);
            addItemType(HomeFragmentItem.TYPE_FG, R.layout.homefragment_main_type_fenge);
            addItemType(HomeFragmentItem.TYPE_DGENGDUO, R.layout.homefragment_main_type_gengduo);
            addItemType(HomeFragmentItem.TYPE_V3TOP, R.layout.homefragment_main_type_v3show);
            addItemType(HomeFragmentItem.TYPE_V3PINPAIB, R.layout.homefragment_main_type_v3pinpaib);
            addItemType(HomeFragmentItem.TYPE_V3PINPAI, R.layout.homefragment_main_type_v3pinpai);
            addItemType(HomeFragmentItem.TYPE_V3ITEM, R.layout.homefragment_main_type_itemv3);
            addItemType(HomeFragmentItem.TYPE_GG, R.layout.homefragment_main_type_gg);

        }

        /**
         * Binds by view type and sets click listeners that navigate by posting StartBrotherEvent
         * on the default EventBus.
         */
        @Override
        protected void convert(BaseViewHolder helper, HomeFragmentItem item) {
            switch (helper.getItemViewType()) {
                // The category row reuses the lunbo name and image fields for its label and icon;
                // tapping it opens ClassificationFragment with that name.
                case HomeFragmentItem.TYPE_FENLEI:
                    helper.setText(R.id.homefragment_main_type_fenlei_tv, item.getLunboname());
                    helper.setImageResource(R.id.homefragment_main_type_fenlei_iv, item.getLunboimg());
                    View fenlei=helper.getView(R.id.homefragment_main_type_fenlei_dianji);
                    fenlei.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // item is captured from the current bind, so the listener opens the
                            // category of whatever row this holder was last bound to.
                            EventBus.getDefault().post(new StartBrotherEvent(ClassificationFragment.newInstance(item.getLunboname())));
                        }
                    });


                    break;
                // Footer row added only after a successful load.
                case HomeFragmentItem.TYPE_DGENGDUO:
                    View gengduo=helper.getView(R.id.homefragment_main_type_gengduo_dianji);
                    gengduo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // "全部商品" is passed as the category name for the all-goods view.
                            EventBus.getDefault().post(new StartBrotherEvent(ClassificationFragment.newInstance("全部商品")));
                        }
                    });

                    break;
                // Configures the banner every time this row binds, reading lunboimglist at that
                // moment. initData fills the lists before setNewData, so the first bind after a
                // load already sees the images.
                case HomeFragmentItem.TYPE_LUNBO:
                    banner=helper.getView(R.id.banner);
                    banner.setBannerStyle(1);
                    banner.setBannerAnimation(Transformer.Default);
                    // Advances every 5000 milliseconds while auto-play is on.
                    banner.isAutoPlay(true);
                    banner.setDelayTime(5000);
                    banner.setIndicatorGravity(6);
                    //设置图片加载器和图片集合
                    banner.setImageLoader(new GlideImageLoader());
                    // The image list is shared, not copied, so clearing it on refresh empties what
                    // the banner holds too.
                    banner.setImages(lunboimglist);
                    // The click position is an index into lunboleilist and lunbourllist, so all
                    // three lists have to stay in the same order.
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The kind string chosen during parsing picks the target: "shangping"
                            // opens a detail page, "fenlei" opens a category page, and "qita"
                            // opens the link with ACTION_VIEW, a path without a scheme on the
                            // site. An unknown kind does nothing.
                            String s=lunboleilist.get(position);
                            // Dispatch on the kind stored for this slide during parsing.
                            switch (s){
                                case "shangping":{
                                    EventBus.getDefault().post(new StartBrotherEvent(DetailedFragment.newInstance(lunbourllist.get(position))));
                                    break;
                                }
                                case "fenlei":{
                                    EventBus.getDefault().post(new StartBrotherEvent(ClassificationFragment.newInstance(lunbourllist.get(position))));
                                    break;
                                }
                                case "qita":{
                                    Uri uri=Uri.parse(lunbourllist.get(position));
                                    if(uri.isRelative()){
                                        uri=Uri.parse(VAR.urlHome+lunbourllist.get(position));
                                    }
                                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                                    startActivity(intent);
                                    break;
                                }
                            }
                        }
                    });
                    //开始轮播
                    banner.start();
                    // With one image or none, auto-play is stopped, since there is nothing to
                    // cycle through.
                    if(lunboimglist.size()<=1){
                        banner.stopAutoPlay();
                    }else {
                        banner.startAutoPlay();
                    }

                    break;
                // Shortcut tile: it loads its image from a mipmap resource id and, when tapped,
                // switches the parent's tab to the index stored in the item.
                case HomeFragmentItem.TYPE_V3TOP:
                    helper.setText(R.id.homefragment_main_type_v3show_name, item.getTopname());
                    helper.setText(R.id.homefragment_main_type_v3show_bb, item.getToptbb());
                    // Glide falls back to R.mipmap.moren as both placeholder and error image,
                    // caches everything on disk, and cross-fades in.
                    GlideApp.with(_mActivity).load(item.getTopimg()).error(R.mipmap.moren).placeholder(R.mipmap.moren).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.homefragment_main_type_v3show_img));
                    // The parent fragment must be a MainFragment; the cast is made when the tile
                    // is tapped.
                    helper.getView(R.id.homefragment_main_type_v3show_dian).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((MainFragment) getParentFragment()).setCurrentItem(item.getToptype());
                        }
                    });
                    break;
                // Brand entry row: it has no data of its own and opens BrandTabFragment when
                // tapped.
                case HomeFragmentItem.TYPE_V3PINPAIB:
                    helper.getView(R.id.homefragment_main_type_v3pinpaib_dian).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new StartBrotherEvent(BrandTabFragment.newInstance()));

                        }
                    });

                    break;
                // Brand tile bound from the pai fields. It uses dontAnimate instead of a
                // cross-fade, and tapping opens BrandDFragment for the brand name.
                case HomeFragmentItem.TYPE_V3PINPAI:
                    helper.setText(R.id.homefragment_main_type_v3pinpai_name,item.getPainame());
                    helper.setText(R.id.homefragment_main_type_v3pinpai_biao,item.getPaibiao());
                    GlideApp.with(_mActivity).load(item.getPaiimg()).error(R.mipmap.moren).placeholder(R.mipmap.moren).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into((ImageView) helper.getView(R.id.homefragment_main_type_v3pinpai_img));
                    helper.getView(R.id.homefragment_main_type_v3pinpai_dian).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            EventBus.getDefault().post(new StartBrotherEvent(BrandDFragment.newInstance(item.getPainame())));

                        }
                    });
                    break;

                // Goods row filled from the fields scraped in initData; tapping opens
                // DetailedFragment with the scraped href.
                case HomeFragmentItem.TYPE_V3ITEM:
                    helper.setText(R.id.homefragment_main_type_item_name, item.getItemname());
                    helper.setText(R.id.homefragment_main_type_item_quanhou, item.getItemquanhou());
                    helper.setText(R.id.homefragment_main_type_item_sheng, item.getItemsheng());
                    helper.setText(R.id.homefragment_main_type_item_laiyuan, item.getItemlaiyuan());
                    helper.setText(R.id.homefragment_main_type_item_laiyuanjia, item.getItemlaiyuanjia());
                    helper.setText(R.id.homefragment_main_type_item_renshu, item.getItemrenshu());
                    // Loads the data-original URL read during parsing, with the same placeholder,
                    // error image and caching as the other tiles.
                    GlideApp.with(_mActivity).load(item.getItemimg()).error(R.mipmap.moren).placeholder(R.mipmap.moren).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.homefragment_main_type_item_iv));
                    helper.getView(R.id.homefragment_main_type_item_dianji).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            EventBus.getDefault().post(new StartBrotherEvent(DetailedFragment.newInstance(item.getItemlianjie())));

                        }
                    });
                    // Visibility is set in both branches because holders are reused, so a badge
                    // shown for one row must be hidden again for the next.
                    if (item.isItemisnew()) {
                        helper.getView(R.id.homefragment_main_type_item_isnew).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.homefragment_main_type_item_isnew).setVisibility(View.GONE);
                    }

                    break;
                // The container view is looked up but nothing is added to it.
                case HomeFragmentItem.TYPE_GG:
                    LinearLayout linearLayout = helper.getView(R.id.container);
                    break;

            }


        }


    }



    /**
     * Banner image loader that loads each slide through Glide. The path is a full URL string from
     * lunboimglist.
     */
    public class GlideImageLoader extends ImageLoader {
        /**
         * Uses R.mipmap.aio_image_default for both the placeholder and the error image, with full
         * disk caching and a cross-fade.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片简单用法
            GlideApp.with(context).load(path).error(R.mipmap.aio_image_default).placeholder(R.mipmap.aio_image_default).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);

        }

    }

}
