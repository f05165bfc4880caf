/*
 * Shows one image at a time from the parent CCFrame's list model in a resizable window, with
 * paging, fit-to-screen or original-size display, a timed slideshow, and a choice between raw
 * files and previewProcess output. The constructor only sets defaults and wires Escape and the
 * close listener. initComponents must run next to build the toolbar and show the first picture,
 * and showImage then serves every page change. Separate listener classes work through the
 * package-visible fields such as index, fitMode, previewMode, slideshowTimer and slideDelay. Four
 * image fields cache the current page per mode and are dropped when the page or
 * CCFrame.windowsActivatedTS changes.
 */
package com.garsazo.photostamp.app;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.Utility;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.ResourcesFactory;

public final class ImageViewerFrame extends JFrame {
	/**
	 * Must be a CCFrame: initComponents, showImage and updatePageLabel cast it to read listModel
	 * and call previewProcess.
	 */
	JFrame parentFrame;
	private String title;
	private ImageIcon icon;
	ResourcesFactory resources;
	private JScrollPane imageScroll;
	private JLabel imageLabel;
	/**
	 * Zero-based position in listModel of the page being shown. The page label shows it plus one.
	 */
	int index;
	/**
	 * Passed unchanged as the first argument of every previewProcess call.
	 */
	private int sourceIndex;
	/**
	 * Either FIT_SCREEN or ORIGINAL_SIZE, matched case-insensitively in showImage. FIT_SCREEN is
	 * the default and matches the fit button, which starts selected.
	 */
	String fitMode;
	/**
	 * When true, images are shown as read from disk. When false, they pass through previewProcess
	 * first.
	 */
	boolean previewMode;
	JButton nextButton;
	private JToggleButton playButton;
	JToggleButton stopButton;
	/**
	 * PlayListener replaces it with a new Timer on each click, because a cancelled java.util.Timer
	 * accepts no more tasks. StopListener and SlideshowWindowListener cancel it.
	 */
	Timer slideshowTimer;
	private JToggleButton fitButton;
	private JToggleButton originalButton;
	/**
	 * Index into speedCombo. 1 selects the second entry, the viewFrame.normal text.
	 */
	int speedIndex;
	/**
	 * Slideshow period in seconds. PlayListener multiplies it by 1000 for the Timer.
	 */
	int slideDelay;
	/**
	 * Enabled only while a slideshow runs: PlayListener enables it and StopListener disables it.
	 */
	JComboBox speedCombo;
	private JLabel pageLabel;
	private File file;
	/**
	 * The value of CCFrame.windowsActivatedTS at the last render. A change forces a rebuild even when the
	 * page is the same.
	 */
	private long lastRevision;
	/**
	 * fitImage and originalImage hold previewProcess output at fit and full size. fitScaled and
	 * fullImage hold the raw file at fit and full size for previewMode.
	 */
	private BufferedImage fitImage;
	private BufferedImage originalImage;
	private BufferedImage fitScaled;
	private BufferedImage fullImage;
	
	private WindowListener closeListener;
	 
	 
	/**
	 * Builds no components. It records the page, source and file, and binds Escape on the root
	 * pane so that ViewerEscapeAction fires from any focused child.
	 */
	protected ImageViewerFrame(JFrame owner, ResourcesFactory r,int source, int currentPage, String filename, File file)
	{
		this.fitMode = "FIT_SCREEN";
		this.previewMode = false;
		this.slideshowTimer = new Timer();
		this.fitButton = new JToggleButton();
		this.originalButton= new JToggleButton();
		this.speedIndex = 1;
		this.slideDelay = 5;
		this.pageLabel = new JLabel();
		this.closeListener = new SlideshowWindowListener(this);
		JRootPane rootPane = this.getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		 
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");

		ActionMap aMap = rootPane.getActionMap();

		aMap.put("escape", new ViewerEscapeAction(this));
		
		this.icon = new ImageIcon();
		this.parentFrame= owner;
		this.resources = r;
		this.title = filename;
		this.file = file;
		this.index = currentPage;
		this.sourceIndex = source;
		slideshowTimer = new Timer();
		// Registered so that closing the window cancels the slideshow timer.
		addWindowListener(closeListener);
	}
	
