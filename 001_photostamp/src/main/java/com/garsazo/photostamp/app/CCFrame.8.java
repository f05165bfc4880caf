package com.garsazo.photostamp.app;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.MyJButton;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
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
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Frame with a multi-effect pane and a fade-out pane. Each pane has its own EXIF box,
 * output-folder field and open-folder box, with the M and F suffixes telling them apart.
 */
public class CCFrame extends JFrame {
	public static String DESTINATION_FOLDER = "";
	
	JTextField txtExportFolderF = new JTextField(20);
	JTextField txtExportFolderM = new JTextField(20);
	
	JCheckBox chkOutputF, chkOutputM, chkExifF, chkExifM;
	public int fadeStart = 20, fadeEnd = 90;
	public Color fadeColor;

	public ArrayList<File> selectedFiles;
	public DefaultListModel listModel;
	
	private ResourcesFactory resourcesFactory;
	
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
	ActionListener actionFadingPreview = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	fadingPreview();
	    }
	};
	private JCheckBox chkWatermark, chkQrcode, chkGrayscale, chkAddStrip, chkThumbnail, chkFadeout, chkBlur, chkBrightness;

	/**
	 * resourcesFactory must be set before this runs, since every label and tooltip is looked up
	 * through it.
	 */
	private JPanel drawMultiPane() {
		chkWatermark = new JCheckBox(resourcesFactory.getResource("multiFrame.watermark"));
		chkQrcode = new JCheckBox(resourcesFactory.getResource("qrcodeFrame.qrcode"));
		chkGrayscale = new JCheckBox(resourcesFactory.getResource("multiFrame.grayscale"));
		chkAddStrip = new JCheckBox(resourcesFactory.getResource("multiFrame.strip"));
		chkThumbnail = new JCheckBox(resourcesFactory.getResource("multiFrame.thumbnail"));
		chkFadeout = new JCheckBox(resourcesFactory.getResource("multiFrame.fadeOut"));
		chkBlur = new JCheckBox(resourcesFactory.getResource("multiFrame.blur"));
		chkBrightness = new JCheckBox(resourcesFactory.getResource("multiFrame.brightness"));
	
		// Each "p" row holds one component and each dlu row is a gap. The r steps below must land
		// on "p" rows only: +2 skips a gap, and +1 moves to the next row. Adding a checkbox needs
		// one more "p" in this spec, or every later row shifts onto a gap.
		FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p", "p, 2dlu, p, 5dlu, p, 2dlu, p, p, p, p, p, p, p, p, 5dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		
		panel.add(Box.createVerticalStrut(10));

		int r = 1;
		
		//Howto Pane
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.howto"), cc.xyw(1, r, 3));
		builder.add(new JLabel("<html><body><font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("ccFrame.multi")+"</span></body</html>"), cc.xy(3, r+2));
		
		//Setting Pane
		r=r+4;
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"), cc.xyw(1, r, 3));
		r=r+2;
		JPanel pane0 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane0.add(chkWatermark);
		builder.add(pane0, cc.xy(3, r));

		r=r+1;
		JPanel pane01 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane01.add(chkQrcode);
		builder.add(pane01, cc.xy(3, r));

		r=r+1;
		JPanel pane1 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane1.add(chkGrayscale);
		builder.add(pane1, cc.xy(3, r));

		r=r+1;
		JPanel pane2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane2.add(chkAddStrip);
		builder.add(pane2, cc.xy(3, r));

		r=r+1;
		JPanel pane3 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane3.add(chkThumbnail);
		builder.add(pane3, cc.xy(3, r));
		
		r=r+1;
		JPanel pane4 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane4.add(chkFadeout);
		builder.add(pane4, cc.xy(3, r));

		r=r+1;
		JPanel pane5 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane5.add(chkBrightness);
		builder.add(pane5, cc.xy(3, r));

		r=r+1;
		JPanel pane6 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pane6.add(chkBlur);
		builder.add(pane6, cc.xy(3, r));
		
		//EXIF PANE
		r=r+2;
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, r, 3));
		chkExifM = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		// EXIF retention and opening the output folder both start ticked.
		chkExifM.setSelected(true);
		r=r+2;
		builder.add(chkExifM, cc.xy(3, r));
		
		//Output Destination Folder Pane
		r=r+2;
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, r, 3));
		r=r+2;
		JPanel pane7 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// This replaces the instance created at the field declaration. The browse listener reads
		// the field when clicked, so it sees this one.
		txtExportFolderM = new JTextField(20);
		txtExportFolderM.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		// DESTINATION_FOLDER is static and read only while the pane is built. An empty value falls
		// back to the user's home directory, so the field never starts empty.
		String destination = DESTINATION_FOLDER;
		if(!destination.equals(""))
			txtExportFolderM.setText(destination);
		else{
			File defDirPath = new File(System.getProperty("user.home"));
			txtExportFolderM.setText(defDirPath.getAbsolutePath());
		}
		// The field is read-only, so the browse button is the only way to change the output
		// folder.
		txtExportFolderM.setEditable(false);
		pane7.add(txtExportFolderM);
		JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
	    btnFolder.setText(resourcesFactory.getResource("button.browse"));
	    btnFolder.setSize(20, 20);
	    btnFolder.setMargin(new Insets(0, 5, 0, 5));
	    btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
	    btnFolder.setBorderPainted(true);
	    btnFolder.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
		    	JFileChooser pho = new JFileChooser();
		    	pho.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    	// The chooser opens at the current folder when one is set. Cancelling leaves the
		    	// text unchanged.
		    	if (txtExportFolderM.getText().length() > 0) {
		    		pho.setCurrentDirectory(new File(txtExportFolderM.getText()));
		    	}  	
		    	pho.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
		    	pho.setApproveButtonText(resourcesFactory.getResource("button.select"));
		    	int returnVal = pho.showOpenDialog(CCFrame.this);   	
		    	if(returnVal == JFileChooser.APPROVE_OPTION) {
		    		
		    		txtExportFolderM.setText(pho.getSelectedFile().getAbsolutePath());
		     	}
	    	}
	    });
	    pane7.add(btnFolder);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, r));
		builder.add(pane7, cc.xy(3, r));
		
		r=r+1;
		JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputM = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputM.setSelected(true);
		paneOutput.add(chkOutputM);
		builder.add(paneOutput, cc.xy(3, r));
		
		//Finalise everything
		panel.add(builder.getPanel());
		
		panel.add(Box.createVerticalStrut(75));
		panel.add(createMultiButtonPane());
		
		return panel;
	}
	private JPanel createMultiButtonPane() {
	    JPanel panel = new JPanel();

	    
	    JPanel rowpanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    
	    JButton button = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>"+resourcesFactory.getResource("multiFrame.multiEffect")+"</font></b></html>");
	    button.setIcon(IconFactory.getIcon("images/multi32.png"));
	    button.setToolTipText(resourcesFactory.getResource("multiFrame.multiEffect"));
	    button.setPreferredSize(new Dimension(180, 37));
	    button.setMargin(new Insets(0, 5, 0, 5));
	    button.addActionListener(actionMultiSave);
	    rowpanel.add(button);
	    
	    panel.add(rowpanel);

		return panel;
	}

	private JPanel drawFadeoutPane() {
		// Same scheme as the multi pane. Rows 7 to 9 hold color, start and end, 13 holds EXIF, 17
		// holds the folder and 18 holds the open-folder box.
		FormLayout layout = new FormLayout("right:max(40dlu;p), 4dlu, p", "p, 2dlu, p, 5dlu, p, 2dlu, p, p, p, 5dlu, p, 1dlu, p, 7dlu, p, 2dlu, p, p, p");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		panel.add(Box.createVerticalStrut(10));

		int r = 1;
		
		//Howto Pane
		builder.addSeparator(resourcesFactory.getResource("fadingFrame.howto"), cc.xyw(1, r, 3));
		builder.add(new JLabel("<html><body><font style=\"font-family:courier;font-size:10px\">" + resourcesFactory.getResource("fadingFrame.text")+"</span></body</html>"), cc.xy(3, r+2));
		
		//Setting Pane
		r=r+4;
		builder.addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"), cc.xyw(1, r, 3));
		r=r+2;
		JPanel pane1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final MyJButton btnColor = new MyJButton();
		// fadeColor and the button background are kept in step. Both change only when the chooser
		// returns a color, and null means the dialog was cancelled.
		btnColor.setBackground(fadeColor);
		btnColor.setSize(20, 20);
		btnColor.setMargin(new Insets(8, 7, 7, 7));
		btnColor.addActionListener(new ActionListener(){
		    public void actionPerformed(ActionEvent e){
		    	Color newColor = JColorChooser.showDialog(CCFrame.this,"Color Chooser",btnColor.getBackground());
		    	if(newColor!=null) {
			    	btnColor.setBackground(newColor);
			    	fadeColor = newColor;
		    	}
		    }
		});

		pane1.add(btnColor);
		
		builder.addLabel(resourcesFactory.getResource("fadingFrame.color") + " : ", cc.xy(1, r));
		builder.add(pane1, cc.xy(3, r));

		r=r+1;
		JPanel pane2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The range is 0..100 in steps of 1. The spinner starts from the current field value, and
		// each change writes straight back to fadeStart, so a rebuilt pane shows the last values.
		final JSpinner spinSize = new JSpinner(new SpinnerNumberModel(fadeStart,0,100,1));
		spinSize.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fadeStart = ((Integer) spinSize.getValue()).intValue();
			}
		});
		pane2.add(spinSize);
		
		builder.addLabel(resourcesFactory.getResource("fadingFrame.start") + " : ", cc.xy(1, r));
		builder.add(pane2, cc.xy(3, r));

		r=r+1;
		JPanel pane3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Same as the start spinner, but for fadeEnd. Nothing here keeps it above fadeStart; that
		// is checked only in fadingSave.
		final JSpinner spinSize2 = new JSpinner(new SpinnerNumberModel(fadeEnd,0,100,1));
		spinSize2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				fadeEnd = ((Integer) spinSize2.getValue()).intValue();
			}
		});
		pane3.add(spinSize2);
		
		builder.addLabel(resourcesFactory.getResource("fadingFrame.end") + " : ", cc.xy(1, r));
		builder.add(pane3, cc.xy(3, r));

		r=r+2;
		builder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, r, 3));
		chkExifF = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
		chkExifF.setSelected(true);
		r=r+2;
		builder.add(chkExifF, cc.xy(3, r));
		
		//Output Destination Folder Pane
		r=r+2;
		builder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, r, 3));
		r=r+2;
		JPanel pane7 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		txtExportFolderF = new JTextField(20);
		txtExportFolderF.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
		String destination = DESTINATION_FOLDER;
		if(!destination.equals(""))
			txtExportFolderF.setText(destination);
		else{
			File defDirPath = new File(System.getProperty("user.home"));
			txtExportFolderF.setText(defDirPath.getAbsolutePath());
		}
		txtExportFolderF.setEditable(false);
		pane7.add(txtExportFolderF);
		JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
	    btnFolder.setText(resourcesFactory.getResource("button.browse"));
	    btnFolder.setSize(20, 20);
	    btnFolder.setMargin(new Insets(0, 5, 0, 5));
	    btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
	    btnFolder.setBorderPainted(true);
	    btnFolder.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
		    	JFileChooser pho = new JFileChooser();
		    	pho.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    	if (txtExportFolderF.getText().length() > 0) {
		    		pho.setCurrentDirectory(new File(txtExportFolderF.getText()));
		    	}  	
		    	pho.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
		    	pho.setApproveButtonText(resourcesFactory.getResource("button.select"));
		    	int returnVal = pho.showOpenDialog(CCFrame.this);   	
		    	if(returnVal == JFileChooser.APPROVE_OPTION) {
		    		
		    		txtExportFolderF.setText(pho.getSelectedFile().getAbsolutePath());
		     	}
	    	}
	    });
	    pane7.add(btnFolder);
		builder.addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, r));
		builder.add(pane7, cc.xy(3, r));
		
		r=r+1;
		JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));
		chkOutputF = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
		chkOutputF.setSelected(true);
		paneOutput.add(chkOutputF);
		builder.add(paneOutput, cc.xy(3, r));
		
		//Finalise everything
		panel.add(builder.getPanel());
		
		panel.add(Box.createVerticalStrut(165));
		panel.add(createFadingButtonPane());
		
		return panel;
	}
	
	private JPanel createFadingButtonPane() {
	    JPanel panel = new JPanel();

	    
	    JPanel rowpanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    
	    JButton button = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>"+resourcesFactory.getResource("fadingFrame.fadeOut")+"</font></b></html>");
	    button.setIcon(IconFactory.getIcon("images/fadeout32.png"));
	    button.setToolTipText(resourcesFactory.getResource("fadingFrame.stampTips"));
	    button.setPreferredSize(new Dimension(140, 37));
	    button.setMargin(new Insets(0, 5, 0, 5));
	    button.addActionListener(actionFadingSave);
	    rowpanel.add(button);
	    
	    button = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>"+resourcesFactory.getResource("fadingFrame.preview")+"</font></b></html>");
	    button.setIcon(IconFactory.getIcon("images/preview32.png"));
	    button.setToolTipText(resourcesFactory.getResource("fadingFrame.viewTips"));
	    button.setPreferredSize(new Dimension(140, 37));
	    button.setMargin(new Insets(0, 5, 0, 5));
	    button.addActionListener(actionFadingPreview);
	    rowpanel.add(button);
	    panel.add(rowpanel);
	    
		return panel;
	}
	
	private void fadingSave() {
		try {
			// Equal values are rejected as well as reversed ones, so the task is never given a
			// zero-height or inverted fade range.
			if(fadeStart >= fadeEnd) {
				String message[] = { resourcesFactory.getResource("fadingFrame.startSmaller") };
				AlertBox box = new AlertBox(this, resourcesFactory, resourcesFactory.getResource("fadingFrame.output"), resourcesFactory.getResource("fadingFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
				box.setVisible(true);
				return;
			}
			// Emptiness is judged by listModel, while the task itself receives selectedFiles.
			if(listModel.size() > 0) {
				// The task receives the folder path and fade settings as they are at click time.
				// Later edits do not affect a running task.
				OutputFrame d = new OutputFrame(this,
						resourcesFactory, new FadeoutTask(selectedFiles,
						new File(txtExportFolderF.getText()),
						fadeColor,
						fadeStart,
						fadeEnd,
						chkExifF.isSelected()));
					d.createShowGUI();
					// The folder is opened only when the output dialog reports an update and the
					// user left "open folder" ticked. Without Desktop support, this is skipped
					// without notice.
					if(d.isUpdated() && chkOutputF.isSelected()){
						Desktop dt = null;
						if (Desktop.isDesktopSupported()) { 
						    dt = Desktop.getDesktop(); 
						    dt.open(new File(txtExportFolderF.getText()));
						}
					}
			} else {
				String message[] = { resourcesFactory.getResource("watermarkFrame.selectImage"),
						resourcesFactory.getResource("watermarkFrame.selectImage2"),
				};
				AlertBox box = new AlertBox(this, resourcesFactory, resourcesFactory.getResource("fadingFrame.output"), resourcesFactory.getResource("fadingFrame.output"), message, null, IconFactory.getIcon("images/info32.png"));
				box.setVisible(true);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private BufferedImage fadingPreviewProcess(File file, BufferedImage outputImage) throws IOException {

		int w = outputImage.getWidth();
		int h = outputImage.getHeight();
		Graphics2D g2d = outputImage.createGraphics();
		// Converts the 0..100 spinner percentages to fractions of the image height, so 20 becomes
		// 0.2.
		double start = fadeStart / 100.0;
		double end = fadeEnd / 100.0;
		
		// gradient from fully transparent to the fade color between start and end
		Color newColor = new Color(fadeColor.getRed(), fadeColor.getGreen(), fadeColor.getBlue(), 0);
		// The gradient runs from the fade color at alpha 0 at y = h*start to the full fadeColor at
		// y = h*end. For example, with h = 400, fadeStart = 20 and fadeEnd = 90, it spans rows 80
		// to 360. fadeColor must be non-null here, since its components are read above.
		Paint paint = new GradientPaint(0.0F, (int) (h*start), newColor, 0.0F, (int) (h*end), fadeColor);
		g2d.setPaint(paint);
		g2d.fillRect(0, (int) (h*start), w, (int) (h*(end - start)));
		
		// solid fade color below the end
		g2d.setPaint(fadeColor);
		// The solid band starts one row above h*end so that truncating both products to int leaves
		// no unpainted row between the gradient and the band.
		g2d.fillRect(0, (int) (h*end)-1, w, (int) (h*(1-end))+1);

		return outputImage;

	}
}
