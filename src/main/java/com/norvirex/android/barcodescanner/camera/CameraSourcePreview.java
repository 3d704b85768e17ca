package com.norvirex.android.barcodescanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** Shows a camera's preview on a surface, scaled by its ScaleType. */
public class CameraSourcePreview extends FrameLayout {
    public enum ScaleType { FIT_CENTER }

    public final SurfaceView surfaceView;
    public final ScaleType scaleType;

    public CameraSourcePreview(Context context, ScaleType scaleType) {
        super(context);
        this.scaleType = scaleType;
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    /** Shows the camera's frames here and starts its preview. */
    public void start(Camera camera) throws java.io.IOException {
        SurfaceHolder holder = surfaceView.getHolder();
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }
}
