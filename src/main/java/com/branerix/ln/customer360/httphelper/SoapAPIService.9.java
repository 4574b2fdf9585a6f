package com.branerix.ln.customer360.httphelper;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Attendee;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.DirectionsForCall;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Priority;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.ProjectActivity;
import com.branerix.ln.customer360.datamodels.ShowTime;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.Utils;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SoapAPIService implements APIHandler {

    /**
     * Shared application-wide data holder; activity notes parsed for customers or opportunities
     * are also pushed into it.
     */
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();


    //Version info
    private boolean isVersionGE1_2;

    //Data Models
    private HashMap<String, ArrayList<Attachment>> CustomerAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> contactAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> OpportunityAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> SalesOrderAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> SalesQuoteAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> ActivityAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> QuoteLineAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> orderLineAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> invoiceAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> serviceCallAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> customerClaimAttachments = new HashMap<>();

    @Override
    public Notes parseNewOpportunityNotesResponseData(String responseData) {
        Notes newNotes = null;
        Document doc = getDocumentElement(responseData);
        if (doc != null) {
            try {
                NodeList opportunityNodeList = doc.getElementsByTagName("Opportunity");
                if (opportunityNodeList != null) {
                    Element opportunity = (Element) opportunityNodeList.item(0);
                    String opportunityCode = getValue(opportunity, "Opportunity");
                    String description = getValue(opportunity, "OpportunityDescription");
                    NodeList notesNodeList = opportunity.getElementsByTagName("OpportunityNotes");
                    if (notesNodeList != null) {
                        for (int i = 0; i < notesNodeList.getLength(); i++) {
                            Element note = (Element) notesNodeList.item(i);
                            newNotes = parseNotes(note);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newNotes;
    }

    @Override
    public Notes parseNewActivityNotesResponseData(String responseData) {
        Notes newNotes = null;
        Document doc = getDocumentElement(responseData);
        if (doc != null) {
            try {
                NodeList activityNodeList = doc.getElementsByTagName("CommonActivities");
                if (activityNodeList != null) {
                    Element activity = (Element) activityNodeList.item(0);
                    String activityCode = getValue(activity, "activity");
                    String description = getValue(activity, "subject");
                    NodeList notesNodeList = activity.getElementsByTagName("ActivityNotes");
                    if (notesNodeList != null) {
                        for (int i = 0; i < notesNodeList.getLength(); i++) {
                            Element note = (Element) notesNodeList.item(i);
                            newNotes = parseNotes(note);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newNotes;
    }

    @Override
    public Item parseNewOpportunityItemResponseData(String responseData) {
        Item newOpportunityItem = null;
        Document doc = getDocumentElement(responseData);
        if (doc != null) {
            try {
                NodeList opportunityNodeList = doc.getElementsByTagName("Opportunity");
                if (opportunityNodeList != null) {
                    Element opportunity = (Element) opportunityNodeList.item(0);
                    NodeList itemNodeList = opportunity.getElementsByTagName("OpportunityItem");
                    if (itemNodeList != null) {
                        for (int i = 0; i < itemNodeList.getLength(); i++) {
                            Element item = (Element) itemNodeList.item(i);
                            newOpportunityItem = parseOpportunityItem(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newOpportunityItem;
    }

    /**
     * A missing ActivityNotesID becomes "" rather than null; the other fields pass getValue
     * results through unchanged, nulls included. Returns null if construction throws.
     */
    private Notes parseNotes(Element note) {
        Notes newNotes = null;
        try {
            String notesId = getValue(note, "ActivityNotesID");
            newNotes = new Notes(notesId == null ? "" : notesId,
                    "",
                    getValue(note, "NoteNumber"),
                    getValue(note, "NoteGuid"),
                    getValue(note, "Subject"),
                    getValue(note, "Information"),
                    getValue(note, "ReferenceContact"),
                    getValue(note, "ReferenceContactDescription"),
                    getValue(note, "ReferenceActivity"),
                    getValue(note, "ReferenceActivityDescription"),
                    getValue(note, "ReferenceBusinessPartner"),
                    getValue(note, "ReferenceBusinessPartnerDescription"),
                    getValue(note, "CreatedBy"),
                    getValue(note, "CreatedByDescription"),
                    getValue(note, "LastModifiedBy"),
                    getValue(note, "LastModifiedByDescription"),
                    getValue(note, "ReferenceOpportunity"),
                    getValue(note, "ReferenceOpportunityDescription"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newNotes;
    }

    /**
     * If any step throws, the empty Item created here is returned instead of null, so callers
     * always get an object.
     */
    private Item parseOpportunityItem(Element item) {
        Item newItem = new Item();
        try {
            Element orderedQuantityElem = (Element) item.getElementsByTagName("OrderedQuantity").item(0);
            // A missing quantity element makes getValue return "", while a present element without
            // a Value child gives null. Either is passed to the formatting helper as is.
            String orderedQuantity = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(orderedQuantityElem, "Value"));
            String orderedQuantityUOM = getValue(orderedQuantityElem, "UOM");

            Element priceElem = (Element) item.getElementsByTagName("Price").item(0);
            String price = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(priceElem, "Value"));
            String priceCurrency = getValue(priceElem, "Currency");

            Element discountAmontElem = (Element) item.getElementsByTagName("DiscountAmount").item(0);
            String discountAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(discountAmontElem, "Value"));
            String discountAmountCurrency = getValue(priceElem, "Currency");

            Element amountElem = (Element) item.getElementsByTagName("Amount").item(0);
            String amount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(amountElem, "Value"));
            String amountCurrency = getValue(priceElem, "Currency");


            newItem = new Item(getValue(item, "ItemCode"),
                    getValue(item, "ItemDescription"),
                    orderedQuantity,
                    orderedQuantityUOM,
                    price,
                    priceCurrency,
                    discountAmount,
                    Utils.parseDoubleValueToTwoDecimalPlaces(getValue(item, "DiscountPercentage")),
                    amount,
                    getValue(item, ""),
                    Boolean.parseBoolean(getValue(item, "IsMandatoryProjectPeg")),
                    new Project(getValue(item, "Project"), ""),
                    new com.branerix.ln.customer360.datamodels.Element(getValue(item, "Element") , "", false),
                    new ProjectActivity(getValue(item, "Activity"), "", false),
                    false,
                    getValue(item, "Position"),
                    Boolean.parseBoolean(getValue(item, "IsMultiLevelDiscount")),
                    false
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newItem;
    }

    private ArrayList<Notes> parseCustomerOpportunityNotesData(NodeList notes) {
        ArrayList<Notes> notesList = new ArrayList<>();
        try {
            // An exception stops the loop, and the notes parsed so far are returned.
            for (int i = 0; i < notes.getLength(); i++) {
                Element note = (Element) notes.item(i);
                // A note whose parsing fails adds null to the list, so the list can contain null
                // entries.
                notesList.add(parseNotes(note));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notesList;
    }

    private ArrayList<Item> parseCustomerOpportunityItemsData(NodeList exprEncodedItems) {
        ArrayList<Item> itemsList = new ArrayList<>();
        try {
            for (int i = 0; i < exprEncodedItems.getLength(); i++) {
                Element item = (Element) exprEncodedItems.item(i);
                // parseOpportunityItem never returns null, so each list entry is a populated Item
                // or an empty one.
                itemsList.add(parseOpportunityItem(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemsList;
    }

    //Parse methods
    private ArrayList<Activity> parseActivityData(NodeList activities) {
        ArrayList<Activity> activityList = new ArrayList<>();
        for (int i = 0; i < activities.getLength(); i++) {
            ArrayList<Notes> notes = new ArrayList<>();
            ArrayList<Opportunity> opportunities = new ArrayList<>();
            ArrayList<Attendee> attendees = new ArrayList<>();

            //Status
            Element activity = (Element) activities.item(i);
            // When Status is absent, status is null and both the code and the description become
            // "" instead of null.
            Element status = (Element) activity.getElementsByTagName("Status").item(0);
            String statusCode = getValue(status, "ID");
            String statusDescription = getValue(status, "Description");

            //Common child elements
            if (Utils.IS_ACTIVITY) {
                NodeList exprEncodedActivityOpportunities = activity.getElementsByTagName("ActivityOpportunity");
                Utils.trackLogThread("ActivityOpportunities for size is " + (exprEncodedActivityOpportunities != null ? exprEncodedActivityOpportunities.getLength() : "NULL"));
                NodeList exprEncodedAttendees = activity.getElementsByTagName("AttendeesByActivity");
                Utils.trackLogThread("AttendeesByActivities size is " + (exprEncodedAttendees != null ? exprEncodedAttendees.getLength() : "NULL"));
                if (exprEncodedActivityOpportunities != null && exprEncodedActivityOpportunities.getLength() > 0) {
                    opportunities = parseOpportunityData(exprEncodedActivityOpportunities);
                }
                if (exprEncodedAttendees != null && exprEncodedAttendees.getLength() > 0) {
                    attendees = parseActivityAttendeeData(exprEncodedAttendees);
                }

                NodeList exprEncodedNotes = activity.getElementsByTagName("ActivityNotes");
                if (exprEncodedNotes != null && exprEncodedNotes.getLength() > 0) {
                    notes = parseCustomerOpportunityNotesData(exprEncodedNotes);
                }
            } else if (Utils.IS_CUSTOMER || Utils.IS_OPPORTUNITY) {
                NodeList exprEncodedAttendees = activity.getElementsByTagName("CustomerOpportunityAttendees");
                if (exprEncodedAttendees != null && exprEncodedAttendees.getLength() > 0) {
                    attendees = parseActivityAttendeeData(exprEncodedAttendees);
                }

                NodeList exprEncodedNotes;
                // Customer and opportunity activity notes are only read when isVersionGE1_2 is
                // true; otherwise each activity gets an empty notes list.
                if (isVersionGE1_2) {
                    exprEncodedNotes = activity.getElementsByTagName("CustomerOpportunityActivityNotes");
                } else {
                    exprEncodedNotes = null;
                }
                if (exprEncodedNotes != null && exprEncodedNotes.getLength() > 0) {
                    notes = parseCustomerOpportunityNotesData(exprEncodedNotes);
                    // The shared application data is overwritten for each activity that has notes,
                    // so after the loop it holds the notes of the last such activity.
                    lnApplicationData.setNotesList(notes);
                }
            }

            //Activity Type
            Element activityType = (Element) activity.getElementsByTagName("ActivityType").item(0);
            String activityTypeCode = getValue(activityType, "ID");

            // True only for the exact lowercase text "true"; a missing value, "TRUE" or "1" all
            // give false.
            boolean reminder = (getValue(activity, "Reminder") != null && getValue(activity, "Reminder").equals("true")) ? true : false;

            Activity newActivity = new Activity(getValue(activity, "Subject"),
                    getValue(activityType, "ID"),
                    getValue(activityType, "Description"),
                    statusCode,
                    statusDescription,
                    getValue(activity, "ActivityID"),
                    getValue(activity, "DueDate"),
                    getValue(activity, "BusinessPartner"),
                    getValue(activity, "BusinessPartnerDescription"),
                    getValue(activity, "StartDate"),
                    getValue(activity, "EndDate"),
                    getValue(activity, "Location"),
                    reminder,
                    getValue(activity, "ReminderDate"),
                    getValue(activity, "ReminderType"),
                    Utils.parseIntegerValueToFormattedString(getValue(activity, "ReminderValue")),
                    getValue(activity, "ShowTimeAs"),
                    getValue(activity, "Priority"),
                    getValue(activity, "AssignedTo"),
                    getValue(activity, "Owner"),
                    getValue(activity, "Information"),
                    opportunities,
                    attendees,
                    notes,
                    getValue(activity, "ActivityDirectionForCalls"),
                    Utils.parseIntegerValueToFormattedString(getValue(activity, "DurationHours")),
                    Utils.parseIntegerValueToFormattedString(getValue(activity, "DurationMinutes")),
                    false);
            activityList.add(newActivity);
        }
        return activityList;
    }

    private ArrayList<Attendee> parseActivityAttendeeData(NodeList attendees) {
        ArrayList<Attendee> attendeesList = new ArrayList<>();
        for (int i = 0; i < attendees.getLength(); i++) {
            Element attendee = (Element) attendees.item(i);
            Element type = (Element) attendee.getElementsByTagName("AttendeeType").item(0);
            Element attendance = (Element) attendee.getElementsByTagName("Attendance").item(0);
            // AttendeeType and Attendance are nested elements; when one is absent, getValue
            // receives null and both ID and Description become "".
            attendeesList.add(new Attendee(getValue(attendee,"attendee"),
                    getValue(attendee, "FullName"),
                    new CommonEntity(getValue(type, "ID"), getValue(type, "Description")),
                    new CommonEntity(getValue(attendance, "ID"), getValue(attendance, "Description")),
                    getValue(attendee, "Email"),
                    getValue(attendee, "Phone"),
                    false
                    ));
        }
        return attendeesList;
    }

    private ArrayList<Status> parseStatusData(NodeList statuses) {
        ArrayList<Status> statusList = new ArrayList<>();
        for (int i = 0; i < statuses.getLength(); i++) {
            Element status = (Element) statuses.item(i);
            statusList.add(new Status(getValue(status, "ID"), getValue(status, "Description")));
        }
        return statusList;
    }

    private ArrayList<Priority> parsePrioritiesData(NodeList priorities) {
        ArrayList<Priority> priorityList = new ArrayList<>();
        for (int i = 0; i < priorities.getLength(); i++) {
            Element priority = (Element) priorities.item(i);
            priorityList.add(new Priority(getValue(priority, "ID"), getValue(priority, "Description")));
        }
        return priorityList;
    }

    private ArrayList<ShowTime> parseShowTimeData(NodeList items) {
        ArrayList<ShowTime> itemList = new ArrayList<>();
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            itemList.add(new ShowTime(getValue(item, "ID"), getValue(item, "Description")));
        }
        return itemList;
    }

    private ArrayList<DirectionsForCall> parseDirectionForCallsData(NodeList impressions) {
        ArrayList<DirectionsForCall> callsList = new ArrayList<>();
        for (int i = 0; i < impressions.getLength(); i++) {
            Element call = (Element) impressions.item(i);
            String code = getValue(call, "ID");
            // Entries whose ID is "not.applicable", in any letter case, are left out of the list.
            if (!code.equalsIgnoreCase("not.applicable")) {
                callsList.add(new DirectionsForCall(code, getValue(call, "Description")));
            }
        }
        return callsList;
    }

    private ArrayList<CommonEntity> parsePhasesData(NodeList phases) {
        ArrayList<CommonEntity> statusList = new ArrayList<>();
        for (int i = 0; i < phases.getLength(); i++) {
            Element phase = (Element) phases.item(i);
            // Phases carry their text under "Desc", not "Description" as the other lookup lists
            // do.
            statusList.add(new CommonEntity(getValue(phase, "ID"), getValue(phase, "Desc")));
        }
        return statusList;
    }

    private ArrayList<CommonEntity> parseReminderTypeData(NodeList reminders) {
        ArrayList<CommonEntity> remindersList = new ArrayList<>();
        for (int i = 0; i < reminders.getLength(); i++) {
            Element reminder = (Element) reminders.item(i);
            remindersList.add(new CommonEntity(getValue(reminder, "ID"), getValue(reminder, "Description")));
        }
        return remindersList;
    }

    private ArrayList<CommonEntity> parseActivityTypeData(NodeList types) {
        ArrayList<CommonEntity> typesList = new ArrayList<>();
        for (int i = 0; i < types.getLength(); i++) {
            Element type = (Element) types.item(i);
            typesList.add(new CommonEntity(getValue(type, "ID"), getValue(type, "Description")));
        }
        return typesList;
    }

    private ArrayList<CommonEntity> parseActivityAttendanceData(NodeList attendance) {
        ArrayList<CommonEntity> attendanceList = new ArrayList<>();
        for (int i = 0; i < attendance.getLength(); i++) {
            Element item = (Element) attendance.item(i);
            // The "organizer" and "not.applicable" entries, in any letter case, are left out of
            // the attendance choices.
            if (!getValue(item, "ID").equalsIgnoreCase("organizer") && !getValue(item, "ID").equalsIgnoreCase("not.applicable")) {
                attendanceList.add(new CommonEntity(getValue(item, "ID"), getValue(item, "Description")));
            }
        }
        return attendanceList;
    }

    @Override
    public String handleErrorMessage(String errorMessage) {
        try {
            String message = "";
            Document root = getDocumentElement(errorMessage);
            if (root != null) {
                NodeList nlList = root.getElementsByTagName("faultstring");
                if (nlList != null && nlList.getLength() > 0) {
                    for (int i = 0; i < nlList.getLength(); i++) {
                        Element item = (Element) nlList.item(i);
                        if (item.getNodeType() == Node.ELEMENT_NODE) {
                            message = item.getTextContent().trim();
                            break;
                        }
                    }
                }
            }
            return message;
        } catch (Exception e) {
            Utils.trackLogThread("Error message : " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

/**
 * Returns null when the XML cannot be parsed; callers treat null as "no data". A null xml argument
 * makes StringReader throw NullPointerException, which none of the catches below handle.
 */
public Document getDocumentElement(String xml) {
    Document doc = null;
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Entity references stay as nodes in the tree instead of being replaced by their text.
    // getElementValue only reads TEXT_NODE children, so such text is skipped.
    dbf.setExpandEntityReferences(false);
    // Reject DOCTYPE declarations where the parser supports it, to block external entities
    try {
        // Not every parser supports this feature. When setFeature throws, parsing still goes ahead
        // with DOCTYPE declarations accepted, relying only on the entity-expansion setting above.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException ignored) {
    }
    try {
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
        doc = db.parse(is);
    } catch (ParserConfigurationException e) {
        e.printStackTrace();
        Utils.trackLogThread("Error message : " + e.getMessage());
    } catch (SAXException e) {
        e.printStackTrace();
        Utils.trackLogThread("Error message : " + e.getMessage());
    } catch (IOException e) {
        e.printStackTrace();
        Utils.trackLogThread("Error message : " + e.getMessage());
    }
    return doc;
}

// return child node value
public String getValue(Element item, String str) {
    String strVal = "";
    if (item != null) {
        // getElementsByTagName searches all descendants at any depth in document order, so a tag
        // of the same name inside a nested child element can be matched before a direct child.
        NodeList n = item.getElementsByTagName(str);
        strVal = this.getElementValue(n.item(0));
    }
    return strVal;
}

/**
 * Returns only the first direct text child of the node, so text held in a CDATA section or split
 * across several text nodes is not fully returned. Returns null when the node is absent or has no
 * text child.
 */
private final String getElementValue(Node elem) {
    Node child;
    if (elem != null) {
        if (elem.hasChildNodes()) {
            for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue();
                }
            }
        }
    }
    return null;
}

@Override
public ArrayList<Attachment> getAttachments(String pID, String entityType) {
    try {
        switch (entityType) {
            case "customer":
                return CustomerAttachments.get(pID);
            case "contact":
                return contactAttachments.get(pID);
            case "opportunity":
                return OpportunityAttachments.get(pID);
            case "activity":
                return ActivityAttachments.get(pID);
            case "salesOrder":
                return SalesOrderAttachments.get(pID);
            case "orderLine":
                return orderLineAttachments.get(pID);
            case "salesQuote":
                return SalesQuoteAttachments.get(pID);
            case "quoteLine":
                return QuoteLineAttachments.get(pID);
            case "invoice":
                return invoiceAttachments.get(pID);
            case "call":
                return serviceCallAttachments.get(pID);
            case "claim":
                return customerClaimAttachments.get(pID);
            default:
                break;
        }
        return null;
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }
}

@Override
public void parseAttachments(ResponseData responseData, String entityID, String entityType) {
    // The list is built before entityType is checked. An unknown type parses the JSON and then
    // discards the result without storing anything.
    ArrayList<Attachment> attachments = new ArrayList<>();
    try {
        // Expected shape: items.item[] where each entry may hold resrs.res[]. Only the first res
        // entry of each item is used, and items without "resrs" are skipped.
        JSONObject jsonObject = new JSONObject(responseData.responseData);
        JSONArray jsonArray = jsonObject.getJSONObject("items").getJSONArray("item");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            if (item.has("resrs")) {
                JSONObject subItem = item.getJSONObject("resrs").getJSONArray("res").getJSONObject(0);
                Attachment attachment = new Attachment();
                attachment.isLocal = false;
                attachment.pID = item.getString("pid");
                // The type is chosen by substring match on the MIME type, so "image/png" gives
                // "image". Anything that contains neither "image" nor "video" is stored as
                // "unknown".
                if (subItem.getString("mimetype").contains("image")) {
                    attachment.attachmentType = "image";
                } else if (subItem.getString("mimetype").contains("video")) {
                    attachment.attachmentType = "video";
                    attachment.videoThumbnail = Utils.getFrameFromVideoUrl(subItem.getString("url"));
                } else {
                    attachment.attachmentType = "unknown";
                }
                attachment.fileName = subItem.getString("filename");
                attachment.url = subItem.getString("url");
                attachments.add(attachment);
            }
        }

        // put replaces any earlier list for the same ID. When no item has "resrs", an empty list
        // is still stored, so a later getAttachments call returns an empty list rather than null.
        switch (entityType) {
            case "customer":
                CustomerAttachments.put(entityID, attachments);
                break;
            case "contact":
                contactAttachments.put(entityID, attachments);
                break;
            case "opportunity":
                OpportunityAttachments.put(entityID, attachments);
                break;
            case "activity":
                ActivityAttachments.put(entityID, attachments);
                break;
            case "salesOrder":
                SalesOrderAttachments.put(entityID, attachments);
                break;
            case "orderLine":
                orderLineAttachments.put(entityID, attachments);
                break;
            case "salesQuote":
                SalesQuoteAttachments.put(entityID, attachments);
                break;
            case "quoteLine":
                QuoteLineAttachments.put(entityID, attachments);
                break;
            case "invoice":
                invoiceAttachments.put(entityID, attachments);
                break;
            case "call":
                serviceCallAttachments.put(entityID, attachments);
                break;
            case "claim":
                customerClaimAttachments.put(entityID, attachments);
                break;
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
}

}
