/*
 * Collects one new line item for an opportunity and sends it to LN, returning the created item to
 * the launching screen. Typing at least three characters in the item or project field reveals a
 * search button. The search sends a tagged network request, and the success callback switches on
 * that tag to open ListActivity under a request code. onActivityResult then stores the pick in the
 * mSelected* fields and the form fields, and a project pick also fetches project details that
 * enable the element and activity pickers. Save builds an Item from those fields, and an
 * authorization failure refreshes the token and replays the request named by the same tag.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.datamodels.AttachmentsList;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.datamodels.Element;
import com.branerix.ln.customer360.datamodels.Item;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Notes;
import com.branerix.ln.customer360.datamodels.Project;
import com.branerix.ln.customer360.datamodels.ProjectActivity;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * The activity registers itself as the click listener, the network callback and a text watcher, so
 * onClick, the On*Response methods and the empty TextWatcher methods below are all driven by views
 * and by NetworkAdapter.
 */
public class ItemsDetailsScreen extends BaseActivity implements View.OnClickListener, OnNetworkResponse, TextWatcher {

    EditText mItem;
    TextView mItemLabel;
    AppCompatImageButton mItemSearch;

    EditText mProject;
    AppCompatImageButton mProjectSearch;

    EditText mOrderQuantity;
    EditText mOrderQuantityUom;
    EditText mDiscountAmountCurr;
    EditText mTotalAmountCurr;
    EditText mPrice;
    EditText mPriceCurrency;
    /**
     * Reset to -1 at the start of every onClick.
     */
    int mResult = -1;

    EditText mElement;
    EditText mProjectActivity;
    EditText mDiscountAmount;
    EditText mDiscountPercantage;
    EditText mTotalAmount;
    EditText mExpectedRevenueCurrency;

    LinearLayout projectLayout;
    LinearLayout elementLayout;
    LinearLayout activityLayout;
    TextView oppIdLabel;
    TextView oppIdDesc;

    /**
     * Shared application-wide singleton; getDefaults reads its project-pegged flag to show or hide
     * the project, element and activity rows.
     */
    LNApplicationData lnApplicationDataInstance = LNApplicationData.getInstance();
    List<Activity> activityList;
    List<Contact> projectElementList;
    Project mSelectedProject;
    Element mSelectedProjectElement;
    Item mSelectedItem;
    Notes notes;
    /**
     * Filled by the projects_list success branch just before the project list screen opens.
     */
    List<Project> projectListFromResponse;
    /**
     * Filled by the items_list success branch just before the item list screen opens.
     */
    List<Item> itemsListFromResponse;
    /**
     * Item built on save; it is kept so a token refresh can resend the same object, and it is
     * replaced by the server's parsed item on success.
     */
    Item items;
    String oppId;
    String oppDesc;
    String oppCurr;
    String actId;
    String actSubject;
    TextView actIdDesc;
    ProjectActivity mSelectedProjectActivity;
    TextView actLabel;
    String endDateString;
    /**
     * Set to true whenever a list pick returns RESULT_OK, and carried across instance-state saves;
     * onBackClick also sets it from typed item text or pending attachments.
     */
    boolean isFormEdited = false;
    /**
     * Holds only the night-mode bits of uiMode, so onConfigurationChanged can tell a light/dark
     * switch apart from other configuration changes.
     */
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Utils.trackLogThread("Activity Created");
            AnalyticsService.getInstance().trackPage("New Opportunity Items details screen - Android", this.getLifecycle());
            AnalyticsService.getInstance().trackPageEvent("New Opportunity Items Details screen launch - Android");
            setContentView(R.layout.activity_opportunity_new_items_screen);
            // Masking with UI_MODE_NIGHT_MASK drops the type bits of uiMode, leaving just the NO,
            // YES or UNDEFINED night value.
            currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

