package com.welrelia.mauritiusbustracker;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.welrelia.mauritiusbustracker.controller.BusArrival;
import com.welrelia.mauritiusbustracker.controller.BusArrivalManager;
import com.welrelia.mauritiusbustracker.fragments.BusListFragment;
import com.welrelia.mauritiusbustracker.fragments.DetailsFragment;
import database.*;
import java.io.*;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResShotTmp {
    static void idle(long ms) throws Exception { for (int i = 0; i < ms / 100; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(10);} }
    @Test public void shots() throws Exception {
        StringBuilder t = new StringBuilder();
        for (int h = 0; h < 24; h++) for (int m = 0; m < 60; m += 30) t.append(t.length() > 0 ? "," : "").append(String.format("%02d:%02d", h, m));
        HomeFragmentActivity home = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        String s19 = "Port Louis (Victoria),Rose Hill (Plaza),Quatre Bornes (Trianon),Vacoas (Market),Curepipe (Royal Road)";
        BusRouteController.insertOrUpdate(home, new BusRoute("19", t.toString(), "60", s19, "NTC"));
        BusRouteController.insertOrUpdate(home, new BusRoute("74", "05:00,06:00,07:00", "0", "Curepipe (Royal Road),Rose Belle (Main Road),Mahebourg (Waterfront)", "individual"));
        for (String s : (s19 + ",Rose Belle (Main Road),Mahebourg (Waterfront)").split(",")) LocalityController.insertOrUpdate(home, new Locality(s));
        idle(1000);
        HomeFragmentActivity.moveToBusStopList(home, HomeFragmentActivity.SCREENS.HOME, "Rose Hill");
        idle(1500); shot(home, "StopList");
        BusListFragment.moveToBusList(home, HomeFragmentActivity.SCREENS.BUS_STOP_LIST, "Rose Hill (Plaza)");
        idle(3000); shot(home, "BusList");
        details(home, "Rose Hill (Plaza)", "Details");
        SlidingUpPanelLayout p = (SlidingUpPanelLayout) home.findViewById(R.id.root_slide_panel);
        p.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED); idle(2000); shot(home, "DetailsPanel");
        details(home, "Rose Belle (Main Road)", "DetailsNA");
        Activity credit = Robolectric.buildActivity(CreditFragmentActivity.class).setup().get();
        idle(1000); shot(credit, "Credit");
    }
    static void details(FragmentActivity a, String stop, String name) throws Exception {
        List<BusArrival> l = new BusArrivalManager().computeArrivalTimes(a, stop);
        DetailsFragment.setBusRoute(l.get(0));
        a.getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, new DetailsFragment(), "BUS_DETAILS").commit();
        idle(3000); shot(a, name);
    }
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/shot/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
