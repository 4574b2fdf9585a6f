/*
 * Builds SOAP envelope strings for the server's business-interface services and turns the XML or
 * JSON replies into the app's data models. Request builders join fixed XML text with method
 * arguments, the company from SharedValues and values held in the LNApplicationData singleton.
 * Parsers run a reply through getDocumentElement, read child text with getValue, and mostly store
 * their lists back into LNApplicationData. parseResponse alone sets isVersionGE1_2, which later
 * parsers use to pick tag names, so it must handle the main data reply first. Attachment lists
 * arrive as JSON and are cached per entity type, keyed by entity id, until cleared.
 */
package com.branerix.ln.customer360.httphelper;

import android.content.Context;
import android.text.TextUtils;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.Appointment;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Attendee;
import com.branerix.ln.customer360.datamodels.City;
import com.branerix.ln.customer360.datamodels.ClaimMethod;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.Company;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.ContractType;
import com.branerix.ln.customer360.datamodels.CostType;
import com.branerix.ln.customer360.datamodels.Country;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.CustomerCall;
import com.branerix.ln.customer360.datamodels.CustomerClaim;
import com.branerix.ln.customer360.datamodels.CustomerClaimLine;
import com.branerix.ln.customer360.datamodels.CustomerCoverageLine;
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.datamodels.CustomerPartDelivery;
import com.branerix.ln.customer360.datamodels.CustomerPartLoan;
import com.branerix.ln.customer360.datamodels.CustomerPartMaintenance;
import com.branerix.ln.customer360.datamodels.CustomerPartReceipt;
import com.branerix.ln.customer360.datamodels.CustomerProjectContract;
import com.branerix.ln.customer360.datamodels.CustomerProjectContractDeliverable;
import com.branerix.ln.customer360.datamodels.CustomerProjectContractLine;
import com.branerix.ln.customer360.datamodels.CustomerServiceActivityAssignment;
import com.branerix.ln.customer360.datamodels.CustomerServiceOrder;
import com.branerix.ln.customer360.datamodels.CustomerServiceOrderActivity;
import com.branerix.ln.customer360.datamodels.DeliverableType;
import com.branerix.ln.customer360.datamodels.DirectionsForCall;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.Invoice;
import com.branerix.ln.customer360.datamodels.InvoiceProcedure;
import com.branerix.ln.customer360.datamodels.InvoiceType;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.PricingMethod;
import com.branerix.ln.customer360.datamodels.Priority;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.ProjectActivity;
import com.branerix.ln.customer360.datamodels.QuoteLine;
import com.branerix.ln.customer360.datamodels.SalesOrder;
import com.branerix.ln.customer360.datamodels.SalesOrderLine;
import com.branerix.ln.customer360.datamodels.SalesQuote;
import com.branerix.ln.customer360.datamodels.Settings;
import com.branerix.ln.customer360.datamodels.ShowTime;
import com.branerix.ln.customer360.datamodels.State;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.datamodels.TaggedTo;
import com.branerix.ln.customer360.datamodels.Task;
import com.branerix.ln.customer360.datamodels.UserData;
import com.branerix.ln.customer360.datamodels.WarrantyType;
import com.branerix.ln.customer360.datamodels.WorkOrderStatus;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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

/**
 * Builds the SOAP requests sent to LN.
 */
@SuppressWarnings("FieldCanBeLocal")
public class SoapAPIService implements APIHandler {

    /**
     * Holds the one instance that getInstance hands out. Because it lives in a static field, the
     * attachment caches and isVersionGE1_2 stay alive for as long as the process does, across
     * every screen that asks for the service.
     */
    private static SoapAPIService instance;
    /**
     * Starts false and is set only by parseResponse, from the reply's VersionID: true once a
     * version of 1.2 or more has been seen. The parsers use it to choose between tag names such as
     * CustomerSalesOrder and SalesOrder. It also decides whether opportunity notes, opportunity
     * items and activity notes are read at all.
     */
    private boolean isVersionGE1_2;
    /**
     * The application-data singleton, fetched once when the instance is built. Parsers write their
     * results and the reply's settings into it. Request builders read stored defaults from it,
     * such as the account manager, the default sales process and the address series.
     */
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();
    private HashMap<String, ArrayList<Attachment>> hashMap = new HashMap<>();
    /**
     * Attachment caches, one per entity type, from this field down to customerClaimAttachments.
     * Each maps an entity id to the list parseAttachments built for it. getAttachments,
     * parseAttachments and clearAllAttachmentsByOrigin pick the map with the same eleven type
     * strings, and clearAllAttachments empties all eleven.
     */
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
    /**
     * Used to reach SharedValues and string resources. It is the Context passed to the first
     * getInstance call.
     */
    private Context context;

