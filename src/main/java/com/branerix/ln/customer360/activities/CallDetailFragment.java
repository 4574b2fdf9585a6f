/*
 * Shows one customer call's details inside MainActivity and keeps a count of the call's
 * attachments. onViewCreated binds the views and reads the call and a title from the arguments.
 * onActivityCreated caches the host activity and then fills every field through updateView, so the
 * arguments must already be read by then. onResume sets the action bar title and, only while
 * isAttachmentsRequested is false, clears stored "call" attachments and starts
 * downloadAttachments. That method parses the response on a worker thread and writes the count
 * back on the UI thread; a successful return from AttachmentsActivity starts another download.
 */
package com.branerix.ln.customer360.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.datamodels.Attachment;
import com.branerix.ln.customer360.datamodels.CustomerCall;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.security.cert.X509Certificate;
import java.util.ArrayList;

/**
 * Implements OnClickListener so the attachments text and its info icon share one onClick, which
 * tells them apart by view id.
 */
public class CallDetailFragment extends Fragment implements View.OnClickListener {
    private TextView callLabel;
    /**
     * currentOrientation is the last seen orientation, compared in onConfigurationChanged;
     * attachmentsCount is the last computed count, starting at 0, and onResume shows it before any
     * download has finished.
     */
    private int currentOrientation, attachmentsCount = 0;
    /**
     * Used as the action bar title on large screens; it comes from the "fromFragment" argument and
     * stays null without arguments.
     */
    private String fromFragment;
    private CustomerCall mCustomerCall;
    private TextView mActualProblem;
    private TextView mActualSolution;
    private TextView mActualTimeLeft;
    private TextView mAttachments;
    private ImageView mAttachmentsInfoIcon;
    private TextView mCallDescription;
    private TextView mCallID;
    private EditText mComment;
    private TextView mDownTime;
    private TextView mExpectedProblem;
    private TextView mExpectedSolution;
    private TextView mItem;
    private TextView mProblemPriority;
    private TextView mReactionTime;
    private TextView mReason;
    private TextView mReportedProblem;
    private TextView mSerialNumber;
    private TextView mSoldToBP;
    private TextView mSpentTime;
    private TextView mStatus;
    private TextView mSupportDepartment;
    private TextView mSupportEngineer;
    private CheckBox mWaiting;
    private MainActivity mainActivity;
    /**
     * Matched in onActivityResult; any other request code, or a result other than RESULT_OK, skips
     * the attachment refresh.
     */
    final int Attachments_REQUEST_CODE = 200;
    /**
     * isExpanded is flipped by the read-more span. isAttachmentsRequested defaults to false and
     * keeps onResume from starting more than one download per fragment instance.
     */
    private boolean isExpanded = false, isAttachmentsRequested;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_details_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
            // Any exception here is printed and swallowed, so resume carries on even if the API
            // service or the host is not ready.
            try {
                // mAttachments is null until initViews runs; on the first resume this shows the
                // cached count of 0 until the download finishes.
                if (mAttachments != null)
                    mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
                // mainActivity is set only in onActivityCreated, and only when the host is a
                // MainActivity; otherwise the title update is skipped.
                if (mainActivity != null) {
                    if (mainActivity.isLargeScreen()) {
                        mainActivity.setActionBarTitle(fromFragment);
                    } else {
                        mainActivity.setActionBarTitle(getString(R.string.call));
                    }
                }
                // The flag is set before the download starts, so returning from
                // AttachmentsActivity does not start a second download here; that refresh comes
                // from onActivityResult. Clearing the "call" origin first drops attachments left
                // over from a previously viewed call.
                if(!isAttachmentsRequested){
                    isAttachmentsRequested = true;
                    Utils.getAPIService().clearAllAttachmentsByOrigin("call");
                    downloadAttachments();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded so that onConfigurationChanged reacts only to a real rotation and not to other
        // configuration changes.
        currentOrientation = getResources().getConfiguration().orientation;
        initViews(view);
        // Without arguments mCustomerCall stays null, and updateView then leaves every field
        // unset.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            mCustomerCall = getArguments().getParcelable("call");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Customer call Fragment created");
        AnalyticsService.getInstance().trackPage("Call details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Call details screen launch - Android");
        // The search menu is shown on large screens and hidden on small ones.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        // This runs here rather than in onViewCreated because updateView calls
        // mainActivity.isLargeScreen(), which needs the field assigned just above.
        updateView();
    }

    /**
     * Must run before updateView and before onResume reads mAttachments, because both use these
     * fields.
     */
    private void initViews(View view) {
        callLabel = view.findViewById(R.id.detail_text_callIDLabel);
        mCallID = view.findViewById(R.id.detail_text_callID);
        mCallDescription = view.findViewById(R.id.details_text_problemDescription);
        mStatus = view.findViewById(R.id.detail_text_status);
        mProblemPriority = view.findViewById(R.id.details_text_problemPriority);
        mSoldToBP = view.findViewById(R.id.details_text_soldToBP);
        mItem = view.findViewById(R.id.details_text_item);
        mSerialNumber = view.findViewById(R.id.details_text_serialNumber);
        mReactionTime = view.findViewById(R.id.details_text_reactionTime);
        mComment = view.findViewById(R.id.details_text_comment);
        mReportedProblem = view.findViewById(R.id.details_text_reportedProbelm);
        mSupportDepartment = view.findViewById(R.id.details_text_supportDepartment);
        mSupportEngineer = view.findViewById(R.id.details_text_supportEngineer);
        mExpectedProblem = view.findViewById(R.id.details_text_expectedProblem);
        mExpectedSolution = view.findViewById(R.id.details_text_expectedSolution);
        mActualProblem = view.findViewById(R.id.details_text_actualProblem);
        mActualSolution = view.findViewById(R.id.details_text_actualSolution);
        mSpentTime = view.findViewById(R.id.details_text_spentTime);
        mDownTime = view.findViewById(R.id.details_text_downTime);
        mActualTimeLeft = view.findViewById(R.id.details_text_actualTimeLeft);
        mWaiting = view.findViewById(R.id.detail_checkBox_waiting);
        mReason = view.findViewById(R.id.details_text_reason);
        mAttachments = view.findViewById(R.id.detail_text_attachments);
        mAttachmentsInfoIcon = view.findViewById(R.id.attachmentsInfo);
    }

    /**
     * The lint warning is suppressed because the touch listener below never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateView() {
        if (mCustomerCall != null) {
            // The call ID label is visible only on large screen layouts, and only when
            // Utils.IS_CUSTOMER_CALL is false.
            if (mainActivity.isLargeScreen() && !Utils.IS_CUSTOMER_CALL) {
                callLabel.setVisibility(View.VISIBLE);
            } else {
                callLabel.setVisibility(View.GONE);
            }
            // The comment box scrolls inside a scrolling parent. On each touch the parent is told
            // not to intercept, so the EditText's ScrollingMovementMethod gets the drag. On
            // ACTION_UP the parent is allowed to intercept again. Returning false lets the
            // EditText still handle the event itself.
            mComment.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == R.id.details_text_comment) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                    return false;
                }
            });
            mCallID.setText(mCustomerCall.getCallID());
            // Each nullable string is replaced by "" so the field is explicitly cleared rather
            // than left with old text.
            mCallDescription.setText(mCustomerCall.getProblemDescription() != null ? mCustomerCall.getProblemDescription() : "");
            mStatus.setText(mCustomerCall.getStatus() != null && mCustomerCall.getStatus().getDescription() != null ? mCustomerCall.getStatus().getDescription() : "");
            // Code and description pairs are combined by Utils.getText, which decides the
            // displayed format.
            mProblemPriority.setText(Utils.getText(mCustomerCall.getProblemPriority(), mCustomerCall.getProblemPriorityDescription()));
            mSoldToBP.setText(Utils.getText(mCustomerCall.getSoldToBP(), mCustomerCall.getSoldToBPDesc()));
            mItem.setText(Utils.getText(mCustomerCall.getItem(), mCustomerCall.getItemDesc()));
            mSerialNumber.setText(mCustomerCall.getSerialNumber() != null ? mCustomerCall.getSerialNumber() : "");
            mReactionTime.setText(mCustomerCall.getReactionTime() != null ? Utils.getTimeFormat(mCustomerCall.getReactionTime()) : "");
            mComment.setText(mCustomerCall.getProblemComment() != null ? mCustomerCall.getProblemComment() : "");
            mComment.setMovementMethod(new ScrollingMovementMethod());
            mReportedProblem.setText(Utils.getText(mCustomerCall.getReportedProblem(), mCustomerCall.getReportedProblemDesc()));
            mSupportDepartment.setText(Utils.getText(mCustomerCall.getSupportDepartment(), mCustomerCall.getSupportDepartmentDescription()));
            mSupportEngineer.setText(Utils.getText(mCustomerCall.getSupportEngineer(), mCustomerCall.getSupportEngineerDescription()));
            mExpectedProblem.setText(Utils.getText(mCustomerCall.getExpectedProblem(), mCustomerCall.getExpectedProblemDescription()));
            mExpectedSolution.setText(Utils.getText(mCustomerCall.getExpectedSolution(), mCustomerCall.getExpectedSolutionDescription()));
            mActualProblem.setText(Utils.getText(mCustomerCall.getActualProblem(), mCustomerCall.getActualProblemDescription()));
            mActualSolution.setText(Utils.getText(mCustomerCall.getActualSolution(), mCustomerCall.getActualSolutionDescription()));
            // A fixed unit suffix is appended; for example, a spent time of "012:30" is shown as
            // "012:30 [HHH:MM] ".
            mSpentTime.setText(mCustomerCall.getSpentTime() != null ? mCustomerCall.getSpentTime() + " [HHH:MM] " : "");
            mDownTime.setText(mCustomerCall.getDownTime() != null ? mCustomerCall.getDownTime() + " [HHH:MM] " : "");
            mActualTimeLeft.setText(mCustomerCall.getActualTimeLeft() != null ? mCustomerCall.getActualTimeLeft() : "");
            mWaiting.setChecked(mCustomerCall.isWaiting() ? true : false);
            mReason.setText(mCustomerCall.getWaitingReason() != null ? mCustomerCall.getWaitingReason() : "");
            // Click listeners are attached only when a call exists, so with no call the
            // attachments views do nothing when tapped.
            mAttachments.setOnClickListener(this);
            mAttachmentsInfoIcon.setOnClickListener(this);
            Utils.trackLogThread("UI updated");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result carries a "failedCount" extra, its text is shown as a toast as it is;
        // the count is then rebuilt by downloading again.
        if (requestCode == Attachments_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getStringExtra("failedCount") != null)
                Toast.makeText(mainActivity, data.getStringExtra("failedCount"), Toast.LENGTH_SHORT).show();
            downloadAttachments();
        }
    }

    /**
     * Requests the call's attachments under the "InforCustomerCall" type and shows progress; each
     * callback below hides the progress again.
     */
    private void downloadAttachments() {
        Utils.trackLogThread("request download attachments");
        mainActivity.showProgress();
        new NetworkAdapter(mainActivity).apiRequest(mainActivity.getDownloadRequest(mCustomerCall.getCallID(), "", "", "InforCustomerCall"),
                new OnNetworkResponse() {
                    @Override
                    public void onSuccessResponse(final BDERequest request, final ResponseData response) {
                        // Clearing and parsing run on a new thread so the network callback returns
                        // at once. Clearing must come before parsing so the count reflects only
                        // this response. The views are then updated through runOnUiThread, since
                        // views may only be touched on the UI thread.
                        Thread clientThread = new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Utils.getAPIService().clearAllAttachmentsByOrigin("call");
                                    Utils.getAPIService().parseAttachments(response, mCustomerCall.getCallID(), "call");
                                    mainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mainActivity.dismissProgress();
                                            ArrayList<Attachment> attachments = Utils.getAPIService().getAttachments(mCustomerCall.getCallID(), "call");
                                            // A null list counts as 0; for example, three parsed
                                            // attachments set the count to 3, which
                                            // Utils.setAttachmentsCount formats for display.
                                            attachmentsCount = attachments != null ? attachments.size() : 0;
                                            mAttachments.setText(Utils.setAttachmentsCount(mainActivity, attachmentsCount));
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // The finally block hides the progress even if parsing throws,
                                    // so on success dismissProgress can run twice.
                                    mainActivity.dismissProgress();
                                }
                            }
                        });
                        clientThread.start();
                    }

