package com.talrafen.internal;

import com.we.sdk.AdSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class FileUtils2 {
    private static final String LOG_TAG = "FileUtils";
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public static boolean isFileReadable(File file) {
		boolean val = false;
		try {
			if (file != null && file.exists() && file.canRead()) { // 文件存在而且可读且文件长度大于0
				if (file.length() > 0) {
					val = true;
				}
			}
		} catch (Exception e) {
		}
		return val;
	}

    /**
     * Delete a file.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }

        if (file.exists()) {
            file.delete();
        }
    }

	public static String readFile(String filePath) {
		return readFileContent(toFile(filePath), null);
	}

    /**
     * Rename a file.
     */
    public static void renameFile(String sourceFileName, String destFileName) {
        boolean rename_success = false;
        try {
            File sourceFile = new File(sourceFileName);
            File destFile = new File(destFileName);
            if (sourceFile.exists()) {
                rename_success = sourceFile.renameTo(destFile);
            }
        } catch (Exception ex) {
            Logger.error(LOG_TAG, ex.getMessage());
        }

        Logger.debug(LOG_TAG, "rename_success=" + rename_success);
        return;
    }

    /**
     * Read file content to string.
     */
    private static String readFileContent(File file, String charset) {
        if (!fileExists(file)) {
            return null;
        }

        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            if (isBlank(charset)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file), charset));
            }

            String line = reader.readLine();
            if (line != null) {
                sb.append(line);
                while ((line = reader.readLine()) != null) {
                    sb.append(LINE_SEPARATOR).append(line);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }

        for (int i = 0, len = str.length(); i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    private static boolean fileExists(File file) {
        if (file != null && file.exists()) {
            return true;
        }

        return false;
    }

    private static File toFile(String filePath) {
        if (isBlank(filePath)) {
            return null;
        }

        return new File(filePath);
    }

    public static String upgradeToHttps(String url) {

        if (AdSetting.getSupportHttps().equals(AdSetting.RequestProtocolType.HTTPS_PROTOCOL_TYPE.getValue()) && FileUtils2.isHttpUrl(url)) {
            return url.replaceFirst("(?i)http", "https");
        } else {
            return url;
        }
    }

    private static Boolean isHttpUrl(String url) {
        return startsWithPrefix(url, "http:");
    }

    private static Boolean isHttpsUrl(String url) {
        return startsWithPrefix(url, "https:");
    }

    private static Boolean startsWithPrefix(String url, String prefix) {
        return url != null && url.trim().toLowerCase(Locale.getDefault()).indexOf(prefix) == 0;
    }
}