    /**
     * Private, so the only way to obtain an instance is getInstance.
     */
    private SoapAPIService(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call only. The Context passed on that call is stored and
     * the argument of every later call is ignored, so whichever Context comes first is held for as
     * long as the instance lives.
     */
    public static SoapAPIService getInstance(Context context) {
        if (instance == null) {
            instance = new SoapAPIService(context);
        }
        return instance;
    }

    // Request listing the companies of the given type (or of type "both")
    public String getCompaniesRequest(String companyType) {
        // Lists companies whose CompanyType equals the argument or equals "both", joined by an or
        // expression. Passing "sales", for example, returns the sales companies together with
        // every "both" company. Unlike most requests here, the header carries no company, and the
        // type is placed into instanceValue as given. getCompaniesList parses the reply, reading
        // the four selected attributes.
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
        // The five filter values come from one of two places, chosen by fromSettings. The request
        // built from them decides which entity lists the main data reply contains.
        String companyNumber;
        String financialCompany;
        String startDate;
        String endDate;
        int backLogPeriod;

        // This branch reads the in-memory Settings object, so one must already be stored, for
        // example by an earlier call with fromSettings false.
        if (fromSettings) {
            companyNumber = lnApplicationData.getSettings().getCompany();
            financialCompany = lnApplicationData.getSettings().getFinancialCompany();
            startDate = lnApplicationData.getSettings().getStartDate();
            endDate = lnApplicationData.getSettings().getEndDate();
            backLogPeriod = lnApplicationData.getSettings().getBacklogPeriod();

        } else {
            // This branch reads the persisted SharedValues and copies them into a new Settings
            // object in LNApplicationData. parseResponse later writes the settings' dates and
            // backlog back to SharedValues, so after each load both stores hold the same filter.
            companyNumber = SharedValues.getInstance(context).getCompany();
            financialCompany = SharedValues.getInstance(context).getFinancialCompany();
            startDate = SharedValues.getInstance(context).getFilterFromDate();
            endDate = SharedValues.getInstance(context).getFilterToDate();
            backLogPeriod = SharedValues.getInstance(context).getBackLogPeriod();

            lnApplicationData.setSettings(new Settings(companyNumber, financialCompany, startDate, endDate, backLogPeriod));
            lnApplicationData.getSettings().setBacklogPeriod(backLogPeriod);
            lnApplicationData.getSettings().setCompany(companyNumber);
            lnApplicationData.getSettings().setStartDate(startDate);
            lnApplicationData.getSettings().setEndDate(endDate);
            lnApplicationData.getSettings().setFinancialCompany(financialCompany);
        }

        // Only the start of the range is widened by the backlog period, through
        // Utils.getStartDateIncludingBackLog. FilterEndDate below uses endDate unchanged, so the
        // backlog reaches only further into the past.
        String startDateWithBackLog = Utils.getStartDateIncludingBackLog(startDate, backLogPeriod);

        // The company element goes into the Activation header only when a company is set. With an
        // empty company the header carries no company element.
        String companyData = "";
        if (!TextUtils.isEmpty(companyNumber))
            companyData = "<company>" + companyNumber + "</company>";

        // FinancialCompany is sent inside the data area only when non-empty. parseResponse saves
        // an empty string when the reply has no financial company or has "0000", and that makes
        // the next load leave the element out.
        String financialCompanyData = "";
        if (!TextUtils.isEmpty(financialCompany))
            financialCompanyData = "<FinancialCompany>" + financialCompany + "</FinancialCompany>";

        // GetDefaults is requested only while LNApplicationData reports that defaults are not
        // loaded. parseResponse reads series values, feature flags and default lists under the
        // same check, so both sides stop dealing with defaults once they are in place.
        String loadDefaults = "";
        if (!lnApplicationData.isDefaultsLoaded()) {
            loadDefaults = "<GetDefaults>true</GetDefaults>";
        }

        // Each Get flag is a static Utils boolean that string concatenation turns into "true" or
        // "false". The filter dates get fixed times so the range covers whole days: a start date S
        // is sent as S followed by T00:00:00, and an end date E as E followed by T23:59:59.
        // parseResponse then reads only the section for the first of its flags that is set.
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
     * Builds a CommonActivities Change request that sets the status of the given activity;
     * which date, reminder and call fields are added depends on the task type ID.
     */
    @Override
    public String requestActivityStatusChange(Activity activity, String activityId) {
        // Builds a Change request that sets activityStatus on the activity whose number is passed
        // separately as activityId. The optional fragments start empty. After the type-specific
        // branches, only the fragments filled for this activity's type add anything to the body.
        String startDate = "";
        String startTime = "";
        String durationHours = "";
        String durationMinutes = "";
        String direction = "";


        // getTaskTypeID must be non-null, because equals is called on it. Tasks send startdate and
        // dueDate when set. They always send a reminder element: yes with reminderDate when the
        // reminder is checked, otherwise an explicit no, so a cleared reminder is sent rather than
        // left out.
        if (activity.getTaskTypeID().equals("task")) {
            if (!TextUtils.isEmpty(activity.getStartDate()))
                startDate = "<startdate>" + Utils.ignoreSpecialCharacters(activity.getStartDate()) + "</startdate>\n";

            if (!TextUtils.isEmpty(activity.getDueDate())) {
                startDate += " <dueDate>" + Utils.ignoreSpecialCharacters(activity.getDueDate()) + "</dueDate>\n";
            }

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
            // Each of the three call values is added only when non-null and non-empty. Blank
            // values are left out of the request rather than sent as empty elements.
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

        // The header company is taken from SharedValues unchanged, while every body value passes
        // through Utils.ignoreSpecialCharacters. The fragments follow activityStatus and activity
        // in a fixed order: task dates and reminder, appointment or other dates, then call
        // durations and direction.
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
                "                  <activity>" + Utils.ignoreSpecialCharacters(activityId) + "</activity>\n" +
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

    @Override
    public String requestForNewAppointment(Appointment appointment, String businessObjectId, Boolean isCall) {
        // Builds a Create request for an appointment, or for a call when isCall is true. The
        // business-object link, the type-specific fields, the attendees and the reminder are built
        // as separate fragments before the envelope is joined.
        String people = "";
        String attendanceType = "";
        String attendeePerson;
        String objectData = "";

        // The link is added only for a non-empty id. It pairs a fixed businessObjectType code with
        // that id, so the new activity is tied to the object the id names.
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
        // Calls carry information, both durations and the direction, with activityType call, and
        // send no endDate or location. Here durations and direction are sent even when empty,
        // unlike the status-change request, which leaves blank ones out.
        if (isCall) {
            information = "  <information>" + Utils.ignoreSpecialCharacters(appointment.information) + "</information>\n";
            durationHours = " <durationHours>" + Utils.ignoreSpecialCharacters(appointment.durationHours) + "</durationHours>\n";
            durationMinutes = " <durationMinutes>" + Utils.ignoreSpecialCharacters(appointment.durationMinutes) + "</durationMinutes>\n";
            direction = " <ActivityDirectionForCalls>" + Utils.ignoreSpecialCharacters(appointment.directionForCalls) + "</ActivityDirectionForCalls>\n";
            addParam = "<activityType>call</activityType>\n";
        } else {
            // The end timestamp joins the end date, a T, the end time converted by
            // Utils.localTimeToStandard and ":00" as seconds. A date d and a converted time t
            // therefore give d, T, t and :00 in that order. The start timestamp in the envelope is
            // built the same way from the start date and start time.
            String endDate = appointment.endDate + "T" + Utils.localTimeToStandard(appointment.endTime) + ":00";
            endDateData = " <endDate>" + Utils.ignoreSpecialCharacters(endDate) + "</endDate>\n";
            location = "  <location>" + Utils.ignoreSpecialCharacters(appointment.location) + "</location>\n";
            addParam = "<activityType>appointment</activityType>\n";
        }
        // The first attendee is skipped
        if (appointment.attendees != null && appointment.attendees.size() > 1) {
            for (int i = 1; i < appointment.attendees.size(); i++) {
                // An attendee whose type ID is "other" is sent by its free-text name in fullName;
                // every other type is sent by its code in attendee. Each block also carries the
                // attendance code, the attendee type and the email.
                attendanceType = appointment.attendees.get(i).attendanceType.ID;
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

        // Appointment reminders are sent as a reminder type and a reminder value, unlike tasks,
        // which send a reminderDate. An unchecked reminder sends an explicit no.
        if (appointment.reminderCheck) {
            reminder = " <reminder>yes</reminder>" +
                    "<reminderType>" + Utils.ignoreSpecialCharacters(appointment.reminderDuration) + "</reminderType>\n" +
                    "<reminderValue>" + Utils.ignoreSpecialCharacters(appointment.reminderTime) + "</reminderValue>\n";
        } else {
            reminder = " <reminder>no</reminder>";
        }

        // businessPartner and showTimeAs are always sent, even when empty. startdate comes after
        // the optional fields and is followed by the business-object link and the attendee blocks.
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
        // Builds a Create request with activityType task. The business-object link follows the
        // same rule as for appointments: it is sent only when businessObjectId is non-empty.
        String objectData = "";

        if (businessObjectId != null && !businessObjectId.isEmpty()) {
            objectData = "<businessObjectType>tdsmi110</businessObjectType>\n <businessObject>" + businessObjectId + "</businessObject>";
        }
        // businessPartner is left out when the task has none, whereas the appointment request
        // always sends it.
        String bp = "";
        if (!TextUtils.isEmpty(task.bp))
            bp = "<businessPartner>" + Utils.ignoreSpecialCharacters(task.bp) + "</businessPartner>\n";

        // A checked reminder sends yes with the task's reminderDate; otherwise an explicit no is
        // sent.
        String reminder = "";
        if (task.reminder) {
            reminder = " <reminder>yes</reminder>" +
                    "<reminderDate>" + Utils.ignoreSpecialCharacters(task.reminderDate) + "</reminderDate>\n";
        } else {
            reminder = " <reminder>no</reminder>";
        }

        // The company appears twice: unchanged in the Activation header, and after
        // Utils.ignoreSpecialCharacters inside CommonActivities. dueDate and startdate are placed
        // as the task holds them, with no time conversion, unlike appointments. The XML comments
        // inside the string are ordinary comments and are sent with the body.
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

        // The term is upper-cased, so it must be non-null, and it is wrapped in % wildcards: "ab"
        // is sent as like %AB% on itemCode. The and expression also requires
        // IsItemSalesDataPresent to equal true, so items without sales data are not listed. The
        // header carries only the company, and parseItemsFromLN reads the reply.
        term = term.toUpperCase();
        String queryRequest;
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

    /**
     * Get request xml string for creating new Opportunity.
     *
     * @param newOpportunity - new opportunity object
     * @return - request xml
     */
    @Override
    public String requestForNewOpportunity(Opportunity newOpportunity) {

        // The sales process is the default that parseResponse stored while loading defaults. When
        // none is stored, SalesProcess is sent as an empty element.
        String defSalesProcess = "";
        if (null != lnApplicationData.getOpportunityDefaultSalesProcess())
            defSalesProcess = Utils.ignoreSpecialCharacters(lnApplicationData.getOpportunityDefaultSalesProcess());


        // SalesOffice is sent only when the opportunity has one.
        String salesOffice = "";
        if (!TextUtils.isEmpty(newOpportunity.getSalesOffice())) {
            salesOffice = "<SalesOffice>" + Utils.ignoreSpecialCharacters(newOpportunity.getSalesOffice()) + "</SalesOffice>" + "\n";


        }


        // IncludeInForecast is a boolean rendered as "true" or "false" and does not pass through
        // Utils.ignoreSpecialCharacters. Expected revenue nests its value and its currency.
        // parseResponseOnOpportunityCreation reads the created record from the reply.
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

        // A note is created through a Change request on its opportunity. The inner Opportunity
        // element names the record, and the OpportunityNotes child with actionType create adds the
        // note to it. All four reference fields are sent even when empty.
        // parseNewOpportunityNotesResponseData reads the reply.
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

        // NoteGuid and each reference field are sent only when non-empty. Blank references are
        // therefore left out here, whereas the create request sends them as empty elements.
        String noteGuid = "";
        if (!TextUtils.isEmpty(newNotes.noteGuid)) {
            noteGuid = "  <NoteGuid>" + Utils.ignoreSpecialCharacters(newNotes.noteGuid) + "</NoteGuid>" + "\n";
        }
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

        // The envelope matches the create request except for actionType change. NoteNumber,
        // Information and Subject are always sent, with NoteGuid before them when it is known.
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

        // Project pegging fields are sent only when LNApplicationData reports pegging enabled. In
        // that case item.element, item.projectActivity and item.project must be non-null, because
        // their ids are read.
        String project = "";
        if (lnApplicationData.isProjectPeggedEnabled()) {
            String activity = null;
            String element = null;
            // Element and Activity always produce an element, empty when there is no id, but they
            // are sent only as part of the project fragment. With project P and no element, the
            // item carries Project P, an empty Element and the Activity. With no project id, no
            // pegging fields are sent.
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
        // discountPercentage must be non-null. An empty value is sent as 0 rather than as an empty
        // element.
        String priceDiscount;
        if (item.discountPercentage.isEmpty()) {
            priceDiscount = "<DiscountPercentage>0</DiscountPercentage>\n";
        } else {
            priceDiscount = "<DiscountPercentage>" + Utils.ignoreSpecialCharacters(
                    item.discountPercentage) + "</DiscountPercentage>\n";
        }

        // An empty order quantity is sent as value 0, still with the item's UOM, so the element
        // has the same shape either way.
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

        // An empty price is sent as value 0 with the item's currency.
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

        // ItemCode comes from getID(). No Position is sent for a new item;
        // requestForChangeOpportunityItem adds one for an existing item.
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
        // Unlike the create request, Element and Activity are built before the pegging check and
        // are left out entirely when their ids are empty. item.element and item.projectActivity
        // must therefore be non-null even when pegging is off. TextUtils.isEmpty already treats
        // null as empty.
        String project = "";
        String element = "";
        if (!TextUtils.isEmpty(item.element.getId()) && item.element.getId() != null) {
                element = " <Element>" + Utils.ignoreSpecialCharacters(item.element.getId()) + "</Element>" + "\n";
        }
        String activity = "";
        if (!TextUtils.isEmpty(item.projectActivity.getId()) && item.projectActivity.getId() != null) {
            activity = " <Activity>" + Utils.ignoreSpecialCharacters(item.projectActivity.getId()) + "</Activity>" + "\n";
        }
        // The project fragment, followed by the element and activity fragments, is sent only when
        // pegging is enabled and the project id is non-empty.
        if (lnApplicationData.isProjectPeggedEnabled()) {
            if (!TextUtils.isEmpty(item.project.getId()) && item.project.getId() != null) {
                project = " <Project>" + Utils.ignoreSpecialCharacters(item.project.getId()) + "</Project>" + "\n" +
                        element +
                        activity;
            }
        }


        // Empty discount, quantity and price are sent as 0, as in the create request.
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
        // Position is sent next to ItemCode; it is the value parseOpportunityItem reads back from
        // the reply's Position tag. Here ItemCode comes from the ID field rather than from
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

        // The filter text is upper-cased and must hold at least two characters, because
        // substring(0, 2) is taken. The or expression matches searchKey against those first two
        // characters and contactCode against the whole text: "abcd" gives searchKey like %AB% or
        // contactCode like %ABCD%. parseContactListResponseData reads the reply.
        String searchKeyValue = filterString.toUpperCase();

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

        // Asks for every activity with only its number and subject. The request has no filter, and
        // its header carries only the company. parseActivityListResponseData builds the Activity
        // objects from the reply.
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

        // The same contact list request as requestForContactsList but with no filter, so code,
        // full name and search key come back for every contact. parseContactListResponseData reads
        // the reply.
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
        // An unreadable reply gives an empty list, and that empty list is still stored below,
        // replacing the contacts kept from an earlier call.
        Document doc = getDocumentElement(result);
        List<Contact> contactsList = new ArrayList<Contact>();
        if (doc != null) {
            NodeList node = doc.getElementsByTagName("Contact_v3");
            Utils.trackLogThread("contacts List size is " + ((node != null) ? node.getLength() : "NULL"));
            if (node != null) {

                for (int i = 0; i < node.getLength(); i++) {

                    Element element = (Element) node.item(i);

                    // Only code, full name, direct dial, email and search key are read from each
                    // Contact_v3. A tag absent from the reply gives null through getValue. The
                    // other constructor arguments are fixed empty values or null.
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
        // Stored as the contacts offered for attendees. Every call replaces the stored list, even
        // with an empty one.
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

        // Each Activities element becomes an Activity holding only its number and subject. The
        // list is stored in LNApplicationData even when empty, including when the reply could not
        // be read.
        Document doc = getDocumentElement(response);
        ArrayList<Activity> activityArrayList = new ArrayList<>();
        if (doc != null) {
            NodeList node = doc.getElementsByTagName("Activities");
            Utils.trackLogThread("Activities List size is " + ((node != null) ? node.getLength() : "NULL"));
            if (node != null) {
                for (int i = 0; i < node.getLength(); i++) {
                    Element element = (Element) node.item(i);
                    Activity activity = new Activity(getValue(element, "activity"), getValue(element, "subject"));
                    activityArrayList.add(activity);
                }
            }

        }
        this.lnApplicationData.setActivityArrayList(activityArrayList);
        return activityArrayList;
    }

    /**
     * Get the request string for creating the new contact.
     */
    @Override
    public String requestForNewContact(Contact contact) {
        // Builds a Create request for a contact from its name, phone, email, picture, job title,
        // department, business partner and address.
        FileInputStream fis;
        File fileObject;
        String base64Image = "";
        String profilePicturePath = contact.getPicture();
        String pictureRequestString = "";
        String firstName = "";
        String fullName = "";
        String phoneNumberString = "";
        // When a picture path is set, the file is read and its Base64 text goes into a Picture
        // element. Any exception while reading leaves pictureRequestString empty, so the contact
        // is still created, only without a picture.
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


        // The full name is split on single spaces: the first token is sent as middleName and the
        // second as familyName, and later tokens are not sent. "A B C" gives middleName A and
        // familyName B. "A" alone gives middleName A and an empty familyName. Two spaces in a row
        // make the second token empty.
        if (contact.getFullName().contains(" ")) {
            String firstNameString[] = contact.getFullName().split(" ");
            firstName = Utils.ignoreSpecialCharacters(firstNameString[0]);

            fullName = Utils.ignoreSpecialCharacters(firstNameString[1]);
        } else {
            firstName = Utils.ignoreSpecialCharacters(contact.getFullName());
        }

        // telephone, marked as the primary office phone, is sent only when a number was entered.
        if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
            phoneNumberString = " <telephone>" + Utils.ignoreSpecialCharacters(contact.getPhoneNumber()) + "</telephone>\n" +
                    "<PrimaryOfficePhone>true</PrimaryOfficePhone>";
        }


        // AddressCode is filled from getAddressLines(). The header company comes from SharedValues
        // unchanged.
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

    /**
     * Reads only contactCode, telephone, jobTitle, department and Picture from the first
     * Contact_v3 element. All other Contact fields are filled with the fixed values below. The
     * result is null when the document cannot be read or parsing throws.
     */
    @Override
    public Contact parseNewContactResponseData(String response) {
        Contact contact = null;
        Document doc = getDocumentElement(response);
        if (doc != null) {
            try {
                // With no Contact_v3 element, item(0) is null and getValue returns an empty string
                // for each read. A contact with empty fields then comes back rather than null.
                NodeList nodeList = doc.getElementsByTagName("Contact_v3");
                if (nodeList != null) {
                    Element contactdataElement = (Element) nodeList.item(0);
                    String cntCode = getValue(contactdataElement, "contactCode");
                    String firstName = "";
                    String lastName = "";
                    String phoneNumber = getValue(contactdataElement, "telephone");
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

                    contact = new Contact(cntCode, name, inActive, phoneNumber, email, countryCode, jobTitle, dept, firstName, lastName, cPicture, null, null, ismarked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contact;

    }

    @Override
    public Activity parseResponseOnActivityCreatedResponse(String response) {
        // Builds one Activity from the reply to an activity create or change request. notesList
        // stays empty unless the version check below allows notes to be read.
        ArrayList<Notes> notesList = new ArrayList<>();

        // Any exception is caught and leads to a null result. A reply without a CommonActivities
        // element causes one, for example, because item(0) is then null.
        try {
            List<Attendee> attendees = new ArrayList<>();
            Document doc = getDocumentElement(response);
            if (doc != null) {
                NodeList nodeList = doc.getElementsByTagName("CommonActivities");
                Utils.trackLogThread("Created Activity response is : " + response);
                if (nodeList != null) {
                    Element activityElement = (Element) nodeList.item(0);
                    NodeList attendeeList = activityElement.getElementsByTagName("AttendeesByActivity");
                    // For appointments and calls, the account manager is added first, as
                    // organizer. requestForNewAppointment starts its attendee loop at index 1, the
                    // position this entry takes.
                    if (getValue(activityElement, "activityType").equals("appointment") || getValue(activityElement, "activityType").equals("call")) {
                        CommonEntity employeeAttendance = new CommonEntity("", "");
                        // The list parsed from the defaults must be non-null here. If it has no
                        // "employee" entry, the organizer's attendee type stays an entity with
                        // empty id and description.
                        List<CommonEntity> commonAttendanceList = lnApplicationData.getActivityTypeListForAppointments();
                        // the last "employee" entry becomes the organizer's attendee type
                        for (CommonEntity name : commonAttendanceList) {
                            if (name.ID.equals("employee")) {
                                employeeAttendance = name;
                            }
                        }

                        // Name, email and phone come from the account-manager values parseResponse
                        // stored. The attendance is a fixed organizer entity, which
                        // parseActivityAttendanceData leaves out of the selectable attendance
                        // list.
                        attendees.add(new Attendee(lnApplicationData.getAccountManager(), lnApplicationData.getAccountManagerName(), employeeAttendance, new CommonEntity("organizer", "Meeting Organizer"), lnApplicationData.getAccountManagerEmail(), lnApplicationData.getAccountManagerPhone(), false));

                    }
                    // Each AttendeesByActivity becomes an Attendee. Its type and attendance come
                    // from Utils lookups on the codes in the reply, while code, full name, email
                    // and phone are read as text.
                    if (attendeeList != null) {
                        for (int j = 0; j < attendeeList.getLength(); j++) {
                            Element attendeesElement = (Element) attendeeList.item(j);
                            CommonEntity attendeetyp = Utils.getAttendeeType(getValue(attendeesElement, "attendeeType"));
                            String attendee = getValue(attendeesElement, "attendee");
                            String fullNameOfEmployee = "";
                            if (attendeetyp.ID.equals("other")) {
                                fullNameOfEmployee = getValue(attendeesElement, "fullName");
                            }
                            CommonEntity attendeestatus = Utils.getAttendance(getValue(attendeesElement, "attendance"));
                            attendees.add(new Attendee(getValue(attendeesElement, "attendee"), getValue(attendeesElement, "fullName"), attendeetyp, attendeestatus, getValue(attendeesElement, "email"), getValue(attendeesElement, "phone"), false));

                        }
                    }

                    // Notes are read only for version 1.2 or later. When present, they also
                    // replace the shared notes list in LNApplicationData.
                    NodeList notesNodeList = null;
                    if (isVersionGE1_2) {
                        notesNodeList = activityElement.getElementsByTagName("ActivityNotes");
                    }

                    if (notesNodeList != null && notesNodeList.getLength() > 0) {
                        notesList = parseCustomerOpportunityNotesData(notesNodeList);
                        lnApplicationData.setNotesList(notesList);
                    }

                    // Utils looks up the status from both the status code and the activity type.
                    Status status = Utils.getStatusForActivity(getValue(activityElement, "activityStatus"), getValue(activityElement, "activityType"));
                    String typeDescription;
                    String activityType = getValue(activityElement, "activityType");
                    // Appointments and calls take their type description from string resources.
                    // Tasks get R.string.task in the constructor call below.
                    if (activityType.equals("appointment")) {
                        typeDescription = context.getResources().getString(R.string.appointment);
                    } else if (activityType.equals("call")) {
                        typeDescription = context.getResources().getString(R.string.call);
                    } else {
                        typeDescription = "";
                    }

                    // Appointments and calls pass reminderValue and both durations through
                    // Utils.parseIntegerValueToFormattedString and carry the attendee list. The
                    // task branch passes those values as read, with null attendees. In both
                    // branches reminder is true only when the reply says yes. A missing reminder
                    // tag makes equals throw, and the method then returns null.
                    Activity activity = null;
                    if (getValue(activityElement, "activityType").equals("appointment") || getValue(activityElement, "activityType").equals("call")) {
                        activity = new Activity(getValue(activityElement, "subject"), getValue(activityElement, "activityType"), typeDescription, status.getID(), status.getDescription(), getValue(activityElement, "activity"), getValue(activityElement, "dueDate"), getValue(activityElement, "businessPartner"), "", getValue(activityElement, "startdate"), getValue(activityElement, "endDate"), getValue(activityElement, "location"), getValue(activityElement, "reminder").equals("yes") ? true : false, getValue(activityElement, "reminderDate"), getValue(activityElement, "reminderType"), Utils.parseIntegerValueToFormattedString(getValue(activityElement, "reminderValue")), getValue(activityElement, "showTimeAs"), getValue(activityElement, "priority"), getValue(activityElement, "assignedTo"), getValue(activityElement, "owner"), getValue(activityElement, "information"), new ArrayList<Opportunity>(), attendees, notesList, getValue(activityElement, "ActivityDirectionForCalls"), Utils.parseIntegerValueToFormattedString(getValue(activityElement, "durationHours")), Utils.parseIntegerValueToFormattedString(getValue(activityElement, "durationMinutes")), false);
                    } else {
                        activity = new Activity(getValue(activityElement, "subject"), getValue(activityElement, "activityType"), context.getResources().getString(R.string.task), status.getID(), status.getDescription(), getValue(activityElement, "activity"), getValue(activityElement, "dueDate"), getValue(activityElement, "businessPartner"), "", getValue(activityElement, "startdate"), getValue(activityElement, "endDate"), getValue(activityElement, "location"), getValue(activityElement, "reminder").equals("yes") ? true : false, getValue(activityElement, "reminderDate"), getValue(activityElement, "reminderType"), getValue(activityElement, "reminderValue"), getValue(activityElement, "showTimeAs"), getValue(activityElement, "priority"), getValue(activityElement, "assignedTo"), getValue(activityElement, "owner"), getValue(activityElement, "information"), new ArrayList<Opportunity>(), null, notesList, getValue(activityElement, "ActivityDirectionForCalls"), getValue(activityElement, "durationHours"), getValue(activityElement, "durationMinutes"), false);
                    }
                    return activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String requestForNewActivityNotes(Notes note, String activityNumber) {
        // Creates a note through a Change request on CommonActivities, with actionType create on
        // the ActivityNotes child. Only the contact and business-partner references are sent;
        // there is no ReferenceActivity element. parseNewActivityNotesResponseData reads the
        // reply.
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

    @Override
    public String requestForChangeActivityNotes(Notes note, String activityNumber) {
        // NoteGuid and the two references are sent only when non-empty. NoteNumber, Subject and
        // Information are always sent. Blank references are thus left out here, while the create
        // request sends them empty.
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

    @Override
    public Opportunity parseResponseOnOpportunityCreation(String response) {
        // Reads the created opportunity from the reply. Any exception leaves the result null.
        Opportunity opportunity = null;
        try {
            Document doc = getDocumentElement(response);
            if (doc != null) {
                // The record and its id element are both named Opportunity. getElementsByTagName
                // lists elements in document order, so item(0) is the outer record, and
                // getValue(opportunityElement, "Opportunity") below finds the inner id element.
                NodeList nodeList = doc.getElementsByTagName("Opportunity");
                Utils.trackLogThread("Created Opportunity : " + response);
                if (nodeList != null) {
                    Element opportunityElement = (Element) nodeList.item(0);
                    if (opportunityElement != null) {
                        // A missing ExpectedRevenue gives a null element, for which getValue
                        // returns empty strings.
                        Element expectedRevenueElement = (Element) opportunityElement.getElementsByTagName("ExpectedRevenue").item(0);
                        String expectedRevenue = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(expectedRevenueElement, "Value"));
                        String expectedRevenueCurrency = getValue(expectedRevenueElement, "Currency");
                        // Weighted revenue and item revenue are optional. Without them, their
                        // value and currency stay empty strings.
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
                        // Status ID and description come from Utils.getStatusForOpportunity,
                        // applied to the reply's status code.
                        Status salesStatus = Utils.getStatusForOpportunity(getValue(opportunityElement, "Status"));
                        // IncludeInForecast is true only for the text true. If the tag is absent,
                        // getValue returns null, equals throws, and the catch makes the method
                        // return null. The activity, note and item lists start empty.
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

    @Override
    public String requestEmployeesDataFromLN(String searchKey) {
        // Searches for employees who are employed today and match the text. The outer and joins
        // two parts. The first requires firstDateOfEmployment on or before today, with
        // lastDateOfEmployment empty or on or after today. The second requires employeeCode or
        // searchKey like the upper-cased text in % wildcards. An employee whose last date was
        // yesterday is therefore left out. Today is the device date, formatted by
        // Utils.dateFormat_YEAR_MONTH_DAY.
        String searchString = searchKey.toUpperCase();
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

    @Override
    public List<Employee> getEmployeeDataFromLN(String response) {
        // Each Employee_v2 becomes an Employee from code, full name, search key, email and
        // telephone. The list is stored in LNApplicationData even when empty, including when the
        // reply could not be read.
        List<Employee> employeesData = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("Employee_v2");

            Utils.trackLogThread("Employees List size is " + (nodeList != null ? nodeList.getLength() : "NULL"));
            if (nodeList != null) {
                for (int l = 0; l < nodeList.getLength(); l++) {
                    Element employeedataElement = (Element) nodeList.item(l);
                    Employee employee = new Employee(getValue(employeedataElement, "employeeCode"), getValue(employeedataElement, "fullName"), getValue(employeedataElement, "searchKey"), getValue(employeedataElement, "emailAddress"), getValue(employeedataElement, "telephoneNumber"), false);
                    employeesData.add(employee);
                }
            }
        }
        lnApplicationData.setEmployees(employeesData);
        return employeesData;
    }

    @Override
    public String requestNewAddressCreationToLN(Address inserteAddress) {
        // stateOrProvince is sent only when the address has one. addressCode carries the
        // SeriesAddresses value parseResponse stored from the defaults rather than a code from the
        // address, and city takes the address's cityCode. ParseAddressFromLn reads the reply.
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

    @Override
    public Address ParseAddressFromLn(String response) {
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nodeList = doc.getElementsByTagName("Address_v3");
            Utils.trackLogThread("Address response from Ln " + response);
            if (nodeList != null) {
                // Only the first Address_v3 is read. With none, item(0) is null and every getValue
                // returns an empty string, so an Address with empty fields is returned.
                Element addressElement = (Element) nodeList.item(0);
                boolean firstFormatAddressLine = true;
                String formatAddressLine = "";
                for (int i = 0; i < 10; i++) {
                    String fmtAddrForUI = "";
                    if (getValue(addressElement, "formattedAddressLine0" + i) != null)
                        fmtAddrForUI = getValue(addressElement, "formattedAddressLine0" + i) + "\n";
                    if (firstFormatAddressLine) {
                        firstFormatAddressLine = false;
                        formatAddressLine = fmtAddrForUI;
                    } else {
                        if (!TextUtils.isEmpty(fmtAddrForUI))
                            formatAddressLine += fmtAddrForUI;
                    }
                }
                // The joined text is passed as the formatted address, together with the codes, the
                // descriptions and the separate name, postal code, building, floor and unit.
                return new Address(getValue(addressElement, "addressCode"), getValue(addressElement, ""), getValue(addressElement, "city"),
                        getValue(addressElement, "cityDescription"), getValue(addressElement, "country"), getValue(addressElement, "countryDescription"),
                        getValue(addressElement, "stateOrProvince"), getValue(addressElement, "stateOrProvinceDescription"), getValue(addressElement, "streetName"),
                        getValue(addressElement, "houseNumber"), formatAddressLine,getValue(addressElement,"name"),getValue(addressElement,"postalCode"),getValue(addressElement,"building"),getValue(addressElement,"floor"),getValue(addressElement,"unit"));
            }
        }
        return null;
    }

    @Override
    public String requestForPrimaryContactsForBP(String selectedBPCode) {
        // Asks for the contacts of the business partner whose upper-cased code is given, through a
        // Customer360_WT Show request with GetCustomerContacts true. The code must be non-null.
        // parsePrimaryContactsResponse reads the reply.
        String bpCode= selectedBPCode.toUpperCase();
        String primaryContactRequest="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cus=\"http://www.branerix.com/businessinterface/Customer360_WT\"><soapenv:Header><cus:Activation>"+setUserNameAndPassword(false)+"<company>"+SharedValues.getInstance(context).getCompany()+"</company></cus:Activation></soapenv:Header><soapenv:Body><cus:Show><ShowRequest><ControlArea LocalTime=\"true\" /><DataArea><Customer360_WT><GetCustomerContacts>true</GetCustomerContacts><SoldToBP>"+ Utils.ignoreSpecialCharacters(bpCode) +"</SoldToBP></Customer360_WT></DataArea></ShowRequest></cus:Show></soapenv:Body></soapenv:Envelope>";
       return primaryContactRequest;
    }

    @Override
    public List<Contact> parsePrimaryContactsResponse(String response) {
        // Each CustomerContacts element becomes a Contact built from ID, name, primary phone,
        // email, job title, department and picture. The other constructor arguments are fixed
        // empty values or null.
        List<Contact> contactsList = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("CustomerContacts");
            Utils.trackLogThread("Customer Contacts List size is " + (nList != null ? nList.getLength() : "NULL"));
            if (nList != null) {
                for (int i = 0; i < nList.getLength(); i++) {
                    Node node = nList.item(i);
                    Element innerElement = (Element) node;
                    Contact contact = new Contact(getValue(innerElement, "ContactID"), getValue(innerElement, "ContactName"), "", getValue(innerElement, "PrimaryPhone"), getValue(innerElement, "EMail"),
                            "", getValue(innerElement, "JobTitle"), getValue(innerElement, "Department"), "",
                            "", getValue(innerElement, "Picture"), null, null, false);
                    // setLocal(false) marks each contact as not local. The list is stored in
                    // LNApplicationData even when empty.
                    contact.setLocal(false);
                    contactsList.add(contact);
                }
            }
        }
        lnApplicationData.setPrimaryContactsForBP(contactsList);
        return contactsList;
    }

    @Override
    public String requestProjectListFromLN(String number) {
        // The search text is upper-cased, and passed through ignoreSpecialCharacters where it is
        // placed in each instanceValue.
        number = number.toUpperCase();
        // An or expression matches ProjectID or ProjectDescription against the text in %
        // wildcards. The two cost-control levels are selected so that parseProjectsFromLN can set
        // the project flags.
        String entity =
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:proj=\"http://www.branerix.com/businessinterface/Project_WT\">\n" +
                        " <soapenv:Header>\n" +
                        " <proj:Activation>\n" +
                        "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                        " </proj:Activation>\n" +
                        " </soapenv:Header>\n" +
                        " <soapenv:Body>\n" +
                        " <proj:List>\n" +
                        " <ListRequest>\n" +
                        " <ControlArea>\n" +
                        " <Selection>\n" +
                        "        <selectionAttribute>Project_WT.ProjectID</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.ProjectDescription</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.ProjectStatus</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.ProjectStatusDescription</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.AuthorizationLevel</selectionAttribute>\n" +
                        "     <selectionAttribute>Project_WT.CostControlLevels.ElementCostControl</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.CostControlLevels.ActivityCostControl</selectionAttribute>\n" +
                        " </Selection>\n" +
                        " <Filter>\n" +
                        " <LogicalExpression>\n" +
                        " <logicalOperator>OR</logicalOperator>\n" +
                        " <ComparisonExpression>\n" +
                        " <comparisonOperator>like</comparisonOperator>\n" +
                        " <attributeName>Project_WT.ProjectID</attributeName>\n" +
                        "  <instanceValue>%" + Utils.ignoreSpecialCharacters(number) + "%</instanceValue>\n" +
                        " </ComparisonExpression>\n" +
                        " <ComparisonExpression>\n" +
                        " <comparisonOperator>like</comparisonOperator>\n" +
                        " <attributeName>Project_WT.ProjectDescription</attributeName>\n" +
                        " <instanceValue>%" + Utils.ignoreSpecialCharacters(number) + "%</instanceValue>\n" +
                        " </ComparisonExpression>\n" +
                        " </LogicalExpression>\n" +
                        " </Filter>\n" +
                        " </ControlArea>\n" +
                        " </ListRequest>\n" +
                        " </proj:List>\n" +
                        " </soapenv:Body>\n" +
                        "</soapenv:Envelope>";

        return entity;

    }

    @Override
    public String requestProjectDetailsFromLN(String number) {
        // Unlike the list search, ProjectID must equal the upper-cased value exactly. Elements and
        // activities are selected so that parseProjectDetails can fill both lists.
        number = number.toUpperCase();
        String entity =
                "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:proj=\"http://www.branerix.com/businessinterface/Project_WT\">\n" +
                        "    <soapenv:Header>\n" +
                        "        <proj:Activation>\n" +
                        "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                        "        </proj:Activation>\n" +
                        "    </soapenv:Header>\n" +
                        "    <soapenv:Body>\n" +
                        "        <proj:List>\n" +
                        "            <ListRequest>\n" +
                        "                <ControlArea>\n" +
                        "                    <Selection>\n" +
                        "                        <selectionAttribute>Project_WT.ProjectID</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.ProjectDescription</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.CostControlLevels.ElementCostControl</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.CostControlLevels.ActivityCostControl</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.Elements.ElementID</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.Elements.ElementDescription</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.Activities.ActivityID</selectionAttribute>\n" +
                        "                        <selectionAttribute>Project_WT.Activities.ActivityDescription</selectionAttribute>\n" +
                        "                    </Selection>\n" +
                        "                    <Filter>\n" +
                        "                        <LogicalExpression>\n" +
                        "                            <logicalOperator>and</logicalOperator>\n" +
                        "                            <ComparisonExpression>\n" +
                        "                                <comparisonOperator>eq</comparisonOperator>\n" +
                        "                                <attributeName>Project_WT.ProjectID</attributeName>\n" +
                        " <instanceValue>" + Utils.ignoreSpecialCharacters(number) + "</instanceValue>\n" +
                        "                            </ComparisonExpression>\n" +
                        "                        </LogicalExpression>\n" +
                        "                    </Filter>\n" +
                        "                </ControlArea>\n" +
                        "            </ListRequest>\n" +
                        "        </proj:List>\n" +
                        "    </soapenv:Body>\n" +
                        "</soapenv:Envelope>";

        return entity;
    }

    @Override
    public String requestForAddressesFromLN(String number) {
        // The upper-cased text is matched in % wildcards against country, stateOrProvince, city,
        // searchKey and addressCode, and a match on any one is enough. parseAddressListFromLN
        // joins the selected formattedAddressLine01 to 09. The iteratorFetchSize line sits inside
        // an XML comment, so it is not sent as an element; paging down is sent.
        number = number.toUpperCase();
        String entity = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:add=\"http://www.branerix.com/businessinterface/Address_v3\">\n"
                + "   <soapenv:Header>\n"
                + "      <add:Activation>\n"
                + "         <!--Optional:-->\n"
                + setUserNameAndPassword(false)
                + "         <!--Optional:-->\n"
                + "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n"
                + "      </add:Activation>\n"
                + "   </soapenv:Header>\n"
                + "   <soapenv:Body>\n"
                + "      <add:List>\n"
                + "         <ListRequest>\n"
                + "                     <ControlArea>\n"
                + "                  <Selection>\n"
                + "                  <selectionAttribute>Address_v3.addressCode</selectionAttribute>\n"
                + "                  <selectionAttribute>Address_v3.formattedAddressLine01</selectionAttribute>\n"
                + "                  <selectionAttribute>Address_v3.formattedAddressLine02</selectionAttribute>           \n"
                + "                  <selectionAttribute>Address_v3.formattedAddressLine03</selectionAttribute>\n"
                + "                  <selectionAttribute>Address_v3.formattedAddressLine04</selectionAttribute>\n"
                + "                  <selectionAttribute>Address_v3.formattedAddressLine05</selectionAttribute>\n"
                + "                  <selectionAttribute>Address_v3.formattedAddressLine06</selectionAttribute>\n"
                + "                         <selectionAttribute>Address_v3.formattedAddressLine07</selectionAttribute>\n"
                + "                                <selectionAttribute>Address_v3.formattedAddressLine08</selectionAttribute>\n"
                + "                                       <selectionAttribute>Address_v3.formattedAddressLine09</selectionAttribute>\n"
                + "                                       <selectionAttribute>Address_v3.name</selectionAttribute>\n"
                + "                                      <selectionAttribute>Address_v3.cityDescription</selectionAttribute>\n"
                + "                      <selectionAttribute>Address_v3.stateOrProvinceDescription</selectionAttribute>\n"
                + "                       <selectionAttribute>Address_v3.countryDescription</selectionAttribute>\n"
                + "                        <selectionAttribute>Address_v3.postalCode</selectionAttribute>"
                + "               </Selection>\n"
                + "                              <Filter>\n"
                + "                              <LogicalExpression>\n"
                + "                                           <logicalOperator>or</logicalOperator>\n"
                + "                                           <ComparisonExpression>\n"
                + "                                              <comparisonOperator>like</comparisonOperator>\n"
                + "                                         <attributeName>Address_v3.country</attributeName>\n"
                + "                                         <instanceValue>%" + Utils.ignoreSpecialCharacters(number) + "%</instanceValue>\n"
                + "                                                                                </ComparisonExpression>\n"
                + "                                    <ComparisonExpression>\n"
                + "                                              <comparisonOperator>like</comparisonOperator>\n"
                + "                                         <attributeName>Address_v3.stateOrProvince</attributeName>\n"
                + "                                         <instanceValue>%" + Utils.ignoreSpecialCharacters(number) + "%</instanceValue>\n"
                + "                                                                                </ComparisonExpression>\n"
                + "                                                                                <ComparisonExpression>\n"
                + "                                              <comparisonOperator>like</comparisonOperator>\n"
                + "                                         <attributeName>Address_v3.city</attributeName>\n"
                + "                                         <instanceValue>%" + Utils.ignoreSpecialCharacters(number) + "%</instanceValue>\n"
                + "                                                                                </ComparisonExpression>\n"
                + "                                    <ComparisonExpression>\n"
                + "                                              <comparisonOperator>like</comparisonOperator>\n"
                + "                                         <attributeName>Address_v3.searchKey</attributeName>\n"
                + "                                         <instanceValue>%" + Utils.ignoreSpecialCharacters(number) + "%</instanceValue>\n"
                + "                                                                                </ComparisonExpression>\n"
                + "                                    <ComparisonExpression>\n"
                + "                                              <comparisonOperator>like</comparisonOperator>\n"
                + "                                         <attributeName>Address_v3.addressCode</attributeName>\n"
                + "                                         <instanceValue>%" + Utils.ignoreSpecialCharacters(number) + "%</instanceValue>\n"
                + "                                    </ComparisonExpression> \n"
                + "                              </LogicalExpression>\n"
                + "                                                </Filter>\n"
                + "<!--               <iteratorFetchSize>5</iteratorFetchSize>\n-->\n"
                + "               <paging>down</paging>\n"
                + "            </ControlArea>\n"
                + "\n"
                + "         </ListRequest>\n"
                + "      </add:List>\n"
                + "   </soapenv:Body>\n"
                + "</soapenv:Envelope>";
        return entity;
    }

    @Override
    public List<Project> parseProjectsFromLN(String response) {
        // Each Project_WT becomes a Project with its two cost-control flags and no element or
        // activity lists. The list is stored in LNApplicationData.
        List<Project> projectsList = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Project_WT");
            Utils.trackLogThread("projects List size is " + (nList != null ? nList.getLength() : "NULL"));
            if (nList != null) {
                for (int i = 0; i < nList.getLength(); i++) {
                    Node node = nList.item(i);
                    Element innerElement = (Element) node;
                    boolean ACC = false, ECC = false;
                    // innerElement is moved to the first CostControlLevels element. Each flag is
                    // true only for the text yes. Without CostControlLevels, item(0) is null,
                    // getValue returns an empty string, and both flags stay false.
                    NodeList nodeList = innerElement.getElementsByTagName("CostControlLevels");
                    if (nodeList != null) {
                        innerElement = (Element) nodeList.item(0);
                        ECC = getValue(innerElement, "ElementCostControl").equals("yes");
                        ACC = getValue(innerElement, "ActivityCostControl").equals("yes");
                    }
                    // node is cast again here because innerElement now points at
                    // CostControlLevels.
                    Project project =
                            new Project(getValue((Element) node, "ProjectID"), getValue((Element) node, "ProjectDescription"), null, null, ACC, ECC, false);
                    projectsList.add(project);
                }
            }
        }
        lnApplicationData.setProjectList(projectsList);
        return projectsList;
    }

    @Override
    public List<Item> parseItemsFromLN(String response) {
        // Items carry code, description, sales UOM and currency, plus a Project built from the
        // item's project fields. Price, quantity and discount start empty.
        ArrayList<Item> itemsList = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Item_v3");
            Utils.trackLogThread("items List size is " + (nList != null ? nList.getLength() : "NULL"));
            if (nList != null) {
                for (int i = 0; i < nList.getLength(); i++) {
                    Node node = nList.item(i);
                    Element innerElement = (Element) node;
                    // The sales-data flag is true only when the reply says yes.
                    boolean IISDP = (getValue(innerElement, "IsItemSalesDataPresent").equals("yes"));
                    Item item = new Item(getValue(innerElement, "itemCode"), getValue(innerElement, "description"), "", getValue(innerElement, "salesUOM"),
                            "", getValue(innerElement, "salesPriceCurrency"), "", "", "", "", Boolean.valueOf(false),
                            new Project(getValue(innerElement, "project"), getValue(innerElement, "projectDescription")), null, null, false, "", false,
                            IISDP);
                    itemsList.add(item);
                }
            }
        }
        // The list is stored in LNApplicationData even when the search found nothing.
        lnApplicationData.setItemsListFromLN(itemsList);
        return itemsList;
    }

    @Override
    public Project parseProjectDetails(String response) {
        // Reads the first Project_WT with its activities, elements and cost-control flags. The
        // result is null when the reply cannot be read.
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Project_WT");
            Utils.trackLogThread("project response from Ln " + response);
            if (nList != null) {
                Node node = nList.item(0);
                Element innerElement = (Element) node;
                ArrayList<com.branerix.ln.customer360.datamodels.Element> eList = new ArrayList<>();
                ArrayList<ProjectActivity> aList = new ArrayList<>();
                // Activities whose ActivityID is empty or missing are skipped. The list is stored
                // in LNApplicationData before the project is built, and the same list is placed in
                // the project.
                NodeList nodeList = innerElement.getElementsByTagName("Activities");
                if (nodeList != null) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node anode = nodeList.item(i);
                        if (anode != null && !TextUtils.isEmpty(getValue((Element) anode, "ActivityID"))) {
                            ProjectActivity act = new ProjectActivity(getValue((Element) anode, "ActivityID"), getValue((Element) anode, "ActivityDescription"), false);
                            aList.add(act);
                        }
                    }
                    lnApplicationData.setProjectActivities(aList);
                }

                // Elements follow the same rule, keyed on ElementID, and are stored as the element
                // list.
                nodeList = innerElement.getElementsByTagName("Elements");
                if (nodeList != null) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node anode = nodeList.item(i);
                        if (anode != null && !TextUtils.isEmpty(getValue((Element) anode, "ElementID"))) {
                            com.branerix.ln.customer360.datamodels.Element act = new com.branerix.ln.customer360.datamodels.Element(getValue((Element) anode, "ElementID"), getValue((Element) anode, "ElementDescription"), false);
                            eList.add(act);
                        }
                    }
                    lnApplicationData.setElementList(eList);
                }
                // Cost control is read as in parseProjectsFromLN. The project below is built from
                // node because innerElement has been moved.
                boolean ACC = false, ECC = false;
                nodeList = innerElement.getElementsByTagName("CostControlLevels");
                if (nodeList != null) {
                    innerElement = (Element) nodeList.item(0);
                    ECC = getValue(innerElement, "ElementCostControl").equals("yes");
                    ACC = getValue(innerElement, "ActivityCostControl").equals("yes");
                }
                Project project =
                        new Project(getValue((Element) node, "ProjectID"), getValue((Element) node, "ProjectDescription"), eList, aList, ACC, ECC, false);
                return project;
            }

        }
        return null;
    }

    @Override
    public List<Address> parseAddressListFromLN(String response) {
        // Unlike the other list parsers here, this method only returns the addresses and does not
        // store them in LNApplicationData.
        List<Address> addList = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Address_v3");
            Utils.trackLogThread("Addresses List size is " + (nList != null ? nList.getLength() : "NULL"));
            if (nList != null) {
                for (int i = 0; i < nList.getLength(); i++) {
                    Node node = nList.item(i);
                    Element innerElement = (Element) node;
                    String details = "";
                    // Joins formattedAddressLine01..09 into one multi-line text
                    for (int j = 1; j < 10; j++) {
                        details = details + (getValue(innerElement, "formattedAddressLine0" + j) != null ? (getValue(innerElement, "formattedAddressLine0" + j) + "\n") : "");
                    }
                    // The joined lines go in as the details, together with the code, the city,
                    // state and country descriptions, the name and the postal code.
                    Address address =
                            new Address(getValue(innerElement, "addressCode"), getValue(innerElement, "cityDescription"), getValue(innerElement, "countryDescription"),
                                    getValue(innerElement, "stateOrProvinceDescription"), details, getValue(innerElement, "name"), getValue(innerElement, "postalCode"));

                    addList.add(address);
                }
            }
        }

        return addList;
    }

    @Override
    public String requestForCountryData() {
        // An empty ListRequest asks for every country with its default attributes.
        // parseCountryData reads the reply.
        String entity = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:coun=\"http://www.branerix.com/businessinterface/Country\">\n"
                + "   <soapenv:Header>\n"
                + "      <coun:Activation>\n"
                + setUserNameAndPassword(false)
                + "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n"
                + "      </coun:Activation>\n"
                + "   </soapenv:Header>\n"
                + "   <soapenv:Body>\n"
                + "      <coun:List>\n"
                + "         <ListRequest>\n"
                + "         </ListRequest>\n"
                + "      </coun:List>\n"
                + "   </soapenv:Body>\n"
                + "</soapenv:Envelope>";

        return entity;
    }

    @Override
    public void parseCountryData(String response) {
        // Countries with an empty or missing code are skipped. Each country gets an empty state
        // list here. States and their cities come from parseCitiesData, which stores them on their
        // own.
        ArrayList<Country> countryList = new ArrayList<Country>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Country");
            Utils.trackLogThread("Countries List size is " + (nList != null ? nList.getLength() : "NULL"));
            if (nList != null) {
                for (int i = 0; i < nList.getLength(); i++) {
                    Node node = nList.item(i);
                    Element innerElement = (Element) node;
                    NodeList nodeList = innerElement.getElementsByTagName("StateOrProvince");
                    ArrayList<State> stateList = new ArrayList<State>();
                    if (!TextUtils.isEmpty(getValue((Element) node, "countryCode")))
                        countryList.add(new Country(getValue((Element) node, "countryCode"), getValue((Element) node, "countryDescription"), stateList, false));
                }
            }
        }
        // The list replaces the stored country list even when the reply held no countries.
        LNApplicationData.getInstance().setCountryListFromLN(countryList);
    }

    @Override
    public String requestForCitiesData(String countryCode) {
        // A Customer360_WT Show request with GetCities true for one country code. parseCitiesData
        // reads the states and cities in the reply.
        String entity = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cus=\"http://www.branerix.com/businessinterface/Customer360_WT\">\n"
                + "   <soapenv:Header>\n"
                + "      <cus:Activation>\n"
                + setUserNameAndPassword(false)
                + "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n"
                + "      </cus:Activation>\n"
                + "   </soapenv:Header>\n"
                + "   <soapenv:Body>\n"
                + "      <cus:Show>\n"
                + "         <ShowRequest>\n"
                + "            <DataArea>\n"
                + "               <Customer360_WT>\n"
                + "                  <CountryCode>" + Utils.ignoreSpecialCharacters(countryCode) + "</CountryCode>\n"
                + "                  <GetCities>true</GetCities>\n"
                + "               </Customer360_WT>\n"
                + "            </DataArea>\n"
                + "         </ShowRequest>\n"
                + "      </cus:Show>\n"
                + "   </soapenv:Body>\n"
                + "</soapenv:Envelope>";
        return entity;
    }

    @Override
    public List<State> parseCitiesData(String response) {
        // Walks the first Customer360_WT element, then each State element and the City elements
        // under it.
        Map<String, List<City>> statesCitiesMap = new HashMap<>();
        List<State> statesList = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Customer360_WT");
            if (nList != null) {
                Element el = (Element) nList.item(0);
                if (el != null) {
                    nList = el.getElementsByTagName("State");
                    if (nList != null) {
                        for (int i = 0; i < nList.getLength(); i++) {
                            Element element = (Element) nList.item(i);
                            List<City> citiesList = new ArrayList<City>();
                            if (element != null) {
                                NodeList citiesNodesList = element.getElementsByTagName("City");
                                if (citiesNodesList != null) {
                                    for (int j = 0; j < citiesNodesList.getLength(); j++) {
                                        Element cityElement = (Element) citiesNodesList.item(j);
                                        // Cities with an empty or missing code are skipped. Each
                                        // kept city also carries its state's code and description.
                                        if (cityElement != null && !TextUtils.isEmpty(getValue(cityElement, "CityCode"))) {
                                            citiesList.add(new City(getValue(cityElement, "CityCode"), getValue(cityElement, "CityDescription"),
                                                    getValue(element, "StateCode"), getValue(element, "StateDescription"), false));
                                        }
                                    }
                                    // A state is kept even when none of its cities had a code.
                                    statesList.add(new State(getValue(element, "StateCode"), getValue(element, "StateDescription"), citiesList, false));
                                }
                            }
                        }
                    }
                }

            }
        } else {
            Utils.trackLogThread("Cities response is empty");
        }
        // The state list is stored even when empty, including when the reply could not be read.
        LNApplicationData.getInstance().setStates(statesList);
        Utils.trackLogThread("List id states with cities size is " + statesList.size());
        return statesList;
    }

    @Override
    public String requestOpportunityStatusChange(Opportunity opportunity) {
        // SalesOffice and SoldToBP are sent only when set. Number, description and status are
        // always sent. The ControlArea uses processingScope request instead of the LocalTime
        // attribute of the other opportunity requests.
        String salesOffice = !TextUtils.isEmpty(opportunity.getSalesOffice()) ? ("<SalesOffice>" + Utils.ignoreSpecialCharacters(opportunity.getSalesOffice()) + "</SalesOffice>") : "";
        String soldToBP = !TextUtils.isEmpty(opportunity.getSoldToBP()) ? ("<SoldToBP>" + Utils.ignoreSpecialCharacters(opportunity.getSoldToBP()) + "</SoldToBP>") : "";
        String entity = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:opp=\"http://www.branerix.com/businessinterface/Opportunity\">\n"
                + "   <soapenv:Header>\n"
                + "      <opp:Activation>\n"
                + setUserNameAndPassword(false)
                + "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n"
                + "      </opp:Activation>\n"
                + "   </soapenv:Header>\n"
                + "   <soapenv:Body>\n"
                + "      <opp:Change>\n"
                + "         <ChangeRequest>\n"
                + "            <ControlArea>\n"
                + "               <processingScope>request</processingScope>\n"
                + "            </ControlArea>\n"
                + "            <DataArea>\n"
                + "               <Opportunity>\n"
                + "                  <Opportunity>" + Utils.ignoreSpecialCharacters(opportunity.getNumber()) + "</Opportunity>\n"
                + "                  <OpportunityDescription>" + Utils.ignoreSpecialCharacters(opportunity.getDesc()) + "</OpportunityDescription>"
                + "                  <Status>" + Utils.ignoreSpecialCharacters(opportunity.getStatus()) + "</Status>\n"
                + salesOffice
                + soldToBP
                + "               </Opportunity>\n"
                + "            </DataArea>\n"
                + "         </ChangeRequest>\n"
                + "      </opp:Change>\n"
                + "   </soapenv:Body>\n"
                + "</soapenv:Envelope>";

        return entity;
    }

    /*
    * Reads the account, settings and list data from the XML response and stores it in the application data
    * */
    @Override
    public void parseResponse(String data) {
        // An unreadable reply returns here without changing any saved or stored data.
        Document document = getDocumentElement(data);
        if (document == null) {
            return;
        }
        // getElementsByTagName gives the Customer360_WT nodes of the response
        NodeList nodeList = document.getElementsByTagName("Customer360_WT");
        if (nodeList != null) {
            // only the first Customer360_WT node is read
            org.w3c.dom.Element element = (org.w3c.dom.Element) nodeList.item(0);
            if (element != null) {
                Utils.trackLogThread("AccountManager : " + getValue(element, "AccountManager")
                        + "\nAccount manager name : " + getValue(element, "AccountManagerName")
                        + "\nCompany : " + getValue(element, "Company") + "\n"
                );
                // The reply's company, normalized by Utils.getCompany, is compared with the saved
                // company further down.
                String temp = Utils.getCompany(getValue(element, "Company"));
                Utils.trackLogThread("SettingsObject " + lnApplicationData.getSettings());
                // The settings in use are written back to SharedValues, so the next
                // getDataFromLN(false) rebuilds the same dates and backlog.
                if (lnApplicationData.getSettings() != null) {
                    SharedValues.getInstance(context).setFilterFromDate(lnApplicationData.getSettings().getStartDate());
                    SharedValues.getInstance(context).setFilterToDate(lnApplicationData.getSettings().getEndDate());
                    SharedValues.getInstance(context).setBackLogPeriod(lnApplicationData.getSettings().getBacklogPeriod());
                }
                // The account manager and the company description are saved in SharedValues for
                // later sessions.
                SharedValues.getInstance(context).setAccountManager(getValue(element, "AccountManager"));
                SharedValues.getInstance(context).setAccountManagerName(getValue(element, "AccountManagerName"));
                SharedValues.getInstance(context).setCompanyDescription(getValue(element, "CompanyDesc"));
                String financialCompany = getValue(element, "FinancialCompany");
                // A missing or empty financial company, or the value "0000", is saved as an empty
                // string. That makes getDataFromLN leave FinancialCompany out of the next request.
                if (financialCompany == null || financialCompany.isEmpty() || financialCompany.equals("0000")) {
                    SharedValues.getInstance(context).setFinancialCompany("");
                } else {
                    SharedValues.getInstance(context).setFinancialCompany(getValue(element, "FinancialCompany"));
                }

                SharedValues.getInstance(context).setFinancialCompanyDescription(getValue(element, "FinancialCompanyDesc"));
                // When the reply's company differs from the saved one, the new company is saved
                // first and Utils.clearLNData() is called after it.
                if (!temp.equals(SharedValues.getInstance(context).getCompany())) {
                    SharedValues.getInstance(context).setCompany(temp);
                    Utils.clearLNData();
                }

                // These account-manager values feed later work: the organizer attendee in
                // parseResponseOnActivityCreatedResponse, the AccountManager in
                // requestForCustomerChange and the employee in requestForEmployeeGPSData.
                lnApplicationData.setAccountManager(getValue(element, "AccountManager"));
                lnApplicationData.setAccountManagerName(getValue(element, "AccountManagerName"));
                lnApplicationData.setAccountManagerPicture(getValue(element, "AccountManagerPicture"));

                lnApplicationData.setCompany(getValue(element, "Company"));
                lnApplicationData.setAccountManagerEmail(getValue(element, "EMail"));
                lnApplicationData.setAccountManagerPhone(getValue(element, "OfficePhone"));
                lnApplicationData.setSalesOffice(getValue(element, "SalesOffice"));
                lnApplicationData.setSalesOfficeDescription(getValue(element, "SalesOfficeDescription"));
                // Boolean.parseBoolean gives true only for the text true, ignoring case, so a
                // missing tag turns pegging off.
                lnApplicationData.setProjectPeggedEnabled(Boolean.parseBoolean(getValue(element, "IsProjectPeggingEnabled")));
                // When present, VersionID must be numeric. Double.parseDouble throws on other
                // text, and that exception leaves parseResponse.
                String version_id = getValue(element, "VersionID");

                // A missing VersionID does not reset HAS_VERSION_ID or the stored version, so
                // values from an earlier reply stay in force.
                if (version_id != null) {
                    lnApplicationData.setHAS_VERSION_ID(true);
                    lnApplicationData.setVERSION_NUMBER(Double.parseDouble(version_id));
                }
                // The parsed text 1.2 equals the literal 1.2 exactly. VersionID 1.2 therefore
                // gives true, 1.1 gives false, and a service that has never sent a version gives
                // false.
                isVersionGE1_2 = lnApplicationData.isHAS_VERSION_ID() && lnApplicationData.getVERSION_NUMBER() >= 1.2;
                // A missing IsSitesActive sets sites to inactive; otherwise the text is parsed as
                // a boolean.
                if (getValue(element, "IsSitesActive") != null) {
                    lnApplicationData.setSiteActive(Boolean.parseBoolean(getValue(element, "IsSitesActive")));
                } else {
                    lnApplicationData.setSiteActive(false);
                }
                NodeList nodeListTemp;
                ArrayList<Status> statuses;
                ArrayList<Priority> priorities;
                ArrayList<DirectionsForCall> directionsForCalls;
                ArrayList<ShowTime> showTimeAs;
                ArrayList<CommonEntity> commonEntities;

                // Series values, feature flags and default lists are read only while defaults are
                // not loaded. That is the same state in which getDataFromLN asks for them with
                // GetDefaults.
                if (!lnApplicationData.isDefaultsLoaded()) {

                    lnApplicationData.setSeriesBusinessPatners(getValue(element, "SeriesBusinessPartners"));
                    lnApplicationData.setSeriesAddresses(getValue(element, "SeriesAddresses"));
                    lnApplicationData.setSeriesAppointments(getValue(element, "SeriesAppointments"));
                    lnApplicationData.setSeriesContacts(getValue(element, "SeriesContacts"));
                    lnApplicationData.setSeriesOpportunities(getValue(element, "SeriesOpportunities"));
                    lnApplicationData.setSeriesTasks(getValue(element, "SeriesTasks"));
                    lnApplicationData.setOpportunityDefaultSalesProcess(getValue(element, "OpportunityDefaultSalesProcess"));
                    lnApplicationData.setOpportunityDefaultSalesProcessDesc(getValue(element, "OpportunityDefaultSalesProcessDesc"));
                    lnApplicationData.setOpportunityExpectedCurrency(getValue(element, "OpportunityExpectedCurrency"));

                    // Version 1.2 and later report eight feature flags. For older versions, CRM,
                    // TD and quotations are forced on, and the other five flags keep whatever
                    // values they had.
                    if (isVersionGE1_2) {
                        lnApplicationData.setCRMImplemented(Boolean.parseBoolean(getValue(element, "IsCRMImplemented")));
                        lnApplicationData.setQuotationsImplemented(Boolean.parseBoolean(getValue(element, "IsQuotationsImplemented")));
                        lnApplicationData.setTDImplemented(Boolean.parseBoolean(getValue(element, "IsTDImplemented")));
                        lnApplicationData.setCustomerClaimsImplemented(Boolean.parseBoolean(getValue(element, "IsCustomerClaimsImplemented")));
                        lnApplicationData.setDepotRepairImplemented(Boolean.parseBoolean(getValue(element, "IsDepotRepairImplemented")));
                        lnApplicationData.setFieldServiceImplemented(Boolean.parseBoolean(getValue(element, "IsFieldServiceImplemented")));
                        lnApplicationData.setTSImplemented(Boolean.parseBoolean(getValue(element, "IsTSImplemented")));
                        lnApplicationData.setTPImplemented(Boolean.parseBoolean(getValue(element, "IsTPImplemented")));
                    } else {
                        lnApplicationData.setCRMImplemented(true);
                        lnApplicationData.setTDImplemented(true);
                        lnApplicationData.setQuotationsImplemented(true);
                    }


                    // Each default list below is replaced only when the reply holds at least one
                    // entry. A list absent from the reply keeps the one stored before.
                    nodeListTemp = element.getElementsByTagName("ActivityStatusListForAppointments");
                    Utils.trackLogThread("ActivityStatusListForAppointments size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        statuses = parseStatusData(nodeListTemp);
                        lnApplicationData.setActivityStatusesForAppointments(statuses);
                    }


                    nodeListTemp = element.getElementsByTagName("ActivityStatusListForTasks");
                    Utils.trackLogThread("ActivityStatusListForTasks size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        statuses = parseStatusData(nodeListTemp);
                        lnApplicationData.setActivityStatusesForTasks(statuses);
                    }


                    nodeListTemp = element.getElementsByTagName("ActivityPriorityListForTasks");
                    Utils.trackLogThread("ActivityPriorityListForTasks size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        priorities = parsePrioritiesData(nodeListTemp);
                        lnApplicationData.setActivityPrioritiesListForTasks(priorities);
                    }


                    // parseDirectionForCallsData leaves out the not.applicable entry.
                    nodeListTemp = element.getElementsByTagName("ActivityDirectionsForCalls");
                    Utils.trackLogThread("ActivityDirectionsForCalls size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        directionsForCalls = parseDirectionForCallsData(nodeListTemp);
                        lnApplicationData.setActivityDirectionsAsListForCalls(directionsForCalls);
                    }


                    nodeListTemp = element.getElementsByTagName("ActivityShowTimeAsListForAppointments");
                    Utils.trackLogThread("ActivityShowTimeAsListForAppointments size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        showTimeAs = parseShowTimeData(nodeListTemp);
                        lnApplicationData.setActivityShowTimeAsListForAppointments(showTimeAs);
                    }


                    nodeListTemp = element.getElementsByTagName("ActivityReminderTypeListForAppointments");
                    Utils.trackLogThread("ActivityReminderTypeListForAppointments size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        commonEntities = parseReminderTypeData(nodeListTemp);
                        lnApplicationData.setActivityReminderTypeListForAppointments(commonEntities);
                    }


                    // parseResponseOnActivityCreatedResponse looks up the organizer's employee
                    // type in this list.
                    nodeListTemp = element.getElementsByTagName("ActivityTypeListForAppointments");
                    Utils.trackLogThread("ActivityTypeListForAppointments size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        commonEntities = parseActivityTypeData(nodeListTemp);
                        lnApplicationData.setActivityTypeListForAppointments(commonEntities);
                    }


                    // parseActivityAttendanceData leaves out the organizer and not.applicable
                    // entries.
                    nodeListTemp = element.getElementsByTagName("ActivityAttendanceListForAppointments");
                    Utils.trackLogThread("ActivityAttendanceListForAppointments size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        commonEntities = parseActivityAttendanceData(nodeListTemp);
                        lnApplicationData.setActivityAttendanceListForAppointments(commonEntities);
                    }


                    nodeListTemp = element.getElementsByTagName("OpportunityStatusList");
                    Utils.trackLogThread("OpportunityStatusList size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        statuses = parseStatusData(nodeListTemp);
                        lnApplicationData.setOpportunityStatuses(statuses);
                    }


                    // Phases are read by parsePhasesData, which takes their text from Desc rather
                    // than from Description.
                    nodeListTemp = element.getElementsByTagName("OpportunityDefaultSalesProcessPhase");
                    Utils.trackLogThread("OpportunityDefaultSalesProcessPhase size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        commonEntities = parsePhasesData(nodeListTemp);
                        lnApplicationData.setOpportunityPhasesList(commonEntities);
                    }
                }
                // Only the first set flag in this else-if order is handled: customer, contact,
                // activity, opportunity, sales order, sales quote, call, claim, service order,
                // project contract, maintenance sales order. An empty section clears the stored
                // list rather than keeping the previous one, so each of these getters must return
                // a non-null list.
                if (Utils.IS_CUSTOMER) {
                    nodeListTemp = element.getElementsByTagName("Customer");
                    Utils.trackLogThread("Customers size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        ArrayList<Customer> businessPartners = parseCustomersData(nodeListTemp);
                        lnApplicationData.setCustomers(businessPartners);
                    } else {
                        lnApplicationData.getCustomers().clear();
                    }
                } else if (Utils.IS_CONTACT) {
                    nodeListTemp = element.getElementsByTagName("Contact");
                    Utils.trackLogThread("Contacts size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        ArrayList<Contact> contacts = parseContactData(nodeListTemp);
                        lnApplicationData.setContacts(contacts);
                    } else {
                        lnApplicationData.getContacts().clear();
                    }
                } else if (Utils.IS_ACTIVITY) {
                    nodeListTemp = element.getElementsByTagName("Activity");
                    Utils.trackLogThread("Activities size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        ArrayList<Activity> tempActivities = parseActivityData(nodeListTemp);
                        lnApplicationData.setActivities(tempActivities);
                    } else {
                        lnApplicationData.getActivities().clear();
                    }
                } else if (Utils.IS_OPPORTUNITY) {
                    // Version 1.2 and later use the Customer-prefixed tags. getElementsByTagName
                    // matches whole names only, so Opportunity does not also find
                    // CustomerOpportunity.
                    if (isVersionGE1_2)
                        nodeListTemp = element.getElementsByTagName("CustomerOpportunity");
                    else
                        nodeListTemp = element.getElementsByTagName("Opportunity");
                    Utils.trackLogThread("Opportunities size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        ArrayList<Opportunity> tempOpportunity = parseOpportunityData(nodeListTemp);
                        lnApplicationData.setOpportunities(tempOpportunity);
                    } else {
                        lnApplicationData.getOpportunities().clear();
                    }
                } else if (Utils.IS_SALES_ORDER) {
                    if (isVersionGE1_2)
                        nodeListTemp = element.getElementsByTagName("CustomerSalesOrder");
                    else
                        nodeListTemp = element.getElementsByTagName("SalesOrder");
                    Utils.trackLogThread("SalesOrders size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        ArrayList<SalesOrder> tempSalesOrder = parseSalesOrderData(nodeListTemp);
                        lnApplicationData.setSalesOrders(tempSalesOrder);
                    } else {
                        lnApplicationData.getSalesOrders().clear();
                    }
                } else if (Utils.IS_SALES_QUOTE) {
                    if (isVersionGE1_2)
                        nodeListTemp = element.getElementsByTagName("CustomerSalesQuote");
                    else
                        nodeListTemp = element.getElementsByTagName("SalesQuote");
                    Utils.trackLogThread("SalesQuotes size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        ArrayList<SalesQuote> tempSalesQuote = parseSalesQuoteData(nodeListTemp);
                        lnApplicationData.setSalesQuotes(tempSalesQuote);
                    } else {
                        lnApplicationData.getSalesQuotes().clear();
                    }
                } else if (Utils.IS_CUSTOMER_CALL) {
                    // Calls are read only from inside the first Customer element; any later
                    // Customer element is not looked at. The claim, service-order,
                    // project-contract and maintenance branches below follow the same rule. The
                    // tag match is exact, so CustomerCall elements are not counted as Customer
                    // elements.
                    nodeListTemp = element.getElementsByTagName("Customer");
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        NodeList tempNodeList = ((Element) nodeListTemp.item(0)).getElementsByTagName("CustomerCall");
                        Utils.trackLogThread("Service Calls size is " + (tempNodeList != null ? tempNodeList.getLength() : "NULL"));
                        if (tempNodeList != null && tempNodeList.getLength() > 0) {
                            ArrayList<CustomerCall> customerCalls = readCustomerCalls(tempNodeList);
                            lnApplicationData.setCalls(customerCalls);
                        } else {
                            lnApplicationData.getCalls().clear();
                        }
                    } else {
                        lnApplicationData.getCalls().clear();
                    }
                } else if (Utils.IS_CUSTOMER_CLAIM) {
                    nodeListTemp = element.getElementsByTagName("Customer");
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        NodeList tempNodeList = ((Element) nodeListTemp.item(0)).getElementsByTagName("CustomerClaim");

                        Utils.trackLogThread("Customer Claims size is " + (tempNodeList != null ? tempNodeList.getLength() : "NULL"));
                        if (tempNodeList != null && tempNodeList.getLength() > 0) {
                            ArrayList<CustomerClaim> customerClaims = readCustomerClaims(tempNodeList);
                            lnApplicationData.setClaims(customerClaims);
                        } else {
                            lnApplicationData.getClaims().clear();
                        }
                    } else {
                        lnApplicationData.getClaims().clear();
                    }
                } else if (Utils.IS_SERVICE_ORDER) {
                    nodeListTemp = element.getElementsByTagName("Customer");
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        NodeList tempNodeList = ((Element) nodeListTemp.item(0)).getElementsByTagName("CustomerServiceOrder");

                        Utils.trackLogThread("Customer ServiceOrders size is " + (tempNodeList != null ? tempNodeList.getLength() : "NULL"));
                        if (tempNodeList != null && tempNodeList.getLength() > 0) {
                            ArrayList<CustomerServiceOrder> serviceOrders = readServiceOrderNodes(tempNodeList);
                            lnApplicationData.setServiceOrders(serviceOrders);
                        } else {
                            lnApplicationData.getServiceOrders().clear();
                        }
                    } else {
                        lnApplicationData.getServiceOrders().clear();
                    }
                } else if (Utils.IS_PROJECT_CONTRACT) {
                    nodeListTemp = element.getElementsByTagName("Customer");
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        NodeList tempNodeList = ((Element) nodeListTemp.item(0)).getElementsByTagName("CustomerProjectContract");

                        Utils.trackLogThread("Customer project contracts size is " + (tempNodeList != null ? tempNodeList.getLength() : "NULL"));
                        if (tempNodeList != null && tempNodeList.getLength() > 0) {
                            ArrayList<CustomerProjectContract> projectContracts = readProjectContractNodes(tempNodeList);
                            lnApplicationData.setProjectContracts(projectContracts);
                        } else {
                            lnApplicationData.getProjectContracts().clear();
                        }
                    } else {
                        lnApplicationData.getProjectContracts().clear();
                    }
                } else if (Utils.IS_MSO) {
                    nodeListTemp = element.getElementsByTagName("Customer");
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        NodeList tempNodeList = ((Element) nodeListTemp.item(0)).getElementsByTagName("CustomerMaintenanceSalesOrder");

                        Utils.trackLogThread("Customer maintenanceSalesOrderNodes size is " + (tempNodeList != null ? tempNodeList.getLength() : "NULL"));
                        if (tempNodeList != null && tempNodeList.getLength() > 0) {
                            ArrayList<CustomerMaintenanceSalesOrder> maintenanceSalesOrders = readCustomerMaintenanceSalesOrderNodes(tempNodeList);
                            lnApplicationData.setMaintenanceSalesOrders(maintenanceSalesOrders);
                        } else {
                            lnApplicationData.getMaintenanceSalesOrders().clear();
                        }
                    } else {
                        lnApplicationData.getMaintenanceSalesOrders().clear();
                    }
                }
            }
        }
    }

    @Override
    public String requestForCustomerChange(Customer customer) {
        // AccountManager comes from LNApplicationData, as parseResponse stored it. The Customer
        // child with actionType change always sends address code, website and primary contact,
        // even when they are empty.
        String requestBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cus=\"http://www.branerix.com/businessinterface/Customer360_WT\">\n" +
                "   <soapenv:Header>\n" +
                "      <cus:Activation>\n" + setUserNameAndPassword(false) +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </cus:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <cus:Change>\n" +
                "         <ChangeRequest>\n" +
                "            <ControlArea LocalTime=\"true\"/>\n" +
                "            <DataArea>\n" +
                "               <Customer360_WT>\n" +
                "                  <AccountManager>" + Utils.ignoreSpecialCharacters(lnApplicationData.getAccountManager()) + "</AccountManager>\n" +
                "                  <SoldToBP>" + Utils.ignoreSpecialCharacters(customer.getCustomerNumber()) + "</SoldToBP>\n" +
                "                  <Customer actionType=\"change\">\n" +
                "                     <AddressCode>" + Utils.ignoreSpecialCharacters(customer.getAddressCode()) + "</AddressCode>\n" +
                "                     <Website>" + Utils.ignoreSpecialCharacters(customer.getCustomerWebsite()) + "</Website>\n" +
                "                     <Contact>" + Utils.ignoreSpecialCharacters(customer.getPrimaryContactID()) + "</Contact>\n" +
                "                  </Customer>\n" +
                "               </Customer360_WT>\n" +
                "           </DataArea>\n" +
                "         </ChangeRequest>\n" +
                "      </cus:Change>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>\n";

        return requestBody;

    }

    @Override
    public String requestForContactChange(Contact contact) {

        // An empty phone is still sent, as an empty telephone marked as the primary office phone.
        // requestForNewContact, by contrast, leaves telephone out when there is no number.
        String phoneNumber = "";
        if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
            phoneNumber = " <telephone>" + Utils.ignoreSpecialCharacters(contact.getPhoneNumber()) + "</telephone>\n" +
                    "<PrimaryOfficePhone>true</PrimaryOfficePhone>";
        } else {
            phoneNumber = " <telephone></telephone>\n" +
                    "<PrimaryOfficePhone>true</PrimaryOfficePhone>";
        }

        String requestBody = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:con=\"http://www.branerix.com/businessinterface/Contact_v3\">\n" +
                "   <soapenv:Header>\n" +
                "      <con:Activation>\n" + setUserNameAndPassword(false) +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </con:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <con:Change>\n" +
                "         <ChangeRequest>\n" +
                "            <ControlArea>\n" +
                "               <processingScope>request</processingScope>\n" +
                "            </ControlArea>\n" +
                "            <DataArea>\n" +
                "               <Contact_v3>\n" +
                "                  <contactCode>" + Utils.ignoreSpecialCharacters(contact.getId()) + "</contactCode>\n" +
                phoneNumber +
                "                  <JobTitle>" + Utils.ignoreSpecialCharacters(contact.getJobTitle()) + "</JobTitle>\n" +
                "                  <Department>" + Utils.ignoreSpecialCharacters(contact.getDepartment()) + "</Department>\n" +
                "               </Contact_v3>\n" +
                "            </DataArea>\n" +
                "         </ChangeRequest>\n" +
                "      </con:Change>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";

        return requestBody;


    }

    // ============================= Private methods =============================================

    private ArrayList<Customer> parseCustomersData(NodeList customersList) {

        // Builds one Customer per element, with its address, primary contact, status and every
        // nested list found inside it.
        ArrayList<Customer> customers = new ArrayList<>();
        for (int i = 0; i < customersList.getLength(); i++) {
            Element element = (Element) customersList.item(i);
            // The status text is the Description of the first Status in document order anywhere
            // inside the customer. With no Status at all, it is an empty string.
            Element statusElement = (Element) element.getElementsByTagName("Status").item(0);
            String status = getValue(statusElement, "Description");

            // Address lines are joined with a newline between them and none after the last, so
            // lines a, b and c give a, newline, b, newline, c. parseContactData instead ends every
            // line with a newline.
            String address = "";
            NodeList addressNodes = element.getElementsByTagName("AddressLine");
            boolean isFirstLine = true;
            for (int j = 0; j < addressNodes.getLength(); j++) {
                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    address += "\n";
                }
                // element is reused as the cursor for each AddressLine.
                element = (Element) addressNodes.item(j);
                address += getValue(element, "Text");
            }

            // element is reset to the customer here; without this, the remaining lookups and
            // fields would be read from the last AddressLine.
            element = (Element) customersList.item(i);
            // Without a PrimaryContact element, the contact fields are empty strings and DoNotCall
            // is false.
            Element primaryContactElement = (Element) element.getElementsByTagName("PrimaryContact").item(0);

            // parse service orders data
            NodeList serviceOrdersList = element.getElementsByTagName("CustomerServiceOrder");
            Utils.trackLogThread("Customer Service orders size is " + (serviceOrdersList == null ? "NULL" : serviceOrdersList.getLength()));
            // Each nested list below is read from all descendants of this customer. It stays an
            // empty list when the customer has none.
            ArrayList<CustomerServiceOrder> serviceOrders = new ArrayList<>();
            if (serviceOrdersList != null && serviceOrdersList.getLength() > 0) {
                serviceOrders = readServiceOrderNodes(serviceOrdersList);
            }

            // parse Customer Calls data
            NodeList customerCallsList = element.getElementsByTagName("CustomerCall");
            Utils.trackLogThread("Customer calls size is " + (customerCallsList == null ? "NULL" : customerCallsList.getLength()));
            ArrayList customerCalls = new ArrayList<>();
            if (customerCallsList != null && customerCallsList.getLength() > 0) {
                customerCalls = readCustomerCalls(customerCallsList);
            }

            // parse Customer Claims data
            NodeList customerClaimsList = element.getElementsByTagName("CustomerClaim");
            Utils.trackLogThread("Customerclaims size is " + (customerClaimsList == null ? "NULL" : customerClaimsList.getLength()));
            ArrayList customerClaims = new ArrayList<>();
            if (customerClaimsList != null && customerClaimsList.getLength() > 0) {
                customerClaims = readCustomerClaims(customerClaimsList);
            }

            // parse Customer Project Contract data
            NodeList customerProjectContractList = element.getElementsByTagName("CustomerProjectContract");
            Utils.trackLogThread("Customer project contract size is " + (customerProjectContractList == null ? "NULL" : customerProjectContractList.getLength()));
            ArrayList<CustomerProjectContract> customerProjectContracts = new ArrayList<>();
            if (customerProjectContractList != null && customerProjectContractList.getLength() > 0) {
                customerProjectContracts = readProjectContractNodes(customerProjectContractList);
            }

            // parse CustomerMaintenanceSalesOrder Data
            NodeList customerMaintenanceOrdersList = element.getElementsByTagName("CustomerMaintenanceSalesOrder");
            Utils.trackLogThread("Customer maintenance sales Order  size is " + (customerMaintenanceOrdersList == null ? "NULL" : customerMaintenanceOrdersList.getLength()));
            ArrayList customerMaintenanceOrders = new ArrayList<>();
            if (customerMaintenanceOrdersList != null && customerMaintenanceOrdersList.getLength() > 0) {
                customerMaintenanceOrders = readCustomerMaintenanceSalesOrderNodes(customerMaintenanceOrdersList);
            }

            // parse Customer Opportunity data
            NodeList customerOpportunitiesList = element.getElementsByTagName("CustomerOpportunity");
            Utils.trackLogThread("CustomerOpportunities size is " + (customerOpportunitiesList == null ? "NULL" : customerOpportunitiesList.getLength()));
            ArrayList opportunities = new ArrayList<>();
            if (customerOpportunitiesList != null && customerOpportunitiesList.getLength() > 0) {
                // parseOpportunityData also reads activities, notes and items for these, because
                // it checks IS_CUSTOMER. Notes and items found there also replace the shared notes
                // and item lists.
                opportunities = parseOpportunityData(customerOpportunitiesList);
            }

            // parse Customer SalesOrder data
            NodeList customerSalesOrdersList = element.getElementsByTagName("CustomerSalesOrder");
            Utils.trackLogThread("CustomerSalesOrders size is " + (customerSalesOrdersList == null ? "NULL" : customerSalesOrdersList.getLength()));
            ArrayList customerSalesOrders = new ArrayList<>();
            if (customerSalesOrdersList != null && customerSalesOrdersList.getLength() > 0) {
                customerSalesOrders = parseSalesOrderData(customerSalesOrdersList);
            }

            // parse Customer Sales Quote data
            NodeList customerSalesQuotesList = element.getElementsByTagName("CustomerSalesQuote");
            Utils.trackLogThread("CustomerSalesQuotes size is " + (customerSalesQuotesList == null ? "NULL" : customerSalesQuotesList.getLength()));
            ArrayList customerSalesQuotes = new ArrayList<>();
            if (customerSalesQuotesList != null && customerSalesQuotesList.getLength() > 0) {
                customerSalesQuotes = parseSalesQuoteData(customerSalesQuotesList);
            }

            // parse Customer Invoice data
            NodeList customerInvoiceList = element.getElementsByTagName("CustomerInvoice");
            Utils.trackLogThread("CustomerInvoices size is " + (customerInvoiceList == null ? "NULL" : customerInvoiceList.getLength()));
            ArrayList customerInvoices = new ArrayList<>();
            if (customerInvoiceList != null && customerInvoiceList.getLength() > 0) {
                customerInvoices = parseInvoiceData(customerInvoiceList);
            }

            // DoNotCall is true only for the text true. The nested lists go into the customer in
            // the order they were read above.
            Customer customer = new Customer(
                    getValue(element, "CustomerID"),
                    getValue(element, "Name"),
                    address,
                    getValue(element, "AddressCode"),
                    getValue(primaryContactElement, "ContactID"),
                    getValue(primaryContactElement, "FullName"),
                    getValue(primaryContactElement, "PhoneNumber"),
                    getValue(primaryContactElement, "Email"),
                    Boolean.parseBoolean(getValue(primaryContactElement, "DoNotCall")),
                    getValue(element, "Website") ,
                    status,
                    getValue(element, "Currency"),
                    getValue(element, "Picture"),
                    opportunities,
                    customerInvoices,
                    customerSalesOrders,
                    customerSalesQuotes,
                    customerCalls,
                    customerClaims,
                    customerProjectContracts,
                    serviceOrders,
                    customerMaintenanceOrders,
                    false);

            customers.add(customer);


        }
        return customers;
    }


    /**
     * Section to parse CustomerProjectContract data in XML response.
     */

    private ArrayList<CustomerProjectContract> readProjectContractNodes(NodeList customerProjectContractList) {
        // Builds one project contract per element, with its amount, status, contract type, lines
        // and deliverables.
        ArrayList<CustomerProjectContract> customerProjectContracts = new ArrayList<>();
        for (int i = 0; i < customerProjectContractList.getLength(); i++) {

            Element element = (Element) customerProjectContractList.item(i);
            String amount = "";
            // The amount is the two-decimal text from Utils, a space and the currency. With no
            // ContractAmount it stays empty.
            NodeList customerProjectContractAmount = element.getElementsByTagName("ContractAmount");
            if (customerProjectContractAmount != null && customerProjectContractAmount.getLength() > 0) {
                // Read CustomerProjectContract Amount data
                element = (Element) customerProjectContractAmount.item(0);
                String value = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(element, "Value"));
                amount = value + " " + getValue(element, "Currency");
            }
            // element is moved into each child block and reset to the contract before the next
            // one, so every later lookup and the constructor read the contract itself.
            element = (Element) customerProjectContractList.item(i);

            // parse CustomerProjectContract Status
            Status status = null;
            // Status and contract type are the first such elements in document order. Each stays
            // null when absent.
            NodeList statusList = element.getElementsByTagName("Status");
            if (statusList != null && statusList.getLength() > 0) {
                element = (Element) statusList.item(0);
                status = new Status(
                        getValue(element, "ID"),
                        getValue(element, "Description"));
            }
            element = (Element) customerProjectContractList.item(i);

            // parse CustomerProjectContract Contract Type
            ContractType contractType = null;
            NodeList contractTypeList = element.getElementsByTagName("ContractType");
            if (contractTypeList != null && contractTypeList.getLength() > 0) {
                element = (Element) contractTypeList.item(0);
                contractType = new ContractType(
                        getValue(element, "ID"),
                        getValue(element, "Description"));
            }
            element = (Element) customerProjectContractList.item(i);

            // parse CustomerProjectContractLine data
            ArrayList<CustomerProjectContractLine> customerProjectContractLines = new ArrayList<>();
            // Lines and deliverables have their own readers. Each list stays empty when absent.
            NodeList customerProjectContractLineList = element.getElementsByTagName("CustomerProjectContractLine");
            Utils.trackLogThread("CustomerProjectContractLine size is " + (customerProjectContractLineList == null ? "NULL" : customerProjectContractLineList.getLength()));
            if (customerProjectContractLineList != null && customerProjectContractLineList.getLength() > 0) {
                customerProjectContractLines = readCustomerProjectContractLines(customerProjectContractLineList);
            }

            // parse CustomerProjectContractDeliverable data
            ArrayList<CustomerProjectContractDeliverable> customerProjectContractDeliverables = new ArrayList<>();
            NodeList customerProjectContractDeliverableList = element.getElementsByTagName("CustomerProjectContractDeliverable");
            Utils.trackLogThread("CustomerProjectContractDeliverable size is " + (customerProjectContractDeliverableList == null ? "NULL" : customerProjectContractDeliverableList.getLength()));
            if (customerProjectContractDeliverableList != null && customerProjectContractDeliverableList.getLength() > 0) {
                customerProjectContractDeliverables = readCustomerProjectContractDeliverableNodes(customerProjectContractDeliverableList);
            }

            CustomerProjectContract customerProjectContract = new CustomerProjectContract(
                    getValue(element, "ProjectContractID"),
                    getValue(element, "ProjectContractDescription"),
                    getValue(element, "SoldToBP"),
                    getValue(element, "SoldToBPDescription"),
                    status,
                    getValue(element, "Contact"),
                    getValue(element, "ContactDescription"),
                    contractType,
                    getValue(element, "SalesOffice"),
                    getValue(element, "SalesOfficeDescription"),
                    getValue(element, "InternalSalesRep"),
                    getValue(element, "InternalSalesRepDescription"),
                    getValue(element, "Program"),
                    getValue(element, "ProgramDescription"),
                    amount,
                    getValue(element, "ContractManager"),
                    getValue(element, "ContractManagerDescription"),
                    getValue(element, "ContractAwardDate"),
                    customerProjectContractLines,
                    customerProjectContractDeliverables);

            customerProjectContracts.add(customerProjectContract);
        }

        return customerProjectContracts;
    }

    /**
     * Method to read CustomerProjectContractDeliverable nodes in XML response.
     */
    private ArrayList<CustomerProjectContractDeliverable> readCustomerProjectContractDeliverableNodes(NodeList customerProjectContractDeliverableList) {

        // The try wraps the whole loop, so an exception stops reading and the deliverables built
        // before it are returned.
        ArrayList<CustomerProjectContractDeliverable> customerProjectContractDeliverables = new ArrayList<>();
        try {
            for (int i = 0; i < customerProjectContractDeliverableList.getLength(); i++) {
                Element element1 = (Element) customerProjectContractDeliverableList.item(i);
                // The amount uses Utils' two-decimal formatter. The ordered quantity uses the
                // quantity formatter followed by its UOM, and the sales price the four-decimal
                // formatter followed by its currency. Each stays empty when its element is absent.
                String amount = "";
                NodeList Amount = element1.getElementsByTagName("Amount");
                if (Amount != null && Amount.getLength() > 0) {
                    element1 = (Element) Amount.item(0);
                    String value1 = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(element1, "Value"));
                    amount = value1 + " " + getValue(element1, "Currency");
                }
                element1 = (Element) customerProjectContractDeliverableList.item(i);

                String orderedQuantity = "";
                // Quantity and price are read through element2, so element1 stays on the
                // deliverable here.
                NodeList customerProjectContractDeliverableOrderedQuantity = element1.getElementsByTagName("OrderedQuantity");
                if (customerProjectContractDeliverableOrderedQuantity != null && customerProjectContractDeliverableOrderedQuantity.getLength() > 0) {
                    Element element2 = (Element) customerProjectContractDeliverableOrderedQuantity.item(0);
                    String value = Utils.parseQuantityTagToFormattedString(getValue(element2, "Value"));
                    orderedQuantity = value + " " + getValue(element2, "UOM");
                }

                String salesPrice = "";
                NodeList customerProjectContractDeliverableSalesPrice = element1.getElementsByTagName("SalesPrice");
                if (customerProjectContractDeliverableSalesPrice != null && customerProjectContractDeliverableSalesPrice.getLength() > 0) {
                    Element element2 = (Element) customerProjectContractDeliverableSalesPrice.item(0);
                    String value = Utils.parseDoubleValueToFourDecimalsPlaces(getValue(element2, "Value"));
                    salesPrice = value + " " + getValue(element2, "Currency");
                }

                // parse CustomerProjectContractDeliverable DeliverableType data
                DeliverableType deliverableType = null;
                // Deliverable type and status stay null when absent. element1 is reset after each,
                // so the constructor reads the deliverable.
                NodeList deliverableTypeList = element1.getElementsByTagName("DeliverableType");
                if (deliverableTypeList != null && deliverableTypeList.getLength() > 0) {
                    element1 = (Element) deliverableTypeList.item(0);
                    deliverableType = new DeliverableType(
                            getValue(element1, "ID"),
                            getValue(element1, "Description"));
                }
                element1 = (Element) customerProjectContractDeliverableList.item(i);

                // parse CustomerProjectContractDeliverable Status data
                Status status = null;
                NodeList deliverableStatusList = element1.getElementsByTagName("Status");
                if (deliverableStatusList != null && deliverableStatusList.getLength() > 0) {
                    element1 = (Element) deliverableStatusList.item(0);
                    status = new Status(
                            getValue(element1, "ID"),
                            getValue(element1, "Description"));
                }
                element1 = (Element) customerProjectContractDeliverableList.item(i);

                CustomerProjectContractDeliverable customerProjectContractDeliverable = new CustomerProjectContractDeliverable(
                        getValue(element1, "ContractLineNumber"),
                        getValue(element1, "Deliverable"),
                        getValue(element1, "LineDescription"),
                        deliverableType,
                        status,
                        getValue(element1, "Item"),
                        getValue(element1, "ItemDescription"),
                        getValue(element1, "PlannedDeliveryDate"),
                        getValue(element1, "EffectivityUnit"),
                        orderedQuantity,
                        salesPrice,
                        amount);

                customerProjectContractDeliverables.add(customerProjectContractDeliverable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerProjectContractDeliverables;
    }

    /**
     * Section to parse CustomerProjectContractLine data in XML response.
     */
    private ArrayList<CustomerProjectContractLine> readCustomerProjectContractLines(NodeList customerProjectContractList) {
        // An exception stops reading and returns the lines built so far.
        ArrayList<CustomerProjectContractLine> customerProjectContractLines = new ArrayList<>();
        try {
            for (int i = 0; i < customerProjectContractList.getLength(); i++) {
                Element element1 = (Element) customerProjectContractList.item(i);
                String amount = "";
                // ContractLineAmount becomes the two-decimal text, a space and the currency. It
                // stays empty when absent.
                NodeList customerProjectContractLineAmount = element1.getElementsByTagName("ContractLineAmount");
                if (customerProjectContractLineAmount != null && customerProjectContractLineAmount.getLength() > 0) {
                    // Read CustomerProjectContractLine Amount data
                    element1 = (Element) customerProjectContractLineAmount.item(0);
                    String value = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(element1, "Value"));
                    amount = value + " " + getValue(element1, "Currency");
                }

                element1 = (Element) customerProjectContractList.item(i);
                // parse CustomerProjectContractLine Status
                Status status = null;
                // Status, contract type and invoice type stay null when absent, and element1 is
                // reset to the line after each one.
                NodeList statusList = element1.getElementsByTagName("Status");
                if (statusList != null && statusList.getLength() > 0) {
                    element1 = (Element) statusList.item(0);
                    status = new Status(
                            getValue(element1, "ID"),
                            getValue(element1, "Description"));
                }

                element1 = (Element) customerProjectContractList.item(i);
                // parse CustomerProjectContractLine Contract Type
                ContractType contractType = null;
                NodeList contractTypeList = element1.getElementsByTagName("ContractType");
                if (contractTypeList != null && contractTypeList.getLength() > 0) {
                    element1 = (Element) contractTypeList.item(0);
                    contractType = new ContractType(
                            getValue(element1, "ID"),
                            getValue(element1, "Description"));
                }

                element1 = (Element) customerProjectContractList.item(i);
                // parse CustomerProjectContractLine Invoice Type
                InvoiceType invoiceType = null;
                NodeList invoiceTypeList = element1.getElementsByTagName("InvoiceType");
                if (invoiceTypeList != null && invoiceTypeList.getLength() > 0) {
                    element1 = (Element) invoiceTypeList.item(0);
                    invoiceType = new InvoiceType(
                            getValue(element1, "ID"),
                            getValue(element1, "Description"));
                }
                element1 = (Element) customerProjectContractList.item(i);

                CustomerProjectContractLine customerProjectContractLine = new CustomerProjectContractLine(
                        getValue(element1, "ContractLineNumber"),
                        status,
                        getValue(element1, "LineDescription"),
                        getValue(element1, "SoldToBP"),
                        getValue(element1, "SoldToBPDescription"),
                        contractType,
                        getValue(element1, "Contact"),
                        getValue(element1, "ContactDescription"),
                        invoiceType,
                        getValue(element1, "SalesOffice"),
                        getValue(element1, "SalesOfficeDescription"),
                        getValue(element1, "ContractManager"),
                        getValue(element1, "ContractManagerDescription"),
                        getValue(element1, "InternalSalesRep"),
                        getValue(element1, "InternalSalesRepDescription"),
                        amount);
                customerProjectContractLines.add(customerProjectContractLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerProjectContractLines;
    }

    /**
     * Method to read Customer Service Order nodes in response.
     */
    private ArrayList<CustomerServiceOrder> readServiceOrderNodes(NodeList serviceOrderPrivateNodes) {
        // An exception stops reading and returns the service orders built so far.
        ArrayList<CustomerServiceOrder> customerServiceOrders = new ArrayList<>();
        try {
            for (int i = 0; i < serviceOrderPrivateNodes.getLength(); i++) {
                Element element = (Element) serviceOrderPrivateNodes.item(i);

                // Parse CustomerServiceOrder SalesPrice Data
                String salesPrice = "";
                // The sales price uses the four-decimal formatter followed by the currency. It
                // stays empty when absent.
                NodeList salesPriceList = element.getElementsByTagName("SalesPrice");
                if (salesPriceList != null && salesPriceList.getLength() > 0) {
                    element = (Element) salesPriceList.item(0);
                    String value = Utils.parseDoubleValueToFourDecimalsPlaces(getValue(element, "Value"));
                    salesPrice = value + " " + getValue(element, "Currency");
                }
                element = (Element) serviceOrderPrivateNodes.item(i);

                // parse CustomerServiceOrder Status data
                Status status = null;
                // Status, warranty type and pricing method stay null when absent, and element is
                // reset to the order after each one.
                NodeList statusList = element.getElementsByTagName("Status");
                if (statusList != null && statusList.getLength() > 0) {
                    element = (Element) statusList.item(0);
                    status = new Status(
                            getValue(element, "ID"),
                            getValue(element, "Description"));
                }
                element = (Element) serviceOrderPrivateNodes.item(i);

                // parse CustomerServiceOrder WarrantyType data
                WarrantyType warrantyType = null;
                NodeList warrantyTypeList = element.getElementsByTagName("WarrantyType");
                if (warrantyTypeList != null && warrantyTypeList.getLength() > 0) {
                    element = (Element) warrantyTypeList.item(0);
                    warrantyType = new WarrantyType(
                            getValue(element, "ID"),
                            getValue(element, "Description"));
                }
                element = (Element) serviceOrderPrivateNodes.item(i);

                // parse CustomerServiceOrder PricingMethod data
                PricingMethod pricingMethod = null;
                NodeList pricingMethodList = element.getElementsByTagName("PricingMethod");
                if (pricingMethodList != null && pricingMethodList.getLength() > 0) {
                    element = (Element) pricingMethodList.item(0);
                    pricingMethod = new PricingMethod(
                            getValue(element, "ID"),
                            getValue(element, "Description"));
                }
                element = (Element) serviceOrderPrivateNodes.item(i);

                // parse CustomerServiceOrder CustomerServiceOrderActivity data
                ArrayList<CustomerServiceOrderActivity> customerServiceOrderActivities = new ArrayList<>();
                // The activities under each order, each with its first assignment, come from
                // readCustomerServiceOrderActivityNodes.
                NodeList customerServiceOrderActivityList = element.getElementsByTagName("CustomerServiceOrderActivity");
                Utils.trackLogThread("CustomerServiceOrderActivity size is " + (customerServiceOrderActivityList == null ? "NULL" : customerServiceOrderActivityList.getLength()));
                if (customerServiceOrderActivityList != null && customerServiceOrderActivityList.getLength() > 0) {
                    customerServiceOrderActivities = readCustomerServiceOrderActivityNodes(customerServiceOrderActivityList);
                }

                CustomerServiceOrder customerServiceOrder = new CustomerServiceOrder(
                        getValue(element, "ServiceOrderID"),
                        getValue(element, "ServiceOrderDescription"),
                        getValue(element, "ServiceOffice"),
                        getValue(element, "ServiceOfficeDescription"),
                        status,
                        getValue(element, "SoldToBP"),
                        getValue(element, "SoldToBPDescription"),
                        getValue(element, "Contact"),
                        getValue(element, "ContactDescription"),
                        getValue(element, "InstallationGroup"),
                        getValue(element, "InstallationGroupDescription"),
                        getValue(element, "Item"),
                        getValue(element, "ItemDescription"),
                        getValue(element, "SerialNumber"),
                        getValue(element, "PlannedStartTime"),
                        getValue(element, "PlannedFinishTime"),
                        getValue(element, "CoverageContract"),
                        getValue(element, "CoverageContractDescription"),
                        getValue(element, "PricingContract"),
                        getValue(element, "PricingContractDescription"),
                        warrantyType,
                        getValue(element, "Warranty"),
                        getValue(element, "WarrantyDescription"),
                        getValue(element, "WarrantyEffectiveDate"),
                        getValue(element, "WarrantyExpiryDate"),
                        pricingMethod,
                        salesPrice,
                        customerServiceOrderActivities);

                customerServiceOrders.add(customerServiceOrder);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return customerServiceOrders;
    }

	private ArrayList<CustomerServiceOrderActivity> readCustomerServiceOrderActivityNodes(NodeList nodeList) {
		// An exception stops reading and returns the activities built so far.
		ArrayList<CustomerServiceOrderActivity> customerServiceOrderActivities = new ArrayList<CustomerServiceOrderActivity>();

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerServiceOrderActivity = (Element) nodeList.item(i);

				NodeList customerServiceOrderActivityAssignments = customerServiceOrderActivity
						.getElementsByTagName("CustomerServiceActivityAssignment");
				Utils.trackLogThread("CustomerServiceOrderActivityAssignments size is "
						+ (customerServiceOrderActivityAssignments != null ? customerServiceOrderActivityAssignments.getLength() : "NULL"));

				// Only the first CustomerServiceActivityAssignment is read. With none, the
				// activity's assignment is null.
				CustomerServiceActivityAssignment customerServiceActivityAssignment = null;
				if (customerServiceOrderActivityAssignments != null && customerServiceOrderActivityAssignments.getLength() > 0) {
					customerServiceActivityAssignment = readCustomerServiceOrderAssignmentNodeList(customerServiceOrderActivityAssignments);
				}

				// The duration is the two-decimal text, a space and the UOM. It stays empty when
				// absent.
				String activityDuration = "";
				NodeList activityDurationNodeList = customerServiceOrderActivity.getElementsByTagName("ActivityDuration");
				if (activityDurationNodeList != null && activityDurationNodeList.getLength() > 0) {
					Element activityDurationNode = (Element) activityDurationNodeList.item(0);
					activityDuration = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(activityDurationNode, "Value")) + " "
							+ getValue(activityDurationNode, "UOM");
				}

				// The status is the first Status in document order inside the activity, and that
				// search includes the assignment nested in it.
				Status status = null;
				NodeList statusNodeList = customerServiceOrderActivity.getElementsByTagName("Status");
				if (statusNodeList != null && statusNodeList.getLength() > 0) {
					Element statusNode = (Element) statusNodeList.item(0);
					status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
				}

				CustomerServiceOrderActivity customerServiceOrderActivityObject = new CustomerServiceOrderActivity(
						getValue(customerServiceOrderActivity, "ActivityLine"),
						getValue(customerServiceOrderActivity, "ActivityDescription"), status,
						getValue(customerServiceOrderActivity, "Item"),
						getValue(customerServiceOrderActivity, "ItemDescription"),
						getValue(customerServiceOrderActivity, "SerialNumber"),
						getValue(customerServiceOrderActivity, "InstallationGroup"),
						getValue(customerServiceOrderActivity, "InstallationGroupDescription"),
						activityDuration, getValue(customerServiceOrderActivity, "PlannedStartTime"),
						getValue(customerServiceOrderActivity, "PlannedFinishTime"),
						getValue(customerServiceOrderActivity, "ActualStartTime"),
						getValue(customerServiceOrderActivity, "ActualFinishTime"), customerServiceActivityAssignment);
				customerServiceOrderActivities.add(customerServiceOrderActivityObject);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return customerServiceOrderActivities;
	}

	/**
	 * Read the first customer service activity assignment of a node list with the defined fields
	 * 
	 * @param nodeList
	 * @return CustomerServiceActivityAssignment
	 */
	private CustomerServiceActivityAssignment readCustomerServiceOrderAssignmentNodeList(NodeList nodeList) {
		// Only the first node of the list is read. If reading throws, null is returned.
		CustomerServiceActivityAssignment customerServiceActivityAssignment = null;

		try {
			Element customerServiceActivityAssignmentNode = (Element) nodeList.item(0);

			Status status = null;
			NodeList statusNodeList = customerServiceActivityAssignmentNode.getElementsByTagName("Status");
			if (statusNodeList != null && statusNodeList.getLength() > 0) {
				Element statusNode = (Element) statusNodeList.item(0);
				status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
			}

			// Line number, engineer code and engineer description are read as text, together with
			// the optional status.
			customerServiceActivityAssignment = new CustomerServiceActivityAssignment(
					getValue(customerServiceActivityAssignmentNode, "LineNumber"),
					getValue(customerServiceActivityAssignmentNode, "ServiceEngineer"),
					getValue(customerServiceActivityAssignmentNode, "ServiceEngineerDescription"), status);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return customerServiceActivityAssignment;
	}

	
	/**
	 * Read the claims from nodeList into define fields
	 * 
	 * @param nodeList
	 * @return
	 */
	private ArrayList<CustomerClaim> readCustomerClaims(NodeList nodeList) {
		// An exception stops reading and returns the claims built so far.
		ArrayList<CustomerClaim> customerClaims = new ArrayList<CustomerClaim>();

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerClaim = (Element) nodeList.item(i);

				Status status = null;
				// Status and invoice procedure are the first such elements in document order
				// inside the claim, and that search includes its claim lines. Each stays null when
				// absent.
				NodeList statusNodeList = customerClaim.getElementsByTagName("Status");
				if (statusNodeList != null && statusNodeList.getLength() > 0) {
					Element statusNode = (Element) statusNodeList.item(0);
					status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
				}

				InvoiceProcedure invoiceProcedure = null;
				NodeList invoiceProcedureNodeList = customerClaim.getElementsByTagName("InvoiceProcedure");
				if (invoiceProcedureNodeList != null && invoiceProcedureNodeList.getLength() > 0) {
					Element invoiceProcedureNode = (Element) invoiceProcedureNodeList.item(0);
					invoiceProcedure = new InvoiceProcedure(getValue(invoiceProcedureNode, "ID"),
							getValue(invoiceProcedureNode, "Description"));
				}

				// The total claimed amount is the two-decimal text, a space and the currency. It
				// stays empty when absent.
				String totalClaimedAmount = "";
				NodeList totalClaimedAmountNodeList = customerClaim.getElementsByTagName("TotalClaimedAmount");
				if (totalClaimedAmountNodeList != null && totalClaimedAmountNodeList.getLength() > 0) {
					Element totalClaimedAmountNode = (Element) totalClaimedAmountNodeList.item(0);
					totalClaimedAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(totalClaimedAmountNode, "Value")) + " "
							+ getValue(totalClaimedAmountNode, "Currency");
				}

				ArrayList<CustomerClaimLine> customerClaimLines = new ArrayList<>();
				NodeList customerClaimLinesNodeList = customerClaim.getElementsByTagName("CustomerClaimLine");
				Utils.trackLogThread("customerClaimLines size is "
						+ (customerClaimLinesNodeList != null ? customerClaimLinesNodeList.getLength() : "NULL"));
				if (customerClaimLinesNodeList != null && customerClaimLinesNodeList.getLength() > 0) {
					customerClaimLines = readCustomerClaimLines(customerClaimLinesNodeList);
				}

				// create customer claim object with respective fields
				CustomerClaim customerClaimDataObject = new CustomerClaim(getValue(customerClaim, "ClaimID"),
						getValue(customerClaim, "ClaimDescription"), status, getValue(customerClaim, "SoldToBP"),
						getValue(customerClaim, "SoldToBPDescription"), invoiceProcedure,
						getValue(customerClaim, "InstallationGroup"), getValue(customerClaim, "InstallationGroupDescription"),
						getValue(customerClaim, "Item"), getValue(customerClaim, "ItemDescription"),
						getValue(customerClaim, "SerialNumber"), getValue(customerClaim, "InternalSalesRep"),
						getValue(customerClaim, "InternalSalesRepDescription"), getValue(customerClaim, "CreationDate"),
						getValue(customerClaim, "CoverageTime"), getValue(customerClaim, "CoverageType"),
						getValue(customerClaim, "Warranty"), getValue(customerClaim, "WarrantyDescription"),
						getValue(customerClaim, "ServiceContract"), getValue(customerClaim, "ServiceContractDescription"),
						totalClaimedAmount, customerClaimLines);

				customerClaims.add(customerClaimDataObject);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return customerClaims;
	}

	/**
	 * Read claim lines from a nodelist into defined fields
	 * 
	 * @param nodeList
	 * @return
	 */
	private ArrayList<CustomerClaimLine> readCustomerClaimLines(NodeList nodeList) {
		// An exception stops reading and returns the claim lines built so far.
		ArrayList<CustomerClaimLine> customerClaimLines = new ArrayList<>();

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerClaimLine = (Element) nodeList.item(i);

				// Status, cost type, claim method and tagged-to each stay null when absent.
				Status status = null;
				NodeList statusNodeList = customerClaimLine.getElementsByTagName("Status");
				if (statusNodeList != null && statusNodeList.getLength() > 0) {
					Element statusNode = (Element) statusNodeList.item(0);
					status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
				}

				CostType costType = null;
				NodeList costTypeNodeList = customerClaimLine.getElementsByTagName("CostType");
				if (costTypeNodeList != null && costTypeNodeList.getLength() > 0) {
					Element costTypeNode = (Element) costTypeNodeList.item(0);
					costType = new CostType(getValue(costTypeNode, "ID"), getValue(costTypeNode, "Description"));
				}

				ClaimMethod claimMethod = null;
				NodeList claimMethodNodeList = customerClaimLine.getElementsByTagName("ClaimMethod");
				if (claimMethodNodeList != null && claimMethodNodeList.getLength() > 0) {
					Element claimMethodNode = (Element) claimMethodNodeList.item(0);
					claimMethod = new ClaimMethod(getValue(claimMethodNode, "ID"), getValue(claimMethodNode, "Description"));
				}

				TaggedTo taggedTo = null;
				NodeList taggedToNodesList = customerClaimLine.getElementsByTagName("TaggedTo");
				if (taggedToNodesList != null && taggedToNodesList.getLength() > 0) {
					Element taggedToNode = (Element) taggedToNodesList.item(0);
					taggedTo = new TaggedTo(getValue(taggedToNode, "ID"), getValue(taggedToNode, "Description"));
				}

				// The claimed quantity uses the quantity formatter followed by its UOM. The
				// claimed and approved amounts use two decimals followed by their currency. Each
				// stays empty when absent.
				String claimedQuantity = "";
				NodeList claimedQuantityNodeList = customerClaimLine.getElementsByTagName("ClaimedQuantity");
				if (claimedQuantityNodeList != null && claimedQuantityNodeList.getLength() > 0) {
					Element claimedQuantityNode = (Element) claimedQuantityNodeList.item(0);
					claimedQuantity = Utils.parseQuantityTagToFormattedString(getValue(claimedQuantityNode, "Value")) + " "
							+ getValue(claimedQuantityNode, "UOM");
				}

				String claimedAmount = "";
				NodeList claimedAmountNodeList = customerClaimLine.getElementsByTagName("ClaimedAmount");
				if (claimedAmountNodeList != null && claimedAmountNodeList.getLength() > 0) {
					Element claimedAmountNode = (Element) claimedAmountNodeList.item(0);
					claimedAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(claimedAmountNode, "Value")) + " "
							+ getValue(claimedAmountNode, "Currency");
				}

				String approvedAmount = "";
				NodeList approvedAmountNodeList = customerClaimLine.getElementsByTagName("ApprovedAmount");
				if (approvedAmountNodeList != null && approvedAmountNodeList.getLength() > 0) {
					Element approvedAmountNode = (Element) approvedAmountNodeList.item(0);
					approvedAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(approvedAmountNode, "Value")) + " "
							+ getValue(approvedAmountNode, "Currency");
				}

				// pass operations/tasks/line data into corresponding fields and
				// create
				// customer Claim line data object
				CustomerClaimLine customerClaimLineDataObject = new CustomerClaimLine(getValue(customerClaimLine, "LineNumber"),
						status, costType, claimMethod, getValue(customerClaimLine, "Item"),
						getValue(customerClaimLine, "ItemDescription"), getValue(customerClaimLine, "SerialNumber"),
						getValue(customerClaimLine, "Task"), getValue(customerClaimLine, "TaskDescription"), claimedQuantity,
						claimedAmount, getValue(customerClaimLine, "Warranty"),
						getValue(customerClaimLine, "WarrantyDescription"), taggedTo, approvedAmount);

				customerClaimLines.add(customerClaimLineDataObject);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return customerClaimLines;
	}

	/**
	 * Read customers service calls from a node list into define fields
	 * 
	 * @param nodeList
	 * @return
	 */
	private ArrayList<CustomerCall> readCustomerCalls(NodeList nodeList) {
		// An exception stops reading and returns the calls built so far. The status stays null
		// when absent.
		ArrayList<CustomerCall> customerCalls = new ArrayList<CustomerCall>();

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerCall = (Element) nodeList.item(i);

				Status status = null;
				NodeList statusNodeList = customerCall.getElementsByTagName("Status");
				if (statusNodeList != null && statusNodeList.getLength() > 0) {
					Element statusNode = (Element) statusNodeList.item(0);
					status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
				}

				// Actual time left is the two-decimal text, a space and the UOM, and stays empty
				// when absent. Spent time and down time go through Utils.parseSpentAndDownTime.
				// Waiting is true only for the text true.
				String actualTimeLeft = "";
				NodeList actualTimeLeftNodeList = customerCall.getElementsByTagName("ActualTimeLeft");
				if (actualTimeLeftNodeList != null && actualTimeLeftNodeList.getLength() > 0) {
					Element actualTimeLeftNode = (Element) actualTimeLeftNodeList.item(0);
					actualTimeLeft = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(actualTimeLeftNode, "Value")) + " "
							+ getValue(actualTimeLeftNode, "UOM");
				}

				// create customer Call object with respective fields
				CustomerCall customerCallDataObject = new CustomerCall(getValue(customerCall, "CallID"), status,
						getValue(customerCall, "SoldToBP"), getValue(customerCall, "SoldToBPDescription"),
						getValue(customerCall, "Item"), getValue(customerCall, "ItemDescription"),
						getValue(customerCall, "SerialNumber"), getValue(customerCall, "ReactionTime"),
						getValue(customerCall, "ProblemDescription"), getValue(customerCall, "ProblemComment"),
						getValue(customerCall, "ReportedProblem"), getValue(customerCall, "ReportedProblemDescription"),
						getValue(customerCall, "ProblemPriority"), getValue(customerCall, "ProblemPriorityDescription"),
						getValue(customerCall, "SupportDepartment"), getValue(customerCall, "SupportDepartmentDescription"),
						getValue(customerCall, "SupportEngineer"), getValue(customerCall, "SupportEngineerDescription"),
						getValue(customerCall, "ExpectedProblem"), getValue(customerCall, "ExpectedProblemDescription"),
						getValue(customerCall, "ExpectedSolution"), getValue(customerCall, "ExpectedSolutionDescription"),
						getValue(customerCall, "ActualProblem"), getValue(customerCall, "ActualProblemDescription"),
						getValue(customerCall, "ActualSolution"), getValue(customerCall, "ActualSolutionDescription"),
						Utils.parseSpentAndDownTime(getValue(customerCall, "SpentTime")),
						Utils.parseSpentAndDownTime(getValue(customerCall, "DownTime")), actualTimeLeft,
						Boolean.parseBoolean(getValue(customerCall, "Waiting")),
						getValue(customerCall, "WaitingReason"));

				customerCalls.add(customerCallDataObject);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return customerCalls;
	}

	/**
	 * Read customers contract maintenance orders from a node list into define
	 * fields
	 * 
	 * @param nodeList
	 * @return
	 */
	private ArrayList<CustomerMaintenanceSalesOrder> readCustomerMaintenanceSalesOrderNodes(NodeList nodeList) {
		// Unlike the other readers, this method has no try, so an exception here reaches the
		// caller. The five nested readers each catch their own.
		ArrayList<CustomerMaintenanceSalesOrder> customerMaintenanceSalesOrders = new ArrayList<CustomerMaintenanceSalesOrder>();

		for (int i = 0; i < nodeList.getLength(); i++) {
			Element customerMaintenanceSalesOrder = (Element) nodeList.item(i);

			// The status stays null when absent.
			Status status = null;
			NodeList statusNodeList = customerMaintenanceSalesOrder.getElementsByTagName("Status");
			if (statusNodeList != null && statusNodeList.getLength() > 0) {
				Element statusNode = (Element) statusNodeList.item(0);
				status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
			}

			// Each part list is read from descendants of the order and stays empty when absent.
			ArrayList<CustomerPartMaintenance> customerPartMaintenances = new ArrayList<>();
			NodeList customerPartMaintenancesNodelist = customerMaintenanceSalesOrder
					.getElementsByTagName("CustomerPartMaintenance");
			Utils.trackLogThread("CustomerPartMaintenance size is "
					+ (customerPartMaintenancesNodelist != null ? customerPartMaintenancesNodelist.getLength() : "NULL"));
			if (customerPartMaintenancesNodelist != null && customerPartMaintenancesNodelist.getLength() > 0) {
				customerPartMaintenances = readcustomerPartMaintenancesNode(customerPartMaintenancesNodelist);
			}

			ArrayList<CustomerPartLoan> customerPartLoans = new ArrayList<>();
			NodeList customerPartLoansNodeList = customerMaintenanceSalesOrder.getElementsByTagName("CustomerPartLoan");
			Utils.trackLogThread(
					"CustomerPartLoan size is " + (customerPartLoansNodeList != null ? customerPartLoansNodeList.getLength() : "NULL"));
			if (customerPartLoansNodeList != null && customerPartLoansNodeList.getLength() > 0) {
				customerPartLoans = readcustomerPartLoansNodes(customerPartLoansNodeList);
			}

			ArrayList<CustomerPartDelivery> customerPartDeliveries = new ArrayList<>();
			NodeList customerPartDeliveryNodeList = customerMaintenanceSalesOrder.getElementsByTagName("CustomerPartDelivery");
			Utils.trackLogThread("CustomerPartDelivery size is "
					+ (customerPartDeliveryNodeList != null ? customerPartDeliveryNodeList.getLength() : "NULL"));
			if (customerPartDeliveryNodeList != null && customerPartDeliveryNodeList.getLength() > 0) {
				customerPartDeliveries = readCustomerPartDeliveriesNodes(customerPartDeliveryNodeList);
			}

			ArrayList<CustomerPartReceipt> customerPartReceipts = new ArrayList<>();
			NodeList customerPartReceiptNodeList = customerMaintenanceSalesOrder.getElementsByTagName("CustomerPartReceipt");
			Utils.trackLogThread("CustomerPartReceipt size is "
					+ (customerPartReceiptNodeList != null ? customerPartReceiptNodeList.getLength() : "NULL"));
			if (customerPartReceiptNodeList != null && customerPartReceiptNodeList.getLength() > 0) {
				customerPartReceipts = readCustomerPartReceiptsNodes(customerPartReceiptNodeList);
			}
			ArrayList<CustomerCoverageLine> customerCoverageLines = new ArrayList<>();
			NodeList customerCoverageLineNodeList = customerMaintenanceSalesOrder.getElementsByTagName("CustomerCoverageLine");
			Utils.trackLogThread("CustomerCoverageLine size is "
					+ (customerCoverageLineNodeList != null ? customerCoverageLineNodeList.getLength() : "NULL"));
			if (customerCoverageLineNodeList != null && customerCoverageLineNodeList.getLength() > 0) {
				customerCoverageLines = readCustomerCoverageLinesNodes(customerCoverageLineNodeList);
			}

			CustomerMaintenanceSalesOrder customerMaintenanceSalesOrderDataObject = new CustomerMaintenanceSalesOrder(
					getValue(customerMaintenanceSalesOrder, "MaintenanceSalesOrderID"),
					getValue(customerMaintenanceSalesOrder, "ServiceOffice"),
					getValue(customerMaintenanceSalesOrder, "ServiceOfficeDescription"), status,
					getValue(customerMaintenanceSalesOrder, "SoldToBP"),
					getValue(customerMaintenanceSalesOrder, "SoldToBPDescription"),
					getValue(customerMaintenanceSalesOrder, "PlannedFinishTime"), customerPartMaintenances, customerPartLoans,
					customerPartDeliveries, customerPartReceipts, customerCoverageLines);
			customerMaintenanceSalesOrders.add(customerMaintenanceSalesOrderDataObject);
		}
		return customerMaintenanceSalesOrders;
	}

	/**
	 * Read customer coverage lines from a node list into define fields
	 * 
	 * @param nodeList
	 * @return
	 */
	private ArrayList<CustomerCoverageLine> readCustomerCoverageLinesNodes(NodeList nodeList) {
		// An exception stops reading and returns the coverage lines built so far. The cost type
		// stays null when absent.
		ArrayList<CustomerCoverageLine> customerCoverageLines = new ArrayList<>();
		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerCoverageLine = (Element) nodeList.item(i);

				CostType costType = null;
				NodeList costTypeNodeList = customerCoverageLine.getElementsByTagName("CostType");
				if (costTypeNodeList != null && costTypeNodeList.getLength() > 0) {
					Element costTypeNode = (Element) costTypeNodeList.item(0);
					costType = new CostType(getValue(costTypeNode, "ID"), getValue(costTypeNode, "Description"));
				}

				// Each of the five amounts is the two-decimal text, a space and the currency. Each
				// stays empty when its element is absent.
				String totalSalesAmount = "";
				NodeList totalSalesAmountNodeList = customerCoverageLine.getElementsByTagName("TotalSalesAmount");
				if (totalSalesAmountNodeList != null && totalSalesAmountNodeList.getLength() > 0) {
					Element totalSalesAmountNode = (Element) totalSalesAmountNodeList.item(0);
					totalSalesAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(totalSalesAmountNode, "Value")) + " "
							+ getValue(totalSalesAmountNode, "Currency");
				}

				String totalCostAmount = "";
				NodeList totalCostAmountNodeList = customerCoverageLine.getElementsByTagName("TotalCostAmount");
				if (totalCostAmountNodeList != null && totalCostAmountNodeList.getLength() > 0) {
					Element totalCostAmountNode = (Element) totalCostAmountNodeList.item(0);
					totalCostAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(totalCostAmountNode, "Value")) + " "
							+ getValue(totalCostAmountNode, "Currency");
				}

				String invoiceSalesAmount = "";
				NodeList invoiceSalesAmountNodeList = customerCoverageLine.getElementsByTagName("InvoiceSalesAmount");
				if (invoiceSalesAmountNodeList != null && invoiceSalesAmountNodeList.getLength() > 0) {
					Element invoiceSalesAmountNode = (Element) invoiceSalesAmountNodeList.item(0);
					invoiceSalesAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(invoiceSalesAmountNode, "Value")) + " "
							+ getValue(invoiceSalesAmountNode, "Currency");
				}

				String invoiceCostAmount = "";
				NodeList invoiceCostAmountNodeList = customerCoverageLine.getElementsByTagName("InvoiceCostAmount");
				if (invoiceCostAmountNodeList != null && invoiceCostAmountNodeList.getLength() > 0) {
					Element invoiceCostAmountNode = (Element) invoiceCostAmountNodeList.item(0);
					invoiceCostAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(invoiceCostAmountNode, "Value")) + " "
							+ getValue(invoiceCostAmountNode, "Currency");
				}

				String netInvoiceAmount = "";
				NodeList netInvoiceAmountNodeList = customerCoverageLine.getElementsByTagName("NetInvoiceAmount");
				if (netInvoiceAmountNodeList != null && netInvoiceAmountNodeList.getLength() > 0) {
					Element netInvoiceAmountNode = (Element) netInvoiceAmountNodeList.item(0);
					netInvoiceAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(netInvoiceAmountNode, "Value")) + " "
							+ getValue(netInvoiceAmountNode, "Currency");
				}

				CustomerCoverageLine customerCoverageLineDataObject = new CustomerCoverageLine(
						getValue(customerCoverageLine, "LineNumber"),
						getValue(customerCoverageLine, "CoverageLineNumber"), costType, totalSalesAmount, totalCostAmount,
						invoiceSalesAmount, invoiceCostAmount, netInvoiceAmount);

				customerCoverageLines.add(customerCoverageLineDataObject);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return customerCoverageLines;

	}

	/**
	 * Read the actual receipt info from one node list
	 * 
	 * @param nodeList
	 * @return
	 */
	private ArrayList<CustomerPartReceipt> readCustomerPartReceiptsNodes(NodeList nodeList) {
		// An exception stops reading and returns the receipts built so far. The status stays null
		// when absent.
		ArrayList<CustomerPartReceipt> customerPartReceipts = new ArrayList<>();
		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerPartReceipt = (Element) nodeList.item(i);

				Status status = null;
				NodeList statusNodeList = customerPartReceipt.getElementsByTagName("Status");
				if (statusNodeList != null && statusNodeList.getLength() > 0) {
					Element statusNode = (Element) statusNodeList.item(0);
					status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
				}

				// Quantity and received quantity use the quantity formatter followed by the UOM.
				// Each stays empty when absent.
				String quantity = "";
				NodeList quantityNodeList = customerPartReceipt.getElementsByTagName("Quantity");
				if (quantityNodeList != null && quantityNodeList.getLength() > 0) {
					Element quantityNode = (Element) quantityNodeList.item(0);
					quantity = Utils.parseQuantityTagToFormattedString(getValue(quantityNode, "Value")) + " "
							+ getValue(quantityNode, "UOM");
				}

				String receivedQuantity = "";
				NodeList receivedQuantityNodeList = customerPartReceipt.getElementsByTagName("ReceivedQuantity");
				if (receivedQuantityNodeList != null && receivedQuantityNodeList.getLength() > 0) {
					Element receivedQuantityNode = (Element) receivedQuantityNodeList.item(0);
					receivedQuantity = Utils.parseQuantityTagToFormattedString(getValue(receivedQuantityNode, "Value")) + " "
							+ getValue(receivedQuantityNode, "UOM");
				}

				CustomerPartReceipt customerPartReceiptDataObject = new CustomerPartReceipt(
						getValue(customerPartReceipt, "LineNumber"), status, getValue(customerPartReceipt, "Item"),
						getValue(customerPartReceipt, "ItemDescription"), getValue(customerPartReceipt, "SerialNumber"),
						quantity, receivedQuantity);

				customerPartReceipts.add(customerPartReceiptDataObject);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return customerPartReceipts;
	}

    private ArrayList<CustomerPartDelivery> readCustomerPartDeliveriesNodes(NodeList nodeList) {
        // Deliveries are read like receipts, with Quantity and DeliveredQuantity formatted with
        // their UOM. An exception returns the deliveries built so far.
        ArrayList<CustomerPartDelivery> arrCustomerPartDeliveryList = new ArrayList<>();
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                Status status = null;
                NodeList statusAttr = element.getElementsByTagName("Status");
                if (statusAttr != null && statusAttr.getLength() > 0) {
                    Element statusElement = (Element) statusAttr.item(0);
                    status = new Status(getValue(statusElement, "ID"),
                            getValue(statusElement, "Description"));
                }

                String strQuantity = "";
                NodeList quantityAttr = element.getElementsByTagName("Quantity");
                if (quantityAttr != null && quantityAttr.getLength() > 0) {
                    Element quantityElement = (Element) quantityAttr.item(0);
                    strQuantity = Utils.parseQuantityTagToFormattedString(
                            getValue(quantityElement, "Value")) + " " + getValue(quantityElement, "UOM");
                }
                String strDeliveredQuantity = "";
                NodeList deliveredQuantityAttr = element.getElementsByTagName("DeliveredQuantity");
                if (deliveredQuantityAttr != null && deliveredQuantityAttr.getLength() > 0) {
                    Element deliveredQuantityElement = (Element) deliveredQuantityAttr.item(0);
                    strDeliveredQuantity = Utils.parseQuantityTagToFormattedString(
                            getValue(deliveredQuantityElement, "Value")) + " " + getValue(deliveredQuantityElement, "UOM");
                }
                CustomerPartDelivery customerPartDelivery = new CustomerPartDelivery(getValue(element, "LineNumber"),
                        status, getValue(element, "Item"), getValue(element, "ItemDescription"),
                        getValue(element, "SerialNumber"), strQuantity, strDeliveredQuantity);
                arrCustomerPartDeliveryList.add(customerPartDelivery);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return arrCustomerPartDeliveryList;
    }

    private ArrayList<CustomerPartLoan> readcustomerPartLoansNodes(NodeList nodeList) {
        // Loans are read exactly like deliveries, with Quantity and DeliveredQuantity. An
        // exception returns the loans built so far.
        ArrayList<CustomerPartLoan> arrCustomerPartLoanList = new ArrayList<>();
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                NodeList statusAttr = element.getElementsByTagName("Status");
                Status status = null;
                if (statusAttr != null && statusAttr.getLength() > 0) {
                    Element statusElement = (Element) statusAttr.item(0);
                    status = new Status(getValue(statusElement, "ID"),
                            getValue(statusElement, "Description"));
                }

                String strQuantity = "";
                NodeList quantityAttr = element.getElementsByTagName("Quantity");
                if (quantityAttr != null && quantityAttr.getLength() > 0) {
                    Element quantityElement = (Element) quantityAttr.item(0);
                    strQuantity = Utils.parseQuantityTagToFormattedString(
                            getValue(quantityElement, "Value")) + " " + getValue(quantityElement, "UOM");
                }
                String strDeliveredQuantity = "";
                NodeList deliveredQuantityAttr = element.getElementsByTagName("DeliveredQuantity");
                if (deliveredQuantityAttr != null && deliveredQuantityAttr.getLength() > 0) {
                    Element deliveredQuantityElement = (Element) deliveredQuantityAttr.item(0);
                    strDeliveredQuantity = Utils.parseQuantityTagToFormattedString(
                            getValue(deliveredQuantityElement, "Value")) + " " + getValue(deliveredQuantityElement, "UOM");
                }
                arrCustomerPartLoanList.add(new CustomerPartLoan(getValue(element, "LineNumber"),
                                status, getValue(element, "Item"), getValue(element, "ItemDescription"),
                                getValue(element, "SerialNumber"), strQuantity, strDeliveredQuantity));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return arrCustomerPartLoanList;
    }

    private ArrayList<CustomerPartMaintenance> readcustomerPartMaintenancesNode(NodeList nodeList) {
        // Part maintenances add a work-order status and three quantities, Quantity,
        // ReceiptQuantity and DeliveryQuantity, each formatted with its UOM. An exception returns
        // the entries built so far.
        ArrayList<CustomerPartMaintenance> arrCustomerPartMaintenanceList = new ArrayList<>();
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                NodeList statusAttr = element.getElementsByTagName("Status");
                Status status = null;
                if (statusAttr != null && statusAttr.getLength() > 0) {
                    Element statusElement = (Element) statusAttr.item(0);
                    status = new Status(getValue(statusElement, "ID"),
                            getValue(statusElement, "Description"));
                }

                WorkOrderStatus workOrderStatus = null;
                NodeList workOrderStatusAttr = element.getElementsByTagName("WorkOrderStatus");
                if (workOrderStatusAttr != null && workOrderStatusAttr.getLength() > 0) {
                    Element workOrderStatusElement = (Element) workOrderStatusAttr.item(0);
                    workOrderStatus = new WorkOrderStatus(getValue(workOrderStatusElement, "ID"),
                            getValue(workOrderStatusElement, "Description"));
                }

                String strQuantity = "";
                NodeList quantityAttr = element.getElementsByTagName("Quantity");
                if (quantityAttr != null && quantityAttr.getLength() > 0) {
                    Element quantityElement = (Element) quantityAttr.item(0);
                    strQuantity = Utils.parseQuantityTagToFormattedString(
                            getValue(quantityElement, "Value")) + " " + getValue(quantityElement, "UOM");
                }
                String strReceiptQuantity = "";
                NodeList receiptQuantityAttr = element.getElementsByTagName("ReceiptQuantity");
                if (receiptQuantityAttr != null && receiptQuantityAttr.getLength() > 0) {
                    Element receiptQuantityElement = (Element) receiptQuantityAttr.item(0);
                    strReceiptQuantity = Utils.parseQuantityTagToFormattedString(
                            getValue(receiptQuantityElement, "Value")) + " " + getValue(receiptQuantityElement, "UOM");
                }
                String strDeliveryQuantity = "";
                NodeList deliveryQuantityAttr = element.getElementsByTagName("DeliveryQuantity");
                if (deliveryQuantityAttr != null && deliveryQuantityAttr.getLength() > 0) {
                    Element deliveryQuantityElement = (Element) deliveryQuantityAttr.item(0);
                    strDeliveryQuantity = Utils.parseQuantityTagToFormattedString(
                            getValue(deliveryQuantityElement, "Value")) + " " + getValue(deliveryQuantityElement, "UOM");
                }
                arrCustomerPartMaintenanceList.add(new CustomerPartMaintenance(getValue(element, "LineNumber"),
                                status, getValue(element, "Item"), getValue(element, "ItemDescription"),
                                strQuantity, strReceiptQuantity, strDeliveryQuantity,
                                getValue(element, "OperationsDepartment"),
                                getValue(element, "OperationsDepartmentDescription"),
                                getValue(element, "WorkOrderID"),
                                getValue(element, "WorkOrderDescription"), workOrderStatus,
                                getValue(element, "RepairSite"), getValue(element, "RepairSiteDescription")));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return arrCustomerPartMaintenanceList;
    }

    /**
     * Builds one Invoice per element. Like parseCustomersData, its caller, it has no try, so an
     * exception reaches the caller.
     */
    private ArrayList<Invoice> parseInvoiceData(NodeList nList) {
        ArrayList<Invoice> invoiceList = new ArrayList<>();

        for (int indexInvoice = 0; indexInvoice < nList.getLength(); indexInvoice++) {
            Node nNode = nList.item(indexInvoice);
            Element element = (Element) nNode;

            String invoiceDocNumber;
            String lineNumber = getValue(element, "LineNumber");
            // The document-type description comes from the first DocumentType, and is empty when
            // there is none.
            Element documentTypeAttr = (Element) element.getElementsByTagName("DocumentType").item(0);

            // The document number joins financial company, transaction type and document with
            // single spaces, skipping any that are missing. A, B and C give "A B C"; B and C alone
            // give a leading space before B.
            if (getValue(element, "FinancialCompany") != null) {
                invoiceDocNumber = getValue(element, "FinancialCompany");
            } else
                invoiceDocNumber = "";
            if (getValue(element, "TransactionType") != null)
                invoiceDocNumber += " " + getValue(element, "TransactionType");
            if (getValue(element, "Document") != null)
                invoiceDocNumber += " " + getValue(element, "Document");
            // The invoice amount is the two-decimal text, a space and the currency.
            Element invoiceAmount = (Element) element.getElementsByTagName("InvoiceAmount").item(0);
            String strAmount = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(invoiceAmount, "Value")) + " " +
                    getValue(invoiceAmount, "Currency");
            Invoice invoice = new Invoice(invoiceDocNumber, getValue(documentTypeAttr, "Description"),
                    getValue(element, "SalesOffice"), getValue(element, "SalesOfficeDescription"),
                    getValue(element, "DaysOverdue"), getValue(element, "DocumentDate"),
                    getValue(element, "DueDate"), strAmount);

            invoiceList.add(invoice);
        }

        return invoiceList;
    }

    /**
     * Builds one Contact per element, with its address, activities and opportunities.
     */
    private ArrayList<Contact> parseContactData(NodeList nList) {
        ArrayList<Contact> contactList = new ArrayList<Contact>();

        for (int indexContact = 0; indexContact < nList.getLength(); indexContact++) {
            ArrayList<Activity> activityList = null;
            ArrayList<Opportunity> opportunityList = null;
            Node nNode = nList.item(indexContact);
            Element element = (Element) nNode;

            NodeList addressLineAttr = element.getElementsByTagName("AddressLine");

            Utils.trackLogThread("AddressLines size is "
                    + (addressLineAttr != null ? addressLineAttr.getLength() : "NULL"));
            String address = "";
            // Every address line ends with a newline, the last one included. AddressLine is
            // searched among all descendants of the contact.
            for (int addressLineIndex = 0; addressLineIndex < addressLineAttr.getLength(); addressLineIndex++) {
                Node addressLineNode = addressLineAttr.item(addressLineIndex);
                Element addressLineElement = (Element) addressLineNode;
                address+= getValue(addressLineElement, "Text") +"\n";
            }

            NodeList activityAttr = element.getElementsByTagName("ContactActivity"); // repeating value

            Utils.trackLogThread("ContactActivity size is "
                    + (activityAttr != null ? activityAttr.getLength() : "NULL"));
            // parseActivityData adds attendees, notes and linked opportunities only when
            // IS_ACTIVITY, IS_CUSTOMER or IS_OPPORTUNITY is set. With only IS_CONTACT set, these
            // activities carry empty lists.
            activityList = (activityAttr != null && activityAttr.getLength() > 0) ?
                    parseActivityData(activityAttr) : new ArrayList<>();

            NodeList contactOpportunityAttr = element.getElementsByTagName("ContactOpportunity"); //repeating value

            Utils.trackLogThread("ContactOpportunities size is "
                    + (contactOpportunityAttr != null ? contactOpportunityAttr.getLength() : "NULL"));

            // parseOpportunityData likewise reads nested activities, notes and items only under
            // IS_OPPORTUNITY or IS_CUSTOMER.
            opportunityList = (contactOpportunityAttr != null && contactOpportunityAttr.getLength() > 0) ?
                    parseOpportunityData(contactOpportunityAttr) : new ArrayList<>();

            Contact contact = new Contact(getValue(element, "ContactID"),
                    getValue(element, "FullName"), address,
                    getValue(element, "PhoneNumber"),
                    getValue(element, "Email"), "",
                    getValue(element, "JobTitle"),
                    getValue(element, "Department"),
                    getValue(element, "BusinessPartner"),
                    getValue(element, "BusinessPartnerDescription"),
                    getValue(element, "Picture"), activityList, opportunityList, false);
            contactList.add(contact);
        }

        return contactList;
    }

    /**
     * Builds one SalesOrderLine per element. Quantity and UOM are kept apart rather than joined
     * into one text.
     */
    private ArrayList<SalesOrderLine> parseSalesOrderLineData(NodeList nList) {
        ArrayList<SalesOrderLine> salesOrderLineList = new ArrayList<SalesOrderLine>();
        for (int index = 0; index < nList.getLength(); index++) {
            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            Element quantity = (Element) element.getElementsByTagName("Quantity")
                    .item(0);
            String strQuantity = Utils.parseQuantityTagToFormattedString(
                    getValue(quantity, "Value"));
            String strUOM = getValue(quantity, "UOM");
            Element price = (Element) element.getElementsByTagName("Price").item(0);
            // The price uses the four-decimal formatter followed by its currency. The line amount
            // uses two decimals with its currency, and the discount two decimals alone.
            String strPrice = Utils.parseDoubleValueToFourDecimalsPlaces(
                    getValue(price, "Value") ) + " " +
                    getValue(price, "Currency");
            Element orderLineAmount = (Element) element.getElementsByTagName("OrderLineAmount")
                    .item(0);
            String strAmount = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(orderLineAmount, "Value") ) + " " +
                    getValue(orderLineAmount, "Currency");

            // The line-number tag depends on the flags. Under IS_CUSTOMER it is
            // SalesOrderLineNumber. Under IS_SALES_ORDER it is SalesOrderLineNumber for 1.2 and
            // later, or LineNumber before. With neither flag it stays empty.
            String strSalesOrderLineNumber = "";

            if(Utils.IS_CUSTOMER) {
                strSalesOrderLineNumber = getValue(element, "SalesOrderLineNumber");
            } else if(Utils.IS_SALES_ORDER) {
                strSalesOrderLineNumber = isVersionGE1_2 ? getValue(element, "SalesOrderLineNumber") :
                        getValue(element, "LineNumber");
            }

            SalesOrderLine salesOrderLine = new SalesOrderLine(strSalesOrderLineNumber,
                    getValue(element, "Status"), getValue(element, "Item"),
                    getValue(element, "ItemDescription"), strQuantity, strUOM, strPrice,
                    Utils.parseDoubleValueToTwoDecimalPlaces( getValue(element, "Discount") ),
                    getValue(element, "Warehouse"), getValue(element, "PlannedDeliveryDate"),
                    strAmount);

            salesOrderLineList.add(salesOrderLine);
        }

        return salesOrderLineList;
    }

    /**
     * Builds one QuoteLine per element, with quantity and UOM kept apart.
     */
    private ArrayList<QuoteLine> parseSalesQuoteLineData(NodeList nList) {
        ArrayList<QuoteLine> salesQuoteLineList = new ArrayList<QuoteLine>();

        for (int index = 0; index < nList.getLength(); index++) {
            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            Element quantity = (Element) element.getElementsByTagName("Quantity")
                    .item(0);
            String strQuantity = Utils.parseQuantityTagToFormattedString(
                    getValue(quantity, "Value"));

            String strUOM = getValue(quantity, "UOM");
            Element price = (Element) element.getElementsByTagName("Price")
                    .item(0);
            String strPrice = Utils.parseDoubleValueToFourDecimalsPlaces(
                    getValue(price, "Value") ) + " " +
                    getValue(price, "Currency");

            NodeList quoteLineAmountAttr;

            // The amount tag is Amount under IS_CUSTOMER. Under IS_SALES_QUOTE it is Amount for
            // 1.2 and later, or LineAmount before. parseSalesQuoteData is reached from
            // parseCustomersData and from parseResponse's sales-quote branch, which run under
            // those two flags.
            if(Utils.IS_CUSTOMER)
                quoteLineAmountAttr = element.getElementsByTagName("Amount");
            else if(Utils.IS_SALES_QUOTE)
                quoteLineAmountAttr = isVersionGE1_2 ? element.getElementsByTagName("Amount")
                    : element.getElementsByTagName("LineAmount");
            else
                quoteLineAmountAttr = null;

            Element quoteLineAmount = (Element) quoteLineAmountAttr.item(0);

            String strAmount = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(quoteLineAmount, "Value") ) + " " +
                    getValue(quoteLineAmount, "Currency");

            // The status text is the Description of the first Status.
            Element status = (Element) element.getElementsByTagName("Status"
            )
                    .item(0);

            String strStatus = getValue(status, "Description");

            // Discount and probability use the two-decimal formatter. The second constructor
            // argument is fixed empty.
            QuoteLine salesQuoteLine = new QuoteLine(getValue(element, "LineNumber"), "",
                    strStatus, getValue(element, "Item"),
                    getValue(element, "ItemDescription"),
                    strQuantity,
                    strUOM,
                    strPrice,
                    Utils.parseDoubleValueToTwoDecimalPlaces( getValue(element, "Discount") ),
                    Utils.parseDoubleValueToTwoDecimalPlaces( getValue(element, "Probability") ),
                    getValue(element, "Warehouse"),
                    getValue(element, "PlannedDeliveryDate"),
                    strAmount);

            salesQuoteLineList.add(salesQuoteLine);
        }

        return salesQuoteLineList;
    }

