/*
 * Imports and exports mind map files by extension. Encrypted SaveMindDataFormate JSON in .ysmind
 * files, markdown or text in .md and .txt files, and .xjmm files each go to their own importer.
 * Reads and exports run as tasks on the IOController queue, and error toasts are posted to the UI
 * through UiHandlers. save writes the encrypted map to the cache file path and then offers the
 * file through the system share sheet.
 */
package mind.yushu.com.mindmap.core.dataformat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import files.FileUris;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.ui2.AppUiUtils;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.xjmm.XJMMFileImport;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ImageBase64Element;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class SaveMindFile {


    /**
     * Extensions are compared with endsWith, so matching is case-sensitive: 'map.YSMIND' matches
     * none of them.
     */
    public static String FileType = ".ysmind";
    public static String TxtFileType = ".txt";
    public static String MarkdownFileType = ".md";
    public static String XJMMFileType = ".xjmm";

    public void openMindFile(Uri uri) {
        if (uri == null) return;
        // file: URIs are reduced to their path. Any other URI is passed on as its full string,
        // which readFile opens through the ContentResolver when it begins with 'content:'.
        openMindFile(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }

    /**
     * Hands a saved file to the app the user picks.
     */
    public void saveMindFile(File file) {
        // Returns silently if the file is missing or no activity is current. The URI from FileUris
        // is sent as EXTRA_STREAM with a wildcard type, and failures while starting the chooser
        // are only printed.
        Activity activity = MindMapApplication.getCurrentActivity();
        if (!file.exists()) return;
        if (activity == null) return;
        try {
            Intent showIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = FileUris.getUri(file,showIntent);
            showIntent.putExtra(Intent.EXTRA_STREAM, uri);
            showIntent.setType("*/*");
            activity.startActivity(Intent.createChooser(showIntent, "Share"));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void openMindFile(File file, String encoding) {
        openMindFile(file.getPath(), encoding);
    }

    public void openMindFile(String path) {
        openMindFile(path, "utf-8");
    }

    public void openMindFile(final String path, final String encoding) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // .xjmm paths go to XJMMFileImport unread, because it takes the path itself. Every
                // other path is read as UTF-8 text first, and empty content, including a failed
                // read, ends the task. Text with an unlisted extension is read but not imported.
                if (path.endsWith(XJMMFileType)) {
                    xjmmImport(path);
                } else {
                    String content = readFile(path);
                    if (content.length() == 0) return;
                    if (path.endsWith(FileType)) {
                        originalDocumentImport(content);
                    } else if (path.endsWith(MarkdownFileType) || path.endsWith(TxtFileType))
                        markdownImport(content);
                }
            }
        });
    }


    /**
     * markdown文件导入
     */
    public void markdownImport(String content) {
        if (StringUtils.isEmpty(content)) return;
        MarkdownFileImport mf = new MarkdownFileImport(content);
        mf.format();
    }


    /**
     * Mind 专属文件导入
     */
    public void originalDocumentImport(final String content) {
        MindFileDataEncryption encryption = new MindFileDataEncryption();
        String originalData = encryption.decrypt(content);
        // An empty decryption result stops the import. Otherwise format creates the records, and a
        // mindId of -1 shows that none were made.
        if (originalData.isEmpty()) {
            return;
        }
        SaveMindDataFormate formate = SaveMindDataFormate.format(originalData);
        if (formate.mindId == -1) {
            return;
        }
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * XJMM 文件导入
     */
    public void xjmmImport(String filePath) {
        if (StringUtils.isEmpty(filePath)) return;
        XJMMFileImport xj = new XJMMFileImport(filePath);
        xj.open();
    }


    public String getNextEncoding(String oldEncoding) {
        return "utf-8";
    }

    public void saveMarkdown(final long mindDetailsID, final MindType mindType, final long mindPreviewID) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {


            }
        });

    }

    public void saveTemplateData(final String url, final long selectedVersion) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    public void save(final long mindDetailsID, final MindType mindType, final long mindPreviewID, final List<ImageBase64Element> imgs) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // initData reads the stored map and its images, and toJSONString serializes it.
                // The numbered messages tell the failure points apart: 1001 for empty JSON and
                // 1002 for empty encrypted output.
                SaveMindDataFormate f = new SaveMindDataFormate().initData(mindDetailsID, mindType, mindPreviewID, imgs);
                String content = f.toJSONString();
                if (content == null || content.isEmpty()) {
                    displayMessage("保存文件错误：1001");
                    return;
                }
                MindFileDataEncryption e = new MindFileDataEncryption();
                content = e.encrypt(content);
                if (content == null || content.length() == 0) {
                    displayMessage("保存文件错误：1002");
                    return;
                }
                String fileName = f.name;
                // The name falls back from the map name to the subtitle and then to 'mind+'. An
                // unnamed map with subtitle 'Plan' is written as 'Plan.ysmind'.
                if (fileName.length() == 0) {
                    if (f.subtitle.length() > 0)
                        fileName = f.subtitle;
                    else fileName = "mind+";
                }
                String filePath = CacheFileManager.get().getFilePath() + File.separator + fileName + FileType;
                creatFile(content, filePath);
                // saveMindFile skips sharing if the file does not exist, for example when
                // creatFile could not create it.
                saveMindFile(new File(filePath));
            }
        });
    }


    /**
     * Null or empty data or path writes nothing. getBytes uses the platform default charset, which
     * on Android is UTF-8, matching the decoding in readFile. Write errors are only printed.
     */
    private void creatFile(String data, String filePath) {
        if (data != null && !data.isEmpty() && filePath != null && !filePath.isEmpty()) {
            try {
                FileOutputStream fop = new FileOutputStream(filePath);
                fop.write(data.getBytes());
                fop.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    private String readFile(String path) {
        try {
            // A null or empty path, a missing file or any IOException gives an empty string, which
            // openMindFile treats as nothing to import.
            if (path == null || path.isEmpty()) return "";
            InputStream inputStream = null;
            // The 'content:' check ignores letter case. Such paths are opened through the
            // application's ContentResolver, and anything else is treated as a file system path.
            if (path.toLowerCase().startsWith("content:")) {
                Uri uri = Uri.parse(path);
                inputStream = MindMapApplication.getAppContext().getContentResolver().openInputStream(uri);
            } else {
                File file = new File(path);
                inputStream = new FileInputStream(file);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // available() may be 0; a zero-length buffer would never reach end of stream
            byte[] buf = new byte[Math.max(inputStream.available(), 1024)];
            int length = 0;
            while ((length = inputStream.read(buf)) != -1) {
                stream.write(buf, 0, length);
            }
            buf = stream.toByteArray();
            String content = new String(buf, StandardCharsets.UTF_8);
            inputStream.close();
            return content;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }


    /**
     * Returns the text after the last '/' of the URI path, so '/docs/a.ysmind' gives 'a.ysmind'. A
     * null URI or a path without '/' gives null.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    private void displayMessage(final String msg) {
        // Posts to the UI thread because save calls this from its background task.
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                AppUiUtils.showToast(msg);
            }
        });
    }

}
