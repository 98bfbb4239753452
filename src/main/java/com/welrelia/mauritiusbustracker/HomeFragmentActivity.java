/*
 * Hosts every screen of the app as fragments swapped in one container, R.id.mainLayout, starting
 * with HomeFragment and pushing bus-stop lists and bus details onto the back stack. Intents
 * carrying a followBusRouteId extra are turned into a DetailsFragment built from the stored
 * followed bus, both at launch and for later intents. Static fields share the running activity,
 * the current screen tag and the Facebook callback manager with other code, so onCreate must run
 * before the static navigation helpers or onActivityResult use them. Back presses first collapse
 * an expanded details panel, then pop the back stack, and only then leave the activity.
 */
package com.welrelia.mauritiusbustracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.welrelia.mauritiusbustracker.controller.BusArrival;
import com.welrelia.mauritiusbustracker.controller.BusArrivalManager;
import com.welrelia.mauritiusbustracker.controller.Complain;
import com.welrelia.mauritiusbustracker.controller.LocalityManager;
import com.welrelia.mauritiusbustracker.fragments.BusStopListFragment;
import com.welrelia.mauritiusbustracker.fragments.DetailsFragment;
import com.welrelia.mauritiusbustracker.fragments.HomeFragment;
import com.welrelia.mauritiusbustracker.utils.Logger;
import com.welrelia.mobimoveutils.utils.Log;

import database.FollowBus;
import database.FollowBusController;
import database.Locality;
import database.LocalityController;

import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

/**
 * Main activity
 *
 */
public class HomeFragmentActivity extends FragmentActivity {
    /**
     * Tag given to the first fragment added in onCreate; starts as HOME.
     */
    public static SCREENS screens = SCREENS.HOME;
    /**
     * Set to the running activity in onCreate and used by onNewIntent to begin the details
     * transaction; null until then.
     */
    public static FragmentActivity fragmentActivity;
    public static boolean isSlidingLayerOpened = false;
    /**
     * Created in onCreate and handed every activity result, so Facebook SDK results reach their
     * callbacks.
     */
    public static CallbackManager callbackManager;

    // arguments tags for the fragment
    final static String ARGS_LOCALITY_KEY     = "locality";
    /**
     * Bundle keys under which the bus-stop list helpers pass either a locality name or coordinates
     * to BusStopListFragment.
     */
    final static String ARGS_LAT_KEY          = "latitude";
    final static String ARGS_LNG_KEY          = "longitude";


    /**
     * Screen names whose toString values serve as fragment tags and back stack entry names.
     */
    public static enum SCREENS{
        HOME, BUS_STOP_LIST, BUS_LIST, CREDIT, BUS_DETAILS
    }


