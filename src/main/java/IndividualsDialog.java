/*
 * Shows a read-only table of Data.allObjectOntology with one row per individual, sorted by name,
 * and the individual's class in the second column.
 */
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The individuals of the ontology, each with its class: the names that a WHERE objref takes.
 */
public class IndividualsDialog extends JDialog
{
public IndividualsDialog(int width, int height)
{
	setTitle("Individuals Available");
	Vector names = new Vector(Data.allObjectOntology.keySet());
	// Natural String order, so uppercase names sort before lowercase ones; the Hashtable's own
	// order is not used.
	Collections.sort(names);
	Vector rows = new Vector();
	for (Enumeration e = names.elements(); e.hasMoreElements();)
	{
		Vector row = new Vector();
		row.addElement(e.nextElement());
		row.addElement(Data.allObjectOntology.get(row.get(0)));
		rows.addElement(row);
	}
	Vector columns = new Vector();
	columns.addElement("Individual");
	columns.addElement("Class");
	JTable table = new JTable(rows, columns);
	// Disabled, so the cells can be neither edited nor selected.
	table.setEnabled(false);
	getContentPane().add(new JScrollPane(table));
	setSize(width, height);
	setVisible(true);
}
}
