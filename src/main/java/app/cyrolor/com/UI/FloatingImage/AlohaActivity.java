/*
 * Shows the picked images as rounded cards in a ViewPager, each holding a CropImageView, and on
 * completion crops and saves the local ones before handing the list back. onCreate reads the list
 * from the "pickerResult" intent extra, styles the four frame buttons, wires controller-bar
 * clicks, sizes the pager and then calls showImages to build the cards. cardViews is filled in the
 * same order as pickedImages, and complete relies on that order to find each image's CropImageView
 * by index. complete runs the crop-and-save loop on a worker thread, then returns to the UI thread
 * to publish the result through ResultStore and finish.
 */
package app.cyrolor.com.UI.FloatingImage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ypx.imagepicker.widget.cropimage.CropImageView;

import media.ImageItem;

import java.util.ArrayList;

import app.cyrolor.com.R;

import com.ypx.imagepicker.utils.ImageSaver;
import com.ypx.imagepicker.utils.StatusBarUtil;
import com.ypx.imagepicker.utils.DisplayUtil;

import com.ypx.imagepicker.data.ResultStore;

public class AlohaActivity extends Activity {

    public static final int NO_INDEX = 0;

    /**
     * Filled from the intent in onCreate; complete rewrites each local item's path in place before
     * the list is passed to ResultStore.
     */
    public ArrayList<ImageItem> pickedImages = new ArrayList<>();
    public int pageIndex=0;
    public int currentPosition;

    public ViewPager viewPager;
    /**
     * One CardView per image, in the same order as the list passed to showImages; each card's
     * first child is its CropImageView.
     */
    public ArrayList<View> cardViews = new ArrayList<>();


    /**
     * Returns without changes on a null list. Otherwise rebuilds cardViews from scratch and
     * installs a new CardPagerAdapter, so calling it again replaces all pages. An item with a
     * non-empty URL is loaded from that URL, and any other item (null or empty URL) from
     * item.path.
     */
    public final void showImages(ArrayList<ImageItem> images) {
        if (null == images) {
            return;
        }

        if (null == cardViews) {
            cardViews = new ArrayList<>();
        } else {
            cardViews.clear();
        }


        // A single LayoutParams instance is shared by every card and every crop view, all filling
        // their parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (ImageItem item : images) {
            final CardView cardView = new CardView(this, null);
            cardView.setCardElevation(DisplayUtil.dp2px(this, 2));
            cardView.setRadius(DisplayUtil.dp2px(this, 5));
            cardView.setLayoutParams(params);
            final CropImageView cropImageView = new CropImageView(this);
            cropImageView.setLayoutParams(params);
            cropImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (item.getUrl() != null && item.getUrl().length() > 0) {
                Glide.with(this)
                        .load(item.getUrl())
                        .into(cropImageView); //加载大图
            } else {
                Glide.with(this)
                        .load((item.path))
                        .into(cropImageView); //加载大图
            }


            cardView.addView(cropImageView);
            cardViews.add(cardView);

            // Each listener is built with its own item, so a click on a page is tied to that
            // page's image.
            cropImageView.setOnClickListener(new PageClickListener(AlohaActivity.this, item));
        }

        CardPagerAdapter pagerAdapter = new CardPagerAdapter(cardViews);
        viewPager.setAdapter(pagerAdapter);



    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LinearLayout[] frames;
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this, Color.WHITE, false, true);
        setContentView(R.layout.activity_aloha);
        pickedImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra("pickerResult");

        //初始化控制栏按钮,并设置大小
        LinearLayout controllerBar = this.findViewById(R.id.mControllerBar);
        frames = new LinearLayout[]{
                this.findViewById(R.id.mFrameLayout1),
                this.findViewById(R.id.mFrameLayout2),
                this.findViewById(R.id.mFrameLayout3),
                this.findViewById(R.id.mFrameLayout4),
        };
        viewPager = this.findViewById(R.id.mViewPager);


        // The loop is fixed at four, matching the four frames looked up above; each frame gets a
        // round white background with a light grey border, and its first child gets a thin
        // dark-bordered box. With a 1080 px screen at density 3, 100 dp is 300 px, so the width
        // passed for each frame is (1080 - 300) / 4 = 195 px.
        for (int i = 0; i < 4; i++) {
            LinearLayout frame = frames[i];
            GradientDrawable frameBg = new GradientDrawable();
            frameBg.setCornerRadius(DisplayUtil.dp2px(this, 50));
            frameBg.setColor(Color.WHITE);
            frameBg.setStroke(DisplayUtil.dp2px(this, 1f), Color.parseColor("#E0E0E0"));
            frame.setBackground(frameBg);
            DisplayUtil.setViewSize(frame,
                    (DisplayUtil.getScreenWidth(this) - DisplayUtil.dp2px(this, 100)) / 4, 1f);

            GradientDrawable innerBg = new GradientDrawable();
            innerBg.setCornerRadius(DisplayUtil.dp2px(this, 1f));
            innerBg.setColor(Color.WHITE);
            innerBg.setStroke(DisplayUtil.dp2px(this, 2), Color.parseColor("#666666"));
            View inner = frame.getChildAt(0);
            inner.setBackground(innerBg);
        }

        // Each child of the controller bar is cast to ViewGroup and gets a listener carrying its
        // position, so the i-th child reports index i.
        for (int i = 0; i < controllerBar.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) controllerBar.getChildAt(i);
            item.setOnClickListener(new ThumbClickListener(this, i));
        }


        viewPager.setPageMargin(DisplayUtil.dp2px(this, 20));
        // Setting the limit to the image count lets the pager retain every page on either side of
        // the current one, not just the neighbours; an empty list falls back to the pager's
        // default of one.
        viewPager.setOffscreenPageLimit(pickedImages.size());

        // The pager is given the same screen width minus 100 dp as the frame row, with a 0.75f
        // factor.
        DisplayUtil.setViewSize(viewPager, DisplayUtil.getScreenWidth(this) - DisplayUtil.dp2px(this, 100), 0.75f);
        showImages(pickedImages);

    }

    //裁剪尚未裁剪的图片并返回结果
    public void complete(final View button) {
        // The dialog is shown on the UI thread before the worker starts and is dismissed only from
        // the runOnUiThread block below.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "正在剪裁...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ImageItem item : pickedImages) {
                    // Items with a non-empty URL are skipped, so only locally loaded images are
                    // cropped and get a new path.
                    if (item.getUrl() != null && item.getUrl().length() != 0)
                        continue;
                    // indexOf gives the item's position in pickedImages, which matches its card
                    // because showImages built cardViews in that same order.
                    ViewGroup viewGroup = (ViewGroup) cardViews.get(pickedImages.indexOf(item));
                    CropImageView cropImageView = (CropImageView) viewGroup.getChildAt(0);
                    Bitmap bitmap = cropImageView.generateCropBitmap();
                    // The current time in milliseconds becomes the file name and the bitmap is
                    // saved as JPEG; the returned path replaces item.path.
                    String path = ImageSaver.saveBitmap(AlohaActivity.this, bitmap, System.currentTimeMillis() + "", Bitmap.CompressFormat.JPEG);
                    item.setPath(path);
                }
                // Dismissing, publishing and finishing are posted back to the UI thread because
                // they touch the dialog and the activity; the result is published only after the
                // loop has saved every local image.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ResultStore.notifyResult(pickedImages);
                        finish();
                    }
                });
            }
        }).start();
    }
}
