/*
 * Response wrapper holding a list of network image category configurations; the accessors are
 * spelled getCategorise and setCategorise but read and write the categories field.
 */
package com.drasatia.talk.entity;

import java.util.List;

public class NetworkImageCategoryConfigsResponse extends BaseEntity {

    private static final long serialVersionUID = 720217983030142951L;

    private List<NetworkImageCategoryConfigs> categories;

    public List<NetworkImageCategoryConfigs> getCategorise() {
        return categories;
    }

    public void setCategorise(List<NetworkImageCategoryConfigs> categories) {
        this.categories = categories;
    }

}
