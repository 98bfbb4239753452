/*
 * Builds support-library AlertDialogs from static factory methods: a plain message dialog, a
 * two-button dialog that reports clicks to a DialogCLickListener, and custom-view dialogs that
 * hand the view to a CustomViewDialogCLickListener. The factories only create the dialog, so the
 * caller must call show() on the returned object. The two settings dialogs reuse the two-button
 * factory and open a system settings screen from the positive button. Most factories also store
 * the given activity in a static field shared by all calls.
 */
package com.welrelia.mobimoveutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.welrelia.mobimoveutils.callback.AlertDialogListener;

public class AlertDialog extends android.support.v7.app.AlertDialog {

    static Activity activity;

    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Has no buttons and keeps the default cancelable state, so the user closes it with back or a
     * touch outside; Log.emailLog uses this form to report its result.
     */
    public static android.support.v7.app.AlertDialog messageDialog(Activity activity, String title, String message) {
        AlertDialog.activity = activity;
        android.support.v7.app.AlertDialog alertDialog = new Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .create();
        return alertDialog;
    }

    /**
     * setCancelable(false) stops back and outside touches from dismissing it, so the buttons are
     * the only way out. Either button closes the dialog after its listener runs, and with a null
     * listener a click just closes it.
     */
    public static android.support.v7.app.AlertDialog messageDialog(final Activity activity, String title, String message, String positiveButton, String negativeButton, final AlertDialogListener.DialogCLickListener clickListener) {
        AlertDialog.activity = activity;
        android.support.v7.app.AlertDialog alertDialog = new Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveButton, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(clickListener != null) {
                            clickListener.positiveButtonClicked();
                        }
                    }
                })
                .setNegativeButton(negativeButton, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(clickListener != null) {
                            clickListener.negativeButtonClicked();
                        }
                    }
                })
                .create();
        return alertDialog;
    }



    /**
     * Both button callbacks receive the same view, so the caller can read input fields from it
     * there.
     */
    public static android.support.v7.app.AlertDialog messageDialog(final Activity activity, String title, String positiveButton, String negativeButton, final View view, final AlertDialogListener.CustomViewDialogCLickListener clickListener) {
        AlertDialog.activity = activity;
        android.support.v7.app.AlertDialog alertDialog = new Builder(activity)
                .setTitle(title)
                .setCancelable(false)
                .setView(view)
                .setPositiveButton(positiveButton, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(clickListener != null) {
                            clickListener.positiveButtonClicked(view);
                        }
                    }
                })
                .setNegativeButton(negativeButton, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(clickListener != null) {
                            clickListener.negativeButtonClicked(view);
                        }
                    }
                })
                .create();
        // Runs synchronously before the dialog is returned, so the listener can fill in or wire up
        // the view before show(). Unlike the button handlers, this call has no null check, so a
        // listener is required.
        clickListener.getView(view);
            return alertDialog;
    }

    /**
     * Cancelable and without buttons, so it closes by back or outside touch and the listener's
     * button methods are never called; only getView runs, before the return.
     */
    public static android.support.v7.app.AlertDialog messageDialog(final Activity activity, String title, View view, final AlertDialogListener.CustomViewDialogCLickListener clickListener) {
        AlertDialog.activity = activity;
        android.support.v7.app.AlertDialog alertDialog = new Builder(activity)
                .setTitle(title)
                .setCancelable(true)
                .setView(view)
                .create();
        clickListener.getView(view);
        return alertDialog;
    }


    /**
     * The positive button opens the system wireless settings screen from the given activity;
     * Cancel only dismisses the dialog.
     */
    public static android.support.v7.app.AlertDialog wirelessSettingDialog(final Activity activity, String message){
        android.support.v7.app.AlertDialog dialog = messageDialog(activity, "Wireless Setting", message, "Setting", "Cancel", new AlertDialogListener.DialogCLickListener() {
            @Override
            public void positiveButtonClicked() {
                Intent i = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                activity.startActivity(i);            }

            @Override
            public void negativeButtonClicked() {

            }
        });
        return dialog;
    }


    /**
     * Works like wirelessSettingDialog, but the positive button opens the location source settings
     * screen.
     */
    public static android.support.v7.app.AlertDialog locationSettingDialog(final Activity activity, String message){
        android.support.v7.app.AlertDialog dialog = messageDialog(activity, "Location Setting", message, "Setting", "Cancel", new AlertDialogListener.DialogCLickListener() {
            @Override
            public void positiveButtonClicked() {
                Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity.startActivity(i);            }

            @Override
            public void negativeButtonClicked() {

            }
        });
        return dialog;
    }


}
