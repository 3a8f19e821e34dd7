/*
 * Collects unrelated Android helpers behind one lazily created shared instance: package and
 * signature queries, logging and toasts, window and display measurements, bitmap decoding and
 * masking, phone-number and currency formatting, date-string conversion, and restarting or ending
 * the process. Most methods are stateless; the exceptions are the one Toast kept across calls and
 * the InputFilter fields that callers attach to text fields. Some helpers build on others:
 * ShowToastTop uses GetPxFromDp, ResizeBitmap probes size with GetBitmapOfWidth and
 * GetBitmapOfHeight, the phone checks run ChangePhoneFormat first, and RestartApp ends by calling
 * ExitProcess. The date methods read "yyyy-MM-dd HH:mm:ss" text into a Calendar in the device's
 * default time zone and compare it with the current clock.
 */
package com.quaroria.ohmanapp.eng.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.quaroria.ohmanapp.eng.utils.log.Dlog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 각종 유용한 기능을 모아 놓은 유틸리티
 */
public class Utils {

	/**
	 * The single instance, created on the first getInstance call and kept for the life of the
	 * process.
	 */
	private static Utils uniqueInstance = null;
	/**
	 * One Toast reused by all three ShowToast methods, so a new message replaces the text of the
	 * toast on screen instead of queuing a second toast.
	 */
	private Toast mToast;
	
	/**
	 * 유틸리티 객체의 싱글톤 패턴 구현
	 */
	private Utils() {
		super();
	}

