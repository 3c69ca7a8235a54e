import java.util.Vector;

import javax.swing.JTabbedPane;

/**
 * The four tabs where the query is composed: SELECT, FROM, WHERE and ORDER BY.
 */
public class PanelClause extends JTabbedPane
{
	// The tabbed pane and the size of its panels
	static PanelClause tabbedPane;
	static int panelWidth;
	static int panelHeight;
	// The panels in use
	static PanelFrom from;
	static PanelWhere where;

public PanelClause(int width, int height)
{
	tabbedPane = this;
	setSize(width, height);
	// The panels get the size left under the tabs
	panelWidth = width - 5;
	panelHeight = height - 35;
	clearTabbedPane();
}

/**
 * Empty the query: no variable is left and the four tabs get new, empty panels.
 */
public static void clearTabbedPane()
{
	Data.listVarUsed = new Vector();
	Data.listVarUsed.addElement(" ");
	Data.listClassUsed = new Vector();
	Data.listClassUsed.addElement(" ");
	PanelFrom.nb_var = 0;
	from = new PanelFrom(panelWidth, panelHeight);
	where = new PanelWhere(panelWidth, panelHeight);
	String[] titles = { "SELECT", "FROM", "WHERE", "ORDER BY" };
	java.awt.Component[] panels = { new PanelSelect(panelWidth, panelHeight), from, where, new PanelOrderBy(panelWidth, panelHeight) };
	for (int i = 0; i < titles.length; i++)
	{
		if (tabbedPane.getTabCount() < titles.length)
			tabbedPane.addTab(titles[i], panels[i]);
		else
			tabbedPane.setComponentAt(i, panels[i]);
	}
}
}
