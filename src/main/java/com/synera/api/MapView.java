/*
 * Renders a tiled map with OpenGL ES 2.0 and holds the camera, tile, marker, scale-bar and tag
 * state behind it. Positions live in a world space where normalized Web Mercator x and y are
 * multiplied by tileSize·2^20 and shifted by originX and originY, with x negated. centerX/centerY
 * hold the camera there, and scale (1/2^(20−zoom), or a pinch value) turns world units into
 * pixels. Each frame drawTiles walks the visible grid and creates Tile objects whose LayerTiles
 * load bitmaps on a four-thread executor and upload them as textures on the drawing thread;
 * drawMarkers, drawScaleBar and the other draw methods add overlays on top. The tiles map and the
 * markers and layers lists are shared with worker threads and guarded by synchronizing on them,
 * and animationCount rises and falls as fades, icon loads and popups start and finish.
 */
package com.synera.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.text.Layout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cache.TextureCache;

import geo.Bounds;
import geo.DataLayer;
import app.animation.LatLng2;
import app.cyrolor.com.R;
import app.cyrolor.com.services.base.RvpAPIService;

import logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import mapevents.LocationResultListener;
import maps.DebugListener;
import maps.InitTask;
import maps.InvalidKeyToast;
import maps.KeyCheckFailedToast;
import maps.KeyRetryTask;
import app.map.LocationTracker;
import map.MapLocationListener;
import map.MapViewListener;
import map.PinListener;
import maps.MoveAnimation;
import maps.OverlayHost;
import app.map.OverlayImage;
import map.MarkerPopup;
import map.MapReadyListener;
import maps.RenderRequestTask;
import maps.Shape;
import maps.TextureInfo;
import maps.TickTask;

/**
 * Implements SensorEventListener so accelerometer and magnetometer readings can turn the location
 * marker toward the device heading; as the OverlayHost, it is stored in OverlayImage.host and cast
 * back to MapView there to request renders.
 */
public final class MapView implements OverlayHost, SensorEventListener {
    /**
     * Side of one tile in pixels: 256 times the screen density, so 672 at density 2.625. The field
     * is static, so every MapView shares it and the density of the most recently constructed view
     * applies.
     */
    public static int tileSize;
    /**
     * Tap tolerance in pixels, 5 density-independent pixels; onSingleTap grows each marker's hit
     * box by this amount on every side.
     */
    public static int touchSlop;
    /**
     * World-space offset of 817000 tile widths. A Mercator x becomes world x as originX −
     * x·tileSize·2^20, so world x decreases eastward; moveTo accepts only centers strictly below
     * this value.
     */
    public static long originX;
    /**
     * Matching y offset of 483000 tile heights, subtracted without negation: world y = Mercator
     * y·tileSize·2^20 − originY, so world y grows southward.
     */
    public static long originY;
    /**
     * Attribute location of vPosition in the texture program; colorHandle is the vColor uniform of
     * the same program. Both are static and are overwritten by each constructor.
     */
    public static int positionHandle;
    public static int colorHandle;
    /**
     * Index buffer 0,1,2,0,2,3 that draws any four-vertex quad as two triangles. Tiles, marker
     * icons, popups, the scale label and the scale bar pieces all list their corners in an order
     * this pattern fits.
     */
    public static ShortBuffer drawOrder;
    /**
     * Cleared whenever the markers change; drawMarkers sorts once and sets it again, so a sort
     * runs only after a change. It is static, so it is shared across views.
     */
    public static boolean markersSorted;
    /**
     * Same role for the shapes list and drawShapes.
     */
    public static boolean shapesSorted;
    /**
     * Three fair permits cap concurrent tile downloads. TileLoader only calls tryAcquire, so a
     * loader that finds no free permit returns no bitmap, resets its layer tile to state 0, and a
     * later frame queues it again.
     */
    public static final Semaphore DOWNLOAD_PERMITS = new Semaphore(3, true);
    /**
     * Held around loadCachedBitmap calls so that cache-file reads from different loader threads do
     * not overlap.
     */
    public static final Object CACHE_LOCK = new Object();
    public static final Semaphore SINGLE_PERMIT = new Semaphore(1, true);
    public static final double PI = Math.atan(1.0) * 4.0;
    /**
     * Tile cache directory. It stays null without a usable external store, and TileLoader then
     * skips the disk cache and downloads directly.
     */
    public File cacheDir;
    /**
     * Scale label text such as "200 m" or "1 km", or "unscale" when the view is over 100 dp per
     * metre. A geometry rebuild in updateScaleBar sets it, and drawScaleBar clears it once it has
     * been rasterized.
     */
    public String scaleText;
    /**
     * Camera animation currently running. setLocation interrupts it before starting a new one, and
     * stopMoveAnimation interrupts it on demand.
     */
    public MoveAnimation moveAnimation;
    /**
     * GL name of the label texture; drawScaleBar deletes the previous one after a new text has
     * been uploaded.
     */
    public int scaleTextTexture;
    /**
     * Last text rasterized, so the 256×64 label bitmap is rebuilt only when scaleText differs from
     * it.
     */
    public String drawnScaleText;
    /**
     * Bar width in pixels from the last rebuild; an unchanged width skips the rebuild unless the
     * call is forced.
     */
    public int scaleBarWidth;
    /**
     * When set, Tile.draw holds a layer back until the other layer tiles in zoom range are loaded
     * or drawn. TileLoader turns it off once a layer's API key is confirmed invalid.
     */
    public boolean alwaysDrawLayersBeforeBase;
    public int tileCount;
    /**
     * One-shot request: the next geometry rebuild in updateScaleBar starts a fade-in and then
     * clears this flag.
     */
    public boolean fadeInScaleBar;
    /**
     * Marker whose popup togglePopup opened most recently.
     */
    public Marker popupMarker;
    public long timestamp;
    /**
     * tags.hashCode() + zoom at the time tagParams was last built; loadTags rebuilds the query
     * only when this sum changes.
     */
    public int tagParamsHash;
    /**
     * Layer ids separated by "|" for pendingTileAction 1; processPendingActions removes each of
     * them from every tile and then clears this field.
     */
    public String layersToRemove;
    /**
     * On-screen size of one tile of the level being drawn, relative to tileSize:
     * scale·2^(20−level). At zoom 15 with scale 1/32, level 15 gives 1 and level 14 gives 2, so
     * tiles one level coarser appear twice as large.
     */
    public float tileScale;
    public ScaleBar scaleBar;
    /**
     * 2^level of the level laid out most recently. tileVertices reads it to split an index into
     * row and column, so it must equal 2^zoom of any Tile under construction; drawTiles sets it
     * just before it creates tiles.
     */
    public long tilesPerSide;
    public ScaleLabel scaleLabel;
    /**
     * First visible row and column at the level being laid out, clamped at 0. drawZoomLevel and
     * drawTiles share these fields and overwrite each other's values.
     */
    public long firstTileRow;
    public long firstTileColumn;
    public long currentTileIndex;
    /**
     * Visible grid size at that level. drawTiles adds one extra column and one extra row to cover
     * partial tiles at the edges, and caps both at 2^level.
     */
    public int columnCount;
    public int rowCount;
    /**
     * Indexes of the current-zoom tiles in view, in row-major order, rebuilt by drawTiles every
     * frame. drawShapes, loadTags and the eviction pass scan it.
     */
    public long[][] visibleTiles;
    /**
     * Spiral walk state for drawTiles: cells visited, current cell, turns since the leg length
     * last grew, steps left on the current leg, leg length, and direction (1 right, 2 down, 3
     * left, 0 up, taken modulo 4).
     */
    public short spiralCount;
    public int spiralColumn;
    public int spiralRow;
    /**
     * Camera center in world units. Because x is negated, moving east lowers centerX. moveTo keeps
     * the center inside the world, and setLocation sets it directly.
     */
    public float centerX;
    public short spiralStepLength;
    public float centerY;
    public short spiralTurns;
    public float frustumLeft;
    public short spiralStepsLeft;
    public float frustumTop;
    public short spiralDirection;
    /**
     * viewLeft is used as a negative left edge and viewTop as a positive top edge, so the layout
     * covers 2·|viewLeft| by 2·viewTop pixels around the center. resetViewport fills both from the
     * frustum fields.
     */
    public float viewLeft;
    public float viewTop;
    /**
     * Surface size in pixels, used for hit testing, map bounds, popup sizing and the marker drop
     * height.
     */
    public int width;
    public int height;
    /**
     * Number of filled entries in removeZooms/removeIndexes. Tiles are collected there first and
     * removed after the scan, so no tiles map is modified while its key set is being iterated.
     */
    public int removalCount;
    public double centerMercatorX;
    public DebugListener debugListener;
    /**
     * Set by zoomIn and zoomOut. While it is true, drawTiles first draws tiles of other levels as
     * a backdrop. Each drawZoomLevel result replaces it, so it stays true only while the last
     * level drawn still had tiles in view.
     */
    public boolean zooming;
    public ArrayList locationListeners;
    /**
     * Receives the new center after moves and zoom changes, and the requested location in
     * setLocation; it may be null.
     */
    public LocationResultListener cameraListener;
    public int minZoom = 1;
    public int maxZoom = 20;
    public int scaleBarOffsetX = 0;
    public int scaleBarOffsetY = 0;
    public boolean showScaleBar = false;
    public boolean active = true;
    public String[] debugLines = new String[4];
    /**
     * Union of the zoom ranges of added markers. It starts inverted (20..1), so drawMarkers skips
     * all work until addMarker widens it. Removing markers does not narrow it again.
     */
    public int markerMinZoom = 20;
    public int markerMaxZoom = 1;
    /**
     * Scratch 4×4 matrices reused by every draw call, so draw calls must not run on two threads at
     * once.
     */
    public final float[] mvpMatrix = new float[16];
    public final float[] scaledMatrix = new float[16];
    public final float[] rotatedMatrix = new float[16];
    public final float[] tempMatrix = new float[16];
    /**
     * Tiles keyed first by zoom 1..20 and then by row·2^zoom + column. The constructor creates all
     * twenty inner maps, so get(level) is non-null across that range. Readers and writers
     * synchronize on this outer map.
     */
    public final HashMap<Integer, HashMap<Long, Tile>> tiles = new HashMap<>();
    /**
     * Marker wrappers for added overlays, guarded by synchronizing on the list; TagDownloader
     * threads add to it while the drawing thread iterates over it.
     */
    public ArrayList markers = new ArrayList<>();
    public String language = "th";
    /**
     * Deferred tile action run by processPendingActions: 0 releases every layer texture, 1 removes
     * the layers listed in layersToRemove, 2 evicts every tile and zeroes animationCount; −1 means
     * nothing is pending.
     */
    public short pendingTileAction = -1;
    /**
     * Number of animations in progress: beginAnimation raises it and endAnimation lowers it, never
     * below 0. It starts at 1.
     */
    public int animationCount = 1;
    public float[] opaqueColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public float tagAlpha = 1.0F;
    public String tagParams = null;
    /**
     * Low-pass filtered accelerometer and magnetometer vectors. They stay zero until the first
     * readings arrive, and onSensorChanged treats zero values as not ready.
     */
    public float[] gravity;
    public float[] geomagnetic;
    public Context context;
    /**
     * Receives render-mode requests, stop-animation calls and update notices such as "direction".
     */
    public MapViewListener renderCallback;
    /**
     * Declared with the same listener type, but setZoom casts it to MapGLSurfaceView to run
     * animated zooms.
     */
    public MapViewListener surface;
    public HashMap<Integer, HashMap<Long, Object>> tileObjects;
    public ArrayList layers;
    public ArrayList lines;
    public TextureCache textureCache;
    public MarkerComparator markerComparator;
    public OrderComparator orderComparator;
    public ArrayList visibleMarkers;
    public ArrayList visibleLines;
    public ArrayList touchedMarkers;
    public ArrayList clickableMarkers;
    public ArrayList tags;
    public ArrayList dataLayers;
    public ArrayList extraOverlays;
    public ArrayList imageOverlays;
    public Hashtable<ListenerType, List<OverlayImage>> listeners;
    /**
     * Tag requests per zoom and tile index; each TagTile holds its current downloader and the
     * markers that downloader added.
     */
    public HashMap<Integer, HashMap<Long, TagTile>> tagTiles;
    public HashMap<Integer, HashMap<Long, HashMap<String, DataLayerEntry>>> dataLayerTiles;
    /**
     * Two parallel arrays of 100 slots each for tiles queued for removal; see removalCount.
     */
    public int[] removeZooms;
    public long[] removeIndexes;
    public ArrayList shapes;
    /**
     * Texture names waiting to be deleted in processPendingActions on the GL thread. The list is
     * copy-on-write, so hidePopup can add entries while that method iterates.
     */
    public CopyOnWriteArrayList texturesToDelete;
    /**
     * For each tag, the [min, max] zoom range in which loadTags requests it; tagIconModes
     * optionally gives each tag an icon mode.
     */
    public Hashtable<String, Integer[]> tagZoomRanges;
    public Hashtable<String, String> tagIconModes;
    /**
     * Bounded work queue (capacity 200) for the executor. zoomIn and zoomOut clear it to drop tile
     * loads queued for the old level. When it is full and all four threads are busy, execute
     * throws RejectedExecutionException; Tile.draw logs it, the layer stays in state 0 and is
     * queued again on a later frame.
     */
    public LinkedBlockingDeque taskQueue;
    /**
     * Target RGBA of the scale bar and label. Fades step toward it, and the label text is drawn in
     * its RGB.
     */
    public float[] scaleBarColor;
    public ThreadPoolExecutor executor;
    public float density;
    /**
     * Icon scale from 1 to 4: the density rounded up and capped at 4, so density 2.625 gives 3. It
     * selects the icon folder for tag icons and scales popup offsets.
     */
    public int iconScale;
    public float densityFactor;
    /**
     * 2^20. The world width in world units is tileSize·worldScale, which is also the world's size
     * in pixels at zoom 20.
     */
    public long worldScale;
    /**
     * 256·2^20, the world width in density-independent pixels at zoom 20; updateScaleBar uses it
     * to get pixels per degree.
     */
    public long worldPixels;
    public int previousZoom;
    public int zoom;
    /**
     * Texture coordinates (0,0),(0,1),(1,1),(1,0), shared by every textured quad. They match the
     * top-left, bottom-left, bottom-right, top-right corner order of the tile, marker, popup and
     * label quads.
     */
    public FloatBuffer textureCoordinates;
    /**
     * Two red quads that form a cross at the origin of whatever matrix they are drawn with.
     */
    public ScaleBar crosshair;
    /**
     * Pixels per world unit: 1/2^(20−zoom) after a zoom change (1/32 at zoom 15), or any value
     * passed to setScale.
     */
    public float scale;
    /**
     * World width minus the origin. moveTo accepts x only above −maxOffsetX and y only below
     * maxOffsetY, which keeps the center's Mercator coordinates below 1.
     */
    public double maxOffsetX;
    public double maxOffsetY;
    /**
     * API key from manifest meta-data. It is appended to tag and tile requests and sent to the key
     * checker. It is null when absent, and TileLoader then substitutes an empty string.
     */
    public String apiKey;
    /**
     * Sent as the Referer header behind a custom scheme prefix; it defaults to the package name.
     */
    public String referer;
    /**
     * Key-check endpoint, taken from meta-data or a built-in default.
     */
    public String keyCheckerUrl;
    /**
     * Location icon created in the constructor; onSensorChanged rotates it to follow the device
     * heading.
     */
    public OverlayImage locationMarker;
    /**
     * Runs TickTask once a second. Any earlier timer is cancelled before a new one starts.
     */
    public Timer timer;
    public LocationTracker locationTracker;
    /**
     * GL program names: textureProgram tints a sampled texel by vColor, and colorProgram fills
     * with vColor alone.
     */
    public int textureProgram;
    public int colorProgram;
    public int texCoordHandle;
    public int textureMvpHandle;
    public int colorMvpHandle;
    public int colorPositionHandle;
    public int colorColorHandle;
    /** Whether the centre crosshair is drawn. */
    public boolean enabled = true;
    /** Pixels of pinch spread that change the scale by its own size. */
    public float scaleBase;
    /** Set while a zoom animation runs. */
    public boolean animating;
    public MapReadyListener initCallback;

    /**
     * setInitCallback and setListener store into the same field, so whichever runs last wins.
     */
    public final void setInitCallback(MapReadyListener callback) {
        initCallback = callback;
    }

    public final void setListener(MapReadyListener listener) {
        initCallback = listener;
    }

