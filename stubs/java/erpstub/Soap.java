// Stands in for the ERP's SOAP web services (Customer360_WT, CommonActivities, Opportunity, Contact_v3, Activities,
// Employee_v2, Project_WT, Item_v3, Address_v3, Country, Company, EmployeeGpsData): answers from and writes to the Store.
package erpstub;

import static erpstub.Store.add;
import static erpstub.Store.at;
import static erpstub.Store.child;
import static erpstub.Store.children;
import static erpstub.Store.deep;
import static erpstub.Store.local;
import static erpstub.Store.set;
import static erpstub.Store.text;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Answers SOAP operations named as service plus operation by dispatching them in call to a handler
 * that reads from or writes to the shared Store, after resolving the Activation company to a
 * company number. Show builds a Customer360_WT answer from the request's Get flags, nesting
 * opportunities, activities, notes and customer-owned records whose dates overlap the
 * FilterStartDate..FilterEndDate range. Create and Change handlers copy request fields onto a new
 * record or a clone through the name=path maps, validate it, and add or replace it in the Store
 * only after those checks pass; failures throw Fault. List operations copy the stored rows and
 * keep those that match the ControlArea Filter expression. Answers are enriched clones, so
 * descriptions and derived totals are filled in the output without being written back.
 */
final class Soap {

    /** A request the services cannot serve; the server answers it with a SOAP fault. */
    static final class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    // Field lists of the answers, in the order the app's parsers need them (own fields before nested records).
    // "Out=path" takes the value at a path of the stored record, "Field?" is left out when the record has none.
    private static final String[] ACTIVITY = {"Status", "ActivityType", "Subject", "ActivityID", "DueDate", "BusinessPartner",
            "BusinessPartnerDescription", "StartDate", "EndDate", "Location", "Reminder", "ReminderDate", "ReminderType",
            "ReminderValue", "ShowTimeAs", "Priority", "AssignedTo", "Owner", "Information", "ActivityDirectionForCalls",
            "DurationHours", "DurationMinutes"};
    private static final String[] ATTENDEE = {"attendee", "FullName", "AttendeeType", "Attendance", "Email", "Phone"};
    private static final String[] NOTE = {"ActivityNotesID", "NoteNumber", "NoteGuid", "Subject", "Information",
            "ReferenceContact", "ReferenceContactDescription", "ReferenceActivity", "ReferenceActivityDescription",
            "ReferenceBusinessPartner", "ReferenceBusinessPartnerDescription", "ReferenceOpportunity",
            "ReferenceOpportunityDescription", "CreatedBy", "CreatedByDescription", "LastModifiedBy", "LastModifiedByDescription"};
    private static final String[] OPPORTUNITY = {"OpportunityID", "Description", "SoldToBP", "SoldToBPDescription", "AssignedTo",
            "AssignedToDescription", "Status", "SalesProcess", "SalesProcessDescription", "Phase", "PhaseDescription", "SalesOffice",
            "SalesOfficeDescription", "ExpectedRevenue", "WeightedRevenue?", "ItemRevenue?", "FirstContactDate", "ExpectedCloseDate",
            "IncludeInForecast", "Information"};
    private static final String[] ITEM = {"Position", "ItemCode", "ItemDescription", "OrderedQuantity", "Price", "DiscountPercentage",
            "DiscountAmount", "Amount", "IsMandatoryProjectPeg", "Project", "Element", "Activity", "IsMultiLevelDiscount"};
    private static final String[] CONTACT = {"PhoneNumber", "Email", "JobTitle", "Department", "BusinessPartner",
            "BusinessPartnerDescription", "Picture?"};
    private static final String[] PRIMARY_CONTACT = {"ContactID", "FullName", "PhoneNumber", "Email", "DoNotCall"};
    private static final String[] CUSTOMER_CONTACT = {"ContactID", "ContactName=FullName", "PrimaryPhone=PhoneNumber", "EMail=Email",
            "JobTitle", "Department", "Picture?"};

    // The services' own field names against the stored records (used both ways).
    private static final String[] ACTIVITY_SERVICE = {"activityType=ActivityType/ID", "activityStatus=Status/ID", "subject=Subject",
            "activity=ActivityID", "dueDate=DueDate", "businessPartner=BusinessPartner", "startdate=StartDate", "endDate=EndDate",
            "location=Location", "reminder=Reminder", "reminderDate=ReminderDate", "reminderType=ReminderType",
            "reminderValue=ReminderValue", "showTimeAs=ShowTimeAs", "priority=Priority", "assignedTo=AssignedTo", "owner=Owner",
            "information=Information", "ActivityDirectionForCalls", "durationHours=DurationHours", "durationMinutes=DurationMinutes",
            "businessObject=BusinessObject"};
    private static final String[] ATTENDEE_SERVICE = {"attendeeType=AttendeeType/ID", "attendee", "fullName=FullName",
            "attendance=Attendance/ID", "email=Email", "phone=Phone"};
    private static final String[] NOTE_INPUT = {"Subject", "Information", "ReferenceContact", "ReferenceActivity",
            "ReferenceBusinessPartner", "ReferenceOpportunity"};
    private static final String[] OPPORTUNITY_SERVICE = {"Opportunity=OpportunityID", "OpportunityDescription=Description", "SoldToBP",
            "SoldToBPName=SoldToBPDescription", "AssignedTo", "AssignedToName=AssignedToDescription", "Status=Status/ID", "SalesProcess",
            "SalesProcessDescription", "Phase", "PhaseDescription", "SalesOffice", "SalesOfficeDescription", "ExpectedRevenue",
            "WeightedRevenue?", "ItemRevenue?", "FirstContactDate", "ExpectedCloseDate", "IncludeInForecast", "Information"};
    private static final String[] OPPORTUNITY_INPUT = {"OpportunityDescription=Description", "SoldToBP", "AssignedTo", "Status=Status/ID",
            "SalesProcess", "Phase", "SalesOffice", "ExpectedRevenue", "FirstContactDate", "ExpectedCloseDate", "IncludeInForecast",
            "Information"};
    private static final String[] ITEM_INPUT = {"ItemCode", "OrderedQuantity", "Price", "DiscountPercentage", "Project", "Element", "Activity"};
    private static final String[] CONTACT_SERVICE = {"contactCode=ContactID", "fullName=FullName", "searchKey=SearchKey",
            "telephone=PhoneNumber", "directDial=PhoneNumber", "emailAddress=Email", "jobTitle=JobTitle", "department=Department",
            "BusinessPartner", "AddressCode"};
    private static final String[] CONTACT_INPUT = {"telephone=PhoneNumber", "emailAddress=Email", "JobTitle", "Department",
            "BusinessPartner", "AddressCode", "Picture"};
    private static final String[] ADDRESS_INPUT = {"name", "streetName", "houseNumber", "building", "floor", "unit", "postalCode",
            "city", "stateOrProvince", "country"};
    private static final String[] NESTED_KINDS = {"CustomerSalesOrder", "CustomerSalesQuote", "CustomerInvoice", "CustomerCall",
            "CustomerClaim", "CustomerServiceOrder", "CustomerProjectContract", "CustomerMaintenanceSalesOrder"};
    private static final String DATE = "\\d{4}-\\d{2}-\\d{2}(T\\d{2}:\\d{2}(:\\d{2})?)?";

