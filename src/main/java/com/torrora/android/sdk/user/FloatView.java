/*
 * Adds one button to an activity's decor view, at the start edge and vertically centred. A static
 * weak reference tracks the button, so show can first remove the previous one and hide can remove
 * it from whichever activity holds it.
 */
package com.torrora.android.sdk.user;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.user.activity.UserCenterActivity;

import java.lang.ref.WeakReference;

/**
 * The floating button over the game's screen that opens the account centre.
 */
public class FloatView {
  private static WeakReference<Button> shown;

  public static void show(final Activity activity) {
    hide();
    Button button = new Button(activity);
    button.setId(R.id.qg_float_view);
    button.setText(R.string.qg_float_view_text);
    button.setOnClickListener(v -> UserCenterActivity.start(activity));
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
    ((ViewGroup) activity.getWindow().getDecorView()).addView(button, params);
    shown = new WeakReference<>(button);
  }

  public static void hide() {
    Button button = shown == null ? null : shown.get();
    // A button that has already been collected or detached from its parent is simply forgotten.
    if (button != null && button.getParent() != null) {
      ((ViewGroup) button.getParent()).removeView(button);
    }
    shown = null;
  }
}
