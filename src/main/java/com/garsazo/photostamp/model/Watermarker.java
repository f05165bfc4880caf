/*
 * Stamps a photo with a text watermark, an image watermark or a QR code, drawing straight into the
 * given BufferedImage with Java 2D. process(File, BufferedImage) records the source file, pastes
 * the watermark image through processImage, then the text through processText and writeText, so
 * the text lands above the image. processQrcode builds a QR image from the text and pastes it the
 * same way. Each stamp is placed once per entry in its alignment list: a corner, the centre, or
 * DL, which repeats it across the picture along tilted rows. When MainLauncher.isRegistered is
 * false, both paths finish with a fixed red notice in the centre by overwriting the text settings
 * on this object; process puts them back afterwards.
 */
package com.garsazo.photostamp.model;

import com.garsazo.photostamp.app.MainLauncher;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.QRCode;
import com.garsazo.photostamp.support.Utility;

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

/**
 * One instance holds both the stamp settings and per-call state: oriFile is set by each process
 * call, and the trial stamp rewrites the text fields. For that reason work on several threads goes
 * through copies made by the copy constructor.
 */
public class Watermarker {
	private String text;
	private BufferedImage bwi;       // the Image object to place 
	private ArrayList<String>       textAlignments; // array of [TL,TR,BL,BR,CN,DL]   
	private float                   textOpacity; // 0.0-1.0
	private Font                    font;
	private boolean            	    underline;   // true is for underline, false is for non
	private Color                   color;
	private Color                   bgColor;
	private ArrayList<String>       imageAlignments; // array of [TL,TR,BL,BR,CN,DL]   
	private float                   imageOpacity; // 0.0-1.0
	private String                  textEffect = "none";  // none, shadow, segment, engrave, outline
	
	/**
	 * Default margin in pixels. writeText and processImage fall back to it when a configured
	 * margin would push the stamp off the image, and the DL rows and CN clamping use it directly.
	 */
	private int				        margin = 30;
	/**
	 * These start at margin's value of 30, since field initialisers run top to bottom after margin
	 * is set; only the QR constructor leaves the text margins at that default.
	 */
	private int	                    txtMarginTop=margin,txtMarginLeft=margin,txtMarginBottom=margin,txtMarginRight=margin;
	private int	                    imgMarginTop=margin,imgMarginLeft=margin,imgMarginBottom=margin,imgMarginRight=margin;
	private String                  oriS;
	/**
	 * The photo being stamped, set at the start of each process call and read by the {$filename},
	 * {$filedate} and {$filetime} placeholders.
	 */
	private File 					oriFile;
	private boolean                 isTif = false;
	private String                  newName = "";
	
	/**
	 * Requested side length in pixels of the QR code; processQrcode shrinks it to 80% of the photo
	 * width when it is larger.
	 */
	private int                     qrcodeSize = 200;
	
	/**
	 * The copy shares bwi, font, colours and the image alignment list with swm. The text alignment
	 * list is copied, since process() refills it for the trial stamp while copies on other threads
	 * draw with theirs.
	 */
	public Watermarker(Watermarker swm){
		this.oriS = swm.oriS;
		this.text = swm.text;
		this.bwi = swm.bwi;
		this.textAlignments = swm.textAlignments == null ? null : new ArrayList<String>(swm.textAlignments);
		this.textOpacity = swm.textOpacity;
		this.font = swm.font;
		this.underline = swm.underline;    
		this.color = swm.color;
		this.bgColor = swm.bgColor;	
		this.imageAlignments = swm.imageAlignments; 
		this.imageOpacity = swm.imageOpacity;
		this.textEffect = swm.textEffect;	
		this.margin = swm.margin;
		this.txtMarginTop = swm.txtMarginTop;
		this.txtMarginLeft = swm.txtMarginLeft;
		this.txtMarginBottom = swm.txtMarginBottom;
		this.txtMarginRight = swm.txtMarginRight;  
		this.imgMarginTop = swm.imgMarginTop;
		this.imgMarginLeft = swm.imgMarginLeft;
		this.imgMarginBottom = swm.imgMarginBottom;
		this.imgMarginRight = swm.imgMarginRight;
		this.oriFile = swm.oriFile;  
		this.isTif = swm.isTif;
		this.newName = swm.newName;
		this.qrcodeSize = swm.qrcodeSize;
	}
	
