/*
 * Keeps one shared, in-memory store of application state: account manager details, number series
 * codes, module-enabled flags, cached record lists, lookup lists, load and change flags, and the
 * current settings. Callers reach it only through getInstance, then read or replace each value
 * with its getter or setter. Getters hand out the live list objects, so a caller that adds to or
 * removes from a returned list changes what every other caller sees. resetFlags returns the load
 * and change flags to false. clearFields blanks the string fields, module flags, lookup lists,
 * settings and version data, but leaves the business record lists filled.
 */
package com.branerix.ln.customer360.datamodels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A single-instance holder of shared state. Its only constructor is private, and it takes no lock
 * except in getInstance, so threads that read and write these fields must order their own access.
 */
public class LNApplicationData {

    /**
     * Created eagerly when the class is initialised. Because of that, getInstance never needs a
     * null check or lazy creation, and every caller gets this same object for the life of the
     * class loader.
     */
    private static final LNApplicationData LN_APPLICATION_DATA = new LNApplicationData();

    //Fields related to accountManager
    private String accountManagerName;
    private String accountManager;
    private String accountManagerEmail;
    private String accountManagerPhone;
    private String accountManagerPicture;
    /**
     * Series codes, one per record kind. They are null until a setter runs and become "" after
     * clearFields, so a caller can tell never-set from cleared by checking null against empty.
     */
    private String seriesBusinessPatners,seriesContacts,seriesTasks,seriesAddresses,seriesAppointments,seriesOpportunities;
    /**
     * Reset to false by resetFlags, not by clearFields, unlike the module flags declared below.
     */
    private boolean isProjectPeggedEnabled;

    //Flags for the implemented modules
    private boolean isCRMImplemented;
    /**
     * Module flags start false, as Java boolean fields do, stay false until a setter turns them
     * on, and clearFields turns them all back to false.
     */
    private boolean isTDImplemented;
    private boolean isQuotationsImplemented;
    private boolean isTPImplemented;
    private boolean isTSImplemented;
    private boolean isFieldServiceImplemented;
    private boolean isDepotRepairImplemented;
    private boolean isCustomerClaimsImplemented;
    /**
     * Starts at 0.0 and is set back to 0 by clearFields; a caller that reads 0 cannot tell "not
     * loaded" from a real zero without checking HAS_VERSION_ID as well.
     */
    private double VERSION_NUMBER;
    /**
     * Cleared to false by clearFields together with VERSION_NUMBER, so the two fields go back to
     * their start values as a pair.
     */
    private boolean HAS_VERSION_ID;

    private String opportunityDefaultSalesProcess,opportunityDefaultSalesProcessDesc;
    private String opportunityExpectedCurrency;

    private String salesOffice;
    private String salesOfficeDescription;

    /**
     * Returns the live list rather than a copy, so changes made by a caller show up for every
     * later caller of this getter.
     */
    public List<Contact> getPrimaryContactsForBP() {
        return primaryContactsForBP;
    }

    /**
     * Replaces the list reference. Lists handed out earlier keep pointing at the old object, and a
     * null argument makes later getters return null.
     */
    public void setPrimaryContactsForBP(List<Contact> primaryContactsForBP) {
        this.primaryContactsForBP = primaryContactsForBP;
    }

    /**
     * Declared after its accessors, but field initialisers run during construction, so the list is
     * already an empty ArrayList before any getter can be called.
     */
    private List<Contact> primaryContactsForBP = new ArrayList<>();

    public String getAccountManager() {
        return accountManager;
    }

    public void setAccountManager(String accountManager) {
        this.accountManager = accountManager;
    }

    public String getAccountManagerPicture() {
        return accountManagerPicture;
    }

    public void setAccountManagerPicture(String accountManagerPicture) {
        this.accountManagerPicture = accountManagerPicture;
    }

    public String getAccountManagerName() {
        return accountManagerName;
    }

    public void setAccountManagerName(String accountManagerName) {
        this.accountManagerName = accountManagerName;
    }

