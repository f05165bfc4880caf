/*
 * Modal progress dialog. createAndShowGUI() builds a message label and an indeterminate progress
 * bar with maximum length, then starts a LongTask. It polls the task once a second, copying
 * getCurrent() into the bar and disposing the dialog when isDone() reports true. setVisible(true)
 * blocks the caller until then.
 */
package com.garsazo.photostamp.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class InProgress extends JDialog {
	
	/**
	 * Default Serial ID
	 */
	private static final long serialVersionUID = -2799396449809289309L;
	private JFrame parent;
	private JProgressBar progressBar;
	private int length;
	private Timer timer;
	private LongTask task;
	private String message;

	protected InProgress(final JFrame parent, String title, String message, int length) {
		super(parent, title, true);		
		this.length = length;
		this.message = message;
		this.parent = parent;
		task = new LongTask();
	}

	protected void createAndShowGUI() {
		// The window's close button does nothing, so only task completion closes the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new EmptyBorder(5,5,5,5));
	    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	    JLabel lableComp = new JLabel(message);
	    panel.add(lableComp);
	    panel.add(Box.createHorizontalGlue());

		JPanel progressPane = new JPanel();
	    progressBar = new JProgressBar(0, length);
	    // Indeterminate mode paints an animation, so the values the timer sets do not appear as a
	    // filled bar.
	    progressBar.setIndeterminate(true);
	    progressBar.setValue(0);
	    progressBar.setStringPainted(true);
	    progressBar.setString("");
	    progressPane.setBorder(new EmptyBorder(3,3,3,3));
	    progressPane.add(progressBar);
	    progressPane.add(Box.createHorizontalGlue());
	    panel.add(progressPane);
		getContentPane().add(panel, BorderLayout.PAGE_START);	
		pack();	    
   	    
   	    task.go();

   	    // The task and timer must start before setVisible(true), which blocks on this modal
   	    // dialog. A Swing Timer fires on the event dispatch thread, so the progress bar update and
   	    // dispose() run there.
   	    timer = new Timer(1000, new ActionListener() {
   	    	public void actionPerformed(ActionEvent event) {
   	    		progressBar.setValue(task.getCurrent());
   	    
   	    		if (task.isDone()) {
   	    			timer.stop();
   	    			dispose();
   	    		}
   	    	}
   	    });
   	    timer.start();
   	    
		pack();
		setResizable(true);		
		setLocation(parent.getToolkit().getScreenSize().width/2 - parent.getWidth()/2, parent.getToolkit().getScreenSize().height/2 - parent.getHeight()/2);
		setLocationRelativeTo(parent);
		setVisible(true);	
	}
		
}
