/*
 * Helpers for reading bundled assets as text, deleting file trees, and telling scheme texts from
 * absolute paths. Several methods are aliases that forward to a single body.
 */
package util;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** File and asset utilities: asset texts, recursive deletes, and path kinds. */
public class FileUtils {

    /** The asset's whole text (UTF-8), or null when it cannot be read. */
    public static String readAssetText(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // Reads the whole asset into memory at once; any open or read error prints its trace
            // and yields null.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAsset(Context context, String path) {
        return readAssetText(context, path);
    }

    public static String readFileText(Context context, String path) {
        return readAssetText(context, path);
    }

    public static String loadJsonFromAsset(Context context, String path) {
        return readAssetText(context, path);
    }

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only empty folders. A plain file
                // lists as null and is deleted directly.
                deleteRecursively(child);
            }
        }
        // The delete result is not checked, so anything that cannot be removed stays without
        // notice.
        file.delete();
    }

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    /** True for a text with a scheme (content:, file:, http: ...). */
    public static boolean isUri(String path) {
        // Texts such as "content:..." or "file:..." have a scheme and give true; "/sdcard/a.png"
        // has none and gives false.
        return path != null && Uri.parse(path).getScheme() != null;
    }

    public static boolean isUrl(String path) {
        return isUri(path);
    }

    /** True for a plain file-system path. */
    public static boolean isLocalPath(String path) {
        return path != null && path.startsWith("/");
    }
}
