/*
 * Shows one product's detail screen. After the entry animation it fetches the item's HTML page by
 * id and parses it with Jsoup into a header row, a collapsible picture-detail row, a title row and
 * a grid of related-item cards, then hands that list to a multi-type RecyclerView adapter. Parsing
 * also fills the shared fields taokouling, liulanqiurl and twid, which the code, coupon, share and
 * picture-detail taps read later. The picture-detail row fetches JSON on its first expand, fills
 * twimgs and shows the pictures through a ListView adapter. onCreateView must build the adapter
 * and empty views before initData runs, since initData uses both.
 */
package cn.evsato.meitian.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evsato.meitian.R;
import cn.evsato.meitian.base.BaseBackFragment;
import cn.evsato.meitian.bean.view.DetailedFragmentItem;
import cn.evsato.meitian.bean.view.DetaliedFragmentJsonBean;
import cn.evsato.meitian.utils.GlideApp;
import cn.evsato.meitian.utils.VAR;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Related-item taps open a fresh instance of this class through start, and each instance keeps its
 * own list, flags and fields.
 */
public class DetailedFragment extends BaseBackFragment {
    /**
     * Rows in display order: the header (only when the page has a detail block), the
     * picture-detail row, the title row, then one card per related item. The adapter and the span
     * lookup both index this same instance, so initData clears and refills it rather than
     * replacing it.
     */
    private List<DetailedFragmentItem> list = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private DetailedFragmentQuickAdapter multipleItemAdapter;
    /**
     * loadingDataView and errorDataView serve as the adapter's empty view, shown while the list
     * holds no rows. initData sets the loading one and a failed request sets the error one.
     */
    private View loadingDataView;
    private View errorDataView;
    private View notDataView;
    //图文详情控件
    private ListView detailedfragment_main_type_tuwenbiaoti_lv;//图文详情控件
    private TextView detailedfragment_main_type_tuwenbiaoti_tv;//图文详情控件
    /**
     * Read from the arguments in onCreate and used both for the page request and for the shared
     * link.
     */
    private String itemitem = "";//商品id
    private String itemquan = "";//商品优惠券
    private String quanurl = "";//优惠券链接
    private String twid = "";//图文详情商品id
    /**
     * Shared by every bind of the picture-detail row; true means its list is shown. The reply
     * callbacks reset it to false on an empty or failed reply.
     */
    private boolean zhankai = false;//图文详情是否展开
    /**
     * Filled by a successful picture-detail reply. A non-empty list makes later expands skip the
     * request, and myAdapter sizes its rows from it.
     */
    private List<String> twimgs = new ArrayList<>();//图文详情图片
    /**
     * The builder is created on first use and kept. showkoulingdialog holds the dialog from the
     * latest show so the close button can dismiss it.
     */
    private AlertDialog.Builder showkoulingdialogbuilder;
    private AlertDialog showkoulingdialog;
    private TextView detailedfragment_main_taokouling;//淘口令
    private String taokouling = "";//淘口令
    private TextView detailedfragment_main_lingqun;//领券 点击跳转到商品领取链接
    /**
     * Stays empty until the page supplies a browser link; both the coupon tap and sharing check
     * it.
     */
    private String liulanqiurl = "";//浏览器领取链接
    private LinearLayout detailedfragment_main_fenxiang;//分享
    private LinearLayout detailedfragment_main_gongzhong;//关注公众号

    //创建实例 用于传值
    public static DetailedFragment newInstance(String itemitem, String itemquan, String quanurl) {
        Bundle bundle = new Bundle();
        bundle.putString("itemitem", itemitem);
        bundle.putString("itemquan", itemquan);
        bundle.putString("quanurl", quanurl);
        DetailedFragment fragment = new DetailedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //由商品链接创建实例，如 /detail/index/numiid/ID.html：商品id是最后一段去掉 .html
    public static DetailedFragment newInstance(String url) {
        // lastIndexOf gives -1 when there is no slash, so +1 starts at 0 and the whole string is
        // kept. For example "abc.html" gives "abc". replace drops every ".html" in the segment,
        // not only a trailing one.
        String id = url.substring(url.lastIndexOf('/') + 1).replace(".html", "");
        // Pages opened this way get an empty coupon value and an empty coupon link.
        return newInstance(id, "", "");
    }

    //在UI加载前调用
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the three fields keep their empty-string defaults.
        if (arguments != null) {
            itemitem = arguments.getString("itemitem");
            itemquan = arguments.getString("itemquan");
            quanurl = arguments.getString("quanurl");
        }
    }

