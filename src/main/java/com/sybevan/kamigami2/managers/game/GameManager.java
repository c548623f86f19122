package com.sybevan.kamigami2.managers.game;

import com.sybevan.kamigami2.managers.game.coordinators.ExecutionCoordinator;
import com.sybevan.kamigami2.models.Game;

/**
 * A game as the screens see it: start and stop it, follow its coordinator and read its figures.
 */
public interface GameManager {

    void addExecutionCoordinatorListener(ExecutionCoordinator.ExecutionCoordinatorListener executionListener);

    void removeExecutionCoordinatorListener(ExecutionCoordinator.ExecutionCoordinatorListener executionListener);

    double getDrivingDistance();

    double getDrivingTime();

    void startGame();

    void stopGame();

    String getName();

    int getCounter();

    ExecutionCoordinator.ExecutorInterfaceState getInterfaceState();

    int numberOfTimesPlayed();

    Game getGame();
}
