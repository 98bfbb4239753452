/*
 * Shows the buses leaving one chosen stop. onCreateView inflates the layout and runs
 * initialiseBusStopListFragment, which sets up the action bar, the row click handler and the
 * loading image, and copies the stop name from the arguments into the static source. A background
 * thread then asks BusArrivalManager for arrival times and hands the result to the UI thread,
 * which either fills the list or reveals the "not available" layout, hiding the loading image in
 * both cases. Tapping a row stamps that BusArrival and opens DetailsFragment; the static
 * moveToBusList is the entry that builds this fragment with its stop argument.
 */
package com.welrelia.mauritiusbustracker.fragments;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrelia.mauritiusbustracker.DaoApplication;
import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.adapter.BusListAdapter;
import com.welrelia.mauritiusbustracker.controller.BusArrival;
import com.welrelia.mauritiusbustracker.controller.BusArrivalManager;
import com.welrelia.mauritiusbustracker.view.CustomActionBar;

import java.util.ArrayList;
import java.util.List;

/*
 List of buses departing from the selected bus stop
 */

public class BusListFragment extends Fragment {


    static final String ARGS_ROUTE_ID = "route_id";
    /**
     * Key under which moveToBusList stores the stop name and initialiseBusStopListFragment reads
     * it back; BusStopListFragment uses the same "locality" string, so either class's
     * moveToBusList feeds this one.
     */
    static final String ARGS_LOCALITY_KEY = "locality";
    static final String ARGS_LAT_KEY = "latitude";
    static final String ARGS_LNG_KEY = "longitude";

    /**
     * Static, so it is shared by every instance; setCurrentScreen sets it from the fragment tag
     * and it is handed to each BusListAdapter.
     */
    static HomeFragmentActivity.SCREENS currentScreen;
    final static String FRAGMENT_BUS_STOP_HEADER = "BUS STOP LIST";
    final static String FRAGMENT_BUS_HEADER = "BUS LIST";
    String headerTitle;

    Activity fragmentActivity;
    View layoutParent;
    CustomActionBar ab;

    ListView listViewbusStop;
    /**
     * Written by the background thread in onCreateView, then read on the UI thread by the adapter
     * and by busListAction; row positions index straight into it.
     */
    List<BusArrival> busDepatureDetails;
    List<String> busStopList = new ArrayList<String>();
    ImageView imgLoading;
    AnimationDrawable frameAnimation;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept in a field because the worker thread, the delayed runnable and the click handlers
        // all need the activity after this method returns.
        fragmentActivity = getActivity();
        layoutParent = inflater.inflate(R.layout.fragment_bus_stop_list, container, false);

        // Must run before the thread starts: it sets source, which computeArrivalTimes reads, and
        // imgLoading and listViewbusStop, which the UI callbacks touch.
        initialiseBusStopListFragment();

