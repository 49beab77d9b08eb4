package com.belvilor.platcommon.getui;

import com.igexin.sdk.PushService;

/**
 * 个推 service
 */
public class AcPushService extends PushService {
}
