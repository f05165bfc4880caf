/*
 * Shows a modal progress dialog for a ConvertTask and reports how the run ended. The constructor
 * wires the Escape key and the Cancel button, and createShowGUI builds the timer, progress bar and
 * buttons and then shows the dialog. createShowGUI must run before the OK button is pressed,
 * because save uses the timer and progress bar it creates. Pressing OK calls save, which starts
 * the one-second timer and the task's go. Each tick copies the task's progress into the bar. Once
 * the task reports done, the timer stops and an AlertBox shows the outcome; closing that box
 * closes the dialog and marks it updated.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * Output task dialog for showing the process of watermark app.
 */
public class OutputFrame extends JDialog {
	private static final long serialVersionUID = 1114209929745688801L;

	/**
	 * Stays false unless the outcome alert's close listener sets it; Escape and Cancel both set it
	 * to false.
	 */
	private boolean updated; // update mark of files
	private Timer timer; // timer for react to process time intervals
	private ConvertTask watermarkTask;

	private AlertBox alertBox; 
	private ResourcesFactory resourcesFactory; 
	private String type;
	private JFrame parent; // parent frame
	private JProgressBar progressBar; // progress bar for showing process
	private JButton btnOK; // OK button
	private JButton btnCancel; // Cancel button
	private ActionListener actionOK; // action of OK button
	private ActionListener actionCancel; // action of Cancel button

	/**
	 * Constructor.
	 */
	protected OutputFrame(JFrame owner, ResourcesFactory resourcesFactory,
			ConvertTask convertTask) {
		// Modal with an empty title that is filled from resources at the end of the constructor;
		// because the dialog is modal, setVisible(true) in createShowGUI does not return until the
		// dialog is disposed.
		super(owner, "", true);

		// assign keyboard escape event
		JRootPane rPane = this.getRootPane();
		final InputMap iMap = rPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rPane.getActionMap();
		aMap.put("escape", new AbstractAction() {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent ae) {
				// Escape only closes the dialog; unlike the Cancel button, it does not call stop
				// on the task.
				updated = false;
				dispose();
			}
		});
		// end of assign keyboard event

