/*
 * Game manager for games driven by a bundled JSON robot program. The constructor picks the program
 * file from the game id and, for the drive and programming games, from the robot's name. It then
 * loads that file into a RobotProgram and runs it through a program execution coordinator. Button
 * and joystick input from the UI is passed to whatever signalers the coordinator exposes. For the
 * two customizable games it also asks the network manager for the robot's saved record and, when
 * the record arrives, injects the robot's challenge programs into the loaded drive program.
 * Stopping the game also resets the robot's eye color.
 */
package com.sybevan.kamigami2.managers.game;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.coordinators.DefaultExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.coordinators.RobotProgramExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.network.NetworkManager;
import com.sybevan.kamigami2.managers.programming.RobotProgram;
import com.sybevan.kamigami2.managers.programming.RobotProgramException;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.models.BleLEDColor;
import com.sybevan.kamigami2.managers.sound.SoundPlayer;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultGameManager extends BaseGameManager implements ExtendedGameManager {

    private static final String TAG = "DefaultGameManager";
    private static final String GAME_FILE_PATTERN = "games/play_%s.json";
    /**
     * Used only as the initial capacity of the map of user programs.
     */
    private static final int MAX_USER_PROGRAMS = 4;

    private boolean isCustomizableGame = false;
    /**
     * Assigned in generateDriveCoordinator and read later by the network callback, which can run
     * after construction has finished.
     */
    private RobotProgram _driveRobotProgram = null;

    public DefaultGameManager(Game game,
                              Robot robotInfo,
                              RobotManager robotManager,
                              SoundPlayer soundPlayer,
                              ResourceManager resourceManager) {
        super(game,
              robotManager,
              soundPlayer,
              resourceManager);

        // Default for the customizable games; every other game replaces it with its own id.
        String gameFileKey = "blue";

        // Ids are compared ignoring case. Example: a drive game with a robot named "Indo 2" loads
        // games/play_indo.json, with any other or missing name games/play_blue.json, while a game
        // with id "x" loads games/play_x.json.
        if (game.getId().equalsIgnoreCase(KamigamiApplication.getApp().getString(R.string.GAME_ID_drive)) ||
                game.getId().equalsIgnoreCase(KamigamiApplication.getApp().getString(R.string.GAME_ID_programming))) {
            isCustomizableGame = true;
            if (robotInfo != null &&
                    robotInfo.getRobotInfo() != null &&
                    robotInfo.getRobotInfo().getName() != null &&
                    robotInfo.getRobotInfo().getName().toLowerCase(Locale.US).contains("indo")) {
                gameFileKey = "indo";
            }
        } else {
            gameFileKey = game.getId();
        }

        coordinator = generateDriveCoordinator(String.format(Locale.US, GAME_FILE_PATTERN, gameFileKey));

        if (isCustomizableGame) {
            updateGameWithUserPrograms(robotInfo);
        }
    }

    private DefaultExecutionCoordinator generateDriveCoordinator(String filePath) {
        long start = System.currentTimeMillis();
        // The field is still null on the call from the constructor, so the file is read here; a
        // repeated call would reuse the existing program and ignore filePath.
        if (_driveRobotProgram == null) {
            _driveRobotProgram = new RobotProgram();

            String programText = KamigamiApplication.getApp().getResourceManager().loadFile(filePath);

            try {
                // A RobotProgramException is only logged, and the coordinator is still built
                // around this same program object.
                _driveRobotProgram.init(programText, robotManager, actionScheduler);
            } catch (RobotProgramException e) {
                LoggerProvider.getInstance().logException(TAG, e);
            }
            // Load time is logged only when a file was actually read.
            long end = System.currentTimeMillis();
            LoggerProvider.getInstance().logDebugging(TAG, "Load time for drive: " + (end - start));
        }

        return new RobotProgramExecutionCoordinator(_driveRobotProgram, actionScheduler);
    }

    @Override
    public void fireButtonAtIndex(int index) {
        Signaler signaler = coordinator.getButtonSignaler();
        // Input is dropped when the current coordinator exposes no signaler of that kind.
        if(signaler != null) {
            signaler.triggerValue(index);
        }
    }

    @Override
    public void fireJoystick(JoystickCoordinates coordinates, int throttle) {
        JoystickSignaler signaler = coordinator.getJoystickSignaler();
        if(signaler != null) {
            signaler.receiveJoystickSignal(coordinates, throttle);
        }
    }

    @Override
    public void stopGame() {
        super.stopGame();
        // Reset the colors to green when done with the game
        robotManager.setRobotEyeColor(new BleLEDColor((byte)0, (byte)-1, (byte)0));
    }

    public void updateGameWithUserPrograms(Robot robotInfo) {
        if (isCustomizableGame) {
            // The query runs asynchronously, so the injection can land after the game has started;
            // the callback ignores ex and does nothing when result is null.
            KamigamiApplication.getApp().getNetworkManager().queryForRobot(robotInfo, true, new NetworkManager.RobotCallback() {
                @Override
                public void run(Object result, Exception ex) {
                    if (result != null) {

                        RobotModel model = (RobotModel)result;
                        // Program 1 is stored under the CHARGE key "challenge-charge" and program
                        // 2 under the DANCE key "challenge-dance"; null or empty lists are
                        // skipped.
                        Map<String, List<String>> challengeAliasMap = new HashMap<>(MAX_USER_PROGRAMS);

                        if (model.getChallenge1Program() != null && model.getChallenge1Program().size() > 0) {
                            challengeAliasMap.put(RobotChallenge.CHARGE.key, model.getChallenge1Program());
                        }

                        if (model.getChallenge2Program() != null && model.getChallenge2Program().size() > 0) {
                            challengeAliasMap.put(RobotChallenge.DANCE.key, model.getChallenge2Program());
                        }

                        // Injection happens only when at least one non-empty program was found, so
                        // a robot with no saved programs leaves the drive program unchanged.
                        if (challengeAliasMap.size() > 0) {
                            _driveRobotProgram.injectUserPrograms(challengeAliasMap);
                        }
                    }
                }
            });
        }
    }
}
