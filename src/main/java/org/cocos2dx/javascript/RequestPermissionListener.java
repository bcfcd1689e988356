/*
 * Callback for AppActivity.requestSomePermissions; success is true only when every requested
 * permission is granted.
 */
package org.cocos2dx.javascript;

public interface RequestPermissionListener {
    void onComplete(boolean success);
}
