package com.garsazo.photostamp.app;
import com.garsazo.photostamp.support.GaussianBlur;
import com.garsazo.photostamp.support.IconFactory;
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
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Builds the blur and strip panels. The controls only copy their values into the public fields,
 * and the save and preview actions read those fields when they run.
 */
public class CCFrame extends JFrame{
	
	public File file;
	/**
	 * Shared by every instance. An empty string makes the output fields fall back to the user's
	 * home folder. It must not be null, because equals is called on it.
	 */
	public static String DESTINATION_FOLDER							= 	"";
	
	private ResourcesFactory resourcesFactory;
	
	public ArrayList<File> selectedFiles;
   	
   	public int selectedTab											=	0;
       
	public int brightness											=	0;
	public int blur													=	0;
	public boolean isStripHorizontal;
	public boolean isStripVertical;
	/**
	 * Must stay within the spinner's 2..100 range, because it is the model's initial value.
	 */
	public int stripInterval										=	2;
	
	public JList fileList;
	public DefaultListModel listModel;
	
	JTextField txtExportFolderS										=	new JTextField(20);
	JTextField txtExportFolderB										=	new JTextField(20);
	JTextField txtExportFolderL										=	new JTextField(20);
	
	JCheckBox chkOutputS;
	JCheckBox chkOutputB;
	JCheckBox chkExifS;
	JCheckBox chkExifB;
	
	//panel to add blur
	
