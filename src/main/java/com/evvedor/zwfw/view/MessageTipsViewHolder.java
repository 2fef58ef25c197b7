/*
 * Fills the tips row at the end of the home list from the message source's load state, not from
 * the bound data, which it ignores. State 1 shows the icon with a prompt that messages can be seen
 * after logging in. State 2 shows a loading text, and state 3 a load-more text. State 4 shows
 * either the icon with a no-messages text when the list is empty, or a reached-the-bottom text.
 * Any other state leaves the row as it was.
 */
package com.evvedor.zwfw.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvedor.zwfw.zhuji.R;

class MessageTipsViewHolder extends SimpleRecyclerAdapter.MappedViewHolder {
    final HomeAdapter owner;
    private TextView tipsText;
    private ImageView tipsIcon;

    MessageTipsViewHolder(HomeAdapter owner, View itemView) {
        owner.super(itemView, null, null);
        this.owner = owner;
        // The views are looked up once here by the ids that createMessageTips assigns.
        tipsText = (TextView) itemView.findViewById(R.id.message_tips_text);
        tipsIcon = (ImageView) itemView.findViewById(R.id.message_tips_icon);
    }

    @Override
    public void bindData(Object data) {
        int state = owner.messageSource.getLoadState();
        if (state == 1) {
            tipsIcon.setVisibility(View.VISIBLE);
            tipsText.setText("登录后可查看消息");
        } else if (state == 3) {
            tipsIcon.setVisibility(View.GONE);
            tipsText.setText("加载更多");
        } else if (state == 2) {
            tipsIcon.setVisibility(View.GONE);
            tipsText.setText("正在加载...");
        } else if (state == 4) {
            if (owner.messageSource.getMessageCount() == 0) {
                tipsIcon.setVisibility(View.VISIBLE);
                tipsText.setText("当前无消息");
            } else {
                tipsIcon.setVisibility(View.GONE);
                tipsText.setText("已经到底啦");
            }
        }
    }
}
