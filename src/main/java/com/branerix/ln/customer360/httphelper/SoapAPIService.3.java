package com.branerix.ln.customer360.httphelper;

import android.content.Context;
import android.text.TextUtils;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.Attendee;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("FieldCanBeLocal")
public class SoapAPIService implements APIHandler {

    /**
     * Shared application state. Parsed employees and activity notes are written back into it, and
     * the account manager details for organizers are read from it.
     */
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();

    private Context context;
    /**
     * Decides whether activity responses are searched for ActivityNotes.
     */
    private boolean isVersionGE1_2;


    /**
     * Reads only contactCode, jobTitle, department and Picture from the first Contact_v3 element.
     * All other Contact fields are filled with the fixed values below. The result is null when the
     * document cannot be read or parsing throws.
     */
    @Override
    public Contact parseNewContactResponseData(String response) {
        Contact contact = null;
        Document doc = getDocumentElement(response);
        if (doc != null) {
            try {
                NodeList nodeList = doc.getElementsByTagName("Contact_v3");
                // Only the first matching element is read; any further Contact_v3 elements are
                // ignored.
                if (nodeList != null) {
                    Element contactdataElement = (Element) nodeList.item(0);
                    String cntCode = getValue(contactdataElement, "contactCode");
                    String firstName = "";
                    String lastName = "";
                    String phoneNumber = "telephone";
                    String inActive = "";
                    String name = "";
                    String countryCode = "";
                    String jobTitle = getValue(contactdataElement, "jobTitle");
                    String dept = getValue(contactdataElement, "department");
                    String email = "";
                    String addressCode = null;
                    String cPicture = getValue(contactdataElement, "Picture");
                    Status status = null;
                    boolean ismarked = false;

                    contact = new Contact(cntCode, name, inActive, phoneNumber, email, countryCode, jobTitle, dept, firstName, lastName, cPicture, addressCode, status, ismarked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contact;

    }

    /**
     * Parses the first CommonActivities element of a create response into an Activity. It returns
     * null when the document cannot be read or any step throws.
     */
    @Override
    public Activity parseResponseOnActivityCreatedResponse(String response) {
        ArrayList<Notes> notesList = new ArrayList<>();

        try {
            List<Attendee> attendees = new ArrayList<>();
            Document doc = getDocumentElement(response);
            if (doc != null) {
                NodeList nodeList = doc.getElementsByTagName("CommonActivities");
                Utils.trackLogThread("Created Activity response is : " + response);
                if (nodeList != null) {
                    Element activityElement = (Element) nodeList.item(0);
                    NodeList attendeeList = activityElement.getElementsByTagName("AttendeesByActivity");
                    // For appointments and calls, the account manager is added first as organizer,
                    // so it always sits at index 0, ahead of the attendees read from the response.
                    if (getValue(activityElement, "activityType").equals("appointment") || getValue(activityElement, "activityType").equals("call")) {
                        // If no entry has ID "employee", the organizer keeps this empty type.
                        CommonEntity employeeAttendance = new CommonEntity("", "");
                        List<CommonEntity> commonAttendanceList = lnApplicationData.getActivityTypeListForAppointments();
                        // the last "employee" entry becomes the organizer's attendee type
                        for (CommonEntity name : commonAttendanceList) {
                            if (name.ID.equals("employee")) {
                                employeeAttendance = name;
                            }
                        }

                        attendees.add(new Attendee(lnApplicationData.getAccountManager(), lnApplicationData.getAccountManagerName(), employeeAttendance, new CommonEntity("organizer", "Meeting Organizer"), lnApplicationData.getAccountManagerEmail(), lnApplicationData.getAccountManagerPhone(), false));

                    }
                    // Attendees from the response follow the organizer in document order. Each
                    // one's type and attendance are mapped through Utils before the Attendee is
                    // built.
                    if (attendeeList != null) {
                        for (int j = 0; j < attendeeList.getLength(); j++) {
                            Element attendeesElement = (Element) attendeeList.item(j);
                            CommonEntity attendeetyp = Utils.getAttendeeType(getValue(attendeesElement, "attendeeType"));
                            String attendee = getValue(attendeesElement, "attendee");
                            String fullNameOfEmployee = "";
                            // Only attendees of type "other" read a full name into this local
                            // variable.
                            if (attendeetyp.ID.equals("other")) {
                                fullNameOfEmployee = getValue(attendeesElement, "fullName");
                            }
                            CommonEntity attendeestatus = Utils.getAttendance(getValue(attendeesElement, "attendance"));
                            attendees.add(new Attendee(getValue(attendeesElement, "attendee"), getValue(attendeesElement, "fullName"), attendeetyp, attendeestatus, getValue(attendeesElement, "email"), getValue(attendeesElement, "phone"), false));

                        }
                    }

                    NodeList notesNodeList = null;
                    // ActivityNotes are only read when isVersionGE1_2 is set. When it is false,
                    // notesList stays the empty list created at the start.
                    if (isVersionGE1_2) {
                        notesNodeList = activityElement.getElementsByTagName("ActivityNotes");
                    }

                    // The shared notes list in lnApplicationData is only replaced when the
                    // response carries at least one note. Otherwise the previous value stays there
                    // while the returned activity gets an empty list.
                    if (notesNodeList != null && notesNodeList.getLength() > 0) {
                        notesList = parseCustomerOpportunityNotesData(notesNodeList);
                        lnApplicationData.setNotesList(notesList);
                    }

                    Status status = Utils.getStatusForActivity(getValue(activityElement, "activityStatus"), getValue(activityElement, "activityType"));
                    String typeDescription;
                    String activityType = getValue(activityElement, "activityType");
                    // Only appointment and call get a type description here. Other types take
                    // theirs from R.string.task in the task branch below.
                    if (activityType.equals("appointment")) {
                        typeDescription = context.getResources().getString(R.string.appointment);
                    } else if (activityType.equals("call")) {
                        typeDescription = context.getResources().getString(R.string.call);
                    } else {
                        typeDescription = "";
                    }

                    Activity activity = null;
                    if (getValue(activityElement, "activityType").equals("appointment") || getValue(activityElement, "activityType").equals("call")) {
                        // Appointments and calls pass reminderValue and both duration fields
                        // through parseIntegerValueToFormattedString, and carry the attendee list.
                        // The reminder flag is true only for the exact value "yes".
                        activity = new Activity(getValue(activityElement, "subject"), getValue(activityElement, "activityType"), typeDescription, status.getID(), status.getDescription(), getValue(activityElement, "activity"), getValue(activityElement, "dueDate"), getValue(activityElement, "businessPartner"), "", getValue(activityElement, "startdate"), getValue(activityElement, "endDate"), getValue(activityElement, "location"), getValue(activityElement, "reminder").equals("yes") ? true : false, getValue(activityElement, "reminderDate"), getValue(activityElement, "reminderType"), Utils.parseIntegerValueToFormattedString(getValue(activityElement, "reminderValue")), getValue(activityElement, "showTimeAs"), getValue(activityElement, "priority"), getValue(activityElement, "assignedTo"), getValue(activityElement, "owner"), getValue(activityElement, "information"), new ArrayList<Opportunity>(), attendees, notesList, getValue(activityElement, "ActivityDirectionForCalls"), Utils.parseIntegerValueToFormattedString(getValue(activityElement, "durationHours")), Utils.parseIntegerValueToFormattedString(getValue(activityElement, "durationMinutes")), false);
                    } else {
                        // Every other activity type is described with the task string, gets its
                        // reminder and duration values unformatted, and passes null instead of an
                        // attendee list.
                        activity = new Activity(getValue(activityElement, "subject"), getValue(activityElement, "activityType"), context.getResources().getString(R.string.task), status.getID(), status.getDescription(), getValue(activityElement, "activity"), getValue(activityElement, "dueDate"), getValue(activityElement, "businessPartner"), "", getValue(activityElement, "startdate"), getValue(activityElement, "endDate"), getValue(activityElement, "location"), getValue(activityElement, "reminder").equals("yes") ? true : false, getValue(activityElement, "reminderDate"), getValue(activityElement, "reminderType"), getValue(activityElement, "reminderValue"), getValue(activityElement, "showTimeAs"), getValue(activityElement, "priority"), getValue(activityElement, "assignedTo"), getValue(activityElement, "owner"), getValue(activityElement, "information"), new ArrayList<Opportunity>(), null, notesList, getValue(activityElement, "ActivityDirectionForCalls"), getValue(activityElement, "durationHours"), getValue(activityElement, "durationMinutes"), false);
                    }
                    return activity;
                }
            }
        } catch (Exception e) {
            // Any runtime failure while reading the response ends here, so callers only ever see
            // null and never an exception.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a Change request that creates one note on the given activity. No NoteNumber or
     * NoteGuid is sent. All four note fields and the activity number go through
     * ignoreSpecialCharacters before being embedded.
     */
    @Override
    public String requestForNewActivityNotes(Notes note, String activityNumber) {
        String request;
        return request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:com=\"http://www.branerix.com/businessinterface/CommonActivities\">\n" +
                "   <soapenv:Header>\n" +
                "      <com:Activation>\n" +
                "         <company>" +SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </com:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <com:Change>\n" +
                "         <ChangeRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "            <DataArea>\n" +
                "               <CommonActivities>\n" +
                "                       <activity>" + Utils.ignoreSpecialCharacters(activityNumber) + "</activity>\n" +
                "                       <ActivityNotes actionType=\"create\">\n" +
                "                       <Subject>" + Utils.ignoreSpecialCharacters(note.subject) + "</Subject>\n" +
                "                       <Information>" + Utils.ignoreSpecialCharacters(note.information) + "</Information>\n" +
                "                       <ReferenceContact>" + Utils.ignoreSpecialCharacters(note.referenceContact) + "</ReferenceContact>\n" +
                "                       <ReferenceBusinessPartner>" + Utils.ignoreSpecialCharacters(note.referenceBusinessPartner) + "</ReferenceBusinessPartner>\n" +
                "                  </ActivityNotes>\n" +
                "               </CommonActivities>\n" +
                "            </DataArea>\n" +
                "         </ChangeRequest>\n" +
                "      </com:Change>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";

    }

    /**
     * Builds a Change request that updates one existing note of the given activity. NoteNumber is
     * always sent. NoteGuid, ReferenceContact and ReferenceBusinessPartner are left out entirely
     * when null or empty, rather than sent as empty elements.
     */
    @Override
    public String requestForChangeActivityNotes(Notes note, String activityNumber) {
        String noteGuid = "";
        if (!TextUtils.isEmpty(note.noteGuid))
            noteGuid = "  <NoteGuid>" + note.noteGuid + "</NoteGuid>\n";

        String referenceContact = "";
        if(!TextUtils.isEmpty(note.referenceContact))
            referenceContact="<ReferenceContact>" + Utils.ignoreSpecialCharacters(note.referenceContact) + "</ReferenceContact>\n";

        String referenceBP = "";
        if (!TextUtils.isEmpty(note.referenceBusinessPartner))
            referenceBP = "  <ReferenceBusinessPartner>" + Utils.ignoreSpecialCharacters(note.referenceBusinessPartner) + "</ReferenceBusinessPartner>\n";

        String request;
        return request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:com=\"http://www.branerix.com/businessinterface/CommonActivities\">\n" +
                "   <soapenv:Header>\n" +
                "      <com:Activation>\n" +
                "         <company>" +SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </com:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <com:Change>\n" +
                "         <ChangeRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "            <DataArea>\n" +
                "               <CommonActivities>\n" +
                "                       <activity>" + Utils.ignoreSpecialCharacters(activityNumber) + "</activity>\n" +
                "                       <ActivityNotes actionType=\"change\">\n" +
                noteGuid +
                "                       <NoteNumber>" + Utils.ignoreSpecialCharacters(note.noteNumber) + "</NoteNumber>\n" +
                "                       <Subject>" + Utils.ignoreSpecialCharacters(note.subject) + "</Subject>\n" +
                "                       <Information>" + Utils.ignoreSpecialCharacters(note.information) + "</Information>\n" +
                referenceContact +
                referenceBP +
                "                  </ActivityNotes>\n" +
                "               </CommonActivities>\n" +
                "            </DataArea>\n" +
                "         </ChangeRequest>\n" +
                "      </com:Change>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";


    }

    /**
     * Parses the first Opportunity element of a create response. ExpectedRevenue is read
     * unconditionally, while WeightedRevenue and ItemRevenue fall back to empty value and currency
     * when absent. Activities, notes and items start empty. The result stays null when the
     * document cannot be read or any step throws.
     */
    @Override
    public Opportunity parseResponseOnOpportunityCreation(String response) {
        Opportunity opportunity = null;
        try {
            Document doc = getDocumentElement(response);
            if (doc != null) {
                NodeList nodeList = doc.getElementsByTagName("Opportunity");
                Utils.trackLogThread("Created Opportunity : " + response);
                if (nodeList != null) {
                    Element opportunityElement = (Element) nodeList.item(0);
                    if (opportunityElement != null) {
                        Element expectedRevenueElement = (Element) opportunityElement.getElementsByTagName("ExpectedRevenue").item(0);
                        String expectedRevenue = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(expectedRevenueElement, "Value"));
                        String expectedRevenueCurrency = getValue(expectedRevenueElement, "Currency");
                        NodeList weightedNodeList= opportunityElement.getElementsByTagName("WeightedRevenue");
                        String weightedRevenue = "";
                        String weightedRevenueCurrency = "";
                        if(weightedNodeList!=null && weightedNodeList.getLength()>0) {
                            Element weightedRevenueElement=(Element) weightedNodeList.item(0);
                            weightedRevenue = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(weightedRevenueElement, "Value"));
                            weightedRevenueCurrency = getValue(weightedRevenueElement, "Currency");
                        }
                        NodeList itemRevenueNodeList=opportunityElement.getElementsByTagName("ItemRevenue");
                        String itemRevenue="";
                        String itemRevenueCurrency="";
                        if(itemRevenueNodeList!=null && itemRevenueNodeList.getLength()>0){
                            Element itemRevenueElement=(Element) itemRevenueNodeList.item(0);
                            itemRevenue = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(itemRevenueElement,"Value"));
                            itemRevenueCurrency = getValue(itemRevenueElement,"Currency");
                        }
                        Status salesStatus = Utils.getStatusForOpportunity(getValue(opportunityElement, "Status"));
                        // IncludeInForecast is true only for the exact string "true". Status ID
                        // and description come from Utils.getStatusForOpportunity.
                        opportunity = new Opportunity(getValue(opportunityElement, "Opportunity"),
                                getValue(opportunityElement, "OpportunityDescription"),
                                getValue(opportunityElement, "SoldToBP"),
                                getValue(opportunityElement, "SoldToBPName"),
                                getValue(opportunityElement, "AssignedTo"),
                                getValue(opportunityElement, "AssignedToName"),
                                salesStatus.getID(),
                                salesStatus.getDescription(),
                                getValue(opportunityElement, "SalesProcess"),
                                getValue(opportunityElement, "SalesProcessDescription"),
                                getValue(opportunityElement, "Phase"),
                                getValue(opportunityElement, "PhaseDescription"),
                                getValue(opportunityElement, "SalesOffice"),
                                getValue(opportunityElement, "SalesOfficeDescription"),
                                expectedRevenue,
                                expectedRevenueCurrency,
                                weightedRevenue,
                                weightedRevenueCurrency,
                                itemRevenue,
                                itemRevenueCurrency,
                                getValue(opportunityElement, "FirstContactDate"),
                                getValue(opportunityElement, "ExpectedCloseDate"),
                                getValue(opportunityElement, "IncludeInForecast")
                                        .equals("true") ? true : false, getValue(opportunityElement, "Information"), new ArrayList<Activity>(), new ArrayList<Notes>(), new ArrayList<Item>());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return opportunity;
    }

    /**
     * Builds an Employee_v2 List request. It returns employees whose firstDateOfEmployment is on
     * or before today and whose lastDateOfEmployment is either empty or on or after today, and
     * whose employeeCode or searchKey contains the search text. searchKey must not be null,
     * because it is upper-cased before use.
     */
    @Override
    public String requestEmployeesDataFromLN(String searchKey) {
        // The key is upper-cased before it goes into the like patterns. "ab" becomes the pattern
        // "%AB%" for both employeeCode and searchKey.
        String searchString = Utils.ignoreSpecialCharacters(searchKey.toUpperCase());
        // Today is taken from the device clock and formatted with Utils.dateFormat_YEAR_MONTH_DAY.
        // The same value bounds both employment dates, so only employees active on this day match.
        Calendar c = Calendar.getInstance();
        String currentDate = Utils.dateFormat_YEAR_MONTH_DAY.format(c.getTime());

        String completeRrequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:emp=\"http://www.branerix.com/businessinterface/Employee_v2\">\n" +
                "               <soapenv:Header>\n" +
                "                  <emp:Activation>\n" +
                "                     <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "                  </emp:Activation>\n" +
                "               </soapenv:Header>\n" +
                "               <soapenv:Body>\n" +
                "                  <emp:List>\n" +
                "                     <ListRequest>\n" +
                "                        <ControlArea LocalTime=\"true\">\n" +
                "                           <Filter>\n" +
                "                                <LogicalExpression>\n" +
                "                                    \n" +
                "                                                                  <logicalOperator>and</logicalOperator>\n" +
                "                                                                    <LogicalExpression>\n" +
                "                                                                    <logicalOperator>and</logicalOperator>\n" +
                "                                                                  <ComparisonExpression>\n" +
                "                                                                      <comparisonOperator>le</comparisonOperator>\n" +
                "                                                                      <attributeName>Employee_v2.firstDateOfEmployment</attributeName>\n" +
                "                                                                      <instanceValue>" + currentDate + "</instanceValue>" +
                "                                                                  </ComparisonExpression>\n" +
                "                                                                  <LogicalExpression>\n" +
                "                                                                      <logicalOperator>or</logicalOperator>\n" +
                "                                                                          <ComparisonExpression>\n" +
                "                                                                              <comparisonOperator>eq</comparisonOperator>\n" +
                "                                                                              <attributeName>Employee_v2.lastDateOfEmployment</attributeName>\n" +
                "                                                                              <emptyValue/>\n" +
                "                                                                          </ComparisonExpression>\n" +
                "                                                                          <ComparisonExpression>\n" +
                "                                                                              <comparisonOperator>ge</comparisonOperator>\n" +
                "                                                                              <attributeName>Employee_v2.lastDateOfEmployment</attributeName>\n" +
                "                                                                              <instanceValue>" + currentDate + "</instanceValue>" +
                "                                                                          </ComparisonExpression>\n" +
                "                                                                  </LogicalExpression>\n" +
                "                                                              </LogicalExpression>\n" +
                "                                    <LogicalExpression>\n" +
                "                                    <logicalOperator>or</logicalOperator>\n" +
                "                                    <ComparisonExpression>\n" +
                "                                    <comparisonOperator>like</comparisonOperator>\n" +
                "                                        <attributeName>Employee_v2.employeeCode</attributeName>\n" +
                "                                        <instanceValue>%" + Utils.ignoreSpecialCharacters(searchString) + "%</instanceValue>\n" +
                "                                    </ComparisonExpression>\n" +
                "                                    <ComparisonExpression>\n" +
                "                                        <comparisonOperator>like</comparisonOperator>\n" +
                "                                        <attributeName>Employee_v2.searchKey</attributeName>\n" +
                "                                        <instanceValue>%" + Utils.ignoreSpecialCharacters(searchString) + "%</instanceValue>\n" +
                "                                    </ComparisonExpression>\n" +
                "                                </LogicalExpression>\n" +
                "                                </LogicalExpression>\n" +
                "                        </Filter>\n" +
                "                        </ControlArea>\n" +
                "                     </ListRequest>\n" +
                "                  </emp:List>\n" +
                "               </soapenv:Body>\n" +
                "            </soapenv:Envelope>\n";
        return completeRrequest;

    }

    /**
     * Turns every Employee_v2 element of the response into an Employee, in document order. It
     * returns an empty list, never null, when the response cannot be parsed.
     */
    @Override
    public List<Employee> getEmployeeDataFromLN(String response) {
        List<Employee> employeesData = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("Employee_v2");

            // Logs "NULL" instead of a count when no node list is available.
            Utils.trackLogThread("Employees List size is " + (nodeList != null ? nodeList.getLength() : "NULL"));
            if (nodeList != null) {
                for (int l = 0; l < nodeList.getLength(); l++) {
                    Element employeedataElement = (Element) nodeList.item(l);
                    Employee employee = new Employee(getValue(employeedataElement, "employeeCode"), getValue(employeedataElement, "fullName"), getValue(employeedataElement, "searchKey"), getValue(employeedataElement, "emailAddress"), getValue(employeedataElement, "telephoneNumber"), false);
                    employeesData.add(employee);
                }
            }
        }
        // Always overwrites the shared employee list, even with an empty list when the response
        // cannot be parsed, so earlier search results are dropped.
        lnApplicationData.setEmployees(employeesData);
        return employeesData;
    }

    /**
     * Builds an Address_v3 Create request. The addressCode element is filled from
     * lnApplicationData.getSeriesAddresses(), not from the address passed in. stateOrProvince is
     * omitted when empty. The output of setUserNameAndPassword(false) goes into Activation ahead
     * of the company.
     */
    @Override
    public String requestNewAddressCreationToLN(Address inserteAddress) {
        String stateOrProvince = "";
        if(!TextUtils.isEmpty(inserteAddress.state))
            stateOrProvince="<stateOrProvince>" + Utils.ignoreSpecialCharacters(inserteAddress.state) + "</stateOrProvince>\n";

        String requestForAddressCreation = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:add=\"http://www.branerix.com/businessinterface/Address_v3\">\n" +
                "   <soapenv:Header>\n" +
                "      <add:Activation>\n" +
                "         <!--Optional:-->\n" +
                setUserNameAndPassword(false) +
                "         <!--Optional:-->\n" +
                "         <company>" +SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </add:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <add:Create>\n" +
                "         <CreateRequest>\n" +
                "            <ControlArea>\n" +
                "               <processingScope>request</processingScope>\n" +
                "            </ControlArea>\n" +
                "            <DataArea>\n" +
                "               <Address_v3>\n" +
                "                  <country>" + Utils.ignoreSpecialCharacters(inserteAddress.country) + "</country>\n" +
                stateOrProvince+
                "                  <city>" + Utils.ignoreSpecialCharacters(inserteAddress.cityCode) + "</city>\n" +
                "                    <houseNumber>"+ Utils.ignoreSpecialCharacters(inserteAddress.houseNumber) +"</houseNumber>\n" +
                "                   <addressCode>"+ Utils.ignoreSpecialCharacters(lnApplicationData.getSeriesAddresses()) +"</addressCode>\n" +
                "                  <name>"+ Utils.ignoreSpecialCharacters(inserteAddress.name) +"</name>\n" +
                "                  <postalCode>"+ Utils.ignoreSpecialCharacters(inserteAddress.postalCode) +"</postalCode>\n" +
                "                  <streetName>" + Utils.ignoreSpecialCharacters(inserteAddress.streetName) + "</streetName>\n" +
                "                  <building>"+ Utils.ignoreSpecialCharacters(inserteAddress.building) +"</building>\n" +
                "                  <floor>"+ Utils.ignoreSpecialCharacters(inserteAddress.floor) +"</floor>\n" +
                "                  <unit>"+ Utils.ignoreSpecialCharacters(inserteAddress.unit) +"</unit>\n" +
                "               </Address_v3>\n" +
                "            </DataArea>\n" +
                "         </CreateRequest>\n" +
                "      </add:Create>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";
        return requestForAddressCreation;
    }

    /**
     * Reads the first Address_v3 element of the response. It returns null when the document cannot
     * be parsed.
     */
    @Override
    public Address ParseAddressFromLn(String response) {
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("Address_v3");
            Utils.trackLogThread("Address response from Ln " + response);
            if (nodeList != null) {
                Element addressElement = (Element) nodeList.item(0);
                boolean firstFormatAddressLine = true;
                String formatAddressLine = "";
                // Builds the display address from formattedAddressLine00 to formattedAddressLine09
                // ("formattedAddressLine0" + i, with i from 0 to 9). Each line that is not null
                // gets "\n" appended. With 00 = "Main St 1", 01 = "Springfield" and the rest null,
                // the result is "Main St 1\nSpringfield\n", trailing newline included.
                for (int i = 0; i < 10; i++) {
                    String fmtAddrForUI = "";
                    if (getValue(addressElement, "formattedAddressLine0" + i) != null)
                        fmtAddrForUI = getValue(addressElement, "formattedAddressLine0" + i) + "\n";
                    // The first iteration always assigns, even an empty string. Later iterations
                    // only append non-empty lines, so a null line in the middle leaves no blank
                    // line.
                    if (firstFormatAddressLine) {
                        firstFormatAddressLine = false;
                        formatAddressLine = fmtAddrForUI;
                    } else {
                        if (!TextUtils.isEmpty(fmtAddrForUI))
                            formatAddressLine += fmtAddrForUI;
                    }
                }
                return new Address(getValue(addressElement, "addressCode"), getValue(addressElement, ""), getValue(addressElement, "city"),
                        getValue(addressElement, "cityDescription"), getValue(addressElement, "country"), getValue(addressElement, "countryDescription"),
                        getValue(addressElement, "stateOrProvince"), getValue(addressElement, "stateOrProvinceDescription"), getValue(addressElement, "streetName"),
                        getValue(addressElement, "houseNumber"), formatAddressLine,getValue(addressElement,"name"),getValue(addressElement,"postalCode"),getValue(addressElement,"building"),getValue(addressElement,"floor"),getValue(addressElement,"unit"));
            }
        }
        return null;
    }

    /**
     * Builds a Customer360_WT Show request asking for the contacts of one sold-to business
     * partner. selectedBPCode must not be null, because it is upper-cased first.
     */
    @Override
    public String requestForPrimaryContactsForBP(String selectedBPCode) {
        String bpCode= Utils.ignoreSpecialCharacters(selectedBPCode.toUpperCase());
        String primaryContactRequest="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cus=\"http://www.branerix.com/businessinterface/Customer360_WT\"><soapenv:Header><cus:Activation>"+setUserNameAndPassword(false)+"<company>"+SharedValues.getInstance(context).getCompany()+"</company></cus:Activation></soapenv:Header><soapenv:Body><cus:Show><ShowRequest><ControlArea LocalTime=\"true\" /><DataArea><Customer360_WT><GetCustomerContacts>true</GetCustomerContacts><SoldToBP>"+ Utils.ignoreSpecialCharacters(bpCode) +"</SoldToBP></Customer360_WT></DataArea></ShowRequest></cus:Show></soapenv:Body></soapenv:Envelope>";
       return primaryContactRequest;
    }

}
