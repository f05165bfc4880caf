package com.garsazo.photostamp.support;

import java.awt.image.BufferedImage;

import com.jhlabs.image.GaussianFilter;

/**
 * Gaussian blur, handed on to the JH Labs GaussianFilter.
 */
public class GaussianBlur {

	private GaussianFilter filter;

	public GaussianBlur(float radius) {
		this.filter = new GaussianFilter(radius);
	}

	/**
	 * Blurs src into dst (src and dst may be the same image; a null dst makes a new one).
	 * 
	 * @return the blurred image
	 */
	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		return filter.filter(src, dst);
	}
}
