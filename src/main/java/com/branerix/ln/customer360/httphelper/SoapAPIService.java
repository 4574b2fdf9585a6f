package com.branerix.ln.customer360.httphelper;

import android.content.Context;
import android.text.TextUtils;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Appointment;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Settings;
import com.branerix.ln.customer360.datamodels.Task;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the SOAP requests sent to LN.
 */
public class SoapAPIService implements APIHandler {

    private static SoapAPIService instance;
    private boolean isVersionGE1_2;
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();
    private HashMap<String, ArrayList<Attachment>> hashMap = new HashMap<>();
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
    private Context context;

    private SoapAPIService(Context context) {
        // The context is kept for the shared value lookups that supply the company and the stored
        // filter settings.
        this.context = context;
    }

    /**
     * Only the context passed on the first call is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static SoapAPIService getInstance(Context context) {
        if (instance == null) {
            instance = new SoapAPIService(context);
        }
        return instance;
    }

    // Request listing the companies of the given type (or of type "both")
    public String getCompaniesRequest(String companyType) {
        // The filter ORs two comparisons, so companies of type "both" are always listed alongside
        // those of the requested type. The Activation block stays empty: no credentials or company
        // are sent.
        String request = "<soapenv:Envelope"
                + " xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:com=\"http://www.branerix.com/businessinterface/Company\">\n"
                + "    <soapenv:Header>\n"
                + " <com:Activation>\n"
                + " </com:Activation>\n"
                + "    </soapenv:Header>\n"
                + "    <soapenv:Body>\n"
                + "        <com:List>\n"
                + "            <ListRequest>\n"
                + "                <ControlArea>\n"
                + "                    <Selection>\n"
                + "                        <selectionAttribute>Company.CompanyNumber</selectionAttribute>\n"
                + "                        <selectionAttribute>Company.CompanyDescription</selectionAttribute>\n"
                + "                        <selectionAttribute>Company.CompanyType</selectionAttribute>\n"
                + "                        <selectionAttribute>Company.IsSitesActive</selectionAttribute>\n"
                + "                    </Selection>\n"
                + "                    <Filter>\n"
                + "                        <LogicalExpression>\n"
                + "                            <logicalOperator>or</logicalOperator>\n"
                + "                            <ComparisonExpression>\n"
                + "                                <comparisonOperator>eq</comparisonOperator>\n"
                + "                                <attributeName>Company.CompanyType</attributeName>\n"
                + "                               <instanceValue>" + companyType + "</instanceValue>\n"
                + "                            </ComparisonExpression>\n"
                + "                            <ComparisonExpression>\n"
                + "                                <comparisonOperator>eq</comparisonOperator>\n"
                + "                                <attributeName>Company.CompanyType</attributeName>\n"
                + "                                <instanceValue>both</instanceValue>\n"
                + "                            </ComparisonExpression>\n"
                + "                        </LogicalExpression>\n"
                + "                    </Filter>\n"
                + "                </ControlArea>\n"
                + "            </ListRequest>\n"
                + "        </com:List>\n"
                + "    </soapenv:Body>\n"
                + "</soapenv:Envelope>";
        return request;
    }

    /**
     * Builds the request that loads the data from LN with user/password and company.
     * @param fromSettings - true to use the settings held in LNApplicationData, false to load them from the shared values.
     * @return string
     */
    @Override
    public String getDataFromLN(boolean fromSettings) {
        // The five values come either from the settings in LNApplicationData or from the shared
        // values; in the second case they are also written back, see below.
        String companyNumber;
        String financialCompany;
        String startDate;
        String endDate;
        int backLogPeriod;

        if (fromSettings) {
            companyNumber = lnApplicationData.getSettings().getCompany();
            financialCompany = lnApplicationData.getSettings().getFinancialCompany();
            startDate = lnApplicationData.getSettings().getStartDate();
            endDate = lnApplicationData.getSettings().getEndDate();
            backLogPeriod = lnApplicationData.getSettings().getBacklogPeriod();

        } else {
            companyNumber = SharedValues.getInstance(context).getCompany();
            financialCompany = SharedValues.getInstance(context).getFinancialCompany();
            startDate = SharedValues.getInstance(context).getFilterFromDate();
            endDate = SharedValues.getInstance(context).getFilterToDate();
            backLogPeriod = SharedValues.getInstance(context).getBackLogPeriod();

            // Caches the stored values in LNApplicationData, so later calls with fromSettings true
            // build the same filter without reading the shared values again.
            lnApplicationData.setSettings(new Settings(companyNumber, financialCompany, startDate, endDate, backLogPeriod));
            lnApplicationData.getSettings().setBacklogPeriod(backLogPeriod);
            lnApplicationData.getSettings().setCompany(companyNumber);
            lnApplicationData.getSettings().setStartDate(startDate);
            lnApplicationData.getSettings().setEndDate(endDate);
            lnApplicationData.getSettings().setFinancialCompany(financialCompany);
        }

        // Only the start of the filter is widened by the backlog period; the end date is used as
        // given.
        String startDateWithBackLog = Utils.getStartDateIncludingBackLog(startDate, backLogPeriod);

        // A null or empty company leaves the element out rather than sending an empty tag; the
        // financial company below follows the same rule.
        String companyData = "";
        if (!TextUtils.isEmpty(companyNumber))
            companyData = "<company>" + companyNumber + "</company>";

        String financialCompanyData = "";
        if (!TextUtils.isEmpty(financialCompany))
            financialCompanyData = "<FinancialCompany>" + financialCompany + "</FinancialCompany>";

        // Defaults are requested on every call until LNApplicationData reports them loaded; this
        // method never sets that flag itself.
        String loadDefaults = "";
        if (!lnApplicationData.isDefaultsLoaded()) {
            loadDefaults = "<GetDefaults>true</GetDefaults>";
        }

        // A fixed time is appended to each date, start of day for the start and end of day for the
        // end, so both boundary days are covered in full; the dates must therefore carry no time
        // part of their own.
        String getDataFromLNRequest =
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                        "xmlns:cus=\"http://www.branerix.com/businessinterface/Customer360_WT\"><soapenv:Header>" +
                        "<cus:Activation>" + setUserNameAndPassword(false) + companyData + "</cus:Activation>" +
                        "</soapenv:Header>" +
                        "<soapenv:Body><cus:Show><ShowRequest>" +
                        "<ControlArea LocalTime=\"true\" />" +
                        "<DataArea><Customer360_WT>" +
                        financialCompanyData + loadDefaults +
                        "<GetCustomers>" + Utils.IS_CUSTOMER + "</GetCustomers>" +
                        "<GetContacts>" + Utils.IS_CONTACT + "</GetContacts>" +
                        "<GetActivities>" + Utils.IS_ACTIVITY + "</GetActivities>" +
                        "<GetOpportunities>" + Utils.IS_OPPORTUNITY + "</GetOpportunities>" +
                        "<GetSalesQuotes>" + Utils.IS_SALES_QUOTE + "</GetSalesQuotes>" +
                        "<GetSalesOrders>" + Utils.IS_SALES_ORDER + "</GetSalesOrders>" +
                        "<GetCalls>" + Utils.IS_CUSTOMER_CALL + "</GetCalls>" +
                        "<GetClaims>" + Utils.IS_CUSTOMER_CLAIM + "</GetClaims>" +
                        "<GetServiceOrders>" + Utils.IS_SERVICE_ORDER + "</GetServiceOrders>" +
                        "<GetProjectContracts>" + Utils.IS_PROJECT_CONTRACT + "</GetProjectContracts>" +
                        "<GetMaintenanceSalesOrders>" + Utils.IS_MSO + "</GetMaintenanceSalesOrders>" +

                        "<FilterStartDate>" + startDateWithBackLog + "T00:00:00" + "</FilterStartDate>\n" +

                        "<FilterEndDate>" + endDate + "T23:59:59</FilterEndDate>" +

                        "</Customer360_WT>" +
                        "</DataArea></ShowRequest></cus:Show>" +
                        "</soapenv:Body></soapenv:Envelope>";

        return getDataFromLNRequest;
    }

