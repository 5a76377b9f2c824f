/*
 * Creates and versions the NoticeDB SQLite file that NoticeDao opens, defining a notice table and
 * an updates table, each keyed by an autoincrement ids column.
 */
package com.obdalix.checker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoticeDbHelper  extends SQLiteOpenHelper {

    NoticeDbHelper(Context context)
    {
        // Version 2; raising it makes SQLiteOpenHelper call onUpgrade when an existing file has a
        // lower version.
        super(context,
                "NoticeDB", null, 2);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Exceptions are swallowed. If the first create table fails, the updates statement is
        // never run, and the caller gets no error.
        try {
            String query = "create table " + "notice" +
                    " (" + "ids" + " integer primary key " +
                    "autoincrement, " + "server_id" + " integer not null, "
                    + "action_type" + " integer, "
                    + "action_url" + " text, "
                    + "content" + " text , "
                    + "create_date" + " integer not null, "
                    + "is_new" + " boolean,"
                    + "etc" + " text, "
                    + "titles" + " text, "
                    + "show" + " boolean )";
            db.execSQL(query);

            query = "create table " + "updates" +
                    " (" + "ids" + " integer primary key " +
                    "autoincrement, " + "messages" + " text , "
                    + "is_new" + " boolean,"
                    + "create_date" + " integer, "
                    + "version_code" + " integer, "
                    + "min_sdk" + " integer, "
                    + "update_level" + " integer, "
                    + "server_id" + " integer, "
                    + "url" + " text, "
                    + "show" + " boolean )";
            db.execSQL(query);
        } catch (Exception e)
        {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored notice and update, then rebuilds both tables empty
        // through onCreate.
        try {
            db.execSQL("DROP TABLE IF EXISTS " + "notice");
            db.execSQL("DROP TABLE IF EXISTS " + "updates");
        } catch (Exception e)
        {
        }
        onCreate(db);
    }
}
