/*
 * Builds the "me" screen as a vertical list of function entries and routes each tap to a fragment,
 * a dialog, a web page or the cloud SDK. handleIntent stores the host activity, onViewReady builds
 * funItems and binds them to a FunctionMenuAdapter, and onCreateView returns the same view on
 * every later call. The cloud storage entry works only through reflection: initHeCaiYunSdk loads
 * the manager, openMcsCloud checks the login state and either opens the SDK home page or starts
 * loginHeCaiYun, whose proxy callback opens the home page on success. Logout and account
 * cancellation share userLogout and differ only in the flag passed to SessionManager.
 */
package com.belvilor.platcommon.ui.module.me;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.util.HttpStringUtil;
import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.AppUpdate;
import com.belvilor.platcommon.MyApplication;
import com.belvilor.platcommon.api.function.FunItem;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.base.WebContentActivity;
import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.module.config.AppPreferences;
import com.belvilor.platcommon.session.SessionManager;
import com.belvilor.platcommon.getui.GetuiHelper;
import com.belvilor.platcommon.utils.EventReporter;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.dialog2.InputDialog;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 我的界面
 */
public class MineFragment extends LazyFragment {

    /**
     * Host activity, set in handleIntent; the speed dialog and the token-failure toast read
     * strings through it.
     */
    private Context context;
    private RecyclerView functionList;
    private FunctionMenuAdapter functionAdapter;

    private BaseActivity activity;
    /**
     * The view built on the first onCreateView call, reused on every later call.
     */
    private View cachedView;
    /**
     * Created afresh by each openMcsCloud call; onLoginSuccess uses it to open the SDK home page.
     */
    private Object mcsSdkInstance;
    private List<FunItem> funItems = new ArrayList<>();

    /**
     * These three are filled by initHeCaiYunSdk and stay null if the classes cannot be loaded;
     * loginHeCaiYun needs all three.
     */
    Class hecaiYunClass;
    Class loginCallbackClass;
    Object hecaiYunManager;
    /**
     * Set by openMcsCloud and read by onLoginSuccess. Login is started only from openMcsCloud, so
     * the class is already loaded by then.
     */
    private Class mcsSdkClass = null;

    /**
     * Each SDK type and method is reached by name. When the class or a method is missing, or a
     * call throws, the exception is printed and nothing opens.
     */
    private void openMcsCloud() {
        try {
            mcsSdkClass = Class.forName("com.chinamobile.mcloud.community.manager.McsCloudSDK");
            try {
                mcsSdkInstance = mcsSdkClass.getDeclaredConstructor().newInstance();
                Method mCheckIsLogined = mcsSdkClass.getDeclaredMethod("checkIsLogined");
                Method mJumpHomeActivity = mcsSdkClass.getDeclaredMethod("jumpHomeActivity", Context.class);
                Object obj = mCheckIsLogined.invoke(mcsSdkInstance);
                // A result that is not a Boolean does nothing. true opens the SDK home page with
                // the host activity, and false starts the login flow.
                if (obj instanceof Boolean) {
                    boolean isLogin = (boolean) obj;
                    if (isLogin) {
                        mJumpHomeActivity.invoke(mcsSdkInstance, getActivity());
                    } else {
                        loginHeCaiYun();
                    }
                }
            } catch (IllegalAccessException e) {
                System.out.println("exception =" + e.toString());
            } catch (NoSuchMethodException e) {
                System.out.println("exception =" + e.toString());
            } catch (InvocationTargetException e) {
                System.out.println("exception =" + e.toString());
            } catch (java.lang.InstantiationException e) {
                System.out.println("exception =" + e.toString());
            }
        } catch (ClassNotFoundException e) {
            System.out.println("exception =" + e.toString());
        }

    }

    private void initFunctionList() {
        buildFunctionList();
    }

