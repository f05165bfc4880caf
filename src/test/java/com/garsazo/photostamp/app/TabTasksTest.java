/*
 * Runs the task of each tab (watermark, QR code, greyscale, strip, thumbnail, fade-out,
 * brightness, blur) on small one-colour photos made in a temp folder. Each test waits for its task
 * through TestImages.run, then reads the same-named file back from out and checks sample pixels,
 * sizes or EXIF. Before any task runs, setUp gives each test a fresh data folder in the
 * unregistered state and an empty out folder. The failure tests run several tasks in turn on one
 * bad input and check the error list, the progress count and which files were written; count and
 * decode turn an output into numbers to assert on.
 */
package com.garsazo.photostamp.app;

import static com.garsazo.photostamp.app.TestImages.list;
import static com.garsazo.photostamp.app.TestImages.photo;
import static com.garsazo.photostamp.app.TestImages.read;
import static com.garsazo.photostamp.app.TestImages.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.commons.imaging.Imaging;
import org.apache.commons.io.FileUtils;
import org.apache.commons.imaging.formats.jpeg.JpegImageMetadata;
import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Each tab's Start job, run through its task as CCFrame builds it, on photos the test makes.
 */
class TabTasksTest {
	/**
	 * JUnit gives each test a new empty folder here, so photos, the copied data folder and out
	 * never carry over from one test to the next.
	 */
	@TempDir
	File dir;
	File out;

	@BeforeEach
	void setUp() throws IOException {
		// MainLauncher's data folder and registration flag are static, so they are reset before
		// every test; the trial-text check relies on the flag being false.
		TestImages.useFreshDataFolder(dir);
		out = new File(dir, "out");
		out.mkdirs();
	}

	/**
	 * The task constructors take alignment codes as an ArrayList; at() with no codes gives an
	 * empty list.
	 */
	private static ArrayList<String> at(String... alignments) {
		return new ArrayList<String>(Arrays.asList(alignments));
	}

	@Test
	void watermarkStampsTextAndImageAndTheTrialText() throws Exception {
		File logo = photo(dir, "logo.png", 20, 20, Color.BLUE);
		File a = photo(dir, "a.png", 400, 300, Color.WHITE);
		// Text goes to BR and the logo to TL with every margin 10, so the 20-pixel logo covers x
		// and y 10 to 29: (15,15) must be blue while the top right corner at (390,5) stays white.
		run(new WatermarkTask(list(a), " PX ", logo, at("BR"), out, 1f, "SansSerif", 1, 40, false,
				Color.BLACK, at("TL"), 1f, "none", 10, 10, 10, 10, 10, 10, 10, 10, false, null));
		BufferedImage result = read(out, "a.png");
		assertEquals(Color.BLUE.getRGB(), result.getRGB(15, 15));
		assertEquals(Color.WHITE.getRGB(), result.getRGB(390, 5));
		// count with Color.BLACK takes only pixels at 0 in every band, so the 20 or more must come
		// from solid text strokes in the box from (250,200) to the corner, not from antialiased
		// edges.
		assertTrue(count(result, 250, 200, 400, 300, Color.BLACK) > 20, "text in the corner");
		// unregistered: the red trial text stands across the middle
		assertTrue(count(result, 0, 120, 400, 180, null) > 50, "trial text");
	}

	@Test
	void everyPhotoOfABatchIsStampedAlike() throws Exception {
		ArrayList<File> photos = new ArrayList<File>();
		// Twelve identical photos are more than one thread's share of two, so comparing each
		// output with 0.png checks that no thread stamps differently.
		for (int i = 0; i < 12; i++) {
			photos.add(photo(dir, i + ".png", 300, 200, Color.WHITE));
		}
		// the image field names a folder, as Insert Icon leaves it with no icon picked: text alone
		run(new WatermarkTask(photos, "Alike", dir, at("DL"), out, 1f, "SansSerif", 0, 20,
				false, Color.BLACK, at(), 1f, "none", 30, 30, 30, 30, 30, 30, 30, 30, false, null));
		BufferedImage first = read(out, "0.png");
		for (int i = 1; i < 12; i++) {
			BufferedImage other = read(out, i + ".png");
			// Every third pixel in each direction samples 100 by 67 points per photo instead of
			// all 60,000.
			for (int x = 0; x < 300; x += 3) {
				for (int y = 0; y < 200; y += 3) {
					assertEquals(first.getRGB(x, y), other.getRGB(x, y), i + ".png at " + x + "," + y);
				}
			}
		}
	}

