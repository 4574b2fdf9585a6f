package com.branerix.ln.customer360.httphelper;

import android.content.Context;
import android.text.TextUtils;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.ContractType;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.CustomerProjectContract;
import com.branerix.ln.customer360.datamodels.CustomerProjectContractDeliverable;
import com.branerix.ln.customer360.datamodels.CustomerProjectContractLine;
import com.branerix.ln.customer360.datamodels.CustomerServiceOrder;
import com.branerix.ln.customer360.datamodels.CustomerServiceOrderActivity;
import com.branerix.ln.customer360.datamodels.DeliverableType;
import com.branerix.ln.customer360.datamodels.InvoiceType;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.PricingMethod;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.datamodels.WarrantyType;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import java.util.ArrayList;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds SOAP request bodies as strings and turns DOM node lists from responses into data model
 * objects. Nested lists and lookups default to empty lists or null when their tags are absent.
 */
public class SoapAPIService implements APIHandler {

    private Context context;
    /**
     * The shared singleton supplies the account manager placed in customer change requests.
     */
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();


    @Override
    public String requestForCustomerChange(Customer customer) {
        // Builds a Change request for the Customer360_WT business interface. The account manager
        // comes from the shared LNApplicationData instance, not from the customer passed in.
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

        // The envelope ends with a newline, whereas the contact request body does not.
        return requestBody;

    }

