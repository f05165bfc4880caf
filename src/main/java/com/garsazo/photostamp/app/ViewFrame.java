/*
 * Shows a maximized preview window for one photo from the parent frame's file list. The user can
 * view it fitted to the screen or at full size, as the processed preview or the unprocessed image,
 * step through the list, and run a timed slide show. The constructor only stores its arguments, so
 * createShowGUI must be called next: it builds the toolbar, processes and caches the first photo,
 * and shows the window. Every navigation and mode button ends in refresh, which reuses or rebuilds
 * four cached images based on the target index and the parent's activation timestamp. A
 * java.util.Timer drives the slide show, and Escape, closing the window, Stop and reaching the
 * last photo each cancel it.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.model.Config;
import com.garsazo.photostamp.support.FileManagement;
import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ImageUtil;
import com.garsazo.photostamp.support.ResourcesFactory;
import com.garsazo.photostamp.support.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;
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
import javax.swing.SwingUtilities;

/**
 * Preview window opened from the Copyright Control Frame for the selected
 * image.
 */
public class ViewFrame extends JFrame {

	private static final long serialVersionUID = 7972211044108897643L;
	/**
	 * Cast to CCFrame wherever the file list, file lookup or preview processing is needed, so it
	 * must be a CCFrame instance or those casts throw ClassCastException.
	 */
	private JFrame parent;
	private String title;
	private ImageIcon imageIcon;
	private ResourcesFactory resourcesFactory;
	private JScrollPane jscrollpane;
	private JLabel label;
	/**
	 * Zero-based index into the parent's file list; the label shows it plus one. Navigation
	 * handlers change it only after refresh returns true, except First and Last, which preset it
	 * before calling refresh.
	 */
	private int currentIndex;
	/**
	 * Passed to CCFrame.previewProcess each time a processed preview is built, so the tab chosen
	 * when the window opened keeps deciding the processing.
	 */
	private int selectedTab;

	/** Current display status. Default is FIT_SCREEN */
	private String displayStatus = "FIT_SCREEN";

	/** Current view original or preview. */
	private boolean viewOriginals = false;

	/**
	 * Button for slide show Next button
	 */
	private JButton btnNext;

	/**
	 * Button for slide show Play button
	 */
	private JToggleButton btnPlay;

	/**
	 * Button for slide show Stop button
	 */
	private JToggleButton btnStop;

	/**
	 * Slide show timer
	 */
	private Timer timer = new Timer();

	/**
	 * Button for fit screen
	 */
	private JToggleButton btnFitScreen = new JToggleButton();

	/**
	 * Button for original size display
	 */
	private JToggleButton btnOriginalSize = new JToggleButton();

	/** Current selected slice show speed */
	private int speedIndex = 1; // default 5 sec/photo

	/** Current selected slice show speed in sec (second) */
	private int speed = 5;

	/**
	 * Slice show select drop down list
	 */
	private JComboBox comSpeed;

	/**
	 * Text label display current photo index
	 */
	private JLabel labelPhotoIndex = new JLabel();

	/** Current selected file object */
	private File file;

	/**
	 * Snapshot of CCFrame.windowsActivatedTS. refresh compares it with the current static value,
	 * and any difference drops all four caches so the next display is rebuilt from the file.
	 */
	private long parentActivatedTS;

	/**
	 * Cache for current file (processed preview). Cleared when another photo is
	 * shown or the parent frame was activated again.
	 */
	private BufferedImage cachedFitScreen;
	/**
	 * The processed image at native size. The preview branches of refresh always fill it together
	 * with cachedFitScreen, which is this image scaled to fit the screen less 100 pixels each way.
	 */
	private BufferedImage cachedFullSize;

	/** Cache for current file. Cache for original photo. */
	private BufferedImage cachedOriFitScreen;
	/**
	 * The unprocessed image, filled lazily and only in original-size mode; cachedOriFitScreen is
	 * filled only in fit-screen mode.
	 */
	private BufferedImage cachedOriFullSize;

