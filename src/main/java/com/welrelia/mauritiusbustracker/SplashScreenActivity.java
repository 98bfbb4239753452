/*
 * Shows a fading splash screen while preparing data, then hands over to DisclaimerActivity on a
 * first run or to HomeFragmentActivity otherwise. After the one-second fade-in, a background
 * thread checks the city table: if it is empty, it marks firstTimeLoad and loads cities from a raw
 * CSV resource, then tries to refresh bus stations from the server when a network is up. Whichever
 * path finishes, moveToMainActivity runs on the UI thread, fades the layout out and finishes the
 * splash.
 */
package com.welrelia.mauritiusbustracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.welrelia.mauritiusbustracker.server.BusServerManager;
import com.welrelia.mauritiusbustracker.utils.Logger;
import com.welrelia.mobimoveutils.utils.Log;

import database.City;
import database.CityController;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Splash screen activity
 *
 */
public class SplashScreenActivity extends Activity {

    RelativeLayout layoutSplash;
    Activity splashActivity;
    Handler splashHandler;

    /**
     * Created during construction on the main thread, so runnables posted through it run on the
     * main looper.
     */
    Handler retrieveServerBusRoutes = new Handler();


    /**
     * Set when the city table was empty at start; it decides whether the disclaimer comes next
     * and, being static, stays set for the life of the process.
     */
    public static boolean firstTimeLoad = false;


    /**
     * Can run on the main thread or on the city-loading thread, so each branch posts the hand-over
     * with runOnUiThread.
     */
    Runnable runRetrieveServerBusRoutes = new Runnable(){

        @Override
        public void run(){

            // Without a connection the server refresh is skipped and the splash moves on straight
            // away.
            if (isNetworkAvailable()){
                // call the server and retrieve new buses
                BusServerManager busServerManager = new BusServerManager();
                // The completion callback is wrapped in runOnUiThread since the thread it is
                // called on is not known here.
                busServerManager.retrieveAllBusStations(SplashScreenActivity.this, new Runnable() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                moveToMainActivity();
                            }
                        });

                    }
                });
            }
            else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moveToMainActivity();
                    }
                });
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        this.layoutSplash = (RelativeLayout)findViewById(R.id.layoutSplash);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Database work is moved off the UI thread; the animation listener itself runs on
                // it.
                Thread timerSplash = new Thread() {
                    public void run() {

                        if (CityController.getAllCity(SplashScreenActivity.this).size() == 0){

                            firstTimeLoad = true;

                            // first run: load all cities before retrieving the bus routes
                            loadAllCities(runRetrieveServerBusRoutes);

                        } else{
                            // Zero delay: the runnable is simply queued on the main looper.
                            retrieveServerBusRoutes.postDelayed(runRetrieveServerBusRoutes, 0);
                        }
                    }
                };
                timerSplash.start();

            }
        });

        layoutSplash.startAnimation(fadeIn);


        // Enables output of the shared Log utility.
        Log.setIsLogShown(true);

        splashActivity = this;

        splashHandler = new Handler();

    }



    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    private void loadAllCities(final Runnable onDone){
        Thread getCityList = new Thread(){
            public void run(){

                // Checks the table again inside the thread, so calling this when cities already
                // exist just runs onDone.
                List<City> cities = CityController.getAllCity(SplashScreenActivity.this);

                if (cities.size()== 0){
                    try{
                        Resources res = getResources();
                        // Looks up the raw city_list resource by name at run time.
                        int identifier = res.getIdentifier("raw/city_list", "raw", getPackageName());

                        InputStream in = getResources().openRawResource(identifier);

                        BufferedReader br = new BufferedReader(new InputStreamReader(in));
                        String strLine;
                        //Read File Line By Line
                        while ((strLine = br.readLine()) != null)   {
                            // Each line is name,latitude,longitude; for example the line
                            // A,-20.2,57.4 becomes City("A", -20.2, 57.4). A line with fewer than
                            // three fields or a non-number throws and ends the import at that
                            // line.
                            String [] tokens = strLine.split(",");

                            Logger.showLog("insert city: " + tokens[0] + "; " + Double.valueOf(tokens[1]) + "; " + Double.valueOf(tokens[2]) );

                            // Inserting new city
                            CityController.insertOrUpdate(SplashScreenActivity.this, new City(tokens[0], Double.valueOf(tokens[1]), Double.valueOf(tokens[2])));
                        }
                        //Close the input stream
                        in.close();
                    }catch (Exception e){//Catch exception if any
                        // Errors are only printed; onDone still runs below, so the splash
                        // continues even if the import stopped part way.
                        System.err.println("Error: " + e.getMessage());
                    }

                    onDone.run();
                }
                else {

                    onDone.run();
                }
            }
        };

        getCityList.start();  // Digging city list from the file
    }



    private void moveToMainActivity() {
            // end the splash screen by loading the main activity without the possibility
            // to go back to it
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(1000);
            // Keeps the layout at zero opacity after the animation instead of snapping back before
            // the next activity appears.
            fadeOut.setFillAfter(true);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Run directly from onAnimationEnd on the UI thread, so the inner
                    // runOnUiThread executes its body at once.
                    Runnable mainActivityRunnable = new Runnable() {
                        public void run() {
                            splashActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A first run goes to DisclaimerActivity, otherwise straight
                                    // to the home screen.
                                    if (firstTimeLoad){
                                        Intent home = new Intent(splashActivity, DisclaimerActivity.class);
                                        startActivity(home);

                                        // Replaces the default transition with a cross-fade; it
                                        // has to follow startActivity to take effect.
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        splashActivity.finish();
                                    }
                                    else{
                                        Intent home = new Intent(splashActivity, HomeFragmentActivity.class);
                                        startActivity(home);

                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        splashActivity.finish();
                                    }


                                }
                            });
                        }
                    };
                    mainActivityRunnable.run();

                }
            });

            layoutSplash.startAnimation(fadeOut);

    }




}
