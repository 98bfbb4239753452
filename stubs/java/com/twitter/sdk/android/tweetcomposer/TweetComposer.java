// Stand-in for com.twitter.sdk.android.tweetcomposer.TweetComposer of the Twitter Kit tweet composer
// (com.twitter.sdk.android:tweet-composer), which Maven Central does not serve.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class TweetComposer {

    public static class Builder {

        private final Context context;
        private URL url;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        /**
         * Opens the Twitter app's share screen when the app is installed, else the web page for a
         * new tweet (which takes no image).
         */
        public void show() {
            Intent intent;
            try {
                context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.setType("image/*");
                intent.setPackage("com.twitter.android");
            } catch (PackageManager.NameNotFoundException e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                        + URLEncoder.encode(text, StandardCharsets.UTF_8)
                        + "&url=" + URLEncoder.encode(url.toString(), StandardCharsets.UTF_8)));
            }
            context.startActivity(intent);
        }
    }
}