    /**
     * Business record lists start empty. Neither resetFlags nor clearFields empties them, so they
     * survive a clearFields call until a setter swaps them or a caller clears the returned list.
     */
    private ArrayList<Customer> customers = new ArrayList<>();
    private ArrayList<Company> companies = new ArrayList<>();
    private ArrayList<Company> financialCompanies = new ArrayList<>();
    private ArrayList<Opportunity> opportunities = new ArrayList<>();
    private ArrayList<Activity> activities = new ArrayList<>();
    /**
     * A separate list object from activities. Adding to one never shows in the other, and they are
     * read through different accessors.
     */
    private ArrayList<Activity> activityArrayList = new ArrayList<>();
    private ArrayList<Contact> contacts = new ArrayList<>();
    private ArrayList<SalesOrder> salesOrders = new ArrayList<>();
    private ArrayList<SalesQuote> salesQuotes = new ArrayList<>();
    private ArrayList<Invoice> invoices = new ArrayList<>();

    private ArrayList<CustomerCall> calls = new ArrayList<>();
    private ArrayList<CustomerClaim> claims = new ArrayList<>();
    private ArrayList<CustomerServiceOrder> serviceOrders = new ArrayList<>();
    private ArrayList<CustomerProjectContract> projectContracts = new ArrayList<>();
    private ArrayList<CustomerMaintenanceSalesOrder> maintenanceSalesOrders = new ArrayList<>();

    /**
     * Lookup lists. clearFields empties these in place with clear(), so any reference a caller got
     * earlier from a getter is emptied too, instead of being left pointing at stale entries.
     */
    private ArrayList<Status> activityStatusesForAppointments = new ArrayList<>();
    private ArrayList<Status> activityStatusesForTasks = new ArrayList<>();
    private ArrayList<Status> opportunityStatuses = new ArrayList<>();
    private ArrayList<Priority> activityPrioritiesListForTasks = new ArrayList<>();
    private ArrayList<ShowTime> activityShowTimeAsListForAppointments = new ArrayList<>();
    private ArrayList<DirectionsForCall> activityDirectionAsListForCalls = new ArrayList<>();
    private ArrayList<CommonEntity> opportunityPhasesList = new ArrayList<>();
    private ArrayList<CommonEntity> activityReminderTypeListForAppointments = new ArrayList<>();
    private ArrayList<CommonEntity> activityTypeListForAppointments = new ArrayList<>();
    private ArrayList<CommonEntity> activityAttendanceListForAppointments = new ArrayList<>();
    /**
     * Cleared in place by clearFields, like the lookup lists above.
     */
    private ArrayList<Address> addressesListFromLN = new ArrayList<>();
    /**
     * Distinct from itemList. clearFields empties itemList but leaves this list's contents
     * untouched.
     */
    private ArrayList<Item> ItemsListFromLN = new ArrayList<>();
    private ArrayList<Country> CountryListFromLN = new ArrayList<>();
    /**
     * Declared as List rather than ArrayList, so setters accept any List. clearFields clears none
     * of these, except itemList.
     */
    private List<State> states = new ArrayList<>();
    private List<Employee> employees = new ArrayList<>();
    private List<Project> projectList = new ArrayList<>();
    private List<Contact> contactsForAttendees = new ArrayList<>();
    private List<Attendee> attendees = new ArrayList<>();
    private List<Notes> notesList  = new ArrayList<>();
    private List<Item> itemList  = new ArrayList<>();
    private List<ProjectActivity> projectActivities  = new ArrayList<>();
    private List<Element> elementList  = new ArrayList<>();

    //Flags to identify whether the customer data has been loaded first time.
    private boolean isActivityDirty,isCustomersInitialLoad=false,isContactsInitialLoad=false
            ,isActivitiesInitialLoad=false,isOpportunitiesInitialLoad=false
            ,isQuotesInitialLoad=false,isSalesOrdersInitialLoad=false,isProjectContractsInitialLoad=false
            ,isCallsInitialLoad=false,isServiceOrdersInitialLoad=false,isMSOsInitialLoad=false
            ,isClaimsInitialLoad=false;

    //Flags  to identify whether the customer data has been modified.
    private boolean isCustomerOpportunityDirty=false,isCustomerActivityDirty=false,isContactActivityDirty=false,
            isContactOpportunityDirty=false,isActivityOpportunityDirty=false,isOpportunityActivityDirty=false,
            isOpportunityDirty=false;

    /**
     * resetFlags clears the first two flags. isSiteActive is set back to false only by
     * clearFields, so calling resetFlags alone leaves the site-active state as it was.
     */
    private boolean isFinancialCompanyModified=false,isSettingsChangedExceptFinancialCompany=false,isSiteActive = false;


