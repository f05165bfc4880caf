package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings("serial")
public class CCFrame extends JFrame {

   // Right MouseClick class
   class PopupRightListener extends MouseAdapter {
      public void mousePressed(MouseEvent e) {
         maybeShowPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
         maybeShowPopup(e);
      }

      private void maybeShowPopup(MouseEvent e) {
         // Checked on both press and release because platforms differ on which of the two events
         // reports isPopupTrigger; requiring BUTTON3 as well keeps the menu to the right button
         // only.
         if (e.getButton() == MouseEvent.BUTTON3 && e.isPopupTrigger()) {
            updatePopupMenu();
            popupRightClick.show(e.getComponent(), e.getX(), e.getY());
            // The cast assumes this listener is attached only to JTextFields, as at txtQrcode
            // below; on any other component it throws ClassCastException after the menu is already
            // showing.
            rightClickTarget = (JTextField) e.getComponent();
         }
      }
   }
   
	
	// Input Field - QR code watermark
	public WatermarkModel qrcodemark = new WatermarkModel();

	private ResourcesFactory resourcesFactory;
	
	// *** CREATE QRCODE PANEL
	JSpinner spinQrcodeWidth;
	public JTextField txtQrcodeMarginTop, txtQrcodeMarginLeft, txtQrcodeMarginBottom, txtQrcodeMarginRight;
	public JTextField txtText, txtQrcode;
	public JToggleButton radQrcodeTL, radQrcodeTR, radQrcodeBL, radQrcodeBR, radQrcodeCN;
	/**
	 * Holds "TL", "TR", "BL", "BR" and "CN" codes in the order they were switched on. The toggles
	 * are not grouped here, so several can be on at once.
	 */
	public ArrayList<String> qrcodeAlignments;
	// *** EXIF
	JCheckBox chkExifT;
	// *** Output variables
	public static String DESTINATION_FOLDER = "";
	JCheckBox chkOutputQ;
	JTextField txtExportFolderQ = new JTextField(20);
	// *** DEFAULT QRCode Size
	public int qrcodeSize = 200;

