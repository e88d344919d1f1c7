/*
 * ImagePickerV2 reports denial (-1), cancellation (-3) and unreadable pictures (-4) through
 * onFailed.
 */
package com.elvator.imagepicker.interfaces;

/**
 * What a picture selection ends in: the Base64 of the cropped picture, or a failure code and its
 * message.
 */
public interface OnPictureSelectCallbackListener {

    void onFailed(int code, String msg);

    void onResult(String base64Str);
}
