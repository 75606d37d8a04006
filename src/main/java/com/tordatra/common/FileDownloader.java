package com.tordatra.common;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class FileDownloader {
/**
 * Writes to <external storage>/mnt/sdcard/newfilename, replacing an existing file. The whole body
 * is held in memory first. An IOException is dropped, so the caller cannot tell the download
 * failed.
 */
public static void downloadFile(String url,String newfilename){
		
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/mnt/sdcard");
		if (!dir.exists()) {
			// Make it, if it doesn't exist
			dir.mkdirs();

		} 		
		URL Url;
		ByteArrayBuffer baf;
		int current = 0;

		try {
			Url = new URL(url);
			File file = new File(dir, newfilename);

			/* Open a connection to that URL. */
			URLConnection ucon = Url.openConnection();

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			baf = new ByteArrayBuffer(5000);
			// Reads one byte per call; the buffered stream keeps each read from reaching the
			// connection.
			try {
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				bis.close();
			}

			/* Write the bytes read to the file. */
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baf.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}


		} catch (IOException e) {
		}

	}
}
