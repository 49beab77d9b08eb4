/*
 * Shows a list of parameter rows in a RecyclerView and turns taps into settings stored in the
 * AppConfig singleton. handleIntent captures the host context and builds the rows in items.
 * initView hands that same list to a FunctionMenuAdapter, whose click listener routes each row's
 * function id through handleFunctionClick. Two ids open other fragments through
 * PlaceHolderActivity. The others open an input or choice dialog whose callback writes the new
 * value, rewrites the matching row's right-hand text and calls notifyDataSetChanged. The play-mode
 * dialog also adds or removes the buffer-frames row, so the list's length follows the stored play
 * mode.
 */
package com.belvilor.platcommon.ui.module.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.platcommon.AppConfig;
import com.belvilor.platcommon.api.function.FunItem;
import com.belvilor.platcommon.api.type.TypeItem;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.dialog.TypeSelectDialog;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.dialog2.DialogActionListener;
import com.belvilor.platcommon.dialog2.InputDialog;
import com.belvilor.platcommon.wisdom.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import lib.base.common.util.StringUtils;

/**
 * 功能描述:参数设置
 */
public class ParameterSettingFragment extends LazyFragment {

    private RecyclerView recyclerView;

    /**
     * Rows shown in the list, each keyed by a function id. Dialogs look rows up by id here to
     * update their right-hand text, and the play-mode dialog adds or removes entries.
     */
    private List<FunItem> items = new ArrayList<>();

    private FunctionMenuAdapter adapter;

    /**
     * Host activity captured in handleIntent; both input dialogs read their strings from it.
     */
    private Context context;

