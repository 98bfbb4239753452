package com.welrelia.mauritiusbustracker.utils;

import android.app.Activity;
import android.content.Intent;

import com.welrelia.mauritiusbustracker.R;

public class ShareApp {

    /**
     * Opens the system share chooser with the app's title, description and link. The sharing type
     * (a CreditFragment.SHARING_TYPE name) is the chooser's title.
     */
    public static void shareAppList(Activity activity, String sharingType){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_title));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_description) + " "
                + activity.getString(R.string.share_link));
        activity.startActivity(Intent.createChooser(intent, sharingType));
    }
}
