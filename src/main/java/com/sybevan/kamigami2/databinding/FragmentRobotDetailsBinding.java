/*
 * Gives the robot-details fragment typed access to its robot image, name text, centre guideline
 * and its disconnect, config and help buttons. An instance comes from inflate, which creates the
 * fragment_robot_details layout, or from bind, which wraps an already inflated root after checking
 * its tag. Both paths end in the constructor, which fills a seven-slot view array and casts each
 * slot. No variables feed the views, so rebinding state is a single dirty flag: invalidateAll sets
 * it, hasPendingBindings reads it and executeBindings clears it, each under the object's lock.
 */
package com.sybevan.kamigami2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sybevan.kamigami2.R;

public class FragmentRobotDetailsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slot numbers must agree with the casts in the constructor. For example, slot 2
        // (robot_name) is cast to TextView and slot 3 (guideline_vertical_center) to Guideline, so
        // changing one without the other raises a ClassCastException.
        sViewsWithIds.put(R.id.robot_image, 1);
        sViewsWithIds.put(R.id.robot_name, 2);
        sViewsWithIds.put(R.id.guideline_vertical_center, 3);
        sViewsWithIds.put(R.id.disconnect_button, 4);
        sViewsWithIds.put(R.id.config_button, 5);
        sViewsWithIds.put(R.id.help_button, 6);
    }

    // views
    @NonNull
    public final android.widget.ImageButton configButton;
    @NonNull
    public final android.widget.ImageButton disconnectButton;
    @NonNull
    public final android.support.constraint.Guideline guidelineVerticalCenter;
    @NonNull
    public final android.widget.ImageButton helpButton;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    public final android.widget.ImageView robotImage;
    @NonNull
    public final android.widget.TextView robotName;
    /**
     * All bits are set at first, so pending bindings are reported until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    public FragmentRobotDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.configButton = (android.widget.ImageButton) bindings[5];
        this.disconnectButton = (android.widget.ImageButton) bindings[4];
        this.guidelineVerticalCenter = (android.support.constraint.Guideline) bindings[3];
        this.helpButton = (android.widget.ImageButton) bindings[6];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Removes the layout tag from the root (slot 0), which makes a later bind() on the same
        // view fail its tag check.
        this.mboundView0.setTag(null);
        this.robotImage = (android.widget.ImageView) bindings[1];
        this.robotName = (android.widget.TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets to one dirty bit rather than -1; either way hasPendingBindings stays true
            // until the scheduled rebind runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so every localFieldId reaches default and false reports that
        // nothing changed.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        // Reads and zeroes the flags inside one synchronized block, so an invalidateAll running at
        // the same time is not lost between the read and the reset.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentRobotDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRobotDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentRobotDetailsBinding) android.databinding.DataBindingUtil.<FragmentRobotDetailsBinding>inflate(inflater, com.sybevan.kamigami2.R.layout.fragment_robot_details, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentRobotDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRobotDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Unlike the three-argument inflate, this overload never attaches the new view to a parent
        // and always applies bind's tag check.
        return bind(inflater.inflate(com.sybevan.kamigami2.R.layout.fragment_robot_details, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentRobotDetailsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentRobotDetailsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null or foreign tag fails here. For example, a root inflated from
        // fragment_edit_robot_details carries a different layout tag and is rejected with that tag
        // in the message.
        if (!"layout/fragment_robot_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRobotDetailsBinding(bindingComponent, view);
    }
}
