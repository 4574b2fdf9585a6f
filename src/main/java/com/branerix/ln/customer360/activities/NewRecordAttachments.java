/*
 * Uploads the locally picked attachments held in the shared AttachmentsList to a record that was
 * just created, and calls back once with a failure count. upload copies the entries with isLocal
 * set into its own list and starts one send for each of them at once. send reads and encodes the
 * file, then posts it. Each attachment ends in one call to answered, whether the read, the upload,
 * the certificate check or the token refresh fails or the upload succeeds. answered counts these
 * answers in a shared two-slot array, and the last answer deletes the temp files, empties
 * AttachmentsList and reports.
 */
package com.branerix.ln.customer360.activities;

import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Attachments picked on a new-entry screen stay in AttachmentsList (AttachmentsActivity in
 * "AddAttachmentToNewRecord" mode) until the record exists in LN. This uploads them to the new
 * record, the same way AttachmentsActivity uploads to an existing one, and reports once every
 * upload has answered.
 */
class NewRecordAttachments {

    /**
     * failedCount counts the attachments whose file could not be read or whose upload ended in any
     * callback but success. totalCount is the number of local attachments that were tried.
     */
    interface OnUploadsFinished {
        void onUploadsFinished(int failedCount, int totalCount);
    }

    /**
     * fromSession is the entity key BaseActivity.getEntityType understands ("activity",
     * "opportunity", "contact"). With no pending attachments onDone runs at once with 0 and 0.
     */
    static void upload(final BaseActivity activity, final String entityId, final String fromSession,
                       final OnUploadsFinished onDone) {
        // Only entries marked isLocal are uploaded, but the final clear() empties the whole shared
        // list, other entries included.
        final ArrayList<Attachment> attachments = new ArrayList<>();
        for (Attachment attachment : AttachmentsList.getInstance().getAttachments()) {
            if (attachment.isLocal) {
                attachments.add(attachment);
            }
        }
        if (attachments.size() == 0) {
            // The shared list is emptied even when nothing is uploaded, so the next new-entry
            // screen starts without these entries.
            AttachmentsList.getInstance().getAttachments().clear();
            onDone.onUploadsFinished(0, 0);
            return;
        }
        Utils.trackLogThread("uploading " + attachments.size() + " attachments to new record " + entityId);
        // answered, failed
        final int[] counts = new int[]{0, 0};
        // All requests start without waiting for each other. With three attachments, onDone fires
        // on the third answer, in whatever order they arrive.
        for (Attachment attachment : attachments) {
            send(activity, attachment, entityId, fromSession, attachments, counts, onDone);
        }
    }

    private static void send(final BaseActivity activity, final Attachment attachment, final String entityId,
                             final String fromSession, final ArrayList<Attachment> attachments,
                             final int[] counts, final OnUploadsFinished onDone) {
        try {
            // A file that cannot be opened or encoded counts as failed and is still answered, so
            // the answer count can reach the list size.
            InputStream stream = activity.getContentResolver().openInputStream(attachment.uri);
            attachment.base64 = Utils.getBase64String(stream);
        } catch (Exception e) {
            e.printStackTrace();
            counts[1]++;
            answered(activity, attachments, counts, onDone);
            return;
        }
        // The request carries the encoded attachment and the new record's id, with the entity type
        // mapped from fromSession.
        new NetworkAdapter(activity).apiRequest(activity.getUploadRequest(attachment, entityId, "", "",
                activity.getEntityType(fromSession)), new OnNetworkResponse() {
            @Override
            public void onSuccessResponse(BDERequest bdeRequest, ResponseData response) {
                Utils.trackLogThread("new record attachment uploaded " + attachment.fileName);
                answered(activity, attachments, counts, onDone);
            }

            @Override
            public void onCertAllow(BDERequest bdeRequest, ResponseData response, X509Certificate cert) {
                counts[1]++;
                answered(activity, attachments, counts, onDone);
            }

            @Override
            public void onServerNotTrusted(BDERequest bdeRequest, ResponseData response, X509Certificate cert) {
                counts[1]++;
                answered(activity, attachments, counts, onDone);
            }

            @Override
            public void onErrorCallback(BDERequest bdeRequest, ResponseData response) {
                counts[1]++;
                answered(activity, attachments, counts, onDone);
            }

            @Override
            public void onNullResponse(BDERequest bdeRequest, ResponseData response) {
                counts[1]++;
                answered(activity, attachments, counts, onDone);
            }

            @Override
            public void onAuthorizationFailedCalback(BDERequest bdeRequest) {
                // Only this attachment is sent again after the refresh.
                activity.refreshAccessToken(new BaseActivity.OnTokenRefresh() {
                    @Override
                    public void onTokenReceived() {
                        // The retry opens and encodes the file again. answered is not called for
                        // the rejected attempt, so this attachment is counted once, when the retry
                        // answers.
                        send(activity, attachment, entityId, fromSession, attachments, counts, onDone);
                    }

                    @Override
                    public void onTokenReceiveFailed() {
                        counts[1]++;
                        answered(activity, attachments, counts, onDone);
                    }
                });
            }
        });
    }

    /**
     * Example: with two attachments, a success gives counts 1,0 and then an error gives 2,1. Since
     * 2 equals the size, onUploadsFinished(1, 2) runs.
     */
    private static void answered(BaseActivity activity, ArrayList<Attachment> attachments, int[] counts,
                                 OnUploadsFinished onDone) {
        counts[0]++;
        if (counts[0] == attachments.size()) {
            // Temp files are deleted only after the last answer, because a retry after a token
            // refresh reads its file again.
            Utils.deleteTempFiles(attachments, activity);
            AttachmentsList.getInstance().getAttachments().clear();
            onDone.onUploadsFinished(counts[1], attachments.size());
        }
    }
}
