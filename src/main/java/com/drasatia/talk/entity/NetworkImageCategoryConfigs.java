package com.drasatia.talk.entity;

import java.util.List;

/**
 * A category of network avatar images (system/networkImageCategoryConfigs). The screens keep
 * their paging state on it: the shuffled page numbers, the first page loaded, the loaded images
 * and the horizontal scroll offset of its row.
 */
public class NetworkImageCategoryConfigs extends BaseEntity {

    private static final long serialVersionUID = 3328962860301938474L;

    private long categoryId;
    private String categoryName;
    private String keywords;

    private int[] randoms;
    private int firstPn;
    private List<NetWorkImageRes> networkImageRes;
    private int scrollX;

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getKeywords() {
        return keywords;
    }

    public int[] getRandoms() {
        return randoms;
    }

    public void setRandoms(int[] randoms) {
        this.randoms = randoms;
    }

    public int getFirstPn() {
        return firstPn;
    }

    public void setFirstPn(int firstPn) {
        this.firstPn = firstPn;
    }

    public List<NetWorkImageRes> getNetworkImageRes() {
        return networkImageRes;
    }

    public void setNetworkImageRes(List<NetWorkImageRes> networkImageRes) {
        this.networkImageRes = networkImageRes;
    }

    public int getScrollX() {
        return scrollX;
    }

    public void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }
}
