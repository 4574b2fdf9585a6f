package com.branerix.ln.customer360.httphelper;

import android.content.Context;
import android.text.TextUtils;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Implementation of {@link APIHandler} using SOAP Service. Here the xml request can be generated
 * and parse the response also.
 */
public class SoapAPIService implements APIHandler {
    /**
     * Shared application data; the two parse methods below store their results here, so other
     * parts of the app read the last parsed contacts and activities from it.
     */
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();
    private Context context;

    /**
     * Get request xml string for creating new Opportunity.
     *
     * @param newOpportunity - new opportunity object
     * @return - request xml
     */
    @Override
    public String requestForNewOpportunity(Opportunity newOpportunity) {

        // The sales process comes from the application-wide default, never from the opportunity
        // itself. When no default is set, the SalesProcess tag is sent empty.
        String defSalesProcess = "";
        if (null != lnApplicationData.getOpportunityDefaultSalesProcess())
            defSalesProcess = Utils.ignoreSpecialCharacters(lnApplicationData.getOpportunityDefaultSalesProcess());


        String salesOffice = "";
        // SalesOffice is optional. The whole element is left out when the office is null or empty,
        // rather than sent as an empty tag.
        if (!TextUtils.isEmpty(newOpportunity.getSalesOffice())) {
            salesOffice = "<SalesOffice>" + Utils.ignoreSpecialCharacters(newOpportunity.getSalesOffice()) + "</SalesOffice>" + "\n";


        }


        // Only this request, the filtered contact list and the new contact request put
        // setUserNameAndPassword(false) into the Activation header. The notes, item and activity
        // requests send only the company. IncludeInForecast is a boolean and is written as "true"
        // or "false".
        String requestBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" xmlns:opp=\"http://www.branerix.com/businessinterface/Opportunity\">\n" +
                "   <soapenv:Header>\n" +
                "      <opp:Activation>\n" +
                setUserNameAndPassword(false) +
                "         <company>" + SharedValues.getInstance(context).getCompany()+ "</company>\n" +
                "      </opp:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <opp:Create>\n" +
                "         <CreateRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "            <DataArea>\n" +
                "               <Opportunity>\n" +
                "                  <OpportunityDescription>" + Utils.ignoreSpecialCharacters(newOpportunity.getDesc()) + "</OpportunityDescription>\n" +
                "                  <SoldToBP>" + Utils.ignoreSpecialCharacters(newOpportunity.getSoldToBP()) + "</SoldToBP>\n" +
                "                  <AssignedTo>" + Utils.ignoreSpecialCharacters(newOpportunity.getAssignedTo()) + "</AssignedTo>\n" +
                "                  <Status>" + Utils.ignoreSpecialCharacters(newOpportunity.getStatus()) + "</Status>\n" +
                "                  <SalesProcess>" + defSalesProcess + "</SalesProcess>\n" +
                "                  <Phase>" + Utils.ignoreSpecialCharacters(newOpportunity.getPhase()) + "</Phase>\n" +
                "                  <Information>" + Utils.ignoreSpecialCharacters(newOpportunity.getInformation()) + "</Information>\n" +
                "                  <FirstContactDate>" + Utils.ignoreSpecialCharacters(newOpportunity.getFirstContact()) + "</FirstContactDate>\n" +
                "                  <ExpectedCloseDate>" + Utils.ignoreSpecialCharacters(newOpportunity.getExpectedCloseDate()) + "</ExpectedCloseDate>\n" +
                "                  <IncludeInForecast>" + newOpportunity.isIncludeForeCast() + "</IncludeInForecast>\n" +
                "                  <ExpectedRevenue>\n" +
                "                     <Value>" + Utils.ignoreSpecialCharacters(newOpportunity.getExpectedRevenue()) + "</Value>\n" +
                "                     <Currency>" + Utils.ignoreSpecialCharacters(newOpportunity.getExpectedCurrency()) + "</Currency>\n" +
                "                    </ExpectedRevenue>\n" +
                salesOffice +
                "               </Opportunity>\n" +
                "            </DataArea>\n" +
                "         </CreateRequest>\n" +
                "      </opp:Create>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";
        return requestBody;
    }


