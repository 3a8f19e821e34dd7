/*
 * Creates a dialog in the transparentProgressDialog style whose only content is a spinning
 * ProgressBar, and shows it at once. Each shorter show overload passes defaults down to the
 * six-argument one: indeterminate false, cancelable false, no cancel listener.
 */
package com.quaroria.ohmanapp.eng.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quaroria.ohmanapp.eng.R;

/**
 * 배경이 투명한 프로그래스 다이얼로그 클래스
 */
public class TransparentProgressDialog extends Dialog {

    /**
     * Transparent Progress Dialog 생성자
     */
    public TransparentProgressDialog(Context context) {
        super(context, R.style.transparentProgressDialog);
    }

    public static TransparentProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    public static TransparentProgressDialog show(Context context, CharSequence title, CharSequence message,
                                                 boolean indeterminate) {
        // The default here is a non-cancelable dialog, so the back key cannot close it and the
        // caller must dismiss it.
        return show(context, title, message, indeterminate, false, null);
    }

    public static TransparentProgressDialog show(Context context, CharSequence title, CharSequence message,
                                                 boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static TransparentProgressDialog show(Context context, CharSequence title, CharSequence message,
                                                 boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        TransparentProgressDialog dialog = new TransparentProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        // Outside taps never cancel; when cancelable is true only the back key can, which then
        // calls cancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Shown before returning, so callers get a visible dialog and keep the reference to
        // dismiss it.
        dialog.show();
        return dialog;
    }
}
