/*
 * Maps an alarm to the drawable resource shown as its type icon. The alarm's intelligent flag
 * picks one of two tables. Within each table the alarm type string is compared with
 * StringUtils.isEqual against fixed type codes, and the first match wins. Each table ends in its
 * own fallback icon, and the class holds no state.
 */
package com.belvilor.platcommon.alarm.detail;

import com.belvilor.http.protocol.alarm.alarmList.AlarmList;
import com.belvilor.platcommon.wisdom.R;

import lib.base.common.util.StringUtils;

public class AlarmImageMapper {





    public static int getAlarmIcon(AlarmList alarm) {

        // A null alarm gets the plain default icon rather than failing. A non-intelligent alarm
        // with an unknown type gets the same icon.
        if (alarm == null) {

            return R.drawable.ic_alarm_type_normal;
        }

        // Non-intelligent alarms only distinguish motion detection and shielding. An intelligent
        // alarm carrying one of those two codes falls through to the generic AI icon instead.
        if (!alarm.isIntelligent()) {

            if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_TYPE_MOVE_DECTION")) {

                return R.drawable.ic_alarm_type_move_detection;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_SHIELD")) {

                return R.drawable.ic_alarm_type_shield;
            } else {

                return R.drawable.ic_alarm_type_normal;
            }
        } else {

            if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_STRAW_BURNING")) {

                return R.drawable.ic_alarm_type_burn;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_ILLEGAL_BUILDING")) {

                return R.drawable.ic_alarm_type_ai_illegal_building;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_SEWAGE")) {

                return R.drawable.ic_alarm_type_ai_sewage;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_CROWD_MASS")) {

                return R.drawable.ic_alarm_type_ai_crowd_mass;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_HELMET_NOT_WEAR")) {

                return R.drawable.ic_alarm_type_ai_helmet_not_wear;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_SMOKE_DETECTION")) {

                return R.drawable.ic_alarm_ai_smoke_detection;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_RAISE_DUST")) {

                return R.drawable.ic_alarm_type_ai_raise_dust;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_SOLID_WASTE")) {

                return R.drawable.ic_alarm_type_ai_solid_waste;
            } else if (StringUtils.isEqual(alarm.getAlarmType(), "ALARM_AI_WASTE_GAS")) {

                return R.drawable.ic_alarm_type_ai_waste_gas;
            } else {

                // Any other type code on an intelligent alarm ends up here.
                return R.drawable.ic_alarm_ai_common;
            }
        }
    }
}