    private enum Mode { ACTIVITIES, OPPORTUNITY, PLAIN }

    private final Store db;

    Soap(Store db) {
        this.db = db;
        for (Element a : db.table("Address_v3").rows) format(a);
    }

    /** Answers one operation (Show / List / Create / Change of a service) with the records of its DataArea. */
    List<Element> call(Document out, String service, String operation, Element op, String activationCompany) throws Fault {
        Element body = child(op, null);
        Element control = child(body, "ControlArea");
        Element data = child(child(body, "DataArea"), null);
        String co = company(activationCompany);
        String call = service + "." + operation;
        if (data == null && !call.endsWith(".List")) throw new Fault(call + ": the request has no DataArea record");
        switch (call) {
            case "Customer360_WT.Show": return List.of(show(out, data, co));
            case "Customer360_WT.Change": return List.of(customerChange(out, data, co));
            case "CommonActivities.Create": return List.of(activityCreate(out, data, co));
            case "CommonActivities.Change": return List.of(activityChange(out, data, co));
            case "Opportunity.Create": return List.of(opportunityCreate(out, data, co));
            case "Opportunity.Change": return List.of(opportunityChange(out, data, co));
            case "Contact_v3.Create": return List.of(contactCreate(out, data, co));
            case "Contact_v3.Change": return List.of(contactChange(out, data, co));
            case "Address_v3.Create": return List.of(addressCreate(out, data));
            case "EmployeeGpsData.Create": return List.of(gpsCreate(out, data));
            case "Contact_v3.List": {
                List<Element> l = new ArrayList<>();
                for (Element c : db.rows("Contact", co)) l.add(contactService(out, c, co, false));
                return filter(l, control);
            }
            case "Activities.List": {
                List<Element> l = new ArrayList<>();
                for (Element a : db.rows("Activity", co))
                    l.add(view(out, "Activities", a, "activity=ActivityID", "subject=Subject", "activityType=ActivityType/ID",
                            "activityStatus=Status/ID", "businessPartner=BusinessPartner"));
                return filter(l, control);
            }
            case "Country.List": {
                List<Element> l = new ArrayList<>();
                for (Element c : db.rows("Country", co)) l.add(view(out, "Country", c, "countryCode", "countryDescription"));
                return filter(l, control);
            }
            case "Employee_v2.List": return filter(copies(out, "Employee_v2", co), control);
            case "Item_v3.List": return filter(copies(out, "Item_v3", co), control);
            case "Project_WT.List": return filter(copies(out, "Project_WT", co), control);
            case "Address_v3.List": return filter(copies(out, "Address_v3", co), control);
            case "Company.List": return filter(copies(out, "Company", null), control);
            default: throw new Fault("Operation " + operation + " is not available on service " + service);
        }
    }

    /** The company of the Activation header; none (or the text null) means the first logistic company. */
    private String company(String asked) throws Fault {
        String c = asked == null ? "" : asked.trim();
        for (Element row : db.rows("Company", null)) {
            boolean hit = c.isEmpty() || c.equals("null") ? text(row, "CompanyType").equals("logistic")
                    : Store.sameCompany(text(row, "CompanyNumber"), c);
            if (hit) return text(row, "CompanyNumber");
        }
        throw new Fault("Company " + c + " does not exist");
    }

    // ================================================================== Customer360_WT

    private Element show(Document out, Element req, String co) throws Fault {
        Element root = out.createElement("Customer360_WT");
        if (flag(req, "GetCustomerContacts")) {
            String bp = text(req, "SoldToBP");
            if (db.find("Customer", co, bp) == null) throw new Fault("Business partner " + bp + " does not exist");
            for (Element c : db.rows("Contact", co))
                if (text(c, "BusinessPartner").equalsIgnoreCase(bp)) root.appendChild(view(out, "CustomerContacts", c, CUSTOMER_CONTACT));
            return root;
        }
        if (flag(req, "GetCities")) {
            Element country = db.find("Country", co, text(req, "CountryCode"));
            if (country == null) throw new Fault("Country " + text(req, "CountryCode") + " does not exist");
            for (Element s : children(country, "State")) root.appendChild(copy(out, s, null));
            return root;
        }
        String fin = header(out, root, co, text(req, "FinancialCompany"));
        if (flag(req, "GetDefaults"))
            for (Element d : children(db.defaults, null)) root.appendChild(copy(out, d, null));
        Range range = new Range(text(req, "FilterStartDate"), text(req, "FilterEndDate"));
        if (flag(req, "GetCustomers"))
            for (Element c : db.rows("Customer", co)) root.appendChild(customer(out, c, co, range, fin, true));
        if (flag(req, "GetContacts"))
            for (Element c : db.rows("Contact", co)) root.appendChild(contact(out, c, co, range));
        if (flag(req, "GetActivities"))
            for (Element a : inRange("Activity", co, range)) root.appendChild(activity(out, "Activity", a, co, Mode.ACTIVITIES));
        if (flag(req, "GetOpportunities"))
            for (Element o : inRange("Opportunity", co, range)) root.appendChild(opportunity(out, "CustomerOpportunity", o, co, Mode.OPPORTUNITY));
        if (flag(req, "GetSalesOrders")) appendKind(out, root, "CustomerSalesOrder", null, co, range, fin);
        if (flag(req, "GetSalesQuotes")) appendKind(out, root, "CustomerSalesQuote", null, co, range, fin);
        // Calls, claims, service orders, project contracts and maintenance orders are read from the first <Customer>.
        String[][] wrapped = {{"GetCalls", "CustomerCall"}, {"GetClaims", "CustomerClaim"}, {"GetServiceOrders", "CustomerServiceOrder"},
                {"GetProjectContracts", "CustomerProjectContract"}, {"GetMaintenanceSalesOrders", "CustomerMaintenanceSalesOrder"}};
        Element wrapper = null;
        for (String[] w : wrapped) {
            if (!flag(req, w[0]) || flag(req, "GetCustomers")) continue;
            if (wrapper == null) wrapper = (Element) root.appendChild(out.createElement("Customer"));
            appendKind(out, wrapper, w[1], null, co, range, fin);
        }
        return root;
    }

