/*
 * Hosts the home screen by placing one HomeFragment in the home_fragment container and keeping a
 * reference to it across state saves. The fragment calls back into this activity to ask for
 * Bluetooth to be turned on, to show or hide the loading dialog and to open a robot's screen. The
 * Bluetooth answer arrives in onActivityResult and is handed back to the same fragment. Screen
 * tracking runs between onStart and onStop, and the base class gets its background music settings
 * from the overrides here.
 */
package com.sybevan.kamigami2.views.home;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.utils.base.BaseExtendedActivity;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigami2.utils.logging.LoggerProvider;
import com.sybevan.kamigami2.views.robot.NewRobotActivity;
import com.sybevan.kamigami2.views.robot.RobotActivity;

public class HomeActivity extends BaseExtendedActivity
{
	private static final String TAG = "HomeActivity";
	private static final String HOME_FRAGMENT = "HomeFragment";
	/**
	 * Request code sent with the enable-Bluetooth intent; onActivityResult acts only on results
	 * carrying this value.
	 */
	private static final int HOME_ACTIVITY_REQUEST_ENABLE_BT = 111;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
	 * them.
	 */
	WeakHandler handler = new WeakHandler(Looper.getMainLooper());
	HomeFragment homeFragment;
	private ILQProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without saved state, homeFragment is assigned later by showHome instead.
		if (savedInstanceState != null) {
			// restore the last fragment
			homeFragment = (HomeFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, HOME_FRAGMENT);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the current fragment under HOME_FRAGMENT so onCreate can get the same instance
		// back after the activity is recreated.
		getSupportFragmentManager().putFragment(outState, HOME_FRAGMENT, homeFragment);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		KamigamiApplication.getApp().getTracking().startTracking(this);
		KamigamiApplication.getApp().getTracking().setScreenName("home");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		KamigamiApplication.getApp().getTracking().stopTracking();
	}

	@Override
	protected boolean shouldPlayBackgroundMusic()
	{
		return true;
	}

	@Override
	protected int getBackgroundMusicResource()
	{
		return R.raw.music_main_theme;
	}

	@Override
	protected boolean shouldLoopBackgroundMusic()
	{
		return false;
	}


	public void requestBluetoothEnable()
	{
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		try {
			// If no activity can handle the request, the exception is only logged and the fragment
			// never gets a bluetoothEnabled or failed callback.
			startActivityForResult(enableBtIntent, HOME_ACTIVITY_REQUEST_ENABLE_BT);
		} catch (ActivityNotFoundException e) {
			LoggerProvider.getInstance().logException(TAG, e);
		}
	}

	@Override
	protected void injectDependencies()
	{
	}

	@Override
	protected void onInitialCreate()
	{
		showHome();
	}

	@Override
	protected int getLayoutRes()
	{
		return R.layout.activity_home;
	}


	public void showHome()
	{
		// replace drops any fragment already in the container; commitAllowingStateLoss lets the
		// commit run even after state was saved, but that change can then be lost on restore.
		homeFragment = new HomeFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.home_fragment, homeFragment)
				.commitAllowingStateLoss();
	}

	public void showRobotDetails(final Robot robot)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A robot whose name equals the placeholder name, ignoring case, is treated as
				// new: placeholder "Robot" and name "ROBOT" open NewRobotActivity, any other name
				// opens RobotActivity.
				boolean bNewRobot = robot.getRobotInfo().getName()
						.equalsIgnoreCase(
								KamigamiApplication.getApp().getResourceManager().getPlaceholderName());
				if (bNewRobot) {
					Intent intent = new Intent(HomeActivity.this, NewRobotActivity.class);
					intent.putExtra(NewRobotActivity.ROBOT_ACTIVITY_ROBOT, robot);
					startActivity(intent);
					// Dismissing is posted again, so the loading dialog closes on a later
					// main-loop pass after startActivity has been issued.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							dismissPendingDialogs();
						}
					});
				} else {
					// The app's character is set from the robot only on this path, before
					// RobotActivity starts.
					KamigamiApplication.getApp().setCharacterFromRobot(robot);
					Intent intent = new Intent(HomeActivity.this, RobotActivity.class);
					intent.putExtra(RobotActivity.ROBOT_ACTIVITY_ROBOT, robot);
					startActivity(intent);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							dismissPendingDialogs();
						}
					});
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// RESULT_OK reports success; any other code, including a cancelled prompt, is reported as
		// a failure. homeFragment must be set by then.
		if (requestCode == HOME_ACTIVITY_REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				homeFragment.bluetoothEnabled();
			} else {
				homeFragment.bluetoothEnabledfailed();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		forceHideKeyboard();

		super.onBackPressed();
	}

	public void showLoadingRobot()
	{
		// The null check keeps a single dialog, so repeated calls do not stack dialogs.
		if (progressDialog == null) {
			progressDialog = ILQDialogUtils.showLoading(this);
		}
	}

	public void hideLoadingRobot()
	{
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Reset to null so the next showLoadingRobot creates a fresh dialog.
			progressDialog = null;
		}
	}

	public void dismissPendingDialogs()
	{
		hideLoadingRobot();
	}
}
