/*
 * Models one infrared message as a command, an id and a direction byte. When two messages are
 * matched through compareTo and equals, -1 in direction or command acts as a wildcard, and
 * getDirectionStr names the direction.
 */
package com.sybevan.kamigami2.managers.robot.models;

public class BleInfrared implements Infrared, Comparable<BleInfrared> {

    private int id;
    private int cmd;
    private byte direction;

    public BleInfrared() { }

    public BleInfrared(int command, int id){
        this.cmd  = command;
        this.id = id;
    }

    public BleInfrared(byte direction, int id, int command) {
        this.direction = direction;
        this.id = id;
        this.cmd = command;
    }

    @Override
    public int getCommand() {
        return cmd;
    }

    public void setCommand(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public byte getDirection() {
        return direction;
    }

    /**
     * Keeps only the low eight bits of the Integer, so 300 is stored as 44. A null argument throws
     * NullPointerException.
     */
    public void setDirection(Integer direction) {
        this.direction = direction.byteValue();
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getDirectionStr() {
        String str;

        // Only -1, 1 and 2 have names. Any other value reads as NONE, including 0, which the
        // no-argument and two-argument constructors leave in place.
        switch (direction) {
            case -1:
                str = Infrared.Position.ANY.getName();
                break;
            case 1:
                str = Infrared.Position.FRONT.getName();
                break;
            case 2:
                str = Infrared.Position.BACK.getName();
                break;
            default:
                str = Infrared.Position.NONE.getName();
                break;
        }
        return str;
    }

    @Override
    public String toString() {
        return "BleInfrared{" +
                "command=" + cmd +
                "direction=" + direction +
                ", id=" + id +
                '}';
    }

    // Not an ordering: returns 0 when both match (-1 acts as a wildcard), 1 otherwise.
    @Override
    public int compareTo(BleInfrared other) {
        // For example, direction -1 against 2 with both commands 5 matches and gives 0, while
        // commands 5 and 6 give 1 whatever the directions.
        return ((getDirection() != -1 && other.getDirection() != -1 && getDirection() != other.getDirection()) ||
        (getCommand() != -1 && other.getCommand() != -1 && getCommand() != other.getCommand())) ? 1 : 0;
    }

    @Override
    public boolean equals(Object object) {
        // An argument that is not a BleInfrared throws ClassCastException, and null throws
        // NullPointerException inside compareTo.
        return compareTo((BleInfrared) object) == 0;
    }

}
