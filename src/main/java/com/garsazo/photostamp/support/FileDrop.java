/*
 * Registers a drop target on a component and turns each drop into a File array for the listener.
 * It accepts either a Java file list or a text URI list and rejects anything else.
 */
package com.garsazo.photostamp.support;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands files dropped on a component to a listener.
 */
public class FileDrop {

	public interface Listener {
		void filesDropped(File[] files);
	}

	/**
	 * The DropTarget constructor attaches itself to the component, so no reference to it needs to
	 * be kept.
	 */
	public FileDrop(Component component, final Listener listener) {
		new DropTarget(component, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent event) {
				try {
					Transferable transferable = event.getTransferable();
					// file managers on Linux offer the files as a text/uri-list only
					DataFlavor uriList = new DataFlavor("text/uri-list;class=java.lang.String");
					if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						event.acceptDrop(DnDConstants.ACTION_COPY);
						List<?> list = (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
						listener.filesDropped(list.toArray(new File[0]));
					} else if (transferable.isDataFlavorSupported(uriList)) {
						event.acceptDrop(DnDConstants.ACTION_COPY);
						ArrayList<File> files = new ArrayList<File>();
						for (String line : ((String) transferable.getTransferData(uriList)).split("\r?\n")) {
							// Only file: URIs become files, so other lines in the list, such as
							// comments or other schemes, are skipped.
							if (line.trim().startsWith("file:")) {
								files.add(new File(new URI(line.trim())));
							}
						}
						listener.filesDropped(files.toArray(new File[0]));
					} else {
						// A rejected drop returns before dropComplete, which applies only to
						// accepted drops.
						event.rejectDrop();
						return;
					}
					event.dropComplete(true);
				} catch (Exception e) {
					// A malformed URI or unreadable transfer data marks the drop as failed instead
					// of throwing.
					e.printStackTrace();
					event.dropComplete(false);
				}
			}
		});
	}
}
