/*
 * Works out which achievements a finished game newly earns for a robot. The constructor parses the
 * achievement triggers from a bundled JSON file, enables each one and attaches it to one shared
 * variable scope, with this object as its listener. evaluate records the robot, clears the last
 * result and writes the run time and driving figures into that scope. The listener, which reads
 * the recorded robot, keeps each completed trigger whose name the robot does not already hold. The
 * result is returned as a new vector, so later calls do not change a list already handed out.
 */
package com.sybevan.kamigami2.managers.game;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.trigger.AchievementTrigger;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.sybevan.kamigami2.managers.programming.VariableScope;
import com.sybevan.kamigami2.models.GameLog;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AchievementManager implements Trigger.TriggerStatusListener {

    private Vector<AchievementTrigger> triggers;
    private Vector<AchievementTrigger> achieved = new Vector<AchievementTrigger>();

    /**
     * Shared by every trigger, so a value set here is visible to all of them.
     */
    private VariableScope scope = new VariableScope();
    private RobotModel robotModel;

    public AchievementManager(){

        // Load
        String triggersJsonString = KamigamiApplication.getApp().getResourceManager().loadFile("games/achievements.json");
        ObjectMapper objectMapper = new ObjectMapper();

        try {
            triggers = objectMapper.readValue(triggersJsonString, new TypeReference<Vector<AchievementTrigger>>(){});
        } catch (IOException ex) {
            LoggerProvider.getInstance().logException(getClass().getName(), ex);
        }

        for (AchievementTrigger t : triggers) {
            t.setEnabled(true);
            t.addTriggerStatusListener(this);
            t.setVariableScope(scope);
        }

    }

    public Vector<AchievementTrigger> evaluate(RobotModel robotModel, GameLog gameLog){

        // The listener reads this field, so it is set before the scope values below are written
        // and cleared again before the call returns.
        this.robotModel = robotModel;
        // Cleared first so each call reports only completions collected during this call.
        achieved.removeAllElements();

        try {
            // Add variables
            scope.set("runtime", gameLog.runTime);
            scope.set("robot.drivingDistance", robotModel.getDrivingDistance());
            scope.set("robot.drivingTime", robotModel.getDrivingTime());
        } catch (Exception ex){
            LoggerProvider.getInstance().logException(getClass().getName(), ex);
        }
        this.robotModel = null;

        return new Vector<AchievementTrigger>(achieved);

    }

    @Override
    public void onTriggerStatusChanged(Trigger trigger, Trigger.TriggerStatus triggerStatus) {
        // Only the Completed status counts; every other status change is ignored.
        if (triggerStatus != Trigger.TriggerStatus.Completed) {
            return;
        }
        AchievementTrigger achievementTrigger = (AchievementTrigger)trigger;
        String achievementName = achievementTrigger.getName();
        // A null list counts as empty, so every completed trigger is treated as new.
        List<String> robotAchievements = robotModel.getAchievements();
        if (robotAchievements == null) {
            robotAchievements = new ArrayList<>();
        }
        // Matching is by trigger name against the names stored on the robot.
        if (!robotAchievements.contains(achievementName)) {
            this.achieved.add(achievementTrigger);
        }
    }

}
