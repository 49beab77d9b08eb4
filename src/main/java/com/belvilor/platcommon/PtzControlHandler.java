/*
 * Turns presses and releases on pan-tilt and lens buttons into camera control requests and sends
 * queued ones one at a time. The button handlers map a view id and a press or release to an op
 * code and an icon, then queueCommand adds the code to commandQueue. mLoopRunning marks that a
 * queued request is in flight, and ptzCallback sends the next queued command after each successful
 * reply. sendPtzCommand and stopPtz send directly, outside the queue. payload must be set before
 * anything is sent, since its device id becomes the camera id. Private helpers also turn a drag
 * vector into a direction code and into a speed level from 1 to 10.
 */
package com.belvilor.platcommon;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.PayloadBean;
import com.belvilor.http.protocol.ptz.PTZControlApi;
import com.belvilor.platcommon.data.ItemInfo;
import com.belvilor.platcommon.data.ObjectQueue;
import com.belvilor.platcommon.utils.EventReporter;
import com.belvilor.platcommon.utils.ScreenUtils;
import com.belvilor.platcommon.utils.ToastUtil;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.platcommon.base.error.ErrorHandler;

import com.belvilor.platcommon.utils.Logger2;
import lib.base.common.util.StringUtils;
import lib.http.core.listener.ApiCallback;
import lib.net.http.listener.ApiCallbackHelper;
import lib.http.core.request.ApiRequest;

/**
 * 云台操作处理器
 */
public class PtzControlHandler implements PtzOpCodes {

    /**
     * Public press and release codes; the handlers in this class compare against ACTION_DOWN and
     * ACTION_UP instead.
     */
    public static final int ACTION_PRESS = 1;
    public static final int ACTION_RELEASE = 2;

    // 无云台操作
    private static final String NO_DIRECTION = "0";

    /**
     * Bounds for calculateTouchParam's result, so a drag shorter than a tenth of the screen width
     * still gives 1.
     */
    private static final int MIN_TOUCH_PARAM = 1;

    private static final int MAX_TOUCH_PARAM = 10;
    /**
     * These equal MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE (0, 1, 2), so a masked
     * MotionEvent action can go straight into the button handlers.
     */
    private static final int ACTION_DOWN = 0x00;
    private static final int ACTION_UP = 0x01;
    private static final int ACTION_MOVE = 0x02;

    /**
     * 上下文
     */
    private Context context;
    
    /**
     * Stays null unless it is assigned; hideControls and showControls then do nothing.
     */
    private RelativeLayout controlLayout;

    /**
     * Passed with every ptzControl request, so each request is bound to this lifecycle.
     */
    private androidx.lifecycle.LifecycleOwner lifecycleOwner;

    private float startX = 0f;
    private float startY = 0f;
    private float endX = 0f;
    private float endY = 0f;
    private int pointerCount = 0;

    private double lastDistance;

    /*当前摄像机数据*/
    private PayloadBean payload;

    /**
     * Chooses between the full-screen and normal icons for direction buttons; lens buttons use one
     * icon set either way.
     */
    private boolean fullScreen = false;

    /**
     * True only between a direction press and its release; ptzCallback shows an error toast for a
     * failed reply only while it is true.
     */
    private boolean showErrorToast = false;

    private ApiRequest requestHandle;

    private boolean moving;

    String currentOpCode = null;
    /**
     * True while a queued request is in flight; queueCommand starts sending only when it is false,
     * and ptzCallback, onFail and the null-payload path of sendPtzControl reset it.
     */
    private boolean mLoopRunning;
    /**
     * Holds the ItemInfo commands added by queueCommand until sendNextCommand takes them; stopPtz
     * clears it.
     */
    private ObjectQueue commandQueue;

