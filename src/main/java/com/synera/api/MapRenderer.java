/*
 * Drives a GL map view on the GLSurfaceView thread and passes render control and map events
 * between the map and its owners. onSurfaceCreated builds the MapView and sets its start location,
 * clear colour and camera, then flags a pending ready callback. onSurfaceChanged sizes the view
 * and projection, fires that callback once and logs line widths. onDrawFrame draws every layer
 * under the map's lock and stops rendering once nothing animates. MapHost calls go to host and
 * MapViewListener calls go to settings.
 */
package com.synera.api;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.animation.LatLng2;

import app.map.MapHost;

import map.MapReadyListener;
import map.MapViewListener;

import text.MessageStrings;

import logging.Logger;

public final class MapRenderer implements GLSurfaceView.Renderer, MapHost, MapViewListener {
    /**
     * The RGBA background colour is only read in onSurfaceCreated, so a change takes effect on the
     * next surface creation.
     */
    public float[] clearColor = {0.7f, 0.7f, 0.7f, 1.0f};
    public Context context = null;
    public MapReadyListener initCallback;
    public MapHost host = null;
    /**
     * Set when a surface is created and cleared by the next onSurfaceChanged, so the ready
     * callback fires once per created surface.
     */
    public boolean needsLoad = false;
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    /**
     * Created in onSurfaceCreated. onSurfaceChanged and onDrawFrame dereference it, so they rely
     * on that call having run first.
     */
    public MapView map = null;
    public MapViewListener settings = null;
    public final float[] viewMatrix = new float[16];

    public interface MapRendererListener {
    }

    public MapRenderer(Context context, MapHost host, MapRendererListener listener, MapViewListener settings) {
        this.context = context;
        this.host = host;
        this.settings = settings;
    }

    @Override
    public final void startRendering(String msg) {
        this.host.startRendering(msg);
    }

    @Override
    public final void stopRendering(String msg) {
        // Routes through this object's own scheduleStopRendering with no delay and immediately set
        // to false, which then forwards the call to host.
        scheduleStopRendering(msg, false, 0);
    }

    @Override
    public final void scheduleStopRendering(String msg, boolean immediately, int delayMs) {
        this.host.scheduleStopRendering(msg, immediately, delayMs);
    }

    @Override
    public final void requestRender() {
        this.host.requestRender();
    }

    @Override
    public final int getRenderModeWhenNoAnimation() {
        return this.host.getRenderModeWhenNoAnimation();
    }

    @Override
    public final void onMapUpdated(String cause) {
        settings.onMapUpdated(cause);
    }

    @Override
    public final void setRenderModeIfIdle(String cause, boolean forcedUpdate, int mode) {
        settings.setRenderModeIfIdle(cause, forcedUpdate, mode);
    }

    @Override
    public final void onMapMoved(String cause) {
        settings.onMapMoved(cause);
    }

    @Override
    public final void stopAnimations() {
        settings.stopAnimations();
    }

