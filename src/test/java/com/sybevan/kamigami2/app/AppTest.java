package com.sybevan.kamigami2.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.managers.sound.MusicService;
import com.sybevan.kamigami2.views.MainActivity;
import com.sybevan.kamigami2.views.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private KamigamiApplication app;

    @Before
    public void setUp() {
        app = TestSupport.phoneWithMockRobot();
    }

    @Test
    public void launcherFromTheManifestShowsItsButtonsAndConnectOpensTheRobotSearch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();

        assertEquals(app.getString(R.string.privacy), ((TextView) launcher.findViewById(R.id.privacy_button)).getText());
        assertEquals(app.getString(R.string.help), ((TextView) launcher.findViewById(R.id.help_button)).getText());
        click(launcher, R.id.connect_button);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void privacyOpensThePrivacyPageInTheBrowser() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(launcher, R.id.privacy_button);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), started.getDataString());
    }

    @Test
    public void resumingTheRobotSearchPlaysItsThemeMusic() {
        Robolectric.buildActivity(HomeActivity.class).setup();

        Intent service;
        boolean bPlaysTheme = false;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            bPlaysTheme |= MusicService.class.getName().equals(service.getComponent().getClassName())
                    && MusicService.ACTION_PLAY.equals(service.getAction())
                    && service.getIntExtra(MusicService.MUSIC_RES_KEY, 0) == R.raw.music_main_theme;
        }
        assertTrue(bPlaysTheme);
    }

    /**
     * ButterKnife's click listeners take one click per frame: the looper runs after it to let the next one in.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
