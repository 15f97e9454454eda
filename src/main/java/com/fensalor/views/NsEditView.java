/*
 * EditText that paints its own text one character at a time, wrapping to a new line on '\n' or
 * when the next character would pass the right padding. Paint size and color and the paddings are
 * read once in the constructor, so later changes to them are not reflected in the drawing. onDraw
 * does not call super, and after drawing it sets the view's height to the counted number of lines.
 */
package com.fensalor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fensalor.R;

public class NsEditView extends EditText {
	private Paint paint;
	private String text;
	private float textSize;
	private int textColor;
	private float paddingLeft;
	private float paddingRight;
	private float textShowWidth;

	public NsEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		text = this.getText().toString();               //获取当前文本框的内容值
		textSize=this.getTextSize();              //获取当前控件的text字体大小 
		textColor=this.getTextColors().getDefaultColor(); //获取当前控件的text 字体color值
		paddingLeft=this.getPaddingLeft();     //获取当前控件与内容的左padding值
		paddingRight=this.getPaddingRight();	   //获取当前控件与内容的右padding值
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 300px measured width with 10px padding on each side, 280px is available for each
		// line.
		textShowWidth = this.getMeasuredWidth() - paddingLeft-paddingRight;//文字内容显示可用的宽度
		int line = 0;
		float lineWidth = 0;
		text=this.getText().toString();
		if(text!=null){
			char []textCharArray=text.toCharArray();      //获取修改后的新内容，转化成字符数组进行处理
			float textCharWidth;
			for (int i = 0; i < textCharArray.length; i++) {
				textCharWidth = paint.measureText(textCharArray, i, 1);
				// A newline is measured but never drawn; it only starts a new line.
				if(textCharArray[i] == '\n'){
					line++;
					lineWidth=0;
					continue;
				}
				// With 280px available, lineWidth 270 and a 12px character, only 10px is left, so
				// the character moves to the next line.
				if (textShowWidth-lineWidth < textCharWidth) {//如果当前行剩余宽度放不下下一个字符
					line++;                                    //换行
					lineWidth = 0;
				}
				canvas.drawText(textCharArray, i, 1, paddingLeft+lineWidth,textSize*(line+1), paint);  //依次添加内容到其所属的矩形框
				lineWidth =lineWidth+textCharWidth;                                                    //累加当前字符宽度
			}
			//修改控件的高度来适应
			this.setHeight((line+1)*(int)textSize+(int)getResources().getDimension(R.dimen.dimen5dp));
		}

	}
}