    /**
     * Get request xml string for creating new Notes.
     *
     * @param newNotes - new note object
     * @param oppId    - opportunity id
     * @return - request xml
     */
    @Override
    public String requestForNewOpportunityNotes(Notes newNotes, String oppId) {

        // Every reference tag is always emitted here, even when its value is empty; the change
        // request below leaves empty references out. The outer Opportunity element wraps an inner
        // Opportunity element holding the id of the opportunity being changed.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" xmlns:opp=\"http://www" +
                ".branerix.com/businessinterface/Opportunity\">\n" +
                "    <soapenv:Header>\n" +
                "        <opp:Activation>\n" +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "        </opp:Activation>\n" +
                "    </soapenv:Header>\n" +
                "    <soapenv:Body>\n" +
                "        <opp:Change>\n" +
                "            <ChangeRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "                <DataArea>\n" +
                "                    <Opportunity>\n" +
                "                        <Opportunity>" + Utils.ignoreSpecialCharacters(oppId) +
                "</Opportunity>\n" +
                "                        <OpportunityNotes actionType=\"create\">\n" +
                "                            <Information>" + Utils.ignoreSpecialCharacters(
                newNotes.information) + "</Information>\n" +
                "                            <Subject>" + Utils.ignoreSpecialCharacters(newNotes.subject) + "</Subject>\n" +
                "                            <ReferenceContact>" + Utils.ignoreSpecialCharacters(
                newNotes.referenceContact) + "</ReferenceContact>\n" +

                "                            <ReferenceActivity>" + Utils.ignoreSpecialCharacters(
                newNotes.referenceActivity) + "</ReferenceActivity>\n" +
                "                            <ReferenceBusinessPartner>" + Utils.ignoreSpecialCharacters(
                newNotes.referenceBusinessPartner) + "</ReferenceBusinessPartner>\n" +
                "                        </OpportunityNotes>\n" +
                "                    </Opportunity>\n" +
                "                </DataArea>\n" +
                "            </ChangeRequest>\n" +
                "        </opp:Change>\n" +
                "    </soapenv:Body>\n" +
                "</soapenv:Envelope>";
    }

    /**
     * Get request xml string for change the Notes.
     *
     * @param newNotes - new note object
     * @param oppId    - opportunity id
     * @return - request xml
     */
    @Override
    public String requestForChangeOpportunityNotes(Notes newNotes, String oppId) {

        // NoteGuid is optional and sent only when present, while NoteNumber is always sent, so the
        // note number goes with every change.
        String noteGuid = "";
        if (!TextUtils.isEmpty(newNotes.noteGuid)) {
            noteGuid = "  <NoteGuid>" + Utils.ignoreSpecialCharacters(newNotes.noteGuid) + "</NoteGuid>" + "\n";
        }
        // Each reference is left out when null or empty, since TextUtils.isEmpty treats null as
        // empty, instead of being sent as an empty tag as in requestForNewOpportunityNotes.
        String noteReferenceContact = "";
        if (!TextUtils.isEmpty(newNotes.referenceContact)) {
            noteReferenceContact = "<ReferenceContact>" + Utils.ignoreSpecialCharacters
                            (newNotes.referenceContact) +
                            "</ReferenceContact>" +
                            "\n";
        }
        String noteReferenceActivity = "";
        if (!TextUtils.isEmpty(newNotes.referenceActivity)) {
            noteReferenceActivity = "<ReferenceActivity>" + Utils.ignoreSpecialCharacters
                            (newNotes.referenceActivity) +
                            "</ReferenceActivity>" +
                            "\n";
        }
        String noteReferenceBusinessPartner = "";
        if (!TextUtils.isEmpty(newNotes.referenceBusinessPartner)) {

            noteReferenceBusinessPartner = "  <ReferenceBusinessPartner>" + Utils
                    .ignoreSpecialCharacters
                    (newNotes
                            .referenceBusinessPartner) + "</ReferenceBusinessPartner>" +
                    "\n";
        }

        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" " + "xmlns:opp=\"http://www" +
                ".branerix.com/businessinterface/Opportunity\">\n" +
                "    <soapenv:Header>\n" +
                "        <opp:Activation>\n" +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "        </opp:Activation>\n" +
                "    </soapenv:Header>\n" +
                "    <soapenv:Body>\n" +
                "        <opp:Change>\n" +
                "            <ChangeRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "                <DataArea>\n" +
                "                    <Opportunity>\n" +
                "                        <Opportunity>" + Utils.ignoreSpecialCharacters(oppId) + "</Opportunity>\n" +
                "                        <OpportunityNotes actionType=\"change\">\n" +
                noteGuid +

                "                            <NoteNumber>" + Utils.ignoreSpecialCharacters(
                newNotes.noteNumber) + "</NoteNumber>\n" +
                "                            <Information>" + Utils.ignoreSpecialCharacters
                                (newNotes
                                        .information) +
                "</Information>\n" +
                "                            <Subject>" + Utils.ignoreSpecialCharacters(newNotes.subject) + "</Subject>\n" +
                noteReferenceContact +
                noteReferenceActivity +
                noteReferenceBusinessPartner +

                "                        </OpportunityNotes>\n" +
                "                    </Opportunity>\n" +
                "                </DataArea>\n" +
                "            </ChangeRequest>\n" +
                "        </opp:Change>\n" +
                "    </soapenv:Body>\n" +
                "</soapenv:Envelope>";

    }