	/**
	 * Clears the content pane first, so a later call replaces the old toolbar and image. It reads
	 * the file given to the constructor rather than listModel, runs it through previewProcess, and
	 * fits it within the screen less 100 pixels each way. On a 1920 by 1080 screen the bound is
	 * 1820 by 980.
	 */
	protected final void initComponents() throws IOException
	{
		this.getContentPane().removeAll();
		this.setIconImages(Utility.getIconImages()); 
		this.setTitle(title);
		
		
		// The speed labels in the order slow, normal, fast. speedIndex and SpeedListener rely on
		// these positions.
		Vector v = new Vector();
		v.add(resources.getResource("viewFrame.slow"));
		v.add(resources.getResource("viewFrame.normal"));
		v.add(resources.getResource("viewFrame.fast"));
		speedCombo = new JComboBox(v);
		 		
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fitButton.setIcon(IconFactory.getIcon("images/fitScreen16.png"));
		fitButton.setToolTipText(resources.getResource("tip.fitScreen"));
		fitButton.setText(resources.getResource("button.fitScreen"));
		fitButton.setActionCommand("FIT_SCREEN");
		fitButton.setSelected(true);
		fitButton.addActionListener(new FitScreenListener(this));
		
		originalButton.setIcon(IconFactory.getIcon("images/originalSize16.png"));			
		originalButton.setToolTipText(resources.getResource("tip.originalSize"));
		originalButton.setText(resources.getResource("button.originalSize"));
		originalButton.setActionCommand("ORIGINAL_SIZE");
		originalButton.addActionListener(new OriginalSizeListener(this));
		
		// Fit and original size share a group, so selecting one clears the other.
		ButtonGroup bg = new ButtonGroup();
		bg.add(fitButton);
		bg.add(originalButton);
		
		buttonsPanel.add(fitButton);
		buttonsPanel.add(originalButton);
		
		JButton firstButton = new JButton(resources.getResource("button.first"));
		firstButton.setIcon(IconFactory.getIcon("images/first16.png"));			
		firstButton.addActionListener(new FirstListener(this));
		JButton prevButton = new JButton(resources.getResource("button.prev"));
		prevButton.setIcon(IconFactory.getIcon("images/prev16.png"));			
		prevButton.addActionListener(new PrevListener(this));
		nextButton = new JButton(resources.getResource("button.next"));
		nextButton.setIcon(IconFactory.getIcon("images/next16.png"));
		nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
		nextButton.addActionListener(new NextListener(this));
		JButton lastButton = new JButton(resources.getResource("button.last"));
		lastButton.setIcon(IconFactory.getIcon("images/last16.png"));				
		lastButton.setHorizontalTextPosition(SwingConstants.LEFT);
		lastButton.addActionListener(new LastListener(this));
		
		buttonsPanel.add(firstButton);
		buttonsPanel.add(prevButton);
		// index is zero-based: with 10 files and index 0, the label reads 1/10.
		updatePageLabel(index + 1);
		buttonsPanel.add(pageLabel);
		buttonsPanel.add(nextButton);
		buttonsPanel.add(lastButton);
		
		JButton refreshButton = new JButton(resources.getResource("button.refresh"));
		refreshButton.setIcon(IconFactory.getIcon("images/refresh16.png"));
		refreshButton.addActionListener(new RefreshListener(this));
		
		playButton = new JToggleButton(resources.getResource("button.play"));
		playButton.setIcon(IconFactory.getIcon("images/play16.png"));
		playButton.addActionListener(new PlayListener(this));
		
		stopButton = new JToggleButton(resources.getResource("button.stop"));
		stopButton.setIcon(IconFactory.getIcon("images/stop16.png"));
		stopButton.addActionListener(new StopListener(this));
		// Stop starts selected and the speed combo starts disabled, matching a slideshow that has
		// not started.
		stopButton.setSelected(true);
		
		ButtonGroup playButtons = new ButtonGroup();
		playButtons.add(playButton);
		playButtons.add(stopButton);
		
		buttonsPanel.add(playButton);
		buttonsPanel.add(stopButton);
		
		
		speedCombo.setSelectedIndex(speedIndex);
		speedCombo.setEnabled(false);
		speedCombo.addItemListener(new SpeedListener(this));
		buttonsPanel.add(speedCombo);
		
		buttonsPanel.add(refreshButton);
		
		buttonsPanel.add(Box.createHorizontalStrut(20));
		 
		// Preview starts selected. It shares a group with the originals button, so only one of the
		// two source choices shows as selected.
		JToggleButton preview = new JToggleButton(resources.getResource("ccFrame.previewOutput"));
		preview.setSelected(true);
		preview.addActionListener(new PreviewOutputListener(this));
		
		buttonsPanel.add(preview);
		
		JToggleButton originals = new JToggleButton(resources.getResource("ccFrame.viewOriginals"));
		originals.addActionListener(new ViewOriginalsListener(this));
		
		buttonsPanel.add(originals);
		
		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(preview);
		bg2.add(originals);
		
		
		 
		// These bindings use WHEN_IN_FOCUSED_WINDOW maps, so Left, Right, R, O and F act whichever
		// component in the frame holds focus. Each key runs a ClickAction made with its own
		// button.
		InputMap inputMap = prevButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("LEFT"), "Prev");
		ActionMap actionMap = prevButton.getActionMap();
		actionMap.put("Prev", new ClickAction(prevButton));

