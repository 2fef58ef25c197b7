/*
 * Reads and appends each user's messages, newest first by sendtime. getMessages pages backward
 * through time, searchMessages matches content text, and saveMessages inserts rows while the
 * writable database is open once.
 */
package com.evvedor.zwfw.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.evvedor.zwfw.dao.table.MessageColumn;
import com.evvedor.zwfw.dao.table.TableSpace;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息访问类
 */
public class MessageDao extends BaseDao<Message> {
    @Keep
    MessageDao(Context context) {
        super(context, Message.class, TableSpace.Table.MESSAGE);
    }

    /**
     * 获取消息
     */
    @NonNull
    public List<Message> getMessages(String uid, long sendtime, int limit) {
        String sql = "select " + getColumnNames()
                + " from " + getTable()
                + " where " + MessageColumn.UID + " = ?";
        List<String> args = new ArrayList<>();
        args.add(uid);
        // A sendtime of 0 or less fetches the newest page. Passing the smallest sendtime of one
        // page fetches the next older page: if the last page ended at 5000, only rows below 5000
        // come back.
        if (sendtime > 0) {
            sql += " and " + MessageColumn.SENDTIME + " < ?";
            args.add(String.valueOf(sendtime));
        }
        // limit is an int, so adding it to the string cannot change the SQL's structure. SQLite
        // treats a negative limit as no limit.
        sql += " order by " + MessageColumn.SENDTIME + " desc limit " + limit;

        return queryList(sql, args.toArray(new String[args.size()]));
    }

    /**
     * 搜索消息
     */
    @NonNull
    public List<Message> searchMessages(String uid, String searchContent) {
        List<Message> messageList;
        if (StringUtils.isNotEmpty(searchContent)) {
            String sql = "select " + getColumnNames()
                    + " from " + getTable()
                    + " where " + MessageColumn.UID + " = ?"
                    + " and " + MessageColumn.CONTENT + " like ?"
                    + " order by " + MessageColumn.SENDTIME + " desc";
            messageList = queryList(sql, new String[] { uid, "%" + searchContent + "%"});
        } else
            messageList = new ArrayList<>();
        return messageList;
    }

    public void saveMessages(List<Message> messages) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        try {
            // Each message is inserted on its own, with no transaction. A null list still opens
            // and closes the database.
            if (messages != null) {
                for (Message message : messages) {
                    insertUsing(message, db);
                }
            }
        } finally {
            db.close();
        }
    }
}
