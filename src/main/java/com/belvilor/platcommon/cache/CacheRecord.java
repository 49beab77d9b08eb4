/*
 * Base for rows kept through the cache helper: subclasses build their ContentValues and override
 * save, update and delete2, whose defaults here only log a warning.
 */
package com.belvilor.platcommon.cache;

import android.content.ContentValues;

import com.belvilor.platcommon.utils.Logger2;

public abstract class CacheRecord {

    public abstract ContentValues toContentValues();

    public void save() {
        Logger2.warn("you should override this method and do not invoke super");
    }

    public void update() {
        Logger2.warn("you should override this method and do not invoke super");
    }

    public void delete2() {
        Logger2.warn("you should override this method and do not invoke super");
    }

}
