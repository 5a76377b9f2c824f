package com.obdalix.explogs.util;

/**
 * Data structure to store size of an image
 */
public class ImageSize {
	/**
	 * Both fields stay 0 until set; readImageSize also sets 0 when decoding throws.
	 */
	public int width;
	public int height;
}
