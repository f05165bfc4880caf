package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Frame with a Brightness tab and a Multi tab that share one file list; fields ending in B belong
 * to Brightness and those ending in M to Multi.
 */
public class CCFrame extends JFrame{
	//Shared fields
	//Current file
	public File file;
	//Preloaded export path
	public static String DESTINATION_FOLDER = "";	
	//Export location for Brightness tab
	JTextField txtExportFolderB = new JTextField(20);
	//Export location for Multi tab
	JTextField txtExportFolderM = new JTextField(20);
	//CheckBox for open saved image folder on Brightness tab
	JCheckBox chkOutputB; 
	//CheckBox for open saved image folder on Multi tab
	JCheckBox chkOutputM;
	//CheckBox for retain EXIF on Brightness tab
	JCheckBox chkExifB; 
	//CheckBox for retain EXIF on Multi tab
	JCheckBox chkExifM;					
	//i18n
    private ResourcesFactory resourcesFactory;
    //Array of items selected
    public ArrayList<File> selectedFiles;
    //List of items
    public JList fileList;
    //List model for items
    public DefaultListModel listModel;
	//Fade effect default start value
	public int fadeStart = 20;
	//Fade effect default end value
	public int fadeEnd = 90;
	//Holds selected tab
	public int selectedTab = 0;
	//Default Brightness
	public int brightness = 0;	
	//Default Contrast
	public int contrast = 0;				
	//CheckBox for Multi Effects
	private JCheckBox chkWatermark;
	private JCheckBox chkQrcode;
	private JCheckBox chkGrayscale;
	private JCheckBox chkAddStrip;
	private JCheckBox chkThumbnail;
	private JCheckBox chkFadeout;	
	private JCheckBox chkBlur;
	private JCheckBox chkBrightness;
	
