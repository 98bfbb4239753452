/*
 * Loads the disclaimer layout, fills its text from a string resource and hooks up the one OK
 * button that leads on to the home screen.
 */
package com.welrelia.mauritiusbustracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Disclaimer shown on the first run. Its button opens the home screen and closes this one.
 */
public class DisclaimerActivity extends Activity {

    TextView txtDisclaimer;
    Button btnDisclaimerOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_disclaimer);

        txtDisclaimer = (TextView) findViewById(R.id.txt_disclaimer);
        // The text comes from the string resource set here, not from whatever the layout itself
        // holds.
        txtDisclaimer.setText(R.string.disclaimer_text);

        btnDisclaimerOk = (Button) findViewById(R.id.btn_disclaimer_ok);
        btnDisclaimerOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DisclaimerActivity.this, HomeFragmentActivity.class));
                // Finishing takes the disclaimer off the back stack, so pressing Back on the home
                // screen does not bring it up again.
                finish();
            }
        });
    }
}
