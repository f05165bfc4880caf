/*
 * Modal dialog that runs one ConvertTask and shows its progress. The constructor binds Escape and
 * prepares the Start and Cancel listeners; buildAndShow then lays out the bar and buttons and
 * blocks while the dialog is visible. Start calls startTask, which sets the bar's maximum from the
 * task and launches it, while a one-second timer polls the task through ProgressTimerListener
 * until it is done. The completed flag, set by ResultDialogListener and cleared by Cancel or
 * Escape, tells the caller afterwards whether the run finished.
 */
package com.garsazo.photostamp.app;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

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

import com.garsazo.photostamp.support.IconFactory;
import com.garsazo.photostamp.support.ResourcesFactory;

/**
 * 进度对话框
 *
 */
@SuppressWarnings("serial")
public final class ProgressDialog extends JDialog {

	/**
	 * Package-visible so the listeners can set it; it becomes true only after the result box is
	 * acknowledged.
	 */
	boolean completed;

	Timer progressTimer;

	ConvertTask task;

	AlertBox messageDialog;

	ResourcesFactory translator;

	/**
	 * Selects the kind of work; startTask and the timer listener act only when it equals
	 * WATERMARK, which the constructor sets.
	 */
	String state;

	JFrame owner;

	JProgressBar progressBar;

	private JButton startButton;

	private JButton cancelButton;

	private ActionListener startListener;

	private ActionListener cancelListener;

	/**
	 * Modal progress dialog for one ConvertTask. The task starts only when Start is pressed.
	 */
	protected ProgressDialog(final JFrame owner,
			final ResourcesFactory translator1, final ConvertTask task1) {
		super(owner, "", true);
		JRootPane rootPane = getRootPane();
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "escape");
		ActionMap actionMap = rootPane.getActionMap();
		actionMap.put("escape", new EscapeCloseAction(this));
		this.state = "";
		this.startListener = new StartButtonListener(this);

		this.cancelListener = new CancelButtonListener(this);

		this.owner = owner;
		this.translator = translator1;
		this.task = task1;
		this.state = "WATERMARK";
		setTitle(this.translator.getResource("outputFrame.output"));
	}

	/**
	 * Must follow the constructor and precede any Start click, since it creates the timer, bar and
	 * buttons that startTask uses; because the dialog is modal, the final setVisible returns only
	 * once it is disposed.
	 */
	protected final void buildAndShow() {
		this.progressTimer = new Timer(1000, new ProgressTimerListener(this));
		JPanel pannel = new JPanel();
		pannel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pannel.setLayout(new BoxLayout(pannel, BoxLayout.PAGE_AXIS));
		// startTask replaces this maximum with the task length, so the bar shows files done out of
		// files in total.
		this.progressBar = new JProgressBar(0, 1000);
		this.progressBar.setValue(0);
		this.progressBar.setStringPainted(true);
		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEADING));
		panel2.add(new JLabel(this.translator.getResource("outputFrame.progress") + " : "));
		panel2.add(this.progressBar);
		pannel.add(panel2);
		getContentPane().add(pannel, "Center");
		Container cPane = getContentPane();
		JPanel buttonPanel = new JPanel();
		JPanel rowPanel = new JPanel(new GridLayout(1, 2, 5, 5));
		this.startButton = new JButton(this.translator.getResource("button.start"));
		this.startButton.setIcon(IconFactory.getIcon("images/ok16.png"));
		this.startButton.addActionListener(this.startListener);
		rowPanel.add(this.startButton);
		this.cancelButton = new JButton(this.translator.getResource("button.cancel"));
		this.cancelButton.setIcon(IconFactory.getIcon("images/close16.png"));
		this.cancelButton.addActionListener(this.cancelListener);
		rowPanel.add(this.cancelButton);
		buttonPanel.add(rowPanel);
		cPane.add(buttonPanel, "South");
		pack();
		setResizable(false);
		setLocation(
				this.owner.getToolkit().getScreenSize().width / 2
						- this.owner.getWidth() / 2,
				this.owner.getToolkit().getScreenSize().height / 2
						- this.owner.getHeight() / 2);
		setLocationRelativeTo(this.owner);
		setVisible(true);
	}

	final void startTask() {
		try {
			// The timer listener resets the cursor when the task finishes.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.progressTimer.start();
			// Disabling Start keeps a second click from launching the task again.
			this.startButton.setEnabled(false);
			if (!this.state.equals("WATERMARK")) {
				return;
			}

			this.progressBar.setMaximum(this.task.getLengthOfTask());

			this.task.go();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @return the completed
	 */
	public final boolean isCompleted() {
		return this.completed;
	}

}
