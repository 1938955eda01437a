/*
 * Read-only content provider that serves files from the app's assets. A URI's path without its
 * leading slash names the asset. Both asset-file open methods return AssetManager.openFd for it.
 * query returns one row of name, size, MIME type and data. getType reports image/jpeg for every
 * URI, the write methods change nothing, and openFile returns null.
 */
package com.mivorio.dev623844.app669307;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	/**
	 * Set in onCreate, which the framework calls before any open or query request.
	 */
	private AssetManager assetManager;

	private static String buildOpenErrorMessage(Uri uri) {
		return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		// E.g. path "/images/a.jpg" becomes asset name "images/a.jpg".
		String localUri = uri.getPath().substring(1);
		if (localUri == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			return assetManager.openFd(localUri);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mode, Bundle opts) throws FileNotFoundException {
		String assetUri = uri.getPath().substring(1);
		if (assetUri == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			return assetManager.openFd(assetUri);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// Stays 0 when the asset cannot be opened, because the errors below are swallowed.
		long size = 0;
		String file = uri.getPath().substring(1);
		if (file != null) {
			AssetFileDescriptor fd;
			try {
				fd = assetManager.openFd(file);
				if (fd != null) {
					size = fd.getLength();
					try {
						// The descriptor is closed at once because only its length is needed.
						fd.close();
					} catch (IOException e) {
					}
				}
			} catch (IOException e) {
			}
		}
		String[] columnNames = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
				MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		// A size of 0 is treated as unknown, so the row then has three columns instead of four.
		if (size == 0) {
			// Omit the size column when the size is unknown
			columnNames = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		MatrixCursor cursor = new MatrixCursor(columnNames);

		Object[] columns;
		if (size == 0) {
			// Values must follow the column order above; DATA holds the last path segment, not a
			// filesystem path.
			columns = new Object[]{uri.getLastPathSegment(), getType(uri), uri.getLastPathSegment()};
		} else {
			columns = new Object[]{uri.getLastPathSegment(), size, getType(uri), uri.getLastPathSegment()};
		}
		cursor.addRow(columns);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
