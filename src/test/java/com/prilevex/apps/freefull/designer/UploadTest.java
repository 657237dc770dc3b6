/*
 * Robolectric tests that drive MainActivity's upload calls against a local UploadServer, then
 * check three things: the form fields and file parts the server recorded, the result name that
 * AppRun.waitFor sees, and the latest toast text. Each test gets a freshly launched activity and a
 * newly started server, and tearDown stops the server. An upload call takes a pipe-separated field
 * string, the server URL, and the success and failure toast texts. Where an upload reads a file,
 * that file is first written under external storage.
 */
package com.prilevex.apps.freefull.designer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	MainActivity act;
	UploadServer server;
	/**
	 * Includes a zero and a 0xff byte, so the byte-exact comparisons also cover values outside
	 * printable text.
	 */
	final byte[] design = { 1, 2, 3, 0, (byte) 0xff };

	@Before
	public void setUp() throws Exception {
		act = AppRun.launch();
		server = UploadServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Creates the parent folders before writing, because the folder may not exist yet on a fresh
	 * emulated storage. Returns the written file.
	 */
	File file(String dir, String name, byte[] content) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
		return f;
	}

	@Test
	public void uploadGallerySendsTheDesignFile() throws Exception {
		file("designer_gallery", "d.png", design);
		// The fields are user code, nickname, title, comment and file name, and the name refers to
		// the file just written under designer_gallery.
		act.uploadGallery("u1|nick|my title|nice|d.png", server.url("/gallery"), "sent", "failed");
		assertTrue(AppRun.waitFor("GalleryBoardUploadResult(1)"));
		assertEquals("sent", ShadowToast.getTextOfLatestToast());
		UploadServer.Post post = server.posts().get(0);
		// Copying into a TreeMap sorts the keys, so the string check does not depend on the
		// server's map order. The file name is not sent as a text field.
		assertEquals("{comment=nice, nick_name=nick, title=my title, user_code=u1}", new TreeMap<String, String>(post.fields).toString());
		assertArrayEquals(design, post.files.get("design_file"));
	}

	@Test
	public void uploadProfileSendsAnEmptyProfileFileField() throws Exception {
		// No photo file is written here. The profile upload still sends profile_file, as an empty
		// text field, with update_profile set to "1" and no file part.
		act.uploadProfile("u1|nick|hello|p.png", server.url("/profile"), "saved", "failed");
		assertTrue(AppRun.waitFor("ProfileUploadResult(1)"));
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		UploadServer.Post post = server.posts().get(0);
		assertEquals("", post.fields.get("profile_file"));
		assertEquals("1", post.fields.get("update_profile"));
		assertEquals("hello", post.fields.get("comment"));
		assertTrue(post.files.isEmpty());
	}

	@Test
	public void uploadProfilePhotoSendsThePickedPhoto() throws Exception {
		// The profile photo is read from the .mc_imadsin folder, not from designer_gallery.
		file(".mc_imadsin", "profile_photo.png", design);
		act.uploadProfilePhoto("u1|nick|hi|profile_photo.png", server.url("/profile"), "saved", "failed");
		assertTrue(AppRun.waitFor("ProfilePhotoUploadResult(1)"));
		UploadServer.Post post = server.posts().get(0);
		assertArrayEquals(design, post.files.get("profile_file"));
		assertEquals("u1", post.fields.get("user_code"));
	}

	@Test
	public void aRefusedPostReportsFailure() throws Exception {
		file("designer_gallery", "empty.png", new byte[0]);
		act.uploadGallery("u1|nick|t|c|empty.png", server.url("/gallery"), "sent", "failed");
		assertTrue(AppRun.waitFor("GalleryBoardUploadResult(0)"));
		// The server's recorded answer for this post is "0", which the activity reports as result
		// 0 with the failure toast.
		assertEquals("0", server.posts().get(0).answer);
		assertEquals("failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreachableServerReportsFailure() throws Exception {
		// The URL is taken before stopping, so the call targets the stopped server. tearDown then
		// calls stop a second time.
		String url = server.url("/profile");
		server.stop();
		act.uploadProfile("u1|nick|hello|p.png", url, "saved", "not saved");
		assertTrue(AppRun.waitFor("ProfileUploadResult(0)"));
		assertEquals("not saved", ShadowToast.getTextOfLatestToast());
	}
}