    /**
     * Stays null until setSettings runs and goes back to null after clearFields, so callers of
     * getSettings must handle null.
     */
    private Settings settings = null;
    /**
     * Neither reset method touches this flag. Once set to true it stays true until
     * setDefaultsLoaded(false) is called directly.
     */
    private boolean defaultsLoaded = false;
    public void setCompany(String company) {

    }

    /**
     * Returns the live map of address lists keyed by a String. Neither reset method clears it, so
     * entries build up until a caller removes them or replaces the map.
     */
    public HashMap<String, List<Address>> getSearchedAddressListHashMap() {
        return searchedAddressListHashMap;
    }

    public void setSearchedAddressListHashMap(HashMap<String, List<Address>> searchedAddressListHashMap) {
        this.searchedAddressListHashMap = searchedAddressListHashMap;
    }

    private HashMap<String,List<Address>> searchedAddressListHashMap = new HashMap<>();


    /**
     * Private, so LN_APPLICATION_DATA stays the only instance and outside code must use
     * getInstance.
     */
    private LNApplicationData(){}

    /**
     * Synchronized, but the instance already exists once the class is initialised, so the lock
     * only orders this read. Field access through the returned object takes no lock.
     */
    public static synchronized LNApplicationData getInstance(){

        return LN_APPLICATION_DATA;
    }

    /**
     * Returns the live notes list; it is not emptied by either reset method.
     */
    public List<Notes> getNotesList() {
        return notesList;
    }

    public void setNotesList(List<Notes> notesList) {
        this.notesList = notesList;
    }

    public ArrayList<Customer> getCustomers() {
        return customers;
    }

    public void setCustomers(ArrayList<Customer> customers) {
        this.customers = customers;
    }

    /**
     * Returns the same list object as getOpportunities, so both accessors see the same contents.
     */
    public ArrayList<Opportunity> getOpportunity() {
        return opportunities;
    }

