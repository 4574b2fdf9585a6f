package com.branerix.ln.customer360.httphelper;

import com.branerix.ln.customer360.datamodels.ClaimMethod;
import com.branerix.ln.customer360.datamodels.CostType;
import com.branerix.ln.customer360.datamodels.CustomerCall;
import com.branerix.ln.customer360.datamodels.CustomerClaim;
import com.branerix.ln.customer360.datamodels.CustomerClaimLine;
import com.branerix.ln.customer360.datamodels.CustomerCoverageLine;
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.datamodels.CustomerPartDelivery;
import com.branerix.ln.customer360.datamodels.CustomerPartLoan;
import com.branerix.ln.customer360.datamodels.CustomerPartMaintenance;
import com.branerix.ln.customer360.datamodels.CustomerPartReceipt;
import com.branerix.ln.customer360.datamodels.CustomerServiceActivityAssignment;
import com.branerix.ln.customer360.datamodels.CustomerServiceOrderActivity;
import com.branerix.ln.customer360.datamodels.InvoiceProcedure;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.datamodels.TaggedTo;
import com.branerix.ln.customer360.helpers.Utils;
import java.util.ArrayList;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handle LN service call and helper
 */
public class SoapAPIService implements APIHandler {

	/**
	 * Builds one activity per element of nodeList, in list order. The try wraps the whole loop, so
	 * an exception on any element stops reading and returns only the activities built before it.
	 * If the first element fails, the list comes back empty.
	 */
	private ArrayList<CustomerServiceOrderActivity> readCustomerServiceOrderActivityNodes(NodeList nodeList) {
		ArrayList<CustomerServiceOrderActivity> customerServiceOrderActivities = new ArrayList<CustomerServiceOrderActivity>();

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerServiceOrderActivity = (Element) nodeList.item(i);

				// Counts every assignment anywhere below this activity, not just direct children.
				NodeList customerServiceOrderActivityAssignments = customerServiceOrderActivity
						.getElementsByTagName("CustomerServiceActivityAssignment");
				// Logged before reading, so the count appears even if reading then fails. "NULL"
				// is printed when no list came back.
				Utils.trackLogThread("CustomerServiceOrderActivityAssignments size is "
						+ (customerServiceOrderActivityAssignments != null ? customerServiceOrderActivityAssignments.getLength() : "NULL"));

				// Stays null when the activity has no assignment, and the activity is still built.
				CustomerServiceActivityAssignment customerServiceActivityAssignment = null;
				if (customerServiceOrderActivityAssignments != null && customerServiceOrderActivityAssignments.getLength() > 0) {
					// Only the first assignment is read, and the callee uses item(0) without
					// checking, so this call is made only when the list has at least one entry.
					customerServiceActivityAssignment = readCustomerServiceOrderAssignmentNodeList(customerServiceOrderActivityAssignments);
				}

				// An empty string, not null, when ActivityDuration is missing.
				String activityDuration = "";
				NodeList activityDurationNodeList = customerServiceOrderActivity.getElementsByTagName("ActivityDuration");
				if (activityDurationNodeList != null && activityDurationNodeList.getLength() > 0) {
					// Only the first ActivityDuration in document order is used.
					Element activityDurationNode = (Element) activityDurationNodeList.item(0);
					// The result is the formatted Value, one space, then the UOM text.
					activityDuration = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(activityDurationNode, "Value")) + " "
							+ getValue(activityDurationNode, "UOM");
				}

				Status status = null;
				// getElementsByTagName searches all descendants, not just direct children. This
				// search therefore also reaches the Status inside a nested
				// CustomerServiceActivityAssignment, and item(0) takes whichever Status comes
				// first in document order.
				NodeList statusNodeList = customerServiceOrderActivity.getElementsByTagName("Status");
				if (statusNodeList != null && statusNodeList.getLength() > 0) {
					Element statusNode = (Element) statusNodeList.item(0);
					status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
				}

				// Almost every argument is a String, so a swapped pair would still compile. The
				// order must match the constructor's parameter order exactly.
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
			// Printed and not rethrown, so a caller cannot tell a partial list from a complete
			// one.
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
		// Stays null when reading fails, so callers get null instead of an exception.
		CustomerServiceActivityAssignment customerServiceActivityAssignment = null;

