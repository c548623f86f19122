/*
 * Connects HomeFragment's view fields to views in the inflated layout and later clears them. The
 * constructor looks up the five ids under source and assigns each matching field, checking the
 * type for three of them. unbind nulls the same fields and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.sybevan.kamigami2.views.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sybevan.kamigami2.R;

public class HomeFragment_ViewBinding implements Unbinder
{
	private HomeFragment target;

	@UiThread
	public HomeFragment_ViewBinding(HomeFragment target, View source)
	{
		this.target = target;

		// The quoted field description appears in the error raised when the id is missing from the
		// layout or has the wrong type.
		target.robotsList = Utils.findRequiredViewAsType(source, R.id.home_robots_list, "field 'robotsList'", RecyclerView.class);
		target.powerButtonImageView = Utils.findRequiredViewAsType(source, R.id.power_button_illustration, "field 'powerButtonImageView'", ImageView.class);
		target.powerButtonTextView = Utils.findRequiredViewAsType(source, R.id.power_button_description, "field 'powerButtonTextView'", TextView.class);
		target.progressBarView = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBarView'");
		target.searchTextView = Utils.findRequiredView(source, R.id.search_text, "field 'searchTextView'");
	}

	@Override
	@CallSuper
	public void unbind()
	{
		HomeFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so any later call hits the check above.
		this.target = null;

		// These nulls are why HomeFragment's posted runnables check each view before use.
		target.robotsList = null;
		target.powerButtonImageView = null;
		target.powerButtonTextView = null;
		target.progressBarView = null;
		target.searchTextView = null;
	}
}