    /**
     * Choice list shared by the resolution and play-mode dialogs; each dialog clears and refills
     * it before opening.
     */
    private List<TypeItem> viewItems = new ArrayList<>();

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        initView(view);
    }

    private void initFunctionItems() {
        // Clearing first keeps a repeated call from duplicating every row.
        items.clear();

        // 视频流设置
        items.add(new FunItem(100021, getActivity().getResources().getString(R.string.me_stream_type), 0,
                        1,
                        1));

        // 遥控速度
        items.add(new FunItem(100023, getActivity().getResources().getString(R.string.me_ptz_speed),
                        0,
                        1,
                        1,
                        AppConfig.getInstance().getPtzSpeed() + ""));


        //抓拍设置
        items.add(new FunItem(100026,
                        getActivity().getResources().getString(R.string.me_snap_setting),
                        0,
                        1,
                        1));

        //个性化分辨率
        items.add(new FunItem(100043,
                        getActivity().getResources().getString(R.string.me_individual_resolution),
                        0,
                        1,
                        1,
                        AppConfig.getInstance().getResolution() + "P"));
        // Row with id 0, which matches no case in handleFunctionClick, so tapping it does nothing.
        items.add(new FunItem(0, 1));

        //本地设置：播放设置
        int playMode = AppConfig.getInstance().getPlayMode();
        // Mode 0 maps to the me_video_play_mode_2 label and any other mode to
        // me_video_play_mode_1. showPlayModeDialog uses the same pairing for its TypeItems, so the
        // row text matches the option the dialog later shows.
        String playModeStr = getString((playMode == 0) ? R.string.me_video_play_mode_2
                : R.string.me_video_play_mode_1);
        items.add(new FunItem(100047, getActivity().getResources().getString(R.string.me_video_play_settings),
                0, 1, 1, playModeStr));

        //本地设置：视频播放缓冲帧数
        if (1 == playMode) {
            // The buffer-frames row exists only in mode 1. It is appended after the play-mode row,
            // the same place showPlayModeDialog appends it later.
            items.add(new FunItem(100048, getActivity().getResources()
                    .getString(R.string.me_video_buffer_frames),
                    0,
                    1,
                    1,
                    AppConfig.getInstance().getBufferFrames() + ""));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_parameter_setting;
    }

    @Override
    public int getTitleRes() {
        return R.string.me_user_parameter_setting;
    }

    private void showSpeedDialog() {
        String string1 = context.getString(R.string.module_speed_input_one_ten);
        // The prompt template gets the current remote-control speed as its single format argument.
        String string2 = String.format(Locale.getDefault(), string1, AppConfig.getInstance().getPtzSpeed());
        new InputDialog(getActivity(), context.getString(R.string.module_speed_set),
                string2,
                new DialogActionListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Input is trimmed before both the empty check and the pattern match, so
                        // surrounding spaces are accepted.
                        String speed = ((InputDialog) dialog).getInputText().toString().trim();
                        if (StringUtils.isEmpty(speed)) {
                            ToastUtil.showToast(getActivity(),
                                    context.getString(R.string.module_input_one_ten_integer));
                            return;
                        }
                        // Accepts only whole numbers 1 through 10, with no sign or leading zero:
                        // "7" and "10" pass, while "0", "07" and "11" fail. A failure shows the
                        // same hint as empty input and leaves the stored speed unchanged.
                        Pattern p = Pattern.compile("^([1-9]|10)$");
                        boolean m = p.matcher(speed).find();
                        if (m) {
                            AppConfig.getInstance().setPtzSpeed(Integer.parseInt(speed));
                            for (FunItem item : items) {
                                if (item.getFunctionId() == 100023) {
                                    // The row text is read back from AppConfig rather than from
                                    // the input, so it shows the value that was actually stored.
                                    item.setRightText(AppConfig.getInstance().getPtzSpeed() + "");
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(getActivity(),
                                    context.getString(R.string.module_input_one_ten_integer));
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                }).show();
    }

    private void showResolutionDialog() {

        // Options are rebuilt on every open; each TypeItem id is the vertical resolution that gets
        // stored.
        viewItems.clear();
        viewItems.add(new TypeItem(480,
                getContext().getResources().getString(R.string.me_individual_resolution_480)));
        viewItems.add(new TypeItem(720,
                getContext().getResources().getString(R.string.me_individual_resolution_720)));
        viewItems.add(new TypeItem(1080,
                getContext().getResources().getString(R.string.me_individual_resolution_1080)));
        TypeSelectDialog dialog = new TypeSelectDialog(getActivity(), viewItems,
                (view, v, position, entity) -> {
            AppConfig.getInstance().setResolution(entity.getTypeId());
            for (FunItem functionItem : items) {
                if (functionItem.getFunctionId() == 100043) {
                    // The stored number gets a P suffix, so picking 720 displays "720P", the same
                    // format initFunctionItems uses for this row.
                    functionItem.setRightText(AppConfig.getInstance().getResolution() + "P");
                    break;
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void showPlayModeDialog() {
        viewItems.clear();
        viewItems.add(new TypeItem(0,
                getContext().getResources().getString(R.string.me_video_play_mode_2)));
        viewItems.add(new TypeItem(1,
                getContext().getResources().getString(R.string.me_video_play_mode_1)));
        TypeSelectDialog dialog = new TypeSelectDialog(getActivity(), viewItems,
                (view, v, position, entity) -> {
            AppConfig.getInstance().setPlayMode(entity.getTypeId());

            // The loop has no break because it must both find the buffer-frames row, if there is
            // one, and relabel the play-mode row.
            FunItem bufferFun = null;
            for (FunItem functionItem : items) {
                if (functionItem.getFunctionId() == 100048) {
                    bufferFun = functionItem;
                }
                if (functionItem.getFunctionId() == 100047) {
                    // The play-mode row takes the chosen option's name, the same string
                    // initFunctionItems picks for that mode.
                    functionItem.setRightText(entity.getTypeName());
                }
            }

            // Only mode 1 has a buffer-frames row. It is appended if missing, and in any other
            // mode an existing one is removed, so picking the same mode again never adds a second
            // row.
            if (entity.getTypeId() == 1) {
                //播放设置是自定义帧数
                if (null == bufferFun) {
                    bufferFun = new FunItem(100048, getActivity().getResources()
                            .getString(R.string.me_video_buffer_frames), 0, 1, 1,
                            AppConfig.getInstance().getBufferFrames() + "");
                    items.add(bufferFun);
                }
            } else {
                //播放设置不是自定义帧数。那么移除缓冲帧数选项
                if (null != bufferFun) {
                    items.remove(bufferFun);
                }
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void showBufferFramesDialog() {
        String string1 = context.getString(R.string.module_crash_frames_now);
        // The prompt template gets the current buffer frame count as its single format argument.
        String string2 = String.format(Locale.getDefault(), string1, AppConfig.getInstance().getBufferFrames());
        new InputDialog(getActivity(), context.getString(R.string.module_crash_size_settings),
                string2,
                new DialogActionListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        String strFrames = ((InputDialog) dialog).getInputText().toString()
                                .trim();
                        if (StringUtils.isEmpty(strFrames)) {
                            ToastUtil.showToast(getActivity(),
                                    context.getString(R.string.module_crash_frames_now1));
                            return;
                        }
                        // Only ASCII digits pass, so signs, inner spaces and decimals are rejected
                        // with the hint.
                        Pattern p = Pattern.compile("^[0-9]+$");
                        boolean m = p.matcher(strFrames).find();
                        if (m) {
                            int frames;
                            // Digit strings too long for an int throw here. Mapping them to -1
                            // sends them into the range rejection below, so "99999999999" becomes
                            // -1 and is refused.
                            try {
                                frames = Integer.valueOf(strFrames);
                            } catch (NumberFormatException e) {
                                frames = -1;
                            }
                            // The accepted range is 200 to 10000 inclusive: "150" and "20000" are
                            // refused, while "500" is stored.
                            if (frames < 200 || frames > 10000) {
                                ToastUtil.showToast(getActivity(),
                                        context.getString(R.string.module_crash_frames_now1));
                                return;
                            }
                            // Parsing again cannot fail here, because the same text already parsed
                            // and passed the range check.
                            AppConfig.getInstance().setBufferFrames(Integer.parseInt(strFrames));
                            for (FunItem item : items) {
                                if (item.getFunctionId() == 100048) {
                                    item.setRightText(AppConfig.getInstance().getBufferFrames() + "");
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(getActivity(),
                                    context.getString(R.string.module_crash_frames_now1));
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                }).show();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getActivity();
        initFunctionItems();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.ry_function);
        adapter = new FunctionMenuAdapter(getActivity());
        // The row is resolved through the adapter by position, so the action follows the row's
        // function id, not where the row sits in the list.
        adapter.setOnItemClickListener((parent1, view1, position) -> {
            FunItem entity = adapter.getItem(position);
            handleFunctionClick(entity.getFunctionId());
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setData(items);
    }

    /**
     * Dispatches a row's function id. 100021 and 100026 open the stream and snap setting
     * fragments, the other four listed ids open dialogs, and any other id, such as the id-0 row,
     * is ignored.
     */
    private void handleFunctionClick(int id) {
        switch (id) {
            case 100021:
                PlaceHolderActivity.launchFragment(StreamSettingFragment.class);
                break;
            case 100023:
                showSpeedDialog();
                break;
            case 100026:
                PlaceHolderActivity.launchFragment(SnapSettingFragment.class);
                break;
            case 100043:
                showResolutionDialog();
                break;
            case 100047:
                showPlayModeDialog();
                break;
            case 100048:
                showBufferFramesDialog();
                break;
            default:
                break;
        }
    }
}
