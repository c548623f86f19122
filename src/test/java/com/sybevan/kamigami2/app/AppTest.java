/*
 * Robolectric tests of the launcher, the robot search screen's theme music and the music service,
 * each on a phone that TestSupport sets up with the mock robot on. The screen tests build an
 * activity, click through ButterKnife with a looper idle after each click, and read the intent
 * Robolectric recorded as started. The music test calls the service's onStartCommand directly and
 * watches the states of every media player it creates.
 */
package com.sybevan.kamigami2.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

        // getNextStartedActivity pops the latest intent Robolectric recorded. If the click started
        // nothing, it returns null and the next line fails.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void privacyOpensThePrivacyPageInTheBrowser() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(launcher, R.id.privacy_button);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        // The browser intent is a plain ACTION_VIEW whose data is the privacy URL string from
        // resources.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(app.getString(R.string.privacy_policy_url), started.getDataString());
    }

    @Test
    public void resumingTheRobotSearchPlaysItsThemeMusic() {
        Robolectric.buildActivity(HomeActivity.class).setup();

        Intent service;
        boolean bPlaysTheme = false;
        // Drains every recorded service start. The or-assignment keeps the flag once any intent
        // matches, so other starts before or after it do not matter.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            bPlaysTheme |= MusicService.class.getName().equals(service.getComponent().getClassName())
                    && MusicService.ACTION_PLAY.equals(service.getAction())
                    && service.getIntExtra(MusicService.MUSIC_RES_KEY, 0) == R.raw.music_main_theme;
        }
        assertTrue(bPlaysTheme);
    }

    @Test
    public void musicPlaysAgainAfterATrackEndsAndAfterAnImmediateStopDuringAFade() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every source reports a 500 ms duration and no preparation delay, so a track ends after
        // half a second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // a released player throws on use, as on a phone
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        MusicService service = Robolectric.setupService(MusicService.class);

        music(service, MusicService.ACTION_PLAY, R.raw.music_ambient);
        // The size stays 1 here and at the second wait below, which means replaying the finished
        // track reuses the first player instead of creating another.
        waitUntilPlaying(players, 1);
        // Advancing the looper clock by one second passes the 500 ms end of the non-looping track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(players.get(0)).getState());
        music(service, MusicService.ACTION_PLAY, R.raw.music_ambient);
        waitUntilPlaying(players, 1);

        // a new track fades the old one out; the immediate stop releases it during the fade
        music(service, MusicService.ACTION_STOP, 0);
        // Stop is sent twice in a row, so the sequence also covers a stop that arrives while
        // playback is already stopping.
        music(service, MusicService.ACTION_STOP, 0);
        music(service, MusicService.ACTION_PLAY, R.raw.music_main_theme);
        music(service, MusicService.ACTION_IMMEDIATE_STOP, 0);
        Thread.sleep(300);
        music(service, MusicService.ACTION_PLAY, R.raw.music_main_theme);
        // Passes only if exactly two players were ever created and the second one, at index 1, is
        // started.
        waitUntilPlaying(players, 2);
    }

    /**
     * A track that does not loop, as each request of this test asks for.
     */
    private static void music(MusicService service, String action, int track) {
        // Both extras are always set; stop requests carry track 0, which is also getIntExtra's
        // default.
        service.onStartCommand(new Intent(action).putExtra(MusicService.MUSIC_RES_KEY, track).putExtra(MusicService.MUSIC_LOOP_KEY, false), 0, 0);
    }

    private static void waitUntilPlaying(List<MediaPlayer> players, int count) throws Exception {
        // The condition is checked inside TestSupport.waitUntil, which idles the main looper
        // between checks for up to 20 seconds.
        TestSupport.waitUntil(() -> players.size() == count && shadowOf(players.get(count - 1)).getState() == ShadowMediaPlayer.State.STARTED);
    }

    /**
     * ButterKnife's click listeners take one click per frame: the looper runs after it to let the next one in.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
