/*
 * Reads every row of one table from the app's "shine.db" database, opened read-only, and logs the
 * rows as JSON at debug level. run checks the arguments, queries the table and passes the cursor
 * to readRows. readRows builds one map of column name to string value for each row, then closes
 * the cursor. The database is closed in a finally block even when the query or the logging throws.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dumps the content of the table specified by args[0] to the log debug area.
 */
public class TableDumper implements DatabaseCommand {

    @Override
    public void run(Context context, String... args) {
        if (args.length < 1) {
            throw new IllegalArgumentException("Please specify a table name.");
        }

        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("shine.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        if (db == null) {
            Logger.logWarning("DbCommand", "Open database failed.");
            return;
        }
        try {

        String tableName = args[0];
        // The table name is quoted as an identifier so it cannot inject SQL.
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM \"%s\";", tableName.replace("\"", "\"\"")), null);
        if (cursor != null) {
            List<Map<String, String>> rows = readRows(cursor);

            JsonBuilder jsonBuilder = new JsonBuilder();
            jsonBuilder.disableHtmlEscaping();

            Logger.logDebug("DbCommand", "Records of table " + tableName + ":\n"
                    + jsonBuilder.create().toJson(rows));
        }

        } finally {
            db.close();
        }
    }

    public final List<Map<String, String>> readRows(Cursor cursor) {
        int columnCount = cursor.getColumnCount();
        // The list's starting capacity is the column count, not the row count, so the list still
        // grows as rows are added.
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>(columnCount);
        while (cursor.moveToNext()) {
            Map<String, String> record = new HashMap<String, String>();
            for (int i = 0; i < columnCount; i++) {
                String columnName = cursor.getColumnName(i);
                // Columns with a null name are skipped. If getString throws, the error is logged
                // and the row is still added without that column.
                if (columnName != null) {
                    try {
                        record.put(cursor.getColumnName(i), cursor.getString(i));
                    } catch (Exception e) {
                        Logger.logError("DbCommand", e.getMessage());
                    }
                }
            }
            rows.add(record);
        }
        cursor.close();

        return rows;
    }
}
