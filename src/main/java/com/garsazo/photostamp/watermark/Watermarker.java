package com.garsazo.photostamp.watermark;

import com.garsazo.photostamp.support.QRCode;
import com.garsazo.photostamp.support.Utility;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.app.MainLauncher;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.regex.Matcher;

/*
 * Main stamp engine for setting text and overlay watermarks on images
 */
public class Watermarker {
	private String defaultText, tag = "", text, effect = "none";
	private BufferedImage overlay, qrcodeImage;
	private ArrayList<String> positions, imagePositions;
	private float opacity, imageOpacity;
	private Font font;
	private boolean underlined, processed = false;
	private Color textColor, backgroundColor;
	/**
	 * topMargin and the others can use defaultMargin because it is declared first in the same
	 * statement.
	 */
	private int defaultMargin = 30, topMargin = defaultMargin, leftMargin = defaultMargin, bottomMargin = defaultMargin, rightMargin = defaultMargin,
			imageTop = defaultMargin, imageLeft = defaultMargin, imageBottom = defaultMargin, imageRight = defaultMargin, qrcodeSize = 200;
	private File sourceFile;

	// An easy way to copy watermark
	public Watermarker(Watermarker copyMarker) {
		// Lists, overlay and qrcodeImage are shared by reference with the source. qrcodeSize is
		// not copied and keeps its field default of 200.
		this.defaultText = copyMarker.defaultText;
		this.text = copyMarker.text;
		this.overlay = copyMarker.overlay;
		this.positions = copyMarker.positions;
		this.opacity = copyMarker.opacity;
		this.font = copyMarker.font;
		this.underlined = copyMarker.underlined;
		this.textColor = copyMarker.textColor;
		this.backgroundColor = copyMarker.backgroundColor;
		this.imagePositions = copyMarker.imagePositions;
		this.imageOpacity = copyMarker.imageOpacity;
		this.effect = copyMarker.effect;
		this.defaultMargin = copyMarker.defaultMargin;
		this.topMargin = copyMarker.topMargin;
		this.leftMargin = copyMarker.leftMargin;
		this.bottomMargin = copyMarker.bottomMargin;
		this.rightMargin = copyMarker.rightMargin;
		this.imageTop = copyMarker.imageTop;
		this.imageLeft = copyMarker.imageLeft;
		this.imageBottom = copyMarker.imageBottom;
		this.imageRight = copyMarker.imageRight;
		this.sourceFile = copyMarker.sourceFile;
		this.processed = copyMarker.processed;
		this.tag = copyMarker.tag;
		this.qrcodeImage = copyMarker.qrcodeImage;
	}

	/*
	 * initial constructor without text imaging
	 * 
	 * @param text text to type onto image
	 * 
	 * @param overlay image to stamp onto the input image
	 * 
	 * @param positions top left(TL), top right(TR), bottom left(BL), bottom right(BR), center(CN), diagonal(DL)
	 * 
	 * @param opacity text transparency/visibility
	 * 
	 * @param underlined whether to underline the text
	 * 
	 * @param textColor the color of the text that will appear on the image
	 * 
	 * @param backgroundColor the color of the background behind the text
	 * 
	 * @param imagePositions top left(TL), top right(TR), bottom left(BL), bottom right(BR), center(CN), diagonal(DL)
	 * 
	 * @param imageOpacity 0f means transparent, 1f means fully visible. Property is used when overlay image is present
	 * 
	 * @param top the top margin for text
	 */
	public Watermarker(String text, BufferedImage overlay, ArrayList<String> positions, float opacity, String fontName, int fontStyle, int fontSize,
			boolean underlined, Color textColor, ArrayList<String> imagePositions, float imageOpacity, String effect, int top, int left, int bottom,
			int right, int imageTop, int imageLeft, int imageBottom, int imageRight, Color backgroundColor) {
		// Substitute (c) with the copyright symbol and (r) with the register symbol.
		text = text.replaceAll("\\(c\\)", "©").replaceAll("\\(r\\)", "®");

		// Date and time placeholders are resolved once, when the object is built, not each time an
		// image is stamped.
		if (text.indexOf("{$") >= 0) {
			if (text.indexOf("{$currentyear}") >= 0) {
				text = text.replaceAll("\\{\\$currentyear\\}", Utility.formatDatetime(new Timestamp(System.currentTimeMillis()), "Y"));
			}
			if (text.indexOf("{$currentdate}") >= 0) {
				text = text.replaceAll("\\{\\$currentdate\\}", Utility.formatDatetime(new Timestamp(System.currentTimeMillis()), "Y-M-D"));
			}
			if (text.indexOf("{$currenttime}") >= 0) {
				text = text.replaceAll("\\{\\$currenttime\\}", Utility.formatDatetime(new Timestamp(System.currentTimeMillis()), "h:m:s"));
			}
		}

		this.text = text;
		this.defaultText = text;
		this.overlay = overlay;
		this.positions = positions;
		this.opacity = opacity;
		this.underlined = underlined;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.font = new Font(fontName, fontStyle, fontSize);
		this.imagePositions = imagePositions;
		this.imageOpacity = imageOpacity;
		this.effect = effect;
		this.topMargin = top;
		this.leftMargin = left;
		this.bottomMargin = bottom;
		this.rightMargin = right;
		this.imageTop = imageTop;
		this.imageLeft = imageLeft;
		this.imageBottom = imageBottom;
		this.imageRight = imageRight;

	}

