/*
 * Stand-in for MiPushMessage of the Xiaomi push SDK, which no registry here serves: not the real SDK.
 * Holds the payload of a pass-through message.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
