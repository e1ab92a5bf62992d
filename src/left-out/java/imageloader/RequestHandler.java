/*
 * Defines what every image-loading handler must implement, plus two static helpers that build
 * BitmapFactory decoding options from a Request. A caller checks canHandle, then calls load, which
 * returns a RequestResult holding either a decoded bitmap or a source stream. The helpers fit a
 * two-pass decode: createBitmapOptions may set inJustDecodeBounds, and calculateInSampleSize later
 * sets the sample size and clears that flag so the next decode produces pixels.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;

import streams.Source;

public abstract class RequestHandler {
   public abstract boolean canHandle(Request data);

   public abstract RequestResult load(Request request, int i) throws IOException;

   /**
    * The default is zero retries; subclasses override this and shouldRetry to allow retrying.
    */
   public int getRetryCount() {
      return 0;
   }

   public boolean shouldRetry(NetworkInfo info) {
      return false;
   }

   /**
    * Returns null unless the request needs bounds, has a config or is purgeable, so callers must
    * accept a null options object.
    */
   public static BitmapFactory.Options createBitmapOptions(Request data) {
      boolean justBounds = data.needsBounds();
      boolean hasConfig = data.config != null;
      BitmapFactory.Options options = null;
      if(justBounds || hasConfig || data.purgeable) {
         options = new BitmapFactory.Options();
         options.inJustDecodeBounds = justBounds;
         boolean purgeable = data.purgeable;
         options.inPurgeable = purgeable;
         options.inInputShareable = purgeable;
         if(hasConfig) {
            options.inPreferredConfig = data.config;
         }
      }

      return options;
   }

   public static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
      int inSampleSize = 1;
      // The sample size stays 1 unless the image is larger than the target in some dimension, and
      // a zero target dimension means only the other one is used. Example: 450x250 into 100x100
      // gives widthRatio 4 and heightRatio 2, so onlyScaleDown picks 4 and otherwise 2.
      if(height > reqHeight || width > reqWidth) {
         if(reqHeight == 0) {
            inSampleSize = (int)Math.floor((float)width / (float)reqWidth);
         } else if(reqWidth == 0) {
            inSampleSize = (int)Math.floor((float)height / (float)reqHeight);
         } else {
            int heightRatio = (int)Math.floor((float)height / (float)reqHeight);
            int widthRatio = (int)Math.floor((float)width / (float)reqWidth);
            if(request.onlyScaleDown) {
               inSampleSize = Math.max(heightRatio, widthRatio);
            } else {
               inSampleSize = Math.min(heightRatio, widthRatio);
            }
         }
      }

      options.inSampleSize = inSampleSize;
      options.inJustDecodeBounds = false;
   }

   public static final class RequestResult
   {

      public final Bitmap bitmap;
      public final int exifRotation;
      public final ImageLoader.LoadedFrom loadedFrom;
      public final Source source;


      public RequestResult(Bitmap bitmap, Source source, ImageLoader.LoadedFrom loadedFrom, int exifRotation) {
         // Exactly one of bitmap and source must be non-null; both set or both null throws
         // AssertionError.
         if(bitmap != null == (source != null)) {
            throw new AssertionError();
         } else {
            this.bitmap = bitmap;
            this.source = source;
            // reading the field makes sure Utils is initialized
            StringBuilder builder = Utils.builder;
            this.loadedFrom = loadedFrom;
            this.exifRotation = exifRotation;
         }
      }

      public RequestResult(Source source, ImageLoader.LoadedFrom loadedFrom) {
         // requireSource runs before the delegated constructor, so a null source fails with a
         // NullPointerException that names it rather than with the AssertionError.
         this((Bitmap)null, requireSource(source), loadedFrom, 0);
      }

      private static Source requireSource(Source source) {
         StringBuilder builder = Utils.builder;
         if(source == null) {
            throw new NullPointerException("source == null");
         }
         return source;
      }
   }
}
