/*
 * Loads one achievement from JSON with Jackson and checks that it reports Started then Completed
 * only when its own variable in the attached VariableScope reaches the threshold.
 */
package com.sybevan.kamigami2.managers.game.trigger;

import com.sybevan.kamigami2.managers.programming.VariableScope;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AchievementTriggerTest {

    @Test
    public void loadedAchievementCompletesWhenItsVariableReachesTheValue() throws Exception {
        String json = "[{\"name\":\"drive-far\",\"variable\":\"robot.drivingDistance\",\"comparison\":\">=\",\"value\":100}]";
        // The TypeReference keeps the Vector's element type, so Jackson builds AchievementTrigger
        // objects rather than maps.
        Vector<AchievementTrigger> triggers = new ObjectMapper().readValue(json, new TypeReference<Vector<AchievementTrigger>>(){});
        AchievementTrigger achievement = triggers.get(0);

        final List<Trigger.TriggerStatus> statuses = new ArrayList<>();
        VariableScope scope = new VariableScope();
        achievement.setEnabled(true);
        achievement.addTriggerStatusListener(new Trigger.TriggerStatusListener() {
            @Override
            public void onTriggerStatusChanged(Trigger trigger, Trigger.TriggerStatus triggerStatus) {
                statuses.add(triggerStatus);
            }
        });
        achievement.setVariableScope(scope);

        // 99.5 is just under 100, and runtime is a different variable, so neither may report a
        // status.
        scope.set("robot.drivingDistance", 99.5);
        scope.set("runtime", 500.0);
        assertTrue(statuses.isEmpty());

        // The integer 100 meets >= 100, and both statuses arrive within this one set call.
        scope.set("robot.drivingDistance", 100);
        assertEquals(Arrays.asList(Trigger.TriggerStatus.Started, Trigger.TriggerStatus.Completed), statuses);
        assertEquals("drive-far", achievement.getName());
    }
}
