package com.calrono.www.adstrategy.testmodule.androidx;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calrono.www.R;
import com.calrono.www.adstrategy.listeners.LogChangeListener;
import com.calrono.www.utils.LogUtil;

/**
 * Hosts the two debug screens and hands them the SDK's log. An app opens it with an Intent after
 * FORADS.init.
 */
public class AdTestActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_test);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            LogUtil.addLogChangeListener((LogChangeListener) fragment);
        }
    }

    @Override
    protected void onDestroy() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            LogUtil.removeLogChangeListener((LogChangeListener) fragment);
        }
        super.onDestroy();
    }
}
