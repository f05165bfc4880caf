package com.garsazo.photostamp.support;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.imaging.common.ImageMetadata;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;

public class ImageUtil {

	/**
	 * Reads an image file into an RGB image; transparent parts become white.
	 * 
	 * @param file image file
	 * @return the image, or null when the file cannot be read as an image
	 */
	public static BufferedImage getBufferedImage(File file) {
		try {
			BufferedImage image = ImageIO.read(file);
			if (image == null) {
				return null;
			}
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.drawImage(image, 0, 0, Color.WHITE, null);
			g.dispose();
			return rgb;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the image as a TIFF file.
	 */
	public static void saveTiff(File file, BufferedImage image) throws IOException {
		ImageIO.write(image, "tiff", file);
	}

	/**
	 * Copies the EXIF of a JPEG source into the JPEG output file. Does nothing when the source is
	 * not a JPEG or has no EXIF.
	 */
	public static void retainEXIF(File src, File out) throws IOException {
		String ext = Utility.getExtension(src);
		if (!ext.equals("jpg") && !ext.equals("jpeg")) {
			return;
		}
		ImageMetadata metadata = Imaging.getMetadata(src);
		if (!(metadata instanceof JpegImageMetadata) || ((JpegImageMetadata) metadata).getExif() == null) {
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ExifRewriter().updateExifMetadataLossless(out, bytes,
				((JpegImageMetadata) metadata).getExif().getOutputSet());
		Files.write(out.toPath(), bytes.toByteArray());
	}

	/**
	 * Scales and offsets each colour band of the image in place.
	 */
	public static void brightness(BufferedImage image, float[] scales, float[] offsets) {
		new RescaleOp(scales, offsets, null).filter(image, image);
	}

	/**
	 * Returns a grey copy of the image, still RGB so colours can be drawn on it.
	 */
	public static BufferedImage convertToGrayscale(BufferedImage image) {
		BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = gray.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		g = rgb.createGraphics();
		g.drawImage(gray, 0, 0, null);
		g.dispose();
		return rgb;
	}

	/**
	 * Returns a copy of the image resized to exactly width x height.
	 */
	public static BufferedImage resize(BufferedImage image, int width, int height) {
		BufferedImage resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = resized.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return resized;
	}

	/**
	 * Shrinks the image to fit within maxWidth x maxHeight, keeping its aspect ratio. An image that
	 * already fits is returned as it is.
	 */
	public static BufferedImage resizeToFit(BufferedImage image, int maxWidth, int maxHeight) {
		double scale = Math.min((double) maxWidth / image.getWidth(), (double) maxHeight / image.getHeight());
		if (scale >= 1) {
			return image;
		}
		return resize(image, Math.max(1, (int) (image.getWidth() * scale)),
				Math.max(1, (int) (image.getHeight() * scale)));
	}

	/**
	 * Returns the icon scaled to width x height.
	 */
	public static ImageIcon getScaledImage(ImageIcon icon, int width, int height) {
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}