    /**
     * Builds a CommonActivities Change request that sets the activity status for the given person;
     * which date, reminder and call fields are added depends on the task type ID.
     */
    @Override
    public String requestActivityStatusChange(Activity activity, String activityPerson) {
        // startDate is filled only for tasks and startTime only for the other types; both are
        // concatenated into the body, so each request carries at most one startdate element.
        String startDate = "";
        String startTime = "";
        String durationHours = "";
        String durationMinutes = "";
        String direction = "";


        // getTaskTypeID() is dereferenced and compared case-sensitively; a null type throws, and
        // any value other than "task" or "appointment", including "call", takes the last branch.
        if (activity.getTaskTypeID().equals("task")) {
            if (!TextUtils.isEmpty(activity.getStartDate()))
                startDate = "<startdate>" + Utils.ignoreSpecialCharacters(activity.getStartDate()) + "</startdate>\n";

            if (!TextUtils.isEmpty(activity.getDueDate())) {
                startDate += " <dueDate>" + Utils.ignoreSpecialCharacters(activity.getDueDate()) + "</dueDate>\n";
            }

            // When the reminder is set, reminderDate is sent even if it is empty; a task always
            // sends an explicit yes or no.
            if (activity.isReminderCheck()) {
                startDate += " <reminder>yes</reminder>" +
                        "<reminderDate>" + Utils.ignoreSpecialCharacters(activity.getReminderDate()) + "</reminderDate>\n";
            } else {
                startDate += " <reminder>no</reminder>";
            }
        } else if (activity.getTaskTypeID().equals("appointment")) {
            if (!TextUtils.isEmpty(activity.getStartDate())) {
                startTime = "<startdate>" + Utils.ignoreSpecialCharacters(activity.getStartDate()) + "</startdate>\n";
            }

            if (!TextUtils.isEmpty(activity.getEndDate())) {
                startTime += "<endDate>" + Utils.ignoreSpecialCharacters(activity.getEndDate()) + "</endDate>";
            }
        } else {
            if (!TextUtils.isEmpty(activity.getStartDate())) {
                startTime = "<startdate>" + Utils.ignoreSpecialCharacters(activity.getStartDate()) + "</startdate>\n";
            }
        }

        // Calls also carry their duration and direction
        if (activity.getTaskTypeID().equals("call")) {
            // Unlike the create request for calls, each call field here is left out when null or
            // empty.
            if (activity.getDurationInHours() != null && !activity.getDurationInHours().isEmpty()) {
                durationHours = " <durationHours>" + Utils.ignoreSpecialCharacters(activity.getDurationInHours()) + "</durationHours>\n";
            }

            if (activity.getDurationInMinutes() != null && !activity.getDurationInMinutes().isEmpty()) {
                durationMinutes = " <durationMinutes>" + Utils.ignoreSpecialCharacters(activity.getDurationInMinutes()) + "</durationMinutes>\n";
            }

            if (activity.getDirection() != null && !activity.getDirection().isEmpty()) {
                direction = " <ActivityDirectionForCalls>" + Utils.ignoreSpecialCharacters(activity.getDirection()) + "</ActivityDirectionForCalls>\n";
            }
        }

        String changeStatus = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:act=\"http://www.branerix.com/businessinterface/CommonActivities\">\n" +
                "   <soapenv:Header>\n" +
                "      <act:Activation>\n" +
                setUserNameAndPassword(false) +
                "      <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </act:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <act:Change>\n" +
                "         <ChangeRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "            <DataArea>\n" +
                "               <CommonActivities>\n" +
                "                  <activityStatus>" + Utils.ignoreSpecialCharacters(activity.getStatus()) + "</activityStatus>\n" +
                "                  <activity>" + Utils.ignoreSpecialCharacters(activityPerson) + "</activity>\n" +
                startDate +
                startTime +
                durationHours +
                durationMinutes +
                direction +
                "               </CommonActivities>\n" +
                "            </DataArea>\n" +
                "         </ChangeRequest>\n" +
                "      </act:Change>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";

        return changeStatus;
    }

