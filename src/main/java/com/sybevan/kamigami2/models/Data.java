/*
 * Holds a process-wide instance built from a Context and a resource manager, and builds the game
 * list that RobotInfo's public constructors fetch. initialize must run before getInstance, which
 * returns null until then; later initialize calls are ignored, so the first context and resource
 * manager stay. initializeGames reads localized strings through the stored context.
 */
package com.sybevan.kamigami2.models;

import android.content.Context;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.managers.resource.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a singleton instance for accessing resources
 */
public class Data {
    private static Data instance = null;
    private Context context;
    private final ResourceManager resouceManager;

    public static void initialize(Context context, ResourceManager resourceManager) {
        if (instance == null) {
            instance = new Data(context, resourceManager);
        }
    }

    private Data(Context context, ResourceManager resourceManager) {
        this.context = context;
        this.resouceManager = resourceManager;
    }

    public static Data getInstance() {
        return instance;
    }


    /**
     * Returns a new list on each call holding one drive game: three button states in the order
     * blue, green, red, four button contents, and landscape allowed.
     */
    public List<Game> initializeGames() {
        List<Game> games = new ArrayList<>();

        {
            List<Game.ButtonState> buttons = new ArrayList<Game.ButtonState>();
            buttons.add(Game.ButtonState.BUTTON_BLUE);
            buttons.add(Game.ButtonState.BUTTON_GREEN);
            buttons.add(Game.ButtonState.BUTTON_RED);

            List<Game.ButtonContent> buttonContents = new ArrayList<Game.ButtonContent>();
            buttonContents.add(Game.ButtonContent.BUTTON_EYE);
            buttonContents.add(Game.ButtonContent.BUTTON_SPEAK);
            buttonContents.add(Game.ButtonContent.BUTTON_DANCE);
            buttonContents.add(Game.ButtonContent.BUTTON_CHARGE);

            String description;
            // The drive description depends on the current character: INDO gets its own text, and
            // BLUE or any other value gets the blue text.
            if (KamigamiApplication.getApp().getCurrentCharacter() == RobotCharacter.INDO) {
                description = context.getString(R.string.description_details_drive_indo);
            } else {
                description = context.getString(R.string.description_details_drive_blue);
            }

            games.add(new Game(context.getString(R.string.GAME_ID_drive), context
                    .getString(R.string.drive), context
                    .getString(R.string.description_title_drive), description, buttons,
                    buttonContents, true));
        }

        return games;
    }
}
