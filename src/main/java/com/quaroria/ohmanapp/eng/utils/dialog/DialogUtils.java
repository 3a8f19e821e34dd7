/*
 * Builds and shows the app's modal popups (alerts, confirmations, text inputs, date and time
 * pickers, colour pickers, list selectors and an embedded YouTube player) plus a separate progress
 * indicator, all on the activity that MainApplication reports as current. Every Show method for a
 * popup takes the same path: it creates an AlertDialog into the static PopDialog, inflates a
 * layout, and wires each button either to a caller listener or to DismissPopDialog. It then hands
 * the view to showPopDialog or showPopDialogBottom, which show the dialog, swap in the view and
 * size the window. Because PopDialog and ProgDialog are static, only the latest popup and one
 * progress dialog are tracked at a time. SetMinWidth must run before any popup is shown, or
 * MinWidth stays at its default of zero.
 */
package com.quaroria.ohmanapp.eng.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.quaroria.ohmanapp.eng.MainApplication;
import com.quaroria.ohmanapp.eng.R;
import com.quaroria.ohmanapp.eng.customview.MyCircleView;
import com.quaroria.ohmanapp.eng.imageview.CircleTransform;
import com.quaroria.ohmanapp.eng.utils.Utils;
import com.quaroria.ohmanapp.eng.utils.http.HttpUtils;
import com.quaroria.ohmanapp.eng.utils.listener.MyOnclickListener;
import com.quaroria.ohmanapp.eng.utils.log.Dlog;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;

/**
 * Lazily created singleton whose popup state lives in static fields, so a call through any
 * instance acts on the same tracked dialogs.
 */
public class DialogUtils {

	/**
	 * Set once by getInstance and never cleared, so every caller shares one instance and the
	 * date/time fields it holds.
	 */
	private static DialogUtils uniqueInstance = null;	
	/**
	 * The popup currently tracked; each Show method overwrites it before showing, and
	 * DismissPopDialog nulls it, so an earlier popup that is still open can no longer be closed
	 * through this class.
	 */
	private static AlertDialog PopDialog;
	/**
	 * Non-null while a progress dialog exists; ShowProgressDialog uses it as the guard that keeps
	 * a second one from being created.
	 */
	private static TransparentProgressDialog ProgDialog;
	private static boolean IsProgCanceled;
	/**
	 * Window width in pixels applied by setWidth and used as the minimum width of every inflated
	 * popup view; stays 0 until SetMinWidth runs.
	 */
	private static int MinWidth;
	/**
	 * Holds the WebView of the most recent YouTube popup; the dismiss listener clears it only when
	 * it still points at that dialog's own WebView.
	 */
	private WebView mWebView;

	private DialogUtils() {
		
    }	
	
    /**
     * Returns the shared instance, creating it on first use; the second null check inside the lock
     * keeps two threads that both passed the outer check from building two instances.
     */
    public static DialogUtils getInstance() {
        // Double checked locking pattern
        if (uniqueInstance == null) {
            synchronized (DialogUtils.class) {
                if (uniqueInstance == null) {
                	uniqueInstance = new DialogUtils();
                }
            }
        }
        return uniqueInstance;
    }
    
    /**
     * Must be called with a context before the first popup, because every popup reads MinWidth
     * when it sizes its view and window.
     */
    public static void SetMinWidth(Context context)
    {
    	final float percent = 0.9f;
    	// The width is 90% of the display width, truncated toward zero; a 1080-pixel display gives
    	// 1080 * 0.9 = 972 pixels.
    	MinWidth = (int)(Utils.getInstance().GetDisplayWidth(context) * percent);
	}
    
    public static int GetMinWidth()
    {
    	return MinWidth;
	}
    
    /**
     * Applies MinWidth and content height to an already shown dialog window; changes made to the
     * attributes object only take effect once setAttributes writes them back at the end.
     */
    private void setWidth(AlertDialog dialog, boolean in)
    {
    	WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    	lp.width = MinWidth;
    	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	// With in set, the window resizes above the soft keyboard; otherwise it pans to keep the
    	// focused field visible. Every caller shown passes false, so all popups pan.
    	if (in)
    		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    	else
    		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    	// AlertDialog marks its window not focusable by the input method when its own layout has
    	// no text editor, and the custom view is swapped in later, so these flags are cleared to
    	// let the EditText fields in the popups raise the keyboard.
    	dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
    	dialog.getWindow().setAttributes(lp);    
    }
    
    /**
     * Same as setWidth but spans the full screen width; used for the bottom-anchored popups.
     */
    private void setWidthFull(AlertDialog dialog, boolean in)
    {
    	WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	if (in)
    		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    	else
    		lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    	dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
    	dialog.getWindow().setAttributes(lp);    
    }
    
	/**
	 * Shows at most one progress dialog: it does nothing while ProgDialog is still set or when
	 * there is no current activity. Any exception from the show call is logged and leaves
	 * ProgDialog null.
	 */
	public void ShowProgressDialog()
	{
		Activity activity = MainApplication.getCurrentActivity();
		// Reset on each call, so the flag reflects only a cancel of the dialog started by this
		// call or a later one.
		IsProgCanceled = false;
		if(ProgDialog == null && activity != null)
		{
			try
			{
				ProgDialog = TransparentProgressDialog.show(activity, "", "", true, true, new DialogInterface.OnCancelListener()	
				{					
					@Override
					public void onCancel(DialogInterface dialog) 
					{
						// A user cancel nulls the field so the next ShowProgressDialog can create
						// a fresh dialog.
						ProgDialog = null;
						IsProgCanceled = true;
					}					
				});
			}
			catch (Exception e) 
			{
				Dlog.e(e.getMessage());
			}
		}	
	}
	
	/**
	 * Dismisses and forgets the progress dialog only when it is showing, and always clears the
	 * cancel flag; a dismiss that throws is logged and the reference is still dropped.
	 */
	public void DismissProgressDialog()
	{
		if(ProgDialog != null && ProgDialog.isShowing())
		{
			try
			{
				ProgDialog.dismiss();
			}
			catch (Exception e) 
			{
				Dlog.e(e.getMessage());
			}
			ProgDialog = null;
		}	
		IsProgCanceled = false;
	}
	
