package com.evvedor.zwfw.presenter;

import android.support.annotation.Keep;

/**
 * Kept by name because fastjson stores and reads it through these getters and setters, keyed per
 * uid in saveLoadRecord.
 */
@Keep
public class LoadRecord {
    private long endtime;
    private long starttime;
    private String uid;
    private boolean more;

    public long getEndtime() {
        return endtime;
    }

    public boolean getMore() {
        return more;
    }

    public long getStarttime() {
        return starttime;
    }

    public String getUid() {
        return uid;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
