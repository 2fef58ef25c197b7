package com.evvedor.zwfw.view;

public interface Callback2 {
    void run();
}
