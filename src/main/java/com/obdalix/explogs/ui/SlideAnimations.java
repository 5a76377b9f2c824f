package com.obdalix.explogs.ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The horizontal slides of {@link ViewFlipperController}: going forward, the new view comes in from
 * the right and the old one leaves to the left; going backward, the other way round.
 */
public class SlideAnimations {
	private static final long DURATION = 300;

	private Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(DURATION);
		return animation;
	}

	public Animation forwardInAnimation() {
		return slide(1, 0);
	}

	public Animation forwardOutAnimation() {
		return slide(0, -1);
	}

	public Animation backwardInAnimation() {
		return slide(-1, 0);
	}

	public Animation backwardOutAnimation() {
		return slide(0, 1);
	}
}
