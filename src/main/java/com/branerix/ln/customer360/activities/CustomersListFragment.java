/*
 * Lists all customers held in LNApplicationData and opens a CustomerInfoFragment for the row the
 * user taps. updateUI picks one of three states: customers present, an empty result after loading
 * has finished, or still loading. On large screens the detail replaces the right-hand pane, and
 * the first row is clicked automatically so that pane is never blank. On small screens the detail
 * is stacked over the list with a back stack entry. Hooks inherited from BaseListFragment handle
 * filtering, pull-to-refresh completion, search-result updates and edits sent back from the detail
 * screens.
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;

public class CustomersListFragment extends BaseListFragment implements AdapterView.OnItemClickListener{

    ListView listView;
    private CustomListViewAdapter customListViewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noDataText;
    private MainActivity mainActivity;
    /**
     * Title passed in by the caller; shown in the action bar and forwarded to the detail screen.
     */
    private String fromFragment;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView    =   view.findViewById(R.id.listView);
        noDataText  =   view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);

        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
        }

        // Page and launch analytics are recorded each time the view is created.
        AnalyticsService.getInstance().trackPage("Customer 360 Customers List Page - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Customer 360 Customers List Page Launch - Android");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AnalyticsService.getInstance().trackPage("Customers screen - Android", getLifecycle());
        Utils.trackLogThread("Customer List Fragment Created");
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                // Registers this fragment with the activity as its current one.
                mainActivity.currentFragment(this);
            }
        }
        updateUI();
        // This fragment is the refresh listener through its base class; the spinner is stopped in
        // onSuccessRefreshResponse.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Customer details - Android");
        FragmentTransaction fragmentTransaction=mainActivity.getSupportFragmentManager().beginTransaction();
        try {
            CustomerInfoFragment customerInfoFragment = new CustomerInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fromFragment", fromFragment);
            // The tapped row is passed on with its position, so later edits can be written back to
            // the same adapter row through updateList.
            bundle.putParcelable("customer", (Parcelable) parent.getItemAtPosition(position));
            bundle.putInt("list_pos",position);
            customerInfoFragment.setArguments(bundle);

            // Large screen: the right pane is replaced with no back stack entry. Small screen: the
            // detail is added over the list with a back stack entry so Back returns to the list.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showUpButton(false);
                fragmentTransaction.replace(R.id.container_frame_right,customerInfoFragment);
            } else {
                mainActivity.showUpButton(true);
                fragmentTransaction.add(R.id.container_frame,customerInfoFragment).addToBackStack(null);
            }
            fragmentTransaction.commit();

            if (!mainActivity.isLargeScreen()) {
                mainActivity.closeKeyboard();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updateSearchListIndex() {

    }

    @Override
    void doFilter(String newText) {
        // Filtering does nothing until updateUI has created the adapter.
        if (customListViewAdapter != null) {
            customListViewAdapter.getFilter().filter(newText);
        }
    }

    /**
     * Chooses between three views. With customers, it shows the list and enables search and maps.
     * With no customers and the response finished, it shows the no-data text and disables both
     * menus. Otherwise loading is still in progress, so the no-data text is shown and the refresh
     * container is hidden.
     */
    @Override
    void updateUI() {
        try {
            if (mainActivity != null) {
                ArrayList<Customer> customers = LNApplicationData.getInstance().getCustomers();
                if (customers != null && !customers.isEmpty()) {
                    customListViewAdapter = new CustomListViewAdapter(mainActivity, customers,
                            "customer", Utils.IS_CUSTOMER);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    listView.setAdapter(customListViewAdapter);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    listView.setOnItemClickListener(this);
                    mainActivity.showSearchMenu(true);
                    mainActivity.showMapsMenu(true);

                    // Clicking row 0 on large screens fills the right pane with the first customer
                    // and marks that row as checked.
                    if (mainActivity.isLargeScreen()) {
                        listView.performItemClick(listView, 0,
                                listView.getItemIdAtPosition(0));
                        listView.setItemChecked(0, true);
                    }
                } else if (mainActivity.isResponseFinished) {
                    noDataText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    mainActivity.showSearchMenu(false);
                    mainActivity.showMapsMenu(false);

                    // An empty list on a large screen clears the right pane with an EmptyFragment.
                    if (mainActivity.isLargeScreen() && Utils.IS_CUSTOMER) {
                        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                        fragmentTransaction.commit();
                    }

                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void onSuccessRefreshResponse() {
        // Acts only when Utils.IS_CUSTOMER is set, and stops the spinner only if a refresh is
        // running.
        if (swipeRefreshLayout != null && Utils.IS_CUSTOMER) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    void updateList(Intent intent) {
        try {
            if (Utils.IS_CUSTOMER) {
                if (intent.getBundleExtra("bundle") != null) {
                    Bundle extras = intent.getBundleExtra("bundle");
                    Customer updatedCustomer = extras.getParcelable("customer");
                    int pos = (extras.getInt("list_pos"));
                    Customer customer = (Customer) customListViewAdapter.getItem(pos);
                    Utils.trackLogThread("updated list pos " + pos);
                    customer.setCustomerWebsite(updatedCustomer.getCustomerWebsite());
                    customer.setPrimaryContactEmail(updatedCustomer.getPrimaryContactEmail());
                    customer.setPrimaryContactID(updatedCustomer.getPrimaryContactID());
                    customer.setPrimaryContactPhoneNumber(updatedCustomer.getPrimaryContactPhoneNumber());
                    customer.setPrimaryContactFullName(updatedCustomer.getPrimaryContactFullName());
                    customer.setCustomerAddressLines(updatedCustomer.getCustomerAddressLines());
                    customer.setAddressCode(updatedCustomer.getAddressCode());
                    customListViewAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updateSearchList() {

        try {
            // Applies only on large screens once an adapter exists. The adapter is set again, and
            // then either the first matching row is opened or the right pane is cleared when
            // nothing matches.
            if (mainActivity != null && mainActivity.isLargeScreen() && customListViewAdapter != null) {
                listView.setAdapter(customListViewAdapter);
                if (customListViewAdapter.getCount() > 0) {
                    listView.performItemClick(listView, 0,
                            customListViewAdapter.getItemId(0));
                    listView.setItemChecked(0, true);
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.container_frame_right,new EmptyFragment());
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume, so returning from a detail screen restores the
        // list title.
        mainActivity.setActionBarTitle(fromFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 returns a customer picked on the map, stored under the "Customer"
        // extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            AnalyticsService.getInstance().trackPageEvent("Opening Customer details from Map selection - Android");
            Customer customer =(Customer)data.getExtras().get("Customer");
            int pos = 0;
            // Finds the row whose customer number matches, ignoring case; if none matches, pos
            // stays 0 and the first row is opened.
            for (int i = 0; i < listView.getCount() ; i++) {
                if (customer.getCustomerNumber().equalsIgnoreCase(((Customer) listView.getItemAtPosition(i)).getCustomerNumber())) {
                    pos = i;
                    break;
                }
            }
            listView.performItemClick(listView.getChildAt(pos), pos, listView.getItemIdAtPosition(pos));
        }
    }

}
