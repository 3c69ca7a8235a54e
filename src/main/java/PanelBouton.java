/*
 * A panel with two buttons whose clicks are forwarded to the matching File actions of the
 * FramePrincipal window that holds it.
 */
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The button panel under the tree and the tabs: New Query and Submit Query.
 */
public class PanelBouton extends JPanel
{
public PanelBouton(int width, int height)
{
	JButton newQuery = new JButton("New Query");
	JButton submitQuery = new JButton("Submit Query");
	add(newQuery);
	add(submitQuery);
	setSize(width, height);

	newQuery.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			NewQuery_actionPerformed();
		}
	});
	submitQuery.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			SubmitQuery_actionPerformed();
		}
	});
}

/**
 * The window is looked up at click time, so the panel must already sit inside a FramePrincipal;
 * otherwise the cast or the call fails.
 */
public void NewQuery_actionPerformed()
{
	((FramePrincipal)SwingUtilities.getWindowAncestor(this)).FileNewQuery_actionPerformed();
}

public void SubmitQuery_actionPerformed()
{
	((FramePrincipal)SwingUtilities.getWindowAncestor(this)).FileSubmitQuery_actionPerformed();
}
}
