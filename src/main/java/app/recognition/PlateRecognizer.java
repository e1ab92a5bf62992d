/*
 * Decodes an image from a content URI, re-encodes it as a full-quality JPEG, optionally computes a
 * centred crop region, and hands both to a ResultParser on a new thread. RecognitionTask does the
 * network side. It Base64-encodes the bytes and POSTs them, adding the region as x1/y1/x2/y2 query
 * parameters. It returns either the response body or a text starting with "Error!!" or "Got
 * non-200 response". Its onPostExecute parses a JSON array of plate_number/province objects into
 * the results list, which keeps growing across calls. getInstance lazily creates and returns the
 * static instance.
 */
package app.recognition;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.baseui.BaseActivity;
import graphics.BitmapScaler;
import app.media.ImageUtils;
import app.cyrolor.com.services.base.RvpAPIService;

/**
 * The class that recognizes the plate numbers from the acquired or captured image
 */
public final class PlateRecognizer {

    public static PlateRecognizer instance = null;
    public ArrayList<PlateResult> results = new ArrayList<>();

    /**
     * Decoding, scaling and encoding run on the caller's thread. Failures at this stage go
     * straight to callback.onError, and later results arrive through ResultParser.
     */
    public void processImage(BaseActivity context, Uri imageUri, boolean isRectNeeded, final RecognitionCallback callback) {
        ContentResolver cr = context.getContentResolver();
        cr.notifyChange(imageUri, null);
        ContentResolver cr2 = context.getContentResolver();
        byte[] imageBytes;
        try {
            Bitmap bitmap = BitmapFactory.
                    decodeStream(cr2.openInputStream(imageUri));
            // decodeStream gives null for data it cannot decode, so the callback gets onError and
            // no worker thread is started.
            if (bitmap == null) {
                callback.onError();
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Each bound passed to the scaler is capped at 1600, so a 4000x3000 photo gives bounds
            // 1600x1600 while an 800x600 one keeps 800x600.
            Bitmap scaledBitmap = BitmapScaler.scale(bitmap,
                    Math.min(bitmap.getWidth(), 1600), Math.min(bitmap.getHeight(), 1600));
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // These JPEG bytes, not the original file, are what ResultParser later sends.
            imageBytes = stream.toByteArray();
            InputStream in = new ByteArrayInputStream(imageBytes);
            Rect rects = null;
            // The region is 55.5% of the scaled width, with height at 0.8 of that width, centred
            // on the image. For a 1600x1200 image this gives width 888, height 710 (truncated from
            // 710.4), left 800-444=356 and top 600-355=245.
            int width = (int) (scaledBitmap.getWidth() * 0.5550d / 1);
            int height = (int) (width * 0.8000d / 1);
            int left = (int) ((scaledBitmap.getWidth() * 0.5d) - (width * 0.5d));
            int top = (int) ((scaledBitmap.getHeight() * 0.5d) - (height * 0.5d));
            if (isRectNeeded) {
                // The rect is built at the origin and then shifted, so the example becomes left
                // 356, top 245, right 1244, bottom 955. Without isRectNeeded, rects stays null and
                // no coordinates go into the request.
                rects = new Rect(0, 0, width, height);
                rects.offset(left, top);
            }
            in.read(new byte[in.available()]);
            in.close();

            String path = imageUri.getPath();
            // The URI path becomes ResultParser's link, and the request itself runs on the new
            // thread.
            new Thread(new ResultParser(this, path, context, rects, imageBytes, callback)).start();

        } catch (IOException e) {
            // Opening or reading the URI stream can throw here, and the caller is then told
            // through onError.
            callback.onError();
        }
    }

    public abstract static class RecognitionCallback {
        public abstract void onResult(PlateResult result);
        public abstract void onError();
    }

    public static final class PlateResult {
        public String plateNumber;
        public String province;
    }

    /**
     * As an inner class it reaches the enclosing recognizer's results list from onPostExecute.
     */
    public final class RecognitionTask extends AsyncTask<byte[], Void, String> {
        public Context context;
        public Rect region;

        public RecognitionTask(Context context, Rect region) {
            this.context = context;
            this.region = region;
        }
        
        @Override
        public String doInBackground(byte[]... params) {
            // The body is the Base64 text of the JPEG, and its byte length is fixed as the
            // streaming length below, so the bytes written must match that count exactly.
            byte[] imageBase64 = ImageUtils.toBase64(params[0]).getBytes();
            String urlString = "http://203.0.113.10:5000/api/recognize?secret_key=YOUR_SECRET_KEY";
            // The region's right and bottom edges become x2 and y2, e.g.
            // &x1=356&y1=245&x2=1244&y2=955 for the example rect.
            if(region != null) {
                StringBuilder urlStringBuilder = new StringBuilder();
                urlStringBuilder.append(urlString);
                String coords = String.format("&x1=%d&y1=%d&x2=%d&y2=%d", region.left, region.top, region.right, region.bottom);
                urlStringBuilder.append(coords);
                urlString = urlStringBuilder.toString();
            }
            URL url = null;
            try {
                url = new URL(RvpAPIService.backendUrl(urlString));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "Error!! " + e.getMessage();
            }
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type","data:image/jpg;charset=utf-8;");
                con.setFixedLengthStreamingMode(imageBase64.length);
                con.setDoOutput(true);
                con.connect();
            } catch (IOException | RuntimeException e) {
                return "Error!! " + e.getMessage();
            }
            try {
                con.getOutputStream().write(imageBase64);
            } catch (IOException e) {
                e.printStackTrace();
                return "Error!! " + e.getMessage();
            } catch (NetworkOnMainThreadException e) {
                e.printStackTrace();
                return "Error!! " + e.getMessage();
            }
            try {
                int responseCode = con.getResponseCode();

                // Only a 200 response has its body read. Lines are joined without separators,
                // which leaves a JSON body parseable.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();
                    System.out.println(response.toString());
                    return response.toString();
                } else {
                    System.out.println("Got non-200 response: " + responseCode);
                    return "Got non-200 response: " + responseCode;
                }
            } catch (IOException e) {
                return "Error!! " + e.getMessage();
            }
        }

        /**
         * onPostExecute runs on the main thread after doInBackground. A JSONException from an
         * error text or a missing field is swallowed, so nothing is added then. Each parsed entry
         * is appended to results, and a ToastRunnable is posted for every entry.
         */
        @Override
        public void onPostExecute(String response) {
            // Parse the response as JSON
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(response);
                // Iterate over each object in the JSON array
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Parse the "plate_number" and "province" fields
                    String plateNumber = jsonObject.getString("plate_number");
                    String province = jsonObject.getString("province");

                    // Store the results in the ArrayList
                    PlateResult result = new PlateResult();
                    result.plateNumber = plateNumber;
                    result.province = province;
                    results.add(result);

                    new Handler(Looper.getMainLooper()).post(new ToastRunnable(this));
                }
            } catch (JSONException e) {}
        }
    }

    /**
     * Being synchronized, two threads making the first call still end up with the same instance.
     */
    public static synchronized PlateRecognizer getInstance() {
        if (instance == null) {
            instance = new PlateRecognizer();
        }
        return instance;
    }
}
