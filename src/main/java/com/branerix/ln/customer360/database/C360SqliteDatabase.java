/*
 * Owns the app's single SQLite database: defines the Servers schema, migrates it from version 1,
 * and runs the reads, writes and counts that C360DBOperations requests. The synchronous methods
 * use the handles cached by open(), so open() must run before any of them. Inserts and selects are
 * AsyncTask subclasses queued on AsyncTask.SERIAL_EXECUTOR that report through
 * C360DatabaseCallbacks in onPostExecute. Every operation is described by a TableQuery, whose
 * table, selection and argument fields map directly onto SQLiteDatabase calls.
 */
package com.branerix.ln.customer360.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import com.branerix.ln.customer360.helpers.Utils;

public class C360SqliteDatabase extends SQLiteOpenHelper {

    /**
     * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade with the stored version, so
     * each bump needs a matching case in upgradeTables.
     */
    private static final String DATABASE_NAME = "com.branerix.LN.Customer360.db";
    private static final int DATABASE_VERSION = 2;
    /**
     * Process-wide helper instance; closeDatabase sets it back to null.
     */
    private static C360SqliteDatabase mC360SqliteDatabase;
    /**
     * Both handles are set by open() and are null until then.
     */
    private SQLiteDatabase mReadableDatabase;
    private SQLiteDatabase mWritableDatabase;

    // TABLE Servers
    public static final String TABLE_NAME_SERVERS = "Servers";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ENV_VAR = "environmentVariable";
    public static final String COLUMN_SCOPES = "scopes";
    public static final String COLUMN_CLIENT_ID = "clientID";
    public static final String COLUMN_SERVER_ID = "serverId";
    public static final String COLUMN_SERVER_NAME = "serverName";
    public static final String COLUMN_CLIENT_SECRET = "clientSecret";
    public static final String COLUMN_BASE_URL_ION_GATEWAY = "baseUrlIONGateway";
    public static final String COLUMN_BASE_URL_AUTHORIZATION = "baseUrlAuthorization";
    public static final String COLUMN_AUTHORIZATION_PATH = "authorizationPath";
    public static final String COLUMN_TOKEN_PATH = "tokenPath";
    public static final String COLUMN_REVOKE_PATH = "revokePath";
    public static final String COLUMN_CALLBACK_URL = "callbackUrl";
    public static final String COLUMN_TENANT_ID = "tenantID";
    public static final String COLUMN_SERVER_URL = "serverUrl";
    public static final String COLUMN_MDM_SERVER = "mdmServer";
    public static final String COLUMN_SELECTED_SERVER = "selectedServer";
    public static final String COLUMN_QR_APP_AUTH_VERSION = "QRAppAuthVersion";


    //constants for create and alter table statements
    private static final String CREATE_TABLE_COMMAND = "CREATE TABLE IF NOT EXISTS ";
    /**
     * The type fragments carry their own spaces so names and types join directly. For example,
     * COLUMN_MDM_SERVER + DATA_TYPE_BOOLEAN_INTEGER + "DEFAULT 0 " gives "mdmServer INTEGER
     * DEFAULT 0 ".
     */
    private static final String DATA_TYPE_TEXT = " TEXT ";
    private static final String DATA_TYPE_BOOLEAN_INTEGER = " INTEGER ";
    private static final String DATA_TYPE_NORMAL_INTEGER = " INTEGER ";

    /**
     * Full version 2 schema, used only when the database file is first created. Existing databases
     * get the newer columns from the ALTER statements, so a column added here also needs an ALTER
     * and an upgrade case.
     */
    private static final String CREATE_TABLE_SERVERS =
            CREATE_TABLE_COMMAND + " " + TABLE_NAME_SERVERS + "("
                    + COLUMN_ID + DATA_TYPE_NORMAL_INTEGER + ","
                    + COLUMN_ENV_VAR + DATA_TYPE_TEXT + ","
                    + COLUMN_SCOPES + DATA_TYPE_TEXT + ","
                    + COLUMN_CLIENT_ID + DATA_TYPE_TEXT + ","
                    + COLUMN_SERVER_ID + DATA_TYPE_TEXT + ","
                    + COLUMN_SERVER_NAME + DATA_TYPE_TEXT + ","
                    + COLUMN_CLIENT_SECRET + DATA_TYPE_TEXT + ","
                    + COLUMN_BASE_URL_ION_GATEWAY + DATA_TYPE_TEXT + ","
                    + COLUMN_BASE_URL_AUTHORIZATION + DATA_TYPE_TEXT + ","
                    + COLUMN_AUTHORIZATION_PATH + DATA_TYPE_TEXT + ","
                    + COLUMN_TOKEN_PATH + DATA_TYPE_TEXT + ","
                    + COLUMN_REVOKE_PATH + DATA_TYPE_TEXT + ","
                    + COLUMN_CALLBACK_URL + DATA_TYPE_TEXT + ","
                    + COLUMN_TENANT_ID + DATA_TYPE_TEXT + ","
                    + COLUMN_SERVER_URL + DATA_TYPE_TEXT + ","
                    + COLUMN_MDM_SERVER + DATA_TYPE_BOOLEAN_INTEGER + "DEFAULT 0 " + ","
                    + COLUMN_SELECTED_SERVER + DATA_TYPE_BOOLEAN_INTEGER + "DEFAULT 0 " + ","
                    + COLUMN_QR_APP_AUTH_VERSION + DATA_TYPE_TEXT
                    + ")";


