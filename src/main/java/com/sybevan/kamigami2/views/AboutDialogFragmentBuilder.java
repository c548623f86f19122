package com.sybevan.kamigami2.views;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.RobotInfo;

/**
 * Builder for AboutDialogFragment arguments. The "robotInfo" key must match between the
 * constructor and injectArguments.
 */
public final class AboutDialogFragmentBuilder {

    private final Bundle mArguments = new Bundle();

    /**
     * Required arguments for {@link AboutDialogFragment}
     */
    public AboutDialogFragmentBuilder(@NonNull RobotInfo robotInfo) {
        // RobotInfo must be Parcelable to go into the Bundle.
        mArguments.putParcelable("robotInfo", robotInfo);
    }

    /**
     * Creates a {@link AboutDialogFragment} with the arguments supplied to this builder.
     */
    @NonNull
    public static AboutDialogFragment newAboutDialogFragment(
        @NonNull RobotInfo robotInfo) {
        return new AboutDialogFragmentBuilder(robotInfo).build();
    }

    /**
     * Injects the arguments specified in {@link AboutDialogFragmentBuilder} into the supplied {@link AboutDialogFragment}.
     */
    public static final void injectArguments(@NonNull AboutDialogFragment fragment) {
        // Both missing cases fail fast instead of leaving robotInfo null.
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        if (!args.containsKey("robotInfo")) {
            throw new IllegalStateException("required argument robotInfo is not set");
        }
        // A stored null value passes the containsKey check and leaves robotInfo null.
        fragment.robotInfo = (RobotInfo) (args.getParcelable("robotInfo"));
    }

    /**
     * Creates a {@link AboutDialogFragment} with the arguments supplied to this builder.
     */
    @NonNull
    public AboutDialogFragment build() {
        AboutDialogFragment fragment = new AboutDialogFragment();
        // Every build call hands out this same Bundle instance, so fragments built from one
        // builder share it.
        fragment.setArguments(mArguments);
        return fragment;
    }

    /**
     * Sets the arguments supplied to this builder on the given {@code fragment}.
     */
    @NonNull
    public <F extends AboutDialogFragment> F build(@NonNull F fragment) {
        fragment.setArguments(mArguments);
        return fragment;
    }
}
