package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;

/**
 * Answer of POST anonymous/match. index and version are sent again with every poll, and the poll
 * answers update them.
 */
public class RandomMatchPostModel extends BaseEntity {

    private static final long serialVersionUID = 7700462519209611092L;

    private boolean result;
    /** text of the accelerate button */
    private String btnContent;
    /** queue position, -1 when hidden */
    private int index;
    private long version;

    public boolean isResult() {
        return result;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