    public static enum SEARCH_AUTOCOMPLETE_STATE{
        SHOWN, HIDDEN
    }



    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_fragmnent);

        // Stored before any intent is handled because onNewIntent begins its transaction through
        // this static field.
        fragmentActivity = this;

        // Facebook callback manager
        this.callbackManager = CallbackManager.Factory.create();

        // Only on a fresh start; after a restore the fragment manager brings the earlier fragments
        // back, and adding HomeFragment again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.mainLayout, new HomeFragment(), screens.toString() );

            ft.commit();
            // The launch intent goes through the same path as later intents, so a push that starts
            // the activity still opens the followed bus details. After a restore, its details are
            // back already.
            onNewIntent(this.getIntent());
        }

    }

    private void testBusRetrival() {

        LocalityManager localityManager = new LocalityManager();
        List<Locality> listCloseLocalities = localityManager.getLocalityFromLocation(this,-20.212771,57.469729);

        if (listCloseLocalities.size()>0){
            for (Locality locality:listCloseLocalities){
                Logger.showLog("getLocalityFromLocation response: " + locality.getLocalityName());
            }
        }
        else{
            Logger.showLog("getLocalityFromLocation response is empty");
        }


        List<Locality> listLocalities = LocalityController.getAllLocality(getApplicationContext());
        for (Locality locality:listLocalities){
            Logger.showLog("Locality name: " + locality.getLocalityName());
        }


        if (listCloseLocalities.size()>0){

           Logger.showLog("listCloseLocalities.size()>0");

           for (Locality localityClose:listCloseLocalities){

            String source = localityClose.getLocalityName();


            BusArrivalManager busArrivalManager = new BusArrivalManager();
            List<BusArrival> busArrivalList = busArrivalManager.computeArrivalTimes(this, source);


            for (BusArrival busArrival: busArrivalList){

                Logger.showLog("bus route: " + busArrival.routeId + " bus operator: " + busArrival.operator +
                " BUS ARRIVING IN " + busArrival.getWaitingTime() + " ... " +
                "time arrival:"  + busArrival.getClosestArrivalTime() +
                " average journey times in Min:" + busArrival.averageJourneyInMin +
                 " FROM: " + busArrival.from +
                 " TO: " + busArrival.to
                );
            }
        }
        } else{
            Logger.showLog("No localities were found.");
        }

        Logger.showLog("Num of localities: " + LocalityController.getAllLocality(this).size());
    }

    @Override
    public void onNewIntent(Intent intent){

        // Reset first so DetailsFragment sees isPush true only when this intent actually opens a
        // followed bus.
        DetailsFragment.isPush = false;

        Bundle extras = intent.getExtras();
        if (extras != null) {
            if(extras.containsKey("followBusRouteId")) {

                Long routeId = extras.getLong("followBusRouteId");

                if (routeId != null) {

                    Logger.showLog("followBusRouteId" + routeId);
                    Logger.showLog("PUSH CLICKED");

                    // Analytics errors are caught here so a failing tracker call does not stop the
                    // details screen from opening.
                    try {


                        // Obtain the shared Tracker instance.
                        DaoApplication application = (DaoApplication) getApplication();
                        mTracker = application.getDefaultTracker();

                        mTracker.setScreenName("Clicked on pushed");
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                    } catch (Exception ex){
                        ex.printStackTrace();
                    }

                    FollowBus followBus = FollowBusController.getFollowBusForId(getApplicationContext(), routeId);
                    // Nothing opens unless a stored followed bus exists with a non-empty route id.
                    if (followBus!=null && followBus.getRouteId().length()>0) {

                        try {

                            FragmentManager fm =getSupportFragmentManager();
                            // Trims the back stack down to two entries before the details go on
                            // top; for example with four entries the loop pops twice, and with one
                            // or none it pops nothing.
                            if (fm.getBackStackEntryCount()>=2){
                                for (int i=fm.getBackStackEntryCount();i>2;i--){
                                    fm.popBackStackImmediate();
                                }
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        // Set before the fragment is created so DetailsFragment can tell it was
                        // opened from a notification.
                        DetailsFragment.isPush = true;

                        // Only fields marked with @Expose are read from the stored JSON route.
                        final Gson gson = new GsonBuilder()
                                .excludeFieldsWithoutExposeAnnotation()
                                .create();


                        BusArrival busArrival = gson.fromJson(followBus.getJsonBusRoute(), BusArrival.class);
                        busArrival.restoreSavedData();


                        Logger.showLog("OBTAINED FOLLOW BUS DATA");

                        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();

                        // Recorded under the BUS_LIST name so Back undoes this replace and returns
                        // to the screen underneath.
                        ft.addToBackStack(SCREENS.BUS_LIST.toString());

                        Fragment f = new DetailsFragment();
                        // The route reaches the fragment through a static setter rather than
                        // fragment arguments, so it is set before the transaction commits.
                        DetailsFragment.setBusRoute(busArrival);

                        // Enter and exit animations for the forward move, then the reverse pair
                        // played when this entry is popped.
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right);


                        // Replaces whatever is shown; commitAllowingStateLoss is used because a
                        // new intent can arrive after the activity state was saved, where a plain
                        // commit would throw.
                        ft.replace(R.id.mainLayout, f, SCREENS.BUS_DETAILS.toString());

                        // Start the animated transition.
                        ft.commitAllowingStateLoss();


                    }

                } else {
                    Logger.showLog("PUSH : routeId null");
                }
            }
        } else{
            Logger.showLog("PUSH : has no extras");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers with the crash reporter on every resume so stored crash reports from earlier
        // runs get picked up.
        checkForCrashes();
    }



    /**
     * check for app crashes
     */
    private void checkForCrashes() {
        CrashManager.register(this, getString(R.string.hockeyapp_app_id));
    }

    /**
     * check for updates
     */
    private void checkForUpdates() {
        UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
    }


    @Override
    public void onBackPressed() {

        // Stays false if the details panel was never created or reading its state throws, so Back
        // then falls through to normal navigation.
        Boolean isOpened = false;
        try {
            if (DetailsFragment.detailSlidingLayer != null
                    &&
                    DetailsFragment.detailSlidingLayer.getPanelState() ==  SlidingUpPanelLayout.PanelState.EXPANDED) {
                isOpened = true;
            }
        } catch  (Exception ex){
            isOpened = false;
            ex.printStackTrace();
        }



        if (!isOpened) {

            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            // With no transactions on the back stack only the initial HomeFragment is shown, so
            // Back leaves the activity; otherwise the last transaction is undone.
            if (backStackCount==0) {
                super.onBackPressed();
            }

            else {
                // Go back to the previous fragment
                getSupportFragmentManager().popBackStack();
            }
        }
        else{
            // collapse the expanded details panel instead of leaving the screen
            try  {
                DetailsFragment.detailSlidingLayer.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    // -----------------------------------------------------------------------------------------------------------------
    // Other methods
    // -----------------------------------------------------------------------------------------------------------------

    public static void moveToBusStopList(Activity fragmentActivity, SCREENS screens, double [] sourceLocation)
    {
        // The caller must pass a FragmentActivity because of this cast; the back stack entry is
        // named after the screen being left, and sourceLocation holds latitude at index 0 and
        // longitude at index 1, so it needs at least two elements.
        FragmentTransaction ft = ((FragmentActivity)fragmentActivity).getSupportFragmentManager().beginTransaction();
        ft.addToBackStack( screens.toString() );

        Fragment f = new BusStopListFragment();
        Bundle args = new Bundle();

        args.putDouble(HomeFragmentActivity.ARGS_LAT_KEY,sourceLocation[0]);
        args.putDouble(HomeFragmentActivity.ARGS_LNG_KEY,sourceLocation[1]);

        f.setArguments(args);

        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);

        // Tagged BUS_STOP_LIST whatever the screens argument is, so the fragment can be found by
        // that tag.
        ft.replace(R.id.mainLayout, f, SCREENS.BUS_STOP_LIST.toString());

        ft.commit();
    }


    public static void moveToBusStopList(Activity fragmentActivity, SCREENS screens, String locality ){

        // Same navigation as the coordinate version, but the fragment receives a locality name
        // under ARGS_LOCALITY_KEY instead of latitude and longitude.
        FragmentTransaction ft = ((FragmentActivity)fragmentActivity).getSupportFragmentManager().beginTransaction();
        ft.addToBackStack( screens.toString() );

        // add bus stop list fragment
        Fragment f = new BusStopListFragment();
        Bundle args = new Bundle();
        args.putString(HomeFragmentActivity.ARGS_LOCALITY_KEY, locality);
        f.setArguments(args);

        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);

        ft.replace(R.id.mainLayout, f, SCREENS.BUS_STOP_LIST.toString());

        ft.commit();
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.showLog("on activity ResultBusOperators: " + requestCode + "  " + resultCode + "  " + data);
        Log.i("bus_tracker_tag", "on activity Result: " + requestCode + "  " + resultCode + "  " + data);

        // A complaint save starts on every activity result, whatever the request code; the
        // callback only logs the outcome.
        Complain complain = new Complain();
        complain.saveComplain(new Complain.ComplainSaveCallback() {
            @Override
            public void onSuccess() {
                Log.w("bus_tracker_tag", "Complain successfully saved");
            }

            @Override
            public void onError(Exception ex) {
                Log.e("bus_tracker_tag", "On save compain error", ex);
            }
        });

        // Forwarded last so the Facebook SDK still gets results for its own request codes; relies
        // on onCreate having created callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