	/*
	 * @param qrcodeSize width and height of the QR code image
	 * 
	 * @param imagePositions top left(TL), top right(TR), bottom left(BL), bottom right(BR), center(CN), diagonal(DL)
	 */
	public Watermarker(String text, ArrayList<String> imagePositions, int imageTop, int imageLeft, int imageBottom, int imageRight, int qrcodeSize) {
		this.text = text;
		this.defaultText = text;
		this.imagePositions = imagePositions;
		this.imageTop = imageTop;
		this.imageLeft = imageLeft;
		this.imageBottom = imageBottom;
		this.imageRight = imageRight;
		this.qrcodeSize = qrcodeSize;
		this.imageOpacity = 1f;
		// The QR code image is rendered once here. Later calls to setText do not change what
		// stampQrcode stamps.
		qrcodeImage = QRCode.generate(this.text, this.qrcodeSize);

	}

	/*
	 * Restores the text given at construction.
	 */
	public void resetText() {
		// defaultText already has (c)/(r) and the date placeholders replaced, so a reset restores
		// those resolved values.
		this.text = this.defaultText;
	}

	private BufferedImage stampText(BufferedImage inputImage) throws IOException {
		return drawText(inputImage, text, 0);
	}

	/*
	 * @param drawThis String to draw
	 * 
	 * @param inputImage The image that will be written onto
	 * 
	 * @param lineSpaceCount Additional number of lines to add in between each drawing
	 */
	private BufferedImage drawText(BufferedImage inputImage, String drawThis, int lineSpaceCount) throws IOException {
		// File placeholders are resolved at draw time. sourceFile must already be set, as
		// applyStamp and stampQrcode do.
		if (drawThis.indexOf("{$") >= 0) {
			if (drawThis.indexOf("{$filename}") >= 0) {
				// quoteReplacement keeps a '$' or '\' in a file name from being read as a group
				// reference by replaceAll.
				drawThis = drawThis.replaceAll("\\{\\$filename\\}", Matcher.quoteReplacement(sourceFile.getName()));
			}
			if (drawThis.indexOf("{$filedate}") >= 0) {
				drawThis = drawThis.replaceAll("\\{\\$filedate\\}", Utility.formatDatetime(new Timestamp(sourceFile.lastModified()), "Y-M-D"));
			}
			if (drawThis.indexOf("{$filetime}") >= 0) {
				drawThis = drawThis.replaceAll("\\{\\$filetime\\}", Utility.formatDatetime(new Timestamp(sourceFile.lastModified()), "h:m:s"));
			}
		}

		int imageWidth = inputImage.getWidth();
		int imageHeight = inputImage.getHeight();
		Graphics2D g = inputImage.createGraphics();
		// One composite covers every draw below, shadows and outlines included. opacity must lie
		// in 0..1, or getInstance throws IllegalArgumentException.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));

		g.setPaint(textColor);
		g.setFont(font);

		// In order to determine width and find center, we need to know the size of the string
		TextLayout layout = new TextLayout(drawThis, font, new FontRenderContext(null, true, false));
		// This measures the whole string, <br> markers included, before it is split. It only
		// drives the margin fallback below.
		float width = layout.getAdvance();
		// stampText passes 0, so height is one ascent. An ascent of 20 with lineSpaceCount 1 would
		// give 40.
		float height = layout.getAscent() * (1 + lineSpaceCount);

		int localTopX = topMargin;
		int localLeftX = leftMargin;
		int localBottomX = bottomMargin;
		int localRightX = rightMargin;

		// A margin that would push the text past the edge falls back to defaultMargin. With width
		// 400, text 380 and left 50, 430 > 400, so left becomes 30.
		if (localLeftX + width > imageWidth)
			localLeftX = defaultMargin;
		if (localRightX + width > imageWidth)
			localRightX = defaultMargin;
		if (localTopX + height > imageHeight)
			localTopX = defaultMargin;
		if (localBottomX + height > imageHeight)
			localBottomX = defaultMargin;

		float localX = 0, localY = 0;
		for (String position : positions) {
			if (position.equalsIgnoreCase("DL")) {
				// Diagonal is especially tricky
				// 1. Check size of original text.
				// 2. Repeat the text until it encompasses the size of the screen.
				// 3. Rotate by -0.8 radians.
				// 4. Track start and end positions of strings in order to properly position underline
				drawThis = Utility.strReplaceAll(drawThis, "<br>", " ");
				ArrayList<String> startPositions = new ArrayList<String>(), endPositions = new ArrayList<String>();
				String repeatedText = drawThis;
				TextLayout tl = new TextLayout(repeatedText, font, new FontRenderContext(null, true, false));
				float textLength = tl.getAdvance();
				// The row spacing is twice the margin plus the ascent. With ascent 20 and margin
				// 30, rows are 100 px apart.
				float lineHeight = (defaultMargin + layout.getAscent()) * 2f;
				int localStart = 0, localEnd = drawThis.length();
				startPositions.add(localStart + "");
				endPositions.add(localEnd + "");

				// Basic way of figuring out if the string is the length of the diagonal
				float diagonalLength = (float) Math.sqrt(imageWidth * imageWidth + imageHeight * imageHeight);

				// Fill screen size
				while (textLength < diagonalLength) {
					repeatedText += "   " + drawThis;
					tl = new TextLayout(repeatedText, font, new FontRenderContext(null, true, false));
					textLength = tl.getAdvance();
					// Each copy is joined by three spaces, so offsets skip them and the underline
					// covers only the copies. For example, with "abc" the ranges are 0-3, 6-9,
					// 12-15.
					localStart = localEnd + 3;
					localEnd = localStart + drawThis.length();
					startPositions.add(localStart + "");
					endPositions.add(localEnd + "");
				}

				// Rotate text about the bottom-left corner
				g.rotate(-0.800, 0, imageHeight);

				// fill vertical space from -length(diagonal) to height+length(diagonal)
				for (float idx = -1 * diagonalLength; idx < imageHeight + diagonalLength; idx += lineHeight) {
					AttributedString as = new AttributedString(repeatedText);
					as.addAttribute(TextAttribute.FONT, font);
					if (backgroundColor != null)
						as.addAttribute(TextAttribute.BACKGROUND, backgroundColor); // set background color of this string
					if (underlined) {
						for (int i = 0; i < startPositions.size(); i++) {
							localStart = Integer.parseInt(startPositions.get(i));
							localEnd = Integer.parseInt(endPositions.get(i));
							as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, localStart, localEnd);
						}
					}

					// Any effect name not matched below falls through to a plain draw.
					if (effect.equalsIgnoreCase("shadow")) {
						// Set color of shadow to darker
						Color paintColor = g.getColor();
						int red = paintColor.getRed();
						int green = paintColor.getGreen();
						int blue = paintColor.getBlue();
						g.setColor(new Color(Math.max(0, red - 170), Math.max(0, green - 170), Math.max(0, blue - 170)));
						g.drawString(as.getIterator(), shiftRight(defaultMargin, 2), shiftDown(idx, 2));
						// Write original color
						g.setColor(paintColor);
						g.drawString(as.getIterator(), defaultMargin, idx);
					} else if (effect.equalsIgnoreCase("engrave")) {
						// Set color of shadow to lighter
						Color paintColor = g.getColor();
						int red = paintColor.getRed();
						int green = paintColor.getGreen();
						int blue = paintColor.getBlue();
						// Engrave adds 170 per channel, clamped at 255, and draws 1 px down and
						// right under the text.
						g.setColor(new Color(Math.min(255, red + 170), Math.min(255, green + 170), Math.min(255, blue + 170)));
						g.drawString(as.getIterator(), shiftRight(defaultMargin, 1), shiftDown(idx, 1));
						// Write original color
						g.setColor(paintColor);
						g.drawString(as.getIterator(), defaultMargin, idx);
					} else if (effect.equalsIgnoreCase("outline")) {
						// Set color of outline to lighter
						Color paintColor = g.getColor();
						int red = paintColor.getRed();
						int green = paintColor.getGreen();
						int blue = paintColor.getBlue();
						// The outline adds 120 per channel and draws four copies offset 2 px
						// diagonally around the text.
						g.setColor(new Color(Math.min(255, red + 120), Math.min(255, green + 120), Math.min(255, blue + 120)));
						g.drawString(as.getIterator(), shiftLeft(defaultMargin, 2), shiftUp(idx, 2));
						g.drawString(as.getIterator(), shiftLeft(defaultMargin, 2), shiftDown(idx, 2));
						g.drawString(as.getIterator(), shiftRight(defaultMargin, 2), shiftUp(idx, 2));
						g.drawString(as.getIterator(), shiftRight(defaultMargin, 2), shiftDown(idx, 2));

						// Write original color
						g.setColor(paintColor);
						g.drawString(as.getIterator(), defaultMargin, idx);
					} else if (effect.equalsIgnoreCase("segment")) {
						g.setFont(font);
						int drawLength = g.getFontMetrics().stringWidth(repeatedText);
						int drawHeight = g.getFontMetrics().getHeight();
						int descent = g.getFontMetrics().getDescent();
						g.drawString(as.getIterator(), defaultMargin, idx);
						// Draw lines
						for (int i = 0; i < drawHeight; i += 3) {
							// Horizontal lines are drawn every 3 px, upward from baseline plus
							// descent, over one font height. They start 30 px left of the text.
							g.drawLine(defaultMargin - 30, (int) idx + descent - i, defaultMargin + drawLength, (int) idx + descent - i);
						}
					} else {
						g.drawString(as.getIterator(), defaultMargin, idx);
					}
				}
				// Undo the rotation, so positions after the diagonal are drawn upright
				g.rotate(0.800, 0, imageHeight);
			} else {
				// split drops trailing empty strings, so a trailing <br> adds no line.
				String[] lines = drawThis.split("<br>");
				// Reverse the lines as they will be drawn bottom to top
				String[] thisLines = new String[lines.length];
				int linesPos = 0;
				// Top positions lay lines out downward from the top. Bottom and center positions
				// step upward, so their lines are reversed to keep reading order.
				if (position.equalsIgnoreCase("TL") || position.equalsIgnoreCase("TR")) {
					for (int i = 0; i < lines.length; i++) {
						thisLines[linesPos++] = lines[i];
					}
				} else {
					for (int i = lines.length - 1; i >= 0; i--) {
						thisLines[linesPos++] = lines[i];
					}
				}

				for (int i = 0; i < thisLines.length; i++) {
					// An empty line, as between two <br>, is left blank
					if (thisLines[i].length() == 0)
						continue;
					// In order to determine width and find center, we need to know the size of the string
					width = new TextLayout(thisLines[i], font, new FontRenderContext(null, true, false)).getAdvance();
					// Every line steps by the ascent of the whole-text layout, not by its own
					// height.
					float ascent = layout.getAscent();

					if (position.equalsIgnoreCase("TL")) {
						// Top Left
						localX = localLeftX;
						// The y passed to drawString is the baseline. With top 30 and ascent 20,
						// baselines fall at 50, 70 and 90.
						localY = localTopX + height + (ascent * i);
					} else if (position.equalsIgnoreCase("TR")) {
						// Top Right
						localX = imageWidth - width - localRightX;
						// When a line is wider than the space left, it starts at rightMargin from
						// the left edge instead.
						if (localX < localRightX)
							localX = localRightX;
						localY = localTopX + height + (ascent * i);
					} else if (position.equalsIgnoreCase("BL")) {
						// Bottom Left
						localX = localLeftX;
						// The baseline sits at the bottom margin, so descenders reach into the
						// margin.
						localY = imageHeight - localBottomX;
						// This applies when the image is less than twice the margin tall.
						if (localY < localBottomX)
							localY = localBottomX + height;
						localY -= ascent * i;
					} else if (position.equalsIgnoreCase("BR")) {
						// Bottom Right
						localX = imageWidth - width - localRightX;
						if (localX < localRightX)
							localX = localRightX;
						localY = imageHeight - localBottomX;
						if (localY < localBottomX)
							localY = localBottomX + height;
						localY -= ascent * i;
					} else if (position.equalsIgnoreCase("CN")) {
						// Center Everything
						localX = (imageWidth / 2) - width / 2f;
						if (localX < defaultMargin)
							localX = defaultMargin;
						localY = (imageHeight / 2) - (height) / 2f + height;
						if (localY < defaultMargin)
							localY = defaultMargin + height;
						// lines.length / 2 is integer division. With 3 lines and ascent 20, the
						// offsets are +20, 0, -20.
						localY += (lines.length / 2 * ascent) - (ascent * i);
						// Even number of lines needs to be adjusted by half of an ascent
						if (lines.length % 2 == 0)
							localY -= ascent / 2f;
					}

					AttributedString as = new AttributedString(thisLines[i]);
					as.addAttribute(TextAttribute.FONT, font);
					if (backgroundColor != null)
						as.addAttribute(TextAttribute.BACKGROUND, backgroundColor); // set background color of this string
					if (underlined)
						as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

					if (effect.equalsIgnoreCase("shadow")) {
						// Set color of shadow to darker
						Color paintColor = g.getColor();
						int red = paintColor.getRed();
						int green = paintColor.getGreen();
						int blue = paintColor.getBlue();
						g.setColor(new Color(Math.max(0, red - 170), Math.max(0, green - 170), Math.max(0, blue - 170)));
						g.drawString(as.getIterator(), shiftRight(localX, 2), shiftDown(localY, 2));
						// Write original color

						g.setColor(paintColor);
						g.drawString(as.getIterator(), localX, localY);
					} else if (effect.equalsIgnoreCase("engrave")) {
						// Set color of shadow to lighter
						Color paintColor = g.getColor();
						int red = paintColor.getRed();
						int green = paintColor.getGreen();
						int blue = paintColor.getBlue();
						g.setColor(new Color(Math.min(255, red + 170), Math.min(255, green + 170), Math.min(255, blue + 170)));
						g.drawString(as.getIterator(), shiftRight(localX, 1), shiftDown(localY, 1));
						// Write original color
						g.setColor(paintColor);
						g.drawString(as.getIterator(), localX, localY);
					} else if (effect.equalsIgnoreCase("outline")) {
						// Set color of outline to lighter
						Color paintColor = g.getColor();
						int red = paintColor.getRed();
						int green = paintColor.getGreen();
						int blue = paintColor.getBlue();
						g.setColor(new Color(Math.min(255, red + 120), Math.min(255, green + 120), Math.min(255, blue + 120)));
						g.drawString(as.getIterator(), shiftLeft(localX, 2), shiftUp(localY, 2));
						g.drawString(as.getIterator(), shiftLeft(localX, 2), shiftDown(localY, 2));
						g.drawString(as.getIterator(), shiftRight(localX, 2), shiftUp(localY, 2));
						g.drawString(as.getIterator(), shiftRight(localX, 2), shiftDown(localY, 2));

						// Write original color
						g.setColor(paintColor);
						g.drawString(as.getIterator(), localX, localY);
					} else if (effect.equalsIgnoreCase("segment")) {
						g.setFont(font);
						int drawLength = g.getFontMetrics().stringWidth(thisLines[i]);
						int drawHeight = g.getFontMetrics().getHeight();
						int descent = g.getFontMetrics().getDescent();

						g.drawString(as.getIterator(), localX, localY);
						// Draw lines
						for (int n = 0; n < drawHeight; n += 3) {
							// Same stripes as in the diagonal case, but limited to the width of
							// this line.
							g.drawLine((int) localX, (int) localY + descent - n, (int) localX + drawLength, (int) localY + descent - n);
						}

					} else {
						g.drawString(as.getIterator(), localX, localY);
					}
				}
			}
		}

