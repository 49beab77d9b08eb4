/*
 * Pages through a list of photo maps in a ViewPager. Each page is a full-size photo view on black
 * with a share bar along the bottom, and each map is read only under the key
 * photoactivity_image_url. setPhotos replaces the list and notifies the pager, and pages are built
 * on demand in instantiateItem. The page view itself is the key object the pager hands back, which
 * is why isViewFromObject compares by identity and destroyItem removes that same view. saveState
 * records the current URLs in the given Bundle.
 */
package com.belvilor.platcommon.gallery;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belvilor.platcommon.ui.module.videotape.snap.MyPhotoView;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.MediaFileUtils;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;

    private static final String STATE_PHOTOS = "state_photos";           // 传递显示图片url
    private static final String STATE_CLASSES = "state_classes";         // 传递url类型

    private List<Map<String, String>> photoList = new ArrayList<>();

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    public void saveState(Bundle outState) {
        Logger2.trace();

        // With no photos nothing is written, so both keys are then absent from outState.
        if (getCount() > 0) {
            String[] photos = new String[getCount()];
            String[] classes = new String[getCount()];

            for (int i = 0; i < getCount(); i++) {
                photos[i] = getPhoto(i).get("photoactivity_image_url");
                // Stores the class name of each URL string in the same order as photos. Every map
                // must hold a non-null URL, because getClass is called on it.
                classes[i] = photos[i].getClass().getName();
            }
            outState.putStringArray(STATE_PHOTOS, photos);
            outState.putStringArray(STATE_CLASSES, classes);
        }
    }

    public void restoreState(Bundle savedInstanceState) {

    }

    /**
     * 获取指定位置的图片信息
     *
     */
    public Map<String, String> getPhoto(int position) {
        // Positions outside 0 to getCount() minus one throw IndexOutOfBoundsException from
        // List.get.
        return photoList.get(position);
    }

    public void setPhotos(List<Map<String, String>> photos) {
        // The caller's list is kept as the same reference, not copied.
        this.photoList = photos;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return CollectionUtil.size(this.photoList);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return (arg0 == arg1);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh view is built for every instantiation, and nothing is reused.
        View view = createPhotoView(getPhoto(position));
        container.addView(view);
        return view;
    }

    /**
     * 创建图像视图
     *
     */
    private View createPhotoView(Map<String , String> photo) {
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(rootParams);

        MyPhotoView photoView = new MyPhotoView(context);
        photoView.setClickDistory(false);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        photoView.setLayoutParams(imageParams);
        photoView.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        photoView.setImageSource(photo.get("photoactivity_image_url"));
        layout.addView(photoView);

        TextView shareButton = new TextView(context);
        RelativeLayout.LayoutParams buttonParames = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shareButton.setLayoutParams(buttonParames);
        shareButton.setPadding(0, ScreenUtils.dpToPx(2.0F), 0, ScreenUtils.dpToPx(2.0F));
        // Semi-transparent black behind white text keeps the label readable over the photo.
        shareButton.setBackgroundColor(Color.parseColor("#80000000"));
        shareButton.setGravity(Gravity.CENTER_HORIZONTAL);
        shareButton.setTextColor(Color.WHITE);
        shareButton.setTextSize(18);
        shareButton.setText(context.getString(R.string.common_text_share));
        layout.addView(shareButton);
        // Compares two fixed literals, so the outcome is the same for every page.
        if (StringUtils.isEqual("wisdom", "gdyd")) {
            shareButton.setVisibility(View.INVISIBLE);
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this page's map, so each bar shares its own photo URL.
                MediaFileUtils.share(context,photo.get("photoactivity_image_url"),null);
            }
        });

        return layout;
    }
}
