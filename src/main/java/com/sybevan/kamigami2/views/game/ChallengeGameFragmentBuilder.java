/*
 * Packs a challenge id, a Game and a Robot into a Bundle under the keys challengeId, game and
 * robot, and attaches it to a ChallengeGameFragment. Later, injectArguments copies those values
 * back onto the fragment's fields. One of the build methods must run before injectArguments, which
 * throws IllegalStateException when the bundle or any of the three keys is absent.
 */
package com.sybevan.kamigami2.views.game;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.Game;
import com.sybevan.kamigami2.models.Robot;

public final class ChallengeGameFragmentBuilder {
  /**
   * Filled once in the constructor and passed to setArguments by both build methods.
   */
  private final Bundle mArguments = new Bundle();

  public ChallengeGameFragmentBuilder(@NonNull String challengeId, @NonNull Game game, @NonNull Robot robot) {
    mArguments.putString("challengeId", challengeId);
    mArguments.putParcelable("game", game);
    mArguments.putParcelable("robot", robot);
  }

  @NonNull
  public static ChallengeGameFragment newChallengeGameFragment(@NonNull String challengeId, @NonNull Game game, @NonNull Robot robot) {
    return new ChallengeGameFragmentBuilder(challengeId, game, robot).build();
  }

  /**
   * Keys are checked in the order robot, challengeId, game, and each field is assigned as soon as
   * its key is found. With robot present but challengeId missing, robot is already set when the
   * exception is thrown. A key that is present with a null value passes the check and assigns
   * null.
   */
  public static final void injectArguments(@NonNull ChallengeGameFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    } else {
      if (!args.containsKey("robot")) {
        throw new IllegalStateException("required argument robot is not set");
      } else {
        fragment.robot = (Robot)args.getParcelable("robot");
        if (!args.containsKey("challengeId")) {
          throw new IllegalStateException("required argument challengeId is not set");
        } else {
          fragment.challengeId = args.getString("challengeId");
          if (!args.containsKey("game")) {
            throw new IllegalStateException("required argument game is not set");
          } else {
            fragment.game = (Game)args.getParcelable("game");
          }
        }
      }
    }
  }

  @NonNull
  public ChallengeGameFragment build() {
    ChallengeGameFragment fragment = new ChallengeGameFragment();
    fragment.setArguments(this.mArguments);
    return fragment;
  }

  @NonNull
  public <F extends ChallengeGameFragment> F build(@NonNull F fragment) {
    fragment.setArguments(this.mArguments);
    return fragment;
  }
}
