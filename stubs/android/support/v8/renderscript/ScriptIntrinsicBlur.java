// Stand-in for the RenderScript support library's blur (android.support.v8.renderscript.ScriptIntrinsicBlur):
// a Gaussian blur of each ARGB channel, sigma 0.4 * radius + 0.6 as the intrinsic's, edges clamped.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
	private Allocation input;
	private float radius = 5;

	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		return new ScriptIntrinsicBlur();
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void forEach(Allocation out) {
		int r = (int) Math.ceil(radius);
		double sigma = 0.4 * radius + 0.6;
		double[] kernel = new double[2 * r + 1];
		double sum = 0;
		for (int i = -r; i <= r; i++)
			sum += kernel[i + r] = Math.exp(-i * i / (2 * sigma * sigma));
		for (int i = 0; i < kernel.length; i++)
			kernel[i] /= sum;
		int[] rows = blur(input.pixels, input.height, input.width, kernel, input.width, 1);
		System.arraycopy(blur(rows, input.width, input.height, kernel, 1, input.width), 0, out.pixels, 0, out.pixels.length);
	}

	// One direction: step walks along a line, next moves to the next line.
	private static int[] blur(int[] src, int lines, int length, double[] kernel, int next, int step) {
		int[] dst = new int[src.length];
		int r = kernel.length / 2;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				double[] acc = new double[4];
				for (int k = -r; k <= r; k++) {
					int p = src[line * next + Math.min(length - 1, Math.max(0, i + k)) * step];
					for (int c = 0; c < 4; c++)
						acc[c] += kernel[k + r] * ((p >>> (c * 8)) & 0xff);
				}
				int v = 0;
				for (int c = 0; c < 4; c++)
					v |= ((int) Math.round(acc[c]) & 0xff) << (c * 8);
				dst[line * next + i * step] = v;
			}
		}
		return dst;
	}
}