    /**
     * Builds a CommonActivities Create request for an appointment, or for a call when isCall is
     * true; status, subject, show-time-as, business partner and start date are always sent.
     */
    @Override
    public String requestForNewAppointment(Appointment appointment, String businessObjectId, Boolean isCall) {
        String people = "";
        String attendanceType = "";
        String attendeePerson;
        String objectData = "";

        // A null or empty id leaves out both the business object type and the business object
        // elements, so the activity is created without that link.
        if (businessObjectId != null && !businessObjectId.isEmpty()) {
            objectData = "<businessObjectType>tdsmi110</businessObjectType>\n <businessObject>" + businessObjectId + "</businessObject>";
        }
        String reminder = "";
        String endDateData = "";
        String location = "";
        String information = "";
        String durationHours = "";
        String durationMinutes = "";
        String direction = "";
        String addParam;
        // isCall is unboxed here, so a null value throws instead of being taken as false.
        if (isCall) {
            // For calls, information, both durations and direction are always emitted, even when
            // the appointment fields are empty, and no endDate or location is sent.
            information = "  <information>" + Utils.ignoreSpecialCharacters(appointment.information) + "</information>\n";
            durationHours = " <durationHours>" + Utils.ignoreSpecialCharacters(appointment.durationHours) + "</durationHours>\n";
            durationMinutes = " <durationMinutes>" + Utils.ignoreSpecialCharacters(appointment.durationMinutes) + "</durationMinutes>\n";
            direction = " <ActivityDirectionForCalls>" + Utils.ignoreSpecialCharacters(appointment.directionForCalls) + "</ActivityDirectionForCalls>\n";
            addParam = "<activityType>call</activityType>\n";
        } else {
            // Seconds ":00" are appended after the converted time, and the startdate element below
            // is built the same way, so start and end go out in one date-time form.
            String endDate = appointment.endDate + "T" + Utils.localTimeToStandard(appointment.endTime) + ":00";
            endDateData = " <endDate>" + Utils.ignoreSpecialCharacters(endDate) + "</endDate>\n";
            location = "  <location>" + Utils.ignoreSpecialCharacters(appointment.location) + "</location>\n";
            addParam = "<activityType>appointment</activityType>\n";
        }
        // The first attendee is skipped
        if (appointment.attendees != null && appointment.attendees.size() > 1) {
            // The loop starts at index 1, so a null list or a list with a single attendee adds no
            // AttendeesByActivity elements at all.
            for (int i = 1; i < appointment.attendees.size(); i++) {
                attendanceType = appointment.attendees.get(i).attendanceType.ID;
                // Attendees of type "other" are sent by full name, all others by code; attendance,
                // attendeeType and email are sent for every attendee either way.
                if (appointment.attendees.get(i).attendeeType.ID.equals("other"))
                    attendeePerson = " <fullName>" + Utils.ignoreSpecialCharacters(appointment.attendees.get(i).name) + "</fullName>\n";
                else
                    attendeePerson = " <attendee>" + Utils.ignoreSpecialCharacters(appointment.attendees.get(i).code) + "</attendee>\n";
                people += " <AttendeesByActivity>\n" +
                        "<attendance>" + Utils.ignoreSpecialCharacters(attendanceType) + "</attendance>\n" +
                        attendeePerson +
                        "<attendeeType>" + Utils.ignoreSpecialCharacters(appointment.attendees.get(i).attendeeType.ID) + "</attendeeType>\n" +
                        " <email>" + Utils.ignoreSpecialCharacters(appointment.attendees.get(i).email) + "</email>\n" +
                        "  </AttendeesByActivity>";

            }
        }

        // Appointment reminders are sent as a type and a value, while tasks send a reminder date
        // instead.
        if (appointment.reminderCheck) {
            reminder = " <reminder>yes</reminder>" +
                    "<reminderType>" + Utils.ignoreSpecialCharacters(appointment.reminderDuration) + "</reminderType>\n" +
                    "<reminderValue>" + Utils.ignoreSpecialCharacters(appointment.reminderTime) + "</reminderValue>\n";
        } else {
            reminder = " <reminder>no</reminder>";
        }

        String createAppointmentRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:act=\"http://www.branerix.com/businessinterface/CommonActivities\">\n" +
                "   <soapenv:Header>\n" +
                "      <act:Activation>\n" +
                setUserNameAndPassword(false) +
                "      <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </act:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <act:Create>\n" +
                "      <CreateRequest>\n" +
                "               <ControlArea LocalTime=\"true\" />\n" +
                "            <DataArea>\n" +
                "               <CommonActivities>\n" +
                "                  <activityStatus>" + Utils.ignoreSpecialCharacters(appointment.statusID) + "</activityStatus>\n" +
                addParam +
                "                  <subject>" + Utils.ignoreSpecialCharacters(appointment.subject) + "</subject>\n" +
                endDateData + information + location + durationHours + durationMinutes + direction + reminder +
                "                  <showTimeAs>" + Utils.ignoreSpecialCharacters(appointment.showTimeAs) + "</showTimeAs>\n" +
                " <businessPartner>" + Utils.ignoreSpecialCharacters(appointment.bp) + "</businessPartner>" +
                "                  <startdate>" + Utils.ignoreSpecialCharacters(appointment.startDate + "T" + Utils.localTimeToStandard(appointment.startTime) + ":00") + "</startdate>\n" +
                objectData +
                people +
                "               </CommonActivities>\n" +
                "            </DataArea>\n" +
                "         </CreateRequest>\n" +
                "      </act:Create>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>\n";

        return createAppointmentRequest;
    }

