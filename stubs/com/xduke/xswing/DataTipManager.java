/*
 * Stand-in for the data tip library: over a list cell whose text is cut, the cell's full text is
 * shown as the list's tool tip.
 */
package com.xduke.xswing;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;
import javax.swing.ToolTipManager;

public class DataTipManager {
	private static final DataTipManager INSTANCE = new DataTipManager();

	public static DataTipManager get() {
		return INSTANCE;
	}

	public void register(final JList list) {
		ToolTipManager.sharedInstance().registerComponent(list);
		list.addMouseMotionListener(new MouseMotionAdapter() {
			@SuppressWarnings("unchecked")
			public void mouseMoved(MouseEvent e) {
				Point point = e.getPoint();
				int index = list.locationToIndex(point);
				Rectangle cell = index < 0 ? null : list.getCellBounds(index, index);
				String tip = null;
				if (cell != null && cell.contains(point)) {
					Object value = list.getModel().getElementAt(index);
					Component renderer = list.getCellRenderer().getListCellRendererComponent(list,
							value, index, false, false);
					Rectangle visible = list.getVisibleRect();
					if (renderer.getPreferredSize().width > Math.min(cell.width,
							visible.x + visible.width - cell.x)) {
						tip = String.valueOf(value);
					}
				}
				list.setToolTipText(tip);
			}
		});
	}
}
