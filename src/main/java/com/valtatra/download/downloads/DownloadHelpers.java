/*
 * Decides where a download is saved and starts downloads from the UI. For the path,
 * resolveSaveFilePath reuses the file path already stored for the download id if there is one;
 * otherwise selectDownloadFile checks free space and picks a media-type folder, and
 * buildTargetFileName turns the name into a unique path there. The startDownload overloads look up
 * any existing record for the URL and then queue the download at once, show a start dialog, a
 * toast, or the "file exists" dialog. enqueueDownload adds cookies, asks for confirmation off
 * Wi-Fi, and consumes the shared pendingRedownload flag, which showFileExistDialog sets just
 * before calling it. The remaining helpers install APKs through the FileProvider, delete files and
 * trigger media scans.
 */
package com.valtatra.download.downloads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.FileUtils2;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StorageUtils;
import com.valtatra.common.utils.UrlUtils2;
import com.valtatra.common.widget.CustomDialog;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.download.DownloadDbManager;
import com.valtatra.download.ui.DownloadStartDialog;
import com.valtatra.download.ui.FloatWindowDownload;

import java.io.File;
import java.util.Locale;
import java.util.Random;

public class DownloadHelpers {

    /**
     * Root used instead of external storage when the media is not mounted; nothing here assigns
     * it, so it stays null unless set elsewhere.
     */
    public static File fallbackDownloadDir;
    /** The download centre's path and free-space texts, while it is shown. */
    public static TextView downloadPathView;
    public static TextView availableSpaceView;
    private static boolean chmodRunning;
    /**
     * Seeded from uptime; makeUniqueFilePath draws from it to spread the numbered suffixes it
     * tries.
     */
    public static Random random = new Random(SystemClock.uptimeMillis());
    /**
     * Thrown when no save path can be produced; it carries a numeric code and a message (498 for
     * too little space, 492 for folder or name failures).
     */
    public static class GenerateSaveFileError extends Exception {
		private static final long serialVersionUID = 4293675292408637112L;
		int errorCode;
        String errorMessage;

		public GenerateSaveFileError(int code, String message) {
            errorCode = code;
            errorMessage = message;
        }
    }
    /**
     * Set by the confirm button of showFileExistDialog; the next enqueue in enqueueDownload first
     * removes the existing record for that URL and then clears the flag.
     */
    public static boolean pendingRedownload;

    /**
     * Public entry point: the result is either the path already recorded for id, or a new unique
     * path under a type folder.
     */
    public static String resolveSaveFilePath(Context context, String uri, String contentType, long contentLength, String hint, long id) throws GenerateSaveFileError {
        return resolveDownloadPath(context, uri, contentType, contentLength, hint, id);
    }

    /**
     * Maps an absolute path to the filesystem root it lives on by prefix match, checking the
     * download cache directory before external storage; an empty path gives null.
     */
    public static File getStorageRoot(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = Environment.getDownloadCacheDirectory();
        if (path.startsWith(file.getPath())) {
            return file;
        }
        file = Environment.getExternalStorageDirectory();
        if (path.startsWith(file.getPath())) {
            return file;
        }
        // Any path outside both roots is a caller error rather than a null result.
        throw new IllegalArgumentException("Cannot determine filesystem root for " + path);
    }

