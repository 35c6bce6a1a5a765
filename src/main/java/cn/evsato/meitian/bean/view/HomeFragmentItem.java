/*
 * Row model for the home list, where one class serves several layouts. Each constructor fills a
 * different field group: carousel, top category, brand or product card. There is also a bare
 * constructor for dividers. getItemType tells the adapter which group is meaningful. Fields
 * outside the chosen group keep their defaults: null, 0 or false, except brand fields, which start
 * as empty strings. No constructor checks that itemType is one of the TYPE_ constants, and setters
 * allow later edits.
 */
package cn.evsato.meitian.bean.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeFragmentItem implements MultiItemEntity {
    /**
     * Layout codes 1 to 10, matched against getItemType, so each value must stay distinct.
     */
    public static final int TYPE_LUNBO = 1;
    public static final int TYPE_FENLEI = 2;
    public static final int TYPE_QUAN = 3;
    public static final int TYPE_FG = 4;
    public static final int TYPE_DGENGDUO = 5;
    public static final int TYPE_V3TOP = 6;
    public static final int TYPE_V3PINPAIB = 7;
    public static final int TYPE_V3PINPAI = 8;
    public static final int TYPE_V3ITEM = 9;
    public static final int TYPE_GG = 10;

    private int itemType;  //子条目类型,或者说是多条目布局类型   1 2 3  详见常量
    private int spanSize;   //流式布局中每个item占几列

    /**
     * 分割布局
     */
    public HomeFragmentItem(int itemType, int spanSize) {
        // Only type and span are set. Brand getters still return "", and the other getters return
        // null, 0 or false.
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    /**
     * 轮播布局
     */
    private int lunboimg;
    /**
     * Carousel fields. lunboimg is an int, unlike the string image fields of other groups, so it
     * cannot hold a URL.
     */
    private String lunboname;
    private String lunbourl;

    /**
     * @param itemType
     * @param spanSize
     * @param lunboimg
     * @param lunboname
     * @param lunbourl
     */
    public HomeFragmentItem(int itemType, int spanSize, int lunboimg, String lunboname, String lunbourl) {
        // Fills only the carousel group; top, brand and card fields keep their defaults.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.lunboimg = lunboimg;
        this.lunboname = lunboname;
        this.lunbourl = lunbourl;
    }

    /**
     * v3顶部分类布局
     */
    private String topname;
    /**
     * Top-category fields. topimg and toptype read as 0 on rows built by any other constructor.
     */
    private String toptbb;
    private int topimg;
    private int toptype;

    /**
     * @param itemType
     * @param spanSize
     * @param topname
     * @param toptbb
     * @param topimg
     * @param toptype
     */
    public HomeFragmentItem(int itemType, int spanSize, String topname, String toptbb, int topimg, int toptype) {
        // Same parameter count as the brand constructor, but the last two are ints, and that is
        // how Java picks the overload. (t, s, "a", "b", 1, 2) lands here, while (t, s, "a", "b",
        // "c", "d") goes to the brand constructor.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.topname = topname;
        this.toptbb = toptbb;
        this.topimg = topimg;
        this.toptype = toptype;
    }

    /**
     * 品牌布局
     */
    private String painame = "";
    /**
     * Brand fields start as "" rather than null. Non-brand rows return empty strings from these
     * getters, but passing null to the brand constructor replaces the default with null.
     */
    private String paiimg = "";
    private String paibiao = "";
    private String paiurl = "";

    /**
     * @param itemType
     * @param spanSize
     * @param painame
     * @param paiimg
     * @param paibiao
     * @param paiurl
     */
    public HomeFragmentItem(int itemType, int spanSize, String painame, String paiimg, String paibiao, String paiurl) {
        // Four string arguments in the order name, image, label, url; a wrong order still
        // compiles.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.painame = painame;
        this.paiimg = paiimg;
        this.paibiao = paibiao;
        this.paiurl = paiurl;
    }

    /**
     * 图文卡片
     */
    private String itemlianjie;     //连接
    /**
     * Product-card fields, filled by both card constructors. Prices and counts stay strings,
     * exactly as passed, with no parsing.
     */
    private String itemimg;         //图片
    private String itemname;        //标题
    private String itemquanhou;    //券后价格
    private String itemsheng;      //省多少
    private String itemlaiyuan;    //来源字体
    private String itemlaiyuanjia; //来源价格
    private String itemrenshu;     //人数
    private boolean itemisnew;     //是否新品

    /**
     * @param itemType
     * @param spanSize
     * @param itemlianjie
     * @param itemimg
     * @param itemname
     * @param itemquanhou
     * @param itemsheng
     * @param itemlaiyuan
     * @param itemlaiyuanjia
     * @param itemrenshu
     */
    public HomeFragmentItem(int itemType, int spanSize, String itemlianjie, String itemimg, String itemname, String itemquanhou, String itemsheng, String itemlaiyuan, String itemlaiyuanjia, String itemrenshu) {
        // Card without a new flag, so itemisnew stays false. Apart from the trailing boolean it
        // matches the next constructor.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.itemlianjie = itemlianjie;
        this.itemimg = itemimg;
        this.itemname = itemname;
        this.itemquanhou = itemquanhou;
        this.itemsheng = itemsheng;
        this.itemlaiyuan = itemlaiyuan;
        this.itemlaiyuanjia = itemlaiyuanjia;
        this.itemrenshu = itemrenshu;
    }

    /**
     * @param itemType
     * @param spanSize
     * @param itemlianjie
     * @param itemimg
     * @param itemname
     * @param itemquanhou
     * @param itemsheng
     * @param itemlaiyuan
     * @param itemlaiyuanjia
     * @param itemrenshu
     * @param itemisnew
     */
    public HomeFragmentItem(int itemType, int spanSize, String itemlianjie, String itemimg, String itemname, String itemquanhou, String itemsheng, String itemlaiyuan, String itemlaiyuanjia, String itemrenshu, boolean itemisnew) {
        // Same as the previous constructor plus itemisnew.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.itemlianjie = itemlianjie;
        this.itemimg = itemimg;
        this.itemname = itemname;
        this.itemquanhou = itemquanhou;
        this.itemsheng = itemsheng;
        this.itemlaiyuan = itemlaiyuan;
        this.itemlaiyuanjia = itemlaiyuanjia;
        this.itemrenshu = itemrenshu;
        this.itemisnew = itemisnew;
    }

    public String getPainame() {
        return painame;
    }

    public void setPainame(String painame) {
        this.painame = painame;
    }

    public String getPaiimg() {
        return paiimg;
    }

    public void setPaiimg(String paiimg) {
        this.paiimg = paiimg;
    }

    public String getPaibiao() {
        return paibiao;
    }

    public void setPaibiao(String paibiao) {
        this.paibiao = paibiao;
    }

    public String getPaiurl() {
        return paiurl;
    }

    public void setPaiurl(String paiurl) {
        this.paiurl = paiurl;
    }

    public String getTopname() {
        return topname;
    }

    public void setTopname(String topname) {
        this.topname = topname;
    }

    public String getToptbb() {
        return toptbb;
    }

    public void setToptbb(String toptbb) {
        this.toptbb = toptbb;
    }

    public int getTopimg() {
        return topimg;
    }

    public void setTopimg(int topimg) {
        this.topimg = topimg;
    }

    public int getToptype() {
        return toptype;
    }

    public void setToptype(int toptype) {
        this.toptype = toptype;
    }

    public boolean isItemisnew() {
        return itemisnew;
    }

    public void setItemisnew(boolean itemisnew) {
        this.itemisnew = itemisnew;
    }

    public String getItemlianjie() {
        return itemlianjie;
    }

    public void setItemlianjie(String itemlianjie) {
        this.itemlianjie = itemlianjie;
    }

    public String getItemimg() {
        return itemimg;
    }

    public void setItemimg(String itemimg) {
        this.itemimg = itemimg;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getItemquanhou() {
        return itemquanhou;
    }

    public void setItemquanhou(String itemquanhou) {
        this.itemquanhou = itemquanhou;
    }

    public String getItemsheng() {
        return itemsheng;
    }

    public void setItemsheng(String itemsheng) {
        this.itemsheng = itemsheng;
    }

    public String getItemlaiyuan() {
        return itemlaiyuan;
    }

    public void setItemlaiyuan(String itemlaiyuan) {
        this.itemlaiyuan = itemlaiyuan;
    }

    public String getItemlaiyuanjia() {
        return itemlaiyuanjia;
    }

    public void setItemlaiyuanjia(String itemlaiyuanjia) {
        this.itemlaiyuanjia = itemlaiyuanjia;
    }

    public String getItemrenshu() {
        return itemrenshu;
    }

    public void setItemrenshu(String itemrenshu) {
        this.itemrenshu = itemrenshu;
    }

    public int getLunboimg() {
        return lunboimg;
    }

    public void setLunboimg(int lunboimg) {
        this.lunboimg = lunboimg;
    }

    public String getLunboname() {
        return lunboname;
    }

    public void setLunboname(String lunboname) {
        this.lunboname = lunboname;
    }

    public String getLunbourl() {
        return lunbourl;
    }

    public void setLunbourl(String lunbourl) {
        this.lunbourl = lunbourl;
    }

    @Override
    public int getItemType() {
        // Set only by a constructor, so the layout group a row belongs to cannot change after
        // creation.
        return this.itemType;
    }

    /**
     * Taken from the constructor or setSpanSize, with no bounds check.
     */
    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
