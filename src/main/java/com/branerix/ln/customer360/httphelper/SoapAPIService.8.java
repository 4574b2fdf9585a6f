package com.branerix.ln.customer360.httphelper;

import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.CustomerPartDelivery;
import com.branerix.ln.customer360.datamodels.CustomerPartLoan;
import com.branerix.ln.customer360.datamodels.CustomerPartMaintenance;
import com.branerix.ln.customer360.datamodels.Invoice;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.QuoteLine;
import com.branerix.ln.customer360.datamodels.SalesOrder;
import com.branerix.ln.customer360.datamodels.SalesOrderLine;
import com.branerix.ln.customer360.datamodels.SalesQuote;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.datamodels.WorkOrderStatus;
import com.branerix.ln.customer360.helpers.Utils;
import java.util.ArrayList;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds data-model lists from DOM node lists. Tag names are chosen by the Utils mode flags and by
 * isVersionGE1_2.
 */
public class SoapAPIService implements APIHandler {
    /**
     * When true, the version-dependent branches below read the newer tag names. It defaults to
     * false.
     */
    private boolean isVersionGE1_2;
    /**
     * Shared singleton; opportunity parsing writes notes and items into it as a side effect.
     */
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();

    /**
     * Reads customer-part delivery elements. Optional Status and quantity tags become null or "".
     */
    private ArrayList<CustomerPartDelivery> readCustomerPartDeliveriesNodes(NodeList nodeList) {
        ArrayList<CustomerPartDelivery> arrCustomerPartDeliveryList = new ArrayList<>();
        // The try wraps the whole loop. A failure on one element, such as a node that fails the
        // cast to Element, stops parsing and returns only the entries built before it. The
        // exception is printed, not rethrown.
        try {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element element = (Element) nodeList.item(i);
                Status status = null;
                // getElementsByTagName matches descendants at any depth in document order. So
                // item(0) is the first Status anywhere under this element, not necessarily a
                // direct child.
                NodeList statusAttr = element.getElementsByTagName("Status");
                if (statusAttr != null && statusAttr.getLength() > 0) {
                    Element statusElement = (Element) statusAttr.item(0);
                    status = new Status(getValue(statusElement, "ID"),
                            getValue(statusElement, "Description"));
                }

                // Quantity becomes the formatted Value, a space, then the UOM. A missing Quantity
                // tag leaves "".
                String strQuantity = "";
                NodeList quantityAttr = element.getElementsByTagName("Quantity");
                if (quantityAttr != null && quantityAttr.getLength() > 0) {
                    Element quantityElement = (Element) quantityAttr.item(0);
                    strQuantity = Utils.parseQuantityTagToFormattedString(
                            getValue(quantityElement, "Value")) + " " + getValue(quantityElement, "UOM");
                }
                // DeliveredQuantity is optional and uses the same value-space-UOM form, with ""
                // when absent.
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

    /**
     * Reads customer-part loan elements with the same optional-tag rules as deliveries.
     */
    private ArrayList<CustomerPartLoan> readcustomerPartLoansNodes(NodeList nodeList) {
        ArrayList<CustomerPartLoan> arrCustomerPartLoanList = new ArrayList<>();
        // Same rule as the delivery reader: the first failure ends the loop and the partial list
        // is returned.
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

    /**
     * Reads customer-part maintenance elements, including an optional work-order status and three
     * optional quantities.
     */
    private ArrayList<CustomerPartMaintenance> readcustomerPartMaintenancesNode(NodeList nodeList) {
        ArrayList<CustomerPartMaintenance> arrCustomerPartMaintenanceList = new ArrayList<>();
        // Same rule as the delivery reader: the first failure ends the loop and the partial list
        // is returned.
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

                // WorkOrderStatus, like Status, stays null when its tag is absent.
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
                // ReceiptQuantity and DeliveryQuantity are optional. Each uses the value-space-UOM
                // form and is "" when absent.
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
     * Reads invoice elements. Unlike the customer-part readers there is no try, so exceptions
     * reach the caller.
     */
    private ArrayList<Invoice> parseInvoiceData(NodeList nList) {
        ArrayList<Invoice> invoiceList = new ArrayList<>();

        for (int indexInvoice = 0; indexInvoice < nList.getLength(); indexInvoice++) {
            Node nNode = nList.item(indexInvoice);
            Element element = (Element) nNode;

            String invoiceDocNumber;
            String lineNumber = getValue(element, "LineNumber");
            Element documentTypeAttr = (Element) element.getElementsByTagName("DocumentType").item(0);

            // The document number joins FinancialCompany, TransactionType and Document with single
            // spaces. For example "100", "ABC" and "5001" give "100 ABC 5001". A null part is
            // skipped, and a null FinancialCompany makes the result start with a space, as in "
            // ABC 5001".
            if (getValue(element, "FinancialCompany") != null) {
                invoiceDocNumber = getValue(element, "FinancialCompany");
            } else
                invoiceDocNumber = "";
            if (getValue(element, "TransactionType") != null)
                invoiceDocNumber += " " + getValue(element, "TransactionType");
            if (getValue(element, "Document") != null)
                invoiceDocNumber += " " + getValue(element, "Document");
            Element invoiceAmount = (Element) element.getElementsByTagName("InvoiceAmount").item(0);
            // Amount is the value at two decimal places, a space, then the currency code.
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
     * Reads contacts together with their nested activities and opportunities.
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
            // Each AddressLine's Text is appended followed by "\n". Lines "L1" and "L2" give
            // "L1\nL2\n", and no lines give "".
            for (int addressLineIndex = 0; addressLineIndex < addressLineAttr.getLength(); addressLineIndex++) {
                Node addressLineNode = addressLineAttr.item(addressLineIndex);
                Element addressLineElement = (Element) addressLineNode;
                address+= getValue(addressLineElement, "Text") +"\n";
            }

            NodeList activityAttr = element.getElementsByTagName("ContactActivity"); // repeating value

            Utils.trackLogThread("ContactActivity size is "
                    + (activityAttr != null ? activityAttr.getLength() : "NULL"));
            // A contact with no activities gets an empty list, not null.
            activityList = (activityAttr != null && activityAttr.getLength() > 0) ?
                    parseActivityData(activityAttr) : new ArrayList<>();

            NodeList contactOpportunityAttr = element.getElementsByTagName("ContactOpportunity"); //repeating value

            Utils.trackLogThread("ContactOpportunities size is "
                    + (contactOpportunityAttr != null ? contactOpportunityAttr.getLength() : "NULL"));

            // A contact with no opportunities gets an empty list, not null.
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
     * Reads sales order lines. The line-number tag depends on mode and version.
     */
    private ArrayList<SalesOrderLine> parseSalesOrderLineData(NodeList nList) {
        ArrayList<SalesOrderLine> salesOrderLineList = new ArrayList<SalesOrderLine>();
        for (int index = 0; index < nList.getLength(); index++) {
            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            Element quantity = (Element) element.getElementsByTagName("Quantity")
                    .item(0);
            // Order lines keep quantity and UOM as separate strings, unlike the customer-part
            // readers that join them.
            String strQuantity = Utils.parseQuantityTagToFormattedString(
                    getValue(quantity, "Value"));
            String strUOM = getValue(quantity, "UOM");
            Element price = (Element) element.getElementsByTagName("Price").item(0);
            // Prices are formatted to four decimal places, while line and order amounts use two.
            String strPrice = Utils.parseDoubleValueToFourDecimalsPlaces(
                    getValue(price, "Value") ) + " " +
                    getValue(price, "Currency");
            Element orderLineAmount = (Element) element.getElementsByTagName("OrderLineAmount")
                    .item(0);
            String strAmount = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(orderLineAmount, "Value") ) + " " +
                    getValue(orderLineAmount, "Currency");

            String strSalesOrderLineNumber = "";

            // IS_CUSTOMER is tested first, so it wins when both flags are set. With neither flag
            // set the line number stays "".
            if(Utils.IS_CUSTOMER) {
                strSalesOrderLineNumber = getValue(element, "SalesOrderLineNumber");
            } else if(Utils.IS_SALES_ORDER) {
                // Before version 1.2 the sales-order response carries the line number in
                // LineNumber rather than SalesOrderLineNumber.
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
     * Reads sales quote lines. The amount tag depends on mode and version.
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

            // Customer mode and version 1.2 responses use "Amount". Older sales-quote responses
            // use "LineAmount".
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

            Element status = (Element) element.getElementsByTagName("Status"
            )
                    .item(0);

            String strStatus = getValue(status, "Description");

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
     * Reads sales orders. The line count passed on is the size of the parsed line list.
     */
    private ArrayList<SalesOrder> parseSalesOrderData(NodeList nList) {
        ArrayList<SalesOrder> salesOrderList = new ArrayList<SalesOrder>();
        ArrayList<SalesOrderLine> order_lineList = null;

        NodeList itemLineAttr = null;
        for (int index = 0; index < nList.getLength(); index++) {
            // A fresh empty list for each order keeps order_lineList.size() at 0 when the order
            // has no line tags. It also stops one order's lines from carrying over to the next.
            order_lineList = new ArrayList<SalesOrderLine>();

            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            Element orderAmount = (Element) element.getElementsByTagName("OrderAmount")
                    .item(0);
            String strAmount = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(orderAmount, "Value") ) + " " +
                    getValue(orderAmount, "Currency");

            // Takes the first Status in document order under the order element. That search also
            // covers Status tags nested inside the order's lines.
            Element status = (Element) element.getElementsByTagName("Status")
                    .item(0);
            String strStatus = getValue(status, "Description");

            Element installments = (Element) element.getElementsByTagName("Installments")
                    .item(0);

            // Customer mode and version 1.2 use CustomerSalesOrderLine. Older sales-order
            // responses use SalesOrderLine.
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
     * Reads sales quotes and their lines. The total tag depends on mode and version.
     */
    private ArrayList<SalesQuote> parseSalesQuoteData(NodeList nList) {
        ArrayList<SalesQuote> salesQuoteList = new ArrayList<SalesQuote>();
        ArrayList<QuoteLine> order_lineList;
        NodeList itemLineAttr = null;
        for (int index = 0; index < nList.getLength(); index++) {
            // A fresh empty list for each quote keeps size() at 0 when no line tags are found.
            order_lineList = new ArrayList<QuoteLine>();

            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            NodeList quoteAmountAttr = null;

            // Customer mode and version 1.2 carry the quote total in OrderAmount. Older
            // sales-quote responses use QuoteAmount.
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

            // Customer mode and version 1.2 use CustomerSalesQuoteLine. Older sales-quote
            // responses use SalesQuoteLine.
            if (Utils.IS_CUSTOMER)
                itemLineAttr = element.getElementsByTagName("CustomerSalesQuoteLine");
            else if(Utils.IS_SALES_QUOTE) {
                itemLineAttr = isVersionGE1_2 ? element.getElementsByTagName("CustomerSalesQuoteLine") :
                        element.getElementsByTagName("SalesQuoteLine");
            }

            if(itemLineAttr != null && itemLineAttr.getLength()>0){
                order_lineList = parseSalesQuoteLineData(itemLineAttr);
            }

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
     * Reads opportunities. Nested activities, notes and items are included only in opportunity or
     * customer mode.
     */
    private ArrayList<Opportunity> parseOpportunityData(NodeList nList) {
        ArrayList<Opportunity> opportunityList = new ArrayList<Opportunity>();
        for (int index = 0; index < nList.getLength(); index++) {
            String strWeightedRevenue = "", strCurWeightedRevenue = "",
                    strItemRevenue = "", strItemCurrency = "";
            NodeList activityAttr = null;
            NodeList customerOppNotesAttr = null;
            NodeList customerOppItemsAttr = null;

            // The lists start empty rather than null, so the Opportunity always receives lists
            // even when no nested tags are found.
            ArrayList<Activity> arrActivitiesList = new ArrayList<Activity>();
            ArrayList<Notes> arrCustomerNotesList = new ArrayList<Notes>();
            ArrayList<Item> arrCustomerItemsList = new ArrayList<Item>();

            Node nNode = nList.item(index);
            Element element = (Element) nNode;
            Element expectedRevenue = (Element) element.getElementsByTagName("ExpectedRevenue").item(0);
            String strExpectedRevenue = Utils.parseDoubleValueToTwoDecimalPlaces(
                    getValue(expectedRevenue, "Value"));

            String strCurExpectedRevenue = getValue(expectedRevenue, "Currency");

            NodeList nlWeightedRevenue = element.getElementsByTagName("WeightedRevenue");

            // WeightedRevenue and ItemRevenue are optional. A missing tag leaves both value and
            // currency as "".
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

            // Both the status ID and its description come from the first Status in document order
            // under the opportunity.
            Element status = (Element) element.getElementsByTagName("Status").item(0);
            String strStatusId = getValue(status, "ID");
            String strStatus = getValue(status, "Description");

            // Activities, notes and items are read only in opportunity or customer mode. In any
            // other mode the opportunity gets the empty lists created above.
            if (Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
                // Version 1.2 nests activities as CustomerOpportunityActivity. Older responses use
                // OpportunityActivity.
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

                // Notes are read only for version 1.2 and later. Each opportunity that has notes
                // replaces the notes held by the shared LNApplicationData instance, so after the
                // loop it holds the notes of the last such opportunity in the list.
                if(customerOppNotesAttr != null && customerOppNotesAttr.getLength()> 0) {
                    arrCustomerNotesList = parseCustomerOpportunityNotesData(customerOppNotesAttr);
                    lnApplicationData.setNotesList(arrCustomerNotesList);
                }

                customerOppItemsAttr = isVersionGE1_2 ?
                        element.getElementsByTagName("CustomerOpportunityItem") : null;

                // Items follow the same last-one-wins rule on the shared instance, but are stored
                // only when the parsed list is non-empty. An opportunity without items leaves the
                // previous opportunity's items in place.
                if(customerOppItemsAttr != null && customerOppItemsAttr.getLength()> 0) {
                    arrCustomerItemsList = parseCustomerOpportunityItemsData(customerOppItemsAttr);
                    if(arrCustomerItemsList.size() > 0)
                        lnApplicationData.setItemList(arrCustomerItemsList);
                }
            }

            // An element without an OpportunityID is dropped, but only after its activities, notes
            // and items are parsed. Its notes and items may already have been written to the
            // shared instance.
            if (getValue(element, "OpportunityID") != null) {
                // IncludeInForecast is true only for the exact text "true". "TRUE", "1" or a
                // missing tag all give false.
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

}
