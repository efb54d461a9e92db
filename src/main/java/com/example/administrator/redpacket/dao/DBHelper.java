/*
 * Opens the history.db SQLite file at schema version 1 and, on first use, creates the single
 * tb_chat_log table with text columns. ChatLogDao builds a new instance on every call and uses
 * qname and qid as shared column names.
 */
package com.example.administrator.redpacket.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String db_name = "history.db";
    public static final int db_version = 1;
    public static final String qname = "qname";
    public static final String qid = "qid";

    private String from_avatar = "from_avatar";
    private String chat = "chat";
    private String is_new = "is_new";
    private String lastsummary = "lastsummary";
    private String msgfromid = "msgfromid";
    private String msgfrom = "msgfrom";
    private String lastdateline = "lastdateline";
    private String touid = "touid";
    private String tousername = "tousername";
    private String avatar = "avatar";
    private String new_nums = "new_nums";
    private String vip = "vip";


    public DBHelper(Context context) {
        super(context, db_name, null, db_version);
    }

    /**
     * Runs only when history.db does not exist yet. The table has no key or unique constraint, so
     * nothing here prevents duplicate conversation rows.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "CREATE TABLE tb_chat_log(uid TEXT,qname TEXT,qid TEXT,from_avatar TEXT,chat TEXT,is_new TEXT ," +
                "lastsummary TEXT ,msgfromid,TEXT ,msgfrom TEXT,lastdateline TEXT, touid TEXT," +
                "tousername TEXT,avatar TEXT,new_nums TEXT,vip TEXT)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
