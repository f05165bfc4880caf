package com.garsazo.photostamp.app;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.model.Watermarker;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;
import java.awt.Color;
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

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Frame holding the watermark settings and the file list, and wiring the stamp and preview buttons
 * to the batch task and the preview window.
 */
public class CCFrame extends JFrame{

    public WatermarkModel watermark =  new WatermarkModel();
    public File file;

    JTextField txtExportFolderW = new JTextField(20);

    JCheckBox chkOutputW, chkExifW;

    private ResourcesFactory resourcesFactory;
    public ArrayList<File> selectedFiles;
    public JTextField txtText,txtImage;

    public ArrayList<String> textAlignments;
    public ArrayList<String> imageAlignments;

    /**
     * Percentages, divided by 100 when passed on, so 50 becomes 0.5f; the range is not checked
     * here.
     */
    public int textOpacity,imageOpacity;

    public String fontFace;
    public int fontStyle;
    public int fontSize;
    public String textEffect;

    public boolean underline;

    public Color fontColor;
    public Color fontBgColor;

    public JList fileList;
    public DefaultListModel listModel;
    public int selectedTab = 0;

    private JPanel createWatermarkButtonPane() {
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // HTML label so the text is bold and drawn in the font family from the resources.
        JButton saveButton = new JButton("<html><b><font style='font-family:"+resourcesFactory.getFont()+"'>"+resourcesFactory.getResource("watermarkFrame.stamp") + "</font></b></html>");
        saveButton.setIcon(IconFactory.getIcon("images/stamp32.png"));
        saveButton.setToolTipText(resourcesFactory.getResource("watermarkFrame.stampTips"));
        saveButton.setPreferredSize(new Dimension(140, 37));
        saveButton.setMargin(new Insets(0,5,0,5));
        saveButton.addActionListener(actionWatermarkSave);
        buttonPane.add(saveButton);

        JButton previewButton =  new JButton("<html><b><font style='font-family:"+resourcesFactory.getFont()+"'>"+resourcesFactory.getResource("watermarkFrame.preview") + "</font></b></html>");
        previewButton.setIcon(IconFactory.getIcon("images/preview32.png"));
        previewButton.setToolTipText(resourcesFactory.getResource("watermarkFrame.viewTips"));
        previewButton.setPreferredSize(new Dimension(140, 37));
        previewButton.setMargin(new Insets(0,5,0,5));
        previewButton.addActionListener(actionWatermarkPreview);
        buttonPane.add(previewButton);

        return buttonPane;
    }

