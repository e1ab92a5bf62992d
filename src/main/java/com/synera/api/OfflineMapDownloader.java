/*
 * Runs an Android service that counts and steps through map tiles for a rectangle over a range of
 * zoom levels, and reports progress in a notification. onStartCommand copies titles, bounds, icon,
 * API settings and zoom range from intent extras into fields, posts the prepare notification and
 * starts a TileDownloadThread that reads those fields. The thread checks the running flag, which
 * the notification's stop action clears. When its loops end, it posts the done notification and
 * stops the service.
 */
package com.synera.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import app.animation.LatLng2;

import androidx.core.app.NotificationCompat;

import logging.Logger;

public class OfflineMapDownloader extends Service {
    public final class TileDownloadThread extends Thread {
        public int notificationId;

        public TileDownloadThread(int notificationId) {
            this.notificationId = notificationId;
        }

        @Override
        public final void run() {
            // The first pass totals the tiles over all zooms. Each tile index is split into
            // quotient and remainder by 2^zoom, and the count is the product of the two spans. At
            // zoom 2 (space 4), start 5 and end 10 give quotients 1 and 2 and remainders 1 and 2,
            // so (2-1+1)*(2-1+1) = 4 tiles.
            int totalTile = 0;
            int zoom = OfflineMapDownloader.this.minZoom;
            while (zoom <= OfflineMapDownloader.this.maxZoom) {
                long rangeStart = MapView.tileIndex(new LatLng2(OfflineMapDownloader.this.topLeftLon, OfflineMapDownloader.this.topLeftLat), zoom);
                long rangeEnd = MapView.tileIndex(new LatLng2(OfflineMapDownloader.this.bottomRightLon, OfflineMapDownloader.this.bottomRightLat), zoom);
                long space = 1 << zoom;
                totalTile += (((int) Math.ceil((double) (rangeEnd % space))) - ((int) Math.ceil((double) (rangeStart % space))) + 1) * (((int) Math.ceil((double) (rangeEnd / space))) - ((int) Math.ceil((double) (rangeStart / space))) + 1);
                zoom++;
            }
            int tileZoom = OfflineMapDownloader.this.minZoom;
            while (tileZoom <= OfflineMapDownloader.this.maxZoom) {
                long rangeStart = MapView.tileIndex(new LatLng2(OfflineMapDownloader.this.topLeftLon, OfflineMapDownloader.this.topLeftLat), tileZoom);
                long rangeEnd = MapView.tileIndex(new LatLng2(OfflineMapDownloader.this.bottomRightLon, OfflineMapDownloader.this.bottomRightLat), tileZoom);
                long space = 1 << tileZoom;
                // The index quotient is taken as tile X and the remainder as tile Y; the row loop
                // below runs over Y.
                int startTileX = (int) Math.ceil((double) (rangeStart / space));
                int startTileY = (int) Math.ceil((double) (rangeStart % space));
                int endTileX = (int) Math.ceil((double) (rangeEnd / space));
                int endTileY = (int) Math.ceil((double) (rangeEnd % space));
                for (int tileY = startTileY; tileY <= endTileY; tileY++) {
                    if (startTileX <= endTileX) {
                        int tileSize = MapView.tileSize;
                        new File(OfflineMapDownloader.this.getExternalFilesDir("map_cache"), "longdomap_cache");
                        String checkUrl = OfflineMapDownloader.this.apiKeyCheckUrl;
                        String referer = OfflineMapDownloader.this.apiKeyReferer;
                        String key = OfflineMapDownloader.this.apiKey;
                        throw null;
                    }
                    // running is checked after each row and again after each zoom level, so a stop
                    // request takes effect at the next boundary.
                    if (!OfflineMapDownloader.this.running) {
                        break;
                    }
                }
                if (!OfflineMapDownloader.this.running) {
                    break;
                }
                tileZoom++;
            }
            // Progress equal to max posts the done title at 100%, not ongoing and without a stop
            // action, and then the service stops itself.
            OfflineMapDownloader.this.showProgress(totalTile, totalTile, this.notificationId);
            OfflineMapDownloader.this.stopSelf();
        }
    }

