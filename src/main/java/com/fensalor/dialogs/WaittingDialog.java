/*
 * Modal waiting dialog whose text is fixed at construction and applied when onCreate runs on first
 * show.
 */
package com.fensalor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fensalor.R;

/**
 * 带提示文字的等待对话框
 */
public class WaittingDialog extends Dialog {

	private String mMessage;

	public WaittingDialog(Context context, int theme, String message) {
		super(context, theme);
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_waitting);
		((TextView) findViewById(R.id.waitting_message)).setText(mMessage);
		// Touches outside are ignored, but the back key can still cancel, since setCancelable is
		// left at its default.
		setCanceledOnTouchOutside(false);
	}
}
