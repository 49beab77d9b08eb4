package com.belvilor.basemodule.base;

import android.content.Context;

/**
 * {@link BaseDataAdapter} under the name some adapters extend.
 */
public abstract class DataAdapter<T> extends BaseDataAdapter<T> {

    public DataAdapter(Context context) {
        super(context);
    }
}
