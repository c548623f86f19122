/*
 * Changes one named variable in a VariableScope when performed, either setting it to a value or
 * adding a number to it, and completes at once like DefaultAction. setVariableScope must run
 * before perform, since updateVariable reads and writes through that scope.
 */
package com.sybevan.kamigami2.managers.game.action;

import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.programming.VariableScope;

/**
 * Represents an action for setting or incrementing a variable in scope
 */
public class DefaultVariableAction extends DefaultAction implements VariableScope.Updater {

    public enum Operation {
        ADD("increment"), SET("set");

        String title;

        Operation(String title) {
            this.title = title;
        }

        /**
         * Titles match exactly and case-sensitively. An unknown title returns null, setOperation
         * then leaves operation null, and the switch in updateVariable throws
         * NullPointerException.
         */
        static Operation operationWithTitle(String title) {
            for (Operation o : Operation.values()) {
                if (o.title.equals(title)) return o;
            }
            return null;
        }
    }

    /**
     * There is no setter here, so every numeric result is floored at 0.0.
     */
    private Double minimum = 0.0;

    private Operation operation = Operation.SET;

    private VariableScope _variableMap;

    private String variable;

    private Object value;

    public DefaultVariableAction() {
        init();
    }

    public DefaultVariableAction(String variable, Object value, Operation operation) {
        init();
        this.variable = variable;
        this.value = value;
        this.operation = operation;
    }

    @Override
    public void setVariableScope(VariableScope variableScope) {
        _variableMap = variableScope;
    }

    /**
     * Returns the value
     *
     * @return Object
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the operation by its title
     *
     * @param title title of the operation
     */
    public void setOperation(String title) {
        operation = Operation.operationWithTitle(title);
    }

    /**
     * Sets the operation
     *
     * @param o Operation
     */
    public void setOperation(Operation o) {
        operation = o;
    }

    @Override
    protected void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                updateVariable();
            }
        });
    }

    /**
     * Updates the variable, keeping numbers at or above the minimum
     */
    private void updateVariable() {
        Object newValue = _variableMap.get(variable);
        switch (operation) {
            case ADD:
                if (value instanceof Number) {
                    // The current value is parsed from its string form as a float. A missing value
                    // counts as 0, and a non-numeric one throws NumberFormatException. A
                    // non-numeric value leaves the variable unchanged.
                    float v = 0.0F;
                    if (newValue != null) {
                        v = Float.valueOf(newValue.toString());
                    }
                    newValue = ((Number) value).floatValue() + v;
                }
                break;
            case SET:
                newValue = value;
                break;
            default:
                break;
        }

        if (newValue instanceof Number) {
            if (minimum != null) {
                // Math.max returns a double, so numbers are stored as Double. Current "3" plus 2
                // gives 5.0; plus -10 gives -7, stored as 0.0; SET with Integer 4 stores 4.0.
                newValue = Math.max(((Number) newValue).doubleValue(), minimum.doubleValue());
            }
        }

        _variableMap.set(variable, newValue);
    }
}
