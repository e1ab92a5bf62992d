/*
 * Builds file and directory paths under the app's internal files directory, rooted at a
 * "3P-Accident" folder, with an "ImagePDF" folder and per-category folders inside it, and clears
 * temporary files out of a folder. The directory getters create their folder when it is absent, so
 * callers can write into the result. The file getters only build a path and never create the file,
 * though the folders above it are created through the directory getters they call.
 */
package app.geo;

import util.FileUtils;

import android.content.Context;

import id.Assertions;

import java.io.File;

import text.StringReplacer;
import text.StringUtils;

import app.baseui.BaseActivity;

public final class AppHelper extends FileUtils {
    /**
     * Scans only the direct children of the folder; a child is deleted when its name ends in .jpeg
     * or .jpg, or contains "Temp" or "_.pdf".
     */
    public static void deleteTempFiles(File file) {
        File[] listFiles = file.listFiles();
        // listFiles gives null when the path is not a directory or cannot be read, and then
        // nothing is deleted.
        if (listFiles != null) {
            if (listFiles.length == 0) {
                return;
            }
            for (File file2 : listFiles) {
                String name = file2.getName();
                Assertions.checkNotNullExpressionValue("name", name);
                if (StringReplacer.endsWith(name, ".jpeg") || StringReplacer.endsWith(name, ".jpg") || StringUtils.contains(name, "Temp") || StringUtils.contains(name, "_.pdf")) {
                    FileUtils.deleteFile(file2);
                }
            }
        }
    }

    public static File getAccidentDir(Context context) {
        Assertions.checkNotNullParameter("context", context);
        File file = new File(context.getFilesDir().toString() + "/3P-Accident");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getCategoryDir(Context context, String str) {
        Assertions.checkNotNullParameter("context", context);
        // For example, str "5" gives .../3P-Accident/ImagePDF/Category_5; a null str gives the
        // folder "Category_null".
        File file = new File(getImagePdfDir(context).toString() + "/Category_" + str);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getCategoryNewPdfFile(Context context) {
        Assertions.checkNotNullParameter("context", context);
        return new File(getImagePdfDir(context).toString() + "/CategoryNew.pdf");
    }

    public static File getCategoryPdfFile(Context context, String str) {
        Assertions.checkNotNullParameter("context", context);
        // With str "5" this resolves to .../ImagePDF/Category_5/Category_5.pdf.
        return new File(getCategoryDir(context, str).toString() + "/Category_" + str + ".pdf");
    }

    public static File getCategoryTempPdfFile(Context context, String str) {
        Assertions.checkNotNullParameter("context", context);
        return new File(getCategoryDir(context, str).toString() + "/CategoryTemp_" + str + ".pdf");
    }

    public static File getImagePdfDir(Context context) {
        Assertions.checkNotNullParameter("context", context);
        File file = new File(getAccidentDir(context).toString() + "/ImagePDF");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static final File getOcrImageFile(BaseActivity activity) {
        return new File(getAccidentDir(activity).toString() + "/RVP-OCR.jpg");
    }

    public static File getReportShareImageFile(Context context) {
        Assertions.checkNotNullParameter("context", context);
        return new File(getAccidentDir(context).toString() + "/RVP-ReportShare.jpg");
    }
}
