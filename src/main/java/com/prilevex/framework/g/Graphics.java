/*
 * Wraps an Android Canvas with three Paints (shapes in gPaint, text in tPaint, bitmaps in iPaint)
 * and adds flip, mirror, rotate, cell-clipping and number-strip drawing on top of it. getInstance
 * keeps one shared instance, binds it to the Canvas for the current frame and records that
 * canvas's clip bounds. Translation, rotation and clip values live in static fields, and the
 * clipped-image methods read them to trim each cell. Paired calls must stay in order: setColorTone
 * before endColorTone, startRotate before endRotate, setClip before restore. Static helpers
 * decode, size, round and rotate bitmaps, applying a photo's EXIF orientation.
 */
package com.prilevex.framework.g;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.util.Log;
import android.view.MotionEvent;

import com.prilevex.apps.util.MCBitmap;
import com.prilevex.apps.util.MLog;

import java.io.File;
import java.io.IOException;

/**
 * Obtain instances through getInstance, because fRect, which the rounded-rect and arc fills use,
 * is only created there and stays null after the bare constructor.
 */
public class Graphics
{
    /**
     * Anchor codes 1 to 6 are read by drawImageScale with an anchor and by the drawInteger and
     * drawCommaInteger methods, which only react to HCENTER and RIGHT.
     */
    public static final int     LEFT                = 1;
    public static final int     RIGHT               = 2;
    public static final int     HCENTER             = 3;
    public static final int     VCENTER             = 4;
    public static final int     TOP                 = 5;
    public static final int     BOTTOM              = 6;

    /**
     * Flip codes sit in their own range from 10 so they cannot be confused with anchors;
     * FLIP_HORIZONTAL scales y by -1 (top-to-bottom mirror) and FLIP_VIRTICAL scales x by -1
     * (left-to-right mirror).
     */
    public static final int     NONE                = 10;
    public static final int     FLIP_HORIZONTAL     = 11;
    public static final int     FLIP_VIRTICAL       = 12;
    public static final int     FLIP_FLIP           = 13;
    public static final int     REFLECT             = 14;

	/**
	 * tempPaint is a shared backup slot: setColorTone, the REFLECT branches and every shape method
	 * copy a paint into it, so any of them called between setColorTone and endColorTone changes
	 * what endColorTone puts back into iPaint.
	 */
	private Paint tempPaint = new Paint();
	/**
	 * tempGPaint is written only by setColorTone and read only by endColorTone, so it holds gPaint
	 * as it was before the last tone was applied.
	 */
	private Paint tempGPaint = new Paint();

    /**
     * One Matrix is reused by every transformed draw; each branch post-concatenates onto it and
     * resets it after drawing, so it is the identity between calls unless getMatrix hands it out.
     */
    private Matrix              matrix              = new Matrix();
    /**
     * Created lazily by the first setColorTone call and then overwritten in place by later calls.
     */
    private ColorMatrix         cm;

    /**
     * Scratch rectangle for fillRoundRect and fillArc; static and created only by the first
     * getInstance call.
     */
    private static RectF        fRect;
    private Paint               iPaint;
    private Paint               gPaint;
    private Paint               tPaint;
    /**
     * Public and replaced by getInstance on every call with a non-null canvas, so drawing always
     * goes to the most recently supplied Canvas.
     */
    public Canvas              canvas;

    /**
     * The single instance returned by getInstance; the static fields below are shared through it.
     */
    private static Graphics     graphics;
    /**
     * Stored by startRotate so endRotate can apply the opposite rotation about the same pivot.
     */
    private static float        degree;
    private static float        degreeX;
    private static float        degreeY;

    /**
     * Running total of all translate calls, used by the clipped-image methods to spot cells pushed
     * past the left or top edge.
     */
    private static float        tX;
    private static float        tY;

    /**
     * clipX and clipY hold the clip's top-left corner; clipW and clipH are read by the clip
     * methods as extents added to clipY.
     */
    private static float        clipX;
    private static float        clipY;
    private static float        clipW;
    private static float        clipH;

