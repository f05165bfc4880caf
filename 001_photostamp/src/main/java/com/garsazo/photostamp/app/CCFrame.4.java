package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.MyJButton;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.SelectedFileFilter;
import com.garsazo.photostamp.support.Utility;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.java.balloontip.BalloonTip;

/**
 * Watermark settings frame. Each control writes its change straight into watermark as it happens,
 * so the model always reflects the visible controls without a separate apply step. The public
 * fields mirror some of those values for other code.
 */
@SuppressWarnings("serial")
public class CCFrame extends JFrame {
	
	/**
	 * This is the model the whole panel is read from at build time and written to by every
	 * listener.
	 */
	public WatermarkModel watermark = new WatermarkModel();
    public File file; 
    /**
     * These are static, so every CCFrame instance shares one value. An empty string means unset;
     * the output field then falls back to user.home.
     */
    public static String DESTINATION_FOLDER = "";
    public static String SOURCE_FOLDER = "";
	JTextField txtExportFolderW = new JTextField(20);
	JCheckBox chkOutputW;
	JCheckBox chkExifW;
	/**
	 * These extensions are copied, never modified, when the image chooser builds its filter.
	 */
	private ArrayList<String> extLists = new ArrayList<String>();
	class PopupRightListener extends MouseAdapter {
	    @Override
	    public void mousePressed(MouseEvent e){
	        maybeShowPopup(e);
	    }
	
	    @Override
	    public void mouseReleased(MouseEvent e){
	        maybeShowPopup(e);
	    }
	
	    private void maybeShowPopup(MouseEvent e) {
	        // Both press and release call here because the popup trigger fires on press on some
	        // platforms and on release on others; requiring BUTTON3 as well means only the right
	        // button opens the menu.
	        if (e.getButton() == MouseEvent.BUTTON3 && e.isPopupTrigger()) {
	        	updatePopupMenu();
	        	popupRightClick.show(e.getComponent(), e.getX(), e.getY());
	        	// The cast assumes this listener is attached only to JTextFields, as it is for
	        	// txtText and txtImage; any other component would throw ClassCastException here,
	        	// after the menu is already showing.
	        	rightClickTarget = (JTextField)e.getComponent();
	        }
	    }
	}
 
    /**
     * Index 0 is a placeholder label, not a size, and every other entry must parse as an int
     * because the size listener calls Integer.parseInt on the selection.
     */
    private final String[] sizeList = {"Size","6", "8","9","10","11","12","14","18","20","24","26","38","30","32","36","48","56","60","72","96","108","120","144","160"};
    
	private ResourcesFactory resourcesFactory;
	public JTextField txtTextMarginTop;
	public JTextField txtTextMarginLeft;
	public JTextField txtTextMarginBottom;
	public JTextField txtTextMarginRight;
	public JTextField txtImageMarginTop;
	public JTextField txtImageMarginLeft;
	public JTextField txtImageMarginBottom;
	public JTextField txtImageMarginRight;
	public JTextField txtText;
	public JTextField txtImage ;
	public JToggleButton radTL;
	public JToggleButton radTR;
	public JToggleButton radBL;
	public JToggleButton radBR;
	public JToggleButton radCN ;
	public JToggleButton radDL ;
	public JToggleButton radImageTL ;
	public JToggleButton radImageTR;
	public JToggleButton radImageBL ;
	public JToggleButton radImageBR ;
	public JToggleButton radImageCN;
	public JToggleButton radImageDL;
	/**
	 * Entries are the alignment codes TL, TR, BL, BR, CN and DL. DL never appears alongside the
	 * others once its handler has run.
	 */
	public ArrayList<String> textAlignments ;
	public ArrayList<String> imageAlignments ;
	/**
	 * Each opacity value is on the sliders' 0 to 100 scale.
	 */
	public int textOpacity ;
	public int imageOpacity ;
	public String fontFace;
	public int fontStyle ;
	public int fontSize;
	public String textEffect;
	public boolean underline;
	public Color fontColor;
	public Color fontBgColor;

