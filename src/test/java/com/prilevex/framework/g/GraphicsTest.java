/*
 * Pixel tests for the Graphics canvas wrapper, run with Robolectric's native graphics so that
 * drawing really changes bitmap pixels. Each case calls canvas() to get a new transparent ARGB
 * bitmap wrapped by Graphics.getInstance, draws into it, and reads the pixels back. Two helpers
 * build synthetic sprite sheets. strip() encodes a cell number in the red channel, which cells()
 * turns back into text. sheet() gives cell 1 four distinct corner colours, so assertQuad can tell
 * each flip apart. The remaining tests cover argument checks, colour tone, translation and
 * clipping, rotation, EXIF-aware decoding, text drawing, RGB565 channels and the two-finger angle.
 */
package com.prilevex.framework.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Pixels on a real Canvas, so native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	/**
	 * TL, TR, BL and BR are the corner colours of cell 1 in sheet(), and CELL0 fills the rest of
	 * the sheet.
	 */
	static final int TL = Color.RED, TR = Color.GREEN, BL = Color.BLUE, BR = Color.YELLOW, CELL0 = Color.GRAY;

	Bitmap out;
	Graphics g;

	@Before
	public void setUp() {
		canvas(4, 4);
	}

	/**
	 * Replaces both out and g, and clears any translation, so each drawing starts at the bitmap's
	 * origin.
	 */
	void canvas(int w, int h) {
		out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		g = Graphics.getInstance(new Canvas(out));
		g.resetTranslate();
	}

	/** Cell i of a strip is one colour, red channel 10 + 20 i. */
	static Bitmap strip(int cells, int cellWidth, int height) {
		Bitmap b = Bitmap.createBitmap(cells * cellWidth, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < height; y++) {
				// The red channel is 10 + 20 × cell, so cell 3 has red 70.
				b.setPixel(x, y, Color.rgb(10 + 20 * (x / cellWidth), 0, 0));
			}
		}
		return b;
	}

	/** Row y of the output as cell numbers, '.' where nothing was drawn. */
	String cells(int y) {
		StringBuilder sb = new StringBuilder();
		for (int x = 0; x < out.getWidth(); x++) {
			int p = out.getPixel(x, y);
			// Alpha 0 means the pixel was never drawn. Otherwise (red − 10) / 20 gives the cell,
			// written in hex, so cells 10 and 11 show as 'a' and 'b'.
			sb.append(Color.alpha(p) == 0 ? "." : Integer.toString((Color.red(p) - 10) / 20, 16));
		}
		return sb.toString();
	}

	/** Two 2x2 cells side by side: cell 0 grey, cell 1 with four coloured corners. */
	static Bitmap sheet() {
		Bitmap b = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(CELL0);
		b.setPixel(2, 0, TL);
		b.setPixel(3, 0, TR);
		b.setPixel(2, 1, BL);
		b.setPixel(3, 1, BR);
		return b;
	}

	void assertQuad(int tl, int tr, int bl, int br, int top) {
		assertEquals(Integer.toHexString(tl), Integer.toHexString(out.getPixel(0, top)));
		assertEquals(Integer.toHexString(tr), Integer.toHexString(out.getPixel(1, top)));
		assertEquals(Integer.toHexString(bl), Integer.toHexString(out.getPixel(0, top + 1)));
		assertEquals(Integer.toHexString(br), Integer.toHexString(out.getPixel(1, top + 1)));
	}

	@Test
	public void getIntSizeCountsDigits() {
		// Counts decimal digits without the sign: -305 has 3, 0 has 1, and 2147483647 has 10.
		int[] nums = { 0, 9, 10, 65535, 65536, 99999, 100000, 2147483647, -305 };
		int[] sizes = { 1, 1, 2, 5, 5, 5, 6, 10, 3 };
		for (int i = 0; i < nums.length; i++) {
			assertEquals("digits of " + nums[i], sizes[i], g.getIntSize(nums[i]));
		}
	}

	@Test
	public void drawIntegerPutsEachDigitsCellAndTheSign() {
		canvas(12, 1);
		Bitmap digits = strip(11, 2, 1);
		// With LEFT the digits 3, 0, 5 start at x = 4 (columns 4 to 9), and the minus sign, cell
		// 10, sits just before them at columns 2 and 3.
		g.drawInteger(digits, 11, -305, 0, 4, 0, Graphics.LEFT);
		assertEquals("..aa330055..", cells(0));
		canvas(12, 1);
		// RIGHT at x = 10 and HCENTER at x = 7 (the middle of columns 4 to 9) must give the same
		// layout as LEFT at 4.
		g.drawInteger(digits, 11, -305, 0, 10, 0, Graphics.RIGHT);
		assertEquals("..aa330055..", cells(0));
		canvas(12, 1);
		g.drawInteger(digits, 11, -305, 0, 7, 0, Graphics.HCENTER);
		assertEquals("..aa330055..", cells(0));

		canvas(12, 1);
		Bitmap signed = strip(12, 2, 1);
		// In this 12-cell strip with the fourth argument 1, a positive value gets cell 11 at
		// columns 0 and 1, then a gap, then the digit at x = 3. Zero gets no sign.
		g.drawInteger(signed, 12, 7, 1, 3, 0, Graphics.LEFT);
		assertEquals("bb.77.......", cells(0));
		canvas(12, 1);
		g.drawInteger(signed, 12, 0, 1, 3, 0, Graphics.LEFT);
		assertEquals("...00.......", cells(0));
	}

	@Test
	public void drawCommaIntegerSeparatesGroupsOfThree() {
		canvas(22, 2);
		// Commas are cell 10 drawn one row lower, at columns 1 to 3 and 11 to 13. In row 0 the
		// digits leave blank columns at 1, 11 and 21.
		g.drawCommaInteger(strip(11, 3, 1), 11, 1234567, 0, 0, 0, Graphics.LEFT);
		assertEquals("1.222333444.555666777.", cells(0));
		assertEquals(".aaa.......aaa........", cells(1));
	}

	@Test
	public void drawClipImageDrawsTheChosenCellWithEachFlip() {
		// FLIP_HORIZONTAL swaps the rows, FLIP_VIRTICAL swaps the columns, and FLIP_FLIP does
		// both.
		int[][] expected = { { TL, TR, BL, BR }, { BL, BR, TL, TR }, { TR, TL, BR, BL }, { BR, BL, TR, TL } };
		int[] flips = { Graphics.NONE, Graphics.FLIP_HORIZONTAL, Graphics.FLIP_VIRTICAL, Graphics.FLIP_FLIP };
		for (int i = 0; i < flips.length; i++) {
			canvas(2, 2);
			g.drawClipImage(sheet(), 0, 1, 0, 0, 2, 2, flips[i]);
			assertQuad(expected[i][0], expected[i][1], expected[i][2], expected[i][3], 0);
		}
		canvas(2, 4);
		g.drawClipImage(sheet(), 0, 1, 0, 0, 2, 2, Graphics.REFLECT);
		assertQuad(TL, TR, BL, BR, 0);
		// The reflection row is blended, so it is checked loosely: mostly blue and with no red.
		assertTrue("the reflection starts with the bottom row", Color.blue(out.getPixel(0, 2)) > 200 && Color.red(out.getPixel(0, 2)) == 0);
		assertEquals("the reflection is half a cell", 0, out.getPixel(0, 3));
	}

	@Test
	public void drawImageFlips() {
		// Cuts cell 1 out of the sheet as a standalone 2×2 image.
		Bitmap image = Bitmap.createBitmap(sheet(), 2, 0, 2, 2);
		int[][] expected = { { TL, TR, BL, BR }, { BL, BR, TL, TR }, { TR, TL, BR, BL }, { BR, BL, TR, TL } };
		int[] flips = { Graphics.NONE, Graphics.FLIP_HORIZONTAL, Graphics.FLIP_VIRTICAL, Graphics.FLIP_FLIP };
		for (int i = 0; i < flips.length; i++) {
			canvas(3, 3);
			g.drawImage(image, 1, 1, flips[i]);
			// Drawn at (1, 1) on a 3×3 canvas, so only (1, 1) and (2, 2) carry the first and last
			// corners, and the other pixels of the top-left quad stay empty.
			assertQuad(0, 0, 0, expected[i][0], 0);
			assertEquals(expected[i][3], out.getPixel(2, 2));
		}
		canvas(2, 4);
		g.drawImage(image, 0, 0, Graphics.REFLECT);
		assertQuad(TL, TR, BL, BR, 0);
	}

	@Test
	public void drawImageFlipsAtTheSizeGiven() {
		Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		for (int flip : new int[] { Graphics.FLIP_HORIZONTAL, Graphics.FLIP_VIRTICAL, Graphics.FLIP_FLIP }) {
			canvas(6, 6);
			// Scaled from 2×2 to 4×4 at (1, 1), every flip must stay inside columns and rows 1 to
			// 4.
			g.drawImage(red, 1, 1, 4, 4, flip);
			assertEquals("flip " + flip, 0, out.getPixel(0, 0));
			assertEquals(Color.RED, out.getPixel(1, 1));
			assertEquals(Color.RED, out.getPixel(4, 4));
			assertEquals(0, out.getPixel(5, 5));
		}
	}

	@Test
	public void drawRegionAndGetRgbCheckTheirArguments() {
		Bitmap image = sheet();
		// Each region breaks a bound: x + w = 5 beyond width 4, y + h = 3 beyond height 2, a
		// negative width, or a negative x.
		int[][] badRegions = { { 3, 0, 2, 1 }, { 0, 1, 1, 2 }, { 0, 0, -1, 1 }, { -1, 0, 1, 1 } };
		for (int[] r : badRegions) {
			try {
				g.drawRegion(image, r[0], r[1], r[2], r[3], 0, 0);
				fail("region " + r[0] + "," + r[1] + " " + r[2] + "x" + r[3]);
			} catch (IllegalArgumentException expected) {
			}
		}
		g.drawRegion(image, 2, 0, 2, 2, 1, 1);
		assertEquals(TL, out.getPixel(1, 1));
		assertEquals(BR, out.getPixel(2, 2));

		// A zero-sized request returns without touching the array, so a null array is accepted.
		g.getRGB(image, null, 0, 0, 0, 0, 0, 2);
		// x + w = 5 exceeds the width, and in the next case the scan length 3 is smaller than the
		// width 4.
		expectThrows(IllegalArgumentException.class, () -> g.getRGB(image, new int[8], 0, 4, 1, 0, 4, 2));
		expectThrows(IllegalArgumentException.class, () -> g.getRGB(image, new int[8], 0, 3, 0, 0, 4, 2));
		expectThrows(NullPointerException.class, () -> g.getRGB(image, null, 0, 4, 0, 0, 4, 2));
		// Offset 5 plus a 4-pixel row needs 9 slots, but the array has 8.
		expectThrows(ArrayIndexOutOfBoundsException.class, () -> g.getRGB(image, new int[8], 5, 4, 0, 0, 4, 1));
		// Offset 3 with stride -4 puts the second row at index -1.
		expectThrows(ArrayIndexOutOfBoundsException.class, () -> g.getRGB(image, new int[8], 3, -4, 0, 0, 4, 2));
		// Offset 1 plus a stride of 4 for two rows of 4 ends at index 9.
		expectThrows(ArrayIndexOutOfBoundsException.class, () -> g.getRGB(image, new int[8], 1, 4, 0, 0, 4, 2));
		int[] px = new int[8];
		// A negative stride writes upward: row 0 goes to indexes 4 and 5, and row 1 goes to
		// indexes 0 and 1. So px[4] is TL and px[1] is BR.
		g.getRGB(image, px, 4, -4, 2, 0, 2, 2);
		assertEquals(TL, px[4]);
		assertEquals(BR, px[1]);
	}

	/**
	 * The exception class must match exactly, not a subclass. If no exception is thrown, the
	 * AssertionError from fail is caught too, but its class does not match, so the test still
	 * fails.
	 */
	static void expectThrows(Class<? extends Throwable> type, Runnable call) {
		try {
			call.run();
			fail("expected " + type.getSimpleName());
		} catch (Throwable t) {
			assertEquals(type, t.getClass());
		}
	}

	@Test
	public void colorToneFiltersImagesUntilEnded() {
		Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		// Red becomes about 255 × 0.5 + 10 = 137, green 0 + 20 and blue 0 + 30. The tone stays in
		// force for every draw until endColorTone.
		g.setColorTone(10, 20, 30, 0.5f);
		g.drawImage(red, 0, 0, Graphics.NONE);
		assertEquals(Color.rgb(137, 20, 30), out.getPixel(0, 0), 0x010101);
		g.endColorTone();
		g.drawImage(red, 1, 0, Graphics.NONE);
		assertEquals(Color.RED, out.getPixel(1, 0));
		// The one-argument form with 0 greys the pixel, so red and green come out within 1 of each
		// other.
		g.setColorTone(0f);
		g.drawImage(red, 2, 0, Graphics.NONE);
		int grey = out.getPixel(2, 0);
		assertEquals(Color.red(grey), Color.green(grey), 1);
		g.endColorTone();
		g.drawImage(red, 3, 0, Graphics.NONE);
		assertEquals(Color.RED, out.getPixel(3, 0));
	}

	@Test
	public void translateAndClipMoveAndCutDrawing() {
		Bitmap dot = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		dot.eraseColor(Color.RED);
		g.translate(2, 1);
		// Translations add up: 2 + 1 = 3 in x and 1 in y, so the dot drawn at (0, 0) lands on (3,
		// 1).
		g.translate(1, 0);
		assertEquals(3f, g.getTranslateX(), 0f);
		g.drawImage(dot, 0, 0, Graphics.NONE);
		assertEquals(Color.RED, out.getPixel(3, 1));
		// With the translation, cell 0 starts at x = -1, y = 3. Its second column shows at x = 0,
		// and the neighbouring cell 1 must not appear at x = 1.
		g.drawClipImage(sheet(), 0, 0, -4, 2, 2, 2, Graphics.NONE);
		assertEquals(CELL0, out.getPixel(0, 3));
		assertEquals("a cell crossing the canvas's left edge shows no neighbour", 0, out.getPixel(1, 3));
		g.resetTranslate();
		g.setClip(0, 0, 2, 2);
		assertEquals(2f, g.getClipWidth(), 0f);
		// The clip covers columns 0 and 1, so the dot at x = 2 is cut and the one at x = 1 is
		// kept. The pixels are checked after restore.
		g.drawImage(dot, 2, 0, Graphics.NONE);
		g.drawImage(dot, 1, 0, Graphics.NONE);
		g.restore();
		assertEquals(0, out.getPixel(2, 0));
		assertEquals(Color.RED, out.getPixel(1, 0));
	}

	@Test
	public void roundedCornersAndRotation() {
		Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.BLUE);
		Bitmap round = Graphics.getRoundedCornerBitmap(square);
		// The corner pixel becomes transparent and the centre keeps its colour. A null bitmap
		// gives null.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(Color.BLUE, round.getPixel(20, 20));
		assertNull(Graphics.getRoundedCornerBitmap(null));

		for (int way = 0; way < 2; way++) {
			Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
			b.setPixel(0, 0, Color.RED);
			// A rotation of 0 returns the same bitmap. A rotation of 90 turns 3×2 into 2×3
			// clockwise and recycles the source.
			assertSame(b, way == 0 ? Graphics.getRotateBitmap(b, 0) : Graphics.GetRotatedBitmap(b, 0));
			Bitmap turned = way == 0 ? Graphics.getRotateBitmap(b, 90) : Graphics.GetRotatedBitmap(b, 90);
			assertEquals("2x3", turned.getWidth() + "x" + turned.getHeight());
			assertEquals("top left goes to top right", Color.RED, turned.getPixel(1, 0));
			assertTrue(b.isRecycled());
		}
	}

	/**
	 * Writes a green JPEG under external storage and then sets its EXIF orientation tag.
	 */
	static File jpeg(String name, int w, int h, int orientation) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GREEN);
		FileOutputStream fos = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		fos.close();
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return f;
	}

	@Test
	public void safeDecodeBitmapFileSamplesLargeImagesAndTurnsByExif() throws Exception {
		Bitmap big = Graphics.SafeDecodeBitmapFile(jpeg("big.jpg", 1600, 1200, ExifInterface.ORIENTATION_ROTATE_90).getPath());
		// 1600×1200 is sampled down to 800×600, and the ROTATE_90 tag then swaps it to 600×800.
		assertEquals("600x800", big.getWidth() + "x" + big.getHeight());
		File small = jpeg("small.jpg", 400, 300, ExifInterface.ORIENTATION_FLIP_HORIZONTAL);
		Bitmap kept = Graphics.SafeDecodeBitmapFile(small.getPath());
		// The smaller image is not sampled, and a horizontal-flip tag leaves its size unchanged.
		assertEquals("400x300", kept.getWidth() + "x" + kept.getHeight());
		assertNull(Graphics.SafeDecodeBitmapFile(new File(small.getParent(), "none.jpg").getPath()));
		assertEquals(400, Graphics.getBitmapOfWidth(small.getPath()));
		assertEquals(300, Graphics.getBitmapOfHeight(small.getPath()));
		// Reading the size of a missing file gives -1, while decoding a missing file gives null.
		assertEquals(-1, Graphics.getBitmapOfWidth(small.getPath() + ".none"));
	}

	@Test
	public void drawCharDrawsWithTheTextPaint() {
		canvas(20, 20);
		// The colour has no alpha byte, so it must still draw visibly.
		g.setColor(0xFF0000);
		g.setFontSize(16);
		g.drawChar('A', 2, 16);
		Bitmap byChar = out;
		canvas(20, 20);
		g.drawString("A", 2, 16);
		// One character drawn with drawChar must match the same character drawn with drawString
		// pixel for pixel.
		assertTrue(byChar.sameAs(out));
		assertFalse("something was drawn", out.sameAs(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void rgb565Channels() {
		// Each RGB565 field is moved to the top of a byte: red 0xF800 gives 0xf8, green 0x07E0
		// gives 0xfc and blue 0x001F gives 0xf8. Bits from the other fields give 0.
		assertEquals(0xf8, g.getR(0xF800));
		assertEquals(0xfc, g.getG(0x07E0));
		assertEquals(0xf8, g.getB(0x001F));
		assertEquals(0, g.getR(0x07FF));
		assertEquals(0, g.getG(0xF81F));
		assertEquals(0, g.getB(0xFFE0));
	}

	@Test
	public void fingersAngleFromTheSecondPointerToTheFirst() {
		// The angle in degrees is atan2 of pointer 0 minus pointer 1: (10, 10) gives 45, (-10, 0)
		// gives 180 and (0, -10) gives -90.
		assertEquals(45f, Graphics.fingersAngle(twoFingers(10, 10, 0, 0)), 0.01f);
		assertEquals(180f, Graphics.fingersAngle(twoFingers(0, 10, 10, 10)), 0.01f);
		assertEquals(-90f, Graphics.fingersAngle(twoFingers(5, 0, 5, 10)), 0.01f);
	}

	static MotionEvent twoFingers(float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		// Builds a two-pointer ACTION_MOVE event with pointer ids 0 and 1 at the given
		// coordinates.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