    /** Adds the account and company fields; returns the financial company the answer is for. */
    private String header(Document out, Element root, String co, String askedFin) throws Fault {
        Element company = db.find("Company", null, co);
        String fin = askedFin.isEmpty() || askedFin.matches("0+") ? text(company, "FinancialCompany") : askedFin;
        Element finCompany = fin.isEmpty() ? null : db.find("Company", null, fin);
        if (!fin.isEmpty() && finCompany == null) throw new Fault("Financial company " + fin + " does not exist");
        Element manager = db.find("Employee_v2", co, db.setting("AccountManager"));
        add(root, "AccountManager", db.setting("AccountManager"));
        add(root, "AccountManagerName", text(manager, "fullName"));
        add(root, "Company", co);
        add(root, "CompanyDesc", text(company, "CompanyDescription"));
        add(root, "FinancialCompany", text(finCompany, "CompanyNumber"));
        add(root, "FinancialCompanyDesc", text(finCompany, "CompanyDescription"));
        add(root, "AccountManagerPicture", db.setting("AccountManagerPicture"));
        add(root, "EMail", text(manager, "emailAddress"));
        add(root, "OfficePhone", text(manager, "telephoneNumber"));
        add(root, "SalesOffice", text(company, "SalesOffice"));
        add(root, "SalesOfficeDescription", text(company, "SalesOfficeDescription"));
        add(root, "IsProjectPeggingEnabled", db.setting("IsProjectPeggingEnabled"));
        add(root, "VersionID", db.setting("VersionID"));
        add(root, "IsSitesActive", text(company, "IsSitesActive"));
        return text(finCompany, "CompanyNumber");
    }

    private Element customer(Document out, Element c, String co, Range range, String fin, boolean nested) {
        Element v = out.createElement("Customer");
        fill(v, c, "CustomerID", "Name", "AddressCode", "Website", "Currency", "Picture?", "Status");
        addressLines(v, text(c, "AddressCode"));
        Element pc = add(v, "PrimaryContact", null);
        Element contact = db.find("Contact", co, text(c, "PrimaryContactID"));
        if (contact != null) fill(pc, contact, PRIMARY_CONTACT);
        if (!nested) return v;
        String id = text(c, "CustomerID");
        for (Element o : inRange("Opportunity", co, range))
            if (text(o, "SoldToBP").equalsIgnoreCase(id)) v.appendChild(opportunity(out, "CustomerOpportunity", o, co, Mode.OPPORTUNITY));
        for (String kind : NESTED_KINDS) appendKind(out, v, kind, id, co, range, fin);
        return v;
    }

    /** Appends the stored records of a customer-owned kind (all customers when owner is null). */
    private void appendKind(Document out, Element parent, String kind, String owner, String co, Range range, String fin) {
        Store.Table t = db.table(kind);
        for (Element r : inRange(kind, co, range)) {
            if (owner != null && !text(r, t.owner).equalsIgnoreCase(owner)) continue;
            if (kind.equals("CustomerInvoice") && !fin.isEmpty() && !Store.sameCompany(text(r, "FinancialCompany"), fin)) continue;
            Element v = (Element) parent.appendChild(copy(out, r, null));
            if (kind.equals("CustomerInvoice") && text(r, "DueDate").matches(DATE)) {
                long late = db.today.toEpochDay() - java.time.LocalDate.parse(text(r, "DueDate").substring(0, 10)).toEpochDay();
                set(v, "DaysOverdue", String.valueOf(Math.max(0, late)));
            }
        }
    }

    private Element contact(Document out, Element c, String co, Range range) {
        Element r = enrichContact(c, co);
        Element v = out.createElement("Contact");
        fill(v, r, "ContactID", "FullName");
        addressLines(v, text(r, "AddressCode"));
        fill(v, r, CONTACT);
        String id = text(c, "ContactID");
        for (Element a : inRange("Activity", co, range))
            for (Element at : children(a, "AttendeesByActivity"))
                if (text(at, "attendee").equalsIgnoreCase(id)) {
                    v.appendChild(activity(out, "ContactActivity", a, co, Mode.PLAIN));
                    break;
                }
        for (Element o : inRange("Opportunity", co, range))
            if (!text(o, "SoldToBP").isEmpty() && text(o, "SoldToBP").equalsIgnoreCase(text(c, "BusinessPartner")))
                v.appendChild(opportunity(out, "ContactOpportunity", o, co, Mode.PLAIN));
        return v;
    }

    private Element customerChange(Document out, Element req, String co) throws Fault {
        String bp = text(req, "SoldToBP");
        Element c = db.find("Customer", co, bp);
        if (c == null) throw new Fault("Business partner " + bp + " does not exist");
        Element change = child(req, "Customer");
        if (change == null) throw new Fault("Customer360_WT Change: no Customer to change");
        Element w = (Element) c.cloneNode(true);
        if (child(change, "AddressCode") != null) {
            String code = text(change, "AddressCode");
            if (!code.isEmpty() && db.find("Address_v3", co, code) == null) throw new Fault("Address " + code + " does not exist");
            set(w, "AddressCode", code);
        }
        if (child(change, "Website") != null) set(w, "Website", text(change, "Website"));
        if (child(change, "Contact") != null) {
            String id = text(change, "Contact");
            Element contact = db.find("Contact", co, id);
            if (!id.isEmpty() && (contact == null || !text(contact, "BusinessPartner").equalsIgnoreCase(bp)))
                throw new Fault("Contact " + id + " is not a contact of business partner " + bp);
            set(w, "PrimaryContactID", id);
        }
        db.replace("Customer", c, w);
        Element root = out.createElement("Customer360_WT");
        add(root, "SoldToBP", text(w, "CustomerID"));
        root.appendChild(customer(out, w, co, null, "", false));
        return root;
    }

    // ================================================================== activities

    private Element activity(Document out, String name, Element a, String co, Mode mode) {
        Element r = enrichActivity(a, co);
        Element v = view(out, name, r, ACTIVITY);
        if (mode == Mode.ACTIVITIES) {
            Element o = db.find("Opportunity", co, text(r, "BusinessObject"));
            if (o != null) v.appendChild(opportunity(out, "ActivityOpportunity", o, co, Mode.PLAIN));
        }
        if (mode != Mode.PLAIN) {
            for (Element at : children(r, "AttendeesByActivity"))
                v.appendChild(view(out, mode == Mode.ACTIVITIES ? "AttendeesByActivity" : "CustomerOpportunityAttendees", at, ATTENDEE));
            for (Element n : children(r, "ActivityNotes"))
                v.appendChild(view(out, mode == Mode.ACTIVITIES ? "ActivityNotes" : "CustomerOpportunityActivityNotes", n, NOTE));
        }
        return v;
    }

