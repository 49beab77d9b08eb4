package com.belvilor.platcommon.rotation;

import android.content.Context;

/**
 * Base of the rotation (round-plan) players.
 */
public class BaseRotation {

    public BaseRotation(Context context) {
    }
}