    @Override
    public String requestForNewTask(Task task, String businessObjectId) {
        String objectData = "";

        // Same rule as for appointments: without an id no business object elements are sent.
        if (businessObjectId != null && !businessObjectId.isEmpty()) {
            objectData = "<businessObjectType>tdsmi110</businessObjectType>\n <businessObject>" + businessObjectId + "</businessObject>";
        }
        String bp = "";
        // The business partner is left out when null or empty, while dueDate, startdate and
        // information are always sent, possibly empty.
        if (!TextUtils.isEmpty(task.bp))
            bp = "<businessPartner>" + Utils.ignoreSpecialCharacters(task.bp) + "</businessPartner>\n";

        String reminder = "";
        if (task.reminder) {
            reminder = " <reminder>yes</reminder>" +
                    "<reminderDate>" + Utils.ignoreSpecialCharacters(task.reminderDate) + "</reminderDate>\n";
        } else {
            reminder = " <reminder>no</reminder>";
        }

        // The company is sent twice, in the Activation header and again inside CommonActivities.
        String createTaskRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:act=\"http://www.branerix.com/businessinterface/CommonActivities\">\n" +
                "   <soapenv:Header>\n" +
                "      <act:Activation>\n" +
                setUserNameAndPassword(false) +
                "      <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </act:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <act:Create>\n" +
                "      <CreateRequest>\n" +
                "               <ControlArea LocalTime=\"true\" />\n" +
                "           <DataArea>\n" +
                "               <!--Zero or more repetitions:-->\n" +
                "               <CommonActivities>\n" +
                "                  <!--Optional:-->\n" +
                "                  <activityStatus>" + Utils.ignoreSpecialCharacters(task.status) + "</activityStatus>\n" +
                "                  <activityType>task</activityType>\n" +
                "                  <assignedTo>" + Utils.ignoreSpecialCharacters(task.assignTo) + "</assignedTo>\n" +
                "                  <company>" + Utils.ignoreSpecialCharacters(SharedValues.getInstance(context).getCompany()) + "</company>\n" +
                "                  <subject>" + Utils.ignoreSpecialCharacters(task.subject) + "</subject>\n" +
                "                  <owner>" + Utils.ignoreSpecialCharacters(task.owner) + "</owner>\n" +
                bp +
                "                  <priority>" + Utils.ignoreSpecialCharacters(task.priority) + "</priority>\n" +
                reminder +
                "                <dueDate>" + Utils.ignoreSpecialCharacters(task.dueDate) + "</dueDate>\n" +
                "                  <startdate>" + Utils.ignoreSpecialCharacters(task.startDate) + "</startdate>\n" +
                "                  <information>" + Utils.ignoreSpecialCharacters(task.information) + "</information>\n" +
                objectData +
                "                  <!--Optional:-->\n" +
                "                  " +
                "\n" +
                "                  <!--Zero or more repetitions:-->\n" +
                "             \n" +
                "               </CommonActivities>\n" +
                "            </DataArea>\n" +
                "         </CreateRequest>\n" +
                "      </act:Create>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>\n";

        return createTaskRequest;
    }