    /** The CommonActivities shape of an activity; notes: all, or only the one a note change touched. */
    private Element activityService(Document out, Element a, String co, Element onlyNote) {
        Element r = enrichActivity(a, co);
        Element v = view(out, "CommonActivities", r, ACTIVITY_SERVICE);
        set(v, "reminder", text(r, "Reminder").equals("true") ? "yes" : "no");
        // The app puts its user in front of the attendees as organizer itself.
        for (Element at : children(r, "AttendeesByActivity"))
            if (!text(at, "Attendance/ID").equals("organizer")) v.appendChild(view(out, "AttendeesByActivity", at, ATTENDEE_SERVICE));
        for (Element n : children(r, "ActivityNotes"))
            if (onlyNote == null || text(n, "NoteGuid").equals(text(onlyNote, "NoteGuid"))) v.appendChild(view(out, "ActivityNotes", n, NOTE));
        return v;
    }

    private Element enrichActivity(Element a, String co) {
        Element r = (Element) a.cloneNode(true);
        String type = text(r, "ActivityType/ID");
        set(r, "Status/Description", nz(db.lookup(statusList(type), text(r, "Status/ID"))));
        set(r, "ActivityType/Description", nz(activityTypeDescription(type)));
        set(r, "BusinessPartnerDescription", name("Customer", co, text(r, "BusinessPartner")));
        for (Element at : children(r, "AttendeesByActivity")) {
            String kind = text(at, "AttendeeType/ID");
            Element who = kind.equals("employee") ? db.find("Employee_v2", co, text(at, "attendee"))
                    : kind.equals("contact") ? db.find("Contact", co, text(at, "attendee")) : null;
            if (who != null && kind.equals("employee")) {
                set(at, "FullName", text(who, "fullName"));
                set(at, "Email", text(who, "emailAddress"));
                set(at, "Phone", text(who, "telephoneNumber"));
            } else if (who != null) {
                set(at, "FullName", text(who, "FullName"));
                set(at, "Email", text(who, "Email"));
                set(at, "Phone", text(who, "PhoneNumber"));
            }
            set(at, "AttendeeType/Description", nz(db.lookup("ActivityTypeListForAppointments", kind)));
            set(at, "Attendance/Description", nz(db.lookup("ActivityAttendanceListForAppointments", text(at, "Attendance/ID"))));
        }
        for (Element n : children(r, "ActivityNotes")) enrichNote(n, co);
        return r;
    }

    private Element activityCreate(Document out, Element req, String co) throws Fault {
        Element a = db.doc.createElement("Activity");
        apply(req, a, ACTIVITY_SERVICE);
        String type = text(a, "ActivityType/ID");
        if (activityTypeDescription(type) == null) throw new Fault("Activity type '" + type + "' does not exist");
        set(a, "ActivityID", db.nextId("Activity", db.defaultValue(type.equals("task") ? "SeriesTasks" : "SeriesAppointments")));
        if (text(a, "Owner").isEmpty()) set(a, "Owner", db.setting("AccountManager"));
        if (!type.equals("task")) {
            Element organizer = add(a, "AttendeesByActivity", null);
            set(organizer, "attendee", text(a, "Owner"));
            set(organizer, "AttendeeType/ID", "employee");
            set(organizer, "Attendance/ID", "organizer");
        }
        for (Element x : children(req, "AttendeesByActivity")) {
            Element at = add(a, "AttendeesByActivity", null);
            apply(x, at, ATTENDEE_SERVICE);
        }
        checkActivity(a, co);
        db.add("Activity", co, a);
        return activityService(out, a, co, null);
    }

    private Element activityChange(Document out, Element req, String co) throws Fault {
        Element a = db.find("Activity", co, text(req, "activity"));
        if (a == null) throw new Fault("Activity " + text(req, "activity") + " does not exist");
        Element w = (Element) a.cloneNode(true);
        Element touched = null;
        for (Element op : children(req, "ActivityNotes")) touched = noteOp(w, "ActivityNotes", op, co, "ReferenceActivity", text(w, "ActivityID"));
        if (touched == null) {
            apply(req, w, ACTIVITY_SERVICE);
            set(w, "ActivityType/ID", text(a, "ActivityType/ID"));
        }
        checkActivity(w, co);
        db.replace("Activity", a, w);
        return activityService(out, w, co, touched);
    }

    private void checkActivity(Element a, String co) throws Fault {
        String type = text(a, "ActivityType/ID");
        if (db.lookup(statusList(type), text(a, "Status/ID")) == null)
            throw new Fault("Activity status '" + text(a, "Status/ID") + "' is not valid for activity type " + type);
        String reminder = text(a, "Reminder");
        set(a, "Reminder", String.valueOf(reminder.equalsIgnoreCase("yes") || reminder.equals("true")));
        for (String f : new String[]{"ReminderValue", "DurationHours", "DurationMinutes"})
            if (!text(a, f).matches("\\d*")) throw new Fault(f + " '" + text(a, f) + "' is not a whole number");
        for (String f : new String[]{"StartDate", "EndDate", "DueDate", "ReminderDate"})
            if (!text(a, f).isEmpty() && !text(a, f).matches(DATE)) throw new Fault(f + " '" + text(a, f) + "' is not a date");
        lookupField(a, "Priority", "ActivityPriorityListForTasks");
        lookupField(a, "ShowTimeAs", "ActivityShowTimeAsListForAppointments");
        lookupField(a, "ReminderType", "ActivityReminderTypeListForAppointments");
        lookupField(a, "ActivityDirectionForCalls", "ActivityDirectionsForCalls");
        exists(a, "BusinessPartner", "Customer", co, "Business partner");
        exists(a, "BusinessObject", "Opportunity", co, "Opportunity");
        exists(a, "AssignedTo", "Employee_v2", co, "Employee");
        exists(a, "Owner", "Employee_v2", co, "Employee");
        for (Element at : children(a, "AttendeesByActivity")) {
            String kind = text(at, "AttendeeType/ID");
            if (db.lookup("ActivityTypeListForAppointments", kind) == null) throw new Fault("Attendee type '" + kind + "' does not exist");
            lookupField(at, "Attendance/ID", "ActivityAttendanceListForAppointments");
            if (kind.equals("employee")) exists(at, "attendee", "Employee_v2", co, "Employee");
            if (kind.equals("contact")) exists(at, "attendee", "Contact", co, "Contact");
            if (kind.equals("other") && text(at, "FullName").isEmpty()) throw new Fault("An attendee of type other needs a full name");
        }
    }

    private String statusList(String type) {
        return type.equals("task") ? "ActivityStatusListForTasks" : "ActivityStatusListForAppointments";
    }

