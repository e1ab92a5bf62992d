// Stand-in for the banner slider library (not served): a horizontal pager of image slides.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideChangeListener;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Unlike the library's Slider, this stub ignores the slider attributes set in the layout
 * (interval, looping, indicators), so slides never auto-advance, never wrap around and show no
 * indicator dots.
 */
public class Slider extends FrameLayout {
    private static ImageLoadingService imageLoadingService;
    private final RecyclerView pager;
    private final LinearLayoutManager layout;
    private SliderAdapter slides;
    private OnSlideClickListener clickListener;
    private OnSlideChangeListener changeListener;
    private int shown;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layout);
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
                int position = layout.findFirstCompletelyVisibleItemPosition();
                if (state == RecyclerView.SCROLL_STATE_IDLE && position >= 0 && position != shown) {
                    shown = position;
                    if (changeListener != null) changeListener.onSlideChange(position);
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The service is only stored and handed back here; nothing in this stub loads a slide's image
     * through it, which the library's slides do.
     */
    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        slides = adapter;
        pager.setAdapter(new RecyclerView.Adapter<ImageSlideViewHolder>() {
            @NonNull
            @Override
            public ImageSlideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new ImageSlideViewHolder(image);
            }

            @Override
            public void onBindViewHolder(@NonNull ImageSlideViewHolder holder, int position) {
                holder.imageView.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onSlideClick(holder.getAdapterPosition());
                });
                slides.onBindImageSlide(position, holder);
            }

            @Override
            public int getItemCount() {
                return slides.getItemCount();
            }
        });
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        clickListener = listener;
    }

    public void setSlideChangeListener(OnSlideChangeListener listener) {
        changeListener = listener;
    }
}
