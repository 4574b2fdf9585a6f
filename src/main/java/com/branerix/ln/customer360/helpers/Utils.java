/*
 * Gathers stateless helpers and shared static state used across the app's screens. URL builders
 * join the gateway base URL and tenant id read from SharedValues with fixed service paths, and
 * getUserInfoUrl also depends on the multi-tenant flag set through setCloudSuiteMTEnv. Date,
 * number and file-name helpers convert between server strings and display strings; the number
 * helpers pass locale-specific input through arabicToDecimal and the two separator lookups. The
 * IS_* flags, the backlog list and the attachment size counter are static fields shared by every
 * caller, and clearPreferences resets them together with the cached data held in
 * LNApplicationData.
 */
package com.branerix.ln.customer360.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.branerix.authentication.AuthenticationManager;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.BaseActivity;
import com.branerix.ln.customer360.activities.MainActivity;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.BackLog;
import com.branerix.ln.customer360.datamodels.CommonEntity;
import com.branerix.ln.customer360.datamodels.Company;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Priority;
import com.branerix.ln.customer360.datamodels.ShowTime;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.httphelper.APIHandler;
import com.branerix.ln.customer360.httphelper.SoapAPIService;
import com.branerix.ln.customer360.mdm.MDMUtils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.TemporalAdjusters;

/**
 * Holds only static members, so every field here lives for the whole process and one copy is
 * shared by all callers.
 */
public class Utils {

    /**
     * The REQUEST_TYPE_* and REQUEST_* values serve only as identifiers, so changing a value
     * changes every comparison made against it.
     */
    public static final String SERVICE_ORDER_ACTIVITY = "ServiceOrderActivity";
    public static final String REQUEST_TYPE_CONTACT_LIST = "contact_list";
    public static final String REQUEST_TYPE_ACTIVITY_LIST = "activity_list";
    public static final String REQUEST_TYPE_API_CHANGE_ACTIVITY_NOTES = "change_activity_notes_request";
    public static final String REQUEST_TYPE_API_CREATE_ACTIVITY = "create_activity_request";
    public static final String REQUEST_TYPE_API_CREATE_ACTIVITY_NOTES = "create_activity_notes_request";
    public static final String REQUEST_TYPE_API_STATUS_CHANGE_REQUEST = "changeRequest_status";
    public static final String REQUEST_TYPE_API_CREATE_OPPORTUNITY = "create_opportunity_request";
    public static final String REQUEST_TYPE_API_CREATE_OPPORTUNITY_ITEM = "create_opportunity_items_request";
    public static final String REQUEST_TYPE_API_CREATE_OPPORTUNITY_NOTES = "create_opportunity_notes_request";
    public static final String REQUEST_TYPE_API_CHANGE_OPPORTUNITY_ITEM = "change_opportunity_item_request";
    public static final String REQUEST_TYPE_API_CUSTOMER_CHANGE = "customer_change_request";
    public static final String REQUEST_TYPE_API_PROJECT_LIST = "projects_list";
    public static final String REQUEST_TYPE_API_PROJECT_DETAILS = "project_details";
    public static final String REQUEST_TYPE_API_CHANGE_OPPORTUNITY_NOTES = "change_opportunity_notes_request";
    public static final String REQUEST_TYPE_API_EMPLYOEE_GPS_DATA = "employee_gps_data_request";
    public static final String REQUEST_TYPE_API_ADDRESS_REQUEST = "address_request";
    public static final String REQUEST_TYPE_API_ADDRESS_LIST_REQUEST = "address_List_request";
    public static final String REQUEST_TYPE_GET_USER_INFO = "getuserinfor";
    public static final String REQUEST_TEST_CONNECTION = "test_connection_request";

    public static final String REQUEST_TYPE_API_COMPANY_LIST = "companies_list";
    public static final String REQUEST_TYPE_API_COUNTRY_LIST = "country_list";
    public static final String REQUEST_TYPE_API_CITY_LIST = "cities_list";
    public static final String REQUEST_TYPE_API_EMPLOYEE_LIST = "employee_list";
    public static final String REQUEST_TYPE_API_ITEMS_LIST = "items_list";
    public static final String REQUEST_TYPE_API_SHOW_REQUEST = "show_request";
    public static final String REQUEST_TYPE_API_CONTACT_REQUEST = "contact_request";
    public static final String REQUEST_TYPE_API_PRIMARY_CONTACT_REQUEST = "primary_contact_request";
    /**
     * These object names are the keys matched by the switch statements in updateText and
     * updateActionBarTitleonTabsChanged, so a renamed value stops matching its case there.
     */
    public static final String ATTENDEE = "attendee";
    public static final String CUSTOMER = "customer";
    public static final String CONTACT = "contact";
    public static final String EMPLOYEE = "employee";
    public static final String ITEM = "item";
    public static final String CITY = "city";
    public static final String ADDRESS = "address";
    public static final String ACTIVITY = "activity";
    public static final String OPPORTUNITY = "opportunity";
    public static final String CALL = "call";
    public static final String PROJECT = "project";
    public static final String PROJECT_ELEMENT = "proejct_element";
    public static final String CLAIM = "claim";
    public static final String CONTRACT_DELIVERABLE = "customerProjectContractDeliverable";
    public static final String SERVICE_ORDER = "serviceOrder";
    public static final String PROJECT_CONTRACT = "projectContract";
    public static final String CONTRACT_LINE = "projectContractLine";
    public static final String BACKLOG = "backLogPeriod";
    public static final String MAINTENANCE_SALES_ORDER = "maintenanceSalesOrder";
    public static final String COUNTRY = "country";
    public static final String STATE = "state";
    public static final String PRIMARY_CONTACT = "primaryContact";
    public static final String BP = "bp";
    public static final String SALES_ORDER = "salesOrder";
    public static final String ORDER_LINE = "orderLine";
    public static final String PART_DELIVERY = "partDelivery";
    public static final String PART_RECEIPT = "partReceipt";
    public static final String PART_LOAN = "partLoan";
    public static final String SALES_QUOTE = "salesQuote";
    public static final String QUOTE_LINE = "quoteLine";
    public static final String INVOICE = "invoice";
    public static final String ACCOUNT_MANAGER = "accountManager";
    public static final String COMPANY = "Company";
    public static String COMPANYValue;
    public static final String FINANCIAL_COMPANY = "financial";
    public static final String LOGISTIC_COMPANY = "logistic";
    public static final String COVERAGE_LINE = "coverageLine";
    public static final String CLAIM_LINE = "claimLine";
    public static final String PART_MAINTENANCE_LINE = "partMaintenanceLIne";

