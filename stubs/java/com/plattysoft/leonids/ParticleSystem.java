/*
 * oneShot fixes each particle's start point, velocity and turn when called. One linear
 * ValueAnimator over timeToLive then runs and, on each frame, places every view at x0 + vx·t +
 * ax·t²/2 (y likewise), turns it by its rotation speed times t/1000, fades all views alike through
 * the fade interpolator during the last fadeOut ms, and applies each ScaleModifier at t. When the
 * animator ends it removes the views. At most maxParticles views are made per call.
 */
package com.plattysoft.leonids;

// Stand-in for the Leonids particle library: oneShot puts ImageViews of the drawable over the
// activity at the emitter's centre, moves, turns, fades and scales them over their time to live,
// then removes them. Speeds are dp per ms, acceleration dp per ms², rotation speeds degrees per
// second, angles in degrees (0 = right, 90 = down).

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
	private Activity activity;
	private int maxParticles, drawableRes;
	private long timeToLive, fadeOut;
	private Interpolator fadeInterpolator = new LinearInterpolator();
	private float speedMin, speedMax, acceleration, rotationSpeedMin, rotationSpeedMax;
	private float scaleMin = 1, scaleMax = 1;
	private int angleMin = 0, angleMax = 360, accelerationAngle, rotationMin, rotationMax;
	private List<ScaleModifier> modifiers = new ArrayList<ScaleModifier>();
	private Random random = new Random();

	public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
		this.activity = activity;
		this.maxParticles = maxParticles;
		this.drawableRes = drawableRes;
		this.timeToLive = timeToLive;
	}

	public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int angleMin, int angleMax) {
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		this.angleMin = angleMin;
		this.angleMax = angleMax;
		return this;
	}

	public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
		return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
	}

	public ParticleSystem setAcceleration(float acceleration, int angle) {
		this.acceleration = acceleration;
		accelerationAngle = angle;
		return this;
	}

	public ParticleSystem setInitialRotationRange(int min, int max) {
		rotationMin = min;
		rotationMax = max;
		return this;
	}

	public ParticleSystem setRotationSpeed(float degreesPerSecond) {
		return setRotationSpeedRange(degreesPerSecond, degreesPerSecond);
	}

	public ParticleSystem setRotationSpeedRange(float min, float max) {
		rotationSpeedMin = min;
		rotationSpeedMax = max;
		return this;
	}

	public ParticleSystem setScaleRange(float min, float max) {
		scaleMin = min;
		scaleMax = max;
		return this;
	}

	public ParticleSystem setFadeOut(long duration) {
		fadeOut = duration;
		return this;
	}

	public ParticleSystem setFadeOut(long duration, Interpolator interpolator) {
		fadeOut = duration;
		fadeInterpolator = interpolator;
		return this;
	}

	/**
	 * Takes only a ScaleModifier in this stub, whereas Leonids accepts any ParticleModifier.
	 */
	public ParticleSystem addModifier(ScaleModifier modifier) {
		modifiers.add(modifier);
		return this;
	}

	public void oneShot(View emitter, int numParticles) {
		final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
		final float dp = activity.getResources().getDisplayMetrics().density;
		int[] at = new int[2], origin = new int[2];
		emitter.getLocationInWindow(at);
		parent.getLocationInWindow(origin);
		float cx = at[0] - origin[0] + emitter.getWidth() / 2f;
		float cy = at[1] - origin[1] + emitter.getHeight() / 2f;
		double accAngle = Math.toRadians(accelerationAngle);
		final float ax = (float) (acceleration * dp * Math.cos(accAngle));
		final float ay = (float) (acceleration * dp * Math.sin(accAngle));

		int n = Math.min(numParticles, maxParticles);
		final ImageView[] views = new ImageView[n];
		final float[][] p = new float[n][6]; // x0, y0, vx, vy, rotation0, rotation speed
		for (int i = 0; i < n; i++) {
			ImageView iv = new ImageView(activity);
			iv.setImageResource(drawableRes);
			float scale = range(scaleMin, scaleMax);
			iv.setScaleX(scale);
			iv.setScaleY(scale);
			parent.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			double angle = Math.toRadians(range(angleMin, angleMax));
			float speed = range(speedMin, speedMax) * dp;
			p[i][0] = cx - (iv.getDrawable() == null ? 0 : iv.getDrawable().getIntrinsicWidth() / 2f);
			p[i][1] = cy - (iv.getDrawable() == null ? 0 : iv.getDrawable().getIntrinsicHeight() / 2f);
			p[i][2] = (float) (speed * Math.cos(angle));
			p[i][3] = (float) (speed * Math.sin(angle));
			p[i][4] = range(rotationMin, rotationMax);
			p[i][5] = range(rotationSpeedMin, rotationSpeedMax);
			views[i] = iv;
		}

		ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive);
		animator.setDuration(timeToLive);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				float alpha = 1;
				if (fadeOut > 0 && t > timeToLive - fadeOut) {
					alpha = 1 - fadeInterpolator.getInterpolation((t - (timeToLive - fadeOut)) / fadeOut);
				}
				for (int i = 0; i < views.length; i++) {
					views[i].setTranslationX(p[i][0] + p[i][2] * t + ax * t * t / 2);
					views[i].setTranslationY(p[i][1] + p[i][3] * t + ay * t * t / 2);
					views[i].setRotation(p[i][4] + p[i][5] * t / 1000);
					views[i].setAlpha(alpha);
					for (ScaleModifier m : modifiers) {
						m.apply(views[i], (long) t);
					}
				}
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				for (ImageView iv : views) {
					parent.removeView(iv);
				}
			}
		});
		animator.start();
	}

	private float range(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}
}
