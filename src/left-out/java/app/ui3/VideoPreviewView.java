/*
 * Abstract preview page whose subclasses supply binding and playback hooks. createPreviewView
 * builds a RelativeLayout holding a zoomable CropImageView with an 80 dp video icon centred over
 * it; the icon is visible only for video items. A tap on a video at a web URL starts
 * VideoDownloadTask, which saves the file under the app's files directory and then offers it
 * through a chooser. A tap on a video at any other path opens it directly with ACTION_VIEW. Every
 * other tap, including a web URL that is not a video, calls onPlayFinish. The task shows an
 * indeterminate progress dialog from onPreExecute until onPostExecute dismisses it.
 */
package app.ui3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.n_2;

import com.ypx.imagepicker.utils.PickerFileProvider;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import p3.cyrolor.com.R;

import media.ImageItem;
import options.PreviewData;
import results.ErrorResults;
import style.ItemStyle;
import util.DisplayUtil;
import preview.PreviewOptions;
import streams.StreamUtils;

public abstract class VideoPreviewView extends BaseLayout {
    public static final int NO_POSITION = 0;

    /**
     * Downloads videoUrl off the main thread and returns the saved path, or null on failure.
     */
    public final class VideoDownloadTask extends AsyncTask<Void, Void, String> {
        public String videoUrl;

        public ProgressDialog dialog;
        public VideoDownloadTask(String url) {
            dialog = new ProgressDialog(getContext());
            dialog.setProgressStyle(R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            videoUrl = url;
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(true);
            dialog.show();
        }

        @Override
        public final String doInBackground(Void... arg0) {
            try {

                // Downloads go into a SHARE_FILE folder under internal storage, which is created
                // when it does not exist.
                File file = new File(getContext().getFilesDir(), "SHARE_FILE");
                if (!file.exists()) {
                    file.mkdirs();
                }
                URL url = new URL(videoUrl);
                // The file name is fixed, so each download overwrites the previous one.
                File outputFile = new File(file, "3P-Accident_Video.mp4");

                DataInputStream stream = new DataInputStream(url.openStream());

                // The whole response body is held in memory before anything is written to disk.
                byte[] content = StreamUtils.readAll(stream);

                FileOutputStream fos = new FileOutputStream(outputFile);
                fos.write(content);
                fos.flush();
                fos.close();

                // Built from the same folder and name as outputFile, so the returned path matches
                // the written file.
                return file + "/3P-Accident_Video.mp4";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(String filepath) {
            super.onPostExecute(filepath);
            // The dialog is dismissed whether or not the download succeeded.
            if (filepath != null) {
                playVideo(filepath);
            }
            dialog.dismiss();
        }

        private void playVideo(String path){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri;
            // From API 24 a content URI from FileProvider is used, and its authority must match a
            // provider declared in the manifest; older versions use a plain file URI.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".picker.fileprovider", new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }

            intent.setDataAndType(uri, "video/mp4");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // setFlags replaces the read-grant flag added above, leaving exactly the read and
            // write grant flags.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Wrapped in a chooser so the user picks the app that receives the video.
            getContext().startActivity(Intent.createChooser(intent, "โปรดเลือก"));
        }

    }

    public abstract void bindData(PreviewData data, ItemStyle style, PreviewOptions options, ArrayList list);

    public abstract View getCompleteView();

    public abstract void onPlayStart();

    public abstract void onPlayFinish();

    public abstract void onResize(int width, int height, ImageItem resId);

    public View createPreviewView(final n_2 fragment, final ImageItem item, ItemStyle style) {
        // A null item gets an empty View created from fragment.s() instead of the preview layout.
        if (item == null) {
            return new View(fragment.s());
        }
        RelativeLayout previewView = new RelativeLayout(getContext());
        CropImageView cropImageView = new CropImageView(getContext());
        cropImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cropImageView.setBounceEnable(true);
        cropImageView.G = true;
        cropImageView.setShowImageRectLine(false);
        cropImageView.setCanShowTouchLine(false);
        cropImageView.setMaxScale(7);
        // -1 is MATCH_PARENT in both directions, so the image and its container fill the page.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        cropImageView.setLayoutParams(lp);
        previewView.setLayoutParams(lp);
        previewView.addView(cropImageView);

        ImageView videoIconView = new ImageView(getContext());
        videoIconView.setImageDrawable(getResources().getDrawable(R.mipmap.picker_icon_video));
        // A square of 80 dp converted to pixels for the current density.
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(getContext(), 80), DisplayUtil.dpToPx(getContext(), 80));
        videoIconView.setLayoutParams(bgLp);
        bgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewView.addView(videoIconView, bgLp);
        if (item.isVideo()) {
            videoIconView.setVisibility(VISIBLE);
        } else {
            videoIconView.setVisibility(GONE);
        }

        cropImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the URLUtil and Patterns.WEB_URL checks must pass for the path to be
                // treated as remote.
                if (URLUtil.isValidUrl(item.path) && Patterns.WEB_URL.matcher(item.path).matches()) {
                    if(item.isVideo()){
                        // remote videos are downloaded first, then shared
                        new VideoDownloadTask(item.path).execute();
                        return;
                    }
                } else if(item.isVideo()){

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the viewer start even when the context is not an Activity
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Uri uri = item.getUri();
                    // With no stored URI, one is built from the file path through
                    // PickerFileProvider, which needs getContext() to be an Activity for the cast.
                    if (uri == null) {
                        uri = PickerFileProvider.d((Activity) getContext(), new File(item.path));
                    }

                    intent.setDataAndType(uri, "video/*");
                    getContext().startActivity(intent);

                    return;
                }
                onPlayFinish();
            }

        });
        ErrorResults.setupView(false, cropImageView, style, item);
        return previewView;

    }

    public VideoPreviewView(Context context) {
        super(context);
    }
}