    /**
     * Get request xml string for creating new Item.
     *
     * @param item - new item object
     * @param oppId    - opportunity id
     * @return - request xml
     */
    @Override
    public String requestForNewOpportunityItem(Item item, String oppId) {

        // Project data is sent only when project pegging is enabled in the application data and
        // the item has a project id. Otherwise project stays empty and Element and Activity are
        // dropped with it.
        String project = "";
        if (lnApplicationData.isProjectPeggedEnabled()) {
            String activity = null;
            String element = null;
            // Inside a pegged project, a missing element or activity id still produces an empty
            // Element or Activity tag. requestForChangeOpportunityItem leaves such tags out
            // instead.
            if (item.element.getId() != null && !TextUtils.isEmpty(item.element.getId())) {
                element = " <Element>" + Utils.ignoreSpecialCharacters(item.element.getId()) + "</Element>" + "\n";
            } else {
                element = " <Element>" + "</Element>" + "\n";
            }
            if (item.projectActivity.getId() != null && !TextUtils.isEmpty(item.projectActivity.getId())) {

                activity = " <Activity>" + Utils.ignoreSpecialCharacters(item.projectActivity.getId()) + "</Activity>" + "\n";
            } else {
                activity = " <Activity>" + "</Activity>" + "\n";
            }
            if (item.project.getId() != null && !TextUtils.isEmpty(item.project.getId()))
                project = " <Project>" + Utils.ignoreSpecialCharacters(item.project.getId()) + "</Project>" + "\n" + element + activity;

        }
        // discountPercentage, orderQuantity and price must be non-null, since isEmpty() is called
        // on them directly. An empty string is sent as 0 rather than as an empty tag.
        String priceDiscount;
        if (item.discountPercentage.isEmpty()) {
            priceDiscount = "<DiscountPercentage>0</DiscountPercentage>\n";
        } else {
            priceDiscount = "<DiscountPercentage>" + Utils.ignoreSpecialCharacters(
                    item.discountPercentage) + "</DiscountPercentage>\n";
        }

        String quantity;
        // An empty quantity becomes Value 0, but UOM is still sent from item.uom.
        if (item.orderQuantity.isEmpty()) {
            quantity = " <OrderedQuantity>\n <Value>" + 0 + "</Value>\n" +
                    "   <UOM>" + Utils.ignoreSpecialCharacters(item.uom) +
                    "</UOM>\n" +
                    "  </OrderedQuantity>\n";
        } else {
            quantity = " <OrderedQuantity>\n <Value>" + Utils.ignoreSpecialCharacters(
                    item.orderQuantity) + "</Value>\n" +
                    "   <UOM>" + Utils.ignoreSpecialCharacters(item.uom) +
                    "</UOM>\n" +
                    "  </OrderedQuantity>\n";
        }

        String expectedRevenue;
        // An empty price becomes Value 0, and the currency is still taken from item.currency.
        if (item.price.isEmpty()) {
            expectedRevenue = "                            <Price>\n" +
                    "                                <Value>" + 0 + "</Value>\n" +
                    "                                <Currency>" + Utils.ignoreSpecialCharacters(item.currency) + "</Currency>\n" +
                    "                            </Price>\n";
        } else {
            expectedRevenue = "                            <Price>\n" +
                    "                                <Value>" + Utils.ignoreSpecialCharacters(item.price) + "</Value>\n" +
                    "                                <Currency>" + Utils.ignoreSpecialCharacters(item.currency) + "</Currency>\n" +
                    "                            </Price>\n";
        }

        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" xmlns:opp=\"http://www" +
                ".branerix.com/businessinterface/Opportunity\">\n" +
                "    <soapenv:Header>\n" +
                "        <opp:Activation>\n" +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "        </opp:Activation>\n" +
                "    </soapenv:Header>\n" +
                "    <soapenv:Body>\n" +
                "        <opp:Change>\n" +
                "            <ChangeRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "                <DataArea>\n" +
                "                    <Opportunity>\n" +
                "                        <Opportunity>" + Utils.ignoreSpecialCharacters(oppId) + "</Opportunity>\n" +
                "                        <OpportunityItem actionType=\"create\">\n" +
                "                            <ItemCode>" + Utils.ignoreSpecialCharacters(item.getID()) + "</ItemCode>\n" +
                quantity +
                expectedRevenue +
                priceDiscount +
                project +
                "                        </OpportunityItem>\n" +
                "                    </Opportunity>\n" +
                "                </DataArea>\n" +
                "            </ChangeRequest>\n" +
                "        </opp:Change>\n" +
                "    </soapenv:Body>\n" +
                "</soapenv:Envelope>";
    }