    /**
     * Splits the resolved name into base and extension, caps the length, and hands the result to
     * makeUniqueFilePath. Example: "song.mp3" in dir D gives base "D/song" with suffix ".mp3";
     * "a.tar.gz" keeps only ".gz", so the base becomes "a.tar".
     */
    private static String buildTargetFileName(String dirPath, String dispositionFileName, String mimeType, long contentLength, String uri) throws GenerateSaveFileError {
        // The name comes from resolveFileName; lastPathSegment then keeps only the text after the
        // last '/' so that a URL or path cannot add subfolders.
        String defaultFileName = lastPathSegment(resolveFileName(dispositionFileName, uri, mimeType), dispositionFileName, mimeType);
        String suffix;
        int dotIndex = defaultFileName.lastIndexOf('.');
        int fileNameMaxLength = defaultFileName.length();
        // With no dot, getExtensionForMime is called with hasBody true, so the suffix falls back
        // to ".txt" or ".bin" and is never null here.
        if (dotIndex < 0) {
            suffix = getExtensionForMime(mimeType, true);
        } else {
            suffix = keepExtension(mimeType, defaultFileName, dotIndex);
            defaultFileName = defaultFileName.substring(0, dotIndex);
        }
        int count;
        // Only names longer than 255 characters are trimmed. Example: 300 characters with ".pdf"
        // gives count 250, so the base is cut to 250 and base plus suffix is 254.
        if (fileNameMaxLength > 255) {
            count = 255 - suffix.length() - 1;
            if (count < defaultFileName.length() && count > 0) {
                defaultFileName = defaultFileName.substring(0, count);
            }
        }
        // A name equal to "recovery" (any case) is never used as is; makeUniqueFilePath is forced
        // to add a number.
        boolean isRecovery = "recovery".equalsIgnoreCase(defaultFileName + suffix);
        String prefix = dirPath + File.separator + defaultFileName;
        Log.v("DownloadManager", "target file: " + prefix + suffix);
        return makeUniqueFilePath(prefix, suffix, isRecovery);
    }

    /**
     * Keeps the last path segment of name; an empty, "." or ".." result is replaced by URLUtil's
     * guess built from url and mimeType.
     */
    private static String lastPathSegment(String name, String url, String mimeType) {
        if (name != null) {
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        // "." and ".." would name the folder itself or its parent, so they are never accepted as
        // file names.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = URLUtil.guessFileName(url, null, mimeType);
        }
        return name;
    }

    /**
     * Reusing the stored path lets a download resumed for the same id write into the same file
     * instead of getting a new numbered name.
     */
    private static String resolveDownloadPath(Context context, String uri, String contentType, long contentLength, String hint, long id) throws GenerateSaveFileError {
		Downloads downloadInfo = DownloadDbManager.getInstance().queryById(id);
		if(downloadInfo != null){
			String finalPath = downloadInfo._data;
            if (!TextUtils.isEmpty(finalPath)) {
                int splash = finalPath.lastIndexOf("/");
                // A '/' at index 0 or no '/' at all means there is no usable parent folder, so the
                // stored value is ignored and a fresh path is built.
                if (splash > 0) {
                    String dirPath = finalPath.substring(0, splash);
                    File dirFile = new File(dirPath);
                    // The parent folder may have been removed since the path was stored, so it is
                    // recreated before the path is returned.
                    if (!dirFile.exists())
                        dirFile.mkdirs();
                    return finalPath;
                }
            }
		}
        // Here hint is the file name, so its extension can pick the type folder; the same values
        // are passed to buildTargetFileName in a different order: uri fills its
        // dispositionFileName slot and hint fills its uri slot.
        File file = getSaveFile(context, uri, contentType, contentLength, hint);
        return buildTargetFileName(file.getPath(), uri, contentType, contentLength, hint);
    }

    /**
     * Reorders the arguments for selectDownloadFile, passing the file name in its preOssFileName
     * slot.
     */
    private static File getSaveFile(Context context, String url, String mimeType, long contentLength, String fileName) throws GenerateSaveFileError {
        Log.d("cc", "mimeType:" + mimeType);
        return selectDownloadFile(url, fileName, mimeType, contentLength);

    }

