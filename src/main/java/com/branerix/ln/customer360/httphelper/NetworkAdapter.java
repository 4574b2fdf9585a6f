/*
 * Runs the app's HTTP work on AsyncTask background threads and reports results through callbacks
 * on the main thread. apiRequest sends a BDERequest over HTTPS with the stored bearer token and
 * turns the outcome into one OnNetworkResponse callback, sometimes after showing an alert.
 * loadImage and downloadVideo fetch an asset URL built from a pID, save the bytes under the app's
 * files directory and report a Bitmap or plain success. Each public entry point first checks
 * connectivity; when offline, it logs, shows a toast and calls a failure callback at once on the
 * caller's thread.
 */
package com.branerix.ln.customer360.httphelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.BaseActivity;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public class NetworkAdapter {

    /*-------------------------------------------------------------------------*/
    /*                  Instance Variables                                     */
    /*-------------------------------------------------------------------------*/
    private Context context;

    /** Constructs a NetworkAdapter for the given context*/

    public NetworkAdapter(Context context) {
        this.context = context;
    }


    /*-------------------------------------------------------------------------*/
    /*                  Public Methods                                         */
    /*-------------------------------------------------------------------------*/

    public void apiRequest(BDERequest bdeRequest, OnNetworkResponse callback) {
        // SERIAL_EXECUTOR runs ApiRequest tasks one at a time in submission order, so a second
        // request waits until the first one's doInBackground returns.
        if (Utils.isNetworkAvailable(context)) {
            new ApiRequest(bdeRequest, callback).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            Utils.trackLogThread(context.getString(R.string.networkConnectionError));
            Toast.makeText(context, context.getString(R.string.networkConnectionError), Toast.LENGTH_SHORT).show();
            // The offline failure arrives with a null ResponseData, so onErrorCallback
            // implementations must accept null.
            callback.onErrorCallback(bdeRequest, null);
        }
    }

    public void loadImage(String url, String pID, OnImageLoadedResponse onImageLoaded) {
        if (Utils.isNetworkAvailable(context)) {
            // AsyncTask.execute also uses the serial executor, so image loads queue behind pending
            // API requests.
            new LoadImageTask(url, pID, onImageLoaded).execute();
        } else {
            Utils.trackLogThread(context.getString(R.string.networkConnectionError));
            Toast.makeText(context, context.getString(R.string.networkConnectionError), Toast.LENGTH_SHORT).show();
            // Within this class, onImageLoadFailure is called only here. Online failures reach
            // onImageLoaded with a null Bitmap instead.
            onImageLoaded.onImageLoadFailure();
        }
    }

    public void downloadVideo(String url, String pID, OnNetworkResponse onNetworkResponse) {
        if (Utils.isNetworkAvailable(context)) {
            new DownloadVideoTask(url, pID, onNetworkResponse).execute();
        } else {
            // Unlike the other two entry points, this one allows a null callback. The callback is
            // notified before the toast, with both arguments null.
            if (onNetworkResponse != null)
                onNetworkResponse.onErrorCallback(null, null);

            Utils.trackLogThread(context.getString(R.string.networkConnectionError));
            Toast.makeText(context, context.getString(R.string.networkConnectionError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A one-shot task. doInBackground fills response and the SSL flag, and onPostExecute reads
     * them on the main thread. These instance fields are the only state passed between the two
     * phases.
     */
    private class ApiRequest extends AsyncTask<Void, Void, Void> {

        /**
         * Object to perform there own processing according to request and response
         */
        public OnNetworkResponse onNetworkResponse;
        private BDERequest bdeRequest;
        /**
         * Only the SSLHandshakeException catch sets this. A handshake failure leaves responseCode
         * at 0 and responseData null, so this flag is the only way onPostExecute can tell it apart
         * from an empty reply.
         */
        private boolean isSSLHandShakeException = false;

        /**
         * Object is used to store response data and status
         */
        private final ResponseData response;

        /**
         * Instantiates a new Api Request.
         *
         * @param bdeRequest        Request to execute
         * @param onNetworkResponse Callback method after getting response
         * @see BDERequest
         * @see OnNetworkResponse
         */
        private ApiRequest(BDERequest bdeRequest, OnNetworkResponse onNetworkResponse) {
            this.bdeRequest = bdeRequest;
            this.onNetworkResponse = onNetworkResponse;
            // The response starts with isSuccess false, responseData null and responseCode 0. If
            // doInBackground throws before setting them, onPostExecute sees an empty body and
            // calls onNullResponse.
            response = new ResponseData();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Utils.sslSocketFactory();
                URL url;
                HttpsURLConnection urlConnection;

                // The "getuserinfor" type is forced to GET and leaves doOutput false, so the
                // body-writing step below is skipped whatever requestBody holds. Every other type
                // uses requestMethod with output enabled.
                if (bdeRequest.requestType.equalsIgnoreCase("getuserinfor")) {
                    url = new URL(bdeRequest.reqURL);
                    // The cast requires an https URL. An http URL yields a plain
                    // HttpURLConnection, the cast throws, and the generic catch sends the call
                    // down the onNullResponse path.
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                } else {
                    url = new URL(bdeRequest.reqURL);
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setRequestMethod(bdeRequest.requestMethod);
                    urlConnection.setDoOutput(true);
                }

                urlConnection.addRequestProperty("Authorization", "Bearer " + SharedValues.getInstance(context).getAccessToken());
                // For a default locale of English/United States this sends "en-US". A locale with
                // no country gives "en-".
                urlConnection.addRequestProperty("inforCurrentLanguage", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());

                urlConnection.addRequestProperty("Content-Type", bdeRequest.requestContentType);
                urlConnection.addRequestProperty("Accept", bdeRequest.acceptContentType);


                // log request details, keeping the access token out of the log
                Map<String, List<String>> loggedProperties = new HashMap<>(urlConnection.getRequestProperties());
                // HttpURLConnection.getRequestProperties returns an unmodifiable map, which is why
                // it is copied before the header is removed.
                loggedProperties.remove("Authorization");
                Utils.trackLogThread("Request properties - " + loggedProperties.toString());
                Utils.trackLogThread("Requested Url - " + url);
                Utils.trackLogThread("Request method - " + bdeRequest.requestMethod);

                // The default body is "" rather than null, so this block runs for connections with
                // doOutput unless the caller sets requestBody to null.
                if (bdeRequest.requestBody != null && urlConnection.getDoOutput()) {
                    Utils.trackLogThread("Request Body - " + bdeRequest.requestBody);
                    DataOutputStream wr = new DataOutputStream(
                            urlConnection.getOutputStream());
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android, whatever requestContentType declares.
                    wr.write(bdeRequest.requestBody.getBytes());
                    wr.flush();
                    wr.close();
                }

                // Only 2xx counts as success. For example, 201 is read from the input stream and
                // reported through onSuccessResponse, while 304 goes to the error branch.
                if (urlConnection.getResponseCode() >= 200 && urlConnection.getResponseCode() < 300) {
                    response.responseCode = urlConnection.getResponseCode();
                    String res = Utils.getStringFromStream(urlConnection.getInputStream());
                    response.responseData = res;
                    response.isSuccess = true;

                    urlConnection.disconnect();
                } else {
                    response.responseCode = urlConnection.getResponseCode();
                    // If reading the error stream throws, responseCode is already set but
                    // responseData stays null. onPostExecute then takes the empty-body route
                    // before it looks at the code.
                    String err = Utils.getStringFromStream(urlConnection.getErrorStream());
                    response.isSuccess = false;
                    response.responseData = err;
                }

            } catch (SSLHandshakeException ex) {
                // This clause must stay before the general Exception clause, or handshake failures
                // would be caught as ordinary errors and the flag never set.
                isSSLHandShakeException = true;
                ex.printStackTrace();
            } catch (Exception e) {
                // Timeouts, bad URLs and I/O errors are not rethrown. The caller learns of them
                // only through the callback chosen from the untouched response.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // With no callback, nothing at all happens after the request, including the SSL and
            // error alerts.
            if (onNetworkResponse != null) {
                if (response.isSuccess) {
                    Utils.trackLogThread("success response with code : " + response.responseCode);
                    onNetworkResponse.onSuccessResponse(bdeRequest, response);
                    Utils.trackLogThread("success response with code : " + response);

                } else {
                    // The order of checks matters: SSL first, then empty body, then 401, then 400,
                    // then everything else. So a 401 with an empty body calls onNullResponse, not
                    // onAuthorizationFailedCalback.
                    Utils.trackLogThread("Error : Code & Resp " + response.responseCode + " " + response.responseData);
                    if (isSSLHandShakeException) {
                        // The caller hears onErrorCallback first, and the certificate alert opens
                        // after that call returns.
                        onNetworkResponse.onErrorCallback(bdeRequest, response);
                        Utils.trackLogThread("ssl Error   " + response.responseCode);
                        handleSSlHandShakeException();
                    } else if (TextUtils.isEmpty(response.responseData)) {
                        onNetworkResponse.onNullResponse(bdeRequest, response);
                        if (bdeRequest.requestType.equalsIgnoreCase(BDERequest.REQUEST_ATTACHMENTS_UPLOAD)) {
                            Utils.trackLogThread("response is empty");
                        }
                    }
                    else if (response.responseCode == 401) {
                        onNetworkResponse.onAuthorizationFailedCalback(bdeRequest);
                    } else if (response.responseCode == 400) {
                        // A 400 with no stored token is treated as an authorization failure. With
                        // a token, the server's message is shown.
                        if (TextUtils.isEmpty(SharedValues.getInstance(context).getAccessToken())) {
                            onNetworkResponse.onAuthorizationFailedCalback(bdeRequest);
                        } else {
                            // Upload requests never raise an alert. They log the code and body and
                            // go straight to onErrorCallback.
                            if(!bdeRequest.requestType.equalsIgnoreCase(BDERequest.REQUEST_ATTACHMENTS_UPLOAD))
                            showErrorAlert(bdeRequest, response, onNetworkResponse);
                            else{
                                Utils.trackLogThread("message"  + response.responseCode + " : " + response.responseData);
                                onNetworkResponse.onErrorCallback(bdeRequest, response);}
                        }
                    }
                    else {
                        if(!bdeRequest.requestType.equalsIgnoreCase(BDERequest.REQUEST_ATTACHMENTS_UPLOAD)){
                        // Only a download's 403 skips the alert. A 403 for any other type reaches
                        // showErrorAlert and its forbidden-access message.
                        if (bdeRequest.requestType.equalsIgnoreCase(BDERequest.REQUEST_ATTACHMENTS_DOWNLOAD)  && (response.responseCode == 403))
                        {
                            onNetworkResponse.onErrorCallback(bdeRequest, response);
                        }
                        else {
                            showErrorAlert(bdeRequest, response, onNetworkResponse);
                        }
                    }
                        else
                        {Utils.trackLogThread("message"  + response.responseCode + " : " + response.responseData);
                            onNetworkResponse.onErrorCallback(bdeRequest, response);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns a decoded Bitmap only for status 200. A 202, any other status or an exception yields
     * null. bdeResponse.responseCode is set only for 200 and 202 and stays 0 otherwise, which is
     * how callers can tell 202 apart.
     */
    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private String urlString, pID;
        private OnImageLoadedResponse onImageLoadedResponse;
        private ResponseData bdeResponse;

        private LoadImageTask(String url, String pID, OnImageLoadedResponse onImageLoadedResponse) {
            this.urlString = url;
            this.pID = pID;
            this.onImageLoadedResponse = onImageLoadedResponse;
            this.bdeResponse = new ResponseData();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // The fetched URL is built from pID. urlString is used only to name the saved
                // file.
                URL url = new URL(Utils.LoadAssertURL(pID, context));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.addRequestProperty("Authorization", "Bearer " + SharedValues.getInstance(context).getAccessToken());
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("Content-Type", "application/octet-stream;charset=utf-8");
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == 202) {
                    bdeResponse.responseCode = urlConnection.getResponseCode();
                    urlConnection.disconnect();
                } else if (statusCode == 200) {
                    bdeResponse.responseCode = urlConnection.getResponseCode();

                    // Utils.generateUUIDFromString names the file after urlString.
                    // FileOutputStream truncates any existing file of that name before writing.
                    File file = new File(context.getFilesDir(), Utils.generateUUIDFromString(urlString) + Utils.EXTENSION_IMAGE_FILE);

                    int read;

                    BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream(), 5 * 1024);
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[5 * 1024];
                        while ((read = bufferedInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }
                        outputStream.flush();
                    } finally {
                        if (outputStream != null) outputStream.close();
                        bufferedInputStream.close();
                        urlConnection.disconnect();
                    }


                    // decodeFile returns null when the saved bytes are not a decodable image. In
                    // that case a 200 still delivers a null Bitmap, with responseCode 200.
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    urlConnection.disconnect();
                    // This runs after decoding, so trimming the cache cannot affect the Bitmap
                    // already held in memory.
                    Utils.checkLimitAndDeleteOldest(context);
                    return bmp;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The bitmap may be null here. The paired ResponseData carries only responseCode;
            // isSuccess is never set by this task.
            if (onImageLoadedResponse != null) {
                onImageLoadedResponse.onImageLoaded(bitmap, bdeResponse);
            } else {
                Utils.trackLogThread("Failed to load");
            }
        }
    }

    /**
     * Picks a message from the status code. Every path ends with onErrorCallback right after the
     * alert is shown, without waiting for the user, except a default case with an empty parsed
     * message, which calls onNullResponse and returns.
     */
    private void showErrorAlert(BDERequest bdeRequest, ResponseData response, OnNetworkResponse onNetworkResponse) {
        String message;
        int responseCode = response.responseCode;
        switch (responseCode) {
            case 404:
                showAlert(context, context.getString(R.string.app_name), context.getString(R.string.serviceNotFound), context.getString(R.string.ok), null, null);
                break;
            case 408:
                showAlert(context, context.getString(R.string.app_name), context.getString(R.string.errorTimeout), context.getString(R.string.ok), null, null);
                break;
            case 503:
                // showAlert sets no title for an empty string, so 503 and 403 alerts have no
                // title.
                showAlert(context, "", context.getString(R.string.serverUnavailable), context.getString(R.string.ok), null, null);
                break;
            case 504:
                showAlert(context, context.getString(R.string.app_name), context.getString(R.string.errorTimeout), context.getString(R.string.ok), null, null);
                break;
            case 403:
                showAlert(context, "", context.getString(R.string.forbiddenAccess), context.getString(R.string.ok), null, null);
                break;
            case 500:
                // For a 500, an empty parsed message falls back to internalServer. The exact text
                // "createManagedConnection failed", ignoring case, opens
                // CreateManagedFailedLogActivity instead of an alert.
                message = SoapAPIService.getInstance(context).handleErrorMessage(response.responseData);
                if (TextUtils.isEmpty(message)) {
                    message = context.getString(R.string.internalServer);
                    showAlert(context, "", message, context.getString(R.string.ok), null, null);
                } else if (message.equalsIgnoreCase("createManagedConnection failed")) {
                    // open an activity offering to send the log
                    Intent intent = new Intent(this.context, CreateManagedFailedLogActivity.class);
                    context.startActivity(intent);

                } else
                    showAlert(context, "", message, context.getString(R.string.ok), null, null);
                break;
            default:
                // Codes not listed above land here, such as 409, 502 or a 400 while a token is
                // stored.
                message = SoapAPIService.getInstance(context).handleErrorMessage(response.responseData);
                if (TextUtils.isEmpty(message)){
                    onNetworkResponse.onNullResponse(bdeRequest, response);
                    return;
                }
                showAlert(context, "", message, context.getString(R.string.ok), null, null);
                break;
        }
        onNetworkResponse.onErrorCallback(bdeRequest, response);
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button. Both buttons report
     * through onDialogButtonClick, true for positive and false for negative, and
     * onDialogButtonNegativeClick is never called from here.
     */
    private void showAlert(Context context, String title, String message, String posBtnText, String negBtnText, final BaseActivity.AlertDialogClickListener alertDialogClickListener) {

        Utils.trackLogThread(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);

        builder.setCancelable(false);
        builder.setPositiveButton(posBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (alertDialogClickListener != null) {
                    alertDialogClickListener.onDialogButtonClick(true);
                }
                dialogInterface.dismiss();
            }
        });
        // Every caller in this class passes null or an empty string, so all alerts shown from here
        // have a single button.
        if (!TextUtils.isEmpty(negBtnText)) {
            builder.setNegativeButton(negBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (alertDialogClickListener != null) {
                        alertDialogClickListener.onDialogButtonClick(false);
                    }
                    dialogInterface.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * Shows a certificate warning and closes the app when confirmed
     */
    public void handleSSlHandShakeException() {
        // Pressing OK calls finishAffinity, which closes this activity and all activities below it
        // in the same task.
        BaseActivity.AlertDialogClickListener alertDialogClickListener = new BaseActivity.AlertDialogClickListener() {
            @Override
            public void OnDialogClick(int i) {

            }

            @Override
            public void onDialogButtonClick(boolean btnIndex) {
                if (btnIndex) {
                    ((Activity) context).finishAffinity();
                }
            }

            @Override
            public void onDialogButtonNegativeClick(boolean btnIndex) {

            }
        };

        showAlert(context, context.getString(R.string.warning), context.getString(R.string.certificateIssue), context.getString(R.string.ok), "", alertDialogClickListener);
    }

    /**
     * Reports only success or failure. Both callbacks receive a null request and a null response,
     * so callers never see the status code.
     */
    private class DownloadVideoTask extends AsyncTask<Void, Void, Void> {
        private String url, pID;
        private OnNetworkResponse onNetworkResponseCallbacks;
        ResponseData bdeResponse;

        private DownloadVideoTask(String url, String pID, OnNetworkResponse onNetworkResponseCallbacks) {
            this.url = url;
            this.pID = pID;
            this.onNetworkResponseCallbacks = onNetworkResponseCallbacks;
            this.bdeResponse = new ResponseData();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                URL url = new URL(Utils.LoadAssertURL(pID, context));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.addRequestProperty("Authorization", "Bearer " + SharedValues.getInstance(context).getAccessToken());
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("Content-Type", "application/octet-stream;charset=utf-8");

                // Each timeout is 60 s. The read timeout applies to each blocking read, not to the
                // whole download.
                urlConnection.setConnectTimeout(60000);
                urlConnection.setReadTimeout(60000);

                // The local url variable shadows the field, hence this.url. The file is named from
                // the field, while the connection URL comes from pID.
                String fileName = Utils.generateUUIDFromString(this.url) + Utils.EXTENSION_VIDEO_FILE;
                // getInputStream throws for statuses of 400 and above, so those end in the catch
                // with isSuccess false. The else branch only sees codes like 202 or 204.
                InputStream inputStream = urlConnection.getInputStream();

                if (urlConnection.getResponseCode() == 200) {
                    bdeResponse.isSuccess = true;

                    File file = new File(context.getFilesDir(), fileName);


                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 5 * 1024);
                    FileOutputStream outputStream = null;
                    boolean copied = false;
                    try {
                        outputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[5 * 1024];
                        int read;
                        while ((read = bufferedInputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, read);
                        }

                        outputStream.flush();
                        copied = true;
                    } finally {
                        if (outputStream != null) outputStream.close();
                        // loadVideo reuses any file under this name, so a cut-off copy is not kept.
                        if (!copied) file.delete();
                        bufferedInputStream.close();
                        urlConnection.disconnect();
                    }
                    // Cache trimming runs only after a 200 copy completes without throwing.
                    Utils.checkLimitAndDeleteOldest(context);
                } else {
                    bdeResponse.isSuccess = false;
                    inputStream.close();
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (onNetworkResponseCallbacks != null) {
                if (bdeResponse.isSuccess) {
                    onNetworkResponseCallbacks.onSuccessResponse(null, null);
                } else {
                    Utils.trackLogThread("Failed to load");
                    // The failure callback gets null arguments, the same as the offline path in
                    // downloadVideo.
                    onNetworkResponseCallbacks.onErrorCallback(null, null);
                }
            }
        }
    }
}
