/*
 * Serves as the InvocationHandler for a proxy of login callbacks. Each call is forwarded to an
 * optional target, which createCallback builds from a class name, and is then matched by method
 * name to one of four LoginCallbackListener methods. The return value never comes from the target;
 * defaultReturn produces it.
 */
package com.belvilor.platcommon.ui.module.me;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 登陆信息回调接口
 */
public class LoginCallbackHandler implements InvocationHandler {
    private Object target;
    private LoginCallbackListener listener;

    public LoginCallbackHandler(LoginCallbackListener listener) {
        super();
        this.listener = listener;
    }

    public void setListener(LoginCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        Log.d("lf123", "method: " + method.getName());
        // 转发调用到回调对象
        if (target != null) {
            // The target's return value is discarded; an exception it throws arrives wrapped in
            // InvocationTargetException and leaves invoke before the listener is notified.
            method.invoke(target, objects);
        }
        // 处理反射调用的登陆回调
        if (TextUtils.equals("onLogin", method.getName())) {
            if (listener != null) {
                listener.onLogin();
            }
        } else if (TextUtils.equals("onLoginFailed", method.getName())) {
            // The failure is passed on only when there are at least two arguments: the first is
            // unboxed as the int reason code and the second is cast to the String info.
            if (listener != null && objects.length > 1) {
                listener.onLoginFailed((int) objects[0], (String) objects[1]);
            }
        } else if (TextUtils.equals("onLoginCancelled", method.getName())) {
            if (listener != null) {
                listener.onLoginCancelled();
            }
        } else if (TextUtils.equals("onLoginSuccess", method.getName())) {
            if (listener != null) {
                listener.onLoginSuccess();
            }
        }
        return defaultReturn(o, method, objects);
    }

    private static Object defaultReturn(Object proxy, Method method, Object[] args) {
        Class<?> type = method.getReturnType();
        // hashCode and equals are answered from the proxy's identity, so the proxy can sit in
        // hash-based collections without calling the target.
        if (TextUtils.equals("hashCode", method.getName()) && method.getParameterTypes().length == 0) {
            return System.identityHashCode(proxy);
        }
        if (TextUtils.equals("equals", method.getName()) && method.getParameterTypes().length == 1
                && method.getParameterTypes()[0] == Object.class) {
            return proxy == args[0];
        }
        // Primitive return types get a zero value because returning null from a proxy for a
        // primitive result throws NullPointerException; any other type gets null.
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }

    /**
     * Loads the named class and builds it with its no-argument constructor; if any step fails, the
     * error is printed and target is left unchanged, so invoke then only notifies the listener.
     */
    public void createCallback() {
        try {
            Class clazz = Class.forName("com.belvilor.hecaiyun.HeiCaiYunLoginCallBack");
            target = clazz.newInstance();
        } catch (ClassNotFoundException e) {
            System.out.println("exception =" + e.toString());
        } catch (IllegalAccessException e) {
            System.out.println("exception =" + e.toString());
        } catch (InstantiationException e) {
            System.out.println("exception =" + e.toString());
        }
    }

    public interface LoginCallbackListener {
        /**
         * 登录事件
         *
         */
        void onLogin();

        /**
         * 登录验证失败事件
         *
         * @param reason 原因码
         * @param info   失败信息描述。
         */
        void onLoginFailed(int reason, String info);

        /**
         * 登录取消事件
         */
        void onLoginCancelled();

        /**
         * 登录验证成功事件
         */
        void onLoginSuccess();
    }
}
