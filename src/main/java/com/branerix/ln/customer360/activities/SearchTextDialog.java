/*
 * Builds an AlertDialog around a single EditText and shows it. Only after it is shown does it
 * disable the positive button and attach a watcher that turns the button back on from the trimmed
 * text. OK passes the trimmed text to the caller's callback, and Cancel only closes the dialog.
 */
package com.branerix.ln.customer360.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.branerix.ln.customer360.R;

/**
 * The search-text prompt shared by the screens that look employees up in LN and by
 * AttendeesActivity for an attendee named by hand: OK stays disabled until at least three
 * characters are typed.
 */
class SearchTextDialog {

    /**
     * Called only from OK, with leading and trailing spaces removed; Cancel never calls it.
     */
    interface OnSearchText {
        void onSearchText(String text);
    }

    static void show(Context context, String title, final OnSearchText onSearchText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        final EditText input = new EditText(context);
        input.setHint(R.string.threeCharacters);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, 40 on each side, so the spacing varies with screen
        // density.
        lp.setMargins(40, 40, 40, 40);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(lp);
        input.setLayoutParams(lp);
        input.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        linearLayout.addView(input);
        builder.setView(linearLayout);

        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK is enabled only at three or more trimmed characters, so the text passed on is
                // never shorter than three.
                onSearchText.onSearchText(input.getText().toString().trim());
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // getButton returns null until the dialog is shown, so the button is disabled after show()
        // and not on the builder.
        final AlertDialog alertDialog = builder.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces do not count: "  ab " trims to 2 characters and keeps OK disabled, while
                // " abc" trims to 3 and enables it.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.toString().trim().length() >= 3);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
