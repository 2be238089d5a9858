/*
 * Moves file contents between Base64 text, the app's files directory and content URIs, and looks
 * up file names, sizes and MIME types. saveFileFromBase64 decodes text into
 * filesDir/name+extension, and the getStringFile overload taking a name and extension reads that
 * same path back. Both getStringFile overloads encode through encodeInputStream and close their
 * own streams. getFileSize and getFileName query the content resolver first for content URIs, then
 * fall back to the URI path for other schemes or missing columns.
 */
package ru.prilania.quorum.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import ru.prilania.quorum.MainActivity;

public class FileUtils {
    /**
     * Returns the text from the last dot, dot included: "report.v2.pdf" gives ".pdf". No dot
     * gives "".
     */
    public static String getFileExtensionWithDot(String file) {
        int dot = file.lastIndexOf(".");
        String result = dot < 0 ? "" : file.substring(dot);
        if (!result.equals("")) {
            return result;
        }
        return "";
    }

    public static String getMimeType(String url) {
        // The extension is lowercased so "A.PDF" resolves like "a.pdf"; getMimeTypeFromExtension
        // returns null for an extension it does not know, so callers must expect a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        String type = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * data is Base64 text. It is decoded into filesDir/name+extension, replacing any earlier file.
     * Returns null for null or empty data, or when decoding, writing or closing fails; a partly
     * written file is then deleted.
     */
    public static File saveFileFromBase64(Context context, String name, String data, String extension) {
        if (data == null) {
            return null;
        }
        try {
            // Plain concatenation means extension must include its dot, as getFileExtensionWithDot
            // returns it: name "doc" and ".pdf" give filesDir/doc.pdf.
            File file = new File(context.getFilesDir()
                    + File.separator + name + extension);
            // Removing the old file first keeps the final exists check from returning stale
            // content when this call writes nothing.
            if (file.exists()) {
                file.delete();
            }
            // Base64 text is ASCII, so the platform charset used by getBytes gives the same bytes
            // on any device.
            byte[] bytes = data.getBytes();
            if (bytes.length == 0) {
                return null;
            }
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            byte[] buffer = new byte[4096];
            Base64InputStream base64InputStream = null;
            OutputStream output = null;
            try {
                output = new FileOutputStream(file);
                // Decoding happens as the stream is read, so each write gets at most 4096 decoded
                // bytes.
                base64InputStream = new Base64InputStream(inputStream, Base64.DEFAULT);
                int cnt;
                while ((cnt = base64InputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, cnt);
                }
                output.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A decode or write error deletes the partial file, so the exists check returns
                // null instead of truncated content.
                file.delete();
            } finally {
                if (base64InputStream != null) {
                    base64InputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            return file.exists() ? file : null;

        } catch (IOException e) {
            return null;
        }
    }

    /**
     * For content URIs, reads OpenableColumns.SIZE. When that gives nothing or null, size stays -1
     * and the length of the file at uri.getPath() is used instead, which is 0 if no such file
     * exists.
     */
    public static long getFileSize(Context context, Uri uri) {
        long size = -1;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String s = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
                        size = s == null ? -1 : Long.valueOf(s);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        if (size < 0) {
            size = new File(uri.getPath()).length();
        }
        return size;
    }

    public static String formatFileSize(long size) {
        //Example: Размер файла 1.32 Mb
        String result = "";
        // Sizes under 1,048,576 bytes use whole kilobytes by integer division: 5000 bytes gives "4
        // Kb", and 1023 bytes gives "0 Kb".
        if (size / 1024 < 1024) {
            result = "Размер файла " + size / 1024 + " Kb";
        } else {
            // The cast keeps the fraction; 1,048,576 bytes gives 1.0 before Utils.to2DecFormat
            // formats it.
            result = "Размер файла " + Utils.to2DecFormat((double)size / (1048576)) + " Mb";
        }
        return result;
    }

    /**
     * Prefers the last segment of a non-null DATA column, then DISPLAY_NAME. If both fail, it uses
     * the last segment of the URI path: "/x/y/b.pdf" gives "b.pdf".
     */
    public static String getFileName(Context context, Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // DATA is checked in the column list first because not every provider
                        // returns it, and getColumnIndex gives -1 for a missing column.
                        final List<String> columnNames = Arrays.asList(cursor.getColumnNames());
                        String dataPath = columnNames.contains(MediaStore.MediaColumns.DATA)
                                ? cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)) : null;
                        if (dataPath != null) {
                            // "/storage/x/a.pdf" gives "a.pdf"; with no slash, lastIndexOf gives
                            // -1 and the whole path is kept.
                            result = dataPath.substring(dataPath.lastIndexOf('/') + 1);
                        } else {
                            result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Non-content URIs such as file URIs skip the query and always come here.
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Returns null for a null URI or when opening or reading throws IOException.
     */
    public static String getStringFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            return encodeInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads back the path saveFileFromBase64 uses for the same name and extension.
     */
    public static String getStringFile(Context context, String name, String extension) {
        File file = new File(context.getFilesDir()
                + File.separator + name + extension);
        if (!file.exists()) {
            return null;
        }
        try (InputStream inputStream = new FileInputStream(file)) {
            return encodeInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // deleteOnExit only registers the file for removal at VM shutdown, so it stays on disk
            // after this returns, whether or not encoding worked.
            file.deleteOnExit();
        }
        return null;
    }

    /**
     * The bytes read become Base64 text, and DEFAULT inserts line breaks.
     * inputStream is not closed here; the callers close it.
     */
    public static String encodeInputStream(InputStream inputStream) throws IOException {
        try {
            // The encoder keeps any bytes left over from an incomplete 3-byte group between
            // chunks, so the chunk size does not change the output.
            byte[] buffer = new byte[10240];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream base64OutputStream = new Base64OutputStream(output, Base64.DEFAULT);
            int cnt;
            while ((cnt = inputStream.read(buffer)) != -1) {
                base64OutputStream.write(buffer, 0, cnt);
            }
            // close writes the last group with its padding, so it must come before
            // output.toString() or the tail would be lost.
            base64OutputStream.close();
            return output.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void openFileViewer(Activity activity, File file) {
        //TODO impl method
    }

    /**
     * The boolean from delete is dropped, so callers cannot tell whether anything was removed.
     */
    public static void deleteFile(File file) {
        file.delete();
    }

    public static void openFilePicker(MainActivity activity) {
        //TODO impl method
    }
}
