/*
 * Wraps android.util.Log behind a static on/off switch and splits long messages into
 * 1000-character chunks. Each public level method goes through showLongMessage, which cuts the
 * text into pieces, and then selectMessageType, which maps the level to the platform call. The
 * switch starts off, so nothing is logged until setIsLogShown(true) is called. emailLog sends text
 * by e-mail in the background and reports the result in a dialog.
 */
package com.welrelia.mobimoveutils.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.welrelia.mobimoveutils.entity.Mail;

public final class Log {

    public static final String UTILS_TAG = "mobimove_utils";

    /**
     * Static and false by default, so logging stays off for the whole process until
     * setIsLogShown(true).
     */
    private static boolean isLogShown;

    public static void i(String tag, String message){
        if(isLogShown)
            showLongMessage(tag, message, Log.LOG_MESSAGE_TYPE.INFO, null);
    }

    public  static void d(String tag, String message){
        if(isLogShown)
            showLongMessage(tag, message, Log.LOG_MESSAGE_TYPE.DEBUG, null);
    }

    public  static void w(String tag, String message) {
        if(isLogShown)
            showLongMessage(tag, message, Log.LOG_MESSAGE_TYPE.WARNING, null);
    }

    public  static void e(String tag, String message) {
        if(isLogShown)
            showLongMessage(tag, message, Log.LOG_MESSAGE_TYPE.ERROR, null);
    }

    public  static void e(String tag, String message, Throwable throwable) {
        if(isLogShown)
            showLongMessage(tag, message, Log.LOG_MESSAGE_TYPE.ERROR, throwable);
    }

    /**
     * Loops from 0 to length/1000 inclusive. For example, 2500 characters give chunks [0,1000),
     * [1000,2000) and [2000,2500). An empty message, or a length that is an exact multiple of
     * 1000, also logs one empty chunk at the end. A null message throws NullPointerException. For
     * ERROR the throwable is passed with every chunk, so its stack trace is repeated.
     */
    private static void showLongMessage(String tag, String messageOrigin, LOG_MESSAGE_TYPE messageType, Throwable throwable){
        final int maxLogSize = 1000;
        for(int i=0; i <= messageOrigin.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > messageOrigin.length() ? messageOrigin.length() : end;
            String message = messageOrigin.substring(start, end);
            selectMessageType(tag, message, messageType, throwable);
        }
    }



    /**
     * Sending ignores isLogShown and runs in the background. onPostExecute tells whether the
     * e-mail was sent; a failure is also logged.
     */
    public static void emailLog(final Activity activity, final String output, final String senderEmail, final String senderPassword, final String[] recipientMail, final String mailSubject){
        // Built on the calling thread; only send() runs in the background. onPostExecute runs on
        // the main thread, where the activity must still be alive to show the dialog.
        final Mail mail = new Mail(senderEmail,senderPassword);
        mail.setTo(recipientMail);
        mail.setFrom(senderEmail);
        mail.setSubject(mailSubject);
        mail.setBody(output);

        new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    mail.send();
                } catch (Exception e) {
                    android.util.Log.e(UTILS_TAG,"mail error", e);
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean sent) {
                AlertDialog.messageDialog(activity, "E-mail log", sent ? "E-Mail sent" : "E-Mail not sent").show();
            }
        }.execute();
    }


    static void selectMessageType(String tag, String message, LOG_MESSAGE_TYPE messageType, Throwable throwable){

        // Switches on the enum constant's name, so renaming a constant without updating its case
        // label sends that level to default, which logs nothing.
        switch(messageType.toString())
        {
            case "ERROR":
                if (throwable == null) {
                    android.util.Log.e(tag, message);
                } else {
                    android.util.Log.e(tag, message, throwable);
                }
                break;

            case "INFO":
                android.util.Log.i(tag, message);
                break;

            case "DEBUG":
                android.util.Log.d(tag, message);
                break;

            case "WARNING" :
                android.util.Log.w(tag, message);
                break;

            default:
                break;
        }
    }

    public static void setIsLogShown(boolean isLogShown) {
        Log.isLogShown = isLogShown;
    }

    /**
     * Constant names must stay in step with the string cases in selectMessageType.
     */
    public enum LOG_MESSAGE_TYPE {
        INFO,
        DEBUG,
        WARNING,
        ERROR,
    }
}
