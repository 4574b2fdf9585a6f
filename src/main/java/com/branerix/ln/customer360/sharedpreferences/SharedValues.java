/*
 * Stores app settings, endpoint paths, tokens, company selection, feature flags and a pin map in
 * one SharedPreferences file named CREDENTIALS, reached through a lazily created singleton.
 * Callers get the object from getInstance, then read or write single keys through paired getters
 * and setters that all share one preferences handle. Most setters write with commit, which blocks
 * until the value is on disk; the server id, custom server list, MDM, forced analytics, analytics
 * user and pin map setters use apply, which returns at once and writes in the background. Getters
 * fall back to null, an empty string, false or 0 when a key was never written.
 */
package com.branerix.ln.customer360.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.branerix.ln.customer360.helpers.Utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each key name string appears in exactly one getter and its matching setter, so renaming a key
 * means changing both, or values saved under the old name stop being found.
 */
public class SharedValues 
{
	/**
	 * Handle to the CREDENTIALS file, set once when the singleton is built; every getter reads
	 * through it and every setter opens an editor from it.
	 */
	private SharedPreferences m_sharedPreferences;
	/**
	 * Holds only the editor of the latest write; each setter replaces it with a fresh edit()
	 * before putting values, so no pending change carries over from one setter to another.
	 */
	private SharedPreferences.Editor m_sharedPreferencesEditor;
	/**
	 * The single shared object handed out by getInstance; it is created on the first call and kept
	 * for the rest of the process.
	 */
	private static SharedValues instance;
	
	private SharedValues()
	{
		
	}
	
	/**
	 * Opens the file with mode 0, which is Context.MODE_PRIVATE, so only this app can read or
	 * write these values.
	 */
	private SharedValues(Context context)
	{
		if(m_sharedPreferences == null)
			m_sharedPreferences = context.getSharedPreferences("CREDENTIALS", 0);
	}
	
