package com.welrelia.mauritiusbustracker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.welrelia.mauritiusbustracker.fragments.CreditFragment;

/**
 * Credit screen. The bar's back button calls onBackPressed, which leaves the activity.
 */
public class CreditFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_fragment);

        // Only on a fresh start. After a restore, the fragment manager re-creates the fragment.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.creditLayout, new CreditFragment(), HomeFragmentActivity.SCREENS.CREDIT.toString());
            ft.commit();
        }
    }
}