		try {
			// The caller must pass a non-empty list. On an empty list item(0) returns null and the
			// next call throws, which the catch turns into a null return.
			Element customerServiceActivityAssignmentNode = (Element) nodeList.item(0);

			Status status = null;
			NodeList statusNodeList = customerServiceActivityAssignmentNode.getElementsByTagName("Status");
			if (statusNodeList != null && statusNodeList.getLength() > 0) {
				Element statusNode = (Element) statusNodeList.item(0);
				status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
			}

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
		// Same shape as the activity reader: an exception on one claim stops the loop and returns
		// only the claims read before it.
		ArrayList<CustomerClaim> customerClaims = new ArrayList<CustomerClaim>();

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerClaim = (Element) nodeList.item(i);

				Status status = null;
				// The claim's own Status and the Status of each nested CustomerClaimLine are all
				// descendants of the claim. item(0) picks the first one in document order.
				NodeList statusNodeList = customerClaim.getElementsByTagName("Status");
				if (statusNodeList != null && statusNodeList.getLength() > 0) {
					Element statusNode = (Element) statusNodeList.item(0);
					status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
				}

				// Stays null when the claim has no InvoiceProcedure.
				InvoiceProcedure invoiceProcedure = null;
				NodeList invoiceProcedureNodeList = customerClaim.getElementsByTagName("InvoiceProcedure");
				if (invoiceProcedureNodeList != null && invoiceProcedureNodeList.getLength() > 0) {
					Element invoiceProcedureNode = (Element) invoiceProcedureNodeList.item(0);
					invoiceProcedure = new InvoiceProcedure(getValue(invoiceProcedureNode, "ID"),
							getValue(invoiceProcedureNode, "Description"));
				}

				// Empty when TotalClaimedAmount is missing. Otherwise it is the formatted Value, a
				// space, then the Currency.
				String totalClaimedAmount = "";
				NodeList totalClaimedAmountNodeList = customerClaim.getElementsByTagName("TotalClaimedAmount");
				if (totalClaimedAmountNodeList != null && totalClaimedAmountNodeList.getLength() > 0) {
					Element totalClaimedAmountNode = (Element) totalClaimedAmountNodeList.item(0);
					totalClaimedAmount = Utils.parseDoubleValueToTwoDecimalPlaces(getValue(totalClaimedAmountNode, "Value")) + " "
							+ getValue(totalClaimedAmountNode, "Currency");
				}

				// Starts as an empty list, so a claim without lines carries an empty list rather
				// than null.
				ArrayList<CustomerClaimLine> customerClaimLines = new ArrayList<>();
				// Matches CustomerClaimLine elements at any depth below the claim.
				NodeList customerClaimLinesNodeList = customerClaim.getElementsByTagName("CustomerClaimLine");
				Utils.trackLogThread("customerClaimLines size is "
						+ (customerClaimLinesNodeList != null ? customerClaimLinesNodeList.getLength() : "NULL"));
				if (customerClaimLinesNodeList != null && customerClaimLinesNodeList.getLength() > 0) {
					// readCustomerClaimLines catches its own exceptions. A failing line cuts short
					// this claim's lines, but the claim itself is still added.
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
		// An exception on one line stops the loop, and the lines read so far are returned.
		ArrayList<CustomerClaimLine> customerClaimLines = new ArrayList<>();

		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerClaimLine = (Element) nodeList.item(i);

				Status status = null;
				// Status, CostType, ClaimMethod and TaggedTo each take the first match below the
				// line, and each stays null when absent.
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

				String claimedQuantity = "";
				NodeList claimedQuantityNodeList = customerClaimLine.getElementsByTagName("ClaimedQuantity");
				if (claimedQuantityNodeList != null && claimedQuantityNodeList.getLength() > 0) {
					Element claimedQuantityNode = (Element) claimedQuantityNodeList.item(0);
					// Quantities go through parseQuantityTagToFormattedString and use UOM. Amounts
					// go through parseDoubleValueToTwoDecimalPlaces and use Currency. Keep that
					// split when adding fields.
					claimedQuantity = Utils.parseQuantityTagToFormattedString(getValue(claimedQuantityNode, "Value")) + " "
							+ getValue(claimedQuantityNode, "UOM");
				}

				// ClaimedAmount and ApprovedAmount stay empty strings when their element is
				// missing.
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
		// An exception on one call stops the loop, and the calls read so far are returned.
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

				// Empty when ActualTimeLeft is missing. Otherwise it is the formatted Value, a
				// space, then the UOM.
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

				// The Waiting flag above is true only for the text "true" in any letter case. A
				// missing value or any other text gives false.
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
		ArrayList<CustomerMaintenanceSalesOrder> customerMaintenanceSalesOrders = new ArrayList<CustomerMaintenanceSalesOrder>();

		// There is no try here, unlike the other readers, so an exception while reading an order
		// goes to the caller. The coverage line and receipt readers catch their own exceptions and
		// return what they read before the failure.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element customerMaintenanceSalesOrder = (Element) nodeList.item(i);

			Status status = null;
			// This search also reaches Status elements inside nested parts such as
			// CustomerPartReceipt. The order's status is whichever Status comes first in document
			// order.
			NodeList statusNodeList = customerMaintenanceSalesOrder.getElementsByTagName("Status");
			if (statusNodeList != null && statusNodeList.getLength() > 0) {
				Element statusNode = (Element) statusNodeList.item(0);
				status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
			}

			// Each child list starts empty, so an order without that kind of part carries an empty
			// list, not null.
			ArrayList<CustomerPartMaintenance> customerPartMaintenances = new ArrayList<>();
			NodeList customerPartMaintenancesNodelist = customerMaintenanceSalesOrder
					.getElementsByTagName("CustomerPartMaintenance");
			// Each size is logged before its reader runs, and "NULL" is printed when no list came
			// back.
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
			// Coverage lines are matched at any depth below the order, like the other part lists.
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
			// Orders are added in nodeList order. An exception here leaves no partial list,
			// because it propagates out of the loop.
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
		// An exception on one coverage line stops the loop, and the lines read so far are
		// returned.
		ArrayList<CustomerCoverageLine> customerCoverageLines = new ArrayList<>();
		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerCoverageLine = (Element) nodeList.item(i);

				// Stays null when the coverage line has no CostType.
				CostType costType = null;
				NodeList costTypeNodeList = customerCoverageLine.getElementsByTagName("CostType");
				if (costTypeNodeList != null && costTypeNodeList.getLength() > 0) {
					Element costTypeNode = (Element) costTypeNodeList.item(0);
					costType = new CostType(getValue(costTypeNode, "ID"), getValue(costTypeNode, "Description"));
				}

				// Each of the five amounts stays an empty string when its element is missing.
				// Otherwise it is the formatted Value, a space, then the Currency.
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

				// The amount arguments must keep the constructor's order: total sales, total cost,
				// invoice sales, invoice cost, net invoice.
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
		// An exception on one receipt stops the loop, and the receipts read so far are returned.
		ArrayList<CustomerPartReceipt> customerPartReceipts = new ArrayList<>();
		try {
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element customerPartReceipt = (Element) nodeList.item(i);

				// Stays null when the receipt has no Status.
				Status status = null;
				NodeList statusNodeList = customerPartReceipt.getElementsByTagName("Status");
				if (statusNodeList != null && statusNodeList.getLength() > 0) {
					Element statusNode = (Element) statusNodeList.item(0);
					status = new Status(getValue(statusNode, "ID"), getValue(statusNode, "Description"));
				}

				String quantity = "";
				// Tag matching uses the full element name, so "Quantity" does not match
				// ReceivedQuantity, which is read separately below.
				NodeList quantityNodeList = customerPartReceipt.getElementsByTagName("Quantity");
				if (quantityNodeList != null && quantityNodeList.getLength() > 0) {
					Element quantityNode = (Element) quantityNodeList.item(0);
					// The formatted Value, a space, then the UOM. It stays empty when Quantity is
					// missing.
					quantity = Utils.parseQuantityTagToFormattedString(getValue(quantityNode, "Value")) + " "
							+ getValue(quantityNode, "UOM");
				}

				// Empty when ReceivedQuantity is missing.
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

}