    /**
     * Builds one SalesOrder per element, with its amount, status, installment description and
     * lines. The line count passed is the size of the parsed line list.
     */
    private ArrayList<SalesOrder> parseSalesOrderData(NodeList nList) {
        ArrayList<SalesOrder> salesOrderList = new ArrayList<SalesOrder>();
        ArrayList<SalesOrderLine> order_lineList = null;

        NodeList itemLineAttr = null;
        for (int index = 0; index < nList.getLength(); index++) {
            order_lineList = new ArrayList<SalesOrderLine>();

            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            Element orderAmount = (Element) element.getElementsByTagName("OrderAmount")
                    .item(0);
            String strAmount = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(orderAmount, "Value") ) + " " +
                    getValue(orderAmount, "Currency");

            Element status = (Element) element.getElementsByTagName("Status")
                    .item(0);
            String strStatus = getValue(status, "Description");

            Element installments = (Element) element.getElementsByTagName("Installments")
                    .item(0);

            // Lines come from CustomerSalesOrderLine under IS_CUSTOMER. Under IS_SALES_ORDER they
            // come from CustomerSalesOrderLine for 1.2 and later, or SalesOrderLine before. With
            // no lines, the order keeps an empty list and a count of 0.
            if (Utils.IS_CUSTOMER)
                itemLineAttr = element.getElementsByTagName("CustomerSalesOrderLine");
            else if(Utils.IS_SALES_ORDER) {
                itemLineAttr = isVersionGE1_2 ? element.getElementsByTagName("CustomerSalesOrderLine") :
                        element.getElementsByTagName("SalesOrderLine");
            }

            if(itemLineAttr != null && itemLineAttr.getLength()> 0){
                order_lineList = parseSalesOrderLineData(itemLineAttr);
            }

            SalesOrder order = new SalesOrder(getValue(element, "SalesOrderID"),
                    getValue(element, "SalesOffice"),
                    getValue(element, "SalesOfficeDescription"),
                    getValue(element, "SoldToBP"),
                    getValue(element, "SoldToBPDescription"),
                    getValue(element, "ShipToBP"),
                    getValue(element, "ShipToBPDescription"),
                    getValue(element, "CustomerOrder"),
                    strStatus,
                    strAmount,
                    getValue(installments, "Description"),
                    order_lineList.size(),
                    order_lineList);

            salesOrderList.add(order);
        }

