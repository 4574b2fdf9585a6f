/*
 * Base activity shared by the app's screens, supplying common UI and data helpers. It offers a
 * reusable progress overlay, alert dialogs, a debug snackbar that dumps logcat into an encrypted
 * file and mails it, and a token refresh that returns to the splash screen on failure. Downloaded
 * images and videos are cached in the app's files directory under names hashed from their URL.
 * Picked attachments are copied there before their fields are filled in. It also builds the upload
 * body and download query for the document store. The progress dialog, the snackbar and the
 * listener stored by downloadVideo are shared across these calls.
 */
package com.branerix.ln.customer360.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.branerix.authentication.AuthenticationManager;
import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.helpers.EncryptionUtils;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnImageLoadedResponse;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses are expected to be the screens themselves, since most helpers use this activity as
 * context, call findViewById or start activities from it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created lazily by showProgress and then reused for the activity's lifetime, so every caller
     * shows and hides the same overlay.
     */
    private Dialog dialog;
    /**
     * Set by downloadVideo and read only when the storage permission result arrives; it holds
     * whichever listener was passed last.
     */
    private Listener listener;
    /**
     * Once true, downloadVideo never asks for storage permission again on this activity instance,
     * whatever the user answered.
     */
    private boolean storagePermissionAnswered;
    /**
     * The two request codes let onRequestPermissionsResult tell the log-sending request (111)
     * apart from the video request (60).
     */
    private static final int REQUEST_CODE_PERMISSION = 111;
    private static final int PERMISSION_CODE_STORAGE = 60;
    private AuthenticationManager mAuthenticationManagerInstance;
    /**
     * Assigned only by showLogLayout, so dismissLogLayout does nothing until the debug snackbar
     * has been shown once.
     */
    private Snackbar snackbar;

    public BaseActivity() {
    }

    /**
     * Each dialog helper calls only some of these methods, always with true. The two-button
     * showAlert and showAlertForBackOrClearButton use the positive and negative callbacks. The
     * list showAlert uses OnDialogClick and the negative callback.
     */
    public interface AlertDialogClickListener {
        void onDialogButtonClick(boolean triggerAction);
        void OnDialogClick(int pos);
        void onDialogButtonNegativeClick(boolean triggerAction);
    }

    /**
     * The dialog is not cancelable, so it closes only through a button. An empty title or message
     * is left out. The negative button is added only when its text is non-empty, which gives a
     * single-button dialog. A null listener still lets the buttons close the dialog.
     */
    public void showAlert(Context context, String title, String message, String positiveBtnText, String negativeBtnText, final AlertDialogClickListener alertDialogListener) {
        Utils.trackLogThread("Enter");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.RightJustifyTheme);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (alertDialogListener != null) {
                    alertDialogListener.onDialogButtonClick(true);
                }
                // The listener runs before the dismiss, so it can still read the dialog's state or
                // start another dialog.
                dialog.dismiss();
            }
        });

        if (!TextUtils.isEmpty(negativeBtnText)) {
            builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (alertDialogListener != null) {
                        alertDialogListener.onDialogButtonNegativeClick(true);
                    }
                    dialog.dismiss();
                }
            });
        }

        builder.show();
        Utils.trackLogThread("Exit");
    }

    /**
     * Runs on the calling thread, unlike dismissProgress, which posts to the UI thread. Exceptions
     * from building or showing the dialog are printed and ignored.
     */
    public void showProgress() {
        Utils.trackLogThread("progress started");
        try {
            if (dialog == null) {
                dialog = new Dialog(BaseActivity.this, R.style.Theme_Transparent);
                dialog.setContentView(R.layout.progress_bar_layout);
                dialog.setCancelable(false);
            }
            // This check makes repeated calls harmless. Nested requests share one visible overlay,
            // and a single dismissProgress hides it.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dismissProgress() {
        Utils.trackLogThread("progress dismissed");

        // Posting to the UI thread lets network and authentication callbacks call this from any
        // thread. When already on the UI thread, runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * finishAffinity closes this activity and those below it in the task, so the splash screen
     * starts a fresh flow with no back stack.
     */
    void launchLogin() {
        finishAffinity();
        startActivity(new Intent(this, SplashActivity.class));
    }

    protected void dismissLogLayout() {
        Utils.trackLogThread("Debug log layout dismissed");

        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Needs a view with id root_layout. When the snackbar is shown, the callback pushes that view
     * up by the snackbar's height, and it resets the margin to 0 on dismiss so the content is not
     * covered. The margin changes are applied only when the root is a RelativeLayout, LinearLayout
     * or ScrollView whose layout params are FrameLayout params. The action calls the given
     * listener, or sendEmail when none is given.
     */
    protected void showLogLayout(OnDebugStoppedListener onDebugStoppedListener) {
        Utils.trackLogThread("Debug log layout started");

        // LENGTH_INDEFINITE keeps the bar up until dismissLogLayout or another dismissal, so the
        // option to send the log stays visible.
        snackbar = Snackbar.make(findViewById(R.id.root_layout), R.string.stopDebug, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.sendLog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDebugStoppedListener != null) {
                            onDebugStoppedListener.onDebugStopped();
                        } else {
                            sendEmail();
                        }
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        View parentView = findViewById(R.id.root_layout);
                        if (parentView instanceof RelativeLayout) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (parentView).getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                            parentView.setLayoutParams(params);
                        } else if (parentView instanceof LinearLayout) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (parentView).getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                            parentView.setLayoutParams(params);
                        } else if (parentView instanceof ScrollView) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (parentView).getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                            parentView.setLayoutParams(params);
                        }

                    }

                    @Override
                    public void onShown(Snackbar sb) {
                        super.onShown(sb);
                        View parentView = findViewById(R.id.root_layout);
                        if (parentView instanceof RelativeLayout) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (parentView).getLayoutParams();
                            // The bottom margin equals the snackbar's measured height; a snackbar
                            // 144 pixels tall gives the root view a 144-pixel bottom margin.
                            params.setMargins(0, 0, 0, sb.getView().getHeight());
                            parentView.setLayoutParams(params);
                        } else if (parentView instanceof LinearLayout) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (parentView).getLayoutParams();
                            params.setMargins(0, 0, 0, sb.getView().getHeight());
                            parentView.setLayoutParams(params);
                        } else if (parentView instanceof ScrollView) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) (parentView).getLayoutParams();
                            params.setMargins(0, 0, 0, sb.getView().getHeight());
                            parentView.setLayoutParams(params);
                        }

                    }
                });
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_snack_bar));
        snackbar.setActionTextColor(ContextCompat.getColor(this, android.R.color.white));
        snackbar.show();
    }

    /**
     * Runs "logcat -d", which prints the current log buffer and exits, so the read loop ends. The
     * whole text is encrypted in one piece and written to a fixed file name in the files
     * directory, replacing the previous contents. Any exception is printed, so sendEmail may
     * attach whatever file exists at that point.
     */
    private void createLogFile() {
        InputStream inputStream = null;
        try {
            Utils.trackLogThread("Enter");
            String logFilePath = "logcat";
            String CMD_FILTER = "-d";
            String[] cmd = {logFilePath, CMD_FILTER};
            Process process = Runtime.getRuntime().exec(cmd);
            inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuilder log = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line terminators, so a newline is added back to keep each log
                // entry on its own line.
                log.append(line).append("\n");
            }
            String encryptedString = EncryptionUtils.encrypt(log.toString());
            File file = new File(getFilesDir(), "com.branerix.LN.Customer360 logcat.txt");
            // FileOutputStream opened without append truncates the file, so each dump replaces the
            // last instead of growing it.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
            outputStreamWriter.write(encryptedString);
            outputStreamWriter.close();
            Utils.trackLogThread("Exit");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a fresh log file first, then switches debug mode off in shared preferences before the
     * chooser appears. Debug mode stays off even if sharing fails later. The file goes out through
     * a FileProvider content URI, because the private files directory can't be read directly by
     * another app. Any failure is printed and the method returns quietly.
     */
    public void sendEmail() {
        try {
            Utils.trackLogThread("sending log file..");
            createLogFile();
            SharedValues.getInstance(this).setDebugEnabled(false);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"debug-support@example.com"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Debug Log - Android");
            String body = "Version Name : 2024.04.05\n\nVersion Code : 6986\n\nApplication ID : com.branerix.LN.Customer360";
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            // The authority must match the provider declared in the app manifest, and the file
            // name must match the one written by createLogFile, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(this, "com.branerix.LN.Customer360.provider",
                    new File(getFilesDir(), "com.branerix.LN.Customer360 logcat.txt"));
            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown after null network responses. The positive button sends the log, asking first for
     * WRITE_EXTERNAL_STORAGE when it is not granted. In that case sending resumes in
     * onRequestPermissionsResult under REQUEST_CODE_PERMISSION. Cancel does nothing.
     */
    public void showSendLogAlert() {
        showAlert(this, "", getString(R.string.serverNotFound), getString(R.string.sendLog), getString(R.string.cancel),
                new AlertDialogClickListener() {
                    @Override
                    public void onDialogButtonClick(boolean triggerAction) {
                        if (triggerAction) {
                            if (ContextCompat.checkSelfPermission(BaseActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_PERMISSION);
                            } else {
                                sendEmail();
                            }
                        }
                    }

                    @Override
                    public void OnDialogClick(int pos) {

                    }
                    @Override
                    public void onDialogButtonNegativeClick(boolean triggerAction) {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Utils.trackLogThread("request code : " + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Only the first result is checked because a single permission was requested. An
                // empty array, from an interrupted request, or a denial sends nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendEmail();
                }
                break;
            // Result of the request made in downloadVideo. The video is stored in the files
            // directory, which needs no permission, so any answer calls the listener stored there
            // and later videos load without asking again; an interrupted request closes the
            // activity.
            case PERMISSION_CODE_STORAGE:
                if (grantResults.length > 0) {
                    storagePermissionAnswered = true;
                    listener.onPermissionGranted();
                } else
                    finish();
                break;
        }
        // Forwarded to the superclass after handling, so the base class still sees every result,
        // including codes not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Nothing here loads the video after the permission dialog. The listener's onPermissionGranted
     * has to do that, for example by calling downloadVideo again, which then goes straight to
     * loadVideo because storagePermissionAnswered is set.
     */
    public void downloadVideo(ImageView imageView, Attachment attachment, Listener listener) {
        // Stored before the permission request, because onRequestPermissionsResult calls it later.
        // When permission is already granted or was answered once, the listener is not called, and
        // the video loads directly.
        this.listener = listener;

        // Request storage permission before loading the video
        if (!storagePermissionAnswered && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_CODE_STORAGE);
        } else {
            loadVideo(imageView, attachment);
        }
    }

    /**
     * Three cases. An attachment with a uri is a local pick, and its stored thumbnail is shown.
     * Otherwise the files directory is searched for the cached download, and a frame from it is
     * shown when found. When nothing is cached, the video is downloaded with the overlay up, and
     * the directory is searched again on success. A frame appears only if a file with the expected
     * name is present then.
     */
    public void loadVideo(ImageView imageView, Attachment attachment) {
        if (attachment.uri == null) {
            //check if already downloaded
            File directory = getFilesDir();
            // The name is derived from the URL alone, so the same URL always maps to the same
            // cached file. The comparison ignores case.
            final String fileName = Utils.generateUUIDFromString(attachment.url) + Utils.EXTENSION_VIDEO_FILE;
            boolean isFileFound = false;
            Bitmap bitmap = null;
            if (directory.exists()) {
                File[] files = directory.listFiles();
                for (File file : files) {
                    if (file.getName().equalsIgnoreCase(fileName)) {
                        isFileFound = true;
                        bitmap = Utils.getFrameFromVideoLocal(file.getAbsolutePath());
                        break;
                    }
                }
            }

            if (isFileFound) {
                imageView.setImageBitmap(bitmap);
            } else {
                showProgress();
                final NetworkAdapter downloadManager = new NetworkAdapter(this);
                downloadManager.downloadVideo(attachment.url, attachment.pID, new OnNetworkResponse() {
                    @Override
                    public void onSuccessResponse(BDERequest bdeRequest, ResponseData responseData) {
                        dismissProgress();

                        File directory = getFilesDir();
                        // Recomputed rather than reused, with the same formula as the lookup
                        // above, so the success path finds the file the download produced under
                        // that name.
                        final String fileName = Utils.generateUUIDFromString(attachment.url) + Utils.EXTENSION_VIDEO_FILE;
                        File[] files = directory.listFiles();
                        for (File file : files) {
                            if (file.getName().equalsIgnoreCase(fileName)) {
                                imageView.setImageBitmap(Utils.getFrameFromVideoLocal(file.getAbsolutePath()));
                                break;
                            }
                        }
                    }

                    @Override
                    public void onAuthorizationFailedCalback(BDERequest bdeRequest) {
                        // After a fresh token, the whole loadVideo runs again. It re-checks the
                        // cache first and only then downloads. Its showProgress call does not
                        // stack a second overlay. If the refresh fails, the overlay is hidden, and
                        // refreshAccessToken itself returns to login.
                        refreshAccessToken(new OnTokenRefresh() {
                            @Override
                            public void onTokenReceived() {
                                loadVideo(imageView, attachment);
                            }

                            @Override
                            public void onTokenReceiveFailed() {
                                dismissProgress();
                                Utils.trackLogThread("Token Refresh Falied");
                            }
                        });

                    }

                    @Override
                    public void onErrorCallback(BDERequest bdeRequest, ResponseData responseData) {
                        dismissProgress();
                    }

                    @Override
                    public void onNullResponse(BDERequest bdeRequest, ResponseData responseData) {
                        dismissProgress();
                        showSendLogAlert();
                    }

                    @Override
                    public void onServerNotTrusted(BDERequest bdeRequest, ResponseData responseData, X509Certificate x509Certificate) {
                        dismissProgress();
                    }

                    @Override
                    public void onCertAllow(BDERequest bdeRequest, ResponseData responseData, X509Certificate x509Certificate) {
                        dismissProgress();
                    }
                });
            }
        } else {
            imageView.setImageBitmap(attachment.videoThumbnail);
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view, nothing happens.
     */
    public void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Called after the storage permission dialog is answered with any result; it receives no image
     * view or attachment.
     */
    public interface Listener {
        void onPermissionGranted();

    }

    /**
     * Single-choice list dialog with selectedPosition pre-checked; -1 checks nothing. Tapping a
     * row reports its index through OnDialogClick and closes the dialog, so one tap both selects
     * and confirms. The button text in positiveBtnText is placed on the negative button and
     * reports onDialogButtonNegativeClick. An empty text leaves the dialog without a button.
     */
    public void showAlert(Context context, String title, String positiveBtnText, ListAdapter list, int selectedPosition,
                          final AlertDialogClickListener alertDialogListener) {
        Utils.trackLogThread("Start");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.RightJustifyTheme);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setCancelable(false);
        builder.setSingleChoiceItems(list, selectedPosition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (alertDialogListener != null) {
                    alertDialogListener.OnDialogClick(id);
                }
                dialog.dismiss();
            }
        });

        if (!TextUtils.isEmpty(positiveBtnText)) {
            builder.setNegativeButton(positiveBtnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (alertDialogListener != null) {
                        alertDialogListener.onDialogButtonNegativeClick(true);
                    }
                    dialog.dismiss();
                }
            });
        }
        builder.show();
        Utils.trackLogThread("End");
    }


    /**
     * Result of refreshAccessToken: exactly one of these runs per refresh, provided the
     * authentication manager reports an outcome.
     */
    public interface OnTokenRefresh {
        void onTokenReceived();

        void onTokenReceiveFailed();
    }

    /**
     * Replaces the default sendEmail when the debug snackbar's action is tapped.
     */
    public interface OnDebugStoppedListener {
        void onDebugStopped();
    }

    /**
     * Confirmation dialog with fixed title and Cancel/OK buttons. It does not call
     * setCancelable(false), so the default applies. Back or an outside tap can close it without
     * any callback, unlike the other dialogs here.
     */
    public void showAlertForBackOrClearButton(Context context, String message, final AlertDialogClickListener alertDialogClickListener) {
        Utils.trackLogThread("Start");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.RightJustifyTheme);
        builder.setTitle(R.string.confirmation);
        builder.setMessage(message);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (alertDialogClickListener != null) {
                    alertDialogClickListener.onDialogButtonNegativeClick(true);
                }
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (alertDialogClickListener != null) {
                    alertDialogClickListener.onDialogButtonClick(true);
                }
                dialog.dismiss();
            }
        });

        builder.show();
        Utils.trackLogThread("End");
    }


    /**
     * Opens a 24-hour picker that starts at the time already in textView, or at the current time
     * when the text is blank. The existing text must be two integers joined by a colon, or the
     * Integer.valueOf calls throw before the dialog appears.
     */
    public void getTimePicker(Context context, final TextView textView) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String currentDateTime = dateFormat.format(Calendar.getInstance().getTime());

        String[] arrTime = currentDateTime.split(":");
        String[] selectedTime = new String[1];
        selectedTime[0] = "";
        if (!TextUtils.isEmpty(textView.getText().toString().trim())) {
            arrTime = textView.getText().toString().split(":");
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padded, so hour 9 and minute 5 become "09:05". That matches the HH:mm
                // format the picker reads back on the next open.
                String time = String.format("%02d:%02d", hourOfDay, minute);
                // The form is marked edited only when the chosen time differs from the text.
                // Re-picking "09:05" over "09:05" leaves the flag unchanged.
                if (!textView.getText().toString().trim().equals(time)) {
                    Utils.IS_FORM_EDITED = true;
                }

                textView.setText(time);
            }
        }, Integer.valueOf(arrTime[0]), Integer.valueOf(arrTime[1]), true);
        timePickerDialog.show();
    }

    /**
     * Same handling as a null response inside loadVideo: hide the overlay, then offer to send the
     * debug log.
     */
    public void onNullResponse(Context context) {
        dismissProgress();
        showSendLogAlert();
    }

    /**
     * Asks the authentication manager for a new access token using the stored refresh token.
     * Progress reported by the manager shows or hides the shared overlay. On failure or either
     * kind of cancellation, the caller is told first and then the app returns to the splash
     * screen, but only when a callback was given.
     */
    public void refreshAccessToken(final OnTokenRefresh onTokenRefresh) {
        Utils.trackLogThread("Request refresh access token");
        mAuthenticationManagerInstance = AuthenticationManager.getInstance(this);
        mAuthenticationManagerInstance.requestForNewTokenFromRefreshToken(this, SharedValues.getInstance(this).getRefreshToken(), new AuthenticationListener() {
            @Override
            public void onAuthenticationCompletedSuccessfully(Context context, String s, String s1, String s2) {
                Utils.trackLogThread("authentication success");
                // The callback's strings are passed to saveToken as first, third, second; this
                // order has to match saveToken's parameters.
                SharedValues.getInstance(BaseActivity.this).saveToken(s, s2, s1);
                if (onTokenRefresh != null) {
                    onTokenRefresh.onTokenReceived();
                }
            }

            @Override
            public void onAuthenticationFailedWithError(Context context, String s) {
                Utils.trackLogThread("Exit : onAuthFailedError " + s);
                if (onTokenRefresh != null) {
                    onTokenRefresh.onTokenReceiveFailed();
                    // launchLogin runs after the caller's failure handler, so that handler can
                    // still update this activity before the task is finished.
                    launchLogin();
                }
            }

            @Override
            public void onAuthenticationCancelled(Context context) {
                Utils.trackLogThread("Exit :authentication cancelled");
                if (onTokenRefresh != null) {
                    onTokenRefresh.onTokenReceiveFailed();
                    launchLogin();
                }
            }

            @Override
            public void onAuthenticationCancelled(Context context, String s) {
                Utils.trackLogThread("Exit : Cancelled with Error " + s);
                if (onTokenRefresh != null) {
                    onTokenRefresh.onTokenReceiveFailed();
                    launchLogin();
                }
            }

            @Override
            public void onProgress(boolean b) {
                if (b) {
                    showProgress();
                } else
                    dismissProgress();
            }
        });
    }

    /**
     * Shows a cached image when a file named from the URL hash plus the image extension exists in
     * the files directory. Otherwise it downloads with the overlay up. Exceptions, including those
     * from the file scan, are printed and leave the view unchanged.
     */
    public void loadImage(final ImageView imageView, final String imageURl, final String pID) {
        try {
            final String fileName = Utils.generateUUIDFromString(imageURl) + Utils.EXTENSION_IMAGE_FILE;
            File folder = getFilesDir();
            boolean isFileFound = false;
            Uri imageUri = null;
            if (folder.exists()) {
                File[] files = folder.listFiles();
                for (File attachment : files) {
                    if (attachment.getName().equalsIgnoreCase(fileName)) {
                        isFileFound = true;
                        imageUri = Uri.parse(attachment.getAbsolutePath());
                        break;
                    }
                }
            }

            if (isFileFound) {
                imageView.setImageURI(imageUri);
            } else {
                showProgress();
                final NetworkAdapter mDownloadManager = new NetworkAdapter(this);
                mDownloadManager.loadImage(imageURl, pID, new OnImageLoadedResponse() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, ResponseData responseData) {
                        // A 202 (accepted) reply restarts the whole method, so the cache is
                        // checked again and, if the file is still missing, another download is
                        // made. A 200 reply hides the overlay and shows the bitmap when one was
                        // returned.
                        if (responseData.responseCode == HttpURLConnection.HTTP_ACCEPTED) {
                            loadImage(imageView, imageURl, pID);
                        } else if (responseData.responseCode == HttpURLConnection.HTTP_OK) {
                            dismissProgress();
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }

                    @Override
                    public void onImageLoadFailure() {
                        dismissProgress();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies a picked image into the files directory under a name from the URI's last segment and
     * fileType. When rotation is needed, it decodes, rotates by the EXIF orientation and
     * re-encodes as JPEG instead of copying the bytes. Afterwards the attachment's path, name,
     * uri, size, MIME type and kind are filled in. Any exception is printed, and fields set before
     * it are kept.
     */
    public void generateImagePreview(InputStream inputStream, Attachment attachment, Uri dataUri, boolean isImageRotationNeeded) {
        try {
            Utils.trackLogThread("Image preview - " + attachment.toString());
            File cacheFile;
            // The name goes through fileInFilesDir, so a path-like segment is reduced to its last
            // component and kept inside the files directory.
            cacheFile = fileInFilesDir(Utils.checkImageFileName(dataUri.getLastPathSegment(), attachment.fileType));

            if (!isImageRotationNeeded) {
                FileOutputStream output = new FileOutputStream(cacheFile);
                try {
                    // Copies in 5120-byte chunks, writing only the byte count each read returned,
                    // so the final partial chunk isn't padded.
                    byte[] buffer = new byte[5120];
                    int size;

                    while ((size = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, size);
                    }
                    output.flush();
                } finally {
                    output.close();
                }
            } else {
                Bitmap bitmap;
                FileOutputStream outputStream;
                bitmap = BitmapFactory.decodeStream(inputStream);

                // The orientation is read from the file already at cacheFile's path; the decoded
                // bitmap is written over that same file further down.
                ExifInterface exif = new ExifInterface(cacheFile.getAbsolutePath());
                // A missing tag gives 0, which falls to the default case and leaves the bitmap
                // unrotated.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        // Rotating by 90 or 270 swaps the dimensions, so a 4000x3000 photo becomes
                        // 3000x4000.
                        bitmap = rotateImage(bitmap, 90);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateImage(bitmap, 180);
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateImage(bitmap, 270);
                        break;

                    default:
                        break;
                }

                outputStream = new FileOutputStream(cacheFile);
                // The stored quality setting maps 0, 1 and 2 to JPEG quality 10, 40 and 100.
                if (SharedValues.getInstance(this).getQualityPosition() == 0) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, outputStream);
                } else if (SharedValues.getInstance(this).getQualityPosition() == 1) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
                } else if (SharedValues.getInstance(this).getQualityPosition() == 2) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                }
                outputStream.flush();
                outputStream.close();
            }
            FileInputStream stream = new FileInputStream(cacheFile);
            // For a freshly written local file, available() returns the bytes left to read, which
            // is the whole file length before any read.
            attachment.fileSize = (int) Utils.getFileSize(stream.available());
            stream.close();

            attachment.imagePath = cacheFile.getAbsolutePath();
            attachment.fileName = cacheFile.getName();
            attachment.uri = Uri.fromFile(cacheFile);
            attachment.isLocal = true;
            // The MIME type comes from the FileProvider URI, which resolves it from the file's
            // extension rather than from the original source.
            attachment.fileType = getContentResolver().getType(FileProvider.getUriForFile(this, "com.branerix.LN.Customer360.provider", cacheFile));
            attachment.attachmentType = "image";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the last path component of name, so "a/b/photo.jpg" becomes "photo.jpg". It then
     * requires the canonical parent to be the canonical files directory. For "..", the canonical
     * file is the files directory's parent, whose own parent differs, so an IOException is thrown.
     */
    private File fileInFilesDir(String name) throws IOException {
        File directory = getFilesDir();
        File file = new File(directory, new File(name).getName());
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(directory.getCanonicalFile())) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Returns a new bitmap rotated clockwise by angle around the origin; filter=true smooths the
     * resampled pixels. The source bitmap is left as is.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Copies a picked video into the files directory, unless a file with the derived name already
     * exists, in which case that file is reused without reading the stream. The thumbnail, size
     * and uri then come from the stored file. The MIME type comes from the original URI.
     * Exceptions are printed, and fields set before them are kept.
     */
    public void generateVideoPreview(InputStream inputStream, Attachment attachment, Uri dataUri) {
        try {
            Utils.trackLogThread("Video preview - " + attachment.toString());
            String storedFileName = Utils.checkVideoFileName(dataUri.getLastPathSegment(), attachment.fileType);
            File cacheFile = fileInFilesDir(storedFileName);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
                BufferedInputStream in = new BufferedInputStream(inputStream, 5120);
                byte[] buffer = new byte[5120];
                FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                boolean copied = false;
                try {
                    int size;
                    while ((size = in.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, size);
                    }
                    fileOutputStream.flush();
                    // copied turns true only after the whole stream was written and flushed; any
                    // exception skips it.
                    copied = true;
                } finally {
                    fileOutputStream.close();
                    // Deleting an incomplete copy matters because the existence check above would
                    // otherwise reuse a truncated file on the next call with the same name.
                    if (!copied) {
                        cacheFile.delete();
                    }
                }
            }

            attachment.isLocal = true;
            attachment.attachmentType = "video";
            attachment.videoThumbnail = Utils.getFrameFromVideoLocal(cacheFile.getAbsolutePath());
            attachment.fileType = getContentResolver().getType(dataUri);

            attachment.fileName = cacheFile.getName();
            attachment.fileSize = (int) Utils.getFileSize(cacheFile.length());
            attachment.uri = Uri.fromFile(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps ten short entity names to entity type strings with an exact, case-sensitive match. Any
     * other name gives an empty string, and a null name throws NullPointerException from the
     * string switch.
     */
    public String getEntityType(String entityName) {
        switch (entityName) {
            case "salesQuote":
                return "InforQuote";
            case "quoteLine":
                return "InforQuoteLine";
            case "opportunity":
                return "InforOpportunity";
            case "activity":
                return "InforERPEnterpriseCommonActivity";
            case "customer":
                return "InforERPEnterpriseCommonInternalBusinessPartner";
            case "call":
                return "InforCustomerCall";
            case "contact":
                return "InforContact";
            case "claim":
                return "InforERPEnterpriseServiceCustomerClaim";
            case "primaryContact":
                return "InforERPEnterpriseCommonContact byBusinessPartner";
            case "invoice":
                return "InforInvoice";
        }
        return "";
    }

    /**
     * Unlike images and videos, nothing is copied: the attachment keeps the original URI. A
     * persistable read grant is then taken so it stays readable later. That grant needs a URI
     * offered with persistable permission, or a SecurityException is caught and printed. Since it
     * comes last, all other fields are already set then. A null attachment throws at the first
     * assignment and is caught the same way.
     */
    public void generateUnknownPreview(InputStream inputStream, Attachment attachment, Uri dataUri) throws IOException {
        try {
            Utils.trackLogThread("Unknown preview - " + (attachment != null ? attachment.toString() : "NULL"));
            attachment.isLocal = true;
            attachment.attachmentType = "unknown";
            attachment.fileSize = (int) Utils.getFileSize(inputStream.available());
            attachment.fileName = Utils.getFileNameFromURI(dataUri, getContentResolver());
            attachment.fileType = getContentResolver().getType(dataUri);
            attachment.uri = dataUri;
            getContentResolver().takePersistableUriPermission(dataUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Informational only: OK closes the dialog and nothing else happens.
     */
    public void showPermissionAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.grantNecessaryPermission);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Packages the JSON body from getUploadRequestBody with the upload URL and JSON content types;
     * sending is left to the caller.
     */
    public BDERequest getUploadRequest(Attachment attachment, final String entityId,
                                       final String accountNumber, final String contactNumber, final String entityName) {
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestContentType = "application/json";
        bdeRequest.acceptContentType = "application/json";
        bdeRequest.requestType = "attachmentsUpload";
        bdeRequest.reqURL = Utils.getUploadUrl(this);
        bdeRequest.requestBody = getUploadRequestBody(attachment, entityId, accountNumber, contactNumber, entityName);
        return bdeRequest;
    }

    // entityId is stored as MDS_id1; for InforQuoteLine and InforInvoice, accountNumber and
    // contactNumber are added as MDS_id2 and MDS_id3
    public String getUploadRequestBody(Attachment attachment, final String entityId,
                                       final String accountNumber, final String contactNumber, String entityName) {
        try {
            JSONArray resource = new JSONArray();
            JSONObject obj1 = new JSONObject();

            // The single resource entry carries the file's name, base64 content and MIME type;
            // attachment.base64 must already be filled in by the caller.
            obj1.put("filename", attachment.fileName);
            obj1.put("base64", attachment.base64);
            obj1.put("mimetype", attachment.fileType);
            resource.put(0, obj1);

            JSONObject resources = new JSONObject();
            resources.put("res", resource);

            // MDS_EntityType
            JSONObject accountingEntity = new JSONObject();
            accountingEntity.put("name", "MDS_EntityType");
            accountingEntity.put("qual", "MDS_EntityType");
            accountingEntity.put("type", "1");
            accountingEntity.put("value", entityName);

            JSONObject id1 = new JSONObject();
            id1.put("name", "MDS_id1");
            id1.put("qual", "MDS_id1");
            id1.put("type", "1");
            id1.put("value", entityId);

            JSONObject id2 = new JSONObject();
            id2.put("name", "MDS_id2");
            id2.put("qual", "MDS_id2");
            id2.put("type", "1");
            id2.put("value", accountNumber);

            JSONObject infor_AccountingEntity = new JSONObject();
            infor_AccountingEntity.put("name", "MDS_AccountingEntity");
            infor_AccountingEntity.put("qual", "MDS_AccountingEntity");
            infor_AccountingEntity.put("type", "1");
            // The accounting entity value is a fixed prefix followed by the company stored in
            // shared preferences, and the download query uses the same value.
            infor_AccountingEntity.put("value", "infor.ln." + SharedValues.getInstance(this).getCompany());

            JSONObject id3 = new JSONObject();
            id3.put("name", "MDS_id3");
            id3.put("qual", "MDS_id3");
            id3.put("type", "1");
            id3.put("value", contactNumber);

            JSONArray attr = new JSONArray();
            // Order matters for the attribute array. The two entity types with extra keys get
            // type, id1, id2, accounting entity, id3. Every other type gets type, id1 and
            // accounting entity only.
            if (entityName.equalsIgnoreCase("InforQuoteLine") || entityName.equalsIgnoreCase("InforInvoice")) {
                attr.put(0, accountingEntity);
                attr.put(1, id1);
                attr.put(2, id2);
                attr.put(3, infor_AccountingEntity);
                attr.put(4, id3);
            } else {
                attr.put(0, accountingEntity);
                attr.put(1, id1);
                attr.put(2, infor_AccountingEntity);
            }

            JSONObject acl = new JSONObject();
            acl.put("desc", "Open for all users to read and edit");
            acl.put("name", "Public");

            JSONObject attributes = new JSONObject();
            attributes.put("attr", attr);

            JSONObject resrs = new JSONObject();
            // The same one-element resource array is placed under resrs.res in the final document.
            resrs.put("res", resource);

            JSONObject values = new JSONObject();
            values.put("entityName", "MDS_GenericDocument");
            values.put("attrs", attributes);
            values.put("resrs", resrs);
            values.put("acl", acl);

            JSONObject item = new JSONObject();
            item.put("item", values);

            return item.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON failure yields the text of an empty object instead of an exception, so the
            // caller always gets a body string.
            return new JSONObject().toString();
        }
    }

    /**
     * Sends the query from getDownloadRequestBody as plain text and expects JSON back from the
     * download URL.
     */
    public BDERequest getDownloadRequest(final String entityId, final String accountNumber,
                                         final String contactNumber, final String entityName) {
        BDERequest bdeRequest = new BDERequest();
        bdeRequest.requestType = "attachmentsFetch";
        bdeRequest.requestContentType = "text/plain";
        bdeRequest.acceptContentType = "application/json";
        bdeRequest.reqURL = Utils.getDownloadUrl(this);
        bdeRequest.requestBody = getDownloadRequestBody(entityId, accountNumber, contactNumber, entityName);
        return bdeRequest;
    }

    // Query on MDS_id1; for InforQuoteLine and InforInvoice also on MDS_id2 and MDS_id3
    private String getDownloadRequestBody(final String entityId, String accountNumber, String contactNumber,
                                          String entityName) {
        try {
            // Builds a query over the document type, filtering on entity type, accounting entity
            // and id1, plus id2 and id3 for the two types with extra keys. Values are inserted
            // between double quotes as given, so an entity id 42 becomes @MDS_id1= "42".
            if (entityName.equalsIgnoreCase("InforQuoteLine") || entityName.equalsIgnoreCase("InforInvoice")) {
                return "/MDS_GenericDocument[@MDS_EntityType=\"" + entityName + "\"" + " AND @MDS_AccountingEntity= \"infor.ln." + SharedValues.getInstance(this).getCompany() + "\" AND @MDS_id1= \"" + entityId + "\"" + "AND @MDS_id2= \"" + accountNumber + "\"" + "AND @MDS_id3= \"" + contactNumber + "\"" + "]";
            } else {
                return "/MDS_GenericDocument[@MDS_EntityType=\"" + entityName + "\"" + " AND @MDS_AccountingEntity= \"infor.ln." + SharedValues.getInstance(this).getCompany() + "\" AND @MDS_id1= \"" + entityId + "\"]";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this returns the text of an empty JSON object, the same fallback as the
            // upload body.
            return new JSONObject().toString();
        }
    }

}
