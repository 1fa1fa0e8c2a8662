package com.drasatia.talk.entity;

import com.drasatia.talk.imtoolbox.module.Faceicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Config file of a downloaded emoticon package: its id, name, face type, whether it is for
 * members only, and its faces. A new config (no file) has an empty face list.
 */
public class EmotionConfig extends BaseEntity {

    private static final long serialVersionUID = 1985946404563735036L;

    private long packageId;
    private String packageName;
    private int type;
    private boolean member;
    private List<Faceicon> list = new ArrayList<Faceicon>();

    public long getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getType() {
        return type;
    }

    public boolean isMember() {
        return member;
    }

    public List<Faceicon> getList() {
        return list;
    }
}
