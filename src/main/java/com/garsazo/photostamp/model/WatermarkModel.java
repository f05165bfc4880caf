/*
 * Holds the settings of one watermark, with a text part and an image part, and converts lists of
 * them to and from XML. toXml writes every setting except the file field as one flat watermark
 * element. xml2Obj parses a string of such elements back into models through the recursive
 * parseNodes walk. Each text node is routed to a setter by the name of its enclosing element, so
 * settings missing from the input keep the defaults declared here.
 */
package com.garsazo.photostamp.model;

import com.garsazo.photostamp.support.Utility;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

/**
 * Watermark model
 */
public class WatermarkModel {
	/**
	 * toXml does not write this field and xml2Obj does not set it, so it is lost on an XML round
	 * trip and can only be set through setFile.
	 */
	private File file;
	private String name = "";
	/**
	 * Starts null, unlike the other string fields; if the parsed input has no text inside txtText,
	 * it stays null.
	 */
	private String txtText;
	private String txtFont = "SansSerif";
	/**
	 * Kept as a string and written verbatim, so a stored value such as 36 comes back unchanged,
	 * with no numeric check on either side.
	 */
	private String txtFontSize = "36";
	private boolean txtBold = false;
	private boolean txtItalic = false;
	private boolean txtUnderline = false;
	private String txtColor = "#FF0000";
	/**
	 * Empty by default. toXml writes an empty element for both null and empty, and an empty
	 * element yields no text node when parsed, so the value comes back as this empty default.
	 */
	private String txtBgColor = "";
	/**
	 * No range is enforced here or while parsing; whatever int is set, such as 60, is written and
	 * read back as is.
	 */
	private int txtOpacity = 60;
	/**
	 * The six text flags are stored, written and parsed independently, and nothing in this class
	 * keeps exactly one of them true. By default only txtAlignmentDL is true.
	 */
	private boolean txtAlignmentTL = false;
	private boolean txtAlignmentTR = false;
	private boolean txtAlignmentBL = false;
	private boolean txtAlignmentBR = false;
	private boolean txtAlignmentCN = false;
	private boolean txtAlignmentDL = true;
	private int txtMarginTop = 30;
	private int txtMarginLeft = 30;
	private int txtMarginBottom = 30;
	private int txtMarginRight = 30;
	private String txtEffect = "none";
	private String imgFile = "";
	private int imgOpacity = 60;
	/**
	 * Same scheme as the text flags: independent booleans, with only imgAlignmentDL true by
	 * default.
	 */
	private boolean imgAlignmentTL = false;
	private boolean imgAlignmentTR = false;
	private boolean imgAlignmentBL = false;
	private boolean imgAlignmentBR = false;
	private boolean imgAlignmentCN = false;
	private boolean imgAlignmentDL = true;
	private int imgMarginTop = 30;
	private int imgMarginLeft = 30;
	private int imgMarginBottom = 30;
	private int imgMarginRight = 30;

	@Override
	public String toString() {
		// Returns the name, which defaults to empty, so an unnamed model prints as an empty
		// string.
		return name;
	}

