/*
 * Holds HomeFragment's message list and its paging state. The constructor calls refresh, which
 * subscribes this object to the first page for a logged-in user, and onNext hands each page to
 * onMessagesLoaded. Scrolling to the end while more is available requests older messages through
 * the same path. Pushed messages arrive through addNewMessage and prependMessages, and in every
 * path loadState decides whether they are merged, sorted or dropped; the adapter is notified after
 * each change.
 */
package com.evvedor.zwfw.view;

import android.support.v7.widget.RecyclerView;

import com.evvedor.zwfw.AppManager;
import com.evvedor.zwfw.exception.Error;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.MessageFragment;
import com.evvedor.zwfw.presenter.MessagePersenter;
import com.evvedor.zwfw.presenter.PresenterFactory;
import com.evvedor.zwfw.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * HomeFragment 消息列表。
 * <p>显示消息列表，并处理消息列表的初始加载和滚动加载。</p>
 */
class MessageListController extends RecyclerView.OnScrollListener implements Observer<MessageFragment> {
    final HomeFragment fragment;
    private List<Message> messages;
    private MessagePersenter messagePresenter;
    // 0: initial load, 1: not logged in, 2: loading more, 3: more available, 4: all loaded
    private int loadState;
    // the page load under way, dropped by refresh
    private Disposable loading;

    MessageListController(HomeFragment home) {
        this.messagePresenter = PresenterFactory.getOrCreate(MessagePersenter.class);
        // Assigned before refresh, which reads fragment.userPresenter and, on later calls, the
        // fragment's adapter.
        this.fragment = home;
        refresh();
    }

    // Sorts newest first, keeps one message per id and, if asked, cuts the list to 10; returns whether it was cut.
    private boolean sortDedupeAndTrim(boolean trim) {
        Collections.sort(messages, new MessageSendtimeComparator(this));
        Map<String, Long> ids = new HashMap<>();
        List<Message> list = new ArrayList<>();
        for (Message message : this.messages) {
            Long time = ids.get(message.getId());
            // Sorted newest first, so the first copy of an id is kept and later copies with the
            // same or an older sendtime are dropped: b(9), a(7), a(5) become b(9), a(7).
            if (time == null || time < message.getSendtime()) {
                ids.put(message.getId(), message.getSendtime());
                list.add(message);
            }
        }
        // With trim false this always returns false, even when more than 10 messages remain.
        if (trim) {
            if (list.size() > 10) {
                list = list.subList(0, 10);
            } else {
                trim = false;
            }
        }
        this.messages = list;
        return trim;
    }

    Message getMessage(int position) {
        Message message;
        if (this.messages.size() > position) {
            message = this.messages.get(position);
        } else {
            message = null;
        }
        return message;
    }

    void addNewMessage(Message m) {
        // States 2 to 4 insert at the top and re-sort without trimming; in state 0 the message
        // waits in the list for the first page; in state 1 it is dropped, though the adapter is
        // still notified.
        if (this.loadState > 1) {
            this.messages.add(0, m);
            sortDedupeAndTrim(false);
        } else if (this.loadState == 0) {
            this.messages.add(m);
        }
        this.fragment.adapter.notifyDataSetChanged();
    }

    public void onMessagesLoaded(MessageFragment mf) {
        if (this.loadState == 0) {
            boolean hadMessages = messages.size() > 0;
            messages.addAll(mf.getMessages());
            // Sorting and trimming run only when the list was empty before this page; then a first
            // page of 15 is cut to 10 and the state becomes 3 even if hasMore is false, so the cut
            // messages can be paged in again.
            boolean trimmed = !hadMessages && sortDedupeAndTrim(true);
            loadState = trimmed || mf.hasMore() ? 3 : 4;
            this.fragment.adapter.notifyDataSetChanged();
        } else if (this.loadState == 2) {
            // An older page is appended as it arrives, without sorting or deduplication; results
            // in any other state are ignored.
            messages.addAll(mf.getMessages());
            loadState = mf.hasMore() ? 3 : 4;
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.loading = disposable;
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.info(this.fragment.tag, "加载消息异常", e);
        // A failed page load returns to state 3 so the next scroll to the end retries; a failed
        // first load stays in state 0.
        if (this.loadState == 2) {
            this.loadState = 3;
            this.fragment.adapter.notifyDataSetChanged();
        }
        AppManager.showToast("消息加载失败(" + Error.getErrorMsg(e, "未知错误") + ")");
    }

    void prependMessages(List<Message> mm) {
        if (mm == null || mm.size() <= 0) {
            return;
        }
        // No trim while a page is loading in state 2; in states 3, 4 and 0 a cut sets state 3 so
        // the dropped older messages can be paged back. State 1 ignores them.
        if (this.loadState > 1) {
            this.messages.addAll(0, mm);
            if (sortDedupeAndTrim(this.loadState > 2)) {
                this.loadState = 3;
            }
        } else if (this.loadState == 0) {
            this.messages.addAll(0, mm);
            if (sortDedupeAndTrim(true)) {
                this.loadState = 3;
            }
        }
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(MessageFragment m) {
        onMessagesLoaded(m);
    }

    /**
     * Restarts from state 0, dropping a page load still under way. On the first call the list is
     * only created, and the adapter is not notified.
     */
    void refresh() {
        this.loadState = 0;
        // Disposing the pending load keeps a page requested before the refresh out of the new
        // list.
        if (this.loading != null) {
            this.loading.dispose();
        }
        if (this.messages == null) {
            this.messages = new ArrayList();
        } else {
            this.messages.clear();
            this.fragment.adapter.notifyDataSetChanged();
        }
        if (this.fragment.userPresenter.isLoggedIn()) {
            this.messagePresenter.getMessages()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this);
        } else {
            this.loadState = 1;
        }
    }

    void fetchMessages() {
        // Skipped when logged out; results are not moved to the main thread and the consumers only
        // log them.
        if (this.loadState != 1) {
            this.messagePresenter.getNewMessages()
                    .subscribe(new MessageSyncConsumer(this),
                            new MessageSyncErrorConsumer(this));
        }
    }

    int getMessageCount() {
        return this.messages.size();
    }

    int getLoadState() {
        return this.loadState;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                !recyclerView.canScrollVertically(1) &&
                this.loadState == 3 &&
                this.messages.size() > 0) {
            // Set to 2 before the request so further idle events at the bottom start no second
            // load.
            this.loadState = 2;
            this.fragment.adapter.notifyDataSetChanged();
            Message last = this.messages.get(this.messages.size() - 1);
            this.messagePresenter.getMessagesBefore(last.getSendtime())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this);
        }
    }
}
