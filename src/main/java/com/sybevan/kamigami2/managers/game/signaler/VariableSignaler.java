/*
 * Binds a signaler to one named variable of a VariableScope: setVariableScope stores the scope and
 * registers this object as its listener, and each reported change of that variable is triggered to
 * listeners. getVariableValue and setVariableValue need the scope set first.
 */
package com.sybevan.kamigami2.managers.game.signaler;

import com.sybevan.kamigami2.managers.programming.VariableScope;

/**
 * Signaler triggered automatically in case of variable value change.
 */
public class VariableSignaler extends DefaultSignaler
        implements VariableScope.Updater, VariableScope.Listener {

    private String variable;
    private VariableScope _scope;
    private Boolean usePrevious; // if true, the variable will be sent as an [current, previous] tuple

    public VariableSignaler() {

    }

    public VariableSignaler(String variable) {

        this.variable = variable;
    }

    public void setVariable(String variable) {

        this.variable = variable;
    }

    public String getVariable() {

        return variable;
    }

    Object getVariableValue() {

        return _scope.get(variable);
    }

    void setVariableValue(Object value) {

        _scope.set(variable, value);
    }

    // VariableScope.Updater implementation

    @Override
    public void setVariableScope(VariableScope variableScope) {

        _scope = variableScope;
        variableScope.addVariableScopeListener(this);
    }

    // VariableScope.Listener implementation

    @Override
    public void variableUpdated(VariableScope variableScope, String variable, Object value, Object previous) {

        if (variable.equals(this.variable)) {

            // A null on either side counts as a change; e.g. previous 3 and value 3 fire nothing,
            // while previous null and value 3 fire.
            if (value == null || previous == null || !value.equals(previous)) {

                // When usePrevious is TRUE, listeners get a two-element array of current then
                // previous value; null means the plain value.
                if (usePrevious != null && usePrevious) {

                    triggerValue(new Object[]{value, previous});
                }
                else {

                    triggerValue(value);
                }
            }
        }
    }
}