    /**
     * The activities list here and the one from getActivityArrayList are separate objects.
     */
    public ArrayList<Activity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<Activity> activities) {
        this.activities = activities;
    }

    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }

    public ArrayList<Invoice> getInvoices() {
        return invoices;
    }

    public void setInvoices(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
    }

    public ArrayList<SalesOrder> getSalesOrders() {
        return salesOrders;
    }

    public void setSalesOrders(ArrayList<SalesOrder> salesOrders) {
        this.salesOrders = salesOrders;
    }

    public ArrayList<SalesQuote> getSalesQuotes() {
        return salesQuotes;
    }

    public void setSalesQuotes(ArrayList<SalesQuote> salesQuotes) {
        this.salesQuotes = salesQuotes;
    }

    /**
     * Shares its backing field with getOpportunity; setOpportunities changes what both return.
     */
    public ArrayList<Opportunity> getOpportunities() {
        return opportunities;
    }

    public void setOpportunities(ArrayList<Opportunity> opportunities) {
        this.opportunities = opportunities;
    }

    public ArrayList<CustomerCall> getCalls() {
        return calls;
    }

    public void setCalls(ArrayList<CustomerCall> calls) {
        this.calls = calls;
    }

    public ArrayList<CustomerClaim> getClaims() {
        return claims;
    }

    public void setClaims(ArrayList<CustomerClaim> claims) {
        this.claims = claims;
    }

    public ArrayList<CustomerServiceOrder> getServiceOrders() {
        return serviceOrders;
    }

    public void setServiceOrders(ArrayList<CustomerServiceOrder> serviceOrders) {
        this.serviceOrders = serviceOrders;
    }

    public ArrayList<CustomerProjectContract> getProjectContracts() {
        return projectContracts;
    }

    public void setProjectContracts(ArrayList<CustomerProjectContract> projectContracts) {
        this.projectContracts = projectContracts;
    }

    public ArrayList<CustomerMaintenanceSalesOrder> getMaintenanceSalesOrders() {
        return maintenanceSalesOrders;
    }

    public void setMaintenanceSalesOrders(ArrayList<CustomerMaintenanceSalesOrder> maintenanceSalesOrders) {
        this.maintenanceSalesOrders = maintenanceSalesOrders;
    }

    public ArrayList<Status> getActivityStatusesForAppointments() {
        return activityStatusesForAppointments;
    }

    public void setActivityStatusesForAppointments(ArrayList<Status> activityStatusesForAppointments) {
        this.activityStatusesForAppointments = activityStatusesForAppointments;
    }

    public ArrayList<Status> getActivityStatusesForTasks() {
        return activityStatusesForTasks;
    }

    public void setActivityStatusesForTasks(ArrayList<Status> activityStatusesForTasks) {
        this.activityStatusesForTasks = activityStatusesForTasks;
    }

    public ArrayList<Status> getOpportunityStatuses() {
        return opportunityStatuses;
    }

    public void setOpportunityStatuses(ArrayList<Status> opportunityStatuses) {
        this.opportunityStatuses = opportunityStatuses;
    }

    public ArrayList<Priority> getActivityPrioritiesListForTasks() {
        return activityPrioritiesListForTasks;
    }

    public void setActivityPrioritiesListForTasks(ArrayList<Priority> activityPrioritiesListForTasks) {
        this.activityPrioritiesListForTasks = activityPrioritiesListForTasks;
    }

    public ArrayList<ShowTime> getActivityShowTimeAsListForAppointments() {
        return activityShowTimeAsListForAppointments;
    }

    public void setActivityShowTimeAsListForAppointments(ArrayList<ShowTime> activityShowTimeAsListForAppointments) {
        this.activityShowTimeAsListForAppointments = activityShowTimeAsListForAppointments;
    }

    /**
     * Reads the field activityDirectionAsListForCalls, which clearFields empties in place.
     */
    public ArrayList<DirectionsForCall> getActivityDirectionsAsListForCalls() {
        return activityDirectionAsListForCalls;
    }

    public void setActivityDirectionsAsListForCalls(ArrayList<DirectionsForCall> activityDirectionsAsListForCalls) {
        this.activityDirectionAsListForCalls = activityDirectionsAsListForCalls;
    }

    public String getOpportunityDefaultSalesProcess() {
        return opportunityDefaultSalesProcess;
    }

    public void setOpportunityDefaultSalesProcess(String opportunityDefaultSalesProcess) {
        this.opportunityDefaultSalesProcess = opportunityDefaultSalesProcess;
    }

    public String getOpportunityDefaultSalesProcessDesc() {
        return opportunityDefaultSalesProcessDesc;
    }

    public void setOpportunityDefaultSalesProcessDesc(String opportunityDefaultSalesProcessDesc) {
        this.opportunityDefaultSalesProcessDesc = opportunityDefaultSalesProcessDesc;
    }




    /**
     * The accessor and field names share the spelling "Patners", so a search for the other
     * spelling will not find them.
     */
    public String getSeriesBusinessPatners() {
        return seriesBusinessPatners;
    }

    public void setSeriesBusinessPatners(String seriesBusinessPatners) {
        this.seriesBusinessPatners = seriesBusinessPatners;
    }

    public String getSeriesAddresses() {
        return seriesAddresses;
    }

    public void setSeriesAddresses(String seriesAddresses) {
        this.seriesAddresses = seriesAddresses;
    }

    public String getSeriesContacts() {
        return seriesContacts;
    }

    public void setSeriesContacts(String seriesContacts) {
        this.seriesContacts = seriesContacts;
    }

    public String getSeriesTasks() {
        return seriesTasks;
    }

    public void setSeriesTasks(String seriesTasks) {
        this.seriesTasks = seriesTasks;
    }

    public String getAccountManagerEmail() {
        return accountManagerEmail;
    }

    public void setAccountManagerEmail(String accountManagerEmail) {
        this.accountManagerEmail = accountManagerEmail;
    }

    public String getSeriesAppointments() {
        return seriesAppointments;
    }

    public void setSeriesAppointments(String seriesAppointments) {
        this.seriesAppointments = seriesAppointments;
    }

    /**
     * Backed by its own field, separate from getActivities, and not cleared by clearFields.
     */
    public ArrayList<Activity> getActivityArrayList() {
        return activityArrayList;
    }

    public void setActivityArrayList(ArrayList<Activity> activityArrayList) {
        this.activityArrayList = activityArrayList;
    }

    public String getSeriesOpportunities() {
        return seriesOpportunities;
    }

    public void setSeriesOpportunities(String seriesOpportunities) {
        this.seriesOpportunities = seriesOpportunities;
    }

    /**
     * clearFields empties this list in place, so a reference held from an earlier call becomes
     * empty at the same moment.
     */
    public ArrayList<Address> getAddressesListFromLN() {
        return addressesListFromLN;
    }

    public void setAddressesListFromLN(ArrayList<Address> addressesListFromLN) {
        this.addressesListFromLN = addressesListFromLN;
    }



    public ArrayList<CommonEntity> getActivityReminderTypeListForAppointments() {
        return activityReminderTypeListForAppointments;
    }

    public void setActivityReminderTypeListForAppointments(ArrayList<CommonEntity> activityReminderTypeListForAppointments) {
        this.activityReminderTypeListForAppointments = activityReminderTypeListForAppointments;
    }

    public ArrayList<CommonEntity> getActivityTypeListForAppointments() {
        return activityTypeListForAppointments;
    }

    public void setActivityTypeListForAppointments(ArrayList<CommonEntity> activityTypeListForAppointments) {
        this.activityTypeListForAppointments = activityTypeListForAppointments;
    }

    public ArrayList<CommonEntity> getActivityAttendanceListForAppointments() {
        return activityAttendanceListForAppointments;
    }

    public void setActivityAttendanceListForAppointments(ArrayList<CommonEntity> activityAttendanceListForAppointments) {
        this.activityAttendanceListForAppointments = activityAttendanceListForAppointments;
    }

    public String getAccountManagerPhone() {
        return accountManagerPhone;
    }

    public void setAccountManagerPhone(String accountManagerPhone) {
        this.accountManagerPhone = accountManagerPhone;
    }

    /**
     * Backed by CountryListFromLN, which clearFields empties in place.
     */
    public ArrayList<Country> getCountryListFromLN() {
        return CountryListFromLN;
    }

    /**
     * Assigns without "this." because the parameter name differs from the field only in the case
     * of its first letter.
     */
    public void setCountryListFromLN(ArrayList<Country> countryListFromLN) {
        CountryListFromLN = countryListFromLN;
    }

    public ArrayList<CommonEntity> getOpportunityPhasesList() {
        return opportunityPhasesList;
    }

    public void setOpportunityPhasesList(ArrayList<CommonEntity> opportunityPhasesList) {
        this.opportunityPhasesList = opportunityPhasesList;
    }

    /**
     * States, employees, attendees and related lists are left alone by both reset methods.
     */
    public List<State> getStates() {
        return states;
    }

    public void setStates(List<State> states) {
        this.states = states;
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    public void setEmployees(List<Employee> employees) {
        this.employees = employees;
    }

    public List<Contact> getContactsForAttendees() {
        return contactsForAttendees;
    }

    public void setContactsForAttendees(List<Contact> contactsForAttendees) {
        this.contactsForAttendees = contactsForAttendees;
    }

    public List<Attendee> getAttendees() {
        return attendees;
    }

    public void setAttendees(List<Attendee> attendees) {
        this.attendees = attendees;
    }

    /**
     * null until set, and "" after clearFields.
     */
    public String getOpportunityExpectedCurrency() {
        return opportunityExpectedCurrency;
    }

    public void setOpportunityExpectedCurrency(String opportunityExpectedCurrency) {
        this.opportunityExpectedCurrency = opportunityExpectedCurrency;
    }

    public String getSalesOffice() {
        return salesOffice;
    }

    public void setSalesOffice(String salesOffice) {
        this.salesOffice = salesOffice;
    }

    public String getSalesOfficeDescription() {
        return salesOfficeDescription;
    }

    public void setSalesOfficeDescription(String salesOfficeDescription) {
        this.salesOfficeDescription = salesOfficeDescription;
    }

    /**
     * Reset by resetFlags instead of clearFields, so its state follows the load and change flags
     * rather than the module flags.
     */
    public boolean isProjectPeggedEnabled() {
        return isProjectPeggedEnabled;
    }

    public void setProjectPeggedEnabled(boolean projectPeggedEnabled) {
        isProjectPeggedEnabled = projectPeggedEnabled;
    }


    /**
     * false until setCRMImplemented(true), and false again after clearFields.
     */
    public boolean isCRMImplemented() {
        return isCRMImplemented;
    }

    public void setCRMImplemented(boolean CRMImplemented) {
        isCRMImplemented = CRMImplemented;
    }

    public boolean isTDImplemented() {
        return isTDImplemented;
    }

    public void setTDImplemented(boolean TDImplemented) {
        isTDImplemented = TDImplemented;
    }

    public boolean isQuotationsImplemented() {
        return isQuotationsImplemented;
    }

    public void setQuotationsImplemented(boolean quotationsImplemented) {
        isQuotationsImplemented = quotationsImplemented;
    }

    public boolean isTPImplemented() {
        return isTPImplemented;
    }

    public void setTPImplemented(boolean TPImplemented) {
        isTPImplemented = TPImplemented;
    }

    public boolean isTSImplemented() {
        return isTSImplemented;
    }

    public void setTSImplemented(boolean TSImplemented) {
        isTSImplemented = TSImplemented;
    }

    public boolean isFieldServiceImplemented() {
        return isFieldServiceImplemented;
    }

    public void setFieldServiceImplemented(boolean fieldServiceImplemented) {
        isFieldServiceImplemented = fieldServiceImplemented;
    }

    public boolean isDepotRepairImplemented() {
        return isDepotRepairImplemented;
    }

    public void setDepotRepairImplemented(boolean depotRepairImplemented) {
        isDepotRepairImplemented = depotRepairImplemented;
    }

    public boolean isCustomerClaimsImplemented() {
        return isCustomerClaimsImplemented;
    }

    public void setCustomerClaimsImplemented(boolean customerClaimsImplemented) {
        isCustomerClaimsImplemented = customerClaimsImplemented;
    }

    /**
     * Cleared by clearFields. Read it together with getVERSION_NUMBER, whose value after a clear
     * is 0.
     */
    public boolean isHAS_VERSION_ID() {
        return HAS_VERSION_ID;
    }

    public void setHAS_VERSION_ID(boolean HAS_VERSION_ID) {
        this.HAS_VERSION_ID = HAS_VERSION_ID;
    }

    /**
     * Returns 0.0 both before any setter runs and after clearFields.
     */
    public double getVERSION_NUMBER() {
        return VERSION_NUMBER;
    }

    public void setVERSION_NUMBER(double VERSION_NUMBER) {
        this.VERSION_NUMBER = VERSION_NUMBER;
    }

    /**
     * Sets the project-pegged flag, all eleven initial-load flags, all eight change flags and the
     * two settings-change flags to false. Example: after setCustomersInitialLoad(true) and
     * setOpportunityDirty(true), a call here makes both getters return false. isSiteActive,
     * defaultsLoaded, the module flags and all data are left as they were.
     */
    public void resetFlags(){
        isProjectPeggedEnabled = false;
        isCustomersInitialLoad=false;
        isContactsInitialLoad=false;isActivitiesInitialLoad=false;isOpportunitiesInitialLoad=false;
        isQuotesInitialLoad=false;isSalesOrdersInitialLoad=false;isProjectContractsInitialLoad=false;
        isCallsInitialLoad=false;isServiceOrdersInitialLoad=false;isMSOsInitialLoad=false;
        isClaimsInitialLoad=false;isCustomerOpportunityDirty=false;isContactOpportunityDirty=false
        ;isContactActivityDirty=false;isOpportunityActivityDirty = false;isActivityOpportunityDirty=false;
        isOpportunityDirty = false;isActivityDirty = false;isCustomerActivityDirty=false;
        isFinancialCompanyModified = false;isSettingsChangedExceptFinancialCompany = false;
    }


    /**
     * Sets the strings to "" rather than null, turns the module flags off, empties the lookup
     * lists in place, and drops settings and version data. Example: getSalesOffice returns null
     * before any setter, and "" after this call. The business record lists, states, employees,
     * projects and the address map are not touched.
     */
    public void clearFields(){
        try {

            accountManagerName = "";
            accountManager = "";
            accountManagerEmail = "";
            accountManagerPhone = "";
            accountManagerPicture = "";
            seriesBusinessPatners = "";
            seriesAddresses = "";
            seriesContacts = "";
            seriesTasks = "";
            seriesAppointments = "";
            seriesOpportunities = "";
            opportunityDefaultSalesProcess = "";
            opportunityDefaultSalesProcessDesc = "";
            opportunityExpectedCurrency = "";
            salesOffice = "";
            salesOfficeDescription = "";
            isCRMImplemented = false;
            isTDImplemented = false;
            isQuotationsImplemented = false;
            isTPImplemented = false;
            isTSImplemented = false;
            isFieldServiceImplemented = false;
            isDepotRepairImplemented = false;
            isCustomerClaimsImplemented = false;
            // clear() works on whatever list each field now holds. If a setter put an unmodifiable
            // list or null there, clear() throws, and every assignment after that point is
            // skipped, including settings = null.
            activityStatusesForAppointments.clear();
            activityStatusesForTasks.clear();
            opportunityStatuses.clear();
            activityPrioritiesListForTasks.clear();
            activityShowTimeAsListForAppointments.clear();
            opportunityPhasesList.clear();
            activityReminderTypeListForAppointments.clear();
            activityTypeListForAppointments.clear();
            activityAttendanceListForAppointments.clear();
            activityDirectionAsListForCalls.clear();
            addressesListFromLN.clear();
            CountryListFromLN.clear();
            itemList.clear();

            // Comes after the list clears, so an exception from a list clear leaves settings, the
            // version fields and isSiteActive at their old values.
            settings = null;
            HAS_VERSION_ID=false;
            VERSION_NUMBER=0;
            isSiteActive = false;
        }
        catch (Exception e){
            // The exception is printed and swallowed, so the method returns normally even when
            // only part of the state was reset.
            e.printStackTrace();
        }
    }

    /**
     * Companies and financial companies are separate lists, and clearFields leaves both filled.
     */
    public ArrayList<Company> getCompanies() {
        return companies;
    }

    public void setCompanies(ArrayList<Company> companies) {
        this.companies = companies;
    }

    public ArrayList<Company> getFinancialCompanies() {
        return financialCompanies;
    }

    public void setFinancialCompanies(ArrayList<Company> financialCompanies) {
        this.financialCompanies = financialCompanies;
    }

    /**
     * Initial-load flags start false and go back to false in resetFlags. Callers set them to true
     * once the matching list has been loaded.
     */
    public boolean isCustomersInitialLoad() {
        return isCustomersInitialLoad;
    }

    public void setCustomersInitialLoad(boolean customersInitialLoad) {
        isCustomersInitialLoad = customersInitialLoad;
    }

    public boolean isContactsInitialLoad() {
        return isContactsInitialLoad;
    }

    public void setContactsInitialLoad(boolean contactsInitialLoad) {
        isContactsInitialLoad = contactsInitialLoad;
    }

    public boolean isActivitiesInitialLoad() {
        return isActivitiesInitialLoad;
    }

    public void setActivitiesInitialLoad(boolean activitiesInitialLoad) {
        isActivitiesInitialLoad = activitiesInitialLoad;
    }

    public boolean isOpportunitiesInitialLoad() {
        return isOpportunitiesInitialLoad;
    }

    public void setOpportunitiesInitialLoad(boolean opportunitiesInitialLoad) {
        isOpportunitiesInitialLoad = opportunitiesInitialLoad;
    }

    public boolean isQuotesInitialLoad() {
        return isQuotesInitialLoad;
    }

    public void setQuotesInitialLoad(boolean quotesInitialLoad) {
        isQuotesInitialLoad = quotesInitialLoad;
    }

    public boolean isSalesOrdersInitialLoad() {
        return isSalesOrdersInitialLoad;
    }

    public void setSalesOrdersInitialLoad(boolean salesOrdersInitialLoad) {
        isSalesOrdersInitialLoad = salesOrdersInitialLoad;
    }

    public boolean isProjectContractsInitialLoad() {
        return isProjectContractsInitialLoad;
    }

    public void setProjectContractsInitialLoad(boolean projectContractsInitialLoad) {
        isProjectContractsInitialLoad = projectContractsInitialLoad;
    }

    public boolean isCallsInitialLoad() {
        return isCallsInitialLoad;
    }

    public void setCallsInitialLoad(boolean callsInitialLoad) {
        isCallsInitialLoad = callsInitialLoad;
    }

    /**
     * clearFields empties this list in place. The separate ItemsListFromLN keeps its contents.
     */
    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public boolean isServiceOrdersInitialLoad() {
        return isServiceOrdersInitialLoad;
    }

    public void setServiceOrdersInitialLoad(boolean serviceOrdersInitialLoad) {
        isServiceOrdersInitialLoad = serviceOrdersInitialLoad;
    }

    public boolean isMSOsInitialLoad() {
        return isMSOsInitialLoad;
    }

    public void setMSOsInitialLoad(boolean MSOsInitialLoad) {
        isMSOsInitialLoad = MSOsInitialLoad;
    }

    public boolean isClaimsInitialLoad() {
        return isClaimsInitialLoad;
    }

    public void setClaimsInitialLoad(boolean claimsInitialLoad) {
        isClaimsInitialLoad = claimsInitialLoad;
    }

    public boolean isCustomerOpportunityDirty() {
        return isCustomerOpportunityDirty;
    }

    public void setCustomerOpportunityDirty(boolean customerOpportunityDirty) {
        isCustomerOpportunityDirty = customerOpportunityDirty;
    }

    /**
     * Reads the field isCustomerActivityDirty, so this accessor pair and that field always hold
     * the same value.
     */
    public boolean isCustomerOpportunityActivityDirty() {
        return isCustomerActivityDirty;
    }

    /**
     * Writes isCustomerActivityDirty, which resetFlags clears along with the other change flags.
     */
    public void setCustomerOpportunityActivityDirty(boolean customerOpportunityActivityDirty) {
        isCustomerActivityDirty = customerOpportunityActivityDirty;
    }

    /**
     * Cleared by resetFlags along with every other change flag.
     */
    public boolean isOpportunityDirty() {
        return isOpportunityDirty;
    }

    public void setOpportunityDirty(boolean opportunityDirty) {
        isOpportunityDirty = opportunityDirty;
    }

    public boolean isActivityDirty() {
        return isActivityDirty;
    }

    public void setActivityDirty(boolean activityDirty) {
        isActivityDirty = activityDirty;
    }

    public boolean isContactActivityDirty() {
        return isContactActivityDirty;
    }

    public void setContactActivityDirty(boolean contactActivityDirty) {
        isContactActivityDirty = contactActivityDirty;
    }

    public boolean isContactOpportunityDirty() {
        return isContactOpportunityDirty;
    }

    public void setContactOpportunityDirty(boolean contactOpportunityDirty) {
        isContactOpportunityDirty = contactOpportunityDirty;
    }

    public boolean isActivityOpportunityDirty() {
        return isActivityOpportunityDirty;
    }

    public void setActivityOpportunityDirty(boolean activityOpportunityDirty) {
        isActivityOpportunityDirty = activityOpportunityDirty;
    }

    public boolean isOpportunityActivityDirty() {
        return isOpportunityActivityDirty;
    }

    public void setOpportunityActivityDirty(boolean opportunityActivityDirty) {
        isOpportunityActivityDirty = opportunityActivityDirty;
    }

    /**
     * resetFlags clears this flag and isSettingsChangedExceptFinancialCompany together, while
     * clearFields leaves both alone.
     */
    public boolean isFinancialCompanyModified() {
        return isFinancialCompanyModified;
    }

    public void setFinancialCompanyModified(boolean financialCompanyModified) {
        isFinancialCompanyModified = financialCompanyModified;
    }

    public boolean isSettingsChangedExceptFinancialCompany() {
        return isSettingsChangedExceptFinancialCompany;
    }

    public void setSettingsChangedExceptFinancialCompany(boolean settingsChangedExceptFinancialCompany) {
        isSettingsChangedExceptFinancialCompany = settingsChangedExceptFinancialCompany;
    }

    /**
     * May return null, both before setSettings is first called and after clearFields.
     */
    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * Not reset by resetFlags or clearFields, so the value lasts until it is set again.
     */
    public boolean isDefaultsLoaded() {
        return defaultsLoaded;
    }

    public void setDefaultsLoaded(boolean defaultsLoaded) {
        this.defaultsLoaded = defaultsLoaded;
    }

    /**
     * Only clearFields and this pair's setter change the value; resetFlags leaves it alone.
     */
    public boolean isSiteActive() {
        return isSiteActive;
    }

    public void setSiteActive(boolean siteActive) {
        isSiteActive = siteActive;
    }

    /**
     * Project, project activity and element lists are not emptied by either reset method.
     */
    public List<Project> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<Project> projectList) {
        this.projectList = projectList;
    }

    public List<ProjectActivity> getProjectActivities() {
        return projectActivities;
    }

    public void setProjectActivities(List<ProjectActivity> projectActivities) {
        this.projectActivities = projectActivities;
    }

    public List<Element> getElementList() {
        return elementList;
    }

    public void setElementList(List<Element> elementList) {
        this.elementList = elementList;
    }

    /**
     * A separate list object from getItemList. clearFields leaves this one filled.
     */
    public ArrayList<Item> getItemsListFromLN() {
        return ItemsListFromLN;
    }

    /**
     * Assigns without "this." because the field name starts with a capital letter and the
     * parameter name does not.
     */
    public void setItemsListFromLN(ArrayList<Item> itemsListFromLN) {
        ItemsListFromLN = itemsListFromLN;
    }
}
