/*
 * Lets the user pick one avatar for a robot from a two-column grid, then saves the robot through
 * the shared EditRobotDetailsPresenter. When the view is created, the starting selection is the
 * index of the robot's current image resource, and an index stored in SharedPreferences under
 * SELECTION_KEY overrides it. robotSelected keeps robotInfo's image and the adapter items'
 * selected flags in step with currentSelectedImageIndex. clickedSave, called directly or after
 * choseOption's delay, names the robot and passes it to the presenter, whose callbacks show or
 * hide the saving dialog and navigate; both navigation callbacks remove the stored index.
 */
package com.sybevan.kamigami2.views.robot;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.adapters.viewHolders.RobotImageRecyclerAdapter;
import com.sybevan.kamigami2.adapters.viewHolders.models.SelectedImageResource;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.presenters.EditRobotDetailsPresenter;
import com.sybevan.kamigami2.utils.base.BaseExtendedMvpActivity;
import com.sybevan.kamigami2.utils.base.BaseMvpFragment;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.sybevan.kamigami2.utils.tracking.Tracking;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment for picking a robot avatar. currentSelectedImageIndex is one index shared by three
 * arrays: CHARACTER_AVATAR_RESOURCES, CHARACTER_AVATAR_SELECTABLE and CHARACTER_AVATAR_NAMES. They
 * must stay the same length and order.
 */
@FragmentWithArgs
public class EditRobotImageFragment extends BaseMvpFragment<EditRobotDetailsView, EditRobotDetailsPresenter> implements EditRobotDetailsView, RobotImageRecyclerAdapter.RobotClickListener {

    /**
     * TAG also names the SharedPreferences file that holds the selection index under
     * SELECTION_KEY.
     */
    public static final String TAG = EditRobotImageFragment.class.getName(); //NON-NLS
    /**
     * Milliseconds that choseOption waits before calling clickedSave.
     */
    private static final long ROBOT_SELECTED_NAV_DELAY = 250L;
    public static final String SELECTION_KEY = "SELECTION";
    /**
     * Index that goForward writes to preferences just before clearSavedSelection removes the key.
     */
    public static final int DEFAULT_SELECTION = 0;

    @Arg
    RobotInfo robotInfo;
    @BindView(R.id.edit_robot_details_image_list)
    RecyclerView listImages;
    /**
     * Resource ids from CHARACTER_AVATAR_RESOURCES, matched against the robot's image in
     * onViewCreated and handed to the adapter.
     */
    private List<Integer> resources;
    /**
     * Grid images; onViewCreated wraps each one in a SelectedImageResource with its own selected
     * flag.
     */
    private List<Integer> selectableResources;
    private List<String> robotNames;

    @BindView(R.id.edit_robot_details_save)
    Button saveButton;

