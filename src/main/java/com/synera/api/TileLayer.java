/*
 * Builds tile image URLs for several map service styles, downloads the images over HTTP and keeps
 * them in an on-disk cache, with a small text meta file beside each image. buildUrl turns a tile
 * coordinate into a URL and, for layer types 0 and 6, also replaces urlParams and sets
 * syneraImage. fetchTile then downloads that URL and follows redirects. On a 304 reply it reuses
 * the cached file through loadCachedBitmap; otherwise it decodes the new bytes, works out an
 * expiry time from the cache headers and writes image plus meta file under a path from
 * buildCachePath. TileDownloader runs fetchTile on its own thread and hands the result to a map
 * tile. The calendar, httpDateFormat, decodeOptions and defaultMaxAge fields are shared by every
 * call, so each download both reads and rewrites them.
 */
package com.synera.api;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import app.cyrolor.com.services.base.RvpAPIService;
import logging.Logger;

public final class TileLayer {
    public boolean busy;

    /**
     * Set by buildUrl to true only for layer type 0; together with keyValid it decides whether
     * fetchTile makes any request at all.
     */
    public boolean syneraImage;
    /**
     * Lifetime in milliseconds given to a tile that the server reports as not modified. It starts
     * at 15 minutes (900000 ms) and is overwritten by fetchTile from forced or header max-age
     * values, so later 304 replies reuse the last value seen.
     */
    public long defaultMaxAge;
    public int layerType;

    public boolean retainCache;
    public boolean cacheEnabled;

    /**
     * Kept in GMT. fetchTile uses it to format the If-Modified-Since time and parseHttpDate uses
     * it to turn a parsed date into milliseconds, so both mutate the same instance.
     */
    public Calendar calendar;

    public boolean cacheOn;

    public boolean validateCache;
    public String layerId;
    public float displayDensity;

    /**
     * Max-age in seconds that overrides the server's cache headers; -1 means use the headers. With
     * 60, every decodable tile expires 60000 ms after download and defaultMaxAge becomes 60000.
     */
    public int forcedMaxAge;

    public int maxLevel;
    public int minLevel;

    /**
     * Read only by fetchTile: when false and syneraImage is true, no download is tried and null is
     * returned.
     */
    public boolean keyValid;

    /** Extra query parameters appended to every tile URL. */
    public Hashtable<String, String> format = new Hashtable<>();
    public boolean requiresKey = true;
    public boolean keyChecked;
    public boolean showToast = true;
    public boolean retryAllowed = true;
    public boolean allowServerChange = true;
    public boolean refreshInBackground;

    public String layerUrl;

    public Hashtable<String, String> layerParams;
    public Hashtable<String, String> urlParams;

    public int weight;

