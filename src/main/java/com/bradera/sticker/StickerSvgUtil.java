/*
 * Turns SVG sticker data into Android bitmaps by parsing it with SVGParser and drawing the
 * resulting picture onto an ARGB_8888 canvas. convertSVGStickerToBitmap and
 * convertSVGStickerToPNGFormat render through pictureDrawable2Bitmap, which sizes output around a
 * 600-pixel target. convertSVGToBitmap instead sizes from a dp target and the screen density.
 * convertSVGStickerToPNGFormat is asynchronous: it asks StickerStorageManager for the raw bytes
 * and, in the buffer callback, renders them, stores the bitmap and notifies the sticker client.
 */
package com.bradera.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.util.DisplayMetrics;

import com.bradera.localstorage.BraderaStorageInputStream;
import com.bradera.localstorage.LocalStorageInterface;
import com.bradera.svgandroid.SVG;
import com.bradera.svgandroid.SVGParseException;
import com.bradera.svgandroid.SVGParser;
import com.bradera.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class StickerSvgUtil {
	public static final String TAG = "StickerSvgUtil";
	public static float SVGBITMAP_SCALING_FACTOR = 1.0f;
	public static float SVGBITMAP_THUMB_SCALE    = 0.3f;
	/**
	 * Side length in dp that convertSVGToBitmap fits the drawing into; it is public and non-final,
	 * so a change affects all later calls.
	 */
	public static float SVGBITMAP_TARGET_DP      = 200;
	
	/**
	 * Returns null when the stream cannot be parsed as a sticker SVG; size is handed to the parser
	 * together with the stream.
	 */
	public static Bitmap convertSVGStickerToBitmap(
			InputStream inputStream, 
			long size) {
		
		PictureDrawable pictureDrawable = null;
		Bitmap bitmap = null;
		try {
			SVG svg = SVGParser.getSVGFromStickerStream(inputStream, size);
			pictureDrawable = svg.createPictureDrawable();
			bitmap = pictureDrawable2Bitmap(pictureDrawable);

		} catch (SVGParseException e) {
			Log.e(TAG, " Error SVG Parser e = " + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, " Error SVG Parser e = " + e.getMessage());
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	public static void convertSVGStickerToPNGFormat(
			final StickerMessageObject stickerMessage,
			final IStickerClientInterface stickerClient
			) {
		// This one manager is captured by the listener, so the rendered bitmap is stored through
		// the same instance that fetched the bytes.
		final StickerStorageManager stickerStorageManager = new StickerStorageManager();
		LocalStorageInterface i = new LocalStorageInterface() {
			
			@Override
			public void onFileReady(File file) {
			}

			@Override
			public void onInputStreamReady(BraderaStorageInputStream catfishInputStream) {
			}

			@Override
			public void onError(String errStr) {
			}

			@Override
			public void onBitmapReady(Bitmap bitmap) {
			}

			@Override
			public boolean isProcessCanceled() {
				return false;
			}

			@Override
			public void onDataNotFound() {
			}

			// Only this callback does work: the other callbacks are empty, and isProcessCanceled
			// returns false. On a parse or IO error the bitmap is neither stored nor passed to the
			// client.
			@Override
			public void onBufferStreamReady(byte[] buff) {
				InputStream inputStream = new ByteArrayInputStream(buff);
				SVG svg;
				try {
					svg = SVGParser.getSVGFromStickerStream(inputStream, buff.length);
					PictureDrawable pictureDrawable = svg.createPictureDrawable();
					Bitmap bitmap = pictureDrawable2Bitmap(pictureDrawable);
					// Stored under the message's sticker id, then handed to the client together
					// with the original message.
					stickerStorageManager.putStickerBitmap(null, bitmap, stickerMessage.stickerId, false, false);
					stickerClient.onStickerReady(bitmap, stickerMessage);
				} catch (SVGParseException e) {
				} catch (IOException e) {
				}
			}
		};
		
		stickerStorageManager.getStickerBufferStream(stickerMessage, i);
	}
	
	public static Bitmap convertSVGToBitmap(Context context,
											byte []buff,
									        long size	) {
		
		// Decoding falls through three formats in order: sticker stream, then compressed SVG, then
		// plain SVG. Each attempt gets a fresh ByteArrayInputStream over the same buffer, so a
		// failed attempt cannot leave the next one reading from a partly consumed stream. Null is
		// returned if all three throw.
		SVG svg = null;
		try {
			svg = SVGParser.getSVGFromStickerStream(new ByteArrayInputStream(buff), size);
		} catch (Exception e) {
			Log.d(TAG, "Not Sticker. Try to decode using compressed SVG");
			try {
				
				svg = SVGParser.getSVGFromCompressedStream(new ByteArrayInputStream(buff));
			} catch (Exception e2) {
				Log.d(TAG, "Not Compressed. Try to decode using plain SVG");
				try {
					svg = SVGParser.getSVGFromInputStream(new ByteArrayInputStream(buff));
				} catch (Exception e3) {
					Log.d(TAG, "FAIL TO DECODE SVG");
					e3.printStackTrace();
					return null;
				} 
			}
		} 
		
		if ( svg == null ) {
			Log.d(TAG, "NULL SVG. DROP");
			return null;
		}
		
		RectF docBound = svg.getBounds();
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		float targetDimen = SVGBITMAP_TARGET_DP;
		// Converts dp to pixels and adds 0.5 for rounding; for example, density 2.0 gives 200 *
		// 2.0 + 0.5 = 400.5.
		float targetHeight = (targetDimen * metrics.density + 0.5f);
		float targetWidth  = (targetDimen * metrics.density + 0.5f);
		
		Log.d(TAG, " screen density = " + metrics.density);
		
		final float svgWidth  = docBound.width();
		final float svgHeight = docBound.height();
		
		// Takes the smaller ratio so the whole drawing fits the square target with its aspect
		// ratio kept. Example: bounds of 100 x 50 at density 2.0 give min(4.005, 8.01) = 4.005, so
		// the scaled size is 400.5 x 200.25.
		final float scalingFactor = Math.min(targetWidth / svgWidth,
											 targetHeight / svgHeight);
	    
		float scaledWidth = scalingFactor * svgWidth;
		float scaledHeight = scalingFactor * svgHeight;
		
		// Adding 0.5 before the int cast rounds to the nearest pixel: 400.5 x 200.25 becomes a 401
		// x 200 bitmap.
		float bitmapWidth  = scaledWidth  + 0.5f;
		float bitmapHeight = scaledHeight + 0.5f;
		
		Matrix m = new Matrix();
	    m.preScale(scalingFactor, scalingFactor);

	    // Each bitmap side is the scaled side plus 0.5, so dx and dy always come out as 0.25, a
	    // quarter-pixel shift applied after scaling.
	    float dx = (bitmapWidth  - scaledWidth) / 2.0f;
	    float dy = (bitmapHeight - scaledHeight) / 2.0f;
	    
	    m.postTranslate(dx, dy);
	    
	    Bitmap bitmap = Bitmap.createBitmap((int) bitmapWidth, 
				(int) bitmapHeight,
				Bitmap.Config.ARGB_8888);
	    // DENSITY_NONE keeps the bitmap from being rescaled by density when it is drawn.
	    bitmap.setDensity(Bitmap.DENSITY_NONE);
	    Canvas canvas = new Canvas(bitmap);
	    canvas.concat(m);
	    canvas.drawPicture(svg.getPicture());

	    
		return bitmap;
	}
	
	
	/**
	 * Renders at intrinsic size unless a side is below 600, in which case the picture is scaled by
	 * the smaller of the two ratios to 600. Example: 300 x 150 gives min(2, 4) = 2 and a 600 x 300
	 * bitmap. 1200 x 300 gives min(0.5, 2) = 0.5 and a 600 x 150 bitmap, so a wide drawing can
	 * shrink. 800 x 700 stays 800 x 700 at scale 1.
	 */
	static Bitmap pictureDrawable2Bitmap(PictureDrawable pd){
		float targetDimen = 600;
		float svgWidth  = pd.getIntrinsicWidth();
		float svgHeight = pd.getIntrinsicHeight();
		float scalingFactor = 1.0f;
		
		float targetHeight = targetDimen;
		float targetWidth  = targetDimen;
		
		// scale to the target size when either side is smaller than it
		if ( svgWidth < targetWidth || svgHeight < targetHeight)
		{
	        scalingFactor = Math.min(targetWidth / svgWidth,
	                                 targetHeight / svgHeight);
			float scaledWidth = scalingFactor * svgWidth;
			float scaledHeight = scalingFactor * svgHeight;
			
			svgWidth = scaledWidth + 0.5f;
			svgHeight = scaledHeight + 0.5f;
			
		}
	    
		Bitmap bitmap = Bitmap.createBitmap((int) svgWidth, 
					      (int) svgHeight,
					      Bitmap.Config.ARGB_8888);
	     
	    Canvas canvas = new Canvas(bitmap);
	     
	     Matrix m = new Matrix();
	     m.preScale(scalingFactor, scalingFactor);
	     
	     // Unlike convertSVGToBitmap, no translation is added, so the picture is drawn from the
	     // top-left corner.
	     canvas.concat(m);
	    canvas.drawPicture(pd.getPicture());
	     
	    return bitmap;
	}

}
