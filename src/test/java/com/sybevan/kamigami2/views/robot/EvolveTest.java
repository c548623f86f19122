/*
 * Drives the evolve screen and the challenge games it starts through the real activities on a mock
 * robot, checking both the screens and what the server stores. Each test first registers the
 * robot's UUID with a chosen list of achievements. It then either opens the evolve screen directly
 * or calls startChallenge, which goes from the robot screen to the evolve screen to the game and
 * dismisses the intro dialog. tapGo then starts the clock. Time moves forward through the main
 * looper's idle and idleFor calls, and waitUntil waits for dialogs, drawables and server records
 * that arrive asynchronously. Game state is forced by writing the current program's variables,
 * such as timer and counter.
 */
package com.sybevan.kamigami2.views.robot;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.TestSupport;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.programming.RobotProgram;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.views.game.BaseGameActivity;
import com.sybevan.kamigami2.views.game.GameActivity;
import com.sybevan.kamigami2.views.game.GameGaugesView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import static android.os.Looper.getMainLooper;
import static com.sybevan.kamigami2.TestSupport.openRobotScreen;
import static com.sybevan.kamigami2.TestSupport.pushForward;
import static com.sybevan.kamigami2.TestSupport.registerRobot;
import static com.sybevan.kamigami2.TestSupport.rest;
import static com.sybevan.kamigami2.TestSupport.storedRobot;
import static com.sybevan.kamigami2.TestSupport.tapToOpen;
import static com.sybevan.kamigami2.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The evolve screen as the robot screen's Evolve opens it, and the SPEED and SNEAK driving
 * challenges that its first and last tiles start, on the mock robot, with the robot registered on
 * the Parse server.
 */
@RunWith(RobolectricTestRunner.class)
public class EvolveTest {

    /**
     * Rebuilt in setUp for every test; registerRobot, storedRobot and the GameLog query all look
     * records up by uuid.
     */
    private KamigamiApplication app;
    private Robot robot;
    private String uuid;

    @Before
    public void setUp() {
        app = TestSupport.phoneWithMockRobot();
        // A fresh random upper-cased UUID per test; the same string is given to connectedMockRobot
        // and used for every server lookup, so they must match exactly.
        uuid = UUID.randomUUID().toString().toUpperCase();
        robot = TestSupport.connectedMockRobot(app, uuid);
    }

    @Test
    public void tilesShowBestedExactlyTheChallengesWhoseAchievementsTheRobotHas() throws Exception {
        // Only SPEED and DANCE are achieved, so the assertions below expect tiles 1 and 3 bested
        // and tiles 2 and 4 not.
        registerRobot(uuid, Arrays.asList(RobotChallenge.SPEED.achievementKey, RobotChallenge.DANCE.achievementKey));
        final EvolveActivity evolve = tapToOpen(openRobotScreen(robot), R.id.evolve_button, EvolveActivity.class);

        final ImageView speed = evolve.findViewById(R.id.evolve_img_1);
        // The tiles update only after the achievements arrive, so this waits for the first image's
        // level to reach 1; checking at once could still see level 0 everywhere.
        waitUntil(() -> speed.getDrawable().getLevel() == 1);
        assertBested(evolve, R.id.buttonEvolve1, R.id.evolve_img_1, true);
        assertBested(evolve, R.id.buttonEvolve2, R.id.evolve_img_2, false);
        assertBested(evolve, R.id.buttonEvolve3, R.id.evolve_img_3, true);
        assertBested(evolve, R.id.buttonEvolve4, R.id.evolve_img_4, false);
    }

