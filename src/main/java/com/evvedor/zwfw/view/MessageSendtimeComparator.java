/*
 * Orders messages newest first by sendtime; a message without a sendtime sorts after every dated
 * one, and two undated messages compare equal.
 */
package com.evvedor.zwfw.view;

import com.evvedor.zwfw.model.Message;

import java.util.Comparator;

class MessageSendtimeComparator implements Comparator {
    final MessageListController owner;

    MessageSendtimeComparator(MessageListController controller) {
        this.owner = controller;
    }

    public int compareBySendtime(Message m1, Message m2) {
        Long t1 = m1.getSendtime();
        Long t2 = m2.getSendtime();
        if (t2 == null) {
            return t1 == null ? 0 : -1;
        } else {
            // Reversed order: times 9 and 5 give a negative result, so 9 sorts first.
            return t1 == null ? 1 : t2.compareTo(t1);
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySendtime((Message) o1, (Message) o2);
    }
}
