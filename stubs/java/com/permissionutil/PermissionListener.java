// Stand-in for the runtime-permission helper module (com.permissionutil): the outcome of a request.
package com.permissionutil;

import java.util.List;

public interface PermissionListener {

    /** Every permission asked for is granted. */
    void onGranted();

    /** Some were refused for good ("don't ask again"); the refused ones. */
    void onDenied(List<String> deniedPermission);

    /** Some were refused and the system would explain them if asked again; the refused ones. */
    void onShouldShowRationale(List<String> deniedPermission);
}