	/**
	 * Builds the watermark settings panel, initialising every control from watermark before or
	 * after its listener is attached, depending on whether the load should write back.
	 * resourcesFactory, txtText, txtImage, the margin fields and both alignment lists must be
	 * non-null on entry.
	 */
	private JPanel drawWatermarkPane() {

				// Columns are a right-aligned label at least 50dlu wide, a 4dlu gap and the
				// content. The 25 rows are used as 1 text separator, 3 to 9 text settings, 11
				// image separator, 13 to 16 image settings, 18 EXIF separator, 20 EXIF checkbox,
				// 21 output separator, and 23 to 24 output folder; the dlu rows are spacing.
				// Inserting a row shifts every later cc index.
				FormLayout formlayout = new FormLayout(
						"right:max(50dlu;p), 4dlu, p",
						"p, 1dlu, top:p, p, p, p, p, p, p, 3dlu, p, 1dlu, p, p, p, p, 3dlu, p, 1dlu, p," +
								"p, 1dlu, p, p, p");
				PanelBuilder builder = new PanelBuilder(formlayout);
				CellConstraints cc = new CellConstraints();

				JPanel jpanel = new JPanel();
				jpanel.setLayout(new BoxLayout(jpanel, BoxLayout.PAGE_AXIS));
				jpanel.setBorder(BorderFactory.createEmptyBorder(3, 5, 0, 5));

/* Setting panel */
				final MyJButton btnColor ;
				final JButton jbutton ;
				GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
				String [] systemFontList = ge.getAvailableFontFamilyNames();
				// One extra slot holds the "Font ..." placeholder at index 0. With 3 system fonts,
				// for example, the array has 4 entries, and font i lands at index i+1.
				String [] fontList = new String [systemFontList.length+1];
				
				fontList[0]="Font ...";
				for(int i=0;i<systemFontList.length;i++)
					fontList[i+1]=systemFontList[i];
				final JComboBox comFontName = new JComboBox(fontList);
				final JComboBox comFontSize = new JComboBox(sizeList);

				final JToggleButton btnBold = new JToggleButton(IconFactory.getIcon("images/bold.gif"));
				btnBold.setToolTipText(resourcesFactory.getResource("tip.bold"));
				final JToggleButton btnItalic = new JToggleButton(IconFactory.getIcon("images/italic.gif"));
				btnItalic.setToolTipText(resourcesFactory.getResource("tip.italic"));
				final JToggleButton btnUnderline = new JToggleButton(IconFactory.getIcon("images/underline.gif"));
				btnUnderline.setToolTipText(resourcesFactory.getResource("tip.underline"));
		        JCheckBox chkName = new JCheckBox(resourcesFactory.getResource("watermarkFrame.filename"));
				JCheckBox chkDate = new JCheckBox(resourcesFactory.getResource("watermarkFrame.filedate"));
		        JCheckBox chkTime = new JCheckBox(resourcesFactory.getResource("watermarkFrame.filetime"));
		        JCheckBox chkCurrentYear= new JCheckBox(resourcesFactory.getResource("watermarkFrame.currentyear"));
		        JCheckBox chkCurrent = new JCheckBox(resourcesFactory.getResource("watermarkFrame.currentdate"));
		        JCheckBox chkCurrentTime= new JCheckBox(resourcesFactory.getResource("watermarkFrame.currenttime"));
		        // Each placeholder checkbox inserts its token at the caret or, when unticked,
		        // removes it with Utility.strReplace. setText then reaches the model through
		        // txtText's document listener.
		        chkName.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkName.isSelected()) {
		                    // For example, with the text "(c) " and the caret at 4, ticking the
		                    // box gives "(c) {$filename}".
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$filename}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$filename}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        chkDate.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkDate.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$filedate}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$filedate}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        
		        chkTime.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkTime.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$filetime}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$filetime}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        chkCurrent.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkCurrent.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$currentdate}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$currentdate}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        chkCurrentYear.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkCurrentYear.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$currentyear}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$currentyear}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
		        chkCurrentTime.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent arg0) {
		              if(chkCurrentTime.isSelected()) {
		                    int pos = txtText.getCaretPosition();
		                    String text =txtText.getText();
		                    text = text.substring(0,pos)+"{$currenttime}"+ text.substring(pos);                    
		                    txtText.setText(text);
		                }else{
		                	String text = txtText.getText();
		                    text = Utility.strReplace(text, "{$currenttime}", "");
		                    txtText.setText(text);                	
		                }
		            }
		        }) ;
				
		        btnColor = new MyJButton();
		        btnColor.setToolTipText(resourcesFactory.getResource("tip.chooseFontColor"));
		        jbutton = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		        jbutton.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		        radTL = new JToggleButton(IconFactory.getIcon("images/smallAlignTL.gif"));
				if(watermark.isTxtAlignmentTL()){
					radTL.setSelected(true);
					// textAlignments must already hold a list when drawWatermarkPane runs;
					// otherwise this add throws NullPointerException. The same applies to
					// imageAlignments.
					textAlignments.add("TL");
				}
				radTL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTL"));
				// This listener reads radDL, radTR and radBL, which are assigned further down.
				// That works because it runs only on a click, after all the toggles exist.
				radTL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						// Any corner or centre toggle is incompatible with DL, so turning one on
						// clears DL from the button, the list and the model. Corners and CN may be
						// combined freely.
						if (radTL.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("TL");
							watermark.setTxtAlignmentTL(true);
							txtTextMarginTop.setEnabled(true);
							txtTextMarginTop.setBackground(Color.WHITE);
							txtTextMarginLeft.setEnabled(true);
							txtTextMarginLeft.setBackground(Color.WHITE);
						}
						else{
							// A margin field stays enabled while another selected corner still
							// uses it. Top is shared by TL and TR, left by TL and BL, bottom by BL
							// and BR, and right by TR and BR.
							textAlignments.remove("TL");
							watermark.setTxtAlignmentTL(false);
							if(!radTR.isSelected()){
								txtTextMarginTop.setEnabled(false);
								txtTextMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));				
							}
							if(!radBL.isSelected()){
								txtTextMarginLeft.setEnabled(false);
								txtTextMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				radTR = new JToggleButton(IconFactory.getIcon("images/smallAlignTR.gif"));
				if(watermark.isTxtAlignmentTR()){
					radTR.setSelected(true);
					textAlignments.add("TR");
				}
				radTR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTR"));
				radTR.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radTR.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("TR");
							watermark.setTxtAlignmentTR(true);
							txtTextMarginTop.setEnabled(true);
							txtTextMarginTop.setBackground(Color.WHITE);
							txtTextMarginRight.setEnabled(true);
							txtTextMarginRight.setBackground(Color.WHITE);
						}
						else{
							textAlignments.remove("TR");
							watermark.setTxtAlignmentTR(false);
							if(!radTL.isSelected()){
								txtTextMarginTop.setEnabled(false);
								txtTextMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radBR.isSelected()){
								txtTextMarginRight.setEnabled(false);
								txtTextMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				radBL = new JToggleButton(IconFactory.getIcon("images/smallAlignBL.gif"));
				if(watermark.isTxtAlignmentBL()){
					radBL.setSelected(true);
					textAlignments.add("BL");
				}
				radBL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBL"));
				radBL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radBL.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("BL");
							watermark.setTxtAlignmentBL(true);
							txtTextMarginBottom.setEnabled(true);
							txtTextMarginBottom.setBackground(Color.WHITE);
							txtTextMarginLeft.setEnabled(true);
							txtTextMarginLeft.setBackground(Color.WHITE);
						}
						else{
							textAlignments.remove("BL");
							watermark.setTxtAlignmentBL(false);
							if(!radBR.isSelected()){
								txtTextMarginBottom.setEnabled(false);
								txtTextMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radTL.isSelected()){
								txtTextMarginLeft.setEnabled(false);
								txtTextMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				radBR = new JToggleButton(IconFactory.getIcon("images/smallAlignBR.gif"));
				if(watermark.isTxtAlignmentBR()){
					radBR.setSelected(true);
					textAlignments.add("BR");
				}
				radBR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBR"));
				radBR.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radBR.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("BR");
							watermark.setTxtAlignmentBR(true);
							txtTextMarginBottom.setEnabled(true);
							txtTextMarginBottom.setBackground(Color.WHITE);
							txtTextMarginRight.setEnabled(true);
							txtTextMarginRight.setBackground(Color.WHITE);
						}
						else{
							textAlignments.remove("BR");
							watermark.setTxtAlignmentBR(false);
							if(!radBL.isSelected()){
								txtTextMarginBottom.setEnabled(false);
								txtTextMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radTR.isSelected()){
								txtTextMarginRight.setEnabled(false);
								txtTextMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				radCN = new JToggleButton(IconFactory.getIcon("images/smallAlignCN.gif"));
				if(watermark.isTxtAlignmentCN()){
					radCN.setSelected(true);
					textAlignments.add("CN");
				}
				radCN.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignCN"));
				// CN uses no margins, so this listener never enables or disables a margin field.
				radCN.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radCN.isSelected()){
							if(radDL.isSelected()){
								radDL.setSelected(false);
								textAlignments.remove("DL");
								watermark.setTxtAlignmentDL(false);
							}
							textAlignments.add("CN");
							watermark.setTxtAlignmentCN(true);
						}
						else{
							textAlignments.remove("CN");
							watermark.setTxtAlignmentCN(false);
						}
					}
				});

				radDL = new JToggleButton(IconFactory.getIcon("images/smallAlignDL.gif"));
				if(watermark.isTxtAlignmentDL()){
					radDL.setSelected(true);
					textAlignments.add("DL");
				}
				radDL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignDL"));
				radDL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						// DL is exclusive. The other toggles are cleared with setSelected, which
						// fires no ActionListener, so the list and the model are reset here
						// directly instead of through their handlers.
						if (radDL.isSelected()){
							radTL.setSelected(false);
							radTR.setSelected(false);
							radBL.setSelected(false);
							radBR.setSelected(false);
							radCN.setSelected(false);
							watermark.setTxtAlignmentTL(false);
							watermark.setTxtAlignmentTR(false);
							watermark.setTxtAlignmentBL(false);
							watermark.setTxtAlignmentBR(false);
							watermark.setTxtAlignmentCN(false);
							txtTextMarginTop.setEnabled(false);
							txtTextMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtTextMarginLeft.setEnabled(false);
							txtTextMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtTextMarginBottom.setEnabled(false);
							txtTextMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtTextMarginRight.setEnabled(false);
							txtTextMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
							// Clearing before adding leaves textAlignments as exactly ["DL"],
							// whatever it held before.
							textAlignments.clear();
							textAlignments.add("DL");
							watermark.setTxtAlignmentDL(true);
						}
						else{
							textAlignments.remove("DL");
							watermark.setTxtAlignmentDL(false);
						}
					}
				});
				
				radImageTL = new JToggleButton(IconFactory.getIcon("images/smallAlignTL.gif"));
				if(watermark.isImgAlignmentTL()){
					radImageTL.setSelected(true);
					imageAlignments.add("TL");
				}
				radImageTL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTL"));
				radImageTL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageTL.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("TL");
							watermark.setImgAlignmentTL(true);
							txtImageMarginTop.setEnabled(true);
							txtImageMarginTop.setBackground(Color.WHITE);
							txtImageMarginLeft.setEnabled(true);
							txtImageMarginLeft.setBackground(Color.WHITE);
						}
						else{
							imageAlignments.remove("TL");
							watermark.setImgAlignmentTL(false);
							if(!radImageTR.isSelected()){
								txtImageMarginTop.setEnabled(false);
								txtImageMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radImageBL.isSelected()){
								txtImageMarginLeft.setEnabled(false);
								txtImageMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});

				radImageTR = new JToggleButton(IconFactory.getIcon("images/smallAlignTR.gif"));
				if(watermark.isImgAlignmentTR()){
					radImageTR.setSelected(true);
					imageAlignments.add("TR");
				}
				radImageTR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignTR"));
				radImageTR.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageTR.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("TR");
							watermark.setImgAlignmentTR(true);
							txtImageMarginTop.setEnabled(true);
							txtImageMarginTop.setBackground(Color.WHITE);
							txtImageMarginRight.setEnabled(true);
							txtImageMarginRight.setBackground(Color.WHITE);
						}
						else{
							imageAlignments.remove("TR");
							watermark.setImgAlignmentTR(false);
							if(!radImageTL.isSelected()){
								txtImageMarginTop.setEnabled(false);
								txtImageMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radImageBR.isSelected()){
								txtImageMarginRight.setEnabled(false);
								txtImageMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				radImageBL = new JToggleButton(IconFactory.getIcon("images/smallAlignBL.gif"));
				if(watermark.isImgAlignmentBL()){
					radImageBL.setSelected(true);
					imageAlignments.add("BL");
				}
				radImageBL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBL"));
				radImageBL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageBL.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("BL");
							watermark.setImgAlignmentBL(true);
							txtImageMarginBottom.setEnabled(true);
							txtImageMarginBottom.setBackground(Color.WHITE);
							txtImageMarginLeft.setEnabled(true);
							txtImageMarginLeft.setBackground(Color.WHITE);
						}
						else{
							imageAlignments.remove("BL");
							watermark.setImgAlignmentBL(false);
							if(!radImageBR.isSelected()){
								txtImageMarginBottom.setEnabled(false);
								txtImageMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radImageTL.isSelected()){
								txtImageMarginLeft.setEnabled(false);
								txtImageMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});
				
				radImageBR = new JToggleButton(IconFactory.getIcon("images/smallAlignBR.gif"));
				if(watermark.isImgAlignmentBR()){
					radImageBR.setSelected(true);
					imageAlignments.add("BR");
				}
				radImageBR.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignBR"));
				radImageBR.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageBR.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("BR");
							watermark.setImgAlignmentBR(true);
							txtImageMarginBottom.setEnabled(true);
							txtImageMarginBottom.setBackground(Color.WHITE);
							txtImageMarginRight.setEnabled(true);
							txtImageMarginRight.setBackground(Color.WHITE);
						}
						else{
							imageAlignments.remove("BR");
							watermark.setImgAlignmentBR(false);
							if(!radImageBL.isSelected()){
								txtImageMarginBottom.setEnabled(false);
								txtImageMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));									
							}
							if(!radImageTR.isSelected()){
								txtImageMarginRight.setEnabled(false);
								txtImageMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));								
							}
						}
					}
				});

				radImageCN = new JToggleButton(IconFactory.getIcon("images/smallAlignCN.gif"));
				if(watermark.isImgAlignmentCN()){
					radImageCN.setSelected(true);
					imageAlignments.add("CN");
				}
				radImageCN.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignCN"));
				radImageCN.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageCN.isSelected()){
							if(radImageDL.isSelected()){
								radImageDL.setSelected(false);
								imageAlignments.remove("DL");
								watermark.setImgAlignmentDL(false);
							}
							imageAlignments.add("CN");
							watermark.setImgAlignmentCN(true);
						}
						else{
							imageAlignments.remove("CN");
							watermark.setImgAlignmentCN(false);
						}
					}
				});
				
				radImageDL = new JToggleButton(IconFactory.getIcon("images/smallAlignDL.gif"));
				if(watermark.isImgAlignmentDL()){
					radImageDL.setSelected(true);
					imageAlignments.add("DL");
				}
				radImageDL.setToolTipText(resourcesFactory.getResource("watermarkFrame.alignDL"));
				// This mirrors the text DL handler for the image toggles, fields and
				// imageAlignments.
				radImageDL.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionevent) {
						if (radImageDL.isSelected()){
							radImageTL.setSelected(false);
							radImageTR.setSelected(false);
							radImageBL.setSelected(false);
							radImageBR.setSelected(false);
							radImageCN.setSelected(false);
							watermark.setImgAlignmentTL(false);
							watermark.setImgAlignmentTR(false);
							watermark.setImgAlignmentBL(false);
							watermark.setImgAlignmentBR(false);
							watermark.setImgAlignmentCN(false);
							txtImageMarginTop.setEnabled(false);
							txtImageMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtImageMarginLeft.setEnabled(false);
							txtImageMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtImageMarginBottom.setEnabled(false);
							txtImageMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
							txtImageMarginRight.setEnabled(false);
							txtImageMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
							imageAlignments.clear();
							imageAlignments.add("DL");
							watermark.setImgAlignmentDL(true);
						}
						else{
							imageAlignments.remove("DL");
							watermark.setImgAlignmentDL(false);
						}
					}
				});
				
				
					// add Separator
					builder
							.addSeparator(resourcesFactory.getResource("watermarkFrame.textWatermark"),
									cc.xyw(1, 1, 3));

					JPanel jpanel2 = new JPanel();
					jpanel2.setLayout(new BoxLayout(jpanel2, BoxLayout.PAGE_AXIS));
					JPanel paneTxt = new JPanel(new FlowLayout(FlowLayout.LEADING));
					
					// This listener is attached before the stored text is loaded, so the setText
					// below also writes back to the model: a transient empty string on remove,
					// then the full text on insert.
					txtText.getDocument().addDocumentListener(
									new DocumentListener() {
										public void insertUpdate(DocumentEvent arg0) {
												watermark.setTxtText(txtText.getText());
										}
										public void removeUpdate(DocumentEvent arg0) {
												watermark.setTxtText(txtText.getText());
										}
										public void changedUpdate(DocumentEvent arg0) {
												watermark.setTxtText(txtText.getText());
										}
									});
					// The checkboxes below are synced from this text, so a token anywhere in the
					// stored wording shows its box as ticked.
					String str =watermark.getTxtText();
					txtText.setText(str);
					// Programmatic setSelected does not fire ActionListeners, so ticking the boxes
					// to match the loaded text does not insert the placeholders a second time.
					if(txtText.getText().indexOf("{$currentdate}")>=0)	chkCurrent.setSelected(true);
					if(txtText.getText().indexOf("{$currentyear}")>=0) chkCurrentYear.setSelected(true);
					if(txtText.getText().indexOf("{$currenttime}")>=0) chkCurrentTime.setSelected(true);
					if(txtText.getText().indexOf("{$filedate}")>=0) chkDate.setSelected(true);
					if(txtText.getText().indexOf("{$filetime}")>=0) chkTime.setSelected(true);
					if(txtText.getText().indexOf("{$filename}")>=0) chkName.setSelected(true);					
					// The shared listener lets the right-click menu target this field.
					txtText.addMouseListener(new CCFrame.PopupRightListener());
					paneTxt.add(txtText);
					
			        JButton btnLoad = new JButton(IconFactory.getIcon("images/load24.png"));
			        btnLoad.setToolTipText(resourcesFactory.getResource("tip.loadWording"));
			        btnLoad.setSize(16,16);
			        btnLoad.setMargin(new Insets(0,0,0,0));
			        btnLoad.setRequestFocusEnabled(false);
					btnLoad.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							WordingFrame frame = new WordingFrame(CCFrame.this,resourcesFactory,true);
						    frame.createShowGUI();
						    // Only an accepted selection replaces the whole text; cancelling
						    // leaves it as it was.
						    if(frame.isUpdated())
						    	txtText.setText(frame.getWording().getWrdText());
						} 	  
					});
					paneTxt.add(btnLoad);	
					
					paneTxt.add(Box.createHorizontalStrut(10));
					JLabel labDateHelp =new JLabel("[?]");
					labDateHelp.addMouseListener(
		                   new MouseListener(){
		                       @Override
		                       public void mouseClicked(MouseEvent e) {
		                            new BalloonTip(labDateHelp, "<html>"+resourcesFactory.getResource("watermarkFrame.copyrightTips")+"</html>");
		                       }
		                       
		                       @Override
		                       public void mousePressed(MouseEvent e) {}

		                       @Override
		                       public void mouseReleased(MouseEvent e) {}

		                       @Override
		                       public void mouseEntered(MouseEvent e) {
		                              e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		                       }
		                       @Override
		                       public void mouseExited(MouseEvent e) {
		                              e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		                       }
		                   })
		                   ;         	           
					labDateHelp.setForeground(Utility.hexString2Color("#1D3B9E"));
					paneTxt.add(labDateHelp);
					jpanel2.add(paneTxt);

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.text")+" : ",
							cc.xy(1, 3));
					JPanel jpanel20 = new JPanel();
					jpanel20.setLayout(new FlowLayout(FlowLayout.LEADING));
					jpanel20.add(chkCurrentYear);
					jpanel20.add(chkCurrent);
					jpanel20.add(chkCurrentTime);
					jpanel20.add(chkDate);
					jpanel20.add(chkTime);
					jpanel20.add(chkName);					
					jpanel2.add(jpanel20);
					builder.add(jpanel2, cc.xy(3, 3));

					JPanel jpanel3 = new JPanel(new FlowLayout(FlowLayout.LEADING));

					// fontFace and the other mirror fields are seeded from the model so they hold
					// valid values before any control changes.
					fontFace = watermark.getTxtFont();
					comFontName.setToolTipText(resourcesFactory.getResource("tip.font"));

					// The stored font is selected before the item listener is attached, so the
					// initial selection does not write back to the model. If the stored name is
					// not in the list, the combo keeps its current item, which is the "Font ..."
					// entry.
					comFontName.setSelectedItem(fontFace);
					comFontName.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent itemevent) {
							fontFace = (String) comFontName.getSelectedItem();
							watermark.setTxtFont(fontFace);
						}
					});
					jpanel3.add(comFontName);

					
					// The stored size must be an integer string, or parseInt throws here while the
					// panel is being built. It is selected as a string because sizeList holds
					// strings.
					fontSize = Integer.parseInt(watermark.getTxtFontSize());
					comFontSize.setToolTipText(resourcesFactory.getResource("tip.fontSize"));
					comFontSize.setSelectedItem(""+fontSize);
					// ItemListener fires for both the deselected and the newly selected item, so
					// this runs twice per change; both passes read the current selection, so the
					// stored size ends the same.
					comFontSize.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent itemevent) {
							fontSize= Integer.parseInt((String)comFontSize.getSelectedItem());
							watermark.setTxtFontSize(""+fontSize);
						}
					});
					jpanel3.add(comFontSize);

					// fontStyle follows the java.awt.Font style bits: bold adds 1 (Font.BOLD) and
					// italic adds 2 (Font.ITALIC). Starting from 0, bold plus italic gives 3,
					// which is BOLD|ITALIC.
					if (watermark.isTxtBold()) {
						// The field is only ever incremented here, never reset, so the value
						// depends on fontStyle being 0 when this method runs.
						fontStyle++;
						btnBold.setSelected(true);
					}
					btnBold.setSize(20,20);
					btnBold.setMargin(new Insets(0,0,0,0));					
					btnBold.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							if (btnBold.isSelected()) {
								fontStyle++;
								watermark.setTxtBold(true);
								
							}else{
								fontStyle--;
								watermark.setTxtBold(false);
								
							}
						}		
					});
					jpanel3.add(btnBold);

					// Italic is counted as 2 so it combines with bold's 1 without overlap.
					if (watermark.isTxtItalic()) {
						fontStyle+=2;
						btnItalic.setSelected(true);
					}
					btnItalic.setSize(20,20);
					btnItalic.setMargin(new Insets(0,0,0,0));					
					btnItalic.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							if (btnItalic.isSelected()){
								fontStyle+=2;
								watermark.setTxtItalic(true);
							}
							else{
								fontStyle-=2;
								watermark.setTxtItalic(false);
							}
						}		
					});
					jpanel3.add(btnItalic);
					
					// Underline is not part of the Font style bits, so it is kept as a separate
					// boolean.
					if (watermark.isTxtUnderline()) {
						underline=true;
						btnUnderline.setSelected(true);
					}
					btnUnderline.setSize(20,20);
					btnUnderline.setMargin(new Insets(0,0,0,0));					
					btnUnderline.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							if (btnUnderline.isSelected()){
								underline=true;
								watermark.setTxtUnderline(true);
							}
							else{
								underline=false;
								watermark.setTxtUnderline(false);
							}
						}		
					});
					jpanel3.add(btnUnderline);

					btnColor.setBackground(Utility.hexString2Color(watermark.getTxtColor()));
					fontColor = Utility.hexString2Color(watermark.getTxtColor());
					btnColor.setSize(20,20);
					btnColor.setMargin(new Insets(8,7,7,7));
					btnColor.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							// A null result means the dialog was cancelled, and the previous
							// colour is kept.
							Color color = JColorChooser.showDialog(CCFrame.this,"Color Chooser", btnColor.getBackground());
							if (color == null) {
								return;
							}
							else{
								btnColor.setBackground(color);
								fontColor = color;
								watermark.setTxtColor(Utility.color2HexString(color));
							}
						}//end of actionPerformed 
					});// end of addActionListener
					jpanel3.add(btnColor);
					builder.addLabel(resourcesFactory.getResource("tip.font") + " : ",
							cc.xy(1, 4));
					builder.add(jpanel3, cc.xy(3, 4));

					JPanel jpanel30 = new JPanel();
					jpanel30.setLayout(new FlowLayout(FlowLayout.LEADING));
					JRadioButton radNone =new JRadioButton(resourcesFactory.getResource("watermarkFrame.none"));
				   	JRadioButton radShadow = new JRadioButton(resourcesFactory.getResource("watermarkFrame.shadow"));
				    JRadioButton radEngrave = new JRadioButton(resourcesFactory.getResource("watermarkFrame.engrave"));
				    JRadioButton radOutline= new JRadioButton(resourcesFactory.getResource("watermarkFrame.outline"));
				    JRadioButton radSegment = new JRadioButton(resourcesFactory.getResource("watermarkFrame.segment"));
				    // Matching is case-insensitive. An unrecognised stored effect leaves no radio
				    // selected, and the listeners always store lowercase names.
				    textEffect= watermark.getTxtEffect();
				    if(textEffect.equalsIgnoreCase("none")) radNone.setSelected(true);
				    else if(textEffect.equalsIgnoreCase("shadow")) radShadow.setSelected(true);
				    	else if(textEffect.equalsIgnoreCase("engrave")) radEngrave.setSelected(true);
				    		else if(textEffect.equalsIgnoreCase("outline")) radOutline.setSelected(true);
				    			else if(textEffect.equalsIgnoreCase("segment")) radSegment.setSelected(true);
				    radNone.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="none";
					    		watermark.setTxtEffect(textEffect);
					    	}
				    	});
				    	radShadow.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="shadow";				    	
					    		watermark.setTxtEffect(textEffect);
				    		
					    	}
				    	});
				    	radEngrave.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="engrave";				    	
					    		watermark.setTxtEffect(textEffect);
				    		
					    	}
				    	});
				    	radOutline.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="outline";				    	
					    		watermark.setTxtEffect(textEffect);
					    	}
				    	});
				    	radSegment.addActionListener(new ActionListener(){
					    	public void actionPerformed(ActionEvent arg0){
					    		textEffect="segment";				    	
					    		watermark.setTxtEffect(textEffect);
					    	}
				    	});
				    	
				    	// The ButtonGroup keeps exactly one effect selected once the user picks
				    	// one.
				    	ButtonGroup grpEffect = new ButtonGroup();
				    	grpEffect.add(radNone);
				    	grpEffect.add(radShadow);
				    	grpEffect.add(radEngrave);
				    	grpEffect.add(radOutline);
				    	grpEffect.add(radSegment);
				        jpanel30.add(radNone);
				        jpanel30.add(radShadow);
				        jpanel30.add(radEngrave);
				        jpanel30.add(radOutline);
				        jpanel30.add(radSegment);
				    
                    builder.addLabel(resourcesFactory.getResource("watermarkFrame.textBgColor")+ " : ",
                            cc.xy(1, 5));
                    
                    final JRadioButton radBgColorNone = new JRadioButton(resourcesFactory.getResource("watermarkFrame.textBgColorNil"));
                    final JRadioButton radBgColor = new JRadioButton();
                    final MyJButton btnBgColor = new MyJButton();
                    btnBgColor.setToolTipText(resourcesFactory.getResource("tip.chooseFontColor"));
                    // A null or empty stored background means no background: the colour button
                    // starts disabled and fontBgColor stays unset.
                    if (watermark.getTxtBgColor() == null || watermark.getTxtBgColor().length() == 0) {
                    	radBgColorNone.setSelected(true);                    	
                    	btnBgColor.setEnabled(false);
                    } else {
                    	// The stored colour is selected before radBgColor's item listener exists,
                    	// so loading a saved colour does not trigger that listener's reset to
                    	// white.
                    	radBgColor.setSelected(true);
                    	btnBgColor.setEnabled(true);
                    	btnBgColor.setBackground(Utility.hexString2Color(watermark.getTxtBgColor()));
                    	fontBgColor = Utility.hexString2Color(watermark.getTxtBgColor());
                    }
                    btnBgColor.setSize(20,20);
                    btnBgColor.setMargin(new Insets(8,7,7,7));
                    btnBgColor.addActionListener(new ActionListener(){
                              public void actionPerformed(ActionEvent actionevent) {
                                    Color color = JColorChooser.showDialog(CCFrame.this,"Color Chooser", btnBgColor.getBackground());
                                    if (color == null) {
                                          return;
                                    }
                                    else{
                                          btnBgColor.setBackground(color);
                                          fontBgColor = color;
                                          watermark.setTxtBgColor(Utility.color2HexString(color));
                                    }
                              }//end of actionPerformed
                        });// end of addActionListener
                    // This clears fontBgColor and disables the colour button.
                    radBgColorNone.addItemListener(new ItemListener(){
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                         if(radBgColorNone.isSelected()){
                        	 fontBgColor = null;
                        	 btnBgColor.setEnabled(false);
                         }
                        }
                    });
                    // Selecting the coloured option always resets it to white and writes white to
                    // the model, discarding any earlier custom colour.
                    radBgColor.addItemListener(new ItemListener(){
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                        	if(radBgColor.isSelected()){
                        		btnBgColor.setBackground(Color.WHITE);
                        		fontBgColor = Color.WHITE;
                        		watermark.setTxtBgColor(Utility.color2HexString(Color.WHITE));
                        		btnBgColor.setEnabled(true);                                       
                        	}                       	
                        }
                    });
                    ButtonGroup grpBgColor = new ButtonGroup();
                    grpBgColor.add(radBgColorNone);
                    grpBgColor.add(radBgColor);
                    JPanel paneBgColor = new JPanel(new FlowLayout(FlowLayout.LEADING));
                    paneBgColor.add(radBgColorNone);
                    paneBgColor.add(radBgColor);
                    paneBgColor.add(btnBgColor);

                    builder.add(paneBgColor, cc.xy(3, 5));
                    
					
					builder.addLabel(resourcesFactory.getResource("watermarkFrame.textEffect")+ " : ",
					cc.xy(1, 6));
					builder.add(jpanel30, cc.xy(3, 6));
					
				
								
					JPanel jpanel4 = new JPanel();
					jpanel4.setLayout(new FlowLayout(FlowLayout.LEADING));
					// The slider spans 0 to 100, and the model value set below replaces the
					// constructor's 20. setValue runs before the listener is attached, so loading
					// does not write back.
					final JSlider slideTextOpacity = new JSlider(JSlider.HORIZONTAL, 0, 100, 20);
					slideTextOpacity.setValue(watermark.getTxtOpacity());
					textOpacity = watermark.getTxtOpacity();
						
					slideTextOpacity.addChangeListener(new ChangeListener(){
						public void stateChanged(ChangeEvent changeevent) {
							textOpacity = slideTextOpacity.getValue();
	                        watermark.setTxtOpacity(textOpacity);
						}
					});
					slideTextOpacity.setMajorTickSpacing(10);
					slideTextOpacity.setMinorTickSpacing(5);
					slideTextOpacity.setPaintTicks(true);
					slideTextOpacity.setPaintLabels(true);
					// Snapping with a minor spacing of 5 makes dragged values land on multiples of
					// 5, so a stored 37, for example, becomes 35 or 40 once moved.
					slideTextOpacity.setSnapToTicks(true);
					Dimension d = slideTextOpacity.getPreferredSize();
					// Doubling the preferred width gives the labels every 10 units room to be
					// read.
					slideTextOpacity.setPreferredSize(new Dimension(d.width * 2, d.height));
					jpanel4.add(slideTextOpacity);
					builder.addLabel(resourcesFactory.getResource("watermarkFrame.opacity")+" : ",
							cc.xy(1, 7));
					builder.add(jpanel4, cc.xy(3, 7));

					JPanel jpanel5 = new JPanel();
					jpanel5.setLayout(new FlowLayout(FlowLayout.LEADING));
					jpanel5.add(radTL);
					jpanel5.add(radTR);
					jpanel5.add(radBL);
					jpanel5.add(radBR);
					jpanel5.add(radCN);
					
					jpanel5.add(radDL);

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.align")+" : ",
							cc.xy(1, 8));
					builder.add(jpanel5, cc.xy(3, 8));

					JPanel jpanel51 = new JPanel();
					
					txtTextMarginTop.setText(""+watermark.getTxtMarginTop());
					txtTextMarginLeft.setText(""+watermark.getTxtMarginLeft());
					txtTextMarginBottom.setText(""+watermark.getTxtMarginBottom());
					txtTextMarginRight.setText(""+watermark.getTxtMarginRight());
					// All four margin fields start disabled and are re-enabled from the stored
					// alignments using the same corner-to-side pairs the toggle handlers use. With
					// only BR stored, for example, only bottom and right end up enabled.
					txtTextMarginTop.setEnabled(false);
					txtTextMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtTextMarginLeft.setEnabled(false);
					txtTextMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtTextMarginBottom.setEnabled(false);
					txtTextMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtTextMarginRight.setEnabled(false);
					txtTextMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
					if(watermark.isTxtAlignmentTL()){
						txtTextMarginTop.setEnabled(true);
						txtTextMarginTop.setBackground(Color.WHITE);
						txtTextMarginLeft.setEnabled(true);
						txtTextMarginLeft.setBackground(Color.WHITE);
					}
					if(watermark.isTxtAlignmentTR()){
						txtTextMarginTop.setEnabled(true);
						txtTextMarginTop.setBackground(Color.WHITE);
						txtTextMarginRight.setEnabled(true);
						txtTextMarginRight.setBackground(Color.WHITE);
					}
					if(watermark.isTxtAlignmentBL()){
						txtTextMarginBottom.setEnabled(true);
						txtTextMarginBottom.setBackground(Color.WHITE);
						txtTextMarginLeft.setEnabled(true);
						txtTextMarginLeft.setBackground(Color.WHITE);
					}
					if(watermark.isTxtAlignmentBR()){
						txtTextMarginBottom.setEnabled(true);
						txtTextMarginBottom.setBackground(Color.WHITE);
						txtTextMarginRight.setEnabled(true);
						txtTextMarginRight.setBackground(Color.WHITE);
					}
					
					// Empty text passes without touching the model. A negative number resets the
					// model to 30, shows 30 and rejects the input. Non-numeric text restores the
					// last stored value and rejects, so "-5" becomes 30 while "abc" reverts to the
					// previous margin, for example 10.
					txtTextMarginTop.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setTxtMarginTop(30);
										txtTextMarginTop.setText(""+watermark.getTxtMarginTop());
										flag = false;
									}
									else
										watermark.setTxtMarginTop(i);
								} catch (NumberFormatException numberformatexception) {
									txtTextMarginTop.setText(""+watermark.getTxtMarginTop());
									flag = false;
								}
							return flag;
						}
						// super.shouldYieldFocus calls verify. On rejection the whole text is
						// selected and a beep sounds, and focus stays in the field until the value
						// passes.
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtTextMarginTop.setSelectionStart(0);
								txtTextMarginTop.setSelectionEnd(txtTextMarginTop.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					txtTextMarginLeft.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setTxtMarginLeft(30);
										txtTextMarginLeft.setText(""+watermark.getTxtMarginLeft());
										flag = false;
									}
									else
										watermark.setTxtMarginLeft(i);
								} catch (NumberFormatException numberformatexception) {
									txtTextMarginLeft.setText(""+watermark.getTxtMarginLeft());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtTextMarginLeft.setSelectionStart(0);
								txtTextMarginLeft.setSelectionEnd(txtTextMarginLeft.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					txtTextMarginBottom.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setTxtMarginBottom(30);
										txtTextMarginBottom.setText(""+watermark.getTxtMarginBottom());
										flag = false;
									}
									else
										watermark.setTxtMarginBottom(i);
								} catch (NumberFormatException numberformatexception) {
									txtTextMarginBottom.setText(""+watermark.getTxtMarginBottom());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtTextMarginBottom.setSelectionStart(0);
								txtTextMarginBottom.setSelectionEnd(txtTextMarginBottom.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					txtTextMarginRight.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setTxtMarginRight(30);
										txtTextMarginRight.setText(""+watermark.getTxtMarginRight());
										flag = false;
									}
									else
										watermark.setTxtMarginRight(i);
								} catch (NumberFormatException numberformatexception) {
									txtTextMarginRight.setText(""+watermark.getTxtMarginRight());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtTextMarginRight.setSelectionStart(0);
								txtTextMarginRight.setSelectionEnd(txtTextMarginRight.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					jpanel51.setLayout(new FlowLayout(FlowLayout.LEFT));
					
					jpanel51.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginTop")+" :"));
					jpanel51.add(txtTextMarginTop);
					jpanel51.add(Box.createHorizontalStrut(10));
					jpanel51.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginBottom")+" :"));
					jpanel51.add(txtTextMarginBottom);
					jpanel51.add(Box.createHorizontalStrut(10));
					jpanel51.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginLeft")+" :"));
					jpanel51.add(txtTextMarginLeft);
					jpanel51.add(Box.createHorizontalStrut(10));
					jpanel51.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginRight")+" :"));
					jpanel51.add(txtTextMarginRight);
					

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.margin")+" : ",
							cc.xy(1, 9));
					builder.add(jpanel51, cc.xy(3, 9));
					
/* Setting image watermark panel */
					builder.addSeparator(resourcesFactory.getResource("watermarkFrame.imageWatermark"),
							cc.xyw(1, 11, 3));

					JPanel jpanel7 = new JPanel();
					jpanel7.setLayout(new FlowLayout(FlowLayout.LEADING));
				
					jbutton.setText(resourcesFactory.getResource("button.browse"));
					jbutton.setSize(20,20);
			        jbutton.setMargin(new Insets(0,5,0,5));
					jbutton.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							JFileChooser jfilechooser = new JFileChooser();
							// The filter list is a copy of extLists, so adding "gif" here never
							// alters the shared list.
							ArrayList<String> watermarkExtLists = new ArrayList<String>();
							watermarkExtLists.addAll(extLists);
							watermarkExtLists.add("gif");
							SelectedFileFilter selectedfilefilter = new SelectedFileFilter(watermarkExtLists, "*.bmp/*.gif/*.jpg/*.png/*.pnm/*.raw/*.tif/*.wbmp");
							jfilechooser.setFileFilter(selectedfilefilter);
							jfilechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		                    // Browsing starts in the shared SOURCE_FOLDER, and an existing path in
		                    // the field is preselected.
		                    jfilechooser.setCurrentDirectory(new File(CCFrame.SOURCE_FOLDER));
							if(txtImage.getText().length()>0 ) jfilechooser.setSelectedFile(new File(txtImage.getText()));
							jfilechooser.setDialogTitle(resourcesFactory.getResource("watermarkFrame.imageWatermark"));
							jfilechooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
							int i = jfilechooser.showOpenDialog(CCFrame.this);
							// 0 is JFileChooser.APPROVE_OPTION; a cancelled dialog leaves the path
							// unchanged.
							if (i == 0) {
								// setText already reaches the model through the document listener,
								// so the next line stores the same path again.
								txtImage.setText(jfilechooser.getSelectedFile().getAbsolutePath());
								watermark.setImgFile(txtImage.getText());
							}
						}
					});
					
					// A stored literal "null" is treated the same as no file and shows an empty
					// field.
					if (watermark.getImgFile() != null && watermark.getImgFile().length() != 0 && !watermark.getImgFile().equals("null"))
							txtImage.setText(watermark.getImgFile());
					else txtImage.setText("");
					// Unlike txtText, this listener is attached after the initial setText, so
					// loading the stored path does not write it back to the model.
					txtImage.getDocument().addDocumentListener(new DocumentListener() {
						public void insertUpdate(DocumentEvent arg0) {
								watermark.setImgFile(txtImage.getText());
						}
						public void removeUpdate(DocumentEvent arg0) {
								watermark.setImgFile(txtImage.getText());
						}
						public void changedUpdate(DocumentEvent arg0) {
								watermark.setImgFile(txtImage.getText());
						}
					});
					
					txtImage.addMouseListener(new CCFrame.PopupRightListener());
					jpanel7.add(txtImage);
					jpanel7.add(jbutton);
					JButton btnIcon = new JButton();
					btnIcon.setText(resourcesFactory.getResource("ccFrame.insertIcon"));
					btnIcon.setSize(20,20);
					btnIcon.setMargin(new Insets(0,5,0,5));
					btnIcon.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent actionevent) {
							StockIconFrame frame = new StockIconFrame(CCFrame.this,resourcesFactory);
						    frame.createShowGUI();
						    if(frame.isUpdated()){
						    	// The chosen icon name is resolved under
						    	// Config.getPath("stockicon"), and the model picks up the path
						    	// through txtImage's document listener.
						    	File file = new File(Config.getPath("stockicon"), frame.getSelectedIcon());
						    	txtImage.setText(file.getAbsolutePath());
						 	}
						} 	  
					});
					jpanel7.add(btnIcon);
					
					builder.addLabel(resourcesFactory.getResource("watermarkFrame.image")
							+ " : ", cc.xy(1, 13));
					builder.add(jpanel7, cc.xy(3, 13));				

					JPanel jpanel8 = new JPanel();
					jpanel8.setLayout(new FlowLayout(FlowLayout.LEADING));
					// The image opacity slider uses the same 0 to 100 scale, load order and
					// snapping as the text slider.
					final JSlider slideImageOpacity = new JSlider(JSlider.HORIZONTAL, 0, 100, 20);
					slideImageOpacity.setValue(watermark.getImgOpacity());
					imageOpacity = watermark.getImgOpacity();
						
					slideImageOpacity.addChangeListener(new ChangeListener(){
						public void stateChanged(ChangeEvent changeevent) {
							imageOpacity = slideImageOpacity.getValue();
	                        watermark.setImgOpacity(imageOpacity);
						}
					});
					slideImageOpacity.setMajorTickSpacing(10);
					slideImageOpacity.setMinorTickSpacing(5);
					slideImageOpacity.setPaintTicks(true);
					slideImageOpacity.setPaintLabels(true);
					slideImageOpacity.setSnapToTicks(true);
					Dimension d2 = slideImageOpacity.getPreferredSize();
					slideImageOpacity.setPreferredSize(new Dimension(d2.width * 2, d2.height));
					jpanel8.add(slideImageOpacity);

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.opacity")+" : ",
							cc.xy(1, 14));
					builder.add(jpanel8, cc.xy(3, 14));

					JPanel jpanel9 = new JPanel();
					jpanel9.setLayout(new FlowLayout(FlowLayout.LEADING));
					jpanel9.add(radImageTL);
					jpanel9.add(radImageTR);
					jpanel9.add(radImageBL);
					jpanel9.add(radImageBR);
					jpanel9.add(radImageCN);
					jpanel9.add(radImageDL);
					builder.addLabel(resourcesFactory.getResource("watermarkFrame.align")+" : ",
							cc.xy(1, 15));
					builder.add(jpanel9, cc.xy(3, 15));

					JPanel jpanel91 = new JPanel();
					
					
					// As with the text margins, the stored values are shown first, then the fields
					// are disabled and re-enabled only for the stored corner alignments.
					txtImageMarginTop.setText(""+watermark.getImgMarginTop());
					txtImageMarginLeft.setText(""+watermark.getImgMarginLeft());
					txtImageMarginBottom.setText(""+watermark.getImgMarginBottom());
					txtImageMarginRight.setText(""+watermark.getImgMarginRight());
					
					
					txtImageMarginTop.setEnabled(false);
					txtImageMarginTop.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtImageMarginLeft.setEnabled(false);
					txtImageMarginLeft.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtImageMarginBottom.setEnabled(false);
					txtImageMarginBottom.setBackground(Utility.hexString2Color("#CCCCCC"));
					txtImageMarginRight.setEnabled(false);
					txtImageMarginRight.setBackground(Utility.hexString2Color("#CCCCCC"));
					if(watermark.isImgAlignmentTL()){
						txtImageMarginTop.setEnabled(true);
						txtImageMarginTop.setBackground(Color.WHITE);
						txtImageMarginLeft.setEnabled(true);
						txtImageMarginLeft.setBackground(Color.WHITE);
					}
					if(watermark.isImgAlignmentTR()){
						txtImageMarginTop.setEnabled(true);
						txtImageMarginTop.setBackground(Color.WHITE);
						txtImageMarginRight.setEnabled(true);
						txtImageMarginRight.setBackground(Color.WHITE);
					}
					if(watermark.isImgAlignmentBL()){
						txtImageMarginBottom.setEnabled(true);
						txtImageMarginBottom.setBackground(Color.WHITE);
						txtImageMarginLeft.setEnabled(true);
						txtImageMarginLeft.setBackground(Color.WHITE);
					}
					if(watermark.isImgAlignmentBR()){
						txtImageMarginBottom.setEnabled(true);
						txtImageMarginBottom.setBackground(Color.WHITE);
						txtImageMarginRight.setEnabled(true);
						txtImageMarginRight.setBackground(Color.WHITE);
					}
					
					// The image margin verifiers apply the same rules as the text ones: empty
					// passes, negative becomes 30, and non-numeric reverts.
					txtImageMarginTop.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setImgMarginTop(30);
										txtImageMarginTop.setText(""+watermark.getImgMarginTop());
										flag = false;
									}
									else
										watermark.setImgMarginTop(i);
								} catch (NumberFormatException numberformatexception) {
									txtImageMarginTop.setText(""+watermark.getImgMarginTop());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtImageMarginTop.setSelectionStart(0);
								txtImageMarginTop.setSelectionEnd(txtImageMarginTop.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					txtImageMarginLeft.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setImgMarginLeft(30);
										txtImageMarginLeft.setText(""+watermark.getImgMarginLeft());
										flag = false;
									}
									else
										watermark.setImgMarginLeft(i);
								} catch (NumberFormatException numberformatexception) {
									txtImageMarginLeft.setText(""+watermark.getImgMarginLeft());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtImageMarginLeft.setSelectionStart(0);
								txtImageMarginLeft.setSelectionEnd(txtImageMarginLeft.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					txtImageMarginBottom.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setImgMarginBottom(30);
										txtImageMarginBottom.setText(""+watermark.getImgMarginBottom());
										flag = false;
									}
									else
										watermark.setImgMarginBottom(i);
								} catch (NumberFormatException numberformatexception) {
									txtImageMarginBottom.setText(""+watermark.getImgMarginBottom());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtImageMarginBottom.setSelectionStart(0);
								txtImageMarginBottom.setSelectionEnd(txtImageMarginBottom.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					txtImageMarginRight.setInputVerifier(new InputVerifier(){
						public boolean verify(JComponent jcomponent) {
							boolean flag = true;
							JTextField jtextfield = (JTextField) jcomponent;
							String s = jtextfield.getText();
							if (s.length() != 0)
								try {
									int i = Integer.parseInt(jtextfield.getText());
									if (i < 0){
										watermark.setImgMarginRight(30);
										txtImageMarginRight.setText(""+watermark.getImgMarginRight());
										flag = false;
									}
									else
										watermark.setImgMarginRight(i);
								} catch (NumberFormatException numberformatexception) {
									txtImageMarginRight.setText(""+watermark.getImgMarginRight());
									flag = false;
								}
							return flag;
						}
						public boolean shouldYieldFocus(JComponent jcomponent) {
							boolean flag = super.shouldYieldFocus(jcomponent);
							if (!flag) {
								txtImageMarginRight.setSelectionStart(0);
								txtImageMarginRight.setSelectionEnd(txtImageMarginRight.getText().length());
								getToolkit().beep();
							}
							return flag;
						}
					});
					
					jpanel91.setLayout(new FlowLayout(FlowLayout.LEFT));
					
					jpanel91.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginTop")+" :"));
					jpanel91.add(txtImageMarginTop);
					jpanel91.add(Box.createHorizontalStrut(10));
					jpanel91.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginBottom")+" :"));
					jpanel91.add(txtImageMarginBottom);
					jpanel91.add(Box.createHorizontalStrut(10));
					jpanel91.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginLeft")+" :"));
					jpanel91.add(txtImageMarginLeft);
					jpanel91.add(Box.createHorizontalStrut(10));
					jpanel91.add(new JLabel(resourcesFactory.getResource("watermarkFrame.marginRight")+" :"));
					jpanel91.add(txtImageMarginRight);
					

					builder.addLabel(resourcesFactory.getResource("watermarkFrame.margin")+" : ",
							cc.xy(1, 16));
					builder.add(jpanel91, cc.xy(3, 16));					
				
				// add Separator
				builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"),
						cc.xyw(1, 18, 3));
						
				// EXIF retention and opening the output folder both default to on for each newly
				// built panel.
				chkExifW = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
				chkExifW.setSelected(true);
				builder.add(chkExifW, cc.xy(3, 20));
					
				// add Separator
				builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"),
						cc.xyw(1, 21, 3));
				
				JPanel pane7 = new JPanel(new FlowLayout(FlowLayout.LEADING));
				// This replaces the field created at declaration, so other code must read
				// txtExportFolderW only after this method has run.
				txtExportFolderW = new JTextField(20);
				String destination = DESTINATION_FOLDER;
				if (!destination.equals("")) {
					txtExportFolderW.setText(destination);
				} else
					txtExportFolderW.setText(new File(System.getProperty("user.home")).getAbsolutePath());
				// The field is read-only; the folder changes only through the browse button below.
				txtExportFolderW.setEditable(false);
				txtExportFolderW.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
				pane7.add(txtExportFolderW);
				final JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
				btnFolder.setText(resourcesFactory.getResource("button.browse"));
				btnFolder.setSize(20,20);
		        btnFolder.setMargin(new Insets(0,5,0,5));
				btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
				btnFolder.setBorderPainted(true);
				btnFolder.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent actionevent) {
						JFileChooser jfilechooser = new JFileChooser();
						jfilechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						// Browsing starts from the folder currently shown, which is user.home when
						// none was set.
						if (txtExportFolderW.getText().length() > 0)
							jfilechooser.setCurrentDirectory(new File(
									txtExportFolderW.getText()));
						jfilechooser.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
						jfilechooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
						int i = jfilechooser.showOpenDialog(CCFrame.this);
						// The path is updated only on approval, so cancelling keeps the previous
						// folder.
						if (i == 0)
							txtExportFolderW.setText(jfilechooser
									.getSelectedFile().getAbsolutePath());
					}
				}); 
				pane7.add(btnFolder);
				builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder")
						+ " : ", cc.xy(1, 23));
				builder.add(pane7, cc.xy(3, 23));
				
				JPanel paneOpen = new JPanel(new FlowLayout(FlowLayout.LEADING));
				chkOutputW = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
				chkOutputW.setSelected(true);
				paneOpen.add(chkOutputW);
				builder.add(paneOpen, cc.xy(3, 24));
				
				jpanel.add(builder.getPanel());
				jpanel.add(Box.createVerticalStrut(10));
				// The button row sits below the form, separated by a 10-pixel vertical strut.
				jpanel.add(createWatermarkButtonPane());
	    	return jpanel;
	}
	
	
}
