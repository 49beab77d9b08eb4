/*
 * Shows a swipeable list of images in a ViewPager, each image a map of strings read through
 * IMAGE_NAME_KEY and other keys. openPhotos passes the list to onCreate through the static
 * pendingImages field rather than the intent, and only the start position goes in the intent. The
 * static canLaunch flag blocks a second launch until onDestroy runs. A page indicator and name
 * show for lists with more than one image, and a button switches between portrait and landscape
 * while fullScreen tracks which one is on.
 */
package com.belvilor.platcommon.ui.module.videotape.snap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.gallery.PhotoPagerAdapter;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.wisdom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片浏览界面
 *
 */
public class PhotoActivity extends BaseActivity
{

    public static final String IMAGE_URL_KEY = "photoactivity_image_url";

    public static final String IMAGE_NAME_KEY = "photoactivity_image_name";

    private TextView pageIndicator;

    private TextView pageName;

    private ImageView fullscreenButton;

    private ImageView exitButton;

    /**
     * Static, so it is shared by every instance: openPhotos sets it to false and onDestroy sets it
     * back to true.
     */
    private static boolean canLaunch = true;

    /**
     * Handed from openPhotos to onCreate and cleared there, so the static field holds no list once
     * the screen has been built.
     */
    private static List<Map<String, String>> pendingImages;

    private PhotoPagerAdapter adapter;

    private void toggleOrientation()
    {
        // fullScreen is only flipped in onConfigurationChanged, so this choice goes by the number
        // of configuration changes seen rather than by reading the current orientation.
        if (fullScreen)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullscreenButton.setImageResource(R.mipmap.btn_video_fullscreen);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            fullscreenButton.setImageResource(R.drawable.btn_fullscreen_exit_d);
        }
    }

    private boolean fullScreen = false;

    /**
     * Updates the page indicator and the name text for a zero-based page index: with 3 photos,
     * index 0 shows "1/3" and the name stored under IMAGE_NAME_KEY in photo 0.
     */
    private void hasDrawable(int position)
    {
        if (pageIndicator.getVisibility() != View.VISIBLE)
        {
            pageIndicator.setVisibility(View.VISIBLE);
        }

        position += 1;

        // With one photo or none the indicator is made visible but its text and the name are left
        // as they are.
        if (adapter.getCount() > 1)
        {
            pageIndicator.setText(String.format("%d/%d", position, adapter.getCount()));
            // 当前页面图片信息
            Map<String, String> map = adapter.getPhoto(position - 1);
            pageName.setText(map.get(IMAGE_NAME_KEY));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Flips on every configuration change that reaches this activity, not only on orientation
        // changes.
        fullScreen = !fullScreen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_photo_browser, 0, android.R.color.black);

        // 设置窗口沉浸效果
        ScreenUtils.setTranslucentStatus(getWindow(), true);

        pageIndicator = (TextView) findViewById(R.id.photo_browser_page_indicator);
        pageName = (TextView) findViewById(R.id.photo_browser_page_name);
        fullscreenButton = (ImageView) findViewById(R.id.photo_browser_page_fullscreen);
        exitButton = (ImageView) findViewById(R.id.photo_browser_page_exit);

        ViewPager pager = (ViewPager) findViewById(R.id.photo_browser_view_pager);

        // The adapter is kept in a field because the page callback and onSaveInstanceState use it.
        pager.setAdapter(adapter = new PhotoPagerAdapter(this));

        // After the activity is recreated the static list has already been cleared, so the photos
        // come back from the saved bundle instead.
        if (savedInstanceState != null)
        {
            // 恢复保存的图片集合
            adapter.restoreState(savedInstanceState);
        }
        else
        {
            // 传入的图片集合
            adapter.setPhotos(pendingImages);
            pendingImages = null;
        }

        // The pager is positioned before the listener is attached, so the first page is shown with
        // the direct call below rather than through onPageSelected.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        if (adapter.getCount() > 1)
        {
            pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    hasDrawable(position);
                }
            });

            hasDrawable(position);
        }
        else
        {
            pageIndicator.setVisibility(View.GONE);
        }

        fullscreenButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleOrientation();
            }

        });

        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Lets openPhotos start a new photo screen once this one is gone.
        canLaunch = true;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the photo list so a recreated activity can fill the adapter without pendingImages.
        adapter.saveState(outState);

    }

    /**
     * 浏览图片
     * @param photos 图片信息集合
     * @param position 初始显示位置
     */
    public static void openPhotos(List<Map<String, String>> photos, int position)
    {
        // Calls are ignored while a photo screen is already open or when the list has no items.
        if (!canLaunch || CollectionUtil.sizeOf(photos) == 0)
        {
            return;
        }

        canLaunch = false;

        // Copies the list so that later changes to the caller's list do not reach the adapter.
        pendingImages = new ArrayList<Map<String, String>>(photos);

        Intent intent = new Intent();
        intent.putExtra("position", position);
        // The intent has no component set; ActivityStack is given the class to start.
        ActivityStack.getInstance().startActivity(intent, PhotoActivity.class);
    }
}
