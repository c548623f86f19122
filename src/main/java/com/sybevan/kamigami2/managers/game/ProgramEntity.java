package com.sybevan.kamigami2.managers.game;

/**
 * A named step of a robot program: the common parent of actions and triggers.
 */
public interface ProgramEntity {

    String getName();

    void setName(String name);

    /**
     * Programs are built by cloning catalogue entries, so each step gets its own instance.
     */
    ProgramEntity clone() throws CloneNotSupportedException;
}
