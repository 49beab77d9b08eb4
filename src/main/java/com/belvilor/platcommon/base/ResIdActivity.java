/*
 * Generic activity whose content layout and title come from integer extras, so a page can be
 * opened from resource ids alone. The two static methods put both ids into an intent and start
 * this class through ActivityStack, with or without a request code. onCreate then applies the ids.
 */
package com.belvilor.platcommon.base;

import android.content.Intent;
import android.os.Bundle;

import com.belvilor.platcommon.core.activity.ActivityStack;

/**
 * 通过资源id创建的activity
 */
public class ResIdActivity extends BaseActivity {
    /** 内容面板的布局id */
    private static final String CONTENT_RES_KEY = "content_res";

    /** 标题面板的布局id */
    private static final String TITLE_RES_KEY = "title_res";

    /**
     * 使用資源id初始化
     * 
     * @param contentRes 资源id
     * @param titleRes 标题id
     */
    public static void startWithResources(int contentRes, int titleRes) {
        Intent intent = new Intent();
        intent.putExtra(CONTENT_RES_KEY, contentRes);
        intent.putExtra(TITLE_RES_KEY, titleRes);

        ActivityStack.getInstance().startActivity(intent, ResIdActivity.class);
    }

    /**
     * 使用資源id初始化，请求一个result
     * 
     * @param contentRes 资源id
     * @param titleRes 标题id
     * @param requestCode 请求码
     */
    public static void startWithResourcesForResult(int contentRes, int titleRes, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(CONTENT_RES_KEY, contentRes);
        intent.putExtra(TITLE_RES_KEY, titleRes);

        ActivityStack.getInstance().startActivityForResult(intent, requestCode, ResIdActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyResourceExtras();
    }

    /**
     * 初始化界面
     */
    private void applyResourceExtras() {
        // 组合视图
        int resContentId = getIntent().getIntExtra(CONTENT_RES_KEY, 0);
        // A missing extra reads as 0, and only ids greater than 0 are applied, so leaving either
        // out skips that setContentView or setTitleResId call.
        int resTitleId = getIntent().getIntExtra(TITLE_RES_KEY, 0);

        if (resContentId > 0) {
            setContentView(resContentId);
        }

        if (resTitleId > 0) {
            setTitleResId(resTitleId);
        }
    }
}