        Thread t = new Thread() {

            @Override
            public void run() {
                // Runs off the main thread so the arrival computation does not block the UI; only
                // UI updates are posted back below.
                busDepatureDetails = new BusArrivalManager().computeArrivalTimes(fragmentActivity,source);
                // An empty result takes the else branch, so the user sees the "no buses" layout
                // instead of a blank list.
                if (busDepatureDetails.size() >0 ) {


                    try {
                        // Re-read on the worker thread because the fragment may have been detached
                        // meanwhile; with no activity the results are simply dropped and nothing
                        // is drawn.
                        final Activity activity = getActivity();
                        if (activity != null)

                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // Created inside runOnUiThread, so the Handler binds to the
                                    // main looper and the adapter is set there 300 ms later.
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listViewbusStop.setAdapter(new BusListAdapter(fragmentActivity, currentScreen, busDepatureDetails));
                                            imgLoading.setVisibility(View.GONE);
                                        }
                                    }, 300);

                                }
                            });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    final Activity activity = getActivity();
                    if (activity != null)

                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // Only the not-available panel is shown; the list keeps no adapter
                                // in this case.
                                layoutParent.findViewById(R.id.layoutBusNotAvailable).setVisibility(View.VISIBLE);
                                imgLoading.setVisibility(View.GONE);
                            }
                        });
                }
            }
        };
        t.start();
        return layoutParent;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Google Analytics : Send current screen name
        try {

            // Any failure here, such as a null activity or a failed cast, is printed and swallowed
            // so screen tracking never stops onResume.
            DaoApplication application = (DaoApplication) getActivity().getApplication();
            application.getDefaultTracker().setScreenName("Bus List Screen");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void initialiseBusStopListFragment() {
        ab = new CustomActionBar(fragmentActivity);
        // With the BUS_LIST tag that moveToBusList gives this fragment, the title becomes "BUS
        // LIST"; a tag matching neither screen leaves headerTitle unset.
        setCurrentScreen();

        listViewbusStop = (ListView) layoutParent.findViewById(R.id.listview_bus_stop_list);

        ab.setLeftButton("list_bus_stop_back_btn", new CustomActionBar.ToolbarButtonAction() {
            @Override
            public void setAction() {
                onBackPressed();
            }
        });

        ab.setTitle(headerTitle);
        ab.setTitleTypefaceToOpenSans();
        ab.hideRightIcon();


        // Both args and source are static, so each new instance overwrites the values left by the
        // previous one.
        args = getArguments();
        if (args != null) {
            source = args.getString(ARGS_LOCALITY_KEY);
        }

        listViewbusStop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                busListAction(position);
            }
        });

        imgLoading = (ImageView) layoutParent.findViewById(R.id.imgLoading);
    }

    /**
     * Removes this fragment in its own transaction, then lets the activity run its normal back
     * handling, which pops the back stack entry added by moveToBusList.
     */
    void onBackPressed() {
        //remove the current fragment before going back
        FragmentManager fragmentManager = ((FragmentActivity) fragmentActivity).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(this);
        ft.commit();
        fragmentActivity.onBackPressed();
    }

    static Bundle args;

    /**
     * Records the caller's screen name on the back stack so Back returns to it, and tags the new
     * fragment BUS_LIST so its setCurrentScreen picks the bus-list title.
     */
    public static void moveToBusList(Activity fragmentActivity, HomeFragmentActivity.SCREENS currentScreeen, String sourceLocation) {
        FragmentManager fragmentManager = ((FragmentActivity) fragmentActivity).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment newBusListFragment;

        ft.addToBackStack(currentScreeen.toString());


        newBusListFragment = new BusListFragment();
        args = new Bundle();
        args.putString(ARGS_LOCALITY_KEY, sourceLocation);
        newBusListFragment.setArguments(args);

        // Enter, exit, pop-enter and pop-exit animations: forward navigation slides in from the
        // right, going back slides in from the left.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        ft.replace(R.id.mainLayout, newBusListFragment, HomeFragmentActivity.SCREENS.BUS_LIST.toString());

        ft.commit();

    }

    /**
     * The chosen route goes to DetailsFragment through its static setter rather than through
     * arguments, so the setter has to be called before the transaction commits and the fragment is
     * created.
     */
    void moveToDetailsFragment(BusArrival departureDetail) {
        FragmentManager fragmentManager = ((FragmentActivity) fragmentActivity).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment newDetailsFragment;

        ft.addToBackStack(HomeFragmentActivity.SCREENS.BUS_LIST.toString());


        newDetailsFragment = new DetailsFragment();
        DetailsFragment.setBusRoute(departureDetail);

        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.mainLayout, newDetailsFragment, HomeFragmentActivity.SCREENS.BUS_DETAILS.toString());

        ft.commit();
    }

    public void setCurrentScreen() {
        // Example: a fragment added with tag BUS_STOP_LIST gets currentScreen BUS_STOP_LIST and
        // the title "BUS STOP LIST".
        if (getTag().equals(HomeFragmentActivity.SCREENS.BUS_STOP_LIST.toString())) {
            currentScreen = HomeFragmentActivity.SCREENS.BUS_STOP_LIST;
            headerTitle = FRAGMENT_BUS_STOP_HEADER;

        } else if (getTag().equals(HomeFragmentActivity.SCREENS.BUS_LIST.toString())) {
            currentScreen = HomeFragmentActivity.SCREENS.BUS_LIST;
            headerTitle = FRAGMENT_BUS_HEADER;
        }
    }

    static String source;

    /**
     * The position is the adapter row, which matches the index in busDepatureDetails because the
     * adapter was built from that same list.
     */
    void busListAction(int position) {


        BusArrival departureDetail = busDepatureDetails.get(position);
        // Overwrites arrivalTime with the closest arrival and records the stop name, so
        // DetailsFragment receives one concrete time for the stop the user chose.
        departureDetail.arrivalTime = departureDetail.getClosestArrivalTime();
        departureDetail.currentBusStop = source;

        moveToDetailsFragment(departureDetail);

    }
}