    private String activityTypeDescription(String id) {
        for (Element t : children(child(db.settings, "ActivityTypes"), "ActivityType"))
            if (text(t, "ID").equals(id)) return text(t, "Description");
        return null;
    }

    // ================================================================== notes (of activities and opportunities)

    private Element noteOp(Element parent, String name, Element op, String co, String selfRef, String selfId) throws Fault {
        String action = op.getAttribute("actionType");
        Element old = null;
        if (action.equals("change")) {
            String guid = text(op, "NoteGuid"), number = text(op, "NoteNumber");
            for (Element n : children(parent, name))
                if (guid.isEmpty() ? text(n, "NoteNumber").equals(number) : text(n, "NoteGuid").equals(guid)) old = n;
            if (old == null) throw new Fault("Note " + (guid.isEmpty() ? number : guid) + " of " + selfId + " does not exist");
        } else if (!action.equals("create")) {
            throw new Fault("actionType '" + action + "' is not supported for " + name);
        }
        Element n = old != null ? (Element) old.cloneNode(true) : db.doc.createElement(name);
        if (old == null) {
            int max = 0;
            for (Element x : children(parent, name)) max = Math.max(max, Integer.parseInt("0" + text(x, "NoteNumber")));
            set(n, "ActivityNotesID", String.valueOf(nextNoteId()));
            set(n, "NoteNumber", String.valueOf(max + 1));
            set(n, "NoteGuid", UUID.randomUUID().toString());
            set(n, "CreatedBy", db.setting("AccountManager"));
        }
        apply(op, n, NOTE_INPUT);
        if (text(n, selfRef).isEmpty()) set(n, selfRef, selfId);
        if (text(n, "Subject").isEmpty() && text(n, "Information").isEmpty()) throw new Fault("A note needs a subject or a text");
        exists(n, "ReferenceContact", "Contact", co, "Contact");
        exists(n, "ReferenceActivity", "Activity", co, "Activity");
        exists(n, "ReferenceBusinessPartner", "Customer", co, "Business partner");
        exists(n, "ReferenceOpportunity", "Opportunity", co, "Opportunity");
        set(n, "LastModifiedBy", db.setting("AccountManager"));
        if (old != null) parent.replaceChild(n, old);
        else parent.appendChild(n);
        return n;
    }

    private long nextNoteId() {
        long max = 0;
        for (String kind : new String[]{"Activity", "Opportunity"})
            for (Element r : db.table(kind).rows)
                for (Element n : children(r, null))
                    if (local(n).endsWith("Notes")) max = Math.max(max, Long.parseLong("0" + text(n, "ActivityNotesID").replaceAll("\\D", "")));
        return max + 1;
    }

    private void enrichNote(Element n, String co) {
        set(n, "ReferenceContactDescription", name("Contact", co, text(n, "ReferenceContact")));
        Element activity = db.find("Activity", co, text(n, "ReferenceActivity"));
        set(n, "ReferenceActivityDescription", activity == null ? "" : text(activity, "Subject"));
        set(n, "ReferenceBusinessPartnerDescription", name("Customer", co, text(n, "ReferenceBusinessPartner")));
        set(n, "ReferenceOpportunityDescription", name("Opportunity", co, text(n, "ReferenceOpportunity")));
        set(n, "CreatedByDescription", name("Employee_v2", co, text(n, "CreatedBy")));
        set(n, "LastModifiedByDescription", name("Employee_v2", co, text(n, "LastModifiedBy")));
    }

    // ================================================================== opportunities

    private Element opportunity(Document out, String name, Element o, String co, Mode mode) {
        Element r = enrichOpportunity(o, co);
        Element v = view(out, name, r, OPPORTUNITY);
        if (mode != Mode.OPPORTUNITY) return v;
        for (Element a : db.rows("Activity", co))
            if (text(a, "BusinessObject").equalsIgnoreCase(text(r, "OpportunityID")))
                v.appendChild(activity(out, "CustomerOpportunityActivity", a, co, Mode.OPPORTUNITY));
        for (Element n : children(r, "OpportunityNotes")) v.appendChild(view(out, "CustomerOpportunityNotes", n, NOTE));
        for (Element i : children(r, "OpportunityItem")) v.appendChild(view(out, "CustomerOpportunityItem", i, ITEM));
        return v;
    }

    /** The Opportunity service shape; children: all notes and items, or only the ones a change touched. */
    private Element opportunityService(Document out, Element o, String co, List<Element> touched) {
        Element r = enrichOpportunity(o, co);
        Element v = view(out, "Opportunity", r, OPPORTUNITY_SERVICE);
        for (Element c : children(r, null)) {
            boolean isNote = local(c).equals("OpportunityNotes"), isItem = local(c).equals("OpportunityItem");
            if (!isNote && !isItem) continue;
            if (touched != null && touched.stream().noneMatch(t -> local(t).equals(local(c))
                    && text(t, isNote ? "NoteGuid" : "Position").equals(text(c, isNote ? "NoteGuid" : "Position")))) continue;
            v.appendChild(view(out, local(c), c, isNote ? NOTE : ITEM));
        }
        return v;
    }