		inputMap = nextButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("RIGHT"), "Next");
		ActionMap actionMap2 = nextButton.getActionMap();
		actionMap2.put("Next", new ClickAction(nextButton));

		inputMap = refreshButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), "Refresh");
		ActionMap actionMap3 = refreshButton.getActionMap();
		actionMap3.put("Refresh", new ClickAction(refreshButton));

		inputMap = originalButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "Original");
		ActionMap actionMap4 = originalButton.getActionMap();
		actionMap4.put("Original", new ClickAction(originalButton));

		inputMap = fitButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), "Fit");
		ActionMap actionMap5 = fitButton.getActionMap();
		actionMap5.put("Fit", new ClickAction(fitButton));
	
		getContentPane().add(buttonsPanel,BorderLayout.NORTH);
		
		
		   
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Before the image is read, the file is copied into the temp directory under the same
		// name.
		File temp = new File(Config.getPath("temp"), this.file.getName());
		FileManagement.copyFile(this.file, temp);
		// parentFrame must be a CCFrame; the casts here and in showImage fail otherwise.
		originalImage = ((CCFrame) parentFrame).previewProcess(sourceIndex, this.file, ImageUtil.getBufferedImage(this.file));
		 
		fitImage = ImageUtil.resizeToFit(originalImage,(int) (screenSize.getWidth() - 100), (int) (screenSize.getHeight() - 100));
		
		// This first render follows showImage's non-preview, fit-screen path, so fitImage and
		// originalImage are already filled for that mode.
		icon = new ImageIcon(fitImage);
		imageLabel = new JLabel(icon);
 
		imageScroll = new JScrollPane(imageLabel);
		new DragMoverListener(imageScroll.getViewport(), imageLabel);
		getContentPane().add(imageScroll, BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(true);
		
		// The window is 100 pixels narrower and shorter than the parent and is centered on it by
		// setLocationRelativeTo.
		Dimension size = this.parentFrame.getSize(); 
		this.setSize(new Dimension(size.width - 100,size.height - 100));	
		this.setLocation(this.parentFrame.getLocation().x - 50, this.parentFrame.getLocation().y - 50);
		this.setLocationRelativeTo(this.parentFrame);	
		this.setVisible(true);
		this.validate();
		this.repaint();
		// Recording the counter after the first render lets showImage reuse these images for the
		// same page instead of running previewProcess again.
		lastRevision = CCFrame.windowsActivatedTS;
	}
	 

	 
 
	/**
	 * Shows the zero-based page in the current mode; false when there is none. Cached images are
	 * reused unless the page or CCFrame.windowsActivatedTS has changed.
	 */
	final boolean showImage(int page) throws IOException
	{
        // The wait cursor covers decoding and previewProcess, which can be slow for large files.
        setCursor(Cursor.getPredefinedCursor(WAIT_CURSOR));
        boolean set = false;
        // set marks every cache stale. It is true when page differs from index or
        // windowsActivatedTS has moved since the last render; all four images are then cleared and
        // rebuilt on demand.
        if ((index != page) || (lastRevision != CCFrame.windowsActivatedTS))
        { 
        	lastRevision = CCFrame.windowsActivatedTS; 
        	set = true; 
        	fitScaled = null;
        	fullImage = null;
        	originalImage = null;
        	fitImage = null;
        }
       	// The label only changes for pages 1 to size, so a request one past either end keeps the
       	// old text.
       	updatePageLabel(page + 1);
       	CCFrame main = (CCFrame) this.parentFrame;
       	File image = null;
       	// Pages outside the list leave image null. With 10 files, pages -1 and 10 both return
       	// false without touching the displayed icon.
       	if ((page != -1) && (page < main.listModel.size()))
       		image = (File) main.listModel.get(page);
       	if (image == null) {
       		// past the first or last page
       		setCursor(Cursor.getPredefinedCursor(DEFAULT_CURSOR));
       		return false;
       	}
       	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
       	if(previewMode) 
	 	{ 
       		// Raw files: each display mode keeps its own cache, so after both are built, toggling
       		// fit and original only swaps icons.
       		if(this.fitMode.equalsIgnoreCase("FIT_SCREEN")){
       			if((set) || (fitScaled == null) ) 
					fitScaled = ImageUtil.resizeToFit(ImageUtil.getBufferedImage(image), (int) (screenSize.getWidth() - 100), (int) (screenSize.getHeight() - 100));
       			icon = new ImageIcon(fitScaled);
       		}
       		else {
       			if((set) || (fullImage == null)) 
       				fullImage = ImageUtil.getBufferedImage(image);
       			icon = new ImageIcon(fullImage);
       		}
	 	}
		else {
			if(this.fitMode.equalsIgnoreCase("FIT_SCREEN")) {
				// Fit-screen also refreshes originalImage, so switching to original size
				// afterwards reuses the processed image without calling previewProcess again.
				if((set) || (fitImage == null)){
					originalImage = ((CCFrame) this.parentFrame).previewProcess(sourceIndex, image, ImageUtil.getBufferedImage(image));
					fitImage = ImageUtil.resizeToFit(originalImage,(int) (screenSize.getWidth() - 100), (int) (screenSize.getHeight() - 100));
				}
				icon = new ImageIcon(fitImage);
				
			}
			else {
				if((set) || (originalImage == null)) 
					originalImage =((CCFrame) this.parentFrame).previewProcess(sourceIndex, image, ImageUtil.getBufferedImage(image));
				icon = new ImageIcon(originalImage);	
			}
		}
       	// validate and repaint after the swap lay out the label at the new icon's size inside the
       	// scroll pane.
       	imageLabel.setIcon(icon);
        setCursor(Cursor.getPredefinedCursor(DEFAULT_CURSOR));
        this.validate();
		this.repaint();
		return true;
	}
	
	/**
	 * Shows the listeners' messages: the text of messageKey under the title of titleKey.
	 */
	final void alert(String titleKey, String messageKey)
	{
		// Any wait cursor is cleared before the message box appears.
		setCursor(Cursor.getPredefinedCursor(DEFAULT_CURSOR));
		String[] msg = { resources.getResource(messageKey) };
		// The text of titleKey is passed for both title arguments, and the message is a single
		// line.
		AlertBox alert = new AlertBox(this, resources, resources.getResource(titleKey), resources.getResource(titleKey), msg, null, IconFactory.getIcon("images/info32.png"));
		alert.setVisible(true);
	}

	private void updatePageLabel(int page)
	{
		// Accepts only 1-based values from 1 to listModel.size(). Anything else, such as 0 or size +
		// 1, keeps the previous text.
		if((page > 0) && (page <= ((CCFrame) parentFrame).listModel.size()))
		{
			pageLabel.setText(page + "/" + ((CCFrame) parentFrame).listModel.size());
		}
	}
}
