package cn.com.jalrenia.lingyang.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rocks the view left and right about its centre. The caller sets duration and
 * interpolator (a CycleInterpolator gives the swings, ending upright).
 */
public class YaoRotateAnim extends Animation {
	// 最大摆动角度
	private static final float MAX_DEGREES = 15f;
	private float pivotX;
	private float pivotY;

	public static YaoRotateAnim getCustomRotateAnim() {
		// 每次新建: 调用者各自设置监听
		return new YaoRotateAnim();
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		pivotX = width / 2f;
		pivotY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		t.getMatrix().setRotate(MAX_DEGREES * interpolatedTime, pivotX, pivotY);
	}
}
