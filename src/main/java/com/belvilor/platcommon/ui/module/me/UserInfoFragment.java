/*
 * Shows the current user's account details and routes to phone, password and alias editing.
 * refreshInfo runs in onStart and fills the username, phone and alias views from the settings
 * store, masking the phone. buildMenuItems builds the same values into a three-row menu, which
 * initMenu hands to a FunctionMenuAdapter. Phone and password taps, from either the views or the
 * menu, open their fragments through PlaceHolderActivity. The alias row opens InputAliasDialog,
 * validates the input and sends it with an AliasChangeCallback, which updates aliasView and the
 * stored alias.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.resetUserInfo.RestAliasApi;
import com.belvilor.platcommon.AppInfo;
import com.belvilor.platcommon.api.function.FunItem;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 用户信息页面
 */
public class UserInfoFragment extends LazyFragment implements View.OnClickListener {

    private TextView usernameView;
    private TextView emailView;
    private TextView phoneView;

    /**
     * context and aliasView are package-private because AliasChangeCallback reads them through its
     * owner reference.
     */
    Context context;

    /**
     * Rebuilt by each buildMenuItems call. initMenu passes this list to the adapter, so
     * buildMenuItems must run first, as it does in onViewReady.
     */
    private List<FunItem> menuItems = new ArrayList<>();
    private RecyclerView menuList;
    private FunctionMenuAdapter menuAdapter;

    TextView aliasView;

    private void buildMenuItems() {
        menuItems.clear();
        String username = "";
        if (!StringUtils.isEmpty(AppInfo.getSettingsStore().getServerAddress())) {
            // When StringUtils.equals reports the two literals equal, everything after the first
            // character is masked: for "admin", substring(1) is "dmin", which replace turns into
            // "a***". Otherwise the value is shown whole.
            if (StringUtils.equals("wisdom", "gdyd")) {
                username = AppInfo.getSettingsStore().getServerAddress().replace(AppInfo.getSettingsStore().getServerAddress().substring(1), "***");
            } else {
                username = AppInfo.getSettingsStore().getServerAddress();
            }
        }
        // Row 100044 shows the name but has no case in onMenuItemClick, so tapping it does
        // nothing.
        menuItems.add(new FunItem(100044, getActivity().getResources().getString(R.string.me_user_name), 0, 2,
                0, username));
        String phone = "";

        if (!StringUtils.isEmpty(AppInfo.getSettingsStore().getAvatarUrl())) {
            // Values longer than 7 characters keep the first three characters and everything from
            // index 7, with four asterisks between them, so "13812345678" becomes "138****5678".
            // Values of 7 or fewer characters are shown as they are.
            if (AppInfo.getSettingsStore().getAvatarUrl().length() > 7) {
                phone = AppInfo.getSettingsStore().getAvatarUrl().substring(0, 3) + "****" + AppInfo.getSettingsStore().getAvatarUrl().substring(7);
            } else {
                phone = AppInfo.getSettingsStore().getAvatarUrl();
            }
        }
        menuItems.add(new FunItem(100045, getActivity().getResources().getString(R.string.reset_phone_num), 0, 2, 1,
                phone));
        menuItems.add(new FunItem(100046, getActivity().getResources().getString(R.string.login_change_password), 0, 2, 1,
                ""));
    }

