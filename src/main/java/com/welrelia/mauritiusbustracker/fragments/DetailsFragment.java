/*
 * Shows a live countdown for one selected bus arrival. The static busRoute, set through
 * setBusRoute before the fragment is built, supplies the title, direction, average journey time
 * and stop list, and its waiting time in seconds seeds etaInSeconds. onCreateView inflates the
 * layout, wires the action bar, the follow, unfollow and complain buttons and the sliding
 * stop-list panel, then startProgress posts chronoRunnable. That runnable ticks once a second
 * until the count reaches zero and the view switches to a "Late" state. onResume restarts or
 * reseeds the countdown and onPause stops it, while the complain button fetches the operator's
 * page id and opens a Facebook Open Graph share.
 */
package com.welrelia.mauritiusbustracker.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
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
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.welrelia.mauritiusbustracker.DaoApplication;
import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.adapter.DetailsSlidingLayerListAdapter;
import com.welrelia.mauritiusbustracker.controller.BusArrival;
import com.welrelia.mauritiusbustracker.controller.BusArrivalManager;
import com.welrelia.mauritiusbustracker.server.BusServerManager;
import com.welrelia.mauritiusbustracker.utils.Logger;
import com.welrelia.mauritiusbustracker.utils.MyLocation;
import com.welrelia.mauritiusbustracker.view.CustomActionBar;
import com.welrelia.mobimoveutils.utils.Log;

