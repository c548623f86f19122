/*
 * Lists the four robot challenges, each with a file key and an achievement key. Either key can be
 * mapped back to its constant by linear search, which returns null when nothing matches. toString
 * gives the file key.
 */
package com.sybevan.kamigami2.managers.game;

public enum RobotChallenge {

    CHARGE("challenge-charge", "charge-challenge-unlocked"),
    DANCE("challenge-dance", "dance-challenge-unlocked"),
    SNEAK("challenge-sneak", "sneak-challenge-unlocked"),
    SPEED("challenge-speed", "speed-challenge-unlocked");

    public final String key;
    public final String achievementKey;

    RobotChallenge(String key, String achievementKey) {
        this.key = key;
        this.achievementKey = achievementKey;
    }

    /**
     * Matching is exact and case-sensitive; a null key matches nothing and returns null.
     */
    public static RobotChallenge fromKey(String key) {
        RobotChallenge result = null;
        for (RobotChallenge v : values()) {
            if (v.key.equals(key)) {
                result = v;
                break;
            }
        }

        return result;
    }

    public static RobotChallenge fromAchievement(String key) {
        RobotChallenge result = null;
        for (RobotChallenge v : values()) {
            if (v.achievementKey.equals(key)) {
                result = v;
                break;
            }
        }

        return result;
    }

    public String getAchievementKey() { return achievementKey; }

    /**
     * Only SNEAK and SPEED have a play key, made by replacing "challenge" in the key, so
     * "challenge-sneak" becomes "play-sneak"; CHARGE and DANCE return null.
     */
    public String getPlayKey() {
        String result = null;

        switch (this) {
            case SNEAK:
            case SPEED:
                result = key.replace("challenge", "play");
                break;
        }

        return result;
    }

    @Override
    public String toString() {
        return this.key;
    }
}