                    @Override
                    public void onAuthorizationFailedCalback(BDERequest request) {
                        mainActivity.dismissProgress();
                        // After an authorization failure the token is refreshed, and on success
                        // the whole download is started again.
                        mainActivity.refreshAccessToken(new BaseActivity.OnTokenRefresh() {
                            @Override
                            public void onTokenReceived() {
                                downloadAttachments();
                            }

                            @Override
                            public void onTokenReceiveFailed() {
                                mainActivity.dismissProgress();
                            }
                        });
                    }

                    @Override
                    public void onErrorCallback(BDERequest request, ResponseData response) {
                        try {
                            mainActivity.dismissProgress();
                            // i stays -1 unless the request type both passes the hash comparison
                            // and equals "attachmentsFetch", in which case it becomes 0.
                            int i = -1;
                            String str = request.requestType;
                            if ((str.hashCode() == 1142036714) && str.equals("attachmentsFetch")) {
                                i = 0;
                            }
                            // Cant update the count view as an error occurs
                            if (i == 0 && response != null) {
                                // Instead of a count, Utils updates the attachments text and info
                                // icon from the response code.
                                Utils.updateAttachmentsInfoIcon(mainActivity, response.responseCode, mAttachments, mAttachmentsInfoIcon);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNullResponse(BDERequest request, ResponseData response) {
                        // A null response is handed to the activity's shared handler; the progress
                        // is not dismissed here.
                        mainActivity.onNullResponse(mainActivity);
                    }

                    // Certificate outcomes only hide the progress; the download is not retried.
                    @Override
                    public void onServerNotTrusted(BDERequest request, ResponseData response, X509Certificate cert) {
                        mainActivity.dismissProgress();
                    }

                    @Override
                    public void onCertAllow(BDERequest request, ResponseData response, X509Certificate cert) {
                        mainActivity.dismissProgress();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id because this fragment is the listener for both of them.
        switch (v.getId()) {
            case R.id.detail_text_attachments:
                Intent intent = new Intent(mainActivity, AttachmentsActivity.class);
                // The origin "call" matches the origin used by clearAllAttachmentsByOrigin and
                // getAttachments, so the attachments added there are counted here.
                intent.putExtra("intent_id", mCustomerCall.getCallID());
                intent.putExtra("FromSession", "call");
                intent.putExtra("Attachment", "AddAttachmentToRecord");
                startActivityForResult(intent, Attachments_REQUEST_CODE);
                break;
            case R.id.attachmentsInfo:
                Utils.showToastWhenAttachmentsHasNoPermissions(mainActivity);
                break;
        }
    }

    /**
     * Text that is null, empty or shorter than 200 characters is set unchanged. Longer text is
     * either cut to its first 200 characters plus "... Read more", or shown in full plus " Read
     * less", depending on isExpanded. Tapping the link flips isExpanded and rebuilds the text; a
     * 250-character text therefore toggles between 213 and 260 characters.
     */
    private void addReadMore(final String text, final TextView textView) {
        SpannableString ss;
        if (text == null || text.isEmpty() || text.length() < 200) {
            textView.setText(text);
        } else {
            if (isExpanded) {
                ss = new SpannableString(text + " Read less");
            } else {
                ss = new SpannableString(text.substring(0, 200) + "... Read more");
            }
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    isExpanded = !isExpanded;
                    addReadMore(text, textView);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.colorPrimary, mainActivity.getTheme()));
                }
            };
            // Both suffixes, " Read more" and " Read less", are exactly 10 characters long, so the
            // last 10 characters make up the clickable link, leading space included.
            ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Always shows the full text plus " Read less". Its link calls addReadMore without flipping
     * isExpanded, so the result depends on the flag's current value.
     */
    private void addReadLess(final String text, final TextView textView) {
        final SpannableString ss = new SpannableString(text + " Read less");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                addReadMore(text, textView);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.colorPrimary, mainActivity.getTheme()));
            }
        };
        ss.setSpan(clickableSpan, ss.length() - 10, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The saved state holds only the constant 1 under the key "INT"; none of the call's data
        // is saved.
        int INT = 1;
        outState.putInt("INT", INT);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs the fragment's onCreate again with the restored bundle after the view state has
        // been restored.
        onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only a real orientation change acts here. On large screens, detaching and reattaching
        // the fragment rebuilds its view, so the layout for the new orientation is inflated; on
        // small screens the existing view is kept.
        if (currentOrientation != newConfig.orientation) {
            // Orientation changed
            currentOrientation = newConfig.orientation;
            if (mainActivity != null && mainActivity.isLargeScreen())
                mainActivity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
        super.onConfigurationChanged(newConfig);
    }
}
