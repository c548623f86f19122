package com.sybevan.kamigami2.managers.programming;

import com.sybevan.kamigami2.managers.game.action.Action;
import com.sybevan.kamigami2.managers.game.trigger.Trigger;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Vector;

/**
 * Jackson maps only public getters and setters and never reads fields directly, so a new field
 * needs an accessor pair to be serialized.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY,
        setterVisibility = JsonAutoDetect.Visibility.PUBLIC_ONLY)
public class RobotProgramModel {

    private String name;

    private String desc;

    private String initialActionRefId;

    private Vector<RobotProgramObjectModel> actions;

    private Vector<RobotProgramObjectModel> triggers;

    private Vector<RobotProgramObjectModel> signalers;


    /**
     * Constructor
     */
    public RobotProgramModel() {
        // The lists start empty rather than null, so addObject and removeObject work on a freshly
        // constructed model.
        this.actions = new Vector<RobotProgramObjectModel>();
        this.triggers = new Vector<RobotProgramObjectModel>();
        this.signalers = new Vector<RobotProgramObjectModel>();
    }


    /**
     * name getter
     *
     * @return The name.
     */
    public String getName() {
        return name;
    }


    /**
     * name setter
     *
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * desc getter
     *
     * @return The desc.
     */
    public String getDesc() {
        return desc;
    }


    /**
     * desc setter
     *
     * @param desc The desc to set.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * initialActionRefId getter
     *
     * @return The initialActionRefId.
     */
    @JsonProperty("initial_action_refid")
    public String getInitialActionRefId() {
        // Jackson applies the name initial_action_refid to this whole property, so the setter
        // reads that same JSON key.
        return initialActionRefId;
    }


    /**
     * initialActionRefId setter
     *
     * @param initialActionRefId The initialActionRefId to set.
     */
    public void setInitialActionRefId(String initialActionRefId) {
        this.initialActionRefId = initialActionRefId;
    }


    /**
     * actions getter
     *
     * @return The actions.
     */
    public Vector<RobotProgramObjectModel> getActions() {
        return actions;
    }


    /**
     * actions setter
     *
     * @param actions The actions to set.
     */
    public void setActions(Vector<RobotProgramObjectModel> actions) {
        this.actions = actions;
    }


    /**
     * triggers getter
     *
     * @return The triggers.
     */
    public Vector<RobotProgramObjectModel> getTriggers() {
        return triggers;
    }


    /**
     * triggers setter
     *
     * @param triggers The triggers to set.
     */
    public void setTriggers(Vector<RobotProgramObjectModel> triggers) {
        this.triggers = triggers;
    }


    /**
     * signalers getter
     *
     * @return The signalers.
     */
    public Vector<RobotProgramObjectModel> getSignalers() {
        return signalers;
    }


    /**
     * signalers setter
     *
     * @param signalers The signalers to set.
     */
    public void setSignalers(Vector<RobotProgramObjectModel> signalers) {
        this.signalers = signalers;
    }

    /**
     * Adds the given object model to the action or trigger list, based on its class type.
     *
     * @param objectModel The object model to be added.
     * @return true if the object model was added to one of the lists.
     */
    public boolean addObject(RobotProgramObjectModel objectModel) throws RobotProgramException {
        boolean retval = false;

        // An object without an id is rejected before it reaches either list.
        if (objectModel.getId() == null) throw new RobotProgramException("object must have an id.");

        // The type comes from the class named by the model's _class, and subclasses count.
        // Anything that is neither an Action nor a Trigger is not added and false is returned.
        // Signalers are never filled here.
        if (Action.class.isAssignableFrom(objectModel.getClassType())) {
            actions.add(objectModel);
            retval = true;
        } else if (Trigger.class.isAssignableFrom(objectModel.getClassType())) {
            triggers.add(objectModel);
            retval = true;
        }

        return retval;
    }

    /**
     * Removes the given object model from the action and trigger lists.
     *
     * @param objectModel The object model to be removed.
     * @return true if the object model was removed from either list.
     */
    public boolean removeObject(RobotProgramObjectModel objectModel) {

        // Both removals always run, so a model present in both lists leaves both. Matching uses
        // RobotProgramObjectModel.equals, and only the first equal entry in each list is removed.
        boolean isActionRemoved = actions.remove(objectModel);
        boolean isTriggerRemoved = triggers.remove(objectModel);

        return isActionRemoved || isTriggerRemoved;
    }
}
