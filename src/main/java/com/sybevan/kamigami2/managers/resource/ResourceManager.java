package com.sybevan.kamigami2.managers.resource;

import android.support.annotation.DrawableRes;

import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.parse.RobotModel;

/**
 * Responsible for any static or generated resource.  Methods here generally fetch and cache
 * information about the state of the application that is meant to be global.
 */
public interface ResourceManager {

    /**
     * The default image resource to show when displaying a robot
     * @return the resource id of the image
     */
    public int getPlaceholderAvatar();

    /**
     * The default name to show when displaying a robot
     * @return the string
     */
    public String getPlaceholderName();

    /**
     * The name to show when displaying a robot that is not supported
     * @return the string
     */
    public String getUnsupportedName();

    /**
     * The image resource to show when a robot is not supported
     * @return the resource id of the image
     */
    public int getUnsupportedAvatar();

    /**
     * The name to show when displaying a robot that has unknown information
     * @return the string
     */
    public String getUnknownName();

    /**
     * The placeholder UUID used when a selected robot is not available
     * @return the UUID string
     */
    public String getPlaceholderUUID();

    /**
     * The title of the freeze tag game
     * @return the string
     */
    public String getFreezeGameName();

    /**
     * The title of the sampler game (dance party)
     * @return the string
     */
    public String getSamplerGameName();

    /**
     * The title of the table run game
     * @return the string
     */
    public String getTableRunGameName();

    /**
     * The title of the battle game
     * @return the string
     */
    public String getBattleGameName();

    /**
     * The generic game over string
     * @return the string
     */
    public String getGameOverString();

    /**
     * The generic game over success string
     * @return the string
     */
    public String getGameOverSuccessString();

    /**
     * Gets the available robot avatars names
     * @return the avatars names
     */
    public String[] getAvailableRobotAvatars();

    /**
     * Maps avatar image to the default name of the avatar
     * @param imageName the name of the image
     * @return the default avatar name
     */
    public String getRobotAvatarDefaultName(String imageName);

    /**
     * Gets the available robot name choices
     * @return the array of names
     */
    public String[] getAvailableRobotNames();

    /**
     * The string to tell a user a feature is disabled in the given version of the app
     * @return the disabled message string
     */
    public String getDisabledString();

    /**
     * Sets the image resource on a robot info object given the image asset name
     * @param robotInfo the object to set the image resource on
     * @param imageName the name of the image
     */
    public void setImageResource(RobotInfo robotInfo, String imageName);

    /**
     * Maps image names to highlighted resources
     * @param robotName the image name
     * @return the highlighted image resource
     */
    public @DrawableRes Integer getRobotImageHighlighted(String robotName);

    /**
     * Maps resource identifier to the image name
     * @param resourceId the resource identifier of the image
     * @return the name string
     */
    public String getIconName(int resourceId);

    /**
     * Sets the name of the image on the robot model given the resource identifier of the image
     * @param robotInfo the object to set the image name on
     * @param resourceId the resource identifier of the image
     */
    public void setIconName(RobotModel robotInfo, int resourceId);

    /**
     * Loads a local asset file given the path
     * @param path the file path
     * @return the string of the file
     */
    public String loadFile(String path);

    /**
     * Gets the url to the updated app
     * @return the url string
     */
    public String getUpdatedAppUrl();
}
