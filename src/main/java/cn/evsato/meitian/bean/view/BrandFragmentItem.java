package cn.evsato.meitian.bean.view;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One brand cell of the brand grid: the brand name and its logo address.
 */
public class BrandFragmentItem implements MultiItemEntity {
    private int itemType;  //布局类型
    private int spanSize;  //占几列
    private String name;   //品牌名
    private String img;    //品牌图片

    public BrandFragmentItem(int itemType, int spanSize, String name, String img) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }
}