    public static final String EXTRA_COMPANY = "extraCompany";
    public static final String EXTRA_FINANCIAL_COMPANY = "extraFinancialCompany";
    public static final String OPPORTUNITY_ITEMS_LIST = "opportunity_items_list";
    public static final String PROJECT_ACTIVITY = "project_activity";
    public static final String IS_MANAGER_ACTIVITY = "isManagerActivity";
    public static final String IS_MANAGER_OPPORTUNITY = "isManagerOpportunity";
    public static final String NOTES_LIST = "opportunity_notes";
    public static String updateCurrentActionbarTitle;
    public static final String LOGFILENAME = "com.branerix.LN.Customer360 logcat.txt";
    /**
     * A single shared yyyy-MM-dd parser and formatter with an English locale, reused by
     * getStartDateIncludingBackLog and changeDateFormat so their results do not depend on the
     * device language.
     */
    public static SimpleDateFormat dateFormat_YEAR_MONTH_DAY = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
    /**
     * True if the user selected the items tab on opportunities details page.
     */
    public static boolean ITEMS_SEARCH;
    public static boolean NOTES;
    /**
     * True if activity opened.
     */
    public static boolean IS_ACTIVITY;
    /**
     * True if oportunity opened.
     */
    public static boolean IS_OPPORTUNITY;
    /**
     * Object-type flags; clearPreferences sets IS_CUSTOMER to true and IS_CONTACT through IS_MSO
     * to false, and leaves ITEMS_SEARCH, NOTES, IS_FABOPEN and IS_FORM_EDITED as they were.
     */
    public static boolean IS_CUSTOMER;
    public static boolean IS_CONTACT;
    public static boolean IS_SALES_ORDER;
    public static boolean IS_SALES_QUOTE;
    public static boolean IS_CUSTOMER_CALL;
    public static boolean IS_CUSTOMER_CLAIM;
    public static boolean IS_SERVICE_ORDER;
    public static boolean IS_PROJECT_CONTRACT;
    public static boolean IS_MSO;
    public static boolean IS_FABOPEN;
    public static boolean IS_FORM_EDITED;
    /**
     * True if the current LN endpoint is multi-tenant.
     */
    static Boolean isCloudSuiteMTEnv;

    public static final String EXPIRED_WHEN_FETCHING_CUSTOMERS = "fetchCustomers";
    public static int currentNightMode = 0;
    /**
     * Written by setSOAPAPIService and returned by getAPIService; it stays null until the setter
     * has run at least once.
     */
    private static APIHandler apiHandlerService;
    /**
     * Shared, mutable list that getList fills once, so a change to an entry's selection is seen by
     * every later caller.
     */
    public static ArrayList<BackLog> BACKLOG_DATA_SET = new ArrayList<>();

    /**
     * Returns the boxed flag as stored, which is null until setCloudSuiteMTEnv has been called.
     */
    public static Boolean isCloudSuiteMTEnv() {
        return isCloudSuiteMTEnv;
    }

    public static void setCloudSuiteMTEnv(Boolean isCloudSuiteMTEnv) {
        Utils.isCloudSuiteMTEnv = isCloudSuiteMTEnv;
    }

    /**
     * Builds the backlog choices lazily: on the first call with an empty list it adds entries
     * labelled "1" to "18", all unselected. Later calls return the same instance without
     * rebuilding, so selections made earlier are kept.
     */
    public static ArrayList<BackLog> getList() {
        if (BACKLOG_DATA_SET.size() <= 0) {
            for (int i = 1; i <= 18; i++) {
                BACKLOG_DATA_SET.add(new BackLog(String.format("%d", i), false));
            }
        }
        return BACKLOG_DATA_SET;
    }

