/*
 * A plain record of one play session with public fields. The constructor fills in the player,
 * game, run time, driving time and distance, and sets the app version, build, id, platform and
 * robot model to fixed values. Country, device type, firmware, language and OS version stay null
 * until a caller assigns them.
 */
package com.sybevan.kamigami2.models;

public class GameLog {

    public String country;
    public String deviceType;
    public String firmwareVersion;
    public String language;
    public String osVersion;
    public String gameId;
    public String playerId;
    public double runTime;
    public double drivingTime;
    public double drivingDistance;

    public String appVersion;
    public String appBuild;
    public String appId;
    public String platform;
    public String robotModel;


    public GameLog(String playerId, String gameId, double runTime, double drivingTime, double drivingDistance) {
        this.gameId = gameId;
       this.playerId = playerId;

        this.runTime = runTime;
        this.drivingTime = drivingTime;
        this.drivingDistance = drivingDistance;


        this.appVersion = "1.2.0";
        this.appBuild = String.valueOf(25);
        this.appId = "com.sybevan.kamigamiJW";
        this.platform = "android";
        this.robotModel = "lhotse";

    }


}
