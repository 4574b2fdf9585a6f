/*
 * Outcomes of database tasks; the AsyncTasks in C360SqliteDatabase call these from onPostExecute
 * on the main thread.
 */
package com.branerix.ln.customer360.database;

public interface C360DatabaseCallbacks {
    void onSelectSuccess(TableQuery table, C360DBResult result);

    void onInsertSuccess(TableQuery table);

    void onDeleteSuccess(TableQuery table);

    void onUpdateSuccess(TableQuery table);

    void onFailure(TableQuery table, String errorMessage);
}
