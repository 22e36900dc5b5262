package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap scaling: fitting a bitmap into a box, keeping its width to height ratio, and decoding a
 * resource at a reduced sample size.
 */
public class ScalingHelper
{
	/**
	 * Scales the bitmap so that it fits inside width by height, keeping its ratio.
	 */
	public static Bitmap scaleBitmapToDimension(Context context, Bitmap bitmap, int width, int height)
	{
		float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}
	
	/**
	 * Decodes the resource at the largest power-of-two sample size that keeps it at least
	 * reqWidth by reqHeight, then shifts that sample size left by shift.
	 */
	public static Bitmap decodeSampledBitmapFromRes(Context context, int resId, int reqWidth, int reqHeight, int shift)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		
		int inSampleSize = 1;
		while ((options.outWidth / (inSampleSize * 2)) >= reqWidth && (options.outHeight / (inSampleSize * 2)) >= reqHeight)
			inSampleSize *= 2;
		
		options.inSampleSize = inSampleSize << shift;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
	
	/**
	 * Decodes the resource sampled down and scales it to fit inside width by height.
	 */
	public static Bitmap readImage(Context context, int resId, int width, int height)
	{
		return scaleBitmapToDimension(context, decodeSampledBitmapFromRes(context, resId, width, height, 0), width, height);
	}
}