    /**
     * Bitmap decoding options (inScaled is disabled).
     */
    public BitmapFactory.Options decodeOptions;
    /**
     * http date format (Wdy, DD Mon YYYY HH:MM:SS).
     */
    public SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);

    public Projection.WebMercatorProjection projection;
    /**
     * Object used to obtain display metrics.
     */
    public Context context;

    public TileDownloader downloader;
    /**
     * The two extensions fetchTile can give a cache file, chosen from the decoded MIME type.
     */
    public static String[] IMAGE_EXTENSIONS = {".jpg", ".png"};


    /**
     * Upper bound in seconds on how far in the future a tile's expiry may lie, applied only when
     * forcedMaxAge is -1; -1 disables the bound.
     */
    public int maxAgeCap = -1;
    /**
     * Sets cache and validation defaults, the default layer id and URL, the zoom range 1 to 20,
     * and the display density, which falls back to 1 without a context. When detectLang is true
     * the context is required, and an English system locale turns the layer id "icons" into
     * "icons-en", which changes the mode parameter and cache directory used later.
     */
    public TileLayer(Context context, boolean detectLang) {
        super();
        syneraImage = false;
        busy = false;
        keyValid = false;
        defaultMaxAge = 15 * 60 * 1000;//15 minutes
        this.cacheOn = true;
        validateCache = true;
        cacheEnabled = true;
        retainCache = true;
        forcedMaxAge = -1;


        this.context = context;
        layerId = "icons";
        layerType = 0;
        weight = 0;
        layerUrl = "https://ms2.synera.com/mmmap/img.php";
        minLevel = 1;
        maxLevel = 20;
        decodeOptions = new BitmapFactory.Options();
        // Decoding without density scaling keeps the bitmap at the pixel size the server sent, so
        // a re-encoded cache file matches the download.
        decodeOptions.inScaled = false;

        urlParams = new Hashtable<>();
        layerParams = new Hashtable<>();
        projection = new Projection.WebMercatorProjection();

        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Both the calendar and the formatter must use GMT, since fetchTile renders the
        // If-Modified-Since value with a literal " GMT" suffix appended.
        httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        if (context != null) {
            // A density above 1 later makes buildUrl add HD=1 for layer types 0 and 6.
            displayDensity = context.getResources().getDisplayMetrics().density;
        } else {
            displayDensity = 1;
        }

        if (detectLang) {
            // From API level 24 the first entry of the locale list is the primary locale; older
            // levels only offer the single configuration locale, read in the else branch with the
            // same English check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Configuration config = context.getResources().getConfiguration();
                Locale systemLangCountry = config.getLocales().get(0);

                Logger.debug(Log.VERBOSE, "Detect locale: " + systemLangCountry);

                String log = "";
                if(systemLangCountry.getLanguage().equals("en")){
                    layerId += "-en";
                    log = "New Layer name: " + layerId;
                } else {
                    log = "Unknown language: " + systemLangCountry.getLanguage();
                }

                Logger.debug(Log.VERBOSE, log);
            } else {
                Configuration configuration = context.getResources().getConfiguration();
                //locale is deprecated in level API 24. Thus suppress warning
                @SuppressWarnings("deprecation") Locale locale = configuration.locale;
                Logger.debug(Log.VERBOSE, "Detect locale: " + locale);

                String log;
                if(locale.getLanguage().equals("en")){
                    layerId += "-en";
                    log = "New Layer name: " + layerId;
                } else {
                    log = "Unknown language: " + locale.getLanguage();
                }
                Logger.debug(Log.VERBOSE, log);
            }

        }
    }


    /**
     * Loads a cached tile image from the given file and optionally rewrites its meta data file.
     *
     * @param cacheFile - the file to load.
     *
     * @return the decoded bitmap, or null if the file could not be opened or decoded.
     */
    public final Bitmap loadCachedBitmap(File cacheFile, boolean updateMetaData,
                                           long maxAge, long lastmodifiedDate, long maxAgeHeader) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            try {
                inputStream = new FileInputStream(cacheFile);
                // decodeOptions is shared with fetchTile, so its outMimeType and mCancel describe
                // this decode only until the next call that decodes with it.
                bitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);

                // A missing MIME type means BitmapFactory could not recognise the data. The
                // unusable image and its meta file are both deleted so later lookups do not hit
                // them again, and null is returned.
                if (decodeOptions.mCancel || decodeOptions.outMimeType == null) {
                    Logger.debug(Log.WARN, "Invalid image from cache!");

                    //delete file
                    File metaFile = new File(cacheFile.getAbsolutePath() + ".txt");
                    metaFile.delete();
                    cacheFile.delete();
                    bitmap = null;
                } else {
                    // Update meta data
                    if (updateMetaData) {
                        // The meta file sits next to the image with ".txt" appended, e.g.
                        // "042.jpg.txt". It holds Last-Modified and Expires in epoch milliseconds
                        // and the Age value, one "Name:value" line each.
                        File metaFile = new File(cacheFile.getAbsolutePath() + ".txt");
                        // Make sure only one
                        while (!metaFile.createNewFile()) {
                            metaFile.delete();
                        }
                        OutputStreamWriter metaWriter = null;
                        metaWriter = new OutputStreamWriter(new FileOutputStream(metaFile));
                        metaWriter.write("Last-Modified:" + lastmodifiedDate + "\n");
                        metaWriter.write("Expires:" + maxAge + "\n");
                        metaWriter.write("Age:" + maxAgeHeader + "\n");
                        metaWriter.close();
                    }
                }

            } catch (Exception e) {
                Logger.debug(Log.INFO, "Try to read image cache (" +cacheFile.getAbsolutePath() + ") from disk: " + e.getMessage());
            }
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Downloads a tile image, following redirects, and caches it together with
     * a meta data file built from the HTTP cache headers.
     */
    @SuppressWarnings("all")
    public final Bitmap fetchTile(String tileUrl, File layerCacheDirectory, int zoom,
                                    long x, long lastmodifiedDate, File cacheFile, String referer, boolean threaded) {
        // syneraImage is set by buildUrl, so this offline short-circuit applies only after a URL
        // has been built for layer type 0.
        if(syneraImage && !keyValid){
            return null;
        }
        // A null result is the only failure signal this method gives; it comes from these guards,
        // a network or write error, an undecodable reply, or a failed cache read on the 304 path.
        if(tileUrl == null) {
            return null;
        }

        long maxAge;

        // From Android 9 (API 28) cleartext HTTP is blocked by default for apps targeting it, so
        // plain http URLs are rewritten to https before the backend mapping; each redirect target
        // gets the same rewrite.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tileUrl = tileUrl.replace("http:", "https:");
        }

        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            // RvpAPIService.backendUrl receives every URL, including redirect targets, before a
            // connection is opened.
            URL url = new URL(RvpAPIService.backendUrl(tileUrl));
            connection = (HttpURLConnection) url.openConnection();

            /*
             * set the if-modified-since header according to cached file.
             * This prevents downloading tile fully again if the tilemap has not been changed.
             */
            calendar.setTimeInMillis(lastmodifiedDate);
            // The shared calendar is set to the cached tile's last-modified time in milliseconds
            // and formatted in GMT. The pattern has no zone field, hence the literal " GMT" suffix
            // that HTTP dates carry.
            String ifModifiedStr = httpDateFormat.format(calendar.getTime()) + " GMT";

            connection.setRequestProperty("If-Modified-Since", ifModifiedStr);
            connection.setRequestProperty("Referer", referer);
            connection.setDoInput(true);
            connection.setInstanceFollowRedirects(true);
            connection.connect();
            int status = connection.getResponseCode();
            // Follow HTTP redirects manually
            boolean redirect = status == HttpURLConnection.HTTP_MOVED_TEMP
                    || status == HttpURLConnection.HTTP_MOVED_PERM
                    || status == HttpURLConnection.HTTP_SEE_OTHER;
            // Only 301, 302 and 303 count as redirects. Each Location is rewritten like the first
            // URL and opened with the same headers, and the loop repeats for as long as the new
            // reply is again one of these codes. HttpURLConnection does not itself follow
            // redirects that switch between http and https.
            while (redirect) {
                String location = connection.getHeaderField("Location");// new URL

                Logger.log("Redirect to " + location);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    location = location.replace("http:", "https:");
                }
                connection = (HttpURLConnection) new URL(RvpAPIService.backendUrl(location)).openConnection();
                connection.setRequestProperty("If-Modified-Since", ifModifiedStr);
                connection.setRequestProperty("Referer", referer);
                connection.setDoInput(true);
                connection.setInstanceFollowRedirects(true);
                connection.connect();

                status = connection.getResponseCode();
                redirect = status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER;
            }

            /* Test for HTTP not modified response. */
            Map<String, List<String>> headerMap = connection.getHeaderFields();
            // HttpURLConnection stores the status line, e.g. "HTTP/1.1 304 Not Modified", under
            // the null key. If the map refuses a null lookup, the 304 shortcut is switched off and
            // every reply is read as a full download.
            boolean isStatusOKAvailable = true;
            /*
             * The status line is stored under the null key; some platforms
             * do not allow null as a header key.
             */
            try{
                @SuppressWarnings("unused") Object opts = headerMap.get(null);
            }catch(Exception e){
                isStatusOKAvailable = false;
                Logger
                        .debug(
                                4,
                                "Not support using null as a key for HTTP header. Can not get HTTP status code. This will cause sdk to always download a new tile when it is expired.");
            }
            // The 304 shortcut is taken only for threaded calls. The cached file is decoded again
            // and its meta file rewritten to expire defaultMaxAge from now, keeping the old
            // Last-Modified and an Age of -1; with the starting 15 minutes this is now + 900000
            // ms.
            if(isStatusOKAvailable && threaded && headerMap.get(null).get(0).contains("304")){
                Logger.log("[304] No new image: " + layerId);

                long now = System.currentTimeMillis();
                // Not modified: keep the cached image for another default max age
                bitmap = loadCachedBitmap(cacheFile, true, now + defaultMaxAge, lastmodifiedDate, -1);
                return bitmap;
            }

            // Read and buffer stream
            inputStream = connection.getInputStream();
            BufferedInputStream bufStream = new BufferedInputStream(inputStream);
            byte[] bytes = new byte[0];
            byte[] buf = new byte[4096];
            int offset;

            //test download speed
            long millis = System.currentTimeMillis();
            // Each chunk grows the array by copying the old bytes plus the new chunk, so reads of
            // 4096 and 100 bytes leave a 4196-byte array; the whole reply is held in memory before
            // decoding.
            while ((offset = bufStream.read(buf, 0, buf.length)) != -1) {
                byte[] newBytes = new byte[bytes.length + offset];
                System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
                System.arraycopy(buf, 0, newBytes, bytes.length, offset);
                bytes = newBytes;
            }
            //completed download
            bufStream.close();
            Logger.log((System.currentTimeMillis() - millis) + " msec");

            // maxAge starts as the download time in milliseconds. The branches below either add a
            // relative lifetime to it or replace it with an absolute Expires time, and it becomes
            // the meta file's Expires value.
            maxAge = System.currentTimeMillis();

            // Process cache control header field
            // Test cache control directives according to HTTP/1.1 to examine maximum image caching

            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);


            /*
             * An image that could not be decoded is neither cached nor returned.
             */
            boolean bypassCache = false;
            boolean mustRevalidate = false;
            // maxAgeHeader becomes the meta file's Age line. It holds the forced value or the
            // header max-age in seconds, 0 for must-revalidate or an unparseable max-age, or -1
            // when no max-age applies.
            int maxAgeHeader = forcedMaxAge;
            // Cases are tried in order: undecodable data, then a forced max-age, then the server's
            // Cache-Control and Expires headers. A decodable reply with none of these headers is
            // returned but not cached.
            if((decodeOptions.mCancel || decodeOptions.outMimeType == null)) {
                bypassCache = true;
                Logger.error("Invalid image: " + tileUrl);

                bitmap = null;
            } else if (forcedMaxAge != -1) {
                // The forced lifetime also becomes defaultMaxAge, so a later 304 reply extends the
                // cached tile by the same amount; forcedMaxAge 120 gives 120000 ms.
                defaultMaxAge = (forcedMaxAge * 1000);
                maxAge = maxAge + defaultMaxAge;
                bypassCache = false;
                Logger.log(layerId + "(" + tileUrl + ") forced using max-age=" + (defaultMaxAge / 1000) + ", expires in " +
                        (maxAge - System.currentTimeMillis()) + " msec");
            } else if (headerMap.get("Cache-Control") != null
                    || headerMap.get("Expires") != null) {
                // Header lookups use the exact names "Cache-Control" and "Expires" as map keys,
                // and only the first value of each is examined.
                maxAgeHeader = -1;
                if (headerMap.get("Cache-Control") != null) {
                    String cacheControl = headerMap.get("Cache-Control").get(0);

                    // no-cache wins over every other directive: the image is returned but not
                    // written to disk.
                    if (cacheControl.contains("no-cache")) {
                        bypassCache = true;
                        Logger.log("has no-cache, do not cache");
                    } else if (cacheControl.contains("must-revalidate")) {
                        // must-revalidate stores Age 0 and writes a Must-Revalidate line. It also
                        // sets defaultMaxAge to 0, so a later 304 gives an already expired entry.
                        // Without a max-age, the entry expires at download time.
                        mustRevalidate = true;
                        maxAgeHeader = 0;
                        defaultMaxAge = 0;
                        if (cacheControl.contains("max-age=")) {
                            // The value is cut out by dropping everything before max-age and
                            // everything from the next comma. "public, max-age=3600,
                            // must-revalidate" becomes "max-age=3600, must-revalidate", then
                            // "max-age=3600", then "3600", giving 3600000 ms; a non-numeric value
                            // leaves the lifetime at 0.
                            String age = cacheControl.replaceFirst(".*max-age", "max-age").replaceFirst(",.*", "").replaceAll(
                                    "max-age=", "");
                            int ma = 0;
                            boolean validInt = true;
                            try {
                                Integer.parseInt(age);
                            } catch (Exception e) {
                                validInt = false;
                            }
                            if (validInt) {
                                ma = Integer.parseInt(age) * 1000;
                            }
                            maxAge = maxAge + ma;

                            Logger.log("has max-age: " + age + " => " + ma);
                        }
                        Logger.log("has must-revalidate, cache and make it expire in " + (maxAge - System.currentTimeMillis()) +
                                " ms. Do not show stale image.");
                    } else if (cacheControl.contains("max-age=")) {
                        /*
                         * max-age in Cache-Control takes precedence over the Expires header.
                         */
                        String age = cacheControl.replaceFirst(".*max-age", "max-age").replaceFirst(",.*", "").replaceAll(
                                "max-age=", "");
                        // Same extraction as above: "max-age=600" gives Age 600 and an expiry
                        // 600000 ms after download. The lifetime also becomes defaultMaxAge for
                        // later 304 replies; a non-numeric value gives Age 0 and an immediate
                        // expiry.
                        long ma = 0;
                        boolean validInt = true;
                        try {
                            Integer.parseInt(age);
                        } catch (Exception e) {
                            validInt = false;
                        }
                        if (validInt) {
                            maxAgeHeader = Integer.parseInt(age);
                            ma = maxAgeHeader * 1000;
                        } else {
                            maxAgeHeader = 0;
                        }
                        maxAge = maxAge + ma;

                        Logger.log(layerId + "(" + tileUrl + ") has max-age=" + (ma / 1000) + ", expires in " +
                                (maxAge - System.currentTimeMillis()) + " msec");
                        defaultMaxAge = ma;
                    } else if (headerMap.get("Expires") != null) {
                        // Cache-Control without no-cache, must-revalidate or max-age defers to
                        // Expires. Its parsed time replaces maxAge as an absolute value rather
                        // than being added to it.
                        maxAge = parseHttpDate(headerMap.get("Expires").get(0));

                        Logger.log("no specific Cache-Control eg public, has expires, use expires");
                    } else {
                        // With Cache-Control present but no usable directive and no Expires, the
                        // tile is still cached, with an expiry equal to the download time, so it
                        // is already stale when next read.
                        Logger.log("no specific Cache-Control, no expires, cache but make it expire now");
                    }
                } else if (headerMap.get("Expires") != null) {
                    maxAge = parseHttpDate(headerMap.get("Expires").get(0));

                    Logger.log("No Cache-Control but has Expires user expires");
                } else {
                    bypassCache = true;
                }
            } else {
                // With no cache headers at all, the decoded image is returned but not stored, and
                // Age is -1.
                bypassCache = true;

                maxAgeHeader = -1;

                Logger.log("no both Cache-Control and Expired");
            }

            // max-age cap handling
            if (forcedMaxAge == -1 && maxAgeCap != -1) {
                long now = System.currentTimeMillis();
                // With maxAgeCap 300 and a header expiry 3600 s away, 3600000 > 300000, so the
                // expiry becomes now + 300000 ms. An expiry already within the cap is left alone,
                // and forced lifetimes are never capped.
                if (maxAge - now > maxAgeCap * 1000) {//maxAgeCap is in seconds
                    maxAge = now + (maxAgeCap * 1000);
                }
            }

            // Writing needs a decodable, cacheable image and a writable cache directory; otherwise
            // the bitmap is returned with nothing stored.
            if (!bypassCache && bitmap != null) {
                if (layerCacheDirectory != null && layerCacheDirectory.canWrite()) {
                    String compressionFormat = "";
                    Bitmap.CompressFormat format;

                    String imageMime = decodeOptions.outMimeType;
                    // The cache file type follows the decoded MIME type: JPEG is saved as JPEG and
                    // anything else is re-encoded as PNG, for which the quality value is ignored.
                    if (imageMime.trim().equals("image/jpeg")) {
                        compressionFormat = ".jpg";
                        format = Bitmap.CompressFormat.JPEG;
                    } else {
                        compressionFormat = ".png";
                        format = Bitmap.CompressFormat.PNG;
                    }

                    int len = (x + "").length();
                    // x is left-padded with zeros to exactly 15 characters. x = 42 has length 2,
                    // so "000000000000000" + "42" minus its first 2 characters gives
                    // "000000000000042".
                    String xStr = ("000000000000000" + x).substring(len);

                    String cacheFileFullPath = buildCachePath(compressionFormat, xStr, zoom);

                    File cacheFile2 = new File(layerCacheDirectory, cacheFileFullPath);

                    // The cacheFile parameter is replaced by this computed path, so the passed
                    // file only matters on the 304 path.
                    cacheFile = cacheFile2;

                    // Create subdirectories to file if needed
                    if (!cacheFile.getParentFile().exists()) {
                        cacheFile.getParentFile().mkdirs();
                    }

                    // Write image to cache file
                    FileOutputStream out = new FileOutputStream(cacheFile);
                    // The image is re-encoded from the decoded bitmap rather than saved as the
                    // received bytes.
                    bitmap.compress(format, 100, out);
                    out.flush();
                    out.close();

                    // Create associated meta data file
                    File metaFile = new File(layerCacheDirectory, cacheFileFullPath + ".txt");

                    // Make sure only one
                    while (!metaFile.createNewFile()) {
                        metaFile.delete();
                    }
                    OutputStreamWriter metaWriter = null;
                    metaWriter = new OutputStreamWriter(new FileOutputStream(metaFile));

                    // Last-Modified comes from the server header when present, otherwise the
                    // current time, and is stored as the meta file's Last-Modified line.
                    lastmodifiedDate = headerMap.get("Last-Modified") != null ?
                            parseHttpDate(headerMap.get("Last-Modified").get(0)) : System.currentTimeMillis();

                    metaWriter.write("Last-Modified:" + lastmodifiedDate + "\n");
                    metaWriter.write("Expires:" + maxAge + "\n");
                    metaWriter.write("Age:" + maxAgeHeader + "\n");
                    // Written only in the must-revalidate branch.
                    if (mustRevalidate) {
                        metaWriter.write("Must-Revalidate:true\n");
                    }
                    metaWriter.close();
                }
            }
        } catch (MalformedURLException e) {
            // Any error, including a failed cache write after a successful decode, discards the
            // bitmap and returns null.
            bitmap = null;
            Logger.error(e.getMessage());
        } catch (IOException noResourceException) {
            bitmap = null;
            Logger.error(noResourceException.getMessage());
        } catch (Exception e) {
            bitmap = null;
            Logger.error(e.getMessage());
        } finally {
            // Errors while closing the stream or disconnecting are ignored.
            try {
                inputStream.close();
                connection.disconnect();
            } catch(Exception e){
            }
        }

        return bitmap;
    }


    /**
     * Parses a HTTP date format (Wdy, DD Mon YYYY HH:MM:SS GMT) to a millisecond
     * representation.
     *
     * @param t - HTTP date string
     * @return time in milliseconds from the epoch (1970/01/01 00:00:00 UTC)
     */
    public final long parseHttpDate(String t) {
        // An empty string gives a time 15 minutes from now, the same as the starting
        // defaultMaxAge.
        if (t.equals("")) {
            // Could not read expire header, use default max age
            Logger.debug(Log.INFO, "get empty time string");
            long expired = System.currentTimeMillis() + 15 * 60 * 1000;
            return expired;
        } else {
            // Remove day string:
            t = t.replaceFirst(".*,", "");
            // Remove GMT
            t = t.replaceFirst("GMT", "");
            // Remove end white spaces
            t = t.trim();
            // After the day prefix up to the last comma and the "GMT" token are removed, only "dd
            // MMM yyyy HH:mm:ss" text is left, read in GMT with English month names.
            SimpleDateFormat parseFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
            parseFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = null;
            try {
                // Text that does not match gives the current time, so an unparseable Expires
                // header makes the tile expire at once.
                date = parseFormat.parse(t.trim());
            } catch (ParseException e) {
                Logger.debug(Log.INFO, "Can not parse string: " + e.getMessage());
                //cannot parse string , use current time for cache
                return System.currentTimeMillis();
            }
            // This overwrites the shared calendar, the same instance fetchTile uses for
            // If-Modified-Since.
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        }
    }

    /**
     * Always throws NullPointerException, so a layer can only be built with the context
     * constructor.
     */
    public TileLayer() {
        throw null;
    }

    /*
     * Download handler. Downloads a tile in a worker thread and puts it into
     * the current tilemap when finished.
     */
    public final class TileDownloader extends Thread {
        public String tileUrl;
        public File cacheDir;
        public int zoom;
        public long tileX;
        public long tileY;
        public File cacheFile;
        public String referer;
        /**
         * The map tile that receives the bitmap when the download succeeds.
         */
        public MapView.Tile.LayerTile tile;

        /**
         * Only stores its arguments; the download starts when the thread is started.
         */
        public TileDownloader(String tileUrl, File cacheDir, int zoom,
                                     long x, long y, long minded, File file, String referer, MapView.Tile.LayerTile current) {
            this.tileUrl = tileUrl;
            this.cacheDir = cacheDir;
            this.zoom = zoom;
            tileX = x;
            tileY = y;
            cacheFile = file;
            this.referer = referer;
            tile = current;
        }

        /**
         * Overridden with an empty body, so calling interrupt() on a downloader neither sets the
         * interrupt flag nor stops a download in progress.
         */
        @Override
        public final void interrupt() {
        }

        @Override
        public final void run() {
            Bitmap bitmap = null;

            Logger.debug(1, layerId + ": start download... " + tileX);
            // Calls fetchTile with threaded set to true, which enables the 304 shortcut; this
            // thread blocks for the whole request and cache write.
            bitmap = fetchTile(tileUrl, cacheDir, zoom, tileX, tileY, cacheFile, referer, true);

            if (bitmap != null) {
                // On success the bitmap is handed to the tile as its preloaded image with fade
                // speed 2 and state 0, and the map is asked to render again. On failure the tile
                // is left as it was.
                tile.fadeSpeed = 2;
                tile.preloadedBitmap = bitmap;
                tile.state = 0;
                tile.tile.map.requestRender(false);

                Logger.debug(1, "Real tile is ready! " + tileX);
            } else {
                Logger.debug(1, "bitmap is null " + tileX);
            }
            // Without a Runnable passed to Thread, super.run() returns at once.
            super.run();
        }
    }


    /**
     * Splits the 15-character padded x into five groups of three, used as nested directories under
     * zoom and layer id. Zoom 12, layer "icons", x "000000000000042" and ".jpg" give
     * "12/icons/000/000/000/000/042.jpg"; a shorter xStr makes substring throw.
     */
    public final String buildCachePath(String compressionFormat, String xStr, int zoom) {
        return zoom + "/" + layerId + "/" + xStr.substring(0, 3) + "/"
                + xStr.substring(3, 6) + "/" + xStr.substring(6, 9) + "/"
                + xStr.substring(9, 12) + "/"
                + xStr.substring(12, 15) + compressionFormat;
    }

    /**
     * Serialises the layer settings and the current urlParams as a JSON object. For types 0 and 6
     * the params reflect the table built by the latest buildUrl call; on a JSON error the trace is
     * printed and whatever was added so far is returned.
     */
    @Override
    public final String toString(){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("layerid", layerId);
            jsonObj.put("layertype", layerType);
            jsonObj.put("weight", weight);
            jsonObj.put("layerurl", layerUrl);
            jsonObj.put("minlevel", minLevel);
            jsonObj.put("maxlevel", maxLevel);

            if(urlParams != null){
                JSONObject params = new JSONObject();

                for(String key : urlParams.keySet()){
                    params.put(key, urlParams.get(key));
                }

                jsonObj.put("params", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Appends a type-specific path or query for tile column x, row y and zoom z to url, then
     * customParams, which must not be null since every branch iterates them. Types other than 0,
     * 2, 3, 4, 5, 6 and 7 get no tile coordinates, only the custom parameters. Hashtable order is
     * unspecified, so the order of custom parameters can vary.
     */
    public final String buildUrl(String url, long x, long y, int z, Hashtable<String, String> customParams, String customKey) {
        StringBuilder stringBuilder = new StringBuilder(url);

        // Types 0 and 6 replace urlParams with a fresh table on every call and set syneraImage,
        // which fetchTile checks.
        if (layerType == 0 || layerType == 6) {
            Hashtable<String, String> params = new Hashtable<>();
            params.put("c", "1");
            params.put("proj", "epsg3857");
            params.put("mode", layerId);

            if (displayDensity > 1) {
                params.put("HD", "1");
            }

            // urlParams is replaced by a copy of this table and is not itself appended to the URL;
            // HD=1 is present only for densities above 1.
            urlParams = new Hashtable<>(params);

            syneraImage = layerType == 0;

            BigInteger a = BigInteger.valueOf(923456789L);
            BigInteger x1 = BigInteger.valueOf(x);
            BigInteger y1 = BigInteger.valueOf(y);
            // The tile number is 2^z × y + x, multiplied by a fixed constant, with BigInteger
            // avoiding long overflow at high zoom. For z = 2, x = 1, y = 3 this gives 4 × 3 + 1 =
            // 13, so imgid is 13 × 923456789 = 12004938257 and res is 4.
            BigInteger value = BigInteger.valueOf(2L).pow(z).multiply(y1).add(x1).multiply(a);

            stringBuilder.append("?res=");
            stringBuilder.append((long) Math.pow(2, z));
            stringBuilder.append("&imgid=");
            stringBuilder.append(value.toString());
            stringBuilder.append("&key=");
            // customKey is appended as given; the trailing loop then adds customParams with "&"
            // because "?" is already present.
            stringBuilder.append(customKey);


        } else if (layerType == 7) {// esri
            if (!url.endsWith("/")) {
                stringBuilder.append("/");
            }
            stringBuilder.append("tile/");
            // zoom-offset from layerParams is added to z, so z = 3 with offset "1" gives
            // ".../tile/4/{y}/{x}". A non-numeric offset makes Integer.parseInt throw
            // NumberFormatException out of buildUrl.
            int zoomOffset = Integer.parseInt(layerParams != null && layerParams.get("zoom-offset") != null
                    ? layerParams.get("zoom-offset") : "0");
            stringBuilder.append(z + zoomOffset);
            stringBuilder.append("/");
            stringBuilder.append(y);
            stringBuilder.append("/");
            stringBuilder.append(x);
        } else if (layerType == 2) {// WMS
            // A missing srs is written into layerParams, so the default persists for later calls.
            if (layerParams.get("srs") == null) {
                layerParams.put("srs", "EPSG:3857");
            }

            double size = 0;
            double xMax = 0;
            double yMax = 0;

            if (layerParams.get("srs") != null && layerParams.get("srs").trim().equals("EPSG:3857")) {
                Projection projection = new Projection.WebMercatorProjection();
                // size is the projection width divided by 2^z; xMax is the tile's left edge and
                // yMax its top edge. For z = 1, x = 1, y = 0 this gives a left edge of minX +
                // width/2 and a top edge of maxY; any other srs leaves all three at 0 and a BBOX
                // of 0,0,0,0.
                size = projection.width / (1 << z);
                xMax = x * size + projection.minX;
                yMax = projection.maxY - y * size;
            } else if (layerParams.get("srs") != null && layerParams.get("srs").trim().equals("EPSG:4326")) {
                Projection projection = new Projection.Wgs84Projection();
                size = projection.width / (1 << z);
                xMax = x * size + projection.minX;
                yMax = projection.maxY - y * size;
            }

            stringBuilder.append("?SERVICE=WMS");
            stringBuilder.append("&REQUEST=GetMap");
            stringBuilder.append("&VERSION=1.1.1");
            stringBuilder.append("&WIDTH=256");
            stringBuilder.append("&HEIGHT=256");

            //LayerIds
            stringBuilder.append("&LAYERS=");
            stringBuilder.append(layerId);

            //Projection
            stringBuilder.append("&SRS=");
            String srs = "";
            if (layerParams.get("srs") != null) {
                srs = layerParams.get("srs");
            }
            stringBuilder.append(srs);

            stringBuilder.append("&BBOXSR=");
            // BBOXSR repeats the srs without its "EPSG:" prefix, e.g. "3857".
            stringBuilder.append(srs.replace("EPSG:", ""));

            //Style
            stringBuilder.append("&STYLES=");
            String styles = "";
            if (layerParams.get("style") != null) {
                styles = layerParams.get("style");
            }
            stringBuilder.append(styles);

            // BBOX is written as left, bottom, right, top: xMax, yMax − size, xMax + size, yMax.
            stringBuilder.append("&BBOX=");
            stringBuilder.append(xMax);
            stringBuilder.append(",");
            stringBuilder.append(yMax - size);
            stringBuilder.append(",");
            stringBuilder.append(xMax + size);
            stringBuilder.append(",");
            stringBuilder.append(yMax);

            //Transparent
            stringBuilder.append("&TRANSPARENT=");
            stringBuilder.append(false);

            //Tiled
            stringBuilder.append("&TILED=");
            stringBuilder.append("true");

            //Format
            stringBuilder.append("&FORMAT=");
            String format = "image/png";
            if (layerParams.get("format") != null) {
                format = layerParams.get("format");
            }
            stringBuilder.append(format);

            stringBuilder.append("&EXCEPTIONS=");
            stringBuilder.append("INIMAGE");

            stringBuilder.append("&F=IMAGE");

            // These parameters follow the fixed query directly, each prefixed with "&".
            for (String param : customParams.keySet()) {
                stringBuilder.append("&");
                stringBuilder.append(param);
                stringBuilder.append("=");
                stringBuilder.append(customParams.get(param));
            }

        } else if (layerType == 3) {// WMTS
            stringBuilder.append("?SERVICE=WMTS");
            stringBuilder.append("&REQUEST=GetTile");
            stringBuilder.append("&VERSION=1.0.0");
            stringBuilder.append("&WIDTH=256");
            stringBuilder.append("&HEIGHT=256");

            //LayerIds
            stringBuilder.append("&LAYER=");
            stringBuilder.append(layerId);

            //Projection
            stringBuilder.append("&TILEMATRIXSET=");
            String srs = "";
            if (layerParams.get("srs") == null) {
                // As with WMS, the default is stored in layerParams and persists.
                layerParams.put("srs", "GLOBAL_WEBMERCATOR");
            }
            if (layerParams.get("srs") != null) {
                srs = layerParams.get("srs");
            }
            stringBuilder.append(srs);

            stringBuilder.append("&STYLE=");
            String styles = "default";
            if (layerParams.get("style") != null) {
                styles = layerParams.get("style");
            }
            stringBuilder.append(styles);
            stringBuilder.append("&TILEMATRIX=");
            // TILEMATRIX is the zoom plus zoom-offset, while TILEROW and TILECOL are y and x
            // unchanged.
            int zoomOffset = Integer.parseInt(layerParams.get("zoom-offset") != null
                    ? layerParams.get("zoom-offset") : "0");
            stringBuilder.append(z + zoomOffset);
            stringBuilder.append("&TILEROW=");
            stringBuilder.append(y);
            stringBuilder.append("&TILECOL=");
            stringBuilder.append(x);

            //Format
            stringBuilder.append("&FORMAT=");
            String format = "image/png";
            if (layerParams.get("format") != null) {
                format = layerParams.get("format");
            }
            stringBuilder.append(format);

            for (String param : customParams.keySet()) {
                stringBuilder.append("&");
                stringBuilder.append(param);
                stringBuilder.append("=");
                stringBuilder.append(customParams.get(param));
            }
        } else if (layerType == 4){// Generic
            if (!url.endsWith("/")) {
                stringBuilder.append("/");
            }
            // The path is url/layerId/srs/zoom/x/y.format. With no srs or format set, layer
            // "roads" at zoom 5, x 10, y 12 gives ".../roads/GLOBAL_WEBMERCATOR/5/10/12.png";
            // custom parameters start a query with "?" unless the URL already has one.
            stringBuilder.append(layerId);
            if (layerParams.get("srs") == null) {
                layerParams.put("srs", "GLOBAL_WEBMERCATOR");
            }
            stringBuilder.append("/");
            String srs = "";
            if (layerParams.get("srs") != null) {
                srs = layerParams.get("srs");
            }
            stringBuilder.append(srs);
            int zoomOffset = Integer.parseInt(layerParams.get("zoom-offset") != null
                    ? layerParams.get("zoom-offset") : "0");
            stringBuilder.append("/");
            stringBuilder.append(z + zoomOffset);
            stringBuilder.append("/");
            stringBuilder.append(x);
            stringBuilder.append("/");
            stringBuilder.append(y);
            stringBuilder.append(".");
            String format = "png";
            if (layerParams.get("format") != null) {
                format = layerParams.get("format");
            }
            stringBuilder.append(format);

            for (String param : customParams.keySet()) {
                stringBuilder.append(stringBuilder.indexOf("?") < 0 ? "?" : "&");
                stringBuilder.append(param);
                stringBuilder.append("=");
                stringBuilder.append(customParams.get(param));
            }
        } else if (layerType == 5){// TMS-style tile with flipped y
            if (!url.endsWith("/")) {
                stringBuilder.append("/");
            }
            int zoomOffset = Integer.parseInt(layerParams.get("zoom-offset") != null
                    ? layerParams.get("zoom-offset") : "0");
            stringBuilder.append(z + zoomOffset);
            stringBuilder.append("/");
            stringBuilder.append(x);
            stringBuilder.append("/");
            // Rows are counted from the bottom, so z = 2 and y = 0 give 3; the flip uses z without
            // zoom-offset.
            stringBuilder.append((1 << z) - 1 - y);
            stringBuilder.append(".png");

            // Uppercases every "epsg" in the whole URL, including the base URL part.
            stringBuilder = new StringBuilder(stringBuilder.toString().replaceAll("epsg", "EPSG"));
        }

        // Types 2, 3 and 4 already appended customParams; all other types get them here, starting
        // the query with "?" or continuing it with "&".
        if (layerType != 2 && layerType != 3 && layerType != 4) {
            for(String param : customParams.keySet()){
                param.equals("HD");
                String separator = "?";
                if(stringBuilder.toString().contains("?")){
                    separator = "&";
                }

                stringBuilder.append(separator);
                stringBuilder.append(param);
                stringBuilder.append("=");
                stringBuilder.append(customParams.get(param));
            }
        }


        Logger.debug(1, stringBuilder.toString());

        return stringBuilder.toString();
    }


}
