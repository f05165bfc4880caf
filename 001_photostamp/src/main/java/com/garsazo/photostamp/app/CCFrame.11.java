package com.garsazo.photostamp.app;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CCFrame extends JFrame {

	public File file;

	/**
	 * Grayscale tab
	 */
	JTextField txtExportFolderG = new JTextField(20);
	/**
	 * Shared by all frames. An empty value means "not set", and the grayscale tab then falls back
	 * to the user's home folder.
	 */
	public static String DESTINATION_FOLDER = "";
	JCheckBox chkOutputG;
	JCheckBox chkExifG;

	/**
	 * Strip tab
	 */
	public int stripInterval = 2;
	public boolean isStripHorizontal;
	public boolean isStripVertical;

	private JPopupMenu popup;
	private JPopupMenu popup2;

	private ResourcesFactory resourcesFactory;

	public ArrayList<File> selectedFiles;

	public JList fileList;
	public DefaultListModel listModel;

	public int selectedTab = 0;

	/**
	 * ************ Strip ****************
	 */
	// Draw semi-transparent strip lines over the image
	private BufferedImage stripPreviewProcess(File workingFile, BufferedImage srcImg) throws IOException{
		int w = srcImg.getWidth();
		int h = srcImg.getHeight();       
		Graphics2D g = srcImg.createGraphics();
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
		g.setComposite(ac);
		if(isStripHorizontal) { 	
			// Lines start at row 1 and repeat every stripInterval pixels. For example, h=7 with
			// interval 2 gives rows 1, 3 and 5. An interval of zero or less would never end this
			// loop.
			for(int i = 1; i < h; i+=stripInterval) {
				g.draw3DRect(0, i, w, 2, false);
			}
		}
		// Vertical lines follow the same rule across the width. Both flags may be on, which gives
		// a grid.
		if(isStripVertical) {
			for(int i = 1; i < w; i+=stripInterval) {
				g.draw3DRect(i, 0, 2, h, false);
			}
			return srcImg;
		} else {	
			return srcImg;	
		}
	}
	
	// Preview strip effect
	private void stripPreview() {
		// Queued with invokeLater so the list, cursor and frames are touched only on the event
		// thread.
		Runnable aRunnable = new Runnable() {
			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {

					// Validate selection
					if(fileList.getSelectedIndex()==(-1) && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
					// Still nothing selected means the list is empty. The cursor is reset before
					// the alert so it doesn't stay busy while the box is shown.
					if(fileList.getSelectedIndex()==(-1) || fileList.getSelectedIndex()>=listModel.size()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] purpose = new String[]{resourcesFactory.getResource("stripFrame.selectImagePreview")};
						AlertBox alertBox = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("stripFrame.strip"),resourcesFactory.getResource("stripFrame.strip"), 
								purpose, null, IconFactory.getIcon("images/info32.png"));
						alertBox.setVisible(true);
						return;
					}						
					File workingFile = (File)listModel.get(fileList.getSelectedIndex());				
					if(workingFile!=null && workingFile.exists()) {
						// ViewFrame gets the tab and list index, so the preview can use
						// previewProcess and getFile for the chosen effect.
						ViewFrame viewFrame = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab, fileList.getSelectedIndex(), workingFile.getName(), workingFile);
						viewFrame.createShowGUI();
					}
					} catch (IOException e) {
						e.printStackTrace();
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));					
						String[] tip = new String[]{resourcesFactory.getResource("watermarkFrame.previewFail")};
						AlertBox alertBox = new AlertBox(CCFrame.this,resourcesFactory, resourcesFactory.getResource("watermarkFrame.preview"),	
								resourcesFactory.getResource("watermarkFrame.preview"), 
								tip, null, IconFactory.getIcon("images/info32.png"));
						alertBox.setVisible(true);
					}				
				// Reached on success and after a caught IOException, but not after the early
				// return above, which resets the cursor itself.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		SwingUtilities.invokeLater(aRunnable);
	}
			
	ActionListener actionStripSave = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			stripSave();
		}
	};

	ActionListener actionStripPreview = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			stripPreview();
		}
	};

	/**
	 * ********** Greyscale Methods ***********
	 */

	private JPanel drawGrayScalePane() {
		// Content sits in odd rows 1, 3, 5, 7, 9 and 11, plus row 12. Even rows up to 10 are the
		// dlu gaps, so new rows must keep this count in step.
		FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p", // cols
				"p, 2dlu, p, 7dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p"); // rows
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		JPanel mainPane = new JPanel();
		mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.PAGE_AXIS)); 
		mainPane.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		mainPane.add(Box.createVerticalStrut(10));

		builder.addSeparator(resourcesFactory.getResource("grayScaleFrame.howto"), cc.xyw(1, 1, 3));
		JLabel lblHowto = new JLabel("<html><body><font style=\"font-family:" + "courier" + ";font-size:"+ "10" + "px\">" + resourcesFactory.getResource("grayScaleFrame.text") + "</span></body</html>");
		builder.add(lblHowto, cc.xy(3, 3));

		// Exif
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, 5, 3));
		chkExifG = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifG.setSelected(true);
		builder.add(chkExifG, cc.xy(3, 7));

		// Output folder
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, 9, 3));
		JPanel paneDestinationG = new JPanel(new FlowLayout(FlowLayout.LEADING));
		txtExportFolderG = new JTextField(20);
		txtExportFolderG.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String path = CCFrame.DESTINATION_FOLDER;
		if (!path.equals(""))
			txtExportFolderG.setText(path);
		else {
			path = new File(System.getProperty("user.home"))
					.getAbsolutePath();
			txtExportFolderG.setText(path);
		}
		// Read-only, so the folder changes only through the Browse chooser and always holds an
		// absolute path.
		txtExportFolderG.setEditable(false);

		paneDestinationG.add(txtExportFolderG);
		JButton btnBrowseG = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
		btnBrowseG.setText(resourcesFactory.getResource("button.browse"));
		btnBrowseG.setSize(20, 20);
		btnBrowseG.setMargin(new Insets(0, 5, 0, 5));
		btnBrowseG.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
		btnBrowseG.setBorderPainted(true);
		btnBrowseG.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JFileChooser folderChooser = new JFileChooser();
				folderChooser.setFileSelectionMode(
						JFileChooser.DIRECTORIES_ONLY);
				// The chooser opens at the current output folder when one is set.
				if (txtExportFolderG.getText().length() > 0)
					folderChooser.setCurrentDirectory(new File(txtExportFolderG.getText()));
				folderChooser.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
				folderChooser.setApproveButtonText(resourcesFactory.getResource("button.select"));

				int response = folderChooser.showOpenDialog(CCFrame.this);
				if (response == JFileChooser.APPROVE_OPTION)
					txtExportFolderG.setText(folderChooser.getSelectedFile().getAbsolutePath());
			}
		});
		paneDestinationG.add(btnBrowseG);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ",  cc.xy(1, 11));
		builder.add(paneDestinationG, cc.xy(3, 11));

		JPanel paneOutputG = new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputG = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputG.setSelected(true);
		paneOutputG.add(chkOutputG);
		builder.add(paneOutputG, cc.xy(3, 12));

		mainPane.add(builder.getPanel());
		// Fixed gap that pushes the button row toward the bottom of the tab.
		mainPane.add(Box.createVerticalStrut(340));
		mainPane.add(createGrayScaleButtonPane());

		return mainPane;
	}

	private JPanel createGrayScaleButtonPane() {
		JPanel pane = new JPanel();
		// Output button
		JPanel panelStamp = new JPanel(new FlowLayout((int)FlowLayout.CENTER));
		JButton btnStampG = new JButton("<html><b><font style='font-family:" 
				+ resourcesFactory.getFont() + "'>" 
				+ resourcesFactory.getResource("grayScaleFrame.grayScale") + "</font></b></html>");
		btnStampG.setIcon(IconFactory.getIcon("images/greyscale32.png"));
		btnStampG.setToolTipText(resourcesFactory.getResource("grayScaleFrame.stampTips"));
		btnStampG.setPreferredSize(new Dimension(140, 37));
		btnStampG.setMargin(new Insets(0, 5, 0, 5));
		btnStampG.addActionListener(actionGrayScaleSave);
		panelStamp.add(btnStampG);
		
		// Preview button
		JButton btnPreviewG = new JButton("<html><b><font style='font-family:" + 
						resourcesFactory.getFont() + "'>" + 
						resourcesFactory.getResource("grayScaleFrame.preview") + "</font></b></html>");
		btnPreviewG.setIcon(IconFactory.getIcon("images/preview32.png"));
		btnPreviewG.setToolTipText(resourcesFactory.getResource("grayScaleFrame.viewTips"));
		btnPreviewG.setPreferredSize(new Dimension(140, 37));
		btnPreviewG.setMargin(new Insets(0, 5, 0, 5));
		btnPreviewG.addActionListener(actionGrayScalePreview);
		panelStamp.add(btnPreviewG);
		pane.add(panelStamp);

		return pane;
	}

	private void grayScaleSave() {
		try {
			// Output runs only when the list holds files; otherwise the user is asked to add
			// images.
			if (listModel.size() > 0) {
				OutputFrame oFrame = new OutputFrame(this,resourcesFactory, new GreyscaleTask(selectedFiles, new File(txtExportFolderG.getText()), chkExifG.isSelected()));
				oFrame.createShowGUI();
				// The output folder is opened only when OutputFrame reports an update, the box is
				// ticked and the platform supports Desktop.
				if (oFrame.isUpdated()&& chkOutputG.isSelected()) {
					Desktop dt = null;
					if (Desktop.isDesktopSupported()) {
						dt = Desktop.getDesktop();
						dt.open(new File(txtExportFolderG.getText()));
					}
				}				
			} else {
				String[] tip = new String[]{resourcesFactory.getResource("watermarkFrame.selectImage"),resourcesFactory.getResource("watermarkFrame.selectImage2")};
				AlertBox alertBox = new AlertBox(CCFrame.this, resourcesFactory,
						resourcesFactory.getResource("grayScaleFrame.output"), 
						resourcesFactory.getResource("grayScaleFrame.output"), tip, 
						null, IconFactory.getIcon("images/info32.png"));
				alertBox.setVisible(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * GreyScale effects
	 */    
	private BufferedImage grayScalePreviewProcess(File workingFile, BufferedImage srcImg) throws IOException{
		return ImageUtil.convertToGrayscale(srcImg);
	}
		    

	private void grayScalePreview() {
		Runnable aRunnable = new Runnable() {
			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					// Validate selection
					if(fileList.getSelectedIndex()==(-1) && listModel.size()>0){
						fileList.setSelectedIndex(0);
					}
					if(fileList.getSelectedIndex()==(-1) || fileList.getSelectedIndex()>=listModel.size()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						String[] purpose = new String[]{resourcesFactory.getResource("grayScaleFrame.selectImagePreview")};
						AlertBox alertBox = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("grayScaleFrame.grayScale"),resourcesFactory.getResource("grayScaleFrame.grayScale"), 
								purpose, null, IconFactory.getIcon("images/info32.png"));
						alertBox.setVisible(true);
						return;
					}						
					File workingFile = (File)listModel.get(fileList.getSelectedIndex());				
					if(workingFile!=null && workingFile.exists()) {
						ViewFrame viewFrame = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab, fileList.getSelectedIndex(), workingFile.getName(), workingFile);
						viewFrame.createShowGUI();							
					}				
				} catch (IOException e) {
					e.printStackTrace();
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));					
					String[] tip = new String[]{resourcesFactory.getResource("watermarkFrame.previewFail")};
					AlertBox alertBox = new AlertBox(CCFrame.this,resourcesFactory, resourcesFactory.getResource("watermarkFrame.preview"),	
							resourcesFactory.getResource("watermarkFrame.preview"), 
							tip, null, IconFactory.getIcon("images/info32.png"));
					alertBox.setVisible(true);
				}

				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		};
		SwingUtilities.invokeLater(aRunnable);
	}

	ActionListener actionGrayScaleSave = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			grayScaleSave();
		}
	};

	ActionListener actionGrayScalePreview = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent arg0) {
			grayScalePreview();
		}
	};

	// Preview process multiplex
	public BufferedImage previewProcess(int selectedTab0, File workingFile, BufferedImage srcImg) throws IOException{
		switch(selectedTab0) {
		case 0:
			// Watermark
			return watermarkPreviewProcess(workingFile, srcImg);
		case 1:
			// QrCode
			return qrcodePreviewProcess(workingFile, srcImg);
		case 2:
			// Grayscale
			return grayScalePreviewProcess(workingFile, srcImg);
		case 3:
			// Strip
			return stripPreviewProcess(workingFile, srcImg);
		case 4:
			// Thumbnail
			return thumbnailPreviewProcess(workingFile, srcImg);
		case 5:
			// Fading
			return fadingPreviewProcess(workingFile, srcImg);
		case 6:
			// Brightness
			return brightnessPreviewProcess(workingFile, srcImg);
		case 7:
			// Blur
			return blurPreviewProcess(workingFile, srcImg);
		}
		return srcImg;
	}

	/**
	 * Returns null for -1 or an index at or past the end of the list. That is what an empty list
	 * or a cleared selection yields.
	 */
	public File getFile(int n) {
		File workingFile = null;
		if(n!=(-1) && n<listModel.size()) {
			workingFile = (File)listModel.get(n);
		}
		return workingFile;
	}

	public int getFileListLenght(){
		return listModel.size();
	}

	private JPanel getStatusPane() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));	
		panel.setBackground(Utility.hexString2Color("FFE0E0"));
		Font font = new Font(resourcesFactory.getFont(), 
				Font.BOLD, Utility.getAdjustedSize(14));

		JLabel lblUnregTT = new JLabel(resourcesFactory.getResource("unregisteredBox.statusText"));
		lblUnregTT.setForeground(Utility.hexString2Color("A20606"));
		lblUnregTT.setFont(font);
		// This later call overrides the colour set above, so the label shows in blue.
		lblUnregTT.setForeground(Color.BLUE);
		lblUnregTT.addMouseListener(new MouseListener() {		
			@Override
			public void mouseReleased(MouseEvent arg0) {
			}	
			@Override
			public void mousePressed(MouseEvent arg0) {
			} 
			@Override
			public void mouseExited(MouseEvent arg0) {
				arg0.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}		
			@Override
			public void mouseEntered(MouseEvent arg0) {
				arg0.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseClicked(MouseEvent arg0) {
				LicenseKeeper.goOrder("software","statusbar","inhouse");
			}		
		});
		JLabel lblIcon = new JLabel(IconFactory.getIcon("images/buy-now-arrow.png"));

		panel.add(lblIcon);
		panel.add(lblUnregTT);
		return panel;
	}
	
	public class PopupListener extends MouseAdapter {
		/**
		 * Only a left-button press opens the menu. It appears 20 pixels below the top-left corner
		 * of the clicked component.
		 */
		public void mousePressed(MouseEvent e){
			if(e.getButton()==MouseEvent.BUTTON1){
				popup.show(e.getComponent(), 0, 20);
			}
		}
	}

	public class Popup2Listener extends MouseAdapter {
		public void mousePressed(MouseEvent e){
			if(e.getButton()==MouseEvent.BUTTON1){
				popup2.show(e.getComponent(), 0, 20);
			}
		}
	}
}