	public String toXml() {
		// Builds one element by string concatenation with no whitespace between tags. Only name,
		// txtText and imgFile pass through Utility.esc4Xml; the other values are inserted in their
		// plain string forms.
		StringBuffer sb = new StringBuffer();
		sb.append("<watermark>");
		sb.append("<name>" + Utility.esc4Xml(this.name) + "</name>");
		sb.append("<txtText>" + Utility.esc4Xml(this.txtText) + "</txtText>");
		sb.append("<txtFont>" + this.txtFont + "</txtFont>");
		sb.append("<txtFontSize>" + this.txtFontSize + "</txtFontSize>");
		sb.append("<txtBold>" + this.txtBold + "</txtBold>");
		sb.append("<txtItalic>" + this.txtItalic + "</txtItalic>");
		sb.append("<txtUnderline>" + this.txtUnderline + "</txtUnderline>");
		sb.append("<txtColor>" + this.txtColor + "</txtColor>");
		// A null background is written as an empty element, so the output never contains the word
		// null for this field.
		if (this.txtBgColor == null) {
			sb.append("<txtBgColor></txtBgColor>");
		} else {
			sb.append("<txtBgColor>" + this.txtBgColor + "</txtBgColor>");
		}
		sb.append("<txtOpacity>" + this.txtOpacity + "</txtOpacity>");
		sb.append("<txtAlignmentTL>" + this.txtAlignmentTL + "</txtAlignmentTL>");
		sb.append("<txtAlignmentTR>" + this.txtAlignmentTR + "</txtAlignmentTR>");
		sb.append("<txtAlignmentBL>" + this.txtAlignmentBL + "</txtAlignmentBL>");
		sb.append("<txtAlignmentBR>" + this.txtAlignmentBR + "</txtAlignmentBR>");
		sb.append("<txtAlignmentCN>" + this.txtAlignmentCN + "</txtAlignmentCN>");
		sb.append("<txtAlignmentDL>" + this.txtAlignmentDL + "</txtAlignmentDL>");
		sb.append("<txtMarginTop>" + this.txtMarginTop + "</txtMarginTop>");
		sb.append("<txtMarginLeft>" + this.txtMarginLeft + "</txtMarginLeft>");
		sb.append("<txtMarginBottom>" + this.txtMarginBottom + "</txtMarginBottom>");
		sb.append("<txtMarginRight>" + this.txtMarginRight + "</txtMarginRight>");
		sb.append("<txtEffect>" + this.txtEffect + "</txtEffect>");
		sb.append("<imgFile>" + Utility.esc4Xml(this.imgFile) + "</imgFile>");
		sb.append("<imgOpacity>" + this.imgOpacity + "</imgOpacity>");
		sb.append("<imgAlignmentTL>" + this.imgAlignmentTL + "</imgAlignmentTL>");
		sb.append("<imgAlignmentTR>" + this.imgAlignmentTR + "</imgAlignmentTR>");
		sb.append("<imgAlignmentBL>" + this.imgAlignmentBL + "</imgAlignmentBL>");
		sb.append("<imgAlignmentBR>" + this.imgAlignmentBR + "</imgAlignmentBR>");
		sb.append("<imgAlignmentCN>" + this.imgAlignmentCN + "</imgAlignmentCN>");
		sb.append("<imgAlignmentDL>" + this.imgAlignmentDL + "</imgAlignmentDL>");
		sb.append("<imgMarginTop>" + this.imgMarginTop + "</imgMarginTop>");
		sb.append("<imgMarginLeft>" + this.imgMarginLeft + "</imgMarginLeft>");
		sb.append("<imgMarginBottom>" + this.imgMarginBottom + "</imgMarginBottom>");
		sb.append("<imgMarginRight>" + this.imgMarginRight + "</imgMarginRight>");
		sb.append("</watermark>");
		return sb.toString();
	}

