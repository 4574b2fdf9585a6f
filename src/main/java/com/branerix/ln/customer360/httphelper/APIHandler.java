/*
 * Declares the back-end operations the app's screens use for LN data: projects, opportunities,
 * activities, notes, contacts, addresses, items, employees and attachments. The request methods
 * take ids, search terms or data-model objects and return a String. The parse methods take a
 * String and return data-model objects or lists of them. NetworkAdapter.apiRequest hands back
 * bodies as the responseData String of a ResponseData, which is the form most parse methods take.
 * parseAttachments takes the whole ResponseData instead.
 */
package com.branerix.ln.customer360.httphelper;

import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.Appointment;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.Employee;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.State;
import com.branerix.ln.customer360.datamodels.Task;
import com.branerix.ln.customer360.datamodels.UserData;

import java.util.ArrayList;
import java.util.List;

public interface APIHandler {
    /**
     * Like parseCountryData, this returns nothing, so anything it extracts can only be kept in the
     * implementing object's own state.
     */
    void parseResponse(String responseData);

    UserData getUserData(String userDataResponseString);

    String requestProjectListFromLN(String id);

    List<Project> parseProjectsFromLN(String projectListResponseData);

    String requestProjectDetailsFromLN(String id);

    Project parseProjectDetails(String projectDetailsResponseData);

    String requestForChangeActivityNotes(Notes notesDataFromUser, String activityCode);

    String requestForAddressesFromLN(String customerID);

    String requestForNewOpportunityNotes(Notes notesDataFromUser, String opportunityId);

    String requestForChangeOpportunityNotes(Notes notesDataBean, String opportunityId);

    String requestNewAddressCreationToLN(Address newAddressData);

    List<Activity> parseActivityListResponseData(String activitiesListResponseData);

    List<Contact> parseContactListResponseData(String contactsListResponseData);

    List<Address> parseAddressListFromLN(String addressListResponseData);

    List<Item> parseItemsFromLN(String response);

    Contact parseNewContactResponseData(String newContactResponseData);

    void parseCountryData(String countryDataResponse);

    List<State> parseCitiesData(String citiesDataResponse);

    Address ParseAddressFromLn(String newAddressCreationResponseData);

    List<Contact> parsePrimaryContactsResponse(String contactsListResponseData);

    /**
     * This is the only method here that takes a ResponseData rather than a String. getAttachments
     * takes the same id and attachment type but no response, so its list has to come from state
     * the implementation holds rather than from an argument.
     */
    void parseAttachments(ResponseData responseData, String id, String typeOfAttachment );

    ArrayList<Attachment> getAttachments(String id, String typeOfAttachment);

    Item parseNewOpportunityItemResponseData(String newOpportunityItemResponseData);

    Opportunity parseResponseOnOpportunityCreation(String responseData);

    Notes parseNewOpportunityNotesResponseData(String newOpportunityNotesResponse);

    Notes parseNewActivityNotesResponseData(String newActivityNotesResponse);

    Activity parseResponseOnActivityCreatedResponse(String activityCreatedRes);

    String requestForChangeOpportunityItem(Item opportunityItem, String oppoId);

    String requestForNewOpportunityItem(Item opportunityItem, String oppoId);

    String requestForContactsList(String filterString);

    String requestForCustomerChange(Customer customer);

    String requestEmployeesDataFromLN(String searchKey);

    /**
     * This takes a response string, as the parse methods do, and returns Employee objects. It
     * pairs by subject with requestEmployeesDataFromLN.
     */
    List<Employee> getEmployeeDataFromLN(String response);

    String requestOpportunityStatusChange(Opportunity opportunityObj);

    String requestForNewTask(Task taskData, String businessObjectId);

    String requestForContactsListForNotes();

    String requestActivityStatusChange(Activity activityObj, String activityId);

    String requestForNewOpportunity(Opportunity newOpportunityObj);

    /**
     * isCall is a boxed Boolean, so a caller may pass null, and an implementation that unboxes it
     * must allow for that.
     */
    String requestForNewAppointment(Appointment appointment, String businessObjectId, Boolean isCall);

    String requestForEmployeeGPSData(double lattitude, double longitude);

    String requestForNewActivityNotes(Notes notesDataFromUser, String activityCode);

    String requestForNewContact(Contact contactData);

    String requestForCitiesData(String countryID);

    String requestForCountryData();

    String requestForActivitiesList();

    String requestForContactChange(Contact contactData);

    /**
     * There are two ways to drop attachment data: this one takes no key, and
     * clearAllAttachmentsByOrigin narrows the clearing by an origin string.
     */
    void clearAllAttachments();

    void clearAllAttachmentsByOrigin(String origin);

    /**
     * NetworkAdapter.showErrorAlert calls a method of this name on SoapAPIService with the raw
     * error body. An empty result there means no message: for a 500 it falls back to a generic
     * internal-server text, and for other codes it leads to onNullResponse.
     */
    String handleErrorMessage(String errorResponseFromServer);

    String requestForItemsList(String term);

    String getDataFromLN(boolean fromSettings);

    String requestForPrimaryContactsForBP(String bpID);
}
