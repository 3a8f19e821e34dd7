// Stand-in for the RenderScript support library's context (android.support.v8.renderscript.RenderScript),
// which glide-transformations' BlurTransformation uses. Its scripts run in plain Java on the calling thread.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	public static RenderScript create(Context context) {
		return new RenderScript();
	}

	public void destroy() {
	}
}
