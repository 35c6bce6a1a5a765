/*
 * Row model for a product-card list. Each row holds a layout code, a grid span and one set of card
 * fields, all supplied through a single constructor. getItemType exposes the code to the adapter,
 * and any int is accepted. Setters allow editing each field after creation, except the type.
 */
package cn.evsato.meitian.bean.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OtherFragmentItem implements MultiItemEntity {
    //布局的类型属性
    public static final int TYPE_LUNBO = 1;
    /**
     * Layout codes 1 to 6, matched against getItemType; they need to stay distinct.
     */
    public static final int TYPE_FENLEI = 2;
    public static final int TYPE_QUAN = 3;
    public static final int TYPE_FG = 4;
    public static final int TYPE_DGENGDUO = 5;
    public static final int TYPE_SHEBAO = 6;

    private int itemType;  //子条目类型,或者说是多条目布局类型   1 2 3  详见常量
    private int spanSize;   //流式布局中每个item占几列


    /**
     * 图文卡片
     */
    private String itemlianjie;     //连接
    /**
     * Card fields stored as given. Nulls are accepted, and prices and counts stay unparsed
     * strings.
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
     * @param itemisnew
     */
    public OtherFragmentItem(int itemType, int spanSize, String itemlianjie, String itemimg, String itemname, String itemquanhou, String itemsheng, String itemlaiyuan, String itemlaiyuanjia, String itemrenshu, boolean itemisnew) {
        // The only constructor, so every card field and the new flag must be passed even for rows
        // that do not show them.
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

    public boolean isItemisnew() {
        return itemisnew;
    }

    public void setItemisnew(boolean itemisnew) {
        this.itemisnew = itemisnew;
    }

    @Override
    public int getItemType() {
        // Returns the constructor's code unchanged; there is no setter, so it is fixed per row.
        return this.itemType;
    }

    /**
     * Grid columns this row covers; neither the constructor nor setSpanSize checks the range.
     */
    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
