package com.branerix.ln.customer360.datamodels;

import java.util.ArrayList;

/**
 * Holds the attachments of a record that is not saved yet. One shared instance; the list is never
 * null, and callers clear and refill it in place.
 */
public class AttachmentsList {

    private static final AttachmentsList ATTACHMENTS_LIST = new AttachmentsList();

    private final ArrayList<Attachment> attachments = new ArrayList<>();

    private AttachmentsList() {
    }

    public static synchronized AttachmentsList getInstance() {
        return ATTACHMENTS_LIST;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }
}
