package com.drasatia.talk.entity;

/**
 * A network image offered as avatar: objUrl is the full image, thumbUrl its thumbnail. select is
 * the pick state in the image screens, not part of the answer.
 */
public class NetWorkImageRes extends BaseEntity {

    private static final long serialVersionUID = -6051224733540993633L;

    private String objUrl;
    private String thumbUrl;
    private boolean select;

    public String getObjUrl() {
        return objUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
