/*
 * Stores the crop output size and the result callback in shared static fields, then starts
 * ApplyPermissionActivity with the caller's request code.
 */
package com.elvator.imagepicker;

import android.app.Activity;

import com.elvator.imagepicker.act.ApplyPermissionActivity;
import com.elvator.imagepicker.interfaces.OnPictureSelectCallbackListener;

public class ImagePickerHelp {

    public static int cropOutputX = 150; //图片输出宽高
    public static int cropOutputY = 150;

    public static OnPictureSelectCallbackListener resultCallbackListener;
    /**
     * Each call overwrites the earlier callback and size, so only the latest request's values
     * remain.
     */
    public static void openPictureSelect(Activity act, int requestCode, int cropOutputX, int cropOutputY, OnPictureSelectCallbackListener resultCallback) {
        ImagePickerHelp.resultCallbackListener = resultCallback;
        ImagePickerHelp.cropOutputX = cropOutputX;
        ImagePickerHelp.cropOutputY = cropOutputY;
        ApplyPermissionActivity.start(act, requestCode);
    }
}
