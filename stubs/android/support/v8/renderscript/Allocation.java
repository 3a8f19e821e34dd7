// Stand-in for the RenderScript support library's allocation (android.support.v8.renderscript.Allocation):
// a copy of a bitmap's ARGB pixels.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
	final int width;
	final int height;
	final int[] pixels;

	private Allocation(int width, int height) {
		this.width = width;
		this.height = height;
		this.pixels = new int[width * height];
	}

	public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
		Allocation a = new Allocation(bitmap.getWidth(), bitmap.getHeight());
		bitmap.getPixels(a.pixels, 0, a.width, 0, 0, a.width, a.height);
		return a;
	}

	public Element getElement() {
		return new Element();
	}

	public void copyTo(Bitmap bitmap) {
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}
}
