/*
 * Drives the home screen, where the user chooses a locality to look up buses: by typing it, by
 * picking it from an autocomplete dropdown of locality names, or by falling back to the device
 * location. onCreateView inflates the layout and calls initialiseFragment, which builds the action
 * bar and loads the names into the adapter. It then calls initializeAutocomplete to wire the arrow
 * toggle, the dropdown listeners and a location lookup that prefills the field. The search button
 * and the keyboard search action both run search(), which picks the next screen from GPS status,
 * the entered text and whether that text matches a known name. The static autocomplete_state
 * records whether the dropdown counts as shown; the arrow toggle, field clicks, background taps,
 * emptying the text and onResume all update it.
 */
package com.welrelia.mauritiusbustracker.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelia.mauritiusbustracker.CreditFragmentActivity;
import com.welrelia.mauritiusbustracker.DaoApplication;
import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.controller.LocalityManager;
import com.welrelia.mauritiusbustracker.utils.MyLocation;
import com.welrelia.mauritiusbustracker.utils.Utils;
import com.welrelia.mauritiusbustracker.view.CustomActionBar;
import com.welrelia.mobimoveutils.utils.AlertDialog;
import com.welrelia.mobimoveutils.utils.Log;

import database.Locality;
import database.LocalityController;

import java.util.Arrays;
import java.util.List;

public class HomeFragment extends Fragment {
    private View layoutParent;
    Activity fragmentActivity;

    private View homeLayout;
    ImageView btnSearch;
    AutoCompleteTextView editTextLocality;
    InputMethodManager inputManager;
    ImageView editTextArrow;
    private View searchArrowLayout;
    public static final String ARGS_LOCALITY_KEY = "locality";
    public static final String ARGS_LAT_KEY = "latitude";
    public static final String ARGS_LNG_KEY = "longitude";

    /**
     * Static, so every instance of this fragment shares one value; onResume resets it to HIDDEN,
     * and toggleSearchArrow reads it to choose between opening and closing the dropdown.
     */
    public static HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE autocomplete_state = HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.HIDDEN;

    /**
     * Reset to false on each view creation and set to true when a dropdown item is picked.
     */
    static boolean userSelectedlocationFromList;

    /**
     * Locality names used both as the dropdown data and by didUserSelectFromList; loaded in
     * initialiseFragment and reloaded in onResume.
     */
    static String[] allLocalityName;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Captured before initialiseFragment runs, because the action bar, adapter, location
        // lookup and navigation all use this reference.
        fragmentActivity = getActivity();

        inputManager = (InputMethodManager) fragmentActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        layoutParent = inflater.inflate(R.layout.fragment_home, container, false);

        initialiseFragment();

