/*
 * Response wrapper that carries a list of network image results in its networkImages field, read
 * and written through a plain getter and setter.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class NetWorkImagesResponse extends BaseEntity {

    private static final long serialVersionUID = -1542606206774505328L;

    private List<NetWorkImageRes> networkImages;

    public List<NetWorkImageRes> getNetworkImages() {
        return networkImages;
    }

    public void setNetworkImages(List<NetWorkImageRes> networkImages) {
        this.networkImages = networkImages;
    }

}
