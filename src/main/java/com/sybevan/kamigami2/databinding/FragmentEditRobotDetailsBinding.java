/*
 * Binds the edit-robot-details fragment layout to typed view references, so the fragment can reach
 * its save button, name spinner, image and title directly. The static inflate and bind factories
 * either create the layout or accept an existing root, check the root's layout tag, and pass it to
 * the constructor. The constructor collects the views into a seven-slot array using the id-to-slot
 * table and casts each slot to its field. No variables or observed fields are handled, so the
 * dirty flag only records whether a rebind is still pending.
 */
package com.sybevan.kamigami2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.sybevan.kamigami2.R;

public class FragmentEditRobotDetailsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the array built by mapBindings. Only slots 1 to 6 are used
     * because slot 0 holds the root, which is why the constructor passes a size of 7.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.guideline_to_center, 1);
        sViewsWithIds.put(R.id.relativeLayout, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.edit_robot_details_save, 4);
        sViewsWithIds.put(R.id.name_spinner, 5);
        sViewsWithIds.put(R.id.robot_image, 6);
    }
    // views
    @NonNull
    public final android.widget.ImageButton editRobotDetailsSave;
    @NonNull
    public final android.view.View guidelineToCenter;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    public final android.support.v7.widget.AppCompatSpinner nameSpinner;
    @NonNull
    public final android.support.constraint.ConstraintLayout relativeLayout;
    @NonNull
    public final android.widget.ImageView robotImage;
    @NonNull
    public final android.widget.TextView title;
    /**
     * Starts at -1, with every bit set, so the binding reports pending work from creation until
     * executeBindings first clears it.
     */
    private long mDirtyFlags = -1;

    public FragmentEditRobotDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.editRobotDetailsSave = (android.widget.ImageButton) bindings[4];
        this.guidelineToCenter = (android.view.View) bindings[1];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the root's layout tag once the root is mapped. Because bind() checks that tag,
        // calling bind() a second time on the same root view throws.
        this.mboundView0.setTag(null);
        this.nameSpinner = (android.support.v7.widget.AppCompatSpinner) bindings[5];
        this.relativeLayout = (android.support.constraint.ConstraintLayout) bindings[2];
        this.robotImage = (android.widget.ImageView) bindings[6];
        this.title = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because only the layout as a whole can become dirty; requestRebind
            // then schedules executeBindings.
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

    /**
     * Ignores both arguments and returns true for any id, so no variable id is rejected.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }


    }


    @Override
    protected void executeBindings() {
        // Takes and zeroes the flags under the lock so hasPendingBindings turns false; with no
        // expressions bound, there is nothing further to apply.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentEditRobotDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEditRobotDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentEditRobotDetailsBinding) android.databinding.DataBindingUtil.<FragmentEditRobotDetailsBinding>inflate(inflater, com.sybevan.kamigami2.R.layout.fragment_edit_robot_details, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentEditRobotDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEditRobotDetailsBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated with a null parent and attachToRoot false, so the root's layout
        // parameters are not resolved against any parent. The result then goes through bind's tag
        // check.
        return bind(inflater.inflate(com.sybevan.kamigami2.R.layout.fragment_edit_robot_details, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentEditRobotDetailsBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentEditRobotDetailsBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Calling equals on the constant means a null tag gives false rather than a
        // NullPointerException. A view from any other layout, or one already bound, fails with its
        // tag in the message.
        if (!"layout/fragment_edit_robot_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEditRobotDetailsBinding(bindingComponent, view);
    }
}
