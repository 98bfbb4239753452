/*
 * Checks that DisclaimerActivity shows the disclaimer string from resources, and that its OK
 * button starts HomeFragmentActivity and finishes itself.
 */
package com.welrelia.mauritiusbustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first run's disclaimer. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Test
    public void buttonOpensHomeAndFinishes() {
        // setup() runs create, start and resume, so the views exist before they are read.
        Activity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        assertEquals(disclaimer.getString(R.string.disclaimer_text),
                ((TextView) disclaimer.findViewById(R.id.txt_disclaimer)).getText().toString());
        disclaimer.findViewById(R.id.btn_disclaimer_ok).performClick();
        // Robolectric records started intents instead of launching them; this takes the first one
        // recorded.
        Intent next = shadowOf(disclaimer).getNextStartedActivity();
        assertEquals(HomeFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(disclaimer.isFinishing());
    }
}
