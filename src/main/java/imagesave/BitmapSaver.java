package imagesave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mind.yushu.com.mindmap.main.MindMapApplication;

/**
 * Saves a rendered map picture as a one-page PDF named after the map title, in the app's documents
 * folder. An existing file of the same name gets a numeric suffix instead of being overwritten.
 */
public class BitmapSaver {

    private final String title;
    private final Bitmap bitmap;

    public BitmapSaver(String title, Bitmap bitmap) {
        this.title = title;
        this.bitmap = bitmap;
    }

    /** Returns the written file, or null when there was no picture or writing failed. */
    public File save() {
        if (bitmap == null) {
            return null;
        }
        Context context = MindMapApplication.getAppContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = title == null || title.trim().isEmpty() ? "mindmap" : title.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(dir, name + ".pdf");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".pdf");
        }
        PdfDocument document = new PdfDocument();
        PdfDocument.Page page = document.startPage(
                new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create());
        page.getCanvas().drawBitmap(bitmap, 0, 0, null);
        document.finishPage(page);
        try (FileOutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            document.close();
        }
    }
}