    private void watermarkSave() {

        try{

            if(listModel.size()>0)
            {
				// Runs only when the list has entries, but the task receives selectedFiles, not
				// listModel. Both opacities are scaled the same way, for example 75 becomes 0.75f.
				OutputFrame outF = new OutputFrame(this, resourcesFactory, new WatermarkTask(selectedFiles, txtText.getText(), new File(txtImage.getText().trim()),
						textAlignments, new File(txtExportFolderW.getText()), (float)(textOpacity*1.0/100), fontFace, fontStyle, fontSize, underline, fontColor, imageAlignments, (float)(imageOpacity*1.0/100), textEffect,
						watermark.getTxtMarginTop(), watermark.getTxtMarginLeft(), watermark.getTxtMarginBottom(), watermark.getTxtMarginRight(), watermark.getImgMarginTop(), watermark.getImgMarginLeft(), watermark.getImgMarginBottom(), watermark.getImgMarginRight(), chkExifW.isSelected(), fontBgColor));
				
				outF.createShowGUI();

				// The export folder opens only if the output frame reports an update, the checkbox
				// is ticked and the platform supports Desktop.
				if (outF.isUpdated() == true) {
					if (chkOutputW.isSelected()) {						
						Desktop desktop = null;
						if (Desktop.isDesktopSupported()) {
							desktop = Desktop.getDesktop();
							desktop.open(new File(txtExportFolderW.getText()));
						}
					} 
				}
				
            }
            else
            {
               String [] info = new String[2];
               info[0]=  resourcesFactory.getResource("watermarkFrame.selectImage");
               info[1]=  resourcesFactory.getResource("watermarkFrame.selectImage2");
               AlertBox ab = new AlertBox(this, resourcesFactory, resourcesFactory.getResource("watermarkFrame.output"), resourcesFactory.getResource("watermarkFrame.output"), info, null, IconFactory.getIcon("images/info32.png"));
               ab.setVisible(true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a Watermarker from the current frame settings and returns the processed copy of
     * originalImage.
     */
    private BufferedImage watermarkPreviewProcess(File file, BufferedImage originalImage) throws IOException {

        BufferedImage wImage = null;

        // Without an existing file at the trimmed path, wImage stays null and only the text is
        // applied.
        if (new File(txtImage.getText().trim()).exists())
            wImage = ImageIO.read(new File(txtImage.getText().trim()));

        Watermarker wc = new Watermarker(txtText.getText().trim(),wImage,textAlignments,(float)(textOpacity*1.0/100),fontFace,fontStyle,
                fontSize, underline, fontColor,imageAlignments,(float)(imageOpacity*1.0/100), textEffect, watermark.getTxtMarginTop(), watermark.getTxtMarginLeft(), watermark.getTxtMarginBottom(), 
        		watermark.getTxtMarginRight(), watermark.getImgMarginTop(), watermark.getImgMarginLeft(), watermark.getImgMarginBottom(), watermark.getImgMarginRight(), fontBgColor);
        wc.resetText();      
        BufferedImage pImg =  wc.process(file, originalImage);

        return pImg;
    }

    private void watermarkPreview() {

        // invokeLater runs this later on the event dispatch thread, not in the background, so the
        // UI is blocked while the preview is built.
        Runnable doAsync = new Runnable() {
            public void run() {

                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                try
                {
                     // With nothing selected, the first entry is chosen so a non-empty list always
                     // has something to preview.
                     if(fileList.getSelectedIndex()== -1 && listModel.size()>0)
                         fileList.setSelectedIndex(0);

                    // Both bounds are checked because the selection can point past the model after
                    // entries are removed.
                    if (fileList.getSelectedIndex()!= -1 && fileList.getSelectedIndex() < listModel.size()) {
                        File file = (File) listModel.get(fileList.getSelectedIndex());
                        if (file != null && file.exists()) {
                        	
                        	ViewFrame wf = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab, fileList.getSelectedIndex(), file.getName(), file);
                            wf.createShowGUI();
                        }
                    } else {
                    	// The cursor is reset before the alert so the dialog is not shown under
                    	// the wait cursor.
                    	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        String [] info = new String[1];
                        info[0]=  resourcesFactory.getResource("watermarkFrame.selectImagePreview");
                        AlertBox ab = new AlertBox(CCFrame.this,resourcesFactory, resourcesFactory.getResource("watermarkFrame.watermark"), resourcesFactory.getResource("watermarkFrame.watermark"), info, null, IconFactory.getIcon("images/info32.png"));
                        ab.setVisible(true);
                    }
                } catch (IOException e) {
                	e.printStackTrace();
                	String [] info = new String[1];
                    info[0]=  resourcesFactory.getResource("watermarkFrame.previewFail");    
                    AlertBox ab = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory.getResource("watermarkFrame.preview"), resourcesFactory.getResource("watermarkFrame.preview"), info, null, IconFactory.getIcon("images/info32.png"));
                    ab.setVisible(true);
                }
                // Reached after the preview, the alert or an IOException; other exceptions skip
                // this reset.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));		
            }
        };
        SwingUtilities.invokeLater(doAsync);

    }

     /**
      * Field initializers run before the constructor body, so these listeners exist before any
      * button pane is built.
      */
     ActionListener actionWatermarkSave = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            watermarkSave();
        }
    };
    ActionListener actionWatermarkPreview = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            watermarkPreview();
        }
    };
}
