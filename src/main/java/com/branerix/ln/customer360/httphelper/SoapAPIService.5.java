package com.branerix.ln.customer360.httphelper;

import android.content.Context;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.CustomerCall;
import com.branerix.ln.customer360.datamodels.CustomerClaim;
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.datamodels.CustomerProjectContract;
import com.branerix.ln.customer360.datamodels.CustomerServiceOrder;
import com.branerix.ln.customer360.datamodels.DirectionsForCall;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Priority;
import com.branerix.ln.customer360.datamodels.SalesOrder;
import com.branerix.ln.customer360.datamodels.SalesQuote;
import com.branerix.ln.customer360.datamodels.ShowTime;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fills the LNApplicationData singleton and SharedValues from the Customer360_WT XML response.
 * Only one record list is refreshed per call, chosen by the Utils IS_ flags.
 */
public class SoapAPIService implements APIHandler {
    private Context context;
    private boolean isVersionGE1_2;
    private LNApplicationData lnApplicationData = LNApplicationData.getInstance();

    /*
    * Reads the account, settings and list data from the XML response and stores it in the application data
    * */
    @Override
    public void parseResponse(String data) {
        // An unparsable response returns here without touching SharedValues or the application
        // data.
        Document document = getDocumentElement(data);
        if (document == null) {
            return;
        }
        // getElementsByTagName gives the Customer360_WT nodes of the response
        NodeList nodeList = document.getElementsByTagName("Customer360_WT");
        if (nodeList != null) {
            // only the first Customer360_WT node is read
            org.w3c.dom.Element element = (org.w3c.dom.Element) nodeList.item(0);
            // An empty Customer360_WT list gives a null item, so nothing is stored for this
            // response.
            if (element != null) {
                // Logs the account manager and company that are about to be stored.
                Utils.trackLogThread("AccountManager : " + getValue(element, "AccountManager")
                        + "\nAccount manager name : " + getValue(element, "AccountManagerName")
                        + "\nCompany : " + getValue(element, "Company") + "\n"
                );
                // The company value passed through Utils.getCompany is what gets compared and
                // stored in SharedValues. lnApplicationData gets the raw Company value further
                // down.
                String temp = Utils.getCompany(getValue(element, "Company"));
                Utils.trackLogThread("SettingsObject " + lnApplicationData.getSettings());
                // The filter dates and backlog period are copied into SharedValues only when
                // settings have already been loaded into the application data.
                if (lnApplicationData.getSettings() != null) {
                    SharedValues.getInstance(context).setFilterFromDate(lnApplicationData.getSettings().getStartDate());
                    SharedValues.getInstance(context).setFilterToDate(lnApplicationData.getSettings().getEndDate());
                    SharedValues.getInstance(context).setBackLogPeriod(lnApplicationData.getSettings().getBacklogPeriod());
                }
                SharedValues.getInstance(context).setAccountManager(getValue(element, "AccountManager"));
                SharedValues.getInstance(context).setAccountManagerName(getValue(element, "AccountManagerName"));
                SharedValues.getInstance(context).setCompanyDescription(getValue(element, "CompanyDesc"));
                String financialCompany = getValue(element, "FinancialCompany");
                // A missing, empty or "0000" financial company is stored as an empty string, so
                // all three read the same afterwards.
                if (financialCompany == null || financialCompany.isEmpty() || financialCompany.equals("0000")) {
                    SharedValues.getInstance(context).setFinancialCompany("");
                } else {
                    // This reads the same tag again and stores the same value as financialCompany.
                    SharedValues.getInstance(context).setFinancialCompany(getValue(element, "FinancialCompany"));
                }

                SharedValues.getInstance(context).setFinancialCompanyDescription(getValue(element, "FinancialCompanyDesc"));
                // A change of company calls Utils.clearLNData before lnApplicationData is filled
                // below. The values from this response are therefore set after the clear, not
                // wiped by it.
                if (!temp.equals(SharedValues.getInstance(context).getCompany())) {
                    SharedValues.getInstance(context).setCompany(temp);
                    Utils.clearLNData();
                }

                lnApplicationData.setAccountManager(getValue(element, "AccountManager"));
                lnApplicationData.setAccountManagerName(getValue(element, "AccountManagerName"));
                lnApplicationData.setAccountManagerPicture(getValue(element, "AccountManagerPicture"));

                lnApplicationData.setCompany(getValue(element, "Company"));
                lnApplicationData.setAccountManagerEmail(getValue(element, "EMail"));
                lnApplicationData.setAccountManagerPhone(getValue(element, "OfficePhone"));
                lnApplicationData.setSalesOffice(getValue(element, "SalesOffice"));
                lnApplicationData.setSalesOfficeDescription(getValue(element, "SalesOfficeDescription"));
                // Boolean.parseBoolean gives true only for "true" in any letter case. A missing
                // tag or any other text gives false.
                lnApplicationData.setProjectPeggedEnabled(Boolean.parseBoolean(getValue(element, "IsProjectPeggingEnabled")));
                String version_id = getValue(element, "VersionID");

                // HAS_VERSION_ID is only ever set to true here. A later response without VersionID
                // keeps the flag and number from an earlier response, and isVersionGE1_2 follows
                // those old values.
                if (version_id != null) {
                    lnApplicationData.setHAS_VERSION_ID(true);
                    // A VersionID that is not a decimal number makes Double.parseDouble throw a
                    // NumberFormatException. That stops the parse after the account data above has
                    // already been stored.
                    lnApplicationData.setVERSION_NUMBER(Double.parseDouble(version_id));
                }
                // VERSION_NUMBER is compared as a double. "1.2" and "1.3" pass. "1.10" parses to
                // 1.1, so it counts as below 1.2 and takes the older path.
                isVersionGE1_2 = lnApplicationData.isHAS_VERSION_ID() && lnApplicationData.getVERSION_NUMBER() >= 1.2;
                // A missing IsSitesActive tag stores false, the same result parseBoolean would
                // give for null.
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

                // The series, defaults and lookup lists are read only while defaults are not yet
                // loaded. On later calls they keep their earlier values even if this response
                // carries new ones.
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

                    // These module flags are read only from servers reporting version 1.2 or
                    // higher.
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


                    // getElementsByTagName matches every descendant with this name, at any depth,
                    // not only direct children of the Customer360_WT element.
                    nodeListTemp = element.getElementsByTagName("ActivityStatusListForAppointments");
                    Utils.trackLogThread("ActivityStatusListForAppointments size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    // An empty or absent lookup list leaves the previously stored list in place.
                    // The record lists below behave differently: they are cleared when empty.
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


                    nodeListTemp = element.getElementsByTagName("ActivityTypeListForAppointments");
                    Utils.trackLogThread("ActivityTypeListForAppointments size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        commonEntities = parseActivityTypeData(nodeListTemp);
                        lnApplicationData.setActivityTypeListForAppointments(commonEntities);
                    }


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


                    nodeListTemp = element.getElementsByTagName("OpportunityDefaultSalesProcessPhase");
                    Utils.trackLogThread("OpportunityDefaultSalesProcessPhase size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        commonEntities = parsePhasesData(nodeListTemp);
                        lnApplicationData.setOpportunityPhasesList(commonEntities);
                    }
                }
                // Only the first true flag in this chain is handled. If several IS_ flags are set
                // at once, the later lists are not refreshed by this response.
                if (Utils.IS_CUSTOMER) {
                    nodeListTemp = element.getElementsByTagName("Customer");
                    Utils.trackLogThread("Customers size is " + (nodeListTemp != null ? nodeListTemp.getLength() : "NULL"));
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        ArrayList<Customer> businessPartners = parseCustomersData(nodeListTemp);
                        lnApplicationData.setCustomers(businessPartners);
                    } else {
                        // With no Customer nodes the cached list is emptied, so an earlier result
                        // is not shown again. This needs getCustomers to return a non-null list.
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
                    // From version 1.2 on, the record tags carry a Customer prefix. Reading the
                    // wrong name finds no nodes and clears the cached list.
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
                    // Calls, claims, service orders, project contracts and maintenance sales
                    // orders are all read from inside the first Customer node only. Records under
                    // any further Customer node are ignored.
                    nodeListTemp = element.getElementsByTagName("Customer");
                    if (nodeListTemp != null && nodeListTemp.getLength() > 0) {
                        // This cast assumes the first Customer node is an Element, which holds for
                        // nodes returned by getElementsByTagName.
                        NodeList tempNodeList = ((Element) nodeListTemp.item(0)).getElementsByTagName("CustomerCall");
                        Utils.trackLogThread("Service Calls size is " + (tempNodeList != null ? tempNodeList.getLength() : "NULL"));
                        if (tempNodeList != null && tempNodeList.getLength() > 0) {
                            ArrayList<CustomerCall> customerCalls = readCustomerCalls(tempNodeList);
                            lnApplicationData.setCalls(customerCalls);
                        } else {
                            lnApplicationData.getCalls().clear();
                        }
                    } else {
                        // No Customer node at all clears the calls, the same as a Customer node
                        // with no CustomerCall children.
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
}
