package com.sybevan.kamigami2.views.robot;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigami2.models.RobotInfo;

public final class HelpDialogFragmentBuilder {
	private final Bundle mArguments = new Bundle();

	// Builder methods for required arguments
	public HelpDialogFragmentBuilder(@NonNull RobotInfo robotInfo) {
		// The key must equal the name injectArguments reads.
		mArguments.putParcelable("robotInfo", robotInfo);
	}

	// Static method to create builder and set required arguments
	@NonNull
	public static HelpDialogFragment newHelpDialogFragment(@NonNull RobotInfo robotInfo) {
		return new HelpDialogFragmentBuilder(robotInfo).build();
	}

	// Builder methods for optional arguments
	public HelpDialogFragmentBuilder showPlayVideoOption(boolean showPlayVideoOption) {
		// Optional; when absent, the fragment keeps its own default of true.
		mArguments.putBoolean("showPlayVideoOption", showPlayVideoOption);
		return this;
	}

	/**
	 * Throws if there are no arguments or robotInfo is missing. Optional values are copied only
	 * when present.
	 */
	public static final void injectArguments(@NonNull HelpDialogFragment fragment) {
		Bundle args = fragment.getArguments();
		if (args == null) throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
		if (! args.containsKey("robotInfo")) {
			throw new IllegalStateException("required argument robotInfo is not set");
		}
		fragment.robotInfo = (RobotInfo) args.getParcelable("robotInfo");
		if (args == null) return;
		if (args.containsKey("showPlayVideoOption")) {
			fragment.showPlayVideoOption = (boolean) args.getBoolean("showPlayVideoOption");
		}
	}

	/*
	* Build a fragment with all the passed arguments
	*/
	@NonNull
	public HelpDialogFragment build() {
		HelpDialogFragment fragment = new HelpDialogFragment();
		// Every build() hands out this builder's one Bundle.
		fragment.setArguments(mArguments);
		return fragment;
	}

	/**
	* Set all the passed arguments to the given fragment
	*/
	@NonNull
	public <F extends HelpDialogFragment> F build(@NonNull F fragment) {
		fragment.setArguments(mArguments);
		return fragment;
	}
}
