package br.android.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	// Bitmap de um recurso drawable (res/drawable-nodpi mantém o tamanho em pixels)
	public static Bitmap getBitmap(Context context, int id) {
		// BitmapFactory.decodeResource gives null when the resource cannot be decoded as an image.
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
	
}
