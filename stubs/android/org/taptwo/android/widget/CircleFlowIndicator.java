/*
 * Stand-in for the taptwo ViewFlow library's CircleFlowIndicator: a small working replacement.
 * Draws one circle per item of its ViewFlow (the real count the flow was told with setmSideBuffer,
 * else the adapter's count), the current one filled with the fill colour, the others outlined
 * with the stroke colour.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int currentPosition;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The colours and radius are fixed here, and attrs only reach View; the library's
		// indicator reads its colours, radius and style from its own styled attributes.
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		gap = 6 * density;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(density);
		strokePaint.setColor(Color.WHITE);
	}

	/** Colour of the circle of the current item. */
	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	/** Colour of the circles of the other items. */
	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		currentPosition = view.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// The filled circle moves only when a switch is reported; the library's indicator also
		// follows a swipe while it lasts, through onScrolled, which this stub does not have.
		currentPosition = position;
		requestLayout();
		invalidate();
	}

	private int getCircleCount() {
		return viewFlow == null ? 0 : viewFlow.getRealCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCircleCount();
		int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap
				+ 2 * strokePaint.getStrokeWidth()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * radius + 2 * strokePaint.getStrokeWidth())
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCircleCount();
		if (count <= 0) {
			return;
		}
		int current = currentPosition % count;
		float total = count * 2 * radius + (count - 1) * gap;
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float left = getPaddingLeft() + (innerWidth - total) / 2;
		float cy = getPaddingTop() + innerHeight / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + radius + i * (2 * radius + gap);
			if (i == current) {
				canvas.drawCircle(cx, cy, radius, fillPaint);
			} else {
				canvas.drawCircle(cx, cy, radius, strokePaint);
			}
		}
	}
}
