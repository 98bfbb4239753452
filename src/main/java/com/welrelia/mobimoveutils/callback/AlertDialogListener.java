/*
 * Groups the click callbacks used by the dialog factories: one for plain two-button dialogs, and
 * one for custom-view dialogs that also receives the view before the dialog is returned.
 */
package com.welrelia.mobimoveutils.callback;

import android.view.View;

public class AlertDialogListener {

    public static abstract class DialogCLickListener {
        public abstract void positiveButtonClicked();
        public abstract void negativeButtonClicked();
    }

    public abstract static class CustomViewDialogCLickListener {
        public abstract void positiveButtonClicked(View v);
        public abstract void negativeButtonClicked(View v);
        public abstract void getView(View v);
    }


}
