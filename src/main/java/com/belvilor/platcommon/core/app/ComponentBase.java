package com.belvilor.platcommon.core.app;

import android.content.Context;

import com.belvilor.platcommon.base.Initializer;

/**
 * Base implementation of the Initializer contract. init stores the context and sets the
 * initialized flag; release only clears the flag and keeps the context.
 */
public class ComponentBase implements Initializer {

    protected Context context;
    protected boolean initialized = false;

    @Override
    public void release() {
        initialized = false;
    }

    @Override
    public void init(Context context) {
        this.initialized = true;
        this.context = context;
    }

}
