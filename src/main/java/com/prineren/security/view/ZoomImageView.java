/*
 * Shows a bitmap centred and fitted inside the view through an image matrix, and lets pinch
 * gestures scale it around the fingers. scale holds the zoom on top of the fit. fit resets it to 1
 * whenever setImage is called or the view is resized.
 */
package com.prineren.security.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片：shows the image fitted to the view; pinch to zoom between 1x and 4x.
 */
public class ZoomImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private Bitmap bitmap;
	private ScaleGestureDetector scaleDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The wanted zoom is clamped to 1..4 and turned into a step from the
						// current zoom. Example: at scale 3 a gesture factor of 2 asks for 6,
						// which clamps to 4, so the step is 4/3.
						float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
						scale *= factor;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		// Before layout the size is 0; onSizeChanged calls fit again once the size is known.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float baseScale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		scale = 1f;
		matrix.setScale(baseScale, baseScale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * baseScale) / 2,
				(getHeight() - bitmap.getHeight() * baseScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		return true;
	}
}
