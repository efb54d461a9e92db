/*
 * Keeps one row per conversation in the tb_chat_log table of the local SQLite store that DBHelper
 * opens, scoped by the current user's uid. A conversation is keyed by touid when chat is "1" and
 * by qid otherwise. The update, delete and exist methods all pick their WHERE clause from that
 * same test, and insert combines exist with updata or add to form an upsert. Every method opens
 * its own DBHelper and writable database and closes it before returning, so calls share no
 * connection. select and selectTop read rows back into Message2Bean objects, ordered newest
 * lastdateline first.
 */
package com.example.administrator.redpacket.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;

import java.util.ArrayList;

/**
 * 记录 群聊 或单聊的 列表
 */

public class ChatLogDao {
    /**
     * Unpacks each field of the bean into the full-argument overload, in an order that matches the
     * table's columns one to one.
     */
    public static void add(Context context, String uid, Message2Bean bean) {
        add(context, uid, bean.getQname(), bean.getQid(), bean.getFrom_avatar(), bean.getChat(), bean.getIs_new(),
                bean.getLastsummary(), bean.getMsgfromid(), bean.getMsgfrom(), bean.getLastdateline(), bean
                        .getTouid(), bean.getTousername(), bean.getAvatar(), bean.getNew_nums(), bean.getVip());
    }

    /**
     * Inserts a new row without checking for an existing one, so calling it twice for the same
     * conversation leaves two rows; insert is the path that checks first.
     */
    public static void add(Context context, String uid, String qname, String qid, String from_avatar, String chat,
                           String is_new, String lastsummary, String msgfromid, String msgfrom, String lastdateline,
                           String touid, String tousername, String avatar, String new_nums,
                           String vip) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // qname and qid come from DBHelper constants while the other column names are literals;
        // all of them must match the column names created in DBHelper.onCreate.
        values.put(DBHelper.qname, qname);
        values.put(DBHelper.qid, qid);
        values.put("from_avatar", from_avatar);
        values.put("chat", chat);
        values.put("is_new", is_new);
        values.put("lastsummary", lastsummary);
        values.put("msgfromid", msgfromid);
        values.put("msgfrom", msgfrom);
        values.put("lastdateline", lastdateline);
        values.put("touid", touid);
        values.put("tousername", tousername);
        values.put("avatar", avatar);
        values.put("new_nums", new_nums);
        values.put("vip", vip);

