package com.talrafen.internal;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	private static final String TEMP_SUFFIX = ".tmp";
	private static final int BUFFER_SIZE = 10 * 1024; // 10k
	private static final String LOG_TAG = "FileDownloader";

	public static File download(Context context, URL url, String dirPath, String fileName, boolean ifGetBytes) {
		File file = new File(dirPath + fileName);

		HttpURLConnection urlConnection = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		ByteArrayOutputStream bytesOut = null;

		try {

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(1000 * 10);
			urlConnection.setInstanceFollowRedirects(true);

			urlConnection.connect();

			if ((urlConnection.getResponseCode() / 100) != 2) { // return with
																// error
				return null;
			}

			int contentLength = urlConnection.getContentLength();
			if (contentLength < 0) { // ignore
				return null;
			}

			if (!(new File(dirPath)).exists()) {
				(new File(dirPath)).mkdirs();
			}

			in = new BufferedInputStream(urlConnection.getInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dirPath + fileName + TEMP_SUFFIX));

			int readCount;
			byte[] buf = new byte[BUFFER_SIZE];

			if (ifGetBytes) {
				bytesOut = new ByteArrayOutputStream();
			}
			while ((readCount = in.read(buf, 0, buf.length)) != -1) {
				out.write(buf, 0, readCount);
				if (ifGetBytes) {
					bytesOut.write(buf, 0, readCount);
				}
			}
			out.flush();
			if (ifGetBytes) {
				bytesOut.flush();
			}

			FileUtils2.renameFile(dirPath + fileName + TEMP_SUFFIX, dirPath + fileName);
		} catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e2) {
                    Logger.error(LOG_TAG, e2.getMessage());
				}
			}
			if (bytesOut != null) {
				try {
					bytesOut.close();
				} catch (Exception e2) {
                    Logger.error(LOG_TAG, e2.getMessage());
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e2) {
                    Logger.error(LOG_TAG, e2.getMessage());
				}
			}

			if (urlConnection != null) {
				try {
					urlConnection.disconnect();
				} catch (Exception e2) {
                    Logger.warn(LOG_TAG, e2.getMessage());
				}
			}
		}

		return file;
	}
}