        return salesOrderList;
    }

    /**
     * Builds one SalesQuote per element, with its amount, status, probability and lines.
     */
    private ArrayList<SalesQuote> parseSalesQuoteData(NodeList nList) {
        ArrayList<SalesQuote> salesQuoteList = new ArrayList<SalesQuote>();
        ArrayList<QuoteLine> order_lineList;
        NodeList itemLineAttr = null;
        for (int index = 0; index < nList.getLength(); index++) {
            order_lineList = new ArrayList<QuoteLine>();

            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            NodeList quoteAmountAttr = null;

            // The amount tag is OrderAmount under IS_CUSTOMER. Under IS_SALES_QUOTE it is
            // OrderAmount for 1.2 and later, or QuoteAmount before. As with quote lines, both
            // callers run under one of these flags.
            if(Utils.IS_CUSTOMER)
                quoteAmountAttr = element.getElementsByTagName("OrderAmount");
            else if(Utils.IS_SALES_QUOTE)
                quoteAmountAttr = isVersionGE1_2 ? element.getElementsByTagName("OrderAmount") :
                        element.getElementsByTagName("QuoteAmount");

            Element quoteAmount = (Element) quoteAmountAttr.item(0);

            String strAmount = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(quoteAmount, "Value") ) + " " +
                    getValue(quoteAmount, "Currency");

            Element status = (Element) element.getElementsByTagName("Status")
                    .item(0);
            String strstatus = getValue(status, "Description");

            if (Utils.IS_CUSTOMER)
                itemLineAttr = element.getElementsByTagName("CustomerSalesQuoteLine");
            else if(Utils.IS_SALES_QUOTE) {
                itemLineAttr = isVersionGE1_2 ? element.getElementsByTagName("CustomerSalesQuoteLine") :
                        element.getElementsByTagName("SalesQuoteLine");
            }

            // Lines come from CustomerSalesQuoteLine, or from SalesQuoteLine for the quote branch
            // before 1.2. With none, the quote keeps an empty list and a line count of 0.
            if(itemLineAttr != null && itemLineAttr.getLength()>0){
                order_lineList = parseSalesQuoteLineData(itemLineAttr);
            }

            // Probability uses the two-decimal formatter.
            String strProbability = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(element, "Probability") );

            SalesQuote quote = new SalesQuote(getValue(element, "SalesQuoteID"),
                    getValue(element, "SalesOffice"),
                    getValue(element, "SalesOfficeDescription"),
                    getValue(element, "SoldToBP"),
                    getValue(element, "SoldToBPDescription"),
                    getValue(element, "ShipToBP"),
                    getValue(element, "ShipToBPDescription"),
                    getValue(element, "CustomerRFQ"),
                    strstatus, strProbability, strAmount,
                    order_lineList.size(), order_lineList);

            salesQuoteList.add(quote);
        }

        return salesQuoteList;
    }

    /**
     * Builds one Opportunity per element, with its revenues and status. Under the right flags it
     * also reads nested activities, notes and items.
     */
    private ArrayList<Opportunity> parseOpportunityData(NodeList nList) {
        ArrayList<Opportunity> opportunityList = new ArrayList<Opportunity>();
        for (int index = 0; index < nList.getLength(); index++) {
            String strWeightedRevenue = "", strCurWeightedRevenue = "",
                    strItemRevenue = "", strItemCurrency = "";
            NodeList activityAttr = null;
            NodeList customerOppNotesAttr = null;
            NodeList customerOppItemsAttr = null;

            ArrayList<Activity> arrActivitiesList = new ArrayList<Activity>();
            ArrayList<Notes> arrCustomerNotesList = new ArrayList<Notes>();
            ArrayList<Item> arrCustomerItemsList = new ArrayList<Item>();

            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            // With no ExpectedRevenue, getValue on the null element gives an empty value and
            // currency.
            Element expectedRevenue = (Element) element.getElementsByTagName("ExpectedRevenue").item(0);
            String strExpectedRevenue = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(expectedRevenue, "Value"));

            String strCurExpectedRevenue = getValue(expectedRevenue, "Currency");

            // Weighted revenue and item revenue are optional and stay empty strings when absent.
            NodeList nlWeightedRevenue = element.getElementsByTagName("WeightedRevenue");

            if (nlWeightedRevenue != null && nlWeightedRevenue.getLength() > 0) {
                Element weightedRevenue = (Element) nlWeightedRevenue.item(0);
                strWeightedRevenue = Utils.parseDoubleValueToTwoDecimalPlaces(
                        getValue(weightedRevenue, "Value"));

                strCurWeightedRevenue = getValue(weightedRevenue, "Currency");
            }

            NodeList nlItemRevenue = element.getElementsByTagName("ItemRevenue");

            if (nlItemRevenue != null && nlItemRevenue.getLength() > 0) {
                Element itemRevenue = (Element) nlItemRevenue.item(0);
                strItemRevenue = Utils.parseDoubleValueToTwoDecimalPlaces(
                        getValue(itemRevenue, "Value"));

                strItemCurrency = getValue(itemRevenue, "Currency");
            }

            Element status = (Element) element.getElementsByTagName("Status").item(0);
            String strStatusId = getValue(status, "ID");
            String strStatus = getValue(status, "Description");

            // Nested data is read only under IS_OPPORTUNITY or IS_CUSTOMER. Activities come from
            // CustomerOpportunityActivity for 1.2 and later, or OpportunityActivity before. Notes
            // and items are read only for 1.2 and later.
            if (Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
                activityAttr = (isVersionGE1_2) ?
                        element.getElementsByTagName("CustomerOpportunityActivity") :
                        element.getElementsByTagName("OpportunityActivity");

                Utils.trackLogThread("OpportunityActivities size is "
                        + (activityAttr != null ? activityAttr.getLength() : "NULL"));

                if(activityAttr != null && activityAttr.getLength()> 0){
                    arrActivitiesList = parseActivityData(activityAttr);
                }

                customerOppNotesAttr = isVersionGE1_2 ?
                        element.getElementsByTagName("CustomerOpportunityNotes") : null;

                // Notes and items also replace the shared lists in LNApplicationData. After the
                // loop, those shared lists hold the ones from the last opportunity that had any.
                if(customerOppNotesAttr != null && customerOppNotesAttr.getLength()> 0) {
                    arrCustomerNotesList = parseCustomerOpportunityNotesData(customerOppNotesAttr);
                    lnApplicationData.setNotesList(arrCustomerNotesList);
                }

                customerOppItemsAttr = isVersionGE1_2 ?
                        element.getElementsByTagName("CustomerOpportunityItem") : null;

                if(customerOppItemsAttr != null && customerOppItemsAttr.getLength()> 0) {
                    arrCustomerItemsList = parseCustomerOpportunityItemsData(customerOppItemsAttr);
                    if(arrCustomerItemsList.size() > 0)
                        lnApplicationData.setItemList(arrCustomerItemsList);
                }
            }

            // An element without OpportunityID is skipped, so the returned list can be shorter
            // than the node list. IncludeInForecast is false when absent and otherwise true only
            // for the text true.
            if (getValue(element, "OpportunityID") != null) {
                Opportunity opportunity = new Opportunity(getValue(element, "OpportunityID"),
                        getValue(element, "Description"),
                        getValue(element, "SoldToBP"),
                        getValue(element, "SoldToBPDescription"),
                        getValue(element, "AssignedTo"),
                        getValue(element, "AssignedToDescription"),
                        strStatusId,
                        strStatus,
                        getValue(element, "SalesProcess"),
                        getValue(element, "SalesProcessDescription"),
                        getValue(element, "Phase"),
                        getValue(element, "PhaseDescription"),
                        getValue(element, "SalesOffice"),
                        getValue(element, "SalesOfficeDescription"),
                        strExpectedRevenue, strCurExpectedRevenue,
                        strWeightedRevenue, strCurWeightedRevenue,
                        strItemRevenue, strItemCurrency,
                        getValue(element, "FirstContactDate"),
                        getValue(element, "ExpectedCloseDate"),
                        (getValue(element, "IncludeInForecast") != null) ? getValue(element, "IncludeInForecast").equals("true") : false,
                        getValue(element, "Information"), arrActivitiesList, arrCustomerNotesList,
                        arrCustomerItemsList);
                opportunityList.add(opportunity);
            }
        }

        return opportunityList;
    }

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
        // Works like the opportunity version, for the first CommonActivities element and its
        // ActivityNotes; the last note wins.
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
        // Returns the item parsed from the last OpportunityItem in the first Opportunity element.
        // The result is null when the reply cannot be read, holds no items, or parsing throws.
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
     * Turns one notes element into Notes. A missing ActivityNotesID becomes an empty string, and
     * the second argument is always empty. An exception gives null.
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
     * Starts from a default Item, and an exception returns that default Item rather than null.
     * Ordered quantity, price, discount amount and amount use the two-decimal formatter. Project,
     * element and activity are built from their codes with empty descriptions. Position is kept
     * for later change requests.
     */
    private Item parseOpportunityItem(Element item) {
        Item newItem = new Item();
        try {
            Element orderedQuantityElem = (Element) item.getElementsByTagName("OrderedQuantity").item(0);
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

    /**
     * An exception stops reading and returns the notes built so far.
     */
    private ArrayList<Notes> parseCustomerOpportunityNotesData(NodeList notes) {
        ArrayList<Notes> notesList = new ArrayList<>();
        try {
            for (int i = 0; i < notes.getLength(); i++) {
                Element note = (Element) notes.item(i);
                notesList.add(parseNotes(note));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notesList;
    }

    /**
     * An exception stops reading and returns the items built so far.
     */
    private ArrayList<Item> parseCustomerOpportunityItemsData(NodeList exprEncodedItems) {
        ArrayList<Item> itemsList = new ArrayList<>();
        try {
            for (int i = 0; i < exprEncodedItems.getLength(); i++) {
                Element item = (Element) exprEncodedItems.item(i);
                itemsList.add(parseOpportunityItem(item));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemsList;
    }

    //Parse methods
    private ArrayList<Activity> parseActivityData(NodeList activities) {
        // Builds one Activity per element. Which child elements are read depends on the Utils
        // flags.
        ArrayList<Activity> activityList = new ArrayList<>();
        for (int i = 0; i < activities.getLength(); i++) {
            ArrayList<Notes> notes = new ArrayList<>();
            ArrayList<Opportunity> opportunities = new ArrayList<>();
            ArrayList<Attendee> attendees = new ArrayList<>();

            //Status
            Element activity = (Element) activities.item(i);
            // The status is the first Status in document order inside the activity. With none,
            // code and description are empty strings.
            Element status = (Element) activity.getElementsByTagName("Status").item(0);
            String statusCode = getValue(status, "ID");
            String statusDescription = getValue(status, "Description");

            //Common child elements
            if (Utils.IS_ACTIVITY) {
                // Under IS_ACTIVITY, linked opportunities, attendees and notes come from
                // ActivityOpportunity, AttendeesByActivity and ActivityNotes.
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
                // Under IS_CUSTOMER or IS_OPPORTUNITY, attendees come from
                // CustomerOpportunityAttendees. Notes come from CustomerOpportunityActivityNotes,
                // for 1.2 and later only, and they also replace the shared notes list. Linked
                // opportunities stay empty in this case.
                NodeList exprEncodedAttendees = activity.getElementsByTagName("CustomerOpportunityAttendees");
                if (exprEncodedAttendees != null && exprEncodedAttendees.getLength() > 0) {
                    attendees = parseActivityAttendeeData(exprEncodedAttendees);
                }

                NodeList exprEncodedNotes;
                if (isVersionGE1_2) {
                    exprEncodedNotes = activity.getElementsByTagName("CustomerOpportunityActivityNotes");
                } else {
                    exprEncodedNotes = null;
                }
                if (exprEncodedNotes != null && exprEncodedNotes.getLength() > 0) {
                    notes = parseCustomerOpportunityNotesData(exprEncodedNotes);
                    lnApplicationData.setNotesList(notes);
                }
            }

            //Activity Type
            Element activityType = (Element) activity.getElementsByTagName("ActivityType").item(0);
            // The type code and description come from the first ActivityType.
            String activityTypeCode = getValue(activityType, "ID");

            // Reminder is true only for the text true. parseResponseOnActivityCreatedResponse, by
            // contrast, looks for yes in its reply.
            boolean reminder = (getValue(activity, "Reminder") != null && getValue(activity, "Reminder").equals("true")) ? true : false;

            // ReminderValue and both durations go through
            // Utils.parseIntegerValueToFormattedString.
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

    /**
     * Type and attendance are read as ID and Description pairs from AttendeeType and Attendance.
     * The code comes from a lower-case attendee tag, while the other fields use capitalized tags.
     */
    private ArrayList<Attendee> parseActivityAttendeeData(NodeList attendees) {
        ArrayList<Attendee> attendeesList = new ArrayList<>();
        for (int i = 0; i < attendees.getLength(); i++) {
            Element attendee = (Element) attendees.item(i);
            Element type = (Element) attendee.getElementsByTagName("AttendeeType").item(0);
            Element attendance = (Element) attendee.getElementsByTagName("Attendance").item(0);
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

    /**
     * Each element gives one Status from its ID and Description.
     */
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

    /**
     * Entries whose ID is not.applicable, in any case, are left out of the call directions.
     */
    private ArrayList<DirectionsForCall> parseDirectionForCallsData(NodeList impressions) {
        ArrayList<DirectionsForCall> callsList = new ArrayList<>();
        for (int i = 0; i < impressions.getLength(); i++) {
            Element call = (Element) impressions.item(i);
            String code = getValue(call, "ID");
            if (!code.equalsIgnoreCase("not.applicable")) {
                callsList.add(new DirectionsForCall(code, getValue(call, "Description")));
            }
        }
        return callsList;
    }

    /**
     * Phase text is read from Desc, not Description.
     */
    private ArrayList<CommonEntity> parsePhasesData(NodeList phases) {
        ArrayList<CommonEntity> statusList = new ArrayList<>();
        for (int i = 0; i < phases.getLength(); i++) {
            Element phase = (Element) phases.item(i);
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

    /**
     * Organizer and not.applicable entries are left out, comparing without regard to case.
     * parseResponseOnActivityCreatedResponse adds the organizer attendance separately as a fixed
     * entity.
     */
    private ArrayList<CommonEntity> parseActivityAttendanceData(NodeList attendance) {
        ArrayList<CommonEntity> attendanceList = new ArrayList<>();
        for (int i = 0; i < attendance.getLength(); i++) {
            Element item = (Element) attendance.item(i);
            if (!getValue(item, "ID").equalsIgnoreCase("organizer") && !getValue(item, "ID").equalsIgnoreCase("not.applicable")) {
                attendanceList.add(new CommonEntity(getValue(item, "ID"), getValue(item, "Description")));
            }
        }
        return attendanceList;
    }

    @Override
    public String handleErrorMessage(String errorMessage) {
        // Returns the trimmed text of the first faultstring element, including text in any child
        // elements. An unreadable reply, one without faultstring, or any exception gives an empty
        // string.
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

public Document getDocumentElement(String xml) {
    // Parses the text into a DOM Document, or logs and returns null when parsing fails. Every
    // caller in this class checks for null before reading.
    Document doc = null;
    // The factory is not namespace-aware by default, so element names keep any prefix. The
    // parsers' lookups therefore match only elements written without one.
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // Entity references declared in a DTD stay as reference nodes rather than being replaced by
    // their text.
    dbf.setExpandEntityReferences(false);
    // Reject DOCTYPE declarations where the parser supports it, to block external entities
    try {
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException ignored) {
    }
    try {
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));
        // The reader wraps the whole string, so the text must be a complete XML document. A parse
        // error is logged and leaves doc null.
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
    // Returns an empty string when item is null. It returns null when item has no descendant with
    // that tag, or when that descendant has no text child. The search covers all depths in
    // document order, so a nested element of the same name can be found first. Callers must tell
    // "" and null apart: equals on the result throws only in the null case.
    String strVal = "";
    if (item != null) {
        NodeList n = item.getElementsByTagName(str);
        strVal = this.getElementValue(n.item(0));
    }
    return strVal;
}

/**
 * Returns the value of the first text child only. For an element that holds child elements, that
 * first text child may be the whitespace before them. An element whose content is only a CDATA
 * section gives null, because CDATA nodes are not TEXT_NODE.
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
    // Picks the cache by the same type strings parseAttachments uses. An unknown type, or an id
    // that was never fetched, gives null.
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
    // Expects JSON with items.item as an array. Each entry with resrs contributes one Attachment,
    // built from the first element of resrs.res, with its pid, file name and URL.
    ArrayList<Attachment> attachments = new ArrayList<>();
    try {
        JSONObject jsonObject = new JSONObject(responseData.responseData);
        JSONArray jsonArray = jsonObject.getJSONObject("items").getJSONArray("item");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            // Entries without resrs are skipped.
            if (item.has("resrs")) {
                JSONObject subItem = item.getJSONObject("resrs").getJSONArray("res").getJSONObject(0);
                Attachment attachment = new Attachment();
                attachment.isLocal = false;
                attachment.pID = item.getString("pid");
                // The type is image or video when the mimetype contains that word, otherwise
                // unknown. Only videos get a thumbnail, which Utils.getFrameFromVideoUrl takes
                // from the URL.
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

        // The new list replaces any earlier list for the entity. An unknown type builds the list
        // but stores nothing.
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
        // Any error, malformed JSON included, is caught here before the store step, so the
        // previous list for the entity stays cached.
        e.printStackTrace();
    }
}

    @Override
    public void clearAllAttachmentsByOrigin(String origin) {
        // Empties only the cache for the given type. An unknown type changes nothing.
        try {
            switch (origin) {
                case "customer":
                    CustomerAttachments.clear(); 
                    break;
                case "contact":
                    contactAttachments.clear();
                    break; 
                case "opportunity":
                    OpportunityAttachments.clear();
                    break;
                case "activity":
                    ActivityAttachments.clear();
                    break;
                case "salesOrder":
                    SalesOrderAttachments.clear();
                    break; 
                case "orderLine":
                    orderLineAttachments.clear();
                    break;  
                case "salesQuote":
                    SalesQuoteAttachments.clear();
                    break; 
                case "quoteLine":
                    QuoteLineAttachments.clear();
                    break;
                case "invoice":
                    invoiceAttachments.clear();
                    break; 
                case "call":
                    serviceCallAttachments.clear();
                    break; 
                case "claim":
                    customerClaimAttachments.clear();
                    break; 
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllAttachments() {
        // Empties all eleven caches.
        try {
            CustomerAttachments.clear();
            contactAttachments.clear();
            ActivityAttachments.clear();
            OpportunityAttachments.clear();
            SalesQuoteAttachments.clear();
            QuoteLineAttachments.clear();
            SalesOrderAttachments.clear();
            orderLineAttachments.clear();
            invoiceAttachments.clear();
            serviceCallAttachments.clear();
            customerClaimAttachments.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String requestForEmployeeGPSData(double lat, double lng) {
        // The timestamp is the device's local time, formatted with Locale.ENGLISH so its digits
        // stay ASCII whatever the device locale. Latitude and longitude are joined as
        // Double.toString text, which writes very small values in exponent form, for example
        // 0.0001 as 1.0E-4.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        // The employee is the account manager stored by parseResponse.
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:emp=\"http://www.branerix.com/businessinterface/EmployeeGpsData\">\n" +
                "   <soapenv:Header>\n" +
                "      <emp:Activation>\n" +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </emp:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <emp:Create>\n" +
                "         <CreateRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "            <DataArea>\n" +
                "               <EmployeeGpsData>\n" +
                "                  <employee>" + LNApplicationData.getInstance().getAccountManager() + "</employee>\n" +
                "                  <gpsLatitude>" + lat + "</gpsLatitude>\n" +
                "                  <gpsLongitude>" + lng + "</gpsLongitude>\n" +
                "                  <registrationDate>" + date + "</registrationDate>\n" +
                "                  \n" +
                "               </EmployeeGpsData>\n" +
                "            </DataArea>\n" +
                "         </CreateRequest>\n" +
                "      </emp:Create>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";
    }

    @Override
    public UserData getUserData(String message) {
        try {
            // An empty or null message gives null.
            if (TextUtils.isEmpty(message)) {
                return null;
            }
            JSONObject response = new JSONObject(message);
            UserData userData = new UserData();
            // Two JSON shapes are handled, chosen by a Utils environment check: UserDetailList
            // with UserName and UserGUID, or response.userlist with id and a person id. Only the
            // first entry is read. A missing key or an empty array makes org.json throw, and the
            // catch returns null.
            if (!Utils.isCloudSuiteMTEnv()) {
                JSONArray resp = response.getJSONArray("UserDetailList");
                if (resp != null) {
                    JSONObject userDataObject = resp.getJSONObject(0);
                    userData.userName = userDataObject.getString("UserName");
                    userData.id = userDataObject.getString("UserGUID");
                    Utils.trackLogThread(  "user call success - " + userData.toString());
                }
            }
            else {
                JSONArray resp = response.getJSONObject("response").getJSONArray("userlist");
                if (resp != null) {
                    JSONObject userDataObject = resp.getJSONObject(0);
                    userData.id = userDataObject.getString("id");
                    userData.ifsPersonId = userDataObject.getString("ifsPersonId");
                    Utils.trackLogThread(  "Userdata: " + userData.toString());
                }
            }



            return userData;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public ArrayList<Company> getCompaniesList(String companies) {
        // Reads every Company element in the reply, but only when the reply has a DataArea;
        // otherwise the list is empty. Companies come from CompanyNumber, CompanyDescription and
        // CompanyType.
        ArrayList<Company> companyList = new ArrayList<>();
        try {
            Document doc = getDocumentElement(companies);
            if(doc != null) {
                NodeList DataAreaElement = doc.getElementsByTagName("DataArea");
                boolean status = DataAreaElement != null && DataAreaElement.getLength() > 0;
                if (status) {
                    // getElementsByTagName matches whole names, so CompanyNumber and the other
                    // child tags are not counted as companies.
                    NodeList nodeList = doc.getElementsByTagName(("Company"));
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element element = (Element) nodeList.item(i);
                        Company company = new Company();
                        company.companyNumber = getValue(element, "CompanyNumber");
                        company.companyDesc = getValue(element, "CompanyDescription");
                        company.companyType = getValue(element, "CompanyType");

                        // Reads IsSitesActive from inside this company element. A missing tag
                        // gives false.
                        boolean isSiteActive = Boolean.parseBoolean(getValue(element, "IsSitesActive"));
                        company.isSitesActive = isSiteActive;
                        companyList.add(company);
                    }
                }
            }
            Utils.trackLogThread( "company list size  " + companyList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return companyList;
    }


    private String addFilterStartDateAndEndDate() {
        return "";
    }

    // Builds the optional username/password elements for a request body
    private String setUserNameAndPassword(boolean shouldIncludeUsernamePassword) {
        // Every call in this class passes false, so the result is an empty string and each
        // Activation header carries only its company element.
        String userNamePassword = "";
        if (shouldIncludeUsernamePassword) {
            userNamePassword = "<username>" + "sample.user" + "</username>" + "<password>" + "YOUR_PASSWORD" + "</password>";
        }

        return userNamePassword;
    }
}
