/*
 * Contract for an infrared reading with an id, a direction byte, its text form and a command;
 * Position pairs each direction code with a display label.
 */
package com.sybevan.kamigami2.managers.robot.models;

public interface Infrared {


    int getId();

    void setId(int id);

    byte getDirection();

    String getDirectionStr();

    int getCommand();


    enum Position{
        ANY ((byte) 0xFF, "**"),
        NONE((byte) 0x00, "??"),
        FRONT((byte) 0x01, "FRONT"),
        BACK ((byte) 0x02, "REAR");

        private final byte code;
        private final String name;

        Position(byte code, String name) {
            this.code = code;
            this.name = name;
        }
        public byte getCode (){return code;}
        /**
         * Returns the label, so BACK gives REAR while name() gives BACK.
         */
        public String getName (){return name;}


    }
}
