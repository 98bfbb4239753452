/*
 * Credit screen offering to share the app on Facebook or Twitter and to open a site from the email
 * text. onCreateView inflates the layout, and initialiseFragment sets up the action bar, finds the
 * three views and attaches a click handler to each through sharingClickListener. The Facebook
 * handler shows a link share built from the fixed title, description and image address. The
 * Twitter handler first downloads that image into the public Downloads directory with Ion and
 * opens the tweet composer with the file attached only when the download ends without error.
 */
package com.welrelia.mauritiusbustracker.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.welrelia.mauritiusbustracker.DaoApplication;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.utils.ShareApp;
import com.welrelia.mauritiusbustracker.utils.Utils;
import com.welrelia.mauritiusbustracker.view.CustomActionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;

/*
 Contact application creators or share the application
*/

public class CreditFragment extends Fragment {

    CustomActionBar ab;
    FragmentActivity fragmentActivity;
    View layoutParent;
    ImageView fb_share, tw_share;
    TextView txtMail;

    /**
     * Reassigned on each Twitter tap; Ion streams the downloaded image into whichever stream it
     * holds.
     */
    FileOutputStream fos;
    /**
     * Image address used both as the Facebook preview image and as the download source for the
     * tweet attachment.
     */
    String url = "https://lh3.googleusercontent.com/vbXDnXlCV6py5xs8WHO_JFgccxC60LEuGvPo07sMstI8PVqourH3TQjkz6VpPU703QEceduvbBBo0k2LTU2rhTR1Eq8lrT1NWoBW85P4Ct28spl_17iK51jrgKwOV7Y6WEjWrNgO0WSeZLFVcXnQrxrw-hz5VZA5pCQBiWfk6Aut61BAR7B-YLJmJSKey5y_FGdaZLEBPH7rj5F4-JysO2pzR-_EvLwFrL3BHURC_s-VFb06mxwvn7WB__AEvgAWfzWuF82iMXWGIQ3nKaZ-xag3BgeKRmSKiSR7ztKxiSlE25vzkPfsDen90dDUkg8hsrrQUO3nGFL0Dxa0nVaYBb_OLMJ3Ajaz_VXWgWYguwLU_KlNWMn-4D2L_y7n3vLcoldAH0nQrM2opBoW32Y6duB77SIO1Tw0MW1geZps3OpNYtHZ2NqwU0DNVq3monZWNGfiN9gwI6yBfGKOnG8vcHwLBtF7EAS50G-T8uVwl4SFb_-_J7V1XirVjZpNKekHq6V0XP58rpfomViGObDmUjFP7XPfIKSVpNbffd6M9Q=s768-no";
    String title = "Download Mauritius Bus Tracker";
    String description = "Available on Play Store and App Store";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Google Analytics
        try {

            DaoApplication application = (DaoApplication) getActivity().getApplication();
            application.getDefaultTracker().setScreenName("Credit Screen");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = getActivity();
        layoutParent = inflater.inflate(R.layout.fragment_credit, container, false);

        initialiseFragment();
        return layoutParent;
    }

    void initialiseFragment() {

        //Initialise the actionBAr : Set Title ,Left button's clickAction, not appliable : right button
        ab = new CustomActionBar(fragmentActivity);
        ab.setLeftButton("list_bus_stop_back_btn", new CustomActionBar.ToolbarButtonAction() {
            @Override
            public void setAction() {
                fragmentActivity.onBackPressed();
            }
        });
        ab.hideRightIcon();
        // The title comes from string resources, unlike the share text, which is held in the
        // fields above.
        ab.setTitle(getString(R.string.action_bar_title));
        ab.showSubTitle();

        fb_share = (ImageView) layoutParent.findViewById(R.id.share_fbk);
        tw_share = (ImageView) layoutParent.findViewById(R.id.share_twitter);
        txtMail = (TextView) layoutParent.findViewById(R.id.txt_email);


        sharingClickListener();
    }


    /**
     * setSharingType has to run first because ShareApp reads the static sharingType it sets.
     */
    void shareApp(View view) {
        setSharingType(view);
        ShareApp.shareAppList(fragmentActivity, sharingType);
    }

    /**
     * Static and shared across instances; a view matching none of the three leaves the previous
     * value in place.
     */
    static private String sharingType;

    public static enum SHARING_TYPE {facebook, mail, twitter}

    /**
     * Compares view references, so only the exact views found in initialiseFragment match.
     */
    void setSharingType(View view) {
        if (view == fb_share)
            sharingType = SHARING_TYPE.facebook.toString();
        else if (view == tw_share)
            sharingType = SHARING_TYPE.twitter.toString();
        else if (view == txtMail)
            sharingType = SHARING_TYPE.mail.toString();
    }

    void sharingClickListener() {
        fb_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog shareDialog = new ShareDialog(getActivity());
                // When the Facebook share dialog cannot show link content, the tap does nothing.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(title)
                            .setContentDescription(description)
                            .setImageUrl(Uri.parse(url))
                            .setContentUrl(Uri.parse("http://bit.ly/1LZYUtt"))
                            .build();

                    shareDialog.show(linkContent);
                }

            }
        });

        tw_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same file name is used on every tap, so each download overwrites the
                // previous image.
                final File fileImage = new File(Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOWNLOADS), "bus_tracker_img");

                fos = null;

                try {
                    // If the file can't be opened, the exception is logged and nothing is shared.
                    fos = new FileOutputStream(fileImage);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }


                // Ion fetches the image asynchronously and writes the response into fos; the
                // callback fires once writing succeeds or fails.
                Builders.Any.B loader = Ion.with(getActivity()).load(url);
                loader.write(fos).setCallback(new FutureCallback<FileOutputStream>() {
                    @Override
                    public void onCompleted(Exception e, FileOutputStream file) {
                        // A null exception means the file is complete, so only then is its Uri
                        // attached to the tweet; on failure the error is printed and no composer
                        // opens.
                        if (e == null) {
                            try {
                                // The URL constructor and the composer can throw; any exception is
                                // printed and the tweet is skipped.
                                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                                        .url(new URL("http://bit.ly/1LZYUtt"))
                                        .text(title + " : " + description + " #bustracker")
                                        .image(Uri.fromFile(fileImage));
                                builder.show();

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        } else {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        txtMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the email text opens a web page through the Utils helper rather than
                // starting an email.
                Utils.openMobimoveSite(fragmentActivity);

            }
        });
    }
}
