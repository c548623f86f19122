/*
 * Shows a robot's connection status and drives its connect and disconnect lifecycle through
 * ConnectionPresenter. The presenter is built from the robot argument and the application's robot
 * and firmware managers. Pause, resume and view creation are forwarded to the presenter, and the
 * connect button calls connect. The presenter reports back through notifyConnectionStateChange and
 * retireConnection, and both post their work to a main-looper handler, so the view changes run on
 * the main thread whatever thread calls them. Each reported state shows one child panel of the
 * root view or a reconnecting progress dialog.
 */
package com.sybevan.kamigami2.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.presenters.ConnectionPresenter;
import com.sybevan.kamigami2.utils.base.BaseMvpFragment;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

@FragmentWithArgs
public class ConnectionFragment extends BaseMvpFragment<ConnectionView, ConnectionPresenter> implements ConnectionView{

    /**
     * Shared-settings key of a flag that is set to true once the unexpected-disconnection popup
     * has been shown; nothing here resets it, so the popup appears at most once for these
     * settings.
     */
    private static String PREF_DISCONNECTION_ERROR_POPUP = "PREF_DISCONNECTION_ERROR_POPUP";

    /**
     * Filled from the arguments bundle under the key "robot" by
     * ConnectionFragmentBuilder.injectArguments; createPresenter hands it to the presenter.
     */
    @Arg
    Robot robot;

    /**
     * Created on the first CONNECTING state and then reused, shown and dismissed rather than
     * recreated.
     */
    private ILQProgressDialog progressDialog;
    /**
     * Posts onto the main looper, so state callbacks touch views on the main thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    @Override
    public ConnectionPresenter createPresenter() {
        KamigamiApplication app = (KamigamiApplication)getActivity().getApplication();
        return new ConnectionPresenter(robot, app.getRobotManager(), app.getFirmwareManager());
    }

    @Override
    protected void injectDependencies() {
    }

    @Override
    protected void onInitialCreate() {

    }

    /**
     * Finishes the presenter, then drops any runnables still queued on the handler so none of them
     * calls getView() after the fragment is gone, and closes a progress dialog that is still up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().finish();
        handler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_connection;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls retireConnection(true) on leaving the foreground; onResume calls it again with
        // false before refreshing the state, so each pause is paired with a resume call.
        getPresenter().retireConnection(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().retireConnection(false);
        // Asks for the current state so the panels match a connection that may have changed while
        // paused.
        getPresenter().updateState();
    }

    @OnClick(R.id.connect_button)
    public void clickedConnect() {
        getPresenter().connect();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests an initial state once the view exists, because notifyConnectionStateChange
        // looks up the child views of getView().
        getPresenter().updateState();
    }

    @Override
    public void notifyConnectionStateChange(final ConnectionState state, final BatteryState batteryState, final ErrorCode errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Every state except CONNECTING first hides all direct children of the root view,
                // so only the panel picked below ends up visible; CONNECTING leaves the current
                // panel in place under the progress dialog.
                if (state != ConnectionView.ConnectionState.CONNECTING) {
                    ViewGroup group = (ViewGroup) getView();
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View v = group.getChildAt(i);
                        v.setVisibility(View.GONE);
                    }
                }

                switch (state) {
                    case CONNECTED: {

                        dismissProgressDialog();

                        // NORMAL and NONE show the connected panel and LOW shows the low-battery
                        // panel; any battery state not listed here leaves every panel hidden.
                        switch (batteryState) {
                            case NORMAL:
                            case NONE:
                                getView().findViewById(R.id.connected).setVisibility(View.VISIBLE);
                                break;
                            case LOW:
                                getView().findViewById(R.id.low_battery).setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    }
                    case CONNECTING: {
                        // The dialog is created on first use and shown again only when it is
                        // hidden, so repeated CONNECTING updates do not stack dialogs.
                        if (progressDialog == null) {
                            progressDialog = ILQDialogUtils.showReconnecting(getActivity());
                        }
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    }
                    case DISCONNECTED: {
                        // A reconnect attempt that ends here takes its dialog down too.
                        dismissProgressDialog();
                        getView().findViewById(R.id.disconnected).setVisibility(View.VISIBLE);

                        // Only UNEXPECTED_DISCONNECTION adds anything beyond the disconnected
                        // panel.
                        switch (errorCode) {
                            case UNEXPECTED_DISCONNECTION: {

                                // A disconnection while the fragment is paused shows nothing and
                                // leaves the flag false, so a later one while resumed still gets
                                // the warning. Once the warning has been shown the flag is stored
                                // as true, and it never appears again.
                                if (isResumed()) {
                                    SharedPreferences pref = KamigamiApplication.getApp().getSharedSettings();
                                    boolean alreadyShowPopup = pref.getBoolean(PREF_DISCONNECTION_ERROR_POPUP, false);
                                    if (!alreadyShowPopup) {
                                        new AlertDialog.Builder(getActivity())
                                                       .setMessage(getString(R.string.robot_disconnect_warning))
                                                       .setPositiveButton(getString(android.R.string.ok),
                                                                          new DialogInterface.OnClickListener() {
                                                                              @Override
                                                                              public void onClick(DialogInterface dialogInterface, int i) {
                                                                                  dialogInterface.dismiss();
                                                                              }
                                                                          })
                                                       .show();

                                        pref.edit().putBoolean(PREF_DISCONNECTION_ERROR_POPUP, true).apply();
                                    }
                                }

                                break;
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void retireConnection() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDetached() && KamigamiApplication.getApp().getTopContext() == getActivity()) {
                    getPresenter().disconnect();
                }
            }
        });
    }
}
