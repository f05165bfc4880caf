/*
 * Escape-key action that ReinstallDialog binds in its root pane, so that pressing Escape while any
 * control inside it has focus disposes the dialog.
 */
package com.garsazo.photostamp.app;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ESC事件处理.
 * 
 *
 */
@SuppressWarnings("serial")
final class DisposeAction extends AbstractAction {

    /**
     * dialog.
     */
	private ReinstallDialog dialog;

    /**
     * @param dialog1 dialog
     */
    DisposeAction(final ReinstallDialog dialog1) {
        super();
        this.dialog = dialog1;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.dialog.dispose();

    }

}
