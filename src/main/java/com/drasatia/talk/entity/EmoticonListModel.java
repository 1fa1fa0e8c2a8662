/*
 * Wraps a list of EmoticonPackageRes in packages, typed as ArrayList and null until it is set.
 */
package com.drasatia.talk.entity;

import java.util.ArrayList;

public class EmoticonListModel extends BaseEntity {

    private ArrayList<EmoticonPackageRes> packages;

    public ArrayList<EmoticonPackageRes> getPackages() {
        return packages;
    }

    public void setPackages(ArrayList<EmoticonPackageRes> packages) {
        this.packages = packages;
    }

}
