/*
 * Builds a dialog that offers gallery or camera as the image source and passes the choice to the
 * host activity. Each option casts the host to ContactNewEntryScreen, calls either openFileManager
 * or checkCameraPermission, and then dismisses the dialog, so the dialog works only inside that
 * activity. If building the view fails, the exception is printed and a dialog with no content view
 * is still returned.
 */
package com.branerix.ln.customer360.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.helpers.Utils;

public class ImageSelectionDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Utils.trackLogThread("dialog created");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.bottomsheet_dialog_image_selection, null);
            builder.setView(view);
            LinearLayout galleryLayout = (LinearLayout) view.findViewById(R.id.galleryLayout);
            LinearLayout cameraLayout = (LinearLayout) view.findViewById(R.id.cameraLayout);

            galleryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ContactNewEntryScreen) getActivity()).openFileManager();
                    dismiss();
                }
            });

            cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ContactNewEntryScreen) getActivity()).checkCameraPermission();
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.create();
    }
}
