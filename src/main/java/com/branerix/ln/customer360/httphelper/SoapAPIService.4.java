package com.branerix.ln.customer360.httphelper;

import android.content.Context;
import android.text.TextUtils;
import com.branerix.ln.customer360.datamodels.Address;
import com.branerix.ln.customer360.datamodels.City;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Country;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.ProjectActivity;
import com.branerix.ln.customer360.datamodels.State;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Builds SOAP request bodies for the LN business interfaces and parses their XML responses
 * into data models.
 */
public class SoapAPIService implements APIHandler {

    /**
     * The parsers write their results into this shared instance as a side effect, in addition to
     * any value they return.
     */
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();

    @Override
    public List<Contact> parsePrimaryContactsResponse(String response) {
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
                    // Contacts parsed from this response are always flagged as not local.
                    contact.setLocal(false);
                    contactsList.add(contact);
                }
            }
        }
        // This is stored even when the response failed to parse, so callers reading the shared
        // data then see an empty contact list.
        lnApplicationData.setPrimaryContactsForBP(contactsList);
        return contactsList;
    }

    @Override
    public String requestProjectListFromLN(String number) {
        // The search text is upper-cased and passed through ignoreSpecialCharacters before it is
        // embedded in the XML. It passes through that filter again where it is placed in each
        // instanceValue.
        number = Utils.ignoreSpecialCharacters(number.toUpperCase());
        // Each instanceValue is wrapped in % and uses the like operator. Combined with OR, this
        // matches projects whose ID or description contains the text anywhere.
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
        number = Utils.ignoreSpecialCharacters(number.toUpperCase());
        // This is an exact eq match on ProjectID. The selection adds Elements and Activities,
        // which parseProjectDetails reads into the Project's lists.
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
        number = Utils.ignoreSpecialCharacters(number.toUpperCase());
        // The same filtered text is matched with like against country, state, city, search key and
        // address code, joined by OR. A hit on any one of them returns the address.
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
                    NodeList nodeList = innerElement.getElementsByTagName("CostControlLevels");
                    if (nodeList != null) {
                        // Only the first CostControlLevels element counts. Both flags stay false
                        // when that element is missing. Each flag is true only for the exact
                        // lowercase value "yes".
                        innerElement = (Element) nodeList.item(0);
                        ECC = getValue(innerElement, "ElementCostControl").equals("yes");
                        ACC = getValue(innerElement, "ActivityCostControl").equals("yes");
                    }
                    // innerElement was moved to the CostControlLevels child above, so ProjectID
                    // and ProjectDescription are read from node, the Project_WT element itself.
                    // Changing these back to innerElement would look them up under
                    // CostControlLevels.
                    Project project =
                            new Project(getValue((Element) node, "ProjectID"), getValue((Element) node, "ProjectDescription"), null, null, ACC, ECC, false);
                    projectsList.add(project);
                }
            }
        }
        // The parsed list is both returned and written to the shared application data. An empty
        // list is written when parsing fails.
        lnApplicationData.setProjectList(projectsList);
        return projectsList;
    }

    @Override
    public List<Item> parseItemsFromLN(String response) {
        List<Item> itemsList = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Item_v3");
            Utils.trackLogThread("items List size is " + (nList != null ? nList.getLength() : "NULL"));
            if (nList != null) {
                for (int i = 0; i < nList.getLength(); i++) {
                    Node node = nList.item(i);
                    Element innerElement = (Element) node;
                    // The flag is true only when IsItemSalesDataPresent is exactly "yes". Any
                    // other text leaves it false.
                    boolean IISDP = (getValue(innerElement, "IsItemSalesDataPresent").equals("yes"));
                    // The item's nested Project is built from the item's own project and
                    // projectDescription fields. The empty strings and false values are
                    // constructor placeholders that this parser does not fill.
                    Item item = new Item(getValue(innerElement, "itemCode"), getValue(innerElement, "description"), "", getValue(innerElement, "salesUOM"),
                            "", getValue(innerElement, "salesPriceCurrency"), "", "", "", "", Boolean.valueOf(false),
                            new Project(getValue(innerElement, "project"), getValue(innerElement, "projectDescription")), null, null, false, "", false,
                            IISDP);
                    itemsList.add(item);
                }
            }
        }
        // The same applies here: items are returned and also stored, and an empty list is stored
        // on a parse failure.
        lnApplicationData.setItemsListFromLN(itemsList);
        return itemsList;
    }

    @Override
    public Project parseProjectDetails(String response) {
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Project_WT");
            Utils.trackLogThread("project response from Ln " + response);
            if (nList != null) {
                // Only the first Project_WT in the response is read. The request filters with eq
                // on a single ProjectID, so one match is expected.
                Node node = nList.item(0);
                Element innerElement = (Element) node;
                List<com.branerix.ln.customer360.datamodels.Element> eList = new ArrayList<>();
                List<ProjectActivity> aList = new ArrayList<>();
                // getElementsByTagName searches all descendants, not just direct children.
                // Activities entries with an empty ActivityID are dropped. The resulting list is
                // stored in the shared data even when it is empty.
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

                // Elements entries are filtered the same way: those without an ElementID are
                // skipped. The list is stored before the Project is built, so the shared data and
                // the returned Project hold the same list.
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
                boolean ACC = false, ECC = false;
                nodeList = innerElement.getElementsByTagName("CostControlLevels");
                if (nodeList != null) {
                    // This uses the same rule as the list parser: innerElement now points at the
                    // first CostControlLevels. From here on, project fields must be read from
                    // node.
                    innerElement = (Element) nodeList.item(0);
                    ECC = getValue(innerElement, "ElementCostControl").equals("yes");
                    ACC = getValue(innerElement, "ActivityCostControl").equals("yes");
                }
                Project project =
                        new Project(getValue((Element) node, "ProjectID"), getValue((Element) node, "ProjectDescription"), eList, aList, ACC, ECC, false);
                return project;
            }

        }
        // Returns null only when the response could not be parsed into a Document. Callers must
        // handle that case.
        return null;
    }

    @Override
    public List<Address> parseAddressListFromLN(String response) {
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
                        // A line whose value is null adds nothing. Any other value, including an
                        // empty one, adds its text plus a line break, so a non-empty result always
                        // ends with "\n". For example, lines "A" and "B" with the rest null give
                        // "A\nB\n".
                        details = details + (getValue(innerElement, "formattedAddressLine0" + j) != null ? (getValue(innerElement, "formattedAddressLine0" + j) + "\n") : "");
                    }
                    Address address =
                            new Address(getValue(innerElement, "addressCode"), getValue(innerElement, "cityDescription"), getValue(innerElement, "countryDescription"),
                                    getValue(innerElement, "stateOrProvinceDescription"), details, getValue(innerElement, "name"), getValue(innerElement, "postalCode"));

                    addList.add(address);
                }
            }
        }

        // Unlike the other list parsers, addresses are only returned and are not written to
        // LNApplicationData.
        return addList;
    }

    @Override
    public String requestForCountryData() {
        // The ListRequest is empty, so no selection or filter is sent. Every country available to
        // the company is requested.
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
        List<Country> countryList = new ArrayList<Country>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Country");
            Utils.trackLogThread("Countries List size is " + (nList != null ? nList.getLength() : "NULL"));
            if (nList != null) {
                for (int i = 0; i < nList.getLength(); i++) {
                    Node node = nList.item(i);
                    Element innerElement = (Element) node;
                    // Countries are created with an empty state list. States with their cities
                    // come from parseCitiesData. Entries with an empty countryCode are skipped.
                    NodeList nodeList = innerElement.getElementsByTagName("StateOrProvince");
                    List<State> stateList = new ArrayList<State>();
                    if (!TextUtils.isEmpty(getValue((Element) node, "countryCode")))
                        countryList.add(new Country(getValue((Element) node, "countryCode"), getValue((Element) node, "countryDescription"), stateList, false));
                }
            }
        }
        // The country list is stored in the shared application data rather than returned. When the
        // response fails to parse, an empty list is stored.
        LNApplicationData.getInstance().setCountryListFromLN(countryList);
    }

    @Override
    public String requestForCitiesData(String countryCode) {
        // This uses a Show on Customer360_WT with GetCities set to true for the given country
        // code. parseCitiesData expects State elements with nested City elements in the reply.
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
        Map<String, List<City>> statesCitiesMap = new HashMap<>();
        List<State> statesList = new ArrayList<>();
        Document doc = getDocumentElement(response);
        if (doc != null) {
            NodeList nList = doc.getElementsByTagName("Customer360_WT");
            if (nList != null) {
                // Only the first Customer360_WT element is read, and all State elements are
                // collected from beneath it.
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
                                        // Each city takes its StateCode and StateDescription from
                                        // the enclosing State element, not from its own fields.
                                        // Cities with an empty CityCode are skipped.
                                        if (cityElement != null && !TextUtils.isEmpty(getValue(cityElement, "CityCode"))) {
                                            citiesList.add(new City(getValue(cityElement, "CityCode"), getValue(cityElement, "CityDescription"),
                                                    getValue(element, "StateCode"), getValue(element, "StateDescription"), false));
                                        }
                                    }
                                    // A state is added even if none of its cities survive the
                                    // filter. It then carries an empty city list.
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
        // This runs on every path, so a response that fails to parse still stores and returns an
        // empty state list.
        LNApplicationData.getInstance().setStates(statesList);
        Utils.trackLogThread("List id states with cities size is " + statesList.size());
        return statesList;
    }

    @Override
    public String requestOpportunityStatusChange(Opportunity opportunity) {
        // SalesOffice and SoldToBP are left out of the request entirely when null or empty.
        // Number, description and status are always sent.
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

    /**
     * This context is passed to SharedValues to fetch the company code that goes into every
     * request header.
     */
    private Context context;

}