    /**
     * The guard tests only hecaiYunClass, which is assigned before any other step. Once that class
     * has loaded, every later call returns at once, whether or not the remaining steps succeeded.
     */
    private void initHeCaiYunSdk() {
        try {

            if (null != hecaiYunClass) {
                return;
            }
            hecaiYunClass = Class.forName("com.belvilor.hecaiyun.HeCaiYunManager");
            loginCallbackClass = Class.forName("com.chinamobile.mcloud.community.manager.CloudSdkLoginManager$CloudSdkLoginCallback");
            //调用getInstance，返回应该是HeCaiYunManagerg的实例
            Method getInstance = hecaiYunClass.getDeclaredMethod("getInstance", Activity.class);
            Method mInitApplication = hecaiYunClass.getDeclaredMethod("initApplication", Application.class);
            // The manager is obtained with the host activity and then initialised with the
            // application object; loginHeCaiYun later calls its login method.
            hecaiYunManager = getInstance.invoke(hecaiYunClass, getActivity());

            mInitApplication.invoke(hecaiYunManager, MyApplication.getInstance());
        } catch (ClassNotFoundException e) {
            System.out.println("exception =" + e.toString());
        } catch (NoSuchMethodException e) {
            System.out.println("exception =" + e.toString());
        } catch (IllegalAccessException e) {
            System.out.println("exception =" + e.toString());
        } catch (InvocationTargetException e) {
            System.out.println("exception =" + e.toString());
        }

    }

    private void loginHeCaiYun() {
        // Without the cloud SDK's manager (initHeCaiYunSdk failed or never ran) there is no login.
        if (null == hecaiYunClass) {
            return;
        }
        // The toast appears before the login call is made, whatever its outcome.
        Toast.makeText(getBaseActivity(), "正在登录", Toast.LENGTH_LONG).show();

        try {
            // Looks up the manager's login method, which takes the SDK's callback interface. That
            // interface is only loaded at runtime, so the callback passed in is a dynamic proxy.
            Method registerLoginListener = hecaiYunClass.getDeclaredMethod("loginHeicaiYun", loginCallbackClass);
            // 使用动态代理生成CloudSdkLoginCallback对象
            LoginCallbackHandler callbackHandler = new LoginCallbackHandler(new LoginCallbackHandler.LoginCallbackListener() {
                @Override
                public void onLogin() {
                    Logger2.log("lf123", "onLogin --- >");
                }

                @Override
                public void onLoginSuccess() {
                    // Both result callbacks post their work through runOnUiThread on the base
                    // activity before touching SDK screens.
                    getBaseActivity().runOnUiThread(() -> {
                        try {
                            // Reuses the class and instance from the openMcsCloud call that
                            // started this login; a null instance skips the jump.
                            Method mJumpHomeActivity = mcsSdkClass.getDeclaredMethod("jumpHomeActivity", Context.class);
                            if (mcsSdkInstance != null) {
                                mJumpHomeActivity.invoke(mcsSdkInstance, getActivity());
                            }
                        } catch (NoSuchMethodException e) {
                            System.out.println("exception =" + e.toString());
                        } catch (IllegalAccessException e) {
                            System.out.println("exception =" + e.toString());
                        } catch (InvocationTargetException e) {
                            System.out.println("exception =" + e.toString());
                        }
                    });
                }

                @Override
                public void onLoginFailed(int code, String msg) {
                    getBaseActivity().runOnUiThread(() -> {
                        try {
                            // On failure, opens the SDK's SMS login screen: the target is read
                            // from the router constant ACTION_COMMUNITY_SMS_LOGIN and passed to
                            // the utility's startActivity.
                            Class<?> acticityUtil = Class.forName("com.chinamobile.mcloud.sdk.base.util.ActivityUtil");
                            Class<?> cloudSDKrouter = Class.forName("com.chinamobile.mcloud.sdk.base.arouter.CloudSdkRouterConstant");

                            Object instance = acticityUtil.newInstance();

                            // 调用startActivity
                            Method startActivity = acticityUtil.getDeclaredMethod("startActivity", String.class);
                            Field field = cloudSDKrouter.getField("ACTION_COMMUNITY_SMS_LOGIN");
                            startActivity.invoke(instance, field.get(instance));

                        } catch (ClassNotFoundException e) {
                            System.out.println("exception =" + e.toString());
                        } catch (IllegalAccessException e) {
                            System.out.println("exception =" + e.toString());
                        } catch (java.lang.InstantiationException e) {
                            System.out.println("exception =" + e.toString());
                        } catch (NoSuchMethodException e) {
                            System.out.println("exception =" + e.toString());
                        } catch (NoSuchFieldException e) {
                            System.out.println("exception =" + e.toString());
                        } catch (InvocationTargetException e) {
                            System.out.println("exception =" + e.toString());
                        }
                    });
                }

                @Override
                public void onLoginCancelled() {

                }
            });

            // createCallback is called on the handler before the proxy is built around it.
            callbackHandler.createCallback();

            // The proxy implements only the SDK callback interface and is defined in the handler's
            // class loader.
            Object cloudSdkLoginCallbackInstance =
                    Proxy.newProxyInstance(LoginCallbackHandler.class.getClassLoader(),
                            new Class[]{loginCallbackClass}, callbackHandler);

            // Registers the proxy and starts the login on the manager obtained in initHeCaiYunSdk.
            registerLoginListener.invoke(hecaiYunManager, cloudSdkLoginCallbackInstance);

        } catch (NoSuchMethodException e) {
            System.out.println("exception =" + e.toString());
        } catch (IllegalAccessException e) {
            System.out.println("exception =" + e.toString());
        } catch (InvocationTargetException e) {
            System.out.println("exception =" + e.toString());
        }
    }

