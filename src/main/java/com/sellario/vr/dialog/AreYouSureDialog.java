package com.sellario.vr.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sellario.vr.R;

/**
 * Confirmation dialog with a title, a message, OK and cancel. The caller creates it, then sets
 * the buttons of that dialog with setListener, then shows it with areYouSureShow.
 */
public class AreYouSureDialog {

    /**
     * Only the dialog created last is held, so setListener must follow its creatAreYouSureDialog
     * call before another dialog is created.
     */
    private static Dialog dialog;

    public static Dialog creatAreYouSureDialog(Context context, String title, String message) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_are_you_sure);
        ((TextView) dialog.findViewById(R.id.are_you_sure_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.are_you_sure_message)).setText(message);
        return dialog;
    }

    /**
     * Sets the buttons of the dialog created last. A null cancel only closes the dialog.
     */
    public static void setListener(View.OnClickListener ok, View.OnClickListener cancel) {
        // Held in a final local, so the default cancel still closes this dialog after a later one
        // replaces the static field.
        final Dialog d = dialog;
        d.findViewById(R.id.are_you_sure_ok).setOnClickListener(ok);
        if (cancel == null) {
            cancel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            };
        }
        d.findViewById(R.id.are_you_sure_cancel).setOnClickListener(cancel);
    }

    /**
     * Shows the dialog; a dismiss listener the caller set stays in place.
     */
    public static void areYouSureShow(Dialog dialog) {
        dialog.show();
    }
}
