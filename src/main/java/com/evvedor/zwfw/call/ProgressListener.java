package com.evvedor.zwfw.call;

public interface ProgressListener {

    /**
     * total is -1 when the length is unknown, and done is true only when progress equals total.
     */
    void onProgress(long progress, long total, boolean done);
}