    @Test
    public void walkingFifteenFeetInTimeBestsTheSpeedChallengeAndStoresItsAchievement() throws Exception {
        // An empty list, so the challenge starts unbested and the victory path is the one that
        // stores SPEED.
        registerRobot(uuid, Collections.<String>emptyList());
        GameActivity game = startChallenge(R.id.buttonEvolve1, RobotChallenge.SPEED, "Speed challenge");

        // Seconds spent before GO do not count.
        Thread.sleep(2500);
        tapGo(game);
        pushForward(game.findViewById(R.id.game_joystick));
        // Sixteen seconds at full power, at one foot a second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        // Sixteen seconds at one foot a second covers more than the fifteen feet the challenge
        // asks for, so the victory dialog must appear.
        Dialog victory = waitForDialogTitled("Speed challenge bested!");
        assertEquals(app.getString(R.string.go_play), text(victory, R.id.positive_button));
        // The achievement key is written to the server's robot record asynchronously, so this
        // waits until the stored achievements array contains it.
        waitUntil(() -> storedRobot(uuid).getJSONArray("achievements").toString().contains(RobotChallenge.SPEED.achievementKey));

        // Go play leaves the challenge for the drive game.
        victory.findViewById(R.id.positive_button).performClick();
        // The click starts the next activity later, so this waits until one is queued before
        // taking it.
        waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent drive = shadowOf(game).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), drive.getComponent().getClassName());
        // The drive game is started as a plain game: it carries no challenge id, only the drive
        // Game whose id is checked next.
        assertFalse(drive.hasExtra(BaseGameActivity.GAME_CHALLENGE_ID));
        assertEquals(app.getString(R.string.GAME_ID_drive), drive.<Game>getParcelableExtra(BaseGameActivity.GAME_ACTIVITY_GAME).getId());
    }

    @Test
    public void whenTheClockRunsOutTheSpeedChallengeFailsAndStoresNoAchievement() throws Exception {
        // Unbested at the start, so the zero-achievement check at the end shows that the failure
        // itself stored nothing.
        registerRobot(uuid, Collections.<String>emptyList());
        final GameActivity game = startChallenge(R.id.buttonEvolve1, RobotChallenge.SPEED, "Speed challenge");
        tapGo(game);

        // At 29 seconds, the clock's next tick ends the challenge.
        RobotProgram.getCurrentProgram().getVariables().set("timer", 29);
        // One second of looper time lets the clock make that one tick.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog failure = waitForDialogTitled("Speed challenge");
        assertEquals(app.getString(R.string.try_again), text(failure, R.id.positive_button));
        // The failure dialog is told apart from the victory dialog by its title, its Try again
        // button and the visible fail mark.
        assertEquals(View.VISIBLE, failure.findViewById(R.id.fail_mark).getVisibility());

        // Exit leaves the game, which stores its log; the robot still has no achievement.
        failure.findViewById(R.id.exit_button).performClick();
        waitUntil(() -> game.isFinishing());
        // The where clause is a JSON object and goes into a query parameter, so it is URL-encoded;
        // the lookup must find exactly one GameLog for this player.
        String where = URLEncoder.encode("{\"playerId\":\"" + uuid + "\"}", "UTF-8");
        waitUntil(() -> rest("GET", "classes/GameLog?where=" + where, null).getJSONArray("results").length() == 1);
        JSONObject stored = storedRobot(uuid);
        // A record with no achievements field and one with an empty array both count as zero.
        assertEquals(0, stored.optJSONArray("achievements") == null ? 0 : stored.getJSONArray("achievements").length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSneakGaugeWarnsOfDangerOnceTheNoiseReachesSix() throws Exception {
        registerRobot(uuid, Collections.<String>emptyList());
        GameActivity game = startChallenge(R.id.buttonEvolve4, RobotChallenge.SNEAK, "Sneak challenge");
        tapGo(game);
        View gauges = game.findViewById(R.id.game_gauges_view);
        // Right after GO the noise is still low, so no white pixel should be drawn in the meter
        // half.
        assertEquals(0, whitePixelsOfTheNoiseMeter(gauges));

        // Six is the threshold named by the test; one idle lets the gauges redraw with the new
        // counter.
        RobotProgram.getCurrentProgram().getVariables().set("counter", 6);
        shadowOf(getMainLooper()).idle();
        assertTrue(whitePixelsOfTheNoiseMeter(gauges) > 0);
    }

    // region Helpers

    /**
     * Opens the evolve screen from the robot screen, taps the challenge's tile and returns the
     * challenge game it starts, once its intro, with this title, has been shown and continued.
     */
    private GameActivity startChallenge(int tile, RobotChallenge challenge, String title) throws Exception {
        // Each step goes through the real buttons, so the test also covers the robot screen's
        // Evolve and the tile's click.
        EvolveActivity evolve = tapToOpen(openRobotScreen(robot), R.id.evolve_button, EvolveActivity.class);
        GameActivity game = tapToOpen(evolve, tile, GameActivity.class);
        // The game learns which challenge it runs from this extra, which holds the enum constant's
        // name, for example "SPEED".
        assertEquals(challenge.name(), game.getIntent().getStringExtra(BaseGameActivity.GAME_CHALLENGE_ID));
        Dialog intro = waitForDialogTitled(title);
        assertEquals(app.getString(R.string.continue_label), text(intro, R.id.positive_button));
        intro.findViewById(R.id.positive_button).performClick();
        // Runs what dismissing the intro posted, so the caller's tapGo finds the game waiting for
        // GO.
        shadowOf(getMainLooper()).idle();
        return game;
    }

    /**
     * Taps GO and checks that the clock gauge, still at zero, counts its first second from the tap.
     */
    private static void tapGo(GameActivity game) throws Exception {
        final GameGaugesView gauges = game.findViewById(R.id.game_gauges_view);
        // Runs pending work first so that the gauges' state is settled before it is read.
        shadowOf(getMainLooper()).idle();
        // seconds is a private field of the gauges view, read by reflection; it must still be 0
        // before GO is tapped.
        assertEquals(0f, ReflectionHelpers.<Float>getField(gauges, "seconds"), 0);
        game.findViewById(R.id.game_first_image_button).performClick();
        // After waiting until the clock moves, it must read exactly 1, so the first second counts
        // from the tap and time spent on the intro is not counted.
        waitUntil(() -> ReflectionHelpers.<Float>getField(gauges, "seconds") > 0);
        assertEquals(1f, ReflectionHelpers.<Float>getField(gauges, "seconds"), 0);
    }

    /**
     * Draws the gauges and counts the white pixels of their right half, the noise meter, where
     * only the DANGER! warning is white.
     */
    private static int whitePixelsOfTheNoiseMeter(View gauges) {
        // The bitmap takes the view's laid-out size; createBitmap throws if the width or height is
        // zero, so the view must already have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(gauges.getWidth(), gauges.getHeight(), Bitmap.Config.ARGB_8888);
        gauges.draw(new Canvas(bitmap));
        int white = 0;
        // Only the right half is scanned, for example columns 360 to 719 of a view 720 wide.
        for (int x = bitmap.getWidth() / 2; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // The comparison is exact, so near-white anti-aliased pixels do not count.
                white += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        return white;
    }

    private static Dialog waitForDialogTitled(final String title) throws Exception {
        // The latest dialog can be an older one or can be hidden, so the wait ends only when it is
        // showing and its title text matches.
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && title.equals(text(dialog, R.id.title));
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Assumes the view with this id in the dialog is a TextView; the cast fails otherwise.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertBested(EvolveActivity evolve, int buttonId, int imageId, boolean bBested) {
        // Level 1 on the tile's image means bested and level 0 means not; a bested tile's button
        // must also have a background, and any other tile's must have none.
        assertEquals(bBested ? 1 : 0, ((ImageView) evolve.findViewById(imageId)).getDrawable().getLevel());
        if (bBested) {
            assertNotNull(evolve.findViewById(buttonId).getBackground());
        } else {
            assertNull(evolve.findViewById(buttonId).getBackground());
        }
    }

    // endregion
}
