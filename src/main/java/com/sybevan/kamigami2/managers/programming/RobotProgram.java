package com.sybevan.kamigami2.managers.programming;

import com.sybevan.kamigami2.managers.game.GameProgramManager;
import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.action.ActionGroup;
import com.sybevan.kamigami2.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigami2.managers.game.signaler.Signaler;
import com.sybevan.kamigami2.managers.game.signaler.TimerSignaler;
import com.sybevan.kamigami2.managers.game.trigger.ActionTrigger;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.robot.RobotManagerListeners;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A robot program, loaded from JSON (RobotProgramModel) or built in code: its actions, triggers,
 * signalers and variables, and the action it starts with. prepare() wires the triggers to their
 * signalers and to the action scheduler, and the signalers to the robot; execute() performs the
 * initial action, after which the program runs on its triggers until it sets PROGRAM_TERMINATE.
 */
public class RobotProgram {

    /**
     * Setting this variable ends the program: true or a non-zero number as a success, any other
     * value as a failure.
     */
    public static final String PROGRAM_TERMINATE = "_terminate_";

    /**
     * Key of a trigger's model naming the signaler it listens to: the signaler's id or its _class.
     */
    private static final String SIGNALER_KEY = "signalerClass";

    public interface TerminationListener {

        enum TerminationState {
            TerminateGameOverSuccess, TerminateGameOverFailure
        }

        void onTerminate(RobotProgram robotProgram, TerminationState terminationState);
    }

    /**
     * The _class names of the program files, mapped to their classes.
     */
    private static Map<String, Class> classDictionary = new HashMap<>();

    private static RobotProgram currentProgram;

    private String description;
    private RobotManager robotManager;
    private ActionScheduler actionScheduler;
    private Action initialAction;

    private final VariableScope variables = new VariableScope();
    private final Map<String, Object> globals = new HashMap<>();
    private final List<RobotProgramReference> references = new ArrayList<>();
    private final List<Trigger> triggers = new ArrayList<>();
    private final List<Signaler> signalers = new ArrayList<>();
    private final Map<Trigger, String> triggerSignalers = new HashMap<>();
    private final List<TerminationListener> terminationListeners = new ArrayList<>();

    public RobotProgram() {
        variables.addVariableScopeListener(new VariableScope.Listener() {
            @Override
            public void variableUpdated(VariableScope variableScope, String variable, Object value, Object previous) {
                if (variable.equals(PROGRAM_TERMINATE)) {
                    boolean bSuccess = value instanceof Boolean ? (Boolean) value : value instanceof Number && ((Number) value).doubleValue() != 0;
                    terminate(bSuccess ? TerminationListener.TerminationState.TerminateGameOverSuccess : TerminationListener.TerminationState.TerminateGameOverFailure);
                }
            }
        });
    }

    // region Class dictionary

    /**
     * Maps each _class name to its class, named relative to the package prefix, e.g. "ActionGroup"
     * to "game.action.ActionGroup".
     */
    public static void initializeClassDictionary(Map<String, Object> dictionary, String packagePrefix) throws ClassNotFoundException {
        Map<String, Class> classes = new HashMap<>();
        for (Map.Entry<String, Object> entry : dictionary.entrySet()) {
            classes.put(entry.getKey(), Class.forName(packagePrefix + "." + entry.getValue()));
        }
        classDictionary = classes;
    }

    public static Map<String, Class> getClassDictionary() {
        return classDictionary;
    }

    /**
     * The program that is loading, or was loaded last; its object models register their ids with it.
     */
    public static RobotProgram getCurrentProgram() {
        return currentProgram;
    }

    // endregion

    // region Loading

    public void init(String json, RobotManager robotManager, ActionScheduler actionScheduler) throws RobotProgramException {
        RobotProgramModel programModel;
        // One program loads at a time, since the models register with the current program.
        synchronized (RobotProgram.class) {
            currentProgram = this;
            try {
                programModel = new ObjectMapper().readValue(json, RobotProgramModel.class);
            } catch (IOException ex) {
                throw new RobotProgramException(ex.getMessage());
            }
        }
        init(programModel, robotManager, actionScheduler);
    }

    /**
     * The manager and the scheduler may be null for a program that is never run, such as the
     * programming catalogue.
     */
    public void init(RobotProgramModel programModel, RobotManager robotManager, ActionScheduler actionScheduler) throws RobotProgramException {
        this.description = programModel.getDesc();
        this.robotManager = robotManager;
        this.actionScheduler = actionScheduler;

        for (List<RobotProgramObjectModel> objectModels : Arrays.asList(programModel.getActions(), programModel.getSignalers(), programModel.getTriggers())) {
            for (RobotProgramObjectModel objectModel : objectModels) {
                Object object = objectModel.createProgramObject(programModel, this);
                addObject(object);
                if (object instanceof Trigger) {
                    triggerSignalers.put((Trigger) object, (String) objectModel.get(SIGNALER_KEY));
                }
            }
        }

        resolveReferences();

        if (programModel.getInitialActionRefId() != null) {
            setInitialAction(getActionById(programModel.getInitialActionRefId()));
        }
    }

    /**
     * Triggers and signalers take part in prepare(); actions run from the initial action and from
     * triggers, so they need no list.
     */
    public void addObject(Object object) {
        if (object instanceof Trigger) {
            triggers.add((Trigger) object);
        } else if (object instanceof Signaler) {
            signalers.add((Signaler) object);
        }
    }