        db.insert("tb_chat_log", null, values);
        db.close();
    }

    /**
     * Delegates to the full-argument updata with the bean's fields, in the same order that add
     * uses.
     */
    public static void updata(Context context, String uid, Message2Bean bean) {
        updata(context, uid, bean.getQname(), bean.getQid(), bean.getFrom_avatar(), bean.getChat(), bean.getIs_new(),
                bean.getLastsummary(), bean.getMsgfromid(), bean.getMsgfrom(), bean.getLastdateline(), bean
                        .getTouid(), bean.getTousername(), bean.getAvatar(), bean.getNew_nums(), bean.getVip());
    }

    /**
     * Overwrites every column, including uid, qid and touid, of the rows that match the
     * conversation key. Nothing is written if no row matches, which is why insert calls exist
     * before choosing this method over add.
     */
    public static void updata(Context context, String uid, String qname, String qid, String from_avatar, String chat,
                              String is_new, String lastsummary, String msgfromid, String msgfrom, String lastdateline,
                              String touid, String tousername, String avatar, String new_nums,
                              String vip) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put(DBHelper.qname, qname);
        values.put(DBHelper.qid, qid);
        values.put("from_avatar", from_avatar);
        values.put("chat", chat);
        values.put("is_new", is_new);
        values.put("lastsummary", lastsummary);
        values.put("msgfromid", msgfromid);
        values.put("msgfrom", msgfrom);
        values.put("lastdateline", lastdateline);
        values.put("touid", touid);
        values.put("tousername", tousername);
        values.put("avatar", avatar);
        values.put("new_nums", new_nums);
        values.put("vip", vip);

        // A single chat (chat "1") is matched by the peer's touid, and any other chat value, null
        // included, by the group qid. For example, chat "1", uid "7" and touid "42" update the
        // rows where uid is '7' and touid is '42'.
        if ("1".equals(chat)) {
            db.update("tb_chat_log", values, "uid=?and touid=?", new String[]{uid, touid});
        } else {
            db.update("tb_chat_log", values, "uid=?and qid=?", new String[]{uid, qid});
        }
        db.close();
    }

    public static void delete(Context context, String uid, Message2Bean bean) {
        delete(context, uid, bean.getQid(), bean.getChat(), bean.getTouid());
    }

    /**
     * Removes every row of this user's conversation, matching by touid for chat "1" and by qid
     * otherwise. qid is ignored for single chats and touid for group chats.
     */
    public static void delete(Context context, String uid, String qid, String chat, String touid) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();

        if ("1".equals(chat)) {
            db.delete("tb_chat_log", "uid=?and touid=?", new String[]{uid, touid});
        } else {
            db.delete("tb_chat_log", "uid=?and qid=?", new String[]{uid, qid});
        }

        db.close();
    }

    /**
     * Upsert in two steps: the exist query and the following write each open and close the
     * database separately, outside any shared transaction.
     */
    public static void insert(Context context, String uid, Message2Bean bean) {
        if (exist(context, uid, bean)) {
            updata(context, uid, bean);
        } else {
            add(context, uid, bean);
        }
    }

    public static boolean exist(Context context, String uid, Message2Bean bean) {
        return exist(context, uid, bean.getQid(), bean.getChat(), bean.getTouid());
    }

    /**
     * Returns true if at least one row matches the conversation key. The query projects every
     * column, sorted by lastdateline descending and limited to one row, but only whether a row
     * came back is used.
     */
    public static boolean exist(Context context, String uid, String qid, String chat, String touid) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = null;

        String columns[] = new String[]{"uid", DBHelper.qname, "from_avatar", "chat", "is_new",
                "lastsummary", "msgfromid", "msgfrom", "lastdateline", "touid",
                "tousername", "avatar", "new_nums", "vip", DBHelper.qid};
        if ("1".equals(chat)) {//单聊
            cursor = db.query("tb_chat_log"/*table*/, columns, "uid=?and touid=?"/*selection*/,
                    new String[]{uid, touid}, null/*groupBy*/, null/*having*/, "lastdateline desc", "1"/*limit*/);
        } else {
            cursor = db.query("tb_chat_log"/*table*/, columns, "uid=?and qid=?"/*selection*/,
                    new String[]{uid, qid}, null/*groupBy*/, null/*having*/, "lastdateline desc", "1"/*limit*/);
        }

        boolean exist = false;
        if (cursor != null && cursor.moveToNext()) {//有从数据库查出数据，那么就返回存在
            exist = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return exist;
    }

    /**
     * Returns all conversations of this uid ordered by lastdateline descending, or an empty list
     * when there are none. lastdateline is TEXT, so the sort compares strings: "99" comes before
     * "100" in descending order.
     */
    public static ArrayList<Message2Bean> select(Context context, String uid) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<Message2Bean> list = new ArrayList<>();
        Cursor cursor = null;

        String columns[] = new String[]{"uid", DBHelper.qname, "from_avatar", "chat", "is_new",
                "lastsummary", "msgfromid", "msgfrom", "lastdateline", "touid",
                "tousername", "avatar", "new_nums", "vip", DBHelper.qid};
        /**
         * String	groupBy：分组方式
         *
         String	having：having条件

         String	orderBy：排序方式 order by name ASC
         String limit：分页查询的limit  limit 0，5
         */
        cursor = db.query("tb_chat_log"/*table*/, columns, "uid=?"/*selection*/,
                new String[]{uid}, null/*groupBy*/, null/*having*/, "lastdateline desc"/*orderBy*/);

        if (cursor != null) {
            // Each row becomes a new Message2Bean. getColumnIndex returns -1 for a name missing
            // from the projection, and getString would then fail, so these names must stay in step
            // with the columns array.
            while (cursor.moveToNext()) {
                Message2Bean bean = new Message2Bean();
                bean.setQname(cursor.getString(cursor.getColumnIndex(DBHelper.qname)));
                bean.setQid(cursor.getString(cursor.getColumnIndex(DBHelper.qname)));
                bean.setFrom_avatar(cursor.getString(cursor.getColumnIndex("from_avatar")));
                bean.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                bean.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));
                bean.setLastsummary(cursor.getString(cursor.getColumnIndex("lastsummary")));
                bean.setMsgfromid(cursor.getString(cursor.getColumnIndex("msgfromid")));
                bean.setMsgfrom(cursor.getString(cursor.getColumnIndex("msgfrom")));
                bean.setLastdateline(cursor.getString(cursor.getColumnIndex("lastdateline")));
                bean.setTouid(cursor.getString(cursor.getColumnIndex("touid")));
                bean.setTousername(cursor.getString(cursor.getColumnIndex("tousername")));
                bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                bean.setNew_nums(cursor.getString(cursor.getColumnIndex("new_nums")));
                bean.setVip(cursor.getString(cursor.getColumnIndex("vip")));
                bean.setQid(cursor.getString(cursor.getColumnIndex(DBHelper.qid)));

                list.add(bean);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return list;
    }

    /**
     * Works like select, but the limit caps the result at pageSize rows, giving the newest
     * pageSize conversations. For example, with pageSize 20 and 35 stored rows, the 20 with the
     * highest lastdateline strings come back.
     */
    public static ArrayList<Message2Bean> selectTop(Context context, String uid, int pageSize) {
        DBHelper helper = new DBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<Message2Bean> list = new ArrayList<>();
        Cursor cursor = null;

        String columns[] = new String[]{"uid", DBHelper.qname, "from_avatar", "chat", "is_new",
                "lastsummary", "msgfromid", "msgfrom", "lastdateline", "touid",
                "tousername", "avatar", "new_nums", "vip", DBHelper.qid};
        /**
         * String	groupBy：分组方式
         *
         String	having：having条件

         String	orderBy：排序方式 order by name ASC
         String limit：分页查询的limit  limit 0，5
         */
        cursor = db.query("tb_chat_log"/*table*/, columns, "uid=?"/*selection*/,
                new String[]{uid}, null/*groupBy*/, null/*having*/, "lastdateline desc"/*orderBy*/,
                "" + pageSize/*limit*/);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Message2Bean bean = new Message2Bean();
                bean.setQname(cursor.getString(cursor.getColumnIndex(DBHelper.qname)));
                bean.setQid(cursor.getString(cursor.getColumnIndex(DBHelper.qname)));
                bean.setFrom_avatar(cursor.getString(cursor.getColumnIndex("from_avatar")));
                bean.setChat(cursor.getString(cursor.getColumnIndex("chat")));
                bean.setIs_new(cursor.getString(cursor.getColumnIndex("is_new")));
                bean.setLastsummary(cursor.getString(cursor.getColumnIndex("lastsummary")));
                bean.setMsgfromid(cursor.getString(cursor.getColumnIndex("msgfromid")));
                bean.setMsgfrom(cursor.getString(cursor.getColumnIndex("msgfrom")));
                bean.setLastdateline(cursor.getString(cursor.getColumnIndex("lastdateline")));
                bean.setTouid(cursor.getString(cursor.getColumnIndex("touid")));
                bean.setTousername(cursor.getString(cursor.getColumnIndex("tousername")));
                bean.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                bean.setNew_nums(cursor.getString(cursor.getColumnIndex("new_nums")));
                bean.setVip(cursor.getString(cursor.getColumnIndex("vip")));
                bean.setQid(cursor.getString(cursor.getColumnIndex(DBHelper.qid)));

                list.add(bean);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();

        return list;
    }
}