    @Override
    public final void onDrawFrame(GL10 unused) {
        boolean noAnimation;
        GLES20.glClear(16640);
        MapView mapView = this.map;
        float[] mvp = this.mvpMatrix;
        try {
            // Holding the map's monitor keeps other code that locks the same MapView from changing
            // it mid-frame. Pending actions run first so this frame reflects them, and then the
            // layers draw in this fixed order.
            synchronized (mapView) {
                mapView.processPendingActions();
                mapView.drawTiles(mvp);
                mapView.drawShapes();
                mapView.drawLines();
                mapView.drawMarkers(mvp);
                mapView.drawImageOverlays(mvp);
                // The extra overlays and the crosshair draw with the colour program. Its position
                // attribute is enabled before each group and disabled after it.
                GLES20.glUseProgram(mapView.colorProgram);
                GLES20.glEnableVertexAttribArray(mapView.colorPositionHandle);
                Iterator<MapView.ScaleBar> it = mapView.extraOverlays.iterator();
                while (it.hasNext()) {
                    it.next().draw(mvp);
                }
                GLES20.glDisableVertexAttribArray(mapView.colorPositionHandle);
                mapView.drawScaleBar(mvp);
                if (mapView.enabled) {
                    GLES20.glUseProgram(mapView.colorProgram);
                    GLES20.glEnableVertexAttribArray(mapView.colorPositionHandle);
                    mapView.crosshair.draw(mvp);
                    GLES20.glDisableVertexAttribArray(mapView.colorPositionHandle);
                }
                mapView.loadDataLayers();
                mapView.loadTags();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map counts as idle only when its animation count is zero and no visible marker's
        // overlay has a non-zero animation. The first animated marker ends the scan.
        if (this.map.animationCount == 0) {
            noAnimation = true;
            Iterator<MapView.Marker> markers = this.map.visibleMarkers.iterator();
            while (true) {
                if (markers.hasNext()) {
                    if (markers.next().overlay.animation != 0) {
                        noAnimation = false;
                        break;
                    }
                } else {
                    break;
                }
            }
        } else {
            noAnimation = false;
        }
        // If the host reports a mode of 0 for the idle case, rendering keeps running; any other
        // value asks the host to stop.
        if (noAnimation && this.host.getRenderModeWhenNoAnimation() != 0) {
            this.host.stopRendering("no animation");
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 unused, int width, int height) {
        MapView mapView = this.map;
        // Width and the left edge are set and the viewport reset before height changes, then reset
        // again after. The edges use integer halves, so a width of 1081 gives a left edge of -540.
        mapView.width = width;
        mapView.frustumLeft = -width / 2;
        mapView.resetViewport();
        mapView.height = height;
        mapView.frustumTop = height / 2;
        mapView.resetViewport();
        mapView.updateScaleBar(true);
        GLES20.glClearDepthf(1.0f);
        GLES20.glClear(16640);
        GLES20.glViewport(0, 0, width, height);
        // The near plane spans one 32nd of the surface size each way: a 1080 by 1920 surface gives
        // ±33.75 by ±60, with depth running from 64 to 3072.
        Matrix.frustumM(this.projectionMatrix, 0, -((float) width) / 32.0f, ((float) width) / 32.0f, -((float) height) / 32.0f, ((float) height) / 32.0f, 64.0f, 3072.0f);
        float[] fArr = this.mvpMatrix;
        // The combined matrix is projection times view, and it is rebuilt only here, on each
        // surface size change.
        Matrix.multiplyMM(fArr, 0, this.projectionMatrix, 0, this.viewMatrix, 0);
        if (this.needsLoad) {
            this.needsLoad = false;
            if (this.initCallback != null) {
                // With an Activity context the ready callback is posted to its UI thread; any
                // other context gets it directly on the GL thread.
                if (this.context instanceof Activity) {
                    ((Activity) this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MapRenderer.this.initCallback.onMapReady(MapRenderer.this.map);
                        }
                    });
                } else {
                    this.initCallback.onMapReady(this.map);
                }
            }
        }
        // Reads up to 50 ints for the line-width query and logs each entry. The loop stops at the
        // first zero after index 0, so a two-value result logs two lines.
        int[] range = new int[50];
        GLES20.glGetIntegerv(33902, range, 0);
        for (int i = 0; i < 50; i++) {
            if (i != 0 && range[i] == 0) {
                return;
            }
            Logger.log(Log.DEBUG, MessageStrings.newBuilder("OpenGL supports line width: ").append(range[i]).toString());
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 unused, EGLConfig config) {
        this.map = new MapView(this.context, this, this.settings);
        MapView mapView = this.map;
        // A fixed starting location is set before the ready callback is handed to the map.
        mapView.setLocation(new LatLng2(100.52932d, 13.722634d), false);
        this.map.setInitCallback(this.initCallback);
        GLES20.glClearColor(this.clearColor[0], this.clearColor[1], this.clearColor[2], this.clearColor[3]);
        // Places the camera at z 1024 on the axis, looking at the origin with y up.
        Matrix.setLookAtM(this.viewMatrix, 0, 0.0f, 0.0f, 1024.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        this.needsLoad = true;
    }
}
