/*
 * Reads GPS coordinates from an image's EXIF data. The constructor opens the URI through the
 * content resolver, parses it into exif and turns the four GPS tags into signed decimal degrees.
 * readLocation builds a reader for a path that must exist as a regular file and returns those
 * values as Doubles, or null.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import metadata.ExifData;
import text.StringBuilders;

public final class ImageLocationReader {

    /**
     * Degrees, negative for south (latitude) or west (longitude); both stay null when tags are
     * missing, unparsable or the image cannot be read.
     */
    public Float latitude;
    public Float longitude;
    public ExifData exif;

    public static Coordinates readLocation(Activity activity, Uri filePath) {
        if (!new File(filePath.getPath()).isFile()) {
            return null;
        }

        Coordinates coordinates = new Coordinates();
        ImageLocationReader imageRef = new ImageLocationReader(activity, filePath);
        if (imageRef.exif == null) {
            return null;
        }

        String latValue = imageRef.exif.getAttribute("GPSLatitude");
        String latRef = imageRef.exif.getAttribute("GPSLatitudeRef");
        String lngValue = imageRef.exif.getAttribute("GPSLongitude");
        String lngRef = imageRef.exif.getAttribute("GPSLongitudeRef");

        // A result is returned only when these tags also pass ExifData.toDecimalDegrees and the
        // constructor set both fields; the returned numbers are the constructor's floats.
        double[] coords = null;
        if (latValue != null && latRef != null && lngValue != null && lngRef != null) {
            try {
                coords = new double[]{ExifData.toDecimalDegrees(latValue, latRef), ExifData.toDecimalDegrees(lngValue, lngRef)};
            } catch (IllegalArgumentException e) {
                Log.w("ExifInterface", StringBuilders.of("Latitude/longitude values are not parsable. ")
                        .append(String.format("latValue=%s, latRef=%s, lngValue=%s, lngRef=%s",
                                latValue,
                                latRef,
                                lngValue,
                                lngRef))
                        .toString()
                );
            }
        }

        if (coords != null && imageRef.latitude != null && imageRef.longitude != null) {
            coordinates.latitude = imageRef.latitude == null ? null :
                    Double.valueOf(imageRef.latitude);
            coordinates.longitude = imageRef.longitude == null ? null :
                    Double.valueOf(imageRef.longitude);
            return coordinates;
        }

        return null;
    }

    public ImageLocationReader(Context context, Uri uri) {
        final String filePath = uri.getPath();
        // Paths under /storage/ become file URIs, so the resolver opens the file directly.
        if (filePath != null && filePath.contains("/storage/")) {
            File file = new File(filePath);
            uri = Uri.fromFile(file);
        }

        try {
            // From Android Q, location tags are redacted unless the original is requested, which
            // also needs the ACCESS_MEDIA_LOCATION permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = MediaStore.setRequireOriginal(uri);
            }
            // An open or parse IOException leaves exif null, which readLocation treats as no
            // location.
            InputStream input = context.getContentResolver().openInputStream(uri);
            try {
                exif = new ExifData(input);
            } finally {
                if (input != null) {
                    input.close();
                }
            }

            String latValue = exif.getAttribute("GPSLatitude");
            String latRef = exif.getAttribute("GPSLatitudeRef");
            String lngValue = exif.getAttribute("GPSLongitude");
            String lngRef = exif.getAttribute("GPSLongitudeRef");
            if (latValue != null && latRef != null && lngValue != null && lngRef != null) {
                try {
                    // Any reference other than N counts as south and any other than E as west, so
                    // 40/1,0/1,0/1 with ref S gives -40.
                    latitude = latRef.equals("N") ? parseCoordinate(latValue) :
                            0f - parseCoordinate(latValue);

                    longitude = lngRef.equals("E") ? parseCoordinate(lngValue) :
                            0f - parseCoordinate(lngValue);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // Both fields are cleared together so a half-parsed pair is never left.
                    latitude = null;
                    longitude = null;
                }
            }
        }
        catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Parses a degrees,minutes,seconds triple of numerator/denominator parts: 40/1,30/1,36/1 gives
     * 40 + 30/60 + 36/3600 = 40.51. Missing parts or slashes throw ArrayIndexOutOfBoundsException,
     * non-numeric text NumberFormatException; a zero denominator yields Infinity or NaN.
     */
    public static Float parseCoordinate(String str) {
        String[] g = str.split(",", 3);
        String[] num = g[0].split("/", 2);
        Double d1 = Double.valueOf(num[0]);
        Double d2 = Double.valueOf(num[1]);
        double result = d1 / d2 + 0.0d;

        num = g[1].split("/", 2);
        d1 = Double.valueOf(num[0]);
        d2 = Double.valueOf(num[1]);
        result += (d1 / d2) / 60.0;

        num = g[2].split("/", 2);
        d1 = Double.valueOf(num[0]);
        d2 = Double.valueOf(num[1]);
        result += (d1 / d2) / 3600.0;
        return (float) result;
    }

    public static final class Coordinates {
        public Double latitude;
        public Double longitude;
    }
}
