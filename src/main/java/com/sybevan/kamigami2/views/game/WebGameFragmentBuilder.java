package com.sybevan.kamigami2.views.game;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;

/**
 * Argument builder for WebGameFragment; besides challengeId it also carries the game and robot
 * fields the fragment inherits.
 */
public final class WebGameFragmentBuilder {
  private final Bundle mArguments;

  /**
   * Required arguments
   */
  public WebGameFragmentBuilder(@NonNull String challengeId, @NonNull Game game, @NonNull Robot robot) {
    // These keys must match the ones injectArguments reads back.
    mArguments = new Bundle();
    mArguments.putString("challengeId", challengeId);
    mArguments.putParcelable("game", game);
    mArguments.putParcelable("robot", robot);
  }

  /**
   * Creates a new instance of the 'WebGameFragment' fragment with all required arguments set.
   * @return The new WebGameFragment instance
   */
  @NonNull
  public static WebGameFragment newWebGameFragment(@NonNull String challengeId, @NonNull Game game, @NonNull Robot robot) {
      return new WebGameFragmentBuilder(challengeId, game, robot).build();
  }

  /**
   * Injects the required arguments of this fragment into the given instance.
   *
   * @param target The fragment of type WebGameFragment where the arguments should be injected in
   */
  public static final void injectArguments(@NonNull final WebGameFragment target) {
    final Bundle args = target.getArguments();
    // Every required key is checked with containsKey, so a key that is present but holds null
    // still passes.
    if (args == null) throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    if (!args.containsKey("robot")) throw new IllegalStateException("required argument robot is not set");
    // A missing key throws IllegalStateException, which stops injection before the later fields
    // are set.
    target.robot = (Robot) args.getParcelable("robot");
    if (!args.containsKey("challengeId")) throw new IllegalStateException("required argument challengeId is not set");
    target.challengeId = args.getString("challengeId");
    if (!args.containsKey("game")) throw new IllegalStateException("required argument game is not set");
    target.game = (Game) args.getParcelable("game");
  }

  /**
   * Generate the new instance of WebGameFragment with all the given arguments set
   * @return The new instance of WebGameFragment
   */
  @NonNull
  public WebGameFragment build() {
    final WebGameFragment fragment = new WebGameFragment();
    // Every fragment built from this builder receives the same Bundle instance. Arguments must be
    // set before the fragment is added.
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Same as {@link #build()} but instead it will use the given fragment instance instead of creating a new one
   * @param fragment The fragment where the arguments should be set on
   * @return The given fragment instance
   */
  @NonNull
  public <F extends WebGameFragment>F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
