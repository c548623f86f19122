/*
 * Binds a Robot to a home-list row. The constructor looks up the two child views once per view;
 * onSetValues fills them from the robot's RobotInfo each time the row shows a robot;
 * onSetListeners wires a row tap that passes the currently bound robot to the registered
 * HomeRobotViewHolderListener.
 */
package com.sybevan.kamigami2.adapters.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.models.Robot;
import com.sybevan.kamigami2.models.RobotInfo;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;

/**
 * A robot card in the home screen's list: the robot's name and avatar. A tap hands the robot to the
 * adapter's HomeRobotViewHolderListener.
 */
@LayoutId(R.layout.list_item_home_robot)
public class HomeRobotViewHolder extends ItemViewHolder<Robot> {

    public interface HomeRobotViewHolderListener {
        void onClick(Robot item);
    }

    private final TextView robotName;
    private final ImageView robotImage;

    public HomeRobotViewHolder(View view) {
        super(view);
        robotName = view.findViewById(R.id.robot_name);
        robotImage = view.findViewById(R.id.robot_image);
    }

    @Override
    public void onSetValues(Robot robot, PositionInfo positionInfo) {
        // Name and image both come from RobotInfo; a robot whose getRobotInfo returns null throws
        // here.
        RobotInfo robotInfo = robot.getRobotInfo();
        robotName.setText(robotInfo.getName());
        robotImage.setImageResource(robotInfo.getImageResource());
    }

    @Override
    public void onSetListeners() {
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getItem is read at tap time, so a recycled row reports the robot it shows now,
                // not the one it was first bound to.
                getListener(HomeRobotViewHolderListener.class).onClick(getItem());
            }
        });
    }
}
