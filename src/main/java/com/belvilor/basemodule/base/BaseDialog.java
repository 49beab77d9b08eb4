/*
 * Gives dialogs a lifecycle that follows show and dismiss, and a builder that keeps its settings
 * so a new dialog can be made after the old one was dismissed. The constructor takes the platform
 * show, cancel and dismiss listener slots and fans each event out to the dialog's own lists.
 * create copies every setting and listener from the builder into a new dialog. Click handlers
 * registered by id are found in the content view and receive the builder's current dialog.
 */
package com.belvilor.basemodule.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog without a title bar that is a LifecycleOwner (started while shown, destroyed when
 * dismissed), with several show/cancel/dismiss listeners. {@link Builder} assembles one from a
 * content view.
 */
public class BaseDialog extends Dialog implements LifecycleOwner {

    /**
     * Moves to CREATED in the constructor, STARTED in onStart, RESUMED when the window is shown,
     * and DESTROYED on dismiss. The DESTROYED state is what makes Builder.show build a new dialog.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    private final List<OnShowListener> showListeners = new ArrayList<>();

    private final List<OnCancelListener> cancelListeners = new ArrayList<>();

    private final List<OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        // Calling setOnShowListener, setOnCancelListener or setOnDismissListener on this dialog
        // would replace these handlers, which stops both the lifecycle events and the listener
        // lists. Use the add methods instead.
        super.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                // Loops over a copy, so a listener may add listeners during the event without a
                // ConcurrentModificationException.
                for (OnShowListener l : new ArrayList<>(showListeners)) {
                    l.onShow(BaseDialog.this);
                }
            }
        });
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                for (OnCancelListener l : new ArrayList<>(cancelListeners)) {
                    l.onCancel(BaseDialog.this);
                }
            }
        });
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // ON_DESTROY is sent before the listeners run, so a dismiss listener already sees
                // the DESTROYED state.
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                for (OnDismissListener l : new ArrayList<>(dismissListeners)) {
                    l.onDismiss(BaseDialog.this);
                }
            }
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dialog.onStart runs during show, before the show listener, so STARTED comes before
        // RESUMED.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    public void addOnShowListener(OnShowListener listener) {
        showListeners.add(listener);
    }

    public void addOnCancelListener(OnCancelListener listener) {
        cancelListeners.add(listener);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    public void setGravity(int gravity) {
        // A Dialog has its window from construction, so these setters also work before show.
        getWindow().setGravity(gravity);
    }

    public void setWidth(int width) {
        // The attributes are read, changed and written back so that the window applies the new
        // size. The value may be in pixels or MATCH_PARENT or WRAP_CONTENT.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        getWindow().setAttributes(params);
    }

    public void setHeight(int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height;
        getWindow().setAttributes(params);
    }

    public void setAnimStyle(int styleId) {
        getWindow().setWindowAnimations(styleId);
    }

    public interface OnClickListener {
        void onClick(BaseDialog dialog, View view);
    }

    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    public interface OnCancelListener {
        void onCancel(BaseDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    public interface OnKeyListener {
        boolean onKey(BaseDialog dialog, KeyEvent event);
    }

    /**
     * Builds a {@link BaseDialog}: content view, click listeners by view id, gravity, size,
     * animation, cancelable and listeners. The dialog is created on the first {@link #show()}
     * (again after it was dismissed).
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context context;

        private BaseDialog dialog;

        private View contentView;

        /**
         * Also decides cancel-on-touch-outside when create runs.
         */
        private boolean cancelable = true;

        /**
         * -1 means setGravity is never called and the window keeps its default gravity.
         */
        private int gravity = -1;

        /**
         * The size stays WRAP_CONTENT unless setContentView finds layout params on the view or
         * setWidth or setHeight overrides it; the last call wins.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;

        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        /**
         * -1 leaves the window's default animation.
         */
        private int animStyle = -1;

        private OnKeyListener keyListener;

        private final SparseArray<OnClickListener> clickListeners = new SparseArray<>();

        private final List<OnShowListener> showListeners = new ArrayList<>();

        private final List<OnCancelListener> cancelListeners = new ArrayList<>();

        private final List<OnDismissListener> dismissListeners = new ArrayList<>();

        public Builder(Activity activity) {
            this((Context) activity);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public String getString(int resId) {
            return context.getString(resId);
        }

        public B setContentView(@LayoutRes int layoutId) {
            // Inflating against a throwaway FrameLayout with attachToRoot false gives the view
            // layout params from its root tag. setContentView then reads those into width and
            // height, so layout_width="match_parent" makes the dialog width MATCH_PARENT.
            return setContentView(LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                width = params.width;
                height = params.height;
            }
            return (B) this;
        }

        public View getContentView() {
            return contentView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return contentView.findViewById(id);
        }

        public B setOnClickListener(@IdRes int id, OnClickListener listener) {
            clickListeners.put(id, listener);
            // If a dialog exists, the handler is bound to its content now; otherwise create binds
            // every stored handler.
            if (dialog != null) {
                bindClick(id, listener);
            }
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            this.height = height;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                // Only the live dialog's cancelable flag changes now; cancel-on-touch-outside
                // follows at the next create.
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setOnKeyListener(OnKeyListener listener) {
            this.keyListener = listener;
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            showListeners.add(listener);
            return (B) this;
        }

        public B addOnCancelListener(OnCancelListener listener) {
            cancelListeners.add(listener);
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            dismissListeners.add(listener);
            return (B) this;
        }

        /** The dialog shown last, or null before the first show. */
        public BaseDialog getDialog() {
            return dialog;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public BaseDialog create() {
            if (contentView == null) {
                throw new IllegalStateException("setContentView first");
            }
            // A view can have only one parent, and the view may still sit in an earlier dialog's
            // window. It is detached first so that setContentView does not throw.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            // Each create builds a new dialog and replaces the reference to the old one, and the
            // builder's listener lists are added again to the new dialog.
            dialog = new BaseDialog(context);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            if (gravity != -1) {
                dialog.setGravity(gravity);
            }
            dialog.setWidth(width);
            dialog.setHeight(height);
            if (animStyle != -1) {
                dialog.setAnimStyle(animStyle);
            }
            for (OnShowListener l : showListeners) {
                dialog.addOnShowListener(l);
            }
            for (OnCancelListener l : cancelListeners) {
                dialog.addOnCancelListener(l);
            }
            for (OnDismissListener l : dismissListeners) {
                dialog.addOnDismissListener(l);
            }
            if (keyListener != null) {
                // The key listener receives the dialog it was created for, while click handlers
                // read the builder's dialog field at tap time.
                final BaseDialog target = dialog;
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                        // keyCode is not passed on; the listener reads it from the event.
                        return keyListener.onKey(target, event);
                    }
                });
            }
            for (int i = 0; i < clickListeners.size(); i++) {
                bindClick(clickListeners.keyAt(i), clickListeners.valueAt(i));
            }
            return dialog;
        }

        private void bindClick(int id, final OnClickListener listener) {
            View view = contentView.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the dialog the builder holds now, which create replaced with the
                        // newest one.
                        listener.onClick(dialog, v);
                    }
                });
            }
        }

        public void show() {
            // A finishing activity cannot show a window, so nothing is created or shown.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // A dismissed dialog is DESTROYED, so the next show builds a new one. A dialog that
            // exists and is not destroyed is shown again.
            if (dialog == null || dialog.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                create();
            }
            dialog.show();
        }

        public void dismiss() {
            // Dismissing sends ON_DESTROY, so the next show creates a new dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
