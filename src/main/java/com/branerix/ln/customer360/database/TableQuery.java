/*
 * Mutable description of one database operation, filled by the caller and passed through
 * C360SqliteDatabase to its callbacks. A null field leaves its clause out of the query.
 */
package com.branerix.ln.customer360.database;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Arrays;

public class TableQuery {
    public String tableName;
    public String where;
    public String[] column;
    /**
     * Bound in order to the ? placeholders in where.
     */
    public String[] selectionArgs = null;
    public String having;
    public String groupBy;
    public String orderBy;
    /**
     * Insert uses every entry; update uses only the first.
     */
    public ArrayList<ContentValues> bulkList = new ArrayList<>();  // used for bulk insertion
    public int position;
    /**
     * For selects on Servers this must be a Handler, which onSelectSuccess casts and sends the
     * rows to.
     */
    public Object optionalObject;  // optional object which can be used for whatever calling object wants

    /**
     * Used for logging; prints the selection arguments and every ContentValues with all their
     * column values.
     */
    @Override
    public String toString() {
        return "TableQuery{" +
                "tableName='" + tableName + '\'' +
                ", where='" + where + '\'' +
                ", column=" + Arrays.toString(column) +
                ", selectionArgs=" + Arrays.toString(selectionArgs) +
                ", having='" + having + '\'' +
                ", groupBy='" + groupBy + '\'' +
                ", orderBy='" + orderBy + '\'' +
                ", bulkList=" + bulkList +
                ", position=" + position +
                ", optionalObject=" + optionalObject +
                '}';
    }
}