	/**
	 * Returns a new list with one model per watermark element, in document order. A blank or
	 * whitespace-only string gives an empty list without parsing. A parse or read error prints its
	 * stack trace and also gives an empty list, because parseNodes is never reached.
	 */
	public static ArrayList<WatermarkModel> xml2Obj(String xml) {
		StringReader reader = new StringReader(xml);
		SAXBuilder builder;
		Document document;
		ArrayList<WatermarkModel> watermarks = new ArrayList<WatermarkModel>();
		if (xml.trim().length() > 0) {
			builder = new SAXBuilder();
			// Do not resolve external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Both features are set on the builder before build runs, so they apply to this parse.
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			try {
				document = builder.build(reader);
				// This initial model is never added to the list itself. Each watermark element
				// replaces it with a model of its own and adds that one.
				WatermarkModel.parseNodes(watermarks, new WatermarkModel(), "", document, 0);
			}
			catch (JDOMException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return watermarks;
	}

	/**
	 * Walks the JDOM tree depth first. The watermark argument is the model being filled, and
	 * parentName is the name of the nearest enclosing element. Both are per-call locals, so
	 * reassigning them for one child does not affect its siblings. For example, under a root
	 * holding two watermark elements, each watermark call makes its own model, passes it down to
	 * its child elements, and appends it once all its children are done.
	 */
	private static void parseNodes(ArrayList<WatermarkModel> watermarks, WatermarkModel watermark, String parentName, Object node, int level) {

		if (node instanceof Element) {
			// Start of a watermark element: create a new model
			Element element = (Element) node;
			if (element.getName().equals("watermark")) {
				watermark = new WatermarkModel();
			}

			// Remember the current Node Name
			parentName = element.getName();
			List<?> content = element.getContent();
			Iterator<?> iterator = content.iterator();

			while (iterator.hasNext()) {
				Object child = iterator.next();
				// Iterate the child element
				WatermarkModel.parseNodes(watermarks, watermark, parentName, child, level + 1);
			}

			// End of a watermark element: add the model to the list
			if (element.getName().equalsIgnoreCase("watermark")) {
				// The model is added after the children loop, so it is complete when it enters the
				// list.
				watermarks.add(watermark);
			}
		} else if (node instanceof Document) {
			Document document = (Document) node;
			// Document content is the root element plus any top-level comments or processing
			// instructions, and those fall through every branch.
			List<?> content = document.getContent();
			Iterator<?> iterator = content.iterator();

			while (iterator.hasNext()) {
				Object child = iterator.next();

				WatermarkModel.parseNodes(watermarks, watermark, parentName, child, level + 1);
			}
		} else if (node instanceof Text) {
			// Only text nodes carry values. A field is set once per text node, so if an element
			// holds several text pieces, the last one processed wins.
			Text text = (Text) node;

			if (parentName.equals("name")) {
				watermark.setName(text.getText());
			} else if (parentName.equals("txtText")) {
				watermark.setTxtText(text.getText());
			} else if (parentName.equals("txtFont")) {
				watermark.setTxtFont(text.getText());
			} else if (parentName.equals("txtFontSize")) {
				watermark.setTxtFontSize(text.getText());
			} else if (parentName.equals("txtBold")) {
				// Boolean.valueOf yields true only for "true" in any letter case; any other text,
				// including yes or 1, sets false.
				watermark.setTxtBold(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtItalic")) {
				watermark.setTxtItalic(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtUnderline")) {
				watermark.setTxtUnderline(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtColor")) {
				watermark.setTxtColor(text.getText());
			} else if (parentName.equals("txtBgColor")) {
				watermark.setTxtBgColor(text.getText());
			} else if (parentName.equals("txtOpacity")) {
				try {
					// Integer.parseInt does not trim, so text like " 60 " throws. The exception is
					// printed and the field keeps its previous value, here the default 60.
					int na = Integer.parseInt(text.getText());
					watermark.setTxtOpacity(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("txtAlignmentTL")) {
				watermark.setTxtAlignmentTL(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtAlignmentTR")) {
				watermark.setTxtAlignmentTR(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtAlignmentBL")) {
				watermark.setTxtAlignmentBL(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtAlignmentBR")) {
				watermark.setTxtAlignmentBR(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtAlignmentCN")) {
				watermark.setTxtAlignmentCN(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtAlignmentDL")) {
				watermark.setTxtAlignmentDL(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("txtMarginTop")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setTxtMarginTop(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("txtMarginLeft")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setTxtMarginLeft(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("txtMarginBottom")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setTxtMarginBottom(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("txtMarginRight")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setTxtMarginRight(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("imgMarginTop")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setImgMarginTop(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("imgMarginLeft")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setImgMarginLeft(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("imgMarginBottom")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setImgMarginBottom(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("imgMarginRight")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setImgMarginRight(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("txtEffect")) {
				watermark.setTxtEffect(text.getText());
			} else if (parentName.equals("imgFile")) {
				watermark.setImgFile(text.getText());
			} else if (parentName.equals("imgOpacity")) {
				try {
					int na = Integer.parseInt(text.getText());
					watermark.setImgOpacity(na);
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (parentName.equals("imgAlignmentTL")) {
				watermark.setImgAlignmentTL(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("imgAlignmentTR")) {
				watermark.setImgAlignmentTR(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("imgAlignmentBL")) {
				watermark.setImgAlignmentBL(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("imgAlignmentBR")) {
				watermark.setImgAlignmentBR(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("imgAlignmentCN")) {
				watermark.setImgAlignmentCN(Boolean.valueOf(text.getText()));
			} else if (parentName.equals("imgAlignmentDL")) {
				watermark.setImgAlignmentDL(Boolean.valueOf(text.getText()));
			}
		}
	}

	public String getImgFile() {
		return imgFile;
	}

	/**
	 * Stored as given; toXml passes this value through Utility.esc4Xml, unlike txtFont or
	 * txtColor.
	 */
	public void setImgFile(String imgFile) {
		this.imgFile = imgFile;
	}

	public int getImgOpacity() {
		return imgOpacity;
	}

	public void setImgOpacity(int imgOpacity) {
		this.imgOpacity = imgOpacity;
	}

	public boolean isTxtBold() {
		return txtBold;
	}

	public void setTxtBold(boolean txtBold) {
		this.txtBold = txtBold;
	}

	public String getTxtColor() {
		return txtColor;
	}

	public void setTxtColor(String txtColor) {
		this.txtColor = txtColor;
	}

	public String getTxtFont() {
		return txtFont;
	}

	public void setTxtFont(String txtFont) {
		this.txtFont = txtFont;
	}

	public String getTxtFontSize() {
		return txtFontSize;
	}

	/**
	 * No parsing happens here, so a non-numeric size is stored and later written as is.
	 */
	public void setTxtFontSize(String txtFontSize) {
		this.txtFontSize = txtFontSize;
	}

	public boolean isTxtItalic() {
		return txtItalic;
	}

	public void setTxtItalic(boolean txtItalic) {
		this.txtItalic = txtItalic;
	}

	public int getTxtOpacity() {
		return txtOpacity;
	}

	public void setTxtOpacity(int txtOpacity) {
		this.txtOpacity = txtOpacity;
	}

	public String getTxtText() {
		return txtText;
	}

	public void setTxtText(String txtText) {
		this.txtText = txtText;
	}

	public boolean isTxtUnderline() {
		return txtUnderline;
	}

	public void setTxtUnderline(boolean txtUnderline) {
		this.txtUnderline = txtUnderline;
	}

	public String getName() {
		return name;
	}

	/**
	 * The name set here is what toString returns.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public boolean isTxtAlignmentBL() {
		return txtAlignmentBL;
	}

	public void setTxtAlignmentBL(boolean txtAlignmentBL) {
		this.txtAlignmentBL = txtAlignmentBL;
	}

	public boolean isTxtAlignmentBR() {
		return txtAlignmentBR;
	}

	public void setTxtAlignmentBR(boolean txtAlignmentBR) {
		this.txtAlignmentBR = txtAlignmentBR;
	}

	public boolean isTxtAlignmentCN() {
		return txtAlignmentCN;
	}

	public void setTxtAlignmentCN(boolean txtAlignmentCN) {
		this.txtAlignmentCN = txtAlignmentCN;
	}

	public boolean isTxtAlignmentDL() {
		return txtAlignmentDL;
	}

	/**
	 * Setting one flag does not clear the others, so a caller that wants a single placement has to
	 * reset the rest.
	 */
	public void setTxtAlignmentDL(boolean txtAlignmentDL) {
		this.txtAlignmentDL = txtAlignmentDL;
	}

	public boolean isTxtAlignmentTL() {
		return txtAlignmentTL;
	}

	public void setTxtAlignmentTL(boolean txtAlignmentTL) {
		this.txtAlignmentTL = txtAlignmentTL;
	}

	public boolean isTxtAlignmentTR() {
		return txtAlignmentTR;
	}

	public void setTxtAlignmentTR(boolean txtAlignmentTR) {
		this.txtAlignmentTR = txtAlignmentTR;
	}

	public boolean isImgAlignmentBL() {
		return imgAlignmentBL;
	}

	public void setImgAlignmentBL(boolean imgAlignmentBL) {
		this.imgAlignmentBL = imgAlignmentBL;
	}

	public boolean isImgAlignmentBR() {
		return imgAlignmentBR;
	}

	public void setImgAlignmentBR(boolean imgAlignmentBR) {
		this.imgAlignmentBR = imgAlignmentBR;
	}

	public boolean isImgAlignmentCN() {
		return imgAlignmentCN;
	}

	public void setImgAlignmentCN(boolean imgAlignmentCN) {
		this.imgAlignmentCN = imgAlignmentCN;
	}

	public boolean isImgAlignmentDL() {
		return imgAlignmentDL;
	}

	public void setImgAlignmentDL(boolean imgAlignmentDL) {
		this.imgAlignmentDL = imgAlignmentDL;
	}

	public boolean isImgAlignmentTL() {
		return imgAlignmentTL;
	}

	public void setImgAlignmentTL(boolean imgAlignmentTL) {
		this.imgAlignmentTL = imgAlignmentTL;
	}

	public boolean isImgAlignmentTR() {
		return imgAlignmentTR;
	}

	public void setImgAlignmentTR(boolean imgAlignmentTR) {
		this.imgAlignmentTR = imgAlignmentTR;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getTxtEffect() {
		return txtEffect;
	}

	public void setTxtEffect(String txtEffect) {
		this.txtEffect = txtEffect;
	}

	public int getImgMarginBottom() {
		return imgMarginBottom;
	}

	public void setImgMarginBottom(int imgMarginBottom) {
		this.imgMarginBottom = imgMarginBottom;
	}

	public int getImgMarginLeft() {
		return imgMarginLeft;
	}

	public void setImgMarginLeft(int imgMarginLeft) {
		this.imgMarginLeft = imgMarginLeft;
	}

	public int getImgMarginRight() {
		return imgMarginRight;
	}

	public void setImgMarginRight(int imgMarginRight) {
		this.imgMarginRight = imgMarginRight;
	}

	public int getImgMarginTop() {
		return imgMarginTop;
	}

	public void setImgMarginTop(int imgMarginTop) {
		this.imgMarginTop = imgMarginTop;
	}

	public int getTxtMarginBottom() {
		return txtMarginBottom;
	}

	public void setTxtMarginBottom(int txtMarginBottom) {
		this.txtMarginBottom = txtMarginBottom;
	}

	public int getTxtMarginLeft() {
		return txtMarginLeft;
	}

	public void setTxtMarginLeft(int txtMarginLeft) {
		this.txtMarginLeft = txtMarginLeft;
	}

	public int getTxtMarginRight() {
		return txtMarginRight;
	}

	public void setTxtMarginRight(int txtMarginRight) {
		this.txtMarginRight = txtMarginRight;
	}

	public int getTxtMarginTop() {
		return txtMarginTop;
	}

	public void setTxtMarginTop(int txtMarginTop) {
		this.txtMarginTop = txtMarginTop;
	}

	public String getTxtBgColor() {
		return txtBgColor;
	}

	/**
	 * Null is accepted, and toXml writes it the same way as an empty string.
	 */
	public void setTxtBgColor(String txtBgColor) {
		this.txtBgColor = txtBgColor;
	}

}