    /**
     * Unlike the create statement, these ALTERs add no DEFAULT, so rows carried over from version
     * 1 hold NULL in the new columns.
     */
    private static final String ALTER_TABLE_SERVERS_FROM_VERSION_1_ADD_COLUMN_MDM_SERVER =
            "ALTER TABLE " + TABLE_NAME_SERVERS + " ADD COLUMN " + COLUMN_MDM_SERVER + DATA_TYPE_BOOLEAN_INTEGER;

    private static final String ALTER_TABLE_SERVERS_FROM_VERSION_1_ADD_COLUMN_SELECTED_SERVER =
            "ALTER TABLE " + TABLE_NAME_SERVERS + " ADD COLUMN " + COLUMN_SELECTED_SERVER + DATA_TYPE_BOOLEAN_INTEGER;

    private static final String ALTER_TABLE_SERVERS_FROM_VERSION_1_ADD_COLUMN_SERVER_URL =
            "ALTER TABLE " + TABLE_NAME_SERVERS + " ADD COLUMN " + COLUMN_SERVER_URL + DATA_TYPE_TEXT;


    private C360SqliteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so concurrent first calls share one helper; the first context passed is the one
     * kept.
     */
    static synchronized C360SqliteDatabase getInstance(Context ctx) {
        if (mC360SqliteDatabase == null) {
            mC360SqliteDatabase = new C360SqliteDatabase(ctx);
        }
        return mC360SqliteDatabase;
    }

