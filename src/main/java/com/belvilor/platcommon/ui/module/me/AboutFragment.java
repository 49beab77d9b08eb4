/*
 * Runs the about screen. When the view is ready it takes the system vibrator and wires three
 * views. A long press on the download image vibrates, then hands saveImageToDownload a task that
 * writes a bundled drawable as a JPEG into the Download folder under external storage and reports
 * the result in a toast. The two protocol texts open the user agreement and privacy agreement
 * fragments through PlaceHolderActivity.
 */
package com.belvilor.platcommon.ui.module.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;

import com.belvilor.platcommon.AppEnvironment;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.ui.startup.PrivacyAgreementFragment;
import com.belvilor.platcommon.ui.startup.UserAgreementFragment;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;

import com.belvilor.platcommon.utils.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 关于页面
 */
public class AboutFragment extends LazyFragment {
    /**
     * Set in onViewReady from the activity's VIBRATOR_SERVICE, and used by the long-press
     * listener, so it only holds a value once the view is ready.
     */
    private Vibrator vibrator;

    @Override
    public int getTitleRes() {
        return R.string.me_about_title;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_about;
    }

    /**
     * The work is passed as a Runnable to AppEnvironment.execute, so the long-press handler only
     * schedules it.
     */
    private void saveImageToDownload() {
        AppEnvironment.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    String path = Environment.getExternalStorageDirectory().getPath();
                    File file = new File(path + "/Download");
                    // make path
                    if (file.exists() || file.mkdirs()) {
                        // Naming the file by the current time in milliseconds gives each save a
                        // fresh name, so earlier images are not overwritten.
                        File image = new File(file.getAbsolutePath(), System.currentTimeMillis() + ".jpg");
                        outputStream = new FileOutputStream(image);
                        BitmapFactory.decodeResource(getResources(), R.drawable.icon_download).compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        // The success message is formatted with the folder path, not the image
                        // file name.
                        ToastUtil.showToast(getActivity(),
                                getString(R.string.me_about_save_image_success, file.getAbsolutePath()));
                    } else {
                        Logger2.log("file is not exist and make dirs failed.");
                    }

                } catch (Exception e) {
                    // Any exception thrown while opening, decoding or writing ends here with the
                    // failure toast.
                    ToastUtil.showToast(getActivity(), getString(R.string.me_about_save_image_fail));
                    System.out.println("exception =" + e.toString());
                } finally {
                    // The stream is null if the failure came before it was opened; otherwise it is
                    // flushed and closed whether or not the write succeeded.
                    if (null != outputStream) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            System.out.println("exception =" + e.toString());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onViewReady(View v) {
        super.onViewReady(v);
        // 获取系统震动服务
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        v.findViewById(R.id.image_download).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 震动提示(毫秒)
                vibrator.vibrate(100);
                saveImageToDownload();
                return false;
            }
        });
        v.findViewById(R.id.tv_protocol_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceHolderActivity.startFragment(UserAgreementFragment.class, new Intent());
            }
        });
        v.findViewById(R.id.tv_protocol_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceHolderActivity.startFragment(PrivacyAgreementFragment.class, new Intent());
            }
        });
    }

}