    /**
     * Get request xml string for change the Item.
     *
     * @param item - new item object
     * @param oppId    - opportunity id
     * @return - request xml
     */
    @Override
    public String requestForChangeOpportunityItem(Item item, String oppId) {
        // Element and Activity are built here whatever the pegging setting, but they only reach
        // the request inside the project block. So they are sent only when pegging is enabled and
        // the item has a project id.
        String project = "";
        String element = "";
        if (!TextUtils.isEmpty(item.element.getId()) && item.element.getId() != null) {
                element = " <Element>" + Utils.ignoreSpecialCharacters(item.element.getId()) + "</Element>" + "\n";
        }
        String activity = "";
        if (!TextUtils.isEmpty(item.projectActivity.getId()) && item.projectActivity.getId() != null) {
            activity = " <Activity>" + Utils.ignoreSpecialCharacters(item.projectActivity.getId()) + "</Activity>" + "\n";
        }
        if (lnApplicationData.isProjectPeggedEnabled()) {
            if (!TextUtils.isEmpty(item.project.getId()) && item.project.getId() != null) {
                project = " <Project>" + Utils.ignoreSpecialCharacters(item.project.getId()) + "</Project>" + "\n" +
                        element +
                        activity;
            }
        }


        String priceDiscount;
        if (item.discountPercentage.isEmpty()) {
            priceDiscount = "<DiscountPercentage>0</DiscountPercentage>\n";
        } else {
            priceDiscount = "<DiscountPercentage>" + Utils.ignoreSpecialCharacters(item
                    .discountPercentage) + "</DiscountPercentage>\n";
        }

        String quantity;
        if (item.orderQuantity.isEmpty()) {
            quantity = " <OrderedQuantity>\n <Value>" + 0 + "</Value>\n" +
                    "   <UOM>" + Utils.ignoreSpecialCharacters(item.uom) +
                    "</UOM>\n" +
                    "  </OrderedQuantity>\n";
        } else {
            quantity = " <OrderedQuantity>\n <Value>" + Utils.ignoreSpecialCharacters(
                    item.orderQuantity) + "</Value>\n" +
                    "   <UOM>" + Utils.ignoreSpecialCharacters(item.uom) +
                    "</UOM>\n" +
                    "  </OrderedQuantity>\n";
        }

        String expectedRevenue;
        if (item.price.isEmpty()) {
            expectedRevenue = "                            <Price>\n" +
                    "                                <Value>" + 0 + "</Value>\n" +
                    "                                <Currency>" + Utils.ignoreSpecialCharacters(item.currency) + "</Currency>\n" +
                    "                            </Price>\n";
        } else {
            expectedRevenue = "                            <Price>\n" +
                    "                                <Value>" + Utils.ignoreSpecialCharacters(item.price) + "</Value>\n" +
                    "                                <Currency>" + Utils.ignoreSpecialCharacters(item.currency) + "</Currency>\n" +
                    "                            </Price>\n";
        }
        // Unlike the create request, the change request carries Position to identify the existing
        // item line. It reads the item code from the ID field directly rather than through
        // getID().
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" xmlns:opp=\"http://www" +
                ".branerix.com/businessinterface/Opportunity\">\n" +
                "    <soapenv:Header>\n" +
                "        <opp:Activation>\n" +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "        </opp:Activation>\n" +
                "    </soapenv:Header>\n" +
                "    <soapenv:Body>\n" +
                "        <opp:Change>\n" +
                "            <ChangeRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "                <DataArea>\n" +
                "                    <Opportunity>\n" +
                "                        <Opportunity>" + Utils.ignoreSpecialCharacters(oppId) + "</Opportunity>\n" +
                " <OpportunityItem actionType=\"change\">\n" +
                "                            <ItemCode>" + Utils.ignoreSpecialCharacters(item.ID) +
                "</ItemCode>\n" +
                "                            <Position>" + Utils.ignoreSpecialCharacters(
                item.position) +
                "</Position>\n" +
                quantity +
                expectedRevenue +
                priceDiscount +
                project +
                "                        </OpportunityItem>\n" +
                "                    </Opportunity>\n" +
                "                </DataArea>\n" +
                "            </ChangeRequest>\n" +
                "        </opp:Change>\n" +
                "    </soapenv:Body>\n" +
                "</soapenv:Envelope>";
    }

