/*
 * Decodes bitmaps from bytes or a file and writes them as PNG, catching failures and printing them
 * instead of throwing.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public abstract class BitmapUtils {

	public static Bitmap decodeBytes(byte[] bytes) {
		if(bytes != null){
			try {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);		
			} catch (OutOfMemoryError e) {			
				// An OutOfMemoryError while decoding is caught, so callers get null instead of a
				// crash; null input also gives null.
				e.printStackTrace();
			}
		}
	
		return null;
	}
	
	public static Bitmap decodeFile(String filePath)  {
		try {
			return BitmapFactory.decodeFile(filePath);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}	
		
		return null;
	}	
	
	public static void saveAsPng(Bitmap bitmap, String filePath) {
		if(bitmap != null){
			try {
			FileOutputStream stream = new FileOutputStream(filePath);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
			} catch (Exception e) {	
				
				e.printStackTrace();
			}
		}
	}	
}
