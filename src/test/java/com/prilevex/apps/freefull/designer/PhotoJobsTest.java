/*
 * Checks the photo jobs the engine starts on MainActivity: camera and album picks for the
 * background, pattern, face and profile photo, masked textures, zip extraction, sharing and bitmap
 * helpers. The camera and album helpers answer the pending request. MediaStoreFake is registered
 * under "media" before launch, so the app's inserts, reads and deletes land in its rows. Results
 * are read from files under .mc_imadsin and from the last engine message.
 */
package com.prilevex.apps.freefull.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.prilevex.apps.util.MLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Decoding a picked photo reads its file descriptor twice, which only native graphics does as a device does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {

	MainActivity act;
	MediaStoreFake media;
	File base;

	@Before
	public void setUp() {
		// Registered before launch, so every resolver call the activity makes under the media
		// authority reaches these rows.
		media = Robolectric.setupContentProvider(MediaStoreFake.class, "media");
		act = AppRun.launch();
		base = new File(Environment.getExternalStorageDirectory(), ".mc_imadsin");
		// thumb is created too, because a copy of the masked pattern is checked there.
		new File(base, "thumb").mkdirs();
	}

	@After
	public void tearDown() {
		// LOG_WRITE is static. One test turns it on to read the sampling log, so it is reset after
		// each test.
		MLog.LOG_WRITE = false;
	}

	static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	static void writeJpeg(OutputStream out, int w, int h) throws Exception {
		solid(w, h, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The camera app's part: it writes the photo into the row it was handed and answers OK. */
	ShadowActivity.IntentForResult camera(int w, int h, boolean turned) throws Exception {
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
		// The output URI is the row the app inserted before it started the camera. Writing through
		// the resolver reaches openFile, which gives that row a cache file.
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeJpeg(act.getContentResolver().openOutputStream(out), w, h);
		if (turned) {
			// The capture's row is the only row, so its _data is the file just written; the EXIF
			// tag marks the picture as turned 90 degrees.
			ExifInterface exif = new ExifInterface(media.rows.get(0).getAsString("_data"));
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
			exif.saveAttributes();
		}
		// The result carries null data, so the app has to read the photo from the URI it handed
		// out.
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, null);
		return req;
	}

	/** The album app's part: it answers with a photo already in the media store. */
	void album(int requestCode, int w, int h) throws Exception {
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, req.intent.getAction());
		assertEquals(requestCode, req.requestCode);
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		writeJpeg(new FileOutputStream(photo), w, h);
		// The returned URI names a new row whose _data is photo.jpg.
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(media.add(photo)));
	}

	void assertSaved(String message, String name, int w, int h) {
		// The last engine message names the saved file, and the decoded size checks the scaling.
		assertEquals(message + "(" + name + ")", AppRun.unity().get(AppRun.unity().size() - 1));
		Bitmap saved = BitmapFactory.decodeFile(new File(base, name).getPath());
		assertEquals(w + "x" + h, saved.getWidth() + "x" + saved.getHeight());
	}

	@Test
	public void takeBackgroundSamplesTurnsAndScalesTheCapture() throws Exception {
		// Turned on so the size log read below is written.
		MLog.LOG_WRITE = true;
		act.takeBackground();
		camera(1600, 1200, true);
		// 1600x1200 is sampled by 2 to 800x600, turned to 600x800, decoded at the caller's 1024 high, saved at 800
		assertTrue(ShadowLog.getLogsForTag("size").get(0).msg.endsWith("] =2"));
		assertSaved("FinishPickedBackground", "pickedbackground.png", 600, 800);
		// After the capture is read, the row made for it is gone.
		assertTrue("the pending capture row is removed", media.rows.isEmpty());
	}

	@Test
	public void selectBackgroundKeepsTheLongSideUnder800() throws Exception {
		act.selectBackground();
		album(1, 1000, 500);
		// 1000x500 is scaled by 0.8 to bring its long side to 800, which gives 800x400.
		assertSaved("FinishPickedBackground", "pickedbackground.png", 800, 400);
	}

	@Test
	public void takePatternSavesThePattern() throws Exception {
		act.takePattern();
		camera(360, 480, false);
		// A small capture is scaled up to a long side of 800: 360x480 becomes 600x800. The album
		// pattern (200x100 to 800x400) and the faces (300x300 to 800x800, 100x200 to 400x800)
		// follow the same rule.
		assertSaved("FinishPickedPattern", "pickedpattern.png", 600, 800);
	}

	@Test
	public void selectPatternSavesThePattern() throws Exception {
		act.selectPattern();
		album(3, 200, 100);
		assertSaved("FinishPickedPattern", "pickedpattern.png", 800, 400);
	}

	@Test
	public void takeFaceSavesTheFace() throws Exception {
		act.takeFace();
		camera(300, 300, false);
		assertSaved("FinishPickedFace", "face_custom_0.png", 800, 800);
	}

	@Test
	public void selectFaceSavesTheFace() throws Exception {
		act.selectFace();
		album(5, 100, 200);
		assertSaved("FinishPickedFace", "face_custom_0.png", 400, 800);
	}

	@Test
	public void selectProfilePhotoShrinksTo150() throws Exception {
		act.selectProfilePhoto();
		album(6, 400, 300);
		// The long side is brought to 150: 300 × 150 / 400 = 112.5, kept as 112.
		assertSaved("FinishPickedProfilePhoto", "profile_photo.png", 150, 112);
	}

	@Test
	public void cancelledFacePickFailsAndDropsThePendingRow() {
		act.takeFace();
		// The pending capture row exists as soon as the camera is started.
		assertEquals(1, media.rows.size());
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		// A cancel tells the engine "fail", removes the pending row and writes no face file.
		assertEquals("FinishPickedFace(fail)", AppRun.unity().get(0));
		assertTrue(media.rows.isEmpty());
		assertFalse(new File(base, "face_custom_0.png").exists());
	}

	@Test
	public void anUnreadableAlbumPhotoStaysInTheGalleryWhenALaterPickIsCancelled() throws Exception {
		// The album photo the app could not decode keeps its row: after the later face pick is
		// cancelled, one row remains.
		act.selectBackground();
		ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
		File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
		java.nio.file.Files.write(broken.toPath(), "not an image".getBytes());
		shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(media.add(broken)));
		act.selectFace();
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(AppRun.unity().contains("FinishPickedFace(fail)"));
		assertEquals(1, media.rows.size());
	}

	void writeTextures(Bitmap baseTex, Bitmap mask) throws Exception {
		// Writes the two texture files, under the names the masking methods read, into the data
		// directory.
		baseTex.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(base, "baseTexture.png")));
		mask.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(base, "maskTexture.png")));
	}

	@Test
	public void masksTakeAlphaFromTheMasksRedChannel() throws Exception {
		// The mask's red is 0x80 everywhere except black at (0,0). Output alpha follows the mask's
		// red, so it is 0x80 and 0, while the base's green of 200 survives within 2.
		Bitmap mask = solid(4, 2, Color.rgb(0x80, 0x10, 0x20));
		mask.setPixel(0, 0, Color.BLACK);
		writeTextures(solid(4, 2, Color.rgb(10, 200, 30)), mask);
		act.makeMaskedPattern("p.png");
		act.makeMaskedFace("f.png");
		act.makeResizeMaskedFace("r.png");
		// The messages pair up crosswise: makeMaskedFace answers ResizeMaskedFace, and
		// makeResizeMaskedFace answers FinishMaskedFace.
		assertEquals("[FinishMaskedPattern(p.png), ResizeMaskedFace(f.png), FinishMaskedFace(r.png)]", AppRun.unity().toString());
		for (File f : new File[] { new File(base, "p.png"), new File(base, "thumb/p.png"), new File(base, "f.png"), new File(base, "r.png") }) {
			Bitmap out = BitmapFactory.decodeFile(f.getPath());
			assertEquals(0x80, Color.alpha(out.getPixel(1, 1)));
			assertEquals(0, Color.alpha(out.getPixel(0, 0)));
			assertEquals(200, Color.green(out.getPixel(3, 1)), 2);
		}
	}

	@Test(expected = IllegalStateException.class)
	public void masksOfAnotherSizeAreRefused() throws Exception {
		// A 4x2 base with a 2x4 mask differs in size, and this is expected to throw
		// IllegalStateException.
		writeTextures(solid(4, 2, Color.RED), solid(2, 4, Color.RED));
		act.makeMaskedFace("f.png");
	}

	File zip(String... names) throws Exception {
		File zip = new File(Environment.getExternalStorageDirectory(), "pack.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : names) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes());
			out.closeEntry();
		}
		out.close();
		return zip;
	}

	@Test
	public void extractZipFileNamesEachEntryThenEnds() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "out");
		// The argument is zipPath|targetDir with a trailing slash. The result arrives later, so
		// waitFor runs the looper until ZipEnd appears.
		act.extractZipFile(zip("a.txt", "sub/b.txt") + "|" + dir + "/");
		assertTrue(AppRun.waitFor("ZipEnd(T)"));
		assertEquals("[ZipName(a.txt), ZipName(sub/b.txt), ZipEnd(T)]", AppRun.unity().toString());
		// Each entry's content is its own name, so sub/b.txt holds 9 bytes.
		assertEquals(9, new File(dir, "sub/b.txt").length());
	}

	@Test
	public void extractZipFileRefusesEntriesOutsideTheTargetAndBrokenArchives() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "out");
		// An entry named ../evil.txt would resolve outside out/. The run must end with F, and no
		// file appears beside out/.
		act.extractZipFile(zip("../evil.txt") + "|" + dir + "/");
		assertTrue(AppRun.waitFor("ZipEnd(F)"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "evil.txt").exists());

		// Cleared so the second waitFor does not match the first ZipEnd(F).
		ShadowLog.clear();
		File zip = zip("a.txt");
		byte[] whole = java.nio.file.Files.readAllBytes(zip.toPath());
		// Keeping only the first 40 bytes drops the archive's end, including its central
		// directory, so extraction must end with F.
		java.nio.file.Files.write(zip.toPath(), java.util.Arrays.copyOf(whole, 40));
		act.extractZipFile(zip + "|" + dir + "/");
		assertTrue(AppRun.waitFor("ZipEnd(F)"));
	}

	@Test
	public void doShareSendsTheImageFromTheMediaStore() throws Exception {
		File img = new File(Environment.getExternalStorageDirectory(), "design.png");
		solid(20, 10, Color.RED).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(img));
		// The share goes through a media store row: the stream URI must read back as the
		// 20-pixel-wide image, while the type is image/jpeg.
		act.doShare(img.getPath());
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap stored = BitmapFactory.decodeStream(act.getContentResolver().openInputStream(uri));
		assertEquals(20, stored.getWidth());
	}

	@Test
	public void bitMapToStringAndResize() {
		Bitmap b = solid(30, 60, Color.GREEN);
		// bitMapToString returns a Base64 string, and the decoded bytes must decode as the 30-wide
		// image.
		byte[] png = Base64.decode(act.bitMapToString(b), Base64.DEFAULT);
		assertEquals(30, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
		// Scales so the longer side equals the limit: 30x60 with a limit of 20 gives 10x20. A
		// limit larger than the image, 100, leaves it at 30x60.
		Bitmap small = act.resizeBitmapImage(b, 20);
		assertEquals("10x20", small.getWidth() + "x" + small.getHeight());
		Bitmap kept = act.resizeBitmapImage(b, 100);
		assertEquals("30x60", kept.getWidth() + "x" + kept.getHeight());
	}
}