	@Test
	void qrcodeTabStampsAReadableCodeOfTheChosenSize() throws Exception {
		File a = photo(dir, "a.png", 400, 400, Color.WHITE);
		// Margins of 30 at TL with size 150 put the code within x and y 30 to 180; the decode
		// below gives "hello photos", so the spaces around the input are not encoded.
		run(new QrcodeTask(list(a), " hello photos ", at("TL"), out, 30, 30, 30, 30, false, 150));
		BufferedImage result = read(out, "a.png");
		// The 260-pixel corner holds the whole code with white all round it.
		assertEquals("hello photos", decode(result.getSubimage(0, 0, 260, 260)));
		// Columns 180 to 260 over rows 0 to 180 lie right of a 150-pixel code placed at x 30, so
		// any pixel there as dark as DARK_GRAY (64,64,64) would mean the code was drawn larger.
		assertEquals(0, count(result, 180, 0, 260, 180, Color.DARK_GRAY), "code wider than 150");
	}

	/**
	 * ZXing turns the image into luminance, binarizes it and reads one QR code; it throws when it
	 * finds none, which fails the calling test.
	 */
	static String decode(BufferedImage image) throws Exception {
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(image)))).getText();
	}

	@Test
	void greyscaleTabMakesEveryPixelGrey() throws Exception {
		File a = photo(dir, "a.png", 60, 40, new Color(200, 40, 90));
		run(new GreyscaleTask(list(a), out, false));
		// Equal bands already rule out the source colour; a red other than 200 also rules out a
		// grey made by copying the red band to all three.
		Color c = new Color(read(out, "a.png").getRGB(30, 20));
		assertEquals(c.getRed(), c.getGreen());
		assertEquals(c.getGreen(), c.getBlue());
		assertNotEquals(200, c.getRed());
	}

	@Test
	void stripTabDrawsLinesAtTheInterval() throws Exception {
		File a = photo(dir, "a.png", 60, 60, Color.WHITE);
		run(new StripTask(list(a), out, true, false, 10, false));
		BufferedImage result = read(out, "a.png");
		// With an interval of 10, row 11 must be drawn over and row 16 left white, so the lines
		// are thin and spaced, not covering every row.
		assertNotEquals(Color.WHITE.getRGB(), result.getRGB(30, 11));
		assertEquals(Color.WHITE.getRGB(), result.getRGB(30, 16));
	}

	@Test
	void thumbnailTabResizesToTheChosenWidth() throws Exception {
		// The check only reads sizes, so JPEG's lossy coding makes no difference here.
		File a = photo(dir, "a.jpg", 200, 100, Color.GREEN);
		run(new ThumbnailTask(list(a), out, "width", 40, false));
		BufferedImage result = read(out, "a.jpg");
		// Width 200 down to 40 is a factor of 5, so the height of 100 must become 20: the aspect
		// ratio is kept.
		assertEquals(40, result.getWidth());
		assertEquals(20, result.getHeight());
	}

	@Test
	void fadeoutTabFadesTheBottomToTheColour() throws Exception {
		File a = photo(dir, "a.png", 50, 100, Color.WHITE);
		run(new FadeoutTask(list(a), out, Color.BLACK, 50, 90, false));
		BufferedImage result = read(out, "a.png");
		// Row 10 near the top stays pure white and the last row, 99, is fully black: the top is
		// left alone and the fade ends at the chosen colour on the bottom edge.
		assertEquals(Color.WHITE.getRGB(), result.getRGB(25, 10));
		assertEquals(Color.BLACK.getRGB(), result.getRGB(25, 99));
	}

	@Test
	void brightnessTabShiftsEveryBand() throws Exception {
		File a = photo(dir, "a.png", 20, 20, new Color(100, 100, 100));
		run(new BrightnessTask(list(a), out, 20, 0, false));
		// The expected 151 is 100 plus 51, which is 20 percent of 255; the third argument is a
		// tolerance of 1 for rounding.
		assertEquals(151, new Color(read(out, "a.png").getRGB(10, 10)).getRed(), 1);
	}

	@Test
	void blurTabSoftensAnEdge() throws Exception {
		// TYPE_INT_RGB starts black, so only the right half from x 20 is painted white and the
		// edge runs between columns 19 and 20; after a blur of 5, (20,20) must be a mix, red
		// strictly between 20 and 235.
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(20, 0, 20, 40);
		g.dispose();
		File a = new File(dir, "a.png");
		ImageIO.write(image, "png", a);
		run(new BlurTask(list(a), out, 5, false));
		int red = new Color(read(out, "a.png").getRGB(20, 20)).getRed();
		assertTrue(red > 20 && red < 235, "grey at the edge: " + red);
	}

	@Test
	void anUnreadablePhotoIsListedAsFailedAndTheOthersAreDone() throws Exception {
		File bad = new File(dir, "bad.jpg");
		// A JPEG name on a text file gives a photo that can't be decoded.
		FileUtils.write(bad, "not a photo");
		File good = photo(dir, "good.png", 100, 100, Color.RED);
		File other = photo(dir, "other.png", 100, 100, Color.RED);
		// the watermark and QR code tabs give each thread two photos, the bad one first
		for (ConvertTask task : new ConvertTask[] { new GreyscaleTask(list(bad, good), out, false),
				new WatermarkTask(list(bad, other, good), "W", new File(""), at("TL"), out, 1f, "SansSerif",
						0, 12, false, Color.BLACK, at(), 0f, "none", 5, 5, 5, 5, 5, 5, 5, 5, false, null),
				new QrcodeTask(list(bad, other, good), "Q", at("TL"), out, 5, 5, 5, 5, false, 50) }) {
			// Emptying out, subfolders included, keeps one task's outputs from being counted for
			// the next or moved into a backup folder, which would itself show up in out.list().
			FileUtils.cleanDirectory(out);
			run(task);
			// Only the bad photo may fail; current must still reach the length, and out must hold
			// one file fewer than that length.
			assertEquals(Arrays.asList(bad), task.getErrorFiles());
			assertEquals(task.getLengthOfTask(), task.getCurrent());
			assertEquals(task.getLengthOfTask() - 1, out.list().length, task.getClass().getSimpleName());
		}
	}

	@Test
	void aPhotoOfAFormatThatCannotBeWrittenBackIsListedAsFailed() throws Exception {
		// a WBMP photo reads, but a colour picture can't be written back as WBMP
		BufferedImage mono = new BufferedImage(60, 60, BufferedImage.TYPE_BYTE_BINARY);
		File wbmp = new File(dir, "mono.wbmp");
		ImageIO.write(mono, "wbmp", wbmp);
		File good = photo(dir, "good.png", 60, 60, Color.RED);
		for (ConvertTask task : new ConvertTask[] { new GreyscaleTask(list(wbmp, good), out, false),
				new StripTask(list(wbmp, good), out, true, false, 10, false),
				new ThumbnailTask(list(wbmp, good), out, "width", 30, false), new BlurTask(list(wbmp, good), out, 2, false),
				new BrightnessTask(list(wbmp, good), out, 20, 0, false),
				new FadeoutTask(list(wbmp, good), out, Color.BLACK, 50, 90, false),
				new QrcodeTask(list(wbmp, good), "Q", at("TL"), out, 5, 5, 5, 5, false, 30),
				new WatermarkTask(list(wbmp, good), "W", new File(""), at("TL"), out, 1f, "SansSerif", 0, 12, false,
						Color.BLACK, at(), 0f, "none", 5, 5, 5, 5, 5, 5, 5, 5, false, null) }) {
			FileUtils.cleanDirectory(out);
			run(task);
			assertEquals(Arrays.asList(wbmp), task.getErrorFiles(), task.getClass().getSimpleName());
			// Exactly good.png: a failed write must leave no mono.wbmp, whole or partial, and no
			// other file in out.
			assertEquals(Arrays.asList("good.png"), Arrays.asList(out.list()));
		}
	}

	@Test
	void aDamagedWatermarkImageFailsEveryPhotoAndEndsTheRun() throws Exception {
		File logo = photo(dir, "logo.png", 20, 20, Color.BLUE);
		File damaged = new File(dir, "damaged.png");
		// Only the first 60 bytes of a real PNG are kept, so the watermark file begins like the
		// logo but is cut off and can't be decoded.
		FileUtils.writeByteArrayToFile(damaged, Arrays.copyOf(FileUtils.readFileToByteArray(logo), 60));
		File a = photo(dir, "a.png", 100, 100, Color.WHITE);
		WatermarkTask task = new WatermarkTask(list(a), "W", damaged, at("TL"), out, 1f, "SansSerif", 0, 12,
				false, Color.BLACK, at("TL"), 1f, "none", 5, 5, 5, 5, 5, 5, 5, 5, false, null);
		run(task);
		// The photo itself reads fine; it is listed as failed because its watermark image does
		// not.
		assertEquals(Arrays.asList(a), task.getErrorFiles());
	}

	@Test
	void anEarlierOutputIsMovedToTheBackupFolder() throws Exception {
		File a = photo(dir, "a.png", 10, 10, Color.RED);
		// A blue file already sits in out under the same name as the red source.
		photo(out, "a.png", 10, 10, Color.BLUE);
		run(new GreyscaleTask(list(a), out, false));
		// Pure blue can only be the earlier file, since the new output is a grey of red; it must
		// sit in out/backup_by_photox under its own name.
		assertEquals(Color.BLUE.getRGB(), read(new File(out, "backup_by_photox"), "a.png").getRGB(5, 5));
	}

	@Test
	void keepExifCopiesTheSourceExifIntoTheOutput() throws Exception {
		File plain = photo(dir, "plain.jpg", 40, 30, Color.ORANGE);
		File a = new File(dir, "a.jpg");
		// a.jpg is plain.jpg with one EXIF tag, Artist, added by a lossless rewrite, so its pixels
		// are unchanged.
		TiffOutputSet exif = new TiffOutputSet();
		exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_ARTIST, "Tester");
		try (OutputStream os = new FileOutputStream(a)) {
			new ExifRewriter().updateExifMetadataLossless(plain, os, exif);
		}
		// Blur re-encodes the pixels, so the Artist tag in the output can only come from copying
		// the source EXIF when the last argument is true.
		run(new BlurTask(list(a), out, 2, true));
		JpegImageMetadata metadata = (JpegImageMetadata) Imaging.getMetadata(new File(out, "a.jpg"));
		// getMetadata gives null for a file with no metadata; a missing Artist tag makes
		// findExifValue give null, which fails the next line.
		assertNotNull(metadata);
		assertEquals("Tester", metadata.findExifValue(TiffTagConstants.TIFF_TAG_ARTIST).getStringValue());
	}

	/** Pixels in the box as dark as the given colour or darker in every band, or reddish when null. */
	static int count(BufferedImage image, int x0, int y0, int x1, int y1, Color color) {
		int n = 0;
		for (int x = x0; x < x1; x++) {
			for (int y = y0; y < y1; y++) {
				Color c = new Color(image.getRGB(x, y));
				// The box includes x0,y0 and excludes x1,y1. With null, a pixel counts when red
				// tops green by more than 40, so white, black and grey never do; with a colour,
				// every band must be at or below it, so Color.BLACK counts only (0,0,0) and
				// DARK_GRAY anything up to (64,64,64).
				if (color == null ? c.getRed() > c.getGreen() + 40 : c.getRed() <= color.getRed()
						&& c.getGreen() <= color.getGreen() && c.getBlue() <= color.getBlue()) {
					n++;
				}
			}
		}
		return n;
	}
}