    /**
     * Get the request xml string for getting the Contacts that matches the given filter string.
     *
     * @param filterString - filter string
     * @return - request xml string
     */
    @Override
    public String requestForContactsList(String filterString) {

        // filterString must be non-null and at least two characters long, because the search key
        // pattern below takes substring(0, 2), which throws StringIndexOutOfBoundsException on
        // shorter input.
        String searchKeyValue = Utils.ignoreSpecialCharacters(filterString.toUpperCase());

        // The two comparisons are joined with "or". With input "smith", the search key pattern is
        // built from "SM" and the contact code pattern from "SMITH", so a contact matches on
        // either.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" xmlns:con=\"http://www" +
                ".branerix.com/businessinterface/Contact_v3\">\n" +
                "   <soapenv:Header>\n" +
                "      <con:Activation>\n" +
                setUserNameAndPassword(false) +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </con:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <con:List>\n" +
                "         <ListRequest>\n" +
                "          <ControlArea>\n" +
                "               <!--Optional:-->\n" +
                "               <Selection>\n" +
                "                  <selectionAttribute>Contact_v3.contactCode</selectionAttribute>\n" +
                "                  <selectionAttribute>Contact_v3.fullName</selectionAttribute>\n" +
                "                  <selectionAttribute>Contact_v3.searchKey</selectionAttribute>\n" +
                "               </Selection>\n" +
                "               <!--Optional:-->\n" +
                "               <Filter>\n" +
                "                  <!--You have a CHOICE of the next 2 items at this level-->\n" +
                "                  <LogicalExpression>\n" +
                "                     <logicalOperator>or</logicalOperator>\n" +
                "                     <ComparisonExpression>\n" +
                "                        <comparisonOperator>like</comparisonOperator>\n" +
                "                          <attributeName>Contact_v3.searchKey</attributeName>\n" +
                "                        <instanceValue>%" + Utils.ignoreSpecialCharacters(searchKeyValue.substring(0, 2)) +
                "%</instanceValue>\n" +
                "                        </ComparisonExpression>\n" +
                "                     <ComparisonExpression>\n" +
                "                        <comparisonOperator>like</comparisonOperator>\n" +
                "                        <attributeName>Contact_v3.contactCode</attributeName>\n" +
                "                        <instanceValue>%" + Utils.ignoreSpecialCharacters(searchKeyValue) + "%</instanceValue>\n" +
                "                       \n" +
                "                     </ComparisonExpression>\n" +
                "                  </LogicalExpression>\n" +
                "               </Filter>\n" +
                "            </ControlArea>\n" +
                "         </ListRequest>\n" +
                "      </con:List>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";
    }

