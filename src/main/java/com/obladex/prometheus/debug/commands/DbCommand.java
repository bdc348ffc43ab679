/*
 * Dumps every row of one table in the app's shine.db database to the info log as pretty-printed
 * JSON. execute opens the database read-only, builds a SELECT * query from the first parameter,
 * hands the cursor to readRecords, and closes the database in a finally block whatever the query
 * does.
 */
package com.obladex.prometheus.debug.commands;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.GsonBuilder;
import com.obladex.prometheus.common.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbCommand implements Command {
    private static final String TAG = "DbCommand";
    private static final String DATABASE_NAME = "shine.db";
    private static final String QUERY_FORMAT = "SELECT * FROM %s;";

    @Override
    public void execute(Context context, String... params) {
        // Without a table name there is nothing to query, so the call fails before the database is
        // opened.
        if (params.length < 1)
            throw new IllegalArgumentException("Please specify a table name.");

        String path = context.getDatabasePath(DATABASE_NAME).getPath();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                path,
                null,
                SQLiteDatabase.OPEN_READONLY
        );

        if (db == null) {
            MLog.e(TAG, "Open database failed.");
        } else {
            String tableName = params[0];
            String query = String.format(QUERY_FORMAT, tableName);

            try {
                Cursor cursor = db.rawQuery(query, null);
                if (cursor != null) {
                    List<Map<String, String>> records = readRecords(cursor);
                    String json = new GsonBuilder().setPrettyPrinting().create().toJson(records);
                    MLog.i(TAG, "Records of table " + tableName + ":\n" + json);
                }
            } finally {
                // Closing here also covers a rawQuery that throws, such as one naming a table that
                // does not exist.
                db.close();
            }
        }
    }

    /**
     * Each row becomes a map from column name to string value, in cursor order.
     */
    private List<Map<String, String>> readRecords(Cursor cursor) {
        int totalColumn = cursor.getColumnCount();
        List<Map<String, String>> records = new ArrayList<>(totalColumn);

        while (cursor.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) == null) {
                    continue;
                }
                try {
                    // A value that cannot be read as a string is logged at debug level and left
                    // out of that row's map, so the rest of the dump still goes ahead.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                } catch (Exception e) {
                    MLog.d(TAG, e.getMessage());
                }
            }

            records.add(row);
        }

        // The cursor is closed here, so the caller must not use it after this returns.
        cursor.close();
        return records;
    }
}
