// Stand-in for XXPermissions (com.github.getActivity:XXPermissions): the result of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some permissions are granted; all is true when every requested one is. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions are denied; never is true when one of them may not be asked again. */
    default void onDenied(List<String> permissions, boolean never) {}
}