    /**
     * Get the request xml string for getting the list of Activities.
     *
     * @return - request xml string
     */
    @Override
    public String requestForActivitiesList() {

        // No Filter element is sent, only a Selection of the two attributes read by
        // parseActivityListResponseData.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" xmlns:act=\"http://www" +
                ".branerix.com/businessinterface/Activities\">\n" +
                "   <soapenv:Header>\n" +
                "      <act:Activation>\n" +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </act:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <act:List>\n" +
                "         <ListRequest>\n" +
                "                <ControlArea>\n" +
                "            <Selection>\n" +
                "                <selectionAttribute>Activities.activity</selectionAttribute>\n" +
                "             <selectionAttribute>Activities.subject</selectionAttribute>\n" +
                "            </Selection>\n" +
                "        </ControlArea>\n" +
                "         </ListRequest>\n" +
                "      </act:List>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";

    }

    /**
     * Get the request string for getting the contact list for note reference contact.
     */
    @Override
    public String requestForContactsListForNotes() {

        // Same three selection attributes as requestForContactsList, but with no Filter and no
        // setUserNameAndPassword part in the header.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" xmlns:con=\"http://www" +
                ".branerix.com/businessinterface/Contact_v3\">\n" +
                "   <soapenv:Header>\n" +
                "      <con:Activation>\n" +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </con:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <con:List>\n" +
                "         <ListRequest>\n" +
                "          <ControlArea>\n" +
                "               <Selection>\n" +
                "                <selectionAttribute>Contact_v3.contactCode</selectionAttribute>\n" +
                "             <selectionAttribute>Contact_v3.fullName</selectionAttribute>\n" +
                "             <selectionAttribute>Contact_v3.searchKey</selectionAttribute>\n" +
                "            </Selection>\n" +
                "            </ControlArea>\n" +
                "         </ListRequest>\n" +
                "      </con:List>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";

    }

    /**
     * Parse the SOAP Response of the Contact List and get Contact objects.
     *
     * @param result response string which needs to be parsed
     * @return - the Contacts array list
     */
    @Override
    public List<Contact> parseContactListResponseData(String result) {
        // When getDocumentElement gives null, an empty list is returned and still stored in the
        // application data, replacing any contacts stored before.
        Document doc = getDocumentElement(result);
        List<Contact> contactsList = new ArrayList<Contact>();
        if (doc != null) {
            NodeList node = doc.getElementsByTagName("Contact_v3");
            Utils.trackLogThread("contacts List size is " + ((node != null) ? node.getLength() : "NULL"));
            if (node != null) {

                for (int i = 0; i < node.getLength(); i++) {

                    // The cast holds because getElementsByTagName only returns element nodes.
                    Element element = (Element) node.item(i);

                    // Only code, full name, direct dial, email address and search key come from
                    // the response. The remaining string fields are empty, the two object fields
                    // null and the flag false.
                    Contact contact = new Contact(getValue(element, "contactCode"),
                            getValue(element, "fullName"),
                            "",
                            getValue(element, "directDial"),
                            getValue(element, "emailAddress"),
                            getValue(element, "searchKey"),
                            "",
                            "",
                            "",
                            "",
                            "",
                            null,
                            null,false);

                    contactsList.add(contact);
                }
            }

        }
        // Stored even when the list is empty, so the attendee contacts always reflect the latest
        // response.
        this.lnApplicationData.setContactsForAttendees(contactsList);
        return contactsList;
    }