    //UI加载显示
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detailedfragment_main, container, false);
        // initView must run first, because initEver sets listeners on the views that initView
        // looks up.
        initView(view);
        initEver();
        return view;
    }

    //将控件与id绑定关联
    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_list);
        detailedfragment_main_taokouling = view.findViewById(R.id.detailedfragment_main_taokouling);
        detailedfragment_main_lingqun = view.findViewById(R.id.detailedfragment_main_lingqun);
        detailedfragment_main_fenxiang = view.findViewById(R.id.detailedfragment_main_fenxiang);
        detailedfragment_main_gongzhong = view.findViewById(R.id.detailedfragment_main_gongzhong);
    }

    //根据业务逻辑具体实现
    private void initEver() {

        //点击关注公众号
        detailedfragment_main_gongzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_mActivity, "微信公众号ID已复制到剪切板,请在微信内粘贴搜索公众号关注！", Toast.LENGTH_LONG).show();
                //设置剪贴板的值
                ClipboardManager cm = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies a fixed ID string as plain text, then weixin() tries to open the app. The
                // toast and the copy happen even if that launch fails.
                ClipData mClipData = ClipData.newPlainText("Label", "gh_0123456789ab");
                cm.setPrimaryClip(mClipData);

                weixin();
            }
        });

        //点击分享
        detailedfragment_main_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        // The adapter gets the same list instance that initData later clears and fills.
        multipleItemAdapter = new DetailedFragmentQuickAdapter(_mActivity, list);
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 3);
        mRecyclerView.setLayoutManager(manager);
        // On this 3-column grid, each row's width comes from its item's getSpanSize. An item
        // reporting 3 fills a whole row, and one reporting 1 takes a third.
        multipleItemAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return list.get(i).getSpanSize();
            }
        });

        multipleItemAdapter.openLoadAnimation(); //加载动画
        //请求错误显示
        errorDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_error, (ViewGroup) mRecyclerView.getParent(), false);
        //数据为空显示
        notDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_notdata, (ViewGroup) mRecyclerView.getParent(), false);
        //数据加载中显示
        loadingDataView = _mActivity.getLayoutInflater().inflate(R.layout.homefragment_main_type_loding, (ViewGroup) mRecyclerView.getParent(), false);
        // The empty views above are inflated against the RecyclerView's parent only to get layout
        // params and are not attached. The adapter adds whichever one is set as its empty view.
        mRecyclerView.setAdapter(multipleItemAdapter);

        detailedfragment_main_taokouling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // taokouling stays empty until a loaded page contains the code element, so before
                // that this tap only shows a toast.
                if (taokouling.equals("")) {
                    Toast.makeText(_mActivity, "请先等待数据加载完毕在获取淘口令", Toast.LENGTH_LONG).show();
                } else {
                    showtaokouling();
                }
            }
        });

        detailedfragment_main_lingqun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // liulanqiurl is set only from the page's browser link. Once it is set, this tap
                // opens the link in WebViewFragment.
                if (liulanqiurl.equals("")) {
                    Toast.makeText(_mActivity, "请先等待数据加载完毕在获取领取地址", Toast.LENGTH_LONG).show();
                } else {
                    start(WebViewFragment.newInstance(liulanqiurl));
                }
            }
        });
    }

    /**
     * Launches a fixed package's launcher activity explicitly by component, in a new task. Only
     * ActivityNotFoundException is caught, which startActivity throws when that app is absent, and
     * a toast then asks the user to install it.
     */
    private void weixin() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(_mActivity, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }
    }

    //分享
    private void showShare() {
        // Sharing waits on the browser link, which is filled only by a successful page load, not
        // on the item name.
        if (!liulanqiurl.equals("")) {
            try {
                Intent textIntent = new Intent();
                textIntent.setAction(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                // The text is the first row's name followed directly by a link, with no separator.
                // The link is built from itemitem in the same way as the URL that initData
                // requested.
                textIntent.putExtra(Intent.EXTRA_TEXT, list.get(0).getItemname() + VAR.urlHome + "/jumpto/index/item/" + itemitem + ".html");
                // 设置分享列表的标题，并且每次都显示分享列表
                Intent chooser = Intent.createChooser(textIntent, "分享");
                _mActivity.startActivity(chooser);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(_mActivity, "分享异常", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(_mActivity, "请先等待数据加载完毕再进行分享", Toast.LENGTH_LONG).show();
        }
    }


    //获取淘口令
    private void showtaokouling() {
        // The builder is kept across calls, but a fresh view is inflated and set on it each time.
        // Each show therefore builds a new dialog with its own listeners.
        if (showkoulingdialogbuilder == null) {
            showkoulingdialogbuilder = new AlertDialog.Builder(_mActivity);
        }
        View koulingView = View.inflate(_mActivity, R.layout.detailedfragment_main_taokouling, null);
        TextView detailedfragment_main_taokouling_guan = koulingView.findViewById(R.id.detailedfragment_main_taokouling_guan);
        TextView detailedfragment_main_taokouling_kou = koulingView.findViewById(R.id.detailedfragment_main_taokouling_kou);
        LinearLayout detailedfragment_main_taokouling_fuzhi = koulingView.findViewById(R.id.detailedfragment_main_taokouling_fuzhi);
        detailedfragment_main_taokouling_guan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whichever dialog the latest show stored. The assignment happens at the
                // end of this method, before the user can tap.
                showkoulingdialog.dismiss();
            }
        });
        detailedfragment_main_taokouling_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(_mActivity, "淘口令复制成功啦，快打开淘宝看看吧！！", Toast.LENGTH_SHORT).show();
                //设置剪贴板的值
                ClipboardManager cm = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text shown in the dialog, which is set from taokouling further down.
                ClipData mClipData = ClipData.newPlainText("Label", detailedfragment_main_taokouling_kou.getText());
                cm.setPrimaryClip(mClipData);
                //根据包名启动淘宝
                try {
                    PackageManager packageManager = _mActivity.getPackageManager();
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity. Any exception thrown by the launch skips the success toast and
                    // shows the failure toast instead.
                    Intent intent2 = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
                    startActivity(intent2);
                    Toast.makeText(_mActivity, "已为您自动打开淘宝，开始买买买吧~", Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    Toast.makeText(_mActivity, "自动跳转淘宝失败,请确认您是否安装手机淘宝！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        detailedfragment_main_taokouling_kou.setText(taokouling);
        showkoulingdialogbuilder.setView(koulingView);
        showkoulingdialogbuilder.setCancelable(true);
        // show() both creates and displays the dialog. Being cancelable lets the back key close it
        // as well as the close button.
        showkoulingdialog = showkoulingdialogbuilder.show();
    }

    //转场动画结束后调用
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loading waits for the entry transition to end, so the request and the list refresh do
        // not run during the animation.
        initData();
    }

    private void initData() {
        // Clearing and resetting the data first shows the loading empty view while the request
        // runs. It also makes a repeat call start from an empty list.
        list.clear();
        multipleItemAdapter.setNewData(list);
        multipleItemAdapter.setEmptyView(loadingDataView);
        // Fetches the item's HTML page by id. The body is parsed as markup, not JSON.
        RequestParams params = new RequestParams(VAR.urlHome + "/jumpto/index/item/" + itemitem + ".html");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Document doc = Jsoup.parse(result);
                //获取详情页头部
                int i = 0;
                boolean istian = true;
                String itemimg = "";
                String itemname = "";
                String itemshou = "";
                String itemsheng = "";
                String itemquanhou = "";
                String itembaoyou = "";
                for (Element detail : doc.getElementsByClass("detail")) {
                    if (i == 0) {
                        int r = 0;
                        for (Element pic : detail.getElementsByClass("pic")) {
                            if (r == 0) {
                                for (Element img : pic.getElementsByTag("img")) {
                                    System.out.println("输出了啊" + img.attr("src"));
                                    itemimg = img.attr("src").contains("https:") || img.attr("src").contains("http:") ? img.attr("src") : "https:" + img.attr("src");
                                }
                            }
                            r++;
                        }
                        for (Element ellipsis : detail.getElementsByClass("ellipsis-2")) {
                            System.out.println(ellipsis.text());
                            // The name is the block's whole text. The last img inside that block
                            // decides istian: it is true only when its src contains the badge file
                            // name tested here.
                            itemname = ellipsis.text();
                            for (Element img : ellipsis.getElementsByTag("img")) {
                                System.out.println(img.attr("src"));
                                istian = img.attr("src").contains("tmall.png");
                            }
                        }
                        for (Element price : detail.getElementsByClass("price flexbox")) {
                            for (Element txt : price.getElementsByClass("txt")) {
                                for (Element p : txt.getElementsByTag("p")) {
                                    System.out.println(p.text());
                                    // In each txt block the last p fills itemshou and the last
                                    // span fills itemquanhou, each overwriting earlier matches. q
                                    // lets only the first em fill itembaoyou.
                                    itemshou = p.text();
                                }
                                for (Element span : txt.getElementsByTag("span")) {
                                    System.out.println(span.text());
                                    itemquanhou = span.text();
                                }
                                int q = 0;
                                for (Element em : txt.getElementsByTag("em")) {
                                    if (q == 0) {
                                        System.out.println(em.text());
                                        itembaoyou = em.text();
                                    }
                                    q++;
                                }
                            }
                            for (Element tag : price.getElementsByClass("tag tag-violet mui-pull-right")) {
                                for (Element h4 : tag.getElementsByTag("h4")) {
                                    System.out.println(h4.text());
                                    // The last h4 inside the tag block fills itemsheng.
                                    itemsheng = h4.text();
                                }
                            }
                        }
                        // The header row is added only inside the i == 0 branch. A page without a
                        // detail block therefore has no header, and the list starts with the
                        // picture-detail row.
                        list.add(new DetailedFragmentItem(DetailedFragmentItem.TYPE_ITEM, 3, itemimg, itemname, istian, itemshou, itemquanhou, itembaoyou, itemsheng));
                    }
                    i++;
                }
                // The picture-detail row is added on every successful load. Its bind reads twid,
                // which is set just below, and binding runs only after setNewData, so twid is in
                // place by then.
                list.add(new DetailedFragmentItem(DetailedFragmentItem.TYPE_TWB, 3));
                //获取图文详情商品ID
                Element show = doc.getElementById("showdetail");
                // twid is the only id used for the detail request in the type 4 item, which is
                // separate from itemitem. It stays empty until this page has loaded, or when the
                // page has no such element.
                if (show != null) {
                    System.out.println("读取到了啊啊啊啊" + show.attr("data-itemid"));
                    twid = show.attr("data-itemid");
                }
                // The title row carries no data; its layout alone is shown.
                list.add(new DetailedFragmentItem(DetailedFragmentItem.TYPE_BIAOTI, 3));
                //猜你喜欢界面
                String like_img = "";
                String like_name = "";
                String like_jiage = "";
                String like_url = "";
                for (Element like : doc.getElementsByClass("like")) {
                    // The like_* values are declared outside the loop and emptied for each li, so
                    // a li that lacks a tag shows that value empty.
                    for (Element a : like.getElementsByTag("li")) {
                        like_img = like_name = like_jiage = like_url = "";
                        // Each li becomes a card from its last link href, its last image src (with
                        // https: added as for the header), its last p text and its last span text.
                        for (Element s : a.getElementsByTag("a")) {
                            System.out.println(s.attr("href"));
                            like_url = s.attr("href");
                        }
                        for (Element img : a.getElementsByTag("img")) {
                            System.out.println(img.attr("src"));
                            //判断图片链接是不是完整的
                            like_img = img.attr("src").contains("https:") || img.attr("src").contains("http:") ? img.attr("src") : "https:" + img.attr("src");
                        }
                        for (Element p : a.getElementsByTag("p")) {
                            System.out.println(p.text());
                            like_name = p.text();
                        }
                        for (Element p : a.getElementsByTag("span")) {
                            System.out.println(p.text());
                            like_jiage = p.text();
                        }
                        // like_url is later handed to newInstance(String), which keeps only the
                        // text after the last slash as the new page's id.
                        list.add(new DetailedFragmentItem(DetailedFragmentItem.TYPE_LIKE, 1, like_url, like_img, like_name, like_jiage));
                    }
                }

                //获取淘口令
                Element koulings = doc.getElementById("copy_key_ios");
                // Setting taokouling to a non-empty value is what lets the tap on the code button
                // open the dialog. Until then, or on a page without the code, that tap only shows
                // a wait message.
                if (koulings != null) {
                    // The code is the element's text, not one of its attributes.
                    taokouling = koulings.text();
                    System.out.println("这个是淘口令" + koulings.text());
                }

                //获取商品领取地址
                for (Element a : doc.getElementsByClass("mui-col-xs-4 browser")) {
                    //商品领取地址
                    System.out.println("这个是浏览器地址" + a.attr("href"));
                    // When the page has several matching links, the href of the last one wins.
                    liulanqiurl = a.attr("href");
                }

                // Passing the same list instance publishes all rows at once, and the loading empty
                // view disappears because the list is no longer empty.
                multipleItemAdapter.setNewData(list);
            }

            // The list was cleared before the request, so the error view takes the loading view's
            // place.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //失败回调
                multipleItemAdapter.setEmptyView(errorDataView);
            }

            // Cancel and finish do nothing here, so after a cancel the loading view stays until a
            // later load replaces it.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    //Listview适配器
    private class myAdapter extends BaseAdapter {

        /**
         * One row per twimgs entry. The adapter reads twimgs live, so it is set on the list only
         * after twimgs is filled, as the reply handler does.
         */
        @Override
        public int getCount() {
            return twimgs.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.detailedfragment_main_listview_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                //取出holder的步骤
                holder = (ViewHolder) convertView.getTag();
            }
            // Glide shows the default image while loading and on failure, caches both the source
            // and the decoded result on disk, and cross-fades the picture in.
            GlideApp.with(_mActivity).load(twimgs.get(i)).error(R.mipmap.moren).placeholder(R.mipmap.moren).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).into(holder.detailedfragment_main_listview_item_img);
            return convertView;
        }

        private class ViewHolder {
            private ImageView detailedfragment_main_listview_item_img;

            public ViewHolder(View convertView) {
                detailedfragment_main_listview_item_img = convertView.findViewById(R.id.detailedfragment_main_listview_item_img);
            }
        }
    }

    //RecyclerView布局
    public class DetailedFragmentQuickAdapter extends BaseMultiItemQuickAdapter<DetailedFragmentItem, BaseViewHolder> {
        /**
         * Maps each of the four row types built in initData to its layout; convert switches on the
         * same constants.
         */
        public DetailedFragmentQuickAdapter(Context mContext, List mData) {
            super(mData);
            //初始化时需要绑定布局类型跟我们的数据类型绑定
            addItemType(DetailedFragmentItem.TYPE_ITEM, R.layout.detailedfragment_main_item);
            addItemType(DetailedFragmentItem.TYPE_BIAOTI, R.layout.detailedfragment_main_biaoti);
            addItemType(DetailedFragmentItem.TYPE_LIKE, R.layout.detailedfragment_main_type_like);
            addItemType(DetailedFragmentItem.TYPE_TWB, R.layout.detailedfragment_main_type_tuwenbiaoti);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final DetailedFragmentItem item) {
            // Dispatches on the row's view type, which is the item type registered in the
            // constructor.
            switch (helper.getItemViewType()) {
                case DetailedFragmentItem.TYPE_ITEM:
                    GlideApp.with(_mActivity).load(item.getItemimg()).error(R.mipmap.moren).placeholder(R.mipmap.moren).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.detailedfragment_main_item_img));
                    // The back button sits inside the header row, so it scrolls with the list, and
                    // it forwards to the activity's back handling.
                    helper.getView(R.id.detailedfragment_main_item_fanhui).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _mActivity.onBackPressed();
                        }
                    });
                    // The badge image follows the istian flag parsed from the page, which defaults
                    // to true.
                    if (item.isItemistian()) {
                        helper.setImageResource(R.id.detailedfragment_main_item_istian, R.mipmap.tmall);
                    } else {
                        helper.setImageResource(R.id.detailedfragment_main_item_istian, R.mipmap.taobao);
                    }
                    helper.setText(R.id.detailedfragment_main_item_name, item.getItemname());
                    helper.setText(R.id.detailedfragment_main_item_quanhou, item.getItemquanhou());
                    helper.setText(R.id.detailedfragment_main_item_baoyou, item.getItembaoyou());
                    helper.setText(R.id.detailedfragment_main_item_shou, item.getItemshou());
                    helper.setText(R.id.detailedfragment_main_item_sheng, item.getItemsheng());
                    break;
                case DetailedFragmentItem.TYPE_BIAOTI:
                    // The title row's content is fixed in its layout.
                    break;
                case DetailedFragmentItem.TYPE_LIKE:
                    GlideApp.with(_mActivity).load(item.getLikeimg()).error(R.mipmap.moren).placeholder(R.mipmap.moren).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView) helper.getView(R.id.detailedfragment_main_type_like_img));
                    helper.getView(R.id.detailedfragment_main_type_like_dianji).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens a new detail screen from the card's link through
                            // newInstance(String); its coupon fields stay empty.
                            start(DetailedFragment.newInstance(item.getLikeurl()));
                        }
                    });
                    helper.setText(R.id.detailedfragment_main_type_like_name, item.getLikename());
                    helper.setText(R.id.detailedfragment_main_type_like_jiage, item.getLikejiage());
                    break;
                case DetailedFragmentItem.TYPE_TWB:
                    // The row's list and label views are stored in fields, which are overwritten
                    // each time this row is bound.
                    detailedfragment_main_type_tuwenbiaoti_lv = helper.getView(R.id.detailedfragment_main_type_tuwenbiaoti_lv);
                    detailedfragment_main_type_tuwenbiaoti_tv = helper.getView(R.id.detailedfragment_main_type_tuwenbiaoti_tv);
                    helper.getView(R.id.detailedfragment_main_type_tuwenbiaoti_dianji).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // zhankai is checked before any request is sent. A second tap while a
                            // request is in flight collapses the row, and a later expand sends a
                            // new request if twimgs is still empty.
                            if (zhankai) {
                                zhankai = false;
                                helper.setText(R.id.detailedfragment_main_type_tuwenbiaoti_tv, "(点击展开)");
                                helper.getView(R.id.detailedfragment_main_type_tuwenbiaoti_lv).setVisibility(View.GONE);
                            } else {
                                zhankai = true;
                                // Expanding first shows the loading label and the list. It then
                                // either relabels at once when pictures are already held or
                                // requests the JSON by twid.
                                helper.setText(R.id.detailedfragment_main_type_tuwenbiaoti_tv, "(正在加载数据...)");
                                helper.getView(R.id.detailedfragment_main_type_tuwenbiaoti_lv).setVisibility(View.VISIBLE);
                                if (twimgs.size() != 0) {
                                    //图文已加载过
                                    helper.setText(R.id.detailedfragment_main_type_tuwenbiaoti_tv, "(点击收回)");
                                } else {
                                    // With an empty twid, the path holds an empty id segment
                                    // between numiid/ and .html.
                                    RequestParams params = new RequestParams(VAR.urlHome + "/detail/productinfo/numiid/" + twid + ".html");
                                    x.http().get(params, new Callback.CommonCallback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            System.out.println(result);
                                            // The reply is parsed as JSON into a bean whose
                                            // content is a list of markup strings.
                                            DetaliedFragmentJsonBean bean = new Gson().fromJson(result, DetaliedFragmentJsonBean.class);
                                            System.out.println(bean.getContent());
                                            if (bean.getContent() == null || bean.getContent().size() == 0) {
                                                helper.setText(R.id.detailedfragment_main_type_tuwenbiaoti_tv, "(该商品暂无图文详情)");
                                                zhankai = false;
                                                // Resetting zhankai and the arrow lets the next tap
                                                // retry, since that tap takes the expand branch
                                                // again.
                                                helper.setImageResource(R.id.detailedfragment_main_type_tuwenbiaoti_img, zhankai ? R.mipmap.arrow_b : R.mipmap.arrow_r);
                                            } else {
                                                // A reply to an earlier tap may have filled the
                                                // list already, so it is filled afresh.
                                                twimgs.clear();
                                                for (String a : bean.getContent()) {
                                                    String aa = a.substring(a.indexOf("src=") + 4, a.indexOf(">"));
                                                    aa = "https:" + aa;
                                                    twimgs.add(aa);
                                                    System.out.println(aa);
                                                }
                                                helper.setText(R.id.detailedfragment_main_type_tuwenbiaoti_tv, "(点击收回)");
                                                // A new myAdapter is set only after twimgs is
                                                // complete, so its row count matches the filled
                                                // list.
                                                helper.setAdapter(R.id.detailedfragment_main_type_tuwenbiaoti_lv, new myAdapter());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            // As on an empty reply, zhankai goes back to false, so
                                            // the next tap requests again.
                                            helper.setText(R.id.detailedfragment_main_type_tuwenbiaoti_tv, "(加载数据失败)");
                                            zhankai = false;
                                            helper.setImageResource(R.id.detailedfragment_main_type_tuwenbiaoti_img, zhankai ? R.mipmap.arrow_b : R.mipmap.arrow_r);
                                        }

                                        @Override
                                        public void onCancelled(CancelledException cex) {

                                        }

                                        @Override
                                        public void onFinished() {

                                        }
                                    });
                                }
                            }
                            // Runs on every tap, right after the toggle, so the arrow follows
                            // zhankai at once. The reply callbacks set it again when they reset
                            // zhankai.
                            helper.setImageResource(R.id.detailedfragment_main_type_tuwenbiaoti_img, zhankai ? R.mipmap.arrow_b : R.mipmap.arrow_r);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