    @Override
    public String requestForContactChange(Contact contact) {

        String phoneNumber = "";
        // Both branches always emit a telephone element and set PrimaryOfficePhone to true. An
        // empty or null phone number sends an empty telephone element instead of omitting it.
        if (!TextUtils.isEmpty(contact.getPhoneNumber())) {
            phoneNumber = " <telephone>" + Utils.ignoreSpecialCharacters(contact.getPhoneNumber()) + "</telephone>\n" +
                    "<PrimaryOfficePhone>true</PrimaryOfficePhone>";
        } else {
            phoneNumber = " <telephone></telephone>\n" +
                    "<PrimaryOfficePhone>true</PrimaryOfficePhone>";
        }

        // The contact's id, job title and department go through Utils.ignoreSpecialCharacters
        // before being placed between tags. The company value is inserted as returned by
        // SharedValues.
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

        // Builds one Customer per node in customersList, in list order. Exceptions are not caught
        // here, so any failure reaching this loop propagates to the caller.
        ArrayList<Customer> customers = new ArrayList<>();
        for (int i = 0; i < customersList.getLength(); i++) {
            Element element = (Element) customersList.item(i);
            // getElementsByTagName searches every descendant, not only direct children, and
            // returns matches in document order. item(0) is therefore the first Status anywhere
            // under this customer, including ones nested inside orders or contracts.
            Element statusElement = (Element) element.getElementsByTagName("Status").item(0);
            String status = getValue(statusElement, "Description");

            String address = "";
            NodeList addressNodes = element.getElementsByTagName("AddressLine");
            // Lines are joined with "\n" between them and nothing before or after. AddressLine
            // texts "A" and "B" give "A\nB", and no AddressLine nodes give "".
            boolean isFirstLine = true;
            for (int j = 0; j < addressNodes.getLength(); j++) {
                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    address += "\n";
                }
                element = (Element) addressNodes.item(j);
                address += getValue(element, "Text");
            }

            // element was reused for the AddressLine nodes above. It must point back at the
            // customer before the nested lists and the scalar fields are read, or every lookup
            // below would search inside the last address line.
            element = (Element) customersList.item(i);
            Element primaryContactElement = (Element) element.getElementsByTagName("PrimaryContact").item(0);

            // parse service orders data
            NodeList serviceOrdersList = element.getElementsByTagName("CustomerServiceOrder");
            // The log prints "NULL" for a null list and the count otherwise, which keeps the log
            // line itself from throwing.
            Utils.trackLogThread("Customer Service orders size is " + (serviceOrdersList == null ? "NULL" : serviceOrdersList.getLength()));
            ArrayList<CustomerServiceOrder> serviceOrders = new ArrayList<>();
            // Each nested collection defaults to an empty list, so the Customer never receives
            // null for these lists even when the tag is absent.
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

            // Scalar fields are read from the customer node, and the contact fields from the first
            // PrimaryContact found under it.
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
        // Exceptions from this method are not caught here. The line and deliverable readers catch
        // their own failures, but an exception in the contract-level fields reaches
        // parseCustomersData.
        ArrayList<CustomerProjectContract> customerProjectContracts = new ArrayList<>();
        for (int i = 0; i < customerProjectContractList.getLength(); i++) {

            Element element = (Element) customerProjectContractList.item(i);
            String amount = "";
            // Tag names must match exactly, so a ContractLineAmount nested under a contract line
            // is not picked up here. amount stays "" when the contract has no ContractAmount.
            NodeList customerProjectContractAmount = element.getElementsByTagName("ContractAmount");
            if (customerProjectContractAmount != null && customerProjectContractAmount.getLength() > 0) {
                // Read CustomerProjectContract Amount data
                element = (Element) customerProjectContractAmount.item(0);
                String value = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(element, "Value"));
                // Gives the Value text after the two-decimal helper, then one space, then the
                // Currency text.
                amount = value + " " + getValue(element, "Currency");
            }
            // Reset to the contract node because element was moved to the ContractAmount child.
            // Without it the Status search below would run inside the amount element.
            element = (Element) customerProjectContractList.item(i);

            // parse CustomerProjectContract Status
            Status status = null;
            // Matching is on descendants, so a contract with no Status of its own takes the first
            // Status of its lines or deliverables, in document order.
            NodeList statusList = element.getElementsByTagName("Status");
            if (statusList != null && statusList.getLength() > 0) {
                element = (Element) statusList.item(0);
                status = new Status(
                        getValue(element, "ID"),
                        getValue(element, "Description"));
            }
            // Reset again after the Status read so that ContractType is searched under the whole
            // contract and not under its Status element.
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
            // This reset also has to stay before the line and deliverable searches and the final
            // field reads. All of them rely on element being the contract itself.
            element = (Element) customerProjectContractList.item(i);

            // parse CustomerProjectContractLine data
            ArrayList<CustomerProjectContractLine> customerProjectContractLines = new ArrayList<>();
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

        ArrayList<CustomerProjectContractDeliverable> customerProjectContractDeliverables = new ArrayList<>();
        // Any exception stops the loop. The deliverables parsed before the failing one are still
        // returned, later ones are dropped, and the caller gets no signal apart from the printed
        // stack trace.
        try {
            for (int i = 0; i < customerProjectContractDeliverableList.getLength(); i++) {
                Element element1 = (Element) customerProjectContractDeliverableList.item(i);
                String amount = "";
                NodeList Amount = element1.getElementsByTagName("Amount");
                if (Amount != null && Amount.getLength() > 0) {
                    element1 = (Element) Amount.item(0);
                    String value1 = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(element1, "Value"));
                    amount = value1 + " " + getValue(element1, "Currency");
                }
                element1 = (Element) customerProjectContractDeliverableList.item(i);

                String orderedQuantity = "";
                NodeList customerProjectContractDeliverableOrderedQuantity = element1.getElementsByTagName("OrderedQuantity");
                if (customerProjectContractDeliverableOrderedQuantity != null && customerProjectContractDeliverableOrderedQuantity.getLength() > 0) {
                    // A separate element2 is used here and for SalesPrice, so element1 keeps
                    // pointing at the deliverable and needs no reset before the DeliverableType
                    // lookup.
                    Element element2 = (Element) customerProjectContractDeliverableOrderedQuantity.item(0);
                    String value = Utils.parseQuantityTagToFormattedString(getValue(element2, "Value"));
                    orderedQuantity = value + " " + getValue(element2, "UOM");
                }

                String salesPrice = "";
                NodeList customerProjectContractDeliverableSalesPrice = element1.getElementsByTagName("SalesPrice");
                if (customerProjectContractDeliverableSalesPrice != null && customerProjectContractDeliverableSalesPrice.getLength() > 0) {
                    Element element2 = (Element) customerProjectContractDeliverableSalesPrice.item(0);
                    // Sales prices go through the four-decimal helper, while Amount uses the
                    // two-decimal helper. The two strings can therefore differ in precision for
                    // the same currency.
                    String value = Utils.parseDoubleValueToFourDecimalsPlaces(getValue(element2, "Value"));
                    salesPrice = value + " " + getValue(element2, "Currency");
                }

                // parse CustomerProjectContractDeliverable DeliverableType data
                DeliverableType deliverableType = null;
                NodeList deliverableTypeList = element1.getElementsByTagName("DeliverableType");
                if (deliverableTypeList != null && deliverableTypeList.getLength() > 0) {
                    element1 = (Element) deliverableTypeList.item(0);
                    deliverableType = new DeliverableType(
                            getValue(element1, "ID"),
                            getValue(element1, "Description"));
                }
                // Reset after DeliverableType so that Status is searched under the deliverable and
                // not inside its type element.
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
                // The constructor reads the remaining fields from the deliverable node, so
                // element1 must not still point at the Status element here.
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
        ArrayList<CustomerProjectContractLine> customerProjectContractLines = new ArrayList<>();
        // Same failure rule as the deliverable reader: a partial list is returned when one line
        // throws, and the contract is still built from it.
        try {
            for (int i = 0; i < customerProjectContractList.getLength(); i++) {
                Element element1 = (Element) customerProjectContractList.item(i);
                String amount = "";
                NodeList customerProjectContractLineAmount = element1.getElementsByTagName("ContractLineAmount");
                if (customerProjectContractLineAmount != null && customerProjectContractLineAmount.getLength() > 0) {
                    // Read CustomerProjectContractLine Amount data
                    element1 = (Element) customerProjectContractLineAmount.item(0);
                    String value = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(element1, "Value"));
                    amount = value + " " + getValue(element1, "Currency");
                }

                // Reset needed because element1 may have been moved to ContractLineAmount above.
                element1 = (Element) customerProjectContractList.item(i);
                // parse CustomerProjectContractLine Status
                Status status = null;
                NodeList statusList = element1.getElementsByTagName("Status");
                if (statusList != null && statusList.getLength() > 0) {
                    element1 = (Element) statusList.item(0);
                    status = new Status(
                            getValue(element1, "ID"),
                            getValue(element1, "Description"));
                }

                // Reset after the Status read so that ContractType is looked up under the contract
                // line.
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

                // Reset before InvoiceType for the same reason, since element1 may now be the
                // ContractType element.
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
                // The constructor reads all scalar fields from the line node itself, so this final
                // reset must stay.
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
        ArrayList<CustomerServiceOrder> customerServiceOrders = new ArrayList<>();
        // A failure in one service order ends parsing. The orders already added are returned and
        // the customer is still created with that shorter list.
        try {
            for (int i = 0; i < serviceOrderPrivateNodes.getLength(); i++) {
                Element element = (Element) serviceOrderPrivateNodes.item(i);

                // Parse CustomerServiceOrder SalesPrice Data
                String salesPrice = "";
                NodeList salesPriceList = element.getElementsByTagName("SalesPrice");
                if (salesPriceList != null && salesPriceList.getLength() > 0) {
                    element = (Element) salesPriceList.item(0);
                    String value = Utils.parseDoubleValueToFourDecimalsPlaces(getValue(element, "Value"));
                    salesPrice = value + " " + getValue(element, "Currency");
                }
                // Reset after SalesPrice so that Status is searched under the service order.
                element = (Element) serviceOrderPrivateNodes.item(i);

                // parse CustomerServiceOrder Status data
                Status status = null;
                NodeList statusList = element.getElementsByTagName("Status");
                if (statusList != null && statusList.getLength() > 0) {
                    element = (Element) statusList.item(0);
                    status = new Status(
                            getValue(element, "ID"),
                            getValue(element, "Description"));
                }
                // Reset before WarrantyType, since element may now point at the Status element.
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
                // Reset before PricingMethod for the same reason.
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
                // Must be the service order again, because both the activity search and the
                // constructor fields read from it.
                element = (Element) serviceOrderPrivateNodes.item(i);

                // parse CustomerServiceOrder CustomerServiceOrderActivity data
                ArrayList<CustomerServiceOrderActivity> customerServiceOrderActivities = new ArrayList<>();
                // Descendant search: every CustomerServiceOrderActivity anywhere under this order
                // is included.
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
}
