/*
 * Image helpers for loading a local photo into an ImageView at reduced memory cost. loadImageUri
 * first reads the file's dimensions and EXIF orientation. It then chooses a subsampling factor
 * from the ratio of source to target area, decodes the file and rotates the bitmap upright before
 * setting it.
 */
package com.obdalix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageView;

import com.obdalix.explogs.util.ImageSize;

import java.io.IOException;

public class ImageUtils {
	/**
	 * Convert exif orientation to degrees
	 */
	public static int exifToDegrees(int exifOrientation) { 
        // Flipped and transposed orientations, and any unknown value, map to 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { 
                return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  
	            return 180; 
	    } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  
	            return 270;  
	    }  
	
	    return 0;
	}
	
    /**
     * This method converts dp unit to equivalent pixels, depending on device density. 
     * 
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(Context context, int dp){
    	// The cast truncates toward zero: 10 dp at density 1.5 gives 15, and at density 1.33 gives
    	// 13.
    	int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                dp,
                context.getResources().getDisplayMetrics());
        return px;
    }
    
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotateDegree){
		if(rotateDegree != 0 && bitmap != null){
			Matrix matrix = new Matrix();
	        // Rotates around the centre; the filter flag true in createBitmap smooths the result.
	        matrix.setRotate(rotateDegree, (float) bitmap.getWidth() / 2,
	                (float) bitmap.getHeight() / 2);
	        Bitmap oldBitmap = bitmap;
	        // If memory runs out, the catch returns the original bitmap unrotated and not
	        // recycled.
	        try {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				        bitmap.getHeight(), matrix, true);
				// createBitmap can return the same bitmap, which must not be recycled. Otherwise
				// the source is recycled, so callers must not reuse the bitmap they passed in.
				if ( oldBitmap != bitmap ) {
		            oldBitmap.recycle();
		        }
			} catch (OutOfMemoryError e) {
			}
		}
		return bitmap;
	}
	
    /**
     * Get image width and height
     */
    public static ImageSize getImageSize(String imagePath) {
    	
        ImageSize result = new ImageSize();
        
        try {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // Decodes only the header. For a file that cannot be decoded, outWidth and outHeight
            // are -1, not 0.
            bfo.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, bfo);
            result.width = bfo.outWidth;
            result.height = bfo.outHeight;
        } catch (Exception e) {
            result.width = 0;
            result.height = 0;
        }
        return result;
    }
    
    public static void loadImageUri(ImageView imageView, Uri imageUri, int dstWidth, int dstHeight){

        int dst_area = dstWidth * dstHeight;
        
        ImageSize imageSize = getImageSize(imageUri.getPath());
        int src_area = imageSize.width * imageSize.height;
        
        BitmapFactory.Options bitoption = null;
        int orientation = 0;
        
        bitoption = new BitmapFactory.Options();
        
        try {
			ExifInterface exifInterface = new ExifInterface(imageUri.getPath());
			// If the EXIF data cannot be read, the orientation stays 0 and no rotation is applied.
			orientation = exifToDegrees(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // A zero target area, or a source smaller than the target, decodes at full size.
        if(src_area < dst_area || dst_area == 0)
        {
        	Bitmap srcBitmap = BitmapFactory.decodeFile(imageUri.getPath(), null);
        	
        	srcBitmap = rotateBitmap(srcBitmap, orientation);
            imageView.setImageBitmap(srcBitmap);
        }
        else
        {
            // The integer division happens before sqrt. A 4000x3000 source (12,000,000) for a
            // 1000x750 target (750,000) gives 16, scale 4 and inSampleSize 4. A 10,000,000 source
            // gives 13 and a factor of 3, which the decoder rounds down to a power of two.
            double scale = Math.sqrt(src_area/dst_area);
            int samplesize = (int) Math.floor(scale);
            
            bitoption.inSampleSize = samplesize;
            Bitmap srcBitmap = BitmapFactory.decodeFile(imageUri.getPath(),bitoption);
            
            srcBitmap = rotateBitmap(srcBitmap, orientation);
            imageView.setImageBitmap(srcBitmap);
        }
    }
    
    public static void loadImage(ImageView imageView, String imageUri, int dstWidth, int dstHeight) {
    	// Only the parsed URI's path is used, so either a plain file path or a file URI works.
    	Uri uri = Uri.parse(imageUri);
    	loadImageUri(imageView, uri, dstWidth, dstHeight);
	}
}