            // With home-as-up enabled, the Up arrow arrives in onOptionsItemSelected as
            // android.R.id.home and takes the same path as the back key.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.item));
            mItem = findViewById(R.id.newOpportunityItemId);
            mItemLabel = findViewById(R.id.newOpportunityItemIdLabel);
            mItemSearch = findViewById(R.id.newOpportunityItemSearch);
            mOrderQuantity = findViewById(R.id.newOpportunityItemOrderQuantity);
            mOrderQuantityUom = findViewById(R.id.newOpportunityItemOrderQuantityUom);
            mDiscountAmountCurr = findViewById(R.id.newOpportunityDiscountAmountCurr);
            mTotalAmountCurr = findViewById(R.id.newOpportunityAmountCurr);
            mPrice = findViewById(R.id.newOpportunityItemPrice);
            mPriceCurrency = findViewById(R.id.newOpportunityItemPriceCurrency);
            mProject = findViewById(R.id.newOpportunityItemsProject);
            mProjectSearch = findViewById(R.id.newOpportunityProjectSearch);

            mElement = findViewById(R.id.newOpportunityItemsElement);
            mProjectActivity = findViewById(R.id.newOpportunityItemsActivity);
            mDiscountAmount = findViewById(R.id.newOpportunityDiscountAmount);
            mDiscountPercantage = findViewById(R.id.newOpportunityDiscountPercentage);
            mTotalAmount = findViewById(R.id.newOpportunityAmount);
            projectLayout = findViewById(R.id.newOpportunityProjectLayout);
            elementLayout = findViewById(R.id.newOpportunityItemsElementLayout);
            activityLayout = findViewById(R.id.newOpportunityItemsActivityLayout);
            oppIdLabel = findViewById(R.id.newOpportunityItemsOppIdLabel);
            oppIdDesc = findViewById(R.id.newOpportunityItemsOppNumber);