	/**
	 * 유틸리티 객체의 싱글톤 패턴 구현
	 */
	public static Utils getInstance() {
		// The unlocked check skips the lock once the instance exists; the second check inside the
		// lock keeps two threads that both saw null from each creating an instance.
		if (uniqueInstance == null) {
			synchronized (Utils.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new Utils();
				}
			}
		}
		return uniqueInstance;
	}
	
	/**
	 * Hashes each signing certificate of this package and returns the Base64 text of the last one,
	 * since every pass of the loop overwrites hash; each hash is also logged. Returns "" when the
	 * package lookup fails.
	 */
	public String GetKeyHash(Context context) {
		String hash = "";
		
		try {
	        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            // "SHA" names SHA-1 in the Java security providers, which gives the 20-byte
	            // digest.
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            // Base64.DEFAULT ends the output with a newline, so the 20-byte digest gives 28
	            // characters plus "\n".
	            hash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
	            Dlog.i("Key Hash : " + hash);
	        }
	    } catch (PackageManager.NameNotFoundException e) {
            Dlog.e(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
		
		return hash;
	}
	
	/**
	 * Reads FLAG_DEBUGGABLE from this package's ApplicationInfo, so the result follows the
	 * debuggable setting the build gave the app, not how it was started; false when the lookup
	 * fails.
	 */
	public boolean IsDebugMod(Context context) {
		boolean debuggable = false;
		
		PackageManager pm = context.getPackageManager();
		try {
		    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
		    debuggable =  (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch(PackageManager.NameNotFoundException nnfe) {
			//Do nothing
		}
		
		return debuggable;
	}
	
	/**
	 * Messages that are null or empty are dropped without logging; the tag is the fixed prefix
	 * followed by tagSuffix.
	 */
	public void DebugMsg(String tagSuffix, String msg) {
		if(msg != null && !msg.isEmpty()) {
			Log.d("[Acme Demoapp] " + tagSuffix, msg);
		}
	}
	
	public void DebugMsg(String msg) {
		if(msg != null && !msg.isEmpty()) {
			Log.d("[Acme Demoapp] ", msg);
		}
	}
	
	/**
	 * An interrupt ends the wait early and is swallowed, so the caller cannot tell a full sleep
	 * from a cut-short one, and the thread's interrupt status stays cleared after Thread.sleep
	 * throws.
	 */
	public void Sleep(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			//Do nothing
		}
	}
	
	/**
	 * Returns without showing anything for a null context or a null or empty message. The toast is
	 * built on the application context so the shared mToast does not hold on to an Activity.
	 */
	public void ShowToast(Context context, String msg) {
		try {
			if(context==null || msg==null || msg.isEmpty()) return;
			if(mToast == null) {
				mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			}
			else {
				mToast.setText(msg);
			}
			// This method never sets gravity, so the shared toast shows with whatever gravity
			// ShowToastCenter or ShowToastTop last gave it.
			mToast.show();
		} catch (Exception e) {
			Utils.getInstance().DebugMsg(getClass().getSimpleName(), e.getMessage());
		}
	}

	public void ShowToastCenter(Context context, String msg) {
		try {
			if(context==null || msg==null || msg.isEmpty()) return;
			if(mToast == null) {
				mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			}
			else {
				mToast.setText(msg);
			}
			// The gravity stays on the shared toast for later ShowToast calls too.
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		} catch (Exception e) {
			Utils.getInstance().DebugMsg(getClass().getSimpleName(), e.getMessage());
		}
	}

	public void ShowToastTop(Context context, String msg) {
		try {
			if(context==null || msg==null || msg.isEmpty()) return;
			if(mToast == null) {
				mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			}
			else {
				mToast.setText(msg);
			}
			// The y offset is 100 dp turned into pixels, e.g. 275 px at density 2.75.
			mToast.setGravity(Gravity.TOP, 0, GetPxFromDp(context,100));
			mToast.show();
		} catch (Exception e) {
			Utils.getInstance().DebugMsg(getClass().getSimpleName(), e.getMessage());
		}
	}
	
	/**
	 * The context must be an Activity or the cast throws ClassCastException; Android only accepts
	 * requestWindowFeature before the Activity sets its content view.
	 */
	public void HideTitleBar(Context context) {
		((Activity)context).requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Also needs an Activity; FLAG_FULLSCREEN is both the value and the mask, so only that flag
	 * changes.
	 */
	public void HideStatusBar(Context context) {
		((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void ShowSoftInput(Context context, EditText v) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may still decline
		// to show it.
		imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	}

	public void HideSoftInput(Context context, EditText v) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of v, so v must be attached to a window for the keyboard to be
		// closed.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	public float GetDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The int px is divided by the float density before rounding, e.g. 101 px at density 2.0 gives
	 * 50.5, which rounds to 51 dp.
	 */
	public int GetDpFromPx(Context context, int px){
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	public int GetPxFromDp(Context context, int dp){
		// 100 dp at density 2.75 gives 275 px; Math.round on a float returns int, so no cast is
		// needed.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * Measures the part of the Activity window not covered by system decorations such as the
	 * status bar, so it can be smaller than GetScreenWidth; context must be an Activity.
	 */
	public int GetDisplayWidth(Context context) {
		Rect rectangle = new Rect();
		Window window = ((Activity)context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		return rectangle.width();
	}
	
	/**
	 * Same visible frame as GetDisplayWidth, so the status bar height is left out of the result.
	 */
	public int GetDisplayHeight(Context context) {
		Rect rectangle = new Rect();
		Window window = ((Activity)context).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		return rectangle.height();
	}
	
	/**
	 * Display metrics of the default display; depending on the platform these sizes may leave out
	 * system bars, unlike GetRealScreenSize.
	 */
	public int GetScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public int GetScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	/**
	 * Treats the device as having an on-screen navigation bar when either the hardware back key or
	 * the hardware home key is missing.
	 */
	public boolean HasNavigationBar() {
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		if(!hasBackKey || !hasHomeKey) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares the size the app can use with the physical size. Width is checked first, so a bar
	 * at the side wins. E.g. usable 1080x1794 and real 1080x1920 give (1080, 126) for a bottom
	 * bar. When both sizes match, or GetRealScreenSize returned zeros, the result is (0, 0).
	 */
	public Point GetNavigationBarSize(Context context){
	    Point appUsableSize = GetAppUsableScreenSize(context);
	    Point realScreenSize = GetRealScreenSize(context);

	    // navigation bar on the right
	    if (appUsableSize.x < realScreenSize.x){
	        return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);
	    }

	    // navigation bar at the bottom
	    if (appUsableSize.y < realScreenSize.y){
	        return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
	    }

	    // navigation bar is not present
	    return new Point();
	}
	
	/**
	 * Display.getSize reports the area available to apps, so the space taken by system bars is
	 * left out.
	 */
	public Point GetAppUsableScreenSize(Context context) {
	    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    return size;
	}
	
	/**
	 * API 17 and up use getRealSize; API 14 to 16 call the getRawWidth and getRawHeight methods by
	 * reflection; any reflection failure is swallowed. Below API 14, or when reflection fails, the
	 * point stays (0, 0).
	 */
	public Point GetRealScreenSize(Context context) {
	    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    Point size = new Point();

	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
	        display.getRealSize(size);
	    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        try {
	            size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
	            size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
	        } catch (IllegalAccessException e) {
	        } catch (InvocationTargetException e) {
	        } catch (NoSuchMethodException e) {
	        }
	    }

	    return size;
	}
	
	/**
	 * Disables v at once and enables it again after the delay; 0 means the 2000 ms default. new
	 * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
	 * normally the UI thread.
	 */
	public void SetPreventButtonClick(final View v, int milliseconds) {
		v.setEnabled(false);
		Handler handler = new Handler();
		if(milliseconds == 0) { milliseconds = 2000;}
		handler.postDelayed(new Runnable(){
			public void run(){
				v.setEnabled(true);
			}
		}, milliseconds);
	}
	
	/**
	 * inJustDecodeBounds reads only the image header, so no pixel memory is allocated; the result
	 * is {width, height}, and the catch sets both to 0 only when decoding throws.
	 */
	public int[] GetBitmapSize(String absFileName) {
		int width = 0;
		int height = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(absFileName, options);
			width = options.outWidth;
			height = options.outHeight;
		} catch (Exception e) {
			width = 0;
			height = 0;
		}		
		return new int[]{width, height}; 
	}	
	
	//[1]파일의 가로사이즈 구하기
	public int GetBitmapOfWidth(String absFileName) {
		int width = 0;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(absFileName, options);
			width = options.outWidth;
		} catch (Exception e) {
			width = 0;
		}
		
		return width;
	}
	
	//[2]파일의 세로사이즈 구하기
	public int GetBitmapOfHeight(String absFileName) {
		int height = 0;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(absFileName, options);
			height = options.outHeight;
		} catch (Exception e) {
			height = 0;
		}
		
		return height;
	}
	
	public Drawable GetDrawableFromBitmap(Context context, Bitmap bitmap) {
		// Wraps the bitmap with the context's resources so the drawable is scaled for the screen
		// density.
		return new BitmapDrawable(context.getResources(), bitmap);
	}
	
	public Bitmap GetBitmapFromDrawable(Drawable drawable) {
		// Only a BitmapDrawable works here; any other Drawable makes the cast throw
		// ClassCastException.
		return ((BitmapDrawable)drawable).getBitmap();
	}
	
	/**
	 * The result has the base bitmap's size and config; the mark is drawn with its top-left corner
	 * at (x, y), and any part past the edges is clipped.
	 */
	public Bitmap OverlayMark(Bitmap bmpBase, Bitmap bmpMark, int x, int y) {		
		Bitmap resultBitmap = Bitmap.createBitmap(bmpBase.getWidth(), bmpBase.getHeight(), bmpBase.getConfig());
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(bmpBase, 0, 0, null);
		canvas.drawBitmap(bmpMark, x, y, null);
		return resultBitmap;
	} 
	
	/**
	 * Draws an opaque rounded rectangle as a mask on a transparent canvas, then draws the source
	 * with SRC_IN so only pixels inside the mask are kept. The mask color only matters for its
	 * alpha, since SRC_IN takes the color from the source.
	 */
	public Bitmap GetRoundedCornerBitmap(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		paint.setColor(color);

		// Clears the new bitmap to fully transparent so the corners outside the mask stay empty.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}

	/**
	 * Builds the same rounded mask as GetRoundedCornerBitmap, then strokes a border with
	 * strokeColor on top; the border is drawn only when radius is above 0.
	 */
	public Bitmap GetRoundedCornerBorderBitmap(Bitmap bitmap, int strokeColor, float radius, int stokeWidth) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		paint.setColor(color);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		if(radius > 0) {
			float fStrokeWidth = stokeWidth;
			// The inset is radius divided by stroke width, rounded up, e.g. radius 20 and width 4
			// give an inset of 5 px on each side of the border rectangle.
			int offset = (int)Math.ceil(radius/ fStrokeWidth);
			final Paint paintBorder = new Paint();
			final Rect rectBorder = new Rect(rect.left + offset, rect.top + offset, rect.right - offset, rect.bottom - offset);
			final RectF rectFBorder = new RectF(rectBorder);
			paintBorder.setAntiAlias(true);
			paintBorder.setColor(strokeColor);
			paintBorder.setStrokeWidth(fStrokeWidth);
			paintBorder.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(rectFBorder, radius, radius, paintBorder);
		}
		
		return output; 
	}
	
	
	/**
	 * The circle is centered at (width/2, width/2) with radius width/2, so its size comes from the
	 * width alone; for a square source this gives a round crop of the whole image.
	 */
	public Bitmap GetCircleBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		int radius = bitmap.getWidth()/2; 
		paint.setAntiAlias(true);
		paint.setColor(color);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(radius, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}
	
	/**
	 * The mask circle is one pixel smaller than half the width so its antialiased edge stays
	 * inside the bitmap; the border circle is drawn only when stokeWidth is above 0.
	 */
	public Bitmap GetCircleBorderBitmap(Bitmap bitmap, int strokeColor, int stokeWidth) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		paint.setAntiAlias(true); 
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
		bitmap.getWidth() / 2 -1, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		if(stokeWidth > 0) {
			final Paint paintBorder = new Paint();
			
			paintBorder.setAntiAlias(true);
			paintBorder.setColor(strokeColor);
			paintBorder.setStrokeWidth(stokeWidth);
			paintBorder.setStyle(Paint.Style.STROKE);
			// stokeWidth/2 is integer division done before Math.ceil, so a width of 5 gives 2 and
			// the border radius is width/2 minus 2.
			canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/2 - (float)(int)Math.ceil(stokeWidth/2), paintBorder);
		}
		
		return output;
	}	
	
	/**
	 * offset is 2% of the shorter side, e.g. 6 for a 500x300 bitmap. extractAlpha applies the
	 * SOLID blur to the alpha channel and writes into offsetXY where the blurred alpha sits
	 * relative to the source. The output is enlarged by offset, the shadow is drawn at its origin,
	 * and the source is drawn shifted back by offsetXY and offset.
	 */
	public Bitmap GetShadowBitmap(Bitmap bitmap) {		
	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    float offset = w > h ? (float)(h * 0.02) :  (float)(w * 0.02);	    
	    BlurMaskFilter bmfSHADOW = new BlurMaskFilter(offset, Blur.NORMAL);
	    BlurMaskFilter bmfINNER = new BlurMaskFilter(offset, Blur.INNER);
	    BlurMaskFilter bmfOUTER = new BlurMaskFilter(offset, Blur.OUTER);
	    BlurMaskFilter bmfSOLID = new BlurMaskFilter(offset, Blur.SOLID);	    
	    //Emboss Shadow
	    EmbossMaskFilter ef1 = new EmbossMaskFilter(new float[] { 2f, 2f, 2f }, 0.5f, 5, 1);
	    EmbossMaskFilter ef2 = new EmbossMaskFilter(new float[] { 2f, 2f, 2f }, 0.5f, 5, 3);
	    EmbossMaskFilter ef3 = new EmbossMaskFilter(new float[] { 2f, 2f, 2f }, 0.5f, 5, 6);
	    EmbossMaskFilter ef4 = new EmbossMaskFilter(new float[] { 2f, 2f, 2f }, 0.5f, 5, 10);	    
	    // Only bmfSOLID reaches the paint.
	    BlurMaskFilter bmf = bmfSOLID;
	    int[] offsetXY = new int[2];
	    Paint dst = new Paint();
	    dst.setAntiAlias(true);
	    dst.setColor(Color.BLACK);
	    dst.setMaskFilter(bmf);
	    
	    Bitmap bmpAlpha = bitmap.extractAlpha(dst, offsetXY);	    

	    Bitmap bmpDrawableShadow  = Bitmap.createBitmap(bmpAlpha.getWidth() + Math.round(offset), bmpAlpha.getHeight() + Math.round(offset), Config.ARGB_8888);
	    Canvas c1 = new Canvas(bmpDrawableShadow);
	    c1.drawBitmap(bmpAlpha, 0f, 0f, dst); 	    
	    c1.drawBitmap(bitmap, -offsetXY[0] - offset, -offsetXY[1] - offset, dst);

	    return bmpDrawableShadow;		
	}
	
	/**
	 * Redraws the bitmap through a paint with a NORMAL blur whose radius is 2% of the shorter
	 * side, e.g. 4.0 for 400x200; the output keeps the source size.
	 */
	public Bitmap GetBlurBitmap(Bitmap bitmap) {
		
		int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    float offset = w > h ? (float)(h * 0.02) :  (float)(w * 0.02);	    
	    BlurMaskFilter bmfSHADOW = new BlurMaskFilter(offset, Blur.NORMAL);
	    BlurMaskFilter bmfINNER = new BlurMaskFilter(offset, Blur.INNER);
	    BlurMaskFilter bmfOUTER = new BlurMaskFilter(offset, Blur.OUTER);
	    BlurMaskFilter bmfSOLID = new BlurMaskFilter(offset, Blur.SOLID);	    
	    BlurMaskFilter bmf = bmfSHADOW;
	    Paint dst = new Paint();
	    dst.setAntiAlias(true);
	    dst.setColor(Color.BLACK);
	    dst.setMaskFilter(bmf);
		
	    Bitmap bmpDrawableShadow  = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
	    Canvas c1 = new Canvas(bmpDrawableShadow);
	    
	    c1.drawBitmap(bitmap, 0f, 0f, dst);
	    
	    return bmpDrawableShadow;
	}
	
	/**
	 * Decodes in two steps so the longer side ends at most sizeMax. First inSampleSize shrinks by
	 * a whole factor while decoding; then createScaledBitmap fixes the exact size. E.g. 3000x2000
	 * with sizeMax 1024: 3000/1024 and 2000/1024 are int divisions giving 2 and 1, the sample is
	 * 2, decoding yields 1500x1000, ratio 1500/1024 is about 1.465, and the result is 1024x682.
	 */
	public Bitmap ResizeBitmap(String pathBitmap, int sizeMax) {
		Bitmap	bitmap = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		int orgWidth = GetBitmapOfWidth(pathBitmap);
		int orgHeight = GetBitmapOfHeight(pathBitmap);
		int scaleW = 1;
		int scaleH = 1;
		
		if(orgWidth <= sizeMax) {
			scaleW = 1;
		}
		else {
			// orgWidth/sizeMax is int division, so Math.round receives an already truncated value.
			scaleW = Math.round(orgWidth/sizeMax);
		}
		
		if(orgHeight <= sizeMax) {
			scaleH = 1;
		}
		else {		
			scaleH = Math.round(orgHeight/sizeMax);
		}
		
		// The larger of the two factors is used so both sides shrink at least as far as the longer
		// one needs; the decoder may lower it to a power of two.
		options.inSampleSize = (scaleW > scaleH) ? scaleW :  scaleH;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// inPurgeable is only set below Lollipop, where the platform still honors it.
			options.inPurgeable = true;
		}
		
		options.inDither = true;
		options.inJustDecodeBounds = false;
		options.inPreferQualityOverSpeed = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		bitmap = BitmapFactory.decodeFile(pathBitmap, options);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float ratio = 1;
		if(width > height) {
			// ratio compares the longer decoded side with sizeMax; 1 or less means the decoded
			// bitmap already fits and keeps its size.
			ratio = (float)width / sizeMax;
		}
		else {
			ratio = (float)height / sizeMax;
		}
		
		if(ratio <= 1) {
			width = width;
		}
		else {
			width = (int)(width/ratio);
		}
		
		if(ratio <= 1) {
			height = height;
		}
		else {
			height = (int)(height/ratio);
		}
		
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return bitmap;
	}
	
    /**
     * The view must already be laid out, since a width or height of 0 makes Bitmap.createBitmap
     * throw IllegalArgumentException.
     */
    public Bitmap GetBitmapFromView(View view)
    {
    	Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), 
    												view.getHeight(),Bitmap.Config.ARGB_8888); 
    	// Starts from transparent pixels so areas the view does not paint stay see-through in the
    	// copy.
    	returnedBitmap.eraseColor(Color.TRANSPARENT);
    	Canvas canvas = new Canvas(returnedBitmap);
    	if(view instanceof SurfaceView) {
    		SurfaceView surfaceView = (SurfaceView)view;
    		surfaceView.setBackgroundColor(Color.TRANSPARENT);
    		surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
    		// The SurfaceView is raised on top only while it draws into the canvas and lowered
    		// again afterwards; the transparent background and pixel format set above stay on the
    		// view.
    		surfaceView.setZOrderOnTop(true);
    		surfaceView.draw(canvas);
    		surfaceView.setZOrderOnTop(false);
    	}
    	else {
	        view.draw(canvas);
    	}
        return returnedBitmap;
    }
    
    @SuppressLint("NewApi")
	public void FadeInAnimate(View view, int milliseconds) {
		if(view != null) {
            AlphaAnimation anim = new  AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(milliseconds);
            anim.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(anim);			
		}
    }

	/**
	 * Visible rows are returned as the attached child at pos minus the first visible position,
	 * e.g. pos 12 with first visible 10 gives child 2. Rows off screen are built fresh by the
	 * adapter with no view to reuse, so that view is not attached to the list.
	 */
	public View GetViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
		    return listView.getAdapter().getView(pos, null, listView);
		} else {
		    final int childIndex = pos - firstListItemPosition;
		    return listView.getChildAt(childIndex);
		}
	}	
	
	public boolean IsEmailValid(String email) {
	    // Uses the platform email pattern on the whole string; a null email throws
	    // NullPointerException.
	    return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();	    
	}	
	
	public String GetNumberOnly(String input) {
		// Removes every character that is not an ASCII digit, e.g. "010-1234-5678" becomes
		// "01012345678".
		return input.replaceAll("[^0-9]","");
	}	
	
	/**
	 * Only a string made entirely of 10 or 11 digits is reformatted; anything else comes back
	 * unchanged. The middle group takes four digits when it can, so 11 digits split 3-4-4 and 10
	 * digits split 3-3-4, e.g. "0212345678" becomes "021-234-5678".
	 */
	public String ChangePhoneFormat(String input) {
	    boolean ismatch = false;
	    
		//01012341234 ==> 010-1234-1234
		ismatch = Pattern.matches("([0-9]{3})([0-9]{3,4})([0-9]{4})", input);	
		if(ismatch) {
			return input.replaceAll("([0-9]{3})([0-9]{3,4})([0-9]{4})", "$1-$2-$3");
		}
				
		return input;
	}
	
	/**
	 * Adds hyphens while a number is typed, one stage at a time: "010" becomes "010-", "010-123"
	 * or "010-1234" gets a trailing hyphen, a complete "010-1234-5678" stays as is, and
	 * "010-123-45678" moves one digit forward to give "010-1234-5678". Any other text, such as
	 * "01" or "010-12", is returned unchanged.
	 */
	public String ChangePhoneFormatRT(String input) {
	    boolean ismatch = false;
	    
		// 입력 중인 번호에 하이픈을 붙여 나간다
		ismatch = Pattern.matches("([0-9]{3})", input);	
		if(ismatch) {
			return input.replaceAll("([0-9]{3})", "$1-");
		}
		else {
			ismatch = Pattern.matches("([0-9]{3})-([0-9]{3,4})", input);
			if(ismatch) {
				return input.replaceAll("([0-9]{3})-([0-9]{3,4})", "$1-$2-");
			}
			else {
				ismatch = Pattern.matches("([0-9]{3})-([0-9]{3,4})-([0-9]{4})", input);
				if(ismatch) {
					return input.replaceAll("([0-9]{3})-([0-9]{3,4})-([0-9]{4})", "$1-$2-$3");					
				}
				else {
					ismatch = Pattern.matches("([0-9]{3})-([0-9]{3})-([0-9])([0-9]{4})", input);	
					if(ismatch) {
						return input.replaceAll("([0-9]{3})-([0-9]{3})-([0-9])([0-9]{4})", "$1-$2$3-$4");
					}					
				}
			}
		}
			
			
		return input;
	}	
	
	/**
	 * Writes the reformatted text back into et before validating, so TextWatchers on the field
	 * run; the number passes only in the 3-3/4-4 dashed form with prefix 010 or 011.
	 */
	public boolean CheckHpValidity(EditText et) {
	    boolean ismatch = false;	    
	    String hp = "";	    
	    
	    hp = ChangePhoneFormat(et.getText().toString());
	    et.setText(hp);	    
	    
	    hp = et.getText().toString();
	    ismatch = Pattern.matches("([0-9]{3})-([0-9]{3,4})-([0-9]{4})", hp );	 
	    if(ismatch) {
	    	if(hp.substring(0,3).equals("010") || hp.substring(0,3).equals("011")) {
	    		return true;	    		
	    	}
	    }
	    
		return false;
	}
	
	/**
	 * The same check as the EditText overload, without changing any view.
	 */
	public boolean CheckHpValidity(String phoneNumber) {
	    boolean ismatch = false;	    
	    String hp = "";	    
	    
	    hp = ChangePhoneFormat(phoneNumber);
	    ismatch = Pattern.matches("([0-9]{3})-([0-9]{3,4})-([0-9]{4})", hp );	 
	    if(ismatch) {
	    	if(hp.substring(0,3).equals("010") || phoneNumber.substring(0,3).equals("011")) {
	    		return true;	    		
	    	}
	    }
	    
		return false;
	}
	
	/**
	 * 날짜 데이터를 다양한 포맷으로 변환한다.
	 * @param type 변환할 포맷의 유형
	 * @param dateString 변환할 DB 날짜 포맷 스트링 (2011-01-14 12:15:53)
	 * @param bOnlyDateString 날짜 정보만을 리턴
	 * @param bontainSecond 시간에 초를 포함 (type 1, 2)
	 */
	public String ConvertDateTimeString(int type, String dateString, boolean bOnlyDateString, boolean bontainSecond) {
		// Reads the first 19 characters as "yyyy-MM-dd HH:mm:ss" and formats them by type; unknown
		// types leave both parts empty. Shorter or null input returns "" at once, while text whose
		// separators differ makes split or parseInt throw.
		Calendar cBeforeTime = null;
		String strCbeforeTime = "";
		String strAPM = "";
		String strYearOnly = "";			// 현재 연도 비교용
		String strMonthOnly = "";			// 현재 월 비교용
		String strDayOnly = "";				// 현재 일 비교용
		String strWeek = "";				// 타겟 요일 변환용
		String strTime = "";				// 시:분

		if(dateString==null || dateString.isEmpty() || dateString.length() < 19) {
			dateString = "";
			return dateString;
		}

		String _dateString = dateString.substring(0,19);
		
		String[] strDatetime = _dateString.split(" ");
		String[] strYMD = strDatetime[0].split("-");
		String[] strHMS = strDatetime[1].split(":");
		
		Calendar cCurrentTime = Calendar.getInstance();
		
		cBeforeTime = Calendar.getInstance();
		// Calendar months are zero-based, hence the minus one; the rest of this method formats
		// from the parsed strings and uses the Calendar only for the weekday and the type 4 time
		// difference.
		cBeforeTime.set(Integer.parseInt(strYMD[0]),Integer.parseInt(strYMD[1])-1,Integer.parseInt(strYMD[2]),Integer.parseInt(strHMS[0]),Integer.parseInt(strHMS[1]),Integer.parseInt(strHMS[2]));

		switch (cBeforeTime.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.SUNDAY:
			strWeek ="Sunday";
            break;
        case Calendar.MONDAY:
			strWeek ="Monday";
            break;
        case Calendar.TUESDAY:
			strWeek ="Tuesday";
            break;
        case Calendar.WEDNESDAY:
			strWeek ="Wednesday";
            break;
        case Calendar.THURSDAY:
			strWeek ="Thursday";
            break;
        case Calendar.FRIDAY:
			strWeek ="Friday";
            break;
        case Calendar.SATURDAY:
			strWeek ="Saturday";
            break;
   		}
		
		// The 24-hour value is kept here because the branch below rewrites strHMS[0] in 12-hour
		// form.
		int nHour24 = Integer.parseInt(strHMS[0]);	// 24시간제 시
		
		// Hours below 12 stay as they are with AM, so midnight shows as "AM 0"; 12 stays 12 with
		// PM; later hours drop by 12, e.g. 15:05 becomes "PM 3:05".
		if(Integer.parseInt(strHMS[0]) < 12) {
			strAPM = "AM";
		}
		else if(Integer.parseInt(strHMS[0]) == 12) {
			strHMS[0] = strHMS[0];
			strAPM = "PM";
		}
		else if(Integer.parseInt(strHMS[0]) > 12) {
			strHMS[0] = Integer.toString(Integer.parseInt(strHMS[0]) - 12);
			strAPM = "PM";
		}

		// nHMS takes the 12-hour hour, so every format except types 2 and 102, which use nHour24,
		// shows the 12-hour value.
		int nYMD[] = {Integer.parseInt(strYMD[0]),Integer.parseInt(strYMD[1]),Integer.parseInt(strYMD[2])};
		int nHMS[] = {Integer.parseInt(strHMS[0]),Integer.parseInt(strHMS[1]),Integer.parseInt(strHMS[2])};

		// Type 1 shows "yyyy. M. d(Weekday)" with the time as "PM 3: 05: 09" with seconds or "PM
		// 3: 5" without.
		if(type == 1) {
			strCbeforeTime = String.format("%d. %d. %d(%s)", (nYMD[0]), (nYMD[1]), (nYMD[2]), strWeek);
			if(bontainSecond)
				strTime = String.format("%s %d: %02d: %02d", strAPM, (nHMS[0]), (nHMS[1]), (nHMS[2]));
			else
				strTime = String.format("%s %d: %d", strAPM, (nHMS[0]), (nHMS[1]));
		}
		else if(type == 2) {
			// Type 2 shows "yyyy-MM-dd(Weekday)" with a 24-hour time such as "15:05:09" or
			// "15:05".
			strCbeforeTime = String.format("%d-%02d-%02d(%s)", (nYMD[0]), (nYMD[1]), (nYMD[2]), strWeek);
			if(bontainSecond)
				strTime = String.format("%d:%02d:%02d", nHour24, (nHMS[1]), (nHMS[2]));
			else
				strTime = String.format("%d:%02d", nHour24, (nHMS[1]));
		}
		else if(type == 3) {
			// Type 3 leaves the year out when it matches the current year.
			if(Integer.toString(cCurrentTime.get(Calendar.YEAR)).equals(strYMD[0])) {
				strCbeforeTime = String.format("%d. %d", (nYMD[1]), (nYMD[2]));
			}
			else {
				strCbeforeTime = String.format("%d. %d. %d.", (nYMD[0]), (nYMD[1]), (nYMD[2]));
			}
			strTime = String.format("%s %d:%02d", strAPM, (nHMS[0]), (nHMS[1]));
		}
		else{
			if(type == 4) {
				Calendar currentTime = Calendar.getInstance();
				long diff = currentTime.getTimeInMillis() - cBeforeTime.getTimeInMillis();
				long sec = diff/1000;
				// Type 4 gives relative text for anything less than two hours old and forces a
				// date-only result. E.g. 1500 s gives "25 min ago" and 5400 s gives "1 hour ago".
				// A time in the future has a negative difference and so shows "Just now".
				if(sec < 2 * 60 * 60) {
					// 2시간 이내는 상대 시간만 표시
					bOnlyDateString = true;
					if(sec <= 5 * 60) {
						strCbeforeTime = "Just now";	//5분 이내
					}
					else if(sec > 5 * 60 && sec < 60 * 60) {
						strCbeforeTime = String.format("%d min ago", sec/60);	//60분 이내
					}
					else if(sec >= 60 * 60 && sec < 2 * 60 * 60) {
						strCbeforeTime = String.format("%d hour ago", sec/60/60);	//2시간 이내
					}
				}
				else {
					// For older times a different year shows the full date and a different day of
					// this year shows "M. d"; the current day leaves the date empty, so the result
					// is a space followed by the time, e.g. " PM 3:05".
					strYearOnly = Integer.toString(cCurrentTime.get(Calendar.YEAR));
					strMonthOnly = Integer.toString(cCurrentTime.get(Calendar.MONTH)+1);
					strDayOnly = Integer.toString(cCurrentTime.get(Calendar.DAY_OF_MONTH));
					if (!strYearOnly.equals(strYMD[0])) {
						strCbeforeTime = String.format("%d. %d. %d", (nYMD[0]), (nYMD[1]), (nYMD[2]));
					} else {
						if (!strMonthOnly.equals(Integer.toString(nYMD[1])) || !strDayOnly.equals(Integer.toString(nYMD[2]))) {
							strCbeforeTime = String.format("%d. %d", (nYMD[1]), (nYMD[2]));
						}
					}

					strTime = String.format("%s %d:%02d",  strAPM,(nHMS[0]), (nHMS[1]));
				}
			}
			else if(type == 5) {
				if(Integer.toString(cCurrentTime.get(Calendar.YEAR)).equals(strYMD[0])) {
					strCbeforeTime = String.format("%d. %d. %s", (nYMD[1]), (nYMD[2]), strWeek);
				}
				else {
					strCbeforeTime = String.format("%d. %d. %d. %s", (nYMD[0]), (nYMD[1]), (nYMD[2]), strWeek);
				}
				strTime = String.format("%s %d:%d",strAPM,(nHMS[0]), (nHMS[1]));
			}
			else if(type == 6) {
				strCbeforeTime = String.format("%d. %d", (nYMD[1]), (nYMD[2]));
				strTime = String.format("%s %d:%02d",strAPM,(nHMS[0]), (nHMS[1]));
			}
			else if(type == 10) {
				strCbeforeTime = String.format("%d. %d. %d", (nYMD[0]), (nYMD[1]), (nYMD[2]));
				strTime = String.format("%s %d:%d", strAPM, (nHMS[0]), (nHMS[1]));
			}
			else if(type == 11) {
				strCbeforeTime = String.format("%d. %d. %d. %s", (nYMD[0]), (nYMD[1]), (nYMD[2]), strWeek);
				strTime = String.format("%s %d:%d", strAPM, (nHMS[0]), (nHMS[1]));
			}
			else if(type == 20){
				strCbeforeTime = String.format("%s.%s.%s", (nYMD[0]), (nYMD[1]), (nYMD[2]));
				strTime = String.format("%s %d:%02d", strAPM, (nHMS[0]), (nHMS[1]));
			}
			else if(type == 21){
				strCbeforeTime = String.format("%s.%s.%s.%s", (nYMD[0]), (nYMD[1]), (nYMD[2]), strWeek.replace("요일", ""));
				strTime = String.format("%s %d:%02d", strAPM, (nHMS[0]), (nHMS[1]));
			}
			else if(type == 100){
				if(Integer.toString(cCurrentTime.get(Calendar.YEAR)).equals(strYMD[0])) {
					strCbeforeTime = String.format("%s.%s.%s", (nYMD[1]), (nYMD[2]), strWeek.replace("요일", ""));
				}
				else {
					strCbeforeTime = String.format("%s.%s.%s.%s", (nYMD[0]), (nYMD[1]), (nYMD[2]), strWeek.replace("요일", ""));
				}
				strTime = String.format("%s %d:%02d", strAPM, (nHMS[0]), (nHMS[1]));
			}
			else if(type == 101){
				strCbeforeTime = String.format("%s.%s.%s.%s", (nYMD[0]), (nYMD[1]), (nYMD[2]), strWeek.replace("요일", ""));
				strTime = String.format("%s %d:%02d", strAPM, (nHMS[0]), (nHMS[1]));
			}
			else if(type == 102){
				strCbeforeTime = String.format("%d-%02d-%02d", (nYMD[0]), (nYMD[1]), (nYMD[2]));
				// Type 102 gives a 24-hour time with seconds forced to "00".
				strTime = String.format("%02d:%02d:00", nHour24, (nHMS[1]));
			}
			else if(type == 200) {
				//같은 날이면 시간만, 아니면 년.월.일만 표시
				if(cCurrentTime.get(Calendar.YEAR) == nYMD[0] && cCurrentTime.get(Calendar.MONTH)+1 == nYMD[1] && cCurrentTime.get(Calendar.DAY_OF_MONTH) == nYMD[2]) {
					strTime = String.format("%s %d:%02d", strAPM, (nHMS[0]), (nHMS[1]));
				}
				else {
					strCbeforeTime = String.format("%s.%s.%s", (nYMD[0]), (nYMD[1]), (nYMD[2]));
				}
			} else if(type == 201) {
				strTime = String.format("%s %d:%02d", strAPM,(nHMS[0]), (nHMS[1]));
			}else if(type == 300) {
				strCbeforeTime = String.format("%s.%s.%s", (nYMD[0]), (nYMD[1]), (nYMD[2]));
				strTime = "";
			}
		}
		
    	// bOnlyDateString may have been forced true by the type 4 branch, which drops the time
    	// part.
    	if (bOnlyDateString)
    		return strCbeforeTime;
    	else
    		return strCbeforeTime + " " + strTime;
    	
	}
	
	/**
	 * inputDate in "yyyy-M-d" form sets the date but keeps the current time of day. addDays may be
	 * negative and Calendar carries over months and years, so the 30th of a 31-day month plus 3
	 * days gives the 2nd of the next month. An empty or null inputDate starts from now.
	 */
	public String GetDatetimeString(String inputDate, int addDays, boolean bFormat, boolean bOnlyDateString) {
		
		Calendar currDate = Calendar.getInstance(); 
		int nDayOfWeek = 0;
		String strCurrDate = "";
		
		if(inputDate != null && !inputDate.isEmpty()) {
			String[] strInputDate = inputDate.split("-");	
			currDate = Calendar.getInstance();		
			currDate.set(Integer.parseInt(strInputDate[0]), Integer.parseInt(strInputDate[1]) - 1,  Integer.parseInt(strInputDate[2]));
	    }			
		
		currDate.add(Calendar.DATE, addDays);

		int nYear = currDate.get(Calendar.YEAR);
		int nMonth = currDate.get(Calendar.MONTH);
		int nDay = currDate.get(Calendar.DATE);
		nDayOfWeek = currDate.get(Calendar.DAY_OF_WEEK);
		
		String strDay = "";
		switch(nDayOfWeek) {
		case Calendar.SUNDAY:strDay = "Sun";break;
		case Calendar.MONDAY:strDay = "Mon";break;
		case Calendar.TUESDAY:strDay = "Tue";break;
		case Calendar.WEDNESDAY:strDay = "Wed";break;
		case Calendar.THURSDAY:strDay = "Thu";break;
		case Calendar.FRIDAY:strDay = "Fri";break;
		case Calendar.SATURDAY:strDay = "Sat";break;
		}
		
		int nHour = currDate.get(Calendar.HOUR_OF_DAY);
		int nMinute = currDate.get(Calendar.MINUTE);
		int nSecond = currDate.get(Calendar.SECOND);
		int nMsec = currDate.get(Calendar.MILLISECOND);
		int nAMPM = currDate.get(Calendar.AM_PM);
		
		String strDate = "";
		String strTime = "";
		
		if(bFormat) {
			// "%4d" pads a year of fewer than four digits with spaces, not zeros.
			strDate = String.format("%4d. %d. %d (%s)", nYear, nMonth + 1, nDay, strDay);
		}
		else{
			strDate = String.format("%4d-%02d-%02d", nYear, nMonth + 1, nDay);
		}
		
		strTime = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
		
		if(bOnlyDateString)
			strCurrDate = strDate;
		else
			strCurrDate = strDate + " " + strTime;
		
		return strCurrDate;
	}
	
	
	/**
	 * Formats the current local time as GetDatetimeString does with no input date and no day
	 * offset.
	 */
	public String GetCurDatetimeString(boolean bFormat, boolean bOnlyDateString) {
		Calendar currDate = Calendar.getInstance();
		int nDayOfWeek = 0;
		String strCurrDate = "";
		
		int nYear = currDate.get(Calendar.YEAR);
		int nMonth = currDate.get(Calendar.MONTH);
		int nDay = currDate.get(Calendar.DATE);
		nDayOfWeek = currDate.get(Calendar.DAY_OF_WEEK);
		
		String strDay = "";
		switch(nDayOfWeek) {
		case Calendar.SUNDAY:strDay = "Sun";break;
		case Calendar.MONDAY:strDay = "Mon";break;
		case Calendar.TUESDAY:strDay = "Tue";break;
		case Calendar.WEDNESDAY:strDay = "Wed";break;
		case Calendar.THURSDAY:strDay = "Thu";break;
		case Calendar.FRIDAY:strDay = "Fri";break;
		case Calendar.SATURDAY:strDay = "Sat";break;
		}
		
		int nHour = currDate.get(Calendar.HOUR_OF_DAY);
		int nMinute = currDate.get(Calendar.MINUTE);
		int nSecond = currDate.get(Calendar.SECOND);
		int nMsec = currDate.get(Calendar.MILLISECOND);
		int nAMPM = currDate.get(Calendar.AM_PM);
		
		String strDate = "";
		String strTime = "";
		
		if(bFormat) {
			strDate = String.format("%4d. %d. %d (%s)", nYear, nMonth + 1, nDay, strDay);
		}
		else{
			strDate = String.format("%4d-%02d-%02d", nYear, nMonth + 1, nDay);
		}
		
		strTime = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
		
		if(bOnlyDateString)
			strCurrDate = strDate;
		else
			strCurrDate = strDate + " " + strTime;
		
		return strCurrDate;
		
	}	
	
	/**
	 * Builds a 17-digit "yyyyMMddHHmmssSSS" string from the local clock, with milliseconds padded
	 * to three digits.
	 */
	public String GetDatetimeString() {
		Calendar currDate = Calendar.getInstance();
		int nDayOfWeek = 0;
		String strCurrDate = "";
		
		int nYear = currDate.get(Calendar.YEAR);
		int nMonth = currDate.get(Calendar.MONTH);
		int nDay = currDate.get(Calendar.DATE);
		nDayOfWeek = currDate.get(Calendar.DAY_OF_WEEK);
		
		int nHour = currDate.get(Calendar.HOUR_OF_DAY);
		int nMinute = currDate.get(Calendar.MINUTE);
		int nSecond = currDate.get(Calendar.SECOND);
		int nMsec = currDate.get(Calendar.MILLISECOND);
		int nAMPM = currDate.get(Calendar.AM_PM);
		
		String strDate = "";
		String strTime = "";
		
		strDate = String.format("%4d%02d%02d", nYear, nMonth + 1, nDay);
		strTime = String.format("%02d%02d%02d%03d", nHour, nMinute, nSecond, nMsec);
		strCurrDate = strDate + strTime;
		return strCurrDate;
		
	}	
	
	/**
	 * Gives 14 digits, "yyyyMMddHHmmss", in the default time zone; the locale only affects how the
	 * digits are written.
	 */
	public String GetDatetimeString2() {
		String strDateTime = "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
		Date date = new Date(System.currentTimeMillis());
		
		strDateTime = sdf.format(date);
		
		return strDateTime;
	}
	
	
	/**
	 * Milliseconds since the Unix epoch as decimal text.
	 */
	public String GetDatetimeString3() {
		return Long.toString(System.currentTimeMillis());
	}
	
	public String GetDateTimeFromUnixTimeStamp(int unixtime_sec) {
		String strDateTime = "";
        // Multiplying by 1000L widens to long before the product, since seconds times 1000
        // overflows int for timestamps above about 2,147,483; the result is formatted in the
        // default time zone.
        Date date = new Date(unixtime_sec*1000L);
     
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
     
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
     
        strDateTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", year,month,day,hour,min,sec);
        return strDateTime;
	}
	
	/**
	 * Returns false without parsing for null or short input; otherwise compares year, month and
	 * day of the parsed time with today's local date, so the time of day only matters through
	 * Calendar's carry-over.
	 */
	public boolean IsToday(String dateString) {
		boolean bToday = false;
		Calendar cBeforeTime = null;

		if(dateString==null || dateString.isEmpty() || dateString.length() < 19) {
			dateString = "";			
			return bToday;
		}

		String _dateString = dateString.substring(0,19);

		String[] strTimestamp = _dateString.split(" ");
		String[]  strDatetime = strTimestamp[0].split("-");
		String[] strHMS = strTimestamp[1].split(":");

		Calendar cCurrentTime = Calendar.getInstance();		
		
		cBeforeTime = Calendar.getInstance();
		cBeforeTime.set(Integer.parseInt(strDatetime[0]), Integer.parseInt(strDatetime[1])-1, Integer.parseInt(strDatetime[2]), Integer.parseInt(strHMS[0]), Integer.parseInt(strHMS[1]), Integer.parseInt(strHMS[2]));

		int year = cCurrentTime.get(Calendar.YEAR);
		int month = cCurrentTime.get(Calendar.MONTH);
		int day = cCurrentTime.get(Calendar.DAY_OF_MONTH);

		int before_year = cBeforeTime.get(Calendar.YEAR);
		int before_month = cBeforeTime.get(Calendar.MONTH);
		int before_day = cBeforeTime.get(Calendar.DAY_OF_MONTH);

		if(year==before_year && month==before_month && day==before_day)
			bToday = true;
		
		return bToday;
	}
	
	public String GetTodayDate() {
		String today = "";
		Calendar cCurrentTime = Calendar.getInstance();
		today = String.format("%4d-%02d-%02d", cCurrentTime.get(Calendar.YEAR), cCurrentTime.get(Calendar.MONTH)+1, cCurrentTime.get(Calendar.DAY_OF_MONTH));
		return today;		
	}
	
	public int GetTodayDateInt() {
		// "yyyy-MM-dd" without the hyphens becomes an int that orders like the date.
		return Integer.parseInt(GetTodayDate().replace("-",""));
	}

	public int GetDateInt(String date) {
		// Needs at least 10 characters, or substring throws; the first 10 are read as
		// "yyyy-MM-dd".
		return Integer.parseInt(date.substring(0, 10).replace("-",""));
	}
	
	// return target_time 과 현재 시각과의 시간 수로 반환 (millisec)
	// dateString = 비교 시간
	public long CompareDate(String dateString) {
		// -1 is returned without parsing for null or short input; otherwise the result is current
		// time minus the given time in milliseconds, positive for past times and negative for
		// future ones.
		long diff = -1;
		Calendar cBeforeTime = null;
		
		if(dateString==null || dateString.isEmpty() || dateString.length() < 19) {
			dateString = "";			
			return diff;
		}
		
		String _dateString = dateString.substring(0,19);
		
		String[] strDatetime = _dateString.split(" ");		
		String[] strYMD = strDatetime[0].split("-");
		String[] strHMS = strDatetime[1].split(":");
		
		Calendar cCurrentTime = Calendar.getInstance();
		
		cBeforeTime = Calendar.getInstance();
		cBeforeTime.set(Integer.parseInt(strYMD[0]),Integer.parseInt(strYMD[1])-1,Integer.parseInt(strYMD[2]),Integer.parseInt(strHMS[0]),Integer.parseInt(strHMS[1]),Integer.parseInt(strHMS[2]));
		
		diff = cCurrentTime.getTimeInMillis() - cBeforeTime.getTimeInMillis();
		
		return diff;
	}	
	
	/**
	 * International age ignores the birthday and is the year difference; the other count adds one,
	 * so someone born in year Y is 30 or 31 in year Y + 30.
	 */
	public int GetAgeFromBirthYear(int nBirthYear, boolean bInternationalAge) {
		Calendar currentTime = Calendar.getInstance();		
		int currentYear = currentTime.get(Calendar.YEAR);
		if(bInternationalAge)
			return currentYear - nBirthYear;
		
		return currentYear - nBirthYear + 1;
	}
	
	/**
	 * The inverse of GetAgeFromBirthYear with the same two counting rules.
	 */
	public int GetBirthYearFromAge(int nAge, boolean bInternationalAge) {
		Calendar currentTime = Calendar.getInstance();		
		int currentYear = currentTime.get(Calendar.YEAR);
		if(bInternationalAge)
			return currentYear - nAge;
		
		return currentYear - nAge + 1;
	}

	//금액에 천 단위 구분 기호를 붙인다
	public String ConvertCurrency(int amount ){
		// Groups digits by three, e.g. 1234567 gives "1,234,567"; a negative amount keeps its
		// minus sign.
		DecimalFormat decimalFormat = new DecimalFormat("###,###");
		String formatted_total_amount = decimalFormat.format(amount);
		return formatted_total_amount;
	}
	public String ConvertCurrency(String amount_string){
		// "--" is what the caller gets when the text is not an int, e.g. "12.5", "", a value past
		// the int range, or null, since parseInt throws NumberFormatException for each.
		String formatted_total_amount = "--";
		DecimalFormat decimalFormat = new DecimalFormat("###,###");
		int amount = 0;
		try {
			amount = Integer.parseInt(amount_string);
			formatted_total_amount = decimalFormat.format(amount);
		}catch (NumberFormatException e){}
		return formatted_total_amount;
	}


	public String GetTextUntilLine(String srcString, int nLineCount) {
		String dstString = "";
		
		// split drops trailing empty strings, so "a\nb\n\n" counts as two lines.
		String[] strLines = srcString.split("\n");
		
		// Text is cut only when it has more lines than nLineCount; e.g. "a\nb\nc" with 2 gives
		// "a\nb", while the same text with 3 or more comes back unchanged.
		if(strLines != null && strLines.length > nLineCount) {
			int nLineNum = 0;
			for(nLineNum = 0; nLineNum < nLineCount; nLineNum++) {
				if(nLineNum == 0) {
					dstString = strLines[nLineNum];
				}
				else {
					dstString += "\n" + strLines[nLineNum];
				}
			}
		}
		else {
			dstString = srcString;
		}
			
		return dstString;
	}
	
    public ArrayList<String> GetArrayListFromStr(String input, String splitString)
    {
    	ArrayList<String> result = new ArrayList<String>();
    	
    	// contains takes splitString literally while split takes it as a regular expression; text
    	// without the separator gives a one-element list holding the whole input.
    	if(input.contains(splitString)) {
	    	String[] arrInput = input.split(splitString);
	    	result = new ArrayList<String>(Arrays.asList(arrInput));
    	}
    	else {
    		result.add(input);
    	}
    	
        return result;
    }	
    
    public String[] GetArrayFromArrayList(ArrayList<String> in){
        // The array is sized to the list, so toArray fills it and returns that same array.
        String[] arrOut = in.toArray(new String[in.size()]);
        return arrOut;
    }
    
    public ArrayList<String> GetArrayListFromArray(String[] input)
    {
    	ArrayList<String> result = new ArrayList<String>(Arrays.asList(input));
        return result;
    }    
    
    /**
     * 단말기에서 자신의 전화번호를 가져온다
     * @param context 컨텍스트 
     */
    public String GetPhoneNumber(Context context, boolean bDash) {
		// getLine1Number needs phone-state permission and may return null. A number of 10 or more
		// characters keeps its last 10 behind a leading "0"; anything shorter becomes eleven
		// zeros, which bDash formats as "000-0000-0000".
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		String phone_number = telManager.getLine1Number();
		String fmtNumber = "";
		if(phone_number==null || phone_number.length() < 10) {
			fmtNumber = "00000000000";
		}
		else {
			fmtNumber = "0" + phone_number.substring(phone_number.length()-10, phone_number.length());			
		}
		if(bDash)
			return ChangePhoneFormat(fmtNumber);
		
    	return fmtNumber;
	}  
    
    public String GetDeviceInfo() {
    	String strDeviceInfo = "";
    	
    	// Gives "manufacturer/device/model/release(sdk level)" built from the Build constants.
    	strDeviceInfo = Build.MANUFACTURER + "/" + Build.DEVICE + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE + "(" + Integer.toString(Build.VERSION.SDK_INT) + ")";

    	return strDeviceInfo;
    }
    
	public boolean IsSDCardMounted() {
		// Only the fully mounted state counts, so read-only or removed storage returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	} 	
    
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void NetworkOnOff(Context context, boolean enabled) {
        try {
            ConnectivityManager connMng = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
 
            final Class<?> connMngClass = ConnectivityManager.class;
            final Method setMobileDataEnabledMethod = connMngClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(connMng, enabled);
        }
        catch(Exception ex) {
        	DebugMsg(getClass().getSimpleName(), ex.toString());
        }
	}

	/**
	 * 앱 프로세스가 실행 중인지 판별한다.<br>
	 */
	public boolean IsPackageRunning(Context context) {
		// Looks for a process whose name equals the package name exactly, so separate processes
		// named with a suffix such as ":remote" do not count; every process name is logged on the
		// way.
		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

		for (int i = 0; i < procList.size(); i++) {
			DebugMsg("AppList", procList.get(i).processName);
			if (procList.get(i).processName.equals(context.getPackageName())) {
				isRunning = true;
				break;
			}
			else
				isRunning = false;
		}
	
		return isRunning;
	}

	/**
	 * The launch intent with CLEAR_TOP and CLEAR_TASK is handed to the system before the process
	 * is killed, so the new start goes ahead after this process ends; the order of these two steps
	 * must stay.
	 */
	public void RestartApp(Activity activity) {
		DebugMsg("Restart Demoapp");
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		ExitProcess();
	}
	
	/**
	 * Same restart, ended by ExitProcess(Context), which casts to Activity, so context must be an
	 * Activity.
	 */
	public void RestartApp(Context context) {
		DebugMsg("Restart Demoapp");
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		ExitProcess(context);
	}	
	
	public void ExitProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Sends the task to the background and finishes the Activity before killing the process, so
	 * the screen is gone first.
	 */
	public void ExitProcess(Context context) {
	    ((Activity)context).moveTaskToBack(true);
	    ((Activity)context).finish();
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
	
    /**
     * Returns null only when getPackageName throws, after logging the message.
     */
    public String GetPackageName(Context context){
    	String strPackageName = null;
    	
    	try {
			strPackageName = context.getPackageName();			
        }
		catch(Exception e) {
			Dlog.e(e.getMessage());
        }    	

		return strPackageName;
	}
	

	/**
	 * Reads versionName from this package's manifest data; null when the lookup fails.
	 */
	public String GetVersionName(Context context) {
		String versionName = null;

		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
			Dlog.e(e.getMessage());
		}
		catch (Exception e) {
			Dlog.e(e.getMessage());
		}

		return versionName;
	}
	
	/**
	 * A version such as "1.2.10" as one number that orders versions part by part: the first three
	 * parts take three digits each (1002010), and a missing part counts as 0.
	 */
	public int GetVersionNumber(String version) {
		String[] parts = version.split("\\.");
		int number = 0;
		for (int i = 0; i < 3; i++)
			number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
		return number;
	}
	
	/**
	 * versionCode as decimal text; null when the package lookup fails.
	 */
	public String GetVersionCode(Context context) {
		String versionCode = null;
		
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = Integer.toString(packageInfo.versionCode);		
		}
		catch(PackageManager.NameNotFoundException e) {
			Dlog.e(e.getMessage());
		}
		
		return versionCode;
	}

	/**
	 * api24 이상에서는 FileProvider를 사용하여 uri를 전달해야한다.
	 */
	public static Uri fromFile(Context context, File file){
		// On API 24 and up the authority must match a FileProvider declared in the manifest, and a
		// file outside its configured paths makes getUriForFile throw IllegalArgumentException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(
					context,
					"com.quaroria.ohmanapp.eng.provider", //(use your app signature + ".provider" )
					file);
		} else {
			return Uri.fromFile(file);
		}
	}

	/**
	 * Maps a percentage in 0..100 to a two-digit hex alpha string in steps of five, each step
	 * taking the upper end of its range, e.g. 12 falls in (10, 15] and gives "26". Values below 0
	 * or above 100 return "".
	 */
	public String ConvertAlphaDecToHex(int alpha){
		String strHexAlpha = "";
		if (alpha == 0){
			strHexAlpha = "00";
		}else if(alpha > 0 && alpha <= 5){
			strHexAlpha = "0D";
		}else if(alpha > 5 && alpha <= 10){
			strHexAlpha = "1A";
		}else if(alpha > 10 && alpha <= 15){
			strHexAlpha = "26";
		}else if(alpha > 15 && alpha <= 20){
			strHexAlpha = "33";
		}else if(alpha > 20 && alpha <= 25){
			strHexAlpha = "40";
		}else if(alpha > 25 && alpha <= 30){
			strHexAlpha = "4D";
		}else if(alpha > 30 && alpha <= 35){
			strHexAlpha = "59";
		}else if(alpha > 35 && alpha <= 40){
			strHexAlpha = "66";
		}else if(alpha > 40 && alpha <= 45){
			strHexAlpha = "73";
		}else if(alpha > 45 && alpha <= 50){
			strHexAlpha = "80";
		}else if(alpha > 50 && alpha <= 55){
			strHexAlpha = "8C";
		}else if(alpha > 55 && alpha <= 60){
			strHexAlpha = "99";
		}else if(alpha > 60 && alpha <= 65){
			strHexAlpha = "A6";
		}else if(alpha > 65 && alpha <= 70){
			strHexAlpha = "B3";
		}else if(alpha > 70 && alpha <= 75){
			strHexAlpha = "BF";
		}else if(alpha > 75 && alpha <= 80){
			strHexAlpha = "CC";
		}else if(alpha > 80 && alpha <= 85){
			strHexAlpha = "D9";
		}else if(alpha > 85 && alpha <= 90){
			strHexAlpha = "E6";
		}else if(alpha > 90 && alpha <= 95){
			strHexAlpha = "F2";
		}else if(alpha > 95 && alpha <= 100){
			strHexAlpha = "FF";
		}


		return strHexAlpha;
	}
	
	//입력 필터
	public InputFilter FilterAlpha = new InputFilter() {  
		
		// Returning "" rejects the inserted text and null keeps it. The whole source is matched
		// rather than start..end, so pasted text with one non-letter is rejected in full. On
		// deletion source is empty and gets "", which still lets the deletion through.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
			Pattern EnPattern = Pattern.compile("^[a-zA-Z]+$"); 
			if(!(EnPattern.matcher(source).matches())){ 
				return ""; 
			} 
	
			return null; 
		} 
	};
	
	//영문자 + 숫자 + 한글
	public InputFilter FilterAlphaNumericHangul = new InputFilter() {
		
		// Same accept-or-reject rule as FilterAlpha, with letters, digits and the characters in
		// the pattern below allowed.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern EnPattern = Pattern.compile("^[a-zA-Z0-9\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55]+$");
			if(!(EnPattern.matcher(source).matches())){ 
				return ""; 
			} 
	
			return null; 
		}
	};	
	
	//영문자 + 숫자만
	public InputFilter FilterAlphaNumeric = new InputFilter() { 
		
		// Accepts ASCII letters and digits only, with the same reject-all-or-nothing rule.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
			Pattern EnPattern = Pattern.compile("^[a-zA-Z0-9]+$"); 
			if(!(EnPattern.matcher(source).matches())){ 
				return ""; 
			} 
	
			return null; 
		} 
	};
	

	
	//이메일형식
	public InputFilter FilterEmail = new InputFilter() { 
		
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 

			// As in the other filters, only the inserted text is matched, here against the
			// characters the platform email pattern allows, so an address can be typed.
			if(!(Pattern.compile("^[a-zA-Z0-9+._%@-]+$").matcher(source).matches())){ 
				return ""; 
			} 
	
			return null; 
		} 
	};		
	
	/**
	 * Accepts only hex digits in either case, e.g. "1aF" passes and "1g" is rejected as a whole.
	 */
	public InputFilter FilterHex = new InputFilter() {  
		
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
		Pattern EnPattern = Pattern.compile("^[a-fA-F0-9]+$");
		if(!(EnPattern.matcher(source).matches())){ 
			return ""; 
		} 

		return null; 
		} 
	};
	
	/**
	 * Returns a fixed name whatever context is passed.
	 */
	public String GetPackageNameSimple(Context context){
		String packageName = "ohmanapp_eng";

		return packageName;
	}
}