	/**
	 * Builds a text-and-image stamper. The alignment lists are kept by reference, and the font is
	 * created here from name, style and point size.
	 */
	public Watermarker(String text, BufferedImage bwi, // text , image
			          ArrayList<String> textAlignments, float textOpacity, // text position and opacity
			          String fontname, int fontStyle, int fontSize, boolean underline, // font
				      Color color, // font color
				      ArrayList<String> imageAlignments, float imageOpacity, // image position and opacity
				      String textEffect,
				      int txtMarginTop,int txtMarginLeft,int txtMarginBottom,int txtMarginRight,
				      int imgMarginTop,int imgMarginLeft,int imgMarginBottom,int imgMarginRight,
				      Color bgColor){
		super();
		this.text             = text;
		// oriS keeps the constructor text so resetText can return to it after setText.
		this.oriS             = text;
		this.bwi    		  = bwi;
		// process's trial stamp clears and refills this same list, leaving it as it was when the
		// call ends.
		this.textAlignments   = textAlignments; 
		this.textOpacity      = textOpacity;    
		this.underline        = underline;
		this.color            = color;
		this.bgColor          = bgColor;
		this.font             = new Font(fontname,fontStyle,fontSize);
		this.imageAlignments   = imageAlignments; 
		this.imageOpacity      = imageOpacity;   
		this.textEffect        = textEffect;
		this.txtMarginTop      = txtMarginTop;
		this.txtMarginLeft     = txtMarginLeft;
		this.txtMarginBottom   = txtMarginBottom;
		this.txtMarginRight    = txtMarginRight;
		this.imgMarginTop      = imgMarginTop;
		this.imgMarginLeft     = imgMarginLeft;
		this.imgMarginBottom   = imgMarginBottom;
		this.imgMarginRight    = imgMarginRight;
	}
	
	/**
	 * Builds a QR-code stamper: the string becomes the code's content and only image placement is
	 * set, so textOpacity stays 0 while font, colours and the text alignment list stay null until
	 * a trial stamp assigns them.
	 */
	public Watermarker(String qrcodeString, // qrcode string
			          ArrayList<String> imageAlignments, 
			          int imgMarginTop,int imgMarginLeft,int imgMarginBottom,int imgMarginRight,
			          int qrcodeSize){
		super();
		this.text             = qrcodeString;
		this.oriS             = qrcodeString;
		this.imageAlignments   = imageAlignments; 
		this.imgMarginTop      = imgMarginTop;
		this.imgMarginLeft     = imgMarginLeft;
		this.imgMarginBottom   = imgMarginBottom;
		this.imgMarginRight    = imgMarginRight;
		this.qrcodeSize = qrcodeSize;
		// Full opacity, so processImage draws the code without blending; the other constructors
		// take this value from the caller.
		this.imageOpacity   = 1.0f;
	}
	
	/**
	 * Returns text to the value passed to a constructor, dropping any setText change.
	 */
	public void resetText(){
		this.text = oriS;
	}
	
	/**
	 * Passes flag 0, so writeText uses the plain ascent as the first-line height.
	 */
	private BufferedImage processText(BufferedImage bimg) throws IOException{
		return writeText(bimg,text,0);
	}
	
