import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The FROM tab, where the variables of the query are declared, each of a class of the tree.
 * A class can be dropped from the tree into the class field.
 */
public class PanelFrom extends JPanel
{
	// Number of variables declared
	static int nb_var;
	DropTextField classField = new DropTextField();
	JTextField varField = new JTextField(10);
	JButton addButton = new JButton("Add");
	// The variables declared, shown as "name : class"
	DefaultListModel listModel = new DefaultListModel();

public PanelFrom(int width, int height)
{
	classField.setColumns(12);
	JPanel fields = new JPanel();
	fields.add(new JLabel("CLASS :"));
	fields.add(classField);
	fields.add(new JLabel("VARIABLE :"));
	fields.add(varField);
	fields.add(addButton);
	setLayout(new BorderLayout());
	add(fields, BorderLayout.NORTH);
	add(new JScrollPane(new JList(listModel)), BorderLayout.CENTER);
	setSize(width, height);

	addButton.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			addButton_actionPerformed();
		}
	});
}

/**
 * Declare the variable of the fields, which the SELECT and ORDER BY rows then offer, and
 * every WHERE path made after it.
 */
public void addButton_actionPerformed()
{
	String className = classField.getText().trim();
	String name = varField.getText().trim();
	if (name.equals(""))
	{
		JOptionPane.showMessageDialog(this, "The variable must have a name !",
			"Variable refused", JOptionPane.ERROR_MESSAGE);
		return;
	}
	if (Node.getNode(Data.top, className) == null)
	{
		JOptionPane.showMessageDialog(this, "The class '" + className + "' is not in the ontology !",
			"Variable refused", JOptionPane.ERROR_MESSAGE);
		return;
	}
	Data.listVarUsed.addElement(name);
	Data.listClassUsed.addElement(className);
	nb_var++;
	listModel.addElement(name + " : " + className);
	PanelPath.addVariable(PanelSelect.refListVar, name);
	PanelPath.addVariable(PanelOrderBy.refListVar, name);
	varField.setText("");
}
}