	/**
	 * 
	 * Draw QR Code Panel
	 * 
	 */
	private JPanel drawQrcodePane() {
		// Precondition: qrcodeAlignments, resourcesFactory, txtQrcode and the four margin fields
		// must be assigned before this runs, or these calls throw NullPointerException.
		radQrcodeTL = new JToggleButton(IconFactory.getIcon("images/smallAlignTL.gif"));
		if (qrcodemark.isImgAlignmentTL()) {
			radQrcodeTL.setSelected(true);
			qrcodeAlignments.add("TL");
		}
		radQrcodeTL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTL"));
		radQrcodeTL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The listeners refer to toggle buttons created further down; that works because
				// they only run on a click, after all five exist.
				if (radQrcodeTL.isSelected()) {
					qrcodeAlignments.add("TL");
					qrcodemark.setImgAlignmentTL(true);
					txtQrcodeMarginTop.setEnabled(true);
					txtQrcodeMarginTop.setBackground(Color.WHITE);
					txtQrcodeMarginLeft.setEnabled(true);
					txtQrcodeMarginLeft.setBackground(Color.WHITE);
				}
				else {
					// Removes one occurrence; each selection adds exactly one, so the list stays
					// in step with the buttons.
					qrcodeAlignments.remove("TL");
					qrcodemark.setImgAlignmentTL(false);
					// A margin field is shared by two corners (top by TL and TR, left by TL and
					// BL), so it is greyed out only when the other corner using that edge is also
					// off.
					if (radQrcodeTR.isSelected() == false) {
						txtQrcodeMarginTop.setEnabled(false);
						txtQrcodeMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
					if (radQrcodeBL.isSelected() == false) {
						txtQrcodeMarginLeft.setEnabled(false);
						txtQrcodeMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
				}
			}
		});
		radQrcodeTR = new JToggleButton(IconFactory.getIcon("images/smallAlignTR.gif"));
		if (qrcodemark.isImgAlignmentTR()) {
			radQrcodeTR.setSelected(true);
			qrcodeAlignments.add("TR");
		}
		radQrcodeTR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTR"));
		radQrcodeTR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeTR.isSelected()) {
					qrcodeAlignments.add("TR");
					qrcodemark.setImgAlignmentTR(true);
					txtQrcodeMarginTop.setEnabled(true);
					txtQrcodeMarginTop.setBackground(Color.WHITE);
					txtQrcodeMarginRight.setEnabled(true);
					txtQrcodeMarginRight.setBackground(Color.WHITE);
				}
				else {
					qrcodeAlignments.remove("TR");
					qrcodemark.setImgAlignmentTR(false);
					if (radQrcodeTL.isSelected() == false) {
						txtQrcodeMarginTop.setEnabled(false);
						txtQrcodeMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
					if (radQrcodeBR.isSelected() == false) {
						txtQrcodeMarginRight.setEnabled(false);
						txtQrcodeMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
				}
			}
		});
		radQrcodeBL = new JToggleButton(IconFactory.getIcon("images/smallAlignBL.gif"));
		if (qrcodemark.isImgAlignmentBL()) {
			radQrcodeBL.setSelected(true);
			qrcodeAlignments.add("BL");
		}
		radQrcodeBL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBL"));
		radQrcodeBL.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeBL.isSelected()) {
					qrcodeAlignments.add("BL");
					qrcodemark.setImgAlignmentBL(true);
					txtQrcodeMarginBottom.setEnabled(true);
					txtQrcodeMarginBottom.setBackground(Color.WHITE);
					txtQrcodeMarginLeft.setEnabled(true);
					txtQrcodeMarginLeft.setBackground(Color.WHITE);
				}
				else {
					qrcodeAlignments.remove("BL");
					qrcodemark.setImgAlignmentBL(false);
					if (radQrcodeBR.isSelected() == false) {
						txtQrcodeMarginBottom.setEnabled(false);
						txtQrcodeMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
					if (radQrcodeTL.isSelected() == false) {
						txtQrcodeMarginLeft.setEnabled(false);
						txtQrcodeMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
				}
			}
		});
		radQrcodeBR = new JToggleButton(IconFactory.getIcon("images/smallAlignBR.gif"));
		if (qrcodemark.isImgAlignmentBR()) {
			radQrcodeBR.setSelected(true);
			qrcodeAlignments.add("BR");
		}
		radQrcodeBR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBR"));
		radQrcodeBR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeBR.isSelected()) {
					qrcodeAlignments.add("BR");
					qrcodemark.setImgAlignmentBR(true);
					txtQrcodeMarginBottom.setEnabled(true);
					txtQrcodeMarginBottom.setBackground(Color.WHITE);
					txtQrcodeMarginRight.setEnabled(true);
					txtQrcodeMarginRight.setBackground(Color.WHITE);
				}
				else {
					qrcodeAlignments.remove("BR");
					qrcodemark.setImgAlignmentBR(false);
					if (radQrcodeBL.isSelected() == false) {
						txtQrcodeMarginBottom.setEnabled(false);
						txtQrcodeMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
					if (radQrcodeTR.isSelected() == false) {
						txtQrcodeMarginRight.setEnabled(false);
						txtQrcodeMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
					}
				}
			}
		});
		radQrcodeCN = new JToggleButton(IconFactory.getIcon("images/smallAlignCN.gif"));
		if (qrcodemark.isImgAlignmentCN()) {
			radQrcodeCN.setSelected(true);
			qrcodeAlignments.add("CN");
		}
		radQrcodeCN.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignCN"));
		radQrcodeCN.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (radQrcodeCN.isSelected()) {
					qrcodeAlignments.add("CN");
					// The centre position uses no margin, so it enables or disables no margin
					// field.
					qrcodemark.setImgAlignmentCN(true);
				}
				else {
					qrcodeAlignments.remove("CN");
					qrcodemark.setImgAlignmentCN(false);
				}
			}
		});

		// The cc.xy row numbers below index this spec, gap rows included: rows 1, 3, 5 and so on
		// are the "p" rows, while 2, 4 and 6 are spacers. Inserting a row here shifts every later
		// index.
		FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p",
				                             "p, 2dlu, p, 7dlu, p, 2dlu, p, p, p, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		// *** Builder
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		JPanel stampPanel = new JPanel();
		stampPanel.setLayout(new BoxLayout(stampPanel, BoxLayout.PAGE_AXIS));
		stampPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		stampPanel.add(Box.createVerticalStrut(10));

		builder.addSeparator(resourcesFactory.getResource("qrcodeFrame.howto"), cc.xyw(1, 1, 3));
		builder.add(new JLabel("<html><body>" + "<font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("qrcodeFrame.text") + "</span></body</html>"), cc.xy(3, 3));

		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"), cc.xyw(1, 5, 3));
		JPanel paneQRCODE = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
		// *** popupRightClick for QRCode ***
		// Create a document listener for the QR code text field
		txtQrcode.getDocument().addDocumentListener(new DocumentListener() {

			// Gives notification that an attribute or set of attributes changed
			public void changedUpdate(DocumentEvent arg0) {
				qrcodemark.setTxtText(txtQrcode.getText());
			}

			// Give notification that there was an insert into the document.The range given by the DocumentEvent bounds the freshly inserted region.
			public void insertUpdate(DocumentEvent arg0) {
				qrcodemark.setTxtText(txtQrcode.getText());
			}

			// Gives notification that a portion of the document has been removed. The range is given in terms of what the view last saw (that is, before updating sticky positions). 
			public void removeUpdate(DocumentEvent arg0) {
				qrcodemark.setTxtText(txtQrcode.getText());
			}
		});
		// The document listener is already attached, so this write also goes through setTxtText
		// and stores the same text back into the model.
		txtQrcode.setText(qrcodemark.getTxtText());
		// Right-clicking the QR text field opens the shared popup menu and records this field as
		// its target.
		txtQrcode.addMouseListener(new PopupRightListener());
		paneQRCODE.add(txtQrcode);
		builder.addLabel(resourcesFactory.getResource("qrcodeFrame.qrcodeText") + " : ", cc.xy(1, 7));
		builder.add(paneQRCODE, cc.xy(3, 7));

		JPanel paneAlign = new JPanel();
		paneAlign.setLayout(new FlowLayout(FlowLayout.LEADING));
		paneAlign.add(radQrcodeTL);
		paneAlign.add(radQrcodeTR);
		paneAlign.add(radQrcodeBL);
		paneAlign.add(radQrcodeBR);
		paneAlign.add(radQrcodeCN);
		builder.addLabel(resourcesFactory.getResource("qrcodeFrame.align") + " : ", cc.xy(1, 8));
		builder.add(paneAlign, cc.xy(3, 8));

		JPanel paneMargin = new JPanel();
		// The margin fields start from the model's values, which the input verifiers then keep in
		// step.
		txtQrcodeMarginTop.setText("" + qrcodemark.getImgMarginTop());
		txtQrcodeMarginLeft.setText("" + qrcodemark.getImgMarginLeft());
		txtQrcodeMarginBottom.setText("" + qrcodemark.getImgMarginBottom());
		txtQrcodeMarginRight.setText("" + qrcodemark.getImgMarginRight());
		// *** Default is grey, even though disabled (true option will change it to white)
		txtQrcodeMarginTop.setEnabled(false);
		txtQrcodeMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
		txtQrcodeMarginLeft.setEnabled(false);
		txtQrcodeMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
		txtQrcodeMarginBottom.setEnabled(false);
		txtQrcodeMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
		txtQrcodeMarginRight.setEnabled(false);
		txtQrcodeMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
		if (qrcodemark.isImgAlignmentTL()) {
			txtQrcodeMarginTop.setEnabled(true);
			txtQrcodeMarginTop.setBackground(Color.WHITE);
			txtQrcodeMarginLeft.setEnabled(true);
			txtQrcodeMarginLeft.setBackground(Color.WHITE);
		}
		if (qrcodemark.isImgAlignmentTR()) {
			txtQrcodeMarginTop.setEnabled(true);
			txtQrcodeMarginTop.setBackground(Color.WHITE);
			txtQrcodeMarginRight.setEnabled(true);
			txtQrcodeMarginRight.setBackground(Color.WHITE);
		}
		if (qrcodemark.isImgAlignmentBL()) {
			txtQrcodeMarginBottom.setEnabled(true);
			txtQrcodeMarginBottom.setBackground(Color.WHITE);
			txtQrcodeMarginLeft.setEnabled(true);
			txtQrcodeMarginLeft.setBackground(Color.WHITE);
		}
		if (qrcodemark.isImgAlignmentBR()) {
			txtQrcodeMarginBottom.setEnabled(true);
			txtQrcodeMarginBottom.setBackground(Color.WHITE);
			txtQrcodeMarginRight.setEnabled(true);
			txtQrcodeMarginRight.setBackground(Color.WHITE);
		}

		// *** MARGINS ***
		// *** MARGIN TOP IV
		txtQrcodeMarginTop.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				boolean ivRes = true;
				JTextField txtField = (JTextField) input;
				String text = txtField.getText();
				// Empty text passes without touching the model, so the field can show blank while
				// the model keeps its previous margin.
				if (text.length() != 0) {
					try {
						int newNumber = Integer.parseInt(txtField.getText());
						// A negative value resets the model to 30 and shows 30, but still returns
						// false, so focus stays here and shouldYieldFocus beeps.
						if (newNumber < 0) {
							qrcodemark.setImgMarginTop(30);
							txtQrcodeMarginTop.setText("" + qrcodemark.getImgMarginTop());
							ivRes = false;
						}
						else {
							qrcodemark.setImgMarginTop(newNumber);
						}
					}
					catch (NumberFormatException e) {
						txtQrcodeMarginTop.setText("" + qrcodemark.getImgMarginTop());
						ivRes = false;
					}
				}
				return ivRes;
			}

			public boolean shouldYieldFocus(JComponent input) {
				// super.shouldYieldFocus runs verify; on rejection the whole text is selected so
				// the next keystroke replaces it.
				boolean lostFocus = super.shouldYieldFocus(input);
				if (lostFocus == false) {
					txtQrcodeMarginTop.setSelectionStart(0);
					txtQrcodeMarginTop.setSelectionEnd(txtQrcodeMarginTop.getText().length());
					getToolkit().beep();
				}
				return lostFocus;
			}
		});
		// *** MARGIN LEFT IV
		txtQrcodeMarginLeft.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				boolean ivRes = true;
				JTextField txtField = (JTextField) input;
				String text = txtField.getText();
				if (text.length() != 0) {
					try {
						int newNumber = Integer.parseInt(txtField.getText());
						if (newNumber < 0) {
							qrcodemark.setImgMarginLeft(30);
							txtQrcodeMarginLeft.setText("" + qrcodemark.getImgMarginLeft());
							ivRes = false;
						}
						else {
							qrcodemark.setImgMarginLeft(newNumber);
						}
					}
					catch (NumberFormatException e) {
						txtQrcodeMarginLeft.setText("" + qrcodemark.getImgMarginLeft());
						ivRes = false;
					}
				}
				return ivRes;
			}

			public boolean shouldYieldFocus(JComponent input) {
				boolean lostFocus = super.shouldYieldFocus(input);
				if (lostFocus == false) {
					txtQrcodeMarginLeft.setSelectionStart(0);
					txtQrcodeMarginLeft.setSelectionEnd(txtQrcodeMarginLeft.getText().length());
					getToolkit().beep();
				}
				return lostFocus;
			}
		});
		// *** MARGIN BOTTOM IV
		txtQrcodeMarginBottom.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				boolean ivRes = true;
				JTextField txtField = (JTextField) input;
				String text = txtField.getText();
				if (text.length() != 0) {
					try {
						int newNumber = Integer.parseInt(txtField.getText());
						if (newNumber < 0) {
							qrcodemark.setImgMarginBottom(30);
							txtQrcodeMarginBottom.setText("" + qrcodemark.getImgMarginBottom());
							ivRes = false;
						}
						else {
							qrcodemark.setImgMarginBottom(newNumber);
						}
					}
					catch (NumberFormatException e) {
						txtQrcodeMarginBottom.setText("" + qrcodemark.getImgMarginBottom());
						ivRes = false;
					}
				}
				return ivRes;
			}

			public boolean shouldYieldFocus(JComponent input) {
				boolean lostFocus = super.shouldYieldFocus(input);
				if (lostFocus == false) {
					txtQrcodeMarginBottom.setSelectionStart(0);
					txtQrcodeMarginBottom.setSelectionEnd(txtQrcodeMarginBottom.getText().length());
					getToolkit().beep();
				}
				return lostFocus;
			}
		});
		// *** MARGIN RIGHT IV
		txtQrcodeMarginRight.setInputVerifier(new InputVerifier() {
			public boolean verify(JComponent input) {
				boolean ivRes = true;
				JTextField txtField = (JTextField) input;
				String text = txtField.getText();
				if (text.length() != 0) {
					try {
						int newNumber = Integer.parseInt(txtField.getText());
						if (newNumber < 0) {
							qrcodemark.setImgMarginRight(30);
							txtQrcodeMarginRight.setText("" + qrcodemark.getImgMarginRight());
							ivRes = false;
						}
						else {
							qrcodemark.setImgMarginRight(newNumber);
						}
					}
					catch (NumberFormatException e) {
						txtQrcodeMarginRight.setText("" + qrcodemark.getImgMarginRight());
						ivRes = false;
					}
				}
				return ivRes;
			}

			public boolean shouldYieldFocus(JComponent input) {
				boolean lostFocus = super.shouldYieldFocus(input);
				if (lostFocus == false) {
					txtQrcodeMarginRight.setSelectionStart(0);
					txtQrcodeMarginRight.setSelectionEnd(txtQrcodeMarginRight.getText().length());
					getToolkit().beep();
				}
				return lostFocus;
			}
		});

		paneMargin.setLayout(new FlowLayout(java.awt.FlowLayout.LEFT));
		paneMargin.add(new JLabel(resourcesFactory.getResource("qrcodeFrame.marginTop") + " :"));
		paneMargin.add(txtQrcodeMarginTop);
		paneMargin.add(Box.createHorizontalStrut(10));
		paneMargin.add(new JLabel(resourcesFactory.getResource("qrcodeFrame.marginBottom") + " :"));
		paneMargin.add(txtQrcodeMarginBottom);
		paneMargin.add(Box.createHorizontalStrut(10));
		paneMargin.add(new JLabel(resourcesFactory.getResource("qrcodeFrame.marginLeft") + " :"));
		paneMargin.add(txtQrcodeMarginLeft);
		paneMargin.add(Box.createHorizontalStrut(10));
		paneMargin.add(new JLabel(resourcesFactory.getResource("qrcodeFrame.marginRight") + " :"));
		paneMargin.add(txtQrcodeMarginRight);

		builder.addLabel(resourcesFactory.getResource("qrcodeFrame.margin") + " : ", cc.xy(1, 9));
		builder.add(paneMargin, cc.xy(3, 9));

		JPanel paneWidth = new JPanel(new FlowLayout(java.awt.FlowLayout.LEFT));
		// SpinnerNumberModel throws IllegalArgumentException if qrcodeSize lies outside 1 to 1000,
		// so the starting size must stay in that range.
		spinQrcodeWidth = new JSpinner(new SpinnerNumberModel(qrcodeSize, // value
				1, // min
				1000, // max
				1));// step
		// Listen for changes in the spinner's value.
		spinQrcodeWidth.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The model was built from int values, so the value is always an Integer and the
				// cast holds.
				qrcodeSize = (Integer) spinQrcodeWidth.getValue();
			}
		});
		paneWidth.add(spinQrcodeWidth);
		builder.addLabel(resourcesFactory.getResource("qrcodeFrame.width") + " : ", cc.xy(1, 10));
		builder.add(paneWidth, cc.xy(3, 10));

		// *** EXIF ***
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, 12, 3));
		chkExifT = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		// EXIF retention starts switched on.
		chkExifT.setSelected(true);
		builder.add(chkExifT, cc.xy(3, 14));

		// *** OUTPUT FOLDER ***
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, 16, 3));
		JPanel paneFolder = new JPanel(new FlowLayout(FlowLayout.LEADING));
		txtExportFolderQ = new JTextField(20);
		txtExportFolderQ.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		// destination is blank! if this is first time
		String destination = DESTINATION_FOLDER;
		// A non-empty DESTINATION_FOLDER is shown as is; otherwise the user's home directory is
		// only displayed and DESTINATION_FOLDER stays "".
		if (!destination.equals("")) // "" indicates no folder chosen yet
			txtExportFolderQ.setText(destination);
		else
			txtExportFolderQ.setText(new File(System.getProperty("user.home")).getAbsolutePath()); // assign temporary 'User Home'
		// Read-only, so the folder changes only through the browse button, while copying the text
		// still works.
		txtExportFolderQ.setEditable(false); // <== Only Ctrl-C TO COPY SHOULD BE ALLOWED
		paneFolder.add(txtExportFolderQ);
		JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnFolder.setText(resourcesFactory.getResource("button.browse"));
		btnFolder.setSize(20, 20); // Small Size of EACH Button
		btnFolder.setMargin(new Insets(0, 5, 0, 5)); // Small inset margins of EACH Button
		btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnFolder.setBorderPainted(true);
		btnFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// The chooser opens at the folder currently shown in the field.
				if (txtExportFolderQ.getText().length() > 0)
					fc.setCurrentDirectory(new File(txtExportFolderQ.getText()));
				fc.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
				fc.setApproveButtonText(resourcesFactory.getResource("button.select"));
				int returnVal = fc.showOpenDialog(CCFrame.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					// Cancelling leaves the field unchanged; only an approved choice replaces it.
					txtExportFolderQ.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		paneFolder.add(btnFolder);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, 18));
		builder.add(paneFolder, cc.xy(3, 18));
		JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputQ = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		// Opening the output folder starts switched on.
		chkOutputQ.setSelected(true);
		paneOutput.add(chkOutputQ);
		builder.add(paneOutput, cc.xy(3, 19));

		// *** Add Builder Panel to Complete Panel ***
		stampPanel.add(builder.getPanel());

		// This fixed 200-pixel gap pushes the button pane well below the form.
		stampPanel.add(Box.createVerticalStrut(200));
		stampPanel.add(createQrcodeButtonPane());

		return stampPanel; // <=== Return made up of Instructions and Builder Panel.
	}
}