	private JPanel drawBlurPane(){
		
		// Rows are counted including the gap rows, so every cc.xy row index below depends on this
		// spec. Inserting a row shifts all later indices, for example the exif checkbox at 12 and
		// the output folder at 16. Column 1 holds right-aligned labels at least 40dlu wide, and
		// column 3 holds the controls.
		FormLayout layout 			  							= 	new FormLayout(
				"right:max(40dlu;p), 4dlu, p",
	            "p, 2dlu, p, 7dlu, p, 2dlu, p, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder 			= 	new PanelBuilder(layout);
		CellConstraints cc 				= 	new CellConstraints();
		
		JPanel panel 		 			= 	new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		panel.add(Box.createVerticalStrut(10));
		
		//add component
		
		//title
		builder.addSeparator(resourcesFactory.getResource("blurFrame.howto"),cc.xyw(1, 1, 3));
		
		JLabel lblHowto												=	new JLabel();
		lblHowto.setText("<html><body><font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("blurFrame.text") + "</span></body</html>");
		builder.add(lblHowto,cc.xy(3, 3));
		
		//settings blur
		builder.addSeparator(resourcesFactory.getResource("blurFrame.settings"),cc.xyw(1, 5, 3));
		
		builder.addLabel(resourcesFactory.getResource("blurFrame.blurlevel") + " : ", cc.xy(1, 7));
		
		JPanel paneBlur												=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		// Range 0..100, with snap-to-ticks and minor ticks every 5. A drag settles on a multiple
		// of 5, so blur moves in steps of 5.
		final JSlider sldBlur										=	new JSlider();
		sldBlur.setMaximum(100);
		sldBlur.setMinimum(0);
		sldBlur.setMajorTickSpacing(10);
		sldBlur.setMinorTickSpacing(5);
		sldBlur.setValue(brightness);
		sldBlur.setPaintTicks(true);
		sldBlur.setPaintLabels(true);
		sldBlur.setPreferredSize(new Dimension(300, 60));
		sldBlur.setSnapToTicks(true);
		// Only records the value. Nothing is rendered until save or preview reads blur.
		sldBlur.addChangeListener(new ChangeListener(){

			public void stateChanged(ChangeEvent e) {
				blur							=	sldBlur.getValue();
			}});
		
		paneBlur.add(sldBlur);
		
		builder.add(paneBlur, cc.xy(3, 7));
		
		//exif
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"),cc.xyw(1, 10, 3));
		chkExifB									=	new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifB.setSelected(true);
		
		builder.add(chkExifB, cc.xy(3, 12));
		
		//output panel
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"),cc.xyw(1, 14, 3));
		JPanel folderPane												=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		// Replaces the field created at its declaration. Anything holding the earlier instance no
		// longer sees what the user picks.
		txtExportFolderL												=	new JTextField(20);
		txtExportFolderL.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String destFolder												=	DESTINATION_FOLDER;
		if(!destFolder.equals("")){
			txtExportFolderL.setText(destFolder);
		} else {
			File userHome											=	new File(System.getProperty("user.home"));
			txtExportFolderL.setText(userHome.getAbsolutePath());
		}
		// Not editable, so the path only changes through the chooser below.
		txtExportFolderL.setEditable(false);
		folderPane.add(txtExportFolderL);
		
		JButton btnFolder												=	new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnFolder.setText(resourcesFactory.getResource("button.browse"));
		btnFolder.setSize(20, 20);
		btnFolder.setMargin(new Insets(0, 5, 0, 5));
		btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnFolder.setBorderPainted(true);
		btnFolder.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				JFileChooser folderexport							=	new JFileChooser();
		        folderexport.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        // Opens the chooser at the current path when there is one. An empty field keeps
		        // the chooser's default directory.
		        if(txtExportFolderL.getText().length()>0){
		        	folderexport.setCurrentDirectory(new File(txtExportFolderL.getText()));
		        }
		        folderexport.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
		        folderexport.setApproveButtonText(resourcesFactory.getResource("button.select"));
		        int result 												=	folderexport.showOpenDialog(CCFrame.this);
		        // Cancel or close leaves the field unchanged.
		        if(result==JFileChooser.APPROVE_OPTION) {
		        	txtExportFolderL.setText(folderexport.getSelectedFile().getAbsolutePath());
		        }
			}});
		folderPane.add(btnFolder);
		
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, 16));
		builder.add(folderPane, cc.xy(3, 16));
		
		JPanel paneOutput				=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputB						=	new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder")); 
		chkOutputB.setSelected(true);
		paneOutput.add(chkOutputB);
		builder.add(paneOutput, cc.xy(3, 17));
		
		panel.add(builder.getPanel());
		
		// The 200-pixel strut pushes the button row down, below the settings form.
		panel.add(Box.createVerticalStrut(200));
		panel.add(createBlurButtonPane());
		
		return panel;
	}
	
	private JPanel createBlurButtonPane(){
		JPanel panel 						= 	new JPanel();
		
		JPanel subPanel 					= 	new JPanel(new FlowLayout());
		
		JButton btnOutput 					= 	new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("blurFrame.addBlur") + "</font></b></html>");
		btnOutput.setIcon(IconFactory.getIcon("images/blur32.png"));
		btnOutput.setToolTipText(resourcesFactory.getResource("blurFrame.stampTips"));
		// 140 x 37 pixels leaves room for a 32-pixel icon next to the label.
		btnOutput.setPreferredSize(new Dimension(140, 37));
		btnOutput.setMargin(new Insets(0, 5, 0, 5));
		btnOutput.addActionListener(actionBlurSave);
		
		subPanel.add(btnOutput);
		
		JButton btnPreview 					= 	new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("blurFrame.preview") + "</font></b></html>");
		btnPreview.setIcon(IconFactory.getIcon("images/preview32.png"));
		btnPreview.setToolTipText(resourcesFactory.getResource("blurFrame.viewTips"));
		btnPreview.setPreferredSize(new Dimension(140, 37));
		btnPreview.setMargin(new Insets(0, 5, 0, 5));
		btnPreview.addActionListener(actionBlurPreview);
		
		subPanel.add(btnPreview);
		
		panel.add(subPanel);
		
		return panel;
	}
	
	/**
	 * Runs the blur task only when the list holds files and otherwise shows an alert. The output
	 * folder is opened only when the output frame reports an update, the open-folder box is
	 * ticked, and the platform supports Desktop.
	 */
	private void blurSave(){
		try{
			//execute save	   		 
			if(listModel.size()>0){
				// The task receives the current blur and EXIF choice, so later slider changes do
				// not affect it.
				OutputFrame frameOutput 	= 	new OutputFrame(CCFrame.this, resourcesFactory, new BlurTask(selectedFiles, new File(txtExportFolderB.getText()), blur, chkExifB.isSelected()));
				frameOutput.createShowGUI();		 		
				Desktop desktop 			= 	null;
				// isUpdated is read as soon as createShowGUI returns.
				if(frameOutput.isUpdated()){
					if(chkOutputB.isSelected()){
						if (Desktop.isDesktopSupported()) {
					      	    desktop 	= 	Desktop.getDesktop();
					      	    desktop.open(new File(txtExportFolderL.getText()));
						}
					}
				}
			} else {
				String[] message 		= 	{resourcesFactory.getResource("watermarkFrame.selectImage"), resourcesFactory.getResource("watermarkFrame.selectImage2")};
			    AlertBox frameAlert 	= 	new AlertBox(CCFrame.this, this.resourcesFactory, resourcesFactory.getResource("blurFrame.output"), resourcesFactory.getResource("blurFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
			    frameAlert.setVisible(true);
			}
		} catch(Exception ex){
    		ex.printStackTrace();
    	}
	}
	
	/**
	 * Leaves the image untouched when blur is 0. Otherwise the same image is passed as both source
	 * and destination of the filter.
	 */
	private BufferedImage blurPreviewProcess(File sourceImage, BufferedImage image) throws IOException{
		
		if(blur>0){
			GaussianBlur gea 	= 	new GaussianBlur(blur);				
			image 				= 	gea.filter(image, image);
		}
		return image;
	}
	
	/**
	 * Queued with invokeLater, so the cursor change and the dialogs run on the event dispatch
	 * thread after the current event finishes.
	 */
	private void blurPreview() {
		
		 Runnable update	=	new Runnable(){

		      @Override
		      public void run(){ 
		      	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		      	
		      	try{
		      		// With nothing selected and a non-empty list, the first file is previewed.
		      		if(fileList.getSelectedIndex()==-1 && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
		      		// Catches an empty list and also an index left past the end after the list
		      		// shrank.
		      		if(fileList.getSelectedIndex()==-1 || fileList.getSelectedIndex()>=listModel.size()){
		      			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		      			String[] message					=	{resourcesFactory.getResource("stripFrame.selectImagePreview")};
		      	  		 	AlertBox frameAlert 				= 	new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("brightnessFrame.addBrightness"), resourcesFactory.getResource("brightnessFrame.addBrightness"), message, null, IconFactory.getIcon("images/info32.png"));
			      	  		frameAlert.setVisible(true);
			      	  		return;
		      		}
		      		// listModel must hold File elements, or this cast throws ClassCastException.
		      		// If the file is missing on disk, nothing opens and only the cursor is reset.
		      		File file							=	(File)listModel.get(fileList.getSelectedIndex());
		      		if(file!=null && file.exists()){
		      			ViewFrame frameView 			=	new ViewFrame(CCFrame.this, resourcesFactory, selectedTab, fileList.getSelectedIndex(), file.getName(), file);
			      		frameView.createShowGUI();
		      		}
		      	} catch(IOException ex){
		      		ex.printStackTrace();
		      		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		      		String[] message 	= 	{resourcesFactory.getResource("watermarkFrame.previewFail")};
		      		AlertBox frameAlert = 	new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("watermarkFrame.preview"), resourcesFactory.getResource("watermarkFrame.preview"), message, null, IconFactory.getIcon("images/info32.png"));
			        frameAlert.setVisible(true);
		      	}
		      	// Restores the cursor after a preview or a failed preview. The early return resets
		      	// it before showing its alert.
		      	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		      }};

		     SwingUtilities.invokeLater(update);		     
	}
	
	ActionListener actionBlurSave	=	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			blurSave();
		}};
	
	ActionListener actionBlurPreview	=	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			blurPreview();
		}};
	
	//panel to add strip
	
	private JPanel drawStripPane(){
		
		// Same row spec as the blur panel. Here row 8 holds the interval spinner, which the blur
		// panel leaves empty.
		FormLayout layout 						= 	new FormLayout(
			"right:max(40dlu;p), 4dlu, p",
	            "p, 2dlu, p, 7dlu, p, 2dlu, p, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder 					= 	new PanelBuilder(layout);
		CellConstraints cc 						= 	new CellConstraints();
		
		JPanel panel 							= 	new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		panel.add(Box.createVerticalStrut(10));
		
		//add component
		
		//title
		builder.addSeparator(resourcesFactory.getResource("stripFrame.howto"),cc.xyw(1, 1, 3));
		
		JLabel lblHowto											=	new JLabel();
		lblHowto.setText("<html><body><font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("stripFrame.text") + "</span></body</html>");
		builder.add(lblHowto,cc.xy(3, 3));
		
		//settings
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"),cc.xyw(1, 5, 3));
		
		//settings strip orientation
		
		JPanel orientationPane									=	new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		final JCheckBox chkHorizontal							=	new JCheckBox(resourcesFactory.getResource("stripFrame.horizontal"));
		chkHorizontal.setSelected(true);
		chkHorizontal.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// Mirrors the box's state into the field that stripSave reads. The field changes
				// only when the box is clicked.
				if(chkHorizontal.isSelected()){
					isStripHorizontal 					=	true;
				} else {
					isStripHorizontal					=	false;
				}
			}});
		final JCheckBox chkVertical								=	new JCheckBox(resourcesFactory.getResource("stripFrame.vertical"));
		chkVertical.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if(chkVertical.isSelected()){
					isStripVertical 					=	true;
				} else {
					isStripVertical						=	false;
				}
			}});
		
		orientationPane.add(chkHorizontal);
		orientationPane.add(chkVertical);
		
		builder.addLabel(resourcesFactory.getResource("stripFrame.stripHV") + " : ", cc.xy(1, 7));
		builder.add(orientationPane, cc.xy(3, 7));
		
		//strip interval
		
		JPanel intervalPane										=	new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		// SpinnerNumberModel throws IllegalArgumentException unless 2 <= stripInterval <= 100, so
		// the field must stay within this range before the panel is built. The field starts at 2
		// for this reason.
		final SpinnerNumberModel spinSizeModel					= 	new SpinnerNumberModel(stripInterval,2, 100,1);		
		final JSpinner spinSize									= 	new JSpinner(spinSizeModel);
		spinSize.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {				
				// The model was built from ints, so getValue returns an Integer and this cast
				// holds.
				stripInterval									=	(Integer)spinSize.getValue();
			}
		});
		intervalPane.add(spinSize);
		
		builder.addLabel(resourcesFactory.getResource("stripFrame.stripInterval") + " : ", cc.xy(1, 8));
		builder.add(intervalPane, cc.xy(3, 8));
		
		//exif
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"),cc.xyw(1, 10, 3));
		chkExifS									=	new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifS.setSelected(true);
		
		builder.add(chkExifS, cc.xy(3, 12));
		
		//output panel
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"),cc.xyw(1, 14, 3));
		
		JPanel folderPane										=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		txtExportFolderS										=	new JTextField(20);
		txtExportFolderS.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String destFolder										=	DESTINATION_FOLDER;
		if(!destFolder.equals("")){
			txtExportFolderS.setText(destFolder);
		} else {
			File userHome										=	new File(System.getProperty("user.home"));
			txtExportFolderS.setText(userHome.getAbsolutePath());
		}
		txtExportFolderS.setEditable(false);
		folderPane.add(txtExportFolderS);
		
		JButton btnFolder										=	new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnFolder.setText(resourcesFactory.getResource("button.browse"));
		btnFolder.setSize(20, 20);
		btnFolder.setMargin(new Insets(0, 5, 0, 5));
		btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnFolder.setBorderPainted(true);
		btnFolder.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				JFileChooser folderexport						=	new JFileChooser();
		        folderexport.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		        if(txtExportFolderS.getText().length()>0){
		        	folderexport.setCurrentDirectory(new File(txtExportFolderS.getText()));
		        }
		        folderexport.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
		        folderexport.setApproveButtonText(resourcesFactory.getResource("button.select"));
		        int result 										=	folderexport.showOpenDialog(CCFrame.this);
		        if(result==JFileChooser.APPROVE_OPTION) {
		        	txtExportFolderS.setText(folderexport.getSelectedFile().getAbsolutePath());
		        }
			}});
		folderPane.add(btnFolder);
		
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, 16));
		builder.add(folderPane, cc.xy(3, 16));
			
		JPanel paneOutput										=	new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputS												=	new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder")); 
		chkOutputS.setSelected(true);
		paneOutput.add(chkOutputS);
		builder.add(paneOutput, cc.xy(3, 17));
		
		panel.add(builder.getPanel());
		
		panel.add(Box.createVerticalStrut(200));
		panel.add(createStripButtonPane());
		
		return panel;
	}
	
	private JPanel createStripButtonPane(){
		JPanel panel 											= 	new JPanel();		
		JPanel subPanel 										= 	new JPanel(new FlowLayout());
		JButton btnOutput 										= 	new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("stripFrame.addStrip") + "</font></b></html>");
		btnOutput.setIcon(IconFactory.getIcon("images/strip32.png"));
		btnOutput.setToolTipText(resourcesFactory.getResource("stripFrame.stampTips"));
		btnOutput.setPreferredSize(new Dimension(140, 37));
		btnOutput.setMargin(new Insets(0, 5, 0, 5));
		btnOutput.addActionListener(actionStripSave);
		
		subPanel.add(btnOutput);
		
		JButton btnPreview 										= 	new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("stripFrame.preview") + "</font></b></html>");
		btnPreview.setIcon(IconFactory.getIcon("images/preview32.png"));
		btnPreview.setToolTipText(resourcesFactory.getResource("stripFrame.viewTips"));
		btnPreview.setPreferredSize(new Dimension(140, 37));
		btnPreview.setMargin(new Insets(0, 5, 0, 5));
		btnPreview.addActionListener(actionStripPreview);
		
		subPanel.add(btnPreview);
		
		panel.add(subPanel);
		
		return panel;
	}
	
	//event listener
	ActionListener actionStripSave								=	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			stripSave();
		}};
	
	/**
	 * Same flow as blurSave, using the strip-side folder, EXIF and open-folder controls.
	 */
	private void stripSave(){
		try{
			//execute save	   		 
			if(listModel.size()>0){
				// Orientation, interval and EXIF choice are captured at click time.
				OutputFrame frameOutput 						= 	new OutputFrame(CCFrame.this, resourcesFactory,new StripTask(selectedFiles, new File(txtExportFolderS.getText()), isStripHorizontal, isStripVertical, stripInterval, chkExifS.isSelected()));
				frameOutput.createShowGUI();		 		
				Desktop desktop 								= 	null;
				// The folder opened is the one shown in the strip panel's field, which is the same
				// path the task writes to.
				if(frameOutput.isUpdated()){
					if(chkOutputS.isSelected()){
						if (Desktop.isDesktopSupported()) {
					      	    desktop 						= 	Desktop.getDesktop();
					      	    desktop.open(new File(txtExportFolderS.getText()));
						}
					}
				}
			} else {
				String[] message 								= 	{resourcesFactory.getResource("watermarkFrame.selectImage"), resourcesFactory.getResource("watermarkFrame.selectImage2")};
			    AlertBox frameAlert 							= 	new AlertBox(CCFrame.this, this.resourcesFactory, resourcesFactory.getResource("stripFrame.output"), resourcesFactory.getResource("stripFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
			    frameAlert.setVisible(true);
			}
		} catch(Exception ex){
    		ex.printStackTrace();
    	}
	}
	
	ActionListener actionStripPreview							=	new ActionListener(){
		public void actionPerformed(ActionEvent e){
			stripPreview();
		}};
	
}
