package com.teltetec.pluginsdk.entry;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the bundled plug-in asset. A plain APK (a zip) is copied as it is; anything else is a packed
 * asset: a length byte, a header of that length, then the APK, at the offsets the loader gives.
 */
public class PluginEntryUtils {

    /** False for a plain zip, whose first bytes are "PK". */
    public static boolean isPackedAsset(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // The second byte is read only if the first is 'P'. An empty asset reads -1 and so
            // counts as packed.
            return !(in.read() == 'P' && in.read() == 'K');
        } catch (Exception e) {
            // An asset that cannot be opened counts as plain.
            return false;
        }
    }

    /** The unsigned byte at offset. */
    public static int readLength(int offset, Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            skipFully(in, offset);
            // End of asset (-1) becomes 0, so the result is always 0..255.
            return Math.max(in.read(), 0);
        } catch (Exception e) {
            // A failure also gives 0, which looks the same as a zero byte.
            return 0;
        }
    }

    /** length bytes from offset, as UTF-8 text. */
    public static String readHeader(String assetPath, Context context, int offset, int length) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            skipFully(in, offset);
            byte[] header = new byte[length];
            int read = 0;
            // read may return fewer bytes than asked, so loop until length bytes or the end.
            while (read < length) {
                int n = in.read(header, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // A short asset yields only the bytes read. A negative length throws and gives "".
            return new String(header, 0, read, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** Writes what follows offset to toFile; its path, or "" on failure. */
    public static String extract(String assetPath, Context context, int offset, String header, File toFile) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            skipFully(in, offset);
            File dir = toFile.getParentFile();
            // A missing parent directory is created; if that fails, nothing is written.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(toFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return toFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void skipFully(InputStream in, long count) throws java.io.IOException {
        while (count > 0) {
            long n = in.skip(count);
            // skip may return 0 before the end, so one byte is read to tell the end from a stall.
            // An offset past the end leaves the stream at its end.
            if (n <= 0) {
                if (in.read() < 0) {
                    return;
                }
                n = 1;
            }
            count -= n;
        }
    }
}