    /**
     * Rebuilds funItems from scratch. Entries made with two zero arguments have function id 0,
     * which matches no case in onFunctionClicked, and sit between groups. Order: user info;
     * parameter settings and message type; the business entry when any kitchen permission exists;
     * the cloud entry; security and privacy; update check and about; logout and account
     * cancellation.
     */
    private void buildFunctionList() {
        funItems.clear();

        funItems.add(new FunItem(100024, getActivity().getResources().getString(R.string.me_user_information),
                R.drawable.svg_mine_user_information, 1, 0));

        funItems.add(new FunItem(0, 0));

        funItems.add(new FunItem(100040, getActivity().getResources().getString(R.string.me_user_parameter_setting),
                R.drawable.svg_mine_parameter_setting, 1, 0));

        funItems.add(new FunItem(100022, getActivity().getResources().getString(R.string.me_info_type),
                R.drawable.svg_mine_message_settings, 1, 0));

        boolean hasKitchen = false;
        // Any of the permission codes 502, 512 or 515 shows the business entry; KitchenFragment
        // uses the same codes for its three pages.
        if (AppInfo.getPermissionCodes().contains(502) || AppInfo.getPermissionCodes().contains(512)
                || AppInfo.getPermissionCodes().contains(515)) {
            hasKitchen = true;
        }
        if (hasKitchen) {
            funItems.add(new FunItem(0, 0));
            funItems.add(new FunItem(100041, getActivity().getResources().getString(R.string.me_sunshine_business),
                    R.drawable.svg_mine_sunshine_business, 1, 0));
        }

        // Both arguments are fixed strings, so this branch is taken or skipped the same way on
        // every call. If the business group already added a spacer, the cloud entry joins that
        // group. The SDK is initialised here, before the entry can be tapped.
        if (StringUtils.matches("zjyd", "wisdom")) {
            if (!hasKitchen) {
                funItems.add(new FunItem(0, 0));
            }

            initHeCaiYunSdk();
            funItems.add(new FunItem(100031, getActivity().getResources().getString(R.string.me_hecaiyun),
                    R.drawable.svg_mine_hecai_cloud, 1, 0));
        }

        funItems.add(new FunItem(0, 0));
        funItems.add(new FunItem(100042, getActivity().getResources().getString(R.string.me_security_and_privacy),
                R.drawable.svg_mine_secure_privacy, 1, 0));

        funItems.add(new FunItem(0, 0));
        // The version name must contain an underscore followed by text: "2.1.0_3.4" gives "v3.4".
        // "2.1.0" and "2.1.0_" both split to one element, so versionNames[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] versionNames = AppInfo.getVersionName().split("_");
        String versionName1 = StringUtils.isEmpty(versionNames[1]) ? "" : "v" + versionNames[1];
        funItems.add(new FunItem(100027, getActivity().getResources().getString(R.string.me_check_update),
                R.drawable.svg_mine_check_update, 1, 0, versionName1));

        funItems.add(new FunItem(100036, getActivity().getResources().getString(R.string.me_about_title),
                R.drawable.svg_mine_about_us, 1, 0));

        funItems.add(new FunItem(0, 0));
        funItems.add(new FunItem(100037, getActivity().getResources().getString(R.string.login_exit),
                        R.drawable.svg_mine_login_out,
                1, 2));

        funItems.add(new FunItem(100038, getActivity().getResources().getString(R.string.module_account_logout),
                R.drawable.svg_mine_cancellation_login, 1, 2));
    }

