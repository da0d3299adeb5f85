/*
 * Imports a zipped mind map archive, given as a file path or content: URI, into local storage and
 * opens it in the editor. The constructor derives a name and an extraction folder. open runs
 * unzipFile, which writes each archive entry flat into that folder, or into the cache file
 * directory for entries under file/, and parses content.json as soon as it is extracted. The
 * parsed manifest renames later file/ entries. When extraction ends with more than one file and a
 * valid manifest, format reads the first listed map, saves it through StorageManager and posts
 * openMindMap to launch EditMindmapActivity.
 */
package mind.yushu.com.mindmap.core.dataformat.xjmm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

import app.ui2.LogUtils;
import app.ui2.TimeUtils;

public class XJMMFileImport {
    /**
     * Source location; a leading content: (any case) means a ContentResolver URI, otherwise a
     * filesystem path.
     */
    private String path = "";
    /**
     * Receives all entries outside file/; set by the constructor.
     */
    private String outputDirectory = "";
    /**
     * Decoded base name of the archive, used as the map name when not empty.
     */
    private String name = "";
    /**
     * Stays null until a content.json with a version above -1 is parsed.
     */
    private MindContentJsonData mindContentData = null;
    /**
     * Every extracted file in archive order, with its flattened name and absolute path; duplicates
     * are kept.
     */
    private List<ZipContentFile> filePathList = new ArrayList<ZipContentFile>();
    /**
     * Destination for entries whose archive path contains file/.
     */
    private String filePath = CacheFileManager.get().getFilePath() ;