	/**
	 * The context argument matters only on the first call, when it opens the file; every later
	 * call returns the same object and ignores the context passed in.
	 */
	public static SharedValues getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new SharedValues(context);
		}
		
		return instance;
	}
	
	public String getClientID()
	{
		// Returns null, not an empty string, when no client id has been stored, so callers must
		// check for null.
		return m_sharedPreferences.getString("CLIENT_ID", null);
	}
	
	public void setClientID(String clientID)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("CLIENT_ID", clientID);
		// commit blocks until the change is written, so a getter called right after this setter
		// sees the new value even across a process restart.
		m_sharedPreferencesEditor.commit();
	}
	
	public String getClientSecret()
	{
		return m_sharedPreferences.getString("CLIENT_SECRET", null);
	}
	
	public void setClientSecret(String clientSecret)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("CLIENT_SECRET", clientSecret);
		m_sharedPreferencesEditor.commit();
	}
	
	public boolean isSharedPreferencesSaved()
	{
		// Defaults to false, so a fresh install reports that nothing has been saved until
		// setIsSharedPreferencesSaved(true) is called.
		return m_sharedPreferences.getBoolean("SAVED", false);
	}
	
	public void setIsSharedPreferencesSaved(boolean isSaved)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("SAVED", isSaved);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getBaseURLIONGateWay()
	{
		return m_sharedPreferences.getString("BASEURL_ION_GATEWAY", null);
	}
	
	public void setBaseURLIONGateWay(String baseURLIONGateway)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("BASEURL_ION_GATEWAY", baseURLIONGateway);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getBaseURL_authorization()
	{
		return m_sharedPreferences.getString("BASEURL_AUTHORIZATION", null);
	}
	
	public void setBaseURL_authorization(String baseURLAuth)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("BASEURL_AUTHORIZATION", baseURLAuth);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getCompany()
	{
		return m_sharedPreferences.getString("COMPANY", null);
	}
	
	public void setCompany(String company)
	{
		// The argument is passed through Utils.getCompany before it is stored, so getCompany later
		// returns that call's result rather than the raw value handed in.
		company = Utils.getCompany(company);
		
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("COMPANY", company);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getCompanyDescription()
	{
		return m_sharedPreferences.getString("COMPANY_DESC", null);
	}
	
	public void setCompanyDescription(String companyDescription)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("COMPANY_DESC", companyDescription);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getFinancialCompany()
	{
		return m_sharedPreferences.getString("FINANCIALCOMPANY", null);
	}
	
	public String getFinancialCompanyDescription()
	{
		return m_sharedPreferences.getString("FINANCIAL_COMPANY_DESC", null);
	}
	
	public void setFinancialCompany(String financialCompany)
	{
		// Same transform as setCompany; the stored financial company is the output of
		// Utils.getCompany, not the caller's string.
		financialCompany = Utils.getCompany(financialCompany);
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("FINANCIALCOMPANY", financialCompany);
		m_sharedPreferencesEditor.commit();
	}
	
	public void setFinancialCompanyDescription(String financialCompanyDesc)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("FINANCIAL_COMPANY_DESC", financialCompanyDesc);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getAccountManager()
	{
		return m_sharedPreferences.getString("ACCOUNT_MANAGER", null);
	}
	
	public String getUserGUID()
	{
		// Unlike most string getters here, this one falls back to an empty string, so a missing
		// user GUID reads as "" rather than null.
		return m_sharedPreferences.getString("userGUID", "");
	}
	
	public void setUserGUID(String user_GUID)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("userGUID", user_GUID);
		m_sharedPreferencesEditor.commit();
	}
	
	public void setAccountManager(String accountManager)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("ACCOUNT_MANAGER", accountManager);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getAccountManagerName()
	{
		return m_sharedPreferences.getString("ACCOUNT_MANAGER_NAME", null);
	}
	
	public void setAccountManagerName(String accountManagerName)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("ACCOUNT_MANAGER_NAME", accountManagerName);
		m_sharedPreferencesEditor.commit();
	}
	
	/**
	 * All three token keys go into one editor and one commit, so they are written together; a
	 * reader never sees a new access token with the old expiry.
	 */
	public void saveToken(String accessToken, String refreshToken, String tokenExpire)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("ACCESS_TOKEN", accessToken);
		m_sharedPreferencesEditor.putString("REFRESH_TOKEN", refreshToken);
		m_sharedPreferencesEditor.putString("TOKEN_EXPIRE", tokenExpire);
		
		m_sharedPreferencesEditor.commit();
	}
	
	public String getRefreshToken()
	{
		// Falls back to an empty string, so callers test for "" rather than null to detect a
		// missing refresh token.
		return m_sharedPreferences.getString("REFRESH_TOKEN", "");
	}
	
	public String getAccessToken()
	{
		return m_sharedPreferences.getString("ACCESS_TOKEN", "");
	}
	
	/**
	 * Clears only the access token and its expiry; the refresh token stays. After saveToken("a",
	 * "r", "3600") and then this call, getAccessToken returns "" while getRefreshToken still
	 * returns "r".
	 */
	public void removeAccessToken()
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.remove("ACCESS_TOKEN");
		m_sharedPreferencesEditor.remove("TOKEN_EXPIRE");
		
		m_sharedPreferencesEditor.commit();
	}
	
	public String getAuthorizationPath()
	{
		return m_sharedPreferences.getString("AUTH_PATH", null);
	}
	
	public void setAuthorizationPath(String authPath)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("AUTH_PATH", authPath);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getTokenPath()
	{
		return m_sharedPreferences.getString("TOKEN_PATH", null);
	}
	
	public void setTokenPath(String tokenPath)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("TOKEN_PATH", tokenPath);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getRevokePath()
	{
		return m_sharedPreferences.getString("REVOKE_PATH", null);
	}
	
	public void setRevokePath(String revokePath)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("REVOKE_PATH", revokePath);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getCallBackURL()
	{
		return m_sharedPreferences.getString("CALLBACK_URL", null);
	}
	
	public void setCallBackURL(String callBackURL)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("CALLBACK_URL", callBackURL);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getScopes()
	{
		// Scopes default to an empty string when unset.
		return m_sharedPreferences.getString("SCOPES", "");
	}
	
	public void setScopes(String company)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("SCOPES", company);
		m_sharedPreferencesEditor.commit();
	}
	
	
	public String getTenantId()
	{
		// Returns null when no tenant has been stored.
		return m_sharedPreferences.getString("TENANT", null);
	}
	
	public void setTenantId(String tenantId)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("TENANT", tenantId);
		m_sharedPreferencesEditor.commit();
	}
	
	public boolean isDebugEnabled()
	{
		// Debug mode is off unless it was explicitly enabled.
		return m_sharedPreferences.getBoolean("DEBUG_ENABLED", false);
	}
	
	public void setDebugEnabled(boolean debugEnabled)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("DEBUG_ENABLED", debugEnabled);
		m_sharedPreferencesEditor.commit();
	}
	
	public boolean isGPSLocationTrackingEnabled()
	{
		return m_sharedPreferences.getBoolean("GPS_ENABLED", false);
	}
	
	public void setGPSLocationTrackingEnabled(boolean gps_EnabledEnabled)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("GPS_ENABLED", gps_EnabledEnabled);
		m_sharedPreferencesEditor.commit();
	}
	
	public int getQualityPosition()
	{
		// Returns the stored position as an int, defaulting to 0, so an unset quality reads the
		// same as a stored first position.
		return m_sharedPreferences.getInt("IMAGE_QUALITY", 0);
	}
	
	public void setQualityPosition(int qualityPosition)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putInt("IMAGE_QUALITY", qualityPosition);
		m_sharedPreferencesEditor.commit();
	}	
	
	
	public boolean isShowChecked()
	{
		// Reads the key DO_NOT_SHOW; a true value here is what setShowChecked(true) stored.
		return m_sharedPreferences.getBoolean("DO_NOT_SHOW", false);
	}
	
	public void setShowChecked(boolean isShowChecked)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("DO_NOT_SHOW", isShowChecked);
		m_sharedPreferencesEditor.commit();
	}
	
	public boolean hasUserDetailsSaved()
	{
		return m_sharedPreferences.getBoolean("USER_DETAILS_SAVED", false);
	}
	
	public void setHasUserDetailsSaved(boolean hasUserDetailsSaved)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("USER_DETAILS_SAVED", hasUserDetailsSaved);
		m_sharedPreferencesEditor.commit();
	}
	
	
	public String getEnvironmentVariable()
	{
		// Falls back to an empty string when no environment has been chosen.
		return m_sharedPreferences.getString("ENVIRONMENT_VARIABLE", "");
	}
	
	public void setEnvironmentVariable(String environmentVar)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("ENVIRONMENT_VARIABLE", environmentVar);
		m_sharedPreferencesEditor.commit();
	}
	public boolean isCompanyChanged()
	{
		return m_sharedPreferences.getBoolean("COMPANY_CHANGE", false);
	}
	
	public void setCompanyChanged(boolean isCompanyChanged)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("COMPANY_CHANGE", isCompanyChanged);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getQrAppAuthVersion()
	{
		return m_sharedPreferences.getString("QR_APP_AUTH_VERSION", "");
	}
	
	public void setQrAppAuthVersion(String version)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("QR_APP_AUTH_VERSION", version);
		m_sharedPreferencesEditor.commit();
	}
	
	public void setFilterFromDate(String startDate)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("FILTER_START_DATE", startDate);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getFilterFromDate()
	{
		// Dates are stored as whatever strings callers pass in, with no parsing; an unset filter
		// start reads as "".
		return m_sharedPreferences.getString("FILTER_START_DATE", "");
	}
	
	public void setFilterToDate(String endDate)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("FILTER_END_DATE", endDate);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getFilterToDate()
	{
		return m_sharedPreferences.getString("FILTER_END_DATE", "");
	}
	
	public void setBackLogPeriod(int backlogPeriod)
	{
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putInt("BACKLOG_PERIOD", backlogPeriod);
		m_sharedPreferencesEditor.commit();
	}
	
	public int getBackLogPeriod()
	{
		// An unset backlog period reads as 0.
		return m_sharedPreferences.getInt("BACKLOG_PERIOD", 0);
	}
	
	public String getServerId() {
		return m_sharedPreferences.getString("SERVER_ID", null);
	}
	
	public void setServerId(String serverId) {
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("SERVER_ID", serverId);
		// apply updates the in-memory value at once, so getServerId in this process sees it
		// straight away, but the disk write happens later in the background.
		m_sharedPreferencesEditor.apply();
		
	}
	
	public boolean isAllowCustomServerList() {
		return m_sharedPreferences.getBoolean("ALLOW_CUSTOM_SERVER_LIST", false);
	}
	
	public void setAllowCustomServerList(boolean isAllowCustomServerList) {
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("ALLOW_CUSTOM_SERVER_LIST", isAllowCustomServerList);
		m_sharedPreferencesEditor.apply();
		
	}
	
	public boolean isMDMServer() {
		return m_sharedPreferences.getBoolean("MDM_SERVER", false);
	}
	
	public void setMDMServer(boolean isMDMServer) {
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("MDM_SERVER", isMDMServer);
		m_sharedPreferencesEditor.apply();
		
	}
	
	public boolean isForceAnalyticsSet(){
		return m_sharedPreferences.getBoolean("FORCE_ANALYTICS",false);
	}
	
	public void setForceAnalytics(boolean isForced) {
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("FORCE_ANALYTICS", isForced);
		m_sharedPreferencesEditor.apply();
	}
	
	public boolean isAnalyticsSet(){
		return m_sharedPreferences.getBoolean("ANALYTICS",false);
	}
	
	/**
	 * Uses commit, unlike the surrounding analytics setters, so this flag is on disk before the
	 * method returns.
	 */
	public void setAnalytics(boolean isSet) {
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putBoolean("ANALYTICS", isSet);
		m_sharedPreferencesEditor.commit();
	}
	
	public String getAnalyticsUser() {
		// Returns null when no analytics user has been stored.
		return m_sharedPreferences.getString("ANALYTICS_USER", null);
	}
	
	public void setAnalyticsUser(String user){
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("ANALYTICS_USER", user);
		m_sharedPreferencesEditor.apply();
	}
	
	/**
	 * Rebuilds a key-to-flag map from the JSON text stored under PUSH_PIN_DATA, which
	 * setPushPinMap writes.
	 */
	public Map<String, Boolean> getPushPinMap() {
		Map<String, Boolean> pushpinDataMap = new LinkedHashMap<String, Boolean>();
		// When nothing is stored, the default is the text of an empty JSONObject, so parsing
		// succeeds and an empty map comes back.
		String str = m_sharedPreferences.getString("PUSH_PIN_DATA", new JSONObject().toString());
		JSONObject pushPinDataObject;
		try {
			pushPinDataObject = new JSONObject(str);
			// Entries go into a LinkedHashMap, so the returned map keeps the order in which keys()
			// yields them.
			Iterator<String> iterator = pushPinDataObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Each value is cast to Boolean; this matches what setPushPinMap writes, since it
				// builds the JSON from a Map of String to Boolean.
				pushpinDataMap.put(key, (Boolean)pushPinDataObject.get(key));
			}
		} catch (JSONException e) {
			// A parse error is only printed; the method still returns the map, which is empty if
			// the stored text could not be parsed at all.
			e.printStackTrace();
		}
		return pushpinDataMap;
	}
	
	public void setPushPinMap(Map<String, Boolean> pushPinMap) {
		// The whole map is turned into one JSONObject and stored as text, replacing the earlier
		// value entirely, so any key missing from pushPinMap is dropped rather than kept.
		JSONObject pushPinDataObject = new JSONObject(pushPinMap);
		m_sharedPreferencesEditor = m_sharedPreferences.edit();
		m_sharedPreferencesEditor.putString("PUSH_PIN_DATA", pushPinDataObject.toString());
		m_sharedPreferencesEditor.apply();
	}
}
