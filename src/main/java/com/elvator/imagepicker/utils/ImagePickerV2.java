/*
 * Each public entry point either starts the camera or gallery at once or, if the permission is
 * missing, asks for it and waits. onRequestPermissionsResult then resumes the same flow, and
 * handleActivityResult turns the returned bitmap into a centre-cropped, scaled JPEG in Base64. The
 * two request codes tie both callbacks back to the flow that began them. The host must forward
 * both callbacks, or nothing reaches the listener.
 */
package com.elvator.imagepicker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import com.elvator.imagepicker.R;
import com.elvator.imagepicker.interfaces.OnPictureSelectCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Takes a photo or picks a picture from the gallery for the activity that hosts it, crops it about
 * its centre to cropOutputX x cropOutputY and hands its Base64 to the listener. The host passes on
 * its permission and activity results.
 */
public class ImagePickerV2 {

    /**
     * Each code serves for both the permission request and the activity result, so one code
     * identifies its flow in both callbacks. Any other code is ignored, which leaves the host free
     * to use its own.
     */
    private static final int REQUEST_CAMERA = 3001;
    private static final int REQUEST_GALLERY = 3002;

    private final Activity activity;
    private final int cropOutputX;
    private final int cropOutputY;
    private final OnPictureSelectCallbackListener listener;

    public ImagePickerV2(Activity activity, int cropOutputX, int cropOutputY, OnPictureSelectCallbackListener listener) {
        this.activity = activity;
        this.cropOutputX = cropOutputX;
        this.cropOutputY = cropOutputY;
        this.listener = listener;
    }

    public void captureImage() {
        if (hasPermission(Manifest.permission.CAMERA, REQUEST_CAMERA)) {
            startCamera();
        }
    }

    public void pickFromGallery() {
        // From Android 13 gallery reads need READ_MEDIA_IMAGES, while older versions check
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (hasPermission(permission, REQUEST_GALLERY)) {
            startGallery();
        }
    }

    /**
     * Asks for the permission through the activity when it isn't held yet.
     */
    private boolean hasPermission(String permission, int requestCode) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is asynchronous: false here means the flow resumes only when the host
        // forwards onRequestPermissionsResult.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    private void startCamera() {
        // No EXTRA_OUTPUT: the photo comes back as the result's "data" bitmap.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    private void startGallery() {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(Intent.createChooser(pick, activity.getString(R.string.star_pick_image_intent_chooser_title)), REQUEST_GALLERY);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // An empty grant array, as when the request is interrupted, counts as a denial.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            listener.onFailed(-1, "用户拒绝授权");
        } else if (requestCode == REQUEST_CAMERA) {
            startCamera();
        } else {
            startGallery();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // A null intent counts as a cancellation too, since both paths read the picture from it.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onFailed(-3, "用户取消了选择");
            return;
        }
        Bitmap picture = null;
        if (requestCode == REQUEST_CAMERA) {
            // Without EXTRA_OUTPUT the camera returns only a small thumbnail bitmap in this extra.
            picture = data.getParcelableExtra("data");
        } else if (data.getData() != null) {
            // try-with-resources closes the stream. Any read or decode failure leaves picture
            // null, which ends in the -4 failure below.
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                picture = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (picture == null) {
            listener.onFailed(-4, "图片读取失败");
            return;
        }
        listener.onResult(toBase64(crop(picture)));
    }

    /**
     * Cuts the largest cropOutputX:cropOutputY part about the centre and scales it to exactly
     * cropOutputX x cropOutputY.
     */
    private Bitmap crop(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int cropWidth = width;
        // Start from the full width and derive the height; the long cast keeps width * cropOutputY
        // from overflowing int. For 300x100 into 60x40: 300*40/60 = 200 > 100, so the height is
        // capped at 100 and the width becomes 100*60/40 = 150.
        int cropHeight = (int) ((long) width * cropOutputY / cropOutputX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * cropOutputX / cropOutputY);
        }
        // For that 150x100 cut of a 300x100 picture, the centre offsets are x = (300-150)/2 = 75
        // and y = 0. cropOutputX and cropOutputY must be non-zero, or the divisions above throw.
        Bitmap cropped = Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, cropOutputX, cropOutputY, true);
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 drops any alpha, and NO_WRAP keeps the Base64 on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
