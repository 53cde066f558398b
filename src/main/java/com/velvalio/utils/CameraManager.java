/*
 * Launches the camera screen or the system gallery to get a picture, then turns the returned
 * Intent into a file path. open stores the calling activity in a static field and dispatches by
 * type to a private launcher, which starts an activity for result from that activity with request
 * code 102 (camera) or 103 (gallery). The activity later passes its onActivityResult values to
 * cameraManagerResult, which reads or writes the image file and, when mask is "showClip", crops
 * and rescales it to initialWidth by initialHeight. All of this state is static, so open must run
 * before a result is handled, and mask must be set before each capture.
 */
package com.velvalio.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.velvalio.ui.BaseActivity;
import com.hz.camera.main.CameraAty;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * 摄像头管理者
 */
public class CameraManager {
    public static final String TAG = "blank.CameraManager";
    public static int initialWidth = 480;// 相機拍照的時候可以拍的最大最小分辨率：width
    public static int initialHeight = 640;// 相機拍照的時候可以拍的最大最小分辨率：height
    public static boolean isFront = false;// 默认打开的是前置还是后置摄像头; false 后置 ; true 前置;
    /**
     * Set by callers before a capture; only the value "showClip" after trimming turns on cropping,
     * and cameraManagerResult clears it when it reaches its end.
     */
    public static String mask;
    /**
     * Activity that made the last request; every launcher and the gallery decode use it, so it is
     * null until open has run.
     */
    static BaseActivity baseActivity;

    public static final int ACTIVITY_RESULT_CAMERA = 102;// 拍照返回之后的onActivityResult的requestCode
    public static final int ACTIVITY_RESULT_PHOTO = 103;// 相册返回的时候


    /**
     * Created lazily by ins(); open is an instance method, yet it delegates to this shared
     * instance.
     */
    private static CameraManager s_sharedCameraManager = null;

