/*
 * Holds one batch of Message items, a flag telling whether more follow, and a time value; the
 * two-argument constructor leaves time null.
 */
package com.evvedor.zwfw.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class MessageFragment {
    private Long time;
    private boolean more;
    private List<Message> messages;

    public MessageFragment() {
    }

    public MessageFragment(List<Message> messages, boolean more) {
        this.messages = messages;
        this.more = more;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Named hasMore rather than getMore; more stays false when the empty constructor is used.
     */
    public boolean hasMore() {
        return more;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