	/**
	 * Must be called after PopDialog has been assigned. It shows the dialog, then replaces its
	 * content with the inflated view, and only then sizes the window. If the current activity is
	 * finishing, the dialog is built but never shown.
	 */
	private void showPopDialog(View view)
	{
		if (!MainApplication.getCurrentActivity().isFinishing())
		{
			PopDialog.show();
			PopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));      
			// The view is set after show() because AlertDialog installs its own layout when first
			// shown, and that layout would replace a view set earlier.
			PopDialog.setContentView(view);
			setWidth(PopDialog, false);
		}
	}
	
	
	/**
	 * Bottom-anchored variant: full width, aligned to the bottom edge and using the
	 * dialogAnimation style for its window animations.
	 */
	private void showPopDialogBottom(View view)
	{
		if (!MainApplication.getCurrentActivity().isFinishing())
		{
			PopDialog.show();
			PopDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  
			// 다이얼로그 바텀 정렬
			PopDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
			// 애니메이션 적용
		    PopDialog.getWindow().setWindowAnimations(R.style.dialogAnimation);    
			PopDialog.setContentView(view);
			// The gravity written straight into the attributes a few lines up takes effect here,
			// when setWidthFull calls setAttributes.
			setWidthFull(PopDialog, false);
		}
	}

	/**
	 * Closes the tracked popup if it is showing and forgets it; calling it with nothing showing
	 * does nothing, so buttons can call it more than once.
	 */
	public void DismissPopDialog()
	{
		if ( PopDialog != null && PopDialog.isShowing() )
		{
		 	try
		 	{
		 		PopDialog.dismiss();
		 	}
		 	catch (Exception e) 
		 	{
				Dlog.e(e.getMessage());
			}
		 	// Nulling happens only inside the showing branch, so a tracked dialog that was never
		 	// shown stays referenced until the next Show call overwrites it.
		 	PopDialog = null;
		}
	}
	
	// 유튜브 플레이어 WebView로 처리
	public void ShowYoutubeDialog(final String key, final View.OnClickListener listener, boolean isCancelable)
	{
		// The WebView is kept in a field on the singleton until its dialog closes, and is replaced
		// on each call.
		final Activity activity = MainApplication.getCurrentActivity();
		// Cancelability is up to the caller; the top button always gives a way out through
		// DismissPopDialog.
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_youtube, null);
		view.setMinimumWidth(MinWidth);

		mWebView = (WebView) view.findViewById(R.id.youtube_webview);
		// The local copy is what the dismiss listener captures, so each dialog destroys its own
		// WebView even after a later call has put a new one in mWebView.
		final WebView webView = mWebView;
		PopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the dialog stops the player and lets its activity go.
				webView.destroy();
				// Clears the field only when no newer YouTube popup has replaced it, so dismissing
				// an old dialog cannot drop the WebView of the current one.
				if (mWebView == webView)
					mWebView = null;
			}
		});
		WebSettings webSettings = mWebView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setAllowFileAccess(true);
		// The plugin setting is applied only on platform levels above ECLAIR_MR1; older levels
		// skip the call.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			webSettings.setPluginState(WebSettings.PluginState.ON);

		String url = "";
		url += "<html><body>";		
		// The key is passed through Uri.encode, so reserved characters such as '?', '&' or '/' in
		// it are escaped instead of changing the embed URL's path or query.
		url += "<iframe width=\"285\" src=\"http://www.youtube.com/embed/" + Uri.encode(key) + "?rel=0\" frameborder=\"0\" allowfullscreen></iframe>";
		url += "</body></html>";

		// The page is an inline HTML string holding a single iframe, so the WebView fetches the
		// embedded player itself rather than an app-hosted page.
		mWebView.loadData(url, "text/html", null);
		
		final TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		final Button btn = (Button)view.findViewById(R.id.btn_confirm);
		final ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		
		tvTitle.setText(activity.getString(R.string.tutorial_notice));
		// The confirm button runs the caller's listener only and does not close the dialog; the
		// caller must call DismissPopDialog, which also triggers the WebView teardown in the
		// dismiss listener.
		btn.setOnClickListener(listener);
		
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
			
		showPopDialog(view);
	}
	/**
	 * 알림 다이얼로그
	 * 
	 * @param msg : 내용
	 * @param isCancelable : 취소 가능 여부
	 */
	public void ShowAlertDialog(String msg, boolean isCancelable)
	{
		Activity activity = MainApplication.getCurrentActivity();
		// Replaces the tracked popup; a popup built earlier and still open is no longer reachable
		// through DismissPopDialog.
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		
		tvTitle.setText(activity.getString(R.string.notice));
		tvMsg.setText(msg);
		
		// In this overload both the confirm and the top close button only dismiss, so the caller
		// gets no callback.
		btn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		
		showPopDialog(view);
	}
	
	/**
	 * 알림 다이얼로그
	 * 
	 * @param msg : 내용
	 * @param listener : 확인 버튼 Click 리스너
	 * @param isCancelable : 취소 가능 여부
	 */
	public void ShowAlertDialog(String msg, View.OnClickListener listener, boolean isCancelable)
	{
		Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_alert, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		
		tvTitle.setText(activity.getString(R.string.notice));
		tvMsg.setText(msg);
		// The confirm button runs only the caller's listener, so the popup stays open until that
		// listener calls DismissPopDialog; the top button still dismisses on its own.
		btn.setOnClickListener(listener);
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		
		showPopDialog(view);
	}
	
	/**
	 * 확인 다이얼로그
	 * 
	 * @param msg : 내용
	 * @param listener : 확인 버튼 Click 리스너
	 * @param isCancelable : 취소 가능 여부
	 */
	public void ShowConfirmDialog(String msg, View.OnClickListener listener, boolean isCancelable)
	{
		Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		
		tvTitle.setText(activity.getString(R.string.confirm));
		tvMsg.setText(msg);
		
		// One dismiss-only listener shared by the top close and cancel buttons; only confirm
		// reaches the caller.
		MyOnclickListener listener2 = new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}};		
		
		btn.setOnClickListener(listener);
		topBtn.setOnClickListener(listener2);
		btnCancel.setOnClickListener(listener2);
		
		showPopDialog(view);
	}
	
	/**
	 * 확인 다이얼로그
	 * 
	 * @param msg : 내용
	 * @param listenerConfirm : 확인 버튼 Click 리스너
	 * @param listenerCancel : 그냥 취소 Click 리스너
	 * @param isCancelable : 취소 가능 여부
	 */
	public void ShowConfirmDialog(String msg, View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel,
								  boolean isCancelable)
	{
		Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		
		tvTitle.setText(activity.getString(R.string.confirm));
		tvMsg.setText(msg);
		
		// Here both the top close button and the cancel button go to listenerCancel, so neither
		// closes the popup unless the caller's listener does.
		btn.setOnClickListener(listenerConfirm);
		topBtn.setOnClickListener(listenerCancel);
		btnCancel.setOnClickListener(listenerCancel);
		
		showPopDialog(view);
	}

	// 보상형 광고 체크 밎 처리 전용
	public void showRewardAdConfirmDialog(String title, String msg, String txtOther, String txtCancel, View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel,
								  View.OnClickListener listenerTopClose, boolean isCancelable)
	{
		// Title, message and both button labels all come from the caller, and the three buttons
		// each run their own caller listener with no built-in dismiss, so the caller decides when
		// and how the popup closes.
		Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_confirm, null);
		view.setMinimumWidth(MinWidth);

		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);

		tvTitle.setText(title);
		tvMsg.setText(msg);
		btn.setText(txtOther);
		btnCancel.setText(txtCancel);

		btn.setOnClickListener(listenerConfirm);
		btnCancel.setOnClickListener(listenerCancel);
		topBtn.setOnClickListener(listenerTopClose);

		showPopDialog(view);
	}

	// 회원가입 동의 여부 다이얼로그
	public void ShowProvisionAgreeDialog(View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel)
	{
		Activity activity = MainApplication.getCurrentActivity();
		// Always cancelable; the agree and disagree buttons go to the caller, while only the top
		// close button dismisses by itself.
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = MainApplication.getCurrentActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);
		view.setMinimumWidth(MinWidth);

		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);

		btn.setText(activity.getString(R.string.agree));
		btnCancel.setText(activity.getString(R.string.disagree));

		tvTitle.setText(activity.getString(R.string.sign_up_provision3_agree));
		tvMsg.setText(activity.getString(R.string.sign_up_provision3_agree_msg));

		btn.setOnClickListener(listenerConfirm);
		btnCancel.setOnClickListener(listenerCancel);

		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});

		showPopDialog(view);

	}

	// 달력 처리 다이얼로그
	private int mYear, mMonth, mDay;
	/**
	 * Working values for the picker dialog, kept on the singleton instance. Months are stored
	 * 1-based and hours on the 24-hour clock, and each new picker dialog overwrites them.
	 */
	private int mHour, mMin;
	/**
	 * With isDatepicker the date picker is shown and the time picker hidden, or the other way
	 * round. On confirm the choice is written to tv as display text, and in a fixed form to its
	 * tag, which seeds the picker the next time.
	 */
	public void ShowDateTimePickDialog(final boolean isDatepicker, final TextView tv)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		// Not cancelable, so only the confirm and cancel buttons close it.
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(false).create();
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_date_time, null);
		dialogView.setMinimumWidth(MinWidth);
		
		final DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.date_picker);
		
		final TimePicker timePicker = (TimePicker)dialogView.findViewById(R.id.time_picker);
		
		Button btn = (Button)dialogView.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)dialogView.findViewById(R.id.btn_cancel);
		
		// 하위 뷰 포커스 막기
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		
		final Calendar calendar = Calendar.getInstance();
		
		if (isDatepicker)
		{
			timePicker.setVisibility(View.GONE);
			// Without a tag the picker's own initial date is used; with a tag, it must be in the
			// "year-month-day" form written on confirm, or the parse or index below throws.
			if (tv.getTag() == null)
			{
				mYear = datePicker.getYear();
				mMonth = datePicker.getMonth() + 1;
				mDay = datePicker.getDayOfMonth();
			}
			else
			{
				String tag = tv.getTag().toString();
				String[] datetime = tag.split("-");
				mYear = Integer.parseInt(datetime[0]);
				mMonth = Integer.parseInt(datetime[1]);
				mDay = Integer.parseInt(datetime[2]);
			}
			// DatePicker months run from 0 to 11 while mMonth is kept from 1 to 12; a tag month of
			// 03 is passed as 2 here and read back as 2 + 1 = 3.
			datePicker.init(mYear, mMonth - 1, mDay, new DatePicker.OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					mYear = year;
					mMonth = monthOfYear + 1;
					mDay = dayOfMonth;
				}
			});
		}
		else
		{
			datePicker.setVisibility(View.GONE);
			// Without a tag the current clock time seeds the picker. A tag is split on ':' and
			// only its first two parts are used, so the "HH:mm:00" tag written on confirm reads
			// back as hour and minute.
			if (tv.getTag() == null)
			{
				mHour = calendar.get(Calendar.HOUR_OF_DAY);
				mMin = calendar.get(Calendar.MINUTE);
			}
			else
			{
				String tag = tv.getTag().toString();
				String[] datetime = tag.split(":");
				mHour = Integer.parseInt(datetime[0]);
				mMin = Integer.parseInt(datetime[1]);
			}
			// setHour and setMinute exist only from API 23 (M); older releases use the deprecated
			// setCurrentHour and setCurrentMinute, which set the same values.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				timePicker.setHour(mHour);
				timePicker.setMinute(mMin);
			}
			else
			{
				timePicker.setCurrentHour(mHour);
				timePicker.setCurrentMinute(mMin);
			}
			// Keeps the fields in step as the user scrolls, though confirm reads the picker again
			// anyway.
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){
				@Override
				public void onTimeChanged(TimePicker view, int hour, int minute)
				{
					mHour = hour;
					mMin = minute;
				}});
		}
		
		btn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// Dismissing first is fine here because the picker and tv references captured by
				// this listener remain usable after the window closes.
				DismissPopDialog();
				
				if (isDatepicker)
				{
					// 현재 날짜 가져오기
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
					
					// The final values are read straight from the picker, so they do not depend on
					// the change listener having fired.
					mYear = datePicker.getYear();
					mMonth = datePicker.getMonth() + 1;
					mDay = datePicker.getDayOfMonth();
					
					Calendar today = Calendar.getInstance();
					Calendar selCal = Calendar.getInstance();
					
					today.set(year, month, dayOfMonth);
					selCal.set(mYear, mMonth - 1, mDay);
		            		            
		            switch (selCal.get(Calendar.DAY_OF_WEEK))
		            {
		            case Calendar.SUNDAY:
		                break;
		            default:
		                break;
		            }
						
					// Display label built from the raw numbers without padding: year, 3 and 5 give
					// the Korean year/month/day markers after the year, 3 and 5.
					String date = String.format("%s년 %s월 %s일", mYear, mMonth, mDay);
					
					tv.setText(date);					
					// The tag is zero-padded: month 3 and day 5 become "-03-05" after the year,
					// which is the form the tag parser above expects.
					String date2 = String.format("%d-%02d-%02d", mYear, mMonth, mDay);
					tv.setTag(date2);
				}
				else
				{
					// TIME Picker 버전 호환 처리
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						// Same API 23 split as when the picker was initialised.
						mHour = timePicker.getHour();
						mMin = timePicker.getMinute();
					}
					else
					{
						mHour = timePicker.getCurrentHour();
						mMin = timePicker.getCurrentMinute();
					}
					
					String time = "";					
					// Converts to a 12-hour label with the Korean morning or afternoon prefix. For
					// example 9:05 keeps hour 9 with the morning prefix, 12:30 stays 12 with the
					// afternoon prefix, and 14:05 becomes 2:05 with the afternoon prefix.
					if (mHour < 12)
						time = String.format("오전 %d:%02d", mHour, mMin);
					else
					{
						if (mHour == 12)
							time = String.format("오후 %d:%02d", mHour, mMin);
						else
							time = String.format("오후 %d:%02d", mHour - 12, mMin);
					}
						
					tv.setText(time);
					// The tag keeps the 24-hour value with zeroed seconds, so 14:05 is stored as
					// "14:05:00".
					String time_tag = String.format("%02d:%02d:00", mHour, mMin);
					tv.setTag(time_tag);
				}				
			}});
		
		btnCancel.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				DismissPopDialog();
			}});
				
		showPopDialog(dialogView);
	}
	
	/**
	 * 비밀번호 확인/변경 다이얼로기
	 * 
	 * @param msg : 비밀번호 메시지
	 * @param listenerConfirm : 확인 Click 리스너
	 * @param listenerCancel : 취소 Click 리스너
	 */
	public void ShowInputPwdDialog(String msg, View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel)
	{
		Activity activity = MainApplication.getCurrentActivity();
		// Cancelable; the confirm button and both cancel buttons all run caller listeners, so
		// closing is left to those listeners.
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_mod_pw_confirm, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		ImageButton btnTopCancel = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		
		tvTitle.setText(msg);
		// The top close button shares listenerCancel with the cancel button, so both react the
		// same way.
		btn.setOnClickListener(listenerConfirm);
		btnCancel.setOnClickListener(listenerCancel);
		btnTopCancel.setOnClickListener(listenerCancel);
		
		showPopDialog(view);
	}
	
	/**
	 * 새 비밀번호 입력 다이얼로기
	 * 
	 * @param msg : 비밀번호 메시지
	 * @param listenerConfirm : 확인 Click 리스너
	 * @param listenerCancel : 취소 Click 리스너
	 */
	public void ShowInputPwdNewDialog(String msg, View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel)
	{
		Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		// Same wiring as ShowInputPwdDialog but with the layout for entering a new password.
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_mod_pw, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		ImageButton toplBtnCancel = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		
		tvTitle.setText(msg);
		btn.setOnClickListener(listenerConfirm);
		btnCancel.setOnClickListener(listenerCancel);
		toplBtnCancel.setOnClickListener(listenerCancel);
		
		showPopDialog(view);
	}
	
	/**
	 * The caller's listener on confirm must read the input and dismiss the popup itself; the top
	 * close and cancel buttons only dismiss. maxLength caps the number of characters typed.
	 */
	public void ShowInputDialog(String title, String hint, int maxLength, boolean english, boolean numEnglish, boolean password, View.OnClickListener listener)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_input, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		final EditText etInput = (EditText)view.findViewById(R.id.et_input);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		
		tvTitle.setText(title);
		tvMsg.setText(hint);
		
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		
		// english picks a text keyboard, otherwise a numeric one; password masks either kind. For
		// example english=false and password=true gives a masked numeric field.
		if (english)
		{
			if (password)
				etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			else
				etInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else
		{
			if (password)
				etInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			else
				etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		if (numEnglish)
		{
			// This replaces the length-only filter set above with one that keeps the same
			// maxLength and adds the alphanumeric filter, so both limits apply.
			etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), Utils.getInstance().FilterAlphaNumeric});
		}
		
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		
		btnCancel.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
			
		btn.setOnClickListener(listener);
		
		// The keyboard request runs 200 ms later, so that by then the popup has been shown and the
		// field is in a focusable window.
		etInput.postDelayed(new Runnable(){			
			@Override
			public void run() {
				Utils.getInstance().ShowSoftInput(activity, etInput);				
			}}, 200);
		
		showPopDialog(view);
	}
	
	public void ShowInputHpDialog(View.OnClickListener listener)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_input, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		final EditText etInput = (EditText)view.findViewById(R.id.et_input);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		
		tvTitle.setText(activity.getString(R.string.profile_hp));
		tvMsg.setText(activity.getString(R.string.profile_hp_msg));
		
		// Input is limited to 13 characters on a phone keyboard; the confirm listener belongs to
		// the caller, which must read the field and close the popup.
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
		etInput.setInputType(InputType.TYPE_CLASS_PHONE);
		
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		
		btnCancel.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
			
		btn.setOnClickListener(listener);
		
		etInput.postDelayed(new Runnable(){			
			@Override
			public void run() {
				Utils.getInstance().ShowSoftInput(activity, etInput);				
			}}, 200);
		
		showPopDialog(view);			
	}
	
	public void ShowInputIdDialog(View.OnClickListener listener)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_input, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		final EditText etInput = (EditText)view.findViewById(R.id.et_input);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		
		tvTitle.setText(activity.getString(R.string.find_pw_title));
		tvMsg.setText(activity.getString(R.string.find_pw_msg));
		
		// Email-style text keyboard with at most 50 characters; as in the other input popups, the
		// caller's confirm listener owns reading the value and dismissing.
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		
		btnCancel.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
			
		btn.setOnClickListener(listener);
		
		etInput.postDelayed(new Runnable(){			
			@Override
			public void run() {
				Utils.getInstance().ShowSoftInput(activity, etInput);				
			}}, 200);
		
		showPopDialog(view);	
	}
	
	public void ShowUserExitDialog(View.OnClickListener listener)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_exit_user, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		// The field is only focused with the keyboard here; the caller's confirm listener is left
		// to read it and to close the popup.
		final EditText etInput = (EditText)view.findViewById(R.id.et_input);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		
		tvTitle.setText(activity.getString(R.string.user_exit));
		
		btn.setOnClickListener(listener);
		
		btnCancel.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
				
		etInput.postDelayed(new Runnable(){			
			@Override
			public void run() {
				Utils.getInstance().ShowSoftInput(activity, etInput);				
			}}, 200);
		
		showPopDialog(view);
	}
	
	/**
	 * Bottom-anchored confirmation: title is fixed, message is the caller's, and the cancel and
	 * top close buttons share listenerCancel.
	 */
	public void ShowEditConfirmDialog(String msg, View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel)
	{
		Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_confirm_edit, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		TextView tvMsg = (TextView)view.findViewById(R.id.tv_msg);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		
		tvTitle.setText(activity.getString(R.string.confirm));
		tvMsg.setText(msg);
		
		btn.setOnClickListener(listenerConfirm);
		btnCancel.setOnClickListener(listenerCancel);
		topBtn.setOnClickListener(listenerCancel);
		
		showPopDialogBottom(view);
	}
	
	/**
	 * Lets the user pick one of twelve swatches or type a six-digit hex colour, then paints
	 * imageView with a ColorDrawable of that colour and closes.
	 */
	public void ShowSelectColorDialog(String msg, final RoundedImageView imageView)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_select_color, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		MyCircleView iv1 = (MyCircleView)view.findViewById(R.id.iv_color1);
		MyCircleView iv2 = (MyCircleView)view.findViewById(R.id.iv_color2);
		MyCircleView iv3 = (MyCircleView)view.findViewById(R.id.iv_color3);
		MyCircleView iv4 = (MyCircleView)view.findViewById(R.id.iv_color4);
		MyCircleView iv5 = (MyCircleView)view.findViewById(R.id.iv_color5);
		MyCircleView iv6 = (MyCircleView)view.findViewById(R.id.iv_color6);
		MyCircleView iv7 = (MyCircleView)view.findViewById(R.id.iv_color7);
		MyCircleView iv8 = (MyCircleView)view.findViewById(R.id.iv_color8);
		MyCircleView iv9 = (MyCircleView)view.findViewById(R.id.iv_color9);
		MyCircleView iv10 = (MyCircleView)view.findViewById(R.id.iv_color10);
		MyCircleView iv11 = (MyCircleView)view.findViewById(R.id.iv_color11);
		MyCircleView iv12 = (MyCircleView)view.findViewById(R.id.iv_color12);
		final FrameLayout frameColor = (FrameLayout)view.findViewById(R.id.frame_color);
		final EditText etInput = (EditText)view.findViewById(R.id.et_input);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		
		tvTitle.setText(msg);
		// Each swatch's tag holds its resolved ARGB int, which the shared click listener casts
		// back and applies, so tag and swatch must stay paired.
		iv1.setTag(ContextCompat.getColor(activity, R.color.color_select_1));
		iv2.setTag(ContextCompat.getColor(activity, R.color.color_select_2));
		iv3.setTag(ContextCompat.getColor(activity, R.color.color_select_3));
		iv4.setTag(ContextCompat.getColor(activity, R.color.color_select_4));
		iv5.setTag(ContextCompat.getColor(activity, R.color.color_select_5));
		iv6.setTag(ContextCompat.getColor(activity, R.color.color_select_6));
		iv7.setTag(ContextCompat.getColor(activity, R.color.color_select_7));
		iv8.setTag(ContextCompat.getColor(activity, R.color.color_select_8));
		iv9.setTag(ContextCompat.getColor(activity, R.color.color_select_9));
		iv10.setTag(ContextCompat.getColor(activity, R.color.color_select_10));
		iv11.setTag(ContextCompat.getColor(activity, R.color.black));
		iv12.setTag(ContextCompat.getColor(activity, R.color.white));
		
		// One listener serves all twelve swatches; it reads the colour from the clicked view's
		// tag, paints the image and dismisses.
		MyOnclickListener listener = new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				imageView.setImageDrawable(new ColorDrawable((int)v.getTag()));
				DismissPopDialog();
			}};
		
		iv1.setOnClickListener(listener);
		iv2.setOnClickListener(listener);
		iv3.setOnClickListener(listener);
		iv4.setOnClickListener(listener);
		iv5.setOnClickListener(listener);
		iv6.setOnClickListener(listener);
		iv7.setOnClickListener(listener);
		iv8.setOnClickListener(listener);
		iv9.setOnClickListener(listener);
		iv10.setOnClickListener(listener);
		iv11.setOnClickListener(listener);
		iv12.setOnClickListener(listener);
		
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		
		// The field takes at most six characters through the hex filter, so only hex digits can
		// form the colour text.
		etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), Utils.getInstance().FilterHex});
		etInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// For empty text the background is set to the transparent resource here and then
				// again by the parse fallback below, since "#" alone does not parse.
				if (s.length() == 0)
					frameColor.setBackgroundResource(R.color.transparent);
				int color;
				try
				{
					// Color.parseColor accepts "#RRGGBB" and "#AARRGGBB". "FF0000" gives the
					// opaque 0xFFFF0000, while a partial entry such as "FF00" throws and falls
					// back to transparent.
					color = Color.parseColor("#" + s.toString());
				}
				catch (Exception e)
				{
					color = ContextCompat.getColor(activity, R.color.transparent);
				}
				frameColor.setBackgroundColor(color);
				// The tag is set on every text change, including the transparent fallback, so
				// confirm stays blocked only until the user has typed at least once.
				etInput.setTag(color);
			}
			
		});
		
		btn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// A null tag means nothing has been typed yet, so a toast is shown and the popup
				// stays open.
				if (etInput.getTag() == null)
					Utils.getInstance().ShowToast(activity, activity.getString(R.string.app_make_select_color_msg2));
				else
				{
					imageView.setImageDrawable(new ColorDrawable((int)etInput.getTag()));
					DismissPopDialog();
				}
			}});
			
		btnCancel.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
			
		showPopDialog(view);
		
	}
	
	/**
	 * Same dialog as the RoundedImageView overload, but the chosen colour becomes the text colour
	 * of tv.
	 */
	public void ShowSelectColorDialog(String msg, TextView tv)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_select_color, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		MyCircleView iv1 = (MyCircleView)view.findViewById(R.id.iv_color1);
		MyCircleView iv2 = (MyCircleView)view.findViewById(R.id.iv_color2);
		MyCircleView iv3 = (MyCircleView)view.findViewById(R.id.iv_color3);
		MyCircleView iv4 = (MyCircleView)view.findViewById(R.id.iv_color4);
		MyCircleView iv5 = (MyCircleView)view.findViewById(R.id.iv_color5);
		MyCircleView iv6 = (MyCircleView)view.findViewById(R.id.iv_color6);
		MyCircleView iv7 = (MyCircleView)view.findViewById(R.id.iv_color7);
		MyCircleView iv8 = (MyCircleView)view.findViewById(R.id.iv_color8);
		MyCircleView iv9 = (MyCircleView)view.findViewById(R.id.iv_color9);
		MyCircleView iv10 = (MyCircleView)view.findViewById(R.id.iv_color10);
		MyCircleView iv11 = (MyCircleView)view.findViewById(R.id.iv_color11);
		MyCircleView iv12 = (MyCircleView)view.findViewById(R.id.iv_color12);
		final FrameLayout frameColor = (FrameLayout)view.findViewById(R.id.frame_color);
		final EditText etInput = (EditText)view.findViewById(R.id.et_input);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_cancel);
		
		tvTitle.setText(msg);
		iv1.setTag(ContextCompat.getColor(activity, R.color.color_select_1));
		iv2.setTag(ContextCompat.getColor(activity, R.color.color_select_2));
		iv3.setTag(ContextCompat.getColor(activity, R.color.color_select_3));
		iv4.setTag(ContextCompat.getColor(activity, R.color.color_select_4));
		iv5.setTag(ContextCompat.getColor(activity, R.color.color_select_5));
		iv6.setTag(ContextCompat.getColor(activity, R.color.color_select_6));
		iv7.setTag(ContextCompat.getColor(activity, R.color.color_select_7));
		iv8.setTag(ContextCompat.getColor(activity, R.color.color_select_8));
		iv9.setTag(ContextCompat.getColor(activity, R.color.color_select_9));
		iv10.setTag(ContextCompat.getColor(activity, R.color.color_select_10));
		iv11.setTag(ContextCompat.getColor(activity, R.color.black));
		iv12.setTag(ContextCompat.getColor(activity, R.color.white));
		
		MyOnclickListener listener = new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				// The swatch tag's int is used directly as the ARGB text colour.
				tv.setTextColor((int)v.getTag());
				DismissPopDialog();
			}};
		
		iv1.setOnClickListener(listener);
		iv2.setOnClickListener(listener);
		iv3.setOnClickListener(listener);
		iv4.setOnClickListener(listener);
		iv5.setOnClickListener(listener);
		iv6.setOnClickListener(listener);
		iv7.setOnClickListener(listener);
		iv8.setOnClickListener(listener);
		iv9.setOnClickListener(listener);
		iv10.setOnClickListener(listener);
		iv11.setOnClickListener(listener);
		iv12.setOnClickListener(listener);
		
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		
		etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), Utils.getInstance().FilterHex});
		etInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() == 0)
					frameColor.setBackgroundResource(R.color.transparent);
				int color = 0;
				try
				{
					color = Color.parseColor("#" + s.toString());
				}
				catch (Exception e)
				{
					color = ContextCompat.getColor(activity, R.color.transparent);
				}
				frameColor.setBackgroundColor(color);
				etInput.setTag(color);
			}
			
		});
		
		btn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if (etInput.getTag() == null)
					Utils.getInstance().ShowToast(activity, activity.getString(R.string.app_make_select_color_msg2));
				else
				{
					// Applies whatever the last text change stored, including transparent if the
					// hex entry was incomplete.
					tv.setTextColor((int)etInput.getTag());
					DismissPopDialog();
				}
			}});
			
		btnCancel.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
			
		showPopDialog(view);
		
	}
	
	/**
	 * Bottom-anchored hex entry with a live preview; unlike the select-colour popups it stores no
	 * tag, so the caller's confirm listener must read and check the field itself.
	 */
	public void ShowAppMakeInputColorDialog(View.OnClickListener listener)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_app_make_input_color_edit, null);
		view.setMinimumWidth(MinWidth);

		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		final FrameLayout frameColor = (FrameLayout)view.findViewById(R.id.frame_color);
		final EditText etInput = (EditText)view.findViewById(R.id.et_input);
		Button btn = (Button)view.findViewById(R.id.btn_confirm);
		
		tvTitle.setText(activity.getString(R.string.app_make_select_color));
		
		etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		// Same six-character hex limit as in the select-colour popups.
		etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), Utils.getInstance().FilterHex});
		etInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() == 0)
					frameColor.setBackgroundResource(R.color.transparent);
				int color = 0;
				try
				{
					color = Color.parseColor("#" + s.toString());
				}
				catch (Exception e)
				{
					color = ContextCompat.getColor(activity, R.color.transparent);
				}
				// Only the preview frame changes; nothing is stored for the confirm listener.
				frameColor.setBackgroundColor(color);
			}
			
		});
		
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
			
		// Confirm belongs to the caller, and the only built-in way to close is the top button.
		btn.setOnClickListener(listener);
		
		etInput.postDelayed(new Runnable(){			
			@Override
			public void run() {
				Utils.getInstance().ShowSoftInput(activity, etInput);				
			}}, 200);
		
		showPopDialogBottom(view);
	}
	
	/**
	 * Bottom-anchored grid of ten swatches with an extra row for typing a colour; every swatch
	 * goes to the caller's listener, whose view argument is the clicked swatch with its ARGB int
	 * in the tag.
	 */
	public void ShowAppMakeSelectColorDialog(View.OnClickListener listener, View.OnClickListener listenerInput)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(true).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_app_make_select_color, null);
		view.setMinimumWidth(MinWidth);
		
		MyCircleView iv1 = (MyCircleView)view.findViewById(R.id.iv_color1);
		MyCircleView iv2 = (MyCircleView)view.findViewById(R.id.iv_color2);
		MyCircleView iv3 = (MyCircleView)view.findViewById(R.id.iv_color3);
		MyCircleView iv4 = (MyCircleView)view.findViewById(R.id.iv_color4);
		MyCircleView iv5 = (MyCircleView)view.findViewById(R.id.iv_color5);
		MyCircleView iv6 = (MyCircleView)view.findViewById(R.id.iv_color6);
		MyCircleView iv7 = (MyCircleView)view.findViewById(R.id.iv_color7);
		MyCircleView iv8 = (MyCircleView)view.findViewById(R.id.iv_color8);
		MyCircleView iv9 = (MyCircleView)view.findViewById(R.id.iv_color9);
		MyCircleView iv10 = (MyCircleView)view.findViewById(R.id.iv_color10);
		
		LinearLayout linearInputColor = (LinearLayout)view.findViewById(R.id.linear_input_color);
		
		// Margin 마진 영역 터치 시 다이얼로그 종료시키기 위해서.
		View viewMargin = view.findViewById(R.id.view_margin);
		
		// Only ten preset colours here; this layout has no black and white swatches.
		iv1.setTag(ContextCompat.getColor(activity, R.color.color_select_1));
		iv2.setTag(ContextCompat.getColor(activity, R.color.color_select_2));
		iv3.setTag(ContextCompat.getColor(activity, R.color.color_select_3));
		iv4.setTag(ContextCompat.getColor(activity, R.color.color_select_4));
		iv5.setTag(ContextCompat.getColor(activity, R.color.color_select_5));
		iv6.setTag(ContextCompat.getColor(activity, R.color.color_select_6));
		iv7.setTag(ContextCompat.getColor(activity, R.color.color_select_7));
		iv8.setTag(ContextCompat.getColor(activity, R.color.color_select_8));
		iv9.setTag(ContextCompat.getColor(activity, R.color.color_select_9));
		iv10.setTag(ContextCompat.getColor(activity, R.color.color_select_10));
		
		// The custom-colour row goes to listenerInput, leaving the caller to open a further dialog
		// such as ShowAppMakeInputColorDialog.
		linearInputColor.setOnClickListener(listenerInput);
		
		// Swatch taps do not dismiss, so the listener must call DismissPopDialog once it has used
		// the colour.
		iv1.setOnClickListener(listener);
		iv2.setOnClickListener(listener);
		iv3.setOnClickListener(listener);
		iv4.setOnClickListener(listener);
		iv5.setOnClickListener(listener);
		iv6.setOnClickListener(listener);
		iv7.setOnClickListener(listener);
		iv8.setOnClickListener(listener);
		iv9.setOnClickListener(listener);
		iv10.setOnClickListener(listener);
		
		viewMargin.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});

		// Shown with showPopDialogBottom, so it spans the full width at the bottom of the screen.
		showPopDialogBottom(view);
	}
	
	/**
	 * 리스트 선택 다이얼로그
	 * 
	 * @param itemList : 항목 배열
	 * @param title : 타이틀
	 * @param tv : 선택한 항목을 표시할 TextView
	 * @param isCancelable : 취소 가능 여부
	 */
	public void ShowCustomListSelector(String[] itemList, String title, final TextView tv, boolean isCancelable)
	{
		// Lists itemList in a popup and writes the tapped entry into tv as both text and tag, then
		// closes; the top close button is hidden, so only cancelability or a choice ends it.
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_list_selector, null);
		view.setMinimumWidth(MinWidth);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		ListView lv = (ListView)view.findViewById(R.id.lv_list);
		
		tvTitle.setText(title);
		topBtn.setVisibility(View.GONE);
		lv.setAdapter(new CustomListSelectorAdapter(activity, itemList));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
									long id) 
			{
				// Tapping the entry equal to this literal clears tv's text and tag instead of
				// selecting it, so a caller can offer an entry that empties the field.
				if ( itemList[position].equals("항목 삭제") )
				{
					tv.setText("");
					tv.setTag(null);
				}
				else
				{
					tv.setText(itemList[position]);
					tv.setTag(itemList[position]);
				}
				// Closes after either branch, so each tap ends the popup.
				DismissPopDialog();
			}});
		
		showPopDialog(view);
	}

	public void ShowCustomListSelector(String[] itemList, String title, AdapterView.OnItemClickListener listener, boolean isCancelable)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		// The caller's item listener receives the position and must dismiss; only the top button
		// closes by itself.
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_list_selector, null);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ListView lv = (ListView)view.findViewById(R.id.lv_list);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		
		tvTitle.setText(title);
		
		lv.setAdapter(new CustomListSelectorAdapter(activity, itemList));
		lv.setOnItemClickListener(listener);
		
		topBtn.setOnClickListener(new MyOnclickListener(){
			@Override
			public void onClick(View v) {
				super.onClick(v);
				DismissPopDialog();
			}});
		
		showPopDialog(view);
	}
	
	public void ShowCustomListSelector(String[] itemList, Integer[] itemImgList, String title, AdapterView.OnItemClickListener listener, boolean isCancelable)
	{
		final Activity activity = MainApplication.getCurrentActivity();
		PopDialog = new AlertDialog.Builder(activity).setTitle("").setCancelable(isCancelable).create();
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_list_selector, null);
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tv_dialog_title);
		ListView lv = (ListView)view.findViewById(R.id.lv_list);
		ImageButton topBtn = (ImageButton)view.findViewById(R.id.btn_cancel_top);
		
		tvTitle.setText(title);
		
		// Image and text arrays are read at the same position, so itemImgList needs at least as
		// many entries as itemList.
		lv.setAdapter(new CustomListSelectorAdapter(activity, itemList, itemImgList));
		lv.setOnItemClickListener(listener);
		
		topBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { DismissPopDialog(); }
		});
		
		showPopDialog(view);
	}
	
	/**
	 * Row adapter for the list popups: plain text, text with an image, and an optional checkbox
	 * mode, all in one row layout whose parts are hidden as needed.
	 */
	private class CustomListSelectorAdapter extends BaseAdapter
	{
		/**
		 * Row labels, also the source of getCount, so every other per-row array is indexed within
		 * this length.
		 */
		private String[] mItems;
		/**
		 * Values joined by getCheckedItemList; only the four-argument constructor sets them.
		 */
		private String[] mItems2;
		/**
		 * Drawable resource ids; when non-null they take priority over mItemsImageStr in getView.
		 */
		private Integer[] mItemsImage;
		/**
		 * Server image names resolved through HttpUtils and loaded with Glide.
		 */
		private String[] mItemsImageStr;
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * Per-row checked state, created by setCheck(true) and sized to the item count.
		 */
		private boolean[] mItemsCheck;
		private boolean mIsImage;
		private boolean mIsCheck;
		
		public CustomListSelectorAdapter(Context context, String[] items)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mItems = items;
			mIsCheck = false;
			mIsImage = false;
		}
		
		public CustomListSelectorAdapter(Context context, String[] items, Integer[] imageItems)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mItems = items;
			mItemsImage = imageItems;
			mIsCheck = false;
			mIsImage = true;
		}

		/**
		 * String images mean each row's picture is loaded from a server URL, not from a local
		 * resource.
		 */
		public CustomListSelectorAdapter(Context context, String[] items, String[] imageItems)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mItems = items;
			mItemsImageStr = imageItems;
			mIsCheck = false;
			mIsImage = true;
		}

		public CustomListSelectorAdapter(Context context, String[] items, String [] items2, String[] imageItems)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
			mItems = items;
			mItems2 = items2;
			mItemsImageStr = imageItems;
			mIsCheck = false;
			mIsImage = true;
		}

		/**
		 * Turning checks on allocates a new array of all-false flags, discarding any earlier
		 * choices; turning them off keeps the old array but hides the boxes.
		 */
		public void setCheck(boolean check)
		{
			mIsCheck = check;
			if (check)
				mItemsCheck = new boolean[this.getCount()];
		}

		/**
		 * Joins mItems2 values of checked rows with commas in list order; checks at positions 0
		 * and 2 of {"a","b","c"} give "a,c". Requires setCheck(true) and the four-argument
		 * constructor, and returns an empty string when nothing is checked.
		 */
		public String getCheckedItemList()
		{
			String result = "";
			for (int i = 0; i < this.getCount(); i++)
			{
				if (mItemsCheck[i])
				{
					if (result.isEmpty())
						result = mItems2[i];
					else
						result = result + "," + mItems2[i];
				}
			}
			return result;
		}
		
		/**
		 * Overrides the image flag set by the constructor, hiding or showing every row's image on
		 * the next redraw.
		 */
		public void setType(boolean image)
		{
			mIsImage = image;
		}
			
		@Override
		public int getCount() {
			return mItems.length;
		}

		@Override
		public String getItem(int position) {
			return mItems[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, so the id passed to item click listeners equals
			// the index.
			return position;
		}
		
		/**
		 * Reuses recycled rows through the holder pattern, then sets checkbox, image and label for
		 * this position on every call, so a recycled row never keeps another row's state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ViewHolderCustomList holder;
			
			// A new row is inflated only when the list has no view to recycle, and its sub-views
			// are cached in the tag so later binds skip the lookups.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_dialog_list_selector_row, parent, false);
				holder = new ViewHolderCustomList();
				
				holder.linearView = (LinearLayout)convertView.findViewById(R.id.linear_layout);
				holder.cbCheck = (CheckBox)convertView.findViewById(R.id.btn_check);
				holder.ivImg = (ImageView)convertView.findViewById(R.id.iv_image);
				holder.tvText = (TextView)convertView.findViewById(R.id.tv_text);
				
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolderCustomList)convertView.getTag();
			
			if (mIsCheck)
			{
				holder.cbCheck.setVisibility(View.VISIBLE);
				holder.cbCheck.setChecked(mItemsCheck[position]);
				
				// A listener is set again on every bind, so a recycled row toggles its current
				// position and not the one it showed before.
				convertView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						mItemsCheck[position] = !mItemsCheck[position];
						holder.cbCheck.setChecked(mItemsCheck[position]);
					}});
				
				// A tap on the checkbox is passed on as a click on the row layout, so toggling
				// stays in the row handler above.
				holder.cbCheck.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						holder.linearView.performClick();
					}});
			}
			else
				holder.cbCheck.setVisibility(View.GONE);
				
			// Local resource ids win when present; otherwise the row's string is turned into a URL
			// and loaded as a circle.
			if (mIsImage)
			{
				holder.ivImg.setVisibility(View.VISIBLE);
				// 로컬 drawable에서 처리
				if (mItemsImage != null)
					holder.ivImg.setImageResource(mItemsImage[position]);
				else
				{
					// 서버 이미지를 원형으로 로드
					final int size = Utils.getInstance().GetPxFromDp(mContext, 40);
					// Fixes the image at 40 dp square; the LinearLayout parameters assume the
					// image's parent in the row layout is a LinearLayout.
					final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
					holder.ivImg.setLayoutParams(params);
					// mItemsImageStr must be non-null here, which holds only for the string-image
					// constructors.
					final String path = HttpUtils.getInstance().GetImageUrl(mItemsImageStr[position], true);
					// Glide loads the image asynchronously and crops it through CircleTransform
					// into the recycled ImageView.
					Glide.with(mContext).load(path).bitmapTransform(new CircleTransform(mContext, 10)).into(holder.ivImg);
				}
			}
			else
			{
				holder.ivImg.setVisibility(View.GONE);
			}
			
			holder.tvText.setText(mItems[position]);
			
			return convertView;
		}

	}
	/**
	 * Caches one row's sub-views in the row's tag so getView looks them up once per inflated row.
	 */
	private static class ViewHolderCustomList
	{
		LinearLayout linearView;
		CheckBox cbCheck;
		ImageView ivImg;
		TextView tvText;
	}
}