    /**
     * Paint flags split the roles: anti-aliasing for shapes, linear text scaling for text, and
     * bitmap filtering for scaled or rotated images.
     */
    public Graphics(Canvas c)
    {
        this.canvas = c;
        gPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
        iPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Creates the instance on the first call; a null canvas only skips rebinding, so a first call
     * with null leaves the canvas field null until a later call supplies one.
     */
    public static Graphics getInstance(Canvas c)
    {
        if (graphics == null)
        {
            graphics = new Graphics(c);
            fRect = new RectF();
        }
        if (c != null)
        {
            graphics.canvas = c;
            // From getInstance, clipW and clipH receive the right and bottom edges of the clip
            // bounds, while setClip stores a width and height in the same fields.
            clipX = c.getClipBounds().left;
            clipY = c.getClipBounds().top;
            clipW = c.getClipBounds().right;
            clipH = c.getClipBounds().bottom;
        }
        return graphics;
    }

    /**
     * Clamps to 0..255, so 300 becomes 255 and -5 becomes 0, and applies the value to all three
     * paints.
     */
    public void setAlpha(int alpha)
    {
        if (alpha > 255)
            alpha = 255;
        else if (alpha < 0) alpha = 0;

        // Paint.setColor also sets alpha, so a later setColor call replaces this alpha on gPaint
        // and tPaint; call setAlpha after setColor.
        gPaint.setAlpha(alpha);
        tPaint.setAlpha(alpha);
        iPaint.setAlpha(alpha);
    }

    public void setAntiAlias(boolean isAntiAlias)
    {
        iPaint.setAntiAlias(isAntiAlias);
        gPaint.setAntiAlias(isAntiAlias);
        tPaint.setAntiAlias(isAntiAlias);
    }

    /**
     * ORs in 0xFF000000 so the colour is always opaque: 0x336699 becomes 0xFF336699. iPaint is not
     * changed.
     */
    public void setColor(int RGB)
    {
        gPaint.setColor(0xFF000000 | RGB);
        tPaint.setColor(0xFF000000 | RGB);
    }

    /**
     * Color.rgb also forces alpha to 255, so this overload likewise resets any alpha set earlier
     * on gPaint and tPaint.
     */
    public void setColor(int R, int G, int B)
    {
        gPaint.setColor(Color.rgb(R, G, B));
        tPaint.setColor(Color.rgb(R, G, B));
    }

    /**
     * Applies a saturation filter to image and shape drawing until endColorTone; text is
     * unaffected because tPaint gets no filter.
     */
    public void setColorTone(float saturation)
    {
		if (cm == null)
			cm = new ColorMatrix(new float[] { -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 });

		// ColorMatrix.setSaturation replaces every entry of cm, so the result is a plain
		// saturation matrix: 0 gives greyscale and 1 leaves colours unchanged.
		cm.setSaturation(saturation);

		// The paints are backed up before the filter is installed, so endColorTone can bring back
		// the unfiltered versions.
		tempPaint.set(iPaint);
		tempGPaint.set(gPaint);

		iPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		gPaint.setColorFilter(new ColorMatrixColorFilter(cm));
	}

    /**
     * Builds a matrix that multiplies red, green and blue by imgSaturation and then adds R, G and
     * B on the 0..255 scale; alpha passes through. Example: imgSaturation 0.5 and R 40 turn a red
     * of 200 into 140.
     */
    public void setColorTone(int R, int G, int B, float imgSaturation)
    {
        if(cm==null) {
            cm = new ColorMatrix(new float[]{
                    imgSaturation, 0, 0, 0, R,
                    0, imgSaturation, 0, 0, G,
                    0, 0, imgSaturation, 0, B,
                    0, 0, 0, 1, 0 });
        } else {
            cm.set(new float[]{
                    imgSaturation, 0, 0, 0, R,
                    0, imgSaturation, 0, 0, G,
                    0, 0, imgSaturation, 0, B,
                    0, 0, 0, 1, 0 });
        }
        // The backup must come before setColorFilter; copying afterwards would store the filtered
        // paints and endColorTone would keep the tone.
        tempPaint.set(iPaint);
        tempGPaint.set(gPaint);

        iPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        gPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * Same as the single-factor version, except that each channel has its own multiplier; with
     * factors 1, 1, 1 and offsets 0 the matrix is the identity.
     */
    public void setColorTone(int R, int G, int B, float imgSaturationRed, float imgSaturationGreen, float imgSaturationBlue)
    {
        if (cm == null)
        {
            cm = new ColorMatrix(new float[]
            {
                    imgSaturationRed, 0, 0, 0, R,
                    0, imgSaturationGreen, 0, 0, G,
                    0, 0, imgSaturationBlue, 0, B,
                    0, 0, 0, 1, 0
            });
        }
        else
        {
            cm.set(new float[]
            {
                    imgSaturationRed, 0, 0, 0, R,
                    0, imgSaturationGreen, 0, 0, G,
                    0, 0, imgSaturationBlue, 0, B,
                    0, 0, 0, 1, 0
            });
        }
        tempPaint.set(iPaint);
        tempGPaint.set(gPaint);

        iPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        gPaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * Restores both paints from the backup slots, so it only undoes a tone if nothing else has
     * written tempPaint since the setColorTone call.
     */
    public void endColorTone()
    {
		iPaint.set(tempPaint);
		gPaint.set(tempGPaint);
	}

    /**
     * Draws one width-by-height cell of a sprite grid, column iw and row ih, so that it lands at
     * (x, y). The cell box is clipped against the accumulated translation and the stored vertical
     * clip, and the canvas clip is saved and restored around the draw.
     */
    public void drawClipImage(Bitmap image, float ih, float iw, float x, float y, float width, float height, int flip)
    {
        float tmp_clipY = getClipY();
        float tmp_clipH = getClipHeight();

        float clip_x = x;
        float clip_y = y;
        float clip_w = width;

        // If translation pushes the cell's left edge past 0, the clip starts at the canvas origin
        // and narrows by the overhang. Example: tX -30, x 10, width 40 gives clip_x 30 and clip_w
        // 20, covering screen x 0..20.
        if (tX + clip_x < 0)
        {
            clip_x = (-tX);
            clip_w = width + x + tX;
        }

        // Returns without drawing when the trimmed width is gone or the stored static clipH is not
        // positive.
        if (clip_w <= 0 || clipH <= 0) return;

        float clip_h = height;
        // A cell starting above the top edge after translation loses its negative part from the
        // clip height.
        if (tY + clip_y < 0)
            clip_h = height + clip_y;

        // Fits the cell to the stored vertical clip: a start above clipY moves to clipY, a start
        // at or past clipY + clipH empties the height, and a cell running past that limit is cut
        // short. Example: clipY 0, clipH 480, clip_y 470, height 20 gives clip_h 10.
        if (tmp_clipY > clip_y)
            clip_y = tmp_clipY;
        else if (clip_y >= tmp_clipY + tmp_clipH)
            clip_h = 0;
        else if (clip_y + clip_h >= tmp_clipY + tmp_clipH) clip_h = tmp_clipY + tmp_clipH - clip_y;

        // Any negative height left by the steps above becomes 0, giving an empty clip rectangle.
        if (clip_h < 0) clip_h = 0;

        canvas.save(Canvas.CLIP_SAVE_FLAG);
        switch (flip)
        {
            case Graphics.NONE:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(1f, 1f);
                // The whole bitmap is offset left and up by the cell's position in the grid.
                // Example: width 10, iw 3, x 100 places the bitmap at x 70, so its columns 30..40
                // land on 100..110 inside the clip.
                matrix.postTranslate(-width * iw + x, -height * ih + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_HORIZONTAL:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(1f, -1f);
                // After the y-mirror, row band ih occupies -height*(ih+1) to -height*ih, so adding
                // height*(ih+1) + y puts it back on y..y+height.
                matrix.postTranslate(-width * iw + x, -height * (-ih - 1) + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(-1f, 1f);
                // After the x-mirror, column band iw occupies -width*(iw+1) to -width*iw, so
                // adding width*(iw+1) + x puts it back on x..x+width.
                matrix.postTranslate((iw + 1) * width + x, -height * ih + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(-1f, -1f);
                matrix.postTranslate((iw + 1) * width + x, -height * (-ih - 1) + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                tempPaint.set(iPaint);
                // The clip is made 1.5 times the cell height so the mirrored copy below the cell
                // has room to show.
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h + clip_h / 2f);
                // The unflipped bitmap is drawn first, at the same grid-adjusted position as NONE.
                canvas.drawBitmap(image, -width * iw + x, -height * ih + y, iPaint);
                matrix.postScale(1f, -1f);
                // The mirrored copy is shifted down by twice the bitmap height so that it starts
                // exactly where the upright bitmap ends.
                matrix.postTranslate(-width * iw + x, -height * ih + y + image.getHeight() * 2);
                canvas.drawBitmap(image, matrix, iPaint);

                // The gradient runs from opaque white at the bitmap's bottom edge to fully
                // transparent about half a bitmap height lower, plus 5 pixels.
                LinearGradient shader = new LinearGradient(-width * iw + x, -height * ih + y + image.getHeight(), -width * iw + x, -height
                        * ih + y + (image.getHeight() + (image.getHeight() / 2)) + 5, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
                iPaint.setShader(shader);
                // With DST_IN the rectangle keeps the pixels already drawn only as far as the
                // gradient's alpha allows, so the reflection fades out downward.
                iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                canvas.drawRect(-width * iw + x, -height * ih + y + image.getHeight(), -width * iw + x + image.getWidth(), -height * ih + y
                        + (image.getHeight() + (image.getHeight() / 2)) + 5, iPaint);
                // Restoring from tempPaint removes the shader and transfer mode so later bitmap
                // draws are unaffected.
                iPaint.set(tempPaint);
                matrix.reset();
                break;
        }
        // Pops the clip saved above, so the cell clip never leaks into later drawing.
        canvas.restore();

    }

    /**
     * Like drawClipImage, but the bitmap is scaled first and the cell size, clip and grid offsets
     * all use the scaled size.
     */
    public void drawClipImageScale(Bitmap image, float ih, float iw, float x, float y, float width, float height, float scale, int flip)
    {
        float tmp_clipY = getClipY();
        float tmp_clipH = getClipHeight();

        // The scaled cell size is cut down to whole pixels. Example: width 15 at scale 1.5 gives
        // 22, not 22.5.
        width = (int) (width * scale);
        height = (int) (height * scale);

        float clip_x = x;
        float clip_y = y;
        float clip_w = width;

        if (tX + clip_x < 0)
        {
            clip_x = (-tX);
            clip_w = width + x + tX;
        }

        // Only the trimmed width triggers an early return here; the static clipH check in
        // drawClipImage has no counterpart.
        if (clip_w <= 0) return;

        float clip_h = height;
        if (tY + clip_y < 0)
            clip_h = height + clip_y;

        if (tmp_clipY > clip_y)
            clip_y = tmp_clipY;
        else if (clip_y >= tmp_clipY + tmp_clipH)
            clip_h = 0;
        else if (clip_y + clip_h >= tmp_clipY + tmp_clipH) clip_h = tmp_clipY + tmp_clipH - clip_y;

        if (clip_h < 0) clip_h = 0;

        canvas.save(Canvas.CLIP_SAVE_FLAG);
        switch (flip)
        {
            case Graphics.NONE:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(scale, scale);
                // The offset uses the scaled cell size, so column iw of the scaled grid lands at
                // x; the flipped branches use the same band arithmetic as drawClipImage with
                // scaled sizes.
                matrix.postTranslate(-width * iw + x, -height * ih + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_HORIZONTAL:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(scale, -scale);
                matrix.postTranslate(-width * iw + x, -height * (-ih - 1) + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(-scale, scale);
                matrix.postTranslate((iw + 1) * width + x, -height * ih + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(-scale, -scale);
                matrix.postTranslate((iw + 1) * width + x, -height * (-ih - 1) + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                tempPaint.set(iPaint);
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h + clip_h / 2f);
                canvas.drawBitmap(image, -width * iw + x, -height * ih + y, iPaint);
                // Only the mirrored copy is scaled; the upright copy above it is drawn at the
                // bitmap's natural size.
                matrix.postScale(scale, -scale);
                matrix.postTranslate(-width * iw + x, -height * ih + y + image.getHeight() * 2);
                canvas.drawBitmap(image, matrix, iPaint);

                LinearGradient shader = new LinearGradient(-width * iw + x, -height * ih + y + image.getHeight(), -width * iw + x, -height
                        * ih + y + (image.getHeight() + (image.getHeight() / 2)) + 5, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
                iPaint.setShader(shader);
                iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                canvas.drawRect(-width * iw + x, -height * ih + y + image.getHeight(), -width * iw + x + image.getWidth(), -height * ih + y
                        + (image.getHeight() + (image.getHeight() / 2)) + 5, iPaint);
                iPaint.set(tempPaint);
                matrix.reset();
                break;
        }
        canvas.restore();

    }

    /**
     * Like drawClipImage, with a rotation by degree about canvas point (px, py) applied after the
     * cell has been placed.
     */
    public void drawClipImageRotate(Bitmap image, float ih, float iw, float px, float py, float x, float y, float width, float height, float degree,
            int flip)
    {
        float tmp_clipY = getClipY();
        float tmp_clipH = getClipHeight();

        float clip_x = x;
        float clip_y = y;
        float clip_w = width;

        if (tX + clip_x < 0)
        {
            clip_x = (-tX);
            clip_w = width + x + tX;
        }

        if (clip_w <= 0) return;

        float clip_h = height;
        if (tY + clip_y < 0)
            clip_h = height + clip_y;

        if (tmp_clipY > clip_y)
            clip_y = tmp_clipY;
        else if (clip_y >= tmp_clipY + tmp_clipH)
            clip_h = 0;
        else if (clip_y + clip_h >= tmp_clipY + tmp_clipH) clip_h = tmp_clipY + tmp_clipH - clip_y;

        if (clip_h < 0) clip_h = 0;

        canvas.save(Canvas.CLIP_SAVE_FLAG);
        switch (flip)
        {
            case Graphics.NONE:
                // The clip rectangle is set before any rotation and is not rotated itself, so the
                // rotated cell is still cut to the unrotated cell box.
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(1f, 1f);
                matrix.postTranslate(-width * iw + x, -height * ih + y);
                // postRotate comes after postTranslate, so the pivot is in canvas coordinates, not
                // bitmap coordinates.
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_HORIZONTAL:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(1f, -1f);
                matrix.postTranslate(-width * iw + x, -height * (-ih - 1) + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(-1f, 1f);
                matrix.postTranslate((iw + 1) * width + x, -height * ih + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(-1f, -1f);
                matrix.postTranslate((iw + 1) * width + x, -height * (-ih - 1) + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                tempPaint.set(iPaint);
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h + clip_h / 2f);
                canvas.drawBitmap(image, -width * iw + x, -height * ih + y, iPaint);
                matrix.postScale(1f, -1f);
                matrix.postTranslate(-width * iw + x, -height * ih + y + image.getHeight() * 2);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);

                LinearGradient shader = new LinearGradient(-width * iw + x, -height * ih + y + image.getHeight(), -width * iw + x, -height
                        * ih + y + (image.getHeight() + (image.getHeight() / 2)) + 5, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
                iPaint.setShader(shader);
                iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                canvas.drawRect(-width * iw + x, -height * ih + y + image.getHeight(), -width * iw + x + image.getWidth(), -height * ih + y
                        + (image.getHeight() + (image.getHeight() / 2)) + 5, iPaint);
                iPaint.set(tempPaint);
                matrix.reset();
                break;
        }
        canvas.restore();
    }

    /**
     * Combines drawClipImageScale's scaled cell sizes with drawClipImageRotate's rotation about
     * canvas point (px, py) after placement.
     */
    public void drawClipImageScaleRotate(Bitmap image, float ih, float iw, float px, float py, float x, float y, float width, float height,
            float degree, float scale, int flip)
    {
        float tmp_clipY = getClipY();
        float tmp_clipH = getClipHeight();

        // The truncated scaled size drives both the clip box and the grid offsets, while the
        // matrix scales by the exact factor.
        width = (int) (width * scale);
        height = (int) (height * scale);

        float clip_x = x;
        float clip_y = y;
        float clip_w = width;

        if (tX + clip_x < 0)
        {
            clip_x = (-tX);
            clip_w = width + x + tX;
        }

        if (clip_w <= 0) return;

        float clip_h = height;
        if (tY + clip_y < 0)
            clip_h = height + clip_y;

        if (tmp_clipY > clip_y)
            clip_y = tmp_clipY;
        else if (clip_y >= tmp_clipY + tmp_clipH)
            clip_h = 0;
        else if (clip_y + clip_h >= tmp_clipY + tmp_clipH) clip_h = tmp_clipY + tmp_clipH - clip_y;

        if (clip_h < 0) clip_h = 0;

        canvas.save(Canvas.CLIP_SAVE_FLAG);
        switch (flip)
        {
            case Graphics.NONE:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(scale, scale);
                matrix.postTranslate(-width * iw + x, -height * ih + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_HORIZONTAL:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(scale, -scale);
                matrix.postTranslate(-width * iw + x, -height * (-ih - 1) + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(-scale, scale);
                matrix.postTranslate((iw + 1) * width + x, -height * ih + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h);
                matrix.postScale(-scale, -scale);
                matrix.postTranslate((iw + 1) * width + x, -height * (-ih - 1) + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                tempPaint.set(iPaint);
                canvas.clipRect(clip_x, clip_y, clip_x + clip_w, clip_y + clip_h + clip_h / 2f);
                canvas.drawBitmap(image, -width * iw + x, -height * ih + y, iPaint);
                matrix.postScale(scale, -scale);
                matrix.postTranslate(-width * iw + x, -height * ih + y + image.getHeight() * 2);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);

                LinearGradient shader = new LinearGradient(-width * iw + x, -height * ih + y + image.getHeight(), -width * iw + x, -height
                        * ih + y + (image.getHeight() + (image.getHeight() / 2)) + 5, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
                iPaint.setShader(shader);
                iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                canvas.drawRect(-width * iw + x, -height * ih + y + image.getHeight(), -width * iw + x + image.getWidth(), -height * ih + y
                        + (image.getHeight() + (image.getHeight() / 2)) + 5, iPaint);
                iPaint.set(tempPaint);
                matrix.reset();
                break;
        }
        canvas.restore();

    }

    /**
     * Draws the whole bitmap with its top-left corner at (x, y), mirrored according to flip; each
     * mirrored branch translates by the bitmap size so the image stays on the same box.
     */
    public void drawImage(Bitmap image, float x, float y, int flip)
    {
        switch (flip)
        {
            case Graphics.NONE:
                canvas.drawBitmap(image, x, y, iPaint);
                break;
            case Graphics.FLIP_HORIZONTAL:

                matrix.postScale(1f, -1f);
                // Mirroring y sends rows to -height..0, so translating by height + y brings them
                // back to y..y+height.
                matrix.postTranslate(x, image.getHeight() + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                matrix.postScale(-1f, 1f);
                matrix.postTranslate(image.getWidth() + x, y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                matrix.postScale(-1f, -1f);
                matrix.postTranslate(image.getWidth() + x, image.getHeight() + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            // Draws the bitmap and then, below it, a mirrored copy limited to half the bitmap's
            // height and drawn with a fading paint; the saved clip is restored at the end of the
            // branch.
            case Graphics.REFLECT:
                tempPaint.set(iPaint);
                canvas.drawBitmap(image, x, y, iPaint);
                matrix.postScale(1f, -1f);
                // Twice the height places the mirrored copy directly below the upright image.
                matrix.postTranslate(x, image.getHeight() * 2 + y);
                canvas.save(Canvas.CLIP_SAVE_FLAG);


                LinearGradient shader = new LinearGradient(x, image.getHeight() + y, x,
                        5f + (image.getHeight() + (image.getHeight() / 2) + y), Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
                iPaint.setShader(shader);
                // The radial gradient set next replaces the linear one as the shader, so both
                // draws inside the clip use DST_OUT with a gradient centred at canvas point (30,
                // 30).
                iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                RadialGradient rg = new RadialGradient(30f, 30f, 30, new int[]
                { 0xff000000, 0xffffffff }, null, Shader.TileMode.CLAMP);
                iPaint.setShader(rg);

                // The clip covers only the upper half of the reflected area, so the mirrored copy
                // is cut at half the bitmap's height.
                canvas.clipRect(new Rect((int) x, (int) (image.getHeight() + y), (int) (image.getWidth() + x),
                        (int) (image.getHeight() + y + image.getHeight() / 2)));
                canvas.drawBitmap(image, matrix, iPaint);
                canvas.drawRect(x, y + image.getHeight(), x + image.getWidth(), 5f + (image.getHeight() + (image.getHeight() / 2) + y), iPaint);
                // Putting iPaint back from tempPaint drops the shader and transfer mode; restore
                // then drops the clip saved for the reflection.
                iPaint.set(tempPaint);
                matrix.reset();
                canvas.restore();
        }
    }

    /**
     * Stretches the whole bitmap into the box; the box edges are cut down to whole pixels, so x
     * 10.7 with width 20.6 gives left 10 and right 31.
     */
    public void drawImage(Bitmap image, float x, float y, float width, float height)
    {
        Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
        Rect dst = new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
        canvas.drawBitmap(image, src, dst, iPaint);
    }

    /**
     * Stretches the bitmap into a width-by-height box with an optional mirror; REFLECT and unknown
     * codes draw nothing.
     */
    public void drawImage(Bitmap image, float x, float y, float width, float height, int flip)
    {
        switch (flip)
        {
            case Graphics.NONE:
                Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
                Rect dst = new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
                canvas.drawBitmap(image, src, dst, iPaint);
                break;
            case Graphics.FLIP_HORIZONTAL:

                // The scale factors map the bitmap onto width by height, and the translation moves
                // the mirrored image back by that scaled size.
                matrix.postScale(width / image.getWidth(), -height / image.getHeight());
                matrix.postTranslate(x, height + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                // The negative x factor both mirrors and scales, and translating by width + x
                // moves the mirrored box back onto x..x+width.
                matrix.postScale(-width / image.getWidth(), height / image.getHeight());
                matrix.postTranslate(width + x, y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                matrix.postScale(-width / image.getWidth(), -height / image.getHeight());
                matrix.postTranslate(width + x, height + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                break;
        }
    }

    /**
     * The bitmap is stretched into rect; the flip argument is not read.
     */
    public void drawImage(Bitmap image, Rect rect, int flip)
    {
        Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
        canvas.drawBitmap(image, src, rect, iPaint);
    }

    /**
     * Scales the bitmap about its top-left corner and places it at (x, y); the mirrored branches
     * add the scaled size so the image stays on the same box. FLIP_FLIP and unknown codes draw
     * nothing.
     */
    public void drawImageScale(Bitmap image, float x, float y, float scale, int flip)
    {
        switch (flip)
        {
            case Graphics.NONE:
                matrix.postScale(scale, scale);
                matrix.postTranslate(x, y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_HORIZONTAL:
                matrix.postScale(scale, -scale);
                // The shift uses the scaled height, since after the -scale factor the rows span
                // -height*scale..0.
                matrix.postTranslate(x, image.getHeight() * scale + y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                matrix.postScale(-scale, scale);
                matrix.postTranslate(image.getWidth() * scale + x, y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                tempPaint.set(iPaint);
                // The upright copy is drawn unscaled at (x, y), while the mirrored copy below uses
                // the scale factor.
                canvas.drawBitmap(image, x, y, iPaint);
                matrix.postScale(scale, -scale);
                matrix.postTranslate(x, image.getHeight() * 2 + y);
                canvas.save(Canvas.CLIP_SAVE_FLAG);


                LinearGradient shader = new LinearGradient(x, image.getHeight() + y, x, 5f + (image.getHeight() + (image.getHeight() / 2) + y),
                        Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
                iPaint.setShader(shader);
                iPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                RadialGradient rg = new RadialGradient(30f, 30f, 30, new int[]
                { 0xff000000, 0xffffffff }, null, Shader.TileMode.CLAMP);
                iPaint.setShader(rg);

                // The clip uses the unscaled bitmap size, so with a scale other than 1 the
                // reflection area does not follow the scaled image.
                canvas.clipRect(new RectF(x, image.getHeight() + y, image.getWidth() + x, image.getHeight() + y + image.getHeight() / 2));
                canvas.drawBitmap(image, matrix, iPaint);
                canvas.drawRect(x, y + image.getHeight(), x + image.getWidth(), 5f + (image.getHeight() + (image.getHeight() / 2) + y), iPaint);
                iPaint.set(tempPaint);

                matrix.reset();
                canvas.restore();
                break;
            case Graphics.FLIP_FLIP:
                break;
        }
    }

    /**
     * Scaled draw where anchor moves (x, y) from the top-left corner to another reference point
     * before drawing; only one anchor applies per call.
     */
    public void drawImageScale(Bitmap image, int x, int y, float scale, int flip, int anchor)
    {
        int add_x = 0;
        int add_y = 0;
        // w and h are the scaled size cut down to whole pixels and are used for the mirror shifts.
        // Example: a 40-pixel-wide bitmap at scale 1.5 gives w 60.
        int w = (int) (image.getWidth() * scale);
        int h = (int) (image.getHeight() * scale);

        switch (anchor)
        {
            case Graphics.LEFT:
                add_x = 0;
                add_y = 0;
                break;
            case Graphics.RIGHT:
                // RIGHT moves the image left by its full scaled width so x becomes its right edge;
                // HCENTER below moves it by half.
                add_x = -(int) (image.getWidth() * scale);
                add_y = 0;
                break;
            case Graphics.HCENTER:
                // The cast applies before the division, and integer division rounds toward zero: a
                // scaled width of 61 gives -30.
                add_x = -(int) (image.getWidth() * scale) / 2;
                add_y = 0;
                break;
            case Graphics.VCENTER:
                add_x = 0;
                add_y = -(int) (image.getHeight() * scale) / 2;
                break;
            case Graphics.TOP:
                add_x = 0;
                add_y = 0;
                break;
            case Graphics.BOTTOM:
                add_x = 0;
                add_y = -(int) (image.getHeight() * scale);
                break;
        }

        // Each branch scales, then translates by the anchor-shifted position plus, for mirrored
        // axes, the scaled size w or h. REFLECT draws nothing.
        switch (flip)
        {
            case Graphics.NONE:
                matrix.postScale(scale, scale);
                matrix.postTranslate(x + add_x, y + add_y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_HORIZONTAL:
                matrix.postScale(scale, -scale);
                matrix.postTranslate(x + add_x, y + h + add_y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                matrix.postScale(-scale, scale);
                matrix.postTranslate(x + w + add_x, y + add_y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                matrix.postScale(-scale, -scale);
                matrix.postTranslate(x + w + add_x, y + h + add_y);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                break;
        }
    }

    /**
     * Rotation is applied first, about (px, py) in bitmap coordinates, and only then is the result
     * moved by (x, y); the overloads below translate first and rotate about a canvas point.
     */
    public void drawImageRotate(Bitmap image, float px, float py, float x, float y, float degree)
    {
        matrix.postRotate(degree, px, py);
        matrix.postTranslate(x, y);
        canvas.drawBitmap(image, matrix, iPaint);
        matrix.reset();
    }

    /**
     * Places the bitmap at (x, y) with the same mirror shifts as drawImage, then rotates the
     * placed image by degree about canvas point (px, py). REFLECT draws nothing.
     */
    public void drawImageRotate(Bitmap image, float px, float py, float x, float y, float degree, int flip)
    {
        switch (flip)
        {
            case Graphics.NONE:
                matrix.postScale(1f, 1f);
                matrix.postTranslate(x, y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_HORIZONTAL:
                matrix.postScale(1f, -1f);
                matrix.postTranslate(x, image.getHeight() + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                matrix.postScale(-1f, 1f);
                matrix.postTranslate(image.getWidth() + x, y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                matrix.postScale(-1f, -1f);
                matrix.postTranslate(image.getWidth() + x, image.getHeight() + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                break;
        }
    }

    /**
     * Returns the shared matrix after resetting it and setting a fixed 1.3 scale; only image and
     * width are read, for the log line. The returned object is the same one the draw methods
     * reset, so a later draw call changes it.
     */
    public Matrix getMatrix(Bitmap image, float px, float py, float x, float y, float width, float height, float degree, int flip, Path rect)
    {
        matrix.reset();
        matrix.postScale(1.3f, 1.3f);
        Log.d("mata", "=" + (1f - width / image.getWidth() + 1));
        return matrix;
    }

    /**
     * NONE draws at natural size and ignores width and height, while the mirrored branches stretch
     * the bitmap to width by height; the rotation about (px, py) comes last in every branch, and
     * the path argument is not read.
     */
    public void drawImageRotate(Bitmap image, float px, float py, float x, float y, float width, float height, float degree, int flip, Path rect)
    {
        // The reset here clears anything getMatrix or a caller left in the shared matrix before
        // this draw builds on it.
        matrix.reset();

        switch (flip)
        {
            case Graphics.NONE:
                matrix.postScale(1f, 1f);
                matrix.postTranslate(x, y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_HORIZONTAL:
                // The factors map the bitmap onto width by height, and the minus sign on y mirrors
                // it; translating by height + y keeps it on the y..y+height band.
                matrix.postScale(width / image.getWidth(), -height / image.getHeight());
                matrix.postTranslate(x, height + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_VIRTICAL:
                matrix.postScale(-width / image.getWidth(), height / image.getHeight());
                matrix.postTranslate(width + x, y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.FLIP_FLIP:
                matrix.postScale(-width / image.getWidth(), -height / image.getHeight());
                matrix.postTranslate(width + x, height + y);
                matrix.postRotate(degree, px, py);
                canvas.drawBitmap(image, matrix, iPaint);
                matrix.reset();
                break;
            case Graphics.REFLECT:
                break;
        }
    }


    /**
     * Uniform scale, then placement at (x, y), then rotation about canvas point (px, py); the
     * order matters, because rotating before translating would use a pivot in bitmap space.
     */
    public void drawImageScaleRotate(Bitmap image, float px, float py, float x, float y, float degree, float scale)
    {
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        matrix.postRotate(degree, px, py);
        canvas.drawBitmap(image, matrix, iPaint);
        matrix.reset();
    }

    /**
     * Same order as the uniform version, with separate horizontal and vertical factors.
     */
    public void drawImageScaleRotate(Bitmap image, float px, float py, float x, float y, float degree, float scale_x, float scale_y)
    {
        matrix.postScale(scale_x, scale_y);
        matrix.postTranslate(x, y);
        matrix.postRotate(degree, px, py);
        canvas.drawBitmap(image, matrix, iPaint);
        matrix.reset();
    }

    /**
     * Copies a width-by-height block from (x_src, y_src) to (x_dst, y_dst) at the same size.
     */
    public void drawRegion(Bitmap src, int x_src, int y_src, int width, int height, int x_dst, int y_dst)
    {
        // Rejects negative sizes or origins and blocks running past the bitmap edge. Example:
        // x_src 30 and width 20 on a 40-pixel-wide bitmap throws because 50 exceeds 40.
        if ((x_src + width > src.getWidth()) || (y_src + height > src.getHeight()) || (width < 0) || (height < 0) || x_src < 0 || y_src < 0)
        {
            throw new IllegalArgumentException("Area out of Image");
        }
        Rect srcRect = new Rect(x_src, y_src, x_src + width, y_src + height);
        Rect dstRect = new Rect(x_dst, y_dst, x_dst + width, y_dst + height);
        canvas.drawBitmap(src, srcRect, dstRect, iPaint);
    }

    /**
     * The final true asks Bitmap.createScaledBitmap to filter while resizing.
     */
    public Bitmap resizeImage(Bitmap origin, int width, int height)
    {
        return Bitmap.createScaledBitmap(origin, width, height, true);
    }

    /**
     * Returns a new bitmap for the sub-area starting at (sx, sy); the bounds checks are left to
     * Bitmap.createBitmap.
     */
    public Bitmap clipImage(Bitmap origin, int sx, int sy, int cw, int ch)
    {
        return Bitmap.createBitmap(origin, sx, sy, cw, ch);
    }

    /**
     * Reads every pixel row by row into a width*height array, so pixel (x, y) sits at index
     * y*width + x.
     */
    public int[] pixels(Bitmap image)
    {
        int mWidth = image.getWidth();
        int mHeight = image.getHeight();
        int[] colors = new int[mWidth * mHeight];
        image.getPixels(colors, 0, mWidth, 0, 0, mWidth, mHeight);
        return colors;
    }

    /**
     * Copies a block of pixels into the caller's array after bounds checks; when width or height
     * is 0 or less, it returns without checking or reading.
     */
    public void getRGB(Bitmap image, int[] pixel, int offset, int scanlength, int x, int y, int width, int height)
    {
        if ((width > 0) && (height > 0))
        {
            if ((x < 0) || (y < 0) || ((x + width) > image.getWidth()) || ((y + height) > image.getHeight())) { throw new IllegalArgumentException(
                    "Specified area exceeds bounds of image"); }

            // Each row needs at least width slots, so the absolute scanlength must reach width.
            if ((scanlength < 0 ? -scanlength : scanlength) < width) { throw new IllegalArgumentException(
                    "abs value of scanlength is less than width"); }

            if (pixel == null) { throw new NullPointerException("null rgbData"); }

            // The first row must fit in the array starting at offset.
            if ((offset < 0) || (offset + width > pixel.length)) { throw new ArrayIndexOutOfBoundsException(); }

            if (scanlength < 0)
            {
                // A negative scanlength writes rows backward, so the last row's start, offset +
                // (height - 1) * scanlength, must not fall below 0.
                if ((offset + ((height - 1) * scanlength)) < 0) { throw new ArrayIndexOutOfBoundsException(); }
            }
            else
            {
                // The end of the last row must fit. Example: offset 0, scanlength 10, height 3,
                // width 8 needs 0 + 20 + 8 = 28 slots.
                if ((offset + ((height - 1) * scanlength) + width) > pixel.length) { throw new ArrayIndexOutOfBoundsException(); }
            }

            image.getPixels(pixel, offset, scanlength, x, y, width, height);
        }
    }

    /**
     * Reads bits 11 to 15 of a 16-bit colour and moves them to the top of an 8-bit value: 0xF800
     * gives 248.
     */
    public int getR(int color)
    {
        return ((color >> 8) & 0xf8);
    }

    /**
     * Reads the 6 bits at 5 to 10 and moves them to the top of 8 bits: 0x07E0 gives 252.
     */
    public int getG(int color)
    {
        return ((color >> 3) & 0xfc);
    }

    /**
     * Reads the low 5 bits and moves them to the top of 8 bits: 0x001F gives 248.
     */
    public int getB(int color)
    {
        return ((color << 3) & 0xf8);
    }

    /**
     * Only the text paint gets the typeface; Typeface.createFromFile loads it from the given file
     * path.
     */
    public void setFont(String path)
    {
        Typeface font = Typeface.createFromFile(path);
        tPaint.setTypeface(font);
    }

    public void setFont(Typeface font)
    {
        tPaint.setTypeface(font);
    }

    /**
     * Replaces tPaint with the caller's own object, so later setColor, setAlpha and setFont calls
     * change that caller-held paint.
     */
    public void setTextPaint(Paint p)
    {
        tPaint = p;
    }

    public void drawChar(char c, float x, float y)
    {
        canvas.drawText(new char[] { c }, 0, 1, x, y, tPaint);
    }

    /**
     * A null paint falls back to the instance's text paint, as drawString does.
     */
    public void drawChar(char c, float x, float y, Paint paint)
    {
        Paint textureTextPaint;
        if (paint == null) textureTextPaint = tPaint;
        else
            textureTextPaint = paint;
        canvas.drawText(new char[] { c }, 0, 1, x, y, textureTextPaint);
    }

    /**
     * Passes null so the shared text paint is used.
     */
    public void drawString(String str, float x, float y)
    {
        drawString(str, x, y, null);
    }

    public void drawString(String str, float x, float y, Paint paint)
    {
        Paint textureTextPaint;
        if (paint == null) textureTextPaint = tPaint;
        else
            textureTextPaint = paint;
        canvas.drawText(str, x, y, textureTextPaint);

    }

    /**
     * Reads a newly created Paint, so the result is the platform's default text size, not the size
     * set by setFontSize.
     */
    public static int getFontHeight()
    {
        Paint p = new Paint(Paint.LINEAR_TEXT_FLAG);

        return (int) p.getTextSize();
    }

    /**
     * Also forces fill style, normal horizontal scale and anti-aliasing on the text paint,
     * replacing any earlier settings of these.
     */
    public void setFontSize(int size)
    {
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setTextSize(size);
        tPaint.setTextScaleX(1.0f);
        tPaint.setAntiAlias(true);

    }

    /**
     * start and end follow Paint.measureText, with end exclusive.
     */
    public float getStringWidths(String str, int start, int end)
    {
        return tPaint.measureText(str, start, end);
    }

    public float getStringWidths(String str)
    {
        return tPaint.measureText(str);
    }

    public float getCharsWidth(char[] ch, int offset, int length)
    {
        return tPaint.measureText(ch, offset, length);
    }

    /**
     * The width is cut down to whole pixels, so adding these values up can come out shorter than
     * getStringWidths.
     */
    public int getCharWidth(char ch)
    {
        return (int) tPaint.measureText(new char[] { ch }, 0, 1);
    }



    /**
     * Draws a number from a horizontal strip of size equal cells, where cell d shows digit d;
     * cells 10 and 11 serve as sign cells and are drawn one cell to the left of the first digit.
     */
    public void drawInteger(Bitmap bitmap, int size, int num, int gap, float x, float y, int anchor)
    {
        int temp_num = num;

        if (num < 0)
        {
            num *= -1;
        }

        // Cell width is the strip width divided by the cell count. Example: a 120-pixel strip with
        // size 12 gives 10-pixel cells.
        int img_w = (bitmap.getWidth() / size);
        int img_h = (bitmap.getHeight());
        int num_l = getIntSize(num);

        int add_x = 0;

        // add_x is the width of the whole number, shifted back so that x becomes the centre or the
        // right edge. With img_w 10, gap 2 and 3 digits, HCENTER gives (12 * 3 - 2) / 2 = 17 and
        // RIGHT gives 34.
        if (anchor == Graphics.HCENTER)
        {
            add_x = ((img_w + gap) * num_l - gap) / 2;
        }
        else if (anchor == Graphics.RIGHT)
        {
            add_x = (img_w + gap) * num_l - gap;
        }

        // Walks from the highest power of ten down, peeling off one digit per step. Example: 305
        // with 3 digits gives 3 (remainder 5), then 0, then 5.
        for (int i = num_l - 1; i >= 0; i--)
        {
            int temp;
            if (i > 0)
            {
                // The quotient by 10^i is the leading digit, and subtracting it back leaves the
                // lower digits for the next step.
                temp = (num / (int) Math.pow(10, i));
                num = num - ((int) Math.pow(10, i)) * temp;
            }
            else
            {
                temp = (num % 10);
            }
            // The digit selects the strip column through the iw argument; digit k of the number
            // goes k cells plus gaps to the right of the anchored start.
            drawClipImage(bitmap, 0, temp, (img_w + gap) * (num_l - 1 - i) + x - add_x, y, img_w, img_h, Graphics.NONE);
        }

        // With 11 cells, cell 10 is drawn before every non-zero value, positive or negative; with
        // 12 cells the sign cell is 10 for negatives and 11 for positives. Zero never gets a sign.
        if (temp_num != 0 && size == 11)
        {
            drawClipImage(bitmap, 0, 10, (img_w + gap) * -1 + x - add_x, y, img_w, img_h, Graphics.NONE);
        }
        else if (temp_num != 0 && size == 12)
        {
            int tmp = temp_num < 0 ? 10 : 11;
            drawClipImage(bitmap, 0, tmp, (img_w + gap) * -1 + x - add_x, y, img_w, img_h, Graphics.NONE);
        }
    }

    /**
     * Array version of drawInteger: bitmap[d] is drawn for digit d, stretched to the size of
     * bitmap[0], and the sign images sit at indexes 10 and 11. Returns the anchor shift.
     */
    public int drawInteger(Bitmap bitmap[], int size, int num, int gap, float x, float y, int anchor)
    {
        int temp_num = num;

        if (num < 0)
        {
            num *= -1;
        }

        int img_w = (bitmap[0].getWidth());
        int img_h = (bitmap[0].getHeight());
        int num_l = getIntSize(num);

        int add_x = 0;

        if (anchor == Graphics.HCENTER)
        {
            add_x = ((img_w + gap) * num_l - gap) / 2;
        }
        else if (anchor == Graphics.RIGHT)
        {
            add_x = (img_w + gap) * num_l - gap;
        }

        for (int i = num_l - 1; i >= 0; i--)
        {
            int temp;
            if (i > 0)
            {
                temp = (num / (int) Math.pow(10, i));
                num = num - ((int) Math.pow(10, i)) * temp;
            }
            else
            {
                temp = (num % 10);
            }
            drawImage(bitmap[temp], (img_w + gap) * (num_l - 1 - i) + x - add_x, y, img_w, img_h, Graphics.NONE);
        }

        if (temp_num != 0 && size == 11)
        {
            drawImage(bitmap[10], (img_w + gap) * -1 + x - add_x, y, img_w, img_h, Graphics.NONE);
        }
        else if (temp_num != 0 && size == 12)
        {
            int tmp = temp_num < 0 ? 10 : 11;
            drawImage(bitmap[tmp], (img_w + gap) * -1 + x - add_x, y, img_w, img_h, Graphics.NONE);
        }
        // 0 for anchors other than HCENTER and RIGHT, otherwise the amount x was moved left.
        return add_x;
    }


    /**
     * Draws a number with a separator cell before each group of three digits, taken from a strip
     * of 11 cells.
     */
    public void drawCommaInteger(Bitmap bitmap, int size, int num, int gap, float x, float y, int anchor)
    {
        if (num < 0)
        {
            num *= -1;
        }

        // The strip is taken to hold 11 cells: digits 0 to 9 and the separator in cell 10, and no
        // sign, so a negative number is drawn by its digits. The size argument is not used here.
        int img_w = (bitmap.getWidth() / 11);
        int img_h = (bitmap.getHeight());
        int num_l = getIntSize(num);

        int add_x = 0;

        if (anchor == Graphics.HCENTER)
        {
            add_x = ((img_w + gap) * num_l - gap) / 2;
        }
        else if (anchor == Graphics.RIGHT)
        {
            add_x = (img_w + gap) * num_l - gap;
        }

        // Each full group of three digits adds a third of a cell to the shift, even for LEFT; the
        // separators widen the number by that much.
        add_x += (num_l / 3) * img_w / 3;

        int temp_gap = 0;
        for (int i = num_l - 1; i >= 0; i--)
        {
            int temp;
            if (i > 0)
            {
                temp = (num / (int) Math.pow(10, i));
                num = num - ((int) Math.pow(10, i)) * temp;
            }
            else
            {
                temp = (num % 10);
            }
            // A separator goes before the digit at position i when i + 1 is a multiple of 3,
            // except at the leading and last digits. Example: 1234567 gets separators before
            // positions 5 and 2, giving 1,234,567.
            if (i > 0 && num_l - 1 != i)
            {
                if ((i + 1) % 3 == 0)
                {
                    // temp_gap builds up so that every digit after a separator is pushed right by
                    // the separator's third-width cell.
                    temp_gap += img_w / 3;

                    drawClipImage(bitmap, 0, 10, -img_w / 3 + temp_gap + x + (img_w + gap) * (num_l - 1 - i) - add_x, y + 1, img_w, img_h,
                            Graphics.NONE);
                }
            }

            // Every digit after a separator is pushed right by the temp_gap built up so far.
            drawClipImage(bitmap, 0, temp, temp_gap + x + (img_w + gap) * (num_l - 1 - i) - add_x, y, img_w, img_h, Graphics.NONE);
        }

    }

    /**
     * Array version of drawCommaInteger with bitmap[10] as the separator; returns the width of the
     * digits and gaps, not counting the separator shifts.
     */
    public int drawCommaInteger(Bitmap bitmap[], int size, int num, int gap, float x, float y, int anchor)
    {
        if (num < 0)
        {
            num *= -1;
        }

        int img_w = bitmap[0].getWidth();
        int img_h = bitmap[0].getHeight();
        int num_l = getIntSize(num);

        int add_x = 0;

        if (anchor == Graphics.HCENTER)
        {
            add_x = ((img_w + gap) * num_l - gap) / 2;
        }
        else if (anchor == Graphics.RIGHT)
        {
            add_x = (img_w + gap) * num_l - gap;
        }

        // Unlike the strip version, the separator shift is only added for numbers with more than 3
        // digits.
        if (num_l > 3) add_x += (num_l / 3) * img_w / 3;

        int temp_gap = 0;
        for (int i = num_l - 1; i >= 0; i--)
        {
            int temp;
            if (i > 0)
            {
                temp = (num / (int) Math.pow(10, i));
                num = num - ((int) Math.pow(10, i)) * temp;
            }
            else
            {
                temp = (num % 10);
            }
            if (i > 0 && num_l - 1 != i)
            {
                if ((i + 1) % 3 == 0)
                {
                    temp_gap += img_w / 3;

                    // The separator image sits 5/12 of a cell left of the following digit's
                    // shifted position and one pixel lower.
                    drawImage(bitmap[10], -img_w * 5 / 12 + temp_gap + x + (img_w + gap) * (num_l - 1 - i) - add_x, y + 1, img_w, img_h,
                            Graphics.NONE);
                }
            }
            drawImage(bitmap[temp], temp_gap + x + (img_w + gap) * (num_l - 1 - i) - add_x, y, img_w, img_h, Graphics.NONE);
        }
        return (img_w + gap) * num_l - gap;
    }

    /**
     * Counts decimal digits: 0 counts as 1, and the sign is ignored.
     */
    public int getIntSize(int num)
    {
        // digit starts at 12 and drops once per digit removed, so 12 - digit is the count.
        int digit = 12;

        if (num < 0) num = -num;

        // strip two digits at a time while the value is too large for the multiply-shift below
        while (num >= 65536)
        {
            num = num / 100;
            digit--;
            digit--;
        }

        // (num * 52429) >>> 19 equals num / 10 for values below 65536
        do
        {
            num = (52429 * num) >>> 19;
            digit--;
        } while (num != 0);

        // Example: 12345 needs five divisions, leaving digit 7 and returning 5; 1000000 first
        // drops to 10000 with digit 10, then five more divisions give 7.
        return 12 - digit;
    }


    /**
     * Draws the outline through the points in order, then closes it from the last point back to
     * the first; y is indexed by x's length, so y must be at least as long, and empty arrays
     * throw.
     */
    public void drawPolygon(float[] x, float[] y)
    {
        for (int i = 0; i < x.length - 1; i++)
        {
            canvas.drawLine(x[i], y[i], x[i + 1], y[i + 1], gPaint);
        }
        // The closing edge joins the last point to the first, so a single point draws a
        // zero-length line.
        canvas.drawLine(x[0], y[0], x[x.length - 1], y[x.length - 1], gPaint);
    }

    /**
     * Same outline drawing, driven by the npoints count rather than the arrays' lengths.
     */
    public void drawPolygon(Polygon p)
    {
        for (int i = 0; i < p.npoints - 1; i++)
        {
            canvas.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1], gPaint);
        }
        canvas.drawLine(p.xpoints[0], p.ypoints[0], p.xpoints[p.npoints - 1], p.ypoints[p.npoints - 1], gPaint);
    }

    /**
     * gPaint is switched to stroke for this draw only and then copied back from tempPaint, so the
     * caller's style is kept.
     */
    public void drawRect(RectF r)
    {
		tempPaint.set(gPaint);
        gPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(r, gPaint);
		gPaint.set(tempPaint);
    }

    public void drawRect(float x, float y, float w, float h)
    {

		tempPaint.set(gPaint);
        gPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, gPaint);
		gPaint.set(tempPaint);
    }

    /**
     * Fakes rounded corners: a fill or outline is drawn, then four one-pixel lines just outside
     * each side that stop short of the corners, leaving the corner pixels empty.
     */
    public void drawRoundRect(boolean isFill, float x, float y, float w, float h)
    {
        if (isFill)
        {
            fillRect(x, y, w, h);
        }
        else
        {
            drawRect(x, y, w - 1, h);
        }

        // Top, bottom, left and right edges in that order, each one pixel outside the box and
        // shortened by one or two pixels at each end.
        drawLine(x + 1, y - 1, x + w - 2, y - 1);
        drawLine(x + 1, y + h + 1, x + w - 2, y + h + 1);
        drawLine(x - 1, y + 1, x - 1, y + h - 1);
        drawLine(x + w, y + 1, x + w, y + h - 1);


    }

    public void fillRect(float x, float y, float w, float h)
    {
		tempPaint.set(gPaint);
        gPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, gPaint);
		gPaint.set(tempPaint);
    }

    public void fillRect(Rect r)
    {
		tempPaint.set(gPaint);
        gPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(r, gPaint);
		gPaint.set(tempPaint);
    }

    /**
     * Fills with corner radii r1 horizontally and r2 vertically; as with the other shape methods,
     * gPaint is put back afterwards.
     */
    public void fillRoundRect(RectF r, float r1, float r2)
    {
		tempPaint.set(gPaint);
        gPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(r, r1, r2, gPaint);
		gPaint.set(tempPaint);
    }

    /**
     * Turns on anti-aliasing for this fill only; the copy from tempPaint afterwards puts the
     * caller's setting back.
     */
    public void fillRoundRect(float x, float y, float w, float h, float r1, float r2)
    {
		tempPaint.set(gPaint);
        gPaint.setStyle(Paint.Style.FILL);
		gPaint.setAntiAlias(true);
        // Uses the static fRect, which is null unless getInstance has run.
        fRect.set(x, y, x + w, y + h);
        canvas.drawRoundRect(fRect, r1, r2, gPaint);
        gPaint.set(tempPaint);
    }

    /**
     * end is passed as the sweep angle of Canvas.drawArc, counted from start, and the true flag
     * closes the shape through the centre, giving a pie slice inside the box.
     */
    public void fillArc(float x, float y, float w, float h, float start, float end)
    {
		tempPaint.set(gPaint);
        gPaint.setStyle(Paint.Style.FILL);
		gPaint.setAntiAlias(true);
        fRect.set(x, y, x + w, y + h);
        canvas.drawArc(fRect, start, end, true, gPaint);
		gPaint.set(tempPaint);
	}

    public void drawLine(float startX, float startY, float endX, float endY)
    {
		tempPaint.set(gPaint);
        gPaint.setStyle(Paint.Style.FILL);
		canvas.drawLine(startX, startY, endX, endY, gPaint);
		gPaint.set(tempPaint);
    }

    /**
     * Draws a one-pixel line of 5-pixel dashes and 5-pixel gaps, with the pattern shifted by 1;
     * gPaint's path effect, style and width are put back afterwards.
     */
    public void drawDashLine(float startX, float startY, float endX, float endY)
    {
        tempPaint.set(gPaint);
        DashPathEffect dashPath = new DashPathEffect(new float[]
        { 5, 5 }, 1);
        gPaint.setPathEffect(dashPath);
        gPaint.setStyle(Paint.Style.FILL);
        gPaint.setStrokeWidth(1f);
        canvas.drawLine(startX, startY, endX, endY, gPaint);
        gPaint.set(tempPaint);
    }

    /**
     * Rotates the canvas and remembers the angle and pivot; the values are static and overwritten
     * by the next call, so nested rotations are undone only for the last one.
     */
    public void startRotate(float degree, float x, float y)
    {
        Graphics.degree = degree;
        degreeX = x;
        degreeY = y;
        canvas.rotate(degree, x, y);
    }

    /**
     * Undoes the last startRotate by rotating the other way about the same pivot; calling it twice
     * rotates past the starting orientation.
     */
    public void endRotate()
    {
        canvas.rotate(-degree, degreeX, degreeY);
    }

    /**
     * Keeps a running total next to the canvas translation, so the clipped-image methods and
     * resetTranslate know the current offset.
     */
    public void translate(float tx, float ty)
    {
        tX += tx;
        tY += ty;

        canvas.translate(tx, ty);

    }

    public float getTranslateX()
    {
        return tX;
    }

    public float getTranslateY()
    {
        return tY;
    }

    /**
     * Undoes the whole accumulated translation in one step and zeroes the totals. Translations
     * dropped by a canvas restore are still counted in the totals.
     */
    public void resetTranslate()
    {
        canvas.translate(-tX, -tY);
        tX = 0;
        tY = 0;
    }

    /**
     * Stores the new clip for the clipped-image methods and pushes a canvas clip; it stays until a
     * matching restore call.
     */
    public void setClip(float clipX, float clipY, float clipW, float clipH)
    {
        Graphics.clipX = clipX;
        Graphics.clipY = clipY;
        Graphics.clipW = clipW;
        Graphics.clipH = clipH;


        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(Graphics.clipX, Graphics.clipY, Graphics.clipX + Graphics.clipW, Graphics.clipY + Graphics.clipH);

    }

    /**
     * Pops the clip pushed by setClip, stores the new values, then saves, clips and restores
     * straight away, so the canvas clip ends as it was before setClip and only the stored values
     * change.
     */
    public void setEndClip(float clipX, float clipY, float clipW, float clipH)
    {
        canvas.restore();

        Graphics.clipX = clipX;
        Graphics.clipY = clipY;
        Graphics.clipW = clipW;
        Graphics.clipH = clipH;


        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(Graphics.clipX, Graphics.clipY, Graphics.clipX + Graphics.clipW, Graphics.clipY + Graphics.clipH);
        canvas.restore();

    }


    /**
     * Pops the most recent canvas save, such as the one pushed by setClip.
     */
    public void restore()
    {
        canvas.restore();
    }

    /**
     * The clip getters return the values last stored by getInstance, setClip or setEndClip, not
     * the canvas's live clip.
     */
    public float getClipX()
    {
        return clipX;
    }

    public float getClipY()
    {
        return clipY;
    }

    public float getClipWidth()
    {
        return clipW;
    }

    public float getClipHeight()
    {
        return clipH;
    }

    /**
     * Static copy of pixels: a row-by-row array of every pixel.
     */
    static public int[] createColors(Bitmap image)
    {
        int mWidth = image.getWidth();
        int mHeight = image.getHeight();
        int[] colors = new int[mWidth * mHeight];
        image.getPixels(colors, 0, mWidth, 0, 0, mWidth, mHeight);
        return colors;
    }

    /**
     * Decodes only the header, so the returned options carry outWidth, outHeight and outMimeType
     * without pixel memory; returns null if decoding throws.
     */
    static public BitmapFactory.Options getBitmapOptions(String fileName)
    {
        BitmapFactory.Options options = null;
        try
        {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
        }
        catch (Exception e)
        {
            options = null;
        }
        return options;
    }

    /**
     * Header-only decode of a resource by id; returns null if decoding throws.
     */
    static public BitmapFactory.Options getResouceBitmapOptions(Resources res, int id)
    {
        BitmapFactory.Options options = null;
        try
        {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, id, options);
        }
        catch (Exception e)
        {
            options = null;
        }
        return options;
    }

    /**
     * Returns the width from a header-only decode; -1 only if decoding throws.
     */
    static public int getBitmapOfWidth(String fileName)
    {
        int width = -1;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);

            width = options.outWidth;
        }
        catch (Exception e)
        {

        }
        return width;
    }

    /**
     * Returns the height from a header-only decode; -1 only if decoding throws.
     */
    static public int getBitmapOfHeight(String fileName)
    {
        int height = -1;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);

            height = options.outHeight;
        }
        catch (Exception e)
        {

        }
        return height;
    }

    /**
     * Returns a same-size ARGB_8888 copy with 15-pixel rounded corners, or null for a null input;
     * the input bitmap is left as it is.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap)
    {
        Bitmap output;
        if (bitmap != null)
        {
            output = MCBitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            // The mask colour is opaque, so only its alpha matters for the SRC_IN step below.
            int color = 0xff424242;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = 15f;

            paint.setAntiAlias(true);
            paint.setColor(color);
            // Starts from a fully transparent canvas, so everything outside the rounded mask stays
            // transparent.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // keep only the source pixels inside the rounded mask
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        else
        {
            output = null;
        }
        return output;
    }

    /**
     * Rotates about the centre; a 90-degree turn swaps width and height because createBitmap sizes
     * the result to the rotated bounds.
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, int degrees)
    {
        if (degrees != 0 && bitmap != null)
        {
            Matrix m = new Matrix();
            m.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            try
            {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // When a new bitmap comes back, the input is recycled, so callers must use only
                // the returned bitmap afterwards.
                if (bitmap != converted)
                {
                    bitmap.recycle();
                    bitmap = converted;
                }
            }
            catch (OutOfMemoryError ex)
            {
                // On running out of memory the original, unrotated bitmap is returned.
                MLog.e(ex);
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Needs at least two pointers; returns the angle of the vector from pointer 1 to pointer 0, in
     * degrees from -180 to 180. Example: dx 10 and dy 10 give 45.
     */
    public static float fingersAngle(MotionEvent event)
    {
        float angle = 0;

        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        angle = (float) Math.toDegrees(Math.atan2(y, x));

        return angle;
    }

    /**
     * Loads a photo at reduced size and turns it upright by its EXIF orientation; returns null if
     * the file does not exist or memory runs out.
     */
    static public synchronized Bitmap SafeDecodeBitmapFile(String strFilePath)
    {
        Bitmap bitmap = null;

        try
        {
            File f = new File(strFilePath);
            if (f.exists())
            {
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                bfo.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(strFilePath, bfo);

                // Images of at least 480 x 800 pixels by area are decoded at a power-of-two
                // reduction that brings the longer side near 800.
                int len = 800;
                int defaultSize = 480 * 800;
                int bitmapSize = bfo.outHeight * bfo.outWidth;
                // log(800 / max) / log(0.5) equals log2(max / 800), rounded to the nearest power.
                // Example: a 3264-pixel long side gives log2 4.08, about 2.03, so inSampleSize 4;
                // a 1000 x 500 image gives log2 1.25, rounded to 0, so 1.
                if (bitmapSize >= defaultSize) bfo.inSampleSize = (int) Math.pow(2,
                        (int) Math.round(Math.log(len / (double) Math.max(bfo.outHeight, bfo.outWidth)) / Math.log(0.5)));

                // The second decode reads the pixels with the sample size chosen from the header
                // pass.
                bfo.inJustDecodeBounds = false;

                bfo.inPurgeable = true;
                bfo.inDither = true;

                Log.i("photo", "SafeDecodeBitmapFile bfo.isSamplSize : " + bfo.inSampleSize);
                Bitmap tmp = BitmapFactory.decodeFile(strFilePath, bfo);

                // The rotation helper returns a null decode result unchanged, so a failed decode
                // still gives null.
                int exifDegree = GetExifOrientation(strFilePath);
                bitmap = GetRotatedBitmap(tmp, exifDegree);
            }
        }
        catch (OutOfMemoryError ex)
        {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same centre rotation as getRotateBitmap, with the pivot in float; the input is recycled when
     * a new bitmap is made, and the original comes back if memory runs out.
     */
    public static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees)
    {
        if (degrees != 0 && bitmap != null)
        {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try
            {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != converted)
                {
                    bitmap.recycle();
                    bitmap = converted;
                }
            }
            catch (OutOfMemoryError ex)
            {
            }
        }
        return bitmap;
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF rotation tags and 0 in every other case,
     * including an unreadable file, a missing tag and the mirrored orientations.
     */
    public static synchronized int GetExifOrientation(String filepath)
    {
        int degree = 0;
        ExifInterface exif = null;

        try
        {
            exif = new ExifInterface(filepath);
        }
        catch (IOException e)
        {
            Log.e("photo", "cannot read exif");
            e.printStackTrace();
        }

        if (exif != null)
        {
            // -1 is the default for a missing tag and is skipped, leaving degree at 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1)
            {
                switch (orientation)
                {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        Log.e("photo", "GetExifOrientation return degree : " + degree);
        return degree;
    }
}
