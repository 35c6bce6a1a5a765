/*
 * Row model for a multi-layout list. Each row holds a layout code returned by getItemType, a grid
 * span and the fields its constructor fills. Four constructors cover a bare row, a liked-product
 * card, a brand product card and a single image, and skipped fields stay null or false. Nothing
 * checks that the code is one of the TYPE_ constants. Setters let a row change after it is built.
 */
package cn.evsato.meitian.bean.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DetailedFragmentItem implements MultiItemEntity {
    /**
     * Layout codes 1 to 6, matched against getItemType to choose a row's layout, so each value
     * must stay distinct.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_BIAOTI = 2;
    public static final int TYPE_LIKE = 3;
    public static final int TYPE_TWB = 4;
    public static final int TYPE_IMG = 5;
    public static final int TYPE_SHEBAO = 6;

    /**
     * Set once by a constructor, with no setter, so a row never changes layout.
     */
    private int itemType;
    /**
     * Grid columns the row covers, stored as given with no range check.
     */
    private int spanSize;
    private String itemimg;
    private String likeimg;
    private String likeurl;
    private String likename;
    private String likejiage;
    private String itemname;
    private boolean itemistian;
    private String itemshou;
    private String itemquanhou;
    private String itembaoyou;
    private String itemsheng;

    /**
     * For rows whose layout needs no data, such as titles or separators. Every string field stays
     * null and itemistian stays false.
     */
    public DetailedFragmentItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    /**
     * 此构造方法生成点赞加物品数据项
     *
     * @param itemType
     * @param spanSize
     * @param likeurl
     * @param likeimg
     * @param likename
     * @param likejiage
     */
    public DetailedFragmentItem(int itemType, int spanSize, String likeurl, String likeimg, String likename, String likejiage) {
        // Parameters come as url, image, name, price. This differs from the field order, so
        // swapping two strings still compiles and silently mislabels the card.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.likeurl = likeurl;
        this.likeimg = likeimg;
        this.likename = likename;
        this.likejiage = likejiage;
    }

    /**
     * 此构造方法生成品牌数据项
     *
     * @param itemType
     * @param spanSize
     * @param itemimg
     * @param itemname
     * @param itemistian
     * @param itemshou
     * @param itemquanhou
     * @param itembaoyou
     * @param itemsheng
     */
    public DetailedFragmentItem(int itemType, int spanSize, String itemimg, String itemname, boolean itemistian, String itemshou, String itemquanhou, String itembaoyou, String itemsheng) {
        // The only constructor that takes itemistian; rows from the others report false. All
        // price-like values are kept as strings, exactly as passed.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.itemimg = itemimg;
        this.itemname = itemname;
        this.itemistian = itemistian;
        this.itemshou = itemshou;
        this.itemquanhou = itemquanhou;
        this.itembaoyou = itembaoyou;
        this.itemsheng = itemsheng;
    }

    /**
     * 此构造方法生成单张图片数据项
     *
     * @param itemType
     * @param spanSize
     * @param itemimg
     */
    public DetailedFragmentItem(int itemType, int spanSize, String itemimg) {
        // Only itemimg is set, so every product and like getter returns null for such a row.
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.itemimg = itemimg;
    }

    public String getLikeurl() {
        return likeurl;
    }

    public void setLikeurl(String likeurl) {
        this.likeurl = likeurl;
    }

    public String getLikeimg() {
        return likeimg;
    }

    public void setLikeimg(String likeimg) {
        this.likeimg = likeimg;
    }

    public String getLikename() {
        return likename;
    }

    public void setLikename(String likename) {
        this.likename = likename;
    }

    public String getLikejiage() {
        return likejiage;
    }

    public void setLikejiage(String likejiage) {
        this.likejiage = likejiage;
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

    public boolean isItemistian() {
        return itemistian;
    }

    public void setItemistian(boolean itemistian) {
        this.itemistian = itemistian;
    }

    public String getItemshou() {
        return itemshou;
    }

    public void setItemshou(String itemshou) {
        this.itemshou = itemshou;
    }

    public String getItemquanhou() {
        return itemquanhou;
    }

    public void setItemquanhou(String itemquanhou) {
        this.itemquanhou = itemquanhou;
    }

    public String getItembaoyou() {
        return itembaoyou;
    }

    public void setItembaoyou(String itembaoyou) {
        this.itembaoyou = itembaoyou;
    }

    public String getItemsheng() {
        return itemsheng;
    }

    public void setItemsheng(String itemsheng) {
        this.itemsheng = itemsheng;
    }

    /**
     * Returns the code passed to the constructor; the list adapter uses it to choose the row
     * layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * The caller compares this with the grid's total column count; a value larger than that count
     * is not clamped here.
     */
    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
