/*
 * Keeps one lazily created SQLiteOpenHelper for the app's database file. All statements go through
 * synchronized methods on that single instance, so calls from different threads run one at a time.
 * Tables come from the callers' own statements; onCreate and onUpgrade do nothing at version 1.
 * The query methods copy cursor rows into plain string lists, and the cursor is closed in a
 * finally block even when reading throws.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * The one database of the app. Each table storage creates its own table through execSql (see
 * MindBaseStorage.createTab), so onCreate has nothing to add.
 */
public class StorageDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "mindmap.db";
    private static final int DB_VERSION = 1;

    private static StorageDBHelper sharedInstance;

    /**
     * Synchronized on the class, so two threads making the first call at once cannot create two
     * helpers.
     */
    public static synchronized StorageDBHelper get() {
        if (sharedInstance == null) {
            sharedInstance = new StorageDBHelper(MindMapApplication.getAppContext());
        }
        return sharedInstance;
    }

    private StorageDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs one statement and returns nothing, which suits CREATE TABLE and similar statements.
     */
    public synchronized void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Every row as column name to text value.
     */
    public synchronized ArrayList<Map<String, String>> execAllQuery(String sql) {
        ArrayList<Map<String, String>> results = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                // Every value is fetched with getString, so numeric columns arrive as text. If two
                // columns share a name, the later one overwrites the earlier in the HashMap.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                results.add(row);
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    /**
     * The first column of every row. UPDATE and DELETE statements also run through here: stepping
     * the cursor executes them.
     */
    public synchronized ArrayList<String> execQuery(String sql) {
        ArrayList<String> results = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        try {
            while (cursor.moveToNext()) {
                // A row with no columns adds null instead of failing, so the list length still
                // equals the number of rows stepped.
                results.add(cursor.getColumnCount() > 0 ? cursor.getString(0) : null);
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    public synchronized long insertWithOnConflict(String tableName, ContentValues values) {
        // With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and the new row
        // inserted. The call returns the new row id, or -1 on error.
        return getWritableDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized long replace(String tableName, ContentValues values) {
        // SQLiteDatabase.replace also inserts with REPLACE on conflict, so this behaves like
        // insertWithOnConflict above.
        return getWritableDatabase().replace(tableName, null, values);
    }
}