    private static boolean execShellCommand(String chmodCommand) {
        if (TextUtils.isEmpty(chmodCommand)) {
            return false;
        }
        boolean result = true;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(chmodCommand);
            process.waitFor();
        } catch (Exception e) {
            result = false;
        } finally {
            chmodRunning = false;
            if (process != null) {
                try {
                    process.exitValue();
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
        return result;

    }

    /**
     * Returns the folder a new download should go to and creates it. It throws code 498 when the
     * root has fewer free bytes than contentLength, and 492 when the folder cannot be created.
     */
    public static File selectDownloadFile(String url, String preOssFileName, String mimeType, long contentLength) throws GenerateSaveFileError {
        File root;
        if (isExternalStorageReady()) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = fallbackDownloadDir;
        }

        // A null root gives 0 free bytes, so any positive contentLength is rejected; unknown
        // lengths of 0 or less always pass this check.
        long targetBytes = getAvailableSpace(root);

        if (targetBytes < contentLength) {
            throw new GenerateSaveFileError(498, "insufficient space on external media");
        }
        File dir = null;

        String ossFileName = preOssFileName;
        String shouldCheckAndUseMimeType = null;

        // prefer the MIME type derived from the file name's extension
        if(!TextUtils.isEmpty(ossFileName) && ossFileName.indexOf(".") > 0 && !ossFileName.endsWith(".")) {
            // Example: "clip.mp4" leaves "mp4", which maps to "video/mp4" and overrides a server
            // type such as "application/octet-stream".
            ossFileName = ossFileName.substring(ossFileName.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(ossFileName)) {
                shouldCheckAndUseMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ossFileName);
            }
        }
        // An unknown extension or no extension falls back to the MIME type the caller passed in.
        if (TextUtils.isEmpty(shouldCheckAndUseMimeType)) {
            shouldCheckAndUseMimeType = mimeType;
        }

        if (shouldCheckAndUseMimeType != null) {
            shouldCheckAndUseMimeType = shouldCheckAndUseMimeType.toLowerCase(Locale.US);
            // APKs get their own folder, other files are sorted by media type
            if (TextUtils.equals(shouldCheckAndUseMimeType, "application/vnd.android.package-archive")
                    || TextUtils.equals(shouldCheckAndUseMimeType, "application/vnd.android.package")
                    || !TextUtils.isEmpty(url) && url.endsWith(".apk")) {
                // A URL ending in ".apk" goes to the APK folder whatever its MIME type, as long as
                // some MIME type was found.
                dir = new File(root.getPath() + DownloadStatus.getApkDir());
            } else {
                String type = shouldCheckAndUseMimeType;
                if (type.startsWith("image/")) {
                    dir = new File(root.getPath() + DownloadStatus.getImgDir());
                } else if (type.startsWith("audio/")) {
                    dir = new File(root.getPath() + DownloadStatus.getMusicDir());
                } else if (type.startsWith("video/")) {
                    dir = new File(root.getPath() + DownloadStatus.getVideoDir());
                } else {
                    dir = new File(root.getPath() + DownloadStatus.getOtherDir());
                }
            }
        } else {
            dir = new File(root.getPath() + DownloadStatus.getOtherDir());
        }

        // Checked after mkdirs: two downloads starting together may both create the folder.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new GenerateSaveFileError(492, "unable to create external downloads directory "
                    + dir.getPath());
        }

        // open up the permissions of the storage root in the background
        if (!chmodRunning) {
            final File chmodRoot = root;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    chmodRunning = true;
                    execShellCommand("chmod -R 777 " + chmodRoot.getPath());
                }
            }).start();
        }

        return dir;
    }

    /**
     * Checks whether the external media is mounted.
     */
    public static boolean isExternalStorageReady() {
        String status = Environment.getExternalStorageState();
        if (!TextUtils.equals(status, Environment.MEDIA_MOUNTED)) {
            Log.d("DownloadManager", "no external storage");
            return false;
        }
        return true;
    }

    /**
     * Returns the number of free bytes on the filesystem of the given path.
     */
    public static long getAvailableSpace(File path) {
        // Returns 0 for a null path or when StatFs fails, so callers treat an unreadable
        // filesystem as full.
        if (path == null)
            return 0;
        long avail = 0;
        try {
            StatFs stat = new StatFs(path.getPath());
            // put a bit of margin (in case creating the file grows the system
            // by a
            // few blocks)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = stat.getBlockSizeLong();
                // Four blocks are held back. Example: 1000 free blocks of 4096 bytes gives 996 ×
                // 4096 = 4,079,616 bytes.
                avail = ((long) (stat.getAvailableBlocksLong() - 4) * blockSize);
            } else {
                long blockSize = stat.getBlockSize();
                avail = ((long) (stat.getAvailableBlocks() - 4) * blockSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avail;
    }

    /**
     * Builds a candidate name from url: a URL with no '.' gets the extension for mimeType
     * appended, and every '%' becomes '0' so that percent escapes do not remain in the name. Only
     * an empty url falls back to guessing from disPositionFileName.
     */
    private static String resolveFileName(String disPositionFileName, String url, String mimeType) {
        String tempUrl = url;
        if (!TextUtils.isEmpty(tempUrl)) {
            if (!TextUtils.isEmpty(tempUrl) && tempUrl.lastIndexOf(".") < 0) {
                tempUrl = tempUrl + UrlUtils2.getExtension(mimeType);
            }
        } else {
            tempUrl = null;
        }
        if (TextUtils.isEmpty(tempUrl)) {
            tempUrl = URLUtil.guessFileName(disPositionFileName, null, mimeType);
        } else {
            // Example: "a%20b.pdf" becomes "a020b.pdf".
            tempUrl = tempUrl.replace("%", "0");
        }
        return tempUrl;
    }

    /**
     * Returns an extension for the given MIME type
     * 
     * @param string
     *            MIME type to compute an extension for
     * @param hasBody
     *            whether to fall back to a default extension
     * @return extension including a dot, or null if unknown
     */
    private static String getExtensionForMime(String string, boolean hasBody) {
        String extension = null;
        if (string != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(string);
            if (extension != null) {
                Log.v("DownloadManager", "adding extension from type");
                extension = "." + extension;
            } else {
                Log.v("DownloadManager", "couldn't find extension for " + string);
            }
        }
        // No mapped extension: "text/html" always gets ".html"; other text types get ".txt" and
        // everything else, including a null type, gets ".bin", but only when hasBody is set.
        if (extension == null) {
            if (string != null && string.toLowerCase().startsWith("text/")) {
                if (string.equalsIgnoreCase("text/html")) {
                    Log.v("DownloadManager", "adding default html extension");
                    extension = ".html";
                } else if (hasBody) {
                    Log.v("DownloadManager", "adding default text extension");
                    extension = ".txt";
                }
            } else if (hasBody) {
                Log.v("DownloadManager", "adding default binary extension");
                extension = ".bin";
            }
        }
        return extension;
    }

    /**
     * Returns the extension of the given file name, starting at the given dot index
     */
    private static String keepExtension(String string, String extension, int lastDotIndex) {
        // Returns everything from lastDotIndex on; the MIME argument is not consulted.
        if (TextUtils.isEmpty(extension)) {
            return "";
        }
        Log.v("DownloadManager", "keeping extension");
        return extension.substring(lastDotIndex);
    }

    /**
     * Returns base+suffix if it is free and recovery is false; otherwise it tries base-N+suffix
     * with growing, partly random N.
     */
    private static String makeUniqueFilePath(String base, String ossFileName, boolean recovery) throws GenerateSaveFileError {
        String extensionForMime = ossFileName;
        String mime = base + extensionForMime;
        if (!new File(mime).exists() && !recovery) {
            return mime;
        }
        base = base + "-";
        int sequence = 1;
        // Nine magnitudes (1 to 10^8) with nine tries each allow at most 81 attempts before giving
        // up.
        for (int magnitude = 1; magnitude < 1000000000; magnitude *= 10) {
            for (int iteration = 0; iteration < 9; ++iteration) {
                mime = base + sequence + extensionForMime;
                if (!new File(mime).exists()) {
                    return mime;
                }
                Log.v("DownloadManager", "file with sequence number " + sequence + " exists");
                // nextInt(1) is always 0, so the first nine tries are -1 to -9; after that each
                // step adds 1 to magnitude, such as 1–10 in the second round.
                sequence += random.nextInt(magnitude) + 1;
            }
        }
        // Reached only after all 81 numbered names already exist.
        throw new GenerateSaveFileError(492, "failed to generate an unused filename on internal download storage");
    }

    /**
     * Counts the network as available when the counter is non-null and reports a network type.
     */
    public static boolean isNetworkAvailable(ActiveCounter ac) {
        return ac != null && ac.getNetworkType() != null;
    }

    /**
     * True when the path lies under the download cache, external storage, or this app's data
     * folder.
     */
    public static boolean isInDownloadStorage(String path) {
        if (TextUtils.isEmpty(path))
            return false;
        // Only the first run of slashes is collapsed, e.g. "//sdcard/a" becomes "/sdcard/a"; later
        // doubled slashes stay.
        path = path.replaceFirst("/+", "/");
        // The app's own data folder too: the plug-in download service saves there.
        return path.startsWith(Environment.getDownloadCacheDirectory().toString())
                || path.startsWith(Environment.getExternalStorageDirectory().toString())
                || path.startsWith(AppContext.getContext().getApplicationInfo().dataDir);
    }

    public static void deleteLocalFile(String localUriString) {
        if (TextUtils.isEmpty(localUriString)) {
            LogUtils2.e("DownloadHelpers", "NP of localUriString in deleteSingleFile");
            return;
        }

        Uri localUri = Uri.parse(localUriString);
        if (localUri == null || TextUtils.isEmpty(localUri.getPath())) {
            LogUtils2.e("DownloadHelpers", "NP of localUri or localUri.getPath() in deleteSingleFile");
            return;
        }

        File deletingFile = new File(localUri.getPath());
        // Directories and missing files are skipped quietly; only an existing regular file is
        // deleted.
        if(deletingFile == null || !deletingFile.exists() || !deletingFile.isFile())
            return;
        try {
            deletingFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored status of the first record found for the URL, or -1 for an empty URL or
     * no record; callers use -1 to mean "never downloaded".
     */
    public static int getDownloadStatus(String uri){
    	if(TextUtils.isEmpty(uri))
    		return -1;
    	Downloads downloadInfo = DownloadDbManager.getInstance().queryByUrl(uri);
    	if(downloadInfo != null){
    		return downloadInfo.status;
    	}
    	return -1;
    }
    
    /**
     * Returns the stored file path for the URL, or "" when there is no record.
     */
    public static String getDownloadFilePath(String uri){
    	if(TextUtils.isEmpty(uri))
    		return "";
    	Downloads downloadInfo = DownloadDbManager.getInstance().queryByUrl(uri);
    	if(downloadInfo != null){
    		return downloadInfo._data;
    	}
    	return "";
    }

    /**
     * Saves an image (long-press menu): queued at once, no dialog.
     */
    public static boolean startDownload(Activity activity, String downloadUrl, String fileName) {
        // A false result means nothing was started; true covers the queued, toast and
        // progress-window outcomes alike.
        if (TextUtils.isEmpty(downloadUrl)
                || activity == null) {
            return false;
        }
        // an SD card is required
        String sdPath = StorageUtils.getSdCardPath(activity);
        if (sdPath == null) {
            CustomToast.makeToast(ResourceUtils.getString(R.string.tips_sdcard_insert), Toast.LENGTH_SHORT).show();
            return false;
        }
        int downloadStatus = DownloadHelpers.getDownloadStatus(downloadUrl);
        // With no record, a request is queued at once with a fixed "image/jpeg" type and the given
        // or URL-derived title.
        if (downloadStatus == -1) {
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request2 request = new DownloadManager.Request2(uri);
            request.setFlag(1);
            if (!TextUtils.isEmpty(fileName)) {
                request.setTitle(fileName);
            } else {
                request.setTitle(FileUtils2.getFileNameFromUrl(downloadUrl));
            }
            request.setMimeType("image/jpeg");
            // A negative id from enqueue signals failure; only success opens the floating progress
            // window.
            if (DownloadManager.getInstance().enqueue(request) < 0) {
                CustomToast.showShortText(activity, "添加下载失败");
            } else {
                FloatWindowDownload mWindow = new FloatWindowDownload(activity);
                mWindow.showWindow("");
            }
        } else if (downloadStatus != 190 && downloadStatus != 192) {
            CustomToast.showShortText(activity, "图片已下载");
        } else {
            FloatWindowDownload mWindow = new FloatWindowDownload(activity);
            mWindow.showWindow("");
        }
        return true;
    }

    /**
     * General download entry: -1 opens the start dialog, statuses 190 and 192 give the "already
     * exists" toast, and any other status asks whether to download again. It returns true only
     * when showDownloadDialog returns true.
     */
    public static boolean startDownload(Activity activity, String url, long contentLength,
                                        String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return false;
        }
        String sdPath = StorageUtils.getSdCardPath(activity);
        if (sdPath == null) {
            CustomToast.makeToast(ResourceUtils.getString(R.string.tips_sdcard_insert), Toast.LENGTH_SHORT).show();
            return false;
        }
        int downloadStatus = DownloadHelpers.getDownloadStatus(url);
        if (downloadStatus == -1) {
            if (showDownloadDialog(activity, url, contentLength, contentDisposition, mimeType, false, null)) {
                return true;
            }
        } else if (downloadStatus != 190 && downloadStatus != 192) {
            showFileExistDialog(activity, url, contentLength, contentDisposition, mimeType, null, false);
        } else {
            CustomToast.makeToast(ResourceUtils.getString(R.string.tips_download_exist), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Forwards to enqueueDownload and returns false when a URL and activity are given; it returns
     * true only when one of them is missing.
     */
    public static boolean enqueue(Activity activity, String fixedString2, long l, String contentDisposition, String mimeType, String title, String description) {
        if(!TextUtils.isEmpty(fixedString2) && activity != null){
            enqueueDownload(activity, fixedString2, l, contentDisposition, mimeType, title, description);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false when the start dialog is shown and true when it is not (no activity, empty
     * URL, too little space, or a finishing activity).
     */
    private static boolean showDownloadDialog(Activity activity, final String url, final long contentLength, final String contentDisposition,
                                              final String mimeType, final boolean isApkType, final String referer) {
        if (activity == null) {
            return true;
        }
        if (!TextUtils.isEmpty(url)) {
            try {
                // Called only for its side effects: the free-space check and creating the type
                // folder. The empty name means the folder is picked from mimeType or the ".apk"
                // URL test.
                selectDownloadFile(url, "", mimeType, contentLength);
            } catch (GenerateSaveFileError e) {
                e.printStackTrace();
                Toast.makeText(activity, "磁盘空间不足", Toast.LENGTH_LONG).show();
                return true;
            }
            DownloadStartDialog dialog = new DownloadStartDialog(activity, url, contentLength, contentDisposition, mimeType, isApkType, referer);
            // Showing a dialog on a finishing activity would fail, so the dialog is only built and
            // discarded in that case.
            if (!activity.isFinishing()) {
                dialog.showDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the request and queues it, or on a non-Wi-Fi network first asks the user. The three
     * enqueue branches do the same steps in the same order: clear pendingRedownload by removing
     * the old record, set the referer, enqueue, then show the progress window.
     */
    private static void enqueueDownload(final Activity activity, final String url, final long contentLength, final String contentDisposition,
                                        final String mimeType, final String title, final String description) {
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url) || activity == null || activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so it is checked only above that level.
        if (Build.VERSION.SDK_INT > 17 && activity.isDestroyed()) {
            return;
        }
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        final DownloadManager downloadManager = DownloadManager.getInstance();
        Uri uri;
        final String newCookie;
        // drop the fragment after the last '.' before looking up cookies
        if (url.lastIndexOf(".") > 0 && url.lastIndexOf("#") > 0 && url.lastIndexOf("#") > url.lastIndexOf(".")) {
            String newUrl = url.substring(0, url.lastIndexOf("#"));
            uri = Uri.parse(newUrl);
            String cookiesStr = null;
            try {
                cookiesStr =  CookieManager.getInstance().getCookie(newUrl);
            } catch (RuntimeException|UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
            // CookieManager failures are caught and leave the cookie null, so the request simply
            // has no cookie header.
            newCookie = cookiesStr;
        } else {
            uri = Uri.parse(url);
            String cookiesStr = null;
            try {
                cookiesStr = CookieManager.getInstance().getCookie(url);
            } catch (RuntimeException|UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
            newCookie = cookiesStr;
        }
        final DownloadManager.Request2 request = new DownloadManager.Request2(uri);
        // With no title, the name guessed from URL, disposition and MIME type is used.
        request.setTitle(title == null ? filename : title);
        if(!TextUtils.isEmpty(newCookie)){
        	request.addHeader("cookie", newCookie);
        }
        if(!TextUtils.isEmpty(description)){
        	request.setDescription(description);
        }
        // The MIME type is set only when UrlUtils2 can produce a non-empty one.
        String tmpMimeType = UrlUtils2.guessMimeType(mimeType, url, contentDisposition);
        if(!TextUtils.isEmpty(tmpMimeType)){
        	request.setMimeType(tmpMimeType);
        }

        // The "download_yes" preference records a checked "don't ask again" box; when it is set,
        // non-Wi-Fi downloads skip the confirmation.
        if(!NetworkUtils2.isWifi()){
        	SharedPreferences sharedPreferences = PreferenceManager
        			.getDefaultSharedPreferences(activity);
			boolean checked = sharedPreferences.getBoolean(
					"download_yes", false);
			if(checked){
                request.setFlag(1);
                if(pendingRedownload){
                    DownloadManager.getInstance().removeByUri(url);
                    pendingRedownload = false;
                }
                request.setReferer(url);
				downloadManager.enqueue(request);
                showFloatWindow(activity);
				return;
			}
			// Checked after the preference, so a stored "yes" queues the download even when this
			// check would fail.
			if(!NetworkUtils2.isNetworkAvailable(false)){
				Toast.makeText(activity, "当前无可用网络",
						Toast.LENGTH_SHORT).show();
				return;
			}
            final CustomDialog dialog = new CustomDialog(activity,
                    R.layout.dialog_custom_with_checkbox);
            dialog.show();
            // The estimated data use is shown only when the length is known (greater than 0).
            final String msg = contentLength > 0 ? "当前为非wifi网络，下载会耗费"
                    + Formatter.formatFileSize(activity, contentLength)
                    + "流量，确定要下载吗？" : "当前为非wifi网络，确定要下载吗？";
            dialog.setMessage(msg);
            final CheckBox checkBox = (CheckBox) dialog
                    .findViewById(R.id.deleteFileCheckBox);
            checkBox.setText("不再提示");
            dialog.setConfirmText("下载");

        	dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both buttons store the checkbox state, so "don't ask again" takes effect
                    // whichever button is pressed.
                    PreferenceManager
                            .getDefaultSharedPreferences(activity)
                            .edit()
                            .putBoolean("download_yes",
                                    checkBox.isChecked())
                            .commit();
                    request.setFlag(1);
                    if(pendingRedownload){
                        DownloadManager.getInstance().removeByUri(url);
                        pendingRedownload = false;
                    }
                    if(!TextUtils.isEmpty(url)){
                        request.setReferer(url);
                    }
                    downloadManager.enqueue(request);
                    showFloatWindow(activity);
                }
            });
        	// Cancel still clears pendingRedownload and passes the request to resume rather than
        	// enqueue.
        	dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PreferenceManager
                            .getDefaultSharedPreferences(activity)
                            .edit()
                            .putBoolean("download_yes",
                                    checkBox.isChecked())
                            .commit();
                    if(pendingRedownload){
                        DownloadManager.getInstance().removeByUri(url);
                        pendingRedownload = false;
                    }
                    if(!TextUtils.isEmpty(url)){
                        request.setReferer(url);
                    }
                    downloadManager.resume(request);
                    showFloatWindow(activity);
                }
            });
        	return;

        }

        // Wi-Fi path: no confirmation; the request is queued at once.
        if(pendingRedownload){
            DownloadManager.getInstance().removeByUri(url);
            pendingRedownload = false;
        }
        if(!TextUtils.isEmpty(url)){
            request.setReferer(url);
        }
        downloadManager.enqueue(request);
        showFloatWindow(activity);
    }

    /**
     * Builds a fresh floating progress window on each call.
     */
    public static void showFloatWindow(Context context) {
        FloatWindowDownload mWindow = new FloatWindowDownload(context);
        mWindow.showWindow("");
    }

    /**
     * Asks whether to download an existing file again; confirming sets pendingRedownload and then
     * calls enqueueDownload with filename as the title, so the old record is removed before the
     * new request is queued.
     */
    public static void showFileExistDialog(final Activity activity, final String url, final long contentLength,
                                           final String contentDisposition, final String mimeType, final String filename,
                                           final boolean isImageType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.show();
        dialog.setMessage(ResourceUtils.getString(R.string.dialog_download_file_exist_tip));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Must be set before enqueueDownload, because that method reads and clears it.
                pendingRedownload = true;
                enqueueDownload(activity, url, contentLength, contentDisposition, mimeType, filename,  null);
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog2, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning false leaves the key event unconsumed after the back key dismisses the
                // dialog.
                return false;
            }
        });
    }

    /**
     * Opens the system installer for a downloaded APK, through this app's FileProvider.
     */
    public static void install(Context context, String path, String mimeType) {
        // Does nothing when the file is missing, so a deleted download opens nothing.
        if (context == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(getContentUri(context, new File(path)),
                    TextUtils.isEmpty(mimeType) ? "application/vnd.android.package-archive" : mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * content:// URI of a downloaded file that another app may read (FileProvider
     * "&lt;package&gt;.fileprovider", paths in res/xml/download_file_paths.xml).
     */
    public static Uri getContentUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // declared for the app.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * No completion callback is passed, so the scan runs without reporting back.
     */
    public static void scanMediaFiles(Context context, String[] paths, String[] mimeTypes) {
    	MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }

    /**
     * fileName is the full path to scan. A MIME type found from its extension overrides mimeType;
     * otherwise the given type is used.
     */
    public static void insertMediaEntry(final Context context, final String fileName, String mimeType) {
        if (TextUtils.isEmpty(fileName)) {
            Log.v("DownloadManager", "filename is null or ''");
            return;
        }
        String ossFileName = null;
        String shouldCheckAndUseMimeType = null;
        // Example: "/sdcard/x.mp3" yields extension "mp3" and MIME type "audio/mpeg"; a name
        // ending in '.' keeps the given type.
        if(!TextUtils.isEmpty(fileName) && fileName.indexOf(".") > 0 && !fileName.endsWith(".")) {
            ossFileName = fileName.substring(fileName.lastIndexOf(".") + 1);
            shouldCheckAndUseMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ossFileName);
        }
        if (!TextUtils.isEmpty(shouldCheckAndUseMimeType)) {
            mimeType = shouldCheckAndUseMimeType;
        }
        try {
	        // Off the main thread the scan is posted to the main looper, and its own failures are
	        // caught inside the posted task.
	        if(ClickUtils.isMainThread()){
                scanMediaFiles(context, new String[]{fileName}, new String[]{mimeType});
	        } else {
                final String type = mimeType;
	            Handler handler = new Handler(Looper.getMainLooper());
		        handler.post(new Runnable() {
		        	@Override
		        	public void run() {
		        		if(context != null && !TextUtils.isEmpty(fileName)){
                            try {
                                scanMediaFiles(context, new String[]{fileName}, new String[]{type});
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
						}
		        	}
		        });
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