    /**
     * Sets up collections, density-based sizes, the base layer, per-zoom tile maps, shared buffers
     * and the crosshair. It then reads key settings from the manifest, starts timers and cache
     * setup, and compiles both GL programs, so it must run with a GL context current. tileSize has
     * to be set before the origins and maxOffset are derived from it, and the layer list before
     * setZoom reads its limits.
     */
    public MapView(Context context, MapViewListener renderCallback, MapViewListener surface) {
        new ArrayList<>();
        gravity = new float[3];
        geomagnetic = new float[3];
        this.context = context;
        this.renderCallback = renderCallback;
        this.surface = surface;
        Logger.log(Log.DEBUG, "#############################");
        Logger.log(Log.DEBUG, "##### SDK VERSION 1.0.0 #####");
        Logger.log(Log.DEBUG, "#############################");
        tileObjects = new HashMap<>();
        layers = new ArrayList<>();
        lines = new ArrayList<>();
        // Texture cache of capacity 20. drawMarkers stores uploaded marker textures in its
        // entries, and IconLoader consults it through loadIcon.
        textureCache = new TextureCache(20);
        markerComparator = new MarkerComparator();
        orderComparator = new OrderComparator();
        visibleMarkers = new ArrayList<>();
        visibleLines = new ArrayList<>();
        touchedMarkers = new ArrayList<>();
        clickableMarkers = new ArrayList<>();
        tags = new ArrayList<>();
        dataLayers = new ArrayList<>();
        new HashMap<>();
        extraOverlays = new ArrayList<>();
        imageOverlays = new ArrayList<>();
        (listeners = new Hashtable<>()).put(ListenerType.CAMERA, new ArrayList<>());
        // Each listener type starts with an empty overlay list, so lookups by CAMERA or EVENT
        // always find one.
        listeners.put(ListenerType.EVENT, new ArrayList<>());
        tagTiles = new HashMap<>();
        dataLayerTiles = new HashMap<>();
        removeZooms = new int[100];
        removeIndexes = new long[100];
        shapes = new ArrayList<>();
        texturesToDelete = new CopyOnWriteArrayList<>();
        tagZoomRanges = new Hashtable<>();
        tagIconModes = new Hashtable<>();
        taskQueue = new LinkedBlockingDeque<>(200);
        SensorManager sensorManager = (SensorManager) this.context.getSystemService("sensor");
        scaleBarColor = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
        // Four fixed threads with zero keep-alive drain taskQueue; tile loaders and tag downloads
        // share this executor.
        executor = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS, taskQueue);
        float screenDensity = this.context.getResources().getDisplayMetrics().density;
        density = screenDensity;
        iconScale = (int) Math.ceil(Math.min(4.0F, screenDensity));
        // tileSize and the pinch base both start at 256·density pixels, e.g. 512 at density 2.
        int size = tileSize = (int) (density * 256.0F);
        scaleBase = size;
        densityFactor = (screenDensity > 1.0F ? 266.24F : 133.12F) * screenDensity;
        long sizeLong = size;
        // The origins are tile counts times tileSize, so they scale with the density together with
        // the world size.
        originX = 817000L * sizeLong;
        originY = sizeLong * 483000L;
        // The world is 2^20 tileSize units wide, so at zoom z one tile covers 2^(20−z) tileSize
        // units.
        worldScale = 1048576L;
        worldPixels = 268435456L;
        // Density 3 gives a touch slop of 15 pixels.
        touchSlop = (int) (screenDensity * 5.0F);
        // The base tile layer, with weight 0, goes to index 0; if an entry was already there it
        // moves to index 1 and is removed. The zoom limits then shrink to the base layer's levels
        // within 1..20.
        TileLayer baseLayer = new TileLayer(this.context, true);
        baseLayer.weight = 0;
        synchronized (layers) {
            layers.add(0, baseLayer);
            if (layers.size() > 1) {
                layers.remove(1);
            }
            int lowest = Math.max(1, baseLayer.minLevel);
            minZoom = Math.max(lowest, 1);
            // zoom is still 0 at this point, so this setZoom call runs whenever lowest is at least
            // 1, while the tiles map is still empty.
            if (zoom < lowest) {
                setZoom(lowest, false);
            }
            int highest = Math.min(20, baseLayer.maxLevel);
            maxZoom = Math.min(highest, 20);
            if (zoom > highest) {
                setZoom(highest, false);
            }
            // Asks for a render now and for three more over the next four seconds.
            requestRender(true);
        }
        synchronized (tiles) {
            // Each level's maps are created up front so that later tiles.get(level) calls for
            // levels 1..20 find a map.
            for (int level = 1; level <= 20; level++) {
                tiles.put(level, new HashMap<>());
                tileObjects.put(level, new HashMap<>());
            }
        }
        (drawOrder = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asShortBuffer())
                .put(new short[]{0, 1, 2, 0, 2, 3}).position(0);
        // The starting zoom is 15; scale is derived from it a few steps below.
        previousZoom = 15;
        zoom = 15;
        (textureCoordinates = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer())
                .put(new float[]{0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F}).position(0);
        // Crosshair made of a vertical and a horizontal bar
        float halfThickness = Math.max(Math.round(density * 1.5 / 2.0), 0.5F);
        // Crosshair arms: half thickness is round(0.75·density) but at least 0.5, and half length
        // is round(4.5·density) but at least 3. Density 3 gives 2 and 14 pixels.
        float halfLength = Math.max(Math.round(density * 9.0F / 2.0F), 3.0F);
        float[] vertical = new float[12];
        float negativeThickness = -halfThickness;
        vertical[0] = negativeThickness;
        vertical[1] = halfLength;
        vertical[2] = 0.0F;
        vertical[3] = negativeThickness;
        float negativeLength = -halfLength;
        vertical[4] = negativeLength;
        vertical[5] = 0.0F;
        vertical[6] = halfThickness;
        vertical[7] = negativeLength;
        vertical[8] = 0.0F;
        vertical[9] = halfThickness;
        vertical[10] = halfLength;
        vertical[11] = 0.0F;
        // The horizontal arm swaps the roles of thickness and length. Both arms list their corners
        // in the quad order drawOrder expects.
        float[] horizontal = {negativeLength, halfThickness, 0.0F, negativeLength, negativeThickness, 0.0F, halfLength,
                negativeThickness, 0.0F, halfLength, halfThickness, 0.0F};
        FloatBuffer[] buffers = new FloatBuffer[2];
        (buffers[0] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertical))
                .position(0);
        (buffers[1] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer().put(horizontal))
                .position(0);
        (crosshair = new ScaleBar(buffers)).color = new float[]{1.0F, 0.0F, 0.0F, 1.0F};
        // 1/2^(20−15) = 1/32 pixel per world unit at the starting zoom.
        scale = 1.0F / (1 << 20 - zoom);
        long scaleFactor = worldScale;
        long worldSize = tileSize * scaleFactor;
        maxOffsetX = worldSize - originX;
        maxOffsetY = worldSize - originY;
        // InitTask runs on a timer thread half a second after construction.
        new Timer().schedule(new InitTask(this), 500L);
        try {
            // Flag 128 asks for meta-data; its keys supply the API key, referer and checker URL. A
            // manifest with no meta-data bundle makes getString throw NullPointerException, which
            // is caught below and leaves all three fields null.
            BaseBundle metaData = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(), 128).metaData;
            if ((apiKey = metaData.getString("synera.map.key")) == null) {
                Logger.log(Log.INFO,
                        "API key is not set, make sure you have <meta-data android:name=\"synera.map.key\" android:value=\"REPLACE_WITH_YOUR_KEY\" /> in your manifest file.");
            }
            // The key itself is never logged, only a mask or null.
            Logger.log(Log.DEBUG, "API key=" + (apiKey == null ? null : "***"));
            if ((referer = metaData.getString("synera.map.referer")) == null) {
                referer = this.context.getPackageName();
            }
            Logger.log(Log.DEBUG, "API referer=" + referer);
            if ((keyCheckerUrl = metaData.getString("synera.map.apikeychecker")) == null) {
                keyCheckerUrl = "https://api.synera.com/map/services/checkkey";
            }
            Logger.log(Log.DEBUG, "API checker=" + keyCheckerUrl);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(Log.WARN, "Failed to load meta-data for api key/referer/checker, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Logger.log(Log.WARN,
                    "Failed to load meta-data meta-data for api key/referer/checker, NullPointer: " + e.getMessage());
        }
        markersSorted = false;
        // Location marker anchored at (0, −0.3) with zIndex 0. It is kept in locationMarker rather
        // than being added to the markers list here.
        OverlayImage overlay = new OverlayImage(new LatLng2(0.0, 0.0), this.context, R.drawable.map_location_marker,
                new PointF(0.0F, -0.3F));
        locationMarker = overlay;
        overlay.zIndex = 0;
        markersSorted = false;
        OverlayHost host = overlay.host;
        if (host != null) {
            ((MapView) host).requestRender(false);
        }
        // Cancels any earlier tick timer, then schedules TickTask every second, starting one
        // second from now.
        Timer oldTimer = timer;
        if (oldTimer != null) {
            oldTimer.cancel();
            timer = null;
        }
        (timer = new Timer()).schedule(new TickTask(this), 1000L, 1000L);
        // May open the storage permission dialog when the context is an Activity.
        initCacheDirectory(true);
        locationTracker = new LocationTracker(this.context, this);
        // Both vertex shaders transform vPosition by uMVPMatrix (35633 is GL_VERTEX_SHADER, 35632
        // GL_FRAGMENT_SHADER). The texture program passes texture coordinates through and
        // multiplies the sampled texel by vColor, which tiles and markers use to carry fade alpha.
        int textureVertexShader = GLES20.glCreateShader(35633);
        GLES20.glShaderSource(textureVertexShader,
                "uniform mat4 uMVPMatrix;attribute vec4 vPosition;attribute vec2 a_TexCoordinate;varying vec2 v_TexCoordinate;void main() {\tgl_Position = uMVPMatrix * vPosition;\tv_TexCoordinate = a_TexCoordinate;}");
        GLES20.glCompileShader(textureVertexShader);
        int textureFragmentShader = GLES20.glCreateShader(35632);
        GLES20.glShaderSource(textureFragmentShader,
                "precision mediump float;uniform vec4 vColor;uniform sampler2D u_Texture;varying vec2 v_TexCoordinate;void main() {  gl_FragColor = (vColor * texture2D(u_Texture, v_TexCoordinate));}");
        GLES20.glCompileShader(textureFragmentShader);
        GLES20.glAttachShader(textureProgram = GLES20.glCreateProgram(), textureVertexShader);
        GLES20.glAttachShader(textureProgram, textureFragmentShader);
        GLES20.glLinkProgram(textureProgram);
        int colorVertexShader = GLES20.glCreateShader(35633);
        GLES20.glShaderSource(colorVertexShader,
                "uniform mat4 uMVPMatrix;attribute vec4 vPosition;void main() {  gl_Position = uMVPMatrix*vPosition;}");
        GLES20.glCompileShader(colorVertexShader);
        int colorFragmentShader = GLES20.glCreateShader(35632);
        GLES20.glShaderSource(colorFragmentShader,
                "precision mediump float;uniform vec4 vColor;void main() {  gl_FragColor = vColor;}");
        GLES20.glCompileShader(colorFragmentShader);
        GLES20.glAttachShader(colorProgram = GLES20.glCreateProgram(), colorVertexShader);
        GLES20.glAttachShader(colorProgram, colorFragmentShader);
        GLES20.glLinkProgram(colorProgram);
        // Handles are looked up after linking. positionHandle and colorHandle are static fields;
        // the other handles belong to this instance.
        positionHandle = GLES20.glGetAttribLocation(textureProgram, "vPosition");
        texCoordHandle = GLES20.glGetAttribLocation(textureProgram, "a_TexCoordinate");
        colorHandle = GLES20.glGetUniformLocation(textureProgram, "vColor");
        textureMvpHandle = GLES20.glGetUniformLocation(textureProgram, "uMVPMatrix");
        colorMvpHandle = GLES20.glGetUniformLocation(colorProgram, "uMVPMatrix");
        colorPositionHandle = GLES20.glGetAttribLocation(colorProgram, "vPosition");
        colorColorHandle = GLES20.glGetUniformLocation(colorProgram, "vColor");
        // Global GL state: back faces culled, blending with ONE and ONE_MINUS_SRC_ALPHA, and depth
        // testing with ALWAYS, so draw order alone decides what covers what.
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glEnable(3042);
        GLES20.glBlendFunc(1, 771);
        GLES20.glEnable(2929);
        GLES20.glDepthFunc(519);
    }

    /**
     * Builds a tile's quad at a level as 12 floats (x, y, 0 per corner), ordered top-left,
     * bottom-left, bottom-right, top-right. The values are negated world coordinates: left =
     * column·size − originX and top = originY − row·size, with size = 2^(20−level)·tileSize. Once
     * drawTiles translates by the center, the tile lands at (center − point)·scale. Example: at
     * level 2 with tilesPerSide 4, index 6 is row 1, column 2, giving left = 2·size − originX and
     * top = originY − size.
     */
    public static float[] tileVertices(int level, long index, MapView map) {
        float[] vertices = new float[12];
        long size = (1 << 20 - level) * tileSize;
        long offsetY = MapView.originY;
        long perSide = map.tilesPerSide;
        long top = -(int) (index / perSide) * size + offsetY;
        long offsetX = -originX;
        long left = index % perSide * size + offsetX;
        // Corner c = i/3 and axis a = i%3; a sum c + a of 2 or 3 picks the far edge. This yields
        // corner 0 (left, top), 1 (left, top−size), 2 (left+size, top−size) and 3 (left+size,
        // top).
        for (int i = 0; i < 12; i++) {
            int axis = i % 3;
            int corner = (int) Math.floor(i / 3);
            if (axis == 2) {
                vertices[i] = 0.0F;
            } else {
                int sum = corner + axis;
                if (sum != 2 && sum != 3) {
                    vertices[i] = axis == 0 ? left : top;
                } else {
                    vertices[i] = (axis == 0 ? left : top) + (axis == 0 ? size : -size);
                }
            }
        }
        return vertices;
    }

    /**
     * Raises animationCount under the map's monitor. Each call is meant to be matched by one
     * endAnimation, as Tile layers, Marker.IconLoader, popups, ScaleBar and ScaleLabel do when
     * their work ends.
     */
    public static void beginAnimation(MapView map) {
        synchronized (map) {
            map.animationCount++;
        }
    }

    /**
     * Lowers the count under the same monitor. A count that would drop below zero is logged with
     * the reason and reset to 0, so surplus calls cannot make it negative.
     */
    public static void endAnimation(MapView map, String reason) {
        synchronized (map) {
            if (--map.animationCount < 0) {
                Logger.log(1, "Over reduce animation count.");
                Logger.log(1, reason + ":" + map.animationCount);
                map.animationCount = 0;
            }
        }
    }

    /**
     * Converts the press point to longitude and latitude through screenToWorld, worldToNormalized,
     * xToLon and yToLat.
     */
    public final void onLongPress(MotionEvent event) {
        PointF point = worldToNormalized(screenToWorld(new PointF(event.getX(), event.getY())));
        new LatLng2(xToLon(point.x), yToLat(point.y));
        synchronized (markers) {
            for (Marker marker : (ArrayList<Marker>) markers) {
            }
        }
        synchronized (lines) {
            for (LineOverlay line : (ArrayList<LineOverlay>) lines) {
                throw null;
            }
        }
    }

    /**
     * index must be 0..3, the length of debugLines.
     */
    public final void setDebugLine(int index, String line) {
        debugLines[index] = line;
        String text = "";
        for (int i = 0; i < debugLines.length; i++) {
            text = text + debugLines[i];
            if (i != debugLines.length - 1) {
                text = text + "\n";
            }
        }
    }

    /**
     * Moves the camera to world (x, y), checking each axis separately. x is accepted only strictly
     * between −maxOffsetX and originX, and y only strictly between −originY and maxOffsetY, which
     * keeps the center's Mercator coordinates inside (0, 1). An axis that falls outside stays
     * unchanged while the other one still moves. The camera listener then gets the new center, and
     * the scale bar is refreshed because the metres per pixel depend on latitude.
     */
    public final void moveTo(float x, float y, boolean cancelTracking) {
        if (originX > x && -maxOffsetX < x) {
            centerX = x;
        }
        if (originY + y > 0.0F && y < maxOffsetY) {
            centerY = y;
        }
        LocationResultListener listener = cameraListener;
        if (listener != null) {
            listener.onResult(getCenter(), "move location");
        }
        LocationTracker tracker = locationTracker;
        // Tracking is stopped only when the tracker's state is 1 and the caller passes
        // cancelTracking.
        if (tracker.state == 1 && cancelTracking) {
            tracker.stop();
            Logger.log(1, "Cancel get location!");
        }
        updateScaleBar(false);
    }

    /**
     * Wraps the overlay in a Marker, makes this view its host, and widens
     * markerMinZoom/markerMaxZoom to include its range. Clearing markersSorted makes the next
     * drawMarkers sort again. Adding the same overlay twice creates two Markers.
     */
    public final void addMarker(OverlayImage overlay) {
        markersSorted = false;
        overlay.host = this;
        int overlayMinZoom = overlay.minZoom;
        if (overlayMinZoom < markerMinZoom) {
            markerMinZoom = overlayMinZoom;
        }
        int overlayMaxZoom = overlay.maxZoom;
        if (overlayMaxZoom > markerMaxZoom) {
            markerMaxZoom = overlayMaxZoom;
        }
        synchronized (markers) {
            markers.add(new Marker(overlay));
        }
        requestRender(false);
    }

    /**
     * Removes the first Marker wrapping this exact overlay instance, compared by identity. If none
     * matches, nothing changes and no render is requested. The zoom range widened by addMarker is
     * left as it is.
     */
    public final void removeMarker(OverlayImage overlay) {
        markersSorted = false;
        synchronized (markers) {
            Marker found = null;
            for (Marker marker : (ArrayList<Marker>) markers) {
                if (marker.overlay == overlay) {
                    found = marker;
                    break;
                }
            }
            if (found != null) {
                markers.remove(found);
                requestRender(false);
            }
        }
    }

    public final void setDebugListener(DebugListener listener) {
        debugListener = listener;
        setDebugLine(0, "TILE_RESOLUTION = " + context.getResources().getDisplayMetrics().density);
    }

    /**
     * Converts longitude and latitude to world units through Mercator (x negated, origin
     * subtracted). Without animation the center jumps there and a render is requested. With
     * animation, any running MoveAnimation is interrupted and a new one starts toward the target
     * at the current scale. The camera listener gets the requested location, not the center
     * actually reached. Example: lon 0, lat 0 gives Mercator (0.5, 0.5), so worldX = originX −
     * 0.5·W and worldY = 0.5·W − originY, with W = tileSize·2^20.
     */
    public final void setLocation(LatLng2 location, boolean animate) {
        double lon = location.longitude;
        double lat = location.latitude;
        centerMercatorX = lonToX(lon);
        double y = latToY(lat);
        double scaleFactor = worldScale;
        double scaledX = centerMercatorX * scaleFactor;
        double size = tileSize;
        double worldX = -(scaledX * size - originX);
        double worldY = scaleFactor * y * size - originY;
        if (!animate) {
            centerX = (float) worldX;
            centerY = (float) worldY;
            requestRender(false);
        } else {
            MoveAnimation animation = moveAnimation;
            if (animation != null) {
                animation.interrupt();
            }
            PointF target = new PointF((float) worldX, (float) worldY);
            (moveAnimation = new MoveAnimation(this, target, scale)).start();
        }
        LocationResultListener listener = cameraListener;
        if (listener != null) {
            listener.onResult(location, "change location");
        }
    }

    /**
     * Accepts a level only inside both 1..20 and minZoom..maxZoom; any other level returns false
     * and changes nothing. With animate, a ZoomMomentumThread on the surface runs from the current
     * zoom to the level, replacing one already running, and false is returned on this path as
     * well. Otherwise zoom and scale change at once: every tile is marked hidden and its downloads
     * cancelled, the scale bar is rebuilt by force, and true is returned.
     */
    public final boolean setZoom(int level, boolean animate) {
        if (level <= 20 && level <= maxZoom && level >= 1 && level >= minZoom) {
            if (animate) {
                stopMoveAnimation();
                MapGLSurfaceView view = (MapGLSurfaceView) surface;
                MapGLSurfaceView.ZoomMomentumThread animator = view.zoomMomentumThread;
                if (animator != null) {
                    animator.interrupt();
                }
                (view.zoomMomentumThread = view.new ZoomMomentumThread(level, view.renderer.map.zoom)).start();
                return false;
            }
            renderCallback.stopAnimations();
            previousZoom = zoom;
            zoom = level;
            scale = 1.0F / (1 << 20 - level);
            // Marking every tile hidden lets the next call cancel all queued loads; the next frame
            // marks the tiles in view again.
            hideAllTiles();
            cancelHiddenDownloads();
            updateScaleBar(true);
            requestRender(false);
            LocationResultListener listener = cameraListener;
            if (listener != null) {
                listener.onResult(getCenter(), "set zoom");
            }
            return true;
        }
        return false;
    }

    /**
     * Steps one level in, up to min(20, maxZoom), without the tile reset that setZoom performs. It
     * drops queued loads, sets zooming so the next frames draw other levels as a backdrop, and
     * hands the other levels to two background tasks running with the new level. It returns false
     * at the limit. Example: zoom 15 becomes 16, and scale goes from 1/32 to 1/16.
     */
    public final boolean zoomIn(boolean render) {
        if (zoom < Math.min(20, maxZoom)) {
            zooming = true;
            renderCallback.stopAnimations();
            // Clearing the executor queue discards tile loads queued for the old level; loads
            // already running carry on.
            taskQueue.clear();
            int level = (previousZoom = zoom) + 1;
            zoom = level;
            scale = 1.0F / (1 << 20 - level);
            new Thread(new CancelOtherZoomTask(this, level)).start();
            int current = zoom;
            new Thread(new ScanOtherZoomTask(this, current)).start();
            LocationResultListener listener = cameraListener;
            if (listener != null) {
                listener.onResult(getCenter(), "zoom in");
            }
            if (render) {
                requestRender(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Mirror of zoomIn: one level out, down to max(1, minZoom), which halves scale. Going from 16
     * to 15 turns 1/16 into 1/32.
     */
    public final boolean zoomOut(boolean render) {
        if (zoom > Math.max(1, minZoom)) {
            zooming = true;
            renderCallback.stopAnimations();
            taskQueue.clear();
            int level = (previousZoom = zoom) - 1;
            zoom = level;
            scale = 1.0F / (1 << 20 - level);
            new Thread(new CancelOtherZoomTask(this, level)).start();
            int current = zoom;
            new Thread(new ScanOtherZoomTask(this, current)).start();
            LocationResultListener listener = cameraListener;
            if (listener != null) {
                listener.onResult(getCenter(), "zoom out");
            }
            if (render) {
                requestRender(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Picks a round length in metres whose bar fits the screen, then builds the bar's geometry.
     * ratio is density-independent pixels per metre at the center's latitude: pixels per degree of
     * longitude divided by metres per degree of longitude. Example at the equator, zoom 15:
     * 2^28/32/360 ≈ 23302 divided by 111412.84 − 93.5 ≈ 111319 gives ratio ≈ 0.209, so the length
     * is 1000 m, the text "1 km", and the bar about 209 dp wide.
     */
    public final void updateScaleBar(boolean force) {
        // Latitude of the camera center: world y back to Mercator y, then to degrees.
        double lat = yToLat(((double) centerY + originY) / (worldScale * tileSize));
        double degreeLength = worldPixels * scale / 360.0F;
        double radians = lat * 0.017453292519943295;
        // Metres per degree of longitude from the cosine series 111412.84·cos φ − 93.5·cos 3φ,
        // completed on the next line.
        double metersPerDegree = Math.cos(radians) * 111412.84;
        double ratio = degreeLength / (Math.cos(radians * 3.0) * -93.5 + metersPerDegree);
        double length = 100.0;
        // Above 100 dp per metre no bar is built; only the text becomes "unscale".
        if (ratio > 100.0) {
            scaleText = "unscale";
            return;
        }
        // The thresholds pick a length that keeps ratio·length within a readable width. A ratio
        // between 0.5 and 2.5 keeps the default of 100 m.
        if (ratio > 25.0) {
            length = 1.0;
        } else if (ratio > 5.0) {
            length = 10.0;
        } else if (ratio > 2.5) {
            length = 50.0;
        } else if (!(ratio > 0.5)) {
            if (ratio > 0.25) {
                length = 500.0;
            } else if (ratio > 0.05) {
                length = 1000.0;
            } else if (ratio > 0.025) {
                length = 5000.0;
            } else if (ratio > 0.005) {
                length = 10000.0;
            } else if (ratio > 0.0025) {
                length = 50000.0;
            } else if (ratio > 0.0005) {
                length = 100000.0;
            } else if (ratio > 0.00025) {
                length = 500000.0;
            } else if (ratio > 0.000125) {
                length = 1E06;
            } else if (ratio > 6.25e-05) {
                length = 2E06;
            } else if (ratio > 3.125e-05) {
                length = 4E06;
            } else {
                length = 8E06;
            }
        }
        // Bar width in pixels. Example: ratio 0.209 with 1000 m at density 2 gives 418 pixels.
        int barWidth = (int) (ratio * length * density);
        String text;
        // Lengths under 1000 are shown in metres, longer ones in whole kilometres.
        if (length < 1000.0) {
            text = (int) length + " m";
        } else {
            text = (int) (length / 1000.0) + " km";
        }
        float left = viewLeft;
        // Rebuilds when forced, or when the viewport has been set (viewLeft and viewTop non-zero)
        // and the width differs from the last build.
        if (left != 0.0F && viewTop != 0.0F && scaleBarWidth != barWidth || force) {
            scaleBarWidth = barWidth;
            float x = left + scaleBarOffsetX;
            float y = -viewTop + scaleBarOffsetY;
            // The bar starts 10 pixels in from the (viewLeft, −viewTop) corner plus the user
            // offsets. Its thickness is 1 dp, end ticks are 6 dp and inner ticks 3 dp.
            float startX = x + 10.0F + 0.0F;
            float startY = y + 10.0F + 0.0F;
            float screenDensity = density;
            float thickness = 1.0F * screenDensity;
            float longTick = 6 * screenDensity;
            float shortTick = 3 * screenDensity;
            float barLength = barWidth;
            // Five gaps between six ticks, sized so the last tick's right edge meets the bar's
            // end. With barWidth 200 and thickness 2, the spacing is 39.6 and ticks start at 0,
            // 39.6, … up to 198.
            float tickSpacing = (barLength - thickness) / 5.0F;
            float[] line = new float[12];
            line[0] = startX;
            float lineTop = startY + thickness;
            line[1] = lineTop;
            line[2] = 0.0F;
            line[3] = startX;
            float lineBottom = line[4] = startY + 0.0F;
            line[5] = 0.0F;
            float lineRight = line[6] = barLength + startX;
            line[7] = lineBottom;
            line[8] = 0.0F;
            line[9] = lineRight;
            line[10] = lineTop;
            line[11] = 0.0F;
            float[][] ticks = new float[6][];
            for (int i = 0; i < 6; i++) {
                // Ticks 0 and 5 are the long end ticks; ticks 1 to 4 are short.
                float tickHeight = i != 0 && i != 5 ? shortTick : longTick;
                float[] tick = new float[12];
                float tickX = i * tickSpacing + startX;
                tick[0] = tickX;
                float tickTop = tick[1] = tickHeight + lineTop;
                tick[2] = 0.0F;
                tick[3] = tickX;
                float tickBottom = tick[4] = lineTop + 0.0F;
                tick[5] = 0.0F;
                float tickRight = tick[6] = tickX + thickness;
                tick[7] = tickBottom;
                tick[8] = 0.0F;
                tick[9] = tickRight;
                tick[10] = tickTop;
                tick[11] = 0.0F;
                ticks[i] = tick;
            }
            // Buffer 0 holds the base line and buffers 1..6 the ticks, 12 floats (48 bytes) each;
            // ScaleBar.draw renders every buffer as a quad.
            FloatBuffer[] buffers = new FloatBuffer[7];
            (buffers[0] = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer().put(line))
                    .position(0);
            for (int i = 0; i < 6; i++) {
                (buffers[i + 1] = ByteBuffer.allocateDirect(ticks[i].length * 4).order(ByteOrder.nativeOrder())
                        .asFloatBuffer().put(ticks[i])).position(0);
            }
            // The first build creates the ScaleBar with a copy of scaleBarColor. Later builds only
            // swap its buffers, so a fade in progress keeps its current color.
            ScaleBar bar = scaleBar;
            if (bar == null) {
                (scaleBar = new ScaleBar(buffers)).color = scaleBarColor.clone();
            } else {
                bar.buffers = buffers;
            }
            // The label quad is 256×64 pixels, the same size as the text bitmap in drawScaleBar,
            // so the text maps one texel per pixel. It is centred on the bar's middle and starts
            // at the height of the end ticks.
            float[] labelVertices = new float[12];
            float middleX = startX + barWidth / 2;
            float halfLabel = 128;
            float labelLeft = labelVertices[0] = middleX - halfLabel;
            float labelBottom = startY + longTick;
            float labelTop = labelVertices[1] = 64 + labelBottom;
            labelVertices[2] = 0.0F;
            labelVertices[3] = labelLeft;
            labelVertices[4] = labelBottom;
            labelVertices[5] = 0.0F;
            float labelRight = labelVertices[6] = middleX + halfLabel;
            labelVertices[7] = labelBottom;
            labelVertices[8] = 0.0F;
            labelVertices[9] = labelRight;
            labelVertices[10] = labelTop;
            labelVertices[11] = 0.0F;
            // scaleText is set only on a rebuild, so drawScaleBar rasterizes text only after one.
            scaleText = text;
            // Later builds replace only the label's vertex buffer, which keeps its texture and
            // color.
            ScaleLabel label = scaleLabel;
            if (label == null) {
                (scaleLabel = new ScaleLabel(labelVertices)).color = scaleBarColor.clone();
            } else {
                FloatBuffer buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
                label.vertexBuffer = buffer.put(labelVertices).position(0);
                buffer.clear();
            }
            // The fade-in starts both pieces from transparent black and steps them toward
            // scaleBarColor by 0.05 a frame, as the slowest tile fade. Each piece holds one
            // animation count until its draw call finishes the fade and ends it.
            if (fadeInScaleBar) {
                ScaleBar fadingBar = scaleBar;
                float[] barColor = fadingBar.color;
                barColor[3] = 0.0F;
                barColor[2] = 0.0F;
                barColor[1] = 0.0F;
                barColor[0] = 0.0F;
                fadingBar.fadeStep = 0.05F;
                fadingBar.fading = true;
                beginAnimation(this);
                requestRender(false);
                ScaleLabel fadingLabel = scaleLabel;
                float[] labelColor = fadingLabel.color;
                labelColor[3] = 0.0F;
                labelColor[2] = 0.0F;
                labelColor[1] = 0.0F;
                labelColor[0] = 0.0F;
                fadingLabel.fadeStep = 0.05F;
                fadingLabel.fading = true;
                beginAnimation(this);
                requestRender(false);
                fadeInScaleBar = false;
            }
        }
    }

    /**
     * Hit-tests markers against a one-finger tap and dispatches the tap to the first clickable
     * marker hit.
     */
    public final boolean onSingleTap(MotionEvent event) {
        yToLat(worldToNormalized(screenToWorld(new PointF(event.getX(), event.getY()))).y);
        int pointerCount = event.getPointerCount();
        int index = 0;
        // Only single-pointer taps test markers; touchedMarkers is reused between taps, so it is
        // cleared first.
        if (pointerCount == 1) {
            touchedMarkers.clear();
            synchronized (markers) {
                for (Marker marker : (ArrayList<Marker>) markers) {
                    int halfScreenWidth = width / 2;
                    float x = centerX;
                    float markerX = marker.worldX;
                    float currentScale = scale;
                    // Marker screen position: height/2 + (worldY − centerY)·scale vertically, and
                    // width/2 + (centerX − worldX)·scale horizontally, because world x is negated.
                    int top = height / 2 + (int) ((marker.worldY - centerY) * currentScale);
                    int halfWidth = marker.halfWidth;
                    OverlayImage overlay = marker.overlay;
                    PointF anchor = overlay.anchor;
                    // Left edge of the box: icon centre minus halfWidth, shifted by the anchor's x
                    // times the overlay width.
                    float left = halfScreenWidth + (int) ((x - markerX) * currentScale) - halfWidth
                            - anchor.x * overlay.width;
                    int halfHeight = marker.halfHeight;
                    float topY = anchor.y * overlay.height + (top - halfHeight);
                    // A tap hits when it falls inside the 2·halfWidth × 2·halfHeight box grown by
                    // touchSlop on every side. Example: a 40×40 box centred on the screen with
                    // touchSlop 10 accepts taps up to 30 pixels from the centre horizontally.
                    if (event.getX() + touchSlop > left && event.getX() - touchSlop < halfWidth * 2 + left
                            && event.getY() + touchSlop > topY && event.getY() - touchSlop < halfHeight * 2 + topY) {
                        touchedMarkers.add(marker);
                    }
                }
            }
            if (touchedMarkers.size() != 0) {
                // Touched markers are ordered with TileIndexComparator; only those with a pin
                // listener or a popup count as clickable.
                Collections.sort(touchedMarkers, new TileIndexComparator());
                clickableMarkers.clear();
                for (Marker marker : (ArrayList<Marker>) touchedMarkers) {
                    OverlayImage overlay = marker.overlay;
                    if (overlay.pinListener == null && overlay.popup == null) {
                        continue;
                    }
                    clickableMarkers.add(marker);
                }
                // The first clickable marker receives the click, and the rest are passed to its
                // listener as others, so overlapping pins can be handled together. A marker with a
                // popup also toggles it.
                if (clickableMarkers.size() != 0) {
                    Marker marker = (Marker) clickableMarkers.get(0);
                    clickableMarkers.remove(marker);
                    int size = clickableMarkers.size();
                    OverlayImage[] others = new OverlayImage[size];
                    for (int i = 0; i < size; i++) {
                        others[i] = ((Marker) clickableMarkers.get(i)).overlay;
                    }
                    OverlayImage overlay = marker.overlay;
                    PinListener listener = overlay.pinListener;
                    if (listener != null) {
                        listener.onPinClick(overlay, others);
                    }
                    if (marker.overlay.popup != null) {
                        marker.togglePopup();
                    }
                }
            }
        }
        if (event.getPointerCount() == 1) {
            ArrayList list = new ArrayList<>();
            synchronized (shapes) {
                for (Shape shape : (ArrayList<Shape>) shapes) {
                    throw null;
                }
            }
            if (list.size() != 0) {
                Collections.sort(list, orderComparator);
                ArrayList clickable = new ArrayList<>();
                for (Shape shape : (ArrayList<Shape>) list) {
                }
                if (clickable.size() != 0) {
                    Shape shape = (Shape) clickable.get(0);
                    clickable.remove(shape);
                    int size = clickable.size();
                    Shape[] others = new Shape[size];
                    for (; index < size; index++) {
                        others[index] = (Shape) clickable.get(index);
                    }
                    throw null;
                }
            }
        }
        return false;
    }

    /**
     * Runs only from zoom 15 upward and only when image overlays exist. It switches depth testing
     * to LEQUAL (515) and disables culling while drawing overlays, then restores ALWAYS and
     * culling to match the constructor's defaults.
     */
    public final void drawImageOverlays(float[] matrix) {
        if (zoom >= 15 && imageOverlays.size() != 0) {
            float[] scaled = scaledMatrix;
            float currentScale = scale;
            Matrix.scaleM(scaled, 0, matrix, 0, currentScale, currentScale, currentScale);
            Matrix.rotateM(tempMatrix, 0, scaledMatrix, 0, -0.0F, 1.0F, 0.0F, 0.0F);
            Matrix.rotateM(rotatedMatrix, 0, tempMatrix, 0, 0.0F, 0.0F, 0.0F, 1.0F);
            GLES20.glUseProgram(textureProgram);
            GLES20.glEnableVertexAttribArray(positionHandle);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glBlendFunc(770, 771);
            GLES20.glDepthFunc(515);
            GLES20.glDisable(2884);
            for (ImageOverlay overlay : (ArrayList<ImageOverlay>) imageOverlays) {
                if (overlay.textureId == 0) {
                    int[] textures = new int[1];
                    GLES20.glGenTextures(1, textures, 0);
                    int texture = textures[0];
                    if (texture == 0) {
                        throw new RuntimeException("Error generating new texture.");
                    }
                    GLES20.glBindTexture(3553, texture);
                    GLES20.glTexParameteri(3553, 10241, 9729);
                    GLES20.glTexParameteri(3553, 10240, 9729);
                    try {
                        GLUtils.texImage2D(3553, 0, null, 0);
                        throw null;
                    } catch (Exception e) {
                        Logger.log(Log.INFO, "Error while loading new texture into GL memory: " + e.getMessage());
                        overlay.textureId = textures[0];
                    }
                }
                if (overlay.textureId != 0) {
                    throw null;
                }
            }
            GLES20.glDepthFunc(519);
            GLES20.glEnable(2884);
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);
        }
    }

    public final void loadDataLayers() {
        if (!zooming) {
            int level = zoom;
            if (20 <= level && 1 >= level) {
                if (dataLayers.size() == 0) {
                    new Thread(new OverlayCacheClearTask(this)).start();
                    return;
                }
                synchronized (dataLayerTiles) {
                    for (DataLayer dataLayer : (ArrayList<DataLayer>) dataLayers) {
                        for (long[] row : visibleTiles) {
                            if (row.length > 0) {
                                long index = row[0];
                                throw null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts shapes once after a change using orderComparator, then decides each shape's visibility
     * from its bounding box against visibleTiles before drawing it.
     */
    public final void drawShapes() {
        synchronized (shapes) {
            if (!shapesSorted) {
                Collections.sort(shapes, orderComparator);
                shapesSorted = true;
            }
            for (Shape shape : (ArrayList<Shape>) shapes) {
                float[] matrix = mvpMatrix;
                // Corners are NW, NE, SE and SW, since LatLng2 takes longitude first. A shape is
                // visible as soon as one corner lies on a visible tile.
                LatLng2[] corners = new LatLng2[5];
                Bounds bounds;
                corners[0] = new LatLng2((bounds = shape.bounds).west, bounds.north);
                corners[1] = new LatLng2((bounds = shape.bounds).east, bounds.north);
                corners[2] = new LatLng2((bounds = shape.bounds).east, bounds.south);
                corners[3] = new LatLng2((bounds = shape.bounds).west, bounds.south);
                int i = 0;
                boolean visible;
                while (true) {
                    if (i >= 4) {
                        visible = false;
                        break;
                    }
                    long index = tileIndex(corners[i], zoom);
                    if (contains(visibleTiles, index)) {
                        visible = true;
                        break;
                    }
                    i++;
                }
                if (!visible) {
                    // None of the corners is on a visible tile; check whether a visible tile lies inside the shape
                    int level = zoom;
                    // Otherwise the box's range of tile columns and rows is compared with every
                    // visible tile. Writing tilesPerSide here sets the same value drawTiles uses
                    // for the current zoom.
                    tilesPerSide = 1 << level;
                    long left = tileIndex(corners[0], level) % tilesPerSide;
                    long bottom = tileIndex(corners[0], zoom) / tilesPerSide;
                    long right = tileIndex(corners[2], zoom) % tilesPerSide;
                    long top = tileIndex(corners[2], zoom) / tilesPerSide;
                    long maxColumn;
                    // The swaps order the range whichever corner turns out to be west or north,
                    // leaving left ≤ maxColumn and top ≤ bottom.
                    if (left > right) {
                        maxColumn = left;
                        left = right;
                    } else {
                        maxColumn = right;
                    }
                    if (top >= bottom) {
                        long swap = top;
                        top = bottom;
                        bottom = swap;
                    }
                    long[][] visibleTiles = this.visibleTiles;
                    int length = visibleTiles.length;
                    // Any visible tile inside the range means the box covers part of the view even
                    // though none of its corners is in it, for example a shape larger than the
                    // screen.
                    for (int row = 0; row < length; row++) {
                        for (long tile : visibleTiles[row]) {
                            long perSide = tilesPerSide;
                            long tileRow = tile / perSide;
                            long tileColumn = tile % perSide;
                            if (tileColumn <= maxColumn && tileColumn >= left && tileRow <= bottom && tileRow >= top) {
                                visible = true;
                                break;
                            }
                        }
                        if (visible) {
                            break;
                        }
                    }
                }
                if (visible) {
                    float[] color = shape.color;
                    GLES20.glUseProgram(colorProgram);
                    GLES20.glBlendFunc(770, 771);
                    GLES20.glEnableVertexAttribArray(colorMvpHandle);
                    GLES20.glEnableVertexAttribArray(colorPositionHandle);
                    GLES20.glUniformMatrix4fv(colorMvpHandle, 1, false, matrix, 0);
                    GLES20.glLineWidth(0);
                    GLES20.glUniform4fv(colorColorHandle, 1, color, 0);
                    GLES20.glVertexAttribPointer(colorPositionHandle, 3, 5126, false, 0, null);
                    GLES20.glDrawArrays(3, 0, 0);
                    GLES20.glDisableVertexAttribArray(colorPositionHandle);
                    GLES20.glEnableVertexAttribArray(colorMvpHandle);
                }
            }
        }
    }

    /**
     * Filters accelerometer (type 1) and magnetometer (type 2) samples. Once both have non-zero
     * readings, it derives the azimuth, turns the location marker to −azimuth and notifies
     * "direction". Each sample moves the stored value 10% of the way toward it, so a previous 0
     * and readings of 9.8 give 0.98, then 1.86. Until gravity z and magnetic x are non-zero, it
     * logs that the sensor is not ready.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == 1) {
            float[] values = event.values.clone();
            float[] gravity = this.gravity;
            if (gravity != null) {
                for (int i = 0; i < values.length; i++) {
                    float previous = gravity[i];
                    gravity[i] = (values[i] - previous) * 0.1F + previous;
                }
                values = gravity;
            }
            this.gravity = values;
        }
        if (event.sensor.getType() == 2) {
            float[] values = event.values.clone();
            float[] geomagnetic = this.geomagnetic;
            if (geomagnetic != null) {
                for (int i = 0; i < values.length; i++) {
                    float previous = geomagnetic[i];
                    geomagnetic[i] = (values[i] - previous) * 0.1F + previous;
                }
                values = geomagnetic;
            }
            this.geomagnetic = values;
        }
        float[] gravity = this.gravity;
        if (gravity[2] != 0.0F) {
            float[] geomagnetic = this.geomagnetic;
            if (geomagnetic[0] != 0.0F) {
                float[] rotation = new float[9];
                // If getRotationMatrix returns false, nothing is rotated, but the method still
                // returns here without the not-ready log.
                if (SensorManager.getRotationMatrix(rotation, new float[9], gravity, geomagnetic)) {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(rotation, orientation);
                    // orientation[0] is the azimuth in radians; any non-zero azimuth rotates the
                    // marker.
                    float azimuth = (float) Math.toDegrees(orientation[0]);
                    if (Math.abs(0.0F - azimuth) > 0.0F) {
                        OverlayImage marker = locationMarker;
                        if (marker != null) {
                            marker.rotation = -azimuth;
                        }
                        renderCallback.onMapUpdated("direction");
                    }
                }
                return;
            }
        }
        Logger.log(Log.INFO, "Sensor is not ready yet.");
    }

    /**
     * Lays out and draws the current zoom's tiles for one frame, then evicts tiles no longer
     * needed. Order matters. Every tile is first marked hidden. Backdrop levels are drawn while
     * zooming. The current level is laid out last, because drawZoomLevel overwrites the shared
     * layout fields. Drawn tiles set inView back to 1. Only then are hidden tiles' downloads
     * cancelled and covered or hidden tiles removed.
     */
    public final void drawTiles(float[] matrix) {
        float[] scaled = scaledMatrix;
        float currentScale = scale;
        Matrix.scaleM(scaled, 0, matrix, 0, currentScale, currentScale, currentScale);
        // mvp = matrix · scale · translate(center), so a vertex v, which is a negated world point,
        // reaches the screen at (v + center)·scale, i.e. (center − point)·scale.
        Matrix.translateM(mvpMatrix, 0, scaledMatrix, 0, centerX, centerY, 0.0F);
        hideAllTiles();
        int level = zoom;
        // previousZoom ≤ zoom means the last step zoomed in: coarser levels 1..zoom−1 are drawn in
        // ascending order. After zooming out, finer levels from 20 down to zoom+1 are drawn.
        // Either way the level next to the current one is drawn last and, with depth test ALWAYS,
        // lands on top.
        boolean zoomedIn = previousZoom <= level;
        if (zooming) {
            if (zoomedIn) {
                for (int other = 1; other < level; other++) {
                    zooming = drawZoomLevel(other);
                }
            } else {
                for (int other = 20; other > level; other--) {
                    zooming = drawZoomLevel(other);
                }
            }
        }
        int currentZoom = zoom;
        ArrayList currentLayers = layers;
        prepareTextureProgram();
        float levelScale = scale;
        float zoomFactor = 1 << 20 - currentZoom;
        float scaleAtLevel = levelScale * zoomFactor;
        tileScale = scaleAtLevel;
        tilesPerSide = 1 << currentZoom;
        // The center in this level's tile pixels, (originX − 50 − centerX)/2^(20−zoom)·tileScale,
        // plus viewLeft gives the view's left edge in pixels. Dividing by the on-screen tile size
        // gives the first column, clamped at 0. Rows use viewTop in the same way.
        firstTileColumn = (long) Math.max(0.0F,
                (viewLeft - (centerX - (originX - 50L)) / zoomFactor * scaleAtLevel) / (tileSize * scaleAtLevel));
        float top = viewTop;
        float y = (centerY + (originY - 50L)) / zoomFactor;
        float rowScale = tileScale;
        firstTileRow = (long) Math.max(0.0F, -(top - y * rowScale) / (tileSize * rowScale));
        // Enough columns to cover 2·|viewLeft| pixels, plus one for partial tiles, capped at
        // 2^zoom. Example: tileSize 512, tileScale 1 and viewLeft −540 give ceil(2.11)+1 = 4
        // columns; viewTop 960 gives ceil(3.75)+1 = 5 rows.
        columnCount = (int) Math.min((long) Math.ceil(-viewLeft * 2.0F / tileSize / tileScale) + 1L, tilesPerSide);
        int rows = rowCount = (int) Math.min((long) Math.ceil(viewTop * 2.0F / tileSize / tileScale) + 1L,
                tilesPerSide);
        int oldCount = tileCount;
        int count = columnCount * rows;
        if (oldCount != count) {
            tileCount = count;
            if (debugListener != null) {
                setDebugLine(1, columnCount + "x" + rowCount + "=" + tileCount);
            }
        }
        // Rebuilt each frame. Each cell's index is (firstTileRow + row)·2^zoom + firstTileColumn +
        // column, stored only when it lies within 0..4^zoom − 1.
        visibleTiles = new long[rowCount][columnCount];
        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < columnCount; column++) {
                long tileRow = firstTileRow + row;
                long perSide = tilesPerSide;
                long index = firstTileColumn + column + tileRow * perSide;
                currentTileIndex = index;
                if (index <= perSide * perSide - 1L && index >= 0L) {
                    visibleTiles[row][column] = index;
                }
            }
        }
        // Walk the visible grid in a spiral starting from the center tile
        int columns = columnCount;
        // The walk starts at the middle cell; for even sizes it starts at the left or upper of the
        // two middle cells. Legs run right, down, left and up with lengths 1, 1, 2, 2, 3, 3, …,
        // and cells off the grid are passed without being counted, so each cell is handled once
        // and tiles near the center queue first. A 3×3 grid is visited as (1,1), (2,1), (2,2),
        // (1,2), (0,2), (0,1), (0,0), (1,0), (2,0) in (column, row).
        spiralColumn = (columns - 1) / 2;
        spiralRow = (rowCount - 1) / 2;
        spiralTurns = 0;
        spiralCount = 0;
        spiralDirection = 1;
        spiralStepsLeft = 1;
        spiralStepLength = 1;
        // total counts the grid cells; the loop ends once that many on-grid cells have been
        // handled.
        long total = columns * rowCount;
        synchronized (tiles) {
            while (spiralCount < total) {
                int column = spiralColumn;
                if (column >= 0) {
                    int row = spiralRow;
                    if (row >= 0 && column < columnCount && row < rowCount) {
                        currentTileIndex = visibleTiles[row][column];
                        // Tiles are created lazily, and their constructor computes vertices from
                        // the tilesPerSide set above.
                        if (tiles.get(currentZoom).get(currentTileIndex) == null) {
                            tiles.get(currentZoom).put(currentTileIndex, new Tile(currentZoom, currentTileIndex, this));
                        }
                        // updateLayers syncs the tile's layer tiles with the current layer list;
                        // draw(false) then uploads ready bitmaps, draws what is available and
                        // queues loads for missing layers. inView 1 exempts the tile from the
                        // cancel and eviction steps below.
                        tiles.get(currentZoom).get(currentTileIndex).updateLayers(currentLayers);
                        tiles.get(currentZoom).get(currentTileIndex).draw(false);
                        tiles.get(currentZoom).get(currentTileIndex).inView = 1;
                        spiralCount++;
                    }
                }
                int direction = spiralDirection;
                if (direction % 4 == 1) {
                    spiralColumn++;
                } else if (direction % 4 == 2) {
                    spiralRow++;
                } else if (direction % 4 == 3) {
                    spiralColumn--;
                } else if (direction % 4 == 0) {
                    spiralRow--;
                }
                // When a leg runs out the direction turns, and every second turn lengthens the
                // legs by one.
                if (--spiralStepsLeft == 0) {
                    if (++spiralTurns == 2) {
                        spiralStepLength++;
                        spiralTurns = 0;
                    }
                    spiralStepsLeft = spiralStepLength;
                    direction++;
                    spiralDirection = (short) direction;
                }
            }
        }
        // Tiles at any level not touched this frame (inView 0) have their queued loads cancelled.
        cancelHiddenDownloads();
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        int zoomNow = zoom;
        removalCount = 0;
        synchronized (tiles) {
            for (Integer key : tiles.keySet()) {
                int otherLevel = key;
                // Eviction of other levels. Because of the breaks below, at most one tile per
                // level is queued for removal per frame, so old levels are cleared a little at a
                // time.
                if (tiles.get(Integer.valueOf(otherLevel)).size() != 0 && otherLevel != zoomNow) {
                    long perSide = 1 << otherLevel;
                    if (otherLevel < zoomNow) {
                        // A lower level tile can go once its four children are complete
                        for (Long indexKey : tiles.get(otherLevel).keySet()) {
                            long index = indexKey;
                            long row = index / perSide;
                            long column = index % perSide;
                            boolean covered = true;
                            for (long dy = 0L; dy < 2L; dy += 1L) {
                                for (long dx = 0L; dx < 2L; dx += 1L) {
                                    int child = otherLevel + 1;
                                    // Child (dx, dy) of the tile at (row, column) sits at level+1,
                                    // row 2·row+dy, column 2·column+dx; for example, level 14 row
                                    // 3 column 5 has children in rows 6–7 and columns 10–11. A
                                    // missing child blocks removal only when its index is found in
                                    // visibleTiles; a present child blocks until it is complete.
                                    long childIndex = column * 2L + dx + (row * 2L + dy) * (1 << child);
                                    Tile tile = tiles.get(child).get(childIndex);
                                    if (tile == null && contains(visibleTiles, childIndex)
                                            || tile != null && !tile.isComplete()) {
                                        covered = false;
                                        break;
                                    }
                                }
                                if (!covered) {
                                    break;
                                }
                            }
                            if (covered) {
                                int[] zooms = removeZooms;
                                int count2 = removalCount;
                                zooms[count2] = otherLevel;
                                removeIndexes[count2] = index;
                                removalCount = count2 + 1;
                                break;
                            }
                        }
                    } else if (otherLevel > zoomNow) {
                        // A higher level tile can go once a complete parent tile exists
                        boolean found = false;
                        for (Long indexKey : tiles.get(otherLevel).keySet()) {
                            long index = indexKey;
                            int parent = otherLevel - 1;
                            while (parent >= 1) {
                                // Ancestors are tried from level−1 downward, and the first
                                // complete one lets the tile go. Row and column are divided by
                                // 2^(level−parent), so level 16 row 100 column 51 maps to level 15
                                // row 50 column 25.
                                long row = (int) (index / perSide);
                                long column = index % perSide;
                                HashMap<Long, Tile> parentTiles = tiles.get(parent);
                                long factor = 1 << otherLevel - parent;
                                Tile tile = parentTiles.get(row / factor * (1 << parent) + column / factor);
                                if (tile == null || !tile.isComplete()) {
                                    parent--;
                                    continue;
                                }
                                int[] zooms = removeZooms;
                                int count2 = removalCount;
                                zooms[count2] = otherLevel;
                                removeIndexes[count2] = index;
                                removalCount = count2 + 1;
                                found = true;
                                break;
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                }
            }
            // Removal happens after the scans, because removing while iterating a key set would
            // throw ConcurrentModificationException. removeLayer("*") first releases every layer
            // texture of the tile.
            for (int i = 0; i < removalCount; i++) {
                tiles.get(removeZooms[i]).get(removeIndexes[i]).removeLayer("*");
                tiles.get(removeZooms[i]).remove(Long.valueOf(removeIndexes[i]));
            }
            removalCount = 0;
        }
        // Finally, current-zoom tiles not drawn this frame are dropped.
        removeHiddenTiles(false);
    }

    /**
     * Draws already-loaded tiles of another level as a backdrop during zoom steps. It uses the
     * layout formulas of drawTiles without the extra column and row or the 50-unit adjustment, and
     * its inclusive range checks let one more row and column through. draw(true) never queues a
     * load. Drawn tiles get inView 1. Returns whether anything was drawn, which drawTiles stores
     * in zooming.
     */
    public final boolean drawZoomLevel(int level) {
        prepareTextureProgram();
        float currentScale = scale;
        float zoomFactor = 1 << 20 - level;
        float scaleAtLevel = currentScale * zoomFactor;
        tileScale = scaleAtLevel;
        tilesPerSide = 1 << level;
        firstTileColumn = (long) Math.max(0.0F,
                (viewLeft - (centerX - originX) / zoomFactor * scaleAtLevel) / (tileSize * scaleAtLevel));
        float top = viewTop;
        float y = (centerY + originY) / zoomFactor;
        float rowScale = tileScale;
        firstTileRow = (long) Math.max(0.0F, -(top - y * rowScale) / (tileSize * rowScale));
        columnCount = (int) Math.min((long) Math.ceil(-viewLeft * 2.0F / tileSize / tileScale), tilesPerSide);
        rowCount = (int) Math.min((long) Math.ceil(viewTop * 2.0F / tileSize / tileScale), tilesPerSide);
        boolean drawn;
        synchronized (tiles) {
            drawn = false;
            for (Long key : tiles.get(level).keySet()) {
                long index = key;
                long perSide = tilesPerSide;
                long row = (int) (index / perSide);
                long column = index % perSide;
                if (index >= 0L && index <= perSide * perSide - 1L) {
                    long firstRow = firstTileRow;
                    if (row >= firstRow && row <= firstRow + rowCount) {
                        long firstColumn = firstTileColumn;
                        if (column >= firstColumn && column <= firstColumn + columnCount) {
                            tiles.get(level).get(index).inView = 1;
                            tiles.get(level).get(index).draw(true);
                            drawn = true;
                        }
                    }
                }
            }
        }
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        return drawn;
    }

    /**
     * Draws marker icons, then open popups, for markers near the current view. Each Marker runs a
     * small state machine: 0 needs loading, 1 an IconLoader thread is running, 2 a bitmap is
     * waiting for upload, 3 a texture is ready. While an icon reloads, oldTexture keeps the
     * previous texture on screen; −1 means there is none.
     */
    public final void drawMarkers(float[] matrix) {
        int currentZoom = zoom;
        // All work is skipped when zoom lies outside the union of marker ranges.
        if (currentZoom >= markerMinZoom && currentZoom <= markerMaxZoom) {
            synchronized (markers) {
                // Sorts by descending zIndex once after a change; an exception from the comparator
                // is printed and the existing order is kept.
                if (!MapView.markersSorted) {
                    try {
                        Collections.sort(markers, markerComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MapView.markersSorted = true;
                }
                // visibleMarkers is rebuilt under the markers lock; the draw loops below then use
                // it outside that lock.
                visibleMarkers.clear();
                useTextureProgram();
                for (Marker marker : (ArrayList<Marker>) markers) {
                    OverlayImage overlay = marker.overlay;
                    int level = zoom;
                    if (overlay.minZoom <= level && overlay.maxZoom >= level) {
                        // Moving world x down moves east, so the point shifted by −halfWidth/scale
                        // is compared with the west edge and the point shifted by +halfWidth/scale
                        // with the east edge. With the matching north and south tests, a marker
                        // counts as visible while a halfWidth margin around it overlaps getBounds.
                        Bounds bounds = getBounds();
                        double west = bounds.west;
                        PointF left = toWorld(marker.overlay.location);
                        float leftX = left.x;
                        left.x = leftX - marker.halfWidth / scale;
                        boolean visible;
                        if (west < xToLon(worldToNormalized(left).x)) {
                            double east = bounds.east;
                            PointF right = toWorld(marker.overlay.location);
                            float rightX = right.x;
                            right.x = marker.halfWidth / scale + rightX;
                            if (east > xToLon(worldToNormalized(right).x)) {
                                double south = bounds.south;
                                PointF top = toWorld(marker.overlay.location);
                                float topY = top.y;
                                top.y = topY - marker.halfWidth / scale;
                                if (south < yToLat(worldToNormalized(top).y)) {
                                    double north = bounds.north;
                                    PointF bottom = toWorld(marker.overlay.location);
                                    float bottomY = bottom.y;
                                    bottom.y = marker.halfWidth / scale + bottomY;
                                    visible = north > yToLat(worldToNormalized(bottom).y);
                                } else {
                                    visible = false;
                                }
                            } else {
                                visible = false;
                            }
                        } else {
                            visible = false;
                        }
                        if (visible) {
                            visibleMarkers.add(marker);
                            continue;
                        }
                        // A marker off screen that had started loading is reset to state 0, and
                        // its bitmap is recycled if the overlay allows it, so it loads again when
                        // it returns to view. Its texture name is kept.
                        if (marker.state == 0) {
                            continue;
                        }
                        Bitmap bitmap = marker.bitmap;
                        if (bitmap != null && !bitmap.isRecycled() && marker.overlay.recycleBitmap) {
                            marker.bitmap.recycle();
                        }
                        marker.state = 0;
                    }
                }
            }
            GLES20.glUniform4fv(MapView.colorHandle, 1, opaqueColor, 0);
            for (Marker marker : (ArrayList<Marker>) visibleMarkers) {
                // overlay.reload forces a fresh load, even from state 3.
                if (marker.overlay.reload) {
                    marker.state = 0;
                }
                short state = marker.state;
                // State 0: keep the current texture as oldTexture, count an animation that
                // IconLoader.finish will end, start the loader with the overlay's data, size any
                // popup to width−200 by height/3, and move to state 1.
                if (state == 0) {
                    int texture = marker.textureId;
                    if (texture != 0) {
                        marker.oldTexture = texture;
                    }
                    beginAnimation(this);
                    marker.new IconLoader(marker.overlay.data).start();
                    MarkerPopup popup = marker.overlay.popup;
                    if (popup != null) {
                        marker.popupWidth = width - 200;
                        marker.popupHeight = height / 3;
                    }
                    marker.overlay.reload = false;
                    marker.state = 1;
                } else {
                    // A marker that is still loading and has no old texture to show is skipped.
                    if (state == 1 && marker.oldTexture == -1) {
                        continue;
                    }
                    // State 2: take the half size from the bitmap, upload it into a new
                    // linear-filtered texture, and recycle it if the overlay allows. The texture
                    // is then recorded in textureCache under the key IconLoader stored: a URL
                    // string, a bitmap's hash code, or a resource id.
                    if (state == 2) {
                        marker.halfWidth = marker.bitmap.getWidth() / 2;
                        marker.halfHeight = marker.bitmap.getHeight() / 2;
                        int[] textures = new int[1];
                        GLES20.glGenTextures(1, textures, 0);
                        int texture = textures[0];
                        if (texture == 0) {
                            throw new RuntimeException("Error generating new texture.");
                        }
                        GLES20.glBindTexture(3553, texture);
                        GLES20.glTexParameteri(3553, 10241, 9729);
                        GLES20.glTexParameteri(3553, 10240, 9729);
                        try {
                            GLUtils.texImage2D(3553, 0, marker.bitmap, 0);
                            Bitmap bitmap = marker.bitmap;
                            if (bitmap != null && !bitmap.isRecycled() && marker.overlay.recycleBitmap) {
                                marker.bitmap.recycle();
                            }
                            marker.bitmap = null;
                        } catch (Exception e) {
                            Logger.log(Log.WARN, "Error while loading new texture into GL memory: " + e.getMessage());
                        }
                        if (marker.state != 0) {
                            Bitmap bitmap = marker.bitmap;
                            if (bitmap != null && !bitmap.isRecycled() && marker.overlay.recycleBitmap) {
                                marker.bitmap.recycle();
                            }
                        }
                        int textureId = marker.textureId = textures[0];
                        marker.oldTexture = -1;
                        TextureCache cache = textureCache;
                        Object key = marker.textureKey;
                        TextureInfo info = new TextureInfo(textureId, marker.halfWidth, marker.halfHeight);
                        synchronized (cache) {
                            if (key instanceof String) {
                                String url = (String) key;
                                synchronized (cache) {
                                    Logger.log(Log.INFO, "Add using url: " + url);
                                    ((Hashtable) cache.entries).put(url, info);
                                }
                            } else if (key instanceof Bitmap) {
                                Bitmap bitmap = (Bitmap) key;
                                synchronized (cache) {
                                    int hashCode = bitmap.hashCode();
                                    ((Hashtable) cache.entries).put(String.valueOf(hashCode), info);
                                }
                            } else {
                                Integer resourceId = (Integer) key;
                                synchronized (cache) {
                                    ((Hashtable) cache.entries).put(String.valueOf(resourceId), info);
                                }
                            }
                        }
                        // The icon is ready: state 3, and dirty forces the geometry below to be
                        // rebuilt.
                        marker.state = 3;
                        marker.overlay.dirty = true;
                    }
                }
                // For dirty markers, the world position is recomputed and a quad of ±halfWidth by
                // ±halfHeight pixels around the origin is rewritten into iconBuffer.
                if (marker.overlay.dirty) {
                    Math.sin(Math.toRadians((marker.phase += 1.0F) % 360.0F));
                    marker.mercatorX = lonToX(marker.overlay.location.longitude);
                    double y = latToY(marker.overlay.location.latitude);
                    long scaleFactor = worldScale;
                    double worldSize = tileSize * scaleFactor;
                    marker.worldX = -(float) (marker.mercatorX * worldSize - originX);
                    marker.worldY = (float) (worldSize * y - originY);
                    OverlayImage overlay = marker.overlay;
                    float anchorY = overlay.anchor.y;
                    float[] vertices = new float[12];
                    int halfWidth = marker.halfWidth;
                    float left = vertices[0] = -halfWidth - 0.0F;
                    int halfHeight = marker.halfHeight;
                    float top = vertices[1] = halfHeight - 0.0F;
                    vertices[2] = 0.0F;
                    vertices[3] = left;
                    float bottom = vertices[4] = -halfHeight - 0.0F;
                    vertices[5] = 0.0F;
                    float right = vertices[6] = halfWidth - 0.0F;
                    vertices[7] = bottom;
                    vertices[8] = 0.0F;
                    vertices[9] = right;
                    vertices[10] = top;
                    vertices[11] = 0.0F;
                    marker.vertices = vertices;
                    marker.position = toWorld(overlay.location);
                    marker.overlay.dirty = false;
                    marker.iconBuffer.clear();
                    marker.iconVertexBuffer = marker.iconBuffer.put(marker.vertices).position(0);
                }
                // Skipped when there is neither a ready texture nor an old one, or when no
                // position exists yet.
                if (marker.state != 3 && marker.oldTexture == -1 || marker.position == null) {
                    continue;
                }
                PointF position = marker.position;
                // Animations move a copy of the position, so marker.position remains the resting
                // point.
                PointF animated = new PointF(position.x, position.y);
                marker.animatedPosition = animated;
                OverlayImage overlay = marker.overlay;
                int animation = overlay.animation;
                // Code 1 bounces: the icon rises by |cos(step)|·halfHeight pixels, converted to
                // world units by 2^(20−zoom). step grows 5° a frame, so one bounce takes 36
                // frames.
                if (animation == 1) {
                    double y = animated.y;
                    double pow = Math.pow(2.0, 20 - zoom);
                    double halfHeight = marker.halfHeight;
                    animated.y = (float) (y
                            - Math.abs(Math.cos(Math.toRadians(marker.animationStep += 5)) * halfHeight) * pow);
                } else if (animation == 2) {
                    // Code 2 drops: progress starts at 0.1 and gains 0.05 a frame, and the offset
                    // (progress − 1)²·dropHeight shrinks from 0.7225·dropHeight to 0 in about 18
                    // frames, after which the animation ends. dropHeight is one screen height in
                    // world units, fixed when the Marker was created.
                    double dropHeight = marker.dropHeight;
                    int offset = (int) (Math.pow((marker.dropProgress = (float) (marker.dropProgress + 0.05)) - 1.0F,
                            2.0) * dropHeight);
                    marker.animatedPosition.y -= (float) offset;
                    if (offset <= 0) {
                        marker.overlay.animation = 0;
                    }
                } else if (animation == 3) {
                    // Code 3 wobbles: a ±35° swing, a bounce of half the icon height, and a
                    // sideways sway of 20 pixels.
                    marker.rotation = (float) (Math.sin(Math.toRadians(marker.animationStep += 5)) * 35.0);
                    PointF moved = marker.animatedPosition;
                    double y = moved.y;
                    double pow = Math.pow(2.0, 20 - zoom);
                    double halfHeight = marker.halfHeight / 2;
                    moved.y = (float) (y
                            - Math.abs(Math.cos(Math.toRadians(marker.animationStep % 360)) * halfHeight) * pow);
                    PointF shifted = marker.animatedPosition;
                    double x = shifted.x;
                    double shiftPow = Math.pow(2.0, 20 - zoom);
                    shifted.x = (float) (x - Math.cos(Math.toRadians(marker.animationStep % 360)) * 20.0 * shiftPow);
                } else if (animation == 4) {
                    // Code 4 spins by −3° a frame; code 5 below spins by +3°.
                    marker.rotation = marker.rotation - 3.0F;
                } else if (animation == 5) {
                    marker.rotation = marker.rotation + 3.0F;
                } else if (animation == 6) {
                    // Code 6 swings ±35° without moving.
                    marker.rotation = (float) (Math.sin(Math.toRadians(marker.animationStep += 5)) * 35.0);
                } else if (animation == 7) {
                    // Code 7 grows and fades in: scale and alpha follow a DecelerateInterpolator
                    // of progress, which advances 0.125 a frame, so the animation ends after 8
                    // frames. The value is taken before the step, so the first frame draws at 0.
                    if (marker.interpolator == null) {
                        marker.interpolator = new DecelerateInterpolator();
                    }
                    float value = Math.min(1.0F, marker.interpolator.getInterpolation(marker.progress));
                    float progress = marker.progress = (float) (marker.progress + 0.125);
                    OverlayImage growing = marker.overlay;
                    growing.scale = value;
                    growing.alpha = value;
                    if (progress >= 1.0F) {
                        growing.animation = 0;
                    }
                } else if (animation != 8 && animation != 9) {
                    // Any other code, 0 included, just copies the overlay's rotation.
                    marker.rotation = overlay.rotation;
                } else {
                    // Codes 8 and 9 scale with the same curve, 8 from 1 toward 2 and 9 from 0
                    // toward 1, without changing alpha.
                    if (marker.interpolator == null) {
                        marker.interpolator = new DecelerateInterpolator();
                    }
                    float value = Math.min(1.0F, marker.interpolator.getInterpolation(marker.progress));
                    float progress = marker.progress = (float) (marker.progress + 0.125);
                    OverlayImage growing = marker.overlay;
                    growing.scale = (growing.animation == 8 ? 1 : 0) + value;
                    if (progress >= 1.0F) {
                        growing.animation = 0;
                    }
                }
                // Transform: translate to (center − position)·scale, shift by the anchor times the
                // scaled icon size, rotate about z, then scale the icon. Rotation and scaling
                // therefore apply around the icon's centre, before the anchor shift.
                float[] mvp = mvpMatrix;
                PointF current = marker.animatedPosition;
                float dx = -(current.x - centerX);
                float currentScale = scale;
                Matrix.translateM(mvp, 0, matrix, 0, dx * currentScale, currentScale * -(current.y - centerY), 0.0F);
                float[] anchored = mvpMatrix;
                OverlayImage drawn = marker.overlay;
                PointF anchor = drawn.anchor;
                float anchorX = -anchor.x;
                float overlayScale = drawn.scale;
                Matrix.translateM(anchored, 0, anchored, 0, anchorX * overlayScale * drawn.width,
                        -anchor.y * overlayScale * drawn.height, 0.0F);
                Matrix.rotateM(rotatedMatrix, 0, mvpMatrix, 0, marker.rotation, 0.0F, 0.0F, 1.0F);
                float[] target = scaledMatrix;
                float[] source = rotatedMatrix;
                float sizeScale = marker.overlay.scale;
                Matrix.scaleM(target, 0, source, 0, sizeScale, sizeScale, 1.0F);
                GLES20.glUniformMatrix4fv(textureMvpHandle, 1, false, scaledMatrix, 0);
                GLES20.glUniform4fv(MapView.colorHandle, 1, new float[]{1.0F, 1.0F, 1.0F, marker.overlay.alpha}, 0);
                // Draws the old texture while a reload is in progress, otherwise the current one;
                // alpha comes from the overlay.
                int texture = marker.oldTexture;
                if (texture == -1) {
                    texture = marker.textureId;
                }
                GLES20.glBindTexture(3553, texture);
                GLES20.glVertexAttribPointer(positionHandle, 3, 5126, false, 12, marker.iconVertexBuffer);
                GLES20.glDrawElements(4, 6, 5123, MapView.drawOrder);
            }
            // Popups are blended with ONE and ONE_MINUS_SRC_ALPHA (1, 771).
            GLES20.glBlendFunc(1, 771);
            for (Marker marker : (ArrayList<Marker>) visibleMarkers) {
                MarkerPopup popup = marker.overlay.popup;
                // Only markers whose popup togglePopup has opened. A popup is rasterized when
                // dirty; otherwise its texture is reused.
                if (popup != null && marker.popupShown) {
                    int level = zoom;
                    if (20 >= level && 1 <= level) {
                        if (popup.dirty) {
                            if (marker.vertices == null) {
                                continue;
                            }
                            // The first rasterization counts as an animation, which ends once the
                            // bitmap exists (popup state 0, then 1, then 2).
                            if (popup.state == 0) {
                                beginAnimation(this);
                                marker.overlay.popup.state = 1;
                            }
                            MarkerPopup current = marker.overlay.popup;
                            int popupWidth = marker.popupWidth;
                            TextPaint paint = new TextPaint();
                            paint.setARGB(255, 34, 34, 34);
                            float textSize = 35;
                            paint.setTextSize(textSize);
                            paint.setTextAlign(Paint.Align.LEFT);
                            paint.setFakeBoldText(false);
                            paint.setColor(-16777216);
                            // Measure how many wrapped lines the detail text needs
                            String detail = current.detail;
                            int textHeight = 50;
                            // Greedy wrap: characters are taken while the run measures under
                            // popupWidth − 60 pixels, and a line ends early after a newline, which
                            // stays in that line. Each line adds 50 pixels, so textHeight ends at
                            // 50 per line.
                            while (detail.length() != 0) {
                                int end = 0;
                                while (Layout.getDesiredWidth(detail, 0, end, paint) < popupWidth - 60) {
                                    end++;
                                    if (end >= detail.length()) {
                                        break;
                                    }
                                    if ((short) detail.charAt(end) == 10) {
                                        end++;
                                        break;
                                    }
                                }
                                detail = detail.substring(end);
                                textHeight += 50;
                            }
                            textHeight -= 50;
                            // The box is textHeight plus 75 for the title and separator and 60 for
                            // padding. The bitmap adds 20 pixels of width and 90 of height for the
                            // shadow and the pointer. Example: popupWidth 880 with two detail
                            // lines gives a 235-pixel box inside a 900×325 bitmap.
                            int boxHeight = textHeight + 75 + 60;
                            Bitmap bitmap = Bitmap.createBitmap(popupWidth + 20, boxHeight + 90,
                                    Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(bitmap);
                            bitmap.eraseColor(0);
                            Paint boxPaint = new Paint();
                            boxPaint.setColor(-1);
                            boxPaint.setStyle(Paint.Style.FILL);
                            boxPaint.setShadowLayer(5.0F, 5.0F, 5.0F, Color.argb(192, 0, 0, 0));
                            float boxBottom = boxHeight;
                            canvas.drawRoundRect(new RectF(0.0F, 0.0F, popupWidth, boxBottom), 30.0F, 30.0F, boxPaint);
                            Path path = new Path();
                            int middle = popupWidth / 2;
                            // The pointer is a 70-pixel-wide triangle under the box centre, with
                            // its tip 70 pixels below the box.
                            path.moveTo(middle - 35, boxBottom);
                            path.lineTo(middle, boxHeight + 70);
                            path.lineTo(middle + 35, boxBottom);
                            path.close();
                            canvas.drawPath(path, boxPaint);
                            paint.setTextSize(textSize);
                            paint.setFakeBoldText(true);
                            String title = current.title;
                            int maxTitleWidth = popupWidth - 40;
                            int titleEnd = 0;
                            // The bold title takes characters while it measures under popupWidth −
                            // 40. If it does not fit whole, three characters are dropped and "..."
                            // is appended.
                            while (Layout.getDesiredWidth(title, 0, titleEnd, paint) < maxTitleWidth) {
                                titleEnd++;
                                if (titleEnd >= title.length()) {
                                    break;
                                }
                                if ((short) title.charAt(titleEnd) == 10) {
                                    titleEnd++;
                                    break;
                                }
                            }
                            if (titleEnd != title.length()) {
                                titleEnd -= 3;
                                title = title.substring(0, titleEnd) + "...";
                            }
                            float margin = 20;
                            canvas.drawText(title, margin, 55, paint);
                            paint.setARGB(255, 160, 160, 160);
                            float separatorY = 75;
                            canvas.drawLine(margin, separatorY, popupWidth - 20, separatorY, paint);
                            paint.setFakeBoldText(false);
                            paint.setColor(-16777216);
                            paint.setTextSize(textSize);
                            String text = current.detail;
                            // Detail lines are drawn from baseline 140 in 50-pixel steps, wrapped
                            // exactly as they were measured above.
                            int lineY = 140;
                            while (text.length() != 0) {
                                int end = 0;
                                while (Layout.getDesiredWidth(text, 0, end, paint) < popupWidth - 60) {
                                    end++;
                                    if (end >= text.length()) {
                                        break;
                                    }
                                    if ((short) text.charAt(end) == 10) {
                                        end++;
                                        break;
                                    }
                                }
                                String line = text.substring(0, end);
                                text = text.substring(end);
                                canvas.drawText(line, 30, lineY, paint);
                                lineY += 50;
                            }
                            // popupHeight becomes the box height, which the quad below uses.
                            marker.popupHeight = bitmap.getHeight() - 90;
                            marker.popupBitmap = bitmap;
                            if (marker.overlay.popup.state == 1) {
                                endAnimation(this, "FINISH POPUP");
                                marker.overlay.popup.state = 2;
                            }
                            int[] textures = new int[1];
                            GLES20.glGenTextures(1, textures, 0);
                            int texture = textures[0];
                            if (texture == 0) {
                                throw new RuntimeException("Error generating new texture.");
                            }
                            GLES20.glBindTexture(3553, texture);
                            GLES20.glTexParameteri(3553, 10241, 9729);
                            GLES20.glTexParameteri(3553, 10240, 9729);
                            try {
                                GLUtils.texImage2D(3553, 0, marker.popupBitmap, 0);
                                marker.popupBitmap.recycle();
                                marker.popupBitmap = null;
                            } catch (Exception e) {
                                Logger.log(Log.WARN, "Error while loading new texture into GL memory: " + e.getMessage());
                            }
                            marker.popupTexture = textures[0];
                            PointF offset = marker.overlay.popup.offset;
                            float offsetY = offset.y;
                            float pixelScale = iconScale;
                            // Popup offsets are scaled by iconScale. The quad spans the bitmap's
                            // full size: x from −popupWidth/2 to popupWidth/2 + 20, and y from 20
                            // pixels below the icon's top edge (vertices[10], i.e. halfHeight)
                            // upward by popupHeight + 90, with both axes shifted by the offset.
                            int shiftX = (int) (offset.x * pixelScale);
                            float[] vertices = new float[12];
                            int boxWidth = marker.popupWidth;
                            int left = -boxWidth / 2;
                            float x0 = vertices[0] = left + shiftX;
                            float iconTop = marker.vertices[10];
                            float popupTop = marker.popupHeight + iconTop + 90 - 20.0F;
                            float shiftY = (int) (offsetY * pixelScale);
                            float y1 = vertices[1] = popupTop + shiftY;
                            vertices[2] = 0.0F;
                            vertices[3] = x0;
                            float y0 = vertices[4] = iconTop - 20.0F + shiftY;
                            vertices[5] = 0.0F;
                            float x1 = vertices[6] = left + boxWidth + 20 + shiftX;
                            vertices[7] = y0;
                            vertices[8] = 0.0F;
                            vertices[9] = x1;
                            vertices[10] = y1;
                            vertices[11] = 0.0F;
                            marker.popupVertices = vertices;
                            marker.popupBuffer.clear();
                            marker.popupVertexBuffer = marker.popupBuffer.put(marker.popupVertices).position(0);
                            marker.overlay.popup.dirty = false;
                        }
                        // Popups sit at the resting position and ignore marker animation, rotation
                        // and icon scale; the zero-angle rotations leave the matrix unchanged.
                        float[] rotated = rotatedMatrix;
                        Matrix.rotateM(rotated, 0, matrix, 0, 0.0F, 0.0F, 0.0F, 1.0F);
                        float[] mvp = mvpMatrix;
                        float[] base = rotatedMatrix;
                        PointF position = marker.position;
                        float dx = -(position.x - centerX);
                        float currentScale = scale;
                        Matrix.translateM(mvp, 0, base, 0, dx * currentScale, -(position.y - centerY) * currentScale,
                                0.0F);
                        float[] result = rotatedMatrix;
                        float[] translated = mvpMatrix;
                        Matrix.rotateM(result, 0, translated, 0, -0.0F, 0.0F, 0.0F, 1.0F);
                        GLES20.glUniformMatrix4fv(textureMvpHandle, 1, false, rotatedMatrix, 0);
                        GLES20.glBindTexture(3553, marker.popupTexture);
                        GLES20.glVertexAttribPointer(positionHandle, 3, 5126, false, 12, marker.popupVertexBuffer);
                        GLES20.glDrawElements(4, 6, 5123, MapView.drawOrder);
                    }
                }
            }
            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(texCoordHandle);
        }
    }

    public final void drawLines() {
        synchronized (lines) {
            visibleLines.clear();
            GLES20.glUseProgram(colorProgram);
            GLES20.glEnableVertexAttribArray(colorPositionHandle);
            for (LineOverlay line : (ArrayList<LineOverlay>) lines) {
                throw null;
            }
        }
        GLES20.glUniform4fv(colorHandle, 1, opaqueColor, 0);
        for (LineOverlay line : (ArrayList<LineOverlay>) visibleLines) {
            throw null;
        }
        GLES20.glDisableVertexAttribArray(colorPositionHandle);
    }

    /**
     * Draws the bar and its label when showScaleBar is on. With no bar yet, it only asks
     * updateScaleBar to build one, so a bar appears on a later frame. New text is rasterized into
     * a 256×64 bitmap, uploaded, and swapped in for the old texture; scaleText is then cleared so
     * the same text is not drawn into a bitmap again.
     */
    public final void drawScaleBar(float[] matrix) {
        if (!showScaleBar) {
            return;
        }
        if (scaleBar != null) {
            GLES20.glUseProgram(colorProgram);
            GLES20.glEnableVertexAttribArray(colorPositionHandle);
            scaleBar.draw(matrix);
            String text = scaleText;
            if (text != null) {
                String drawn = drawnScaleText;
                if (drawn == null || !drawn.equals(text)) {
                    drawnScaleText = text;
                    Bitmap bitmap = Bitmap.createBitmap(256, 64, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    bitmap.eraseColor(0);
                    Paint paint = new TextPaint();
                    float[] color = scaleBarColor;
                    paint.setARGB(255, (int) (color[0] * 255.0F), (int) (color[1] * 255.0F), (int) (color[2] * 255.0F));
                    paint.setTextSize(15 * density);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setFakeBoldText(true);
                    // Bold text, 15 dp, centred at x 128 on baseline 55, in scaleBarColor's RGB
                    // with full alpha.
                    canvas.drawText(text, 128, 55.0F, paint);
                    int[] textures = new int[1];
                    GLES20.glGenTextures(1, textures, 0);
                    int texture = textures[0];
                    if (texture == 0) {
                        throw new RuntimeException("Error generating new texture.");
                    }
                    GLES20.glBindTexture(3553, texture);
                    GLES20.glTexParameteri(3553, 10241, 9729);
                    GLES20.glTexParameteri(3553, 10240, 9729);
                    try {
                        GLUtils.texImage2D(3553, 0, bitmap, 0);
                        bitmap.recycle();
                        // The previous label texture is deleted only after the new upload has
                        // succeeded.
                        if (GLES20.glIsTexture(scaleTextTexture)) {
                            GLES20.glDeleteTextures(1, new int[]{scaleTextTexture}, 0);
                        }
                        int newTexture = scaleTextTexture = textures[0];
                        if (scaleBar != null) {
                            scaleLabel.texture = newTexture;
                        }
                    } catch (Exception e) {
                        Logger.log(1, "Error while loading new texture into GL memory: " + e.getMessage());
                    }
                }
                scaleText = null;
            }
            // ScaleLabel.draw disables the texture attributes it enables.
            scaleLabel.draw(matrix);
        } else {
            // The first call with showScaleBar on only builds geometry, and only once the viewport
            // is known.
            updateScaleBar(false);
        }
    }

    /**
     * Requests clustered tag markers for each visible tile. The query string is rebuilt only when
     * tags.hashCode() + zoom changes: tags whose zoom range includes the current zoom get
     * consecutive indexes. For example, "a" and "b" in range, with icon mode "x" on b, give
     * "?tag[0]=a&tag[1]=b&iconmode[1]=x". An empty tag list clears the params and starts
     * CacheClearTask instead.
     */
    public final void loadTags() {
        if (!zooming) {
            int level = zoom;
            if (20 <= level && 1 >= level) {
                synchronized (tags) {
                    if (tagParamsHash != tags.hashCode() + zoom) {
                        tagParams = null;
                        int index = 0;
                        for (String tag : (ArrayList<String>) tags) {
                            Integer[] range = tagZoomRanges.get(tag);
                            if (range[0].intValue() <= zoom && range[1].intValue() >= zoom) {
                                StringBuilder builder;
                                if (tagParams == null) {
                                    builder = new StringBuilder();
                                    builder.append("?tag[0]=");
                                    builder.append(tag);
                                    builder.append(tagIconModes.get(tag) != null ? "&iconmode[0]=" + tagIconModes.get(tag) : "");
                                } else {
                                    builder = new StringBuilder();
                                    builder.append(tagParams);
                                    builder.append("&tag[");
                                    builder.append(index);
                                    builder.append("]=");
                                    builder.append(tag);
                                    builder.append(tagIconModes.get(tag) != null
                                            ? "&iconmode[" + index + "]=" + tagIconModes.get(tag)
                                            : "");
                                }
                                tagParams = builder.toString();
                                index++;
                            }
                        }
                        tagParamsHash = tags.hashCode() + zoom;
                        Logger.log(1, "Recalculate GET params for downloading tags: " + tagParams);
                    }
                }
                if (tags.size() == 0) {
                    tagParams = "";
                    new Thread(new CacheClearTask(this)).start();
                    return;
                }
                synchronized (tagTiles) {
                    int currentZoom = zoom;
                    long[][] visible = visibleTiles;
                    int length = visible.length;
                    for (int row = 0; row < length; row++) {
                        // One request per visible tile, built from a fixed service base, the base
                        // layer id lowercased with colons removed, the zoom, the tile index, the
                        // language, the tag params and the key.
                        for (long tileIndex : visible[row]) {
                            StringBuilder builder = new StringBuilder()
                                    .append("https://clusterer.synera.com/ClusterService/json/cluster/");
                            TileLayer baseLayer;
                            synchronized (layers) {
                                baseLayer = (TileLayer) layers.get(0);
                            }
                            String url = builder.append(baseLayer.layerId.replace(":", "").toLowerCase(Locale.ENGLISH))
                                    .append("/").append(currentZoom).append("/").append(tileIndex).append("/")
                                    .append(language).append(tagParams).append("&key=").append(apiKey).toString();
                            // TagTiles are created on first use for each zoom and index.
                            if (tagTiles.get(currentZoom) == null) {
                                tagTiles.put(currentZoom, new HashMap<>());
                            }
                            if (tagTiles.get(currentZoom).get(tileIndex) == null) {
                                tagTiles.get(currentZoom).put(tileIndex, new TagTile());
                            }
                            TagTile tile = tagTiles.get(currentZoom).get(tileIndex);
                            // A tile that is already loading is skipped. Otherwise a new
                            // TagDownloader is queued on the executor, and an earlier downloader
                            // that had not finished (state below 3) is marked cancelled before the
                            // tile records the new one. A rejected execute is logged, and the tile
                            // stays idle for the next call.
                            if (tile != null && !tile.loading) {
                                try {
                                    TagDownloader downloader = new TagDownloader(tile,
                                            new String[]{url, String.valueOf(currentZoom), String.valueOf(tileIndex)});
                                    executor.execute(downloader);
                                    TagDownloader previous = tile.downloader;
                                    if (previous != null && previous.state < 3) {
                                        previous.cancelled = true;
                                        previous.tagTile.loading = false;
                                    }
                                    tile.loading = true;
                                    tile.downloader = downloader;
                                } catch (Exception e) {
                                    Logger.log(1, "error downloading tags: " + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the tile cache directory. When permission is denied, the system dialog is requested
     * with request code 2605, but only for an Activity context and when requestPermission is set.
     * When permission is granted, a mounted external store gets a directory under the app's
     * external files dir, a read-only store keeps the current cacheDir, and no store at all
     * returns. The directory is created when missing and discarded if it is not a directory.
     */
    public final void initCacheDirectory(boolean requestPermission) {
        boolean allowed;
        // Storage permission is needed only from API 23. Without permission, cacheDir stays unset
        // and tiles are not cached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED) {
            allowed = true;
        } else {
            Context context = this.context;
            if (context instanceof Activity && requestPermission) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2605);
            } else {
                Logger.log(Log.INFO, "This context is not an activity context, can not create request permission dialog.");
            }
            allowed = false;
        }
        if (allowed) {
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                if (!"mounted".equals(Environment.getExternalStorageState())
                        && !"mounted_ro".equals(Environment.getExternalStorageState())) {
                    Logger.log(Log.INFO, "Can not read and write external storage. Use internal storage instead.");
                    return;
                }
                Logger.log(Log.INFO, "Can not write to external storage, but still able to read.");
            } else {
                Logger.log(Log.INFO, "Can read and write to external storage.");
                cacheDir = new File(context.getExternalFilesDir("map_cache"), "longdomap_cache");
            }
            if (cacheDir == null) {
                return;
            }
            if (cacheDir.exists()) {
                Logger.log(Log.INFO, cacheDir.getAbsolutePath() + " is exist.");
            } else {
                Logger.log(Log.INFO, cacheDir.getAbsolutePath() + " is not exist");
                if (!cacheDir.mkdirs()) {
                    Logger.log(Log.INFO, "Can not create cache directory.");
                }
            }
            if (!cacheDir.isDirectory()) {
                Logger.log(Log.INFO, cacheDir.getAbsolutePath() + " is not a directory.");
                cacheDir = null;
            }
            return;
        }
        Logger.log(Log.INFO, "User does not allow accessing device's storage.");
    }

    /**
     * Linear search of the grid, returning true at the first match; an empty grid gives false.
     */
    public static boolean contains(long[][] tiles, long index) {
        boolean found = false;
        for (long[] row : tiles) {
            for (long value : row) {
                found = value == index;
                if (found) {
                    break;
                }
            }
            if (found) {
                return found;
            }
        }
        return found;
    }

    /**
     * Latitude in degrees to normalized Web Mercator y, which is 0 at the north edge and 1 at the
     * south. Lat 0 gives (0 + 180)/360 = 0.5, and about ±85.05° reach the edges.
     */
    public static double latToY(double lat) {
        double pi = PI;
        return (-(Math.log(Math.tan((lat / 360.0 + 0.25) * pi)) * 180.0 / pi) + 180.0) / 360.0;
    }

    /**
     * Index of the tile containing a location at a level: row·2^level + column, with rows counted
     * from the north. Lat 0, lon 0 at level 1 gives row 1, column 1, index 3.
     */
    public static long tileIndex(LatLng2 location, int level) {
        double y = latToY(location.latitude);
        int perSide = 1 << level;
        double size = perSide;
        return (long) (y * size) * perSide + (long) (lonToX(location.longitude) * size);
    }

    /**
     * Inverse of lonToX: x 0 maps to −180° and x 1 to 180°.
     */
    public static double xToLon(double x) {
        return x * 360.0 - 180.0;
    }

    /**
     * Inverse of latToY; y 0.5 gives 0°.
     */
    public static double yToLat(double y) {
        double pi = PI;
        return (Math.atan(Math.exp((180.0 - y * 360.0) * pi / 180.0)) - pi / 4.0) * 360.0 / pi;
    }

    /**
     * Longitude to normalized x in 0..1.
     */
    public static double lonToX(double lon) {
        return (lon + 180.0) / 360.0;
    }

    /**
     * Location to world units with x negated and the origins applied. 1.048576E06 is worldScale's
     * initial value, 2^20, written as a literal.
     */
    public static PointF toWorld(LatLng2 location) {
        return new PointF((float) -(lonToX(location.longitude) * 1.048576E06 * tileSize - originX),
                (float) (latToY(location.latitude) * 1.048576E06 * tileSize - originY));
    }

    /**
     * Selects the texture program, binds the shared texture coordinates, enables both attributes
     * and sets SRC_ALPHA blending; the MVP is left to the caller. prepareTextureProgram differs in
     * also uploading mvpMatrix and in leaving blending unchanged.
     */
    public final void useTextureProgram() {
        GLES20.glUseProgram(textureProgram);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, 5126, false, 8, textureCoordinates);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glBlendFunc(770, 771);
    }

    /**
     * Removes tiles with inView 0 from the current zoom, or from every level when allLevels is
     * set, releasing their layer textures. Indexes are collected first and removed after the scan,
     * so no key set is modified while it is iterated. The removal makes GL calls through
     * removeLayer, so it belongs on the GL thread.
     */
    public final void removeHiddenTiles(boolean allLevels) {
        synchronized (tiles) {
            removalCount = 0;
            for (Integer key : tiles.keySet()) {
                int level = key;
                if (level != zoom && !allLevels) {
                    continue;
                }
                try {
                    for (Long indexKey : tiles.get(level).keySet()) {
                        long index = indexKey;
                        if (tiles.get(Integer.valueOf(level)).get(Long.valueOf(index)).inView == 0) {
                            int[] zooms = removeZooms;
                            int count = removalCount;
                            zooms[count] = level;
                            removeIndexes[count] = index;
                            removalCount = count + 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < removalCount; i++) {
                tiles.get(removeZooms[i]).get(removeIndexes[i]).removeLayer("*");
                tiles.get(removeZooms[i]).remove(Long.valueOf(removeIndexes[i]));
            }
            removalCount = 0;
        }
    }

    /**
     * Requests one render now. With repeat, three RenderRequestTask timers follow after 1, 2 and 4
     * seconds (2^i·1000 ms), each on its own Timer.
     */
    public final void requestRender(boolean repeat) {
        MapViewListener callback = renderCallback;
        int i = 0;
        callback.setRenderModeIfIdle("SOMEONE REQUEST", false, 1);
        if (repeat) {
            for (; i < 3; i++) {
                new Timer().schedule(new RenderRequestTask(this), (long) (Math.pow(2.0, i) * 1000.0));
            }
        }
    }

    /**
     * Sets a free scale, for example during a pinch, and leaves zoom unchanged. The scale bar is
     * refreshed, and the camera listener receives onNoLocation.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        updateScaleBar(false);
        LocationResultListener listener = cameraListener;
        if (listener != null) {
            listener.onNoLocation();
        }
    }

    /**
     * Passes a location fix to every registered listener; a null list means there are none.
     */
    public final void notifyLocation(LatLng2 position, Location location) {
        ArrayList listeners = locationListeners;
        if (listeners != null) {
            for (MapLocationListener listener : (ArrayList<MapLocationListener>) listeners) {
                listener.onLocationChanged(position, location);
            }
        }
    }

    /**
     * Inverse of the world mapping: x = (originX − px)/W and y = (py + originY)/W, with W =
     * tileSize·worldScale. The point (originX − 0.5W, 0.5W − originY) gives (0.5, 0.5).
     */
    public final PointF worldToNormalized(PointF point) {
        float x = -(point.x - originX);
        long scaleFactor = worldScale;
        float worldSize = tileSize * scaleFactor;
        float y = (point.y + originY) / worldSize;
        return new PointF(x / worldSize, y);
    }

    /**
     * Copies the frustum half extents into viewLeft/viewTop and resets the scale bar offsets; the
     * margin is 0.
     */
    public final void resetViewport() {
        scaleBarOffsetX = 0;
        scaleBarOffsetY = 0;
        float left = frustumLeft;
        float margin = 0;
        viewLeft = left - margin;
        viewTop = frustumTop + margin;
    }

    /**
     * MoveAnimation is a Thread, and only a live one is interrupted.
     */
    public final void stopMoveAnimation() {
        Thread thread = moveAnimation;
        if (thread != null && thread.isAlive()) {
            moveAnimation.interrupt();
        }
    }

    /**
     * Cancels queued tile loads of every tile at any level whose inView is 0. It relies on
     * hideAllTiles and the draw passes having set inView for the current frame.
     */
    public final void cancelHiddenDownloads() {
        synchronized (tiles) {
            for (Integer key : tiles.keySet()) {
                int level = key;
                for (Long indexKey : tiles.get(level).keySet()) {
                    long index = indexKey;
                    if (tiles.get(Integer.valueOf(level)).get(Long.valueOf(index)).inView == 0) {
                        tiles.get(level).get(index).cancelDownloads();
                    }
                }
            }
        }
    }

    /**
     * Runs the deferred pendingTileAction under the tiles lock, resets it to −1, and then deletes
     * queued textures. Both steps call GL, so this method belongs on the GL thread.
     */
    public final void processPendingActions() {
        short action = pendingTileAction;
        if (action == 0 || action == 2 || action == 1) {
            synchronized (tiles) {
                short current = pendingTileAction;
                // Action 0 releases every layer texture of every tile but keeps the tiles
                // themselves.
                if (current == 0) {
                    for (Integer key : tiles.keySet()) {
                        int level = key;
                        for (Long indexKey : tiles.get(level).keySet()) {
                            long index = indexKey;
                            tiles.get(level).get(index).removeLayer("*");
                        }
                    }
                } else {
                    String names;
                    // Action 1 removes each named layer from every tile, with the names taken from
                    // layersToRemove split on "|".
                    if (current == 1 && (names = layersToRemove) != null) {
                        String[] parts = names.split("\\|");
                        for (Integer key : tiles.keySet()) {
                            int level = key;
                            for (Long indexKey : tiles.get(level).keySet()) {
                                long index = indexKey;
                                for (String name : parts) {
                                    tiles.get(level).get(index).removeLayer(name);
                                }
                            }
                        }
                        layersToRemove = null;
                    } else if (current == 2) {
                        // Action 2 marks every tile hidden and evicts all of them across levels,
                        // then sets animationCount to 0 outright.
                        for (Integer key : tiles.keySet()) {
                            int level = key;
                            for (Long indexKey : tiles.get(level).keySet()) {
                                long index = indexKey;
                                tiles.get(level).get(index).inView = 0;
                            }
                        }
                        removeHiddenTiles(true);
                        animationCount = 0;
                    }
                }
            }
            pendingTileAction = -1;
        }
        // glDeleteTextures ignores the name 0, so zeros queued by hidePopup are harmless.
        if (texturesToDelete.size() > 0) {
            Iterator iterator = texturesToDelete.iterator();
            while (iterator.hasNext()) {
                GLES20.glDeleteTextures(1, new int[]{((Integer) iterator.next()).intValue()}, 0);
            }
            texturesToDelete.clear();
        }
    }

    /**
     * Marks every tile at every level as not in view; each draw pass sets inView back to 1 for the
     * tiles it draws.
     */
    public final void hideAllTiles() {
        synchronized (tiles) {
            for (Integer key : tiles.keySet()) {
                int level = key;
                for (Long indexKey : tiles.get(level).keySet()) {
                    long index = indexKey;
                    tiles.get(level).get(index).inView = 0;
                }
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Converts the camera center to longitude and latitude, and also updates centerMercatorX as a
     * side effect.
     */
    public final LatLng2 getCenter() {
        double worldSize = worldScale * tileSize;
        centerMercatorX = (-(double) centerX + originX) / worldSize;
        double lat = yToLat(((double) centerY + originY) / worldSize);
        double lon = xToLon(centerMercatorX);
        return new LatLng2(lon, lat);
    }

    /** The map centre, under the name the screens' click handlers use. */
    public final LatLng2 place() {
        return getCenter();
    }

    /**
     * View bounds: the center in Mercator units, plus or minus half the screen in pixels divided
     * by scale and W. Mercator y grows southward, so south uses y + dy and north y − dy. Example:
     * at scale 1/32, a width of 1080 pixels spans 34560 world units.
     */
    public final Bounds getBounds() {
        double worldSize = worldScale * tileSize;
        double x = (-(double) centerX + originX) / worldSize;
        double y = ((double) centerY + originY) / worldSize;
        float halfWidth = width / 2;
        float currentScale = scale;
        double dx = halfWidth / currentScale / worldSize;
        double dy = height / 2 / currentScale / worldSize;
        double south = yToLat(y + dy);
        double west = xToLon(x - dx);
        double north = yToLat(y - dy);
        double east = xToLon(x + dx);
        return new Bounds(west, east, north, south);
    }

    /**
     * Screen pixel to world units: x = centerX − (px − width/2)/scale, because world x is negated,
     * and y = centerY + (py − height/2)/scale. The screen centre maps to the camera center.
     */
    public final PointF screenToWorld(PointF point) {
        float x = centerX;
        float dx = point.x - width / 2.0F;
        float currentScale = scale;
        float y = centerY;
        float worldY = (point.y - height / 2.0F) / currentScale + y;
        return new PointF(x - dx / currentScale, worldY);
    }

    public final void prepareTextureProgram() {
        GLES20.glUseProgram(textureProgram);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, 5126, false, 8, textureCoordinates);
        GLES20.glUniformMatrix4fv(textureMvpHandle, 1, false, mvpMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
    }

    public final class TagDownloader extends Thread {
        public long tileIndex;
        public boolean cancelled;
        public int zoom;
        public HttpURLConnection connection;
        public InputStream input;
        public int state = 0;
        public TagTile tagTile;
        public String[] args;

        @Override
        public final void run() {
            new Timer().schedule(new TimerTask() {
                @Override
                public final void run() {
                    if (TagDownloader.this.state < 3) {
                        Logger.log(Log.WARN, "download tag timeout!");
                        TagDownloader.this.cancelled = true;
                        TagDownloader.this.tagTile.loading = false;
                        HttpURLConnection open = TagDownloader.this.connection;
                        if (open != null) {
                            open.disconnect();
                        }
                        cancel();
                    }
                }
            }, 5000L);
            state = 1;
            zoom = Integer.parseInt(args[1]);
            tileIndex = Long.parseLong(args[2]);
            try {
                (connection = (HttpURLConnection) new URL(args[0]).openConnection())
                        .setRequestProperty("Referer", "synera://" + MapView.this.referer);
                connection.setDoInput(true);
                connection.setDoOutput(false);
                connection.setConnectTimeout(1000);
                connection.connect();
                System.currentTimeMillis();
                input = connection.getInputStream();
                long start = System.currentTimeMillis();
                InputStream stream = new BufferedInputStream(input);
                byte[] buffer = new byte[512];
                byte[] data = new byte[0];
                int read;
                while ((read = stream.read(buffer)) != -1 && !cancelled) {
                    byte[] joined = new byte[data.length + read];
                    System.arraycopy(data, 0, joined, 0, data.length);
                    System.arraycopy(buffer, 0, joined, data.length, read);
                    data = joined;
                }
                String result = new String(data, "UTF-8");
                input.close();
                connection.disconnect();
                state = 2;
                Logger.log(1, "executing done[" + zoom + "/" + tileIndex + "] in "
                        + (System.currentTimeMillis() - start) + "ms");
                if (!cancelled) {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                    synchronized (MapView.this.tagTiles) {
                        for (int i = 0; i < jsonArray.length() && !cancelled; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            jsonObject.put("type", "tag");
                            String icon = jsonObject.getString("icon");
                            int iconId = -1;
                            try {
                                iconId = Integer.parseInt(icon);
                            } catch (Exception e) {}
                            OverlayImage overlay;
                            if (iconId > 0) {
                                overlay = new OverlayImage(new LatLng2(jsonObject.getDouble("lon"),
                                        jsonObject.getDouble("lat")), MapView.this.context, iconId);
                            } else {
                                if (!icon.startsWith("http")) {
                                    icon = String.format(Locale.ENGLISH, "%sicons_%dx/%s",
                                            "https://api.synera.com/map/images/",
                                            Integer.valueOf(MapView.this.iconScale), jsonObject.getString("icon"));
                                }
                                overlay = new OverlayImage(new LatLng2(jsonObject.getDouble("lon"),
                                        jsonObject.getDouble("lat")), icon, new PointF(0.0F, 0.0F));
                            }
                            overlay.data = jsonObject.toString();
                            overlay.maxZoom = overlay.minZoom = zoom;
                            overlay.zIndex = 99;
                            MapView.markersSorted = false;
                            OverlayHost host = overlay.host;
                            if (host != null) {
                                ((MapView) host).requestRender(false);
                            }
                            overlay.alpha = MapView.this.tagAlpha;
                            MapView.this.tagTiles.get(zoom).get(tileIndex).markers.add(overlay);
                            MapView.this.addMarker(overlay);
                        }
                    }
                    state = 3;
                } else {
                    Logger.log(1, "result=" + result + ",cancel=" + cancelled);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                tagTile.loading = false;
            } catch (IOException e) {
                e.printStackTrace();
                tagTile.loading = false;
            } catch (Exception e) {
                e.printStackTrace();
                tagTile.loading = false;
            } finally {
                try {
                    input.close();
                    connection.disconnect();
                } catch (Exception e) {}
                MapView.this.requestRender(false);
                state = 4;
            }
        }

        public TagDownloader(TagTile tagTile, String[] args) {
            this.tagTile = tagTile;
            this.args = args;
        }
    }

    public final class DataLayerEntry {
        public DataLayerEntry() {
            throw null;
        }
    }

    public final class TagTile {
        public boolean loading;
        public TagDownloader downloader;
        public ArrayList markers = new ArrayList<>();

        public final void cancel() {
            TagDownloader current = downloader;
            if (current != null) {
                if (current.state < 3) {
                    current.cancelled = true;
                    current.tagTile.loading = false;
                }
                current.interrupt();
            }
            for (OverlayImage overlay : (ArrayList<OverlayImage>) markers) {
                MapView.this.removeMarker(overlay);
            }
            loading = false;
        }
    }

    public final class IdleThread extends Thread {
        @Override
        public final void interrupt() {
            throw null;
        }
    }

    public final class LineOverlay {}

    public final class Marker {
        public DecelerateInterpolator interpolator;
        public Object textureKey;
        public float phase;
        public Bitmap bitmap;
        public Bitmap popupBitmap;
        public int halfWidth;
        public int halfHeight;
        public float[] vertices;
        public float[] popupVertices;
        public PointF position;
        public PointF animatedPosition;
        public Buffer iconVertexBuffer;
        public Buffer popupVertexBuffer;
        public int textureId = 0;
        public int popupTexture = 0;
        public int popupWidth = -1;
        public int popupHeight = -1;
        public boolean popupShown = false;
        public short state = 0;
        public int oldTexture = -1;
        public int animationStep = 0;
        public int dropHeight;
        public float dropProgress;
        public float rotation;
        public float progress;
        public OverlayImage overlay;
        public double mercatorX;
        public float worldX;
        public float worldY;
        public FloatBuffer iconBuffer;
        public FloatBuffer popupBuffer;

        public Marker(OverlayImage overlay) {
            double screenHeight = MapView.this.height;
            dropHeight = (int) (Math.pow(2.0, 20 - MapView.this.zoom) * screenHeight);
            dropProgress = 0.1F;
            rotation = 0.0F;
            progress = 0.0F;
            this.overlay = overlay;
            mercatorX = MapView.lonToX(overlay.location.longitude);
            double y = MapView.latToY(overlay.location.latitude);
            long scaleFactor = MapView.this.worldScale;
            worldX = -(float) (MapView.tileSize * scaleFactor * mercatorX - MapView.originX);
            worldY = (float) (scaleFactor * MapView.tileSize * y - MapView.originY);
            iconBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
            popupBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        public final void hidePopup() {
            MapView.this.texturesToDelete.add(Integer.valueOf(popupTexture));
            popupTexture = 0;
            if (popupBitmap != null) {
                popupBitmap.recycle();
            }
            MarkerPopup popup = overlay.popup;
            if (popup != null) {
                popup.dirty = true;
            }
            popupShown = false;
        }

        public final void togglePopup() {
            if (!popupShown) {
                synchronized (MapView.this.markers) {
                    for (Marker marker : (ArrayList<Marker>) MapView.this.markers) {
                        if (marker != this && marker.overlay.popup != null) {
                            marker.hidePopup();
                            marker.popupShown = false;
                        }
                    }
                }
                popupShown = true;
                MapView.this.popupMarker = this;
            } else {
                popupShown = false;
            }
        }

        public final class IconLoader extends Thread {
            public boolean finished = false;
            public String data;

            public final Bitmap drawClusterBitmap() {
                float count = Integer.parseInt(data.replaceAll("binarytree-", ""));
                float screenDensity = MapView.this.density;
                int size = Math.max((int) Math.min(count / (5.0F * screenDensity), screenDensity * 150.0F), 100);
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                bitmap.eraseColor(0);
                Paint paint = new Paint();
                if (Integer.parseInt(data.replaceAll("binarytree-", "")) == 1) {
                    paint.setARGB(255, 0, 0, 255);
                } else {
                    paint.setARGB(255, 255, 0, 0);
                }
                int half = size / 2;
                float radius = half;
                canvas.drawCircle(radius, radius, radius, paint);
                paint.setARGB(255, 255, 255, 255);
                paint.setTextAlign(Paint.Align.CENTER);
                int textSize = (int) (MapView.this.density * 15.0F);
                paint.setTextSize(textSize);
                canvas.drawText(data.replaceAll("binarytree-", ""), radius, textSize / 2 + half, paint);
                return bitmap;
            }

            @Override
            public final void run() {
                try {
                    String current = data;
                    if (current == null || !current.matches("^binarytree-[0-9]*$")) {
                        Object[] icon = Marker.this.overlay.loadIcon(MapView.this.textureCache);
                        Object value;
                        if (icon.length != 2 || !((value = icon[1]) instanceof Bitmap)) {
                            Marker.this.textureId = (Integer) icon[0];
                            Marker.this.halfWidth = (Integer) icon[2];
                            Marker.this.halfHeight = (Integer) icon[3];
                            Marker.this.overlay.dirty = true;
                            Marker.this.oldTexture = -1;
                            Marker.this.state = 3;
                            finish();
                            return;
                        }
                        Marker.this.bitmap = (Bitmap) value;
                        Marker.this.textureKey = icon[0];
                    } else {
                        Marker.this.bitmap = drawClusterBitmap();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Marker.this.state = 0;
                    finish();
                }
                if (Marker.this.bitmap != null) {
                    Marker.this.state = 2;
                } else {
                    Marker.this.state = 0;
                    Logger.log(Log.WARN, "Get null bitmap from loading pin's bitmap task, try again!");
                }
                finish();
            }

            public IconLoader(String data) {
                this.data = data;
            }

            public final void finish() {
                synchronized (this) {
                    if (!finished) {
                        finished = true;
                        MapView.endAnimation(MapView.this, "FINISH POPUP");
                    }
                }
            }

            @Override
            public final void interrupt() {
                finish();
                super.interrupt();
            }
        }
    }

    public final class ScaleLabel {
        public boolean fading;
        public float fadeStep;
        public float[] color = {1.0F, 1.0F, 1.0F, 1.0F};
        public int texture = 0;
        public Buffer vertexBuffer;

        public final void draw(float[] matrix) {
            if (texture == 0) {
                return;
            }
            fade:
            if (fading) {
                GLES20.glBlendFunc(1, 771);
                float step = fadeStep;
                if (step < 0.0F) {
                    float[] current = color;
                    float red = current[0];
                    if (red > 0.0F || current[1] > 0.0F || current[2] > 0.0F || current[3] > 0.0F) {
                        current[0] = red > 0.0F ? red + step : red;
                        float green = current[1];
                        current[1] = green > 0.0F ? green + step : green;
                        float blue = current[2];
                        current[2] = blue > 0.0F ? blue + step : blue;
                        float alpha = current[3];
                        current[3] = alpha > 0.0F ? alpha + step * 2.0F : alpha;
                        break fade;
                    }
                }
                if (step > 0.0F) {
                    float[] current = color;
                    float red = current[0];
                    float[] target = MapView.this.scaleBarColor;
                    float targetRed = target[0];
                    if (red < targetRed || current[1] < target[1] || current[2] < target[2] || current[3] < 1.0F) {
                        current[0] = red < targetRed ? red + step : red;
                        float green = current[1];
                        current[1] = green < target[1] ? green + step : green;
                        float blue = current[2];
                        current[2] = blue < target[2] ? blue + step : blue;
                        float alpha = current[3];
                        current[3] = alpha < target[3] ? alpha + step * 2.0F : alpha;
                    } else {
                        fading = false;
                        MapView.endAnimation(MapView.this, "done fade scale bar");
                    }
                } else {
                    fading = false;
                    MapView.endAnimation(MapView.this, "done fade scale bar");
                }
            }
            MapView.this.useTextureProgram();
            GLES20.glUniformMatrix4fv(MapView.this.textureMvpHandle, 1, false, matrix, 0);
            GLES20.glUniform4fv(MapView.colorHandle, 1, color, 0);
            GLES20.glBindTexture(3553, texture);
            GLES20.glVertexAttribPointer(MapView.positionHandle, 3, 5126, false, 12, vertexBuffer);
            GLES20.glDrawElements(4, 6, 5123, MapView.drawOrder);
            GLES20.glDisableVertexAttribArray(MapView.positionHandle);
            GLES20.glDisableVertexAttribArray(MapView.this.texCoordHandle);
        }

        public ScaleLabel(float[] vertices) {
            FloatBuffer buffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer = buffer.put(vertices).position(0);
            buffer.clear();
        }
    }

    public final class ScaleBar {
        public boolean fading;
        public float fadeStep;
        public float[] color = {1.0F, 1.0F, 1.0F, 1.0F};
        public FloatBuffer[] buffers;

        public final void draw(float[] matrix) {
            int mvpHandle = MapView.this.colorMvpHandle;
            int i = 0;
            GLES20.glUniformMatrix4fv(mvpHandle, 1, false, matrix, 0);
            GLES20.glBlendFunc(1, 771);
            fade:
            if (fading) {
                float step = fadeStep;
                if (step < 0.0F) {
                    float[] current = color;
                    float red = current[0];
                    if (red > 0.0F || current[1] > 0.0F || current[2] > 0.0F || current[3] > 0.0F) {
                        current[0] = red > 0.0F ? red + step : red;
                        float green = current[1];
                        current[1] = green > 0.0F ? green + step : green;
                        float blue = current[2];
                        current[2] = blue > 0.0F ? blue + step : blue;
                        float alpha = current[3];
                        current[3] = alpha > 0.0F ? alpha + step : alpha;
                        break fade;
                    }
                }
                if (step > 0.0F) {
                    float[] current = color;
                    float red = current[0];
                    float[] target = MapView.this.scaleBarColor;
                    float targetRed = target[0];
                    if (red < targetRed || current[1] < target[1] || current[2] < target[2] || current[3] < target[3]) {
                        current[0] = red < targetRed ? red + step : red;
                        float green = current[1];
                        current[1] = green < target[1] ? green + step : green;
                        float blue = current[2];
                        current[2] = blue < target[2] ? blue + step : blue;
                        float alpha = current[3];
                        current[3] = alpha < target[3] ? alpha + step * 2.0F : alpha;
                    } else {
                        fading = false;
                        MapView.endAnimation(MapView.this, "done fade scale bar");
                    }
                } else {
                    fading = false;
                    MapView.endAnimation(MapView.this, "done fade scale bar");
                }
            }
            GLES20.glUniform4fv(MapView.this.colorColorHandle, 1, color, 0);
            while (true) {
                FloatBuffer[] parts = buffers;
                if (i >= parts.length) {
                    return;
                }
                GLES20.glVertexAttribPointer(MapView.this.colorPositionHandle, 3, 5126, false, 0, parts[i]);
                GLES20.glDrawElements(4, 6, 5123, MapView.drawOrder);
                i++;
            }
        }

        public ScaleBar(FloatBuffer[] buffers) {
            this.buffers = buffers;
        }
    }

    public final class ImageOverlay {
        public int textureId;
        public int order;
    }

    public final class Tile {
        public int layersHash;
        public final MapView map;
        public short inView;
        public float[] color;
        public int zoom;
        public long index;
        public float[] vertices;
        public Buffer vertexBuffer;
        public ArrayList layerTiles;

        public final void cancelDownloads() {
            for (LayerTile layerTile : (ArrayList<LayerTile>) layerTiles) {
                layerTile.layer.layerId.equals("*");
                AsyncTask loader = layerTile.loader;
                if (loader != null) {
                    short state = layerTile.state;
                    if (state == 1 || state == 0) {
                        loader.cancel(true);
                        layerTile.state = 0;
                    }
                    layerTile.loader = null;
                }
            }
        }

        public final void draw(boolean onlyLoaded) {
            nextLayer:
            for (LayerTile layerTile : (ArrayList<LayerTile>) layerTiles) {
                int currentZoom = map.zoom;
                TileLayer layer = layerTile.layer;
                if (currentZoom >= layer.minLevel && currentZoom <= layer.maxLevel) {
                    short state = layerTile.state;
                    if (state == 0) {
                        int texture = layerTile.texture;
                        if (texture != 0 && layerTile.previousTexture == 0) {
                            layerTile.previousTexture = texture;
                            layerTile.texture = 0;
                        }
                    }
                    if (state == 0) {
                        if (onlyLoaded) {
                            continue;
                        }
                        LayerTile.TileLoader loader = layerTile.loader = layerTile.new TileLoader(zoom, index);
                        try {
                            loader.executeOnExecutor(map.executor, new Void[0]);
                            layerTile.state = 1;
                            if (layerTile.previousTexture == 0) {
                                MapView.beginAnimation(map);
                                layerTile.animationState = 1;
                            }
                        } catch (RejectedExecutionException e) {
                            Logger.log(Log.WARN, "RejectedExecutionException:" + e.getMessage());
                        } catch (Exception e) {
                            Logger.log(Log.WARN, "Can not execute task: " + e.getMessage());
                        }
                        if (layerTile.previousTexture == 0) {
                            continue;
                        }
                    } else if (state != 1 && state != 4) {
                        if (state == 2) {
                            layerTile.loader = null;
                            if (GLES20.glIsTexture(layerTile.texture)) {
                                Logger.log(Log.INFO, "This texture should be removed but it is not, remove again: "
                                        + layerTile.layer.layerId + "/" + layerTile.texture);
                                deleteTexture(layerTile.texture);
                            }
                            int[] textures = new int[1];
                            GLES20.glGenTextures(1, textures, 0);
                            int texture = textures[0];
                            if (texture == 0) {
                                throw new RuntimeException("Error generating new texture.");
                            }
                            GLES20.glBindTexture(3553, texture);
                            GLES20.glTexParameteri(3553, 10241, 9729);
                            GLES20.glTexParameteri(3553, 10240, 9729);
                            try {
                                GLUtils.texImage2D(3553, 0, layerTile.bitmap, 0);
                                layerTile.bitmap.recycle();
                                layerTile.bitmap = null;
                            } catch (Exception e) {
                                Logger.log(Log.INFO, "Error while loading new texture into GL memory: " + e.getMessage());
                            }
                            layerTile.texture = textures[0];
                            layerTile.state = 3;
                            int previous = layerTile.previousTexture;
                            if (previous != 0) {
                                deleteTexture(previous);
                                layerTile.previousTexture = 0;
                            }
                        }
                    } else if (layerTile.previousTexture == 0) {
                        continue;
                    }
                    if (map.alwaysDrawLayersBeforeBase) {
                        // Wait until every earlier layer in range has been drawn
                        for (LayerTile other : (ArrayList<LayerTile>) layerTiles) {
                            layerTiles.get(0);
                            if (other.state == 3 || other.drawn) {
                                continue;
                            }
                            int otherZoom = map.zoom;
                            TileLayer otherLayer = other.layer;
                            if (otherZoom <= otherLayer.minLevel || otherZoom >= otherLayer.maxLevel) {
                                continue;
                            }
                            continue nextLayer;
                        }
                    }
                    if (layerTile.state != 3 && layerTile.previousTexture == 0) {
                        continue;
                    }
                    int texture = layerTile.previousTexture;
                    if (texture == 0) {
                        texture = layerTile.texture;
                    }
                    GLES20.glBlendFunc(770, 771);
                    float[] tileColor = color;
                    tileColor[3] = layerTile.alpha;
                    GLES20.glUniform4fv(MapView.colorHandle, 1, tileColor, 0);
                    GLES20.glBindTexture(3553, texture);
                    GLES20.glVertexAttribPointer(MapView.positionHandle, 3, 5126, false, 12, vertexBuffer);
                    GLES20.glDrawElements(4, 6, 5123, MapView.drawOrder);
                    if (layerTile.alpha < 1.0) {
                        short speed = layerTile.fadeSpeed;
                        float alpha;
                        float step;
                        if (speed == 1) {
                            alpha = layerTile.alpha;
                            step = 0.07F;
                        } else if (speed == 2) {
                            alpha = layerTile.alpha;
                            step = 0.05F;
                        } else {
                            alpha = layerTile.alpha;
                            step = 0.2F;
                        }
                        layerTile.alpha = alpha + step;
                    } else {
                        layerTile.alpha = 1.0F;
                        layerTile.finishAnimation("Finish animation");
                    }
                    layerTile.drawn = true;
                }
            }
        }

        public final void removeLayer(String name) {
            for (LayerTile layerTile : (ArrayList<LayerTile>) layerTiles) {
                if (!layerTile.layer.layerId.equals(name) && !name.equals("*")) {
                    continue;
                }
                TileLayer.TileDownloader refreshThread = layerTile.layer.downloader;
                deleteTexture(layerTile.texture);
                Bitmap bitmap = layerTile.bitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                    layerTile.bitmap = null;
                }
                layerTile.texture = 0;
                layerTile.state = 0;
                layerTile.alpha = 0.0F;
                layerTile.finishAnimation("REMOVE LAYER");
            }
        }

        public final void deleteTexture(int texture) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            if (GLES20.glIsTexture(texture)) {
                Logger.log(Log.INFO, "Can not delete texture: " + texture);
                int glError = GLES20.glGetError();
                if (glError != 0) {
                    Logger.log(Log.WARN, "Delete GL texture: " + glError);
                    throw new RuntimeException("Delete GL texture: glError " + glError);
                }
            }
        }

        public Tile(int zoom, long index, MapView map) {
            this.map = map;
            inView = 0;
            color = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
            this.zoom = zoom;
            this.index = index;
            vertices = MapView.tileVertices(zoom, index, map);
            vertexBuffer = ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertices)
                    .position(0);
            layerTiles = new ArrayList<>();
        }

        public final boolean isComplete() {
            for (LayerTile layerTile : (ArrayList<LayerTile>) layerTiles) {
                TileLayer layer = layerTile.layer;
                int layerMinZoom = layer.minLevel;
                int currentZoom = map.zoom;
                if (layerMinZoom <= currentZoom && layer.maxLevel >= currentZoom && layerTile.alpha < 1.0F) {
                    return false;
                }
            }
            return true;
        }

        public final void updateLayers(ArrayList list) {
            synchronized (list) {
                if (layersHash != list.hashCode()) {
                    ArrayList updated = new ArrayList<>();
                    for (TileLayer layer : (ArrayList<TileLayer>) list) {
                        LayerTile existing = null;
                        boolean found = false;
                        for (LayerTile layerTile : (ArrayList<LayerTile>) layerTiles) {
                            if (layerTile.layer.layerId.equals(layer.layerId)) {
                                existing = layerTile;
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            updated.add(existing);
                            continue;
                        }
                        updated.add(new LayerTile(layer));
                    }
                    for (LayerTile layerTile : (ArrayList<LayerTile>) updated) {
                        if (layerTiles.contains(layerTile)) {
                            layerTiles.remove(layerTile);
                        }
                    }
                    for (LayerTile layerTile : (ArrayList<LayerTile>) layerTiles) {
                        removeLayer(layerTile.layer.layerId);
                    }
                    layerTiles.clear();
                    layerTiles = updated;
                    layersHash = list.hashCode();
                    Collections.sort(layerTiles, new TileScoreComparator());
                    int last = layerTiles.size() - 1;
                    LayerTile lastTile = (LayerTile) layerTiles.get(last);
                    layerTiles.remove(last);
                    layerTiles.add(0, lastTile);
                    Log.v("Layer", layerTiles.toString());
                }
            }
        }

        public final class LayerTile {
            public int previousTexture;
            public TileLoader loader;
            public Bitmap bitmap;
            public short fadeSpeed;
            public Bitmap preloadedBitmap;
            public boolean drawn;
            public short state = 0;
            public float alpha = 0.0F;
            public short animationState = 0;
            public boolean loaded = false;
            public Semaphore lock = new Semaphore(1);
            public int texture = 0;
            public TileLayer layer;
            public final Tile tile = Tile.this;

            public LayerTile(TileLayer layer) {
                this.layer = layer;
            }

            public final void finishAnimation(String reason) {
                if (lock.tryAcquire()) {
                    if (animationState == 1) {
                        MapView.endAnimation(Tile.this.map, reason);
                        animationState = 2;
                    }
                    lock.release();
                }
            }

            @Override
            public final String toString() {
                return layer.layerId + "(" + layer.weight + ")";
            }

            public final class TileLoader extends AsyncTask {
                public int zoom;
                public long index;

                @Override
                public final Object doInBackground(Object[] params) {
                    LayerTile layerTile = LayerTile.this;
                    layerTile.state = 4;
                    Bitmap preloaded = layerTile.preloadedBitmap;
                    Short downloaded = (short) 1;
                    if (preloaded != null && !preloaded.isRecycled()) {
                        layerTile.bitmap = layerTile.preloadedBitmap;
                        layerTile.preloadedBitmap = null;
                        layerTile.loaded = true;
                        layerTile.state = 2;
                    } else {
                        try {
                            int row = (int) Math.ceil(index / (1 << zoom));
                            int column = (int) Math.ceil(index % (1 << zoom));
                            TileLayer layer = layerTile.layer;
                            MapView map = Tile.this.map;
                            long x = column;
                            long y = row;
                            int level = zoom;
                            File dir = map.cacheDir;
                            String checker = map.keyCheckerUrl;
                            String referer = map.referer;
                            String key = map.apiKey;
                            if (key == null) {
                                key = "";
                            }
                            if (referer == null) {
                                referer = "";
                            }
                            if (checker == null) {
                                checker = "";
                            }
                            boolean requiresKey = layer.requiresKey;
                            if (requiresKey && !layer.keyChecked) {
                                boolean valid;
                                if (!checker.isEmpty()) {
                                    String checkUrl = checker.trim() + "?key=" + key.trim();
                                    Logger.log(Log.VERBOSE, "Check API key with " + checker + ":API referer=" + referer
                                            + ":API key=" + (key.isEmpty() ? "" : "***"));
                                    String error = "Can not open connection with api checker service.";
                                    valid = false;
                                    check: {
                                        try {
                                            layer.keyChecked = true;
                                            URLConnection connection = (HttpURLConnection) new URL(RvpAPIService.backendUrl(checkUrl))
                                                    .openConnection();
                                            connection.setRequestProperty("Referer", "synera://" + referer);
                                            connection.setDoInput(true);
                                            connection.connect();
                                            InputStream inputStream = connection.getInputStream();
                                            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                            StringBuilder builder = new StringBuilder();
                                            String line;
                                            while ((line = reader.readLine()) != null) {
                                                builder.append(line);
                                            }
                                            JSONObject object = new JSONObject(builder.toString());
                                            if (object.has("error")) {
                                                break check;
                                            }
                                            if (layer.allowServerChange && object.has("layerServer")
                                                    && object.getString("layerServer") != null) {
                                                Logger.log(Log.VERBOSE, "change service layer url from " + layer.layerUrl + " to "
                                                        + object.getString("layerServer"));
                                                layer.layerUrl = object.getString("layerServer");
                                            } else {
                                                Logger.log(Log.VERBOSE,
                                                        "Can not get new layer service url from result or layer is not allowed to change it's host");
                                            }
                                            valid = true;
                                            break check;
                                        } catch (MalformedURLException e) {
                                            error = "URL is invalid.";
                                            Logger.log(Log.WARN, error);
                                        } catch (IOException e) {
                                            Logger.log(Log.WARN, error);
                                        } catch (Exception e) {
                                            Logger.log(Log.WARN, "Reading result error.");
                                        }
                                        layer.keyChecked = false;
                                    }
                                } else {
                                    valid = true;
                                }
                                layer.keyValid = valid;
                                if (!valid) {
                                    if (layer.keyChecked) {
                                        Logger.log(Log.WARN, "API KEY IS INVALID!.");
                                        if (layer.showToast) {
                                            try {
                                                ((Activity) layer.context).runOnUiThread(new InvalidKeyToast(layer));
                                            } catch (Exception e) {
                                                Logger.log(Log.WARN, "Can not show Toast: " + e.getMessage());
                                            }
                                        }
                                    } else if (layer.retryAllowed) {
                                        layer.retryAllowed = false;
                                        new Timer().schedule(new KeyRetryTask(layer), 30000L);
                                        Logger.log(Log.WARN, "Cannot validate API key");
                                        if (layer.showToast) {
                                            try {
                                                ((Activity) layer.context).runOnUiThread(new KeyCheckFailedToast(layer));
                                            } catch (Exception e) {
                                                Logger.log(Log.WARN, "Can not show Toast: " + e.getMessage());
                                            }
                                        }
                                    }
                                } else {
                                    Logger.log(Log.VERBOSE, "VALID API KEY: " + layer.layerId);
                                }
                            }
                            if (!layer.keyValid && layer.requiresKey && layer.keyChecked
                                    && map.alwaysDrawLayersBeforeBase) {
                                Logger.log(Log.INFO, "invalid api key -> disable always drawing layer before base.");
                                map.alwaysDrawLayersBeforeBase = false;
                            }
                            long tileNumber = (1 << level) * y + x;
                            Object[] result;
                            load: {
                                if (dir != null) {
                                    String[] prefixes = TileLayer.IMAGE_EXTENSIONS;
                                    for (int i = 0; i < 2; i++) {
                                        String prefix = prefixes[i];
                                        int length = String.valueOf(tileNumber).length();
                                        String name = layer.buildCachePath(prefix,
                                                ("000000000000000" + tileNumber).substring(length), level);
                                        File tileFile = new File(dir, name);
                                        File metaFile = new File(dir, name + ".txt");
                                        if (tileFile.canRead() && metaFile.canRead()) {
                                            long lastModified;
                                            long expires;
                                            long status;
                                            BufferedReader reader = null;
                                            try {
                                                reader = new BufferedReader(
                                                        new InputStreamReader(new FileInputStream(metaFile)));
                                                lastModified = Long.parseLong(reader.readLine().replaceFirst(".*:", ""));
                                                expires = Long.parseLong(reader.readLine().replaceFirst(".*:", ""));
                                                status = Long.parseLong(reader.readLine().replaceFirst(".*:", ""));
                                                reader.close();
                                            } catch (Exception e) {
                                                Logger.log(Log.INFO, "Can not read tile's metadata: " + e.getMessage());
                                                expires = 0L;
                                                lastModified = 0L;
                                                status = -1L;
                                            } finally {
                                                try {
                                                    reader.close();
                                                } catch (Exception e) {}
                                            }
                                            if (expires > System.currentTimeMillis()) {
                                                synchronized (MapView.CACHE_LOCK) {
                                                    result = new Object[]{(short) 0,
                                                            layer.loadCachedBitmap(tileFile, false, 0L, 0L, -1L)};
                                                }
                                                break load;
                                            }
                                            if (status == -1L) {
                                                try {
                                                    if (layer.refreshInBackground) {
                                                        (layer.downloader = layer.new TileDownloader(
                                                                layer.buildUrl(layer.layerUrl, x, y, level, layer.format, key),
                                                                dir, level, tileNumber, lastModified, expires, tileFile,
                                                                referer, layerTile)).start();
                                                        Logger.log(1, "downloading up-to-date tile of " + tileNumber);
                                                        synchronized (MapView.CACHE_LOCK) {
                                                            result = new Object[]{(short) 0,
                                                                    layer.loadCachedBitmap(tileFile, false, 0L, 0L, -1L)};
                                                        }
                                                        break load;
                                                    }
                                                    Semaphore permits = MapView.DOWNLOAD_PERMITS;
                                                    if (permits.tryAcquire()) {
                                                        try {
                                                            result = new Object[]{downloaded, layer.fetchTile(
                                                                    layer.buildUrl(layer.layerUrl, x, y, level, layer.format, key),
                                                                    dir, level, tileNumber, lastModified, tileFile, referer,
                                                                    true)};
                                                        } finally {
                                                            permits.release();
                                                        }
                                                        break load;
                                                    }
                                                } catch (Exception e) {
                                                    Logger.log(Log.WARN, "Can not read or download tile with error: "
                                                            + e.getMessage());
                                                }
                                                result = null;
                                                break load;
                                            }
                                        }
                                    }
                                }
                                try {
                                    Semaphore permits = MapView.DOWNLOAD_PERMITS;
                                    if (permits.tryAcquire()) {
                                        try {
                                            result = new Object[]{downloaded, layer.fetchTile(
                                                    layer.buildUrl(layer.layerUrl, x, y, level, layer.format, key), dir, level,
                                                    tileNumber, 0L, null, referer, false)};
                                        } finally {
                                            permits.release();
                                        }
                                        break load;
                                    }
                                } catch (Exception e) {
                                    Logger.log(Log.WARN, "download tile from server: " + e.getMessage());
                                }
                                result = null;
                            }
                            if (result != null) {
                                Object bitmap = result[1];
                                if (bitmap != null) {
                                    layerTile.bitmap = (Bitmap) bitmap;
                                    short source = (Short) result[0];
                                    layerTile.fadeSpeed = (short) (source == 1 ? 1 : 0);
                                    layerTile.loaded = true;
                                    layerTile.state = 2;
                                    return null;
                                }
                            }
                            layerTile.finishAnimation("Got NULL image");
                            layerTile.state = 0;
                            return null;
                        } catch (Exception e) {
                            LayerTile.this.finishAnimation("Exception");
                            LayerTile.this.state = 0;
                        }
                    }
                    return null;
                }

                @Override
                public final void onCancelled() {
                    LayerTile layerTile = LayerTile.this;
                    if (!layerTile.loaded) {
                        layerTile.finishAnimation("Interrupt");
                        LayerTile.this.state = 0;
                    }
                    super.onCancelled();
                }

                public TileLoader(int zoom, long index) {
                    this.zoom = zoom;
                    this.index = index;
                }
            }
        }
    }

    public final class MarkerComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            Marker marker = (Marker) first;
            int other = ((Marker) second).overlay.zIndex;
            int own = marker.overlay.zIndex;
            return other > own ? 1 : other < own ? -1 : 0;
        }
    }

    public final class OrderComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            Shape shape = (Shape) first;
            return ((Shape) second).order - shape.order;
        }
    }

    public enum ListenerType {
        CAMERA,
        EVENT
    }
}
