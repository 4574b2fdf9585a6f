/*
 * Gathers shared string keys, entity-type names, labels, separators, request codes and limits as
 * interface fields, which Java makes implicitly public, static and final so any class can read
 * them as AppConstants.NAME.
 */
package com.branerix.ln.customer360.helpers;

public interface AppConstants {
    String ENTITY_TYPE_BP = "InforERPEnterpriseCommonInternalBusinessPartner";
    String ENTITY_TYPE_CONTACT = "InforContact";
    String ENTITY_TYPE_CONTACT_BY_BP = "InforERPEnterpriseCommonContact byBusinessPartner";
    String ENTITY_TYPE_OPPORTUNITY = "InforOpportunity";
    String ENTITY_TYPE_ACTIVITY = "InforERPEnterpriseCommonActivity";
    String ENTITY_TYPE_SALES_QUOTE = "InforQuote";
    String ENTITY_TYPE_INVOICE = "InforInvoice";
    String ENTITY_TYPE_QUOTE_LINE = "InforQuoteLine";
    String ENTITY_TYPE_CALL = "InforCustomerCall";
    String ORDERS = "Orders";
    String CALLS = "Calls";
    String CLAIMS = "Claims";
    String OPPORTUNITIES = "Opportunities";
    String INVOICES = "Invoices";
    String QUOTES = "Quotes";
    String EXTRA_ID = "intent_id";
    String EXTRA_ID2 = "intent_id2";
    String EXTRA_ID3 = "intent_id3";
    String IS_LOCAL = "is_local";
    String EXTRA_Attachment = "Attachment";
    String ENTITY_TYPE_CLAIM = "InforERPEnterpriseServiceCustomerClaim";
    //Service Order entity
    String SERVICE_ORDERS ="Service Orders";
    String PROJECT_CONTRACTS ="Project Contracts";
    String MAINTENANCE_SALES_ORDERS ="Maintenance Sales Orders";
    String NOTE_TYPE_ACTIVITY = "ActivityNoteType";
    String NOTE_TYPE_OPPORTUNITY = "OpportunityNoteType";
    /**
     * MINUS, MINUS_WITH_SPACE and ID_DESC_SEPARATOR differ only in spacing; the separator has two
     * spaces on each side of the dash, e.g. "A1" + ID_DESC_SEPARATOR + "Main" gives "A1  -  Main".
     */
    String MINUS = "-";
    String MINUS_WITH_SPACE = "- ";
    String ID_DESC_SEPARATOR = "  -  ";
    /**
     * Lower and upper limits for a backlog period, 0 and 18; Settings itself does not clamp its
     * backlogPeriod to them.
     */
    int MINIMUM_BACKLOG_PERIOD = 0;
    int MAXIMUM_BACKLOG_PERIOD = 18;
    String KEY_EXTRA_IS_PRIVATE = "isPrivate";
    //Empty default values
    String NONE_FINANCIAL_COMPANY = "0000";

    //Request codes
    int REQUEST_CODE_SDK_CONFIGURATION = 101;
    /**
     * Each request code is distinct (101 to 106, and 113), so results and permission callbacks can
     * be told apart by their code.
     */
    int REQUEST_CODE_PERMISSION_STORAGE = 102;
    int REQUEST_CODE_CAPTURE_IMAGE = 103;
    int REQUEST_CODE_RECORD_VIDEO = 104;
    int REQUEST_CODE_PICK_FILE = 105;
    int REQUEST_CODE_PERMISSION_CAMERA = 106;
    int REQUEST_CODE_PERMISSION_STORAGE_ON_LOAD = 113;

    //UI constants
    String IMAGE_URI = "image_uri";
    String IMAGE_URL= "image_url";
    String ADD_ATTACHMENT_TO_DETAIL_RECORD = "AddAttachmentToRecord";
    String ADD_ATTACHMENT_TO_NEW_RECORD = "AddAttachmentToNewRecord";
    double DEFAULT_VERSION_ID_NUMBER = 1.2;
}
