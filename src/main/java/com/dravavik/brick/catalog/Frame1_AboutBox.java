/*
 * Shows a small modal-less About dialog owned by the Frame1 window: three fixed label lines in a
 * grid above an OK button. Pressing OK disposes the dialog. pack runs last, so the dialog is sized
 * to the panels already added, and setResizable(false) fixes that size.
 */
package com.dravavik.brick.catalog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Catalog Viewer's about box: what the program is, and OK to close it.
 */
public class Frame1_AboutBox extends JDialog
{
	/**
	 * Three rows, one per label; a fourth label would make the grid add a column.
	 */
	private JPanel myTextPanel = new JPanel(new GridLayout(3, 1));
	private JPanel myButtonPanel = new JPanel();
	private JButton myOkBTN = new JButton("OK");

	public Frame1_AboutBox(Frame1 parent)
	{
		super(parent, "About");
		myTextPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		myTextPanel.add(new JLabel("Catalog Viewer"));
		myTextPanel.add(new JLabel("brick"));
		myTextPanel.add(new JLabel("Browses the catalogs of the catalog server."));
		myOkBTN.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Disposes the dialog, which frees its window resources; it is not only hidden.
				dispose();
			}
		});
		myButtonPanel.add(myOkBTN);
		getContentPane().add(myTextPanel, BorderLayout.CENTER);
		getContentPane().add(myButtonPanel, BorderLayout.SOUTH);
		setResizable(false);
		pack();
	}
}
