/*
 * Dialog for entering an album name and description, laid out from createdialog. onCreate finds
 * the views and installs a cancel handler that dismisses the dialog. setCancelListener replaces
 * that handler, and setSubmitListener wires the OK button, which does nothing until it is set. All
 * setters and getters touch views found in onCreate, so they must run after the dialog is created.
 * setDialogEdit and setDescriptionedit prefill the fields, for example when editing an existing
 * album.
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

public class CreateAlbumDialog extends Dialog{

	private TextView mCancle;
	private TextView mOk;
	private TextView mDialogContent;
	private EditText mDialogEdit;
	private EditText mDescriptionedit;
	private CreateAlbumDialog mSelf;
	Context context;
	public CreateAlbumDialog(Context context) {
		super(context);
		this.context=context;
		mSelf = this;
	}
	/**
	 * Both constructors set mSelf, which the default cancel handler in onCreate uses to dismiss.
	 */
	public CreateAlbumDialog(Context context, int theme) {
		super(context, theme);	
		this.context=context;
		mSelf = this;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createdialog);		
		mCancle		= (TextView)findViewById(R.id.update_text_cancle);
		mOk		= (TextView)findViewById(R.id.update_text_ok);
		mDialogEdit = (EditText)findViewById(R.id.dialogtext);
		mDescriptionedit = (EditText)findViewById(R.id.descriptionedit);
		mDialogContent					= (TextView)findViewById(R.id.bind_text);

		// Default behaviour for cancel; because it is installed here, a later setCancelListener
		// call overrides it.
		mCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSelf.dismiss();
			}
		});
	}
	
	public void setText(String text)
	{
		mDialogContent.setText(text);
	}
	
	public void setText(int resId)
	{
		mDialogContent.setText(resId);
	}
	
	public void setCancelListener(View.OnClickListener cancle)
	{
		mCancle.setOnClickListener(cancle);
	}
	
	public void setSubmitListener(View.OnClickListener submit)
	{
		mOk.setOnClickListener(submit);
	}
	/**
	 * Reads both fields into a fresh AlbumInfo; the caller decides whether an empty name is
	 * acceptable.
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
	public void setDialogEdit(String name) {
		mDialogEdit.setText(name);
	}
	public void setDescriptionedit(String des) {
		mDescriptionedit.setText(des);
		
	}
}
