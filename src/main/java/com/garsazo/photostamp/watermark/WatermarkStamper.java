/*
 * Draws a logo overlay and a text watermark onto a BufferedImage, in place on the image's own
 * Graphics2D, so each stamping method returns the same object it was given. stampFile reads the
 * file, using ImageUtil for names ending ".tif" and ImageIO otherwise, and hands the image to
 * stampImage. stampImage draws the overlay first, then the text, then a centred red line when
 * MainLauncher.isRegistered is false. Placement comes from position codes: TL, TR, BL, BR and CN
 * draw one copy each, and DL tiles rotated copies over the whole image. stampImage sets sourceFile
 * for the filename and date placeholders and briefly swaps the text fields, so calls on one
 * instance must not overlap.
 */
package com.garsazo.photostamp.watermark;

import com.garsazo.photostamp.app.MainLauncher;
import com.garsazo.photostamp.support.Utility;
import com.garsazo.photostamp.support.ImageUtil;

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

import javax.imageio.ImageIO;

/**
 * Class that does the image stamping for the watermark
 */
public class WatermarkStamper {

   /**
    * defaultText keeps the text passed to the constructor so resetText can restore it; text is
    * what stampText draws, and setText or the evaluation stamp in stampImage can change it.
    */
   private String defaultText, text;

   private BufferedImage overlayImage;

   /**
    * Text position codes, processed in list order, each drawing one more copy. An unrecognised
    * code still draws, at the x and y left by the previous code, or at 0,0 if it comes first.
    */
   private ArrayList<String> positions;

   /**
    * Opacity for the SRC_OVER composite; stampImage skips the text entirely when it is 0.
    */
   private float textAlpha;

   private Font textFont;

   private boolean underlined;

   private Color textColor;

   private ArrayList<String> overlayPositions;

   private float overlayAlpha;

   /**
    * Compared case-insensitively against "shadow", "engrave" and "outline"; any other value draws
    * the text once with no effect.
    */
   private String textEffect = "none";

   /**
    * Used when a configured margin does not fit the image, as the lower clamp for CN, and as the
    * fixed x start of every DL text row.
    */
   private int defaultMargin = 30;

   /**
    * These initialisers only hold until the constructor overwrites every margin; they can read
    * defaultMargin because it is declared above them.
    */
   private int topMargin = defaultMargin, leftMargin = defaultMargin,
         bottomMargin = defaultMargin, rightMargin = defaultMargin;

   private int overlayTopMargin = defaultMargin,
         overlayLeftMargin = defaultMargin, overlayBottomMargin = defaultMargin,
         overlayRightMargin = defaultMargin;

   private File sourceFile;

   /**
    * Set by stampFile and reported by isTiff, so it describes only the most recent file read.
    */
   private boolean loadedAsTiff = false;

   private String statusMessage = "";

   /**
    * The two position lists are kept by reference, not copied. The font is built here once from
    * name, style and size, so later size changes need a new instance.
    */
   public WatermarkStamper(String text, BufferedImage overlayImage,
         ArrayList<String> positions, float textAlpha, String textFontType,
         int textFontStyle, int textFontSize, boolean underlined,
         Color textColor, ArrayList<String> overlayPositions,
         float overlayAlpha, String textEffect, int topMargin,
         int leftMargin, int bottomMargin, int rightMargin,
         int overlayTopMargin, int overlayLeftMargin,
         int overlayBottomMargin, int overlayRightMargin) {
      this.text = text;
      this.defaultText = text;
      this.overlayImage = overlayImage;
      this.positions = positions;
      this.textAlpha = textAlpha;
      this.underlined = underlined;
      this.textColor = textColor;
      // Font falls back to the default logical font when the name is unknown, so a misspelt font
      // name does not fail here.
      this.textFont = new Font(textFontType, textFontStyle, textFontSize);
      this.overlayPositions = overlayPositions;
      this.overlayAlpha = overlayAlpha;
      this.textEffect = textEffect;
      this.topMargin = topMargin;
      this.leftMargin = leftMargin;
      this.bottomMargin = bottomMargin;
      this.rightMargin = rightMargin;
      this.overlayTopMargin = overlayTopMargin;
      this.overlayLeftMargin = overlayLeftMargin;
      this.overlayBottomMargin = overlayBottomMargin;
      this.overlayRightMargin = overlayRightMargin;
   }

