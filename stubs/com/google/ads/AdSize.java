// Stand-in for the ad service's ad sizes, so the app builds and runs without it. Not the service.
package com.google.ads;

public class AdSize {
	/** Medium rectangle, 300 x 250 dp. */
	public static final AdSize IAB_MRECT = new AdSize(300, 250);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
