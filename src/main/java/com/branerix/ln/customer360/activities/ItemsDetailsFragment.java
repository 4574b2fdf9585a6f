/*
 * Shows one opportunity line item in an editable form, lets the user pick an item, project,
 * element and activity, and saves the changes to the server. Arguments are read in onViewCreated,
 * and the form is filled in onActivityCreated once the host MainActivity is bound. Every search or
 * save is a BDERequest sent through NetworkAdapter with this fragment as the callback.
 * onSuccessResponse routes each reply by its requestType string; list replies open ListActivity
 * with a request code, and onActivityResult maps that code back to a field. A successful save
 * replaces the held item, marks the shared opportunity data dirty and broadcasts "update_list".
 */
package com.branerix.ln.customer360.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.Element;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.ProjectActivity;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Serves as the click handler for the search buttons and picker fields, the callback for every
 * network request it starts, and the host's UI listener, so updateItemDetailsUI can redraw the
 * form.
 */
public class ItemsDetailsFragment extends Fragment implements View.OnClickListener, OnNetworkResponse,UpdateUIListener {
    /**
     * The item being edited: read from the "item" argument, replaced by a rebuilt Item when
     * saving, and replaced again by the parsed server copy after a successful change.
     */
    Item items;
    /**
     * Shared singleton whose project-pegged flag decides whether the project, element and activity
     * rows are shown.
     */
    LNApplicationData lnApplicationDataInstance = LNApplicationData.getInstance();
    TextView mOpportunityNumber;
    EditText mItem;
    EditText mOrderQuantity;
    EditText mPrice;
    EditText mProject;
    EditText mElement;
    EditText mProjectActivity;
    EditText mDiscountAmount;
    EditText mDiscountPercantage;
    EditText mTotalAmount;
    TextView mPosition;
    EditText mOrderQuanUom;
    EditText mDisAmountCurrency;
    EditText mPriceCurrency;
    EditText mTotalAmtCurrency;
    AppCompatImageButton mItemSearch;
    AppCompatImageButton mProjectSearch;
    LinearLayout projectLayout;
    LinearLayout elementLayout;
    LinearLayout activityLayout;
    int mResult = -1;
    String oppId;
    String oppDesc;
    String oppCurr;
    /**
     * Title shown in the action bar on large screens, taken from the "fromFragment" argument.
     */
    private String fromFragment;
    /**
     * Set by every accepted picker result and by onBackClick; when true, back asks for
     * confirmation before closing. It is distinct from the isFormEdited() method, which only
     * checks the item text.
     */
    boolean isFormEdited = false;
    private int currentOrientation;
    /**
     * Objects returned by the pickers; when set, save uses their IDs in preference to the text
     * typed in the matching field.
     */
    Project mSelectedProject;
    Element mSelectedProjectElement;
    ProjectActivity mSelectedProjectActivity;
    Item mSelectedItem;
    /**
     * Filled from the items_list reply just before the item picker opens.
     */
    List<Item> itemsListFromResponse;
    /**
     * Replaced with the hosting activity in onActivityCreated when the host is a MainActivity;
     * progress, dialogs and network adapters all go through this reference.
     */
    MainActivity mainActivity=new MainActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; views are looked up later in onViewCreated
        // through initViews.
        return inflater.inflate(R.layout.fragment_opportunity_item_details, container, false);

    }

    @Override
    public void onResume() {
        // On large screens the title is the calling screen's name from the arguments, otherwise
        // the generic item label; any exception from the host is printed and ignored.
        super.onResume();
        try {
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle (fromFragment);
                else
                    mainActivity.setActionBarTitle (getString (R.string.item));
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState)  {
        super.onViewCreated(view, savedInstanceState);
        // The orientation is remembered so onConfigurationChanged can tell a rotation apart from
        // other configuration changes.
        currentOrientation = this.getResources().getConfiguration().orientation;
        // Views are bound before the arguments are read, but nothing is shown from the arguments
        // until updateView runs in onActivityCreated.
        initViews(view);
        // Without arguments, items stays null and updateView leaves the form blank.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            items = getArguments ().getParcelable ("item");
            oppId = getArguments().getString("opportunityId");
            oppDesc = getArguments().getString("opportunityDesc");
            oppCurr = getArguments().getString("opportunityCurrency");

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Opportunity item details Fragment created");
        AnalyticsService.getInstance ().trackPage ("Opportunity item details screen - Android", getLifecycle ());
        AnalyticsService.getInstance ().trackPageEvent ("Opportunity item details screen launch - Android");
        // Only a MainActivity host becomes the callback target; the fragment registers itself with
        // it, and the search menu is shown on large screens and hidden on others.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            mainActivity.setListener(this);
            if (mainActivity.isLargeScreen())
                mainActivity.showSearchMenu(true);
            else
                mainActivity.showSearchMenu(false);
        }
        // Runs after both the arguments and the host are in place, because populating the form
        // needs the item and the opportunity values.
        updateView();
    }

    /**
     * Sends the edited item to the opportunity endpoint. The "change_opportunity_item_request"
     * type string is how onSuccessResponse and onAuthorizationFailedCalback recognise the reply,
     * so it must match their cases. The progress shown here is dismissed by whichever callback
     * arrives.
     */
    private void changeOpportunityItem(Item opportunityItem, String opportunityId) {
        Utils.trackLogThread("request for change Opportunity item details");
        BDERequest request = new BDERequest ();
        request.requestBody = Utils.getAPIService().requestForChangeOpportunityItem(opportunityItem,opportunityId);
        request.requestType = "change_opportunity_item_request";
        request.reqURL = Utils.getURLForOpportunity(mainActivity);
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(request, this);
    }

    private void initViews(View view) {

        mOpportunityNumber=  view.findViewById(R.id.newOpportunityItemsOppNumber);
        mItem= view.findViewById(R.id.newOpportunityItemId);
        TextView mItemLabel= view.findViewById(R.id.newOpportunityItemIdLabel);
        // The asterisk marks the item as required; validateForm checks only this field.
        mItemLabel.setText(getResources().getString(R.string.item)+" *");
        mItemSearch= view.findViewById(R.id.newOpportunityItemSearch);
        mOrderQuantity= view.findViewById(R.id.newOpportunityItemOrderQuantity);
        mPrice= view.findViewById(R.id.newOpportunityItemPrice);
        mProject= view.findViewById(R.id.newOpportunityItemsProject);
        mProjectSearch= view.findViewById(R.id.newOpportunityProjectSearch);
        mElement= view.findViewById(R.id.newOpportunityItemsElement);
        mProjectActivity= view.findViewById(R.id.newOpportunityItemsActivity);
        mDiscountAmount= view.findViewById(R.id.newOpportunityDiscountAmount);
        mDiscountPercantage= view.findViewById(R.id.newOpportunityDiscountPercentage);
        mTotalAmount= view.findViewById(R.id.newOpportunityAmount);
        mPosition= view.findViewById(R.id.newOpportunityItemsPosition);
        mOrderQuanUom= view.findViewById(R.id.newOpportunityItemOrderQuantityUom);
        mDisAmountCurrency= view.findViewById(R.id.newOpportunityDiscountAmountCurr);
        mPriceCurrency= view.findViewById(R.id.newOpportunityItemPriceCurrency);
        mTotalAmtCurrency= view.findViewById(R.id.newOpportunityAmountCurr);
        projectLayout = view.findViewById(R.id.newOpportunityProjectLayout);
        elementLayout = view.findViewById(R.id.newOpportunityItemsElementLayout);
        activityLayout = view.findViewById(R.id.newOpportunityItemsActivityLayout);

        // The element and activity fields act as buttons that open pickers; onClick opens them
        // only when the selected project's control level allows it.
        mElement.setOnClickListener(this);
        mProjectActivity.setOnClickListener(this);
        mItem.setOnClickListener(this);

        // The project, element and activity rows appear only when project pegging is enabled in
        // the shared application data.
        if(lnApplicationDataInstance.isProjectPeggedEnabled()){
            projectLayout.setVisibility(View.VISIBLE);
            elementLayout.setVisibility(View.VISIBLE);
            activityLayout.setVisibility(View.VISIBLE);
        }else {
            projectLayout.setVisibility(View.GONE);
            elementLayout.setVisibility(View.GONE);
            activityLayout.setVisibility(View.GONE);
        }

        // Freshly bound fields are empty, so this only applies when text is already present; the
        // watcher below keeps the listener in step after that.
        if (mItem.getText().toString().length() >= 3) {
            mItemSearch.setOnClickListener(this);
        }

        // Item search is offered only once at least three characters are typed
        mItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "AB" hides the button and clears its listener. Typing a third character,
                // "ABC", shows the button and routes it to onClick, which sends an items search
                // with the field text.
                if (s.length() >= 3) {
                    mItemSearch.setVisibility(View.VISIBLE);
                    mItemSearch.setOnClickListener(ItemsDetailsFragment.this::onClick);
                } else {
                    mItemSearch.setVisibility(View.GONE);
                    mItemSearch.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Project search follows the same three-character rule as item search.
        if (mProject.getText().toString().length() >= 3) {
            mProjectSearch.setOnClickListener(this);
        }

        mProject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() >= 3) {
                    mProjectSearch.setVisibility(View.VISIBLE);
                    mProjectSearch.setOnClickListener(ItemsDetailsFragment.this::onClick);
                } else {
                    mProjectSearch.setVisibility(View.GONE);
                    mProjectSearch.setOnClickListener(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Needed so that onCreateOptionsMenu and onOptionsItemSelected receive the save and home
        // actions.
        setHasOptionsMenu(true);
    }
    /**
     * Copies the held item into the form. The header joins the opportunity id and description, for
     * example "OPP1 - Pump sale". Price, discount and total all show the item's own currency. The
     * project, activity and element sub-objects must be non-null; only their non-null IDs are
     * written.
     */
    private void updateView() {

        if (items!= null) {
            mOpportunityNumber.setText(String.format("%s - %s", oppId, oppDesc));
                mItem.setText(Utils.getText(items.getID(), items.getDescription()));
            mOrderQuantity.setText(items.orderQuantity);
            mOrderQuanUom.setText(items.uom);
            mPrice.setText(items.getPrice());
            mPriceCurrency.setText(items.currency);
            mDiscountPercantage.setText(items.getDiscountPercentage());
            // Places the cursor after the percentage text; "12.5", for example, puts it at
            // position 4.
            mDiscountPercantage.setSelection(items.getDiscountPercentage().length());
            mDiscountAmount.setText(items.getDiscountAmount());
            mDisAmountCurrency.setText(items.currency);
            mTotalAmount.setText(items.getTotalAmount());
            mTotalAmtCurrency.setText(items.currency);
            mPosition.setText(items.getPosition());
            if (items.project.getId() != null) {
                mProject.setText(items.project.getId());
            }
            if (items.projectActivity.getId()!= null) {
                mProjectActivity.setText(items.projectActivity.getId());
            }
            if (items.element.getId()!= null) {
                mElement.setText(items.element.getId());
            }
            Utils.trackLogThread("UI updated");
        }
    }
    @Override
    public void onClick(View v) {
        try {
            // Dispatches on the view id. Each picker passes the current selection's ID, or "", so
            // the list can mark it.
            switch (v.getId()){
                case R.id.newOpportunityItemSearch:
                    AnalyticsService.getInstance ().trackPageEvent ("Items search clicked - Android");
                    getItemsFromLN(mItem.getText().toString());
                    break;
                case R.id.newOpportunityItemsActivity:
                  // The activity picker opens only when the selected project uses activity-level
                  // cost control, and its result returns under request code 300.
                  if(mSelectedProject.isActivityControlLevel()) {
                        Intent activityListIntent = new Intent(mainActivity, ListActivity.class);
                        Bundle activityBundle = new Bundle();
                        activityBundle.putString("listType", "project_activity");
                        activityBundle.putString("ID", mSelectedProjectActivity != null ? mSelectedProjectActivity.getId() : "");
                        activityBundle.putString("title", getResources().getString(R.string.activities));
                        activityListIntent.putExtras(activityBundle);
                        startActivityForResult(activityListIntent, 300);
                    }
                    break;
                case R.id.newOpportunityItemsElement:
                    // The element picker opens only under element-level cost control, and its
                    // result returns under request code 400.
                    if(mSelectedProject.isElementControlLevel()) {
                        Intent elementListIntent = new Intent(mainActivity, ListActivity.class);
                        Bundle elementBundle = new Bundle();
                        elementBundle.putString("listType", "proejct_element");
                        elementBundle.putString("ID", mSelectedProjectElement != null ? mSelectedProjectElement.getId() : "");
                        elementBundle.putString("title", getResources().getString(R.string.elements));
                        elementListIntent.putExtras(elementBundle);
                        startActivityForResult(elementListIntent, 400);
                    }
                    break;
                case R.id.newOpportunityProjectSearch:
                    AnalyticsService.getInstance ().trackPageEvent ("Project search clicked - Android");
                    getProjectsFromLN(mProject.getText().toString());
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The reply arrives in onSuccessResponse as "items_list" and opens the item picker.
     */
    private void getItemsFromLN(String mSearchedText) {
        Utils.trackLogThread("request Items");
        BDERequest request=new BDERequest();
        request.requestBody=Utils.getAPIService().requestForItemsList(mSearchedText);
        request.requestType="items_list";
        request.reqURL=Utils.getURLForItems(mainActivity);
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(request, this);
    }

    /**
     * The reply arrives as "projects_list" and opens the project picker under request code 200.
     */
    private void getProjectsFromLN(String mSearchedText) {
        Utils.trackLogThread("request Projects");
        BDERequest request=new BDERequest();
        request.requestBody=Utils.getAPIService().requestProjectListFromLN(mSearchedText);
        request.requestType="projects_list";
        request.reqURL=Utils.getURLForProjects(mainActivity);
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(request, this);
    }

    /**
     * Called after a project is picked. Its "project_details" reply clears the element and
     * activity and enables them according to the project's control levels. It uses the same URL as
     * the project search but a different request body.
     */
    private void getProjectDetails(String selectedProjectId) {
        Utils.trackLogThread("request projectDetails");
        BDERequest request=new BDERequest();
        request.requestBody=Utils.getAPIService().requestProjectDetailsFromLN(selectedProjectId);
        request.requestType="project_details";
        request.reqURL=Utils.getURLForProjects(mainActivity);
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(request, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        // Stores a fixed marker value; nothing in this class reads it back.
        savedInstanceState.putInt("INT", 1);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Only a real orientation change does anything. On large screens the fragment is detached
        // and reattached, so its view is rebuilt for the new orientation.
        if(currentOrientation != newConfig.orientation){
            currentOrientation = newConfig.orientation;
            if(mainActivity != null && mainActivity.isLargeScreen())
            mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The only check is that the item text is not empty; whitespace alone, such as " ", still
     * passes here.
     */
    public boolean validateForm() {

         return !mItem.getText().toString().equalsIgnoreCase("");

    }

    /**
     * Opens the item picker under request code 210, passing the current selection's ID or "".
     */
    public void navigateToItemsList() {
        Intent itemsListIntent = new Intent(mainActivity, ListActivity.class);
        Bundle itemsBundle = new Bundle();
        itemsBundle.putString("listType", "item");
        itemsBundle.putString("ID", mSelectedItem != null ?mSelectedItem.getID() : "" );
        itemsBundle.putString("title", getResources().getString(R.string.items));
        itemsListIntent.putExtras(itemsBundle);
        startActivityForResult(itemsListIntent, 210);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        try  {
            // 210 items, 200 projects, 400 elements, 300 activities
            switch (requestCode) {
                // Each case acts only on RESULT_OK, so cancelling a picker leaves the form
                // unchanged.
                case 210:
                    if (resultCode == Activity.RESULT_OK) {
                       // The item is shown as "ID - description" when a description exists, for
                       // example "A100 - Bolt", and otherwise as just the ID; the cursor moves to
                       // the end only in the first case.
                       mSelectedItem = dataIntent.getExtras().getParcelable("item");
                        if(!TextUtils.isEmpty(mSelectedItem.getDescription())){
                            mItem.setText(mSelectedItem.getID() + " - " +mSelectedItem.getDescription());
                            mItem.setSelection(mItem.getText().length());
                        }else {
                            mItem.setText(mSelectedItem.getID());
                        }

                        // The unit of measure is replaced only when the picked item has one;
                        // otherwise the previous value stays.
                        if(!TextUtils.isEmpty(mSelectedItem.getUom()))
                        mOrderQuanUom.setText(mSelectedItem.getUom());

                        // All three currency labels switch to the opportunity currency, not the
                        // item's, whenever that currency is non-empty.
                        if(!TextUtils.isEmpty(oppCurr)) {
                            mPriceCurrency.setText(oppCurr);
                            mDisAmountCurrency.setText(oppCurr);
                            mTotalAmtCurrency.setText(oppCurr);
                        }

                        // Fills the project text from the picked item's project but leaves
                        // mSelectedProject unchanged, so save still prefers an earlier picked
                        // project over this text.
                        if(!TextUtils.isEmpty(mSelectedItem.getProject().getId())){
                            mProject.setText(mSelectedItem.getProject().getId());

                        }

                        isFormEdited=true;
                    }
                    break;
                case 200:
                    if (resultCode == Activity.RESULT_OK) {
                        // Picking a project also fetches its details, which clears the element and
                        // activity and decides which of them become pickable.
                        mSelectedProject = dataIntent.getExtras().getParcelable("project");
                        mProject.setText(mSelectedProject.getId());
                        getProjectDetails(mSelectedProject.getId());
                        isFormEdited=true;
                    }
                    break;
                case 400:
                    if (resultCode == Activity.RESULT_OK) {
                        // Save sends this element's ID in preference to the element text.
                        mSelectedProjectElement = dataIntent.getExtras().getParcelable("project_element");
                        mElement.setText(mSelectedProjectElement.getId());
                        isFormEdited=true;
                    }
                    break;
                case 300:
                    if (resultCode == Activity.RESULT_OK) {
                        // Save sends this activity's ID in preference to the activity text.
                        mSelectedProjectActivity = dataIntent.getExtras().getParcelable("project_activity");
                        mProjectActivity.setText(mSelectedProjectActivity.getId());
                        isFormEdited=true;
                    }
                    break;
                default:break;
            }
        } catch (Exception e) {
            // A missing extras bundle or parcel throws inside the case; the exception is printed
            // and the steps before it stay applied.
            e.printStackTrace();
        }
    }


    /**
     * Reports only whether the item text has non-blank content; onBackClick combines this with the
     * field of the same name.
     */
    public boolean isFormEdited() {
        return !TextUtils.isEmpty(mItem.getText().toString().trim());
    }

    /**
     * Back needs confirmation when the item text is non-blank, when the shared AttachmentsList
     * holds any attachment, or when a picker result has set the flag. Confirming finishes the host
     * with RESULT_CANCELED, and the negative button stays on the screen. With none of these, the
     * host finishes at once.
     */
    private void onBackClick() {
        try {
            if (isFormEdited()) {
                isFormEdited = true;
            }
            if (AttachmentsList.getInstance().getAttachments().size() > 0) {
                isFormEdited = true;
            }
            if (isFormEdited) {
                mainActivity.showAlertForBackOrClearButton(mainActivity, getResources().getString(R.string.exitConfirmation),
                        new BaseActivity.AlertDialogClickListener() {
                            @Override
                            public void OnDialogClick(int position) {

                            }

                            @Override
                            public void onDialogButtonClick(boolean isButtonClick) {
                                mainActivity.setResult(Activity.RESULT_CANCELED);
                                mainActivity.finish();
                            }

                            @Override
                            public void onDialogButtonNegativeClick(boolean isButtonClick) {

                            }
                        });

            } else {
                mainActivity.setResult(Activity.RESULT_CANCELED);
                mainActivity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The home or up arrow goes through the same confirmation as back.
                case android.R.id.home:
                    onBackClick();
                    return true;
                case R.id.save:
                    // A failed check shows an alert whose OK handler does nothing, so the user
                    // stays on the form.
                    if (validateForm()) {
                        AnalyticsService.getInstance().trackPageEvent("Change Opportunity Items update action - Android");
                        // Each ID prefers the picked object and falls back to the trimmed field
                        // text; typing "P-01 " with no pick, for example, sends "P-01".
                        String projectId = mSelectedProject != null ?mSelectedProject.getId() : mProject.getText().toString().trim();
                        String elementId = mSelectedProjectElement!= null ?mSelectedProjectElement.getId() : mElement.getText().toString().trim();
                        String activityId = mSelectedProjectActivity!= null ?mSelectedProjectActivity.getId() : mProjectActivity.getText().toString().trim();
                        // The item ID comes from the picked item or from the original argument
                        // item, never from the field text, which may read "ID - description". With
                        // no pick, items must be non-null.
                        String selectedItem = mSelectedItem!= null ?mSelectedItem.getID() : items.getID();
                        // Numeric fields pass through Utils.updateLocaleToStandardObject before
                        // sending. Position and the multi-level discount and sales-data flags
                        // carry over from the previous item, and the discount amount is passed as
                        // null.
                        items=new Item(selectedItem,
                                "", Utils.updateLocaleToStandardObject(mOrderQuantity.getText().toString()),mOrderQuanUom.getText().toString(),
                                Utils.updateLocaleToStandardObject(mPrice.getText().toString()),mPriceCurrency.getText().toString(),null,Utils.updateLocaleToStandardObject(mDiscountPercantage.getText().toString()),
                                Utils.updateLocaleToStandardObject(mTotalAmount.getText().toString()), "", false,new Project(projectId,""),
                                new Element(elementId, "",false),new ProjectActivity(activityId,"",false),false,
                                items.position,items.isMultiLevelDiscount,items.isSalesDataPresent);
                        Utils.trackLogThread("change Item "+items);
                        // items now holds the rebuilt item, so a retry after a token refresh
                        // resends the same data.
                        changeOpportunityItem(items, oppId);

                    } else {
                        mainActivity.showAlert(mainActivity, getString(R.string.alert), getString(R.string.saveAlertMessage), getString(R.string.ok), null, new BaseActivity.AlertDialogClickListener() {
                            @Override
                            public void OnDialogClick(int position) {

                            }

                            @Override
                            public void onDialogButtonClick(boolean isButtonClick) {

                            }

                            @Override
                            public void onDialogButtonNegativeClick(boolean isButtonClick) {

                            }
                        });
                    }

                    return true;
            }
            // Menu ids other than home and save go to the default handling.
            return super.onOptionsItemSelected(item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also reached after an exception in the handling above, once it has been printed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccessResponse(BDERequest request, ResponseData response) {
        // The requestType string is first mapped to a small code; an unknown type keeps -1, and
        // then nothing happens, not even dismissing progress.
        try  {
            String requestType = request.requestType;
            int mRequestCode = -1;

            switch (requestType) {
                case "change_opportunity_item_request":
                    mRequestCode = 0;
                    break;
                case "projects_list":
                    mRequestCode = 1;
                    break;
                case "project_details":
                    mRequestCode = 2;
                    break;
                case "items_list":
                    mRequestCode = 3;
                    break;
            }
            switch (mRequestCode) {
                case 0: {
                    Utils.trackLogThread("success response of change opportunity  item ");
                    Item opportunityItem=  Utils.getAPIService().parseNewOpportunityItemResponseData(response.responseData);
                    // A null parse result skips the update, the toast and the broadcast, and only
                    // dismisses progress.
                    if (opportunityItem!=null) {
                        items.setID(opportunityItem.getID());
                        items=opportunityItem;
                        // The form is redrawn from the server's copy of the item.
                        updateView();
                        (LNApplicationData.getInstance()).setActivityOpportunityDirty(true);
                        (LNApplicationData.getInstance()).setContactOpportunityDirty(true);
                        (LNApplicationData.getInstance()).setCustomerOpportunityDirty(true);
                        (LNApplicationData.getInstance()).setOpportunityDirty(true);
                        mainActivity.dismissProgress();
                        Toast.makeText(mainActivity,R.string.saved, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("opportunityItem",opportunityItem);
                        i.putExtras(bundle);
                        i.setAction("update_list");
                        // The broadcast, with action "update_list", carries the saved item so
                        // other screens can refresh; the shared Utils.IS_FORM_EDITED is cleared
                        // afterwards.
                        LocalBroadcastManager.getInstance(mainActivity).sendBroadcast(i);
                        Utils.IS_FORM_EDITED = false;
                    } else {
                        mainActivity.dismissProgress();
                    }

                }
                break;
                case 1: {
                    Utils.trackLogThread("success response of projects list");
                    // The parse result is not kept here; the project picker opens right after
                    // progress is dismissed.
                    Utils.getAPIService().parseProjectsFromLN(response.responseData);
                    mainActivity.dismissProgress();
                    Intent projectIntent = new Intent(mainActivity, ListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("listType", "project");
                    bundle.putString("ID", mSelectedProject != null ? mSelectedProject.getId() : "");
                    bundle.putString("title", getResources().getString(R.string.projects));
                    projectIntent.putExtras(bundle);
                    startActivityForResult(projectIntent, 200);
                }
                break;
                case 2: {
                    Utils.trackLogThread("success response of project details");
                    Project proejct=  Utils.getAPIService().parseProjectDetails(response.responseData);
                    mainActivity.dismissProgress();
                    // The element and activity are cleared because they belonged to the previously
                    // chosen project.
                    mProjectActivity.setText("");
                    mElement.setText("");
                    // This step only turns fields on; a level that is off leaves its field as it
                    // was.
                    enableDisableProjectRelatedFieldsBasedonCostControlLevels(proejct);
                }
                break;
                case 3: {
                    Utils.trackLogThread("success response of items list");
                    itemsListFromResponse=  Utils.getAPIService().parseItemsFromLN(response.responseData);
                    mainActivity.dismissProgress();
                    navigateToItemsList();
                }
                break;
            }
        } catch (Exception e) {

            e.printStackTrace ();
        }
    }

    /**
     * Each enabled control level makes its field enabled and clickable and adds a right caret to
     * show that it opens a list.
     */
    private void enableDisableProjectRelatedFieldsBasedonCostControlLevels(Project projects) {
        if(projects.isActivityControlLevel()){
            mProjectActivity.setEnabled(true);
            mProjectActivity.setOnClickListener(this);
            mProjectActivity.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.ic_caret_right, 0);
        }
        if(projects.isElementControlLevel()){
            mElement.setEnabled(true);
            mElement.setOnClickListener(this);
            mElement.setCompoundDrawablesWithIntrinsicBounds( 0, 0,R.drawable.ic_caret_right, 0);
        }
    }

    /**
     * After an authorisation failure the host refreshes the token. Only the change request is
     * resent, using the current items; other request types are not resent.
     */
    @Override
    public void onAuthorizationFailedCalback(final BDERequest bdeRequest) {

        mainActivity.refreshAccessToken(new BaseActivity.OnTokenRefresh() {
            @Override
            public void onTokenReceived() {
                try{
                    int requestCode=-1;
                    switch (bdeRequest.requestType){

                        case "change_opportunity_item_request":
                            requestCode = 0;
                            break;
                    }
                    switch (requestCode){
                        case 0:
                            if (items!= null) {
                                changeOpportunityItem(items, oppId);
                            }
                            break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onTokenReceiveFailed() {
                // A failed token refresh only clears the progress indicator.
                mainActivity.dismissProgress();
            }
        });
    }

    @Override
    public void onErrorCallback(BDERequest request, ResponseData response) {
        // Errors only dismiss progress; no message is shown from here.
        mainActivity.dismissProgress();
    }

    @Override
    public void onNullResponse(BDERequest request, ResponseData response) {
        // A null response is handled the same way as an error.
        mainActivity.dismissProgress();
    }

    @Override
    public void onServerNotTrusted(BDERequest request, ResponseData response, X509Certificate mCert) {
        // Both certificate callbacks only dismiss progress and do not resend the request.
        mainActivity.dismissProgress();
    }

    @Override
    public void onCertAllow(BDERequest request, ResponseData response, X509Certificate mCert) {
        // The request is not resent from here.
        mainActivity.dismissProgress();
    }

    @Override
    public void updateOpportunityDetailsUI() {

    }

    @Override
    public void updateNotesDetailsUI() {

    }

    @Override
    public void updateActivityDetailsUI() {

    }

    @Override
    public void updateItemDetailsUI() {
        // Refills the form from the held item whenever the host signals an item change.
        updateView();
    }

}
