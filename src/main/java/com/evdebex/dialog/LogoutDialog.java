/*
 * Builds a non-cancelable two-button dialog that asks the user to confirm logging out and reports
 * the choice through a callback. The constructor inflates the layout, binds its title, message and
 * button views, sets their text and colors, and then attaches the click handlers. The left button
 * calls onCancel and the right button calls onConfirm, and each then dismisses the dialog. Callers
 * construct the dialog and then call show.
 */
package com.evdebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrora.android.sdk.R;

public class LogoutDialog {
    private Dialog dialog = null;
    private TextView titleText = null;
    private TextView messageText = null;
    private TextView leftButton = null;
    private TextView rightButton = null;
    private LogoutListener listener;

    public LogoutDialog(Context context, boolean isHorizontal, LogoutListener listener) {
        dialog = new Dialog(context, R.style.hw_activityDialog);
        // Back presses and outside touches do not close the dialog, so in this code only the two
        // buttons dismiss it.
        dialog.setCancelable(false);
        this.listener = listener;

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.qg_base_dialog, null, false);

        bindViews(dialogView, isHorizontal);

        dialog.setContentView(dialogView);
        // This must run after bindViews, because the buttons stay null until bindViews looks them
        // up.
        setButtonListeners();
    }

    private void bindViews(View dialogView, boolean isHorizontal) {
        titleText = dialogView.findViewById(R.id.dialog_txt_title);
        messageText = dialogView.findViewById(R.id.dialog_txt_message);
        leftButton = dialogView.findViewById(R.id.dialog_left_btn);
        rightButton = dialogView.findViewById(R.id.dialog_right_btn);
        titleText.setTextColor(dialogView.getResources().getColor(R.color.hw_dialog_title_textColor));
        messageText.setTextColor(dialogView.getResources().getColor(R.color.hw_dialog_content_textColor));
        titleText.setText(R.string.qg_user_center_logout_dialog_title);
        messageText.setText(R.string.hw_accountCenter_msg_logout);
    }

    public void show() {
        dialog.show();
    }

    public void setButtonListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismissing, and a null listener would throw here
                // on click.
                listener.onCancel();
                dialog.dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });
    }


    /**
     * Click handlers deliver these calls on the main thread, one call per button press.
     */
    public interface LogoutListener {
        /**
         * 用户确定登出
         */
        void onConfirm();

        /**
         * 用户取消登出
         */
        void onCancel();

    }
}
