/*
 * Lets the user trim a robot's steering left or right and test-run it, while a ConnectionFragment
 * shows the link state. The robot is read from the launching intent, the presenter is built around
 * it and the application's robot manager, and each button forwards to that presenter. The
 * presenter is asked for settings on each resume and told to stop interacting on stop. It reports
 * back through enableRobotControlButtons and showNotConnectedError, which post their work to the
 * main thread, so they can be called from any thread.
 */
package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.presenters.RobotSettingsPresenter;
import com.sybevan.kamigami2.utils.base.BaseExtendedMvpActivity;
import com.sybevan.kamigami2.views.ConnectionFragment;
import com.sybevan.kamigami2.views.ConnectionFragmentBuilder;

public class RobotSettingsActivity extends BaseExtendedMvpActivity<RobotSettingsView, RobotSettingsPresenter> implements RobotSettingsView {

    /**
     * Intent extra key under which callers put the Parcelable Robot.
     */
    public static final String ROBOT_PARAM = "com.sybevan.ROBOT_PARAM";

    private static final String TAG = RobotSettingsActivity.class.getSimpleName();

    private RobotSettingsPresenter presenter;
    private Robot robot;

    /**
     * Tied to the main looper, so runnables posted from presenter callbacks touch views on the UI
     * thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    @BindView(R.id.buttonLeft)
    protected Button buttonLeft;

    @BindView(R.id.buttonRight)
    protected Button buttonRight;

    @BindView(R.id.buttonRun)
    protected Button buttonRun;

    @BindView(R.id.buttonDone)
    protected Button buttonDone;

    @Override
    protected void injectDependencies() {
        // Yields null if the intent has no extra under ROBOT_PARAM.
        robot = getIntent().getParcelableExtra(ROBOT_PARAM);
    }

    @Override
    protected void onInitialCreate() {

    }

    @NonNull
    @Override
    public RobotSettingsPresenter createPresenter() {
        KamigamiApplication app = (KamigamiApplication) getApplication();
        // The presenter is also kept in a field, but the other methods here reach it through
        // getPresenter().
        presenter = new RobotSettingsPresenter(robot, app.getRobotManager());
        return presenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_robot_settings;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the robot before super.onCreate, so it is already set if createPresenter runs
        // during base-class creation.
        injectDependencies();
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, since binding looks views up in the window, which needs the
        // layout set from getLayoutRes.
        ButterKnife.bind(this);

        ConnectionFragment fragment = new ConnectionFragmentBuilder(robot).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The connection fragment is not added to the back stack, so Back leaves the activity
        // instead of removing this fragment.
        transaction.disallowAddToBackStack();
        // replace swaps out any fragment already in the container, so a restored activity ends up
        // with one fresh ConnectionFragment, not two.
        transaction.replace(R.id.connection_fragment, fragment);
        // Does not throw if the state has already been saved; if the process dies before the
        // commit runs, the fragment swap is lost.
        transaction.commitAllowingStateLoss();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Settings are requested again on every return to the front, not just at creation.
        getPresenter().getRobotSettings();
    }

    @Override
    protected void onStop() {
        // Interaction is stopped before super.onStop, while the activity and presenter are still
        // fully active.
        getPresenter().stopInteraction();

        super.onStop();
    }


    @OnClick(R.id.buttonLeft)
    void adjustTrimLeft() {
        getPresenter().adjustServoLeft();
    }

    @OnClick(R.id.buttonRight)
    void adjustTrimRight() {
        getPresenter().adjustServoRight();
    }

    @OnClick(R.id.buttonRun)
    void robotRun() {
        getPresenter().robotTestRun();
    }

    @OnClick(R.id.buttonDone)
    void doneAdjusting() {
        // Finishing leads to onStop, which stops the robot interaction through the presenter.
        finish();
    }

    @Override
    public void enableRobotControlButtons(final boolean isEnabled) {
        // Posting keeps the three view changes on the UI thread, whatever thread the presenter
        // calls from. Done is left enabled either way.
        handler.post(new Runnable() {
            @Override
            public void run() {
                buttonLeft.setEnabled(isEnabled);
                buttonRight.setEnabled(isEnabled);
                buttonRun.setEnabled(isEnabled);
            }
        });
    }

    @Override
    public void showNotConnectedError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Trimming needs a connection, so the message is shown and the activity closes.
                Toast.makeText(RobotSettingsActivity.this, R.string.connection_required_trim_message, Toast.LENGTH_LONG).show();

                finish();
            }
        });
    }
}
