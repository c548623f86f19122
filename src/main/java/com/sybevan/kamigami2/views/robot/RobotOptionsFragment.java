/*
 * Offers play, build and evolve actions for a robot and forwards each click to the hosting
 * activity. Every handler casts that activity to RobotActivity. onResume relies on the same cast,
 * so this fragment only works attached to RobotActivity. On view creation it logs whether state
 * was restored, the robot's address and whether robot info exists.
 */
package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.base.BaseFragment;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

@FragmentWithArgs
public class RobotOptionsFragment extends BaseFragment {

    public static final String TAG = RobotOptionsFragment.class.getName();

    private static final int COLUMN_SPAN = 2;

    /**
     * Set from the "robot" fragment argument through RobotOptionsFragmentBuilder.injectArguments.
     * The log in onViewCreated and the play and evolve handlers dereference it.
     */
    @Arg Robot robot;

    @BindView(R.id.play_button)
    View playButton;

    @BindView(R.id.build_button)
    View buildButton;

    @BindView(R.id.evolve_button)
    View evolveButton;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        ((RobotActivity)getActivity()).setAllowTouchEvents(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoggerProvider.getInstance().logNiceToKnow(getClass().getName(),
                "creating robot options fragment, savedInstanceState is " + (savedInstanceState != null)
                        + ",  robot address " + robot.getRobotAddress() + ", robot info is " + (robot.getRobotInfo() != null));
    }

    @Override
    protected void injectDependencies() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_robot_options;
    }

    @Override
    protected void onInitialCreate(){

    }

    @OnClick(R.id.play_button)
    void clickedPlay() {
        RobotActivity activity = (RobotActivity) getActivity();
        // getActivity() returns null once the fragment is detached; in that case a play click does
        // nothing.
        if(activity != null) {
            activity.showDrivingGame(robot);
        }
    }
    @OnClick(R.id.build_button)
    void clickedBuild() {
        ((RobotActivity) getActivity()).showBuildInstructions(false);
    }
    @OnClick(R.id.evolve_button)
    void clickedEvolve(){
        RobotActivity activity = (RobotActivity) getActivity();
        // The robot is passed with a null second argument.
        activity.showEvolve(robot, null);
    }
}