    /**
     * 按类型打开相机或相册
     */
    public void open(BaseActivity baseActivity1, int type, int front) {
        baseActivity = baseActivity1;
        System.out.println("messageCallback....arg1:" + type + ";arg2:" + front
                + ";" + baseActivity1);
        // type 1 is the manual camera, 2 the individual camera, 4 auto capture and 5 the gallery.
        // 3, 6 and any other value do nothing, and front == 1 selects the front camera.
        if (type == 1) {
            ins().openCamera(front == 1, initialWidth, initialHeight);
        } else if (type == 2) {

            ins().openIndividualCamera(front == 1, initialWidth, initialHeight);
        } else if (type == 3) {

        } else if (type == 4) {

            ins().openCameraAutoTakePicture();// 自动拍照
        } else if (type == 6) {
        } else if (type == 5) {// 相册
            // Chooses the launcher by platform level: ACTION_PICK from KITKAT (API 19) on, and a
            // cropping ACTION_GET_CONTENT below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ins().openPhotoLarge19();// 4.4以上的
            } else {
                ins().openPhotoLess19();// 4.4一下的
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void openPhotoLarge19() {
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        // Plain pick of any image type with no crop extras, so the result Uri points at the chosen
        // picture.
        intent.setType("image/*");

        baseActivity.startActivityForResult(intent, ACTIVITY_RESULT_PHOTO);

    }

    private void openPhotoLess19() {
        // 调用图库
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        // Asks the picker to crop to a 1:1 square of 640 by 640 and write a JPEG to a new
        // UUID-named file in the storage directory, rather than returning the bitmap inside the
        // Intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The generated file name is not kept anywhere; cameraManagerResult decodes the Uri from
        // data.getData() instead.
        intent.putExtra(
                android.provider.MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(CameraUtil.getStorageDir() + "/", "ci_"
                        + UUID.randomUUID().toString() + ".jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        baseActivity.startActivityForResult(intent, ACTIVITY_RESULT_PHOTO);
    }

    /**
     * 单例模式
     *
     */
    public synchronized static CameraManager ins() {

        // synchronized keeps two threads from each creating an instance on first use.
        if (s_sharedCameraManager == null) {
            s_sharedCameraManager = new CameraManager();
        }
        return s_sharedCameraManager;
    }

    /**
     * 自动拍照
     *
     */
    private void openCameraAutoTakePicture() {
        Log.i(TAG, "...自动拍照...");

        Intent intent = new Intent(baseActivity, CameraAty.class);

        // cType 2 selects automatic capture in CameraAty; no isFront extra is sent here.
        intent.putExtra("cType", 2);
        intent.putExtra("takePictureWidth", initialWidth);
        intent.putExtra("takePictureHeight", initialHeight);

        baseActivity.startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    private boolean isBackground(Context context) {
        // Returns true only when this app's process is found with an importance other than
        // foreground; if the app is foreground or its process is absent from the list, the result
        // is false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    System.out.print("Background App:" + appProcess.processName);
                    return true;
                } else {
                    System.out.print(String.format("Foreground App:%s", appProcess.processName));
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 手动拍照
     *
     */
    private void openCamera(boolean isFront, int width, int height) {
        Log.i(TAG, "...手动拍照...isFront..." + isFront + ";width：" + width
                + ";height:" + height);

        Intent intent = new Intent(baseActivity, CameraAty.class);

        intent.putExtra("cType", 1);
        intent.putExtra("isFront", isFront);
        // The width and height arguments only reach the log; the extras carry initialWidth and
        // initialHeight.
        intent.putExtra("takePictureWidth", initialWidth);
        intent.putExtra("takePictureHeight", initialHeight);

        baseActivity.startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
    }

    /**
     * 个人摄像头
     *
     */
    private void openIndividualCamera(boolean isFront, int width, int height) {
        Log.i(TAG, "...手动拍照...isFront..." + isFront + ";width：" + width
                + ";height:" + height);

        Intent intent = new Intent(baseActivity, CameraAty.class);
        // Same extras as manual capture, plus cIndividual 2.
        intent.putExtra("cType", 1);
        intent.putExtra("cIndividual", 2);// 个人模式
        intent.putExtra("isFront", isFront);
        intent.putExtra("takePictureWidth", initialWidth);
        intent.putExtra("takePictureHeight", initialHeight);

        baseActivity.startActivityForResult(intent, ACTIVITY_RESULT_CAMERA);
    }


    /**
     * 处理拍照和相册的返回结果，返回图片路径
     *
     */
    public String cameraManagerResult(int requestCode, int resultCode, Intent data) {
        // Without a result Intent nothing is read, and mask keeps its value for the next call.
        if (data == null)
            return null;

        String photoPath = null;
        if (requestCode == ACTIVITY_RESULT_CAMERA) {// 拍照
            // A missing isSaveSucc counts as success; a false value is only logged, and photoPath
            // is still read.
            Boolean isSaveSuc = data.getBooleanExtra("isSaveSucc", true);

            if (!isSaveSuc) {
                Log.i(TAG, "...isSaveSuc..." + isSaveSuc);
            }

            photoPath = data.getStringExtra("photoPath");

            // With the defaults the ratio is 480/640 = 0.75; the bitmap is cut to that ratio
            // around its centre, scaled to 480 by 640 and written back over photoPath.
            if (mask != null && mask.trim().equals("showClip")) {
                // 宽/高
                float min2max_ratio = (float) initialWidth / (float) initialHeight;
                Bitmap b = CameraUtil.centerSquareScaleBitmap(photoPath, min2max_ratio);
                // A failed crop returns null before mask is cleared.
                if (b == null)
                    return null;

                System.out.println("mainActivityResult.相机.width:" + b.getWidth()
                        + ";height:" + b.getHeight());

                CameraUtil.saveBitmap(photoPath, CameraUtil.zoomImg(b, initialWidth, initialHeight));
            }
            Log.i(TAG, "...photoPath..." + photoPath);
        } else if (requestCode == ACTIVITY_RESULT_PHOTO) {// 相册

            try {
                // The picked image is decoded into memory and copied to a new temp file named with
                // the current milliseconds, so the later steps work on a local path instead of the
                // Uri.
                Uri uriPhoto = data.getData();
                Bitmap originalPhoto = BitmapFactory
                        .decodeStream(baseActivity.getContentResolver()
                                .openInputStream(uriPhoto));

                if (originalPhoto != null) {

                    Log.i(TAG, ">>>blank.onPictureTaken, 图片尺寸 w:"
                            + originalPhoto.getWidth() + ",h:"
                            + originalPhoto.getHeight());

                    photoPath = CameraUtil.getStorageDir() + "/temp" + System.currentTimeMillis() + ".jpg";
                    CameraUtil.saveBitmap(photoPath, originalPhoto);

                    // Same crop as the camera branch, applied to the copied temp file.
                    if (mask != null && mask.trim().equals("showClip")) {
                        // 宽/高
                        float min2max_ratio = (float) initialWidth / (float) initialHeight;
                        Bitmap b = CameraUtil.centerSquareScaleBitmap(photoPath, min2max_ratio);

                        if (b == null) return null;

                        System.out.println("mainActivityResult.相册.width:" + b.getWidth()
                                + ";height:" + b.getHeight());

                        CameraUtil.saveBitmap(photoPath, CameraUtil.zoomImg(b, initialWidth, initialHeight));
                    }
                }
            } catch (Exception e) {
                // Any failure while opening, decoding or saving is only logged; photoPath stays
                // null if the failure came before the temp path was set, and is returned
                // otherwise.
                Log.e("图片裁剪保存问题", e.getMessage());
            }
        }

        // Cleared so the crop applies to one result only; each capture that needs it must set mask
        // again.
        mask = null;
        return photoPath;
    }

}
