package com.ellefen.schematool.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JCheckBox;

/**
 * Check box with a third, partly selected state: TRUE is checked, FALSE unchecked and null partly
 * selected (some node below is selected), drawn as a small square inside the box.
 */
public class TriStateCheckBox extends JCheckBox {
	private static final long serialVersionUID = 1L;
	private Boolean state = Boolean.FALSE;

	public void setState(Boolean state) {
		this.state = state;
		// Only TRUE checks the box. A null state leaves it unchecked, and paintComponent adds the
		// square.
		setSelected(Boolean.TRUE.equals(state));
	}

	public Boolean getState() {
		return state;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (null == state) {
			int size = getHeight() / 3;
			g.setColor(Color.DARK_GRAY);
			// For a height of 21, the square is 7 pixels and is drawn from y 7.
			g.fillRect(getInsets().left + 4, (getHeight() - size) / 2, size, size);
		}
	}
}
