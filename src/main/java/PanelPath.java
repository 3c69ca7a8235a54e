import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Rows of paths, a variable then a chain of attributes, as the SELECT and ORDER BY tabs
 * show them. Once a row has its variable, an empty row follows it for the next path. An
 * attribute list is offered after a variable or an attribute whose class has attributes.
 */
public abstract class PanelPath extends JPanel
{
	// The rows, one a path
	JPanel rows = new JPanel();
	// The variable combo of each row, and for each row a Vector of its attribute combos
	Vector refListVar;
	Vector refListAttrib;

public PanelPath(int width, int height, Vector refListVar, Vector refListAttrib)
{
	this.refListVar = refListVar;
	this.refListAttrib = refListAttrib;
	rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
	JPanel top = new JPanel(new BorderLayout());
	top.add(rows, BorderLayout.NORTH);
	setLayout(new BorderLayout());
	add(new JScrollPane(top));
	setSize(width, height);
	addRow();
}

// Keeps the number of rows of the subclass
abstract void setNbPath(int nb);

/**
 * Offer a new variable in every row.
 */
static void addVariable(Vector refListVar, String name)
{
	for (Enumeration e = refListVar.elements(); e.hasMoreElements();)
		((JComboBox)e.nextElement()).addItem(name);
}

// Adds an empty row at the end
private void addRow()
{
	JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JComboBox listVar = new JComboBox();
	for (Enumeration e = Data.listVarUsed.elements(); e.hasMoreElements();)
		listVar.addItem(e.nextElement());
	listVar.setPreferredSize(new Dimension(125, 20));
	row.add(new JLabel("PATH :"));
	row.add(listVar);
	refListVar.addElement(listVar);
	refListAttrib.addElement(new Vector());
	setNbPath(refListVar.size());
	rows.add(row);
	rows.revalidate();

	listVar.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			listVar_actionPerformed(e);
		}
	});
}

/**
 * A variable is chosen: the row's attributes restart from it.
 */
public void listVar_actionPerformed(ActionEvent e)
{
	JComboBox listVar = (JComboBox)e.getSource();
	int i = refListVar.indexOf(listVar);
	removeAttributes(i, 0);
	if (listVar.getSelectedIndex() > 0)
	{
		addAttributes(i, (String)Data.listClassUsed.get(listVar.getSelectedIndex()));
		if (i == refListVar.size() - 1)
			addRow();
	}
}

/**
 * An attribute is chosen: the attributes after it are dropped, and the attributes of its
 * class are offered.
 */
public void listAttrib_actionPerformed(ActionEvent e)
{
	JComboBox listAttrib = (JComboBox)e.getSource();
	int i = 0;
	while (!((Vector)refListAttrib.get(i)).contains(listAttrib))
		i++;
	removeAttributes(i, ((Vector)refListAttrib.get(i)).indexOf(listAttrib) + 1);
	if (listAttrib.getSelectedIndex() > 0)
		addAttributes(i, ((SimpleAttribute)listAttrib.getSelectedItem()).getType());
}

// Adds to row i a combo of the attributes of a class, when it has some
private void addAttributes(int i, String className)
{
	Vector attributes = Data.getAttributes(className);
	if (attributes.isEmpty())
		return;
	JComboBox listAttrib = new JComboBox();
	// Index 0 is a blank entry, which constructQuery skips
	listAttrib.addItem(new SimpleAttribute(" ", " "));
	for (Enumeration e = attributes.elements(); e.hasMoreElements();)
		listAttrib.addItem(e.nextElement());
	listAttrib.setPreferredSize(new Dimension(125, 20));
	((Vector)refListAttrib.get(i)).addElement(listAttrib);
	Container row = ((JComboBox)refListVar.get(i)).getParent();
	row.add(listAttrib);
	row.revalidate();

	listAttrib.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			listAttrib_actionPerformed(e);
		}
	});
}

// Removes the attribute combos of row i from index first on
private void removeAttributes(int i, int first)
{
	Vector attributes = (Vector)refListAttrib.get(i);
	Container row = ((JComboBox)refListVar.get(i)).getParent();
	while (attributes.size() > first)
		row.remove((JComboBox)attributes.remove(attributes.size() - 1));
	row.revalidate();
	row.repaint();
}
}