   /**
	 * Load preview of fadings later on the event dispatch thread
	 */
	private void fadingPreview(){
		Runnable runnable = new Runnable() {
			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));				
				try {
					//Validation for the content
					if(fadeStart>=fadeEnd){
						String[] messages = {resourcesFactory.getResource("fadingFrame.startSmaller")};
						AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("fadingFrame.fadeOut"), 
								resourcesFactory.getResource("fadingFrame.fadeOut"), messages, null,IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
						return;
					}
					// With nothing selected but items present, the first item is selected so a
					// preview can still run.
					if(fileList.getSelectedIndex()==-1 && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
					// Also catches an index left over from a list that has since shrunk.
					if(fileList.getSelectedIndex()==-1 || fileList.getSelectedIndex()>=listModel.size()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] messages = {resourcesFactory.getResource("stripFrame.selectImagePreview")};
						AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("fadingFrame.fadeOut"), 
								resourcesFactory.getResource("fadingFrame.fadeOut"), messages, null,IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
						return;
					}
					// The model is raw, so the element needs a cast.
					File previewFile = (File) listModel.get(fileList.getSelectedIndex());
					// A file that no longer exists on disk gets no preview and no message.
					if (previewFile != null && previewFile.exists()) {
						// Both previews use this same call; only selectedTab and the index are
						// passed to tell them apart.
						ViewFrame frmView = new ViewFrame(CCFrame.this, resourcesFactory,selectedTab,fileList.getSelectedIndex(),previewFile.getName(), previewFile);
						frmView.createShowGUI();
					}					
				} catch (IOException e) {
					e.printStackTrace();
					// The cursor is reset before the alert is shown.
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = {resourcesFactory.getResource("watermarkFrame.previewFail")};
					AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("watermarkFrame.preview"), 
							resourcesFactory.getResource("watermarkFrame.preview"), messages, null,IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);					
				}
				// Restores the normal cursor once a preview has been shown or has failed.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		// Runs the preview later on the event dispatch thread instead of inside the button
		// handler.
		SwingUtilities.invokeLater(runnable);
	}
	/**
	 * This is a callback method for Multi Tab to run the save task
	 */
	private void multiSave(){
		try{
			// QR code and blur are not part of this check, so selecting only those still counts as
			// no effect chosen.
			if(chkWatermark.isSelected()==false && chkGrayscale.isSelected()==false && 
					chkAddStrip.isSelected()==false && chkThumbnail.isSelected()==false 
					&& chkFadeout.isSelected()==false && chkBrightness.isSelected()==false){
				String[] messages = {resourcesFactory.getResource("multiFrame.selectEffect")};
				AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("watermarkFrame.output"), 
						resourcesFactory.getResource("watermarkFrame.output"), messages, null,IconFactory.getIcon("images/info32.png"));
				alert.setVisible(true);
				return;				
			}
			// The guard looks at the list model, while the Brightness task is built from
			// selectedFiles and the Multi task from this frame.
			if(listModel.size()>0) {
				OutputFrame frmOutput = new OutputFrame(this, resourcesFactory, 
						new MultiTask((this), new File(txtExportFolderM.getText()),chkWatermark.isSelected(),chkQrcode.isSelected(),chkGrayscale.isSelected(),chkAddStrip.isSelected(),chkThumbnail.isSelected(),chkFadeout.isSelected(),chkBrightness.isSelected(),chkBlur.isSelected(),chkExifM.isSelected()));
				frmOutput.createShowGUI();
				// The folder is opened only after createShowGUI returns and the frame reports an
				// update, and only when the checkbox is ticked.
				if(frmOutput.isUpdated()) {
					if(chkOutputM.isSelected()) {
						Desktop desktop = null;
						// On platforms without Desktop support the folder is not opened and
						// nothing is shown.
						if (Desktop.isDesktopSupported()) {
							desktop = Desktop.getDesktop();
							desktop.open(new File(txtExportFolderM.getText()));
						}
					}
				}
			} else {
				String[] messages = {resourcesFactory.getResource("watermarkFrame.selectImage"),resourcesFactory.getResource("watermarkFrame.selectImage2")};
				AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("watermarkFrame.output"), 
						resourcesFactory.getResource("watermarkFrame.output"), messages, null,IconFactory.getIcon("images/info32.png"));
				alert.setVisible(true);				
			}				
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	ActionListener actionMultiSave = new ActionListener() {
		public void actionPerformed(ActionEvent e) {			
			multiSave();
		}
	};
	ActionListener actionFadingSave = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fadingSave();
		}
	};
	ActionListener actionFadingPreview =  new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			fadingPreview();
		}
	};	
	/**
	 * Create Brightness pane
	 * @return Brightness pane
	 */	
    private JPanel drawBrightnessPane(){
    	// Column 1 holds right-aligned labels at least 40dlu wide, column 3 the controls. Rows 1,
    	// 3, 5, 7, 8, 10, 12, 14, 16 and 17 hold content; the even gap rows are spacers, so adding
    	// a row shifts every index below it.
    	FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p",
		"p, 2dlu, p, 7dlu, p, 2dlu, p, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new BoxLayout(pnlMain,BoxLayout.PAGE_AXIS));
		pnlMain.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		pnlMain.add(Box.createVerticalStrut(10));
		
		builder.addSeparator(resourcesFactory.getResource("brightnessFrame.howto"),cc.xyw(1, 1, 3));
		JLabel lblComment = new JLabel("<html><body><font style=\"font-family:courier;font-size:10px\">"+resourcesFactory.getResource("brightnessFrame.text")+"</span></body</html>");
		builder.add(lblComment,cc.xy(3, 3)); 
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"),cc.xyw(1, 5, 3));
		
        //Brightness	
		builder.addLabel(resourcesFactory.getResource("brightnessFrame.brightness")+" : ", cc.xy(1,7));
		JPanel paneBrightness= new JPanel(new FlowLayout(FlowLayout.LEADING));
		paneBrightness.add(new JLabel(resourcesFactory.getResource("brightnessFrame.darker")));
		final JSlider sldBrightness = new JSlider();
		sldBrightness.setMaximum(100);
		sldBrightness.setMinimum(-100);
		sldBrightness.setMajorTickSpacing(20);
		sldBrightness.setMinorTickSpacing(10);
		// Starts from the field, so a rebuilt pane shows the last chosen value.
		sldBrightness.setValue(brightness);
		sldBrightness.setPaintTicks(true);
		sldBrightness.setPaintLabels(true);
		sldBrightness.setPreferredSize(new Dimension(300,60));
		// Snapping to the minor ticks keeps values at multiples of 10 within -100..100.
		sldBrightness.setSnapToTicks(true);
		sldBrightness.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// Save and preview read this field when clicked, not the slider.
				brightness = sldBrightness.getValue();
			}
		});
		paneBrightness.add(sldBrightness);
		paneBrightness.add(new JLabel(resourcesFactory.getResource("brightnessFrame.brighter")));
		builder.add(paneBrightness,cc.xy(3, 7));     
		
 		//Contrast
		builder.addLabel(resourcesFactory.getResource("brightnessFrame.contrast")+" : ", cc.xy(1,8));
		JPanel paneContrast= new JPanel(new FlowLayout(FlowLayout.LEADING));
		paneContrast.add(new JLabel(resourcesFactory.getResource("brightnessFrame.low")));
		final JSlider sldContrast = new JSlider();
		sldContrast.setMaximum(100);
		sldContrast.setMinimum(-100);
		sldContrast.setMajorTickSpacing(20);
		sldContrast.setMinorTickSpacing(10);
		sldContrast.setValue(contrast);
		sldContrast.setPaintTicks(true);
		sldContrast.setPaintLabels(true);
		sldContrast.setPreferredSize(new Dimension(300,60));
		sldContrast.setSnapToTicks(true);
		sldContrast.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// Save and preview read this field when clicked, not the slider.
				contrast = sldContrast.getValue();
			}
		});	
		paneContrast.add(sldContrast);
		paneContrast.add(new JLabel(resourcesFactory.getResource("brightnessFrame.high")));
		builder.add(paneContrast,cc.xy(3, 8)); 			
		
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"),cc.xyw(1, 10, 3));
		//EXIF info checkbox       
		chkExifB = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifB.setSelected(true);
		builder.add(chkExifB,cc.xy(3, 12));  
		
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"),cc.xyw(1, 14, 3));
		JPanel paneExport = new JPanel(new FlowLayout(FlowLayout.LEADING));	
		// Replaces the field's first instance; the chooser listener below reads the field when
		// clicked, so it sees this one.
		txtExportFolderB = new JTextField(20);
		txtExportFolderB.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		// DESTINATION_FOLDER is static and shared by every frame; an empty value falls back to the
		// user's home folder.
		String destinationFolder = DESTINATION_FOLDER;
        if(!destinationFolder.equals("")){
            txtExportFolderB.setText(destinationFolder);
        } else {
            txtExportFolderB.setText(new File(System.getProperty("user.home")).getAbsolutePath());
        }
        // Read-only so the path can only change through the chooser.
        txtExportFolderB.setEditable(false); 
		paneExport.add(txtExportFolderB);
		//Open up folder chooser for saving images
		JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnFolder.setText(resourcesFactory.getResource("button.browse")); 
		btnFolder.setSize(20, 20); 
		btnFolder.setMargin(new Insets( 0, 5, 0, 5 ));
		btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnFolder.setBorderPainted(true);
		btnFolder.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser(); 
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if(txtExportFolderB.getText().length()>0){
					chooser.setCurrentDirectory(new File(txtExportFolderB.getText()));
				}		
				chooser.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
				chooser.setApproveButtonText(resourcesFactory.getResource("button.select"));
				int result = chooser.showOpenDialog(CCFrame.this);
				// Cancelling the chooser keeps the previous folder.
				if (result == JFileChooser.APPROVE_OPTION) {
					txtExportFolderB.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});
		paneExport.add(btnFolder);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder")+" : ", cc.xy(1, 16));
		builder.add(paneExport,cc.xy(3, 16));
		
		JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));	
		//Open output file folder checkbox
		chkOutputB = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputB.setSelected(true);
		paneOutput.add(chkOutputB);
		builder.add(paneOutput,cc.xy(3, 17));
		//Construct main panel
		pnlMain.add(builder.getPanel());  
		//Add empty space
		pnlMain.add(Box.createVerticalStrut(200));
		//Add button pane
		pnlMain.add(createBrightnessButtonPane());
		return pnlMain;
	
	}
	/**
	 * Create button pane for Brightness tab
	 * @return Brightness button pane
	 */		
	private JPanel createBrightnessButtonPane(){
		JPanel pnlMain = new JPanel();
		JPanel btnPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The first button saves with the current settings and the second opens the preview.
		JButton saveStripButton = new JButton("<html><b><font style='font-family:"+resourcesFactory.getFont()+"'>"+resourcesFactory.getResource("brightnessFrame.addBrightness")+"</font></b></html>");
		saveStripButton.setIcon(IconFactory.getIcon("images/brightness32.png"));
		saveStripButton.setToolTipText(resourcesFactory.getResource("brightnessFrame.stampTips"));
		saveStripButton.setPreferredSize(new Dimension(140,37));
		saveStripButton.setMargin(new Insets( 0, 5, 0, 5 ));
		saveStripButton.addActionListener(actionBrightnessSave); 
		btnPane.add(saveStripButton);
		JButton btnClearStrip = new JButton("<html><b><font style='font-family:"+resourcesFactory.getFont()+"'>"+resourcesFactory.getResource("brightnessFrame.preview")+"</font></b></html>");
		btnClearStrip.setIcon(IconFactory.getIcon("images/preview32.png"));
		btnClearStrip.setToolTipText(resourcesFactory.getResource("brightnessFrame.viewTips"));
		btnClearStrip.setPreferredSize(new Dimension(140,37));
		btnClearStrip.setMargin(new Insets( 0, 5, 0, 5 ));
		btnClearStrip.addActionListener(actionBrightnessPreview); 
		btnPane.add(btnClearStrip);		
		//Construct main panel
		pnlMain.add(btnPane);
		return pnlMain;
	}
	/**
	 * This is a callback method for Brightness pane to run the save task
	 */	
	private void brightnessSave(){
		try{
			if(listModel.size()>0) {
				OutputFrame frmOutput = new OutputFrame(this, resourcesFactory, 
						new BrightnessTask((selectedFiles), new File(txtExportFolderB.getText()), brightness, contrast,chkExifB.isSelected()));
				frmOutput.createShowGUI();
				if(frmOutput.isUpdated()) {
					if(chkOutputB.isSelected()) {
						Desktop desktop = null;
						if (Desktop.isDesktopSupported()) {
							desktop = Desktop.getDesktop();
							desktop.open(new File(txtExportFolderB.getText()));
						}
					}
				}
			} else {
				String[] messages = {resourcesFactory.getResource("watermarkFrame.selectImage"),resourcesFactory.getResource("watermarkFrame.selectImage2")};
				AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("brightnessFrame.output"), 
						resourcesFactory.getResource("brightnessFrame.output"), messages, null,IconFactory.getIcon("images/info32.png"));
				alert.setVisible(true);				
			}				
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	/**
	 * Perform edit operation on original image and return the edited image for brightness preview  
	 * @param currentFile current file
	 * @param bufImgOriginal image to edit
	 * @return edited image
	 * @throws IOException
	 */
	private BufferedImage brightnessPreviewProcess(File currentFile,BufferedImage bufImgOriginal) throws IOException{
		// When both are zero the scale would be 1 and the offset 0, so the call is skipped and the
		// image is returned untouched.
		if(contrast!=0 || brightness!=0){
			// Maps contrast -100..100 to a per-channel scale of 0..2; for example 30 gives 1.3 and
			// -100 gives 0, which multiplies every channel to zero.
			float contrastFloat = (((float)(contrast)/100f)+1);
			float[] scalesBrightness = { contrastFloat,contrastFloat,contrastFloat }; 
			// Maps brightness -100..100 to an offset of -255..255 added to each channel; for
			// example 40 gives 0.4 * 255 = 102.
			float offsetBrightness = ((float)(brightness)/100f)*255f;
			float[] offsetsBrightness = { offsetBrightness,offsetBrightness,offsetBrightness }; 
			ImageUtil.brightness(bufImgOriginal, scalesBrightness, offsetsBrightness);			
		}
		// Always returns the same object it was given, changed or not.
		return bufImgOriginal;
	}
	/**
	 * Create brightness add preview
	 */
	private void brightnessPreview(){
		Runnable runnable = new Runnable() {
			public void run() {			
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));	
				try {
					if(fileList.getSelectedIndex()==-1 && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
					if(fileList.getSelectedIndex()==-1 || fileList.getSelectedIndex()>=listModel.size()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] messages = {resourcesFactory.getResource("stripFrame.selectImagePreview")};
						AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("brightnessFrame.addBrightness"), 
								resourcesFactory.getResource("brightnessFrame.addBrightness"), messages, null,IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
						return;
					}
					File previewFile = (File) listModel.get(fileList.getSelectedIndex());
					if (previewFile != null && previewFile.exists()) {
						ViewFrame frmView = new ViewFrame(CCFrame.this, resourcesFactory,selectedTab,fileList.getSelectedIndex(),previewFile.getName(), previewFile);
						frmView.createShowGUI();
					}					
				} catch (IOException e) {
					e.printStackTrace();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = {resourcesFactory.getResource("watermarkFrame.previewFail")};
					AlertBox alert = new AlertBox(CCFrame.this, resourcesFactory,resourcesFactory.getResource("watermarkFrame.preview"), 
							resourcesFactory.getResource("watermarkFrame.preview"), messages, null,IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);					
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		SwingUtilities.invokeLater(runnable);
	}	
	/**
	 * These listeners are field initializers, so they exist before any constructor body runs and
	 * can be handed to the buttons.
	 */
	ActionListener actionBrightnessSave = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			brightnessSave();
		}
	};	
	ActionListener actionBrightnessPreview =  new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			brightnessPreview();
		}
	};	
}
