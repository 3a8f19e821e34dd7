// Stand-in for the RenderScript support library's element type (android.support.v8.renderscript.Element):
// every allocation here holds ARGB pixels, so it carries nothing.
package android.support.v8.renderscript;

public class Element {
}
