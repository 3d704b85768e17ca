/*
 * A camera fragment that opens the legacy Camera on resume, feeds every preview frame to
 * BarcodeDecoder and passes any codes found to the Listener. Setup goes create, then setListener;
 * onResume checks the permission and opens the camera, and onPause releases it through stopCamera.
 * In SINGLE_AUTO mode the first frame with codes stops the camera before those codes are reported.
 */
package app.core.common.barcode;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.norvirex.android.barcodescanner.camera.CameraSourcePreview;

import java.util.List;

import app.barcode.BarcodeDecoder;

/** Scans barcodes with the device camera: each preview frame is decoded, and what it holds goes to the listener. */
public class BarcodeScanner extends Fragment implements Camera.PreviewCallback {
    public interface Listener {
        void onBarcodesDetected(List<? extends Barcode> barcodes);

        void onBarcodeDetected(Barcode barcode);

        void onScanError(String reason);
    }

    private ScanMode scanMode = ScanMode.SINGLE_AUTO;
    private CameraSourcePreview.ScaleType scaleType = CameraSourcePreview.ScaleType.FIT_CENTER;
    /**
     * Compared with CameraInfo.facing; it stays 0, which is CameraInfo.CAMERA_FACING_BACK, unless
     * create sets it.
     */
    private int facing;
    private Listener listener;
    public Camera camera;
    public CameraSourcePreview preview;

    public static BarcodeScanner create(ScanMode scanMode, CameraSourcePreview.ScaleType scaleType, int cameraFacing) {
        BarcodeScanner scanner = new BarcodeScanner();
        scanner.scanMode = scanMode;
        scanner.scaleType = scaleType;
        scanner.facing = cameraFacing;
        return scanner;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new CameraSourcePreview(requireContext(), scaleType);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission, the request is made and an error reported; the camera then opens
        // from onRequestPermissionsResult or from the next resume.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            if (listener != null) listener.onScanError("camera permission");
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The last camera with the wanted facing wins; if none matches, camera 0 is opened.
            int id = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) id = i;
            }
            camera = Camera.open(id);
            // The frame callback is set before the preview starts, so frames reach onPreviewFrame
            // from the first one.
            camera.setPreviewCallback(this);
            preview.start(camera);
        } catch (Exception e) {
            if (listener != null) listener.onScanError(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reruns the setup only while resumed, and only when the first result is a grant.
        if (isResumed() && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) onResume();
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    /**
     * Clearing the callback before release keeps frames from arriving for a released camera; the
     * null check makes repeat calls do nothing.
     */
    private void stopCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /** A preview frame (NV21: its first width x height bytes are the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Decodes the whole frame, uncropped and not mirrored.
        List<Barcode> found = BarcodeDecoder.decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        if (found.isEmpty() || listener == null) return;
        // Stopping first means no later frame reports again; the listener gets the full list, then
        // the first code on its own.
        if (scanMode == ScanMode.SINGLE_AUTO) stopCamera();
        listener.onBarcodesDetected(found);
        listener.onBarcodeDetected(found.get(0));
    }
}
