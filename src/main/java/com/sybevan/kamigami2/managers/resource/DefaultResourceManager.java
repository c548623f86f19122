/*
 * Supplies app-wide strings, drawable ids and robot avatar lookups from Android resources. The
 * constructor reads four parallel resource arrays once: the normal avatar drawables, the
 * highlighted avatar drawables, the avatar ids and the default names. It builds three maps from
 * them, and the avatar lookups later only read these maps. Most other getters resolve a string
 * resource through the held Context on each call. loadFile reads an asset into a String and
 * returns null on an IO failure, and getUpdatedAppUrl picks a store URL by device manufacturer.
 */
package com.sybevan.kamigami2.managers.resource;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The default implementation of the ResourceManager
 */
public class DefaultResourceManager implements ResourceManager {

    private static final String TAG = DefaultResourceManager.class.getSimpleName();

    private Context context;

    /**
     * Maps an avatar id to the pair of its normal drawable id (first) and highlighted drawable id
     * (second); either is -1 when the typed array entry at that index is not a resource.
     */
    private Map<String, Pair<Integer, Integer>> characterIdToResource;

    /**
     * Reverse of the normal drawable only, so highlighted drawable ids are never keys; if two
     * avatar ids share a drawable, the later index overwrites the earlier.
     */
    private Map<Integer, String> characterResourceToId;

    /**
     * Avatar id to the default display name at the same array index.
     */
    private Map<String, String> characterIdToName;

    public DefaultResourceManager(Context context) {
        this.context = context;

        // Get resource information from the string resources and preload them
        TypedArray imgs = context.getResources().obtainTypedArray(R.array.CHARACTER_AVATAR_RESOURCES);
        TypedArray imgsHigh = context.getResources().obtainTypedArray(R.array.CHARACTER_AVATAR_HIGH_RESOURCES);
        String ids[] = context.getResources().getStringArray(R.array.CHARACTER_AVATAR_IDS);
        String names[] = context.getResources().getStringArray(R.array.CHARACTER_AVATAR_NAMES);

        // Preload robot avatars
        characterIdToResource = new HashMap<>();
        characterResourceToId = new HashMap<>();
        characterIdToName = new HashMap<>();

        // Populate preloaded avatars into maps
        for(int i=0; i<ids.length; i++) {
            characterIdToResource.put(ids[i], new Pair<>(imgs.getResourceId(i, -1), imgsHigh.getResourceId(i, -1)));
            characterIdToName.put(ids[i], names[i]);
            characterResourceToId.put(imgs.getResourceId(i, -1), ids[i]);
        }

        // Recycle typed arrays
        imgs.recycle();
        // The drawable ids are already copied into the maps as plain ints, so the typed arrays are
        // not needed after the loop.
        imgsHigh.recycle();
    }

    @Override
    public int getPlaceholderAvatar() {
        return R.drawable.newrobot_avatar_selector;
    }

    @Override
    public String getPlaceholderName() {
        return context.getString(R.string.new_robot);
    }

    @Override
    public String getUnsupportedName() {
        return context.getString(R.string.unsupported_robot);
    }

    @Override
    public int getUnsupportedAvatar() {
        return R.drawable.k1;
    }

    @Override
    public String getUnknownName() {
        return context.getString(R.string.unknown);
    }

    @Override
    public String getPlaceholderUUID() {
        return RobotModel.PLACEHOLDER_UUID;
    }

    @Override
    public String getFreezeGameName() {
        return context.getString(R.string.freeze_tag);
    }

    @Override
    public String getSamplerGameName() {
        return context.getString(R.string.dance_party);
    }

    @Override
    public String getTableRunGameName() {
        return context.getString(R.string.table_run);
    }

    @Override
	public String getBattleGameName() {
        return context.getString(R.string.battle_game_title);
    }

    @Override
    public String getGameOverString() {
        return context.getString(R.string.game_over);
    }

    @Override
    public String getGameOverSuccessString() {
        return context.getString(R.string.game_over_success);
    }

    @Override
    public String[] getAvailableRobotAvatars() {
        return context.getResources().getStringArray(R.array.CHARACTER_AVATAR_SELECTABLE);
    }

    @Override
    public String getRobotAvatarDefaultName(String id) {
        return characterIdToName.get(id);
    }

    @Override
    public String[] getAvailableRobotNames() {
        return context.getResources().getStringArray(R.array.robot_names);
    }

    @Override
    public String getDisabledString() {
        return context.getString(R.string.disabled);
    }

    @Override
    public void setImageResource(RobotInfo robotInfo, String robotAvatar) {
        // A null or empty avatar gets the same placeholder selector as getPlaceholderAvatar. An id
        // missing from the map, such as one not in CHARACTER_AVATAR_IDS, leaves resources null and
        // falls through to the unknown selector.
        if(TextUtils.isEmpty(robotAvatar)) {
            robotInfo.setImageResource(R.drawable.newrobot_avatar_selector);
        } else {
            Pair<Integer, Integer> resources = characterIdToResource.get(robotAvatar);
            Integer id = resources != null ? resources.first : null;
            if (id != null) {
                robotInfo.setImageResource(id);
            } else {
                robotInfo.setImageResource(R.drawable.unknown_avatar_selector);
            }
        }
    }

    @Override
    public @DrawableRes Integer getRobotImageHighlighted(String robotAvatar) {
        // Returns null rather than throwing for a null or unloaded avatar; the containsKey check
        // guards the dereference of the pair.
        return robotAvatar != null && characterIdToResource.containsKey(robotAvatar) ? characterIdToResource.get(robotAvatar).second : null;
    }

    @Override
    public String getIconName(int resourceId) {
        // Returns null unless resourceId is one of the normal avatar drawables loaded in the
        // constructor.
        return characterResourceToId.get(resourceId);
    }

    @Override
    public void setIconName(RobotModel robot, int resourceId) {
        // An unmatched resourceId passes null through as the robot's icon name.
        String iconName = characterResourceToId.get(resourceId);
        robot.setIconName(iconName);
    }

    @Override
    public String loadFile(String path) {
        String json = null;
        // Both streams are closed when the block ends, whether the read succeeds or throws.
        try (InputStream is = KamigamiApplication.getApp().getAssets().open(path);
             DataInputStream in = new DataInputStream(is)) {
            // The buffer is sized from available(), and readFully must fill it completely or throw
            // EOFException, which the catch below handles like any other IOException.
            int size = in.available();
            byte[] bytes = new byte[size];
            in.readFully(bytes);
            json =  new String(bytes);
        } catch (IOException e) {
            // Any read failure is logged and the method returns null, so callers must handle a
            // null result.
            LoggerProvider.getInstance().logException(TAG, e);
        }
        return json;
    }

    @Override
    public String getUpdatedAppUrl() {
        String uri = context.getString(R.string.old_app_url);
        // Case-sensitive exact match against a string resource; only a match swaps in the
        // alternate URL.
        if (Build.MANUFACTURER.equals(context.getString(R.string.manufacturer_amazon))) {
            uri = context.getString(R.string.old_app_url_amazon);
        }
        return uri;
    }
}
