package com.obdalix.explogs.ui;

import android.widget.ViewFlipper;

/**
 * A class to manipulate the {@link ViewFlipper}. The class encapsulates the
 * {@link ViewFlipper} as well as the animations and sequences of flipping,
 * wrapping around at both ends.
 * 
 * @see #move(int)
 */
public class ViewFlipperController {
	private ViewFlipper flipper;
	private static int lastIndex;
	/**
	 * Starts at 0 and is assumed to match the flipper's displayed child; setCurrentIndex resyncs
	 * it without animating.
	 */
	private int currentIndex;
	
	private SlideAnimations animations;
	
	/**
	 * Shows the given child with the forward slide animations.
	 * 
	 * @param newIndex
	 */
	private void slideForward(final int newIndex) {
		flipper.setOutAnimation(animations.forwardOutAnimation());
		flipper.setInAnimation(animations.forwardInAnimation());
		flipper.setDisplayedChild(newIndex);
	}

	private void slideBackward(final int newIndex) {
		flipper.setOutAnimation(animations.backwardOutAnimation());
		flipper.setInAnimation(animations.backwardInAnimation());
		flipper.setDisplayedChild(newIndex);
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}

	public ViewFlipperController(final ViewFlipper flipper_) {
		flipper = flipper_;
		// Taken from the child count at construction, so children added later are never reached by
		// move.
		lastIndex = flipper.getChildCount() - 1;
		animations = new SlideAnimations();
	}
	
	/**
	 * To flip the {@link ViewFlipper} in the horizontal directions
	 * 
	 * @param flipDirection
	 *            0 to go back, 1 to go forward
	 */
	public void move(int flipDirection) {
		// Steps wrap at both ends: going back from 0 shows lastIndex, and going forward from
		// lastIndex shows 0. Any other direction does nothing.
		switch (flipDirection) {
		case 0:
			currentIndex--;
			if (currentIndex < 0) {
				currentIndex = lastIndex;
				slideBackward(currentIndex);
			} else {
				slideBackward(currentIndex);
			}
			break;
		case 1:
			currentIndex++;
			if (currentIndex > lastIndex) {
				currentIndex = 0;
				slideForward(currentIndex);
			} else {
				slideForward(currentIndex);
			}
			break;
		}
	}

	/**
	 * Sets the current index without flipping the {@link ViewFlipper}.
	 * 
	 * @param index
	 *            The new current child index.
	 */
	public void setCurrentIndex(final int index) {
		currentIndex = index;
	}
	
	/**
	 * Uses the forward animations regardless of index order, so the caller chooses the direction;
	 * the index is stored after the flip.
	 */
	public void jumpForward(final int newIndex) {
		flipper.setOutAnimation(animations.forwardOutAnimation());
		flipper.setInAnimation(animations.forwardInAnimation());
		flipper.setDisplayedChild(newIndex);
		currentIndex = newIndex;
	}
	
	public void jumpBackward(final int newIndex) {
		flipper.setOutAnimation(animations.backwardOutAnimation());
		flipper.setInAnimation(animations.backwardInAnimation());
		flipper.setDisplayedChild(newIndex);
		currentIndex = newIndex;		
	}
}
