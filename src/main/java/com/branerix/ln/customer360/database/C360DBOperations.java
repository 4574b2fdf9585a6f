/*
 * Single shared entry point for the Servers table, built once through getInstance and holding the
 * opened C360SqliteDatabase. Deletes, updates and existence checks run right away on the calling
 * thread. Inserts and selects are handed to background tasks that report back to this object
 * through the C360DatabaseCallbacks methods. Select results go out through a Handler that the
 * caller places in the query's optionalObject. The insert and failure callbacks are empty, so a
 * caller hears back only about successful selects.
 */
package com.branerix.ln.customer360.database;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;

public class C360DBOperations implements C360DatabaseCallbacks {

    /**
     * Message.what value used when a list of Server rows is sent to the caller's Handler.
     */
    public static final int RESULTS_SERVERS = 1;
    private static C360DBOperations instance = null;
    private Context mContext;
    private C360SqliteDatabase mC360SqliteDatabase;

    /**
     * Runs synchronously on the caller's thread and removes every row whose serverId matches.
     */
    public void deleteServerDetails(Server server) {
        TableQuery tableQuery = new TableQuery();
        tableQuery.tableName = C360SqliteDatabase.TABLE_NAME_SERVERS;
        tableQuery.where = C360SqliteDatabase.COLUMN_SERVER_ID + "=?";

        tableQuery.selectionArgs = new String[]{server.serverId};

        mC360SqliteDatabase.deleteFromTable(tableQuery);
    }


    /**
     * The insert runs later on the serial background executor, so the row may not exist yet when
     * this returns. The Server kept in optionalObject is only carried to the callbacks, and
     * onInsertSuccess here ignores it.
     */
    public void saveServerDetails(Server optionalObject) {
        try {
            TableQuery query = new TableQuery();
            query.tableName = C360SqliteDatabase.TABLE_NAME_SERVERS;

            ArrayList<ContentValues> contentValues = new ArrayList<>();
            contentValues.add(C360DBHelper.getServerContentValues(optionalObject));
            query.bulkList = contentValues;
            query.optionalObject = optionalObject;
            mC360SqliteDatabase.saveBulkInsertion(query, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * MDM servers are matched on the authorization base URL column against getServerURL() plus the
     * mdmServer flag, sent as "1" or "0"; other servers are matched on serverId. Every matched row
     * gets all columns from this Server, including serverId and both flags.
     */
    public void updateServerDetails(Server server) {
        try {
            TableQuery query = new TableQuery();
            query.tableName = C360SqliteDatabase.TABLE_NAME_SERVERS;
            if (server.isMDMServer()) {
                query.where = C360SqliteDatabase.COLUMN_BASE_URL_AUTHORIZATION + "=? AND " + C360SqliteDatabase.COLUMN_MDM_SERVER + "=?";
                int flag = server.mdmServer ? 1 : 0;
                query.selectionArgs = new String[]{server.getServerURL(), String.valueOf(flag)};
            } else {
                query.where = C360SqliteDatabase.COLUMN_SERVER_ID + "=?";
                query.selectionArgs = new String[]{server.serverId};
            }
            ArrayList<ContentValues> contentValues = new ArrayList<>();
            contentValues.add(C360DBHelper.getServerContentValues(server));
            query.bulkList = contentValues;
            mC360SqliteDatabase.updateRow(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same selection as updateServerDetails, so a check followed by an update targets the
     * same rows. Any error, including a failed query, returns false.
     */
    public boolean isServerPresent(Server server) {
        boolean isServerPresent = false;
        try {
            TableQuery query = new TableQuery();
            query.tableName = C360SqliteDatabase.TABLE_NAME_SERVERS;
            if (server.isMDMServer()) {
                query.where = C360SqliteDatabase.COLUMN_BASE_URL_AUTHORIZATION + "=? AND " + C360SqliteDatabase.COLUMN_MDM_SERVER + "=?";
                int flag = server.mdmServer ? 1 : 0;
                query.selectionArgs = new String[]{server.getServerURL(), String.valueOf(flag)};
            } else {
                query.where = C360SqliteDatabase.COLUMN_SERVER_ID + "=?";
                query.selectionArgs = new String[]{server.serverId};
            }
            isServerPresent = mC360SqliteDatabase.isServerPresent(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isServerPresent;
    }


    /**
     * Opening here runs onCreate or onUpgrade on first use, before any operation needs the
     * database handles.
     */
    private C360DBOperations(Context context) {
        mContext = context;
        mC360SqliteDatabase = C360SqliteDatabase.getInstance(context);
        mC360SqliteDatabase.open();
    }

    /**
     * synchronized so two threads cannot build two instances. The first caller's context is kept
     * even if later calls pass another.
     */
    public static synchronized C360DBOperations getInstance(Context context) {
        if (instance == null) {
            instance = new C360DBOperations(context);
        }
        return instance;
    }


    /**
     * The caller must put a Handler in tableQuery.optionalObject; the rows arrive in
     * onSelectSuccess after the background select.
     */
    public void getResults(TableQuery tableQuery) {
        try {
            mC360SqliteDatabase.getResults(tableQuery, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing instance makes the next getInstance build a fresh object that reopens the database;
     * closeDatabase also drops the helper's own singleton.
     */
    public void close() {
        try {
            mC360SqliteDatabase.closeDatabase();
            instance = null;
            mContext = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread from onPostExecute. If optionalObject is not a Handler, the cast
     * throws, the error is printed, and no message is sent. GetResultsTask never delivers a null
     * list, only a possibly empty one.
     */
    @Override
    public void onSelectSuccess(TableQuery table, C360DBResult result) {
        try {
            Message msg = Message.obtain();
            if (C360SqliteDatabase.TABLE_NAME_SERVERS.equals(table.tableName)) {
                msg.what = RESULTS_SERVERS;
                msg.obj = result.list;
                ((Handler) table.optionalObject).sendMessage(msg);
                int resultSize = (result.list == null ? 0 : result.list.size());
                Utils.trackLogThread("on select success table name : " + table.tableName + " size is " + resultSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onInsertSuccess(TableQuery table) {

    }

    @Override
    public void onDeleteSuccess(TableQuery table) {

    }

    @Override
    public void onUpdateSuccess(TableQuery table) {

    }

    @Override
    public void onFailure(TableQuery table, String errorMessage) {

    }
}