	/**
	 * Draws myText onto bimg once per entry in textAlignments and returns the same image. Symbols
	 * and placeholders are replaced first, then the text is measured with TextLayout. Each
	 * alignment then either writes the <br>-separated lines at a corner or the centre, or tiles
	 * one long line diagonally. flag scales the first-line height: textH is the ascent times (1 +
	 * flag).
	 */
	private BufferedImage writeText(BufferedImage bimg,String myText,int flag) throws IOException{
		// The (c) and (r) shorthands are case sensitive, so (C) is left as typed.
		myText = myText.replaceAll("\\(c\\)", "©");
		myText = myText.replaceAll("\\(r\\)", "®");
		
		if(myText.indexOf("{$")>=0){ // only then do the replacement
			// quoteReplacement keeps a $ or backslash in the file name from being read as a group
			// reference. The file placeholders need oriFile, which process sets before calling
			// here.
			if(myText.indexOf("{$filename}")>=0) myText = myText.replaceAll("\\{\\$filename\\}", Matcher.quoteReplacement(this.oriFile.getName()));  
			// File date and time come from the file's last-modified time; the current-date tokens
			// use the clock at the moment of the call.
			if(myText.indexOf("{$filedate}")>=0) myText = myText.replaceAll("\\{\\$filedate\\}", Utility.formatDatetime(new Timestamp(this.oriFile.lastModified()),"Y-M-D"));  
			if(myText.indexOf("{$filetime}")>=0) myText = myText.replaceAll("\\{\\$filetime\\}", Utility.formatDatetime(new Timestamp(this.oriFile.lastModified()),"h:m:s"));  
			if(myText.indexOf("{$currentyear}")>=0) myText = myText.replaceAll("\\{\\$currentyear\\}", Utility.formatDatetime(new Timestamp(System.currentTimeMillis()),"Y"));
			if(myText.indexOf("{$currentdate}")>=0) myText = myText.replaceAll("\\{\\$currentdate\\}", Utility.formatDatetime(new Timestamp(System.currentTimeMillis()),"Y-M-D"));
			if(myText.indexOf("{$currenttime}")>=0) myText = myText.replaceAll("\\{\\$currenttime\\}", Utility.formatDatetime(new Timestamp(System.currentTimeMillis()),"h:m:s"));
		}
		
		int myw = bimg.getWidth();
		int myh = bimg.getHeight();
		
		Graphics2D graphics2d = bimg.createGraphics();  
		// Every draw below is blended at textOpacity; for example, 0.4 lets 60% of the photo show
		// through.
		graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.textOpacity));
		graphics2d.setPaint(this.color);
		graphics2d.setFont(this.font);
        
        // Identity transform, antialiased, integer metrics. TextLayout rejects an empty string, so
        // the text measured here must be non-empty.
        FontRenderContext frc = new FontRenderContext(null, true, false);
        TextLayout layout = new TextLayout(myText, this.font, frc);
        // The advance is the full line width and the ascent the height above the baseline; both
        // are used to fit the margins and to step between lines.
        float textW = layout.getAdvance();
        float textH = layout.getAscent();
        textH = textH * (1+flag);
		
		int myMarginTop = this.txtMarginTop;
        int myMarginLeft = this.txtMarginLeft;
        int myMarginBottom = this.txtMarginBottom;
        int myMarginRight = this.txtMarginRight;
        // fall back to the default margin when the text would not fit
        if(myMarginLeft + textW>myw) myMarginLeft = margin;
        // Example: with a 400-pixel-wide image, a 380-pixel line and a right margin of 50, 50 +
        // 380 exceeds 400, so the margin becomes 30.
        if(myMarginRight + textW>myw) myMarginRight = margin;
        if(myMarginTop + textH>myh) myMarginTop = margin;
        if(myMarginBottom + textH>myh) myMarginBottom = margin;
		
		// x and y persist across alignments, so an unrecognised code draws at the previous
		// position, or at 0,0 if it comes first.
		float x = 0f;
        float y = 0f;
        for(String pastePos:this.textAlignments){
        	if(pastePos.equalsIgnoreCase("DL")){
        		// DL works on a single line, so line breaks become spaces.
        		myText = Utility.strReplaceAll(myText, "<br>", " ");
        		// starts and ends hold, as strings, the character range of each copy in the
        		// repeated line, so underlining can skip the gaps.
        		ArrayList<String> starts = new ArrayList<String>();
        	    ArrayList<String> ends = new ArrayList<String>();
        	    
        		String myTxt = myText;
        		frc = new FontRenderContext(null, true, false);
                TextLayout layout2 = new TextLayout(myTxt, this.font, frc);     
                float textW2 = layout2.getAdvance();  
                // Despite its name, this is the vertical distance between diagonal rows: an ascent
                // of 30 and a margin of 30 give rows 120 pixels apart.
                float xGap = (layout.getAscent() + margin) * 2;
                int startIndex = 0;
                int startEnd = myText.length();
	            starts.add(startIndex + "");
	            ends.add(startEnd + "");
                // Example: an 800 by 600 image gives 1000.
                float maxLen = (float)Math.sqrt(myw*myw+myh*myh); // diagonal of the image
                // repeat the text until the line covers the diagonal
                while(textW2 < maxLen){
   	                myTxt += "   " + myText;
   	                layout2 = new TextLayout(myTxt, this.font, frc);  
   	                textW2 = layout2.getAdvance();
   	                // Each copy starts 3 characters after the previous one ends, past the three
   	                // spaces: for "abc" the ranges are 0-3, then 6-9, then 12-15.
   	                startIndex = startEnd + 3;
   	                startEnd = startIndex + myText.length();
   	                starts.add(startIndex + "");
   	                ends.add(startEnd + "");
                }
                                    
                // The rotation turns by -0.8 rad, about 46 degrees, around the bottom-left corner.
                // It is undone after the rows, so an alignment after DL is drawn upright.
                graphics2d.rotate(-0.8, 0, myh);
                // Rows start one diagonal length above the image and stop one below it, stepping
                // by xGap, and each row is drawn at x = margin in the rotated frame.
                for(float yRun = -1 * maxLen; yRun < myh + maxLen ; yRun = yRun + xGap){

	            	// Create the watermark and write it onto image
	                AttributedString attributedstring = new AttributedString(myTxt);
	                attributedstring.addAttribute(TextAttribute.FONT, this.font);
	                
	                // A null bgColor leaves the text without a box; otherwise the background
	                // attribute fills behind the glyphs.
	                if(this.bgColor!=null)attributedstring.addAttribute(TextAttribute.BACKGROUND, this.bgColor);
	                
	                if(underline){
	                	// underline each copy of the text, not the gaps between them
	                	for(int i=0;i<starts.size();i++){
	                		int startIndex2 = Integer.parseInt(starts.get(i));
	                		int startEnd2 = Integer.parseInt(ends.get(i));
	                		attributedstring.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON,startIndex2,startEnd2);
	                	}
	                }
	                
	                // The text has no colour attribute, so drawString uses the Graphics colour set
	                // by setPaint. The shadow is that colour darkened by 170 per channel, floored
	                // at 0, and drawn 2 pixels right and down before the text itself. Example:
	                // (200, 100, 50) gives a (30, 0, 0) shadow.
	                if(this.textEffect.equalsIgnoreCase("shadow")){
	                	Color oldColor = graphics2d.getColor();
	                	int oldColorR = oldColor.getRed();
	                	int oldColorG = oldColor.getGreen();
	                	int oldColorB = oldColor.getBlue();
	                	int newColorR = Math.max(0, oldColorR - 170);
	                	int newColorG = Math.max(0, oldColorG - 170);
	                	int newColorB = Math.max(0, oldColorB - 170);
	                	Color newColor = new Color(newColorR,newColorG,newColorB);
	                	graphics2d.setColor(newColor);
	                	graphics2d.drawString(attributedstring.getIterator(), ShiftEast(margin ,2), ShiftSouth(yRun,2));
	                	graphics2d.setColor(oldColor);
                		graphics2d.drawString(attributedstring.getIterator(),margin,yRun);
	                }
	                else if(this.textEffect.equalsIgnoreCase("engrave")){ 
	                	Color oldColor = graphics2d.getColor();
	                	int oldColorR = oldColor.getRed();
	                	int oldColorG = oldColor.getGreen();
	                	int oldColorB = oldColor.getBlue();
	                	int newColorR = Math.min(255, oldColorR + 170);
	                	int newColorG = Math.min(255, oldColorG + 170);
	                	int newColorB = Math.min(255, oldColorB + 170);
	                	Color newColor = new Color(newColorR,newColorG,newColorB);
	                	graphics2d.setColor(newColor);
	                	graphics2d.drawString(attributedstring.getIterator(), ShiftEast(margin ,1), ShiftSouth(yRun,1));
	                	graphics2d.setColor(oldColor);
                		graphics2d.drawString(attributedstring.getIterator(),margin,yRun);
	                }
	                else if(this.textEffect.equalsIgnoreCase("outline")){ 
	                	Color oldColor = graphics2d.getColor();
	                	int oldColorR = oldColor.getRed();
	                	int oldColorG = oldColor.getGreen();
	                	int oldColorB = oldColor.getBlue();
	                	int newColorR = Math.min(255, oldColorR + 120);
	                	int newColorG = Math.min(255, oldColorG + 120);
	                	int newColorB = Math.min(255, oldColorB + 120);
	                	Color newColor = new Color(newColorR,newColorG,newColorB);
	                	graphics2d.setColor(newColor);
	                	graphics2d.drawString(attributedstring.getIterator(), ShiftWest(margin ,2), ShiftNorth(yRun,2));
	                	graphics2d.drawString(attributedstring.getIterator(), ShiftWest(margin ,2), ShiftSouth(yRun,2));
	                	graphics2d.drawString(attributedstring.getIterator(), ShiftEast(margin ,2), ShiftNorth(yRun,2));
	                	graphics2d.drawString(attributedstring.getIterator(), ShiftEast(margin ,2), ShiftSouth(yRun,2));
	                	graphics2d.setColor(oldColor);
                		graphics2d.drawString(attributedstring.getIterator(),margin,yRun);
	                }
	                else if(this.textEffect.equalsIgnoreCase("segment")){
	                	graphics2d.setFont(this.font);
	                	// The width is measured on the whole repeated line so the cross lines run
	                	// its full length; they start 30 pixels left of the text, because the text
	                	// sits at x = margin.
	                	int w = graphics2d.getFontMetrics().stringWidth(myTxt);
						int h = graphics2d.getFontMetrics().getHeight();
						int d = graphics2d.getFontMetrics().getDescent();
						graphics2d.drawString(attributedstring.getIterator(),margin, yRun);
						// cross the text with horizontal lines every 3 pixels
						for(int z=0;z < h; z+=3){
							graphics2d.drawLine(margin-30,(int) yRun + d - z, margin + w, (int) yRun + d - z);
						}
	                }
	                else{
	                	graphics2d.drawString(attributedstring.getIterator(),margin,yRun);
	                }
                }
                graphics2d.rotate(0.8, 0, myh);
        	}
        	else {
    			// Each <br> starts a new line. split drops trailing empty strings, and empty lines
    			// in between are skipped below.
    			String[] strs = myText.split("<br>");
    			String[] strs2 = new String[strs.length];
    			int index=0;
    			// top alignments keep the line order, the others stack upwards
    			if(pastePos.equalsIgnoreCase("TL") || pastePos.equalsIgnoreCase("TR")){
    				for(int i=0;i<strs.length;i++){
    					strs2[index++] = strs[i]; 
    				}
    			}
    			else{
    				// Bottom and centre alignments get the lines last-first, because their y is
    				// computed upward from a base line as i grows.
    				for(int i=strs.length-1;i>=0;i--){
    					strs2[index++] = strs[i]; 
    				}
    			}
    			
    			for(int i=0;i<strs2.length;i++){
    	    		String myText2 = strs2[i];
    	    		// an empty line, as between two "<br>", is left blank
    	    		if(myText2.length() == 0) continue;
    				
                    frc = new FontRenderContext(null, true, false);
                    TextLayout layout3 = new TextLayout(myText2, this.font, frc);   
                    float text2W = layout3.getAdvance();       

        			// The ascent of the whole text, not of this line, sets the spacing, so every
        			// line steps by the same amount.
        			float ascent = layout.getAscent();
                    
        			if(pastePos.equalsIgnoreCase("TL")){
        				x = myMarginLeft;
        				// y is a baseline: the first line's height is added below the top margin,
        				// so with a margin of 30 and an ascent of 20 the lines sit at 50, 70, 90.
        				y = myMarginTop + textH;
        				y = y + (ascent * i);
        			}
                    else if(pastePos.equalsIgnoreCase("TR")){
                    	// Right-aligned per line: a width of 800, a line of 300 and a margin of 30
                    	// give x = 470. A line too wide for that is pinned at the margin distance
                    	// from the left edge instead.
                    	x = myw-text2W-myMarginRight;
                    	if(x < myMarginRight) x = myMarginRight;
                    	y = myMarginTop  + textH;
                    	y = y + (ascent * i);
                    }
                    else if(pastePos.equalsIgnoreCase("BL")){
                    	x = myMarginLeft;
                    	// The baseline sits the bottom margin above the lower edge. If the image
                    	// is under twice the margin tall, the first baseline becomes the margin
                    	// plus textH instead.
                    	y = myh - myMarginBottom;
                    	if(y < myMarginBottom) y = myMarginBottom + textH;
                    	y = y - (ascent * i);
                    }
                    else if(pastePos.equalsIgnoreCase("BR")){
                    	x = myw-text2W-myMarginRight;
                    	if(x < myMarginRight) x = myMarginRight;
                    	y = myh - myMarginBottom;
                    	if(y < myMarginBottom) y = myMarginBottom + textH; 
                    	y = y - (ascent * i);
                    }
                    else if(pastePos.equalsIgnoreCase("CN")){
                    	// x is half the free width, kept at least margin from the left edge.
                    	x = myw/2-text2W/2;
                    	if(x < margin) x = margin;
                    	y = myh/2-textH/2 + textH;
                    	if(y < margin) y = margin + textH;
                    	// The base baseline centres the first-line height on the middle, and lines
                    	// spread above and below it. Example: myh 600, textH and ascent 20, three
                    	// lines give a base of 310, so i = 0 (the last line) lands at 330, i = 1
                    	// at 310 and i = 2 at 290.
                    	y = y + (strs2.length/2)*ascent - (ascent * i);
                    	// With an even count the block moves up half a line to stay balanced: two
                    	// lines of ascent 20 land at 320 and 300 around a base of 310.
                    	if(strs2.length%2==0) y = y -ascent/2;
                    }
                    
                	// Create the watermark and write it onto image
                    AttributedString attributedstring = new AttributedString(strs2[i]);
                    attributedstring.addAttribute(TextAttribute.FONT, this.font);
                    
                    if(this.bgColor!=null)attributedstring.addAttribute(TextAttribute.BACKGROUND, this.bgColor);
                    
                    if(underline){
                    	// Unlike DL, the whole line is underlined, since it has no repeat gaps.
                    	attributedstring.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                    }
                    
                    // Same four effects as the DL branch, anchored at x and y instead of margin
                    // and yRun.
                    if(this.textEffect.equalsIgnoreCase("shadow")){
	                	Color oldColor = graphics2d.getColor();
	                	int oldColorR = oldColor.getRed();
	                	int oldColorG = oldColor.getGreen();
	                	int oldColorB = oldColor.getBlue();
	                	int newColorR = Math.max(0, oldColorR - 170);
	                	int newColorG = Math.max(0, oldColorG - 170);
	                	int newColorB = Math.max(0, oldColorB - 170);
	                	Color newColor = new Color(newColorR,newColorG,newColorB);
	                	graphics2d.setColor(newColor);
	                	graphics2d.drawString(attributedstring.getIterator(), ShiftEast(x ,2), ShiftSouth(y,2));
	                	graphics2d.setColor(oldColor);
 	                	graphics2d.drawString(attributedstring.getIterator(),x,y);
                    }
                    else if(this.textEffect.equalsIgnoreCase("engrave")){  
	                	Color oldColor = graphics2d.getColor();
	                	int oldColorR = oldColor.getRed();
	                	int oldColorG = oldColor.getGreen();
	                	int oldColorB = oldColor.getBlue();
	                	int newColorR = Math.min(255, oldColorR + 170);
	                	int newColorG = Math.min(255, oldColorG + 170);
	                	int newColorB = Math.min(255, oldColorB + 170);
	                	Color newColor = new Color(newColorR,newColorG,newColorB);
	                	graphics2d.setColor(newColor);
	                	graphics2d.drawString(attributedstring.getIterator(), ShiftEast(x ,1), ShiftSouth(y,1));
	                	graphics2d.setColor(oldColor);
 	                	graphics2d.drawString(attributedstring.getIterator(),x,y);
                    }
                    else if(this.textEffect.equalsIgnoreCase("outline")){  
	                	Color oldColor = graphics2d.getColor();
	                	int oldColorR = oldColor.getRed();
	                	int oldColorG = oldColor.getGreen();
	                	int oldColorB = oldColor.getBlue();
	                	int newColorR = Math.min(255, oldColorR + 120);
	                	int newColorG = Math.min(255, oldColorG + 120);
	                	int newColorB = Math.min(255, oldColorB + 120);
	                	Color newColor = new Color(newColorR,newColorG,newColorB);
	                	graphics2d.setColor(newColor);
	            		graphics2d.drawString(attributedstring.getIterator(), ShiftWest(x ,2), ShiftNorth(y,2));
	            		graphics2d.drawString(attributedstring.getIterator(), ShiftWest(x ,2), ShiftSouth(y,2));
	            		graphics2d.drawString(attributedstring.getIterator(), ShiftEast(x ,2), ShiftNorth(y,2));
	            		graphics2d.drawString(attributedstring.getIterator(), ShiftEast(x ,2), ShiftSouth(y,2));
	            		graphics2d.setColor(oldColor);
 	                	graphics2d.drawString(attributedstring.getIterator(),x,y);
                    }
                    else if(this.textEffect.equalsIgnoreCase("segment")){
	                	graphics2d.setFont(this.font);
	                	int w = graphics2d.getFontMetrics().stringWidth(strs2[i]);
						int h = graphics2d.getFontMetrics().getHeight();
						int d = graphics2d.getFontMetrics().getDescent();
						graphics2d.drawString(attributedstring.getIterator(),x, y);
						// cross the text with horizontal lines every 3 pixels
						for(int z=0;z < h; z+=3){
							// Here the cross lines span exactly the measured line width, starting
							// at x.
							graphics2d.drawLine((int) x,(int) y + d - z, (int) x + w, (int) y + d - z);
						}
	                }
                    else{
            			graphics2d.drawString(attributedstring.getIterator(),x,y);
                    }
        		}
        	}
        }
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY); // turn on anti-aliasing
		graphics2d.setBackground(Color.WHITE);
		graphics2d.dispose();
		return bimg;
	}
	
	/**
	 * Pastes waterMark onto bimg once per entry in imageAlignments at imageOpacity and returns the
	 * same bimg. x and y give the watermark's top-left corner, unlike text, which is placed by its
	 * baseline.
	 */
	private BufferedImage processImage(BufferedImage bimg, BufferedImage waterMark) throws IOException{
		int myw = bimg.getWidth();
		int myh = bimg.getHeight();
		
		Graphics2D graphics2d = bimg.createGraphics();
		// Drawing the photo onto itself with a white background turns transparent pixels white
		// before any watermark goes on. It runs before the opacity composite is set, so it is
		// drawn fully opaque.
		graphics2d.drawImage(bimg, 0, 0, Color.WHITE, null);
		graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, imageOpacity));
		
		int waterM = waterMark.getWidth(); 
        int waterN = waterMark.getHeight();
        float waterX = waterM;
        float waterY = waterN;
        int myMarginTop = imgMarginTop;
        int myMarginLeft = imgMarginLeft;
        int myMarginBottom = imgMarginBottom;
        int myMarginRight = imgMarginRight;
        // fall back to the default margin when the image would not fit
        if(myMarginLeft + waterM>myw) myMarginLeft = margin;
        if(myMarginRight + waterM>myw) myMarginRight = margin;
        if(myMarginTop + waterN>myh) myMarginTop = margin;
        if(myMarginBottom + waterN>myh) myMarginBottom = margin;
        
        float x = 0f;
        float y = 0f;
        for(String pastePos:this.imageAlignments){
        	if(pastePos.equalsIgnoreCase("DL")){
        		// Unlike the text diagonal, the tiles are rotated by -0.8 rad about the image
        		// centre and rotated back after the loop.
        		graphics2d.rotate(-0.8,myw/2.0,myh/2.0);
        		int row = 0;
                // Rows span ten image heights beyond each edge, three heights apart, and columns
                // are two widths apart. Example: a 100 by 50 stamp gives rows every 150 pixels
                // starting at -500, with even rows starting at x = -900 and odd rows at -1000, so
                // the tiles stagger between rows.
                for(float yRun = -1 * waterN * 10; yRun < myh + waterN * 10 ; yRun += waterN *3){
                	float xRun = 0;
                	float xR = 0;
                	// alternate rows are shifted by one image width
        			if (row % 2 == 0)
        				xR = -1 * waterM * 9;
        			else
        				xR = -1 * waterM * 10;
        			for (xRun = xR; xRun < myw + waterM * 10; xRun += waterM * 2) {
        				// The transform is a pure translation to (xRun, yRun) in the rotated
        				// frame.
        				graphics2d.drawImage(waterMark, new AffineTransform(1f,0f,0f,1f,xRun,yRun), null);
        			} 		
        			row++;
                }				
        		graphics2d.rotate(0.8,myw/2.0,myh/2.0);
        	}
        	else {
            	if(pastePos.equalsIgnoreCase("TL")){
            		x = myMarginLeft;
            		y = myMarginTop;
            	}
                else if(pastePos.equalsIgnoreCase("TR")){
                	// Example: a 600-wide photo, a 100-wide stamp and a margin of 30 give x = 470;
                	// a stamp too wide for that is pinned at the margin distance from the left.
                	x = myw-waterX-myMarginRight;
                	if(x < myMarginRight) x = myMarginRight;
                	y = myMarginTop;
                }
                else if(pastePos.equalsIgnoreCase("BL")){
                	x = myMarginLeft;
                	y = myh - waterY - myMarginBottom;
                	if(y < myMarginBottom) y = myMarginBottom;
                }
                else if(pastePos.equalsIgnoreCase("BR")){
                	x = myw-waterX-myMarginRight;
                	if(x < myMarginRight) x = myMarginRight;
                	y = myh - waterY - myMarginBottom;
                	if(y < myMarginBottom) y = myMarginBottom;
                }
                else if(pastePos.equalsIgnoreCase("CN")){
                	// Centred by the top-left corner, and clamped to margin on each axis when the
                	// stamp is nearly as large as the photo.
                	x = myw/2-waterX/2;
                	if(x < margin) x = margin;
                	y = myh/2-waterY/2;
                	if(y < margin) y = margin;
                }

                graphics2d.drawImage(waterMark, new AffineTransform(1f,0f,0f,1f,x,y), null);                        
        	}
        }
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		graphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY); // turn on anti-aliasing
		graphics2d.setBackground(Color.WHITE);
		graphics2d.dispose();
		return bimg;
	}
	
	// An unreadable photo gives null, which the caller lists as failed.
	public BufferedImage process(File file) throws IOException {
		BufferedImage bimg = ImageUtil.getBufferedImage(file);
		return bimg == null ? null : process(file, bimg);
	}
	
	/**
	 * An unreadable photo gives null here too, as in process(File).
	 */
	public BufferedImage processQrcode(File file) throws IOException {
		BufferedImage bimg = ImageUtil.getBufferedImage(file);
		return bimg == null ? null : processQrcode(file, bimg);
	}
	
	public String getNewName(){
		return this.newName;
	}
	
	public boolean isTif(){
		return this.isTif;
	}
	
	/**
	 * Stamps bimg in place and returns it. The image goes first, when one is set and its opacity
	 * is non-zero, then the text unless it is blank or fully transparent, so the text always lies
	 * over the image.
	 */
	public BufferedImage process(File file, BufferedImage bimg) throws IOException {
		// This must come before processText, which reads the file name and dates from oriFile.
		this.oriFile = file;
		if((bwi != null) && (imageOpacity != 0f)) bimg = this.processImage(bimg,bwi);
		if(text.trim().length() > 0 && textOpacity != 0f) 
			bimg = this.processText(bimg); // process text if any
    	
    	// unregistered copies get a trial stamp; the settings are restored afterwards
        if(!MainLauncher.isRegistered){
        	String oldTextEffect = this.textEffect;
        	String oldText = this.text;
        	float oldTextOpacity = this.textOpacity;
        	// The entries are copied because the list object itself is cleared below; restoring
        	// into that same object keeps anyone holding it, such as a getTextAlignments caller,
        	// seeing the original entries.
        	ArrayList<String> oldTextAlignments = new ArrayList<String>();
        	oldTextAlignments.addAll(this.textAlignments);
        	Font oldFont = this.font;
            Color oldColor = this.color;
            Color oldBgColor = this.bgColor;
            
    		// Fixed notice: 42-point bold sans serif in red at 40% opacity, centred, with no
    		// background and no effect.
    		this.text = "PhotoX Trial Version";
    		this.textOpacity = 0.4f;
    		this.textAlignments.clear();
    		this.textAlignments.add("CN");
    		this.font = new Font("SansSerif",Font.BOLD,42);
            this.color = Color.RED;
            this.bgColor = null;
            this.textEffect = "none";
            // The notice goes through the same writeText path, so it lands over any stamp already
            // drawn.
            bimg = this.processText(bimg);
            
            this.text = oldText;
            this.textOpacity = oldTextOpacity;
            this.textAlignments.clear();
            this.textAlignments.addAll(oldTextAlignments);
            this.font = oldFont;
            this.color = oldColor;
            this.bgColor = oldBgColor;
            this.textEffect = oldTextEffect;
        }
        
		return bimg;
	}
	
	/**
	 * Builds a QR image from text, pastes it through processImage using imageAlignments, and
	 * returns bimg.
	 */
	public BufferedImage processQrcode(File file, BufferedImage bimg) throws IOException {
		this.oriFile = file;
		int realQrcodeSize = this.qrcodeSize;
		// Example: a 200-pixel-wide photo gives a limit of 160, so a requested size of 200 is
		// drawn at 160.
		int myLimit = (int)(bimg.getWidth() * 0.8);
		if(this.qrcodeSize > myLimit) realQrcodeSize = myLimit; // keep the code within 80% of the image width
		BufferedImage waterMark = QRCode.generate(this.text,realQrcodeSize);
		bimg = processImage(bimg,waterMark);
    	
        if(!MainLauncher.isRegistered){
    		this.text = "PhotoX Trial Version";
    		this.textOpacity = 0.4f;
    		// A new list is assigned here, since an object built with the QR constructor has no
    		// text alignment list.
    		this.textAlignments = new ArrayList<String>();
    		this.textAlignments.add("CN");
    		this.font = new Font("SansSerif",Font.BOLD,42);
            this.color = Color.RED;
            this.bgColor = null;
            this.textEffect = "none";
            bimg = this.processText(bimg);
        }
        
		return bimg;
	}
	
	/**
	 * Returns the live list, not a copy, so changes through it alter later stamps.
	 */
	public ArrayList<String> getTextAlignments() {
		return textAlignments;
	}

	/**
	 * Stores the given list itself; process clears and refills it during a trial stamp.
	 */
	public void setTextAlignments(ArrayList<String> alignments) {
		this.textAlignments = alignments;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public BufferedImage getBwi() {
		return bwi;
	}

	public void setBwi(BufferedImage bwi) {
		this.bwi = bwi;
	}
	
	/**
	 * Screen y grows downward, so north subtracts and south adds.
	 */
	private float ShiftNorth(float y, int distance) {
		return y - distance;
	}
	
	private float ShiftSouth(float y, int distance) {
		return y + distance;
	}
	
	/**
	 * East adds to x and west subtracts; the effects pass 1 or 2 pixels.
	 */
	private float ShiftEast(float x, int distance) {
		return x + distance;
	}
	
	private float ShiftWest(float x, int distance) {
	  	return x - distance;
	}
}
