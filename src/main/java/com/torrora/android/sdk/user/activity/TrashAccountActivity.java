/*
 * Runs account deletion in one of two ways. With UI it shows a confirm fragment, whose confirm
 * swaps to a closing fragment and whose cancel finishes. Without UI it shows loading and asks
 * TrashAccountPresenter to delete at once. The presenter reports back through onTrashSuccess or
 * onError, both of which clear loading, show a toast and finish. Fragments are built lazily,
 * cached in fields and swapped by showFragment, which tracks the visible one in currentFragment.
 */
package com.torrora.android.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.QuickGameSdk;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.mvp.MvpBaseActivity;
import com.evdebex.dialog.ClosingFragment;
import com.evdebex.dialog.ConfirmTrashFragment;
import com.evdebex.dialog.TrashAccountPresenter;
import com.evdebex.dialog.ToastHelper;

public class TrashAccountActivity
    extends MvpBaseActivity<TrashAccountPresenter>
    implements TrashAccountPresenter.TrashAccountView {
  public String logTag = "GSTrashAccountActivity";
  private Fragment confirmFragment;

  private Fragment currentFragment;
  private  Fragment closeFragment ;
  private Fragment getCloseFragment(){
    if(closeFragment == null){
      // The closing fragment finishes this activity through the lambda it is given.
      closeFragment  = new ClosingFragment(() -> finish());
    }
    return closeFragment;
  }
  private Fragment getConfirmFragment(){
    if(confirmFragment == null){
        confirmFragment = new ConfirmTrashFragment(new ConfirmTrashFragment.ConfirmCallback() {
            @Override
            public void onConfirm() {
                TrashAccountActivity.this.showFragment(getCloseFragment());
            }

            @Override
            public void onCancel() {
              TrashAccountActivity.this.finish();
            }
        });
    }
    return confirmFragment;

  }

  public static void launch(Activity activity) {
    Intent intent = new Intent(activity, TrashAccountActivity.class);
    activity.startActivity(intent);
  }

  public static void launchWithoutUi(Activity activity) {
    Intent intent = new Intent(activity, TrashAccountActivity.class);
    // The NO_UI extra makes onCreate skip the confirm screen and delete straight away.
    intent.putExtra("NO_UI", true);
    activity.startActivity(intent);
  }

  @Override
  protected TrashAccountPresenter createPresenter() {
    return new TrashAccountPresenter(this);
  }

  @Override
  public void onTrashSuccess() {
    dismissLoading();
    ToastHelper.show(this, getString(R.string.hw_account_trash_success_content_1));
    // The SDK is told about the deletion before finish closes this screen.
    QuickGameSdk.getInstance().onAccountDeleted(this);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set first so that qg_main_content exists for the fragment transactions.
    setContentView(R.layout.qg_activity_main);
    if (getIntent().getBooleanExtra("NO_UI", false)) {
      // Without UI, the loading state is shown before the presenter is asked to delete the
      // account.
      showLoading("");
      // presenter is already set here because MvpBaseActivity creates it in super.onCreate.
      presenter.trashAccount();
    } else {
      showFragment(getConfirmFragment());
    }
  }

  private void showFragment(Fragment targetFragment) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // With confirm visible and the closing fragment not yet added, this hides confirm and adds
    // closing. Asking for the fragment that is already current does nothing.
    if (currentFragment != null && currentFragment != targetFragment ) {
      if(!targetFragment.isAdded()) {
        fragmentTransaction.hide(currentFragment).add(R.id.qg_main_content, targetFragment).commit();
      }else {
        fragmentTransaction.hide(currentFragment).show(targetFragment).commit();
      }
      currentFragment = targetFragment;
    }else if(currentFragment == null) {
      currentFragment = targetFragment;
      if(!targetFragment.isAdded()){
        fragmentTransaction.add(R.id.qg_main_content,targetFragment).commit();
      }else{
        fragmentTransaction.show(targetFragment).commit();
      }
    }
  }

  @Override
  public void onError(int errorCode, String message) {
    dismissLoading();
    ToastHelper.show(this, message);
    finish();
  }
}
