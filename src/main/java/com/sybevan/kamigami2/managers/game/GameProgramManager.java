/*
 * Game manager for user-built programs whose steps come from a catalogue. The constructor builds
 * an empty program whose only object and initial action is an action group, and runs it through a
 * program execution coordinator; it then loads the catalogue and empties the group. loadProgram
 * turns a list of step ids into cloned catalogue actions, appends a step that sets the program's
 * terminate variable, and puts the result into that same group. The running coordinator therefore
 * sees the new steps without being replaced. Challenge descriptions are read from bundled JSON
 * files named by challenge key.
 */
package com.sybevan.kamigami2.managers.game;

import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.action.ActionGroup;
import com.sybevan.kamigami2.managers.game.action.DefaultVariableAction;
import com.sybevan.kamigami2.managers.game.coordinators.RobotProgramExecutionCoordinator;
import com.sybevan.kamigami2.managers.programming.RobotProgram;
import com.sybevan.kamigami2.managers.programming.RobotProgramException;
import com.sybevan.kamigami2.managers.programming.RobotProgramModel;
import com.sybevan.kamigami2.managers.resource.ResourceManager;
import com.sybevan.kamigami2.managers.robot.RobotManager;
import com.sybevan.kamigami2.managers.sound.SoundPlayer;
import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.ProgrammingChallenge;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GameProgramManager extends BaseGameManager
        implements GameManager {

    private final static String TAG = "GameProgramManager";

    private ActionGroup actionGroup;
    private RobotProgram actionCatalogue;
    private RobotProgram loadedProgram;

    private ObjectMapper jsonMapper = new ObjectMapper();

    public GameProgramManager(Game game,
                              RobotManager robotManager,
                              SoundPlayer soundPlayer,
                              ResourceManager resourceManager) {
        super(game,
              robotManager,
              soundPlayer,
              resourceManager);
        RobotProgram initialProgram = new RobotProgram();
        // A blank model with an empty description; any error from init is swallowed and setup
        // continues.
        RobotProgramModel pm = new RobotProgramModel();
        pm.setDesc("");
        try {
            initialProgram.init(pm, robotManager, actionScheduler);
        } catch (RobotProgramException e) {
            // ignored
        }

        actionGroup = new ActionGroup();
        // The group is the program's starting action, so whatever actions loadProgram puts in it
        // are what the coordinator runs.
        initialProgram.addObject(actionGroup);
        initialProgram.setInitialAction(actionGroup);

        this.coordinator = new RobotProgramExecutionCoordinator(initialProgram, actionScheduler);
        // The coordinator holds this same program object, so resetting loadedProgram in
        // loadProgram resets the program being run.
        loadedProgram = initialProgram;

        initialize();
    }

    private void initialize() {
        actionCatalogue = loadCatalogue();
        actionGroup.setActions(null);
    }

    public static RobotProgram loadCatalogue() {
        long start = System.currentTimeMillis();
        RobotProgram actionCatalogue = new RobotProgram();
        String programText = KamigamiApplication.getApp().getResourceManager().loadFile("programming/catalogue.json");
        try {
            // Initialized without a robot manager or scheduler, and used as the source of actions
            // that parseProgram clones; a parse failure prints the stack trace and the program is
            // returned as it stands.
            actionCatalogue.init(programText, null, null);
        } catch (RobotProgramException e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        LoggerProvider.getInstance().logDebugging(TAG, "Programming catalogue load time: " + (end - start));
        return actionCatalogue;
    }

    /**
     * A null program gives an empty list; any exception while building a step makes the whole
     * result null rather than a partial list.
     */
    public static List<Action> parseProgram(String program[], RobotProgram actionCatalogue) {

        List<Action> actionList = new ArrayList<Action>();

        if (program != null) {
            try {

                for (String action : program) {

                    // Each step is a clone named with its id, so the same id given twice yields
                    // two separate actions.
                    Action a = (Action) actionCatalogue.getActionById(action).clone();
                    a.setName(action);
                    actionList.add(a);
                }

            } catch (Exception c) {
                c.printStackTrace();
                actionList = null;
            }
        }

        return actionList;
    }

    public void loadProgram(String program[]) {

        List<Action> actionList = parseProgram(program, actionCatalogue);
        // A program with an unknown step does not parse and loads as an empty one.
        if (actionList == null) {
            actionList = new ArrayList<Action>();
        }

        // The program is reset before its group receives the new steps.
        loadedProgram.reset();

        // Example: ["a", "b"] ends as three actions, the last setting PROGRAM_TERMINATE to true in
        // the program's variables; an empty or unparsable program ends as that single action.
        DefaultVariableAction programEnd = new DefaultVariableAction(RobotProgram.PROGRAM_TERMINATE, true, DefaultVariableAction.Operation.SET);
        programEnd.setVariableScope(loadedProgram.getVariables());
        actionList.add(programEnd);
        actionGroup.setActions(actionList);
    }

    public int indexOf(ProgramEntity action) {
        // Gives -1 for an entity that is not an Action or is not in the group.
        return action instanceof Action ? actionGroup.getActions().indexOf(action) : -1;
    }

    public RobotProgram getActionCatalogue() {
        return actionCatalogue;
    }

    public ProgrammingChallenge getChallenge(RobotChallenge challenge) {
        ProgrammingChallenge result = null;

        if (challenge != null) {
            try {
                // Example: CHARGE reads challenges/challenge-charge.json. A null challenge or a
                // file that fails to parse gives null.
                result = jsonMapper.readValue(getChallengeFileContent(challenge), ProgrammingChallenge.class);
            } catch (IOException ex) {
                LoggerProvider.getInstance().logException(TAG, ex);
            }
        }

        return result;
    }

    public String getChallengeJson(RobotChallenge challenge) {
        return getChallengeFileContent(challenge);
    }

    /**
     * Reads challenge.key directly, so challenge must not be null here.
     */
    private String getChallengeFileContent(RobotChallenge challenge) {
        return KamigamiApplication.getApp().getResourceManager().loadFile(String.format(Locale.US, "challenges/%s.json", challenge.key));
    }
}
