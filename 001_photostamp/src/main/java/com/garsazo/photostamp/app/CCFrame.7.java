package com.garsazo.photostamp.app;
import com.garsazo.photostamp.model.WatermarkModel;
import com.garsazo.photostamp.model.Watermarker;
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
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Frame with thumbnail and QR code tabs. The QR code task reads chkExifW, chkOutputQ and
 * txtExportFolderQ; the thumbnail task reads chkExifT, chkOutputT and txtExportFolderT.
 */
public class CCFrame extends JFrame {
  /**
   * Margins from this model are passed to both QrcodeTask and the preview Watermarker.
   */
  public WatermarkModel qrcodemark = new WatermarkModel();
  public File file;
  public static String DESTINATION_FOLDER = "";
  JTextField txtExportFolderT = new JTextField(20);
  JTextField txtExportFolderQ = new JTextField(20);
  JCheckBox chkOutputT;
  JCheckBox chkOutputQ;
  JCheckBox chkExifW;
  JCheckBox chkExifT;
  JSpinner spinSize;
  private ResourcesFactory resourcesFactory;
  public ArrayList<File> selectedFiles;
  public JTextField txtQrcode;
  public ArrayList<String> qrcodeAlignments;
  public JList fileList;
  public DefaultListModel listModel;
  /**
   * One of width, height or percent. thumbnailPreviewProcess compares it with these exact strings.
   */
  public String thumbBy = "width"; // Default selected option for Generate
                                      // Thumbnail By
  public int qrcodeSize = 200;
  /**
   * Mirrors the spinner value. It is in pixels for width and height, and a percentage for percent.
   */
  public int thumbSize = 200;
  public int selectedTab = 0;

  private JPanel createQrcodeButtonPane() {
    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JButton saveButton = new JButton("<html><b><font style='font-family:"
        + resourcesFactory.getFont() + "'>" + resourcesFactory.getResource("qrcodeFrame.qrcode")
        + "</font></b></html>");
    saveButton.setIcon(IconFactory.getIcon("images/qrcode32.png"));
    saveButton.setToolTipText(resourcesFactory.getResource("qrcodeFrame.stampTips"));
    saveButton.setPreferredSize(new Dimension(140, 37));
    saveButton.setMargin(new Insets(0, 5, 0, 5));
    saveButton.addActionListener(actionQrcodeSave);
    buttonPane.add(saveButton);

    JButton previewButton = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont() + "'>"
        + resourcesFactory.getResource("qrcodeFrame.preview") + "</font></b></html>");
    previewButton.setIcon(IconFactory.getIcon("images/preview32.png"));
    previewButton.setToolTipText(resourcesFactory.getResource("qrcodeFrame.viewTips"));
    previewButton.setPreferredSize(new Dimension(140, 37));
    previewButton.setMargin(new Insets(0, 5, 0, 5));
    previewButton.addActionListener(actionQrcodePreview);
    buttonPane.add(previewButton);

