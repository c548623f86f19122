/*
 * Runs a programming challenge. The user's command strings are parsed, loaded into a
 * GameProgramManager and run on the robot, and a web view validates them against the challenge's
 * JSON. The constructor resolves the challenge from the game id and rejects any game manager that
 * is not a GameProgramManager. initializeGameProgram fetches the robot record to load a saved
 * program and set isChallengeComplete from its achievements. The validation callbacks then either
 * save the program and show a win, or show the failure text. Execution callbacks highlight the
 * running entity in the adapter by its position in the program.
 */
package com.sybevan.kamigami2.presenters;

import android.webkit.ValueCallback;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.GameManager;
import com.sybevan.kamigami2.managers.game.GameProgramManager;
import com.sybevan.kamigami2.managers.game.ProgramEntity;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.models.BleLEDColor;
import com.sybevan.kamigami2.models.BaseChallenge;
import com.sybevan.kamigami2.models.GameLog;
import com.sybevan.kamigami2.models.ProgrammingChallenge;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.utils.tracking.Tracking;
import com.sybevan.kamigami2.views.game.ProgrammingGameView;

import java.util.ArrayList;
import java.util.List;

public class GameProgramPresenter extends GamePresenter<ProgrammingGameView> {

    private static final String TAG = GameProgramPresenter.class.getSimpleName();

    private GameProgramAdapter adapter;
    private GameProgramManager gameProgramManager;
    /**
     * Comes from RobotChallenge.valueOf(gameId), so the game id must exactly match a constant
     * name, or the constructor throws IllegalArgumentException.
     */
    private RobotChallenge challenge;

    /**
     * Starts false and is set from the robot's achievements in initializeGameProgram; it becomes
     * true after the first passing validation and decides between a first win and a save-and-exit.
     */
    private boolean isChallengeComplete;
    private ProgrammingChallenge challengeDetails;
    private String challengeJson;

    public GameProgramPresenter(Robot robot, RobotManager robotManager, GameManager gameManager, ResourceManager resourceManager, GameProgramAdapter adapter, String gameId) {
        super(robot, robotManager, gameManager, resourceManager);
        this.isChallengeComplete = false;
        this.adapter = adapter;
        this.challenge = RobotChallenge.valueOf(gameId);

        if (gameManager instanceof GameProgramManager) {
            this.gameProgramManager = (GameProgramManager) gameManager;
        } else {
            throw new IllegalArgumentException("gameManager must be of type GameProgramManager");
        }
        // Details and JSON are looked up once here; challengeJson is what every validation sends
        // to the view.
        this.challengeDetails = this.gameProgramManager.getChallenge(this.challenge);
        this.challengeJson = this.gameProgramManager.getChallengeJson(this.challenge);
    }

    /**
     * User/UI Actions
     */

    public boolean parseProgram(List<String> programCommands) {
        // Returns true when the commands parse against the action catalogue; nothing is loaded or
        // run.
        return GameProgramManager.parseProgram(programCommands.toArray(new String[0]), gameProgramManager.getActionCatalogue()) != null;
    }

    public void executeGameProgram(List<String> programCommands) {
        gameProgramManager.loadProgram(programCommands.toArray(new String[0]));
    }

    public void runUserProgram(List<String> commandList) {
        // The program is loaded before joinGame so it is in place when the game starts; without a
        // connection only a dialog is shown.
        if (robotManager.isConnected()) {
            executeGameProgram(commandList);
            joinGame();
        } else if (isViewAttached()) {
            getView().showDialog("You must connect to your robot before running code.");
        }
    }

    public void initializeGameProgram() {
        KamigamiApplication.getApp().getNetworkManager().queryForRobot(robot, false, new NetworkManager.RobotCallback() {
            @Override
            public void run(final Object result, Exception e) {
                if (isViewAttached()) {
                    if (result != null) {
                        RobotModel robotModel = (RobotModel) result;
                        List<String> program = null;

                        // Only CHARGE and DANCE have saved program slots; any other challenge
                        // loads an empty list.
                        switch (challenge) {
                            case CHARGE:
                                program = robotModel.getChallenge1Program();
                                break;
                            case DANCE:
                                program = robotModel.getChallenge2Program();
                                break;
                            default:
                                break;
                        }
                        // A missing achievements list counts as incomplete, and an incomplete
                        // challenge opens the help view after its program loads.
                        if (robotModel.getAchievements() != null && robotModel.getAchievements().contains(challenge.getAchievementKey())) {
                            isChallengeComplete = true;
                        } else {
                            isChallengeComplete = false;
                        }
                        if (isViewAttached()) {
                            getView().loadProgram(program == null ? new ArrayList<String>() : program);
                            if (!isChallengeComplete) {
                                helpRequest();
                            }
                        }
                    } else {
                        // A failed fetch is logged with the error message, or with the robot when
                        // there is no error, and the view is left unchanged.
                        LoggerProvider.getInstance().logUnexpectedError(TAG, "Did not find RobotInfo for robot: " + ((e != null) ? e.getMessage() : robot));
                    }
                }
            }
        });
    }

