package com.sybevan.kamigami2.managers.programming;

/**
 * A reference by id from one program object to another, recorded while the program loads and
 * resolved once every object exists: the referenced object is set into the referring object's
 * property, or into a slot of the referring list when the referring property is an index.
 */
public class RobotProgramReference {

    private String reference;

    private Object referringProperty;

    private Object referringObject;

    private RobotProgramObjectModel referringObjectModel;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * A property name (String) or a list index (Integer).
     */
    public Object getReferringProperty() {
        return referringProperty;
    }

    public void setReferringProperty(Object referringProperty) {
        this.referringProperty = referringProperty;
    }

    public Object getReferringObject() {
        return referringObject;
    }

    public void setReferringObject(Object referringObject) {
        this.referringObject = referringObject;
    }

    public RobotProgramObjectModel getReferringObjectModel() {
        return referringObjectModel;
    }

    public void setReferringObjectModel(RobotProgramObjectModel referringObjectModel) {
        this.referringObjectModel = referringObjectModel;
    }
}