    /**
     * Account cancellation: after confirmation it logs out with the flag true; cancelling does
     * nothing.
     */
    private void confirmClearCache() {
        showDialogRes(R.string.module_clear_cache_tip, new DialogActionListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                userLogout(true);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    /**
     * Plain logout sends the same request as account cancellation but passes false to
     * SessionManager.saveLoginState.
     */
    private void confirmLogout() {

        showDialogRes(R.string.module_logout_tip, new DialogActionListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                userLogout(false);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        });
    }

    private void showSpeedDialog() {
        // The prompt shows the current speed, formatted into the resource string with the device's
        // default locale.
        String str = String.format(Locale.getDefault(), context.getString(R.string.module_speed_input_one_ten),
                AppConfig.getInstance().getSpeed());
        new InputDialog(getActivity(), context.getString(R.string.module_speed_set), str, new DialogActionListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                InputDialog inputDialog = (InputDialog) dialog;
                String speed = inputDialog.getInputText()
                                          .toString()
                                          .trim();
                // Empty or all-space input returns with no message and no change.
                if (StringUtils.isEmpty(speed)) {
                    return;
                }
                // Accepts only the whole numbers 1 to 10 with no leading zero: "7" and "10" pass,
                // while "0", "05" and "11" get the error toast. A match guarantees parseInt cannot
                // throw.
                Pattern regex = Pattern.compile("^([1-9]|10)$");
                boolean isNumber = regex.matcher(speed)
                                        .find();
                if (isNumber) {
                    AppConfig.getInstance()
                             .setSpeed(Integer.parseInt(speed));
                    // The new value becomes the right text of any entry with id 100023, and then
                    // the adapter redraws.
                    for (FunItem funItem : funItems) {
                        if (funItem.getFunctionId() == 100023) {
                            funItem.setRightText(AppConfig.getInstance()
                                                          .getSpeed() + "");
                        }
                    }
                    if (functionAdapter != null) {
                        functionAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(getActivity(), context.getString(R.string.module_input_one_ten_integer));
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        })
                .show();
    }

    private void initRecyclerView(View contentView) {
        functionList = (RecyclerView) contentView.findViewById(R.id.ry_function_list);
        functionAdapter = new FunctionMenuAdapter(getActivity());
        // The click handler looks the item up by adapter position and dispatches on its function
        // id.
        functionAdapter.setOnItemClickListener((l, v, position) -> {
            FunItem item = functionAdapter.getItem(position);
            onFunctionClicked(item.getFunctionId());
        });
        functionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        functionList.setAdapter(functionAdapter);
        // funItems must already be built; onViewReady calls initFunctionList first.
        functionAdapter.setItems(funItems);
    }

    private void onFunctionClicked(int functionId) {

        switch (functionId) {
            case 100021: // 设置
                PlaceHolderActivity.launchFragment(StreamSettingFragment.class);
                break;
            case 100022: // 推送方式
                PlaceHolderActivity.launchFragment(GetuiSettingFragment.class);
                break;
            case 100023: // 视频播放速率
                showSpeedDialog();
                break;
            case 100024: // 帐户信息
                PlaceHolderActivity.launchFragment(UserInfoFragment.class);
                break;
            case 100025: // 安全设置
                PlaceHolderActivity.launchFragment(SafeSettingFragment.class);
                break;
            case 100026: // 抓拍设置
                PlaceHolderActivity.launchFragment(SnapSettingFragment.class);
                break;
            case 100027: // 检查新版本
                // The update check runs only when ActivityStack reports a current activity;
                // otherwise the tap is ignored.
                if (ActivityStack.getInstance()
                                 .getCurrentActivity() == null) {
                    return;
                }
                new AppUpdate().getAppUpdateInfo(true);
                break;
            case 100028: // 厨餐收集
                openKitchenWebPage(1);
                break;
            case 100029: // 厨餐工厂
                openKitchenWebPage(2);
                break;
            case 100030: // 集贸市场
                openKitchenWebPage(3);
                break;
            case 100031: // 和彩云
                openMcsCloud();
                break;
            case 100036: // 关于我们
                PlaceHolderActivity.launchFragment(AboutFragment.class);
                break;
            case 100037: // 退出登录
                confirmLogout();
                break;
            case 100038: // 注销登录
                confirmClearCache();
                break;
            case 100040: // 用户参数设置
                PlaceHolderActivity.launchFragment(ParameterSettingFragment.class);
                break;
            case 100041: // 阳光业务
                PlaceHolderActivity.launchFragment(KitchenFragment.class);
                break;
            case 100042: // 安全与隐私
                PlaceHolderActivity.launchFragment(ParameterSettingFragment2.class);
                break;
            default:
                break;
        }
    }

    private void openKitchenWebPage(int type) {
        String port = AppConfig.getInstance()
                               .getServerPort();
        String baseUrl;

        if (StringUtils.isEmpty(port)) {
            baseUrl = AppConfig.getInstance()
                               .getServerIp() + ":" + Integer.valueOf("10002");
        } else {
            baseUrl = AppConfig.getInstance()
                               .getServerIp() + ":" + Integer.valueOf(port);
        }

        if (baseUrl.contains("10002")) {
            baseUrl = "https://" + baseUrl;
        } else {
            baseUrl = "http://" + baseUrl;
        }
        String titleResult = getString(R.string.me_kitch_collection);
        String pageType = "YGCF";
        switch (type) {
            case 1:
                titleResult = getString(R.string.me_kitch_collection);
                pageType = "YGCF";
                break;
            case 2:
                titleResult = getString(R.string.me_kitch_factory);
                pageType = "YGGC";
                break;
            case 3:
                titleResult = getString(R.string.me_kitch_market);
                pageType = "YGMT";
                break;
            default:
                break;
        }
        // These effectively final copies can be captured by the anonymous callback.
        String title = titleResult;
        String url = baseUrl;
        String page = pageType;
        BelvilorApi.getInstance()
                 .refreshToken(getBaseActivity(), new RefreshTokenApi(), new ApiCallback<RefreshTokenResponse>() {
                     @Override
                     public void onSucceed(RefreshTokenResponse response) {
                         if (response != null) {
                             String resultCode = response.getResultCode();
                             // Any result code other than "0" shows a toast and opens nothing; a
                             // null response does nothing at all.
                             if (TextUtils.isEmpty(resultCode) || !"0".equals(resultCode)) {
                                 ToastUtil.showToast(getActivity(), context.getString(R.string.add_tag_error_null));
                                 return;
                             }
                             // The refreshed token is stored for later requests and also passed in
                             // the page URL, e.g. <base>/ACS-H5/#/YGMT?cuType=3&token=<token> for
                             // type 3.
                             HttpStringUtil.setAccessToken(response.getAccessToken());
                             WebContentActivity.openLink(title,
                                     url + "/ACS-H5/#/" + page + "?cuType=3&token=" + response.getAccessToken());
                         }
                     }

                     @Override
                     public void onFail(Exception ex) {
                         handleError(ex);
                     }
                 });
    }

    @Override
    protected void markVisible() {
        super.markVisible();
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);

        initFunctionList();
        initRecyclerView(contentView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the view built on the first call instead of inflating a new one, so
        // the views bound by initRecyclerView stay the ones on screen.
        if (cachedView != null) {
            return cachedView;
        }

        cachedView = super.onCreateView(inflater, container, savedInstanceState);
        return cachedView;
    }

    /**
     * Sends the logout request with the current session id and push client id. isCache is handed
     * unchanged to SessionManager.saveLoginState.
     */
    private void userLogout(boolean isCache) {

        UserLoginOutApi api = new UserLoginOutApi();
        api.setSessionId(AppInfo.getSettingsStore()
                                .getSessionId());
        api.setCid(GetuiHelper.getInstance()
                              .getClientId());

        BelvilorApi.getInstance()
                 .userLoginOut(getBaseActivity(), api, new ApiCallback<BaseBean>() {
                     @Override
                     public void onSucceed(BaseBean res) {
                         // A non-null response always ends the local session, whatever isSuccess
                         // reports; the result only changes the value reported for event 1002. The
                         // encrypted privacy-check value is cleared before the session state is
                         // saved. A null response changes nothing.
                         if (null != res) {
                             if (res.isSuccess()) {
                                 EventReporter.reportResult(1002, true);
                             } else {
                                 EventReporter.reportResult(1002, false);
                             }
                             AppPreferences.getInstance()
                                           .putEncryptedString("check_privacy_string", "");

                             // 执行通用退出操作
                             SessionManager.getInstance()
                                           .saveLoginState(isCache);
                         }
                     }

                     @Override
                     public void onFail(Exception ex) {
                         // On a network failure the session stays as it is; only the failed event
                         // is reported and the error handled.
                         EventReporter.reportResult(1002, false);
                         handleError(ex);
                     }
                 });
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // Both fields hold the same base activity; context is read by the speed dialog and the
        // token-failure toast.
        context = getBaseActivity();
        activity = getBaseActivity();
    }

    @Override
    public int getTitleRes() {
        return R.string.main_bottom_tab_mine;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_module_mine;
    }

}
