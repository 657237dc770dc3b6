/*
 * Serves media store image rows from an in-memory list. insert gives each row the next _id and a
 * URI under the external images path; query, update and delete pick rows by id or by _data;
 * openFile opens the row's file and picks a cache-dir file when _data is absent. Tests register it
 * under the "media" authority and read rows directly to see what the app inserted or removed.
 */
package com.prilevex.apps.freefull.designer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The device's media store: image rows in memory, each row's file at its _data. */
public class MediaStoreFake extends ContentProvider {

	/**
	 * Used when query gets a null projection; a column a row lacks comes back as null.
	 */
	static final String[] COLUMNS = { "_id", "_data", "orientation", "title", "mime_type" };
	final List<ContentValues> rows = new ArrayList<ContentValues>();
	/**
	 * Ids start at 1 and are not reused within one instance, even after deletes.
	 */
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	/** A photo already in the gallery, as the album app would return it. */
	Uri add(File file) {
		ContentValues v = new ContentValues();
		v.put("_data", file.getAbsolutePath());
		return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	private List<ContentValues> match(Uri uri, String selection, String[] args) {
		List<ContentValues> out = new ArrayList<ContentValues>();
		for (ContentValues v : rows) {
			boolean byId = uri.getPathSegments().size() < 4 || v.getAsLong("_id") == ContentUris.parseId(uri);
			boolean byData = selection == null || args[0].equals(v.getAsString("_data"));
			if (byId && byData) {
				out.add(v);
			}
		}
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String[] cols = projection == null ? COLUMNS : projection;
		MatrixCursor c = new MatrixCursor(cols);
		for (ContentValues v : match(uri, selection, args)) {
			Object[] row = new Object[cols.length];
			for (int i = 0; i < cols.length; i++) {
				row[i] = v.get(cols[i]);
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Copies the values, so later changes to the caller's object do not reach the stored row.
		ContentValues v = new ContentValues(values);
		v.put("_id", nextId++);
		rows.add(v);
		// The returned URI is always under the external images path, whatever URI was passed in.
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v.getAsLong("_id"));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		List<ContentValues> gone = match(uri, selection, args);
		rows.removeAll(gone);
		return gone.size();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		List<ContentValues> found = match(uri, selection, args);
		for (ContentValues v : found) {
			v.putAll(values);
		}
		return found.size();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		List<ContentValues> found = match(uri, null, null);
		if (found.isEmpty()) {
			throw new FileNotFoundException(uri.toString());
		}
		ContentValues v = found.get(0);
		if (v.getAsString("_data") == null) {
			// A row inserted with no _data gets a cache file named from its id, e.g. media1.jpg.
			// The path is stored in the row, so later opens and reads of _data see the same file.
			v.put("_data", new File(getContext().getCacheDir(), "media" + v.getAsLong("_id") + ".jpg").getAbsolutePath());
		}
		// parseMode turns mode strings such as "r", "w" or "rw" into open flags.
		return ParcelFileDescriptor.open(new File(v.getAsString("_data")), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}
}
