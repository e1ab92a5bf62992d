/*
 * Overwrites a destination file with the bytes of a source file.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies one file over another. */
public final class FileHelper {
    private FileHelper() {
    }

    public static void copy(File src, File dst) throws IOException {
        // Both streams close when the block ends, even after an exception. Appending is off, so
        // old contents are replaced.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst, false)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop. An empty source leaves an empty
            // destination.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
