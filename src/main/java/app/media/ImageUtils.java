package app.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import graphics.BitmapScaler;
import metadata.ExifData;

/**
 * A util class for images
 */
public final class ImageUtils {

    /**
     * Encodes rotated bitmap to Base64 string
     *
     * @param context Context of the activity
     * @param filePath Path to the provided image
     * @return {@link String} to Base64
     */
    public static String encodeRotatedImage(Context context, Uri filePath) {
        // Images larger than 2048 on either side are scaled before rotation and JPEG compression
        // at quality 70.
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // decodeFile returns null for an unreadable path, and null is then returned.
        Bitmap bitmap = BitmapFactory.decodeFile(getFilePath(context, filePath));
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > 2048 || bitmap.getHeight() > 2048) {
            bitmap = BitmapScaler.scale(bitmap, 2048, 2048);
        }

        ImageLocationReader imageLocationReader = new ImageLocationReader(context, filePath);
        // EXIF orientations 2 to 8 rotate or mirror the bitmap; any other value leaves an
        // identity matrix and the bitmap is copied unrotated.
        if (imageLocationReader.exif != null) {
            int orientation = -1;
            Matrix matrix = new Matrix();
            ExifData exifData = imageLocationReader.exif;
            if (exifData != null) {
                orientation = exifData.getOrientation();
            }
            if (orientation == 6) {
                matrix.setRotate(90F);
            } else {
                ExifData exifData2 = imageLocationReader.exif;
                orientation = -1;
                if (exifData2 != null) {
                    orientation = exifData2.getOrientation();
                }
                if (orientation == 3) {
                    matrix.setRotate(180F);
                } else if (orientation == 8) {
                    matrix.setRotate(270F);
                } else if (orientation == 2) {
                    matrix.setScale(-1F, 1F);
                } else if (orientation == 4) {
                    matrix.setScale(1F, -1F);
                } else if (orientation == 5) {
                    matrix.setRotate(90F);
                    matrix.postScale(-1F, 1F);
                } else if (orientation == 7) {
                    matrix.setRotate(-90F);
                    matrix.postScale(-1F, 1F);
                }
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG,70,encoded);
        return toBase64(encoded.toByteArray());
    }

    /**
     * Encodes image from URI to Base64 string
     *
     * @param context Context of the activity
     * @param uri URI to the provided image
     * @return {@link String} to Base64
     */
    public static String encodeImageFromUri(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);

            // The stream is read to its end, since available() is only an estimate of readable
            // bytes and a single read may return fewer bytes.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();

            return toBase64(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Generates MD5 hash hex string from the given {@link String}
     *
     * @param key Key to generate hash from
     * @return MD5 hash hex string
     */
    public static String md5Hex(final String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(key.getBytes());

            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // OR-ing 0x100 forces three hex digits, and substring(1,3) keeps two; byte 0x0a
                // gives "10a", which becomes "0a".
                hash.append(Integer.toHexString(0x100 | (bytes[i] & 0xff)).substring(1,3));
            }

            return hash.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Converts a byte array to Base64 string
     *
     * @param bytes Image on byte array format
     * @return byte array encoded image on Base64 format
     */
    public static String toBase64(byte[] bytes) {
        // Base64.DEFAULT wraps lines, so every run of CR or LF is removed to give a single-line
        // string.
        return Base64.encodeToString(bytes, Base64 .DEFAULT).replaceAll("(\\r|\\n|\\r\\n)+", "");
    }

    /**
     * Gets the file path from the URI
     *
     * @param c Context of the callee
     * @param fileUri URI of the image
     * @return the file path
     */
    public static String getFilePath(Context c, Uri fileUri) {
        String filePath = null;

        // With no cursor the URI path is used as is. A cursor without a first row or a DATA
        // column gives a null path.
        Cursor cursor = c.getContentResolver().query(fileUri, null, null, null, null);
        if (cursor == null) {
            filePath = fileUri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && idx >= 0) {
                    filePath = cursor.getString(idx);
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

}