            // Clicks on these fields reach onClick, but only the element and activity fields have
            // a case there; the item and project fields search through their separate buttons.
            mItem.setOnClickListener(this);
            mProject.setOnClickListener(this);
            mElement.setOnClickListener(this);
            mProjectActivity.setOnClickListener(this);
            // Quantity and price get the activity's own watcher, whose callbacks are empty.
            mOrderQuantity.addTextChangedListener(this);
            mPrice.addTextChangedListener(this);
            // Must run after every findViewById above, because it writes to those views and
            // attaches watchers to them.
            getDefaults();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * Method to populate default values.
     */
    private void getDefaults() {
        try {
            isFormEdited =  false;
            // The caller is expected to pass opportunityId, opportunityDesc and
            // opportunityCurrency; oppId is later sent with the save request and with its replay
            // after a token refresh.
            oppId = getIntent().getExtras().getString("opportunityId");
            oppDesc = getIntent().getExtras().getString("opportunityDesc");
            oppCurr = getIntent().getExtras().getString("opportunityCurrency");
            // The header shows "id - description" only in opportunity or customer context, e.g.
            // "1001" and "Pumps" become "1001 - Pumps".
            if (Utils.IS_OPPORTUNITY || Utils.IS_CUSTOMER) {
                oppIdDesc.setText(oppId + " - " + oppDesc);
            }
            // Numeric fields start at zero, formatted by the same Utils helper so they match the
            // locale handling used on save.
            mOrderQuantity.setText(Utils.parseDoubleValueToTwoDecimalPlaces("0.00"));
            mPrice.setText(Utils.parseDoubleValueToTwoDecimalPlaces("0.00"));
            mProject.setText("");
            // Clearing the selected project means save falls back to the project text, which is
            // empty here.
            mSelectedProject = null;
            mElement.setText("");
            mProjectActivity.setText("");
            mDiscountPercantage.setText(Utils.parseDoubleValueToTwoDecimalPlaces("0.00"));
            mDiscountAmount.setText(Utils.parseDoubleValueToTwoDecimalPlaces("0.00"));
            mTotalAmount.setText(Utils.parseDoubleValueToTwoDecimalPlaces("0.00"));

            // The currency labels are overwritten only when a currency was passed; otherwise they
            // keep their layout text.
            if (!TextUtils.isEmpty(oppCurr)) {
                mPriceCurrency.setText(oppCurr);
                mDiscountAmountCurr.setText(oppCurr);
                mTotalAmountCurr.setText(oppCurr);
            }
            // All three project-related rows are shown or hidden together, based on one flag.
            if (lnApplicationDataInstance.isProjectPeggedEnabled()) {
                projectLayout.setVisibility(View.VISIBLE);
                elementLayout.setVisibility(View.VISIBLE);
                activityLayout.setVisibility(View.VISIBLE);
            } else {
                projectLayout.setVisibility(View.GONE);
                elementLayout.setVisibility(View.GONE);
                activityLayout.setVisibility(View.GONE);
            }

            mItem.addTextChangedListener(this);
            // Wires the item search button only if the field already holds three or more
            // characters; the watcher below keeps it in step after that.
            if(mItem.getText().toString().length()>=3){
                mItemSearch.setOnClickListener(this);
            }

            // The trailing asterisk marks the item as the one field validateForm requires.
            mItemLabel.setText(getResources().getString(R.string.item) + " * ");
            // On each edit, a length of 3 or more shows the search button and routes its clicks to
            // onClick, while a shorter length hides it and removes the listener. For example, "ab"
            // hides the button and "abc" shows it.
            mItem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()>=3){
                        mItemSearch.setVisibility(View.VISIBLE);
                        mItemSearch.setOnClickListener((ItemsDetailsScreen.this)::onClick);
                    }else {
                        mItemSearch.setVisibility(View.GONE);
                        mItemSearch.setOnClickListener(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Same three-character rule as for the item field, applied to the project search
            // button.
            if (mProject.getText().toString().length() >= 3) {
                mProjectSearch.setOnClickListener(this);
            }

            // Also fires when onActivityResult or onRestoreInstanceState writes a project id into
            // the field, so a restored id of three or more characters shows the search button.
            mProject.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length()>=3){
                        mProjectSearch.setVisibility(View.VISIBLE);
                        mProjectSearch.setOnClickListener((ItemsDetailsScreen.this)::onClick);
                    }else {
                        mProjectSearch.setVisibility(View.GONE);
                        mProjectSearch.setOnClickListener(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            Utils.trackLogThread("UI updated with defaults");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // save_menu supplies the R.id.save entry handled in onOptionsItemSelected.
        inflater.inflate(R.menu.save_menu, menu);
        return true;
    }

    /**
     * This method to return the total amount
     *
     * @param corder Order quantity
     * @param cprice price
     * @return total amount of the products
     */
    private String calculateTotalAmount(String corder, String cprice) {
        // Integer-only arithmetic: "3" and "40" give "120", while text such as "2.50" or "" makes
        // Integer.parseInt throw NumberFormatException, which is not caught in this method.
        int i_orderqty = Integer.parseInt(corder);
        int i_price = Integer.parseInt(cprice);
        return String.valueOf(i_orderqty * i_price);
    }

    /**
     * Handles the Home/Up and save action bar items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            //noinspection SimplifiableIfStatement
            if (id == android.R.id.home) {
                // The Up arrow goes through the same unsaved-changes check as the back key.
                onBackClick();
                return true;
            } else if (id == R.id.save) {
                // Validation only requires the item text to be non-empty; project, element and
                // activity are optional.
                if (validateForm()) {
                    AnalyticsService.getInstance().trackPageEvent("New Opportunity Items save action - Android");
                    String newprojectId, newProjectData, newprojectActId, newprtojetActData,
                            newprojectElementId, newprojectElementData, newprojectTaskId, newProejctTaskData;

                    // A picked project's id wins over the typed text; with no pick, the trimmed
                    // text is used, e.g. "PRJ1 " becomes "PRJ1".
                    newprojectId = (mSelectedProject != null ? mSelectedProject.getId() : mProject.getText().toString().trim());
                    newProjectData = "";

                    newprojectElementId = (mSelectedProjectElement != null ? mSelectedProjectElement.getId() : mElement.getText().toString().trim());
                    newprojectElementData = "";

                    // The picked activity is used only when its id is non-empty; otherwise the
                    // trimmed activity text is used.
                    newprojectTaskId = (mSelectedProjectActivity != null && !mSelectedProjectActivity.getId().isEmpty() ? mSelectedProjectActivity.getId() : mProjectActivity.getText().toString().trim());
                    newProejctTaskData = "";

                    // The item id comes only from a list pick; text typed without picking sends an
                    // empty item id.
                    String newItemId =(mSelectedItem != null ? mSelectedItem.getID() : "");
                    String newItemData = "";

                    // Quantity, price and discount percentage go through
                    // Utils.updateLocaleToStandardObject before being packed into the Item, along
                    // with fresh Project, Element and ProjectActivity objects built from the ids
                    // resolved above.
                    items = new Item(newItemId, newItemData,
                            Utils.updateLocaleToStandardObject(mOrderQuantity.getText().toString()), mOrderQuantityUom.getText().toString(),
                            Utils.updateLocaleToStandardObject(mPrice.getText().toString()),mPriceCurrency.getText().toString(),null
                            ,Utils.updateLocaleToStandardObject(mDiscountPercantage.getText().toString()),Utils.updateLocaleToStandardObject(""),"" ,
                            false, new Project(newprojectId,newProjectData),new Element(newprojectElementId,newprojectElementData,false), new ProjectActivity(newprojectTaskId,newProejctTaskData,false)
                    , false, "", false, false);

                    Utils.trackLogThread("new Item " + items.toString());
                    // Sends the create request; the result arrives in onSuccessResponse under
                    // create_opportunity_items_request.
                    addNewOpportunityItem(items, oppId);
                } else {
                    // The dialog's callbacks are all empty, so dismissing it leaves the form
                    // unchanged.
                    showAlert(ItemsDetailsScreen.this, getString(R.string.alert), getString(R.string.saveAlertMessage), getString(R.string.ok), null, new AlertDialogClickListener() {
                        @Override
                        public void OnDialogClick(int index) {

                        }

                        @Override
                        public void onDialogButtonClick(boolean status) {

                        }

                        @Override
                        public void onDialogButtonNegativeClick(boolean status) {

                        }
                    });
                }
                // Save is reported as handled whether or not validation passed.
                return true;
            }

            return super.onOptionsItemSelected(item);
        }catch (Exception e){
            e.printStackTrace();
        }
       // Reached only when the try block threw; the item is then passed to the default handling.
       return super.onOptionsItemSelected(item);
    }

    private void onBackClick() {
        try {
            // Typed item text counts as an edit even if nothing was picked from a list.
            if (isFormEdited()) {
                isFormEdited = true;
            }
            // Attachments live in an app-wide singleton, so any pending attachment also triggers
            // the exit confirmation.
            if (AttachmentsList.getInstance().getAttachments().size() > 0) {
                isFormEdited = true;
            }

            if (isFormEdited) {
                // Only the positive button leaves; it returns RESULT_CANCELED, so the caller
                // receives no item. The negative callback is empty, so the user stays on the form.
                showAlertForBackOrClearButton(ItemsDetailsScreen.this, getResources().getString(R.string.exitConfirmation), new BaseActivity.AlertDialogClickListener() {

                    @Override
                    public void onDialogButtonClick(boolean status) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void OnDialogClick(int index) {

                    }

                    @Override
                    public void onDialogButtonNegativeClick(boolean status) {

                    }

                });
            } else {
                // With no edits, the screen closes at once, also with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key uses the same confirm-before-discard path as the Up arrow.
        onBackClick();
    }

    /**
     * Will make a Items request to fetch items from LN
     */
    private void getItemsFromLN(String filterText) {
        // Every request builder below follows the same steps: build a body, tag it with a
        // requestType, pick a URL, show progress and send. The tag string must match the cases in
        // onSuccessResponse and onAuthorizationFailedCalback.
        Utils.trackLogThread("request Items");

        BDERequest bdeRequest = new BDERequest();
        // The current item text is the server-side filter.
        bdeRequest.requestBody = Utils.getAPIService().requestForItemsList(filterText);
        bdeRequest.requestType = "items_list";
        bdeRequest.reqURL = Utils.getURLForItems(this);
        // Progress is dismissed by the callbacks, not here.
        showProgress();
        // Responses come back through this activity's OnNetworkResponse methods.
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }


    /**
     * Will make a Projects request to fetch projects from LN
     * @param filterText projectName
     */

    private void getProjectsFromLN(String filterText) {
        Utils.trackLogThread("request Projects");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestProjectListFromLN(filterText);
        // The projects_list tag leads to the project list screen, opened under request code 200.
        bdeRequest.requestType = "projects_list";
        bdeRequest.reqURL = Utils.getURLForProjects(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    /**
     * Will make a request to fetch project details for a specific project from LN
     * @param projectId project id
     */
    private void getProjectDetails(String projectId){
        Utils.trackLogThread("request projectDetails");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestProjectDetailsFromLN(projectId);
        bdeRequest.requestType = "project_details";
        // Uses the same URL as the project list; only the body and the tag tell the two requests
        // apart.
        bdeRequest.reqURL = Utils.getURLForProjects(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }



    @Override
    public void onClick(View v) {
        mResult = -1;
        Intent intent;
        Bundle bundle;
        try {
            // Dispatch is by view id; the search buttons start network requests, and the element
            // and activity fields open a list screen.
            switch (v.getId()) {
                case R.id.newOpportunityItemSearch:
                    AnalyticsService.getInstance().trackPageEvent("Items search clicked - Android");
                    // The text at click time becomes the filter, and the same text is re-read if
                    // the request is replayed after a token refresh.
                    getItemsFromLN(mItem.getText().toString());
                    break;
                case R.id.newOpportunityProjectSearch:
                    AnalyticsService.getInstance().trackPageEvent("Project search clicked - Android");
                    getProjectsFromLN(mProject.getText().toString());
                    break;
                case R.id.newOpportunityItemsElement:

                    // Relies on mSelectedProject having been set by a project pick or by restore;
                    // if it was not, the catch below absorbs the failure. The picker opens only
                    // when the project has element-level cost control.
                    if (mSelectedProject.isElementControlLevel()) {
                        intent = new Intent(this, ListActivity.class);
                        bundle = new Bundle();
                        bundle.putString("listType", "proejct_element");
                        // The current element's id, or an empty string, is passed as ID; the pick
                        // returns under request code 400.
                        bundle.putString("ID", mSelectedProjectElement != null ? mSelectedProjectElement.getId() : "");
                        bundle.putString("title", getResources().getString(R.string.elements));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 400);
                    }
                    break;

                case R.id.newOpportunityItemsActivity:
                    // Opens only for projects with activity-level cost control; the pick returns
                    // under request code 300.
                    if (mSelectedProject.isActivityControlLevel()) {
                        intent = new Intent(this, ListActivity.class);
                        bundle = new Bundle();
                        bundle.putString("listType", "project_activity");
                        bundle.putString("ID", mSelectedProjectActivity != null ? mSelectedProjectActivity.getId() : "");
                        bundle.putString("title", getResources().getString(R.string.activities));
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 300);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Called from the items_list success branch after parsing; the chosen item returns under
     * request code 210.
     */
    public void navigateToItemsList(){
        Intent intent = new Intent(this, ListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("listType", "item");
        bundle.putString("ID", mSelectedItem != null ? mSelectedItem.getID() : "");
        bundle.putString("title", getResources().getString(R.string.items));
        intent.putExtras(bundle);
        startActivityForResult(intent, 210);
    }
    /*
     *  Network Call Back
     *
     * */

    @Override
    public void onSuccessResponse(BDERequest bdeRequest, ResponseData responseData) {
        try {
            // requestType is the tag set by whichever builder sent the request; each handled case
            // dismisses the progress indicator itself.
            switch (bdeRequest.requestType) {
                case "items_list": {
                    Utils.trackLogThread("success response of items list");
                    // The list is parsed before progress is dismissed and the list screen opens,
                    // so a parse failure drops to the catch, which still dismisses progress.
                    itemsListFromResponse = Utils.getAPIService().parseItemsFromLN(responseData.responseData);
                    dismissProgress();
                    navigateToItemsList();
                    break;
                }
                case "projects_list": {
                    Utils.trackLogThread("success response of projects list");
                    projectListFromResponse = Utils.getAPIService().parseProjectsFromLN(responseData.responseData);
                    dismissProgress();
                    Intent intent = new Intent(this, ListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("listType", "project");
                    // The id of the project already picked, or an empty string, is passed as ID.
                    bundle.putString("ID", mSelectedProject != null ? mSelectedProject.getId() : "");
                    bundle.putString("title", getResources().getString(R.string.projects));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 200);
                    break;
                }
                case "project_details": {
                    Utils.trackLogThread("success response of project details");
                    Project projectDetails = Utils.getAPIService().parseProjectDetails(responseData.responseData);
                    dismissProgress();
                    // Choosing a new project clears the element and activity text before the
                    // pickers are enabled for the new project's control levels.
                    mProjectActivity.setText("");
                    mElement.setText("");
                    enableDisableProjectRelatedFieldsBasedonCostControlLevels(projectDetails);
                    break;
                }
                case "create_opportunity_items_request": {
                    Utils.trackLogThread("success response of new opportunity items creation");
                    // A null parse result only dismisses progress and leaves the user on the form
                    // to retry.
                    Item oppItems = Utils.getAPIService().parseNewOpportunityItemResponseData(responseData.responseData);
                    if (oppItems != null) {
                        items.setID(oppItems.getID());
                        // The server's item replaces the local one; the line above copies its id
                        // onto the old object first.
                        items = oppItems;
                        // The local variable shadows the field but refers to the same singleton;
                        // setting these dirty flags marks opportunity data held in
                        // LNApplicationData as changed.
                        LNApplicationData lnApplicationDataInstance = LNApplicationData.getInstance();
                        lnApplicationDataInstance.setActivityOpportunityDirty(true);
                        lnApplicationDataInstance.setContactOpportunityDirty(true);
                        lnApplicationDataInstance.setCustomerOpportunityDirty(true);
                        lnApplicationDataInstance.setOpportunityDirty(true);
                        dismissProgress();
                        // The launching intent is reused as the result, with the created item
                        // added under "opportunityItem", before the screen finishes with
                        // RESULT_OK.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("opportunityItem", oppItems);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        dismissProgress();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or navigating still clears the progress indicator.
            e.printStackTrace();
            dismissProgress();
        }
    }

    @Override
    public void onAuthorizationFailedCalback(BDERequest bdeRequest) {
        // After a token refresh, the request named by the tag is rebuilt from the current field
        // values rather than resent as the original body.
        refreshAccessToken(new OnTokenRefresh() {
            @Override
            public void onTokenReceived() {

                try {
                    switch (bdeRequest.requestType) {
                        case "items_list":
                            getItemsFromLN(mItem.getText().toString());
                            break;
                        case "projects_list":
                            getProjectsFromLN(mProject.getText().toString());
                            break;
                        case "project_details":
                            // Re-fetches details for the project currently held in
                            // mSelectedProject.
                            getProjectDetails(mSelectedProject.getId());
                            break;

                        case "create_opportunity_items_request": {
                            // Replays the save with the last built Item and the opportunity id
                            // from the intent.
                            if (items != null)
                                addNewOpportunityItem(items, oppId);
                            break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenReceiveFailed() {
                // If the refresh fails, only the spinner is cleared; the request is not retried.
                dismissProgress();
            }
        });

    }

    /**
     * The error, null-response and certificate callbacks below all just clear the progress
     * indicator; no message is shown from this class.
     */
    @Override
    public void onErrorCallback(BDERequest bdeRequest, ResponseData responseData) {

        dismissProgress();
    }

    @Override
    public void onNullResponse(BDERequest bdeRequest, ResponseData responseData) {
        dismissProgress();
    }

    @Override
    public void onServerNotTrusted(BDERequest bdeRequest, ResponseData responseData, X509Certificate cert) {

        dismissProgress();
    }

    @Override
    public void onCertAllow(BDERequest bdeRequest, ResponseData responseData, X509Certificate cert) {

        dismissProgress();
    }

    /**
     * Will make a request network call to create new items in Opportunity
     *
     * @param olditems item
     * @param oppId    opportunity id
     */

    private void addNewOpportunityItem(Item olditems, String oppId) {
        Utils.trackLogThread("request for new opportunity notes");
        BDERequest bdeRequest = new BDERequest();
        // The body combines the built Item with the opportunity id from the intent extras, and is
        // sent to the opportunity URL.
        bdeRequest.requestBody = Utils.getAPIService().requestForNewOpportunityItem(olditems, oppId);
        bdeRequest.requestType = "create_opportunity_items_request";
        bdeRequest.reqURL = Utils.getURLForOpportunity(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    /**
     * Will make a request to fetch activities from LN
     */

    private void getActivitiesFromLN() {
        Utils.trackLogThread("request to fetch activities");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForActivitiesList();
        // Tagged activity_list, using the activities URL and a body from requestForActivitiesList.
        bdeRequest.requestType = "activity_list";
        bdeRequest.reqURL = Utils.getURLForActivities(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    /**
     * Will make a request to fetch contacts from LN
     */
    private void getContactsListFromLN() {
        Utils.trackLogThread("request to fetch projectElements");
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestBody = Utils.getAPIService().requestForContactsListForNotes();
        // Tagged contact_list, using the contacts URL and a body from
        // requestForContactsListForNotes.
        bdeRequest.requestType = "contact_list";
        bdeRequest.reqURL = Utils.getURLForContacts(this);
        showProgress();
        new NetworkAdapter(this).apiRequest(bdeRequest, this);
    }

    /**
     * This method used to enable the project elements and activities based on the cost control levels
     *
     * @param pro project
     */

    private void enableDisableProjectRelatedFieldsBasedonCostControlLevels(Project pro) {
        // Each flag can only turn its field on; a false flag leaves the field as it was.
        if (pro.isActivityControlLevel()) {
            mProjectActivity.setEnabled(true);
            mProjectActivity.setOnClickListener(this);
            // The caret is placed in the right-hand drawable slot (left, top, right, bottom
            // order), marking the field as tappable.
            mProjectActivity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_caret_right, 0);
        }

        if (pro.isElementControlLevel()) {
            mElement.setEnabled(true);
            mElement.setOnClickListener(this);
            mElement.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_caret_right, 0);
        }
    }

    /**
     * Method called after navigating from other activities.
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param intent      intent
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Request codes map to picks: 200 project, 210 item, 300 activity and 400 element.
            // Each case acts only on RESULT_OK, so a cancelled list leaves the form unchanged.
            switch (requestCode) {
                case 200:
                    if (resultCode == RESULT_OK) {
                        mSelectedProject = intent.getExtras().getParcelable("project");
                        mProject.setText(mSelectedProject.getId());
                        // The details response then clears the element and activity text and
                        // enables their pickers as the project allows.
                        getProjectDetails(mSelectedProject.getId());
                        isFormEdited = true;
                    }
                    break;
                case 210:
                    if (resultCode == RESULT_OK) {
                        mSelectedItem = intent.getExtras().getParcelable("item");
                        if (!TextUtils.isEmpty(mSelectedItem.getDescription())) {
                            // Shows "ID - description", e.g. "A100" and "Valve" become "A100 -
                            // Valve". The cursor is moved to the end so further typing appends.
                            // The text also passes the three-character check, so the search button
                            // stays visible.
                            mItem.setText(mSelectedItem.getID() + " - " + mSelectedItem.getDescription());
                            mItem.setSelection(mItem.getText().length());
                        } else {
                            mItem.setText(mSelectedItem.getID());
                        }
                        // The unit of measure is copied only when the picked item has one;
                        // otherwise the previous unit stays.
                        if (!TextUtils.isEmpty(mSelectedItem.getUom()))
                            mOrderQuantityUom.setText(mSelectedItem.getUom());
                        // Only the project text is filled, not mSelectedProject, so on save the
                        // project id comes from the text fallback unless a project is also picked.
                        if (!TextUtils.isEmpty(mSelectedItem.getProject().getId()))
                            mProject.setText(mSelectedItem.getProject().getId());
                        isFormEdited = true;
                    }
                    break;
                case 300:
                    if (resultCode == RESULT_OK) {
                        mSelectedProjectActivity = intent.getExtras().getParcelable("project_activity");
                        // The field shows only the activity id, and the object is kept for the
                        // save.
                        mProjectActivity.setText(mSelectedProjectActivity.getId());
                        isFormEdited = true;
                    }
                    break;
                case 400:
                    if (resultCode == RESULT_OK) {
                        mSelectedProjectElement = intent.getExtras().getParcelable("project_element");
                        // The field shows only the element id, and the object is kept for the
                        // save.
                        mElement.setText(mSelectedProjectElement.getId());
                        isFormEdited = true;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * This method returns boolean representing if the form is edited or not.
     */
    public boolean isFormEdited() {
        // Trimmed check, so text made only of spaces counts as not edited.
        return !TextUtils.isEmpty(mItem.getText().toString().trim());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so switching the debug setting elsewhere takes effect when
        // the user returns.
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }

    /**
     * This method returns boolean representing if the form validation.
     */
    public boolean validateForm() {
        // Unlike isFormEdited, there is no trim here, so text made only of spaces passes
        // validation.
        return !mItem.getText().toString().equalsIgnoreCase("");
    }

    /**
     * The activity's own watcher callbacks are empty; the search-button behaviour lives in the
     * anonymous watchers in getDefaults.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Compares only the night-mode bits, so other configuration changes never reach
        // recreate().
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // The screen is recreated only on an actual switch to YES or NO; a change to UNDEFINED
        // just updates the stored mode.
        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode;
            switch (newNightMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                case Configuration.UI_MODE_NIGHT_NO:
                    recreate();
                    break;
            }
        }
        // recreate() only schedules the rebuild, so super still runs on this instance first.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.trackLogThread("on save instance state called");

        // The picked project, element, activity and item are saved along with quantity, price and
        // the edited flag.
        outState.putParcelable("selectedProject",mSelectedProject);
        outState.putParcelable("selectedElement",mSelectedProjectElement);
        outState.putParcelable("selectedActivity",mSelectedProjectActivity);
        outState.putParcelable("selectedItem",mSelectedItem);

        // Quantity and price are saved as the raw displayed text, so locale formatting survives as
        // typed.
        outState.putString("orderQuantity", mOrderQuantity.getText().toString());
        outState.putString("price",mPrice.getText().toString());
        outState.putBoolean("isFormEdited",isFormEdited);

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Runs after onCreate and getDefaults, so the restored values overwrite the zeros and
        // blanks set there.
        super.onRestoreInstanceState(savedInstanceState);
        Utils.trackLogThread("on restore instance state called");

        mSelectedProject = savedInstanceState.getParcelable("selectedProject");
        // Writing the id fires the project watcher, which shows the search button when the id is
        // three or more characters long.
        mProject.setText(mSelectedProject != null ? mSelectedProject.getId() : "");

        mSelectedProjectElement = savedInstanceState.getParcelable("selectedElement");
        mElement.setText(mSelectedProjectElement != null ? mSelectedProjectElement.getId() : "");

        mSelectedProjectActivity = savedInstanceState.getParcelable("selectedActivity");
        mProjectActivity.setText(mSelectedProjectActivity != null ? mSelectedProjectActivity.getId() : "");

        // Only the object is restored; the item text field is not rewritten here.
        mSelectedItem = savedInstanceState.getParcelable("selectedItem");

        // Both fields have only the activity's empty watcher attached, so restoring them has no
        // side effects.
        mOrderQuantity.setText(savedInstanceState.getString("orderQuantity"));
        mPrice.setText(savedInstanceState.getString("price"));
        isFormEdited = savedInstanceState.getBoolean("isFormEdited");
    }
}