    /**
     * Writes to the views assigned in onViewReady, so those must already be set. An empty stored
     * value leaves that view's current text in place instead of clearing it.
     */
    private void refreshInfo() {
        if (!StringUtils.isEmpty(AppInfo.getSettingsStore().getServerAddress())) {
            if (StringUtils.equals("wisdom", "gdyd")) {
                usernameView.setText(AppInfo.getSettingsStore().getServerAddress().replace(AppInfo.getSettingsStore().getServerAddress().substring(1), "***"));
            } else {
                usernameView.setText(AppInfo.getSettingsStore().getServerAddress());
            }
        }
        if (!StringUtils.isEmpty(AppInfo.getSettingsStore().getAvatarUrl())) {
            if (AppInfo.getSettingsStore().getAvatarUrl().length() > 7) {
                phoneView.setText(AppInfo.getSettingsStore().getAvatarUrl().substring(0, 3) + "****" + AppInfo.getSettingsStore().getAvatarUrl().substring(7));
            } else {
                phoneView.setText(AppInfo.getSettingsStore().getAvatarUrl());
            }
        }
        // The alias is kept in the login-IP slot, which is where AliasChangeCallback writes it
        // after a successful change.
        if (!StringUtils.isEmpty(AppInfo.getSettingsStore().getLoginIp())) {
            aliasView.setText(AppInfo.getSettingsStore().getLoginIp());
        }
    }

    private void initMenu(View view) {

        menuList = (RecyclerView) view.findViewById(R.id.ry_menu_item);

        menuAdapter = new FunctionMenuAdapter(getActivity());

        menuAdapter.setOnItemClickListener((view1, view2, position) -> {
            onMenuItemClick(menuAdapter.getItem(position).getFunctionId());
        });

        menuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuList.setAdapter(menuAdapter);

        menuAdapter.setData(menuItems);
    }

    private boolean isValidAlias(String alias) {
        // Accepts 4 to 32 word characters (letters, digits, underscore): "ab_1" passes, "abc" is
        // too short and "ab-cd" fails on the hyphen.
        return !StringUtils.isEmpty(alias) && Pattern.matches("^\\w{4,32}$", alias);
    }

    private void onMenuItemClick(int functionId) {
        switch (functionId) {
            case 100045:
                PlaceHolderActivity.startFragment(ResetPhoneNumberFragment.class, new Intent());
                break;
            case 100046:
                PlaceHolderActivity.startFragment(PasswordChangeFragment.class, new Intent());
                break;
        }
    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);
        buildMenuItems();
        initMenu(view);
        usernameView = (TextView) view.findViewById(R.id.fragment_user_info_tv_username);
        emailView = (TextView) view.findViewById(R.id.fragment_user_info_tv_email);
        phoneView = (TextView) view.findViewById(R.id.fragment_user_info_tv_phone);
        aliasView = (TextView) view.findViewById(R.id.fragment_user_info_tv_alias);
        view.findViewById(R.id.fragment_user_info_phone).setOnClickListener(this);
        view.findViewById(R.id.fragment_user_info_re_change_pw).setOnClickListener(this);
        view.findViewById(R.id.fragment_user_info_ll_set_loginname).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_user_info_phone:
                PlaceHolderActivity.startFragment(ResetPhoneNumberFragment.class, new Intent());
                break;
            case R.id.fragment_user_info_re_change_pw:
                PlaceHolderActivity.startFragment(PasswordChangeFragment.class, new Intent());
                break;
            case R.id.fragment_user_info_ll_set_loginname:
                InputAliasDialog inputAliasDialog = new InputAliasDialog(context);
                // The dialog is dismissed in both branches, so an invalid alias closes it after
                // the error toast and the user must reopen it.
                inputAliasDialog.setOnConfirmListener(alias -> {
                    if (isValidAlias(alias)) {
                        RestAliasApi api = new RestAliasApi();
                        api.setUserId(AppInfo.getSettingsStore().getUserId());
                        api.setAccountAlias(alias);

                        // The callback keeps the alias it was sent with and applies that value
                        // when the reply succeeds.
                        BelvilorApi.getInstance().changeAlias(getBaseActivity(), api, new AliasChangeCallback(this, alias));

                    } else {
                        ToastUtil.showToastResource(context, R.string.me_alias_rule_error);
                    }

                    inputAliasDialog.dismiss();
                });

                inputAliasDialog.show();

                break;
        }
    }

    /**
     * Refreshing here rereads the store each time the fragment starts, so values written to the
     * settings store elsewhere show up on return.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshInfo();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getActivity();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_info;
    }

    @Override
    public int getTitleRes() {
        return R.string.me_user_information;
    }
}