    return buttonPane;
  }

  /**
   * Builds a QrcodeTask from the current text, alignments, margins, EXIF choice and size, and
   * shows its progress in an OutputFrame.
   */
  private void qrcodeSave() {
    try {
      // An empty list shows an alert instead of starting a task. The task itself receives
      // selectedFiles, not listModel.
      if (listModel.size() > 0) {
        OutputFrame outputframe = new OutputFrame(CCFrame.this, this.resourcesFactory,
            new QrcodeTask(selectedFiles, txtQrcode.getText(), qrcodeAlignments,
                new File(txtExportFolderQ.getText()), qrcodemark.getImgMarginTop(), qrcodemark
                    .getImgMarginLeft(), qrcodemark.getImgMarginBottom(),
                qrcodemark.getImgMarginRight(), chkExifW.isSelected(), qrcodeSize));
        outputframe.createShowGUI();
        // The folder is opened only when the OutputFrame reports an update and the open-folder box
        // is ticked.
        if (outputframe.isUpdated() && chkOutputQ.isSelected()) {
          Desktop desktop = null;
          // Desktop.open is used only where the platform supports Desktop; otherwise nothing
          // opens.
          if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
            desktop.open(new File(txtExportFolderQ.getText()));
          }
        }
      } else {
        String error[] = new String[] {
            resourcesFactory.getResource("watermarkFrame.selectImage"),
            resourcesFactory.getResource("watermarkFrame.selectImage2") };
        AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
            .getResource("watermarkFrame.output"), resourcesFactory
            .getResource("watermarkFrame.output"), error, null, IconFactory
            .getIcon("images/info32.png"));
        mb.setVisible(true);
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  private BufferedImage qrcodePreviewProcess(File f, BufferedImage image) throws IOException {
    // The preview trims the QR text, while qrcodeSave passes the field text as typed.
    Watermarker wmr = new Watermarker(txtQrcode.getText().trim(), qrcodeAlignments, qrcodemark
        .getImgMarginTop(), qrcodemark.getImgMarginLeft(), qrcodemark.getImgMarginBottom(),
        qrcodemark.getImgMarginRight(), qrcodeSize);
    return wmr.processQrcode(f, image);
  }

  private void qrcodePreview() {
    // Runs later on the event dispatch thread, so the wait cursor is set from the same thread that
    // builds the ViewFrame.
    Runnable doPreviewQrcode = new Runnable() {
      public void run() {
        CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
          // With files loaded but nothing selected, the first file is previewed.
          if (fileList.getSelectedIndex() == -1 && listModel.size() > 0) {
            fileList.setSelectedIndex(0);
          }
          // Guards against a selection index beyond the model, since the list may change before
          // this runnable runs.
          if (fileList.getSelectedIndex() != -1
              && fileList.getSelectedIndex() < listModel.size()) {
            // Read the selected file from the JList
            File f = (File) listModel.get(fileList.getSelectedIndex());
            // A missing file shows nothing, and only the cursor is restored.
            if (f != null && f.exists()) {
              // Show the selected image in a ViewFrame
              ViewFrame viewFrame = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab,
                  fileList.getSelectedIndex(), f.getName(), f);
              viewFrame.createShowGUI();
            }
          } else {
            // The cursor is reset before the alert, because the return below skips the reset at
            // the end.
            CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            String error[] = new String[] { resourcesFactory
                .getResource("watermarkFrame.selectImagePreview") };
            AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
                .getResource("watermarkFrame.watermark"), resourcesFactory
                .getResource("watermarkFrame.watermark"), error, null, IconFactory
                .getIcon("images/info32.png"));
            mb.setVisible(true);
            return;
          }
        } catch (IOException e) {
          e.printStackTrace();
          CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          String error[] = new String[] { resourcesFactory
              .getResource("watermarkFrame.previewFail") };
          AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
              .getResource("watermarkFrame.preview"), resourcesFactory
              .getResource("watermarkFrame.preview"), error, null, IconFactory
              .getIcon("images/info32.png"));
          mb.setVisible(true);
          return;
        }
        CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    SwingUtilities.invokeLater(doPreviewQrcode);
  }

  ActionListener actionQrcodeSave = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      qrcodeSave();
    }
  };

  ActionListener actionQrcodePreview = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      qrcodePreview();
    }
  };

  private JPanel drawThumbnailPane() {
    // Create thumbnail generator tab
    FormLayout formlayout = new FormLayout(
        "right:max(40dlu;p), 4dlu, p", // cols
        "p, 2dlu, p, 7dlu, p, 2dlu, p, p, 7dlu, "
            + // row 1-9
            "p, 1dlu, p, 7dlu, p, 2dlu, p, p, p"); // rows 10-18
    PanelBuilder pbuilder = new PanelBuilder(formlayout);
    // Special utility class to make working with row and column coordinates
    // simple
    CellConstraints cc = new CellConstraints();

    // Content Panel
    JPanel eastPane = new JPanel();
    eastPane.setLayout(new BoxLayout(eastPane, BoxLayout.PAGE_AXIS));
    eastPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
    eastPane.add(Box.createVerticalStrut(10));

    // "How To"
    pbuilder.addSeparator(resourcesFactory.getResource("thumbnailFrame.howto"), cc.xyw(1, 1, 3));
    pbuilder.add(new JLabel(
        "<html><body><font style=\"font-family:courier;font-size:10px\">"
            + resourcesFactory.getResource("thumbnailFrame.text") + "</span></body</html>"),
        cc.xy(3, 3));

    // Output Settings
    pbuilder
        .addSeparator(resourcesFactory.getResource("thumbnailFrame.settings"), cc.xyw(1, 5, 3));
    JPanel thumbnailPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    final JRadioButton byWidth = new JRadioButton(resourcesFactory
        .getResource("thumbnailFrame.byWidth"));
    // spinSize is only assigned further down. This listener runs on a click, after
    // drawThumbnailPane has finished.
    byWidth.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thumbBy = "width";
        thumbSize = 200;
        // thumbSize is reset here as well, so it matches the new model's 200 without relying on a
        // change event from setModel.
        spinSize.setModel(new SpinnerNumberModel(200, 1, 1000, 1));
      }
    });
    final JRadioButton byHeight = new JRadioButton(resourcesFactory
        .getResource("thumbnailFrame.byHeight"));
    byHeight.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thumbBy = "height";
        thumbSize = 200;
        spinSize.setModel(new SpinnerNumberModel(200, 1, 1000, 1));
      }
    });
    byWidth.setSelected(true); // Select Width radio button as default value
    final JRadioButton byPercent = new JRadioButton(resourcesFactory
        .getResource("thumbnailFrame.byPercent"));
    byPercent.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        thumbBy = "percent";
        thumbSize = 50;
        // Percent limits the spinner to 1..100, while width and height allow 1..1000.
        spinSize.setModel(new SpinnerNumberModel(50, 1, 100, 1));
      }
    });
    // Group the radio buttons.
    ButtonGroup byGroup = new ButtonGroup();
    byGroup.add(byWidth);
    byGroup.add(byHeight);
    byGroup.add(byPercent);
    thumbnailPane.add(byWidth);
    thumbnailPane.add(byHeight);
    thumbnailPane.add(byPercent);
    pbuilder.addLabel(resourcesFactory.getResource("thumbnailFrame.by") + " : ", cc.xy(1, 7));
    pbuilder.add(thumbnailPane, cc.xy(3, 7));

    // Create the Size Spinner
    JPanel sizePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // Starts from thumbSize with the width/height range, matching the default byWidth selection.
    spinSize = new JSpinner(new SpinnerNumberModel(thumbSize, 1, 1000, 1));
    spinSize.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent arg0) {
        // Keeps thumbSize in step with every spinner edit. ThumbnailTask and the preview read
        // thumbSize, not the spinner.
        thumbSize = ((Integer) (spinSize.getValue())).intValue();
      }
    });
    sizePane.add(spinSize);
    pbuilder.addLabel(resourcesFactory.getResource("thumbnailFrame.size") + " : ", cc.xy(1, 8));
    pbuilder.add(sizePane, cc.xy(3, 8));

    // Exif Data
    pbuilder.addSeparator(resourcesFactory.getResource("ccFrame.exif"), cc.xyw(1, 10, 3));
    chkExifT = new JCheckBox(resourcesFactory.getResource("ccFrame.retainExif"));
    chkExifT.setSelected(true);
    pbuilder.add(chkExifT, cc.xy(3, 12));

    // Output Folder
    pbuilder.addSeparator(resourcesFactory.getResource("ccFrame.outputFolder"), cc.xyw(1, 14, 3));
    JPanel folderPane = new JPanel(new FlowLayout(FlowLayout.LEADING));
    // Replaces the text field created at declaration. The panel and the listeners below use this
    // instance.
    txtExportFolderT = new JTextField(20);
    txtExportFolderT.setToolTipText(resourcesFactory.getResource("tip.outputFolder"));
    String folderName = DESTINATION_FOLDER;
    // An empty DESTINATION_FOLDER falls back to the user's home folder.
    if (!folderName.equals("")) {
      txtExportFolderT.setText(folderName);
    } else {
      // Default to the user's home folder
      txtExportFolderT.setText(new File(System.getProperty("user.home")).getAbsolutePath());
    }
    // Not editable, so the folder only changes through the chooser below.
    txtExportFolderT.setEditable(false);
    folderPane.add(txtExportFolderT);
    JButton btnFolder = new JButton(IconFactory.getIcon("images/smallFolder.gif"));
    btnFolder.setText(resourcesFactory.getResource("button.browse"));
    btnFolder.setSize(20, 20);
    btnFolder.setMargin(new Insets(0, 5, 0, 5));
    btnFolder.setToolTipText(resourcesFactory.getResource("tip.clickToOpen"));
    btnFolder.setBorderPainted(true);
    btnFolder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Opens the chooser in the current output folder when one is set.
        if (txtExportFolderT.getText().length() > 0) {
          fc.setCurrentDirectory(new File(txtExportFolderT.getText()));
        }
        fc.setDialogTitle(resourcesFactory.getResource("ccFrame.outputFolder"));
        fc.setApproveButtonText(resourcesFactory.getResource("button.select"));
        int v = fc.showOpenDialog(CCFrame.this);
        // On cancel the text field keeps its previous folder.
        if (v == JFileChooser.APPROVE_OPTION) {
          txtExportFolderT.setText(fc.getSelectedFile().getAbsolutePath());
        }
      }
    });
    folderPane.add(btnFolder);
    pbuilder
        .addLabel(resourcesFactory.getResource("ccFrame.outputFolder") + " : ", cc.xy(1, 16));
    pbuilder.add(folderPane, cc.xy(3, 16));

    JPanel paneOutput = new JPanel(new FlowLayout(FlowLayout.LEADING));
    chkOutputT = new JCheckBox(resourcesFactory.getResource("ccFrame.openFolder"));
    chkOutputT.setSelected(true);
    paneOutput.add(chkOutputT);
    pbuilder.add(paneOutput, cc.xy(3, 17));

    // Add panel with all parts
    eastPane.add(pbuilder.getPanel());
    // Add compensating extra area to move all components at the top
    eastPane.add(Box.createVerticalStrut(200));
    eastPane.add(createThumbnailButtonPane());
    return eastPane;
  }

  private JPanel createThumbnailButtonPane() {
    JPanel panel = new JPanel();
    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JButton saveButton = new JButton("<html><b><font style='font-family:"
        + resourcesFactory.getFont() + "'>"
        + resourcesFactory.getResource("thumbnailFrame.generateThumbnail")
        + "</font></b></html>");
    saveButton.setIcon(IconFactory.getIcon("images/thumbnail32.png"));
    saveButton.setToolTipText(resourcesFactory.getResource("thumbnailFrame.stampTips"));
    saveButton.setPreferredSize(new Dimension(180, 37));
    saveButton.setMargin(new Insets(0, 5, 0, 5));
    saveButton.addActionListener(actionThumbnailSave);
    buttonPane.add(saveButton);

    JButton previewButton = new JButton("<html><b><font style='font-family:" + resourcesFactory.getFont()
        + "'>" + resourcesFactory.getResource("thumbnailFrame.preview") + "</font></b></html>");
    previewButton.setIcon(IconFactory.getIcon("images/preview32.png"));
    previewButton.setToolTipText(resourcesFactory.getResource("thumbnailFrame.viewTips"));
    previewButton.setPreferredSize(new Dimension(140, 37));
    previewButton.setMargin(new Insets(0, 5, 0, 5));
    previewButton.addActionListener(actionThumbnailPreview);
    buttonPane.add(previewButton);
    panel.add(buttonPane);
    return panel;
  }

  /**
   * Same flow as qrcodeSave, using the thumbnail folder, mode, size and EXIF choice.
   */
  private void thumbnailSave() {
    try {
      if (listModel.size() > 0) {
        // Invoke OutputFrame which update the log about the processing
        OutputFrame frameStatus = new OutputFrame(CCFrame.this, this.resourcesFactory,
            new ThumbnailTask(selectedFiles, new File(txtExportFolderT.getText()), thumbBy,
                thumbSize, chkExifT.isSelected()));
        frameStatus.createShowGUI();
        // Show destination folder if it is ticked
        if (frameStatus.isUpdated() && chkOutputT.isSelected()) {
          Desktop desktop = null;
          if (Desktop.isDesktopSupported()) {
            desktop = Desktop.getDesktop();
            desktop.open(new File(txtExportFolderT.getText()));
          }
        }
      } else {
        String error[] = new String[] {
            resourcesFactory.getResource("watermarkFrame.selectImage"),
            resourcesFactory.getResource("watermarkFrame.selectImage2") };
        AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
            .getResource("thumbnailFrame.output"), resourcesFactory
            .getResource("thumbnailFrame.output"), error, null, IconFactory
            .getIcon("images/info32.png"));
        mb.setVisible(true);
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  /**
   * Scales the image by the current mode and size.
   */
  private BufferedImage thumbnailPreviewProcess(File f, BufferedImage image) throws IOException {
    // Resize the image
    int width = image.getWidth();
    int height = image.getHeight();
    int newW = width;
    int newH = height;

    // Any thumbBy value other than width, height or percent leaves newW and newH at the original
    // size.
    if (thumbBy.equals("width")) {
      newW = thumbSize;
      // Integer arithmetic keeps the aspect ratio, multiplying before dividing so precision is
      // kept. For example, 4000x3000 at width 200 gives 200*3000/4000 = 150. The result truncates
      // toward zero.
      newH = newW * height / width;
    } else if (thumbBy.equals("height")) {
      newH = thumbSize;
      newW = newH * width / height;
    } else if (thumbBy.equals("percent")) {
      // Percent scales both sides, so 50 on 4000x3000 gives 2000x1500. A small image at a low
      // percent can truncate to 0.
      newH = height * thumbSize / 100;
      newW = width * thumbSize / 100;
    }
    return ImageUtil.resize2(image, newW, newH);
  }

  private void thumbnailPreview() {
    Runnable doPreviewThumbnail = new Runnable() {
      public void run() {
        CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
          if (fileList.getSelectedIndex() == -1 && listModel.size() > 0) {
            fileList.setSelectedIndex(0);
          }
          if (fileList.getSelectedIndex() != -1
              && fileList.getSelectedIndex() < listModel.size()) {
            // Read the selected file from the JList
            File f = (File) listModel.get(fileList.getSelectedIndex());
            if (f != null && f.exists()) {
              // Show the selected image in a ViewFrame
              ViewFrame viewFrame = new ViewFrame(CCFrame.this, resourcesFactory, selectedTab,
                  fileList.getSelectedIndex(), f.getName(), f);
              viewFrame.createShowGUI();
            }
          } else {
            CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            String error[] = new String[] { resourcesFactory
                .getResource("thumbnailFrame.selectImagePreview") };
            AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
                .getResource("thumbnailFrame.thumbnail"), resourcesFactory
                .getResource("thumbnailFrame.thumbnail"), error, null, IconFactory
                .getIcon("images/info32.png"));
            mb.setVisible(true);
            return;
          }
        } catch (IOException e) {
          e.printStackTrace();
          CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          String error[] = new String[] { resourcesFactory
              .getResource("watermarkFrame.previewFail") };
          AlertBox mb = new AlertBox(CCFrame.this, resourcesFactory, resourcesFactory
              .getResource("watermarkFrame.preview"), resourcesFactory
              .getResource("watermarkFrame.preview"), error, null, IconFactory
              .getIcon("images/info32.png"));
          mb.setVisible(true);
        }
        CCFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    SwingUtilities.invokeLater(doPreviewThumbnail);
  }

  ActionListener actionThumbnailSave = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      thumbnailSave();
    }
  };

  ActionListener actionThumbnailPreview = new java.awt.event.ActionListener() {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      thumbnailPreview();
    }
  };
}
