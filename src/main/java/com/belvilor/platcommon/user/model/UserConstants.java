/*
 * Declares two shared int constants, 6 and 1, for classes that implement or refer to this
 * interface.
 */
package com.belvilor.platcommon.user.model;

public interface UserConstants {

    int MODE_SIX = 6;
    int MODE_ONE = 1;
}
