package com.sybevan.kamigami2.views.game;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybevan.kamigami2.R;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

/**
 * The game-over dialog: Exit or Restart. It is shown on the game fragment's child fragment manager
 * and reports the choice to that parent fragment. It cannot be cancelled, since the game has
 * already stopped.
 */
@FragmentWithArgs
public class GameDialogFragment extends DialogFragment {

    public interface OnClickListener {
        void onExit();
        void onRestart();
    }

    @OnClick(R.id.exit_button)
    public void onClickExit() {
        ((OnClickListener) getParentFragment()).onExit();
        dismiss();
    }

    @OnClick(R.id.restart_button)
    public void onClickRestart() {
        ((OnClickListener) getParentFragment()).onRestart();
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentArgs.inject(this);
        setCancelable(false);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // turns off the title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }
}
