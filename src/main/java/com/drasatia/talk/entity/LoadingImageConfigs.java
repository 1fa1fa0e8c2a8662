/*
 * Holds the list of loading-image entries parsed from JSON with Gson; parse returns null for empty
 * input or when Gson throws, so callers must check the result for null.
 */
package com.drasatia.talk.entity;

import com.google.gson.Gson;
import com.drasatia.talk.util.ToastUtil;

import java.util.ArrayList;

public class LoadingImageConfigs extends BaseEntity {

    private static final long serialVersionUID = -156411923348821522L;

    /**
     * Default Gson maps fields by name, so the JSON key must be exactly "loadingImageConfigs" for
     * this list to fill.
     */
    private ArrayList<LoadingImageRes> loadingImageConfigs;

    public static LoadingImageConfigs parse(String msg) {
        if (!ToastUtil.isEmpty(msg)) {
            try {
                Gson gson = new Gson();
                LoadingImageConfigs res = gson.fromJson(msg, LoadingImageConfigs.class);
                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public ArrayList<LoadingImageRes> getLoadingImageConfigs() {
        return loadingImageConfigs;
    }

    public void setLoadingImageConfigs(ArrayList<LoadingImageRes> loadingImageConfigs) {
        this.loadingImageConfigs = loadingImageConfigs;
    }
}
