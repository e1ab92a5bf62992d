/*
 * An ExifInterface built from an InputStream. It adds an orientation getter and a static parser
 * for GPS triples of rationals.
 */
package metadata;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** An image's EXIF tags (androidx ExifInterface), with the orientation and GPS readings the app needs. */
public class ExifData extends ExifInterface {

    /**
     * The tags are read from the stream when the object is built; a stream that cannot be read
     * throws IOException here.
     */
    public ExifData(InputStream input) throws IOException {
        super(input);
    }

    /** The EXIF orientation code (1 normal, 3 rotated 180, 6 rotated 90, ...); 0 when unknown. */
    public int getOrientation() {
        return getAttributeInt(TAG_ORIENTATION, ORIENTATION_UNDEFINED);
    }

    /**
     * An EXIF GPS value "deg/1,min/1,sec/100" as signed decimal degrees; "S" and "W" refs give
     * negative values.
     *
     * @throws IllegalArgumentException when the value is not three rationals
     */
    public static double toDecimalDegrees(String value, String ref) {
        // Exactly three comma-separated parts are expected: degrees, then minutes, then seconds.
        String[] parts = value.split(",");
        if (parts.length != 3) throw new IllegalArgumentException(value);
        double degrees = 0;
        // unit becomes 1, 60, then 3600, turning each part into degrees; for example,
        // "51/1,30/1,3600/100" gives 51 + 30/60 + 36/3600 = 51.51.
        double unit = 1;
        for (String part : parts) {
            String[] fraction = part.trim().split("/");
            try {
                double number = Double.parseDouble(fraction[0]);
                // A part without a slash is read as a whole number.
                double denominator = fraction.length > 1 ? Double.parseDouble(fraction[1]) : 1;
                degrees += number / denominator / unit;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(value, e);
            }
            unit *= 60;
        }
        // Only an exact "S" or "W" negates the value; null, lowercase or any other ref leaves it
        // positive.
        return "S".equals(ref) || "W".equals(ref) ? -degrees : degrees;
    }
}
