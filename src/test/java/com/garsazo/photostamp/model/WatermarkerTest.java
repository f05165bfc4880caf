/*
 * Drives the watermark renderers directly on in-memory images, with no task or output file. stamp
 * renders the same settings through model.Watermarker, watermark.Watermarker and WatermarkStamper
 * so that their pixels can be compared, and dark counts low-green pixels, which catches both black
 * text and the blue logo. The tests check where the model Watermarker puts a logo whose margins
 * don't fit, the spacing of lines split at <br>, that a TL stamp drawn after DL is unchanged, and
 * how wide a QR code may grow.
 */
package com.garsazo.photostamp.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.garsazo.photostamp.watermark.WatermarkStamper;

class WatermarkerTest {

	private static BufferedImage filled(int w, int h, Color color) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return image;
	}

	/**
	 * Only the image margins vary: text and text alignments are empty, the 20-pixel blue logo goes
	 * to TL of a 200-pixel white square, and the call passes the top margin ahead of the left one.
	 */
	private static BufferedImage stampLogo(int marginLeft, int marginTop) throws Exception {
		Watermarker watermarker = new Watermarker("", filled(20, 20, Color.BLUE),
				new ArrayList<String>(), 1f, "SansSerif", 0, 12, false, Color.BLACK,
				new ArrayList<String>(Arrays.asList("TL")), 1f, "none", 10, 10, 10, 10,
				marginTop, marginLeft, 10, 10, null);
		return watermarker.process(new File("a.png"), filled(200, 200, Color.WHITE));
	}

	@Test
	void imageMarginsThatDontFitFallBackTo30() throws Exception {
		// Left 50 and top 60 put the logo over x 50 to 69 and y 60 to 79, so (55,65) is blue and
		// (35,35) white; left 190 and top 500 can't fit a 20-pixel logo in 200, so both fall back
		// to 30 and the logo covers (35,35).
		BufferedImage fits = stampLogo(50, 60);
		assertEquals(Color.BLUE.getRGB(), fits.getRGB(55, 65));
		assertEquals(Color.WHITE.getRGB(), fits.getRGB(35, 35));
		BufferedImage tooWide = stampLogo(190, 500);
		assertEquals(Color.BLUE.getRGB(), tooWide.getRGB(35, 35));
	}

	/**
	 * The text in black, or else the blue logo, on a white 300 x 200 photo at the alignments in
	 * their order, by each renderer: model.Watermarker, watermark.Watermarker and WatermarkStamper.
	 */
	static BufferedImage[] stamp(String text, String... alignments) throws Exception {
		// An empty text means the blue logo is stamped instead; any other text is stamped with no
		// logo.
		BufferedImage logo = text.isEmpty() ? filled(20, 20, Color.BLUE) : null;
		ArrayList<String> at = new ArrayList<String>(Arrays.asList(alignments));
		return new BufferedImage[] {
				new Watermarker(text, logo, at, 1f, "SansSerif", 0, 20, false, Color.BLACK, at, 1f, "none",
						10, 10, 10, 10, 10, 10, 10, 10, null).process(new File("a.png"), filled(300, 200, Color.WHITE)),
				new com.garsazo.photostamp.watermark.Watermarker(text, logo, at, 1f, "SansSerif", 0, 20, false,
						Color.BLACK, at, 1f, "none", 10, 10, 10, 10, 10, 10, 10, 10, null)
						.applyStamp(new File("a.png"), filled(300, 200, Color.WHITE)),
				new WatermarkStamper(text, logo, at, 1f, "SansSerif", 0, 20, false, Color.BLACK, at, 1f, "none",
						10, 10, 10, 10, 10, 10, 10, 10).stampImage(new File("a.png"), filled(300, 200, Color.WHITE)) };
	}

	/** Dark pixels in the rows from y0 to y1. */
	static int dark(BufferedImage image, int y0, int y1) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = y0; y < y1; y++) {
				// Green under 100 catches black text and the blue logo (green 0) but not the white
				// background.
				n += new Color(image.getRGB(x, y)).getGreen() < 100 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	void anEmptyLineIsLeftBlankBetweenTheOthers() throws Exception {
		// the two Watermarkers break lines at <br>
		for (BufferedImage result : Arrays.copyOf(stamp("Top<br><br>Bottom", "TL"), 2)) {
			// lines fall one ascent apart from the top margin: Top, nothing, Bottom
			assertTrue(dark(result, 10, 32) > 20);
			assertEquals(0, dark(result, 38, 50));
			assertTrue(dark(result, 50, 72) > 20);
		}
	}

	@Test
	void aCornerAfterTheDiagonalIsDrawnUpright() throws Exception {
		for (String text : new String[] { "Corner", "" }) {
			BufferedImage[] corner = stamp(text, "TL");
			BufferedImage[] both = stamp(text, "DL", "TL");
			// For each renderer, every dark pixel of the TL-only stamp must still be dark when DL
			// is drawn first; a rotation left over from DL would shift the TL pixels and fail
			// this.
			for (int part = 0; part < 3; part++) {
				for (int x = 0; x < 300; x++) {
					for (int y = 0; y < 200; y++) {
						if (new Color(corner[part].getRGB(x, y)).getGreen() < 100) {
							assertTrue(new Color(both[part].getRGB(x, y)).getGreen() < 100, part + ": " + x + "," + y);
						}
					}
				}
			}
		}
	}

	@Test
	void qrcodeIsKeptWithin80PercentOfTheWidth() throws Exception {
		Watermarker watermarker = new Watermarker("size", new ArrayList<String>(Arrays.asList("TL")),
				0, 0, 0, 0, 500);
		// 500 is asked for on a photo 100 pixels wide; 80 percent of 100 is 80, so with margins of
		// 0 at TL the code must end before column 80, checked over its top 80 rows.
		BufferedImage result = watermarker.processQrcode(new File("a.png"), filled(100, 300, Color.WHITE));
		// the code's quiet zone is white, its modules black: none beyond 80 px from the left
		for (int x = 80; x < 100; x++) {
			for (int y = 0; y < 80; y++) {
				assertEquals(Color.WHITE.getRGB(), result.getRGB(x, y), x + "," + y);
			}
		}
	}
}
