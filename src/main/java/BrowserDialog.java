/*
 * A modal dialog that edits Data.browserApplicationPath. The field starts from the stored path,
 * and Browse fills it from a file chooser. OK writes the text back to Data and saves the settings
 * file before closing, while Cancel closes without touching Data.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The modal dialog where the user chooses the browser application that shows the answers
 * of the query servers. The choice is saved in the settings file.
 */
public class BrowserDialog extends JDialog
{
	/**
	 * Filled once, when the dialog is built, so an empty setting shows an empty field; only OK
	 * copies the text back.
	 */
	JTextField pathField = new JTextField(Data.browserApplicationPath, 30);

public BrowserDialog()
{
	// A null owner with modal set to true, so a caller that shows the dialog waits until OK or
	// Cancel disposes it.
	super((Frame)null, "Browser Application", true);
	JButton browse = new JButton("Browse...");
	JButton ok = new JButton("OK");
	JButton cancel = new JButton("Cancel");
	JPanel path = new JPanel();
	path.add(new JLabel("Browser :"));
	path.add(pathField);
	path.add(browse);
	JPanel buttons = new JPanel();
	buttons.add(ok);
	buttons.add(cancel);
	getContentPane().add(path, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);

	browse.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			Browse_actionPerformed();
		}
	});
	ok.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			OK_actionPerformed();
		}
	});
	cancel.addActionListener(new java.awt.event.ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	});
}

public void Browse_actionPerformed()
{
	JFileChooser fc = new JFileChooser();
	// Cancelling the chooser leaves the field as it was.
	if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		pathField.setText(fc.getSelectedFile().getPath());
}

public void OK_actionPerformed()
{
	// Data is set first because saveProperties writes every current static setting, hosts and
	// ports included, not only the browser path.
	Data.browserApplicationPath = pathField.getText();
	Data.saveProperties();
	dispose();
}
}
