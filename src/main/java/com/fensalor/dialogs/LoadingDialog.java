/*
 * Process-wide loading indicator: one static dialog reference, shown by showDialog and cancelled
 * by coloseDialog, with dlgIsSHow mirroring its state.
 */
package com.fensalor.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.fensalor.R;

public class LoadingDialog {	
	
	public static boolean      dlgIsSHow              			= false;
    private static AlertDialog showdlg  			 		= null;
    private static WindowManager manager = null;
   
    public static void showDialog(Context context)
    {
        AlertDialog  dlg      = new AlertDialog.Builder(context).create();
        dlg.show();
        showdlg = dlg;            
        dlgIsSHow = true;
        // The progress layout is set after show(), replacing the dialog's own content.
        dlg.getWindow().setContentView(R.layout.progressbar);
        showdlg.setCanceledOnTouchOutside(false);//点击对话框外不能取消对话框
    }
    
    public static void coloseDialog(){
    	// Before any showDialog call this does nothing.
    	if (showdlg != null){
        	showdlg.setCancelable(true);
        	showdlg.cancel();
        	dlgIsSHow = false;
        }
    }
}
