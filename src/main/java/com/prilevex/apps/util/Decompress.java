/*
 * Extracts a zip file into a directory on a background thread and reports progress and outcome
 * through UnityPlayer.UnitySendMessage to AppManager. The constructor creates the target
 * directory, and unzip starts the extraction thread. Each entry's path must resolve inside the
 * target before anything is written. Parent directories are created as needed, and the bytes are
 * streamed through an 8 KB buffer. Any exception sends ZipEnd "F" and sets result to false, while
 * success sends ZipEnd "T".
 */
package com.prilevex.apps.util;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	/**
	 * Entry names are appended to _location by plain concatenation, so it must end with a
	 * separator. Otherwise /x/out plus a.txt gives /x/outa.txt, which the inside check rejects.
	 */
	private String _zipFile;
	private String _location;

	/**
	 * The worker thread sets this to false on failure.
	 */
	boolean result = true;

	public Decompress(String zipFile, String location) {
		_zipFile = zipFile;
		_location = location;

		_dirChecker("");
	}

	public boolean unzip() {

		new Thread(new Runnable() {

					@Override
					public void run() {						
						ZipInputStream zin = null;
						BufferedOutputStream fout = null;
						try  {
							
							FileInputStream fin = new FileInputStream(_zipFile);
							zin = new ZipInputStream(fin);
							ZipEntry ze = null;
							byte[] buf = new byte[8192];
							int nWritten = 0;
							
							while ((ze = zin.getNextEntry()) != null) {
								Thread.sleep(3);
								
								Log.v("Decompress", "Unzipping " + ze.getName());

								// The check runs before any directory or file is created for the
								// entry, and a failure ends the whole extraction.
								if (!_isInsideLocation(ze.getName())) {
									throw new IOException("Entry is outside of the target dir: " + ze.getName());
								}

								if (ze.isDirectory()) {
									_dirChecker(ze.getName());
								} else {
									String[] pathParts = ze.getName().split("/");

									// For a nested entry such as img/a.png, the part before the
									// last separator, img, is created under _location before the
									// file is opened.
									if (pathParts.length > 1) {
										String dir = ze.getName()
												.substring(0,
														ze.getName()
																.lastIndexOf(
																		File.separatorChar));
										String path = _location
												+ dir;
										
										File file = new File(path);
										if (!file.exists()) {
											file.mkdirs();
										}
									}

									// ZipName is sent once per file entry, before that file is
									// written; directory entries send nothing.
									UnityPlayer.UnitySendMessage("AppManager", "ZipName", ze.getName());
									
									fout = new BufferedOutputStream(
											new FileOutputStream(_location
													+ ze.getName()));
									// read returns -1 at the end of the current entry, so this
									// loop copies exactly one entry.
									while ((nWritten = zin.read(buf)) >= 0) {

										fout.write(buf, 0, nWritten);

									}
									zin.closeEntry();
									fout.close();
								}

							}
							zin.close();
							UnityPlayer.UnitySendMessage("AppManager", "ZipEnd", "T");
							
						} catch (Exception e) {
							UnityPlayer.UnitySendMessage("AppManager", "ZipEnd", "F");
							Log.e("Decompress", "unzip", e);
							result = false;
						} finally {
							// Streams are closed again here in case an exception left them open,
							// and errors from closing are ignored.
							try {
								if (fout != null) fout.close();
								if (zin != null) zin.close();
							} catch (IOException e) {
							}
						}
					}
				}).start();

		return result;

	}

	/**
	 * Both paths are resolved canonically, which removes ".." and follows symlinks. The target
	 * passes if it equals the base or starts with the base plus a separator, so /data/outer cannot
	 * pass for /data/out; entry ../x under /data/out/ resolves to /data/x and is rejected.
	 */
	private boolean _isInsideLocation(String name) throws IOException {
		String base = new File(_location).getCanonicalPath();
		String target = new File(_location + name).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	private void _dirChecker(String dir) {
		// Creates _location plus dir, including missing parents, when it is not already a
		// directory; the empty dir from the constructor creates _location itself.
		File f = new File(_location + dir);
		Log.v("Decompress", "MKDirName " + f.getAbsolutePath());
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
}
