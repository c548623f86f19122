/*
 * Sends a fragment to the static injectArguments of the Builder class that matches it, by
 * comparing the fragment's canonical class name with a fixed list of fully qualified names. Each
 * branch casts the target and returns at once, so at most one builder runs per call. A fragment
 * whose exact class is not listed, including a subclass of a listed one, gets no arguments
 * injected, and no error is raised.
 */
package com.hannesdorfmann.fragmentargs;

/**
 * Hands each fragment to the injectArguments of its own Builder; FragmentArgs.inject finds this class by name.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

  /**
   * A null target throws a NullPointerException from getClass before any name is compared.
   */
  @Override
  public void inject(Object target) {

    // getCanonicalName gives null for anonymous and local classes; each check calls equals on the
    // literal, so a null name just fails every branch.
    String targetName = target.getClass().getCanonicalName();

    // The cast after a match cannot fail, because equal canonical names mean the target is exactly
    // that class; the return stops the remaining comparisons.
    if ( "com.sybevan.kamigami2.views.AboutDialogFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.AboutDialogFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.AboutDialogFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.ConnectionFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.ConnectionFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.ConnectionFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.game.ChallengeGameFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.game.ChallengeGameFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.game.ChallengeGameFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.game.GameDialogFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.game.GameDialogFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.game.GameDialogFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.game.GameFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.game.GameFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.game.GameFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.game.GameGaugesFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.game.GameGaugesFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.game.GameGaugesFragment ) target);
      return;
    }

    // The builder for each name lives in the same package as its fragment, so the package part of
    // the string and of the builder call must stay in step.
    if ( "com.sybevan.kamigami2.views.game.WebGameFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.game.WebGameFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.game.WebGameFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.robot.DisconnectDialogFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.robot.DisconnectDialogFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.robot.DisconnectDialogFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.robot.EditDialogFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.robot.EditDialogFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.robot.EditDialogFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.robot.EditGameOrientationFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.robot.EditGameOrientationFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.robot.EditGameOrientationFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.robot.EditRobotDetailsFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.robot.EditRobotDetailsFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.robot.EditRobotDetailsFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.robot.EditRobotImageFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.robot.EditRobotImageFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.robot.EditRobotImageFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.robot.HelpDialogFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.robot.HelpDialogFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.robot.HelpDialogFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.robot.RobotDetailsFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.robot.RobotDetailsFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.robot.RobotDetailsFragment ) target);
      return;
    }

    if ( "com.sybevan.kamigami2.views.robot.RobotOptionsFragment".equals(targetName) ) {
      com.sybevan.kamigami2.views.robot.RobotOptionsFragmentBuilder.injectArguments( ( com.sybevan.kamigami2.views.robot.RobotOptionsFragment ) target);
      // Last branch: falling through here means the target matched no listed fragment, and the
      // method returns without touching it.
      return;
    }

  }
}
