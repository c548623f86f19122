/*
 * Shows a robot's four evolve challenges, marks the ones it has completed, and starts the chosen
 * challenge game. onCreate reads the robot from the intent, binds the views and adds the
 * connection fragment. onResume then queries the network for the robot's achievements, and
 * updateEvolveStatus turns them into image levels and button backgrounds. A challenge tap goes
 * through showChallengeGame to startChallenge, which opens a web or native game for a result. A
 * RESULT_OK from that game is passed to this activity's caller and the screen finishes.
 */
package com.sybevan.kamigami2.views.robot;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.DefaultGameManager;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.sound.SoundPlayer;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.presenters.EvolvePresenter;
import com.sybevan.kamigami2.utils.base.BaseExtendedMvpActivity;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.views.ConnectionFragment;
import com.sybevan.kamigami2.views.ConnectionFragmentBuilder;
import com.sybevan.kamigami2.views.game.BaseGameActivity;
import com.sybevan.kamigami2.views.game.GameActivity;
import com.sybevan.kamigami2.views.game.WebGameActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

/** MVP Activity showing the robot's challenge completion and evolution status **/
public class EvolveActivity extends BaseExtendedMvpActivity<EvolveView, EvolvePresenter> implements EvolveView, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = EvolveActivity.class.getSimpleName();

    public static final String GAME_PARAM = "com.sybevan.GAME_PARAM";
    /**
     * Intent extra key under which the caller must put the Robot parcelable; injectDependencies
     * reads it.
     */
    public static final String ROBOT_PARAM = "com.sybevan.ROBOT_PARAM";
    /**
     * Robot from the intent; it goes to the presenter, the connection fragment, every challenge
     * launch and the achievements query.
     */
    private Robot robot;

    @BindView(R.id.main_scroll)
    ScrollView scrollView;

    @BindView(R.id.scroll_internal_layout)
    ViewGroup scrollableContent;

    @BindView(R.id.evolve_img_1)
    ImageView evolveImg1;
    @BindView(R.id.evolve_img_2)
    ImageView evolveImg2;
    @BindView(R.id.evolve_img_3)
    ImageView evolveImg3;
    @BindView(R.id.evolve_img_4)
    ImageView evolveImg4;

    @BindView(R.id.buttonEvolve1)
    View buttonEvolve1;
    @BindView(R.id.buttonEvolve2)
    View buttonEvolve2;
    @BindView(R.id.buttonEvolve3)
    View buttonEvolve3;
    @BindView(R.id.buttonEvolve4)
    View buttonEvolve4;

    @BindView(R.id.exit_button)
    ImageButton exitButton;

    /**
     * Background for a completed challenge button, resolved from the theme in onCreate, so it is
     * set before onResume first calls updateEvolveStatus.
     */
    @DrawableRes
    private int evolveButtonCompletedBgRes;

    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    /**
     * Loading dialog shown while a native challenge's game manager is built in the background; the
     * UI-thread continuation dismisses it.
     */
    private ILQProgressDialog progressDialog;
    private EvolvePresenter presenter;

    @OnClick(R.id.exit_button)
    public void exitActivity() { onBackPressed();}

    @Override
    protected void injectDependencies() {
        robot = getIntent().getParcelableExtra(ROBOT_PARAM);
    }

    @Override
    protected void onInitialCreate()
    {
    }

    @Override
    @NonNull
    public EvolvePresenter createPresenter() {
        KamigamiApplication kamigamiApp = (KamigamiApplication) this.getApplication();
        presenter = new EvolvePresenter(robot, kamigamiApp.getRobotManager(), kamigamiApp.getResourceManager(), kamigamiApp.getNetworkManager());
        return presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_evolve;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so robot is set before any later step reads it,
        // createPresenter included.
        injectDependencies();
        super.onCreate(savedInstanceState);
        // View lookup by id needs the content view, so binding follows super.onCreate.
        ButterKnife.bind(this);
        ConnectionFragment connectionFragment = new ConnectionFragmentBuilder(robot).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Kept off the back stack, so Back leaves the activity instead of undoing the fragment
        // replace.
        transaction.disallowAddToBackStack();
        transaction.replace(R.id.connection_fragment, connectionFragment);
        // commitAllowingStateLoss lets the commit go through even after the state was saved, at
        // the cost of this transaction missing from that saved state.
        transaction.commitAllowingStateLoss();

        evolveButtonCompletedBgRes = getThemedCompletedButtonBackgroundRes();

        // The listener removes itself on its first call, so the fit check in onGlobalLayout runs
        // once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Posted so the buttons have been laid out and getTop is known; a first button at top 300
        // scrolls to 295, leaving 5 pixels above it. onGlobalLayout may then replace this with a
        // centered position.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, buttonEvolve1.getTop() - 5);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried on every resume, so the marks update when the user comes back from a challenge
        // game.
        queryAchievements();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // NORMAL_REQUEST_CODE_FOR_NAV is the request code used in startChallenge; any other result
        // goes to the base class.
        if (RobotActivity.NORMAL_REQUEST_CODE_FOR_NAV != requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Any other result keeps this screen open, and onResume reloads the achievements.
        if (RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onGlobalLayout() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Only when the span from the top of the first button to the bottom of the fourth
                // lies inside the visible area.
                if (isViewsVisible(buttonEvolve1, buttonEvolve4)) {
                    disableScrolling();
                    // Centers the content: with content 2000 pixels tall in a scroll view 1200
                    // tall it scrolls to 1000 - 600 = 400.
                    scrollView.scrollTo(0, (scrollableContent.getHeight() / 2 - scrollView.getHeight() / 2));
                    LoggerProvider.getInstance().logDebugging(TAG, "DISABLE scrolling");
                }
            }
        });

        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }


    /**
     * Buttons one to four map to SPEED, CHARGE, DANCE and SNEAK, the same order updateEvolveStatus
     * uses for the images and buttons.
     */
    @OnClick(R.id.buttonEvolve1)
    void evolveChallengeOneClicked() {
        showChallengeGame(robot, RobotChallenge.SPEED);
    }

    @OnClick(R.id.buttonEvolve2)
    void evolveChallengeTwoClicked() {
        showChallengeGame(robot, RobotChallenge.CHARGE);
    }

    @OnClick(R.id.buttonEvolve3)
    void evolveChallengeThreeClicked() {
        showChallengeGame(robot, RobotChallenge.DANCE);
    }

    @OnClick(R.id.buttonEvolve4)
    void evolveChallengeFourClicked() {
        showChallengeGame(robot, RobotChallenge.SNEAK);
    }

    /**
     * CHARGE and DANCE open the web game with the programming game id at once. SPEED and SNEAK
     * first build a DefaultGameManager on a background thread, then open the native game from the
     * UI thread. The robot parameter goes into the game manager, while startChallenge puts the
     * robot field into the intent.
     */
    public void showChallengeGame(final Robot robot, final RobotChallenge challenge) {
        if (challenge == RobotChallenge.CHARGE || challenge == RobotChallenge.DANCE) {
            Game game = new Game(getString(R.string.GAME_ID_programming),
                    getString(R.string.GAME_ID_programming), "", "", null, null, false);

            startChallenge(game, challenge, WebGameActivity.class);
        } else {
            Task.callInBackground(new Callable<DefaultGameManager>() {
                @Override
                public DefaultGameManager call() throws Exception {
                    KamigamiApplication kamigamiApp = KamigamiApplication.getApp();
                    RobotManager robotManager = kamigamiApp.getRobotManager();
                    SoundPlayer soundPlayer = kamigamiApp.getSoundPlayer();
                    ResourceManager resourceManager = kamigamiApp.getResourceManager();
                    // The game name is the lowercased enum name, so SPEED becomes "speed"; the
                    // challenge key fills the next three fields, and BUTTON_GO is the only button.
                    Game game = new Game(challenge.name().toLowerCase(),
                            challenge.key,
                            challenge.key,
                            challenge.key, null,
                            Collections.singletonList(Game.ButtonContent.BUTTON_GO), true);
                    return new DefaultGameManager(game, robot, robotManager, soundPlayer, resourceManager);
                }
            }).onSuccess(new Continuation<DefaultGameManager, Void>() {
                @Override
                public Void then(Task<DefaultGameManager> task) throws Exception {
                    DefaultGameManager gameManager = task.getResult();
                    // Stored on the application before the game activity starts, so the manager is
                    // already in place when that activity begins.
                    KamigamiApplication.getApp().setCurrentGameManager(gameManager);
                    progressDialog.dismiss();

                    startChallenge(gameManager.getGame(), challenge, GameActivity.class);
                    EvolveActivity.this.overridePendingTransition(R.anim.animate_right_to_left, R.anim.animate_right_to_left_out);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);

            // The UI executor posts the continuation, so it runs after this assignment even when
            // the task finishes first. A second tap while the dialog is up keeps that one dialog.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = ILQDialogUtils.showLoading(this);
            }
        }
    }

    /**
     * The request code NORMAL_REQUEST_CODE_FOR_NAV must match the check in onActivityResult.
     * resourceId is always the web game layout, whatever the target class.
     */
    private void startChallenge(final Game game, final RobotChallenge challenge, Class activityForChallenge) {
        final Intent intent = new Intent(this, activityForChallenge);
        intent.putExtra(BaseGameActivity.GAME_ACTIVITY_GAME, game);
        intent.putExtra(BaseGameActivity.GAME_ACTIVITY_ROBOT, robot);
        // The challenge travels as its enum name, for example "SNEAK", not as the enum value.
        intent.putExtra(BaseGameActivity.GAME_CHALLENGE_ID, challenge.name());
        intent.putExtra(WebGameActivity.RESOURCE_ID, R.layout.activity_web_game);
        startActivityForResult(intent, RobotActivity.NORMAL_REQUEST_CODE_FOR_NAV);
        this.overridePendingTransition(R.anim.animate_right_to_left, R.anim.animate_right_to_left_out);
    }

    /**
     * Iterating RobotChallenge.values() visits every constant, so each of the four rows is set:
     * level 1 and the completed background when bested, level 0 otherwise, with the background
     * left as it is in that case.
     */
    private void updateEvolveStatus(final Set<RobotChallenge> challengesBested){
        for (RobotChallenge challenge : RobotChallenge.values()){
            switch (challenge) {
                case SPEED:
                    if (challengesBested.contains(challenge)) {
                        evolveImg1.setImageLevel(1);
                        buttonEvolve1.setBackgroundResource(evolveButtonCompletedBgRes);
                    } else {
                        evolveImg1.setImageLevel(0);
                    }
                    break;

                case CHARGE:
                    if (challengesBested.contains(challenge)) {
                        evolveImg2.setImageLevel(1);
                        buttonEvolve2.setBackgroundResource(evolveButtonCompletedBgRes);
                    } else {
                        evolveImg2.setImageLevel(0);
                    }
                    break;

                case DANCE:
                    if (challengesBested.contains(challenge)) {
                        evolveImg3.setImageLevel(1);
                        buttonEvolve3.setBackgroundResource(evolveButtonCompletedBgRes);
                    } else {
                        evolveImg3.setImageLevel(0);
                    }
                    break;

                case SNEAK:
                    if (challengesBested.contains(challenge)) {
                        evolveImg4.setImageLevel(1);
                        buttonEvolve4.setBackgroundResource(evolveButtonCompletedBgRes);
                    } else {
                        evolveImg4.setImageLevel(0);
                    }
                    break;

                // Reached only by a RobotChallenge constant other than the four above; it is
                // logged and no view changes.
                default:
                    LoggerProvider.getInstance().logUnexpectedError(TAG, String.format(Locale.US, "Unexpected challenge: %s", challenge) );
                    break;
            }
        }
    }

    /**
     * A null robotData leaves the screen as it is; the exception argument is not read.
     */
    private void queryAchievements() {
        NetworkManager networkManager = KamigamiApplication.getApp().getNetworkManager();
        networkManager.queryForRobot(robot, true, new NetworkManager.RobotCallback() {
            @Override
            public void run(Object robotData, Exception ex) {
                if (null != robotData) {
                    RobotModel robotModel = (RobotModel) robotData;
                    HashSet<RobotChallenge> challengesBested = new HashSet<>();

                    // A record with no achievement list gives an empty set, so every row is shown
                    // at level 0.
                    if (robotModel.getAchievements() != null) {
                        for (String achievementKey : robotModel.getAchievements()) {
                            // Repeated keys collapse into one set entry.
                            challengesBested.add(RobotChallenge.fromAchievement(achievementKey));
                        }
                    }

                    updateEvolveStatus(challengesBested);
                }
            }
        });
    }

    /**
     * getDrawingRect gives the visible part of the scroll view in content coordinates, offset by
     * the current scroll. The test is strict: with a visible range of 0 to 1200, a group spanning
     * 100 to 1100 returns true, but one ending at 1200 returns false.
     */
    private boolean isViewsVisible(View topView, View bottomView) {
        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        float top = topView.getY();
        float bottom = bottomView.getY() + bottomView.getHeight();

        return scrollBounds.top < top && scrollBounds.bottom > bottom;
    }

    private float getButtonGroupHeight(View topView, View bottomView) {
        float top = topView.getY();
        float bottom = bottomView.getY() + bottomView.getHeight();

        return bottom - top;
    }

    /**
     * The listener consumes every touch, so the scroll view never sees a drag; scrollTo calls from
     * code still move it.
     */
    private void disableScrolling() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Follows references because the last argument is true; if the theme lacks the attribute, tv
     * keeps resourceId 0.
     */
    @DrawableRes
    private int getThemedCompletedButtonBackgroundRes() {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeEvolveButtonCompletedSelector, tv, true);
        return tv.resourceId;
    }
}
