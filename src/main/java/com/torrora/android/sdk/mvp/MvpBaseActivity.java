/*
 * Gives activities a presenter that the subclass builds in onCreate and that is detached in
 * onDestroy.
 */
package com.torrora.android.sdk.mvp;

import android.os.Bundle;

import com.torrora.android.sdk.base.BaseActivity;
import com.evdebex.dialog.BasePresenter;

public abstract class MvpBaseActivity<P extends BasePresenter> extends BaseActivity {

  protected P presenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created after super.onCreate, so a subclass can use presenter as soon as its own call to
    // super.onCreate returns.
    presenter = createPresenter();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.detach();
    }
  }

  protected abstract P createPresenter();
}
