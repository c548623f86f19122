package com.sybevan.kamigami2.managers.game.trigger;

import com.sybevan.kamigami2.managers.programming.VariableScope;

/**
 * An achievement, loaded from games/achievements.json: its name is the achievement key, and it
 * completes when its variable, set in the given scope, meets its comparison.
 */
public class AchievementTrigger extends BaseTrigger<Double> implements VariableScope.Updater, VariableScope.Listener {

    private String variable;

    public void setVariable(String variable) {
        this.variable = variable;
    }

    @Override
    public void setVariableScope(VariableScope variableScope) {
        variableScope.addVariableScopeListener(this);
    }

    @Override
    public void variableUpdated(VariableScope variableScope, String variable, Object value, Object previous) {
        // Values that are not numbers never meet the comparison.
        if (variable.equals(this.variable) && value instanceof Number && isTriggerConditionMet(((Number) value).doubleValue())) {
            triggerStarted();
            triggeredCompleted();
        }
    }
}