    private ILQProgressDialog progressDialog;
    private RobotImageRecyclerAdapter adapter;
    /**
     * -1 means nothing is selected, which keeps the save button disabled.
     */
    public Integer currentSelectedImageIndex = -1;
    /**
     * Bound to the main looper, so the delayed save from choseOption runs on the UI thread.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper());


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, fields such as currentSelectedImageIndex carry over
        // across configuration changes.
        setRetainInstance(true);
        // An entry that is not a resource reference becomes -1 through the default passed to
        // getResourceId; each TypedArray is recycled once read.
        TypedArray imgs = getResources().obtainTypedArray(R.array.CHARACTER_AVATAR_RESOURCES);
        resources = new ArrayList<>(imgs.length());
        for (int i = 0; i < imgs.length(); i++) {
            resources.add(imgs.getResourceId(i, -1));
        }
        imgs.recycle();
        imgs = getResources().obtainTypedArray(R.array.CHARACTER_AVATAR_SELECTABLE);
        selectableResources = new ArrayList<>(imgs.length());
        for (int i = 0; i < imgs.length(); i++) {
            selectableResources.add((imgs.getResourceId(i, -1)));
        }
        imgs.recycle();
        // Arrays.asList returns a fixed-size list backed by the string array.
        robotNames = Arrays.asList(getResources().getStringArray(R.array.CHARACTER_AVATAR_NAMES));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written both to the bundle and to preferences; onViewCreated reads only the preferences
        // copy.
        outState.putInt(SELECTION_KEY, currentSelectedImageIndex);
        SharedPreferences sharedPreferences = KamigamiApplication.getApp().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SELECTION_KEY, currentSelectedImageIndex).apply();
    }

    @Override
    protected void injectDependencies() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Linear search for the first resource equal to the robot's image; with no match the index
        // keeps its previous value. Example: an image equal to resources[2] gives index 2.
        int imageResource = robotInfo.getImageResource();
        int index = 0;
        for (int resource : resources) {
            if (imageResource == resource) {
                currentSelectedImageIndex = index;
                break;
            }
            index++;
        }
        // A selection persisted earlier takes precedence over the robot's current image
        SharedPreferences sharedPreferences = KamigamiApplication.getApp().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Example: the robot's image matches index 2 but preferences hold 4, so the selection
        // becomes 4; with no stored key it stays 2.
        currentSelectedImageIndex = sharedPreferences.getInt(SELECTION_KEY, currentSelectedImageIndex);


        List<SelectedImageResource> imageResources = new ArrayList<>();
        for (Integer res : selectableResources) {
            SelectedImageResource selectedImageResource = new SelectedImageResource(res, false);
            imageResources.add(selectedImageResource);
        }
        // Resets a stored index that no longer fits the list, e.g. 7 when only 6 selectable images
        // exist.
        if (currentSelectedImageIndex >= imageResources.size()) {
            currentSelectedImageIndex = -1;
        }
        if (currentSelectedImageIndex != -1) {
            imageResources.get(currentSelectedImageIndex).setSelected(true);
        } else {
            // Save stays disabled without a selection, because clickedSave indexes robotNames with
            // currentSelectedImageIndex and -1 would throw.
            saveButton.setEnabled(false);
        }

        // This fragment is passed as the click listener, so taps arrive in robotSelected.
        adapter = new RobotImageRecyclerAdapter(imageResources, resources, this);
        listImages.setAdapter(adapter);
        listImages.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));

        Tracking.getDefaultTracker().setScreenName("profile/config");
    }

    @Override
    public EditRobotDetailsPresenter createPresenter() {
        // Uses the shared presenter instance, so state such as isRobotRegistered carries across
        // screens that use it.
        return EditRobotDetailsPresenter.getInstance();
    }


    @OnClick(R.id.edit_robot_details_save)
    void clickedSave() {
        // Example: index 2 gives the third entry of CHARACTER_AVATAR_NAMES; the image was already
        // set on robotInfo by robotSelected.
        robotInfo.setName(robotNames.get(currentSelectedImageIndex));
        getPresenter().triedSaveImage(robotInfo);
    }

    @Override
    protected void onInitialCreate() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_robot_image;
    }

    @Override
    public void showFailedSave() {

    }

    @Override
    public void showSaving() {
        // The dialog is shown only for registered robots, created on first use and reused
        // afterwards.
        if (getPresenter().isRobotRegistered()) {
            if (progressDialog == null) {
                progressDialog = ILQDialogUtils.showSaving(getActivity());
            }
            progressDialog.show();
        }
    }

    @Override
    public void hideSaving() {
        // Same registration check as showSaving, plus null and showing checks, so hiding a dialog
        // that was never shown does nothing.
        if (getPresenter().isRobotRegistered() && (progressDialog != null && progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void goBack() {
        // getActivity returns null once the fragment is detached, so navigation is skipped then,
        // but the stored index is still cleared.
        BaseExtendedMvpActivity activity = (BaseExtendedMvpActivity) getActivity();
        if (activity != null) {
            activity.goBack();
        }
        clearSavedSelection();
    }

    @Override
    public void goForward() {
        SharedPreferences sharedPreferences = KamigamiApplication.getApp().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(SELECTION_KEY, DEFAULT_SELECTION).apply();
        Activity act = getActivity();
        if (act != null) {
            ((BaseExtendedMvpActivity) act).goBackToTop();
        }
        clearSavedSelection();
    }

    @Override
    public void clickedBack() {
        goBack();
    }

    @Override
    public void choseOption() {
        // The null token removes every pending post, so several calls within 250 ms lead to one
        // save.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickedSave();
                                }
                            }
                , ROBOT_SELECTED_NAV_DELAY);
    }

    @Override
    public void showMustNameRobot() {

    }

    @Override
    public void robotSelected(SelectedImageResource selectedImageResource, Integer imageResource) {
        Log.d(TAG, "robot selected");
        // The image is set before the loop, so tapping the already-selected item still writes it
        // although nothing else changes.
        robotInfo.setImageResource(imageResource);
        List<SelectedImageResource> resources = adapter.getImageResources();
        int oldSelectionIndex = -1;
        int newSelectionIndex = 0;
        // One pass finds the tapped item's index by image resource and the index of any other item
        // still flagged as selected.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            SelectedImageResource resource = resources.get(i);
            if (resource.getImageResource().equals(selectedImageResource.getImageResource())) {
                if (selectedImageResource.isSelected()) {
                    return;
                }
                newSelectionIndex = i;
            } else if (resource.isSelected()) {
                oldSelectionIndex = i;
            }
        }
        // Flags the new item, unflags the old one and enables save, leaving exactly one item
        // flagged.
        if (newSelectionIndex >= 0) {
            resources.get(newSelectionIndex).setSelected(true);
            currentSelectedImageIndex = newSelectionIndex;
            if (oldSelectionIndex != -1) {
                resources.get(oldSelectionIndex).setSelected(false);
            }
            saveButton.setEnabled(true);
        }
        // A full refresh redraws both the newly and the previously selected items.
        adapter.notifyDataSetChanged();
    }

    private void clearSavedSelection() {
        SharedPreferences sharedPreferences = KamigamiApplication.getApp().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // With the key removed, the next onViewCreated falls back to the index of the robot's own
        // image.
        sharedPreferences.edit().remove(SELECTION_KEY).apply();
    }
}
