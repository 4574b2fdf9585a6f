/*
 * Callbacks that refresh opportunity, note, item and activity detail views.
 */
package com.branerix.ln.customer360.activities;

public interface UpdateUIListener {
    void updateOpportunityDetailsUI();

    void updateNotesDetailsUI();

    void updateItemDetailsUI();

    void updateActivityDetailsUI();
}