    /**
     * Parse the SOAP Response of the Activity List and get Activity objects.
     *
     * @param response response string which needs to be parsed
     * @return - the Activities array list
     */
    @Override
    public List<Activity> parseActivityListResponseData(String response) {

        // Same pattern as the contact parser: a null document yields an empty list that still
        // overwrites the stored activities.
        Document doc = getDocumentElement(response);
        ArrayList<Activity> activityArrayList = new ArrayList<>();
        if (doc != null) {
            NodeList node = doc.getElementsByTagName("Activities");
            Utils.trackLogThread("Activities List size is " + ((node != null) ? node.getLength() : "NULL"));
            if (node != null) {
                for (int i = 0; i < node.getLength(); i++) {
                    Element element = (Element) node.item(i);
                    // Only the activity code and subject are read, matching the two selection
                    // attributes in requestForActivitiesList.
                    Activity activity = new Activity(getValue(element, "activity"), getValue(element, "subject"));
                    activityArrayList.add(activity);
                }
            }

        }
        // Stored even when empty, so the stored activities always reflect the latest response.
        this.lnApplicationData.setActivityArrayList(activityArrayList);
        return activityArrayList;
    }

    /**
     * Get the request string for creating the new contact.
     */
    @Override
    public String requestForNewContact(Contact contact) {
        FileInputStream fis;
        File fileObject;
        String base64Image = "";
        String profilePicturePath = contact.getPicture();
        String pictureRequestString = "";
        String firstName = "";
        String fullName = "";
        String phoneNumberString = "";
        // The picture is optional. If the path is null, or opening or encoding the file throws,
        // the stack trace is printed and the contact is still sent, just without a Picture
        // element.
        if (null != profilePicturePath) {
            try {
                fileObject = new File(contact.getPicture());
                fis = new FileInputStream(fileObject);
                base64Image = Utils.ignoreSpecialCharacters(Utils.getBase64String(fis));
                pictureRequestString = "<Picture>" + base64Image + "</Picture>" + "\n";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Only the first two space-separated words are used. "Ann Lee" gives middleName Ann and
        // familyName Lee, any third word is dropped, and a single word fills middleName and leaves
        // familyName empty.
        if (contact.getFullName().contains(" ")) {
            String firstNameString[] = contact.getFullName().split(" ");
            firstName = Utils.ignoreSpecialCharacters(firstNameString[0]);

            fullName = Utils.ignoreSpecialCharacters(firstNameString[1]);
        } else {
            firstName = Utils.ignoreSpecialCharacters(contact.getFullName());
        }

        // The phone number is optional. When present, it is also marked as the primary office
        // phone. When absent, neither tag is sent.
        if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
            phoneNumberString = " <telephone>" + Utils.ignoreSpecialCharacters(contact.getPhoneNumber()) + "</telephone>\n" +
                    "<PrimaryOfficePhone>true</PrimaryOfficePhone>";
        }


        // The Picture element appears only if the image file was read and encoded above. The phone
        // and name fragments are placed before the email address in the body.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas" +
                ".xmlsoap.org/soap/envelope/\" xmlns:con=\"http://www" +
                ".branerix.com/businessinterface/Contact_v3\">\n" +
                "   <soapenv:Header>\n" +
                "      <con:Activation>\n" +
                setUserNameAndPassword(false) +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </con:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <con:Create>\n" +
                "         <CreateRequest>\n" +
                "<ControlArea LocalTime=\"true\" />\n" +
                "            <DataArea>\n" +
                "               <Contact_v3>\n" +
                phoneNumberString +
                "\n" +
                "                        <familyName>" + fullName + "</familyName>\n" +
                "                           <middleName>" + firstName + "</middleName>\n" +
                "                  <emailAddress>" + Utils.ignoreSpecialCharacters(contact.getEmail()) +
                "</emailAddress>\n" +
                pictureRequestString +
                "                  <JobTitle>" + Utils.ignoreSpecialCharacters(contact.getJobTitle()) + "</JobTitle>\n" +
                "                  <Department>" + Utils.ignoreSpecialCharacters(contact.getDepartment()) + "</Department>\n" +
                "                  <BusinessPartner>" + Utils.ignoreSpecialCharacters(contact.getBp()) + "</BusinessPartner>\n" +
                "                 <AddressCode>" + Utils.ignoreSpecialCharacters(contact.getAddressLines()) + "</AddressCode>\n" +
                "               </Contact_v3>\n" +
                "            </DataArea>\n" +
                "         </CreateRequest>\n" +
                "      </con:Create>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";

    }

}