    public double bottomRightLat;
    public double bottomRightLon;
    public String apiKey;
    public String apiKeyCheckUrl;
    public String apiKeyReferer;
    public int iconNotification = android.R.drawable.ic_dialog_info;
    public int maxZoom;
    public int minZoom;
    public boolean running = true;
    public String titleDone = "downloaded";
    public String titleNotification = "Offline map";
    public String titlePrepare = "prepare downloading...";
    public String titleProgress = "downloading...";
    public double topLeftLat;
    public double topLeftLon;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With a max of 0, the prepare title shows regardless of progress and no bar is set. Otherwise
     * the bar shows a percentage; for example, 30 of 120 gives 25, and the done title appears once
     * progress equals max. The notification is ongoing only while progress is non-negative and
     * differs from max. The STOP action appears whenever progress differs from max.
     */
    public final void showProgress(int progress, int max, int notificationId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "synera-map-sdk-offline");
        builder.setSmallIcon(this.iconNotification);
        builder.setPriority(1);
        builder.setContentTitle(this.titleNotification);
        builder.setOngoing(progress != max && progress >= 0);
        if (max == 0) {
            builder.setContentText(this.titlePrepare);
        } else {
            int p = 0;
            if (progress < 0) {
                builder.setContentText("error");
                p = (int) ((((float) progress) * 100.0f) / ((float) max));
            } else {
                builder.setContentText((progress != max ? this.titleProgress : this.titleDone) + " " + ((int) ((((float) progress) * 100.0f) / ((float) max))) + "%");
                p = (int) ((((float) progress) * 100.0f) / ((float) max));
            }
            builder.setProgress(100, p, false);
        }
        Intent intent = new Intent(this, OfflineMapDownloader.class);
        intent.setAction("stop-this-service");
        // The stop action sends this service a start command that carries only the action;
        // onStartCommand turns that into running = false.
        PendingIntent intentStop = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        if (progress != max) {
            builder.addAction(new NotificationCompat.Action(android.R.drawable.ic_dialog_alert, "STOP", intentStop));
        }
        ((NotificationManager) getSystemService("notification")).notify(notificationId, builder.build());
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart with nothing pending, stops only that start id.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The stop intent carries no extras, so after clearing running it falls through with every
        // bound left at -1 and leaves by the invalid-boundary path below.
        if ("stop-this-service".equals(intent.getAction())) {
            this.running = false;
        }
        NotificationManager mNotifyManager = (NotificationManager) getSystemService("notification");
        if (intent.getStringExtra("title-notification") != null) {
            this.titleNotification = intent.getStringExtra("title-notification");
        }
        if (intent.getStringExtra("title-prepare") != null) {
            this.titlePrepare = intent.getStringExtra("title-prepare");
        }
        if (intent.getStringExtra("title-progress") != null) {
            this.titleProgress = intent.getStringExtra("title-progress");
        }
        if (intent.getStringExtra("title-done") != null) {
            this.titleDone = intent.getStringExtra("title-done");
        }
        showProgress(0, 0, intent.getIntExtra("notification-id", 0));
        this.topLeftLat = intent.getDoubleExtra("top-left-lat", -1.0d);
        this.topLeftLon = intent.getDoubleExtra("top-left-lon", -1.0d);
        this.bottomRightLat = intent.getDoubleExtra("bottom-right-lat", -1.0d);
        this.bottomRightLon = intent.getDoubleExtra("bottom-right-lon", -1.0d);
        int iconNotificationTmp = intent.getIntExtra("icon-notification", -1);
        if (iconNotificationTmp > 0) {
            this.iconNotification = iconNotificationTmp;
        }
        this.apiKeyCheckUrl = intent.getStringExtra("api-key-check-url");
        this.apiKeyReferer = intent.getStringExtra("api-key-referer");
        this.apiKey = intent.getStringExtra("api-key");
        // The requested minimum is lowered by one but kept at 1 or above: 5 becomes 4, and 1 or 0
        // becomes 1.
        this.minZoom = Math.max(intent.getIntExtra("min-zoom", 1) - 1, 1);
        this.maxZoom = intent.getIntExtra("max-zoom", 20);
        // Any bound below zero, including a missing extra left at -1, ends the service before a
        // thread starts.
        if (this.topLeftLat < 0.0d || this.topLeftLon < 0.0d || this.bottomRightLat < 0.0d || this.bottomRightLon < 0.0d) {
            Logger.log(Log.WARN, "Invalid boundary");
            showProgress(-1, 0, intent.getIntExtra("notification-id", 0));
            stopSelf();
            // The service is not recreated; only the success path is sticky.
            return START_NOT_STICKY;
        }
        // The thread reads the fields assigned above, so they must all be set before start.
        new TileDownloadThread(intent.getIntExtra("notification-id", 0)).start();
        return START_STICKY;
    }
}
