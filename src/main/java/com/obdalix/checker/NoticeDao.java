/*
 * Stores and reads notices and app-update records in the local SQLite database that NoticeDbHelper
 * defines. Callers must call open first, because it fills database, which every query, insert and
 * update method uses directly. Reads build SQL strings, run them through rawQuery, map each row
 * into NoticeModel or UpdateInfo and close the cursor; they return null rather than an empty list
 * when nothing matches. Writes turn models into ContentValues, and the mark-read methods clear
 * is_new so that later filtered queries skip those rows.
 */
package com.obdalix.checker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NoticeDao {

    private final Context context;
    private NoticeDbHelper dbHelper;

    /**
     * Null until open succeeds, and replaced by open after the connection has been closed.
     */
    public SQLiteDatabase database;

    public final static String[] noticeColumns = { "ids",
        "server_id", "titles", "create_date", "is_new", "content", "action_type", "action_url", "etc" };
    /**
     * Names of the two text columns of the updates table.
     */
    public static final String[] updateTextColumns = { "messages", "url" };


    public NoticeDao(Context c)
    {
        context = c;

    }

    public boolean isOpen()
    {
        // Treats a DAO that was never opened as closed instead of failing on the null field.
        if(database==null)
            return false;
        else
            return database.isOpen();
    }

    public NoticeDao open() {
        // Reuses the current connection while it is open; after close, a fresh helper and writable
        // database replace the old ones. Returning this lets calls chain, as in new
        // NoticeDao(c).open().
        if (database == null || !isOpen()) {

            dbHelper = new NoticeDbHelper(context);
            database = dbHelper.getWritableDatabase();

        }
        return this;
    }


    /**
     * Returns null, not an empty list, when the cursor is null or has no rows. The "ids" row key
     * goes into the row id, which the mark-read methods later match on.
     */
    private ArrayList toNoticeList(Cursor cursor)
    {
        ArrayList<NoticeModel> noticeModels = null;
        // moveToFirst is false for an empty result, so the list stays null.
        if(cursor!=null && cursor.moveToFirst())
        {
            noticeModels = new ArrayList<NoticeModel>();
            NoticeModel model;
            do {

                model = new NoticeModel();
                model.setActionType(cursor.getInt(cursor.getColumnIndex("action_type")));
                model.setActionUrl(cursor.getString(cursor.getColumnIndex("action_url")));
                model.setContent(cursor.getString(cursor.getColumnIndex("content")));
                // If create_date cannot be converted, the model's date stays unset and the row is
                // still kept.
                try {
                    model.setCreateDate(new Date(cursor.getLong(cursor.getColumnIndex("create_date"))));
                } catch(Exception e){}
                model.setRowId(cursor.getLong(cursor.getColumnIndex("ids")));
                model.setNew(cursor.getInt(cursor.getColumnIndex("is_new"))==1);
                model.setId(cursor.getLong(cursor.getColumnIndex("server_id")));
                model.setTitle(cursor.getString(cursor.getColumnIndex("titles")));
                model.setShow(cursor.getInt(cursor.getColumnIndex("show"))==1);

                noticeModels.add(model);
            }
            while (cursor.moveToNext());
        }
        return noticeModels;
    }

    private ContentValues toContentValues(NoticeModel model)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("action_type", model.getActionType());
        contentValues.put("action_url", model.getActionUrl());
        contentValues.put("content", model.getContent());
        // A missing date is stored as 0 because create_date is declared not null in the notice
        // table.
        if(model.getCreateDate()!=null)
            contentValues.put("create_date", model.getCreateDate().getTime());
        else
            contentValues.put("create_date", 0);
        // Booleans are stored as 1 or 0, which toNoticeList compares against 1 when reading them
        // back.
        contentValues.put("is_new", model.isNew());
        // ids is left out so the autoincrement key assigns it, and etc is not set here.
        contentValues.put("server_id", model.getId());
        contentValues.put("titles", model.getTitle());
        contentValues.put("show", model.isShow());
        return contentValues;
    }

    /**
     * Takes no bind arguments, so callers splice any values into sql themselves.
     */
    public Cursor rawQuery(String sql)
    {
        return database.rawQuery(sql, null);
    }

    public boolean insertNotice(NoticeModel model)
    {
        ContentValues contentValues = toContentValues(model);
        // SQLiteDatabase.insert returns -1 on failure, so this is true only when a row was added.
        return database.insert(
                "notice", null, contentValues) != -1;
    }

    /**
     * A single instance is shared by every caller; it parses text to millisecond precision in the
     * default time zone.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS");

    public long getLastNoticeServerId()
    {
        // max over an empty table still returns one row holding NULL, so the -1 default remains
        // only when there is no cursor or no row.
        Cursor cursor = rawQuery("select max(" + "server_id"
                + ") from " + "notice");
        long result = -1;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(0);
                }
            }
        } catch (NullPointerException e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    /**
     * Same lookup as getLastNoticeServerId, run against the updates table.
     */
    public long getLastUpdateServerId()
    {
        Cursor cursor = rawQuery("select max(" + "server_id"
                + ") from " + "updates");
        long result = -1;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getLong(0);
                }
            }
        } catch (NullPointerException e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    // Reads the highest notice server id and tries to parse it as a timestamp.
    public java.util.Date getLastNoticeDate()
    {
        Cursor cursor = rawQuery("select max(" + "server_id"
                + ") from " + "notice");
        java.util.Date result = null;
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // A ParseException or a null column value leaves result null.
                    result = dateFormat.parse(cursor.getString(0));
                }
            }
        } catch (NullPointerException e)
        {
        } catch (ParseException e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
    public boolean insertUpdate(UpdateInfo updateInfo)
    {
        ContentValues cv = new ContentValues();
        cv.put("messages", updateInfo.getUpdateMessage());
        cv.put("url", updateInfo.getUpdateUrl());
        cv.put("min_sdk", updateInfo.getMinSdk());
        cv.put("create_date", updateInfo.getLastUpdateDateMillis());
        cv.put("server_id", updateInfo.getServerId());
        cv.put("update_level", updateInfo.getUpdateLevel());
        cv.put("version_code", updateInfo.getVersionCode());
        // Each inserted update starts as new, so loadUpdates returns it until markUpdateRead
        // clears the flag.
        cv.put("is_new", true);
        cv.put("show", updateInfo.isShow());
        return database.insert("updates", null, cv) != -1;
    }
    /**
     * Returns updates that are still new and shown and whose min_sdk fits the running device,
     * newest version_code first, or null when none match. Example: latestVersion 12 on SDK 30 adds
     * min_sdk<='30' and version_code>'12', so only versions above 12 remain; a value of 0 or less
     * skips the version filter.
     */
    public ArrayList<UpdateInfo> loadUpdates(int latestVersion)
    {
        String query = "select * from " + "updates";
        // The numbers are quoted but compared against integer columns, and SQLite's column
        // affinity converts them back to numbers.
        query += " where " + "min_sdk" + "<='" +
                Build.VERSION.SDK_INT + "'";
        query += " and ";
        query += "is_new" + "='1'";
        query += " and ";
        query += "show" + "='1' ";

        if(latestVersion>0)
        {
            query += " and " + "version_code" + ">'" + latestVersion + "'";
        }

        query += " order by " + "version_code" + " desc";

        Cursor cursor = rawQuery(query);
        ArrayList<UpdateInfo> updateInfos = null;
        if(cursor!=null && cursor.moveToFirst())
        {
            updateInfos = new ArrayList<UpdateInfo>();
            UpdateInfo updateInfo;
            do
            {
                // Fields the updates table does not hold are passed as null. The row's ids key
                // goes into the row id so that markUpdateRead can match it later.
                updateInfo = new UpdateInfo(context.getPackageName(), null, cursor.getInt(cursor.getColumnIndex("version_code")),
                        null, cursor.getInt(cursor.getColumnIndex("min_sdk")),
                        null, cursor.getLong(cursor.getColumnIndex("create_date")),
                        cursor.getString(cursor.getColumnIndex("messages")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        null, true);
                updateInfo.setServerId(cursor.getLong(
                        cursor.getColumnIndex("server_id")));
                updateInfo.setRowId(cursor.getLong(
                        cursor.getColumnIndex("ids")));
                updateInfo.setUpdateLevel(cursor.getInt(cursor.getColumnIndex("update_level")));
                updateInfos.add(updateInfo);
            }
            while (cursor.moveToNext());
        }
        // The cursor is closed once the rows are copied, including when the result was empty.
        if(cursor!=null) cursor.close();
        return updateInfos;
    }

    /**
     * Closes the helper from the latest open; database then reports closed, so the next open
     * creates a new connection.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * rowId is matched against the "ids" row key. Returns true even when no row matches,
     * because the update count is ignored.
     */
    public boolean markUpdateRead(long rowId) {
        ContentValues values = new ContentValues(1);
        values.put("is_new", false);
        try {
            database.update("updates", values,
                    "ids" + " = " + rowId, null);
            return true;
        } catch (SQLiteException e)
        {
            return false;
        }
    }

    /**
     * Same as markUpdateRead, but for the notice table: true unless SQLite throws, even when no
     * row has this rowId.
     */
    public boolean markNoticeRead(long rowId) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("is_new", 0);
        try {
            database.update("notice", contentValues,
                    "ids" + " = " + rowId, null);
        } catch (SQLiteException sqlException)
        {
            return false;
        }
        return true;

    }

    /**
     * Builds a where clause from the filters that are set and joins them with and; a rowId or
     * start of 0 or less and a false flag add nothing. Example: (0, 0, 5, true, true) runs select
     * * from notice where is_new=1 and show=1 order by create_date desc limit 5.
     */
    public ArrayList<NoticeModel> queryNotices(long rowId, long start, int limit, boolean allNew, boolean allShown)
    {
        String query = "select * from " + "notice";
        String select = null;
        if(rowId>0)
        {
            if(select==null)
            {
                select = "ids" + "='" + rowId + "'";
            } else
            {
                select += " and " + "ids" + "='" + rowId + "'";
            }
        }
        if(start>0)
        {
            if(select==null)
            {
                // start matches server_id exactly; it is not a lower bound.
                select = "server_id" + "='" + start + "'";
            } else {
                select += " and " + "server_id" + "='" + start + "'";
            }
        }
        if(allNew)
        {
            if(select==null)
            {
                select = "is_new" + "=1";
            } else {
                select += " and " + "is_new" + "=1";
            }
        }
        if(allShown)
        {
            if(select==null)
            {
                select = "show" + "=1";
            } else {
                select += " and " + "show" + "=1";
            }
        }

        if(select!=null) query += " where " + select;

        query += " order by " + "create_date" + " desc ";

        // A limit of 0 or less leaves the result unbounded.
        if(limit>0)
            query += " limit " + limit;
        Cursor cursor = rawQuery(query);
        ArrayList<NoticeModel> list = null;
        // Any exception while mapping rows yields null, the same as an empty result, and the
        // finally block closes the cursor on every path.
        try {
            list = toNoticeList(cursor);
        } catch (NullPointerException nullEx)
        {
            return null;
        } catch (Exception e)
        {
            return null;
        } finally {
            if(cursor!=null) cursor.close();
        }
        return list;
    }
}
