package com.sybevan.kamigami2.managers.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.managers.game.AchievementManager;
import com.sybevan.kamigami2.managers.game.RobotChallenge;
import com.sybevan.kamigami2.managers.game.trigger.AchievementTrigger;
import com.sybevan.kamigami2.models.GameLog;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.parse.FirmwareImpl;
import com.sybevan.kamigami2.models.parse.RobotModel;
import com.sybevan.kamigami2.models.parse.RobotModelImpl;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each robot's model (name, avatar, build step, driving totals, achievements and challenge
 * programs) on the Parse server named by the string resources, with a local datastore copy of every
 * robot found or saved. Callbacks arrive on the main thread.
 */
public class NetworkManager {

    private static final String TAG = "NetworkManager";
    private static final String GAME_LOG_CLASS = "GameLog";

    /**
     * Parse keeps one setup per process and refuses a second one, so only the first manager made
     * sets it up.
     */
    private static boolean bParseInitialized = false;

    private final Context context;
    private AchievementManager achievementManager;

    public interface RobotCallback {
        /**
         * Called exactly once per request; result is the RobotModel, or null when none was found
         * or the request failed (e then tells why).
         */
        void run(Object result, Exception e);
    }

    public NetworkManager(Context context) {
        this.context = context.getApplicationContext();
        synchronized (NetworkManager.class) {
            if (!bParseInitialized) {
                ParseObject.registerSubclass(RobotModelImpl.class);
                ParseObject.registerSubclass(FirmwareImpl.class);
                Parse.initialize(new Parse.Configuration.Builder(this.context)
                        .applicationId(this.context.getString(R.string.PARSE_APPLICATION_ID))
                        .server(this.context.getString(R.string.PARSE_SERVER_URL))
                        .enableLocalDataStore()
                        .build());
                bParseInitialized = true;
            }
        }
    }

    /**
     * Looks the robot's model up by its UUID, on the server or in the local datastore. A model
     * found on the server is pinned before the callback, so later local queries find it.
     */
    public void queryForRobot(Robot robot, final boolean fromLocal, final RobotCallback callback) {
        RobotModelImpl.queryForRobot(robot.getRobotInfo().getRobotModelUUID(), fromLocal)
                .getFirstInBackground(new GetCallback<RobotModelImpl>() {
                    @Override
                    public void done(final RobotModelImpl robotModel, ParseException e) {
                        if (robotModel != null && !fromLocal) {
                            robotModel.pinInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException pinException) {
                                    if (pinException != null) {
                                        LoggerProvider.getInstance().logException(TAG, pinException);
                                    }
                                    callback.run(robotModel, null);
                                }
                            });
                        } else {
                            callback.run(robotModel, e);
                        }
                    }
                });
    }

    /**
     * Pins and saves the model; the callback comes once the server has given it an object id (or
     * the save failed).
     */
    public void saveRobot(final RobotModel robotModel, final RobotCallback callback) {
        final RobotModelImpl model = (RobotModelImpl) robotModel;
        RobotModelImpl.saveInCache(model);
        model.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    LoggerProvider.getInstance().logException(TAG, e);
                }
                callback.run(model, e);
            }
        });
    }

    /**
     * Adds the challenge's achievement to the robot's model and, when given, stores the program
     * as the challenge's program (CHARGE in challenge1Program, DANCE in challenge2Program).
     */
    public void saveChallengeSuccess(Robot robot, final RobotChallenge challenge, final List<String> program) {
        queryForRobot(robot, true, new RobotCallback() {
            @Override
            public void run(Object result, Exception e) {
                if (result == null) {
                    LoggerProvider.getInstance().logUnexpectedError(TAG, "No robot model to save the challenge " + challenge.key);
                    return;
                }
                RobotModel robotModel = (RobotModel) result;
                robotModel.addAchievements(Collections.singletonList(challenge.achievementKey));
                if (program != null) {
                    if (challenge == RobotChallenge.CHARGE) {
                        robotModel.setChallenge1Program(program);
                    } else if (challenge == RobotChallenge.DANCE) {
                        robotModel.setChallenge2Program(program);
                    }
                }
                robotModel.saveRobotModel();
            }
        });
    }

    /**
     * Clears the robot's achievements and both challenge programs.
     */
    public void resetChallenges(Robot robot) {
        queryForRobot(robot, true, new RobotCallback() {
            @Override
            public void run(Object result, Exception e) {
                if (result == null) {
                    LoggerProvider.getInstance().logUnexpectedError(TAG, "No robot model to reset the challenges");
                    return;
                }
                RobotModel robotModel = (RobotModel) result;
                robotModel.setAchievements(new ArrayList<String>());
                robotModel.setChallenge1Program(new ArrayList<String>());
                robotModel.setChallenge2Program(new ArrayList<String>());
                robotModel.saveRobotModel();
            }
        });
    }

    /**
     * Stores the game log, with the device, locale and firmware fields filled in, and adds the
     * achievements it earns to the robot's model.
     */
    public void updateGameLog(Robot robot, final GameLog gameLog) {
        gameLog.country = Locale.getDefault().getCountry();
        gameLog.deviceType = Build.MANUFACTURER + " " + Build.MODEL;
        gameLog.firmwareVersion = robot.getRobotInfo().getVersion();
        gameLog.language = Locale.getDefault().getLanguage();
        gameLog.osVersion = Build.VERSION.RELEASE;

        Map<String, Object> fields = new ObjectMapper().convertValue(gameLog, new TypeReference<Map<String, Object>>() {});
        ParseObject log = new ParseObject(GAME_LOG_CLASS);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (field.getValue() != null) {
                log.put(field.getKey(), field.getValue());
            }
        }
        log.saveEventually();

        queryForRobot(robot, true, new RobotCallback() {
            @Override
            public void run(Object result, Exception e) {
                if (result == null) {
                    return;
                }
                RobotModel robotModel = (RobotModel) result;
                if (achievementManager == null) {
                    achievementManager = new AchievementManager();
                }
                List<String> achievements = new ArrayList<>();
                for (AchievementTrigger trigger : achievementManager.evaluate(robotModel, gameLog)) {
                    achievements.add(trigger.getName());
                }
                if (!achievements.isEmpty()) {
                    LoggerProvider.getInstance().logNiceToKnow(TAG, "New achievements: " + achievements);
                    robotModel.addAchievements(achievements);
                    robotModel.saveRobotModel();
                }
            }
        });
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
