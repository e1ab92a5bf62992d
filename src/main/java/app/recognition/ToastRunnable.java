/*
 * Posted by RecognitionTask for each detected plate. It shows a fixed message through
 * ImagePathUtil.showToast, using the task's context.
 */
package app.recognition;

import app.media.ImagePathUtil;

public final class ToastRunnable implements Runnable {

    public final PlateRecognizer.RecognitionTask task;

    public ToastRunnable(PlateRecognizer.RecognitionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ImagePathUtil.showToast(0, task.context, "ตรวจสอบพบป้ายทะเบียน");
    }
}
