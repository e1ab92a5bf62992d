// Stand-in for the banner slider library (not served): the slide shown changed.
package ss.com.bannerslider.event;

public interface OnSlideChangeListener {
    void onSlideChange(int selectedSlidePosition);
}