    public void challengeTestIfNeeded(final List<String> commandList) {
        // Once the challenge is complete, running a program no longer validates it.
        if (!isChallengeComplete) {
            if (isViewAttached()) {
                getView().webAppValidateChallenge(challengeJson, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String r) {
                        // The web view returns "0" for a pass. Any other value is failure text
                        // that may arrive as a quoted string, in which case the first and last
                        // characters are dropped before it is shown.
                        if (r.equals("0")) {
                            firstChallengeSuccess(commandList);
                        } else if (isViewAttached()) {
                            if (r.startsWith("\"")) {
                                r = r.substring(1, r.length() - 1);
                            }
                            getView().showGameFail(r);
                        }
                    }
                });
            }
        }
    }

    private void firstChallengeSuccess(List<String> commandList) {
        isChallengeComplete = true;
        saveChallengeProgram(commandList);
        if (isViewAttached()) {
            getView().showGameWon();
        }
    }

    public void exitChallengeTest(final List<String> programCommands) {
        if (isViewAttached()) {
            // A null or empty program exits at once, without validation.
            if (programCommands != null && programCommands.size() > 0) {
                getView().webAppValidateChallenge(challengeJson, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String r) {
                        if (r.equals("0")) {
                            // If the challenge was already complete, save and exit. On a first
                            // pass, the win is shown instead, with no exit. The program is saved
                            // even if the view has detached.
                            if (isChallengeComplete) {
                                saveChallengeProgram(programCommands);
                                if (isViewAttached()) {
                                    getView().exit();
                                }
                            } else {
                                firstChallengeSuccess(programCommands);
                            }
                        } else if (isViewAttached()) {
                            // The text of the invalid-exit dialog depends on whether the challenge
                            // was already complete.
                            getView().showChallengeInvalidExitDialog(isChallengeComplete ? R.string.challenge_exit_complete_invalid : R.string.challenge_exit_incomplete_invalid);
                        }
                    }
                });
            } else {
                getView().exit();
            }

        }
    }

    private void saveChallengeProgram(List<String> programCommands) {
        // Successes for a robot with unknown info are not saved remotely, though the win is still
        // shown.
        if (!robot.getRobotInfo().isUnknown()) {
            KamigamiApplication.getApp().getNetworkManager().saveChallengeSuccess(robot, challenge, programCommands);
        }
    }

    public void trackGame() {
        Tracking tracker = KamigamiApplication.getApp().getTracking();
        // Program games report zero driving time and zero distance; only the active time is
        // measured.
        tracker.trackDrivingTime(gameManager.getGame().getName(), 0);
        tracker.trackGamePlayed(gameManager.getGame().getName());
        tracker.trackRuntime(gameManager.getGame().getName(), (int) activeTime.getTotalTimeSeconds());
        KamigamiApplication.getApp().getNetworkManager().updateGameLog(robot, new GameLog(robot.getRobotInfo().getRobotModelUUID(), gameManager.getGame().getId().toLowerCase(), activeTime.getTotalTimeSeconds(), 0, 0));

    }

    public void destroyGame() {
        leaveGame();
        // After leaving, the eye color is set from the components 0, 255 and 0 as bytes; in Java
        // (byte) 255 is stored as -1.
        robotManager.setRobotEyeColor(new BleLEDColor((byte) 0, (byte) 255, (byte) 0));
    }

    public void dialogRequest(String message) {
        if (isViewAttached()) {
            getView().showDialog(message);
        }
    }

    public void helpRequest() {
        if (isViewAttached()) {
            getView().showGameHelp();
        }
    }

    public BaseChallenge getChallengeDetails() {
        return challengeDetails;
    }

    public List<String> getChallengeLibrary() {
        // Returns the library from the challenge details that were looked up in the constructor.
        return challengeDetails.getLibrary();
    }

    @Override
    public void executorStopExecutingProgramEntity(ProgramEntity programEntity) {
        // The adapter is addressed by the entity's index from gameProgramManager.indexOf, so the
        // highlight lands on the row at that position.
        adapter.stopExecutingProgramEntity(gameProgramManager.indexOf(programEntity));
    }

    @Override
    public void executorStartExecutingProgramEntity(ProgramEntity programEntity) {
        adapter.startExecutingProgramEntity(gameProgramManager.indexOf(programEntity));
    }

}