import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class DetailsFragment extends Fragment {

    private static final String ARGS_ROUTE_ID = "route_id";

    public static LocalTime busArrivalTime;
    /**
     * Route shown by every instance; it must be set before onCreateView, because initialiseView,
     * startProgress and the button handlers dereference it with no null check.
     */
    public static BusArrival busRoute;
    public static SlidingUpPanelLayout detailSlidingLayer;
    /**
     * When true, onCreateView does not start the countdown and the next onResume seeds it from the
     * followed-bus waiting time instead; onResume then clears the flag, so it applies to one
     * resume only.
     */
    public static boolean isPush = false;
    /**
     * Remembers the route the user last chose to follow; assigned only by the follow button.
     */
    public static BusArrival followBusRoute;
    /**
     * Waiting time in milliseconds, computed in initialiseView; for example a 300 second wait
     * gives 300000.
     */
    private static long eta;
    /**
     * Seconds counted by chronoRunnable since the last startProgress. It is static, so every
     * instance shares one count, and it is not reset on pause, so a resume continues from where
     * the count stopped.
     */
    private static double elapseTime;
    private static final int REAUTH_ACTIVITY_CODE = 100;
    private static final List<String> PERMISSIONS = Arrays.asList("publish_stream, publish_actions");
    static ProgressBar progressBar;
    static ProgressBar progressBarLate;
    static ProgressBar progressBarBackground;
    static TextView textViewDeparture;
    static Runnable myRunnable;
    /**
     * Delays the switch to the "Late" display after the count reaches zero.
     */
    static Handler handlerLate = new Handler();
    static TextView txtRemainingTime;
    static TextView txtAverageJouneyTime;
    static TextView txt_time_unit;
    static TextView lblAverageJourneyTime;
    static TextView textViewDirection;
    static ListView busStopListView;
    /**
     * Holds the remaining seconds for the current tick, then the same value times 100 for the
     * progress bar.
     */
    int previousProgress;
    int progress;

    /**
     * Main-thread handler that schedules chronoRunnable; removing before posting keeps at most one
     * pending tick.
     */
    final Handler chronoHandler = new Handler();

    View layoutParent;

    Activity fragmentActivity;

    CustomActionBar ab;

    private Context context;

    LinearLayout sliding_layer_indicator;

    public BusArrival watchedBus;

    ShareDialog shareDialog;

    CallbackManager callbackManager;

    ImageView imgLoading;

    Button btnFollow;
    Button btnUnFollow;
    Button btnComplain;

    ImageView imgNA;

    RelativeLayout slidingUpView;

    LinearLayout layout_time_remaining;

    /**
     * Starting value of the countdown in seconds; the progress bar maximum is this value times
     * 100.
     */
    public int etaInSeconds;

    private boolean pendingAnnounce = false;

    /**
     * Current grey shade of the panel indicator, written by the fade threads and read by the
     * runnables they post.
     */
    int i = 0;
    /**
     * Posts each fade step from the background fade threads onto the main thread.
     */
    Handler handler = new Handler();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        if (menuVisible) {
            Log.i("bus_tracker_tag", "visible");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.i("bus_tracker_tag", "onResume");
        // A normal open keeps the existing count and only restarts ticking. A push-triggered open
        // reseeds the count from the followed bus and restarts from zero elapsed time.
        if (!isPush) {
            try {
                // An average journey of "0" means no timing data, and startProgress then shows the
                // N/A state instead of a countdown. No ticks are posted in that case.
                if (!busRoute.averageJourneyInMin.equals("0")) {
                    chronoHandler.removeCallbacks(chronoRunnable);
                    chronoHandler.post(chronoRunnable);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            etaInSeconds = (int) busRoute.getFollowBusTimeWaitingTime();
            startProgress();
        }

        // The push flag is used once, so a later resume takes the normal path.
        isPush = false;

        try {
            DaoApplication application = (DaoApplication) getActivity().getApplication();
            // Labels this screen for the application's analytics tracker; a failure, such as an
            // unexpected application class, is only logged.
            application.getDefaultTracker().setScreenName("Bus Detail Screen");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refreshes the application context used for the Toast messages shown from network
        // callbacks.
        context = getActivity().getApplicationContext();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops further ticks while the fragment is not visible; elapseTime is kept for the next
        // resume.
        pauseProgress();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised here, before onCreateView builds the ShareDialog that
        // depends on it.
        FacebookSdk.sdkInitialize(getActivity());
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentActivity = getActivity();

        layoutParent = inflater.inflate(R.layout.fragment_details, container, false);

        // Must run right after inflation because it looks up every view in layoutParent. It also
        // reads busRoute.
        initialiseView();

        Log.i("bus_tracker_tag", "detail fragment onCreateView");

        imgLoading = (ImageView) layoutParent.findViewById(R.id.imgLoading);
        // Looked up before startProgress runs below, because startProgress hides this layout when
        // there is no timing data.
        layout_time_remaining = (LinearLayout) layoutParent.findViewById(R.id.layout_time_remaining);

        shareDialog = new ShareDialog(this.getActivity());

        callbackManager = CallbackManager.Factory.create();

        // The share result is delivered through the activity's shared callback manager, which must
        // receive the activity result for these callbacks to fire; the outcome is only logged.
        shareDialog.registerCallback(HomeFragmentActivity.callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i("bus_tracker_tag", "successs result" + result);
            }

            @Override
            public void onCancel() {
                Log.i("bus_tracker_tag", "cancel result");
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("bus_tracker_tag", "error result" + error);
            }
        });

        // In the push path the countdown is started later by onResume with the followed-bus time.
        if (!isPush) {
            etaInSeconds = (int) busRoute.getWaitingTimeInSeconds();
            startProgress();
        }

        // Following is offered only for waits of at least 600 seconds, that is ten minutes; for
        // example 540 seconds hides the button. On a fresh instance opened by a push, etaInSeconds
        // is still 0 here, so the button is hidden.
        if (etaInSeconds < 600) {
            btnFollow.setVisibility(View.GONE);
        }

        return layoutParent;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i("bus_tracker_tag", "on attach");
    }

    void initialiseView() {
        // The three circular bars are static, so startProgress, chronoRunnable and
        // updateTimeRemaining always act on the views of the most recently created instance.
        progressBar = (ProgressBar) layoutParent.findViewById(R.id.circle_progress_bar);
        progressBarLate = (ProgressBar) layoutParent.findViewById(R.id.circle_progress_bar_background_late);
        progressBarBackground = (ProgressBar) layoutParent.findViewById(R.id.circle_progress_bar_background);

        ab = new CustomActionBar(fragmentActivity);
        ab.setLeftButton("list_bus_stop_back_btn", new CustomActionBar.ToolbarButtonAction() {
            @Override
            public void setAction() {
                fragmentActivity.onBackPressed();
            }
        });

        ab.setTitleTypefaceToOpenSans();

        eta = (long) busRoute.getWaitingTimeInSeconds() * 1000;

        Log.i("bus_tracker_tag", "eta: " + eta);
        ab.setRightButton("details_home_icon", new CustomActionBar.ToolbarButtonAction() {
            @Override
            public void setAction() {
                // The home button pops every back stack entry one at a time, then replaces the
                // main container with a new HomeFragment. commitAllowingStateLoss lets the replace
                // go through even after the activity has saved its state.
                FragmentManager fm = getActivity().getSupportFragmentManager();

                for(int i = fm.getBackStackEntryCount(); i > 0; --i) {
                    fm.popBackStackImmediate();
                }

                FragmentTransaction ft = ((FragmentActivity) fragmentActivity).getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right,R.anim.enter_from_left,R.anim.exit_to_right);
                ft.replace(R.id.mainLayout, new HomeFragment());
                ft.commitAllowingStateLoss();
            }
        });
        // The title is the route id in upper case.
        ab.setTitle(busRoute.routeId.toUpperCase());

        txtRemainingTime = (TextView) layoutParent.findViewById(R.id.txt_remaining_min);
        txt_time_unit = (TextView) layoutParent.findViewById(R.id.txt_time_unit);
        textViewDirection = (TextView) layoutParent.findViewById(R.id.txt_details_direction);
        textViewDeparture = (TextView) layoutParent.findViewById(R.id.txt_details_time);
        txtAverageJouneyTime = (TextView) layoutParent.findViewById(R.id.txt_average_journey_time);
        lblAverageJourneyTime = (TextView) layoutParent.findViewById(R.id.lblAverageJourneyTime);

        String from = busRoute.from;
        String to = busRoute.to;

        // Text from the first opening bracket onward is dropped from both ends of the direction
        // before they are joined with " - ".
        from = formatDirection(from);
        to = formatDirection(to);

        String direction = from + " - " + to;
        textViewDirection.setText(direction);

        txtAverageJouneyTime.setText(busRoute.averageJourneyInMin + " MINUTES");

        btnFollow = (Button) layoutParent.findViewById(R.id.btnFollow);
        btnUnFollow = (Button) layoutParent.findViewById(R.id.btnUnFollow);
        btnComplain = (Button) layoutParent.findViewById(R.id.btnComplain);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "open_sans_regular.ttf");

        btnFollow.setTypeface(tf);
        btnComplain.setTypeface(tf);
        btnUnFollow.setTypeface(tf);

        // A location fix is requested, but both results are ignored here.
        MyLocation.getUserLocation(fragmentActivity, new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
            }

            @Override
            public void noLocation() {
            }
        });

        btnComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgLoading.setVisibility(View.VISIBLE);
                // The indicator turns near-opaque black while the operator lookup is in progress.
                // The later parseColor call sets the final shade.
                sliding_layer_indicator.setBackgroundColor(Color.argb(242, 0, 0, 0));
                sliding_layer_indicator.getBackground().setAlpha(242);

                sliding_layer_indicator.setBackgroundColor(Color.parseColor("#E6000000"));

                final String operator = busRoute.operator;

                JsonObject jsonObject = new JsonObject();
                String operator_name = operator;

                // Any operator name containing "individual" is sent as the single value
                // "INDIVIDUAL".
                if (operator.contains("individual")) {
                    operator_name = "INDIVIDUAL";
                }

                try {
                    jsonObject.addProperty("operator_name", operator_name);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Looks up the operator's Facebook page to attach to the complaint post
                Ion.with(getActivity())
                        .load("POST", BusServerManager.serverUrl + "functions/getOperatorPage")
                        .addHeader("Content-Type", "application/json")
                        .addHeader("X-Parse-Application-Id", new BusServerManager().getRestApplicationId())
                        .addHeader("X-Parse-REST-API-Key", new BusServerManager().getRestAPIKey())
                        .setJsonObjectBody(jsonObject)
                        .as(new TypeToken<JsonObject>() {})
                        .withResponse()
                        .setCallback(new FutureCallback<Response<JsonObject>>() {
                            // Restores the loading image and the white indicator whatever the
                            // outcome, then proceeds only when the request succeeded and returned
                            // a response.
                            @Override
                            public void onCompleted(Exception e, Response<JsonObject> result) {
                                imgLoading.setVisibility(View.GONE);
                                sliding_layer_indicator.setBackgroundColor(Color.argb(242, 255, 255, 255));
                                sliding_layer_indicator.getBackground().setAlpha(242);

                                if (e == null && result != null) {
                                    try {
                                        // The server reply's "result" field is taken as the
                                        // operator page id. A missing field throws, which the
                                        // outer catch turns into the connection error Toast.
                                        String page_id = result.getResult().get("result").getAsString();

                                        Profile profile = Profile.getCurrentProfile();
                                        AccessToken accessToken = AccessToken.getCurrentAccessToken();

                                        // Sharing needs both a logged-in profile and an access
                                        // token; otherwise the else branch starts a login for
                                        // publish permission.
                                        if (profile != null && accessToken != null)
                                        {
                                            LocalTime timeNow = LocalTime.now();

                                            // Lateness is measured from the scheduled arrival to
                                            // now with day and time fields. For example, an
                                            // arrival of 10:00:00 checked at 10:03:20 gives "3 min
                                            // 20 s", while 45 seconds late stays under a minute
                                            // and gives "45 seconds".
                                            Period duration = new Period(LocalTime.parse(busRoute.arrivalTime), timeNow, PeriodType.dayTime());

                                            String strDuration;

                                            if (duration.toStandardDuration().getStandardMinutes() <= 0)
                                                strDuration = String.valueOf(duration.toStandardDuration().getStandardSeconds()) + " seconds";
                                            else
                                                strDuration = duration.getMinutes() + " min " + duration.getSeconds() + " s";

                                            BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher2);

                                            // The shared object describes the late bus: its title
                                            // names the operator, route and lateness, and its
                                            // description gives the two ends of the route.
                                            ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                                                    .putString("og:type", "bustracker:bus")
                                                    .putString("fb:app_id", "YOUR_FACEBOOK_APP_ID")
                                                    .putString("og:image", "https://lh3.googleusercontent.com/vbXDnXlCV6py5xs8WHO_JFgccxC60LEuGvPo07sMstI8PVqourH3TQjkz6VpPU703QEceduvbBBo0k2LTU2rhTR1Eq8lrT1NWoBW85P4Ct28spl_17iK51jrgKwOV7Y6WEjWrNgO0WSeZLFVcXnQrxrw-hz5VZA5pCQBiWfk6Aut61BAR7B-YLJmJSKey5y_FGdaZLEBPH7rj5F4-JysO2pzR-_EvLwFrL3BHURC_s-VFb06mxwvn7WB__AEvgAWfzWuF82iMXWGIQ3nKaZ-xag3BgeKRmSKiSR7ztKxiSlE25vzkPfsDen90dDUkg8hsrrQUO3nGFL0Dxa0nVaYBb_OLMJ3Ajaz_VXWgWYguwLU_KlNWMn-4D2L_y7n3vLcoldAH0nQrM2opBoW32Y6duB77SIO1Tw0MW1geZps3OpNYtHZ2NqwU0DNVq3monZWNGfiN9gwI6yBfGKOnG8vcHwLBtF7EAS50G-T8uVwl4SFb_-_J7V1XirVjZpNKekHq6V0XP58rpfomViGObDmUjFP7XPfIKSVpNbffd6M9Q=s768-no")
                                                    .putString("og:url", "https://market.android.com/details?id=" + getActivity().getPackageName())
                                                    .putString("og:title", "" + busRoute.operator + " on " + busRoute.routeId + " is late by " + strDuration)
                                                    .putString("og:description", "From " + busRoute.from + " to " + busRoute.to)
                                                    .build();

                                            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                                                    .setActionType("bustracker:complain")
                                                    .putObject("bus", object)
                                                    .build();

                                            // The operator page id is attached as the place of the
                                            // post, and the "bus" object serves as the preview.
                                            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                                                    .setPlaceId(page_id)
                                                    .setPreviewPropertyName("bus")
                                                    .setAction(action)
                                                    .setContentUrl(Uri.parse("https://market.android.com/details?id=" + getActivity().getPackageName()))
                                                    .build();

                                            // The dialog is shown only when the SDK reports that
                                            // it can present this content in automatic mode.
                                            if (DetailsFragment.this != null && shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC)) {
                                                try {
                                                    shareDialog.show(DetailsFragment.this, content);
                                                } catch (Exception e1) {
                                                    // If showing fails, the same action is shared again
                                                    // without the place. Anything thrown by this second
                                                    // attempt reaches the outer catch.
                                                    e1.printStackTrace();

                                                    // Retry without the operator page
                                                    content = new ShareOpenGraphContent.Builder()
                                                            .setPreviewPropertyName("bus")
                                                            .setAction(action)
                                                            .setContentUrl(Uri.parse("https://market.android.com/details?id=" + getActivity().getPackageName()))
                                                            .build();

                                                    shareDialog.show(DetailsFragment.this, content);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // Only the login is started here; the share is not
                                            // repeated afterward, so the user has to tap complain
                                            // again.
                                            List<String> permissions = Arrays.asList("publish_actions");
                                            LoginManager.getInstance().logInWithPublishPermissions(getActivity(), permissions);
                                        }
                                    }
                                    catch (Exception e1)
                                    {
                                        // Any exception while reading the reply or building the
                                        // share is reported as a connection error.
                                        Toast.makeText(context, "Internet Connection error", Toast.LENGTH_SHORT).show();
                                        e1.printStackTrace();
                                    }
                                }
                                else
                                {
                                    // A network error or empty response lands here.
                                    Logger.showLog("page_id is null");
                                    Toast.makeText(context, "Internet Connection error", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

        // A followed route is keyed by routeId concatenated directly with from, with no separator.
        // The same key is added and removed by the buttons below.
        if (BusArrivalManager.listFollowedBus.contains(busRoute.routeId + busRoute.from))
        {
            Logger.showLog("list followed bus contains bus route");

            btnUnFollow.setVisibility(View.VISIBLE);
            btnFollow.setVisibility(View.GONE);
            btnComplain.setVisibility(View.GONE);
        }
        else
        {
            Logger.showLog("list followed bus does not bus route");
        }

        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("bus_tracker_tag", "btn follow");

                // Adds the key to the shared follow list, records the route in followBusRoute and
                // hands the follow action to the route object. It then swaps to the unfollow
                // button, and complaining stays hidden while the route is followed.
                BusArrivalManager.listFollowedBus.add(busRoute.routeId + busRoute.from);


                followBusRoute = busRoute;
                busRoute.followBus(getActivity());

                btnUnFollow.setVisibility(View.VISIBLE);
                btnFollow.setVisibility(View.GONE);
                btnComplain.setVisibility(View.GONE);
            }
        });

        btnUnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("bus_tracker_tag", "btn unfollow");

                // Removes the same key, which returns the screen to the follow button; the
                // complaint button stays hidden until the countdown runs out.
                BusArrivalManager.listFollowedBus.remove(busRoute.routeId + busRoute.from);

                busRoute.unFollowBus(getActivity());
                btnFollow.setVisibility(View.VISIBLE);
                btnUnFollow.setVisibility(View.GONE);
                btnComplain.setVisibility(View.GONE);
            }
        });

        // Builds the stop panel last, after the buttons are wired.
        initialiseSlidingLayer();
    }

    void initialiseSlidingLayer() {

        detailSlidingLayer = (SlidingUpPanelLayout) layoutParent.findViewById(R.id.root_slide_panel);
        slidingUpView = (RelativeLayout) layoutParent.findViewById(R.id.sliding_up_drawer);
        imgNA = (ImageView) layoutParent.findViewById(R.id.imgNA);

        LayoutInflater inflater = (LayoutInflater) fragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The panel content is inflated with no parent and attached to slidingUpView below. Its
        // indicator view is the one the complain button recolours.
        RelativeLayout slidingUpLayout = (RelativeLayout) inflater.inflate(R.layout.sliding_layer_details, null);

        List<String> localities = busRoute.listLocalities;

        sliding_layer_indicator = (LinearLayout) slidingUpLayout.findViewById(R.id.sliding_layer_indicator);

        // Only the indicator strip acts as the drag handle for the panel.
        detailSlidingLayer.setDragView(R.id.sliding_layer_indicator);

        busStopListView = (ListView) slidingUpLayout.findViewById(R.id.list_bus_stop);

        // Lists the route's localities in the sliding panel.
        busStopListView.setAdapter(new DetailsSlidingLayerListAdapter(fragmentActivity, localities));

        slidingUpView.addView(slidingUpLayout);
        detailSlidingLayer.setOverlayed(true);

        detailSlidingLayer.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelCollapsed(View view) {

                // Fades the indicator background from black to white
                new Thread() {
                    public void run() {
                        i = 0;
                        while(i < 255) {
                            handler.post(new Runnable() {
                                public void run() {
                                    // The shade is read from the shared field when the posted step
                                    // runs on the main thread, which can be later than when it was
                                    // posted.
                                    sliding_layer_indicator.setBackgroundColor(Color.argb(242, i, i, i));
                                    sliding_layer_indicator.getBackground().setAlpha(242);
                                }
                            });

                            try {Thread.sleep(1);}
                            catch(Exception e) {break;}
                            i++;
                        }
                    }
                }.start();
            }

            @Override
            public void onPanelExpanded(View view) {
                // Fades the indicator background from white to black
                new Thread() {
                    public void run() {
                        i = 255;
                        while(i > 0) {
                            handler.post(new Runnable() {
                                public void run() {
                                    sliding_layer_indicator.setBackgroundColor(Color.argb(242, i, i, i));
                                    sliding_layer_indicator.getBackground().setAlpha(242);
                                }
                            });

                            try {Thread.sleep(1);}
                            catch(Exception e) {break;}
                            i--;
                        }
                    }
                }.start();
            }

            @Override
            public void onPanelAnchored(View view) {

            }

            @Override
            public void onPanelHidden(View view) {

            }
        });

    }

    /**
     * Returns the text before the first "(", keeping any trailing space, or the whole string when
     * there is no bracket. For example, "Town (Stop)" becomes "Town ".
     */
    String formatDirection(String direction) {
        int bracketIndex = direction.indexOf("(");
        String newDirection;

        if (bracketIndex > -1) {
            newDirection = direction.substring(0, bracketIndex);
        } else {
            newDirection = direction;
        }

        return newDirection;
    }

    /**
     * Sends a plain-text ACTION_SEND straight to the Facebook app's share handler component by
     * explicit ComponentName. Any exception, such as the app not being installed, is caught and
     * nothing is shown.
     */
    private void shareOnFacebook(String packageName, String mediaPath) {
        try {

            Intent fbIntent = new Intent(Intent.ACTION_SEND);
            fbIntent.setType("text/plain");
            fbIntent.putExtra(Intent.EXTRA_TEXT, packageName);
            fbIntent.putExtra(Intent.EXTRA_STREAM, mediaPath);
            fbIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            fbIntent
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            fbIntent.setComponent(new ComponentName("com.facebook.katana",
                    "com.facebook.composer.shareintent.ImplicitShareIntentHandler"));
            startActivity(fbIntent);
        } catch (Exception e) {
            String shareUrl = "https://www.facebook.com/sharer/sharer.php?u="
                    + mediaPath;
        }
    }

    public void startProgress() {

        // With no average journey time, the countdown, its bars and every action button are hidden
        // and the N/A image is shown instead.
        if (busRoute.averageJourneyInMin.trim().equals("0")) {
            imgNA.setVisibility(View.VISIBLE);
            layout_time_remaining.setVisibility(View.GONE);
            txtRemainingTime.setVisibility(View.GONE);
            txt_time_unit.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressBarLate.setVisibility(View.GONE);
            btnComplain.setVisibility(View.GONE);
            btnFollow.setVisibility(View.GONE);
            btnUnFollow.setVisibility(View.GONE);

            txtAverageJouneyTime.setVisibility(View.GONE);
            lblAverageJourneyTime.setVisibility(View.GONE);

        } else {

            // Restarts the count from zero elapsed seconds.
            elapseTime = 0;

            // The bar is scaled by 100 so the animator has fine steps between whole seconds. For
            // example, a 300 second wait gives a maximum of 30000, and the bar starts full.
            progressBar.setMax(this.etaInSeconds * 100);
            progressBar.setProgress(etaInSeconds * 100);

            chronoHandler.removeCallbacks(chronoRunnable);
            chronoHandler.post(chronoRunnable);
            txt_time_unit.setVisibility(View.VISIBLE);

        }

    }

    public void pauseProgress() {
        if (chronoRunnable != null) {
            chronoHandler.removeCallbacks(chronoRunnable);
        }
    }

    /**
     * Each run shows etaInSeconds minus the seconds already elapsed, then schedules the next run
     * one second later. For an eta of 3 the runs show 3, 2, 1 and then 0, at which point ticking
     * stops and the late state is scheduled.
     */
    final Runnable chronoRunnable = new Runnable() {

        @Override
        public void run() {
            progress = DetailsFragment.this.etaInSeconds - (int) elapseTime;
            elapseTime++;
            Log.i("bus_tracker_tag", "etaInSeconds progress: " + progress);
            Log.i("bus_tracker_tag", "elapseTime: " + elapseTime);
            // Once the count reaches zero, ticking stops. After 1500 ms, which matches the bar
            // animation length, the complaint button appears, follow and unfollow are hidden, and
            // the remaining-time text turns red and reads "Late".
            if (progress <= 0) {
                final Runnable r = new Runnable() {
                    public void run() {

                        btnComplain.setVisibility(View.VISIBLE);
                        btnFollow.setVisibility(View.GONE);
                        btnUnFollow.setVisibility(View.GONE);

                        txtRemainingTime.setText("Late");
                        progressBarLate.setVisibility(View.VISIBLE);

                        txtRemainingTime.setTextColor(Color.parseColor("#e33641"));
                        txt_time_unit.setText("");
                        txt_time_unit.setVisibility(View.GONE);
                    }
                };

                chronoHandler.removeCallbacks(this);
                handlerLate.removeCallbacks(r);
                handlerLate.postDelayed(r, 1500);

            } else {

                // Removing before re-posting keeps a single pending tick even if this runnable was
                // also posted from elsewhere.
                chronoHandler.removeCallbacks(this);
                chronoHandler.postDelayed(this, 1000);
            }

            try {
                // The text is updated with whole seconds before the value is scaled by 100 for the
                // bar; at zero or below, updateTimeRemaining leaves the text unchanged.
                updateTimeRemaining(progress);
                progress = progress * 100;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Animates from the bar's current value to the new one over 1500 ms. Because
                    // ticks come every second, each animation starts before the previous one has
                    // finished.
                    ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress);

                    animation.setDuration(1500);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.start();
                } else {
                    progressBar.setProgress(progress);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // If updating or animating throws, the bar is set directly to the scaled value.
                progress = progress * 100;
                progressBar.setProgress(progress);
            }
        }

    };

    /**
     * Positive counts are split into minutes and seconds, and single digits are padded to two. For
     * example, 125 shows "02" with "MIN REMAINING", 119 shows "01", and 7 shows "07" with "SEC
     * REMAINING".
     */
    static void updateTimeRemaining(int progress) {
        if (progress > 0) {

            int minutes = 0, seconds = 0;

            minutes = progress / 60;

            seconds = progress % 60;

            String strMin = "";
            String strSeconds = "";

            strMin += minutes > 9 ? minutes : ("0" + minutes);
            strSeconds += seconds > 9 ? seconds : ("0" + seconds);

            if(minutes>=1){
                txtRemainingTime.setText("" + strMin);
                txt_time_unit.setText("MIN REMAINING");
            }
            else{
                txtRemainingTime.setText("" + strSeconds);
                txt_time_unit.setText("SEC REMAINING");
            }
        }
    }

    /**
     * Must be called before the fragment's view is created, since every instance reads this shared
     * route.
     */
    public static void setBusRoute(BusArrival depatureDetail) {
        busRoute = depatureDetail;
    }

}
