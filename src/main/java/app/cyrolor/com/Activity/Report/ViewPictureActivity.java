/*
 * Displays the saved report image in a zoomable view and passes its content URI to the title bar's
 * right-icon action.
 */
package app.cyrolor.com.Activity.Report;

import app.baseui.BaseActivity;
import app.command.callbacks.ActionClickListener2;
import app.geo.AppHelper;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.UI.ZoomImageView;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import app.cyrolor.com.R;

public final class ViewPictureActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;


    @Override // app.baseui.BaseActivity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_picture);

        // The extra only serves as a presence check; the image itself is always loaded from the
        // shared report file.
        if (this.getIntent().getStringExtra("imagePath") == null) {
            this.finish();
            return;
        }

        TitleView titleView = (TitleView)this.findViewById(R.id.frameTitle);
        ZoomImageView zoomImageView = (ZoomImageView)this.findViewById(R.id.imageView);

        // Uses the same authority and file as ReportActivity, so it produces the URI for the image
        // just written there.
        Uri uri = FileProvider.getUriForFile(this, "p3.cyrolor.com.provider", AppHelper.getReportShareImageFile(this));

        zoomImageView.setImageURI(uri);
        titleView.setOnClickedRightIcon(new ActionClickListener2(uri, 15, this));
    }
}