    public void setInitialAction(Action initialAction) {
        this.initialAction = initialAction;
    }

    public Collection<RobotProgramReference> getReferences() {
        return references;
    }

    private void resolveReferences() throws RobotProgramException {
        for (RobotProgramReference reference : references) {
            Object target = getGlobal(reference.getReference());
            if (target == null) {
                RobotProgramObjectModel model = reference.getReferringObjectModel();
                throw new RobotProgramException(String.format("'%s' refers to unknown id '%s'", model != null ? model.getId() : reference.getReferringProperty(), reference.getReference()));
            }

            Object object = reference.getReferringObject();
            if (reference.getReferringProperty() instanceof Integer) {
                ((List) object).set((Integer) reference.getReferringProperty(), target);
            } else {
                String property = (String) reference.getReferringProperty();
                try {
                    RobotProgramObjectModel.getClassInfoMap().get(object.getClass()).setter(property).set(object, target);
                } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | NullPointerException ex) {
                    throw new RobotProgramException(String.format("Could not set reference '%s' to '%s' on %s: %s", property, reference.getReference(), object, ex.toString()));
                }
            }
        }
        references.clear();
    }

    // endregion

    // region Globals

    public void setGlobal(String id, Object object) throws RobotProgramException {
        setGlobal(id, object, false);
    }

    public void setGlobal(String id, Object object, boolean bOverwrite) throws RobotProgramException {
        if (!bOverwrite && globals.containsKey(id)) {
            throw new RobotProgramException(String.format("duplicate id '%s'", id));
        }
        globals.put(id, object);
    }

    public Object getGlobal(String id) {
        return globals.get(id);
    }

    /**
     * Null when the id names no action.
     */
    public Action getActionById(String id) {
        Object object = getGlobal(id);
        return object instanceof Action ? (Action) object : null;
    }

    // endregion

    // region Running

    /**
     * Wires the program for a run. Stopping a run clears the signalers' listeners and stops their
     * timers, so this is done again before every run.
     */
    public void prepare() throws RobotProgramException {
        for (Trigger trigger : triggers) {
            if (trigger instanceof ActionTrigger) {
                ((ActionTrigger) trigger).setActionScheduler(actionScheduler);
                // The scheduler reports the trigger's action completed, which completes the trigger.
                actionScheduler.addListener((ActionTrigger) trigger);
            }

            String signalerName = triggerSignalers.get(trigger);
            for (Signaler signaler : signalers) {
                if (signalerName != null && (getGlobal(signalerName) == signaler || classDictionary.get(signalerName) == signaler.getClass())) {
                    signaler.addListener((Signaler.SignalerListener) trigger);
                }
            }
        }

        for (Signaler signaler : signalers) {
            if (signaler instanceof RobotManagerListeners.RobotListener) {
                robotManager.addRobotListener((RobotManagerListeners.RobotListener) signaler);
            }
            if (signaler instanceof TimerSignaler) {
                ((TimerSignaler) signaler).startTimer();
            }
        }
    }

    /**
     * Performs the initial action, if any. The program then runs on its triggers.
     */
    public void execute() throws RobotProgramException {
        if (initialAction != null) {
            actionScheduler.performAction(initialAction, null);
        }
    }

    /**
     * Clears the variables, so a new run does not start from the last run's values.
     */
    public void reset() {
        variables.reset();
    }

    private void terminate(TerminationListener.TerminationState terminationState) {
        // A copy, since a listener may remove itself when the program ends.
        for (TerminationListener listener : new ArrayList<>(terminationListeners)) {
            listener.onTerminate(this, terminationState);
        }
    }

    /**
     * Puts each user program, a list of catalogue command ids, in place of the steps of the
     * program's action group whose id is its key. A program with an unknown command leaves the
     * group as it was.
     */
    public void injectUserPrograms(Map<String, List<String>> userPrograms) {
        RobotProgram catalogue = GameProgramManager.loadCatalogue();
        for (Map.Entry<String, List<String>> userProgram : userPrograms.entrySet()) {
            Object group = getGlobal(userProgram.getKey());
            List<Action> actions = GameProgramManager.parseProgram(userProgram.getValue().toArray(new String[0]), catalogue);
            if (group instanceof ActionGroup && actions != null) {
                // Clones share the catalogue's variables until given this program's.
                for (Action action : actions) {
                    if (action instanceof VariableScope.Updater) {
                        ((VariableScope.Updater) action).setVariableScope(variables);
                    }
                }
                ((ActionGroup) group).setActions(actions);
            }
        }
    }

    // endregion

    // region Listeners

    public void addActionSchedulerListener(ActionScheduler.ActionSchedulerListener listener) {
        actionScheduler.addListener(listener);
    }

    public void removeActionSchedulerListener(ActionScheduler.ActionSchedulerListener listener) {
        actionScheduler.removeListener(listener);
    }

    public void addTerminationListener(TerminationListener listener) {
        if (!terminationListeners.contains(listener)) {
            terminationListeners.add(listener);
        }
    }

    public void removeTerminationListener(TerminationListener listener) {
        terminationListeners.remove(listener);
    }

    // endregion

    public String getDescription() {
        return description;
    }

    public RobotManager getRobotManager() {
        return robotManager;
    }

    public VariableScope getVariables() {
        return variables;
    }

    public List<Signaler> getSignalers() {
        return signalers;
    }

    public List<Trigger> getTriggers() {
        return triggers;
    }
}
