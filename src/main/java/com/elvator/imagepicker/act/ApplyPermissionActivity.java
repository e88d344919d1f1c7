/*
 * Runs one camera capture or gallery pick for a caller, sends the outcome to the static listener
 * held by ImagePickerHelp, and then finishes. start launches it with a type extra, and onCreate
 * builds an ImagePickerV2 with ImagePickerHelp's crop sizes and starts the matching flow. Activity
 * and permission results are passed on to that picker, which reports back through the anonymous
 * listener. A failure with code -1 first shows a dialog offering the app settings page and is
 * reported only when that dialog is dismissed.
 */
package com.elvator.imagepicker.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.elvator.imagepicker.ImagePickerHelp;
import com.elvator.imagepicker.R;
import com.elvator.imagepicker.interfaces.OnPictureSelectCallbackListener;
import com.elvator.imagepicker.utils.ImagePickerV2;

public class ApplyPermissionActivity extends Activity {

    private ImagePickerV2 imagePicker;
    private String msg;
    private int code;
    private int type;

    private void createDialog(int type) {
        // The defaults are set before building the dialog, so dismissal reports -1 unless the
        // settings button has already switched the values to -2.
        code = -1;
        msg = "用户拒绝授权";
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.star_pic_lackOfAuthority))
                .setMessage(getString(type == 0 ? R.string.star_pic_requireCameraPermissions : R.string.star_pic_readPhoneMemoryPermission))
                .setPositiveButton(getString(R.string.star_pic_goToSettings), (dialog1, which) -> {
                    code = -2;
                    msg = "用户同意并跳转到系统设置里去设置相关权限";
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                })
                .setNegativeButton(getString(R.string.star_pic_cancel), null)
                .setCancelable(true)
                .create();
        // Cancel, back and the settings button all end in dismissal, so this listener is the
        // single place that reports the failure and closes the activity.
        dialog.setOnDismissListener(dialog1 -> {
            if (ImagePickerHelp.resultCallbackListener != null) {
                ImagePickerHelp.resultCallbackListener.onFailed(code, msg);
            }
            finish();
        });
        //点击弹窗外部不取消弹窗
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void start(Activity context, int type) {
        Intent intent = new Intent(context, ApplyPermissionActivity.class);
        // The flag lets the launch work from a context whose task differs from the caller's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("STAR_LOG_", "ApplyPermissionActivity 回调 onActivityResult>>>requestCode:" + requestCode + ">>>resultCode:" + resultCode + "\ndata:" + data);
        // imagePicker is assigned in onCreate, so it exists here and can match its own request
        // codes.
        imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to 0, which selects the camera path below.
        type = getIntent().getIntExtra("type", 0);
        imagePicker = new ImagePickerV2(this, ImagePickerHelp.cropOutputX, ImagePickerHelp.cropOutputY, new OnPictureSelectCallbackListener() {
            @Override
            public void onFailed(int code, String msg) {
                //-1拒绝授权 判断是否要弹窗
                if (code == -1) {
                    // Returning here keeps the activity open under the dialog, which finishes it
                    // later on dismissal.
                    createDialog(type);
                    return;
                }
                if (ImagePickerHelp.resultCallbackListener != null) {
                    ImagePickerHelp.resultCallbackListener.onFailed(code, msg);
                }

                finish();
            }

            @Override
            public void onResult(String base64Str) {
                Log.d("", "裁剪后的图片base64：" + base64Str);
                if (ImagePickerHelp.resultCallbackListener != null) {
                    ImagePickerHelp.resultCallbackListener.onResult(base64Str);
                }
                finish();
            }
        });

        // Type 0 means camera, and any other value means gallery.
        if (type == 0) {
            imagePicker.captureImage();
        } else {
            imagePicker.pickFromGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the picker continue or fail its flow once the user answers the
        // permission prompt.
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Done: let go of the caller's callback so it does not keep the caller alive.
        if (isFinishing()) {
            ImagePickerHelp.resultCallbackListener = null;
        }
    }


}