	/**
	 * Preview frame init event.
	 * 
	 * @param resourcesFactory The Resources object which is used for multiple
	 *                         language.
	 * @param tabIndex         Current selected tab index
	 * @param fileIndex        fileIndex
	 * @param windowTitle      Preview frame title.
	 * @param file             Current preview individual file
	 */
	protected ViewFrame(JFrame parent, ResourcesFactory resourcesFactory, int tabIndex, int fileIndex,
			String windowTitle, File file) {
		// Escape is bound at the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it works
		// whichever toolbar control has focus.
		JRootPane root = getRootPane();
		InputMap im = root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap am = root.getActionMap();

		am.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancelling before dispose stops further scheduled SlideShow runs, which would
				// otherwise keep clicking Next on a disposed frame.
				timer.cancel();
				dispose();
			}
		});

		imageIcon = new ImageIcon();
		this.parent = parent;
		this.resourcesFactory = resourcesFactory;
		this.title = windowTitle;
		this.file = file;
		this.currentIndex = fileIndex;
		this.selectedTab = tabIndex;
		timer = new Timer();

		// Field initializers run before the constructor body, so windowClosing is already assigned
		// when it is registered here.
		addWindowListener(windowClosing);
	}

	/**
	 * Window closing event
	 */
	protected WindowListener windowClosing = new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			// A Timer made with new Timer() runs a non-daemon thread, so cancelling it here also
			// keeps that thread from outliving the window; DISPOSE_ON_CLOSE then disposes the
			// frame.
			timer.cancel();
		}
	};

	/** 
	 * Timer task class for slide show. 
	 */
	class SlideShow extends TimerTask {
		/**
		 * Runs on the timer's own thread and advances by clicking Next on the event dispatch
		 * thread. A slide show step goes through the same handler as a manual one, including
		 * stopping at the last photo.
		 */
		public void run() {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					btnNext.doClick();
				}
			});
		}
	}

	/**
	 * Throws IOException from the temp copy or the first image load, unlike the button handlers,
	 * which catch it and show an alert. getContentPane().removeAll() clears previous content
	 * before the toolbar and image pane are added.
	 */
	protected void createShowGUI() throws IOException {

		getContentPane().removeAll();
		setIconImages(Utility.getIconImages());
		setTitle(title);

		//----------------
		// Global Operation Panel
		Vector<String> vecSpeed = new Vector<String>();
		// Order matters: item index 0, 1 and 2 map to 10, 5 and 2 seconds in the speed listener
		// below, and speedIndex 1 preselects the second entry.
		vecSpeed.add(resourcesFactory.getResource("viewFrame.slow"));
		vecSpeed.add(resourcesFactory.getResource("viewFrame.normal"));
		vecSpeed.add(resourcesFactory.getResource("viewFrame.fast"));
		comSpeed = new JComboBox<String>(vecSpeed);

		JPanel paneToolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// Fit Screen
		btnFitScreen.setIcon(IconFactory.getIcon("images/fitScreen16.png"));
		btnFitScreen.setToolTipText(resourcesFactory.getResource("tip.fitScreen"));
		btnFitScreen.setText(resourcesFactory.getResource("button.fitScreen"));
		btnFitScreen.setActionCommand("FIT_SCREEN");
		btnFitScreen.setSelected(true);
		// This handler and the ones below follow the same pattern: show the wait cursor, call
		// refresh, and on IOException print the trace and show a previewFail alert; the cursor is
		// reset on both paths.
		btnFitScreen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try {
					// displayStatus is set before refresh, and the index is unchanged, so refresh
					// keeps the caches and reuses whichever one matches the new mode.
					ViewFrame.this.displayStatus = "FIT_SCREEN";
					ViewFrame.this.refresh(ViewFrame.this.currentIndex);
				} catch (IOException e) {
					e.printStackTrace();

					ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		// Original Size
		btnOriginalSize.setIcon(IconFactory.getIcon("images/originalSize16.png"));
		btnOriginalSize.setToolTipText(resourcesFactory.getResource("tip.originalSize"));
		btnOriginalSize.setText(resourcesFactory.getResource("button.originalSize"));
		btnOriginalSize.setActionCommand("ORIGINAL_SIZE");
		btnOriginalSize.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try {
					// Same as Fit Screen; for the processed preview, cachedFullSize is usually
					// already filled, so switching is immediate unless caches were cleared.
					ViewFrame.this.displayStatus = "ORIGINAL_SIZE";
					ViewFrame.this.refresh(ViewFrame.this.currentIndex);
				} catch (IOException e) {
					e.printStackTrace();

					ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		// only one button can be select in display size and group them together
		ButtonGroup grpButton = new ButtonGroup();
		// Grouping makes the two size buttons exclusive; the F and O shortcuts act through these
		// same buttons, so the selection stays in step.
		grpButton.add(btnFitScreen);
		grpButton.add(btnOriginalSize);
		paneToolBar.add(btnFitScreen);
		paneToolBar.add(btnOriginalSize);

		// Navigation buttons
		JButton btnFirst = new JButton(resourcesFactory.getResource("button.first"));
		btnFirst.setIcon(IconFactory.getIcon("images/first16.png"));
		btnFirst.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try {
					// currentIndex is preset to 1 so the shared "index minus one" call targets
					// index 0. Because 1 differs from 0, refresh always clears the caches.
					// Example: from index 5 → set to 1 → refresh(0) true → index 0, label "1/N".
					// If getFile(0) is null, index stays 1 and the noPrev alert appears.
					ViewFrame.this.currentIndex = 1;
					boolean retValue = ViewFrame.this.refresh(ViewFrame.this.currentIndex - 1);
					if (retValue == true) {
						ViewFrame.this.currentIndex = ViewFrame.this.currentIndex - 1;
					} else {
						String[] messages = { ViewFrame.this.resourcesFactory.getResource("ccFrame.noPrev") };
						AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
								ViewFrame.this.resourcesFactory.getResource("button.preview"),
								ViewFrame.this.resourcesFactory.getResource("button.preview"), messages, null,
								IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
					}
				} catch (IOException e) {
					e.printStackTrace();

					ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		JButton btnPrev = new JButton(resourcesFactory.getResource("button.prev"));
		btnPrev.setIcon(IconFactory.getIcon("images/prev16.png"));
		btnPrev.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try {
					// refresh returns false when the parent returns null for the target, e.g. at
					// index 0 the call is refresh(-1); currentIndex is left unchanged and the
					// noPrev alert appears. refresh has already emptied the caches by then, and
					// its null checks rebuild them on the next display of this photo.
					boolean retValue = ViewFrame.this.refresh(ViewFrame.this.currentIndex - 1);
					if (retValue == true) {
						ViewFrame.this.currentIndex = ViewFrame.this.currentIndex - 1;
					} else {
						String[] messages = { ViewFrame.this.resourcesFactory.getResource("ccFrame.noPrev") };
						AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
								ViewFrame.this.resourcesFactory.getResource("button.preview"),
								ViewFrame.this.resourcesFactory.getResource("button.preview"), messages, null,
								IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
					}
				} catch (IOException e) {
					e.printStackTrace();

					ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		btnNext = new JButton(resourcesFactory.getResource("button.next"));
		btnNext.setIcon(IconFactory.getIcon("images/next16.png"));
		btnNext.setHorizontalTextPosition(SwingConstants.LEFT);
		btnNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try {
					// Manual Next and each slide show step both run here. When refresh returns
					// false past the last photo, the timer is cancelled, the speed list disabled
					// and Stop selected. setSelected fires no action event, so the Stop handler
					// does not run and these steps are done explicitly.
					boolean retValue = ViewFrame.this.refresh(ViewFrame.this.currentIndex + 1);
					if (retValue == true) {
						ViewFrame.this.currentIndex = ViewFrame.this.currentIndex + 1;
					} else {
						timer.cancel();
						ViewFrame.this.comSpeed.setEnabled(false);
						btnStop.setSelected(true);
						String[] messages = { ViewFrame.this.resourcesFactory.getResource("ccFrame.noNext") };
						AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
								ViewFrame.this.resourcesFactory.getResource("button.preview"),
								ViewFrame.this.resourcesFactory.getResource("button.preview"), messages, null,
								IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
					}
				} catch (IOException e) {
					e.printStackTrace();

					ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		JButton btnLast = new JButton(resourcesFactory.getResource("button.last"));
		btnLast.setIcon(IconFactory.getIcon("images/last16.png"));
		btnLast.setHorizontalTextPosition(SwingConstants.LEFT);
		btnLast.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try {
					// Presetting to length minus 2 makes the shared "plus one" call land on the
					// last index. Example: 160 files → currentIndex 158 → refresh(159) true → 159,
					// label "160/160".
					ViewFrame.this.currentIndex = ((CCFrame) ViewFrame.this.parent).getFileListLenght() - 2;
					boolean retValue = ViewFrame.this.refresh(ViewFrame.this.currentIndex + 1);
					if (retValue == true) {
						ViewFrame.this.currentIndex = ViewFrame.this.currentIndex + 1;
					} else {
						String[] messages = { ViewFrame.this.resourcesFactory.getResource("ccFrame.noNext") };
						AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
								ViewFrame.this.resourcesFactory.getResource("button.preview"),
								ViewFrame.this.resourcesFactory.getResource("button.preview"), messages, null,
								IconFactory.getIcon("images/info32.png"));
						alert.setVisible(true);
					}
				} catch (IOException e) {
					e.printStackTrace();

					ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		paneToolBar.add(btnFirst);
		paneToolBar.add(btnPrev);
		// display current photo index and total number of photo ( 1 / 298 )
		updatePhotoIndex(this.currentIndex + 1);
		paneToolBar.add(labelPhotoIndex); // used to display current photo index and total number of photo
		paneToolBar.add(btnNext);
		paneToolBar.add(btnLast);

		// Refresh and slide show buttons
		JButton btnRefresh = new JButton(resourcesFactory.getResource("button.refresh"));
		btnRefresh.setIcon(IconFactory.getIcon("images/refresh16.png"));
		btnRefresh.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				try {
					// With the same index, refresh reuses the cached images unless the parent was
					// activated since the last refresh. In that case they are rebuilt from the
					// file.
					ViewFrame.this.refresh(ViewFrame.this.currentIndex);
				} catch (IOException e) {
					e.printStackTrace();

					ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});

		btnPlay = new JToggleButton(resourcesFactory.getResource("button.play"));
		btnPlay.setIcon(IconFactory.getIcon("images/play16.png"));
		btnPlay.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// stop a running slide show before starting a new one
				timer.cancel();
				// A cancelled Timer cannot schedule again (IllegalStateException), so a new one is
				// created each time. The first step comes one second before the period: at Normal
				// speed the first Next is after 4 s, then every 5 s.
				timer = new Timer();
				timer.scheduleAtFixedRate(new SlideShow(), (speed - 1) * 1000, speed * 1000);

				// The speed list is enabled only while playing, so a speed change can only
				// reschedule a running slide show.
				ViewFrame.this.comSpeed.setEnabled(true);
			}
		});

		btnStop = new JToggleButton(resourcesFactory.getResource("button.stop"));
		btnStop.setIcon(IconFactory.getIcon("images/stop16.png"));
		btnStop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The cancelled timer is left in the field; Play and a speed change each replace
				// it before scheduling.
				timer.cancel();
				ViewFrame.this.comSpeed.setEnabled(false);
			}
		});

		// play and stop button groups
		btnStop.setSelected(true);
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(btnPlay);
		btnGroup.add(btnStop);
		paneToolBar.add(btnPlay);
		paneToolBar.add(btnStop);

		// Set before the listener is added, so the initial selection triggers nothing.
		comSpeed.setSelectedIndex(speedIndex);
		comSpeed.setEnabled(false);
		comSpeed.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				int newSpeedIndex = ViewFrame.this.comSpeed.getSelectedIndex();
				// A selection change fires a deselect and a select event; comparing with
				// speedIndex makes the second event a no-op, so the timer is restarted once.
				if (newSpeedIndex != speedIndex) {
					speedIndex = newSpeedIndex;

					// Example: choosing Fast sets speed 2, and the rescheduled show first advances
					// after 1 s, then every 2 s.
					if (speedIndex == 0) {
						// change to Slow
						speed = 10;
					} else if (speedIndex == 1) {
						// change to Normal
						speed = 5;
					} else if (speedIndex == 2) {
						// change to Fast
						speed = 2;
					}

					// restart display with new speed
					timer.cancel();
					timer = new Timer();
					timer.scheduleAtFixedRate(new SlideShow(), (speed - 1) * 1000, speed * 1000);
				}
			}
		});

		paneToolBar.add(comSpeed);
		paneToolBar.add(btnRefresh);
		paneToolBar.add(Box.createHorizontalStrut(20));

		// display preview or original photo
		JToggleButton btnPreview = new JToggleButton(resourcesFactory.getResource("ccFrame.previewOutput"));
		btnPreview.setSelected(true);
		btnPreview.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// The index is unchanged, so refresh reuses the preview caches when they are
				// filled.
				ViewFrame.this.viewOriginals = false;
				try {
					ViewFrame.this.refresh(ViewFrame.this.currentIndex);
				} catch (IOException e) {
					e.printStackTrace();

					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		paneToolBar.add(btnPreview);

		JToggleButton btnOriginals = new JToggleButton(resourcesFactory.getResource("ccFrame.viewOriginals"));
		btnOriginals.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// The unprocessed image is loaded lazily into the cachedOri fields by refresh, the
				// first time each size mode is shown after a cache reset.
				ViewFrame.this.viewOriginals = true;
				try {
					ViewFrame.this.refresh(ViewFrame.this.currentIndex);
				} catch (IOException e) {
					e.printStackTrace();

					String[] messages = { ViewFrame.this.resourcesFactory.getResource("watermarkFrame.previewFail") };
					AlertBox alert = new AlertBox(ViewFrame.this, ViewFrame.this.resourcesFactory,
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"),
							ViewFrame.this.resourcesFactory.getResource("watermarkFrame.preview"), messages, null,
							IconFactory.getIcon("images/info32.png"));
					alert.setVisible(true);
				}

				ViewFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		paneToolBar.add(btnOriginals);

		// Preview and original button groups
		ButtonGroup grpOri = new ButtonGroup();
		grpOri.add(btnPreview);
		grpOri.add(btnOriginals);

		//----------------
		// Shortcut keys
		// prev key
		InputMap inputMap = btnPrev.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// WHEN_IN_FOCUSED_WINDOW on each button's own input map makes the arrow keys and the R, O
		// and F keys work while any component of this window has focus.
		inputMap.put(KeyStroke.getKeyStroke("LEFT"), "Prev");
		btnPrev.getActionMap().put("Prev", new ClickAction(btnPrev));

		// next key
		inputMap = btnNext.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke("RIGHT"), "Next");
		btnNext.getActionMap().put("Next", new ClickAction(btnNext));

		// Refresh key (R)
		inputMap = btnRefresh.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), "Refresh");
		btnRefresh.getActionMap().put("Refresh", new ClickAction(btnRefresh));

		// Original key
		inputMap = btnOriginalSize.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), "Original");
		btnOriginalSize.getActionMap().put("Original", new ClickAction(btnOriginalSize));

		// Fit Screen key
		inputMap = btnFitScreen.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), "Fit");
		btnFitScreen.getActionMap().put("Fit", new ClickAction(btnFitScreen));

		//---------------------
		// Display image
		getContentPane().add(paneToolBar, BorderLayout.NORTH);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		// get current selected file copy to temp
		File tmpFile = new File(Config.getPath("temp"), file.getName());
		// The selected file is copied under its own name into the configured temp directory before
		// any processing; a failed copy ends createShowGUI with an IOException.
		FileManagement.copyFile(file, tmpFile);

		// cache preview image based on selected tab.
		this.cachedFullSize = ((CCFrame) this.parent).previewProcess(this.selectedTab, file,
				ImageUtil.getBufferedImage(file));
		// The bounds are the screen size less 100 pixels each way, e.g. a 1920x1080 screen gives
		// 1820 by 980.
		this.cachedFitScreen = ImageUtil.resizeToFit(this.cachedFullSize, (int) (dim.getWidth() - 100),
				(int) (dim.getHeight() - 100));

		// Built from the cache, so a later mode switch with the same index reuses these images
		// without reprocessing.
		this.imageIcon = new ImageIcon(this.cachedFitScreen);

		this.label = new JLabel(this.imageIcon);
		this.jscrollpane = new JScrollPane(this.label);
		@SuppressWarnings("unused")
		DragMoverListener mover = new DragMoverListener(jscrollpane.getViewport(), this.label);
		getContentPane().add(jscrollpane, BorderLayout.CENTER);

		//---------------
		// Final preview window settings
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(true);
		setLocation(
				this.parent.getToolkit().getScreenSize().width / 2 - this.parent.getWidth() / 2,
				this.parent.getToolkit().getScreenSize().height / 2 - this.parent.getHeight() / 2);
		// setLocationRelativeTo replaces the position set just above, and MAXIMIZED_BOTH below
		// then fills the screen.
		setLocationRelativeTo(parent);

		pack();

		this.setExtendedState(JFrame.MAXIMIZED_BOTH);

		setVisible(true);
		validate();
		repaint();

		// Taken after the caches are filled, so the first refresh of the same photo keeps them
		// unless the parent is activated in between.
		parentActivatedTS = CCFrame.windowsActivatedTS; // track parent frame Activated state.
	}

	/**
	 * Refresh image on preview window for the given file index.
	 * 
	 * @param fileIndex fileIndex
	 * @throws IOException IOException
	 */
	private boolean refresh(int fileIndex) throws IOException {
		// Returns false, display unchanged, when the parent has no file at fileIndex. Otherwise it
		// picks one of four images from displayStatus and viewOriginals, builds it only if needed,
		// puts it on the label and returns true. It never changes currentIndex; callers do so
		// after a true result, which is why currentIndex != fileIndex detects navigation here.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		boolean refresh = false;

		// Example: at index 3, Next calls refresh(4); 3 != 4, so all four caches are dropped and
		// the flag forces a rebuild.
		if (this.currentIndex != fileIndex || parentActivatedTS != CCFrame.windowsActivatedTS) {
			// Another photo is selected or the parent window (CC Frame) was activated
			// again since the last refresh.
			parentActivatedTS = CCFrame.windowsActivatedTS;

			// clear old images and refresh next to current.
			this.cachedOriFitScreen = null;
			this.cachedOriFullSize = null;
			this.cachedFullSize = null;
			this.cachedFitScreen = null;

			// Each branch below rebuilds when this flag is set or its own cache is null; the null
			// test covers images never built since the last reset, such as the first switch to
			// originals.
			refresh = true;
		}

		// update the display index here
		updatePhotoIndex(fileIndex + 1);

		// A fresh File per call; the file field from the constructor is only used by
		// createShowGUI.
		File file = ((CCFrame) this.parent).getFile(fileIndex);
		if (file == null) {
			// past the first or last photo
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return false;
		}
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

		// displayStatus is compared case-insensitively; any value other than FIT_SCREEN takes the
		// full-size branch.
		if (displayStatus.equalsIgnoreCase("FIT_SCREEN")) {
			// fit screen
			if (this.viewOriginals == true) {
				// display original photo
				if (refresh == true || cachedOriFitScreen == null) {
					// resize the native image and store the cache
					this.cachedOriFitScreen = ImageUtil.resizeToFit(ImageUtil.getBufferedImage(file),
							(int) (dim.getWidth() - 100), (int) (dim.getHeight() - 100));
				}

				imageIcon = new ImageIcon(this.cachedOriFitScreen);
			} else {
				// display preview photo
				if (refresh == true || cachedFitScreen == null) {
					// process the loaded image, resize it and cache both.
					this.cachedFullSize = ((CCFrame) this.parent).previewProcess(this.selectedTab, file,
							ImageUtil.getBufferedImage(file));
					this.cachedFitScreen = ImageUtil.resizeToFit(this.cachedFullSize, (int) (dim.getWidth() - 100),
							(int) (dim.getHeight() - 100));
				}

				imageIcon = new ImageIcon(this.cachedFitScreen);
			}
		} else {
			// original size
			if (this.viewOriginals == true) {
				// display original photo
				if (refresh == true || cachedOriFullSize == null) {
					// store native image and cache it
					this.cachedOriFullSize = ImageUtil.getBufferedImage(file);
				}

				imageIcon = new ImageIcon(this.cachedOriFullSize);
			} else {
				// display updated preview
				if (refresh == true || cachedFullSize == null) {
					// get processed image as new image is loaded
					this.cachedFullSize = ((CCFrame) this.parent).previewProcess(this.selectedTab, file,
							ImageUtil.getBufferedImage(file));

					this.cachedFitScreen = ImageUtil.resizeToFit(this.cachedFullSize, (int) (dim.getWidth() - 100),
							(int) (dim.getHeight() - 100));
				}

				// display the full size
				imageIcon = new ImageIcon(this.cachedFullSize);
			}
		}

		// The label is shared across refreshes; validate lets the scroll pane pick up the new
		// icon's size before repainting.
		label.setIcon(imageIcon);

		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		validate();
		repaint();

		return true;
	}

	/**
	 * Update photo index display, such as "2/160".
	 * 
	 * @param photoIndex Current selected photo index
	 */
	private void updatePhotoIndex(int photoIndex) {
		// photoIndex is one-based and shown only between 1 and the list length, e.g. 2 with 160
		// files gives "2/160".
		if (photoIndex > 0 && photoIndex <= ((CCFrame) this.parent).getFileListLenght()) {
			this.labelPhotoIndex
					.setText(photoIndex + "/" + ((CCFrame) this.parent).getFileListLenght());
		}
	}
}
