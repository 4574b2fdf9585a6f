/*
 * Renders any one of twenty-five kinds of customer record lists in a ListView and filters them by
 * a typed search string. The constructor reads a string key and stores the given list in the one
 * typed field for that key. getCount, getItem, getView and publishResults each switch on that same
 * key to find the field. getView inflates the layout for the key, which several keys share, and an
 * inner holder's matching update method copies the record's fields into the row's views.
 * ItemFilter searches the constructor's original list, choosing what to match by global flags in
 * Utils rather than by the key, then swaps the filtered list into the typed field, redraws, and
 * tells the hosting MainActivity which list changed.
 */
package com.branerix.ln.customer360.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.MainActivity;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.Contact;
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
import com.branerix.ln.customer360.datamodels.CustomerServiceOrder;
import com.branerix.ln.customer360.datamodels.CustomerServiceOrderActivity;
import com.branerix.ln.customer360.datamodels.Invoice;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.QuoteLine;
import com.branerix.ln.customer360.datamodels.SalesOrder;
import com.branerix.ln.customer360.datamodels.SalesOrderLine;
import com.branerix.ln.customer360.datamodels.SalesQuote;
import com.branerix.ln.customer360.helpers.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each adapter holds one list, and listType is fixed at construction. Adding a list type means
 * adding a case to the constructor, getCount, getItem, getView and the holder constructor. For
 * filtering it also needs a case in publishResults and a Utils flag branch in ItemFilter.
 */
public class CustomListViewAdapter extends BaseAdapter implements Filterable {
    // Unfiltered source list that the filter searches through
    private final List filterList;
    /**
     * Used for string resources and colors when rows are bound, and cast to MainActivity in
     * publishResults after a filter pass.
     */
    private final FragmentActivity mainActivity;
    private final LayoutInflater layoutInflater;
    /**
     * Only the field that matches listType is ever assigned; the others stay null for the
     * adapter's lifetime. The assigned field starts as the same list object as filterList and is
     * replaced by a new filtered list after each non-empty search.
     */
    private List<Customer> mCustomerList;
    private List<Notes> mNotesList;
    private List<Item> mItemList;
    private List<Contact> mContactsList;
    private List<Activity> mActivitiesList;
    private List<Opportunity> mOpportunitiesList;
    private List<SalesOrder> mSalesOrdersList;
    private List<SalesQuote> mSalesQuotesList;
    private List<Invoice> mInvoicesList;
    private List<CustomerCall> mCustomerCallList;
    private List<CustomerClaim> mCustomerClaims;
    private List<CustomerServiceOrder> mServiceOrders;
    private List<CustomerProjectContract> mProjectContractList;
    private List<CustomerMaintenanceSalesOrder> maintenanceSalesOrders;
    private List<SalesOrderLine> mOrderLinesList;
    private List<QuoteLine> mQuoteLinesList;
    private List<CustomerCoverageLine> customerCoverageLines;
    private List<CustomerProjectContractLine> mCustomerProjectContractLineList;
    private List<CustomerProjectContractDeliverable> mCustomerProjectContractDeliverableList;
    private List<CustomerClaimLine> mClaimLines;
    private List<CustomerPartDelivery> customerPartDeliveries;
    private List<CustomerPartLoan> customerPartLoans;
    private List<CustomerPartReceipt> customerPartReceipts;
    private List<CustomerPartMaintenance> customerPartMaintenances;
    private List<CustomerServiceOrderActivity> mServiceOrderActivities;

    /**
     * Today's date as yyyy-MM-dd, captured once when the adapter is built. Invoice rows compare
     * their due date against this fixed day, so an adapter kept past midnight keeps comparing with
     * the day it was created.
     */
    String todayDateForInvoice;
    /**
     * One pattern both formats today and parses invoice due dates, so both sides of the overdue
     * comparison are whole days with no time of day.
     */
    DateFormat dateFormatForInvoice = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * String key that decides which typed list is used, which layout rows inflate and which holder
     * update method binds them; it never changes after construction.
     */
    String listType;

    /**
     * Order number that prefixes every coverage line label. It is read when rows are drawn, so it
     * has to be set before coverage rows are shown.
     */
    private String maintenacesalesOrder;
    /**
     * Set from the constructor and read back through isFromManager().
     */
    boolean isFromManager = false;

    /**
     * Stores values both in the one typed field for listType and in filterList, so the two refer
     * to the same list until a filter runs. The raw List is assigned unchecked, so its elements
     * must be the model type the key implies, or the casts in the holder methods fail when rows
     * are drawn. An unknown key sets no typed field, which leaves getCount at 0.
     */
    public CustomListViewAdapter(FragmentActivity context, List values, String listType, boolean isFromManager) {
        // Formats the current moment with the day-only pattern. updateInvoiceObject later parses
        // this string back to midnight of the construction day.
        todayDateForInvoice = dateFormatForInvoice.format(Calendar.getInstance().getTime());
        layoutInflater = LayoutInflater.from(context);
        this.listType = listType;
        this.isFromManager = isFromManager;
        mainActivity = context;
        // Keys are case-sensitive and must match exactly, including partMaintenanceLIne and
        // ServiceOrderActivity as spelled here; the other switches in this class use the same
        // spellings.
        switch (listType) {
            case "customer":
                mCustomerList = values; break;
            case "opportunity_notes":
                mNotesList = values; break;
            case "opportunity_items_list":
                mItemList = values; break;
            case "contact":
                mContactsList = values; break;
            case "activity":
                mActivitiesList = values; break;
            case "opportunity":
                mOpportunitiesList = values; break;
            case "salesOrder":
                mSalesOrdersList = values; break;
            case "salesQuote":
                mSalesQuotesList = values; break;
            case "invoice":
                mInvoicesList = values; break;
            case "call":
                mCustomerCallList = values; break;
            case "claim":
                mCustomerClaims = values; break;
            case "serviceOrder":
                mServiceOrders = values; break;
            case "projectContract":
                mProjectContractList = values; break;
            case "maintenanceSalesOrder":
                maintenanceSalesOrders = values; break;
            case "orderLine":
                mOrderLinesList = values; break;
            case "quoteLine":
                mQuoteLinesList = values; break;
            case "coverageLine":
                this.customerCoverageLines = values; break;
            case "projectContractLine":
                mCustomerProjectContractLineList = values; break;
            case "customerProjectContractDeliverable":
                mCustomerProjectContractDeliverableList = values; break;
            case "claimLine":
                mClaimLines = values; break;
            case "partDelivery":
                customerPartDeliveries = values; break;
            case "partLoan":
                customerPartLoans = values; break;
            case "partReceipt":
                customerPartReceipts = values; break;
            case "partMaintenanceLIne":
                customerPartMaintenances = values; break;
            case "ServiceOrderActivity":
                mServiceOrderActivities = values; break;
        }
        // Kept apart from the typed field. publishResults overwrites the typed field with the
        // filtered result, while this reference keeps the full list. Every later search, and an
        // empty search that restores everything, therefore starts from the original data.
        filterList = values;
    }

    public void getMaintenacesalesNumber(String maintenacesalesOrder) {
        this.maintenacesalesOrder = maintenacesalesOrder;
    }

    public boolean isFromManager() {
        return isFromManager;
    }

