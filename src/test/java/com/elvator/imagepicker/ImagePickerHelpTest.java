/*
 * Drives ImagePickerHelp end to end under Robolectric. A plain activity calls openPictureSelect,
 * the ApplyPermissionActivity it starts is built from that intent, and the test plays the
 * permission answer and the camera or gallery result into it. Both success paths check the same
 * crop: a 300x100 picture asked for at 60x40 must come back as a 60x40 JPEG in Base64, and every
 * ending must finish the activity.
 */
package com.elvator.imagepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import com.elvator.imagepicker.act.ApplyPermissionActivity;
import com.elvator.imagepicker.interfaces.OnPictureSelectCallbackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerHelpTest {
    /**
     * Collects what the listener gets, either "failed <code>" or the Base64 text, so one string
     * comparison checks both the path taken and its code.
     */
    private final StringBuilder outcome = new StringBuilder();
    private final OnPictureSelectCallbackListener callback = new OnPictureSelectCallbackListener() {
        @Override
        public void onFailed(int code, String msg) {
            outcome.append("failed ").append(code);
        }

        @Override
        public void onResult(String base64Str) {
            outcome.append(base64Str);
        }
    };

    /** Opens the picker the way a host app does, and starts the screen that it asks for. */
    private ApplyPermissionActivity open(int type, String... granted) {
        // Permissions are granted on the application before opening, so a listed permission skips
        // the request. In these tests type 0 is the camera and 1 the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerHelp.openPictureSelect(caller, type, 60, 40, callback);
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ApplyPermissionActivity.class, started).setup().get();
    }

    private static Bitmap picture() {
        // 300x100 is wider than 60:40, so the crop takes its centre 150x100 and scales it down to
        // 60x40.
        return Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
    }

    private void assertResultIsCroppedPicture(Activity act) {
        // Decoding the Base64 back into a bitmap checks the size, not the pixels.
        byte[] jpeg = Base64.decode(outcome.toString(), Base64.NO_WRAP);
        Bitmap result = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(60, result.getWidth());
        assertEquals(40, result.getHeight());
        assertTrue(act.isFinishing());
    }

    @Test
    public void cameraPhotoComesBackCroppedAsBase64() {
        ApplyPermissionActivity act = open(0);
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // Nothing is granted here, so the camera flow first asks for CAMERA and starts the capture
        // only after the grant is played back.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo arrives as the "data" extra, which is how a capture without EXTRA_OUTPUT
        // returns it.
        shadowOf(act).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        assertResultIsCroppedPicture(act);
    }

    @Test
    public void galleryPickComesBackCroppedAsBase64() {
        // READ_MEDIA_IMAGES is granted up front, so the chooser starts at once. It wraps the pick
        // intent in EXTRA_INTENT and carries the chooser title in EXTRA_TITLE.
        ApplyPermissionActivity act = open(1, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(act.getString(R.string.star_pick_image_intent_chooser_title), chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, png);
        // The gallery path reads the returned content uri, so the shadow resolver serves a PNG of
        // the test picture for it.
        shadowOf(act.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(act).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertResultIsCroppedPicture(act);
    }

    private AlertDialog deny(ApplyPermissionActivity act, int message) {
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // A denial shows a dialog with the lack-of-authority title and a message that depends on
        // the type.
        act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(act.getString(R.string.star_pic_lackOfAuthority), shadowOf(dialog).getTitle().toString());
        assertEquals(act.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void deniedPermissionShowsTheDialogAndReportsTheChoice() {
        ApplyPermissionActivity act = open(0);
        // The negative button reports -1 and closes. The positive one reports -2, opens this app's
        // details in system settings and closes too.
        deny(act, R.string.star_pic_requireCameraPermissions).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed -1", outcome.toString());
        assertTrue(act.isFinishing());

        outcome.setLength(0);
        act = open(1);
        deny(act, R.string.star_pic_readPhoneMemoryPermission).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed -2", outcome.toString());
        Intent settings = shadowOf(act).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + act.getPackageName(), settings.getDataString());
        assertTrue(act.isFinishing());
    }

    @Test
    public void cancelledPickReportsItsFailureAndCloses() {
        ApplyPermissionActivity act = open(1, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull(chooser);
        // A cancelled result with no intent reports -3 and closes.
        shadowOf(act).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals("failed -3", outcome.toString());
        assertTrue(act.isFinishing());
    }
}
