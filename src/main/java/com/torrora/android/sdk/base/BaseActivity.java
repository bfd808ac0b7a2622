/*
 * Subclasses call showLoading and dismissLoading around their work. A single non-cancelable
 * progress dialog is created on first use and reused, and onDestroy dismisses it so it does not
 * outlive the screen.
 */
package com.torrora.android.sdk.base;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's screens: a loading indicator shown over the screen.
 */
public class BaseActivity extends FragmentActivity {
  private ProgressDialog loading;

  public void showLoading(String message) {
    if (isFinishing()) {
      return;
    }
    if (loading == null) {
      loading = new ProgressDialog(this);
      loading.setCancelable(false);
    }
    loading.setMessage(message);
    loading.show();
  }

  public void dismissLoading() {
    if (loading != null && loading.isShowing()) {
      loading.dismiss();
    }
  }

  @Override
  protected void onDestroy() {
    dismissLoading();
    super.onDestroy();
  }
}
