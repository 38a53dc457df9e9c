package com.plattysoft.leonids.modifiers;

// Stand-in for the Leonids particle scale modifier: scales a particle from one size to another
// between two moments of its life.

import android.view.View;

public class ScaleModifier {
	private float from, to;
	private long start, end;

	public ScaleModifier(float from, float to, long start, long end) {
		this.from = from;
		this.to = to;
		this.start = start;
		this.end = end;
	}

	/** Called by ParticleSystem with the particle's age in ms. */
	public void apply(View particle, long age) {
		if (age < start) {
			return;
		}
		float scale = age >= end ? to : from + (to - from) * (age - start) / (end - start);
		particle.setScaleX(scale);
		particle.setScaleY(scale);
	}
}
