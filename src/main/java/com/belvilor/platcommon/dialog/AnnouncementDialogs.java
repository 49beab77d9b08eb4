/*
 * Builds a dialog that shows one bulletin's title, body, publisher and publish date, read once
 * from a Bulletin when the builder is constructed. The constructor inflates the layout, looks up
 * the views and then copies the text into them, in that order.
 */
package com.belvilor.platcommon.dialog;

import android.app.Activity;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.action.ToastAction;
import com.belvilor.platcommon.api.bulletin.Bulletin;
import com.belvilor.platcommon.wisdom.R;

public class AnnouncementDialogs {

    public static class AnnouncementDialog extends BaseDialog.Builder<AnnouncementDialog> implements ToastAction {
        private ConstraintLayout constraintLayout;
        private Bulletin bulletin;
        private ConstraintLayout contentLayout;
        private TextView contentView;
        private TextView publishTimeView;
        private TextView publisherView;
        private TextView titleView;

        /**
         * setContentView must come before bindViews, which looks up views in that layout, and
         * bindViews must come before fillViews, which writes into them; bulletin must be non-null
         * here because fillViews calls its getters without a check.
         */
        public AnnouncementDialog(Activity activity, Bulletin bulletin) {
            super(activity);
            this.bulletin = bulletin;
            setContentView(R.layout.dialog_announcement);
            bindViews();
            fillViews();
        }

        /**
         * Text is copied once, so later changes to the Bulletin object do not show in the views.
         */
        private void fillViews() {
            titleView.setText(bulletin.getTitle());
            contentView.setText(bulletin.getContent());
            publisherView.setText(bulletin.getFootPublisher());
            publishTimeView.setText(bulletin.getFootPublishDate());
        }

        private void bindViews() {
            titleView = findViewById(R.id.tv_title);
            contentView = findViewById(R.id.tv_content);
            publisherView = findViewById(R.id.tv_publisher);
            publishTimeView = findViewById(R.id.tv_publish_time);
            constraintLayout = findViewById(R.id.constraint);
            contentLayout = findViewById(R.id.constraint_content);
            // 在子视图中点击区域设置点击事件为空，在外层点击区域设置点击事件关闭dialog弹窗
            contentLayout.setOnClickListener(view -> {
            });

            constraintLayout.setOnClickListener(view -> dismiss());
        }

        /**
         * Returns 0 when no bulletin is held, so callers get a number rather than an exception.
         */
        public int getAnnounceId() {
            if (bulletin != null) {
                return bulletin.getAnnounceId();
            }
            return 0;
        }

        /**
         * Each of these three methods forwards straight to the ToastAction default method and adds
         * no behaviour of its own.
         */
        @Override
        public void showMessage(Object msg) {
            ToastAction.super.showMessage(msg);
        }

        @Override
        public void showText(CharSequence msg) {
            ToastAction.super.showText(msg);
        }

        @Override
        public void showTextRes(@StringRes int msgRes) {
            ToastAction.super.showTextRes(msgRes);
        }
    }

}
