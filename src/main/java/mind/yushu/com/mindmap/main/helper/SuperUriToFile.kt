/*
 * Turns an Android Uri into a readable local File by trying several path-resolution strategies in
 * a fixed order. resolveFile walks the PathStrategy constants in declaration order, and each
 * constant maps the Uri to a path through one helper. The helpers cover direct Uri paths,
 * MediaStore DATA column queries, external-storage and download document ids, a "raw:" path
 * marker, and finally a copy into the app's external cache. An exception from any strategy is
 * swallowed, and the first result naming an existing, non-empty file wins.
 */
package mind.yushu.com.mindmap.main.helper

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object SuperUriToFile {

    /**
     * Reads the DATA column of the first row for the given content Uri and filter, or returns null
     * when the cursor is null or empty. A null uri throws at the !! before any query. The finally
     * block closes the cursor whether the read returns or throws.
     */
    private fun queryDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val columnName = MediaStore.Files.FileColumns.DATA
        val projection = arrayOf(columnName)
        try {
            cursor = context.contentResolver.query(
                uri!!, projection, selection, selectionArgs, null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(columnName)
                return cursor.getString(index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Like queryDataColumn but with no filter. It starts from an empty string, so a null cursor or
     * any failure while reading the column, such as a missing column, returns "" rather than null.
     */
    private fun queryFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        var  data = ""
        val projection =
            arrayOf(MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME)
        val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
        if (cursor != null) {
            cursor.moveToFirst()
            try {
                val data_index = cursor.getColumnIndex(projection [0])
                data = cursor.getString(data_index)
            } catch (e: Exception) {

            } finally {
                cursor.close()
            }
        }
        return  data
    }


    @JvmStatic
    private fun resolvePath(  context: Context, uri: Uri?): String? {
        if (uri == null) return null
        var path: String? =null
        val data = MediaStore.MediaColumns.DATA

        when (uri.scheme) {
            null -> path = uri.path
            ContentResolver.SCHEME_FILE -> path = uri.path
            ContentResolver.SCHEME_CONTENT -> {

                val projection =
                    arrayOf(MediaStore.Images.ImageColumns.DATA)
                val cursor = context.contentResolver
                    .query(uri, projection, null, null, null)
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        val columnIndex = cursor.getColumnIndex(data)
                        if (columnIndex > -1) {
                            path = cursor.getString(columnIndex)
                        }
                    }
                    cursor.close()
                }
            }
        }
        return path
    }

    /**
     * True only when the authority equals the external-storage documents provider string exactly.
     */
    private fun isExternalStorage(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    @JvmStatic
    fun resolveFile(context: Context, uri: Uri): File {
        for (strategy in PathStrategy.values()) {
            try {
                val file: File = strategy.transform(context, uri)
                if (file.exists() && file.length() > 0) {
                    Log.d ("mytest", "SuperUriToFile:" + file.absolutePath)
                    return file
                }
            } catch (e: java.lang.Exception) {
            }
        }
        return File("")
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    private fun copyToCache(context: Context, uri: Uri): String {
        var file: File? = null
        if (uri.scheme ==  ContentResolver.SCHEME_FILE) {
            file = File(uri.path!!)
        } else if (uri.scheme ==  ContentResolver.SCHEME_CONTENT) {
            val contentResolver = context.contentResolver
            val cursor = contentResolver.query(uri,null, null, null, null)
            try {
            if (cursor!!.moveToFirst()) {
                val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                try {
                    val fileInputStream = contentResolver.openInputStream(uri)
                    val fileName = File(displayName.toString()).name
                    // The numeric prefix is round((random + 1) * 1000), which falls between 1000
                    // and 2000. For random 0.25 the name is "1250" followed by the last path
                    // segment of the display name.
                    val cache = File(context.externalCacheDir!!.absolutePath, Math.round((Math.random() + 1) * 1000).toString() + fileName)
                    val fileOutputStream = FileOutputStream(cache)
                    FileUtils.copy(fileInputStream!!, fileOutputStream)
                    file = cache
                    fileOutputStream.close()
                    fileInputStream!!.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            } finally {
                cursor?.close()
            }
        }
        return file!!.absolutePath
    }

    fun getCachedPath(context: Context, uri: Uri): String {
        // FileUtils.copy needs API 29 (Q), so older devices get an empty path instead of a cached
        // copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return copyToCache(context, uri)
        }
        return ""
    }

    /**
     * A primary-volume id such as "primary:Docs/a.txt" splits into ["primary", "Docs/a.txt"] and
     * yields the external storage root plus "/Docs/a.txt". Other volumes and authorities return
     * "". Only split[1] is kept, so any text after a second colon is dropped.
     */
    fun getExternalPath(context: Context, uri: Uri): String {
        if (isExternalStorage(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)
            val split = docId.split(":").toTypedArray()
            val type = split[0]

            //这里我们只解析设备存储的路径就行了
            if ("primary".equals(type, ignoreCase = true)) {
                return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            }
        }
        return ""
    }

    /**
     * Appends the document id, as a number, to the public downloads content Uri and reads its DATA
     * column. A non-numeric id makes toLong throw, which ends this strategy.
     */
    fun getDownloadsPath(context: Context, uri: Uri): String? {
        val id: String = DocumentsContract.getDocumentId(uri)
        var contentUri = Uri.parse("content://downloads/public_downloads");
        contentUri = ContentUris.withAppendedId(contentUri, id.toLong())
        return queryDataColumn(context, contentUri, null, null);
    }

    fun getFileSchemePath(context: Context, uri: Uri):String? {
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return ""
    }

    fun getLastSegmentPath(context: Context, uri: Uri):String? {
        if("content".equals(uri.scheme, ignoreCase = true)) {
            return uri.lastPathSegment
        }
        return ""
    }

    /**
     * The id prefix picks the MediaStore table, so "image:42" queries Images for _id 42. Any other
     * prefix leaves contentUri null, and queryDataColumn then throws at its !!.
     */
    fun getMediaPath(context: Context, uri: Uri):String? {
        val docId = DocumentsContract.getDocumentId(uri)
        val split = docId.split(":").toTypedArray()
        val type = split[0]
        var contentUri: Uri? = null
        if ("image" == type) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else if ("video" == type) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        } else if ("audio" == type) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }
        val selection = "_id=?"
        val selectionArgs = arrayOf(split[1])
        return queryDataColumn(context, contentUri, selection, selectionArgs)
    }

    /**
     * Splits on every "raw:" and keeps the text between the first marker and any second one. For
     * example, "/document/raw:/x/a.pdf" gives "/x/a.pdf". Paths without the marker give "".
     */
    fun getRawPath(context: Context, uri: Uri):String {
        val path = uri.path.toString()
        if (path.contains("raw:")) {
            val raw = path.split("raw:".toRegex()).toTypedArray()
            return raw[1]
        }
        return ""
    }
    interface UriToFile {
        fun transform(context: Context, uri: Uri): File
    }

    /**
     * resolveFile tries the constants in declaration order, so reordering them changes which path
     * wins when several strategies find an existing file. Because Q is last, it copies data only
     * after every direct-path strategy has failed.
     */
    enum class PathStrategy: UriToFile {
        A {
            override fun transform(context: Context, uri: Uri): File {
                return File(resolvePath(context, uri)!!)
            }
        },
        B {
            override fun transform(context: Context, uri: Uri): File {
                return File(getExternalPath(context, uri))
            }
        },
        C {
            override fun transform(context: Context, uri: Uri): File {
                return File(getDownloadsPath(context, uri)!!)
            }
        },
        D {
            override fun transform(context: Context, uri: Uri): File {
                return File(getMediaPath(context, uri)!!)
            }
        },
        F {
            override fun transform(context: Context, uri: Uri): File {
                return File(getLastSegmentPath(context, uri)!!)
            }
        },
        G {
            override fun transform(context: Context, uri: Uri): File {
                return File(getFileSchemePath(context, uri)!!)
            }
        },
        H {
            override fun transform(context: Context, uri: Uri): File {
                return File(queryFilePath(context, uri)!!)
            }
        },
        J {
            override fun transform(context: Context, uri: Uri): File {
                return File(uri.path!!)
            }
        },
        K {
            override fun transform(context: Context, uri: Uri): File {
                return File(getRawPath(context, uri))
            }
        },
        Q {
            override fun transform(context: Context, uri: Uri): File {
                return File(getCachedPath(context, uri))
            }
        }
    }
}
