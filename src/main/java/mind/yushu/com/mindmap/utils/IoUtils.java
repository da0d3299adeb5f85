/*
 * Helpers for file and stream input and output: creating parent directories, measuring bitmap
 * memory, writing a byte array to a file and reading whole streams into memory. readResponseBytes
 * reads an OkHttp response body and decompresses it as GZIP when the Content-Encoding header says
 * gzip, or when the first two bytes carry the GZIP magic number. It checks those bytes with
 * bytesToInt and drains the resulting stream with readAllBytes.
 */
package mind.yushu.com.mindmap.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import app.ui2.LogUtils;

import okhttp3.Response;

/**
 * IO Utilities
 *
 */
public class IoUtils {

    /**
     * Ensure the parent directories exist
     */
    public static void ensureParentDir(String path) {
        if (path == null) return;
        File file = new File(path);
        File parentDir = file.getParentFile();
        // A bare file name has no parent, so nothing is created. The mkdirs result is not checked,
        // so a failure only shows up when the file is opened.
        if (null != parentDir && !parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    @TargetApi(12)
    public static int getBitmapSize(Bitmap bitmap) {
        if (null == bitmap) return 0;

        // Both branches give the pixel memory; for example, a 100x50 ARGB_8888 bitmap has 400 row
        // bytes, and 400 × 50 = 20,000.
        return Build.VERSION.SDK_INT < 12 ? bitmap.getRowBytes() * bitmap.getHeight() : bitmap.getByteCount();
    }

    /**
     * Convert byte array to int value.
     *
     * @param littleEndian true if the first byte is the least significant
     */
    private static int bytesToInt(byte[] bytes, boolean littleEndian, int size) {
        if (null == bytes)
            throw new IllegalArgumentException("byte array is null!");
        // At most 4 bytes fit in a 32-bit int, and the array must hold at least size elements.
        if (size > 4)
            throw new IllegalArgumentException("byte array size > 4 !");

        int iRet = 0;

        if (littleEndian) {
            for (int i = size - 1; i >= 0; i--) {
                // The 0xff mask stops negative bytes from sign-extending. For example, {0x1f,
                // 0x8b} read little-endian gives 0x1f | (0x8b << 8) = 0x8b1f.
                iRet |= (bytes[i] & 0xff) << (8 * i);
            }
        } else {
            for (int i = 0; i < size; i++) {
                // The same two bytes read big-endian give 0x1f8b.
                iRet |= (bytes[i] & 0xff) << (8 * (size - i - 1));
            }
        }

        return iRet;
    }

    /**
     * Read bytes from the inputStream
     *
     * @throws Exception
     */
    private static byte[] readAllBytes(InputStream inputStream) throws Exception {
        // Reads in 100-byte chunks; a null stream yields an empty array, not null.
        byte[] buff = new byte[100];
        int rc = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (null != inputStream) {
            while ((rc = inputStream.read(buff, 0, 100)) > 0) {
                baos.write(buff, 0, rc);
            }

            return baos.toByteArray();
        } else {
            return baos.toByteArray();
        }
    }

    /**
     * Read bytes from the body of response, support automatic gzip decompressing.
     *
     * @throws Exception
     */
    public static byte[] readResponseBytes(Response response) throws Exception {
        InputStream inputStream = null;
        byte[] result = null;

        try {
            inputStream = response.body().byteStream();

            String encodingString = response.header("Content-Encoding");

            // Only the exact value gzip, in any letter case, takes this branch; other header
            // values fall through to byte sniffing.
            if (!StringUtils.isEmptyCharSequence(encodingString)
                    && "gzip".equalsIgnoreCase(encodingString)) {

                inputStream = new GZIPInputStream(inputStream);
            } else {
                // Detect and decode GZIP without Content-Encoding header
                inputStream = new BufferedInputStream(inputStream);

                // mark(2) lets reset() rewind, so the two sniffed bytes are still read afterwards
                // by the raw or GZIP reader.
                inputStream.mark(2);

                byte[] headerBytes = new byte[2];
                // GZIP data starts with 0x1f 0x8b, which read little-endian is 0x8b1f. An empty
                // body returns -1, so the check is false. A one-byte read leaves the second byte
                // zero, so it does not match.
                boolean shouldGzip = inputStream.read(headerBytes) != -1 &&
                        bytesToInt(headerBytes, true, 2) == 0x8b1f;

                inputStream.reset();

                if (shouldGzip) {
                    // Wrapped after reset, so GZIPInputStream sees the header bytes itself.
                    inputStream = new GZIPInputStream(inputStream);
                }
            }

            result = readAllBytes(inputStream);

            return result;
        } finally {
            if (null != inputStream) {
                // Closing the outermost wrapper also closes the wrapped body stream; exceptions
                // still reach the caller after the close.
                inputStream.close();
            }
        }
    }

    /**
     * Write byte array to specify file.
     */
    public static void writeBytes(String filePath, byte[] data) {
        if (null == data || null == filePath) return;
        IoUtils.ensureParentDir(filePath);
        FileOutputStream outputStream = null;
        try {
            // Replaces any existing contents. Exceptions are printed rather than thrown, so the
            // caller cannot tell whether the write succeeded.
            outputStream = new FileOutputStream(new File(filePath));
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in 32KB chunks until read reports the end. It returns null for null input or any
     * error, while an empty stream gives an empty array.
     */
    public static class StreamReader {

        /**
         * Read all bytes from inputStream, and close.
         */
        public static byte[] readStreamBytes(InputStream inputStream) {
            return readStreamBytesAndClose(inputStream, true);
        }

        /**
         * Read all bytes from inputStream, and close it if necessary.
         */
        public static byte[] readStreamBytesAndClose(InputStream inputStream, boolean close) {
            if (null == inputStream) return null;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[32 * 1024];
                int rc = 0;

                while ((rc = inputStream.read(buff)) > 0) {
                    baos.write(buff, 0, rc);
                    baos.flush();
                }

                // With close false, the caller keeps ownership of the stream.
                if (close){
                    inputStream.close();
                }

                baos.close();
                return baos.toByteArray();
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return null;
        }
    }
}
