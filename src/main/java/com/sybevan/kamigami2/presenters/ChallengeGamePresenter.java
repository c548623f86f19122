/*
 * Runs a driving challenge on top of the extended game presenter. The constructor loads the
 * challenge definition from a JSON resource named after the challenge's key. getChallengeStatus
 * checks the stored robot's achievements for the challenge's achievement key and starts the game
 * only when that key is missing. Program-state changes end the game with success or failure, and a
 * success is also saved over the network.
 */
package com.sybevan.kamigami2.presenters;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.models.DrivingChallenge;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.views.game.GameView;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Locale;

public class ChallengeGamePresenter extends ExtendedGamePresenter {
    private static final String TAG = ChallengeGamePresenter.class.getSimpleName();

    private RobotChallenge challengeType;
    private DrivingChallenge challengeDetails;

    // assumes failure, define success
    private boolean isChallengeComplete=false;

    public ChallengeGamePresenter(Robot robot,
                                  RobotManager robotManager,
                                  GameManager gameManager,
                                  ResourceManager resourceManager,
                                  RobotChallenge challenge) {
        super(robot, robotManager, gameManager, resourceManager);

        this.challengeType = challenge;
        LoggerProvider.getInstance().logDebugging(TAG, "Game challenge: " + challenge);
        // Stays null when the challenge is null or its file cannot be read or parsed.
        this.challengeDetails = getChallengeFromType(challenge);
    }

    public void getChallengeStatus() {
        // The result arrives asynchronously, so the view is checked again before anything is
        // changed.
        KamigamiApplication.getApp().getNetworkManager().queryForRobot(robot, false, new NetworkManager.RobotCallback() {
            @Override
            public void run(Object o, Exception e) {
                if (isViewAttached()) {
                    if (o == null) {
                        LoggerProvider.getInstance().logUnexpectedError(TAG, "Did not find RobotInfo for robot: " + (e != null ? e.getMessage() : robot));
                    } else {
                        RobotModel robotModel = (RobotModel) o;
                        // A null achievement list counts as not complete. When the challenge is
                        // already complete, the view state is left as it is.
                        if (robotModel.getAchievements() != null && robotModel.getAchievements().contains(challengeType.achievementKey)) {
                            isChallengeComplete = true;
                        }
                        else {
                            isChallengeComplete=false;
                        }
                        if (!isChallengeComplete && isViewAttached()) {
                            getView().updateGameViewState(GameView.GameViewState.STARTED);
                        }
                    }
                }
            }


        });
    }
    @Override
    public void executorInterfaceChanged(ExecutionCoordinator.ExecutorInterfaceState programState) {
        if (isViewAttached()) {
            switch (programState) {
                // RESUMED is consumed here and never reaches the superclass; any state not listed
                // falls through to it.
                case RESUMED:
                    break;
                case STOPPED_SUCCESS:
                    // Recorded before the view changes, with a null callback, so the outcome of
                    // the save is not reported.
                    KamigamiApplication.getApp().getNetworkManager().saveChallengeSuccess(robot, challengeType, null);
                    getView().updateGameViewState(GameView.GameViewState.GAMEOVER_SUCCESS);
                    break;
                case STOPPED:
                    getView().updateGameViewState(GameView.GameViewState.GAMEOVER_FAILURE);
                    break;
                default:
                    super.executorInterfaceChanged(programState);
            }
        }
    }

    public DrivingChallenge getChallengeDetails(){
        return challengeDetails;
    }

    /**
     * Jackson maps the file's JSON onto DrivingChallenge. The method returns null for a null type
     * or an IOException.
     */
    private static DrivingChallenge getChallengeFromType(RobotChallenge type) {
        DrivingChallenge challenge = null;
        if (type != null) {
            try {
                ObjectMapper om = new ObjectMapper();
                challenge = om.readValue(getChallengeFileContent(type), DrivingChallenge.class);
            } catch (IOException e) {
                LoggerProvider.getInstance().logException(TAG, e);
            }
        }
        return challenge;
    }

    private static String getChallengeFileContent(RobotChallenge type){
        // Locale.US keeps the path format fixed; a type whose key is k reads challenges/k.json.
        return KamigamiApplication.getApp().getResourceManager().loadFile(String.format(Locale.US, "challenges/%s.json", type.key));
    }

}
