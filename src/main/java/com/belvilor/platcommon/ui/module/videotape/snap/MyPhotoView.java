/*
 * Shows one image in a zoomable PhotoView inflated inside a frame, from a network address, a local
 * path or a resource ID. dispatchTouchEvent watches every touch before the children get it: a
 * quick single tap schedules exitRunnable, which finishes the current activity when clickToClose
 * is on, and a second quick tap cancels the close. init must run before any loading method,
 * because those methods use progressView and photoView.
 */
package com.belvilor.platcommon.ui.module.videotape.snap;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belvilor.platcommon.core.activity.ActivityStack;
import com.belvilor.platcommon.utils.ImageLoaderUtil;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.core.util.UrlUtil;
import lib.base.common.util.StringUtils;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览视图
 *
 */

public class MyPhotoView extends FrameLayout
{

    /**
     * 进度条视图
     */
    private View progressView;

    /**
     * Zoomable view taken from the inflated layout; every load method draws into it.
     */
    private PhotoView photoView;

    private boolean clickToClose;

    /**
     * Delays the close so that a second tap can cancel it; it is created with the view, so it
     * posts to the thread that built the view.
     */
    private Handler handler = new Handler();

    /**
     * Holds the down time after ACTION_DOWN, then is reused to hold the press length after
     * ACTION_UP.
     */
    private long touchDownTime;

    /**
     * 构造函数
     */
    public MyPhotoView(Context context)
    {
        super(context);
        init();
    }

    /**
     * 构造函数
     */
    public MyPhotoView(Context context, AttributeSet atrs)
    {
        super(context, atrs);
        init();
    }

    /**
     * 加载本地图片
     * @param path　图片路径
     */
    private void loadLocalImage(String path)
    {
        Logger2.debug("path: ", path);
        // The progress view is hidden before the load starts, so it is not shown while the image
        // loads.
        progressView.setVisibility(GONE);
        ImageLoaderUtil.displayImage(photoView, path, ImageLoaderUtil.LoadOption.LESS_DELAY);
    }

    /**
     * 设置图像显示
     * @param url　网络图片地址或者本地图片路径
     */
    public void setImageSource(String url)
    {
        if (StringUtils.isEmpty(url))
        {
            return;
        }

        // Remote addresses go to the image loader as they are, and anything else is turned into a
        // local path first.
        if (UrlUtil.isRemoteUrl(url))
        {
            progressView.setVisibility(GONE);
            ImageLoaderUtil.loadImage(photoView, url, ImageLoaderUtil.LoadOption.LESS_DELAY);
        }
        else
        {
            loadLocalImage(UrlUtil.toLocalPath(url));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            Logger2.debug("ACTION_DOWN");
            // A new touch removes a close that is still waiting, which is how a double tap stops
            // the screen from closing.
            handler.removeCallbacks(exitRunnable);
            touchDownTime = System.currentTimeMillis();
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            Logger2.debug("ACTION_UP");
            touchDownTime = System.currentTimeMillis() - touchDownTime;
            // Example: down at 1000 ms and up at 1060 ms is a 60 ms press, under 100, so it counts
            // as a tap, while longer presses such as drags or pinches never start a close.
            if (touchDownTime < 100)
            {
                if (!clickPending)
                {
                    handler.postDelayed(exitRunnable, 100);
                    clickPending = true;
                }
                else
                {
                    // this is double click
                    clickPending = false;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Finishes whichever activity ActivityStack reports as current when the delayed tap fires,
     * checking clickToClose when it runs rather than when it is posted.
     */
    private Runnable exitRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            if (clickToClose)
            {
                ActivityStack.getInstance().currentActivity().finish();
            }
        }
    };

    /**
     * True between a first quick tap and the next one; a second quick tap sets it back to false
     * without posting a new close.
     */
    private boolean clickPending = false;

    /**
     * 设置是否点击关闭当前界面
     * @param enable true—点击关闭；false—点击不关闭
     */
    public void setClickDistory(boolean enable)
    {
        clickToClose = enable;
    }

    /**
     * 设置图片资源ID
     * @param resId 图片资源ID，为0时不处理
     */
    public void setImageResId(int resId)
    {
        if (resId != 0)
        {
            progressView.setVisibility(GONE);
            photoView.setImageResource(resId);
        }
    }

    /**
     * 视图初始化
     */
    private void init()
    {

        clickToClose = true;

        // Adds the inflated layout to this frame, which must contain the layout_progress and
        // photo_view IDs looked up below.
        View.inflate(getContext(), R.layout.view_photo_browser, this);

        progressView = findViewById(R.id.layout_progress);

        photoView = (PhotoView) findViewById(R.id.photo_view);

    }

}
