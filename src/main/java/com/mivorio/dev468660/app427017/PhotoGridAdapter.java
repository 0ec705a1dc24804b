/*
 * Each cell decodes its photo from the asset folder on every getView call. It scales the photo so
 * the shorter side equals the gallery's galleryItemSize and lets CENTER_CROP trim the rest.
 * decodePhoto is shared with the pager, so both use the same folder and file list.
 */
package com.mivorio.dev468660.app427017;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The photo grid's cells, in the order of the Gallery52689_photo_files array.
 */
public class PhotoGridAdapter extends BaseAdapter {

	/** The asset folder of the photos; the pager, Set as wallpaper and Share read the same one. */
	static final String PHOTO_FOLDER = "Gallery52689/gallery_427017_468660_52689/";

	private final Context mContext;
	private final Gallery52689 mGallery;
	private final String[] mPhotoFiles;

	public PhotoGridAdapter(Context context, Gallery52689 gallery) {
		mContext = context;
		mGallery = gallery;
		// The array is read once here. Positions are indexes into it, the same as in the pager,
		// which reads the same array.
		mPhotoFiles = context.getResources().getStringArray(R.array.Gallery52689_photo_files);
	}

	public int getCount() {
		return mPhotoFiles.length;
	}

	public Object getItem(int position) {
		return mPhotoFiles[position];
	}

	public long getItemId(int position) {
		// The position doubles as the id, since the file array is never modified after
		// construction.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// The size is read on each call, but recycled views keep the layout params they were
		// created with.
		int size = mGallery.galleryItemSize;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new GridView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Bitmap photo = decodePhoto(mContext, mPhotoFiles[position]);
		if (photo != null) {
			// Scale down so the shorter side fills the cell; the view crops the rest.
			float scale = (float) size / Math.min(photo.getWidth(), photo.getHeight());
			// For a 400x300 photo and a size of 116, the scale is 116/300 ≈ 0.387, which gives a
			// 155x116 bitmap that the view crops to 116x116.
			photo = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
					Math.round(photo.getHeight() * scale), true);
		}
		imageView.setImageBitmap(photo);
		return imageView;
	}

	/** Decodes a photo of the asset folder; null where it can't be read. */
	static Bitmap decodePhoto(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(PHOTO_FOLDER + fileName);
			// decodeStream returns null for data it can't decode, which callers treat like a
			// missing file.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			// A failure to close is ignored, since the result is already decided.
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}
}
