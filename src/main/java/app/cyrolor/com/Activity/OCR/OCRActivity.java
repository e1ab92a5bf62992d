/*
 * Runs a camera screen for capturing an image. The CameraView is found by id lazily, after the
 * layout is set, and onCreate ties it to the activity lifecycle, attaches a CaptureListener and
 * sends both capture buttons to onClick. onClick starts a full picture or a snapshot. When a
 * picture arrives, the listener marks an existing OCR image file for deletion at VM exit and
 * passes the decoded bitmap to an ActivityCallbacks object. A permission result opens the camera
 * only if every result was granted and the camera is not already open.
 */
package app.cyrolor.com.Activity.OCR;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Preview;

import app.cyrolor.com.R;
import app.baseui.BaseActivity;
import app.boot.callbacks.ActivityCallbacks;
import app.geo.AppHelper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OCRActivity extends BaseActivity implements View.OnClickListener
{
    public static final int DEFAULT_VALUE = 0;

    /**
     * Kotlin's default lazy computes the value once and caches it; the first getValue must come
     * after setContentView, or findViewById has no camera view to find.
     */
    public final Lazy<CameraView> cameraLazy;
    
    public OCRActivity()
    {
        super();
        // Looks the camera view up on first use
        final class CameraFinder extends Lambda<CameraView> implements Function0<CameraView>
        {
            CameraFinder()
            {
                // The argument is the lambda's arity: Function0 takes no parameters.
                super(0);
            }

            @Override
            public final CameraView invoke()
            {
                return (CameraView) findViewById(R.id.camera);
            }
        }
        cameraLazy = LazyKt.lazy(new CameraFinder());
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // With a lifecycle owner, CameraView opens and closes the camera in step with this
        // activity.
        getCameraView().setLifecycleOwner(this);
        getCameraView().addCameraListener(new CaptureListener());
        // Both buttons share this activity as their listener; onClick tells them apart by view id.
        findViewById(R.id.capturePicture).setOnClickListener(this);
        findViewById(R.id.capturePictureSnapshot).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        switch (id)
        {
            case R.id.capturePicture:
            {
                // Ignored while a capture is still running
                if (!getCameraView().isTakingPicture())
                {
                    getCameraView().takePicture();
                }
            }
            break;
            case R.id.capturePictureSnapshot:
            {
                // Snapshots are only taken with the GL surface preview
                if (!getCameraView().isTakingPicture())
                {
                    if (getCameraView().getPreview() == Preview.GL_SURFACE)
                    {
                        getCameraView().takePictureSnapshot();
                    }
                }
            }
            break;
        }
    }
    
    public final CameraView getCameraView()
    {
        // The first call runs CameraFinder; later calls return the cached view.
        Object r = cameraLazy.getValue();
        return (CameraView) r;
    }
    
    public final class CaptureListener extends CameraListener
    {
        @Override
        @SuppressLint({"WrongThread"})
        public final void onPictureTaken(PictureResult result)
        {
            OCRActivity activity = OCRActivity.this;
            // deleteOnExit does not delete now; it only schedules deletion for when the VM
            // terminates, so the file stays in place for the rest of this run.
            if (AppHelper.getOcrImageFile(activity).exists())
                AppHelper.getOcrImageFile(activity).deleteOnExit();
    
            ActivityCallbacks cb = new ActivityCallbacks(activity, 5);
            // Decodes the JPEG or DNG data on the camera worker thread and hands the bitmap to the callback;
            // other formats throw UnsupportedOperationException
            result.toBitmap(cb);
        }
        
        @Override
        public final void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
    
        }

        @Override
        public final void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
    
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example: grantResults {GRANTED, DENIED} passes index 0, then at index 1 sets granted
        // false and exits with allGranted false. With an empty array, the loop ends at once with
        // allGranted still true.
        int length = grantResults.length;
        boolean granted = true;
        boolean allGranted;
        int i = 0;

        // Checks that every requested permission was granted
        while (true) {
            allGranted = granted;
            if (i >= length) {
                break;
            }

            // Any value other than PERMISSION_GRANTED is a denial and stops the loop.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }

            if (granted) {
                ++i;
            } else {
                allGranted = false;
                break;
            }
        }

        // The isOpened check keeps an already open camera from being opened again.
        if (allGranted && !getCameraView().isOpened()) {
            getCameraView().open();
        }

    }
}