    @Override
    public int getCount() {
        switch (listType) {
            case "customer":
                return mCustomerList != null ? mCustomerList.size() : 0;
            case "opportunity_notes":
                return mNotesList != null ? mNotesList.size() : 0;
            case "opportunity_items_list":
                return mItemList != null ? mItemList.size() : 0;
            case "contact":
                return mContactsList != null ? mContactsList.size() : 0;
            case "activity":
                return mActivitiesList != null ? mActivitiesList.size() : 0;
            case "opportunity":
                return mOpportunitiesList != null ? mOpportunitiesList.size() : 0;
            case "salesOrder":
                return mSalesOrdersList != null ? mSalesOrdersList.size() : 0;
            case "salesQuote":
                return mSalesQuotesList != null ? mSalesQuotesList.size() : 0;
            case "invoice":
                return mInvoicesList != null ? mInvoicesList.size() : 0;
            case "call":
                return mCustomerCallList != null ? mCustomerCallList.size() : 0;
            case "claim":
                return mCustomerClaims != null ? mCustomerClaims.size() : 0;
            case "serviceOrder":
                return mServiceOrders != null ? mServiceOrders.size() : 0;
            case "projectContract":
                return mProjectContractList != null ? mProjectContractList.size() : 0;
            case "maintenanceSalesOrder":
                return maintenanceSalesOrders != null ? maintenanceSalesOrders.size() : 0;
            case "orderLine":
                return mOrderLinesList != null ? mOrderLinesList.size() : 0;
            case "quoteLine":
                return mQuoteLinesList != null ? mQuoteLinesList.size() : 0;
            case "coverageLine":
                return customerCoverageLines != null ? customerCoverageLines.size() : 0;
            case "projectContractLine":
                return mCustomerProjectContractLineList != null ? mCustomerProjectContractLineList.size() : 0;
            case "customerProjectContractDeliverable":
                return mCustomerProjectContractDeliverableList != null ? mCustomerProjectContractDeliverableList.size() : 0;
            case "claimLine":
                return mClaimLines != null ? mClaimLines.size() : 0;
            case "partDelivery":
                return customerPartDeliveries != null ? customerPartDeliveries.size() : 0;
            case "partLoan":
                return customerPartLoans != null ? customerPartLoans.size() : 0;
            case "partReceipt":
                return customerPartReceipts != null ? customerPartReceipts.size() : 0;
            case "partMaintenanceLIne":
                return customerPartMaintenances != null ? customerPartMaintenances.size() : 0;
            case "ServiceOrderActivity":
                return mServiceOrderActivities != null ? mServiceOrderActivities.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        switch (listType) {
            case "customer":
                return mCustomerList != null ? mCustomerList.get(position) : 0;
            case "opportunity_notes":
                return mNotesList != null ? mNotesList.get(position) : 0;
            case "opportunity_items_list":
                return mItemList != null ? mItemList.get(position) : 0;
            case "contact":
                return mContactsList != null ? mContactsList.get(position) : 0;
            case "activity":
                return mActivitiesList != null ? mActivitiesList.get(position) : 0;
            case "opportunity":
                return mOpportunitiesList != null ? mOpportunitiesList.get(position) : 0;
            case "salesOrder":
                return mSalesOrdersList != null ? mSalesOrdersList.get(position) : 0;
            case "salesQuote":
                return mSalesQuotesList != null ? mSalesQuotesList.get(position) : 0;
            case "invoice":
                return mInvoicesList != null ? mInvoicesList.get(position) : 0;
            case "call":
                return mCustomerCallList != null ? mCustomerCallList.get(position) : 0;
            case "claim":
                return mCustomerClaims != null ? mCustomerClaims.get(position) : 0;
            case "serviceOrder":
                return mServiceOrders != null ? mServiceOrders.get(position) : 0;
            case "projectContract":
                return mProjectContractList != null ? mProjectContractList.get(position) : 0;
            case "maintenanceSalesOrder":
                return maintenanceSalesOrders != null ? maintenanceSalesOrders.get(position) : 0;
            case "orderLine":
                return mOrderLinesList != null ? mOrderLinesList.get(position) : 0;
            case "quoteLine":
                return mQuoteLinesList != null ? mQuoteLinesList.get(position) : 0;
            case "coverageLine":
                return customerCoverageLines != null ? customerCoverageLines.get(position) : 0;
            case "projectContractLine":
                return mCustomerProjectContractLineList != null ? mCustomerProjectContractLineList.get(position) : 0;
            case "customerProjectContractDeliverable":
                return mCustomerProjectContractDeliverableList != null ? mCustomerProjectContractDeliverableList.get(position) : 0;
            case "claimLine":
                return mClaimLines != null ? mClaimLines.get(position) : 0;
            case "partDelivery":
                return customerPartDeliveries != null ? customerPartDeliveries.get(position) : 0;
            case "partLoan":
                return customerPartLoans != null ? customerPartLoans.get(position) : 0;
            case "partReceipt":
                return customerPartReceipts != null ? customerPartReceipts.get(position) : 0;
            case "partMaintenanceLIne":
                return customerPartMaintenances != null ? customerPartMaintenances.get(position) : 0;
            case "ServiceOrderActivity":
                return mServiceOrderActivities != null ? mServiceOrderActivities.get(position) : 0;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder listViewHolder = null;
        // Assigned in every branch before use; for an unmatched key it stays null and is never
        // dereferenced.
        switch (listType) {
            case "customer":
                if (convertView == null) {
                    // attachToRoot is false so the list view adds the row itself; parent is still
                    // passed so the layout's root parameters take effect.
                    convertView = layoutInflater.inflate(R.layout.customer_listviewitem, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                // Runs for both new and recycled rows, so every bound field is rewritten and no
                // text from the row's previous record survives.
                listViewHolder.updateCustomerObject(position);
                break;
            case "opportunity_notes":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.notes_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateOpportunityNotesObject(position);
                break;
            case "opportunity_items_list":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.items_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateOpportunityItemsObject(position);
                break;
            case "contact":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.contact_listviewitem, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateContactObject(position);
                break;
            // These three keys share the activities layout; the inner switch picks which record
            // type's fields go into its name, type, date, status and contract views.
            case "activity":
            case "maintenanceSalesOrder":
            case "customerProjectContractDeliverable":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.activities_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                switch (listType) {
                    case "activity":
                        listViewHolder.updateActivityObject(position); break;
                    case "maintenanceSalesOrder":
                        listViewHolder.updateMaintenanceSalesOrderObject(position); break;
                    case "customerProjectContractDeliverable":
                        listViewHolder.updateDeliverableObject(position); break;
                }
                break;
            // Six keys share the opportunities layout. Each update method fills its number,
            // description, value and status views with its own fields and sets its own value
            // label.
            case "opportunity":
            case "coverageLine":
            case "claimLine":
            case "claim":
            case "projectContract":
            case "projectContractLine":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.opportunities_listviewe_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                switch (listType) {
                    case "opportunity":
                        listViewHolder.updateOpportunityObject(position); break;
                    case "coverageLine":
                        listViewHolder.updateCoverageLineObject(position); break;
                    case "claimLine":
                        listViewHolder.updateClaimLineObject(position); break;
                    case "projectContractLine":
                        listViewHolder.updateProjectContractLineObject(position); break;
                    case "claim":
                        listViewHolder.updateClaimObject(position); break;
                    case "projectContract":
                        listViewHolder.updateProjectContractObject(position); break;
                }
                break;
            case "salesOrder":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.sales_order_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateSalesOrderObject(position);
                break;
            case "salesQuote":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.sales_quote_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateSalesQuoteObject(position);
                break;
            case "quoteLine":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.quote_line_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateQuoteLineObject(position);
                break;
            // Four part line keys and order lines share one line layout. All part keys go through
            // updatePartObject, which takes the key to know which model class to cast to.
            case "partMaintenanceLIne":
            case "partDelivery":
            case "partLoan":
            case "partReceipt":
            case "orderLine":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.order_line_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                switch (listType) {
                    case "orderLine":
                        listViewHolder.updateOrderLineObject(position); break;
                    case "partMaintenanceLIne":
                    case "partDelivery":
                    case "partLoan":
                    case "partReceipt":
                        listViewHolder.updatePartObject(position, listType); break;
                }
                break;
            case "invoice":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.inovices_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateInvoiceObject(position);
                break;
            case "call":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.call_listviewitem, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateCustomerCallObject(position);
                break;
            case "serviceOrder":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.service_order_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateServiceOrderObject(position);
                break;
            case "ServiceOrderActivity":
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.service_actvity_listview_item, parent, false);
                    listViewHolder = new ListViewHolder(convertView);
                    convertView.setTag(listViewHolder);
                } else {
                    listViewHolder = (ListViewHolder) convertView.getTag();
                }
                listViewHolder.updateServiceActivityObject(position);
                break;
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new ItemFilter is created on each call; it keeps no state of its own and reads
        // filterList and listType from the adapter.
        return new ItemFilter();
    }

    /**
     * Colors the given row view Graphite2 when position lies from 0 to getCount() minus 1, and
     * white otherwise. With three rows and position 1 the loop sets white at i = 0, then Graphite2
     * at i = 1, and stops. With position 5 all three passes set white, and with no rows the color
     * is left unchanged. notifyDataSetChanged afterwards makes the list view rebind its visible
     * rows.
     */
    public void setBackGround(View convertView, int position) {
        for (int i = 0; i < getCount(); i++) {
            if (position == i) {
                convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), R.color.Graphite2));
                break;
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(convertView.getContext(), android.R.color.white));
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list for the activity, opportunity, notes and items keys, filtered if a
     * search ran, so changes the caller makes to it change what the adapter shows. Any other key,
     * or one of those four whose field is null, gets a new empty ArrayList unconnected to the
     * adapter.
     */
    public List getList() {
        if (listType.equals("activity") && mActivitiesList != null) {
            return mActivitiesList;
        } else if (listType.equals("opportunity") && mOpportunitiesList != null) {
            return mOpportunitiesList;
        } else if (listType.equals("opportunity_notes") && mNotesList != null) {
            return mNotesList;
        } else if (listType.equals("opportunity_items_list") && mItemList != null) {
            return mItemList;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Caches a row's child views so a recycled row can be rebound without searching the view tree
     * again. The fields cover every layout, but each holder fills only the group for the adapter's
     * listType and the rest stay null.
     */
    private class ListViewHolder {
        ImageView customerImage;
        TextView customerName, customerNumber;

        TextView notesSubject, notesCreatedBy, notesLastModified;

        ImageView contactImage;
        TextView label, contactID, contactCustomerName, contactCustomer;

        TextView itemId, itemDesc, itemOrderQuantity, itemAmount;

        TextView oppNumber, description, value, status, valueLabelSeparator, valueLabel;

        TextView activityName, type, mContractId, activityStatus;
        TextView date; ImageView dueTimer;

        TextView serviceOrderNumber, serviceOrderSoldToBP, serviceFinishTime, serviceOrderStatus
                , serviceOrderItemDescription, serviceOrderInstallationGroup;

        TextView callNumber, callDescription, customerSoldToBP, callStatus, actualTimeLeft;

        TextView salesOrderLineNumber, salesOrderSalesOffice, salesOrderStatus;
        TextView dueDate, invoiceNumber, salesOffice; ImageView invoiceTimer;
        TextView quote, salesQuoteSalesOffice, salesQuoteStatus;

        TextView lineDesc, lineNumber, orderLineStatus;
        TextView quoteLineDesc, quoteLineNumber, quoteStatus;

        TextView serviceactivityID,serviceActvityplannedFinishTime ,serviceActivityStatus,servciceActivityInstallationGroup ,serviceActivityItemDesc;

         ImageView dueTimerServiceActivity;

        /**
         * Binds only the views for listType, matching the layout getView inflated for that same
         * key. Because the other groups remain null, an update method may be called only for the
         * key whose group it uses. The key grouping here must stay in step with the layout
         * grouping in getView.
         */
        private ListViewHolder(View view) {
            switch (listType) {
                case "customer":
                    customerName = (TextView) view.findViewById(R.id.listItem_text_customerName);
                    customerNumber = (TextView) view.findViewById(R.id.listItem_text_customerNumber);
                    customerImage = (ImageView) view.findViewById(R.id.listItem_image_customerImage);
                    break;

                case "opportunity_notes":
                    notesSubject = (TextView) view.findViewById(R.id.listItem_text_notesSubject);
                    notesCreatedBy = (TextView) view.findViewById(R.id.listItem_text_notesCreatedBy);
                    notesLastModified = (TextView) view.findViewById(R.id.listItem_text_notesLastModifiedBy);
                    break;

                case "opportunity_items_list":
                    itemId = (TextView) view.findViewById(R.id.listItem_text_itemId);
                    itemDesc = (TextView) view.findViewById(R.id.listItem_text_itemDescription);
                    itemOrderQuantity = (TextView) view.findViewById(R.id.listItem_text_itemOrderQuantity);
                    itemAmount = (TextView) view.findViewById(R.id.listItem_text_itemCurrency);
                    break;

                case "contact":
                    label = (TextView) view.findViewById(R.id.listItem_text_contact);
                    contactID = (TextView) view.findViewById(R.id.listItem_text_contactID);
                    contactCustomer = (TextView) view.findViewById(R.id.listItem_text_contactCustomer);
                    contactImage = (ImageView) view.findViewById(R.id.listItem_text_contactImage);
                    contactCustomerName = (TextView) view.findViewById(R.id.listItem_text_contactCustomerName);
                    break;

                // Deliverable and maintenance sales order rows use the same views as activities,
                // including the contract view that only deliverable rows show.
                case "activity":
                case "maintenanceSalesOrder":
                case "customerProjectContractDeliverable":
                    activityName = (TextView) view.findViewById(R.id.listItem_text_activityName);
                    type = (TextView) view.findViewById(R.id.listItem_text_activityType);
                    date = (TextView) view.findViewById(R.id.listItem_text_activityDueDateAndTime);
                    dueTimer = (ImageView) view.findViewById(R.id.due_timer);
                    activityStatus = (TextView) view.findViewById(R.id.listItem_text_activityStatus);
                    mContractId = (TextView) view.findViewById(R.id.contractID);
                    break;

                case "opportunity":
                case "coverageLine":
                case "claimLine":
                case "claim":
                case "projectContractLine":
                case "projectContract":
                    oppNumber = (TextView) view.findViewById(R.id.listItem_text_opportunityNumber);
                    description = (TextView) view.findViewById(R.id.listItem_text_opportunityDescription);
                    value = (TextView) view.findViewById(R.id.listItem_text_opportunityValue);
                    status = (TextView) view.findViewById(R.id.listItem_text_opportunityStatus);
                    valueLabel = (TextView) view.findViewById(R.id.listItem_text_valueLabel);
                    valueLabelSeparator = (TextView) view.findViewById(R.id.listItem_text_valueLabelSeperator);
                    break;

                case "salesOrder":
                    salesOrderLineNumber = (TextView) view.findViewById(R.id.listItem_text_salesOrderNumber);
                    salesOrderSalesOffice = (TextView) view.findViewById(R.id.listItem_text_salesOrderSalesOffice);
                    salesOrderStatus = (TextView) view.findViewById(R.id.listItem_text_salesOrderStatus);
                    break;

                case "salesQuote":
                    quote = (TextView) view.findViewById(R.id.listItem_text_salesQuoteNumber);
                    salesQuoteSalesOffice = (TextView) view.findViewById(R.id.listItem_text_salesQuoteSalesOffice);
                    salesQuoteStatus = (TextView) view.findViewById(R.id.listItem_text_salesQuoteStatus);
                    break;

                case "invoice":
                    invoiceNumber = (TextView) view.findViewById(R.id.listItem_text_invoiceNumber);
                    dueDate = (TextView) view.findViewById(R.id.listItem_text_invoiceDueDateAndTime);
                    salesOffice = (TextView) view.findViewById(R.id.listItem_text_invoiceSalesOffice);
                    invoiceTimer = (ImageView) view.findViewById(R.id.invoiceDueTimer);
                    break;

                case "call":
                    callNumber = (TextView) view.findViewById(R.id.listItem_callNumber);
                    callDescription = (TextView) view.findViewById(R.id.listItem_text_callDescription);
                    customerSoldToBP = (TextView) view.findViewById(R.id.listItem_text_soldToBPDescription);
                    callStatus = (TextView) view.findViewById(R.id.listItem_text_callStatus);
                    actualTimeLeft = (TextView) view.findViewById(R.id.listeItem_text_actualTimeLeft);
                    break;

                case "serviceOrder":
                    serviceOrderNumber = (TextView) view.findViewById(R.id.listItem_serviceOrderNumber);
                    serviceOrderSoldToBP = (TextView) view.findViewById(R.id.listItem_text_soldToBPDescription);
                    serviceFinishTime = (TextView) view.findViewById(R.id.listeItem_text_plannedFinishTime);
                    serviceOrderStatus = (TextView) view.findViewById(R.id.listItem_text_serviceOrderStatus);

                    // These two views are looked up on every service order row but shown only when
                    // Utils.IS_SERVICE_ORDER is false; see updateServiceOrderObject.
                    serviceOrderItemDescription = (TextView) view.findViewById(R.id.listItem_text_itemDescription);
                    serviceOrderInstallationGroup = (TextView) view.findViewById(R.id.listItem_text_installationGroup);
                    break;

                case "ServiceOrderActivity":
                    serviceactivityID = (TextView) view.findViewById(R.id.listItem_serviceactivityID);
                    serviceActvityplannedFinishTime = (TextView) view.findViewById(R.id.listeItem_text_plannedFinishTime);

                    dueTimerServiceActivity = (ImageView) view.findViewById(R.id.due_timer);
                    serviceActivityStatus = (TextView) view.findViewById(R.id.listItem_text_activityStatus);

                    servciceActivityInstallationGroup = (TextView) view.findViewById(R.id.listItem_text_installationGroup);
                    serviceActivityItemDesc = (TextView) view.findViewById(R.id.listItem_text_itemDescription);

                    break;


                case "quoteLine":
                    quoteLineDesc = (TextView) view.findViewById(R.id.listItem_text_quoteLineDescrption);
                    quoteLineNumber = (TextView) view.findViewById(R.id.listItem_text_quoteLineSalesOffice);
                    quoteStatus = (TextView) view.findViewById(R.id.listItem_text_quoteLineStatus);
                    break;


                case "orderLine":
                case "partMaintenanceLIne":
                case "partDelivery":
                case "partLoan":
                case "partReceipt":
                    lineDesc = (TextView) view.findViewById(R.id.listItem_text_orderLineDescrption);
                    lineNumber = (TextView) view.findViewById(R.id.listItem_text_orderLineNumber);
                    orderLineStatus = (TextView) view.findViewById(R.id.listItem_text_orderLineStatus);
                    break;

            }
        }

        /**
         * Shows the customer's name and number. When a picture string is present, Utils decodes it
         * into a bitmap.
         */
        private void updateCustomerObject(int position) {
            Customer customer = (Customer) getItem(position);
            customerName.setText(customer.getCustomerName());
            customerNumber.setText(customer.getCustomerNumber());
            if (customer.getPicture() != null) {
                customerImage.setImageBitmap(Utils.getBitMapImageFromString(customer.getPicture()));
            } else {
                // The placeholder is set explicitly because a recycled row would otherwise keep
                // the previous customer's image.
                customerImage.setImageResource(R.drawable.circle_cropped);
            }
        }

        /**
         * Maps an opportunity onto the shared opportunities layout, joining revenue and currency
         * with a space: revenue 1500 and currency EUR show 1500 EUR. It hides the separator and
         * shows the status, while the claim and contract methods show the separator. Each method
         * therefore sets both visibilities itself so recycled rows stay correct.
         */
        private void updateOpportunityObject(int position) {
            Opportunity opportunity = (Opportunity) getItem(position);
            oppNumber.setText(opportunity.getNumber());
            description.setText(opportunity.getDesc());
            valueLabel.setText(mainActivity.getResources().getString(R.string.value));
            valueLabelSeparator.setVisibility(View.GONE);
            value.setText(opportunity.getExpectedRevenue() + " " + opportunity.getExpectedCurrency());
            status.setVisibility(View.VISIBLE);
            status.setText(opportunity.getStatusDesc());
        }

        /**
         * Copies subject, creator and last modifier straight from the note without null defaults.
         */
        private void updateOpportunityNotesObject(int position) {
            Notes notes = (Notes) getItem(position);
            notesSubject.setText(notes.getSubject());
            notesCreatedBy.setText(notes.getCreatedByDesc());
            notesLastModified.setText(notes.getLastModifiedByDesc());
        }

        /**
         * Joins quantity with unit, and amount with currency, each by a spaced hyphen, e.g.
         * quantity 5 and unit pcs show 5 - pcs.
         */
        private void updateOpportunityItemsObject(int position) {
            Item item = (Item) getItem(position);
            itemId.setText(item.getID());
            itemDesc.setText(item.getDescription());
            itemOrderQuantity.setText(item.getOrderQuantity() + " - " + item.getUom());
            itemAmount.setText(item.getTotalAmount() + " - " + item.getCurrency());
        }

        /**
         * Shows the start time for tasks whose type id equals call and the due time for all
         * others, but the timer icon depends on the due date alone. A call with a start date and
         * an empty due date therefore shows a time with the icon hidden. INVISIBLE keeps the
         * icon's space so the row's layout doesn't shift.
         */
        private void updateActivityObject(int position) {
            Activity activity = (Activity) getItem(position);
            activityName.setText(activity.getSubject() != null ? activity.getSubject() : "");
            type.setText(activity.getType() != null ? activity.getType() : "");
            // The contract view is used by deliverable rows of the shared layout, so activity rows
            // hide it.
            mContractId.setVisibility(View.GONE);

            String time = activity.getTaskTypeID().equals("call") ? Utils.getTimeFormat(activity.getStartDate()) : Utils.getTimeFormat(activity.getDueDate());

            if(!TextUtils.isEmpty(activity.getDueDate())) {dueTimer.setVisibility(View.VISIBLE);}
            else dueTimer.setVisibility(View.INVISIBLE);

            date.setText(time);
            activityStatus.setText(activity.getStatus());
        }

        /**
         * Colors the due date by comparing it with the adapter's construction day. A due date
         * strictly before that day takes color_after_due; the same day or later takes
         * color_before_due. So a due date one day before construction counts as past due, while
         * one equal to it does not. Both strings are parsed with the same yyyy-MM-dd pattern, so
         * times of day play no part.
         */
        private void updateInvoiceObject(int position) {
            Invoice invoice = (Invoice) getItem(position);
            invoiceNumber.setText(invoice.getDocumentNumber());
            if(!TextUtils.isEmpty(invoice.getDueDate())) {
                try {
                    // The timer is made visible before parsing, so it stays visible even if
                    // parsing fails. In that case no text color is set and the row keeps whatever
                    // color its recycled view had.
                    invoiceTimer.setVisibility(View.VISIBLE);
                    if(dateFormatForInvoice.parse(invoice.getDueDate()).before(dateFormatForInvoice.parse(todayDateForInvoice)))
                        dueDate.setTextColor(ContextCompat.getColor(mainActivity, R.color.color_after_due));
                    else
                        dueDate.setTextColor(ContextCompat.getColor(mainActivity, R.color.color_before_due));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // With a null or empty due date the timer is removed from the layout with GONE
                // rather than only hidden.
                invoiceTimer.setVisibility(View.GONE);
            }

            // Formatting goes through Utils for every invoice, including those whose due date is
            // empty or null.
            String date = Utils.getDateFormatForInvoice(invoice.getDueDate());
            dueDate.setText(date);
            salesOffice.setText(invoice.getSalesOffice());
        }

        /**
         * Shows order number, sales office and status straight from the model with no null
         * defaults.
         */
        private void updateSalesOrderObject(int position) {
            SalesOrder salesOrder = (SalesOrder) getItem(position);
            salesOrderLineNumber.setText(salesOrder.getSalesOrderNumber());
            salesOrderSalesOffice.setText(salesOrder.getSalesOffice());
            salesOrderStatus.setText(salesOrder.getOrderStatus());
        }

        /**
         * Fills the contact's name, id, business partner code and its description. The picture is
         * decoded when present and reset to the placeholder otherwise, so recycled rows don't keep
         * an older photo.
         */
        private void updateContactObject(int position) {
            Contact contact = (Contact) getItem(position);
            label.setText(contact.getFullName());
            contactID.setText(contact.getId());
            contactCustomer.setText(contact.getBp());
            if (contact.getPicture() != null) {
                contactImage.setImageBitmap(Utils.getBitMapImageFromString(contact.getPicture()));
            } else {
                contactImage.setImageResource(R.drawable.circle_cropped);
            }
            contactCustomerName.setText(contact.getBpDesc());
        }

        private void updateSalesQuoteObject(int position) {
            SalesQuote salesQuote = (SalesQuote) getItem(position);
            quote.setText(salesQuote.getQuoteNumber());
            salesQuoteSalesOffice.setText(salesQuote.getSalesOffice());
            salesQuoteStatus.setText(salesQuote.getStatus());
        }

        /**
         * The description is trimmed and defaults to an empty string when null; line number and
         * status are shown as given.
         */
        private void updateOrderLineObject(int position) {
            SalesOrderLine salesOrderLine = (SalesOrderLine) getItem(position);
            lineDesc.setText(salesOrderLine.getItemDescription() != null ? salesOrderLine.getItemDescription().trim() : "");
            lineNumber.setText(salesOrderLine.getLineNumber());
            orderLineStatus.setText(salesOrderLine.getLineStatus());
        }

        /**
         * Same mapping as order lines but onto the quote line layout's views; the record read here
         * is a QuoteLine despite the local variable's name.
         */
        private void updateQuoteLineObject(int position) {
            QuoteLine salesOrderLine = (QuoteLine) getItem(position);
            quoteLineDesc.setText(salesOrderLine.getItemDescription() != null ? salesOrderLine.getItemDescription().trim() : "");
            quoteLineNumber.setText(salesOrderLine.getLineNumber());
            quoteStatus.setText(salesOrderLine.getLineStatus());
        }

        /**
         * Each text is null-guarded, and the status text needs both the status object and its
         * description to be non-null. The id and problem description are trimmed; the sold-to
         * description is not.
         */
        private void updateCustomerCallObject(int position) {
            CustomerCall customerCall = (CustomerCall) getItem(position);
            callNumber.setText(customerCall.getCallID() != null ? customerCall.getCallID().trim() : "");
            callDescription.setText(customerCall.getProblemDescription() != null ? customerCall.getProblemDescription().trim() : "");
            customerSoldToBP.setText(customerCall.getSoldToBPDesc() != null ? customerCall.getSoldToBPDesc() : "");
            callStatus.setText(customerCall.getStatus() != null && customerCall.getStatus().getDescription() != null ?
                    customerCall.getStatus().getDescription() : "");
            actualTimeLeft.setText(customerCall.getActualTimeLeft());
        }

        /**
         * Maps a claim onto the opportunities layout with the amount label and a visible
         * separator; every field falls back to an empty string when null.
         */
        private void updateClaimObject(int position) {
            CustomerClaim customerClaim = (CustomerClaim) getItem(position);
            oppNumber.setText(customerClaim.getClaimID() != null ? customerClaim.getClaimID() : "");
            description.setText(customerClaim.getClaimDescription() != null ? customerClaim.getClaimDescription() : "");
            valueLabel.setText(mainActivity.getResources().getString(R.string.amount));
            valueLabelSeparator.setVisibility(View.VISIBLE);
            value.setText(customerClaim.getTotalClaimedAmount() != null ? customerClaim.getTotalClaimedAmount() : "");
            status.setVisibility(View.VISIBLE);
            status.setText(customerClaim.getStatus() != null && customerClaim.getStatus().getDescription() != null ?
                    customerClaim.getStatus().getDescription() : "");
        }

        /**
         * Like updateClaimObject but for one claim line: the line number takes the number slot and
         * the item description takes the description slot.
         */
        private void updateClaimLineObject(int position) {
            CustomerClaimLine customerClaimLine = (CustomerClaimLine) getItem(position);
            oppNumber.setText(customerClaimLine.getLineNumber() != null ? customerClaimLine.getLineNumber() : "");
            description.setText(customerClaimLine.getItemDescription() != null ? customerClaimLine.getItemDescription() : "");
            valueLabel.setText(mainActivity.getResources().getString(R.string.amount));
            valueLabelSeparator.setVisibility(View.VISIBLE);
            value.setText(customerClaimLine.getClaimedAmount() != null ? customerClaimLine.getClaimedAmount() : "");
            status.setVisibility(View.VISIBLE);
            status.setText(customerClaimLine.getStatus() != null && customerClaimLine.getStatus().getDescription() != null ?
                    customerClaimLine.getStatus().getDescription() : "");
        }

        /**
         * Utils.IS_SERVICE_ORDER, a global flag also read by the filter, decides the row's shape.
         * When set, the row shows the sold-to business partner and hides item and installation
         * group; when clear, the reverse. Both branches set every visibility, so a recycled row
         * never keeps the other shape.
         */
        private void updateServiceOrderObject(int position) {
            CustomerServiceOrder customerServiceOrder = (CustomerServiceOrder) getItem(position);
            serviceOrderNumber.setText(customerServiceOrder.getOrderId() != null ? customerServiceOrder.getOrderId().trim() : "");
            serviceFinishTime.setText(customerServiceOrder.getPlannedFinishDate() != null ?
                    Utils.getTimeFormat(customerServiceOrder.getPlannedFinishDate()) : "");
            // Only the status object is null-checked here; its description is passed on as is.
            serviceOrderStatus.setText(customerServiceOrder.getStatus() != null ?
                    customerServiceOrder.getStatus().getDescription() : "");

            if(Utils.IS_SERVICE_ORDER) {
                serviceOrderSoldToBP.setVisibility(View.VISIBLE);
                serviceOrderItemDescription.setVisibility(View.GONE);
                serviceOrderInstallationGroup.setVisibility(View.GONE);
                serviceOrderSoldToBP.setText(customerServiceOrder.getSoldToBPDescription() != null ?
                        customerServiceOrder.getSoldToBPDescription().trim() : "");
            } else {
                serviceOrderSoldToBP.setVisibility(View.GONE);
                serviceOrderInstallationGroup.setVisibility(View.VISIBLE);
                serviceOrderItemDescription.setVisibility(View.VISIBLE);
                serviceOrderInstallationGroup.setText(customerServiceOrder.getInstallationGroupDescription() != null ?
                        customerServiceOrder.getInstallationGroupDescription() : "");
                serviceOrderItemDescription.setText(customerServiceOrder.getItemDescription() != null ?
                        customerServiceOrder.getItemDescription() : "");

            }
        }

        /**
         * Utils.getText combines the activity line and description for the id view. The timer
         * shows only for a non-empty planned finish time, but the time text is formatted whenever
         * that value is non-null, so an empty string still goes through Utils.getTimeFormat.
         */
        private void updateServiceActivityObject(int position) {
            CustomerServiceOrderActivity customerServiceOrderActivity = (CustomerServiceOrderActivity) getItem(position);
            serviceactivityID.setText(Utils.getText(customerServiceOrderActivity.getActivityLine(), customerServiceOrderActivity.getActivityDesc()));

            if(!TextUtils.isEmpty(customerServiceOrderActivity.getPlannedFinishTime())) {dueTimerServiceActivity.setVisibility(View.VISIBLE);}
            else dueTimerServiceActivity.setVisibility(View.INVISIBLE);

            serviceActvityplannedFinishTime.setText(customerServiceOrderActivity.getPlannedFinishTime() != null ?
                    Utils.getTimeFormat(customerServiceOrderActivity.getPlannedFinishTime()) : "");
            serviceActivityStatus.setText(customerServiceOrderActivity.getStatus() != null ?
                    customerServiceOrderActivity.getStatus().getDescription() : "");

            servciceActivityInstallationGroup.setText(customerServiceOrderActivity.getInstallationGroupDesc() != null ?
                    customerServiceOrderActivity.getInstallationGroupDesc() : "");
            serviceActivityItemDesc.setText(customerServiceOrderActivity.getItemDescription() != null ?
                    customerServiceOrderActivity.getItemDescription() : "");

        }

        /**
         * Maps a project contract onto the opportunities layout: contract id as number, sold-to
         * business partner description as description, contract amount as value, with the amount
         * label and separator.
         */
        private void updateProjectContractObject(int position) {
            CustomerProjectContract item = (CustomerProjectContract) getItem(position);
            oppNumber.setText(item.getProjectContractID());
            description.setText(item.getSoldToBPDescription());
            valueLabel.setText(mainActivity.getResources().getString(R.string.amount));
            valueLabelSeparator.setVisibility(View.VISIBLE);
            value.setText(item.getContractAmount());
            status.setVisibility(View.VISIBLE);
            status.setText(item.getStatus() != null && item.getStatus().getDescription() != null ? item.getStatus().getDescription() : "");
        }

        /**
         * Same layout mapping for a contract line, showing its line number, line description and
         * line amount.
         */
        private void updateProjectContractLineObject(int position) {
            CustomerProjectContractLine item = (CustomerProjectContractLine) getItem(position);
            oppNumber.setText(item.getContractLineNumber());
            description.setText(item.getLineDescription());
            valueLabel.setText(mainActivity.getResources().getString(R.string.amount));
            valueLabelSeparator.setVisibility(View.VISIBLE);
            value.setText(item.getContractLineAmount());
            status.setVisibility(View.VISIBLE);
            status.setText(item.getStatus() != null && item.getStatus().getDescription() != null ? item.getStatus().getDescription() : "");
        }

        /**
         * Builds the number from the stored maintenance sales order and the line number. It passes
         * the coverage line number and cost type description to Utils.getText, and hides the
         * status view, which the other methods on this layout show again for their own rows.
         */
        private void updateCoverageLineObject(int position) {
            CustomerCoverageLine item = (CustomerCoverageLine) getItem(position);
            oppNumber.setText(maintenacesalesOrder + "/" +item.getLineNumber());
            description.setText(Utils.getText(item.getCoverageLineNumber(), ((item.getCostType() != null && item.getCostType().getDescription() != null)
                    ? item.getCostType().getDescription() : "")));
            valueLabel.setText(mainActivity.getResources().getString(R.string.amount));
            valueLabelSeparator.setVisibility(View.VISIBLE);
            value.setText(item.getTotalSalesAmount());
            status.setVisibility(View.GONE);
        }

        /**
         * Reuses the activities layout for deliverables: the deliverable name goes in the name
         * view, the contract line number in the type view, and the item description in the
         * contract view, which only this method makes visible.
         */
        private void updateDeliverableObject(int position) {
            CustomerProjectContractDeliverable item = (CustomerProjectContractDeliverable) getItem(position);
            activityName.setText(item.getDeliverable() != null ? item.getDeliverable() : "");
            // Formatted before the emptiness check, so Utils.getTimeFormat receives the planned
            // delivery date even when it is empty or null.
            String time = Utils.getTimeFormat(item.getPlannedDeliveryDate());

            if(!TextUtils.isEmpty(item.getPlannedDeliveryDate())) {dueTimer.setVisibility(View.VISIBLE);}
            else dueTimer.setVisibility(View.INVISIBLE);

            date.setText(time);
            activityStatus.setText(item.getStatus() != null && item.getStatus().getDescription() != null ? item.getStatus().getDescription() : "");
            type.setText(item.getContractLineNumber() != null ? item.getContractLineNumber() : "");
            mContractId.setVisibility(View.VISIBLE);
            mContractId.setText(item.getItemDescription() != null ? item.getItemDescription() : "");
        }

        /**
         * Reuses the activities layout: the order id goes in the name view and the sold-to
         * business partner description in the type view. The contract view is hidden and the timer
         * shows only for a non-empty planned finish time.
         */
        private void updateMaintenanceSalesOrderObject(int position) {
            CustomerMaintenanceSalesOrder item = (CustomerMaintenanceSalesOrder) getItem(position);
            activityName.setText(item.getMaintenanceSalesOrderID() != null ? item.getMaintenanceSalesOrderID() : "");
            type.setText(item.getSoldToBPDescription() != null ? item.getSoldToBPDescription() : "");
            mContractId.setVisibility(View.GONE);
            String time = Utils.getTimeFormat(item.getPlannedFinishTime());

            if(!TextUtils.isEmpty(item.getPlannedFinishTime())) {dueTimer.setVisibility(View.VISIBLE);}
            else dueTimer.setVisibility(View.INVISIBLE);

            date.setText(time);
            activityStatus.setText(item.getStatus() != null && item.getStatus().getDescription() != null ? item.getStatus().getDescription() : "");
        }

        /**
         * The listType parameter carries the same key as the adapter field and picks the part
         * model class to cast to, feeding all four part kinds into one set of line views. All
         * three values start as empty strings, so a key without a case leaves the row blank. The
         * description is trimmed, the status needs both status and description non-null, and the
         * line number is copied as given.
         */
        private void updatePartObject(int position, String listType) {
            String name = "";
            String orderNumber = "";
            String status = "";
            switch (listType) {
                case "partDelivery":
                    CustomerPartDelivery customerPartDelivery = (CustomerPartDelivery) getItem(position);
                    orderNumber = customerPartDelivery.getLineNumber();
                    name = customerPartDelivery.getItemDescription() != null ? customerPartDelivery.getItemDescription().trim() : "";
                    status = customerPartDelivery.getStatus() != null && customerPartDelivery.getStatus().getDescription() != null ? customerPartDelivery.getStatus().getDescription() : "";
                    break;

                case "partLoan":
                    CustomerPartLoan customerPartLoan = (CustomerPartLoan) getItem(position);
                    orderNumber = customerPartLoan.getLineNumber();
                    name = customerPartLoan.getItemDescription() != null ? customerPartLoan.getItemDescription().trim() : "";
                    status = customerPartLoan.getStatus() != null && customerPartLoan.getStatus().getDescription() != null ? customerPartLoan.getStatus().getDescription() : "";
                    break;

                case "partReceipt":
                    CustomerPartReceipt customerPartReceipt = (CustomerPartReceipt) getItem(position);
                    orderNumber = customerPartReceipt.getLineNumber();
                    name = customerPartReceipt.getItemDescription() != null ? customerPartReceipt.getItemDescription().trim() : "";
                    status = customerPartReceipt.getStatus() != null && customerPartReceipt.getStatus().getDescription() != null ? customerPartReceipt.getStatus().getDescription() : "";
                    break;

                case "partMaintenanceLIne":
                    CustomerPartMaintenance customerPartMaintenance = (CustomerPartMaintenance) getItem(position);
                    orderNumber = customerPartMaintenance.getLineNumber();
                    name = customerPartMaintenance.getItemDescription() != null ? customerPartMaintenance.getItemDescription().trim() : "";
                    status = customerPartMaintenance.getStatus() != null && customerPartMaintenance.getStatus().getDescription() != null ? customerPartMaintenance.getStatus().getDescription() : "";
                    break;

            }
            lineNumber.setText(orderNumber);
            lineDesc.setText(name);
            orderLineStatus.setText(status);
        }
    }

    /**
     * android.widget.Filter runs performFiltering on a worker thread and publishResults on the
     * main thread, so the adapter's typed list is only replaced on the main thread.
     */
    public class ItemFilter extends Filter {
        /**
         * A record matches when any of its searched fields, lowercased and trimmed, contains the
         * lowercased and trimmed constraint. For example, constraint " north " matches a customer
         * named North Depot because north depot contains north. A whitespace-only constraint is
         * not empty but trims to an empty string, so it matches every record with at least one
         * non-null searched field.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            try {
                // A null or empty constraint returns filterList itself, the constructor's full
                // list, which is how clearing the search restores every row.
                if (TextUtils.isEmpty(constraint)) {
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                } else {
                    // The branch that runs is chosen by Utils flags, not by listType, so the flag
                    // for the adapter's record type must be set. Invoices, order lines and quote
                    // lines have no branch, so with no flag set any non-empty search yields an
                    // empty list. If several flags are set, each of their branches appends to this
                    // same result.
                    List<Object> filteredList = new ArrayList<>();

                    if (Utils.IS_CUSTOMER) {
                        // filterList must be an ArrayList of Customers. Otherwise the cast or an
                        // element access throws, the catch below swallows it, and values stays
                        // null with count 0. publishResults then stores a null list, and getCount
                        // shows 0 rows.
                        List<Customer> filterListCustomer = (ArrayList<Customer>) filterList;
                        for (int i = 0; i < filterListCustomer.size(); i++) {
                            if ((filterListCustomer.get(i).getCustomerName() != null && filterListCustomer.get(i).getCustomerName().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListCustomer.get(i).getCustomerNumber() != null && filterListCustomer.get(i).getCustomerNumber().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListCustomer.get(i));
                            }
                        }
                    }

                    if (Utils.NOTES) {
                        List<Notes> filterListNotes = (ArrayList<Notes>) filterList;
                        for (int i = 0; i < filterListNotes.size(); i++) {
                            if ((filterListNotes.get(i).getSubject() != null && filterListNotes.get(i).getSubject().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListNotes.get(i).getCreatedByDesc() != null && filterListNotes.get(i).getCreatedByDesc().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListNotes.get(i));
                            }
                        }
                    }

                    if (Utils.ITEMS_SEARCH) {
                        List<Item> filterListItems = (ArrayList<Item>) filterList;
                        for (int i = 0; i < filterListItems.size(); i++) {
                            if ((filterListItems.get(i).getID() != null && filterListItems.get(i).getID().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListItems.get(i).getDescription() != null && filterListItems.get(i).getDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListItems.get(i));
                            }
                        }
                    }

                    if (Utils.IS_CONTACT) {
                        List<Contact> filterListContact = (ArrayList<Contact>) filterList;
                        for (int i = 0; i < filterListContact.size(); i++) {
                            if ((filterListContact.get(i).getFullName() != null && filterListContact.get(i).getFullName().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListContact.get(i).getId() != null && filterListContact.get(i).getId().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListContact.get(i).getBp() != null && filterListContact.get(i).getBp().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListContact.get(i).getBpDesc() != null && filterListContact.get(i).getBpDesc().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListContact.get(i));
                            }
                        }
                    }

                    if (Utils.IS_ACTIVITY) {
                        List<Activity> filterListActivity = (ArrayList<Activity>) filterList;
                        for (int i = 0; i < filterListActivity.size(); i++) {
                            // Activities also match on the raw due date string and the status, so
                            // typing part of a stored date finds them.
                            if ((filterListActivity.get(i).getSubject() != null && filterListActivity.get(i).getSubject().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListActivity.get(i).getType() != null && filterListActivity.get(i).getType().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListActivity.get(i).getDueDate() != null && filterListActivity.get(i).getDueDate().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListActivity.get(i).getStatus() != null && filterListActivity.get(i).getStatus().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListActivity.get(i));
                            }
                        }
                    }

                    // Opportunities also match on expected revenue as text, so typing digits finds
                    // amounts that contain them.
                    if (Utils.IS_OPPORTUNITY) {
                        List<Opportunity> filterListOpportunity = (ArrayList<Opportunity>) filterList;
                        for (int i = 0; i < filterListOpportunity.size(); i++) {
                            if ((filterListOpportunity.get(i).getNumber() != null && filterListOpportunity.get(i).getNumber().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOpportunity.get(i).getDesc() != null && filterListOpportunity.get(i).getDesc().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOpportunity.get(i).getExpectedRevenue() != null && filterListOpportunity.get(i).getExpectedRevenue().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOpportunity.get(i).getStatusDesc() != null && filterListOpportunity.get(i).getStatusDesc().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListOpportunity.get(i));
                            }
                        }
                    }

                    if (Utils.IS_SALES_ORDER) {
                        List<SalesOrder> filterListSO = (ArrayList<SalesOrder>) filterList;
                        for (int i = 0; i < filterListSO.size(); i++) {
                            if ((filterListSO.get(i).getSalesOrderNumber() != null && filterListSO.get(i).getSalesOrderNumber().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListSO.get(i).getSalesOffice() != null && filterListSO.get(i).getSalesOffice().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListSO.get(i).getOrderStatus() != null && filterListSO.get(i).getOrderStatus().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListSO.get(i));
                            }
                        }
                    }

                    if (Utils.IS_SALES_QUOTE) {
                        List<SalesQuote> filterListSQ = (ArrayList<SalesQuote>) filterList;
                        for (int i = 0; i < filterListSQ.size(); i++) {
                            if ((filterListSQ.get(i).getQuoteNumber() != null && filterListSQ.get(i).getQuoteNumber().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListSQ.get(i).getSalesOffice() != null && filterListSQ.get(i).getSalesOffice().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListSQ.get(i).getStatus() != null && filterListSQ.get(i).getStatus().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListSQ.get(i));
                            }
                        }
                    }

                    if (Utils.IS_CUSTOMER_CALL) {
                        List<CustomerCall> filterListCall = (ArrayList<CustomerCall>) filterList;
                        for (int i = 0; i < filterListCall.size(); i++) {
                            // Call status is an object, so both it and its description must be
                            // non-null before its text is compared.
                            if ((filterListCall.get(i).getCallID() != null && filterListCall.get(i).getCallID().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListCall.get(i).getProblemDescription() != null && filterListCall.get(i).getProblemDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListCall.get(i).getActualTimeLeft() != null && filterListCall.get(i).getActualTimeLeft().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListCall.get(i).getSoldToBPDesc() != null && filterListCall.get(i).getSoldToBPDesc().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListCall.get(i).getStatus() != null && filterListCall.get(i).getStatus().getDescription() != null && filterListCall.get(i).getStatus().getDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListCall.get(i));
                            }
                        }
                    }

                    if (Utils.IS_CUSTOMER_CLAIM) {
                        List<CustomerClaim> filterListClaim = (ArrayList<CustomerClaim>) filterList;
                        for (int i = 0; i < filterListClaim.size(); i++) {
                            if ((filterListClaim.get(i).getClaimID() != null && filterListClaim.get(i).getClaimID().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListClaim.get(i).getClaimDescription() != null && filterListClaim.get(i).getClaimDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListClaim.get(i).getTotalClaimedAmount() != null && filterListClaim.get(i).getTotalClaimedAmount().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListClaim.get(i).getStatus() != null && filterListClaim.get(i).getStatus().getDescription() != null && filterListClaim.get(i).getStatus().getDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListClaim.get(i));
                            }
                        }
                    }

                    // The same IS_SERVICE_ORDER flag that switches row shape in
                    // updateServiceOrderObject selects this branch.
                    if (Utils.IS_SERVICE_ORDER) {
                        List<CustomerServiceOrder> filterListOrder = (ArrayList<CustomerServiceOrder>) filterList;
                        for (int i = 0; i < filterListOrder.size(); i++) {
                            if ((filterListOrder.get(i).getOrderId() != null && filterListOrder.get(i).getOrderId().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOrder.get(i).getSoldToBPDescription() != null && filterListOrder.get(i).getSoldToBPDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOrder.get(i).getPlannedFinishDate() != null && filterListOrder.get(i).getPlannedFinishDate().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOrder.get(i).getStatus() != null && filterListOrder.get(i).getStatus().getDescription() != null && filterListOrder.get(i).getStatus().getDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListOrder.get(i));
                            }
                        }
                    }

                    if (Utils.IS_PROJECT_CONTRACT) {
                        List<CustomerProjectContract> filterListProjectContract = (ArrayList<CustomerProjectContract>) filterList;
                        for (int i = 0; i < filterListProjectContract.size(); i++) {
                            if ((filterListProjectContract.get(i).getProjectContractID() != null && filterListProjectContract.get(i).getProjectContractID().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListProjectContract.get(i).getSoldToBPDescription() != null && filterListProjectContract.get(i).getSoldToBPDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListProjectContract.get(i).getContractAmount() != null && filterListProjectContract.get(i).getContractAmount().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListProjectContract.get(i).getStatus() != null && filterListProjectContract.get(i).getStatus().getDescription() != null && filterListProjectContract.get(i).getStatus().getDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListProjectContract.get(i));
                            }
                        }
                    }

                    // Maintenance sales orders match on id, sold-to description, the raw planned
                    // finish time and the status description.
                    if (Utils.IS_MSO) {
                        List<CustomerMaintenanceSalesOrder> filterListOrder = (ArrayList<CustomerMaintenanceSalesOrder>) filterList;
                        for (int i = 0; i < filterListOrder.size(); i++) {
                            if ((filterListOrder.get(i).getMaintenanceSalesOrderID() != null && filterListOrder.get(i).getMaintenanceSalesOrderID().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOrder.get(i).getSoldToBPDescription() != null && filterListOrder.get(i).getSoldToBPDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOrder.get(i).getPlannedFinishTime() != null && filterListOrder.get(i).getPlannedFinishTime().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))
                                    || (filterListOrder.get(i).getStatus() != null && filterListOrder.get(i).getStatus().getDescription() != null && filterListOrder.get(i).getStatus().getDescription().toLowerCase().trim().contains(constraint.toString().toLowerCase().trim()))) {
                                filteredList.add(filterListOrder.get(i));
                            }
                        }
                    }
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }
            } catch (Exception e) {
                // Any exception in the loops ends here and the partial matches are dropped,
                // because values and count are assigned only after all branches finish.
                e.printStackTrace();
            }
            return filterResults;
        }

        /**
         * Swaps the result into the typed field for sixteen of the keys. For the other nine, such
         * as coverage, claim and part lines, the displayed list is left as is and only the redraw
         * runs.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            switch (listType) {
                case "customer":
                    // The unchecked cast relies on values holding records of this type, which
                    // holds when the matching Utils flag chose the filtering branch.
                    mCustomerList = (List<Customer>) results.values;
                    break;
                case "opportunity_notes":
                    mNotesList = (List<Notes>) results.values;
                    break;
                case "opportunity_items_list":
                    mItemList = (List<Item>) results.values;
                    break;
                case "contact":
                    mContactsList = (List<Contact>) results.values;
                    break;
                case "activity":
                    mActivitiesList = (List<Activity>) results.values;
                    break;
                case "opportunity":
                    mOpportunitiesList = (List<Opportunity>) results.values;
                    break;
                case "salesOrder":
                    mSalesOrdersList = (List<SalesOrder>) results.values;
                    break;
                case "salesQuote":
                    mSalesQuotesList = (List<SalesQuote>) results.values;
                    break;
                case "invoice":
                    mInvoicesList = (List<Invoice>) results.values;
                    break;
                case "call":
                    mCustomerCallList = (List<CustomerCall>) results.values;
                    break;
                case "claim":
                    mCustomerClaims = (List<CustomerClaim>) results.values;
                    break;
                case "serviceOrder":
                    mServiceOrders = (List<CustomerServiceOrder>) results.values;
                    break;
                case "projectContract":
                    mProjectContractList = (List<CustomerProjectContract>) results.values;
                    break;
                case "maintenanceSalesOrder":
                    maintenanceSalesOrders = (List<CustomerMaintenanceSalesOrder>) results.values;
                    break;
                case "orderLine":
                    mOrderLinesList = (List<SalesOrderLine>) results.values;
                    break;
                case "quoteLine":
                    mQuoteLinesList = (List<QuoteLine>) results.values;
                    break;
            }
            // Rebinds the visible rows to the new list; from here getCount returns the filtered
            // size.
            notifyDataSetChanged();

            // The adapter's activity must be a MainActivity here, or this cast throws. On a large
            // screen updateRightFrame receives the list type; otherwise updateIndex does.
            MainActivity activity = (MainActivity) mainActivity;
            if(activity.isLargeScreen())
                activity.updateRightFrame(listType);
            else
                activity.updateIndex(listType);    }
    }
}
