package com.garvevo.revoscan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.R;

/**
 * Hosts one page given as a fragment class (settings, connection guide, scan settings, accessory
 * pages), with the bundle given as its arguments. The fragment is not put on the back stack, so
 * the page's closePage finishes this activity.
 */
public final class LandAgentActivity extends BaseActivity {

    public static void gotoFragment(Context context, Class<? extends Fragment> fragmentClass) {
        gotoFragment(context, fragmentClass, null);
    }

    public static void gotoFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, LandAgentActivity.class);
        intent.putExtra("fragment", fragmentClass.getName());
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_land_agent;
    }

    @Override
    public void initSomething() {
    }

    @Override
    public void initView() {
        // Restored by the fragment manager after a recreation.
        if (getSupportFragmentManager().findFragmentById(R.id.layoutContent) != null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), getIntent().getStringExtra("fragment"));
        fragment.setArguments(getIntent().getBundleExtra("bundle"));
        getSupportFragmentManager().beginTransaction().add(R.id.layoutContent, fragment).commit();
    }

    @Override
    public void initData() {
    }
}
