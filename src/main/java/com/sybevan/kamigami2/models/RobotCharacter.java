/*
 * Two robot characters; Data picks the drive description for INDO.
 */
package com.sybevan.kamigami2.models;

public enum RobotCharacter {
    BLUE, INDO;
}
