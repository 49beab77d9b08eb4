package app.base.common.util;

import android.widget.Toast;

import com.belvilor.platcommon.utils.ToastUtil;

/**
 * Toast entry of the base module (ToastHelper); shows through the app's shared ToastUtil toast.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        ToastUtil.showTextMessage(text == null ? "" : text.toString(), Toast.LENGTH_SHORT);
    }

    public static void show(int id) {
        ToastUtil.showResourceMessage(id, Toast.LENGTH_SHORT);
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }
}
