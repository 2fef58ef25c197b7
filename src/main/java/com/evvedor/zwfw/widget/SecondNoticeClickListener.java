/*
 * Same click forwarding as its parent, a separate subclass with no behavior of its own.
 */
package com.evvedor.zwfw.widget;

class SecondNoticeClickListener extends FirstNoticeClickListener {

    SecondNoticeClickListener(MarqueeView view, int index) {
        super(view, index);
    }
}
