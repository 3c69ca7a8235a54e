/*
 * Edits the query hosts in two parallel Vectors copied from Data, with a list model that shows
 * each pair as "host : port" at the same index. Add checks that the port parses as an int before
 * appending to all three, and Remove deletes the selected index from all three. Save replaces
 * Data's lists with copies and writes the settings file, so closing the window without saving
 * leaves Data unchanged.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The window where the user defines the properties that Submit uses: the query hosts with
 * their ports. Saving writes them to the settings file.
 */
public class FramePreference extends JFrame
{
	// The hosts and ports being edited, given to Data on saving
	Vector hosts = new Vector(Data.listHost);
	/**
	 * A copy like hosts, so index i of ports is the port of hosts at index i.
	 */
	Vector ports = new Vector(Data.listPort);
	DefaultListModel listModel = new DefaultListModel();
	JList list = new JList(listModel);
	JTextField hostField = new JTextField(15);
	JTextField portField = new JTextField(6);

public FramePreference(int width, int height)
{
	super("Preferences");
	// Each row reads both vectors at index i, so ports must hold at least as many entries as
	// hosts.
	for (int i = 0; i < hosts.size(); i++)
		listModel.addElement(hosts.get(i) + " : " + ports.get(i));
	JButton add = new JButton("Add");
	JButton remove = new JButton("Remove");
	JButton save = new JButton("Save");
	JPanel fields = new JPanel();
	fields.add(new JLabel("Host :"));
	fields.add(hostField);
	fields.add(new JLabel("Port :"));
	fields.add(portField);
	fields.add(add);
	JPanel buttons = new JPanel();
	buttons.add(remove);
	buttons.add(save);
	getContentPane().add(fields, BorderLayout.NORTH);
	getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);

	add.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			Add_actionPerformed();
		}
	});
	remove.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			Remove_actionPerformed();
		}
	});
	save.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			Save_actionPerformed();
		}
	});
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setSize(width, height);
	setVisible(true);
}

public void Add_actionPerformed()
{
	String host = hostField.getText().trim();
	String port = portField.getText().trim();
	try
	{
		// The port is only checked here. The stored port is the trimmed text, so " 8082 " is kept
		// as "8082", while "abc" or an empty field is refused.
		Integer.parseInt(port);
	}
	catch (NumberFormatException e)
	{
		JOptionPane.showMessageDialog(this, "The port must be a number !",
			"Port refused", JOptionPane.ERROR_MESSAGE);
		return;
	}
	hosts.addElement(host);
	ports.addElement(port);
	listModel.addElement(host + " : " + port);
	hostField.setText("");
	portField.setText("");
}

public void Remove_actionPerformed()
{
	// With no selection this gives -1, and nothing is removed.
	int i = list.getSelectedIndex();
	if (i >= 0)
	{
		hosts.removeElementAt(i);
		ports.removeElementAt(i);
		listModel.removeElementAt(i);
	}
}

public void Save_actionPerformed()
{
	// Fresh copies, so the vectors this frame edits are not shared with Data.
	Data.listHost = new Vector(hosts);
	Data.listPort = new Vector(ports);
	Data.saveProperties();
	dispose();
}
}
