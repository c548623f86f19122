/*
 * Lets the user pick a robot's name from a spinner while showing its avatar image, and writes each
 * choice straight into the RobotInfo argument. onViewCreated builds the name list with the
 * avatar's default name first, and, for a robot the presenter reports as registered, puts its
 * current name ahead of that. Save hands the RobotInfo to the presenter, which drives the rest
 * through this view's callbacks for saving progress, errors and navigation. A single progress
 * dialog is tracked so that show and hide calls pair up.
 */
package com.sybevan.kamigami2.views.robot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.app.KamigamiApplication;
import com.sybevan.kamigami2.models.RobotInfo;
import com.sybevan.kamigami2.presenters.EditRobotDetailsPresenter;
import com.sybevan.kamigami2.utils.base.BaseExtendedMvpActivity;
import com.sybevan.kamigami2.utils.base.BaseMvpFragment;
import com.sybevan.kamigami2.utils.dialog.ILQDialogUtils;
import com.sybevan.kamigami2.utils.dialog.ILQProgressDialog;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Edit and new robot details fragment for robot avatar and name
 */
@FragmentWithArgs
public class EditRobotDetailsFragment extends BaseMvpFragment<EditRobotDetailsView, EditRobotDetailsPresenter>
        implements EditRobotDetailsView {

    public static final String TAG = EditRobotDetailsFragment.class.getName();

    @BindView(R.id.name_spinner)
    AppCompatSpinner spinner;
    @BindView(R.id.robot_image)
    ImageView robotImage;
    /**
     * A required argument. The spinner listener changes this object in place, so the edits reach
     * the presenter on save.
     */
    @Arg
    RobotInfo robotInfo;
    /**
     * Non-null only while the saving indicator is up. showSaving and hideSaving check it so they
     * never stack two dialogs or dismiss one twice.
     */
    private ILQProgressDialog progressDialog;

    @Override
    protected void injectDependencies() {
// no dependencies to inject
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_edit_robot_details;
    }

    @Override
    protected void onInitialCreate() {
        // nothing to construct manually
    }

    @Override
    public EditRobotDetailsPresenter createPresenter() {
        return EditRobotDetailsPresenter.getInstance();
    }

    @OnClick(R.id.edit_robot_details_save)
    void clickedSave() {
        // Passes robotInfo with whatever name the spinner last wrote into it.
        presenter.triedCloseEditDetails(robotInfo);
    }

    @Override
    public void clickedBack() {
        this.goBack();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set before the adapter, so the Spinner's report of its initial selection
        // also reaches robotInfo, which then takes the name at position 0.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String newName = spinner.getItemAtPosition(position).toString();
                robotInfo.setName(newName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Copied into an ArrayList because Arrays.asList is fixed-size, and items are added to and
        // removed from this list below.
        List<String> nameList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.robot_names)));

        // get the corresponding default name for the robot avatar
        String name = KamigamiApplication.getApp().getResourceManager().getIconName(robotInfo.getImageResource());
        Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);
        // For example, the names Zed, alpha and Bo sort case-insensitively to alpha, Bo, Zed; the
        // avatar default D then goes in front to give D, alpha, Bo, Zed.
        nameList.add(0, KamigamiApplication.getApp().getResourceManager().getRobotAvatarDefaultName(name));

        // find the current name's index if it is there, and remove it
        String currentName = robotInfo.getName();
        // indexOf finds only the first match, so a current name of Bo leaves D, alpha, Zed. If the
        // current name equals D, the default itself is removed.
        int indexOfName = nameList.indexOf(currentName);
        if (indexOfName != -1) {
            nameList.remove(indexOfName);
        }

// if we're actually editing an existing robot, put its name as is at the front, regardless of alphabetical
        if (getPresenter().isRobotRegistered()) {
            // A registered robot gets Bo at the front, where it is selected. For an unregistered
            // one, D stays at position 0, so the selection overwrites the robot's old name with
            // the default.
            nameList.add(0, currentName);
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.list_item_robot_name_with_arrow, nameList);
        dataAdapter.setDropDownViewResource(R.layout.list_item_robot_name);
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(0);
        robotImage.setImageResource(robotInfo.getImageResource());

        KamigamiApplication.getApp().getTracking().setScreenName("profile/config");
    }

    @Override
    public void choseOption() {

    }

    @Override
    public void showMustNameRobot() {
        // Both error dialogs offer only an OK button that dismisses, which leaves the user on this
        // screen to choose again.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(R.string.robot_must_be_renamed)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void showSaving() {
        if (progressDialog == null) {
            progressDialog = ILQDialogUtils.showSaving(getActivity());
        }
    }

    @Override
    public void showFailedSave() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.error)
                .setMessage(R.string.failed_save_robot)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void hideSaving() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void goBack() {
        // Both navigation methods do nothing once the fragment is detached, because getActivity
        // then returns null.
        BaseExtendedMvpActivity activity = (BaseExtendedMvpActivity) getActivity();
        if (activity != null) {
            activity.goBack();
        }
    }

    @Override
    public void goForward() {
        BaseExtendedMvpActivity activity = (BaseExtendedMvpActivity) getActivity();
        if (activity != null) {
            activity.goBackToTop();
        }
    }
}
