/*
 * Holds a program's named variables in a map and notifies registered listeners after each write.
 * Objects implementing Updater are handed the scope they read and write.
 */
package com.sybevan.kamigami2.managers.programming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class VariableScope {

    // ------------------------------------------------
    // -- Nested Classes --
    // ------------------------------------------------
    public interface Updater {
        public abstract void setVariableScope(VariableScope vs);
    }

    public interface Listener {
        public abstract void variableUpdated(VariableScope vs, String variable, Object new_value, Object old_value);
    }

    // ------------------------------------------------
    // -- Instance Fields --
    // ------------------------------------------------
    // A dictionary of global variables, keyed by identifier.
    private Map<String, Object> _variables = new HashMap<>();

    // Listeners list
    private List<Listener> _listeners = new Vector<>();

    // ------------------------------------------------
    // -- Methods --
    // ------------------------------------------------
        public void addVariableScopeListener(Listener listener) {
            // Duplicate registrations are ignored, judged by the listener's equals.
            if (!_listeners.contains(listener))
                _listeners.add(listener);
        }

        public void removeVariableScopeListener(Listener listener) {
            _listeners.remove(listener);
        }

        public Object get(String variable) {
            return _variables.get(variable);
        }

        /**
         * The previous value is read before the write and is passed unchanged to every listener as
         * old_value.
         */
        public void set(String variable, Object value) {

            Object previous = _variables.get(variable);
            _variables.put(variable, value);

            // Operate on a copy of listeners so that changes to listeners won't interrupt execution.
            List<Listener> listeners = new ArrayList<>(_listeners);

            for (Listener l : listeners) {
                l.variableUpdated(this, variable, value, previous);
                // Re-reading after each listener means that if a listener rewrites the variable,
                // later listeners receive that newer value.
                value = _variables.get(variable);
            }
        }

        /**
         * Clears all variables without notifying any listener; registered listeners stay.
         */
        public void reset() {
            _variables.clear();
        }


}
