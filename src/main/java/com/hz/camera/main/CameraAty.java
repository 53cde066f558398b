/*
 * Opens the front or back camera named in the launching intent, shows its preview, and takes one
 * JPEG, either when the shutter is tapped or, in auto mode, after the first autofocus callback.
 * The preview needs both an open camera (onResume) and a live surface (surfaceCreated); whichever
 * comes last calls startPreview, and hasSurface tracks which has happened. The picture callback
 * decodes the JPEG at a reduced power-of-two sample size, turns it upright, scales it to the
 * requested size, writes it to a cache directory and finishes with the path and a success flag.
 * onPause releases the camera and onResume reopens it.
 */
package com.hz.camera.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.hz.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照界面。由 CameraManager 以 requestCode 102 打开，extra：
 * cType（1 手动拍照，2 自动拍照）、isFront（前置摄像头）、cIndividual（2 个人模式）、
 * takePictureWidth / takePictureHeight（照片的宽高）。
 * 拍到的照片按要求的宽高缩放后存到缓存目录，以 RESULT_OK 返回 photoPath 和 isSaveSucc。
 */
public class CameraAty extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "CameraAty";

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private Button mBtnShutter;

    private Camera mCamera;
    /**
     * Index of the opened camera, or -1 when no camera has the wanted facing; both orientation
     * helpers return 0 for -1 because they then have no CameraInfo to read.
     */
    private int mCameraId = -1;
    /**
     * Set and cleared by the surface callbacks, so onResume can start the preview at once when the
     * surface outlived a pause.
     */
    private boolean hasSurface = false;
    /**
     * Blocks a second capture while one is pending, for example a shutter tap racing the auto-mode
     * focus callback; the activity finishes after the first picture.
     */
    private boolean isTaking = false;

    /**
     * Only the value 2 changes behaviour: it hides the shutter and captures from the autofocus
     * callback.
     */
    int cType = 1;
    boolean isFront = false;
    /**
     * Defaults used when the intent has no size extras; decode scales every photo to exactly this
     * width and height.
     */
    int takePictureWidth = 480;
    int takePictureHeight = 640;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camera);

        Intent intent = getIntent();
        cType = intent.getIntExtra("cType", 1);
        isFront = intent.getBooleanExtra("isFront", false);
        // cIndividual（个人模式）不改变拍照方式
        takePictureWidth = intent.getIntExtra("takePictureWidth", takePictureWidth);
        takePictureHeight = intent.getIntExtra("takePictureHeight", takePictureHeight);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);

        mBtnShutter = (Button) findViewById(R.id.btn_shutter);
        mBtnShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        // 自动拍照时不显示快门
        if (cType == 2) {
            mBtnShutter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openCamera may already have called finish and left mCamera null, in which case
        // startPreview returns at once.
        openCamera();
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera before the superclass call so the device is free while the activity
        // is paused; onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // Takes the first camera whose facing matches; with no match mCameraId stays -1 and the
        // no-argument Camera.open opens the default back camera.
        int facing = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        mCameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                mCameraId = i;
                break;
            }
        }
        try {
            mCamera = mCameraId >= 0 ? Camera.open(mCameraId) : Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            mCamera = null;
        }
        // A thrown RuntimeException (camera busy or missing) and a null from Camera.open both end
        // the screen with RESULT_CANCELED.
        if (mCamera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Rotates only the on-screen preview; the saved photo is turned separately in decode using
        // getPictureRotation.
        mCamera.setDisplayOrientation(getDisplayOrientation());
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            // The holder must be bound before startPreview; if binding throws, no preview runs and
            // auto mode never captures.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
            return;
        }
        // 自动拍照：对焦完成后拍
        if (cType == 2 && !isTaking) {
            // The success flag is ignored, so auto mode captures even when focusing fails.
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    takePicture();
                }
            });
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Nulling the field turns later startPreview and takePicture calls into no-ops.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void takePicture() {
        if (mCamera == null || isTaking) {
            return;
        }
        isTaking = true;
        // Shutter and raw callbacks are null; only the JPEG callback receives data.
        mCamera.takePicture(null, null, mPictureCallback);
    }

    /**
     * 拍照得到的 JPEG：解码、转正、缩放到要求的宽高，存文件后返回。
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Both stay at their failure values if decoding or saving fails, yet the result is
            // still RESULT_OK, so the caller must check isSaveSucc.
            String photoPath = null;
            boolean isSaveSucc = false;
            Bitmap bitmap = decode(data);
            if (bitmap != null) {
                // The millisecond timestamp gives each capture its own file name.
                File file = new File(getStorageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                isSaveSucc = save(bitmap, file);
                if (isSaveSucc) {
                    photoPath = file.getAbsolutePath();
                }
            }
            Log.i(TAG, "onPictureTaken photoPath:" + photoPath + ";isSaveSucc:" + isSaveSucc);
            Intent intent = new Intent();
            intent.putExtra("photoPath", photoPath);
            intent.putExtra("isSaveSucc", isSaveSucc);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Returns null for empty data or bytes that BitmapFactory cannot decode.
     */
    private Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // 先按要求的尺寸算采样率，避免整张大图进内存
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A bounds-only pass fills outWidth and outHeight without allocating any pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        int longSide = Math.max(opts.outWidth, opts.outHeight);
        int wantLong = Math.max(takePictureWidth, takePictureHeight);
        // Keeps doubling while a further halving would still leave the long side at least the
        // wanted long side. Example: a 3264x2448 photo for a 480x640 request: 1632≥640 gives 2,
        // 816≥640 gives 4, and 408<640 stops, so the decode is 816x612.
        while (longSide / (sample * 2) >= wantLong) {
            sample *= 2;
        }
        // Fresh options, so the real decode no longer has inJustDecodeBounds set.
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (src == null) {
            return null;
        }
        int rotation = getPictureRotation();
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // createBitmap can return the same object; only a distinct source is recycled.
            Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if (rotated != src) {
                src.recycle();
            }
            src = rotated;
        }
        // Scales to exactly the requested size without keeping the aspect ratio; in the example,
        // 816x612 rotated by 90 becomes 612x816 and is then scaled to 480x640.
        Bitmap scaled = Bitmap.createScaledBitmap(src, takePictureWidth, takePictureHeight, true);
        if (scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    private boolean save(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90; a false from compress is returned as a failure without an
            // exception.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "save failed", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "close failed", e);
                }
            }
        }
    }

    private File getStorageDir() {
        // getExternalCacheDir returns null when external storage is unavailable, so internal cache
        // is used instead.
        File dir = getExternalCacheDir();
        if (dir == null) {
            dir = getCacheDir();
        }
        return dir;
    }

    private int getDisplayDegrees() {
        // Converts the Surface rotation constant to degrees; unknown values count as 0.
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 预览画面的方向（Camera.setDisplayOrientation 文档中的算法）
     */
    private int getDisplayOrientation() {
        if (mCameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int degrees = getDisplayDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored. Example: sensor 270, display 0: (270+0)%360=270, then
            // 360-270=90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example back camera: sensor 90, display turned 90: (90-90+360)%360=0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 照片需要转的角度（Camera.Parameters.setRotation 文档中的算法）
     */
    private int getPictureRotation() {
        if (mCameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // 屏幕逆时针转了 degrees，即设备顺时针方向 360 - degrees
        int orientation = (360 - getDisplayDegrees()) % 360;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example front camera: sensor 270 in portrait: (270-0+360)%360=270.
            return (info.orientation - orientation + 360) % 360;
        }
        // Example back camera: sensor 90 in portrait gives 90, so the landscape sensor image is
        // turned upright.
        return (info.orientation + orientation) % 360;
    }

    /**
     * This callback can arrive before or after onResume, so it also tries to start the preview in
     * case the camera opened first.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    /**
     * Left empty: nothing is adjusted when the surface is resized.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only records that the surface is gone; the camera is released in onPause.
        hasSurface = false;
    }
}
