package com.zentania.generic.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's one local SQLite database: opened by path from the page, queried and filled by the
 * page's SQL and by the group sync. The tables the module's own statements use are created on
 * open (SCHEMA). The statements that the get/update methods build carry their values as bound
 * parameters: each returned SQL text is remembered with its values for the calling thread, and
 * rawQuery/execSQL on the same thread bind them.
 */
public class LocalDatabaseHelper {

    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS group_info (groupId TEXT PRIMARY KEY)",
            "CREATE TABLE IF NOT EXISTS group_member_info (groupId TEXT NOT NULL, userId TEXT NOT NULL, nickName TEXT,"
                    + " msgSeq INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (groupId, userId))",
            "CREATE TABLE IF NOT EXISTS version_info (key_id TEXT PRIMARY KEY, version TEXT)",
            "CREATE TABLE IF NOT EXISTS msg_member_status (msgId TEXT NOT NULL, groupId TEXT NOT NULL,"
                    + " userId TEXT NOT NULL, nickName TEXT, msgSeq INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 0,"
                    + " PRIMARY KEY (msgId, userId))",
    };

    private static LocalDatabaseHelper sInstance;
    private static SQLiteDatabase sDatabase;
    private static String sDbFilePath;

    private final ThreadLocal<Map<String, Object[]>> mBound = ThreadLocal.withInitial(HashMap::new);

    public static synchronized LocalDatabaseHelper getInstance() {
        if (sInstance == null) sInstance = new LocalDatabaseHelper();
        return sInstance;
    }

    public static boolean isOpen() {
        SQLiteDatabase db = sDatabase;
        return db != null && db.isOpen();
    }

    public static String getDbFilePath() {
        return sDbFilePath;
    }

    /** 1 when the database at this path is open (opened now or already), 0 when it can't be. */
    public synchronized int open(String dbFilePath) {
        if (isOpen() && dbFilePath.equals(sDbFilePath)) return 1;
        if (isOpen()) sDatabase.close();
        try {
            File parent = new File(dbFilePath).getParentFile();
            if (parent != null) parent.mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            for (String sql : SCHEMA) db.execSQL(sql);
            sDatabase = db;
            sDbFilePath = dbFilePath;
            return 1;
        } catch (RuntimeException e) {
            sDatabase = null;
            sDbFilePath = null;
            return 0;
        }
    }

    /** 1 when the database at this path was open and is now closed, else 0. */
    public synchronized int close(String dbFilePath) {
        if (!isOpen() || !dbFilePath.equals(sDbFilePath)) return 0;
        sDatabase.close();
        sDatabase = null;
        return 1;
    }

    /** Every row as an object of column to value; a failing statement throws. */
    public JSONArray rawQuery(String sql) {
        Object[] args = mBound.get().remove(sql);
        String[] selectionArgs = null;
        if (args != null) {
            selectionArgs = new String[args.length];
            for (int i = 0; i < args.length; i++) selectionArgs[i] = String.valueOf(args[i]);
        }
        JSONArray rows = new JSONArray();
        try (Cursor cursor = sDatabase.rawQuery(sql, selectionArgs)) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), value(cursor, i));
                }
                rows.put(row);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static Object value(Cursor cursor, int i) {
        switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER: return cursor.getLong(i);
            case Cursor.FIELD_TYPE_FLOAT: return cursor.getDouble(i);
            case Cursor.FIELD_TYPE_NULL: return JSONObject.NULL;
            default: return cursor.getString(i);
        }
    }

    public void execSQL(String sql) {
        Object[] args = mBound.get().remove(sql);
        if (args == null) sDatabase.execSQL(sql);
        else sDatabase.execSQL(sql, args);
    }

    public String getSqliteVersion() {
        return rawQuery("SELECT sqlite_version() AS version").optJSONObject(0).optString("version");
    }

    private String bind(String sql, Object... args) {
        mBound.get().put(sql, args);
        return sql;
    }

    /** One page (from 1) of a group's members, in the order they were stored. */
    public String getSelectGroupUsersSql(String column, String groupId, int size, int page) {
        return bind("SELECT " + column + " FROM group_member_info WHERE groupId = ? ORDER BY rowid LIMIT ? OFFSET ?",
                groupId, size, Math.max(page - 1, 0) * size);
    }

    public String getSelectGroupMemberById(String column, String groupId, String userId) {
        return bind("SELECT " + column + " FROM group_member_info WHERE groupId = ? AND userId = ?", groupId, userId);
    }

    public String getGroupMemberById(String groupId, String userId) {
        return bind("SELECT * FROM group_member_info WHERE groupId = ? AND userId = ?", groupId, userId);
    }

    public String getGroupInfoById(String groupId) {
        return bind("SELECT * FROM group_info WHERE groupId = ?", groupId);
    }

    public String getVersionInfoById(String keyId) {
        return bind("SELECT version FROM version_info WHERE key_id = ?", keyId);
    }

    public String getMsgMemberStatusById(String msgId, String userId) {
        return bind("SELECT status FROM msg_member_status WHERE msgId = ? AND userId = ?", msgId, userId);
    }

    /** The given columns of one member's row for a message (its read status and name). */
    public String dbGetMsgMemberById(String msgId, String userId, String column) {
        return bind("SELECT " + column + " FROM msg_member_status WHERE msgId = ? AND userId = ?", msgId, userId);
    }

    /** The member has read every message of the group up to msgSeq. */
    public String updateMsgMenberStatus(String groupId, String userId, int msgSeq) {
        return bind("UPDATE msg_member_status SET status = 1 WHERE groupId = ? AND userId = ? AND msgSeq <= ?",
                groupId, userId, msgSeq);
    }

    public String updateGroupMenberSeq(String groupId, String userId, int msgSeq) {
        return bind("UPDATE group_member_info SET msgSeq = ? WHERE groupId = ? AND userId = ?", msgSeq, groupId, userId);
    }
}
