/*
 * Timer callback that polls the ProgressDialog's task once per tick. While the task runs it copies
 * the processed count into the progress bar; once the task reports done it beeps, stops the timer,
 * restores the cursor and opens an AlertBox describing the outcome. The box's listener,
 * ResultDialogListener, later closes both windows and marks the dialog completed.
 */
package com.garsazo.photostamp.app;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.garsazo.photostamp.support.IconFactory;

/**
 * 进度条监听器
 * 
 */
final class ProgressTimerListener
        implements ActionListener {

    /**
     * Package-visible so ResultDialogListener can reach the dialog through this listener.
     */
    final ProgressDialog dialog;

    ProgressTimerListener(final ProgressDialog progressDialog) {
        super();
        this.dialog = progressDialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent paramActionEvent) {
        if (this.dialog.state.equals("WATERMARK")) {
            // The value is the processed count, which matches the maximum set from getLengthOfTask.
            this.dialog.progressBar.setValue(this.dialog.task.getCurrent());
            if (this.dialog.task.isDone()) {
                Toolkit.getDefaultToolkit().beep();
                // Stopping the timer here keeps later ticks from opening a second result box.
                this.dialog.progressTimer.stop();

                //set the cursor back
                this.dialog
                        .setCursor(null);
                // One listener serves whichever box is built below.
                ResultDialogListener l = new ResultDialogListener(this);
                String[] desp = null;
                // An overall error is checked before cancellation, and both before per-file
                // failures, so only one message is shown.
                if (this.dialog.task.isError()) {
                    desp = new String[] { this.dialog.translator.getResource("outputFrame.outputFailed") };
                    this.dialog.messageDialog = new AlertBox(this.dialog.owner,
                            this.dialog.translator, this.dialog.translator.getResource("outputFrame.output"),
                            this.dialog.translator.getResource("outputFrame.output"), desp, l, IconFactory
                                    .getIcon("images/info32.png"));
                    this.dialog.messageDialog.setVisible(true);
                } else if (this.dialog.task.isCanceled()) {
                    desp = new String[] { this.dialog.translator.getResource("outputFrame.cancelled") };
                    this.dialog.messageDialog = new AlertBox(this.dialog.owner,
                            this.dialog.translator, this.dialog.translator.getResource("outputFrame.output"),
                            this.dialog.translator.getResource("outputFrame.output"), desp, l, IconFactory
                                    .getIcon("images/info32.png"));
                    this.dialog.messageDialog.setVisible(true);
                } else {
                    if (this.dialog.task.getErrorFiles().size() > 0) {
                        // Two header lines come first, then one absolute path per failed file;
                        // with 3 failures the array holds 5 entries.
                        desp = new String[2 + this.dialog.task.getErrorFiles().size()];
                        desp[0] = this.dialog.translator.getResource("outputFrame.outputFinished");
                        desp[1] = this.dialog.translator.getResource("watermarkFrame.convertFail");
                        for (int i = 0; i < this.dialog.task.getErrorFiles().size(); ++i) {
                            desp[i + 2] = this.dialog.task.getErrorFiles().get(i).getAbsolutePath();
                        }
                    } else {
                        // With no failed files the box carries only the finished message.
                        desp = new String[] { this.dialog.translator
                                                    .getResource("outputFrame.outputFinished") };
                    }
                    this.dialog.messageDialog = new AlertBox(this.dialog.owner,
                            this.dialog.translator, this.dialog.translator.getResource("outputFrame.output"),
                            this.dialog.translator.getResource("outputFrame.output"), desp, l, IconFactory
                                    .getIcon("images/info32.png"));
                    this.dialog.messageDialog.setVisible(true);
                }
            }
        }
    }

}