		// initialize member variable
		this.type = "";
		// initialize actionPerformed
		this.actionOK = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {				
				save();
			}
		};
		this.actionCancel = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// stop only asks the task to cancel; the dialog closes at once without waiting for
				// running work to finish.
				if (watermarkTask != null) {
					watermarkTask.stop();
				}
				updated = false;
				dispose();
			}
		};

		// get resourcesFactory of main application
		this.parent = owner;
		this.resourcesFactory = resourcesFactory;

		this.watermarkTask = convertTask;
		// "WATERMARK" is the only type that the timer and save act on; any other value makes both
		// of them skip the task.
		this.type = "WATERMARK";
		this.setTitle(resourcesFactory.getResource("outputFrame.output"));
	}

	protected void createShowGUI() {
		// Fires every 1000 ms on the event dispatch thread, so it can update the bar and open
		// alerts directly; it does not run until save starts it.
		timer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (type.equals("WATERMARK")) { 
					progressBar.setValue(watermarkTask.getCurrent());
					if (watermarkTask.isDone()) {
						Toolkit.getDefaultToolkit().beep();
						// Stopped before any alert opens, so a later tick cannot see done again
						// and open a second alert.
						timer.stop();
						setCursor(null); // turn off the wait cursor
						// show converted result information
						ActionListener closeListener = new ActionListener() {
							// Runs for every outcome, including failure and cancel, so updated
							// becomes true whenever the user closes the outcome alert.
							public void actionPerformed(ActionEvent evt) {
								alertBox.dispose();
								dispose();
								updated = true;
							}
						};
						// Error is checked before cancel, so a run that has both flags set shows
						// the failure message.
						if (watermarkTask.isError()) { // show error
							String[] _msg = new String[1];
							_msg[0] = resourcesFactory
									.getResource("outputFrame.outputFailed");
							alertBox = new AlertBox(
									parent,
									resourcesFactory,
									resourcesFactory
											.getResource("outputFrame.output"),
									resourcesFactory
											.getResource("outputFrame.output"),
									_msg, closeListener,
									IconFactory.getIcon("images/info32.png"));
							alertBox.setVisible(true);
						} else if (watermarkTask.isCanceled()) {
							String[] _msg = new String[1];
							_msg[0] = resourcesFactory
									.getResource("outputFrame.cancelled");
							alertBox = new AlertBox(
									parent,
									resourcesFactory,
									resourcesFactory
											.getResource("outputFrame.output"),
									resourcesFactory
											.getResource("outputFrame.output"),
									_msg, closeListener,
									IconFactory.getIcon("images/info32.png"));
							alertBox.setVisible(true);
						} else {
							String[] _msg = null; // show output finished
							if (watermarkTask.getErrorFiles().size() > 0) {
								// Two extra slots hold the finished message and the failure
								// header; with 2 failed files the array has 4 entries, and the
								// last two are absolute paths.
								_msg = new String[watermarkTask.getErrorFiles().size()+2];
								_msg[0] = resourcesFactory
										.getResource("outputFrame.outputFinished");
								_msg[1] = resourcesFactory
										.getResource("watermarkFrame.convertFail");
								for (int i = 0; i < watermarkTask.getErrorFiles().size(); i++) {
									_msg[i+2] = watermarkTask.getErrorFiles().get(i).getAbsolutePath();
								}
							} else {
								_msg = new String[1];
								_msg[0] = resourcesFactory
										.getResource("outputFrame.outputFinished");
							}
							
							alertBox = new AlertBox(
									parent,
									resourcesFactory,
									resourcesFactory
											.getResource("outputFrame.output"),
									resourcesFactory
											.getResource("outputFrame.output"),
									_msg, closeListener,
									IconFactory.getIcon("images/info32.png"));
							alertBox.setVisible(true);
						}
					}
				}
			}
		});

		// progess bar
		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.PAGE_AXIS));
		// The maximum of 1000 is temporary; save replaces it with the task length before the task
		// starts.
		progressBar = new JProgressBar(0, 1000);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		JPanel pgrPane = new JPanel(new FlowLayout(FlowLayout.LEADING));
		pgrPane.add(new JLabel(this.resourcesFactory
				.getResource("outputFrame.progress") + " : "));
		pgrPane.add(progressBar);
		contentPane.add(pgrPane);
		getContentPane().add(contentPane, BorderLayout.CENTER); // add to
																// content pane

		this.getContentPane().add(createButtonPane(), BorderLayout.SOUTH);

		pack();
		setResizable(false);
		setLocation(
				parent.getToolkit().getScreenSize().width / 2
						- (parent.getWidth() / 2),
				parent.getToolkit().getScreenSize().height / 2
						- (parent.getHeight() / 2));
		// This sets the final position relative to the parent and overrides the screen-centred
		// location set just above.
		this.setLocationRelativeTo(this.parent);
		setVisible(true);
	}

	/**
	 * Create a button pane.
	 * 
	 * @return buttons the button pane
	 */
	private JPanel createButtonPane() {
		JPanel buttons = new JPanel();
		JPanel line1 = new JPanel(new GridLayout(1, 2, 5, 5));

		btnOK = new JButton(resourcesFactory.getResource("button.start"));
		btnOK.setIcon(IconFactory.getIcon("images/ok16.png"));
		btnOK.addActionListener(actionOK);
		line1.add(btnOK);

		btnCancel = new JButton(resourcesFactory.getResource("button.cancel"));
		btnCancel.setIcon(IconFactory.getIcon("images/close16.png"));
		btnCancel.addActionListener(actionCancel);
		line1.add(btnCancel);

		buttons.add(line1);

		return buttons;
	}

    /**
     * Start the task and the progress timer.
     */
	private void save() {
		try {
			// prepare data for Timer
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The timer starts before go so that polling is already running, and OK is then
			// disabled so the task cannot be started twice.
			timer.start();
			btnOK.setEnabled(false);

			if (type.equals("WATERMARK")) {
				// The maximum equals the file count, so the bar shows processed files out of
				// total; for example, 10 of 40 files displays 25%.
				this.progressBar.setMaximum(watermarkTask.getLengthOfTask());

				watermarkTask.go();
			}

		} catch (Exception exc) {
			// A failure here is only printed; the timer may keep running and the wait cursor stays
			// on.
			exc.printStackTrace();
		}
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

}
