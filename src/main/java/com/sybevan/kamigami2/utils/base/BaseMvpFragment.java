package com.sybevan.kamigami2.utils.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The MVP counterpart of BaseFragment. Views are bound before super.onViewCreated, where the
 * presenter is created and attached, so both presenter and subclass find them bound.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P>
{
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FragmentArgs.inject(this);

        injectDependencies();

        if (savedInstanceState == null)
            onInitialCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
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

        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * Called when the user asks to go back from this fragment; subclasses that handle it override this.
     */
    public void clickedBack()
    {
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void injectDependencies();

    protected abstract void onInitialCreate();
}
