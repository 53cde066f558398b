/*
 * Scans barcodes from the default camera's live preview with ZXing and returns the first decoded
 * text. The camera opens in onResume with a preview callback already attached, and the preview
 * starts once the surface also exists, whichever comes last. Each frame reaches onPreviewFrame,
 * which tries a full-frame decode and simply waits for the next frame when no code is found. The
 * first success sets isDecoded, so frames that arrive before the activity finishes are dropped.
 */
package com.hz.codescan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * 扫码界面。以 requestCode 1000 打开；逐帧解码相机预览（NV21），第一次解出文字时
 * 以 RESULT_OK 返回，extras 里的 "result" 是解出的文字。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "MipcaActivityCapture";

    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Read after the focus parameters are applied; every frame is interpreted with these
     * dimensions.
     */
    private Camera.Size mPreviewSize;
    private boolean hasSurface = false;
    /**
     * Once set, frames delivered between the decode and finish return immediately.
     */
    private boolean isDecoded = false;

    /**
     * One reader is reused for every frame; it is reset after each attempt.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_capture);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        try {
            // With no argument, Camera.open opens the first back-facing camera; a null or an
            // exception ends the screen with RESULT_CANCELED.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            mCamera = null;
        }
        if (mCamera == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Sets continuous picture focus only where the camera lists it; otherwise the default
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        // A fixed 90-degree turn for the on-screen preview only; frames passed to the decoder are
        // not rotated.
        mCamera.setDisplayOrientation(90);
        mCamera.setPreviewCallback(this);
    }

    private void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is removed first so that no frame reaches onPreviewFrame after release.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 一帧预览（NV21，前 width*height 字节是亮度）交给 zxing；解不出就等下一帧。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isDecoded || data == null || mPreviewSize == null) {
            return;
        }
        int width = mPreviewSize.width;
        int height = mPreviewSize.height;
        // The crop is the whole frame (offset 0,0, full width and height), and the image is not
        // flipped horizontally.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result rawResult;
        try {
            // MultiFormatReader.decode throws only NotFoundException, meaning this frame has no
            // code; the finally block resets the reader after both success and failure.
            rawResult = multiFormatReader.decode(bitmap);
        } catch (NotFoundException e) {
            return;
        } finally {
            multiFormatReader.reset();
        }
        isDecoded = true;
        Log.i(TAG, "decoded:" + rawResult.getText());
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", rawResult.getText());
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    /**
     * Left empty: the preview size read in openCamera is not updated when the surface changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
