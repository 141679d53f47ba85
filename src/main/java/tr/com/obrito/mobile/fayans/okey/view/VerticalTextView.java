/*
 * Lays out and draws a TextView turned a quarter turn counterclockwise.
 */
package tr.com.obrito.mobile.fayans.okey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn turned by 90 degrees, reading from bottom to top.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring with the two specs swapped, then swapping the result, makes the length of the
		// text become the height of the view.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Moving down by the height before turning by -90 degrees keeps the turned text inside the
		// bounds. The paddings are applied after the turn, along the turned axes.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getPaint().setColor(getCurrentTextColor());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
