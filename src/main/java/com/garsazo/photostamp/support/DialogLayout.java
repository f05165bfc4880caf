/*
 * Lays out a container's children as label/field pairs in rows: even indices are labels and odd
 * indices are the fields beside them. preferredLayoutSize and layoutContainer both use
 * getLabelWidth and getRowHeight, so the measured size and the placed bounds agree on column width
 * and row heights.
 */
package com.garsazo.photostamp.support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Two-column layout for components added as label, field, label, field... Labels are
 * right-aligned at their preferred width; fields fill the rest of the row.
 */
public class DialogLayout implements LayoutManager {

	/**
	 * Pixels between the label and field columns, and between consecutive rows.
	 */
	private static final int GAP = 5;

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Component[] components = parent.getComponents();
		int fieldWidth = 0;
		int height = 0;
		for (int i = 0; i < components.length; i += 2) {
			if (i + 1 < components.length) {
				fieldWidth = Math.max(fieldWidth, components[i + 1].getPreferredSize().width);
			}
			// GAP is added only before rows after the first, so three rows of height 20 give 20 +
			// 25 + 25 = 70.
			height += getRowHeight(components, i) + (i > 0 ? GAP : 0);
		}
		Insets insets = parent.getInsets();
		return new Dimension(insets.left + getLabelWidth(components) + GAP + fieldWidth + insets.right,
				insets.top + height + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Component[] components = parent.getComponents();
		Insets insets = parent.getInsets();
		int labelWidth = getLabelWidth(components);
		int fieldX = insets.left + labelWidth + GAP;
		// Fields stretch to the container's actual width rather than their preferred width.
		int fieldWidth = parent.getWidth() - insets.right - fieldX;
		int y = insets.top;
		for (int i = 0; i < components.length; i += 2) {
			int rowHeight = getRowHeight(components, i);
			int width = components[i].getPreferredSize().width;
			// Right-aligns each label against the column edge: with left inset 10, labelWidth 80
			// and a label 50 wide, x is 40.
			components[i].setBounds(insets.left + labelWidth - width, y, width, rowHeight);
			// With an odd number of children, the last label sits alone in its row.
			if (i + 1 < components.length) {
				components[i + 1].setBounds(fieldX, y, fieldWidth, rowHeight);
			}
			y += rowHeight + GAP;
		}
	}

	private int getLabelWidth(Component[] components) {
		int width = 0;
		for (int i = 0; i < components.length; i += 2) {
			width = Math.max(width, components[i].getPreferredSize().width);
		}
		return width;
	}

	/**
	 * A row is as tall as the taller of its label and its field.
	 */
	private int getRowHeight(Component[] components, int labelIndex) {
		int height = components[labelIndex].getPreferredSize().height;
		if (labelIndex + 1 < components.length) {
			height = Math.max(height, components[labelIndex + 1].getPreferredSize().height);
		}
		return height;
	}
}
