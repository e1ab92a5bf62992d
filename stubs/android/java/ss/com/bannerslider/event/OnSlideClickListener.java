// Stand-in for the banner slider library (not served): a tap on a slide.
package ss.com.bannerslider.event;

public interface OnSlideClickListener {
    void onSlideClick(int position);
}
