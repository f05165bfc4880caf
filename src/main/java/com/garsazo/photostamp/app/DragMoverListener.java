package com.garsazo.photostamp.app;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;

/**
 * Scrolls the viewport when the picture in it is dragged with the mouse.
 */
public class DragMoverListener extends MouseAdapter {

	private JViewport viewport;
	private JComponent component;
	private Point startPoint;

	/**
	 * Adds itself to the component as mouse and mouse motion listener.
	 */
	public DragMoverListener(JViewport viewport, JComponent component) {
		this.viewport = viewport;
		this.component = component;
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	public void mousePressed(MouseEvent e) {
		startPoint = e.getLocationOnScreen();
		component.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	public void mouseDragged(MouseEvent e) {
		Point point = e.getLocationOnScreen();
		Point position = viewport.getViewPosition();
		position.translate(startPoint.x - point.x, startPoint.y - point.y);
		component.scrollRectToVisible(new Rectangle(position, viewport.getSize()));
		startPoint = point;
	}

	public void mouseReleased(MouseEvent e) {
		component.setCursor(Cursor.getDefaultCursor());
	}
}
