/*
 * Shows a horizontal list of robots and passes lifecycle and tap events to HomePresenter, which
 * drives the screen back through the HomeView methods. onResume starts the presenter with whether
 * the device has Bluetooth LE; onPause tells it to leave and empties the list. A tap reaches the
 * presenter only while robot selection is enabled. Most view updates are posted to a main-looper
 * handler so they may be called from other threads. Work that needs the activity, such as the
 * Bluetooth prompt, the loading dialog and opening a robot, is forwarded to HomeActivity only
 * while the fragment is attached.
 */
package com.sybevan.kamigami2.views.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.adapters.viewHolders.HomeRobotViewHolder;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.presenters.HomePresenter;
import com.sybevan.kamigami2.utils.base.BaseMvpFragment;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

/**
 * this fragment controls the home view
 */
public class HomeFragment extends BaseMvpFragment<HomeView, HomePresenter> implements HomeView
{

	private static final String TAG = "HomeFragment";
	@BindView(R.id.home_robots_list)
	RecyclerView robotsList;
	@BindView(R.id.power_button_illustration)
	ImageView powerButtonImageView;
	@BindView(R.id.power_button_description)
	TextView powerButtonTextView;
	@BindView(R.id.progress_bar)
	View progressBarView;
	@BindView(R.id.search_text)
	View searchTextView;
	private EasyRecyclerAdapter<Robot> adapter;
	private HomeRobotViewHolder.HomeRobotViewHolderListener robotClickListener;
	/**
	 * Main-looper handler used to move view updates onto the UI thread.
	 */
	private WeakHandler handler = new WeakHandler(Looper.getMainLooper());
	/**
	 * Starts true; the presenter switches it through disable/enableRobotSelection, and the click
	 * listener reads it.
	 */
	private boolean isRobotSelectionEnabled = true;

	@Override
	protected int getLayoutRes()
	{
		return R.layout.fragment_home;
	}

	@Override
	protected void injectDependencies()
	{
	}

	@Override
	protected void onInitialCreate()
	{
	}

	@Override
	public HomePresenter createPresenter()
	{
		// The presenter is built from managers held by the application object, which must be a
		// KamigamiApplication for this cast to succeed.
		KamigamiApplication application = (KamigamiApplication) getActivity().getApplication();
		return new HomePresenter(application.getRobotSearchManager(),
				application.getNetworkManager(), application.getResourceManager());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		adapter = new EasyRecyclerAdapter<>(getActivity(), HomeRobotViewHolder.class,
				new HomeRobotViewHolder.HomeRobotViewHolderListener()
				{
					@Override
					public void onClick(Robot item)
					{
						// Taps made while selection is disabled are dropped, not queued.
						if (isRobotSelectionEnabled) {
							presenter.selectedDevice(item);
						}
					}
				});
		robotsList.setAdapter(adapter);

		LinearLayoutManager layoutManager =
				new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		robotsList.setLayoutManager(layoutManager);
		// Runs after the layout manager is set; the padding depends only on screen and item width.
		centerRobotsListWithLeftPadding();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Check if Bluetooth LE is supported on the device
		boolean bluetoothSupported =
				getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		// kick-off the manager
		presenter.enterHome(bluetoothSupported);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		presenter.leaveHome();
		// The list is emptied on every pause, so after the next resume it shows only robots added
		// again through addRobot.
		adapter.removeItems(adapter.getItems());
	}

	@Override
	public void requestBluetoothEnable()
	{
		HomeActivity activity = (HomeActivity) getActivity();

		// getActivity returns null once the fragment is detached; the request is then silently
		// dropped.
		if (activity != null) {
			activity.requestBluetoothEnable();
		}
	}

	@Override
	public void showSearchingRobots()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Each view is null-checked because unbind sets these fields to null, and a posted
				// runnable can run after that.
				if (powerButtonImageView != null) powerButtonImageView.setVisibility(View.VISIBLE);

				if (powerButtonTextView != null) powerButtonTextView.setVisibility(View.VISIBLE);

				if (searchTextView != null) searchTextView.setVisibility(View.VISIBLE);

