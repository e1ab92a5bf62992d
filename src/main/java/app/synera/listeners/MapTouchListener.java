/*
 * Watches touches on the location picker and, whenever a touch ends, moves the picker to the fixed
 * point given at construction. It never consumes the event.
 */
package app.synera.listeners;

import android.view.MotionEvent;
import android.view.View;

import app.animation.LatLng2;
import app.cyrolor.com.Activity.SyneRa.SyneRaPickerActivity;

import org.jetbrains.annotations.NotNull;

/**
 * This is the touch-event eater, moving the location-picker map
 * to the given location when the touch is released.
 */
public final class MapTouchListener implements View.OnTouchListener {

    public final SyneRaPickerActivity picker;

    public final LatLng2 mapLocation;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        this.eatTouchEvent(this.picker, this.mapLocation, event);

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;

    }

    private final void eatTouchEvent(@NotNull SyneRaPickerActivity $this, @NotNull LatLng2 $mapLocation, @NotNull MotionEvent event) {

        // Only ACTION_UP moves the picker, and always to the same stored point; down and move
        // events pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_UP)
            $this.moveToLocation($mapLocation);

    }

    public MapTouchListener(@NotNull SyneRaPickerActivity picker, @NotNull LatLng2 mapLocation) {

        super();

        this.picker = picker;
        this.mapLocation = mapLocation;

    }

}