    /**
     * 构造函数<br/>
     *
     * @param context 上下文
     * @param payload 摄像机数据
     * @param lifecycleOwner 请求绑定的生命周期
     */
    public PtzControlHandler(Context context, PayloadBean payload, androidx.lifecycle.LifecycleOwner lifecycleOwner) {

        this.context = context;
        this.payload = payload;
        this.lifecycleOwner = lifecycleOwner;
        // The queue is created here, so queueCommand and stopPtz never find it null; payload may
        // still be null, in which case each send logs an error and returns.
        this.commandQueue = new ObjectQueue();

    }
    /**
     * Takes one command off commandQueue and sends it; on an empty queue it only logs and leaves
     * mLoopRunning unchanged, so queueCommand and ptzCallback manage the flag themselves.
     */
    private void sendNextCommand() {
        if (commandQueue == null || commandQueue.isEmpty()) {
            Logger2.debug(new String[]{
                    "devq", "doRequest: myQueue is null or empty"});
            return;
        }
        Object obj = commandQueue.poll();
        // An object that is not an ItemInfo is dropped and no request is sent for it.
        if (obj instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) obj;
            Log.d("dev123", "开始发起请求，操作类型:"+itemInfo.getName());
            // ItemInfo size becomes param1 and position becomes param2. queueCommand always
            // stores 2 and the configured PTZ speed there, matching sendPtzCommand.
            sendPtzControl(itemInfo.getName(), itemInfo.getSize(), itemInfo.getPosition());
        }
    }

    /**
     * Queues the command with param1 2 and the configured PTZ speed. The flag is set before
     * sendNextCommand, so a command that sends no request can close the loop again. If a chain is
     * already running, this command waits in the queue.
     */
    private void queueCommand(String opCode) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.setSize(2);
        itemInfo.setName(opCode);
        itemInfo.setPosition(AppConfig.getInstance().getPtzSpeed());
        commandQueue.offer(itemInfo);
        if (!mLoopRunning) {
            mLoopRunning = true;
            sendNextCommand();
        }
    }

    /**
     * 响应云台按钮操作<br/>
     *
     * @param view 视图
     * @param action 操作：0 按下，1 抬起
     *
     * @return 按钮是否存在
     */
    public boolean handleButtonAction(View view, int action) {
        Logger2.debug(new String[] {"action:"+action});
        // Views that are not images return false before any icon or queue changes.
        if ((null == view) || (!(view instanceof ImageView))) {
            return false;
        }

        // opCode stays null and resId stays 0 unless both the view id and the action match a case
        // below.
        String opCode = null;
        int resId = 0;
        ImageView imageView = (ImageView) view;
        int viewId = imageView.getId();
        // Each case pairs a press with its motion code and pressed icon, and a release with STOP
        // and the normal icon; any other action, such as ACTION_MOVE, leaves both unset.
        switch (viewId) {
            case R.id.btn_ptz_up: // 上
                if (action == ACTION_DOWN) {
                    // 按下
                    opCode = UP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_up_pre : R.mipmap.btn_ptz_ctrl_up_pre;
                } else if (ACTION_UP == action) {
                    //停止
                    opCode = STOP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_up_nor : R.mipmap.btn_ptz_ctrl_up_nor;
                }
                break;
            case R.id.btn_ptz_left_up: // 左上
                if (action == ACTION_DOWN) {
                    opCode = UP_LEFT;
                    // In normal mode the diagonal buttons reuse the up icons; only the full-screen
                    // mode has separate diagonal icons.
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_left_up_pre : R.mipmap.btn_ptz_ctrl_up_pre;
                }
                else if (ACTION_UP == action) {
                    //停止
                    opCode = STOP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_left_up_nor : R.mipmap.btn_ptz_ctrl_up_nor;
                }
                break;
            case R.id.btn_ptz_left: // 左
                if (action == ACTION_DOWN) {
                    opCode = LEFT;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_left_pre : R.mipmap.btn_ptz_ctrl_left_pre;
                }
                else if (ACTION_UP == action) {
                    //停止
                    opCode = STOP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_left_nor : R.mipmap.btn_ptz_ctrl_left_nor;
                }
                break;
            case R.id.btn_ptz_left_down: // 左下
                if (action == ACTION_DOWN) {
                    // 按下
                    opCode = DOWN_LEFT;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_left_down_pre : R.mipmap.btn_ptz_ctrl_up_pre;
                }
                else if (ACTION_UP == action) {
                    //停止
                    opCode = STOP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_left_down_nor : R.mipmap.btn_ptz_ctrl_up_nor;
                }
                break;
            case R.id.btn_ptz_down: // 下
                if (action == ACTION_DOWN) {
                    // 按下
                    opCode = DOWN;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_down_pre : R.mipmap.btn_ptz_ctrl_down_pre;
                }
                else if (ACTION_UP == action) {
                    //停止
                    opCode = STOP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_down_nor : R.mipmap.btn_ptz_ctrl_down_nor;
                }
                break;
            case R.id.btn_ptz_right_down:// 右下
                if (action == ACTION_DOWN) {
                    // 按下
                    opCode = DOWN_RIGHT;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_right_down_pre : R.mipmap.btn_ptz_ctrl_up_pre;
                }
                else if (ACTION_UP == action) {
                    //停止
                    opCode = STOP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_right_down_nor : R.mipmap.btn_ptz_ctrl_up_nor;
                }
                break;
            case R.id.btn_ptz_right: // 右
                if (action == ACTION_DOWN) {
                    // 按下
                    opCode = RIGHT;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_right_pre : R.mipmap.btn_ptz_ctrl_right_pre;
                }
                else if (ACTION_UP == action) {
                    //停止
                    opCode = STOP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_right_nor : R.mipmap.btn_ptz_ctrl_right_nor;
                }
                break;

            case R.id.btn_ptz_right_up: // 右上
                if (action == ACTION_DOWN) {
                    // 按下
                    opCode = UP_RIGHT;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_right_up_pre : R.mipmap.btn_ptz_ctrl_up_pre;
                }
                else if (ACTION_UP == action) {
                    //停止
                    opCode = STOP;
                    resId = fullScreen ? R.mipmap.btn_fs_ptz_right_up_nor : R.mipmap.btn_ptz_ctrl_up_nor;
                }
                break;

            // Lens buttons are also handled here, with the same icons that handleLensButton uses
            // and with no regard to fullScreen.
            case R.id.image_light_up: // 光圈增大
                if (action == ACTION_DOWN) {
                    opCode = LENS_APERTURE_OPEN;
                    resId = R.mipmap.realvideo_light_up_press;
                }
                else if (ACTION_UP == action) {
                    opCode = STOP;
                    resId = R.mipmap.realvideo_light_up;
                }
                break;

            case R.id.image_light_down: // 光圈缩小
                if (action == ACTION_DOWN) {
                    opCode = LENS_APERTURE_CLOSE;
                    resId = R.mipmap.realvideo_light_down_press;
                }
                else if (ACTION_UP == action) {
                    opCode = STOP;
                    resId = R.mipmap.realvideo_light_down;
                }
                break;

            case R.id.image_zoom_in: // 放大图像
                if (action == ACTION_DOWN) {
                    opCode = LENS_ZOOM_IN;
                    resId = R.mipmap.realvideo_zoom_in_icon_press;
                }
                else if (ACTION_UP == action) {
                    opCode = STOP;
                    resId = R.drawable.selector_realvideo_zoom_in_icon;
                }
                break;
            case R.id.image_zoom_out: // 缩小图像
                if (action == ACTION_DOWN) {
                    opCode = LENS_ZOOM_OUT;
                    resId = R.mipmap.realvideo_zoom_out_icon_press;
                }
                else if (ACTION_UP == action) {
                    opCode = STOP;
                    resId = R.drawable.selector_realvideo_zoom_out_icon;
                }
                break;

            case R.id.image_focus_near: // 近焦距
                if (action == ACTION_DOWN) {
                    opCode = LENS_FOCAL_NEAR;
                    resId = R.mipmap.realvideo_focus_near_press;
                }
                else if (ACTION_UP == action) {
                    opCode = STOP;
                    resId = R.mipmap.realvideo_focus_near;
                }
                break;

            case R.id.image_focus_far: // 远焦距
                if (action == ACTION_DOWN) {
                    opCode = LENS_FOCAL_FAR;
                    resId = R.mipmap.realvideo_focus_far_press;
                }
                else if (ACTION_UP == action) {
                    opCode = STOP;
                    resId = R.mipmap.realvideo_focus_far;
                }
                break;

            // An unknown view id returns false without queueing a command or changing an icon.
            default:
                return false;
        }


        // Example: pressing btn_ptz_left queues PTZ_LEFT and enables error toasts; releasing it
        // disables toasts first and queues PTZ_STOP, which waits behind PTZ_LEFT if that reply has
        // not yet arrived.
        if (opCode != null) {
            if (action == ACTION_DOWN) {
                queueCommand(opCode);
                showErrorToast = true;
            } else if (ACTION_UP == action) {
                showErrorToast = false;
                // This literal equals STOP in PtzOpCodes, so the release of every button queues
                // the same stop code.
                queueCommand("PTZ_STOP");
            }
        }
        // A zero resId means no case matched the action, so the icon stays as it is.
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
        return true;
    }

    /**
     * 隐藏视图
     */
    public void hideControls() {
        // Without a control layout (no host hands one in) there is nothing to change.
        if (controlLayout == null) {
            return;
        }
        // Only direct children are hidden; views nested inside them follow their parent.
        for (int i = 0; i < controlLayout.getChildCount(); i++) {
            controlLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * 显示视图
     */
    public void showControls() {
        // Without a control layout (no host hands one in) there is nothing to change.
        if (controlLayout == null) {
            return;
        }
        for (int i = 0; i < controlLayout.getChildCount(); i++) {
            controlLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置当前摄像机数据
     *
     * @param payload 摄像机数据
     */
    public void setPayload(PayloadBean payload) {
        
        // Later sends use the new device id; commands already queued also go to it, since
        // sendPtzControl reads payload at send time.
        this.payload = payload;
    }

    /**
     * 设置是否全屏
     *
     * @param state 判断全屏状态
     */
    public void setFullScreen(boolean state) {
        // Affects only the icons chosen by later button events; an icon already shown stays until
        // the next press or release.
        fullScreen = state;
    }

    /**
     * 根据云台操作响应触屏事件<br/>
     *
     * @param v 触屏事件绑定的视图
     * @param event 事件对象
     *
     * @return 是否处理成功
     */
    public boolean handleMoveTouch(View v, MotionEvent event) {

        // ACTION_MASK strips the pointer index bits, so a second finger yields ACTION_POINTER_DOWN
        // or ACTION_POINTER_UP (5 or 6), which match no case and leave opCode null.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // A cancelled gesture is handled as a release.
        if (action == MotionEvent.ACTION_CANCEL) {
            action = ACTION_UP;
        }

        // The result only decides the log line; the event is always reported as consumed, so the
        // view keeps receiving the rest of the gesture.
        if (handleButtonAction(v,action)) {
            Logger2.debug(
                    new String[] {"handleMovePress true"});

        }


        return true;
    }

    /**
     * 响应云台镜头按钮操作<br/>
     *
     * @param view 云台镜头按钮
     * @param action 操作指令
     *
     * @return 是否处理成功
     */
    public boolean handleLensButton(View view, int action) {
        // Unlike handleButtonAction, this method does not change showErrorToast, and it queues the
        // release's STOP through the same opCode variable.
        int resId = 0;
        if ((null == view) || (!(view instanceof ImageView))) {
            Logger2.debug(
                    new String[] {"this is not a ImageView"});
            return false;
        }

        String opCode = null;

        ImageView imageView = (ImageView) view;
        int viewId = view.getId();
        switch (viewId) {
            case R.id.image_focus_far: // 远焦距
                if (action == ACTION_DOWN) {
                    resId = R.mipmap.realvideo_focus_far_press;
                    opCode = LENS_FOCAL_FAR;
                }
                else if (ACTION_UP == action) {
                    resId = R.mipmap.realvideo_focus_far;
                    opCode = STOP;
                }
                break;
            case R.id.image_focus_near: // 近焦距
                if (action == ACTION_DOWN) {
                    resId = R.mipmap.realvideo_focus_near_press;
                    opCode = LENS_FOCAL_NEAR;
                }
                else if (ACTION_UP == action) {
                    resId = R.mipmap.realvideo_focus_near;
                    opCode = STOP;
                }
                break;
            case R.id.image_light_up: // 光圈增大
                if (action == ACTION_DOWN) {
                    resId = R.mipmap.realvideo_light_up_press;
                    opCode = LENS_APERTURE_OPEN;
                }
                else if (ACTION_UP == action) {
                    resId = R.mipmap.realvideo_light_up;
                    opCode = STOP;
                }
                break;
            case R.id.image_light_down: // 光圈缩小
                if (action == ACTION_DOWN) {
                    resId = R.mipmap.realvideo_light_down_press;
                    opCode = LENS_APERTURE_CLOSE;
                }
                else if (ACTION_UP == action) {
                    resId = R.mipmap.realvideo_light_down;
                    opCode = STOP;
                }
                break;
            case R.id.image_zoom_in: // 放大图像
                if (action == ACTION_DOWN) {
                    resId = R.mipmap.realvideo_zoom_in_icon_press;
                    opCode = LENS_ZOOM_IN;
                }
                else if (ACTION_UP == action) {
                    resId = R.drawable.selector_realvideo_zoom_in_icon;
                    opCode = STOP;
                }
                break;
            case R.id.image_zoom_out: // 缩小图像
                if (action == ACTION_DOWN) {
                    resId = R.mipmap.realvideo_zoom_out_icon_press;
                    opCode = LENS_ZOOM_OUT;
                }
                else if (ACTION_UP == action) {
                    resId = R.drawable.selector_realvideo_zoom_out_icon;
                    opCode = STOP;
                }
                break;
            default:
                return false;
        }

        // Press and release both go through the queue, so a STOP waits for the reply to the lens
        // command.
        if (opCode != null) {
            queueCommand(opCode);
        }

        if (resId != 0) {
            imageView.setImageResource(resId);
        }
        return true;
    }

    /**
     * 获取触屏操作参数代码<br/>
     * 此代码为云台操作的速度参数，取值范围为1-10，即移动屏幕宽度的十分之一为代码1
     *
     * @param curX 当前实际位置
     * @param curY 当前实际位置
     * @param longx 移动到的位置
     * @param longy 移动到的位置
     *
     * @return 参数代码
     */
    private int calculateTouchParam(float curX, float curY, float longx, float longy) {
        // Example with a screen 1080 px wide: a 324 px drag gives 10 * 324 / 1080 = 3; a 50 px
        // drag gives 0.46, truncated to 0 and raised to 1; a 2000 px drag gives 18.5, truncated to
        // 18 and lowered to 10.
        float x = longx - curX;
        float y = longy - curY;
        double dis = Math.sqrt(x * x + y * y);

        // 乘以10是因为1-10
        double param = 10 * dis / ScreenUtils.getScreenWidth();

        // The cast truncates toward zero, so any distance under a tenth of the screen width
        // becomes 0 before clamping.
        int touchParam = (int) param;
        
        if (touchParam < MIN_TOUCH_PARAM) {
            touchParam = MIN_TOUCH_PARAM;
        }
        else if (touchParam > MAX_TOUCH_PARAM) {
            touchParam = MAX_TOUCH_PARAM;
        }

        Logger2.debug(
                new String[] {"getTouchParam: " + touchParam});
        return touchParam;
    }

    /**
     * 发送界面云台操作请求<br/>
     *
     * @param opCode 操作代码，具体定义参见PtzOpCodes，停止云台<br/>
     * 时操作代码值应为：<br/>
     * STOP
     */
    private void sendPtzControl(String opCode, int param1, int param2) {
        // Every queued command ends here, and its reply in ptzCallback decides whether the next
        // queued command is sent.
        Logger2.trace();
        if (null == payload) {
            Logger2.error(
                    new String[] {"sendPTZMoveControl | camera is null"});
            // Clearing the flag here lets the next queueCommand start sending again, since no
            // reply will arrive to reset it.
            mLoopRunning = false;
            return;
        }

        PTZControlApi api = new PTZControlApi();
        api.setCameraId(payload.getDeviceId());
        api.setOpCode(opCode);

        // Both parameters go out as decimal strings; for example, 2 and a speed of 5 become "2"
        // and "5".
        api.setParam1(String.valueOf(param1));
        api.setParam2(String.valueOf(param2));
        BelvilorApi.getInstance().ptzControl(lifecycleOwner, api, ptzCallback);

    }

    /**
     * 发送界面云台操作请求<br/>
     *
     * @param opCode 操作代码，具体定义参见PtzOpCodes，停止云台<br/>
     * 时操作代码值应为：<br/>
     * STOP
     */
    public void sendPtzCommand(String opCode) {
        // Sends at once, without the queue or mLoopRunning, but its reply still goes to
        // ptzCallback, which may then send the next queued command.
        Logger2.trace();
        if (null == payload) {
            Logger2.error(
                    new String[] {"sendPTZMoveControl | camera is null"});
            return;
        }

        PTZControlApi api = new PTZControlApi();
        api.setCameraId(payload.getDeviceId());
        api.setOpCode(opCode);

        // These are the same parameters that queueCommand stores, so direct and queued sends of
        // one code build the same request.
        api.setParam1(Integer.toString(2));
        api.setParam2(Integer.toString(AppConfig.getInstance().getPtzSpeed()));
        BelvilorApi.getInstance().ptzControl(lifecycleOwner, api, ptzCallback);
    }

    /**
     * 计算两触点间距<br/>
     *
     * @param event 事件对象
     *
     * @return 事件数值
     */
    private double getPinchDistance(MotionEvent event) {
        // Reads pointer indexes 0 and 1, so the event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return Math.sqrt(x * x + y * y);
    }

    /**
     * 获取当前触屏操作对应的云台转向指令<br/>
     *
     * @param sx 起始点坐标
     * @param sy 起始点坐标
     * @param ex 停止点坐标
     * @param ey 停止点坐标
     *
     * @return 依据云台设备协议指令，触屏移动操作有效<br/>
     * 指令包括：<br/>
     * UP<br/>
     * DOWN<br/>
     * LEFT<br/>
     * RIGHT<br/>
     * UP_LEFT<br/>
     * UP_RIGHT<br/>
     * DOWN_LEFT<br/>
     * DOWN_RIGHT<br/>
     * 无效操作指令为：<br/>
     * NO_DIRECTION
     */
    private String getTouchDirection(float sx, float sy, float ex, float ey) {
        // Example with a screen 1080 px wide: the dead zone is 1080 / 12 = 90, so a move of x 40,
        // y 30 (sum 70) returns NO_DIRECTION.
        float x = ex - sx;
        float y = ey - sy;

        if ((Math.abs(x) + Math.abs(y)) < ScreenUtils.getScreenWidth() / 12.0) {
            return NO_DIRECTION;
        }

        String direction = "";
        // Pure vertical or horizontal moves are settled here; the ratio branches below need both
        // axes to be non-zero.
        if (0 == x) {
            // The direction is opposite to the drag: a downward finger move (y > 0 in screen
            // coordinates) selects UP, and a rightward move (x > 0) selects LEFT.
            if (y > 0) {
                direction = invertDirection(UP);
            }
            else {
                direction = invertDirection(DOWN);
            }
        }
        else if (0 == y) {
            if (x > 0) {
                direction = invertDirection(LEFT);
            }
            else {
                direction = invertDirection(RIGHT);
            }
        }
        // x/y
        else if (x > 0 && y > 0) {
            // p is |x| / |y|: above 1.79 the move counts as horizontal, below 0.56 as vertical,
            // and in between as diagonal. Example: x 200, y 100 gives 2 and LEFT; x 100, y 100
            // gives 1 and UP_LEFT; x 40, y 100 gives 0.4 and UP.
            double p = x / y;
            if (p > 1.79) {
                direction = invertDirection(LEFT);
            }
            if (p <= 1.79 && p >= 0.56) {
                direction = invertDirection(UP_LEFT);
            }
            if (p < 0.56) {
                direction = invertDirection(UP);
            }
        }
        else if (x < 0 && y > 0) {
            // x is negative here, so negating the ratio makes p positive before the same
            // thresholds apply.
            double p = -(x / y);
            if (p > 1.79) {
                direction = invertDirection(RIGHT);
            }
            if (p <= 1.79 && p >= 0.56) {
                direction = invertDirection(UP_RIGHT);
            }
            if (p < 0.56) {
                direction = invertDirection(UP);
            }
        }
        else if (x < 0 && y < 0) {
            // Both axes are negative, so the plain ratio is already positive.
            double p = x / y;
            if (p > 1.79) {
                direction = invertDirection(RIGHT);
            }
            if (p <= 1.79 && p >= 0.56) {
                direction = invertDirection(DOWN_RIGHT);
            }
            if (p < 0.56) {
                direction = invertDirection(DOWN);
            }
        }
        else if (x > 0 && y < 0) {
            double p = -(x / y);

            if (p > 1.79) {
                direction = invertDirection(LEFT);
            }
            if (p <= 1.79 && p >= 0.56) {
                direction = invertDirection(DOWN_LEFT);
            }
            if (p < 0.56) {
                direction = invertDirection(DOWN);
            }
        }

        // Every code chosen above has already passed through invertDirection.
        return direction;
    }

    /**
     * 反转方向<br/>
     *
     * @param direction 要反转的方向，包括上下左右、斜向方向<br/>
     *
     * @return 反转后的方向<br/>
     */
    private String invertDirection(String direction) {
        // With reversal off, the input comes back unchanged; with it on, each of the eight
        // direction codes maps to its opposite, and any other value becomes null.
        if (AppConfig.getInstance().isPtzReversed()) {
            if (DOWN.equals(direction)) {
                direction = UP;
            }
            else if (UP.equals(direction)) {
                direction = DOWN;
            }
            else if (LEFT.equals(direction)) {
                direction = RIGHT;
            }
            else if (RIGHT.equals(direction)) {
                direction = LEFT;
            }
            else if (UP_RIGHT.equals(direction)) {
                direction = DOWN_LEFT;
            }
            else if (DOWN_RIGHT.equals(direction)) {
                direction = UP_LEFT;
            }
            else if (UP_LEFT.equals(direction)) {
                direction = DOWN_RIGHT;
            }
            else if (DOWN_LEFT.equals(direction)) {
                direction = UP_RIGHT;
            }
            else {
                direction = null;
            }
        }

        return direction;
    }

    // 云台操作请求回调处理
    private ApiCallback<BaseBean> ptzCallback = new ApiCallback<BaseBean>() {
        
        @Override
        public void onStart(okhttp3.Call call) {
            ApiCallbackHelper.onStart(
                    this, call);
        }

        @Override
        public void onSucceed(BaseBean resp) {
            // A null reply returns without changing mLoopRunning or the queue.
            if (null == resp) {
                return;
            }

            String code = resp.getResultCode();
            String desc = resp.getResultDesc();

            // On success the flag is cleared only when nothing is queued, and sendNextCommand then
            // sends the next command or just logs. Example: with PTZ_STOP waiting, the flag stays
            // true and PTZ_STOP is sent now.
            if (resp.isSuccess()) {
                if (commandQueue.size() == 0) {
                    Log.d("dev123", "结束队列的请求，将循环的状态置为初始状态");
                    mLoopRunning = false;
                }
                sendNextCommand();
                // Reports event 5001 with the outcome; the failure branch below uses the same id.
                EventReporter.reportResult(
                        5001, true);
            }
            else {
                // A non-success result does not call sendNextCommand, so queued commands stay
                // queued; the loop is closed so the next press or release sends again.
                mLoopRunning = false;
                EventReporter.reportResult(
                        5001, false);

                // The error text comes from the reply's description when it is present; otherwise
                // the result code is parsed with Integer.valueOf for ErrorHandler, which throws
                // NumberFormatException for a non-numeric code.
                if (showErrorToast) {
                    if (!StringUtils.isEmpty(desc)) {
                        ToastUtil.showToast(MyApplication.getAppContext(), desc);
                    }
                    else {
                        ErrorHandler.getInstance().handleErrorCode(Integer.valueOf(code));
                    }
                }

            }
        }

        @Override
        public void onFail(Exception e) {
            // Closes the loop, otherwise every later command would only be queued.
            mLoopRunning = false;
        }

        @Override
        public void onStop(okhttp3.Call call) {
            ApiCallbackHelper.onStop(
                    this, call);
        }
    };

    /**
     * 发送停止请求<br/>
     */
    public void stopPtz() {

        // Cancels the held request, if there is one, before the stop is sent.
        if (null != requestHandle) {
            requestHandle.cancel();
        }

        // STOP is always sent, since the camera may still be moving with an empty queue. It goes
        // straight to sendPtzControl, bypassing the cleared queue and leaving mLoopRunning as it was.
        if (commandQueue != null) {
            commandQueue.clear();
            // Uses param1 2 and the configured speed, the same values that queued commands carry.
            sendPtzControl(STOP, 2, Integer.valueOf(AppConfig.getInstance().getPtzSpeed()));
        }
    }


}