				if (progressBarView != null) progressBarView.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void hideSearchingRobots()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (powerButtonImageView != null) powerButtonImageView.setVisibility(View.GONE);

				if (powerButtonTextView != null) powerButtonTextView.setVisibility(View.GONE);

				if (searchTextView != null) searchTextView.setVisibility(View.GONE);

				if (progressBarView != null) progressBarView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void disableRobotSelection()
	{
		// A plain field write with no posting; it takes effect on the next tap the listener
		// handles.
		isRobotSelectionEnabled = false;
	}

	@Override
	public void enableRobotSelection()
	{
		isRobotSelectionEnabled = true;
	}

	@Override
	public void showLoadingRobot()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The activity is looked up when the runnable runs, not when it is posted, because
				// the fragment may have detached in between.
				HomeActivity activity = (HomeActivity) getActivity();
				if (activity != null) {
					activity.showLoadingRobot();
				}
			}
		});
	}

	@Override
	public void hideLoadingRobot()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				HomeActivity activity = (HomeActivity) getActivity();
				if (activity != null) {
					activity.hideLoadingRobot();
				}
			}
		});
	}

	@Override
	public void addRobot(Robot robot)
	{
		// Unlike the posted methods, this changes the adapter on the calling thread.
		adapter.addItem(robot);
	}

	@Override
	public void showRobotView(Robot robot)
	{
		// Not posted here, because HomeActivity.showRobotDetails posts its own work to the main
		// thread.
		HomeActivity activity = (HomeActivity) getActivity();

		if (activity != null) {
			activity.showRobotDetails(robot);
		}
	}

	@Override
	public void showBluetoothDisabled()
	{
		// Shown from the calling thread and anchored to the robot list.
		Snackbar.make(robotsList, R.string.cannot_start_bluetooth, Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void showFailedConnect(Robot robot)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Snackbar.make(robotsList, R.string.failed_connect_robot, Snackbar.LENGTH_LONG).show();
				// A failed connection also clears every robot from the list.
				adapter.removeItems(adapter.getItems());
			}
		});
	}

	@Override
	public void reportRobotInitialized(final String robotUUID)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				KamigamiApplication.getApp().getTracking().trackRobotInitialization(robotUUID);
			}
		});
	}

	@Override
	public void showUnsupportedRobot(final Robot robot)
	{
		// Cancel only closes the dialog; the positive button opens the URL from the resource
		// manager with an ACTION_VIEW intent.
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.unsupported_robot_dialog_title)
				.setMessage(R.string.unsupported_robot_dialog_message)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						dialogInterface.dismiss();
					}
				})
				.setPositiveButton(R.string.get_old_app, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int i)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(
								Uri.parse(KamigamiApplication.getApp().getResourceManager().getUpdatedAppUrl()));
						startActivity(intent);
					}
				})
				.show();
	}

	public void bluetoothEnabled()
	{
		// Reached from HomeActivity.onActivityResult when the Bluetooth prompt returns RESULT_OK.
		presenter.setBluetoothEnablingDone();
	}

	public void bluetoothEnabledfailed()
	{
		// Reached for any other result code from the Bluetooth prompt.
		presenter.setBluetoothEnablingFailed();
	}

	/**
	 * Set a left padding for the robots recycler view depending on the screen size in order to center
	 * it properly.
	 * For example:
	 *  - If the screen width is 600
	 *  - And the robot list item width is 300
	 *  - The left padding will be (600 - 300) / 2, which is 150
	 */
	private void centerRobotsListWithLeftPadding()
	{
		DisplayMetrics displayMetrics = getActivity().getApplicationContext().getResources()
				.getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int robotItemWidth = getActivity().getApplicationContext().getResources()
				.getDimensionPixelSize(R.dimen.list_item_home_robot_width);
		// Integer division truncates: a 601-pixel screen and a 300-pixel item give 301 / 2 = 150.
		// An item wider than the screen yields a negative padding. Only the left side is padded.
		int leftPaddingForRobotsList = (screenWidth - robotItemWidth) / 2;
		robotsList.setPadding(leftPaddingForRobotsList, 0, 0, 0);
	}

}
