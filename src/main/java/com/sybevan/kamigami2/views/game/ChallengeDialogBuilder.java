/*
 * Builds the dialog shown around a challenge: an introduction, a victory screen or a failure
 * screen, chosen by the game state passed to createBuilder. Callers chain setChallengeData,
 * setReason and setOnClickListener, then call create. create inflates the dialog layout, binds the
 * annotated view fields to it and fills them from the challenge. The button handlers report Go
 * play, Restart or Exit to the listener.
 */
package com.sybevan.kamigami2.views.game;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.models.BaseChallenge;
import com.sybevan.kamigami2.models.DrivingChallenge;

public class ChallengeDialogBuilder {

    /**
     * Callbacks for the victory and failure buttons; the introduction state uses none of them.
     */
    public interface OnClickListener {
        void onGoPlay();
        void onRestart();
        void onExit();
    }

    private Context context;
    private OnClickListener clickListener;
    private GameView.GameViewState gameState;
    /**
     * Failure text, used only in GAMEOVER_FAILURE and only for challenges that are not a
     * DrivingChallenge.
     */
    private String reason;

    /**
     * Must be set before create, which reads it in every state.
     */
    private BaseChallenge challengeData;

    /**
     * Bound by ButterKnife in create; each call rebinds these fields to that call's newly inflated
     * view.
     */
    @BindView(R.id.title_image)
    ImageView titleImage;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description_line)
    View descriptionLine;
    @BindView(R.id.fail_mark)
    ImageView failMark;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.help)
    TextView help;
    @BindView(R.id.positive_button)
    Button positiveButton;
    @BindView(R.id.exit_button)
    Button exitButton;

    private ChallengeDialogBuilder(Context context, GameView.GameViewState gameState) {
        this.context = context;
        this.gameState = gameState;
    }

    public static ChallengeDialogBuilder createBuilder(Context context, GameView.GameViewState gameState) {
        return new ChallengeDialogBuilder(context, gameState);
    }

    public ChallengeDialogBuilder setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public ChallengeDialogBuilder setChallengeData(BaseChallenge challenge) {
        this.challengeData = challenge;
        return this;
    }

    public ChallengeDialogBuilder setReason(String reason) {
        this.reason = reason;
        return this;
    }

    /**
     * Builds a new dialog on each call and returns it without showing it.
     */
    public Dialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View challengeDialogView = inflater.inflate(R.layout.dialog_challenge, null);
        ButterKnife.bind(this, challengeDialogView);

        builder.setView(challengeDialogView);

        final Dialog dialog = builder.create();
        // Drops the window title and ignores touches outside the dialog, so the player has to use
        // a button; Back still cancels the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        switch (gameState) {
            // The victory image is looked up as a drawable by name, with hyphens turned into
            // underscores because resource names cannot contain hyphens, so "big-win" becomes
            // big_win. getIdentifier returns 0 when no such drawable exists, and titleImage then
            // keeps its layout visibility.
            case GAMEOVER_SUCCESS: {
                // Victory
                int id = context.getResources().getIdentifier(challengeData.getVictoryImage().replace("-", "_"), "drawable", context.getPackageName());
                if (id != 0) {
                    titleImage.setImageResource(id);
                    titleImage.setVisibility(View.VISIBLE);
                }

                title.setText(challengeData.getVictoryTitle());
                description.setText(challengeData.getVictoryDescription());
                help.setText(challengeData.getVictoryHelp());
                exitButton.setVisibility(View.VISIBLE);

                positiveButton.setText(R.string.go_play);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener the button does nothing and the dialog stays open;
                        // the dialog is dismissed only after the listener has run.
                        if (clickListener != null) {
                            clickListener.onGoPlay();
                            dialog.dismiss();
                        }
                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onExit();
                            dialog.dismiss();
                        }
                    }
                });
                break;
            }
            case GAMEOVER_FAILURE: {
                // gameover
                titleImage.setVisibility(View.GONE);

                title.setText(challengeData.getTitle());

                // driving challenges show their own error message, others the given reason if set
                if (challengeData instanceof DrivingChallenge) {
                    description.setText(((DrivingChallenge)challengeData).getErrorMsg());
                } else {
                    // A null or empty reason leaves the description with whatever text the layout
                    // gives it.
                    if (!TextUtils.isEmpty(reason)) {
                        description.setText(reason);
                    }
                }

                // Marks the failure with a red divider and the fail mark, and reuses the challenge
                // description as the help text.
                descriptionLine.setBackgroundResource(R.color.dinoRedMedium);
                help.setText(challengeData.getDescription());
                exitButton.setVisibility(View.VISIBLE);

                positiveButton.setText(R.string.try_again);
                failMark.setVisibility(View.VISIBLE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onRestart();
                            dialog.dismiss();
                        }
                    }
                });
                exitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onExit();
                            dialog.dismiss();
                        }
                    }
                });

                break;
            }
            // Continue only dismisses the dialog and calls no listener, so the introduction works
            // without setOnClickListener; the exit button is hidden.
            default: {
                // any other state: show the challenge introduction
                titleImage.setVisibility(View.GONE);

                title.setText(challengeData.getTitle());
                description.setText(challengeData.getDescription());
                help.setText(challengeData.getHelp());
                positiveButton.setText(R.string.continue_label);
                exitButton.setVisibility(View.GONE);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;
            }
        }

        return dialog;
    }

}