        return layoutParent;
    }

    void initialiseFragment() {
        CustomActionBar ab = new CustomActionBar(fragmentActivity);

        ab.setRightButton("home_credit_screen_icon", new CustomActionBar.ToolbarButtonAction() {
            @Override
            public void setAction() {
                moveToCredit();
            }
        });
        ab.hideLeftIcon();
        ab.setTitle("BUS TRACKER");
        ab.showSubTitle();
        ab.setTitleTypefaceToVega();

        // Each new view starts as if nothing was picked from the list.
        userSelectedlocationFromList = false;

        homeLayout = layoutParent.findViewById(R.id.home_layout);

        editTextLocality = (AutoCompleteTextView) layoutParent.findViewById(R.id.search);

        editTextArrow = (ImageView) layoutParent.findViewById(R.id.edittext_arrow);

        // The adapter is built on the array loaded at this point.
        allLocalityName = LocalityController.getUserLocalityName(fragmentActivity);

        ArrayAdapter<String> arrayAdapterSearch = new ArrayAdapter<String>(fragmentActivity,
                R.layout.custom_dropdown_text, allLocalityName);

        editTextLocality.setAdapter(arrayAdapterSearch);

        // The dropdown is also opened explicitly with showDropDown on touch and click, so the list
        // appears without the user typing first.
        editTextLocality.setThreshold(0);

        // Must run before the btnSearch listeners below, because btnSearch is looked up inside
        // initializeAutocomplete and is not assigned before this call.
        initializeAutocomplete();

        editTextLocality.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search key triggers a search; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    handled = true;
                }
                return handled;
            }
        });

        btnSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.i("bus_tracker_tag", "Btn search gain focus");
                }
            }
        });

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background hides the keyboard whether or not the field is focused.
                inputManager.hideSoftInputFromWindow(editTextLocality.getWindowToken(),
                        0);

                if (editTextLocality.hasFocus()) {
                    // clear focus on edittext
                    homeLayout.requestFocus();
                    btnSearch.setFocusable(true);
                    btnSearch.requestFocus();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // 360 degrees looks the same as the unrotated arrow, undoing the 180-degree
                    // flip used while the dropdown is open; the version check is there because
                    // setRotationX needs API 11.
                    editTextArrow.setRotationX(360);
                    }

                    // autocomplete pop up
                    autocomplete_state = HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.HIDDEN;
                }
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // The cast to DaoApplication or the tracker call may throw; any exception is printed and
        // swallowed so the screen still finishes setting up.
        try {
            DaoApplication application = (DaoApplication) getActivity().getApplication();
            application.getDefaultTracker().setScreenName("Home Fragment");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void initializeAutocomplete() {
            btnSearch = (ImageView) layoutParent.findViewById(R.id.btn_search);
            searchArrowLayout = layoutParent.findViewById(R.id.search_arrow_layout);
            searchArrowLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    toggleSearchArrow();
                }
            });

            // onTouch runs for every motion event, so one tap (down then up) posts two delayed
            // runnables. After 600 ms each selects all text, so the next keystroke replaces it,
            // and reopens the dropdown. Returning false lets the field still handle focus, cursor
            // and click.
            editTextLocality.setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() { @Override public void run() {
                            editTextLocality.selectAll();
                            editTextLocality.showDropDown();
                        }
                    }, 600);
                    return false;
                }
            });

            // Clicking the field opens the dropdown, flips the arrow to 180 degrees and marks the
            // state SHOWN, keeping the arrow toggle in step.
            editTextLocality.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editTextLocality.setFocusable(true);
                    editTextLocality.showDropDown();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        editTextArrow.setRotationX(180);
                    }
                    autocomplete_state = HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.SHOWN;
                }
            });

            // Picking a suggestion sets the flag and hides the keyboard; the chosen text is then
            // in the field for search() to read.
            editTextLocality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    userSelectedlocationFromList = true;
                    inputManager.hideSoftInputFromWindow(editTextLocality.getWindowToken(),
                            0);
                }
            });

            editTextLocality.addTextChangedListener(new AutoCompleteTextwatcher());

        // Get user locatity
        MyLocation.getUserLocation(fragmentActivity, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                Log.i("bus_tracker_tag", "user location: "+location.toString());

                LocalityManager localityManager = new LocalityManager();

                String closestCity = localityManager.computeClosestCity(getActivity(),
                        location.getLatitude(), location.getLongitude());

                // A null or empty result leaves whatever the user has typed untouched.
                if (closestCity != null && closestCity.length() > 0) {
                    editTextLocality.setText(closestCity);
                    // Puts the cursor after the last character, e.g. index 8 for an 8-letter name,
                    // so typing continues at the end.
                    editTextLocality.setSelection(closestCity.length());
                }
            }

            @Override
            public void noLocation() {

            }
        });
    }

    /**
     * Only an emptied field matters here: clearing the text resets the arrow and marks the
     * dropdown hidden, so the next arrow tap opens it again.
     */
    class AutoCompleteTextwatcher implements TextWatcher {

        @Override public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
            if (s.length() == 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editTextArrow.setRotationX(360);
                }

                // hide autocomplete pop up
                autocomplete_state = HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.HIDDEN;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        autocomplete_state = HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.HIDDEN;
        // Reloads the names so didUserSelectFromList compares against the latest array; the
        // adapter set up earlier keeps the array it was built with.
        allLocalityName = LocalityController.getUserLocalityName(fragmentActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    void moveToCredit() {
        Intent intent = new Intent(fragmentActivity, CreditFragmentActivity.class);
        // The target activity is started in a new task, and overridePendingTransition must follow
        // startActivity to set the slide-in-from-right animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragmentActivity.startActivity(intent);
        fragmentActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }


    /**
     * With GPS on, text that exactly matches a list name goes to the bus list. Other text is
     * looked up as a city: a non-empty result goes to the bus stop list by name, an empty one
     * shows a toast. Empty text fetches the current position and opens the bus stop list by
     * coordinates. With GPS off, any text goes to the bus list, and empty text shows the location
     * settings dialog.
     */
    public void search() {
        String locatity = editTextLocality.getText().toString();

        // Any non-empty string counts, including a single space.
        boolean userEnteredLocality = locatity.length() > 0;

        inputManager.hideSoftInputFromWindow(editTextLocality.getWindowToken(),
                0);

        // gps enabled
        if (Utils.isGpsEnable(fragmentActivity)) {
            if (userEnteredLocality) {

                boolean didUserSelectFromList = didUserSelectFromList(locatity);

                // user previously selected location from list, this is to fetch all info about this location
                if (didUserSelectFromList) {
                    BusListFragment.moveToBusList(fragmentActivity, HomeFragmentActivity.SCREENS.HOME, locatity);
                } else  {
                    List<Locality> localities = LocalityManager.getLocalityFromCity(fragmentActivity, locatity);

                    int localitiedCount = localities.size();
                    if (localitiedCount > 0) {
                        HomeFragmentActivity.moveToBusStopList(fragmentActivity, HomeFragmentActivity.SCREENS.HOME, locatity);
                    } else {
                        Toast.makeText(getActivity(), "No bus stop found at entered location", Toast.LENGTH_SHORT).show();
                    }

                }


            } else {
                // On success the latitude and longitude are passed as a two-element array,
                // latitude first; on failure the user is asked to type a location instead.
                MyLocation.getUserLocation(fragmentActivity, new MyLocation.LocationResult() {

                    @Override
                    public void gotLocation(Location location) {
                        Log.i("bus_tracker_tag", "user location: "+location.toString());
                        HomeFragmentActivity.moveToBusStopList(fragmentActivity,
                                HomeFragmentActivity.SCREENS.HOME,
                                new double[] { location.getLatitude(), location.getLongitude() });
                    }

                    @Override
                    public void noLocation() {
                        AlertDialog.messageDialog(fragmentActivity, "No GPS",
                                "Please input your location.").show();
                    }
                });
            }
        } else {
            // Location service disabled
            if (userEnteredLocality) {
                // Without GPS the text is not checked against the list or the city lookup before
                // moving on.
                BusListFragment.moveToBusList(fragmentActivity, HomeFragmentActivity.SCREENS.HOME, locatity);
            } else {
                AlertDialog.locationSettingDialog(fragmentActivity, "Enter a valid Location or turn on GPS services.").show();
            }
        }


    }

    /**
     * Uses String.equals through List.contains, so the match is exact and case-sensitive; "port
     * louis" does not match "Port Louis".
     */
    boolean didUserSelectFromList(String localityName) {
        List<String> localityList = Arrays.asList(allLocalityName);
        return localityList.contains(localityName);
    }

    /**
     * Closing hides the keyboard, resets the arrow and dismisses the dropdown; opening flips the
     * arrow, makes the field focusable, shows the keyboard and the dropdown. The state flips only
     * after the UI change, so the next tap does the opposite.
     */
    void toggleSearchArrow() {
        // The branch below is chosen from the current state, which flips afterwards.
        if (isSearchPopUpShown()) {
            // pop up is shown, hide it
            Log.i("bus_tracker_tag", "search pop up shown");
            inputManager.hideSoftInputFromWindow(editTextLocality.getWindowToken(),
                    0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editTextArrow.setRotationX(360);
            }
            editTextLocality.dismissDropDown();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editTextArrow.setRotationX(180);
            }
            editTextLocality.setFocusable(true);
            inputManager.showSoftInput(editTextLocality, 0);
            Log.i("bus_tracker_tag", "search pop up not shown");
            editTextLocality.showDropDown();
        }
        toggleSearchState();
    }

    /**
     * Flips SHOWN to HIDDEN and HIDDEN to SHOWN; any other value is left unchanged.
     */
    void toggleSearchState() {
        if (autocomplete_state == HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.SHOWN) {
            autocomplete_state = HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.HIDDEN;
        } else if (autocomplete_state == HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.HIDDEN) {
            autocomplete_state = HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.SHOWN;
        }
    }

    boolean isSearchPopUpShown() {
        return (autocomplete_state == HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.SHOWN);
    }
}
