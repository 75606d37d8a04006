/*
 * Holds an id, a path, a kind and an optional bitmap for one thumbnail, which is either made from
 * a video file or supplied by the caller.
 */
package com.tordatra.etisalat.shopping;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class Thumbnail {
	private int id;
	private String path;
	private int kind;
	private Bitmap bitmap;

	public Thumbnail(int id, String path, int kind) {
		this.id = id;
		this.path = path;
		this.kind = kind;

		// Kind 0 leaves the bitmap null; any other kind makes a mini video thumbnail from path,
		// which is null if the file cannot be read.
		if (kind == 0)
			return;
		
		bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
	}

	public Thumbnail(int id, String path, Bitmap bitmap, int kind) {
		this.id = id;
		this.path = path;
		this.kind = kind;
		this.bitmap = bitmap;
	}

	public int getId() {
		return id;
	}

	public int getKind() {
		return kind;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