    /**
     * Marks the selected company in the list and returns its index. Every entry is unchecked
     * first, then each entry whose company number, padded by getCompany, equals selectedCompanies
     * is checked, so "12" matches a selectedCompanies of "0012". If several entries match, all of
     * them stay checked and the last index is returned. With no match or a null argument the
     * result is -1.
     */
    public static int getSelectedCompany(ArrayList<Company> allLnDataCompanies, String selectedCompanies) {
        int position = -1;
        if (allLnDataCompanies != null && selectedCompanies != null) {
            try {
                for (int i = 0; i < allLnDataCompanies.size(); i++) {
                    allLnDataCompanies.get(i).isChecked = false;
                    // getCompany pads only the stored number, so selectedCompanies must already be
                    // in the padded four-digit form to match.
                    if (getCompany(allLnDataCompanies.get(i).companyNumber).equals(selectedCompanies)) {
                        allLnDataCompanies.get(i).isChecked = true;
                        position = i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reports whether an active network exists and is connected. A null context or a missing
     * connectivity service throws NullPointerException from requireNonNull; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        Objects.requireNonNull(context);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * LocationManagerCompat hides the differences between API levels in how the location-enabled
     * state is read.
     */
    public static boolean isLocationEnabled(Context context) {
        trackLogThread("checking whether location is enabled");
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Normalizes an H:M or H:M:S string to zero-padded HH:mm and drops any seconds, so "9:5:30"
     * becomes "09:05". Input without a colon throws from the array index, and non-numeric parts
     * throw from parseInt.
     */
    public static String localTimeToStandard(String localTime) {
        String[] localTimeArray = localTime.split(":");
        int hour = Integer.parseInt(localTimeArray[0]);
        int minute = Integer.parseInt(localTimeArray[1]);
        return String.format(java.util.Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    /**
     * Replaces the process-wide defaults used by every later HttpsURLConnection. Passing null key
     * and trust managers to init makes the context use the platform defaults, and the installed
     * verifier forwards each check to whichever verifier was the default when this method ran.
     */
    public static void sslSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        // Install an SSL context backed by the platform's default trust managers
        SSLContext sc = SSLContext.getInstance("SSL");
        sc.init(null, null, new java.security.SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        // Host name verifier that delegates to the default one
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HostnameVerifier allHostsValid = new HostnameVerifier() {
            public boolean verify(String hostname, SSLSession session) {
                return defaultVerifier.verify(hostname, session);
            }
        };

        // Install the host name verifier
        HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
    }

    /**
     * Reads the whole stream as text in the platform default charset and appends a newline after
     * every line, including the last, so "a\nb" comes back as "a\nb\n". On an IOException the text
     * read so far is returned, and the stream is closed in finally on both paths.
     */
    public static String getStringFromStream(InputStream inputStream) {

        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try {

            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Removes the "Log File" entry under the external storage root if it exists; the boolean
     * returned by delete is ignored.
     */
    public static void deleteLogFile() {
        File dir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "Log File");

        if (dir.exists()) {
            dir.delete();
        }
    }

    /**
     * Every service URL below is built the same way: gateway base URL, "/", tenant id, then a
     * fixed service path. Both values are read from SharedValues on each call, so a changed
     * gateway or tenant takes effect on the next call.
     */
    public static String getURL(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Customer360_WT";
    }

    public static String getURLForStatusChange(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/CommonActivities";
    }

    public static String getURLForOpportunity(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Opportunity";
    }

    public static String getURLForEmployees(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Employee_v2";
    }

    public static String getURLForProjects(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Project_WT";
    }

    public static String getURLForItems(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Item_v3";
    }

    public static String getURLForAddresses(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Address_v3";
    }

    public static String getURLForContacts(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Contact_v3";
    }

    public static String getURLForActivities(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Activities";
    }

    public static String getURLForEmployeeGPSData(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/EmployeeGpsData";
    }

    public static String getURLForCountry(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Country";
    }

    /**
     * Search endpoint fixed to the first page of twenty results through $offset=0 and $limit=20.
     */
    public static String getDownloadUrl(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId() + "/IDM/api/items/search?$offset=0&$limit=20";
    }

    public static String getUploadUrl(Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId() + "/IDM/api/bc?$checkout=false";
    }

    /**
     * Chooses the user-info endpoint by environment. isCloudSuiteMTEnv must have been set
     * beforehand, because unboxing a null Boolean in this if throws NullPointerException.
     */
    public static String getUserInfoUrl(Context context) {
        if (isCloudSuiteMTEnv)
            return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId() + "/ifsservice/usermgt/v2/users/me";
        else
            return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId() + "/Mingle/SocialService.Svc/User/Detail";
    }

    public static String getCOMPANY_URL(Context context) {

        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" + SharedValues.getInstance(context).getTenantId()
                + "/LN/c4ws/services/Company";
    }

    /**
     * Builds the stream URL for one stored item by its id; the query name is written
     * percent-encoded, with %24 standing for "$".
     */
    public static String LoadAssertURL(String assetId, Context context) {
        return SharedValues.getInstance(context).getBaseURLIONGateWay() + "/" +
                SharedValues.getInstance(context).getTenantId() + "/IDM/api/items/" + assetId + "/resource/stream?%24webdav=false";
    }

    /**
     * Must run before getAPIService is used; it stores the SoapAPIService instance obtained for
     * the given context in the static field.
     */
    public static void setSOAPAPIService(Context context) {

        apiHandlerService = SoapAPIService.getInstance(context);
    }

    public static APIHandler getAPIService() {

        return apiHandlerService;
    }

    /**
     * Converts a server timestamp in yyyy-MM-dd'T'HH:mm:ss form to MM-dd-yyyy HH:mm in the device
     * default locale. Null or empty input returns null, text after the seconds is ignored by
     * parse, and unparsable text leaves date1 null, which format then rejects with an exception.
     */
    public static String getTimeFormat(String date) {
        Date date1 = null;
        String formattedDate = null;
        if (date == null || date.equals("")) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formattedDate = new SimpleDateFormat("MM-dd-yyyy HH:mm").format(date1);
        return formattedDate;
    }

    /**
     * Escapes &, < and > as XML entities, handling them in the order of the array so each replace
     * works on the result of the one before it.
     */
    public static String ignoreSpecialCharacters(String customerName) {

        String[] specialCharacter = {"&", "<", ">"};

        String specCharReplaced = "";
        for (int k = 0; k < specialCharacter.length; k++) {

            String spl = specialCharacter[k];
            if (customerName.contains(spl)) {

                // The order of specialCharacter matters: "&" is escaped first so the "&" inside
                // "&lt;" and "&gt;" is not escaped again. For example, "a<b&c" becomes
                // "a&lt;b&amp;c", not "a&amp;lt;b&amp;c".
                if (spl.equals("&"))
                    specCharReplaced = customerName.replace(spl, "&amp;");
                else if (spl.equals("<"))
                    specCharReplaced = customerName.replace(spl, "&lt;");
                else if (spl.equals(">"))
                    specCharReplaced = customerName.replace(spl, "&gt;");
                else if (spl.equals("'"))
                    specCharReplaced = customerName.replace(spl, "&apos;");
                else if (spl.equals("\""))
                    specCharReplaced = customerName.replace(spl, "&quot;");

                customerName = specCharReplaced;
            }
        }

        return customerName;
    }

    /**
     * Parses like getTimeFormat but keeps only the date part, giving MM-dd-yyyy.
     */
    public static String getDateFormat(String date) {
        Date date1 = null;
        String formattedDate = null;
        if (date == null || date.equals("")) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formattedDate = new SimpleDateFormat("MM-dd-yyyy").format(date1);
        return formattedDate;
    }

    /**
     * Pads a company number to four digits with leading zeros: "7" becomes "0007", "12" becomes
     * "0012" and "123" becomes "0123". Values of four or more characters, or starting with "0",
     * are only trimmed, so "05" stays "05". Null is returned as null and a blank string is
     * returned untrimmed.
     */
    public static String getCompany(String cmp) {
        if (cmp != null && !TextUtils.isEmpty(cmp.trim())) {
            cmp = cmp.trim();
            if (cmp.length() < 4 && !cmp.startsWith("0")) {
                switch (cmp.length()) {
                    case 1:
                        cmp = "000" + cmp;
                        break;
                    case 2:
                        cmp = "00" + cmp;
                        break;
                    default:
                        cmp = "0" + cmp;
                        break;
                }
            }
        }


        return cmp;
    }

    /**
     * Same as getDateFormat but for date-only input in yyyy-MM-dd form.
     */
    public static String getDateFormatForInvoice(String date) {
        Date date1 = null;
        String formattedDate = null;
        if (date == null || date.equals("")) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formattedDate = new SimpleDateFormat("MM-dd-yyyy").format(date1);
        return formattedDate;
    }

    /**
     * Decodes a Base64 string into a Bitmap and returns a copy scaled to its own width and height.
     * Any failure, including bytes that BitmapFactory cannot turn into an image, ends in the catch
     * and returns null.
     */
    public static Bitmap getBitMapImageFromString(String attacment) {
        try {
            byte[] imageAsBytes = Base64.decode(attacment, Base64.DEFAULT);
            Bitmap bitMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            return Bitmap.createScaledBitmap(bitMap, bitMap.getWidth(), bitMap.getHeight(), false);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Fits the image inside maxWidth by maxHeight while keeping its aspect ratio; a zero or
     * negative bound returns the image as it is. For a 400x200 image and a 100x100 box,
     * ratioBitmap is 2.0 and ratioMax is 1.0, so the width stays 100 and the height becomes 100 /
     * 2.0 = 50. For a 200x400 image the first branch runs and the width becomes 100 * 0.5 = 50.
     * Smaller images are scaled up to the box in the same way.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight, int density) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            density = Math.round(density * 150.0F);
            // The relatively tighter side decides the scale: if the box is wider in ratio than the
            // image, the height is the limit and the width is derived from it, otherwise the
            // reverse.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }

            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);

            return image;
        } else {
            return image;
        }
    }

    /**
     * Looks up the attendance entry whose ID equals the argument in the cached list from
     * LNApplicationData. The loop does not stop at the first hit, so with duplicate IDs the last
     * match is returned, and no match returns null. getPriority, getShowTime, getAttendeeType and
     * getReminderType follow the same pattern on their own lists.
     */
    public static CommonEntity getAttendance(String attendance) {
        List<CommonEntity> list = LNApplicationData.getInstance().getActivityAttendanceListForAppointments();
        CommonEntity commonEntity = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ID.equals(attendance))
                commonEntity = list.get(i);
        }
        return commonEntity;
    }

    public static Priority getPriority(String priority) {
        List<Priority> list = LNApplicationData.getInstance().getActivityPrioritiesListForTasks();
        Priority priority1 = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getID().equals(priority))
                priority1 = list.get(i);
        }
        return priority1;
    }

    public static ShowTime getShowTime(String showTime) {
        List<ShowTime> list = LNApplicationData.getInstance().getActivityShowTimeAsListForAppointments();
        ShowTime showTime1 = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getID().equals(showTime))
                showTime1 = list.get(i);
        }
        return showTime1;
    }

    public static CommonEntity getAttendeeType(String attendee) {
        List<CommonEntity> list = LNApplicationData.getInstance().getActivityTypeListForAppointments();
        CommonEntity commonEntity = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ID.equals(attendee))
                commonEntity = list.get(i);
        }
        return commonEntity;
    }

    public static CommonEntity getReminderType(String reminder) {
        List<CommonEntity> list = LNApplicationData.getInstance().getActivityReminderTypeListForAppointments();
        CommonEntity commonEntity = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).ID.equals(reminder))
                commonEntity = list.get(i);
        }
        return commonEntity;
    }

    /**
     * Uses the task status list when activityType is exactly "task" and the appointment status
     * list for any other value, then returns the last status whose ID matches, or null. A null
     * activityType throws on equals.
     */
    public static Status getStatusForActivity(String status, String activityType) {

        List<Status> list = new ArrayList<>();

        if (activityType.equals("task")) {
            list = LNApplicationData.getInstance().getActivityStatusesForTasks();
        } else {
            list = LNApplicationData.getInstance().getActivityStatusesForAppointments();
        }

        Status activityStatus = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getID().equals(status))
                activityStatus = list.get(i);
        }
        return activityStatus;
    }

    public static Status getStatusForOpportunity(String status) {
        List<Status> list = LNApplicationData.getInstance().getOpportunityStatuses();

        Status opportunityStatus = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getID().equals(status))
                opportunityStatus = list.get(i);
        }
        return opportunityStatus;
    }

    /**
     * Returns the index of the last note for scrolling: size - 1 when there are at least two
     * notes, and 0 otherwise, which also covers an empty list.
     */
    public static int setScrollPosition(List noteList) {
        if (noteList.size() > 1) {
            return noteList.size() - 1;
        } else {
            return 0;
        }
    }

    /**
     * Opens a date picker preset from inputDate, which must be in MM-dd-yyyy form: year, month and
     * day come from split parts 2, 0 and 1. The chosen date is written back into dateView in the
     * same MM-dd-yyyy form, so the view's text can be passed in again next time.
     */
    public static void getDatePickerForView(Context context, String inputDate, final TextView dateView) {
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, hence the - 1 on the month part.
        c.set(Integer.valueOf(inputDate.split("-")[2]), Integer.valueOf(inputDate.split("-")[0]) - 1, Integer.valueOf(inputDate.split("-")[1]));

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The picker reports zero-based months; after the increment March is 3 and
                        // is padded to "03", just as day 7 is padded to "07".
                        monthOfYear++;

                        String month = "" + monthOfYear;
                        String day = "" + dayOfMonth;

                        if (monthOfYear <= 9) {
                            month = "0" + monthOfYear;
                        }
                        if (dayOfMonth <= 9) {
                            day = "0" + dayOfMonth;
                        }

                        dateView.setText(month + "-" + day + "-" + year);
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    /**
     * Matches the lowercased text against Android's WEB_URL pattern; isEmailValid below does the
     * same with EMAIL_ADDRESS. A null argument throws.
     */
    public static boolean isWebsiteValid(String email) {
        if (Patterns.WEB_URL.matcher(email.toLowerCase()).matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmailValid(String email) {
        if (Patterns.EMAIL_ADDRESS.matcher(email.toLowerCase()).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * PHONE is matched against the text as given, without lowercasing.
     */
    public static boolean isPhoneValid(String phone) {
        if (Patterns.PHONE.matcher(phone).matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Keeps the app's internal files directory under INTERNAL_LIMIT. If the total, counted per
     * file in whole megabytes by getAllFilesSize, is above the limit, files are deleted oldest
     * first and the total is measured again after each deletion until it falls below the limit.
     * Any exception ends the cleanup and is only logged.
     */
    public static void checkLimitAndDeleteOldest(Context context) {
        try {
//check limit and delete oldest files logged
            File dirInternalFile = context.getFilesDir();


            int totalInternalFileSize = getAllFilesSize(dirInternalFile);

            // A total of exactly INTERNAL_LIMIT returns here, while the loop below stops only once
            // the total is strictly below it.
            if (totalInternalFileSize <= INTERNAL_LIMIT) {
                return;
            }


            ArrayList<File> filesListOrderByDateOldest =
                    getAllFilesOrderByDateOldest(dirInternalFile);

            Iterator<File> iterator = filesListOrderByDateOldest.iterator();
            while (iterator.hasNext()) {

                File file = iterator.next();
                boolean isDeleted = file.delete();
                trackLogThread("Oldest deleted " + isDeleted);

                // Measuring again after each deletion keeps newer files once removing the oldest
                // ones has been enough.
                if (getAllFilesSize(dirInternalFile) < INTERNAL_LIMIT) {
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the direct children of the directory, subdirectories included, sorted by last-modified
     * time. If listFiles returns null, the loop throws, the catch logs it and an empty list is
     * returned.
     */
    private static ArrayList<File> getAllFilesOrderByDateOldest(File parentDirectory) {
        ArrayList<File> fileArrayList = new ArrayList<>();
        try {
            File[] file = parentDirectory.listFiles();

            for (File value : file) {
                fileArrayList.add(value);
            }

            // Comparing lastModified puts the oldest file first, which is the order
            // checkLimitAndDeleteOldest deletes in.
            Collections.sort(fileArrayList, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    Date d1 = new Date(file1.lastModified());
                    Date d2 = new Date(file2.lastModified());
                    return d1.compareTo(d2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileArrayList;
    }

    /**
     * Sums getFileSize over each direct child, so every file is rounded down to whole megabytes
     * before being added: three files of 900 KB add up to 0, while a single 2.5 MB file adds 2. A
     * null listing or other error returns 0.
     */
    private static int getAllFilesSize(File parentDirectory) {
        int fileSize = 0;
        try {
            File[] file = parentDirectory.listFiles();

            for (File value : file) {
                long length = value.length();
                fileSize += Utils.getFileSize(length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return fileSize;
    }

    /**
     * Converts bytes to whole megabytes with two integer divisions by 1024, truncating: 1,572,864
     * bytes, which is 1.5 MB, gives 1, and anything under 1,048,576 bytes gives 0.
     */
    public static long getFileSize(long fileSizeInBytes) {
        // Get file size in kilobytes
        long fileSizeInKB = fileSizeInBytes / 1024;
        // Get file size in megabytes
        return fileSizeInKB / 1024;
    }

    /**
     * Derives a name-based UUID from the URL with its query string removed, so two URLs that
     * differ only after "?" map to the same UUID. A URL without "?" makes indexOf return -1,
     * substring throws, and the catch returns an empty string. getBytes uses the platform default
     * charset.
     */
    public static String generateUUIDFromString(String url) {
        try {

            url = url.substring(0, url.indexOf("?"));

            // nameUUIDFromBytes builds a version 3 UUID from an MD5 hash of the bytes, so the same
            // input always yields the same string.
            return UUID.nameUUIDFromBytes(url.getBytes()).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Fetches a representative frame from a video at the given path or URL; passing the empty
     * header map selects the overload that accepts network URLs. Any failure is logged and
     * rethrown as a Throwable carrying the original message, and the retriever is released in
     * finally on both paths.
     */
    public static Bitmap getFrameFromVideoUrl(String videoPath) throws Throwable {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap<>());
            return mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception exception) {
            exception.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"
                    + exception.getMessage());
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
    }


    /**
     * Running total shared by isLimitExceeded, calculateSize and resetFileSize; being static, it
     * holds one value for all callers until it is reset.
     */
    private static int allOriginsSize = 0;

    /**
     * Adds size to the running total first and compares afterwards, so a call that returns true
     * has still counted its size: with sizes 30 then 25, the second call returns true and the
     * total is 55. The unit is whatever callers pass in.
     */
    public static boolean isLimitExceeded(long size) {
        allOriginsSize += size;
        return allOriginsSize > 50;
    }

    /**
     * Subtracts a size from the running total and clamps at 0, so removing 10 from a total of 5
     * leaves 0 rather than -5.
     */
    public static void calculateSize(int size) {
        allOriginsSize -= size;


        if (allOriginsSize < 0) {
            allOriginsSize = 0;
        }
    }

    public static void resetFileSize() {
        allOriginsSize = 0;
    }

    /**
     * Counts only attachments flagged isLocal; a null list throws inside the try and the count 0
     * is returned.
     */
    public static int getTotalAttachmentsCount(ArrayList<Attachment> mAttachmentsList) {


        int count = 0;
        try {
            for (Attachment attachment : mAttachmentsList) {
                if (attachment.isLocal) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Reads available() bytes in a single read call and Base64-encodes them. Failures, including
     * OutOfMemoryError on large input, are logged and give an empty string; the stream is left
     * open for the caller to close.
     */
    public static String getBase64String(InputStream inputStream) {
        String encodedString = "";
        try {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer, 0, size);
            encodedString = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedString;
    }


    /**
     * Returns the name unchanged if it contains any of the listed image or video type strings
     * anywhere in it, and an empty string otherwise. The match is case-sensitive, so "photo.PNG"
     * gives "", and because contains is tested, "png_notes.txt" is returned as is.
     */
    public static String getFileType(String fileName) {
        if (fileName.endsWith(".png") || fileName.contains("png")) {
            return fileName;
        } else if (fileName.endsWith(".jpg") || fileName.endsWith("jpeg") || fileName.contains("jpeg") || fileName.contains("jpg")) {
            return fileName;
        } else if (fileName.endsWith(".bmp") || fileName.endsWith("bmp") || fileName.contains("bmp") || fileName.contains("bmp")) {
            return fileName;
        } else if (fileName.endsWith(".gif") || fileName.endsWith("gif") || fileName.contains("gif") || fileName.contains("gif")) {
            return fileName;
        } else if (fileName.endsWith(".webp") || fileName.endsWith("webp") || fileName.contains("webp") || fileName.contains("webp")) {
            return fileName;
        } else if (fileName.endsWith(".heic") || fileName.endsWith("heic") || fileName.contains("heic") || fileName.contains("heic")) {
            return fileName;
        } else if (fileName.endsWith(".heif") || fileName.endsWith("heif") || fileName.contains("heif") || fileName.contains("heif")) {
            return fileName;
        } else if (fileName.endsWith("mp4") || fileName.contains("mp4")) {
            return fileName;
        } else if (fileName.endsWith("webm") || fileName.contains("webm")) {
            return fileName;
        } else if (fileName.endsWith("mkv") || fileName.contains("mkv")) {
            return fileName;
        } else if (fileName.endsWith("3gp") || fileName.contains("3gp")) {
            return fileName;
        } else {
            return "";
        }
    }

    /**
     * Builds a MINI_KIND thumbnail from a local video file path; ThumbnailUtils returns null when
     * it cannot create one.
     */
    public static Bitmap getFrameFromVideoLocal(String attachmentHref) {
        return ThumbnailUtils.createVideoThumbnail(attachmentHref, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * Reads DISPLAY_NAME from the first row the content resolver returns for the URI and closes
     * the cursor before returning the name.
     */
    public static String getFileNameFromURI(Uri uri, ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        String name = cursor.getString(nameIndex);
        cursor.close();
        return name;
    }

    /**
     * Reduces a path or URI to its last segment and makes sure it ends with a known image
     * extension, appending one derived from mimeType otherwise. For "x:dir/photo" with
     * "image/png", split(":")[1] is "dir/photo", the last segment is "photo", and the result is
     * "photo.png". An unhandled mimeType appends nothing.
     */
    public static String checkImageFileName(String fileName, String mimeType) {


        if (fileName.contains(":")) {//http:wwww.files.com

            // Only the text between the first and second colons is kept, so anything after a
            // second colon is dropped.
            fileName = fileName.split(":")[1];//wwww.files.com

            if (fileName.contains("/")) {
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1); //file name with  extension

                if (!imageEndsWithExtension(fileName)) {
                    fileName = fileName + getImageFileExtension(mimeType);
                }
            } else {
                //check with all extensions
                if (!imageEndsWithExtension(fileName)) {
                    fileName = fileName + getImageFileExtension(mimeType);
                }
            }

        } else if (fileName.contains("/")) {//www.files.com

            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            if (!imageEndsWithExtension(fileName)) {
                fileName = fileName + getImageFileExtension(mimeType);
            }

        } else {
            //check with all extensions
            if (!imageEndsWithExtension(fileName)) {
                fileName = fileName + getImageFileExtension(mimeType);
            }
        }
        return fileName;
    }


    /**
     * Checks the lowercased name's suffix without a dot, so "clip.MP4" counts as a video name, and
     * so does any name that merely ends in those letters.
     */
    private static boolean videoEndsWithExtension(String fileName) {
        fileName = fileName.toLowerCase();
        if (fileName.endsWith("mp4")) {
            return true;
        } else if (fileName.endsWith("webm")) {
            return true;
        } else if (fileName.endsWith("mkv")) {
            return true;
        } else if (fileName.endsWith("3gp")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same suffix check for images; because no dot is required, a name such as "notepng" also
     * counts as already having an extension.
     */
    private static boolean imageEndsWithExtension(String fileName) {
        fileName = fileName.toLowerCase();

        if (fileName.endsWith("jpeg")) {
            return true;
        } else if (fileName.endsWith("jpg")) {
            return true;
        } else if (fileName.endsWith("png")) {
            return true;
        } else if (fileName.endsWith("webp")) {
            return true;
        } else if (fileName.endsWith("bmp")) {
            return true;
        } else if (fileName.endsWith("gif")) {
            return true;
        } else if (fileName.endsWith("heic")) {
            return true;
        } else if (fileName.endsWith("heif")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Resets the shared attachment size total, then deletes, for every attachment marked isLocal,
     * the file of the same name in the internal files directory and logs each result. Attachments
     * not marked isLocal are left alone.
     */
    public static void deleteTempFiles(List<Attachment> mAttachmentsList, Context context) {

        try {

            // Resetting before the loop means the size total is cleared even when a deletion below
            // throws.
            resetFileSize();

            for (Attachment attachment : mAttachmentsList) {
                if (attachment.isLocal) {
                    File dirInternalFile = context.getFilesDir();
                    File file = new File(dirInternalFile, attachment.fileName);
                    boolean isDeleted = file.delete();
                    trackLogThread("AttActivity" + isDeleted + " " + attachment.fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video counterpart of checkImageFileName, built on videoEndsWithExtension and
     * getVideoFileExtension: for "x:dir/clip" with "video/webm" the result is "clip.webm".
     */
    public static String checkVideoFileName(String fileName, String mimeType) {


        if (fileName.contains(":")) {//http:wwww.files.com

            fileName = fileName.split(":")[1];//wwww.files.com

            if (fileName.contains("/")) {
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1); //file name with  extension

                if (!videoEndsWithExtension(fileName)) {


                    fileName = fileName + getVideoFileExtension(mimeType);
                }
            } else {
                //check with all extensions
                if (!videoEndsWithExtension(fileName)) {


                    fileName = fileName + getVideoFileExtension(mimeType);
                }
            }

        } else if (fileName.contains("/")) {//www.files.com

            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            if (!videoEndsWithExtension(fileName)) {


                fileName = fileName + getVideoFileExtension(mimeType);
            }

        } else {
            //check with all extensions
            if (!videoEndsWithExtension(fileName)) {


                fileName = fileName + getVideoFileExtension(mimeType);
            }
        }
        return fileName;
    }


    /**
     * Maps the four handled video MIME types to extensions with a leading dot; any other type
     * yields an empty suffix, and a null mimeType throws in the string switch.
     */
    private static String getVideoFileExtension(String mimeType) {
        switch (mimeType) {
            case "video/mp4":
                return ".mp4";
            case "video/3gp":
                return ".3gp";
            case "video/webm":
                return ".webm";
            case "video/mkv":
                return ".mkv";
            default:
                return "";
        }
    }

    /**
     * Maps the eight handled image MIME types to extensions with a leading dot; other types give
     * an empty suffix and null throws in the switch.
     */
    private static String getImageFileExtension(String mimeType) {
        switch (mimeType) {
            case "image/png":
                return ".png";
            case "image/jpeg":
                return ".jpeg";
            case "image/jpg":
                return ".jpg";
            case "image/webp":
                return ".webp";
            case "image/bmp":
                return ".bmp";
            case "image/gif":
                return ".gif";
            case "image/heic":
                return ".heic";
            case "image/heif":
                return ".heif";
            default:
                return "";
        }

    }

    public static String EXTENSION_IMAGE_FILE = ".jpeg";
    public static String EXTENSION_VIDEO_FILE = ".mp4";

    /**
     * Limit for checkLimitAndDeleteOldest, compared with getAllFilesSize, so it is counted in
     * whole megabytes.
     */
    private static final int INTERNAL_LIMIT = 100;

    /**
     * Logs the message at debug level under a tag of the form "class - method - line" taken from
     * the stack frame at index 3, which on Android is the code that called this method, since the
     * frames before it belong to the stack-trace calls and to this method. Calling through another
     * wrapper shifts the reported frame by one.
     */
    public static void trackLogThread(String message) {
        try {
            StackTraceElement stackTraceElement[] = Thread.currentThread().getStackTrace();
            int lineNumber = stackTraceElement[3].getLineNumber();
            String methodName = stackTraceElement[3].getMethodName();
            String className = stackTraceElement[3].getClassName() + " - " + methodName + " - " + lineNumber;

            Log.d(className, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request code passed to startResolutionForResult; the Activity receives the user's answer in
     * onActivityResult under this code.
     */
    public static final int LOCATION_SETTINGS_REQUEST = 123;

    /**
     * Asks Play services whether the current settings satisfy a high-accuracy location request
     * and, when the user can fix them, shows the system dialog to turn location on. The check
     * completes asynchronously, so this method returns before any dialog appears. When resolution
     * is needed, context must be an Activity, because it is cast for startResolutionForResult.
     */
    public static void setLocationEnable(Context context) {

        try {
            trackLogThread("To enable GPS in settings ");
            LocationRequest mLocationRequest = LocationRequest.create();
            // Intervals are in milliseconds: updates every 10 seconds, never faster than every 5.
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);


            // checkLocationSettings returns a Task at once; the listener below handles the outcome
            // when it completes.
            Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());


            result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public void onComplete(Task<LocationSettingsResponse> task) {
                    try {

                        // getResult throws ApiException when the settings are not satisfied; when
                        // they are, nothing more needs to happen.
                        LocationSettingsResponse response = task.getResult(ApiException.class);


                    } catch (ApiException ex) {


                        // Only RESOLUTION_REQUIRED is acted on; any other status code ends the
                        // callback without a dialog.
                        if (ex.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {

                            try {

                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) ex;

                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().


                                resolvable.startResolutionForResult(

                                        (Activity) context,

                                        LOCATION_SETTINGS_REQUEST

                                );

                            } catch (IntentSender.SendIntentException e) {

                                // Ignore the error.

                            }

                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins destination and street with "  -  " after trimming both. A null street gives the
     * trimmed destination alone, and a null destination gives an empty string even when street is
     * set.
     */
    public static String getText(String destination, String street) {
        String address = "";
        try {
            if (destination != null) {
                if (street != null) {
                    address = destination.trim() + "  -  " + street.trim();
                } else {
                    address = destination.trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * On large screens, returns the localized name of the object type followed by a space and the
     * "details" string. On other screens, or for object names with no case below, it falls back to
     * the "details" string alone.
     */
    public static String updateText(MainActivity act, String objectName) {
        String text = "";

        if (act != null && act.isLargeScreen()) {

            switch (objectName) {

                case Utils.ACTIVITY:
                    text = act.getString(R.string.activity);
                    break;
                case Utils.OPPORTUNITY:
                    text = act.getString(R.string.opportunity);
                    break;
                case Utils.CONTACT:
                    text = act.getString(R.string.contact);
                    break;
                case Utils.CUSTOMER:
                    text = act.getString(R.string.customer);
                    break;
                case Utils.CLAIM:
                    text = act.getString(R.string.claim);
                    break;
                case Utils.SALES_ORDER:
                    text = act.getString(R.string.salesOrder);
                    break;
                case Utils.SERVICE_ORDER:
                    text = act.getString(R.string.serviceOrder);
                    break;
                case Utils.MAINTENANCE_SALES_ORDER:
                    text = act.getString(R.string.maintenanceSalesOrder);
                    break;
                case Utils.PROJECT_CONTRACT:
                    text = act.getString(R.string.projectContract);
                    break;
                case Utils.SALES_QUOTE:
                    text = act.getString(R.string.salesQuote);
                    break;

            }

            if (!text.isEmpty())
                text = text + " " + act.getString(R.string.details);

        }

        // Reached for small screens and for unmatched object names, so the result falls back to
        // the details string.
        if (text.isEmpty()) {
            text = act.getString(R.string.details);
        }

        return text;

    }

    /**
     * Sets the action bar title to the localized name of headerObject, adding " - " and the
     * description when syncStatusCode is positive and the description is not empty. A headerObject
     * with no case leaves the name empty, so the title becomes " - description" or an empty
     * string.
     */
    public static void updateActionBarTitleonTabsChanged(String headerObject, MainActivity act, String descrption, int syncStatusCode) {
        String text = "";
        switch (headerObject) {

            case Utils.OPPORTUNITY:
                text = act.getString(R.string.opportunity);
                break;
            case Utils.CONTACT:
                text = act.getString(R.string.contact);
                break;
            case Utils.CLAIM:
                text = act.getString(R.string.claim);
                break;
            case Utils.SALES_ORDER:
                text = act.getString(R.string.salesOrder);
                break;
            case Utils.SERVICE_ORDER:
                text = act.getString(R.string.serviceOrder);
                break;
            case Utils.MAINTENANCE_SALES_ORDER:
                text = act.getString(R.string.maintenanceSalesOrder);
                break;
            case Utils.PROJECT_CONTRACT:
                text = act.getString(R.string.projectContract);
                break;
            case Utils.SALES_QUOTE:
                text = act.getString(R.string.salesQuote);
                break;
        }
        if (syncStatusCode > 0 && !descrption.isEmpty()) {
            act.setActionBarTitle(text + " - " + descrption);
        } else {
            act.setActionBarTitle(text);
        }
    }

    /**
     * A syncStatusCode of 403 shows the attachments label with a count of 0, disables it, colours
     * it with the disabled colour and shows the info icon. Any other code enables the label again
     * and hides the icon, but leaves the label's text as it was.
     */
    public static void updateAttachmentsInfoIcon(Context context, int syncStatusCode, TextView tvAttachments, ImageView ivAttachmentInfo) {
        if (syncStatusCode == 403) {
            tvAttachments.setText(context.getString(R.string.attachments) + " (" + 0 + ")");
            tvAttachments.setEnabled(false);

            tvAttachments.setTextColor(ContextCompat.getColor(context, R.color.attachmentsDisabled));

            ivAttachmentInfo.setVisibility(View.VISIBLE);
        } else {
            tvAttachments.setEnabled(true);
            tvAttachments.setTextColor(ContextCompat.getColor(context, R.color.colorText));
            ivAttachmentInfo.setVisibility(View.GONE);

        }

    }

    /**
     * Stores the current Sunday-to-Saturday week in SharedValues as the filter range, both ends as
     * yyyy-MM-dd. previousOrSame(SUNDAY) keeps today when today is Sunday, and SUNDAY.plus(6)
     * wraps round to SATURDAY, so on a Wednesday the range runs from the Sunday before to the
     * Saturday after.
     */
    static public void getFilterDates(Context context) {
        SharedValues sp = SharedValues.getInstance(context);
        LocalDate today = LocalDate.now();

        DayOfWeek startDayOfWeek = DayOfWeek.SUNDAY;
        LocalDate startCurrentWeek = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        LocalDate endCurrentWeek = today.with(TemporalAdjusters.nextOrSame(startDayOfWeek.plus(6)));

        DateTimeFormatter date = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate weekday = startCurrentWeek;
        // Prints the seven days of the week to standard output; this loop stores nothing.
        for (int i = 0; i < 7; i++) {
            System.out.println(weekday.format(date));
            weekday = weekday.plusDays(1);
        }

        LocalDate startCurrentWeek1 = LocalDate.now();
        LocalDate previousOrSameWeek = startCurrentWeek1.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).plusDays(7);

        // Both ends use yyyy-MM-dd, the form that getStartDateIncludingBackLog parses.
        sp.setFilterFromDate(startCurrentWeek.format(date));
        sp.setFilterToDate(endCurrentWeek.format(date));
    }

    /**
     * Moves a yyyy-MM-dd date back by BackLogPeriod months and returns it in the same form; a
     * period of 0 returns the date unchanged. Null or unparsable input returns an empty string.
     */
    public static String getStartDateIncludingBackLog(String fromDateToFilter, int BackLogPeriod){

        if (fromDateToFilter != null) {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTimeInMillis(dateFormat_YEAR_MONTH_DAY.parse(fromDateToFilter).getTime());
                // Calendar.add clamps the day when the target month is shorter, so day 31 moved
                // back one month into a 30-day month lands on day 30.
                cal.add(Calendar.MONTH, -BackLogPeriod);
                Date date = cal.getTime();
                return dateFormat_YEAR_MONTH_DAY.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    public static void showToastWhenAttachmentsHasNoPermissions(Context context){
        Toast.makeText(context, context.getString(R.string.forbiddenAccess_Attachments), Toast.LENGTH_LONG).show();
    }


    /**
     * Shows a dialog whose positive button always exists and reports true to the listener; a
     * negative button that reports false is added only when negativeString is not empty. An empty
     * title or message is left off, and any exception while building or showing is logged and
     * swallowed.
     */
    public static void showAlert(Context mContext, String title, String message, String positiveString, String negativeString, final BaseActivity.AlertDialogClickListener listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            // With cancel disabled, back presses and taps outside do not close the dialog, so the
            // user has to choose a button.
            builder.setCancelable(false);
            builder.setPositiveButton(positiveString, (dialog, which) -> {
                if (listener != null) {
                    listener.onDialogButtonClick(true);
                }
                dialog.dismiss();
            });
            if (!TextUtils.isEmpty(negativeString)) {
                builder.setNegativeButton(negativeString, (dialog, which) -> {
                    if (listener != null) {
                        listener.onDialogButtonClick(false);
                    }
                    dialog.dismiss();
                });
            }
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets state on sign-out in this order: clears the analytics user and, outside work-profile
     * mode, re-enables analytics; removes the access token and, for private-mode authentication,
     * all stored authentication data; blanks the company selections and backlog period; resets the
     * filter range to the current week; restores the object flags with customers selected; and
     * last empties the in-memory caches through clearLNData.
     */
    public static void clearPreferences(Context context) {

        SharedValues.getInstance(context).setAnalyticsUser(null);
        if (!MDMUtils.isWorkProfileApp(context)) {
            SharedValues.getInstance(context).setAnalytics(true); //Do not reset Analytics collection status when running in workprofile mode.
        }

        SharedValues.getInstance(context).removeAccessToken();
        if (AuthenticationManager.getInstance(context).isPrivateModeAuthentication(context)) {
            AuthenticationManager.getInstance(context).clearAll(context);
        }

        SharedValues sharedValues = SharedValues.getInstance(context);
        sharedValues.setCompany("");
        sharedValues.setFinancialCompany("");
        sharedValues.setCompanyDescription("");
        sharedValues.setFinancialCompanyDescription("");
        sharedValues.setBackLogPeriod(0);

        // Recomputed here so the next session starts with the current week as its filter range.
        Utils.getFilterDates(context);
        Utils.IS_CUSTOMER = true;
        Utils.IS_CONTACT = false;
        Utils.IS_ACTIVITY = false;
        Utils.IS_OPPORTUNITY = false;
        Utils.IS_SALES_ORDER = false;
        Utils.IS_SALES_QUOTE = false;
        Utils.IS_CUSTOMER_CALL = false;
        Utils.IS_CUSTOMER_CLAIM = false;
        Utils.IS_SERVICE_ORDER = false;
        Utils.IS_PROJECT_CONTRACT = false;
        Utils.IS_MSO = false;

        //clear the data in memory
        Utils.clearLNData();
    }


    /**
     * Parses the value and formats it with two decimals in the default locale, so the decimal
     * separator follows the device setting; null gives 0 formatted that way. A space is added
     * after a minus sign, so "-3.456" becomes "- 3.46". Non-numeric text throws
     * NumberFormatException.
     */
    public static String parseDoubleValueToTwoDecimalPlaces(String value) {
        double doubleValue = 0;
        if (value != null) {
            doubleValue = Double.parseDouble(value);
        }
        String formattedString = String.format("%.2f", doubleValue);
        // For rate with minus.
        if (formattedString != null) {
            if (formattedString.contains("-")) {
                return formattedString.replace("-", "- ");
            }
        }
        return formattedString;
    }

    /**
     * Normalizes entered integer text: under the ar_EG or ar_JO locale Arabic-Indic digits are
     * converted to ASCII first, then the local decimal separator is replaced by the English one
     * and the text is parsed as an int and printed in English. Null or empty input gives "", and
     * text that still fails to parse gives "0".
     */
    public static String updateLocaleToStandardObjectForIntegers(String valueStaandardObject) {

        Locale locale = Locale.getDefault();


        if (locale.toString().equals("ar_EG") || locale.toString().equals("ar_JO")) {
            if (valueStaandardObject != null && !valueStaandardObject.isEmpty()) {
                valueStaandardObject = arabicToDecimal(valueStaandardObject);
            }
        }
        String retVal = "";
        if (valueStaandardObject != null && !valueStaandardObject.isEmpty()) {
            retVal = "0";
            try {
                // Under a comma-separator locale "1,5" becomes "1.5" here; parseInt then rejects
                // it, so the result is "0".
                valueStaandardObject = valueStaandardObject.replace(getLocalSeparator(), getDefaultSeparator());//need to set what comma is used
                retVal = String.format(java.util.Locale.ENGLISH, "%d", Integer.parseInt(valueStaandardObject));
            } catch (NumberFormatException ignored) {
            }
        }
        return retVal;
    }

    /**
     * Decimal counterpart of the method above: after the same digit and separator conversion the
     * value is printed with two decimals in English. Under a comma-separator locale "1,5" becomes
     * "1.5" and then "1.50"; unparsable text gives "0.00" and null or empty gives "".
     */
    public static String updateLocaleToStandardObject(String valueStaandardObject) {

        Locale locale = Locale.getDefault();


        if (locale.toString().equals("ar_EG") || locale.toString().equals("ar_JO")) {
            if (valueStaandardObject != null && !valueStaandardObject.isEmpty()) {
                valueStaandardObject = arabicToDecimal(valueStaandardObject);
            }
        }
        String retVal = "";
        if (valueStaandardObject != null && !valueStaandardObject.isEmpty()) {
            retVal = "0.00";
            try {
                valueStaandardObject = valueStaandardObject.replace(getLocalSeparator(), getDefaultSeparator());//need to set what comma is used
                retVal = String.format(java.util.Locale.ENGLISH, "%.2f", Double.parseDouble(valueStaandardObject));
            } catch (NumberFormatException ignored) {
            }
        }
        return retVal;
    }

    /**
     * Decimal separator of the device locale, such as "," for locales that write decimals with a
     * comma.
     */
    public static String getLocalSeparator() {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(java.util.Locale.getDefault());
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        return Character.toString(symbols.getDecimalSeparator());
    }

    /**
     * Decimal separator of the English locale, which is "."; the number helpers swap the local one
     * for it before parsing.
     */
    public static String getDefaultSeparator() {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(java.util.Locale.ENGLISH);
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        return Character.toString(symbols.getDecimalSeparator());
    }

    /**
     * Replaces Arabic-Indic digits U+0660 to U+0669 and Extended Arabic-Indic digits U+06F0 to
     * U+06F9 with ASCII '0' to '9', leaving every other character unchanged.
     */
    private static String arabicToDecimal(String number) {
        char[] chars = new char[number.length()];
        for (int i = 0; i < number.length(); i++) {
            char ch = number.charAt(i);
            if (ch >= 0x0660 && ch <= 0x0669) {
                // Subtracting the distance between the two zero digits moves the character into
                // the ASCII range: U+0663 minus (0x0660 - '0') gives '3'.
                ch -= 0x0660 - '0';
            } else if (ch >= 0x06f0 && ch <= 0x06F9) {
                ch -= 0x06f0 - '0';
            }
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Four-decimal version of parseDoubleValueToTwoDecimalPlaces: "-2.5" becomes "- 2.5000", and
     * null gives 0 with four decimals in the default locale.
     */
    public static String parseDoubleValueToFourDecimalsPlaces(String value) {
        double doubleValue = 0;
        if (value != null) {
            doubleValue = Double.parseDouble(value);
        }
        String formattedString = String.format("%.4f", doubleValue);
        // For rate with minus.
        if (formattedString != null) {
            if (formattedString.contains("-")) {
                return formattedString.replace("-", "- ");
            }
        }
        return formattedString;
    }

    //Parse without fixed decimals for Quantity
    public static String parseQuantityTagToFormattedString(String value) {
        // Whole numbers are printed without decimals, so "5.0" gives "5"; fractions get four
        // decimals, so "-2.5" gives "- 2.5000". The space after the minus is added only in the
        // fractional branch, so "-5" stays "-5". Null gives "" and unparsable text is returned as
        // it came in.
        String formattedString = "";
        if (value != null) {
            // Unparsable values are returned unchanged
            formattedString = value;
            try {
                double doubleValue = Double.parseDouble(value);
                // The remainder modulo 1 is zero only for whole values, including ones written
                // with a fraction part such as "3.0".
                if (doubleValue % 1 == 0) {
                    formattedString = String.format("%.0f", doubleValue);
                } else {
                    formattedString = String.format("%.4f", doubleValue);
                    // For rate with minus.
                    if (formattedString != null) {
                        if (formattedString.contains("-")) {
                            return formattedString.replace("-", "- ");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return formattedString;
    }

    /**
     * Formats an hours:minutes string with at least three-digit hours and two-digit minutes, so
     * "5:7" gives "005:07". For "-1:30" the sign counts toward the width, giving "-01:30", which
     * is returned as "- 01:30". Null input, input without a colon or unparsable parts give "".
     */
    public static String parseSpentAndDownTime(String value) {
        String formattedString = "";
        int hours;
        int minutes;
        try {
            if (value != null) {
                if (value.contains(":")) {
                    String[] downTimeSplitted = value.split(":");
                    hours = Integer.parseInt(downTimeSplitted[0]);
                    minutes = Integer.parseInt(downTimeSplitted[1]);
                    formattedString = String.format("%03d:%02d", hours, minutes);
                    if (formattedString.contains("-")) {
                        return formattedString.replace("-", "- ");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedString;
    }

    /**
     * Parses the text as an int and prints it in the default locale, adding a space after a minus
     * sign: "-12" gives "- 12" and null gives "0". Non-integer text throws NumberFormatException.
     */
    public static String parseIntegerValueToFormattedString(String integer) {

        String formattedString = String.format("%d", integer != null ? Integer.parseInt(integer) : 0);

        // For rate with minus.
        if (formattedString != null) {
            if (formattedString.contains("-")) {
                return formattedString.replace("-", "- ");
            }
        }
        return formattedString;
    }

    /**
     * Prints the int with the device locale, so the digits follow that locale's digit set; if
     * formatting throws, "0" is returned instead.
     */
    public static String parseIntegerValueToFormattedString(int integer) {
        try {
            return String.format(java.util.Locale.getDefault(), "%d", integer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format("%d", 0);
    }

    /**
     * Empties every cached collection and account-manager field in the shared LNApplicationData
     * instance, then resets its fields and flags and marks the defaults as not loaded.
     */
    public static void clearLNData() {
        //Clear all the memory related to the previous account logged in
        LNApplicationData data = LNApplicationData.getInstance();
        data.getCustomers().clear();
        data.getContacts().clear();
        data.getOpportunities().clear();
        data.getActivities().clear();
        data.getSalesOrders().clear();
        data.getSalesQuotes().clear();
        data.getCalls().clear();
        data.getClaims().clear();
        data.getServiceOrders().clear();
        data.getProjectContracts().clear();
        data.getMaintenanceSalesOrders().clear();
        data.getCountryListFromLN().clear();
        data.getEmployees().clear();
        data.getContactsForAttendees().clear();
        data.getPrimaryContactsForBP().clear();
        data.getStates().clear();
        data.getAttendees().clear();
        data.getSearchedAddressListHashMap().clear();
        data.setAccountManager("");
        data.setAccountManagerName("");
        data.setAccountManagerPhone("");
        data.setAccountManagerPicture("");

        data.clearFields();
        data.resetFlags();
        data.setDefaultsLoaded(false);

    }





    /**
     * Builds the attachments label with the count in brackets, such as "Attachments (3)" when the
     * string resource reads "Attachments".
     */
    public static String setAttachmentsCount(Context context, int count){
        return String.format("%s (%d)", context.getString(R.string.attachments), count);
    }

    /**
     * Same "title (count)" pattern for tab titles, with a trailing space after the closing
     * bracket.
     */
    public static String getTabCount(String title, int count){
        return  String.format("%s (%d) ",title,count);
    }


    /**
     * Converts yyyy-MM-dd to MM/dd/yyyy through the shared parser; a parse failure leaves date
     * null, which format then rejects with an exception.
     */
    public static String changeDateFormat(String inputDate) {

        SimpleDateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = null;
        try {
            date = dateFormat_YEAR_MONTH_DAY.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormat.format(date);


    }

}
