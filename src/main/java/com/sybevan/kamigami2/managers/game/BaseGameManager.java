/*
 * Holds the state shared by game sessions: the game, robot manager, resource manager, an action
 * scheduler built over the robot and sound player, and a per-game play count kept in the app's
 * shared settings. Most GameManager calls are forwarded to the execution coordinator, which this
 * class never assigns. A subclass must set it in its constructor before any of those calls.
 * Construction also loads, once per process, the class-name dictionary that robot programs use.
 * Starting a game starts the coordinator and then adds one to the stored play count.
 */
package com.sybevan.kamigami2.managers.game;

import android.content.SharedPreferences;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.coordinators.BaseExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.game.scheduler.DefaultActionScheduler;
import com.sybevan.kamigami2.managers.programming.RobotProgram;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.sound.SoundPlayer;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class BaseGameManager
        implements GameManager {

    private static final String TAG = BaseGameManager.class.getSimpleName();

    /**
     * Formatted with the game id, so a game with id "drive" stores its count under
     * "kjw_numberOfTimesPlayed_drive".
     */
    private static final String SETTING_numberOfTimesPlayed = "kjw_numberOfTimesPlayed_%s";
    /**
     * Static, so the dictionary is loaded by the first manager built in the process and skipped by
     * every later one.
     */
    private static boolean _classDictionaryLoaded = false;

    protected final Game game;
    protected ResourceManager resourceManager;
    protected final RobotManager robotManager;
    protected final ActionScheduler actionScheduler;
    /**
     * Left null here; subclasses assign it, and the forwarding methods below dereference it
     * directly.
     */
    protected BaseExecutionCoordinator coordinator;

    private int numberOfTimesPlayed;

    public BaseGameManager(Game game,
                           RobotManager robotManager,
                           SoundPlayer soundPlayer,
                           ResourceManager resourceManager) {
        this.game = game;
        this.resourceManager = resourceManager;
        this.robotManager = robotManager;

        actionScheduler = new DefaultActionScheduler(robotManager,
                                                     soundPlayer);
        loadClassDictionary("games/programming_class.json");

        // A game with no stored setting starts at 0.
        numberOfTimesPlayed = KamigamiApplication.getApp().getSharedSettings().getInt(String.format(SETTING_numberOfTimesPlayed, game.getId()), 0);
    }

    @Override
    public void addExecutionCoordinatorListener(ExecutionCoordinator.ExecutionCoordinatorListener executionListener) {
        coordinator.addExecutionListener(executionListener);
    }

    @Override
    public void removeExecutionCoordinatorListener(ExecutionCoordinator.ExecutionCoordinatorListener executionListener) {
        coordinator.removeExecutionListener(executionListener);
    }

    @Override
    public double getDrivingDistance() {
        return coordinator.getDrivingDistance();
    }

    @Override
    public double getDrivingTime() {
        return coordinator.getDrivingTime();
    }

    @Override
    public void startGame() {
        // The count goes up only after start returns, so a start that throws is not counted.
        coordinator.start();
        // Increment play count
        incrementPlayCount();
    }

    @Override
    public void stopGame() {
        coordinator.stop();
    }

    @Override
    public String getName() {
        return coordinator.getName();
    }

    @Override
    public int getCounter() {
        return coordinator.getCounter();
    }

    @Override
    public ExecutionCoordinator.ExecutorInterfaceState getInterfaceState() {
        return coordinator.getInterfaceState();
    }

    @Override
    public int numberOfTimesPlayed() {
        return numberOfTimesPlayed;
    }

    @Override
    public Game getGame() {
        return game;
    }

    private static void loadClassDictionary(String fileName) {

        if (!_classDictionaryLoaded) {
            // Load class name dictionary
            ObjectMapper mapper = new ObjectMapper();

            try {
                // Parsed as a plain map and handed to RobotProgram together with the base package
                // name.
                Map<String, Object> dictionary = mapper.readValue(KamigamiApplication.getApp().getResourceManager().loadFile(fileName), Map.class);
                RobotProgram.initializeClassDictionary(dictionary, "com.sybevan.kamigami2.managers");
            } catch (Exception c) {
                LoggerProvider.getInstance().logException(TAG, c);
            }

            // Set even when loading failed, so a failed load is not retried by later managers.
            _classDictionaryLoaded = true;
        }

    }

    private void incrementPlayCount() {

        // The in-memory count is updated first, so numberOfTimesPlayed returns the new value
        // whether or not the write succeeds.
        numberOfTimesPlayed++;

        // Commit to settings
        SharedPreferences.Editor prefs = KamigamiApplication.getApp().getSharedSettings().edit();
        prefs.putInt(String.format(SETTING_numberOfTimesPlayed, game.getId()), numberOfTimesPlayed);
        // commit writes synchronously and blocks until the preferences are stored.
        prefs.commit();
    }
}
