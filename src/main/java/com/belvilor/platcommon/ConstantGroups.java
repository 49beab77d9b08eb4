/*
 * Groups shared constants as nested interfaces: numbered view states 1 to 6, task type strings and
 * error codes.
 */
package com.belvilor.platcommon;

/**
 * 常量定义接口
 */

public final class ConstantGroups {

    /**
     * 页面视图模式
     */
    public interface ViewModes {

        /**
         * Plain consecutive integers; a switch on them must list each value it handles.
         */
        int STATE_ONE = 1;

        int STATE_TWO = 2;

        int STATE_THREE = 3;

        int STATE_FOUR = 4;

        int STATE_FIVE = 5;

        int STATE_SIX = 6;

    }

    /**
     * 任务类型
     */
    public interface TaskTypes {

        String TYPE_REGISTER = "register";

        String TYPE_LIVE = "live";

        String TYPE_VOD = "vod";

        String TYPE_DOWNLOAD = "download";

        String TYPE_PTZ_CONTROL = "ptzcontrol";

        String TYPE_TALKBACK = "talkback";

        String TYPE_VOICE_BROADCAST = "voicebroadcast";

        String TYPE_CAPTURE = "capture";

        String TYPE_OTHER = "other";
    }

    public interface ErrorCodes {
        /**
         * Zero means no error; the other codes are distinct values to compare against.
         */
        int CODE_NONE = 0;

        int CODE_LIMIT = 10;

        int CODE_UNKNOWN = 99;
    }
}
