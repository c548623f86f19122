package com.sybevan.kamigami2.presenters;

/**
 * The view of a programming game: it marks the program step at an index while the robot runs it.
 */
public interface GameProgramAdapter {

    void startExecutingProgramEntity(int index);

    void stopExecutingProgramEntity(int index);
}
