/*
 * Translates between Server objects and rows of the Servers table. One method packs a Server's
 * fields into ContentValues for insert and update; the other walks a Cursor and builds one Server
 * per row. Both use the column constants of C360SqliteDatabase, so a column added to the schema
 * must be added to both methods for a Server to survive a save and reload. Each method catches any
 * exception, prints it, and returns whatever it has built so far instead of throwing.
 */
package com.branerix.ln.customer360.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.branerix.ln.customer360.datamodels.Server;

import java.util.ArrayList;

public class C360DBHelper {

    /**
     * Every listed field is put, nulls included, so an update with these values overwrites each of
     * these columns. The booleans mdmServer and selected are stored by Android as 1 or 0, and the
     * reader turns them back into booleans by comparing with 0.
     */
    static ContentValues getServerContentValues(Server server) {
        ContentValues content = new ContentValues();
        try {
            content.put(C360SqliteDatabase.COLUMN_SCOPES, server.scopes);
            content.put(C360SqliteDatabase.COLUMN_ENV_VAR, server.environmentVariable);
            content.put(C360SqliteDatabase.COLUMN_CLIENT_ID, server.clientID);
            content.put(C360SqliteDatabase.COLUMN_CLIENT_SECRET, server.clientSecret);
            content.put(C360SqliteDatabase.COLUMN_BASE_URL_ION_GATEWAY, server.baseUrlIonGateway);
            content.put(C360SqliteDatabase.COLUMN_BASE_URL_AUTHORIZATION, server.baseUrlAuthorization);
            content.put(C360SqliteDatabase.COLUMN_AUTHORIZATION_PATH, server.authorizationPath);
            content.put(C360SqliteDatabase.COLUMN_TOKEN_PATH, server.tokenPath);
            content.put(C360SqliteDatabase.COLUMN_REVOKE_PATH, server.revokePath);
            content.put(C360SqliteDatabase.COLUMN_CALLBACK_URL, server.callbackUrl);
            content.put(C360SqliteDatabase.COLUMN_TENANT_ID, server.tenantId);
            content.put(C360SqliteDatabase.COLUMN_QR_APP_AUTH_VERSION, server.qrAppAuthVersion);
            content.put(C360SqliteDatabase.COLUMN_SERVER_ID, server.serverId);
            content.put(C360SqliteDatabase.COLUMN_SERVER_NAME, server.serverName);
            content.put(C360SqliteDatabase.COLUMN_SERVER_URL, server.serverURL);
            content.put(C360SqliteDatabase.COLUMN_MDM_SERVER, server.mdmServer);
            content.put(C360SqliteDatabase.COLUMN_SELECTED_SERVER, server.selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * The caller closes the cursor; this method only moves it. Columns are looked up by name, so
     * the projection must include every column read here. If one is missing, getColumnIndex
     * returns -1, the read fails, and the catch returns only the rows finished before that one.
     */
    static ArrayList<Server> getServersCursorValues(Cursor cursor) {
        ArrayList<Server> list = new ArrayList<>();
        try {
            // moveToFirst is false on an empty cursor, so an empty result gives an empty list,
            // never null.
            if (cursor.moveToFirst()) {
                do {
                    Server server = new Server();
                    server.environmentVariable = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_ENV_VAR));
                    server.scopes = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_SCOPES));
                    server.clientID = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_CLIENT_ID));
                    server.clientSecret = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_CLIENT_SECRET));
                    server.baseUrlIonGateway = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_BASE_URL_ION_GATEWAY));
                    server.baseUrlAuthorization = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_BASE_URL_AUTHORIZATION));
                    server.authorizationPath = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_AUTHORIZATION_PATH));
                    server.tokenPath = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_TOKEN_PATH));
                    server.revokePath = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_REVOKE_PATH));
                    server.callbackUrl = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_CALLBACK_URL));
                    server.tenantId = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_TENANT_ID));
                    server.qrAppAuthVersion = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_QR_APP_AUTH_VERSION));
                    server.serverId = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_SERVER_ID));
                    server.serverName = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_SERVER_NAME));
                    // Any non-zero stored integer reads as true, and 0 reads as false.
                    server.mdmServer = cursor.getInt(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_MDM_SERVER)) != 0;
                    server.selected = cursor.getInt(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_SELECTED_SERVER)) != 0;
                    server.serverURL = cursor.getString(cursor.getColumnIndex(C360SqliteDatabase.COLUMN_SERVER_URL));

                    list.add(server);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