   /**
    * Undoes setText by going back to the constructor text.
    */
   public void resetText() {
      text = defaultText;
   }

   /**
    * Draws the current text field; stampImage changes that field to draw other text through this
    * same method.
    */
   private BufferedImage stampText(BufferedImage image) throws IOException {
      return renderText(image, text, 0);
   }

   /**
    * Expands placeholders, measures the result with TextLayout, clamps the margins to the image,
    * then draws one copy per position code with the chosen effect.
    */
   private BufferedImage renderText(BufferedImage image, String textToStamp,
         int lineSpaceCount) throws IOException {
      textToStamp = textToStamp.replaceAll("\\(c\\)", "\u00A9");
      textToStamp = textToStamp.replaceAll("\\(r\\)", "\u00AE");
      // quoteReplacement stops a '$' or '\' in the file name from being read as a group reference.
      // sourceFile must already be set, which stampImage does before drawing.
      if (textToStamp.indexOf("{$filename}") >= 0)
         textToStamp = textToStamp.replaceAll("\\{\\$filename\\}", Matcher
               .quoteReplacement(sourceFile.getName()));
      // File.lastModified gives 0 when the file is missing or unreadable, so the date then comes
      // from the epoch.
      if (textToStamp.indexOf("{$filedate}") >= 0)
         textToStamp = textToStamp
               .replaceAll(
                     "\\{\\$filedate\\}",
                     Utility.formatDatetime(new Timestamp(sourceFile
                           .lastModified()), "Y-M-D"));
      if (textToStamp.indexOf("{$filetime}") >= 0)
         textToStamp = textToStamp
               .replaceAll(
                     "\\{\\$filetime\\}",
                     Utility.formatDatetime(new Timestamp(sourceFile
                           .lastModified()), "h:m:s"));
      // Each current-time placeholder reads the clock separately, so the values can straddle a
      // second or day boundary.
      if (textToStamp.indexOf("{$currentyear}") >= 0)
         textToStamp = textToStamp.replaceAll("\\{\\$currentyear\\}",
               Utility.formatDatetime(new Timestamp(System.currentTimeMillis()),
                     "Y"));
      if (textToStamp.indexOf("{$currentdate}") >= 0)
         textToStamp = textToStamp
               .replaceAll(
                     "\\{\\$currentdate\\}",
                     Utility.formatDatetime(new Timestamp(System
                           .currentTimeMillis()), "Y-M-D"));
      if (textToStamp.indexOf("{$currenttime}") >= 0)
         textToStamp = textToStamp
               .replaceAll(
                     "\\{\\$currenttime\\}",
                     Utility.formatDatetime(new Timestamp(System
                           .currentTimeMillis()), "h:m:s"));

      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      // Graphics from the image itself, so every draw below changes the caller's image.
      Graphics2D g = image.createGraphics();
      // set alpha
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            textAlpha));
      // set color
      g.setPaint(textColor);
      // set the font
      g.setFont(textFont);
      // start determine text position
      TextLayout layout = new TextLayout(textToStamp, textFont,
            new FontRenderContext(null, true, false));
      // The measuring context uses an identity transform, antialiasing on and fractional metrics
      // off, so w is the advance width under those settings.
      float x = 0, y = 0, w = layout.getAdvance();// width of text
      // Only stampText calls this, with lineSpaceCount 0, so h is always one ascent. A count of 1
      // would double it, for example 20 becomes 40.
      float h = layout.getAscent() * (1 + lineSpaceCount);// height of text
      // A margin that would push the text past the image falls back to defaultMargin. Example:
      // left 500, text width 300, image width 700 gives 800 > 700, so left becomes 30.
      int top = topMargin;
      int left = leftMargin;
      int bottom = bottomMargin;
      int right = rightMargin;
      // load define margins for each side but check each margin for
      // validity
      if (left + w > imageWidth)
         left = defaultMargin;
      if (right + w > imageWidth)
         right = defaultMargin;
      if (top + h > imageHeight)
         top = defaultMargin;
      if (bottom + h > imageHeight)
         bottom = defaultMargin;
      // DL ignores the clamped margins and tiles the whole image; every other code places one
      // copy.
      for (String pos : positions) {
         if (pos.equalsIgnoreCase("DL")) {
            String text2 = textToStamp;
            ArrayList<String> startPositions = new ArrayList<String>();
            ArrayList<String> endPositions = new ArrayList<String>();
            TextLayout textLayout2 = new TextLayout(text2, textFont,
                  new FontRenderContext(null, true, false));
            float widthOfTextLayout2 = textLayout2.getAdvance();
            // Row step for the diagonal tiling; an ascent of 20 gives (20 + 30) * 2 = 100 pixels
            // between rows.
            float vpad = (layout.getAscent() + defaultMargin) * 2;
            int currentStartPos = 0;
            // Start and end offsets of each copy inside text2 are recorded so underlining can
            // cover the copies but not the three-space gaps. For a 5-character text the ranges are
            // 0-5, 8-13, 16-21 and so on.
            int currentEndPos = textToStamp.length();
            startPositions.add(currentStartPos + "");
            endPositions.add(currentEndPos + "");
            // repeat the text, three spaces apart, until it spans 1.5 times
            // the image width
            while (widthOfTextLayout2 < imageWidth * 1.5) {
               text2 += "   " + textToStamp;
               textLayout2 = new TextLayout(text2, textFont,
                     new FontRenderContext(null, true, false));
               widthOfTextLayout2 = textLayout2.getAdvance();
               // Skips the three spaces appended before each new copy.
               currentStartPos = currentEndPos + 3;
               currentEndPos = currentStartPos + textToStamp.length();
               startPositions.add(currentStartPos + "");
               endPositions.add(currentEndPos + "");
            }
            // Rotates by -0.8 radians, about 46 degrees counterclockwise on screen, around a point
            // right of centre at 1.6 times half the width.
            g.rotate(-0.8, imageWidth * 1.6 / 2d, imageHeight / 2d);
            // Starting ten rows above the image and ending ten rows below keeps the rotated rows
            // covering the corners. With vpad 100 and height 600, y2 runs from -1000 to 1500,
            // giving 26 rows.
            for (float y2 = -1 * vpad * 10; y2 < imageHeight + vpad * 10; y2 += vpad) {
               // Each row draws the whole repeated string from x = defaultMargin.
               AttributedString attrStr = new AttributedString(text2);
               attrStr.addAttribute(TextAttribute.FONT, textFont);
               if (underlined) {
                  for (int i = 0; i < startPositions.size(); i++) {
                     int start = Integer.parseInt(startPositions.get(i));
                     int end = Integer.parseInt(endPositions.get(i));
                     attrStr.addAttribute(TextAttribute.UNDERLINE,
                           TextAttribute.UNDERLINE_ON, start, end);
                  }
               }
               // now create String iterator and draw it
               if (textEffect.equalsIgnoreCase("shadow")) {
                  // Shadow draws a darker copy 2 pixels right and down first, then the real colour
                  // on top. Each channel drops by 170, floored at 0, so (200, 100, 50) becomes
                  // (30, 0, 0).
                  Color prevColor = g.getColor();
                  int r = prevColor.getRed();
                  int gg = prevColor.getGreen();
                  int b = prevColor.getBlue();
                  g.setColor(new Color(Math.max(0, r - 170), Math.max(0,
                        gg - 170), Math.max(0, b - 170)));
                  g.drawString(attrStr.getIterator(), addX(defaultMargin, 2),
                        addY(y2, 2));
                  g.setColor(prevColor);
                  g.drawString(attrStr.getIterator(), defaultMargin, y2);
               } else if (textEffect.equalsIgnoreCase("engrave")) {
                  // Engrave uses a lighter copy offset by only 1 pixel; channels rise by 170,
                  // capped at 255.
                  Color prevColor = g.getColor();
                  int r = prevColor.getRed();
                  int gg = prevColor.getGreen();
                  int b = prevColor.getBlue();
                  g.setColor(new Color(Math.min(255, r + 170), Math.min(255,
                        gg + 170), Math.min(255, b + 170)));
                  g.drawString(attrStr.getIterator(), addX(defaultMargin, 1),
                        addY(y2, 1));
                  g.setColor(prevColor);
                  g.drawString(attrStr.getIterator(), defaultMargin, y2);
               } else if (textEffect.equalsIgnoreCase("outline")) {
                  // Outline draws four lighter copies at the diagonal offsets of plus and minus 2,
                  // then the real text over them, so a light rim shows around the glyphs.
                  Color prevColor = g.getColor();
                  int r = prevColor.getRed();
                  int gg = prevColor.getGreen();
                  int b = prevColor.getBlue();
                  g.setColor(new Color(Math.min(255, r + 120), Math.min(255,
                        gg + 120), Math.min(255, b + 120)));
                  g.drawString(attrStr.getIterator(), subtractX(
                        defaultMargin, 2), subtractY(y2, 2));
                  g.drawString(attrStr.getIterator(), subtractX(
                        defaultMargin, 2), addY(y2, 2));
                  g.drawString(attrStr.getIterator(), addX(defaultMargin, 2),
                        subtractY(y2, 2));
                  g.drawString(attrStr.getIterator(), addX(defaultMargin, 2),
                        addY(y2, 2));
                  g.setColor(prevColor);
                  g.drawString(attrStr.getIterator(), defaultMargin, y2);
               } else
                  g.drawString(attrStr.getIterator(), defaultMargin, y2);
            }
            // undo the rotation, so positions after the diagonal are drawn upright
            g.rotate(0.8, imageWidth * 1.6 / 2d, imageHeight / 2d);
         } else {
            // y is a text baseline, so the top placements add h to keep the glyphs below the top
            // margin.
            if (pos.equalsIgnoreCase("TL")) {
               x = left;
               y = top + h;
            } else if (pos.equalsIgnoreCase("TR")) {
               // When the text is wider than the space left, x is pulled back to the margin.
               // Example: image width 400, w 380, right 30 gives x = -10, which becomes 30.
               x = imageWidth - w - right;
               if (x < right)
                  x = right;
               y = top + h;
            } else if (pos.equalsIgnoreCase("BL")) {
               x = left;
               // The baseline sits bottom pixels above the lower edge; the fallback only applies
               // when the image is shorter than the margin.
               y = imageHeight - bottom;
               if (y < bottom)
                  y = bottom + h;
            } else if (pos.equalsIgnoreCase("BR")) {
               x = imageWidth - w - right;
               if (x < right)
                  x = right;
               y = imageHeight - bottom;
               if (y < bottom)
                  y = bottom + h;
            } else if (pos.equalsIgnoreCase("CN")) {
               // imageWidth / 2 is integer division. The baseline is the centre plus half the
               // height, so height 600 and h 40 give 300 - 20 + 40 = 320.
               x = (imageWidth / 2) - (w / 2);
               if (x < defaultMargin)
                  x = defaultMargin;
               y = (imageHeight / 2) - (h / 2) + h;
               if (y < defaultMargin)
                  y = defaultMargin + h;
            }

            // add new text
            AttributedString attrStr = new AttributedString(textToStamp);
            attrStr.addAttribute(TextAttribute.FONT, textFont);
            // Unlike DL, the single copy is underlined over its whole length.
            if (underlined)
               attrStr.addAttribute(TextAttribute.UNDERLINE,
                     TextAttribute.UNDERLINE_ON);
            // now create String iterator and draw it
            if (textEffect.equalsIgnoreCase("shadow")) {
               Color prevColor = g.getColor();
               int r = prevColor.getRed();
               int gg = prevColor.getGreen();
               int b = prevColor.getBlue();
               g.setColor(new Color(Math.max(0, r - 170), Math
                     .max(0, gg - 170), Math.max(0, b - 170)));
               g.drawString(attrStr.getIterator(), addX(x, 2), addY(y, 2));
               g.setColor(prevColor);
               g.drawString(attrStr.getIterator(), x, y);
            } else if (textEffect.equalsIgnoreCase("engrave")) {
               Color prevColor = g.getColor();
               int r = prevColor.getRed();
               int gg = prevColor.getGreen();
               int b = prevColor.getBlue();
               g
                     .setColor(new Color(Math.min(255, r + 170), Math
                           .min(255, gg + 170), Math.min(255, b + 170)));
               g.drawString(attrStr.getIterator(), addX(x, 1), addY(y, 1));
               g.setColor(prevColor);
               g.drawString(attrStr.getIterator(), x, y);
            } else if (textEffect.equalsIgnoreCase("outline")) {
               Color prevColor = g.getColor();
               int r = prevColor.getRed();
               int gg = prevColor.getGreen();
               int b = prevColor.getBlue();
               g
                     .setColor(new Color(Math.min(255, r + 120), Math
                           .min(255, gg + 120), Math.min(255, b + 120)));
               g.drawString(attrStr.getIterator(), subtractX(x, 2),
                     subtractY(y, 2));
               g.drawString(attrStr.getIterator(), subtractX(x, 2),
                     addY(y, 2));
               g.drawString(attrStr.getIterator(), addX(x, 2), subtractY(y,
                     2));
               g.drawString(attrStr.getIterator(), addX(x, 2), addY(y, 2));
               g.setColor(prevColor);
               g.drawString(attrStr.getIterator(), x, y);
            } else
               g.drawString(attrStr.getIterator(), x, y);
         }
      }
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
      g.setBackground(Color.WHITE);
      g.dispose();
      return image;
   }

   /**
    * Offset helpers used by the effect branches to shift copies by a few pixels.
    */
   private float subtractY(float y2, int i) {
      return y2 - i;
   }

   private float addY(float y2, int i) {
      return y2 + i;
   }

   private float addX(float x2, int i) {
      return x2 + i;
   }

   private float subtractX(float x2, int i) {
      return x2 - i;
   }

   /**
    * Draws the logo at each overlay position with overlayAlpha. Here y is the logo's top-left
    * corner, not a baseline, so top placements use the margin directly.
    */
   private BufferedImage overlayImage(BufferedImage image,
         BufferedImage logoImage) throws IOException {
      int imageWidth = image.getWidth();
      int imageHeight = image.getHeight();
      Graphics2D g = image.createGraphics();
      g.drawImage(image, 0, 0, Color.WHITE, null);
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            overlayAlpha));
      int logoWidth = logoImage.getWidth();
      int logoHeight = logoImage.getHeight();
      float w = logoWidth;
      float h = logoHeight;
      int top = overlayTopMargin;
      int left = overlayLeftMargin;
      int bottom = overlayBottomMargin;
      int right = overlayRightMargin;
      // load define margins for each side but check each margin for
      // validity
      if (left + w > imageWidth)
         left = defaultMargin;
      if (right + w > imageWidth)
         right = defaultMargin;
      if (top + h > imageHeight)
         top = defaultMargin;
      if (bottom + h > imageHeight)
         bottom = defaultMargin;
      float x = 0, y = 0;
      for (String pos : overlayPositions) {
         if (pos.equalsIgnoreCase("DL")) {
            // Rotates around the image centre, unlike the text tiling, which turns around a point
            // right of centre.
            g.rotate(-0.8, imageWidth / 2d, imageHeight / 2d);
            // every other row is shifted by one logo width
            int i = 0;
            // Rows are three logo heights apart and columns two logo widths apart. A 100x50 logo
            // gives rows every 150 pixels, columns every 200, with even rows starting at -900 and
            // odd rows at -1000.
            for (float y2 = -1 * logoHeight * 10; y2 < imageHeight + logoHeight
                  * 10; y2 += logoHeight * 3) {
               for (float x2 = (i % 2 == 0) ? -1 * logoWidth * 9 : -1
                     * logoWidth * 10; x2 < imageWidth + logoWidth * 10; x2 += logoWidth * 2) {
                  // A pure translation transform, so the logo is drawn unscaled at (x2, y2) inside
                  // the rotated space.
                  g.drawImage(logoImage, new AffineTransform(1f, 0, 0, 1f,
                        x2, y2), null);
               }
               i++;
            }
            // undo the rotation, so positions after the diagonal are drawn upright
            g.rotate(0.8, imageWidth / 2d, imageHeight / 2d);
         } else {
            if (pos.equalsIgnoreCase("TL")) {
               x = left;
               y = top;
            } else if (pos.equalsIgnoreCase("TR")) {
               x = imageWidth - w - right;
               if (x < right)
                  x = right;
               y = top;
            } else if (pos.equalsIgnoreCase("BL")) {
               x = left;
               y = imageHeight - h - bottom;
               if (y < bottom)
                  y = bottom;
            } else if (pos.equalsIgnoreCase("BR")) {
               x = imageWidth - w - right;
               if (x < right)
                  x = right;
               y = imageHeight - h - bottom;
               if (y < bottom)
                  y = bottom;
            } else if (pos.equalsIgnoreCase("CN")) {
               x = (imageWidth / 2) - (w / 2);
               if (x < defaultMargin)
                  x = defaultMargin;
               // Centres the logo's top-left corner by subtracting half its size, clamped to
               // defaultMargin when the logo is larger than the image.
               y = (imageHeight / 2) - (h / 2);
               if (y < defaultMargin)
                  y = defaultMargin;
            }

            g.drawImage(logoImage, new AffineTransform(1f, 0, 0, 1f, x, y),
                  null);
         }
      }

      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
      g.setBackground(Color.WHITE);
      g.dispose();
      return image;
   }

   /**
    * Reads the file, then stamps it through stampImage with the same file as source for the
    * placeholders.
    */
   public BufferedImage stampFile(File imageFile) throws IOException {
      BufferedImage image = null;
      try {
         // Only ".tif" in any case goes to ImageUtil; ".tiff" goes through ImageIO. Any
         // exception from either reader triggers the fallback read. In that case loadedAsTiff
         // keeps whatever was set before the failure.
         if (imageFile.getName().toLowerCase().endsWith(".tif")) {
            image = ImageUtil.getBufferedImage(imageFile);
            loadedAsTiff = true;
         } else {
            loadedAsTiff = false;
            image = ImageIO.read(imageFile);
         }
      } catch (Exception e) {
         // The stack trace is printed, then the file is tried once more with ImageUtil whatever
         // its extension.
         e.printStackTrace();
         try {
            image = ImageUtil.getBufferedImage(imageFile);
         } catch (Exception e2) {
            image = null;
         }
      }

      // ImageIO returns null when no reader fits, and the fallback leaves null on an exception.
      // Either way null is returned without stamping.
      if (image == null)
         return image;

      return stampImage(imageFile, image);
   }

   public String getStatusMessage() {
      return statusMessage;
   }

   /**
    * True only when the last stampFile call read a ".tif" name through ImageUtil without an
    * exception.
    */
   public boolean isTiff() {
      return loadedAsTiff;
   }

   /**
    * Sets sourceFile so the placeholders can read it. The overlay goes first so text ends up on
    * top; a null overlay, zero overlay alpha, blank text or zero text alpha skips that step.
    */
   public BufferedImage stampImage(File file, BufferedImage imageToStamp)
         throws IOException {
      BufferedImage stampedImage = imageToStamp;
      this.sourceFile = file;
      // stamp logo
      if (overlayImage != null && overlayAlpha != 0)
         stampedImage = overlayImage(stampedImage, overlayImage);
      // check if text is not empty
      if (text.trim().length() > 0 && textAlpha != 0)
         stampedImage = stampText(stampedImage);
      // When MainLauncher.isRegistered is false, an extra red centred line is stamped with temporary
      // settings, and every setting is then restored. positions is the caller's list, shared by
      // reference. It is cleared and refilled in place, so its contents change during this call
      // and its order is kept afterwards.
      if (!MainLauncher.isRegistered) {
         String origTextEffect = textEffect;
         // stamp the big red [Evaluation text]
         String origText = text;
         float origAlpha = textAlpha;
         // Copied because positions itself is cleared below.
         ArrayList<String> origPositions = new ArrayList<String>();
         origPositions.addAll(positions);
         Font origFont = textFont;
         Color origColor = textColor;
         // Fixed trial text, drawn at 0.4 opacity, centred, in bold SansSerif 48 with no effect.
         text = "Trial Version by Northwind Imaging";
         textAlpha = 0.4f;
         positions.clear();
         positions.add("CN"); // centered
         textFont = new Font("SansSerif", Font.BOLD, 48);
         textColor = Color.RED;
         textEffect = "none";
         // stampText reads these fields, so swapping them is how the temporary settings reach it.
         // If it throws, the restore below is not reached and the fields keep the temporary
         // values.
         stampedImage = stampText(stampedImage);
         // reset to original values
         text = origText;
         textAlpha = origAlpha;
         positions.clear();
         positions.addAll(origPositions);
         textFont = origFont;
         textColor = origColor;
         textEffect = origTextEffect;
      }
      return stampedImage;
   }

   /**
    * Returns the live list, so changes by the caller affect later stamping.
    */
   public ArrayList<String> getPositions() {
      return positions;
   }

   /**
    * Replaces the list reference; the evaluation stamp then clears and refills this new list.
    */
   public void setPositions(ArrayList<String> positions) {
      this.positions = positions;
   }

   public String getText() {
      return text;
   }

   /**
    * The new text stays in use until resetText or another setText.
    */
   public void setText(String text) {
      this.text = text;
   }

   public BufferedImage getOverlayImage() {
      return overlayImage;
   }

   public void setOverlayImage(BufferedImage overlayImage) {
      this.overlayImage = overlayImage;
   }
}
