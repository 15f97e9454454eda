/*
 * Two-button dialog with a message, a name field and a description field, laid out from
 * commondialog. Views are looked up in onCreate, so every setter and getter needs the dialog to be
 * created first, typically by show(); before that the view fields are still null. Neither button
 * has a listener until the caller sets one.
 */
package com.fensalor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.AlbumInfo;

public class CommonDialog extends Dialog{
	private TextView		mLeftBtn;
	private TextView		mRightBtn;
	private TextView mDialogContent;
	private EditText mDialogEdit;
	private EditText mDescriptionedit;
	
	private CommonDialog mSelf;

	
	
	Context context;
	public CommonDialog(Context context) {
		super(context);
		this.context=context;
	}
	public CommonDialog(Context context, int theme) {
		super(context, theme);	
		this.context=context;
		mSelf = this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commondialog);		
		mLeftBtn		= (TextView)findViewById(R.id.leftbtn);
		mRightBtn		= (TextView)findViewById(R.id.rightbtn);
		mDialogEdit = (EditText)findViewById(R.id.dialogtext);
		mDescriptionedit = (EditText)findViewById(R.id.descriptionedit);
		mDialogContent					= (TextView)findViewById(R.id.bind_text);
	}

	public void setText(String text)
	{
		mDialogContent.setText(text);
	}
	
	public void setLeftBtnText(String text){
		mLeftBtn.setText(text);
	}
	public void setRightBtnText(String text){
		mRightBtn.setText(text);
	}
	
	/**
	 * Takes a string resource id rather than literal text.
	 */
	public void setText(int resId)
	{
		mDialogContent.setText(resId);
	}
	
	public void setLeftBtnListener(View.OnClickListener cancle)
	{
		mLeftBtn.setOnClickListener(cancle);
	}
	
	public void setRightBtnListener(View.OnClickListener submit)
	{
		mRightBtn.setOnClickListener(submit);
	}
	/**
	 * Builds a new AlbumInfo on each call from the current name and description text; empty fields
	 * give empty strings.
	 */
	public AlbumInfo getDialgoAlbumInfoText(){
		AlbumInfo albumInfo=new AlbumInfo();
		albumInfo.setName(mDialogEdit.getText().toString());
		albumInfo.setDescription(mDescriptionedit.getText().toString());
		return albumInfo;
	}
	public String getDialgoText(){
		return mDialogEdit.getText().toString();
	}
}