    /**
     * Decoding turns escapes such as %20 into spaces; a malformed escape or an encoding error
     * falls back to the raw path. An empty name puts extraction directly in the zip cache root
     * instead of a named subfolder.
     */
    public XJMMFileImport(String path) {
        this.path = path;

        try {
            this.name = TimeUtils.getNameFromPath(URLDecoder.decode(path, "utf-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            this.name = TimeUtils.getNameFromPath(path);
        }
        if(StringUtils.isEmpty(name)){
            outputDirectory = CacheFileManager.get().getMindZipCacheFileDir().getAbsolutePath();
        }else{
            outputDirectory = CacheFileManager.get().getMindZipCacheFileDir().getAbsolutePath() + File.separator + name;
        }

    }

    private void format(){
        // More than one extracted file is required, so an archive holding only content.json
        // imports nothing. Only the first data entry is imported, even if the manifest lists
        // several.
        if(filePathList.size() > 1 && mindContentData != null && !(mindContentData.version <= -1.0)
                && mindContentData.data.size() != 0){
            MindContentData data = mindContentData.data.get(0);
            // Resolved case-insensitively against the extracted names; a missing or empty file
            // ends the import before anything is saved.
            String filePath = getFilePathByName(data.fileName);
            if(StringUtils.isEmpty(filePath)){
                return;
            }
            String string = readFile(filePath);
            if(StringUtils.isEmpty(string)){
                return;
            }

            String name = this.name;
            // The archive name wins over the name stored in the manifest.
            if(StringUtils.isEmpty(name)){
                name = data.name;
            }

            // The details record is created first because its id links the preview record, which
            // also gets a fresh image key and the map type's value.
            long mindID = StorageManager.get().createMindDetails(name);
            long previewID = StorageManager.get().createMindPreview(name,
                    CacheFileManager.generateImageKey(),mindID,data.mindType.getValue());
            StorageManager.get().saveMyMindSubtitle(previewID,name);
            StorageManager.get().saveMindNodes(mindID,string);

            // 数据保存完毕,需要打开界面了
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    openMindMap(mindID,previewID,data.mindType);
                }
            });
        }
    }

    /**
     * The first case-insensitive match wins. Because names are flattened, two entries with the
     * same base name in different folders resolve to the earlier one. Returns an empty string when
     * nothing matches.
     */
    private String getFilePathByName(String name){
        for (ZipContentFile content: filePathList){
            if(StringUtils.equalsIgnoreCaseNullSafe(content.name,name)){
                return content.path;
            }
        }
        return "";
    }

    /**
     * Without a current activity the stored map is simply not opened. Layout, line layout, style
     * index 3 and file id -1 are fixed for every import; only the ids and the type come from the
     * data.
     */
    private void openMindMap(long mindID,long previewID,MindType mindType) {
        Activity activity = MindMapApplication.getCurrentActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", mindID);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", previewID);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", mindType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", NodeLayoutType.LAYOUT_RIGHT.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND","");
        activity.startActivity(intent);
    }


    /**
     * An empty file, or a manifest with version -1 or lower, leaves any earlier manifest in place.
     */
    private void parserContentData(String outPath){
        String fileContent = readFile(outPath);
        if(!StringUtils.isEmpty(fileContent)){
            MindContentJsonData jsonData = GsonDataTypeAdaptor.getGson().fromJson(fileContent, MindContentJsonData.class);
            if(jsonData != null && jsonData.version > -1.0f){
                mindContentData = jsonData;
            }
        }
    }

    /**
     * Returns the whole stream decoded as UTF-8, or an empty string for a null or empty path or
     * any IO failure. The buffer is at least 8192 bytes, and larger when available() reports more.
     */
    private String readFile(String path) {
        InputStream inputStream = null;
        try {
            if(path == null || path.isEmpty()){
                return "";
            }
            if (path.toLowerCase().startsWith("content:")) {
                Uri uri = Uri.parse(path);
                ContentResolver contentResolver = MindMapApplication.getAppContext().getContentResolver();
                inputStream = contentResolver.openInputStream(uri);
            } else {
                inputStream = new FileInputStream(new File(path));
            }
            //创建字节输出流对象
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //定义一个字节数组
            byte[] buffer = new byte[Math.max(inputStream.available(), 8192)];
            int len = -1;
            while((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer,0, len);
            }
            byte[] data = baos.toByteArray();
            String msg = new String(data, StandardCharsets.UTF_8);
            inputStream.close();
            return msg;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return "";
    }

    /**
     * 解压 ZIP 文件
     *
     * @throws IOException
     */
    private void unzipFile() throws IOException {

        // Entries are processed in archive order, so the manifest only renames file/ entries that
        // come after content.json; earlier ones keep their archived names.
        System.out.println("开始解压的文件： " + path + "\n" + "解压的目标路径：" + outputDirectory);
        File zfileFile = new File(outputDirectory);
        if (!zfileFile.exists()) {
            zfileFile.mkdirs();
        }

        InputStream inputStream = null;
        if (path.toLowerCase().startsWith("content:")) {
            Uri uri = Uri.parse(path);
            ContentResolver contentResolver = MindMapApplication.getAppContext().getContentResolver();
            inputStream = contentResolver.openInputStream(uri);
        } else {
            inputStream = new FileInputStream(new File(path));
        }

        ZipInputStream zis = new ZipInputStream(inputStream);
        try {
        ZipEntry zipEntry = zis.getNextEntry();
        // One 1 MiB buffer is reused for every entry.
        byte[] buffer = new byte[1024 * 1024];
        while (zipEntry != null) {
            System.out.println("解压文件 入口 1： " + zipEntry);
            if (!zipEntry.isDirectory()) {
                String fileName = zipEntry.getName();
                // Folders are dropped, so content/content.json becomes content.json. A name
                // without a slash stays whole because lastIndexOf returns -1 and the cut starts at
                // 0.
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                File tempOutPathFile;
                File baseDirectory;
                // 存放资源文件对应本地位置做了特殊处理
                if(zipEntry.getName().indexOf("file/") > -1 ){
                    if(mindContentData != null){
                    for(FilePathAndName filePathAndName:mindContentData.files){
                        if(StringUtils.equalsIgnoreCaseNullSafe(fileName,filePathAndName.name)){
                            if(!StringUtils.isEmpty(filePathAndName.path)){
                                // A manifest entry with the same name and a non-empty path renames
                                // the file to that path's base name plus its extension.
                                fileName = TimeUtils.getNameWithoutExtension(filePathAndName.path) + "." + TimeUtils.getFileExtension(filePathAndName.path);
                                break;
                            }
                        }
                    }
                    }
                    baseDirectory = new File(filePath);
                    tempOutPathFile = new File(filePath + File.separator + fileName);
                }else{
                    baseDirectory = zfileFile;
                    tempOutPathFile = new File(outputDirectory + File.separator + fileName);
                }
                // Entries whose canonical target falls outside the chosen base directory are
                // skipped without being written or recorded.
                if (!isInsideDirectory(baseDirectory, tempOutPathFile)) {
                    zipEntry = zis.getNextEntry();
                    continue;
                }
                // An existing file with the same name is overwritten, since FileOutputStream
                // truncates it.
                tempOutPathFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(tempOutPathFile);
                int len;
                try {
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
                ZipContentFile contentFile =new ZipContentFile();
                contentFile.path = tempOutPathFile.getAbsolutePath();
                contentFile.name = fileName;
                filePathList.add(contentFile);
                // Parsed immediately so that file/ entries later in the archive can be renamed
                // from it.
                if(StringUtils.equalsIgnoreCaseNullSafe(fileName,MindMapZipConstant.MindZIPContentName)){
                    parserContentData(tempOutPathFile.getAbsolutePath());
                }
            }
            zipEntry = zis.getNextEntry();
            System.out.println("解压文件 入口 2： " + zipEntry);
        }
        } finally {
            zis.close();
        }
        System.out.println("解压完成");
        // Same gate as format, which rechecks it along with a non-empty data list.
        if(filePathList.size() > 1) {
            if (mindContentData != null && !(mindContentData.version <= -1.0)) {
                format();
            }
        }
    }

    /**
     * Canonical paths resolve .. and symbolic links. The trailing separator stops a sibling such
     * as /cache/abc/x from passing as inside /cache/ab, because the prefix checked is /cache/ab/.
     */
    private static boolean isInsideDirectory(File baseDirectory, File target) throws IOException {
        String basePath = baseDirectory.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * Runs extraction and import synchronously on the calling thread. IO errors are logged and
     * swallowed, so callers get no failure result.
     */
    public void open() {
        try {
            unzipFile();
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }
}