    private Element enrichOpportunity(Element o, String co) {
        Element r = (Element) o.cloneNode(true);
        set(r, "Status/Description", nz(db.lookup("OpportunityStatusList", text(r, "Status/ID"))));
        set(r, "PhaseDescription", nz(db.lookup("OpportunityDefaultSalesProcessPhase", text(r, "Phase"))));
        if (text(r, "SalesProcess").equals(db.defaultValue("OpportunityDefaultSalesProcess")))
            set(r, "SalesProcessDescription", db.defaultValue("OpportunityDefaultSalesProcessDesc"));
        set(r, "SoldToBPDescription", name("Customer", co, text(r, "SoldToBP")));
        set(r, "AssignedToDescription", name("Employee_v2", co, text(r, "AssignedTo")));
        List<Element> items = children(r, "OpportunityItem");
        if (!items.isEmpty()) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Element i : items) sum = sum.add(new BigDecimal(text(i, "Amount/Value")));
            set(r, "ItemRevenue/Value", plain(sum));
            set(r, "ItemRevenue/Currency", text(r, "ExpectedRevenue/Currency"));
        }
        for (Element n : children(r, "OpportunityNotes")) enrichNote(n, co);
        return r;
    }

    private Element opportunityCreate(Document out, Element req, String co) throws Fault {
        Element o = db.doc.createElement("Opportunity");
        apply(req, o, OPPORTUNITY_INPUT);
        set(o, "OpportunityID", db.nextId("Opportunity", db.defaultValue("SeriesOpportunities")));
        if (text(o, "SalesProcess").isEmpty()) set(o, "SalesProcess", db.defaultValue("OpportunityDefaultSalesProcess"));
        if (text(o, "FirstContactDate").isEmpty()) set(o, "FirstContactDate", db.today.toString());
        if (text(o, "ExpectedRevenue/Currency").isEmpty()) set(o, "ExpectedRevenue/Currency", db.defaultValue("OpportunityExpectedCurrency"));
        checkOpportunity(o, co);
        db.add("Opportunity", co, o);
        return opportunityService(out, o, co, null);
    }

    private Element opportunityChange(Document out, Element req, String co) throws Fault {
        Element o = db.find("Opportunity", co, text(req, "Opportunity"));
        if (o == null) throw new Fault("Opportunity " + text(req, "Opportunity") + " does not exist");
        Element w = (Element) o.cloneNode(true);
        List<Element> touched = new ArrayList<>();
        for (Element op : children(req, "OpportunityNotes"))
            touched.add(noteOp(w, "OpportunityNotes", op, co, "ReferenceOpportunity", text(w, "OpportunityID")));
        for (Element op : children(req, "OpportunityItem")) touched.add(itemOp(w, op, co));
        apply(req, w, OPPORTUNITY_INPUT);
        checkOpportunity(w, co);
        db.replace("Opportunity", o, w);
        return opportunityService(out, w, co, touched.isEmpty() ? null : touched);
    }

    private void checkOpportunity(Element o, String co) throws Fault {
        if (text(o, "Description").isEmpty()) throw new Fault("An opportunity needs a description");
        if (db.lookup("OpportunityStatusList", text(o, "Status/ID")) == null)
            throw new Fault("Opportunity status '" + text(o, "Status/ID") + "' does not exist");
        lookupField(o, "Phase", "OpportunityDefaultSalesProcessPhase");
        exists(o, "SoldToBP", "Customer", co, "Business partner");
        exists(o, "AssignedTo", "Employee_v2", co, "Employee");
        set(o, "ExpectedRevenue/Value", plain(number(o, "ExpectedRevenue/Value", "Expected revenue")));
        set(o, "IncludeInForecast", String.valueOf(text(o, "IncludeInForecast").equals("true")));
        for (String f : new String[]{"FirstContactDate", "ExpectedCloseDate"})
            if (!text(o, f).isEmpty() && !text(o, f).matches(DATE)) throw new Fault(f + " '" + text(o, f) + "' is not a date");
        Element company = db.find("Company", null, co);
        if (text(o, "SalesOffice").isEmpty()) set(o, "SalesOffice", text(company, "SalesOffice"));
        if (text(o, "SalesOffice").equals(text(company, "SalesOffice")))
            set(o, "SalesOfficeDescription", text(company, "SalesOfficeDescription"));
    }

    private Element itemOp(Element opp, Element op, String co) throws Fault {
        String action = op.getAttribute("actionType");
        Element old = null;
        if (action.equals("change")) {
            for (Element i : children(opp, "OpportunityItem")) if (text(i, "Position").equals(text(op, "Position"))) old = i;
            if (old == null) throw new Fault("Item position " + text(op, "Position") + " of " + text(opp, "OpportunityID") + " does not exist");
        } else if (!action.equals("create")) {
            throw new Fault("actionType '" + action + "' is not supported for OpportunityItem");
        }
        Element it = old != null ? (Element) old.cloneNode(true) : db.doc.createElement("OpportunityItem");
        apply(op, it, ITEM_INPUT);
        Element item = db.find("Item_v3", co, text(it, "ItemCode"));
        if (item == null) throw new Fault("Item " + text(it, "ItemCode") + " does not exist");
        if (!text(item, "IsItemSalesDataPresent").equals("yes")) throw new Fault("Item " + text(it, "ItemCode") + " has no sales data");
        set(it, "ItemDescription", text(item, "description"));
        BigDecimal qty = number(it, "OrderedQuantity/Value", "Ordered quantity");
        BigDecimal price = number(it, "Price/Value", "Price");
        BigDecimal discount = number(it, "DiscountPercentage", "Discount percentage");
        if (qty.signum() <= 0) throw new Fault("Ordered quantity must be more than 0");
        if (discount.signum() < 0 || discount.compareTo(BigDecimal.valueOf(100)) > 0) throw new Fault("Discount percentage must be 0 to 100");
        if (text(it, "OrderedQuantity/UOM").isEmpty()) set(it, "OrderedQuantity/UOM", text(item, "salesUOM"));
        if (text(it, "Price/Currency").isEmpty()) set(it, "Price/Currency", text(item, "salesPriceCurrency"));
        String project = text(it, "Project");
        Element p = db.find("Project_WT", co, project);
        if (!project.isEmpty() && p == null) throw new Fault("Project " + project + " does not exist");
        for (String[] part : new String[][]{{"Element", "Elements", "ElementID"}, {"Activity", "Activities", "ActivityID"}}) {
            String id = text(it, part[0]);
            if (id.isEmpty()) continue;
            if (p == null) throw new Fault(part[0] + " " + id + " needs a project");
            if (children(p, part[1]).stream().noneMatch(e -> text(e, part[2]).equalsIgnoreCase(id)))
                throw new Fault(part[0] + " " + id + " is not part of project " + project);
        }
        BigDecimal gross = qty.multiply(price);
        BigDecimal off = gross.multiply(discount).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        String currency = text(it, "Price/Currency");
        set(it, "DiscountPercentage", plain(discount));
        set(it, "DiscountAmount/Value", plain(off));
        set(it, "DiscountAmount/Currency", currency);
        set(it, "Amount/Value", plain(gross.subtract(off)));
        set(it, "Amount/Currency", currency);
        set(it, "IsMandatoryProjectPeg", String.valueOf(!text(item, "project").isEmpty()));
        if (text(it, "IsMultiLevelDiscount").isEmpty()) set(it, "IsMultiLevelDiscount", "false");
        if (old != null) {
            opp.replaceChild(it, old);
        } else {
            int max = 0;
            for (Element i : children(opp, "OpportunityItem")) max = Math.max(max, Integer.parseInt("0" + text(i, "Position")));
            set(it, "Position", String.valueOf(max + 10));
            opp.appendChild(it);
        }
        return it;
    }

    // ================================================================== contacts, addresses, GPS data

    private Element enrichContact(Element c, String co) {
        Element r = (Element) c.cloneNode(true);
        if (text(r, "SearchKey").isEmpty()) set(r, "SearchKey", text(r, "FullName").toUpperCase());
        set(r, "BusinessPartnerDescription", name("Customer", co, text(r, "BusinessPartner")));
        return r;
    }

    private Element contactService(Document out, Element c, String co, boolean full) {
        Element v = view(out, "Contact_v3", enrichContact(c, co), CONTACT_SERVICE);
        if (full) fill(v, c, "Picture?");
        return v;
    }

    private Element contactCreate(Document out, Element req, String co) throws Fault {
        Element c = db.doc.createElement("Contact");
        String full = (text(req, "middleName") + " " + text(req, "familyName")).trim();
        if (full.isEmpty()) throw new Fault("A contact needs a name");
        set(c, "ContactID", db.nextId("Contact", db.defaultValue("SeriesContacts")));
        set(c, "FullName", full);
        apply(req, c, CONTACT_INPUT);
        set(c, "DoNotCall", "false");
        exists(c, "BusinessPartner", "Customer", co, "Business partner");
        try {
            Base64.getMimeDecoder().decode(text(c, "Picture"));
        } catch (IllegalArgumentException e) {
            throw new Fault("Picture is not base64 data");
        }
        db.add("Contact", co, c);
        return contactService(out, c, co, true);
    }

    private Element contactChange(Document out, Element req, String co) throws Fault {
        Element c = db.find("Contact", co, text(req, "contactCode"));
        if (c == null) throw new Fault("Contact " + text(req, "contactCode") + " does not exist");
        Element w = (Element) c.cloneNode(true);
        apply(req, w, CONTACT_INPUT);
        exists(w, "BusinessPartner", "Customer", co, "Business partner");
        db.replace("Contact", c, w);
        return contactService(out, w, co, true);
    }

    private Element addressCreate(Document out, Element req) throws Fault {
        Element a = db.doc.createElement("Address_v3");
        apply(req, a, ADDRESS_INPUT);
        String code = text(req, "addressCode");
        if (code.isEmpty() || code.equals(db.defaultValue("SeriesAddresses"))) code = db.nextId("Address_v3", db.defaultValue("SeriesAddresses"));
        else if (db.find("Address_v3", null, code) != null) throw new Fault("Address " + code + " already exists");
        set(a, "addressCode", code);
        Element country = db.find("Country", null, text(a, "country"));
        if (country == null) throw new Fault("Country '" + text(a, "country") + "' does not exist");
        String state = text(a, "stateOrProvince"), city = text(a, "city");
        if (!state.isEmpty() && state(country, state) == null) throw new Fault("State " + state + " does not exist in " + text(a, "country"));
        if (!city.isEmpty() && city(country, state, city) == null) throw new Fault("City " + city + " does not exist in " + text(a, "country"));
        format(a);
        db.add("Address_v3", null, a);
        return copy(out, a, null);
    }

    /** Fills the descriptions, search key and formatted lines of an address from its parts. */
    private void format(Element a) {
        Element country = db.find("Country", null, text(a, "country"));
        Element state = state(country, text(a, "stateOrProvince"));
        Element city = city(country, text(a, "stateOrProvince"), text(a, "city"));
        set(a, "countryDescription", text(country, "countryDescription"));
        set(a, "stateOrProvinceDescription", text(state, "StateDescription"));
        set(a, "cityDescription", city == null ? text(a, "city") : text(city, "CityDescription"));
        set(a, "searchKey", text(a, "name").toUpperCase());
        String[] lines = {text(a, "name"), (text(a, "streetName") + " " + text(a, "houseNumber")).trim(),
                String.join(", ", nonEmpty(text(a, "building"), text(a, "floor").isEmpty() ? "" : "floor " + text(a, "floor"), text(a, "unit"))),
                (text(a, "postalCode") + " " + text(a, "cityDescription")).trim(), text(a, "stateOrProvinceDescription"),
                text(a, "countryDescription")};
        for (Element old : children(a, null)) if (local(old).startsWith("formattedAddressLine")) a.removeChild(old);
        int n = 1;
        for (String line : lines) if (!line.isEmpty()) set(a, String.format("formattedAddressLine%02d", n++), line);
    }

    private void addressLines(Element v, String code) {
        Element a = db.find("Address_v3", null, code);
        for (Element line : children(a, null))
            if (local(line).startsWith("formattedAddressLine")) set(add(v, "AddressLine", null), "Text", line.getTextContent());
    }

    private static Element state(Element country, String code) {
        for (Element s : children(country, "State")) if (text(s, "StateCode").equalsIgnoreCase(code)) return s;
        return null;
    }

    private static Element city(Element country, String state, String code) {
        for (Element s : children(country, "State"))
            if (state.isEmpty() || text(s, "StateCode").equalsIgnoreCase(state))
                for (Element c : children(s, "City")) if (text(c, "CityCode").equalsIgnoreCase(code)) return c;
        return null;
    }

    private Element gpsCreate(Document out, Element req) throws Fault {
        Element g = db.doc.createElement("EmployeeGpsData");
        apply(req, g, new String[]{"employee", "gpsLatitude", "gpsLongitude", "registrationDate"});
        if (text(g, "employee").isEmpty()) throw new Fault("EmployeeGpsData needs an employee");
        exists(g, "employee", "Employee_v2", null, "Employee");
        double lat = number(g, "gpsLatitude", "Latitude").doubleValue(), lng = number(g, "gpsLongitude", "Longitude").doubleValue();
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new Fault("GPS position out of range");
        if (!text(g, "registrationDate").matches(DATE)) throw new Fault("registrationDate '" + text(g, "registrationDate") + "' is not a date");
        set(g, "sequenceNumber", String.valueOf(db.table("EmployeeGpsData").rows.size() + 1));
        db.add("EmployeeGpsData", null, g);
        return copy(out, g, null);
    }

    // ================================================================== List filters

    /** Keeps the records that satisfy the Filter of the ControlArea (all when there is none). */
    private List<Element> filter(List<Element> records, Element control) throws Fault {
        Element f = child(control, "Filter");
        if (f == null) return records;
        List<Element> out = new ArrayList<>();
        for (Element r : records) if (matches(r, f)) out.add(r);
        return out;
    }

    private boolean matches(Element r, Element expr) throws Fault {
        switch (local(expr)) {
            case "Filter":
            case "LogicalExpression": {
                String op = local(expr).equals("Filter") ? "and" : text(expr, "logicalOperator").toLowerCase();
                if (!op.equals("and") && !op.equals("or")) throw new Fault("Logical operator '" + op + "' is not supported");
                for (Element e : children(expr, null)) {
                    if (local(e).equals("logicalOperator")) continue;
                    boolean m = matches(r, e);
                    if (op.equals("or") && m) return true;
                    if (op.equals("and") && !m) return false;
                }
                return op.equals("and");
            }
            case "ComparisonExpression": {
                String attribute = text(expr, "attributeName");
                String path = attribute.substring(attribute.indexOf('.') + 1);
                String wanted = child(expr, "emptyValue") != null ? "" : text(expr, "instanceValue");
                List<String> values = new ArrayList<>();
                collect(r, path.split("\\."), 0, values);
                if (values.isEmpty()) values.add("");
                for (String v : values) if (compare(v, text(expr, "comparisonOperator"), wanted)) return true;
                return false;
            }
            default:
                throw new Fault("Filter element " + local(expr) + " is not supported");
        }
    }

    private static void collect(Element e, String[] path, int i, List<String> values) {
        if (i == path.length) {
            values.add(e.getTextContent().trim());
            return;
        }
        for (Element c : children(e, path[i])) collect(c, path, i + 1, values);
    }

    private static boolean compare(String value, String op, String wanted) throws Fault {
        if (op.equals("like")) {
            StringBuilder re = new StringBuilder("(?is)");
            for (char ch : wanted.toCharArray())
                re.append(ch == '%' ? ".*" : ch == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
            return value.matches(re.toString());
        }
        int c;
        String a = bool(value), b = bool(wanted);
        if (a != null && b != null) c = a.compareTo(b);
        else if (value.matches("-?\\d+(\\.\\d+)?") && wanted.matches("-?\\d+(\\.\\d+)?")) c = new BigDecimal(value).compareTo(new BigDecimal(wanted));
        else c = value.compareToIgnoreCase(wanted);
        switch (op) {
            case "eq": return c == 0;
            case "ne": return c != 0;
            case "lt": return c < 0;
            case "le": return c <= 0;
            case "gt": return c > 0;
            case "ge": return c >= 0;
            default: throw new Fault("Comparison operator '" + op + "' is not supported");
        }
    }

    private static String bool(String s) {
        return s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true") ? "true" : s.equalsIgnoreCase("no") || s.equalsIgnoreCase("false") ? "false" : null;
    }

    // ================================================================== Show date filter

    /** The FilterStartDate..FilterEndDate of a sync; a record is in it when its from..to dates overlap it. */
    private static final class Range {
        final String start, end;

        Range(String start, String end) {
            this.start = start.matches(DATE) ? start : null;
            this.end = end.matches(DATE) ? end : null;
        }

        boolean covers(Store.Table t, Element r) {
            String from = first(r, t.from), to = first(r, t.to);
            if (from.isEmpty()) return true;
            if (to.isEmpty()) to = from;
            if (from.length() == 10) from += "T00:00:00";
            if (to.length() == 10) to += "T23:59:59";
            return (end == null || from.compareTo(end) <= 0) && (start == null || to.compareTo(start) >= 0);
        }

        private static String first(Element r, String[] fields) {
            for (String f : fields) if (!deep(r, f).isEmpty()) return deep(r, f);
            return "";
        }
    }

    private List<Element> inRange(String kind, String co, Range range) {
        List<Element> out = new ArrayList<>();
        for (Element r : db.rows(kind, co)) if (range == null || range.covers(db.table(kind), r)) out.add(r);
        return out;
    }

    // ================================================================== helpers

    /** New element with the fields of rec in order (see the field lists); a missing field gives an empty element. */
    private static Element view(Document out, String name, Element rec, String... fields) {
        Element v = out.createElement(name);
        fill(v, rec, fields);
        return v;
    }

    private static void fill(Element v, Element rec, String... fields) {
        for (String f : fields) {
            boolean optional = f.endsWith("?");
            if (optional) f = f.substring(0, f.length() - 1);
            int eq = f.indexOf('=');
            String name = eq < 0 ? f : f.substring(0, eq), path = eq < 0 ? f : f.substring(eq + 1);
            Element src = at(rec, path);
            if (src == null && optional) continue;
            if (src != null && child(src, null) != null) v.appendChild(copy(v.getOwnerDocument(), src, name));
            else add(v, name, src == null ? "" : src.getTextContent().trim());
        }
    }

    /** Copies the request's fields named in the map (service name = path) onto a stored record. */
    private void apply(Element req, Element rec, String[] map) {
        for (String f : map) {
            f = f.endsWith("?") ? f.substring(0, f.length() - 1) : f;
            int eq = f.indexOf('=');
            String name = eq < 0 ? f : f.substring(0, eq), path = eq < 0 ? f : f.substring(eq + 1);
            Element src = child(req, name);
            if (src == null) continue;
            if (child(src, null) != null) {
                Element old = at(rec, path);
                Element c = copy(db.doc, src, path.substring(path.lastIndexOf('/') + 1));
                if (old != null) old.getParentNode().replaceChild(c, old);
                else (path.contains("/") ? Store.ensure(rec, path.substring(0, path.lastIndexOf('/'))) : rec).appendChild(c);
            } else {
                set(rec, path, src.getTextContent().trim());
            }
        }
    }

    /** Deep copy into doc, under another name if given, without attributes and layout text. */
    static Element copy(Document doc, Element src, String name) {
        Element e = doc.createElement(name == null ? local(src) : name);
        for (Node c = src.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) e.appendChild(copy(doc, (Element) c, null));
            else if ((c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) && !c.getNodeValue().trim().isEmpty())
                e.appendChild(doc.createTextNode(c.getNodeValue()));
        }
        return e;
    }

    private List<Element> copies(Document out, String kind, String co) {
        List<Element> l = new ArrayList<>();
        for (Element r : db.rows(kind, co)) l.add(copy(out, r, null));
        return l;
    }

    private void exists(Element rec, String field, String kind, String co, String what) throws Fault {
        String id = text(rec, field);
        if (!id.isEmpty() && db.find(kind, co, id) == null) throw new Fault(what + " " + id + " does not exist");
    }

    private void lookupField(Element rec, String path, String list) throws Fault {
        String id = text(rec, path);
        if (!id.isEmpty() && db.lookup(list, id) == null) throw new Fault(path + " '" + id + "' does not exist");
    }

    /** The name of a customer, employee, contact or opportunity by id ("" when unknown). */
    private String name(String kind, String co, String id) {
        Element r = db.find(kind, co, id);
        if (r == null) return "";
        switch (kind) {
            case "Customer": return text(r, "Name");
            case "Employee_v2": return text(r, "fullName");
            case "Contact": return text(r, "FullName");
            default: return text(r, "Description");
        }
    }

    private static BigDecimal number(Element rec, String path, String what) throws Fault {
        String s = text(rec, path);
        try {
            return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new Fault(what + " '" + s + "' is not a number");
        }
    }

    private static String plain(BigDecimal d) {
        return d.stripTrailingZeros().toPlainString();
    }

    private static boolean flag(Element req, String name) {
        return text(req, name).equalsIgnoreCase("true");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static List<String> nonEmpty(String... parts) {
        List<String> l = new ArrayList<>();
        for (String p : parts) if (!p.isEmpty()) l.add(p);
        return l;
    }
}
