/*
 * Walks the launch path from WelcomeActivity to SplashActivity and checks the promoted-apps
 * drawer, the buttons of the home screen and the exit screen that opens on back. Every step reads
 * the next started activity from the application shadow, which hands out the recorded starts in
 * order, so the clicks and reads must stay in this sequence. The last part empties the static
 * WelcomeActivity.appList and reports no network. It then rebuilds the home screen to check that
 * the drawer falls back to the saved entries. Because appList is static, that reset carries over
 * to anything that reads it later in the same process.
 */
package pvs.calendervideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pvs.calendervideomaker.NewSplash.Exit_Ad;
import pvs.calendervideomaker.NewSplash.SplashActivity;
import pvs.calendervideomaker.NewSplash.WelcomeActivity;
import pvs.calendervideomaker.ui.activity.Calender_AlbumListActivity;
import pvs.calendervideomaker.ui.imagealbumselection.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric's application for this test; its shadow records every activity the screens
     * start.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensHomeWithPromotedAppsAndExitScreen() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Welcome must start SplashActivity and finish itself; both are checked before the home
        // screen is built from the recorded intent.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, home).setup().get();
        ListView drawer = splash.findViewById(R.id.listapps);
        // The drawer holds three entries while the list is online.
        assertEquals(3, drawer.getAdapter().getCount());
        // Clicks position 1 with id 1. The expected link is read from index 1 of
        // WelcomeActivity.appList, so the drawer order is taken to match that static list.
        drawer.performItemClick(null, 1, 1);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(WelcomeActivity.appList.get(1).getLink(), view.getDataString());

        // Each button click is followed at once by a read of the next started activity, so each
        // read gets the start for that button.
        splash.findViewById(R.id.btnStartVideo).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        splash.findViewById(R.id.btnCreation).performClick();
        assertEquals(Calender_AlbumListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back on the home screen starts Exit_Ad instead of leaving, and the exit screen is built
        // from that intent.
        splash.onBackPressed();
        Exit_Ad exit = Robolectric.buildActivity(Exit_Ad.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Four promoted apps in the exit grid. The height check makes sure the grid was laid out
        // with a real size and not collapsed to zero.
        assertEquals(4, ((GridView) exit.findViewById(R.id.list_exit)).getAdapter().getCount());
        assertTrue(exit.findViewById(R.id.list_exit).getHeight() > 0);
        // "No" returns to SplashActivity, and "yes" finishes the exit screen.
        exit.findViewById(R.id.btnno).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        exit.findViewById(R.id.btnyes).performClick();
        assertTrue(exit.isFinishing());

        // offline, after a restart that downloaded nothing: the drawer lists the saved apps
        WelcomeActivity.appList = new ArrayList<>();
        // With no active network info, the connectivity check reports offline, so the rebuilt home
        // screen cannot download a list.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The same home intent is reused, and a fresh SplashActivity reads the emptied appList.
        splash = Robolectric.buildActivity(SplashActivity.class, home).setup().get();
        drawer = splash.findViewById(R.id.listapps);
        assertEquals(3, drawer.getAdapter().getCount());
        // getView with a null convertView inflates a new row. The first saved entry must be named
        // "Photo Collage Maker".
        assertEquals("Photo Collage Maker", ((TextView) drawer.getAdapter().getView(0, null, drawer)
                .findViewById(R.id.txtAppName)).getText().toString());
    }
}
