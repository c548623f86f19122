package com.sybevan.kamigami2.views;

import android.content.Intent;

import com.sybevan.kamigami2.R;
import com.sybevan.kamigami2.utils.base.BaseActivity;
import com.sybevan.kamigami2.utils.system.IntentUtils;
import com.sybevan.kamigami2.views.home.HomeActivity;

/**
 * The launcher screen: Connect opens the robot search, Privacy the privacy page in the browser and
 * Help a message to support.
 */
public class MainActivity extends BaseActivity
{
    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_main;
    }

    @Override
    protected void injectDependencies()
    {
    }

    @Override
    protected void onInitialCreate()
    {
    }

    void clickedConnect()
    {
        startActivity(new Intent(this, HomeActivity.class));
    }

    void clickedPrivacy()
    {
        startActivity(IntentUtils.newExternalBrowserIntent(getString(R.string.privacy_policy_url)));
    }

    void clickedHelp()
    {
        startActivity(IntentUtils.newEmailIntent(getString(R.string.support_email), getString(R.string.app_name), null, null));
    }
}