    /**
     * Runs synchronously on the writable handle. delete returns the number of rows removed, logged
     * for example as "2row from Servers". A null where deletes every row of the table.
     */
    void deleteFromTable(TableQuery tableQuery) {
        try {
            Utils.trackLogThread("Query to delete from table is " + tableQuery.toString());
            String checkDelete = mWritableDatabase.delete(tableQuery.tableName, tableQuery.where, tableQuery.selectionArgs) + "row from " + tableQuery.tableName;
            Utils.trackLogThread("Delete Check:" + checkDelete);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The first getWritableDatabase call creates or upgrades the file through onCreate or
     * onUpgrade. Both handles stay open until closeDatabase.
     */
    public void open() {
        mReadableDatabase = this.getReadableDatabase();
        mWritableDatabase = this.getWritableDatabase();
    }

    /**
     * Nulling the static instance means the next getInstance builds a new helper, which needs
     * open() again before use.
     */
    public void closeDatabase() {
        if (mReadableDatabase != null) {
            mReadableDatabase.close();
        }
        if (mWritableDatabase != null) {
            mWritableDatabase.close();
        }
        mC360SqliteDatabase = null;
    }

    /**
     * Queued on the shared serial executor, so it runs after earlier inserts and selects and
     * before later ones.
     */
    void saveBulkInsertion(TableQuery bulkQuery, C360DatabaseCallbacks qiDatabaseCallbacks) {
        new BulkInsertTask(bulkQuery, qiDatabaseCallbacks).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Only the first ContentValues in bulkList is applied; an empty list throws, and the exception
     * is only printed. The logged number is the count of rows changed.
     */
    void updateRow(TableQuery table) {
        try {
            Utils.trackLogThread("Query to update row is " + table.toString());
            long affectedRow = mWritableDatabase.update(table.tableName, table.bulkList.get(0), table.where, table.selectionArgs);
            Utils.trackLogThread("updateRow: " + affectedRow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only when the database file does not exist yet; IF NOT EXISTS leaves an existing
     * table untouched.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Utils.trackLogThread("On create Called");
        db.execSQL(CREATE_TABLE_SERVERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Utils.trackLogThread("On Upgrade Called");
        upgradeTables(sqLiteDatabase, oldVersion, newVersion);

    }

    /**
     * oldVersion 1 is the only case, and with DATABASE_VERSION 2 it is the only upgrade path. The
     * three ALTERs share one try, so if one throws, the later ones are skipped and the error is
     * only printed.
     */
    private void upgradeTables(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                try {
                    sqLiteDatabase.execSQL(ALTER_TABLE_SERVERS_FROM_VERSION_1_ADD_COLUMN_MDM_SERVER);
                    sqLiteDatabase.execSQL(ALTER_TABLE_SERVERS_FROM_VERSION_1_ADD_COLUMN_SELECTED_SERVER);
                    sqLiteDatabase.execSQL(ALTER_TABLE_SERVERS_FROM_VERSION_1_ADD_COLUMN_SERVER_URL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Synchronous and not wrapped in a try, so query errors reach the caller. where is appended
     * raw to the SQL, while values go through selectionArgs, one per ? in order.
     */
    public boolean isServerPresent(TableQuery query) {
        boolean isPresent = false;
        String selectQuery = "Select * from " + query.tableName + " where " + query.where;
        Cursor data = mReadableDatabase.rawQuery(selectQuery, query.selectionArgs);
        // Any match counts; for example, two rows with the same serverId still give true.
        if (data.getCount() > 0) {
            isPresent = true;
        }
        data.close();
        return isPresent;
    }

    /**
     * Queued on the same serial executor as inserts, so a select issued after saveBulkInsertion
     * sees that insert.
     */
    void getResults(TableQuery table, final C360DatabaseCallbacks qiDatabaseCallbacks) {
        new GetResultsTask(table, qiDatabaseCallbacks).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Counts the rows matching where, or all rows when where is null. An error and an empty result
     * both return 0.
     */
    long getDataCount(TableQuery tableQuery) {
        long entries = 0;
        try {
            SQLiteDatabase readableDb = getReadableDatabase();
            entries = DatabaseUtils.queryNumEntries(readableDb, tableQuery.tableName,
                    tableQuery.where, tableQuery.selectionArgs);
            if (entries > 0)
                return entries;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads rows off the main thread and hands a C360DBResult to the callback on the main thread.
     */
    private class GetResultsTask extends AsyncTask<Void, Void, Void> {

        private TableQuery tableQuery;
        private C360DatabaseCallbacks c360DatabaseCallbacks;
        private C360DBResult result;

        private GetResultsTask(TableQuery tableQuery, C360DatabaseCallbacks c360DatabaseCallbacks) {
            this.tableQuery = tableQuery;
            this.c360DatabaseCallbacks = c360DatabaseCallbacks;
            this.result = new C360DBResult();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Utils.trackLogThread("Query to get data from DB is " + tableQuery.toString());
                // Null column, groupBy, having and orderBy leave those clauses out. A null column
                // selects every column, which getServersCursorValues needs.
                Cursor cursor = mReadableDatabase.query(tableQuery.tableName, tableQuery.column, tableQuery.where, tableQuery.selectionArgs, tableQuery.groupBy, tableQuery.having, tableQuery.orderBy);

                // Only the Servers table is mapped. Any other table, or no rows, leaves
                // result.list as its starting empty list and still counts as success.
                if (cursor.getCount() > 0 && TABLE_NAME_SERVERS.equals(tableQuery.tableName)) {
                    result.list = C360DBHelper.getServersCursorValues(cursor);
                }
                result.isSuccess = true;
                Utils.trackLogThread("list size from DB  for table name " + tableQuery.tableName + " is " + result.list.size());
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                // isSuccess stays false, so onPostExecute takes the failure path; getMessage may
                // return null.
                result.errorMessage = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (c360DatabaseCallbacks != null) {
                if (result.isSuccess) {
                    c360DatabaseCallbacks.onSelectSuccess(tableQuery, result);
                } else {
                    c360DatabaseCallbacks.onFailure(tableQuery, result.errorMessage);
                }
            }
        }

    }


    /**
     * Inserts every ContentValues in bulkList inside one transaction, so the whole batch is kept
     * or none of it is.
     */
    private class BulkInsertTask extends AsyncTask<Void, Void, Void> {
        private TableQuery tableQuery;
        private C360DatabaseCallbacks qiDatabaseCallbacks;
        private C360DBResult result;


        private BulkInsertTask(TableQuery bulkInsertTable, C360DatabaseCallbacks qiDatabaseCallbacks) {
            this.tableQuery = bulkInsertTable;
            this.qiDatabaseCallbacks = qiDatabaseCallbacks;
            this.result = new C360DBResult();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                mWritableDatabase.beginTransaction();
                Utils.trackLogThread("Query to DB is " + tableQuery.toString());
                for (ContentValues contentValues : tableQuery.bulkList) {
                    // insertOrThrow throws on an SQL or constraint error instead of returning -1,
                    // jumping to the catch before setTransactionSuccessful.
                    mWritableDatabase.insertOrThrow(tableQuery.tableName, null, contentValues);
                }
                // The count is only logged. From saveServerDetails, where is null, so this is the
                // whole table's row count.
                long count = getDataCount(tableQuery);
                Utils.trackLogThread("insert check" + tableQuery.tableName + "count : " + count);
                // Without this call, endTransaction rolls back every insert in the batch.
                mWritableDatabase.setTransactionSuccessful();
                result.isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                result.errorMessage = e.getMessage();
            } finally {
                try {
                    // Always ends the transaction, committing or rolling back, so the writable
                    // handle is not left inside it.
                    mWritableDatabase.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (qiDatabaseCallbacks != null) {
                if (result.isSuccess) {
                    qiDatabaseCallbacks.onInsertSuccess(tableQuery);
                } else {
                    qiDatabaseCallbacks.onFailure(tableQuery, result.errorMessage);
                }
            }
        }

    }

}
