/*
 * Lists bus stops for the home screen and forwards a tapped stop to the bus list. onCreateView
 * inflates the layout and, through Handler.post, defers initialiseBusStopListFragment to a later
 * pass of the main looper. That method sets up the action bar, hides the loading image and fills
 * the list: with a locality name in the arguments it lists that city's localities from
 * LocalityManager, otherwise it looks stops up by the stored latitude and longitude. Tapping a row
 * passes its stop name to moveToBusList, which opens a BusListFragment and keeps this screen on
 * the back stack.
 */
package com.welrelia.mauritiusbustracker.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
import com.welrelia.mauritiusbustracker.adapter.BusStopListAdapter;
import com.welrelia.mauritiusbustracker.controller.BusArrival;
import com.welrelia.mauritiusbustracker.controller.LocalityManager;
import com.welrelia.mauritiusbustracker.view.CustomActionBar;

import database.Locality;

import java.util.List;

/**
 * Bus stop list on the home screen
 */

public class BusStopListFragment extends Fragment {

    /**
     * Public so callers can put coordinates into this fragment's arguments for the location-based
     * lookup.
     */
    public static final String ARGS_LAT_KEY = "latitude";

    public static final String ARGS_LNG_KEY = "longitude";
    static final String ARGS_LOCALITY_KEY = "locality";

    static HomeFragmentActivity.SCREENS currentScreen;
    final static String FRAGMENT_BUS_STOP_HEADER = "BUS STOP LIST";
    final static String FRAGMENT_BUS_HEADER = "BUS  LIST";
    /**
     * Static, so they keep the last value read; when arguments exist but lack these keys,
     * Bundle.getDouble returns 0.0.
     */
    static double lat;
    static double lng;
    String headerTitle;
    Activity fragmentActivity;
    View layoutParent;
    CustomActionBar ab;

    ListView listViewbusStop;
    List<BusArrival> busDepatureDetails;
    String[] busStopList;
    /**
     * Null unless the arguments carry a locality, which selects the coordinate lookup below.
     */
    String locality;

    ImageView imgLoading;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentActivity = getActivity();
        layoutParent = inflater.inflate(R.layout.fragment_bus_stop_list, container, false);

        // The post runs initialisation after onCreateView has returned the view, on a later
        // main-looper message.
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                initialiseBusStopListFragment();
            }
        });
        return layoutParent;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            DaoApplication application = (DaoApplication) getActivity().getApplication();
            application.getDefaultTracker().setScreenName("Bus Stop List Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void initialiseBusStopListFragment() {
        ab = new CustomActionBar(fragmentActivity);
        setCurrentScreen();

        listViewbusStop = (ListView) layoutParent.findViewById(R.id.listview_bus_stop_list);

        imgLoading = (ImageView) layoutParent.findViewById(R.id.imgLoading);
        // Hidden at once because the stop lookup below runs synchronously on this thread.
        imgLoading.setVisibility(View.GONE);

        ab.setLeftButton("list_bus_stop_back_btn", new CustomActionBar.ToolbarButtonAction() {
            @Override
            public void setAction() {

                onBackPressed();
            }
        });

        ab.setTitle(headerTitle);
        ab.setTitleTypefaceToOpenSans();
        ab.hideRightIcon();

        args = getArguments();
        if (args != null) {
            locality = args.getString(ARGS_LOCALITY_KEY);
            lat = args.getDouble(ARGS_LAT_KEY);
            lng = args.getDouble(ARGS_LNG_KEY);
        }


        // Example: arguments carrying a city name list that city's localities; arguments with only
        // coordinates list the stops matched to those coordinates.
        if (locality == null)

            busStopList = LocalityManager.getLocalityNameFromLocation(fragmentActivity, lat, lng);
        else {
            List<Locality> localities = LocalityManager.getLocalityFromCity(fragmentActivity, locality);
            // The array is sized to the query result, so an empty result gives an empty list.
            busStopList = new String[localities.size()];
            for (int i = 0; i < localities.size(); i++) {
                busStopList[i] = localities.get(i).getLocalityName();
            }
        }


        listViewbusStop.setAdapter(new BusStopListAdapter(fragmentActivity, busStopList));
        listViewbusStop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                busStopListAction(position);
            }
        });
    }

    /**
     * Only delegates to the activity, unlike BusListFragment, which first removes itself.
     */
    void onBackPressed() {
        fragmentActivity.onBackPressed();
    }

    /**
     * The row position indexes busStopList directly because the adapter was built from that array.
     */
    void busStopListAction(int position) {

        String source = busStopList[position];

        moveToBusList(fragmentActivity, HomeFragmentActivity.SCREENS.BUS_STOP_LIST, source);
    }

    static Bundle args;

    /**
     * Same navigation as BusListFragment.moveToBusList: the caller's screen goes on the back stack
     * and the new fragment is tagged BUS_LIST, which its setCurrentScreen matches.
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

        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        ft.replace(R.id.mainLayout, newBusListFragment, HomeFragmentActivity.SCREENS.BUS_LIST.toString());

        ft.commit();

    }

    /**
     * Chooses title and screen from the tag this fragment was added with; a tag matching neither
     * leaves both unchanged.
     */
    void setCurrentScreen() {
        if (getTag().equals(HomeFragmentActivity.SCREENS.BUS_STOP_LIST.toString())) {
            currentScreen = HomeFragmentActivity.SCREENS.BUS_STOP_LIST;
            headerTitle = FRAGMENT_BUS_STOP_HEADER;

        } else if (getTag().equals(HomeFragmentActivity.SCREENS.BUS_LIST.toString())) {
            currentScreen = HomeFragmentActivity.SCREENS.BUS_LIST;
            headerTitle = FRAGMENT_BUS_HEADER;
        }
    }


}