		// Set rendering hints
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setBackground(Color.WHITE);
		g.dispose();

		return inputImage;
	}

	private BufferedImage stampImage(BufferedImage inputImage, BufferedImage outlayImage) throws IOException {
		int imageWidth = inputImage.getWidth();
		int imageHeight = inputImage.getHeight();

		Graphics2D g = inputImage.createGraphics();

		// Paint back the original image
		g.drawImage(inputImage, 0, 0, Color.WHITE, null);

		// Set the imageOpacity of the overlay image
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, imageOpacity));

		float localX = 0, localY = 0;
		int overlayWidth = outlayImage.getWidth(), overlayHeight = outlayImage.getHeight();
		float width = overlayWidth, height = overlayHeight;
		int localTopX = imageTop;
		int localLeftX = imageLeft;
		int localBottomX = imageBottom;
		int localRightX = imageRight;

		// Same fallback as for text, measured with the overlay's own size.
		if (localLeftX + overlayWidth > imageWidth)
			localLeftX = defaultMargin;
		if (localRightX + overlayWidth > imageWidth)
			localRightX = defaultMargin;
		if (localTopX + overlayHeight > imageHeight)
			localTopX = defaultMargin;
		if (localBottomX + overlayHeight > imageHeight)
			localBottomX = defaultMargin;

		for (String position : imagePositions) {
			if (position.equalsIgnoreCase("DL")) {
				// Rotate image with respect to the center
				g.rotate(-0.800, imageWidth / 2d, imageHeight / 2d);
				// Couple times max is used to get image repeats outside copy width
				for (float idx = -1 * overlayHeight * 10, subIndex = 0; idx < imageHeight + overlayHeight * 10; idx += overlayHeight * 3, subIndex++) {
					float xIndex;
					// Every other row is shifted by one image width
					if (subIndex % 2 == 0)
						xIndex = -1 * overlayWidth * 9;
					else
						xIndex = -1 * overlayWidth * 10;

					for (; xIndex < imageWidth + overlayWidth * 10; xIndex += overlayWidth * 2)
						g.drawImage(outlayImage, new AffineTransform(1f, 0, 0, 1f, xIndex, idx), null);
				}
				// Undo the rotation, so positions after the diagonal are drawn upright
				g.rotate(0.800, imageWidth / 2d, imageHeight / 2d);
			} else {
				if (position.equalsIgnoreCase("TL")) {
					// Top Left
					localX = localLeftX;
					localY = localTopX;
				} else if (position.equalsIgnoreCase("TR")) {
					// Top Right
					localX = imageWidth - width - localRightX;
					if (localX < localRightX)
						localX = localRightX;
					localY = localTopX;
				} else if (position.equalsIgnoreCase("BL")) {
					// Bottom Left
					localX = localLeftX;
					localY = imageHeight - height - localBottomX;
					if (localY < localBottomX)
						localY = localBottomX;
				} else if (position.equalsIgnoreCase("BR")) {
					// Bottom Right
					localX = imageWidth - width - localRightX;
					if (localX < localRightX)
						localX = localRightX;
					localY = imageHeight - height - localBottomX;
					if (localY < localBottomX)
						localY = localBottomX;
				} else if (position.equalsIgnoreCase("CN")) {
					// Center
					localX = (imageWidth / 2) - width / 2f;
					if (localX < defaultMargin)
						localX = defaultMargin;
					localY = (imageHeight / 2) - height / 2f;
					if (localY < defaultMargin)
						localY = defaultMargin;
				}
				g.drawImage(outlayImage, new AffineTransform(1f, 0, 0, 1f, localX, localY), null);
			}
		}

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.setBackground(Color.WHITE);
		g.dispose();

		// Return the new image
		return inputImage;
	}

	public BufferedImage stampFile(File inputFile) throws IOException {
		return applyStamp(inputFile, ImageUtil.getBufferedImage(inputFile));
	}

	public BufferedImage stampQrcodeFile(File inputFile) throws IOException {
		return stampQrcode(inputFile, ImageUtil.getBufferedImage(inputFile));
	}

	public String getTag() {
		return tag;
	}

	public boolean isProcessed() {
		return processed;
	}

	/*
	 * Apply both text and overlay stamps
	 * 
	 * @param inputImage source file image
	 */
	public BufferedImage applyStamp(File file, BufferedImage inputImage) throws IOException {
		// Set file for retrieval of attributes
		this.sourceFile = file;

		// imageOpacity must lie in 0..1 for the composite in stampImage. The image is stamped
		// first so the text lands on top of it.
		if (overlay != null && imageOpacity != 0f)
			inputImage = stampImage(inputImage, overlay);
		if (text.trim().length() > 0 && opacity != 0f)
			inputImage = stampText(inputImage);

		// If not licensed, attach a trial watermark at 0.4 opacity in the center
		if (!MainLauncher.isRegistered) {
			String tempEffect = effect;
			String tempString = text;
			float tempOpacity = opacity;
			ArrayList<String> tempPositions = new ArrayList<String>();
			// A copy is needed because the list object itself is cleared below; Font, Color and
			// String fields only need their references saved.
			tempPositions.addAll(positions);
			Font tempFont = font;
			Color tempColor = textColor;
			Color tempBackgroundColor = backgroundColor;
			text = "PhotoX Trial Version";
			opacity = 0.40f;
			positions.clear();
			positions.add("CN");
			font = new Font("SansSerif", Font.BOLD, 42);
			textColor = Color.RED;
			backgroundColor = null;
			effect = "none";
			inputImage = stampText(inputImage);
			// Reset settings
			text = tempString;
			opacity = tempOpacity;
			positions.clear();
			positions.addAll(tempPositions);
			font = tempFont;
			textColor = tempColor;
			backgroundColor = tempBackgroundColor;
			effect = tempEffect;
		}

		return inputImage;
	}

	/*
	 * Stamp the QR code image onto the input image
	 * 
	 * @param file image to add watermark on
	 * 
	 * @param inputImage main image to add
	 */
	public BufferedImage stampQrcode(File file, BufferedImage inputImage) throws IOException {
		// Set file for retrieval of attributes
		this.sourceFile = file;

		// Limit the QR code size to 80% of the image width (the result is not used further)
		int maxDrawImageWidth = qrcodeSize;
		int maxAllowedWidth = (int) (inputImage.getWidth() * 0.80);
		if (maxDrawImageWidth > maxAllowedWidth)
			maxDrawImageWidth = maxAllowedWidth;

		BufferedImage dirtyImage = inputImage;

		// Stamp current image
		dirtyImage = stampImage(dirtyImage, qrcodeImage);

		// If not licensed, attach a trial watermark at 0.4 opacity in the center
		if (!MainLauncher.isRegistered) {
			text = "PhotoX Trial Version";
			opacity = 0.40f;
			// positions is replaced with a new list here, so a list shared with copies keeps its
			// contents.
			positions = new ArrayList<String>();
			positions.add("CN");
			font = new Font("SansSerif", Font.BOLD, 42);
			textColor = Color.RED;
			backgroundColor = null;
			effect = "none";
			dirtyImage = stampText(dirtyImage);
		}

		return dirtyImage;
	}

	public ArrayList<String> getPositions() {
		return this.positions;
	}

	public void setPositions(ArrayList<String> positions) {
		this.positions = positions;
	}

	public String getText() {
		return this.text;
	}

	/**
	 * This text skips the constructor's (c)/(r) and current date/time substitution. Only file
	 * placeholders are still resolved when it is drawn.
	 */
	public void setText(String text) {
		this.text = text;
	}

	public BufferedImage getOverlay() {
		return this.overlay;
	}

	public void setOverlay(BufferedImage image) {
		this.overlay = image;
	}

	private float shiftUp(float y, int shiftUp) {
		return y - shiftUp;
	}

	private float shiftDown(float y, int shiftDown) {
		return y + shiftDown;
	}

	private float shiftRight(float x, int shiftRight) {
		return x + shiftRight;
	}

	private float shiftLeft(float x, int shiftLeft) {
		return x - shiftLeft;
	}
}
