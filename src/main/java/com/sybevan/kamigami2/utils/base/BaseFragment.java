/*
 * Fixes the lifecycle order that subclasses rely on: fragment arguments, then dependencies, then
 * first-time setup, which runs only on a fresh start. The view bindings made after view creation
 * are released when the view is destroyed, so none outlive it.
 */
package com.sybevan.kamigami2.utils.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.fragmentargs.FragmentArgs;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The fragment counterpart of BaseActivity: arguments and dependencies are injected in onCreate,
 * the layout comes from getLayoutRes and its views are bound before subclasses see them.
 */
public abstract class BaseFragment extends Fragment
{
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments go in first so that injectDependencies and onInitialCreate can read them.
        FragmentArgs.inject(this);

        injectDependencies();

        // Skipped when the fragment is recreated from saved state, so one-time setup runs only on
        // a fresh creation.
        if (savedInstanceState == null)
            onInitialCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        unbinder = ButterKnife.bind(this, view);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Null when no view has been bound since the last unbind.
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void injectDependencies();

    protected abstract void onInitialCreate();
}
