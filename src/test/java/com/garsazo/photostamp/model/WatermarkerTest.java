package com.garsazo.photostamp.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class WatermarkerTest {

	private static BufferedImage filled(int w, int h, Color color) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return image;
	}

	private static BufferedImage stampLogo(int marginLeft, int marginTop) throws Exception {
		Watermarker watermarker = new Watermarker("", filled(20, 20, Color.BLUE),
				new ArrayList<String>(), 1f, "SansSerif", 0, 12, false, Color.BLACK,
				new ArrayList<String>(Arrays.asList("TL")), 1f, "none", 10, 10, 10, 10,
				marginTop, marginLeft, 10, 10, null);
		return watermarker.process(new File("a.png"), filled(200, 200, Color.WHITE));
	}

	@Test
	void imageMarginsThatDontFitFallBackTo30() throws Exception {
		BufferedImage fits = stampLogo(50, 60);
		assertEquals(Color.BLUE.getRGB(), fits.getRGB(55, 65));
		assertEquals(Color.WHITE.getRGB(), fits.getRGB(35, 35));
		BufferedImage tooWide = stampLogo(190, 500);
		assertEquals(Color.BLUE.getRGB(), tooWide.getRGB(35, 35));
	}

	@Test
	void qrcodeIsKeptWithin80PercentOfTheWidth() throws Exception {
		Watermarker watermarker = new Watermarker("size", new ArrayList<String>(Arrays.asList("TL")),
				0, 0, 0, 0, 500);
		BufferedImage result = watermarker.processQrcode(new File("a.png"), filled(100, 300, Color.WHITE));
		// the code's quiet zone is white, its modules black: none beyond 80 px from the left
		for (int x = 80; x < 100; x++) {
			for (int y = 0; y < 80; y++) {
				assertEquals(Color.WHITE.getRGB(), result.getRGB(x, y), x + "," + y);
			}
		}
	}
}