    @Override
    public String requestForItemsList(String term) {

        // term is upper-cased before use, so it must not be null. The like filter wraps it in
        // percent signs, e.g. "ab" becomes "%AB%", and an empty term yields "%%". Only items whose
        // sales data flag is true are listed.
        term = Utils.ignoreSpecialCharacters(term.toUpperCase());
        String queryRequest;
        // The header carries only the company, without the user name and password block used by
        // the activity requests.
        queryRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:item=\"http://www.branerix.com/businessinterface/Item_v3\">\n" +
                "    <soapenv:Header>\n" +
                "        <item:Activation>\n" +
                "      <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "        </item:Activation>\n" +
                "    </soapenv:Header>\n" +
                "    <soapenv:Body>\n" +
                "        <item:List>\n" +
                "            <ListRequest>\n" +
                "                <ControlArea>\n" +
                "                    <Selection>\n" +
                "                        <selectionAttribute>Item_v3.description</selectionAttribute>\n" +
                "                        <selectionAttribute>Item_v3.IsItemSalesDataPresent</selectionAttribute>\n" +
                "                        <selectionAttribute>Item_v3.project</selectionAttribute>\n" +
                "                        <selectionAttribute>Item_v3.projectDescription</selectionAttribute>\n" +
                "                        <selectionAttribute>Item_v3.salesPriceCurrency</selectionAttribute>\n" +
                "                        <selectionAttribute>Item_v3.salesUOM</selectionAttribute>\n" +
                "                    </Selection>\n" +
                "                    <Filter>\n" +
                "                        <LogicalExpression>\n" +
                "                            <logicalOperator>and</logicalOperator>\n" +
                "                            <ComparisonExpression>\n" +
                "                                <comparisonOperator>like</comparisonOperator>\n" +
                "                                <attributeName>Item_v3.itemCode</attributeName>\n" +
                "  <instanceValue>%" + Utils.ignoreSpecialCharacters(term) + "%</instanceValue>\n" +
                "                            </ComparisonExpression>\n" +
                "                            <ComparisonExpression>\n" +
                "                                <comparisonOperator>eq</comparisonOperator>\n" +
                "                                <attributeName>Item_v3.IsItemSalesDataPresent</attributeName>\n" +
                "                                <instanceValue>true</instanceValue>\n" +
                "                            </ComparisonExpression>\n" +
                "                        </LogicalExpression>\n" +
                "                    </Filter>\n" +
                "                </ControlArea>\n" +
                "            </ListRequest>\n" +
                "        </item:List>\n" +
                "    </soapenv:Body>\n" +
                "</soapenv:Envelope>";
        return queryRequest;
    }
}
