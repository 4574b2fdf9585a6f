package com.branerix.ln.customer360.httphelper;

import android.content.Context;
import android.text.TextUtils;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.Company;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.UserData;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds SOAP request bodies and parses SOAP and JSON responses, and keeps cached attachment lists
 * in one map per origin.
 */
public class SoapAPIService implements APIHandler {
    private Context context;
    private HashMap<String, ArrayList<Attachment>> CustomerAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> contactAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> OpportunityAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> SalesOrderAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> SalesQuoteAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> ActivityAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> QuoteLineAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> orderLineAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> invoiceAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> serviceCallAttachments = new HashMap<>();
    private HashMap<String, ArrayList<Attachment>> customerClaimAttachments = new HashMap<>();

    @Override
    public void clearAllAttachmentsByOrigin(String origin) {
        try {
            // A null origin makes the switch throw NullPointerException, which is caught and
            // printed. An unknown origin clears nothing.
            switch (origin) {
                case "customer":
                    CustomerAttachments.clear(); 
                    break;
                case "contact":
                    contactAttachments.clear();
                    break; 
                case "opportunity":
                    OpportunityAttachments.clear();
                    break;
                case "activity":
                    ActivityAttachments.clear();
                    break;
                case "salesOrder":
                    SalesOrderAttachments.clear();
                    break; 
                case "orderLine":
                    orderLineAttachments.clear();
                    break;  
                case "salesQuote":
                    SalesQuoteAttachments.clear();
                    break; 
                case "quoteLine":
                    QuoteLineAttachments.clear();
                    break;
                case "invoice":
                    invoiceAttachments.clear();
                    break; 
                case "call":
                    serviceCallAttachments.clear();
                    break; 
                case "claim":
                    customerClaimAttachments.clear();
                    break; 
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllAttachments() {
        try {
            CustomerAttachments.clear();
            contactAttachments.clear();
            ActivityAttachments.clear();
            OpportunityAttachments.clear();
            SalesQuoteAttachments.clear();
            QuoteLineAttachments.clear();
            SalesOrderAttachments.clear();
            orderLineAttachments.clear();
            invoiceAttachments.clear();
            serviceCallAttachments.clear();
            customerClaimAttachments.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String requestForEmployeeGPSData(double lat, double lng) {
        // Uses device local time with no zone offset, which fits LocalTime="true" below.
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        // lat and lng go through Double.toString, so 52.1 becomes "52.1" but 0.0001 becomes
        // "1.0E-4".
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:emp=\"http://www.branerix.com/businessinterface/EmployeeGpsData\">\n" +
                "   <soapenv:Header>\n" +
                "      <emp:Activation>\n" +
                "         <company>" + SharedValues.getInstance(context).getCompany() + "</company>\n" +
                "      </emp:Activation>\n" +
                "   </soapenv:Header>\n" +
                "   <soapenv:Body>\n" +
                "      <emp:Create>\n" +
                "         <CreateRequest>\n" +
                "<ControlArea LocalTime=\"true\" />" +
                "            <DataArea>\n" +
                "               <EmployeeGpsData>\n" +
                "                  <employee>" + LNApplicationData.getInstance().getAccountManager() + "</employee>\n" +
                "                  <gpsLatitude>" + lat + "</gpsLatitude>\n" +
                "                  <gpsLongitude>" + lng + "</gpsLongitude>\n" +
                "                  <registrationDate>" + date + "</registrationDate>\n" +
                "                  \n" +
                "               </EmployeeGpsData>\n" +
                "            </DataArea>\n" +
                "         </CreateRequest>\n" +
                "      </emp:Create>\n" +
                "   </soapenv:Body>\n" +
                "</soapenv:Envelope>";
    }

    @Override
    public UserData getUserData(String message) {
        try {
            // A null or empty message returns null, the same result as a parse failure.
            if (TextUtils.isEmpty(message)) {
                return null;
            }
            JSONObject response = new JSONObject(message);
            UserData userData = new UserData();
            // The two environments return different shapes. The non-MT response has UserDetailList
            // with UserName and UserGUID, and the MT response has response.userlist with id and
            // ifsPersonId. Only the first entry is read. An empty array or a missing key throws
            // JSONException, which is caught, and the method returns null.
            if (!Utils.isCloudSuiteMTEnv()) {
                JSONArray resp = response.getJSONArray("UserDetailList");
                if (resp != null) {
                    JSONObject userDataObject = resp.getJSONObject(0);
                    userData.userName = userDataObject.getString("UserName");
                    userData.id = userDataObject.getString("UserGUID");
                    Utils.trackLogThread(  "user call success - " + userData.toString());
                }
            }
            else {
                JSONArray resp = response.getJSONObject("response").getJSONArray("userlist");
                if (resp != null) {
                    JSONObject userDataObject = resp.getJSONObject(0);
                    userData.id = userDataObject.getString("id");
                    userData.ifsPersonId = userDataObject.getString("ifsPersonId");
                    Utils.trackLogThread(  "Userdata: " + userData.toString());
                }
            }



            return userData;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Never returns null. If parsing fails, it returns the companies added before the failure.
     */
    public ArrayList<Company> getCompaniesList(String companies) {
        ArrayList<Company> companyList = new ArrayList<>();
        try {
            Document doc = getDocumentElement(companies);
            if(doc != null) {
                NodeList DataAreaElement = doc.getElementsByTagName("DataArea");
                // Companies are read only when the response has at least one DataArea element.
                boolean status = DataAreaElement != null && DataAreaElement.getLength() > 0;
                if (status) {
                    // Matches Company elements at any depth in the whole document, in document
                    // order.
                    NodeList nodeList = doc.getElementsByTagName(("Company"));
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element element = (Element) nodeList.item(i);
                        Company company = new Company();
                        company.companyNumber = getValue(element, "CompanyNumber");
                        company.companyDesc = getValue(element, "CompanyDescription");
                        company.companyType = getValue(element, "CompanyType");

                        // Reads the first IsSitesActive in the whole document, not one inside this
                        // company, so every company gets the same flag. If that element is
                        // missing, the first pass throws before anything is added, and the list
                        // comes back empty.
                        boolean isSiteActive = Boolean.parseBoolean(doc.getElementsByTagName("IsSitesActive").item(0).getTextContent());
                        company.isSitesActive = isSiteActive;
                        companyList.add(company);
                    }
                }
            }
            Utils.trackLogThread( "company list size  " + companyList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return companyList;
    }


    private String addFilterStartDateAndEndDate() {
        return "";
    }

    // Builds the optional username/password elements for a request body
    private String setUserNameAndPassword(boolean shouldIncludeUsernamePassword) {
        String userNamePassword = "";
        if (shouldIncludeUsernamePassword) {
            userNamePassword = "<username>" + "sample.user" + "</username>" + "<password>" + "YOUR_PASSWORD" + "</password>";
        }

        return userNamePassword;
    }
}
