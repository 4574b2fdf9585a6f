/*
 * NetworkAdapter.showErrorAlert starts this activity when a 500 response's parsed message equals
 * "createManagedConnection failed", ignoring case.
 */
package com.branerix.ln.customer360.httphelper;

import android.os.Bundle;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.BaseActivity;

/* Shows a communication failure alert offering to send the log,
 * then closes itself.
 */
public class CreateManagedFailedLogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAlert(this,
                "",
                getString(R.string.comm_failure),
                getString(R.string.sendLog),
                getString(R.string.cancel),
                new AlertDialogClickListener() {
                    // The item-click callback has no body, because this alert only uses its two
                    // buttons.
                    @Override
                    public void OnDialogClick(int which) {
                    }

                    // The positive button calls the inherited sendEmail and then finishes. The
                    // negative button only finishes, so the screen closes on either choice and
                    // nothing else is shown.
                    @Override
                    public void onDialogButtonClick(boolean isYes) {
                        sendEmail();
                        finish();
                    }

                    @Override
                    public void onDialogButtonNegativeClick(boolean isYes) {
                        finish();
                    }
                });
    }
}
