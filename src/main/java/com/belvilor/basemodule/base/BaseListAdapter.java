package com.belvilor.basemodule.base;

import android.content.Context;

/**
 * {@link BaseDataAdapter} under the name some adapters extend.
 */
public abstract class BaseListAdapter<T> extends BaseDataAdapter<T> {

    public BaseListAdapter(Context context) {
        super(context);
    }
}
