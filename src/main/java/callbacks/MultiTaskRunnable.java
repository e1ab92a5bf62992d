/*
 * Runs one of four tasks chosen by mode, with two untyped arguments whose types depend on that
 * mode. Mode 0 sends an accident car image to plate recognition, mode 1 parses a claim car OCR
 * buffer on a new thread, mode 2 passes a result to an avatar callback, and any other mode shows a
 * toast. Arguments of the wrong type for the mode throw ClassCastException.
 */
package callbacks;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.geo.AppHelper;
import app.cyrolor.com.Activity.EAccident.EAccCarActivity;
import app.cyrolor.com.Activity.EClaim.EClaimCarActivity;
import app.cyrolor.com.services.RvpIM03GetAvatar;
import app.cyrolor.com.services.base.RvpAPIResult;
import app.cyrolor.com.theApplication;
import app.cyrolor.com.theFirebaseMessagingService;
import claimcallbacks.ClaimPlateDetectCallback;
import app.recognition.PlateRecognizer;
import app.recognition.ResultParser;

public final class MultiTaskRunnable implements Runnable {
    public final Object first;
    public final int mode;
    public final Object second;

    public MultiTaskRunnable(Object first, int mode, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                Intent d = (Intent) first;
                EAccCarActivity a = (EAccCarActivity) second;
                int defaultIndex = EAccCarActivity.DEFAULT_INDEX;

                id.Assertions.checkParameter("this$0", a);
                // For camera captures the intent's data is replaced by a FileProvider content URI
                // for the OCR image file. FileProvider throws if the authority or file path is not
                // configured.
                boolean isCamera = d.getBooleanExtra("isCamera", false);
                if (isCamera) {
                    d.setData(FileProvider.getUriForFile(a, "p3.cyrolor.com.provider", AppHelper.getOcrImageFile(a)));
                }
                PlateRecognizer.getInstance()
                        .processImage(a, d.getData(), isCamera, new PlateDetectCallback(a));
                return;
            }
            case 1: {
                EClaimCarActivity a = (EClaimCarActivity) first;
                byte[] buffer = (byte[]) second;
                int defaultIndex = EClaimCarActivity.NO_SUB_TYPE;

                id.Assertions.checkParameter("this$0", a);
                id.Assertions.checkParameter("$buffer", buffer);

                PlateRecognizer recognizer = PlateRecognizer.getInstance();
                Uri uri = a.imageUriOCR;
                // The claim activity must have set imageUriOCR first, otherwise an uninitialized
                // property error is thrown.
                if (uri == null) {
                    id.Assertions.throwUninitializedProperty("imageUriOCR");
                    throw null;
                }
                String path = uri.getPath();
                ClaimPlateDetectCallback callback = new ClaimPlateDetectCallback(a);
                recognizer.getClass();
                // Parsing runs on its own thread, since it waits for the recognizer's reply.
                new Thread(new ResultParser(recognizer,path, a, null, buffer, callback)).start();
                return;
            }
            case 2: {
                RvpIM03GetAvatar.Callback a = (RvpIM03GetAvatar.Callback) first;
                RvpAPIResult result = (RvpAPIResult) second;

                // The avatar callback gets a null response with the service result, so it must
                // handle a missing response.
                a.onResponse(null, result);
                return;
            }
            default:
                String title = (String) first;
                String msg = (String) second;
                int code = theFirebaseMessagingService.defaultCode;
                // trimIndent drops the blank first and last lines and the common indent, so title
                // "Hi" and message "Body" show as "Hi" and "Body" on two lines.
                Toast.makeText(theApplication.Companion.getInstance()
                        , kotlin.text.StringsKt.trimIndent("\n     " + title + "\n     " + msg + "\n     "), Toast.LENGTH_LONG).show();
        }
    }
}
