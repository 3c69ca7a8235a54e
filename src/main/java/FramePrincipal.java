/*
 * Builds the main Swing window of a query-composition tool. It holds a menu bar and three panels
 * placed by hand: a tree, the clause tabs and the buttons. The menu handlers clear, open, save and
 * submit queries and change settings. The static constructQuery reads the shared static state of
 * the clause panels and of Data and turns it into an XML query string, or returns the marker
 * EMPTY_QUERY, MALFORMED_QUERY or UNKNOWN_OBJECT when it cannot. Save refuses a marker by exact
 * match. Submit refuses any result that does not begin with the XML declaration and otherwise
 * hands the query to a new Connexion for each host. Open resets the panels' path and variable
 * counters before a Xerces SAX parser reads a file through a QuerySAXHandler.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.xml.sax.InputSource;

	public class FramePrincipal extends JFrame {
	/**
	 * One chooser is shared by Open and Save, so the directory reached in one dialog is where the
	 * next one starts. For the same reason each handler sets its own selection mode before showing
	 * it.
	 */
	JFileChooser fc = new JFileChooser();
	//Construct the frame
	public FramePrincipal(int width, int height) {
		// The filter is set once here and stays in force for every later open and save dialog.
		fc.setFileFilter(new FileQueryFilter());
		// Window events must be enabled for processWindowEvent to receive them when no listener is
		// registered; without this, closing the window would not end the program.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// Any exception during building is only printed, so the window can stay up with some
			// menus or panels missing.
			FrameInit(width, height);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	//Component initialization
	private void FrameInit(int width, int height) throws Exception {
		// With no layout manager, the panels appear only where setLocation puts them and at the
		// sizes they give themselves.
		getContentPane().setLayout(null);
		setSize(new Dimension(width,height));
		setTitle("Query Composition");
		// The frame is shown before the panels are sized because getInsets reports the real border
		// sizes only once the frame is displayable; before that the sizes computed below would
		// ignore the borders.
		setVisible(true);

    JMenuBar menuBar = new JMenuBar();
    JMenu FileMenu = new JMenu("File");
    FileMenu.setMnemonic('F');
    JMenu EditMenu = new JMenu("Edit");
    EditMenu.setMnemonic('E');
    JMenu ViewMenu = new JMenu("View");
    ViewMenu.setMnemonic('V');
    JMenu HelpMenu = new JMenu("Help");
    HelpMenu.setMnemonic('H');

	JMenuItem FileNewQuery = new JMenuItem("New Query", 'N');
	// The char literal widens to int, so the key-code overload of getKeyStroke is chosen.
	// Uppercase letters equal the matching VK_ key codes, which is why capitals are passed here
	// and for the other shortcuts.
	FileNewQuery.setAccelerator(KeyStroke.getKeyStroke('N', InputEvent.CTRL_MASK));
	JMenuItem FileOpenQuery = new JMenuItem("Open Query", new ImageIcon("images/open.gif"));
	FileOpenQuery.setMnemonic('O');
	FileOpenQuery.setAccelerator(KeyStroke.getKeyStroke('O', InputEvent.CTRL_MASK));
	JMenuItem FileSaveQuery = new JMenuItem("Save Query", new ImageIcon("images/save.gif"));
	FileSaveQuery.setMnemonic('S');
	FileSaveQuery.setAccelerator(KeyStroke.getKeyStroke('S', InputEvent.CTRL_MASK));
	JMenuItem FileSubmitQuery = new JMenuItem("Submit Query", 'B');
	FileSubmitQuery.setAccelerator(KeyStroke.getKeyStroke('B', InputEvent.CTRL_MASK));
	JMenuItem FileExit = new JMenuItem("Exit", 'Q');
	FileExit.setAccelerator(KeyStroke.getKeyStroke('Q', InputEvent.CTRL_MASK));

	JMenuItem EditBrowser = new JMenuItem("Browser Application");
 	JCheckBoxMenuItem EditValidate = new JCheckBoxMenuItem("Validating Parser");
	// Both check items start from the current Data values; their item listeners then keep Data in
	// step with the menus.
	EditValidate.setState(Data.validate); 
	JMenuItem EditPreferences = new JMenuItem("Preferences", 'P');
	EditPreferences.setAccelerator(KeyStroke.getKeyStroke('P', InputEvent.CTRL_MASK));

	JCheckBoxMenuItem ViewQuery = new JCheckBoxMenuItem("XML Query Generated");
	ViewQuery.setState(Data.showQuery);
	JMenuItem ViewIndividuals = new JMenuItem("Show Individuals Available");
	ViewIndividuals.setAccelerator(KeyStroke.getKeyStroke('V', InputEvent.CTRL_MASK));

	JMenuItem HelpAbout = new JMenuItem("About the Interface", 'A');
	HelpAbout.setAccelerator(KeyStroke.getKeyStroke('A', InputEvent.CTRL_MASK));

    FileMenu.add(FileNewQuery);
 	FileMenu.add(FileOpenQuery);
 	FileMenu.addSeparator();
	FileMenu.add(FileSaveQuery);
	FileMenu.addSeparator();
	FileMenu.add(FileSubmitQuery);
	FileMenu.addSeparator();
	FileMenu.add(FileExit);
	EditMenu.add(EditBrowser);
	EditMenu.add(EditValidate);
	EditMenu.add(EditPreferences);
	ViewMenu.add(ViewQuery);
	ViewMenu.add(ViewIndividuals);			
	HelpMenu.add(HelpAbout);
	
    menuBar.add(FileMenu);
    menuBar.add(EditMenu);
	menuBar.add(ViewMenu);
    // The glue takes up the free width of the bar, pushing the Help menu to its right edge.
    menuBar.add(Box.createHorizontalGlue());
    menuBar.add(HelpMenu);
    
    setJMenuBar(menuBar);

	// Sizes are worked from the inner area. With width 900, insets left and right 4, height 700,
	// top 30 and bottom 4, this gives newwidth 892 and newheight 666.
	int newwidth = width - getInsets().left - getInsets().right;
	int newheight = height - getInsets().top - getInsets().bottom;
	// The menu bar height is taken from the top five sixths. Continuing the example with a
	// 22-pixel bar: tree 892/3 = 297 wide, clause panel 1784/3 = 594 wide, both 555 - 22 = 533
	// high. Integer division can leave a pixel of the width unused.
	PanelTree treePanel = new PanelTree(newwidth/3, (5*newheight)/6 - menuBar.getPreferredSize().height);
	Component phasePanel = new PanelClause(2*newwidth/3, (5*newheight)/6 - menuBar.getPreferredSize().height);
	// The button strip spans the full inner width and takes the bottom sixth, 666/6 = 111 in the
	// example.
	Component buttonPanel = new PanelBouton(newwidth, newheight/6);
	
	treePanel.setLocation(0, 0);
	// Placement reads the tree panel's own width and height, so the clause panel sits to its right
	// and the button strip sits directly below it.
	phasePanel.setLocation(treePanel.getWidth(), 0);
	buttonPanel.setLocation(0, treePanel.getHeight());
	
	// add exit menu listener, doing System.Exit to quit immediately
	FileExit.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				FileExit_actionPerformed();
      		}
		});

	// add new query menu listener, clear the query fields
	FileNewQuery.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				FileNewQuery_actionPerformed();
      		}
		});
		
	// add open query menu listener, open a file dialog to select a previously saved query
	FileOpenQuery.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				FileOpenQuery_actionPerformed(e);
      		}
		});
		
	// add save query menu listener, open a file dialog to save the query into a file
	FileSaveQuery.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				FileSaveQuery_actionPerformed(e);
      		}
		});

	// add submit query menu listener, construct the query and send it to each known host
	FileSubmitQuery.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				FileSubmitQuery_actionPerformed();
      		}
		});

	// add browser menu listener, open the BrowserDialog
	EditBrowser.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				EditBrowser_actionPerformed();
      		}
		});

	// add validate parser menu listener, set whether the parser has to validate or not
	EditValidate.addItemListener(new java.awt.event.ItemListener() {
			// An item listener fires on both selecting and deselecting, and the handler reads the
			// new state from the item rather than from the event kind.
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				EditValidate_itemStateChanged(e);
			}
		});

	// add preferences menu listener, open the FramePreference to define properties
	EditPreferences.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				EditPreferences_actionPerformed();
      		}
		});

	// add view query menu listener, set whether the generated XML query is shown
	ViewQuery.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent e) {
				ViewQuery_itemStateChanged(e);
			}
		});

	// add the view individuals menu listener, open the IndividualsDialog
	ViewIndividuals.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				ViewIndividuals_actionPerformed();
      		}
		});

	// add the help about menu listener, a small dialog containing some information is displayed
	HelpAbout.addActionListener(new java.awt.event.ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				HelpAbout_actionPerformed(e);
      		}
		});
		
	// The panels are added after the frame is already visible, so the validate and repaint that
	// follow are needed for them to appear.
	this.getContentPane().add(treePanel);
	this.getContentPane().add(phasePanel);
	this.getContentPane().add(buttonPanel);
	validate();
	repaint();
	
	}
	//File | Exit action performed
	public void FileExit_actionPerformed() {
		// The program ends at once, with no prompt and no save of the current query; closing the
		// window takes the same path.
		System.exit(0);
  	}
	//Overridden so we can exit when window is closed
 	protected void processWindowEvent(WindowEvent e) {
		// The default handling runs first so other window listeners see the closing event before
		// the program exits.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			FileExit_actionPerformed();
		}
  	}
	//File | New action performed
	public void FileNewQuery_actionPerformed() {
		// This works through a static method of PanelClause rather than an instance, so the
		// clearing depends on that class's shared state.
		PanelClause.clearTabbedPane();
	}

	//File | Open action performed
	public void FileOpenQuery_actionPerformed(ActionEvent e) {
		// Directories can be chosen so the loop can browse. Choosing a directory enters it and
		// shows the dialog again. The loop ends on cancel, or after one file has been read,
		// whatever the outcome.
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.rescanCurrentDirectory();
		int re = fc.showOpenDialog(this);
		File f;
		while (re == JFileChooser.APPROVE_OPTION) {
			// The selection is assigned and tested in the same step, so f holds the chosen file in
			// either branch.
			if ((f = fc.getSelectedFile()).isDirectory()) {
				fc.setCurrentDirectory(f);
				// The selection is cleared so the directory just entered is not offered again as
				// the chosen item.
				fc.setSelectedFile(null);
				re = fc.showOpenDialog(this);
			} else {
				// reset the static counters nb_var and nb_path
				PanelFrom.nb_var = 0;
				PanelSelect.nb_path = 0;
				PanelOrderBy.nb_path = 0;
				System.out.println("Open query file : " + f.getName());

				// Parse the query

				QuerySAXHandler handler = new QuerySAXHandler();
				org.apache.xerces.parsers.SAXParser parser = new org.apache.xerces.parsers.SAXParser();
				parser.setContentHandler(handler);
				parser.setErrorHandler(handler);
				try
				{
					// Validation follows the Edit menu toggle. A parser that does not recognise
					// the feature throws a SAXException subclass, which the first catch handles.
					parser.setFeature("http://xml.org/sax/features/validation", Data.validate);
					FileReader queryFile = new FileReader(f);
					// With a character stream as input, the text is decoded by the FileReader
					// using the platform default charset, not by the encoding named in the file's
					// declaration.
					parser.parse(new InputSource(queryFile));
				}
				catch (org.xml.sax.SAXException exception)
				{
					System.err.println(exception.getMessage());
					exception.printStackTrace();
					JOptionPane.showMessageDialog(this, exception.getMessage(), "Query is not opened !", JOptionPane.ERROR_MESSAGE);
				}
				catch (java.io.IOException io)
				{
					System.err.println(io.getMessage());
					io.printStackTrace();
					JOptionPane.showMessageDialog(this, io.getMessage(), "Query is not opened !", JOptionPane.ERROR_MESSAGE);
				}
			  // This leaves the browsing loop after one file, whether parsing succeeded or an
			  // error dialog was shown.
			  break;
			}
		}
	}
	// File | Save action performed
	public void FileSaveQuery_actionPerformed(ActionEvent e){
		File f;
		// The query is built before any file dialog opens, so an empty or invalid query is turned
		// down without asking for a file name.
		String query = constructQuery();
		if(query.equals("EMPTY_QUERY"))
		{
			JOptionPane.showMessageDialog(
				this,
				"The query must contain at least a clause FROM !\n" +
				"The query is not saved.",
				"Query is empty !",
				JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			// A malformed query, or one naming an unknown object, gives a marker string instead
			// of XML, so it is refused too.
			if(query.equals("MALFORMED_QUERY"))
			{
				JOptionPane.showMessageDialog(
					this,
					"The query is not complete ! At least one logic\n" +
					"connector is not closed.\n" +
					"The query is not saved.",
					"Query is not complete !",
					JOptionPane.WARNING_MESSAGE);			
				return;
			}
			if(query.equals("UNKNOWN_OBJECT"))
			{
				JOptionPane.showMessageDialog(
					this,
					"An object reference names an object unknown\n" +
					"to the ontology !\n" +
					"The query is not saved.",
					"Unknown object !",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The mode is set back to files only because Open may have left the shared chooser
			// accepting directories.
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fc.rescanCurrentDirectory();
			int re = fc.showSaveDialog(this);
			if (re == JFileChooser.APPROVE_OPTION)
			{
				f = fc.getSelectedFile();
				// The writer is closed by the try block even when writing fails, and an existing
				// file of the chosen name is overwritten without a prompt.
				try (FileWriter fw = new FileWriter(f)) {
					fw.write(query);
				} catch (IOException ex) {
										System.err.println("Error in saving your query ... " + ex.toString());
					JOptionPane.showMessageDialog(this, ex.toString(), "Query is not saved !", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	// File | Submit action performed
	public void FileSubmitQuery_actionPerformed(){
		String query = constructQuery();
		// A marker string instead of XML is not sent.
		if (!query.startsWith("<?xml")) {
			JOptionPane.showMessageDialog(this,
				"The query is empty, not complete or names an object\n" +
				"unknown to the ontology (" + query + ") !\n" +
				"The query is not sent.",
				"Query is not sent !",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		// When no browser path is set, the browser dialog opens before the query goes out.
		if (Data.browserApplicationPath.equals(""))
			EditBrowser_actionPerformed();
		// Hosts and ports are parallel lists: the port at index i belongs to the host at index i.
		// For example, hosts [a, b] and ports ["80", "81"] give a:80 and b:81. With no hosts,
		// nothing is sent and no message is shown.
		Enumeration lh = Data.listHost.elements();
		int i = 0;
		while (lh.hasMoreElements()) {
			String host = (String)lh.nextElement();
			String port = (String)Data.listPort.get(i);
			System.out.println("\nQUERY sent to " + host + " on port " + port);
			// Each host gets its own Connexion built from the same query string; the object is not
			// kept.
			new Connexion(host, port, query);
			i++;
		}
	}
	
	public void EditBrowser_actionPerformed(){
			// The dialog is packed first so its size is known. That size is then limited to the
			// screen and the dialog is centred: on a 1024x768 screen a 400x300 dialog goes to
			// (312, 234).
			BrowserDialog bd = new BrowserDialog();
 			bd.pack();
 			bd.setVisible(true);
 			Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
 			Dimension size = bd.getSize();
 			// Limiting the size keeps the computed corner at 0 or more when the dialog is larger
 			// than the screen.
 			if (size.width > scr.width)
    			size.width = scr.width;
			if (size.height > scr.height)
    			size.height = scr.height;
			bd.setLocation((scr.width - size.width)/2, (scr.height - size.height)/2);
	}
	
	public void EditValidate_itemStateChanged(java.awt.event.ItemEvent e){
		// The new state goes to Data.validate, which Open reads when setting up the parser, and is
		// also passed to Data.saveParserProperties.
		JCheckBoxMenuItem but = (JCheckBoxMenuItem)e.getSource();
		Data.validate = but.getState();
		Data.saveParserProperties(but.getState());
	}
	
	public void EditPreferences_actionPerformed(){
		// Centring uses the fixed 640x480 passed to the constructor, not a size read back from the
		// component.
		Component prefPanel = new FramePreference(640, 480);
		Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = new Dimension(640, 480);
		if (size.width > scr.width)
    		size.width = scr.width;
		if (size.height > scr.height)
    		size.height = scr.height;
		prefPanel.setLocation((scr.width - size.width)/2, (scr.height - size.height)/2);
	}
	
	public void ViewQuery_itemStateChanged(java.awt.event.ItemEvent e){
		// The listener is attached only to a check item, so the cast holds. The state goes to
		// Data.showQuery and is also handed to Data.saveViewQueryProperties.
		JCheckBoxMenuItem but = (JCheckBoxMenuItem)e.getSource();
		Data.showQuery = but.getState();
		Data.saveViewQueryProperties(but.getState());
	}

	public void ViewIndividuals_actionPerformed(){
			// The dialog is built with a 350x500 size and its reference is not kept.
			new IndividualsDialog(350, 500);
	}
	
	public void HelpAbout_actionPerformed(ActionEvent e){
		// JOptionPane draws each element of an Object[] message on its own line, so the labels can
		// carry their own fonts and colours.
		JLabel lb1 = new JLabel("Escrire Interface", SwingConstants.CENTER);
		lb1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 28));
		lb1.setForeground(Color.red);
		JLabel lb2 = new JLabel("Copyright (c) 2000", SwingConstants.CENTER);
		lb2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		JLabel lb3 = new JLabel("Example Research Lab", SwingConstants.CENTER);
		lb3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 18));
		JLabel lb4 = new JLabel("URL: http://query-server.example", SwingConstants.CENTER);
		lb4.setForeground(Color.blue);
	
		// The plain " " strings add blank lines between the labels.
		JOptionPane.showMessageDialog(this,
			new Object[] { lb1, lb2, lb3, " ", lb4, " " },
			"About the Interface", JOptionPane.PLAIN_MESSAGE);
	}
	
	// Writes the characters that XML reserves in text as entities, for a simple value
	static String escape(String text) {
		// The ampersand must be replaced first. Otherwise the ampersand inside the new "&lt;"
		// would be replaced again. For example, "a<b&c" becomes "a&lt;b&amp;c". This escaping is
		// applied only to the text of value elements.
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}

	// Builds the XML query from the SELECT, FROM, WHERE and ORDER BY panels
	public static String constructQuery() {
		// Only static state is read. Data.listVarUsed and Data.listClassUsed are parallel, index 0
		// is not a real variable (FROM starts at 1), and a variable combo's selected index is used
		// directly as an index into listClassUsed.
		StringWriter out = new StringWriter(4096);
		// A size of 1 means only the index-0 entry exists, so no FROM variable has been declared.
		if (Data.listVarUsed.size() == 1)
			return "EMPTY_QUERY";
		// Any PanelWhere.column value other than 1 is taken as a condition whose logic connector
		// is still open.
		if (PanelWhere.column != 1) 
			return "MALFORMED_QUERY";
		
		out.write("<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"no\"?>\n");
		out.write("<!DOCTYPE esc:query SYSTEM \"http://query-server.example/dtd/qesc.dtd\">\n");
		out.write("<esc:query url=\"http://query-server.example\">\n");
		// ==== SELECT CLAUSE ====
		String s1, s2, s3;
		// A blank first SELECT variable means no projection, and an empty select element is
		// written instead.
		if (!((JComboBox)PanelSelect.refListVar.get(0)).getSelectedItem().equals(" ")) {
			out.write("<esc:select>\n");
			//FOR EACH PATH IN LIST VAR
			for (int i = 0; i < PanelSelect.nb_path; i++) {
				JComboBox cb1 = (JComboBox)PanelSelect.refListVar.get(i);
				Vector v = (Vector)PanelSelect.refListAttrib.get(i);
				s1 = (String)cb1.getSelectedItem();
				if (s1.equals(" "))
				{}
				else
				{
					out.write("\t<esc:path>\n");
					// cb1 is a variable
					s2 = (String)Data.listClassUsed.get(cb1.getSelectedIndex());
					if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("obj"))
						out.write("\t\t<esc:objvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
					else
						if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("rel"))
							out.write("\t\t<esc:relvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
						else
							System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					// now the attributes are treated
					SimpleAttribute s_attr;
					// SELECT attributes start at index 0 because the variable has its own combo
					// here; WHERE paths start at 1 because their variable sits at index 0 of the
					// same vector.
					for(int k=0; k < v.size();k++)
					{
						s_attr = (SimpleAttribute)((JComboBox)v.get(k)).getSelectedItem();
						s3 = s_attr.getName();
						if (!s3.equals(" "))
							out.write("\t\t<esc:attribute name=\"" + s3 + "\" />\n");
					}
					out.write("\t</esc:path>\n");
				}
			}
			out.write("</esc:select>\n");
		} // end SELECT
		else
			out.write("<esc:select />\n");
		// ==== FROM CLAUSE ====
		out.write("<esc:from>\n");
		// Starting at 1 skips the index-0 entry, so two entries in the lists give exactly one FROM
		// variable.
		for (int i = 1; i < Data.listVarUsed.size(); i++)
		{
			s1 = (String)Data.listVarUsed.get(i);
			s2 = (String)Data.listClassUsed.get(i);
			if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("obj"))
				out.write("\t<esc:objvar type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
			else
				if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("rel"))
					out.write("\t<esc:relvar type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
				else
					System.err.println("Error : it is an 'objvar' or a 'relvar' but anything else !");
		}
		out.write("</esc:from>\n");
		// ==== WHERE CLAUSE ====
		if (!((JComboBox)PanelWhere.refListElement.get(0)).getSelectedItem().equals("none")) {
			out.write("<esc:where>\n");
			JComboBox cb1;
			JComboBox cb2;
			JTextField tf;
			SimpleAttribute s_attr;
			DropTextField dtf;
			int i = 0;
			// refListElement is a flat sequence. Each connector or closing combo takes one entry.
			// EQ and TYPE take four: the operator, the path vector, the operand-kind combo and the
			// operand vector. MEMBER also takes four: the operator, the kind combo, the operand
			// vector and the path vector. The index is moved past each entry as it is read.
			while (i < PanelWhere.refListElement.size()) {
				cb1 = (JComboBox)PanelWhere.refListElement.get(i);
				
				//-------- SELECT "NOT",..,"/NOT"
				if (cb1.getSelectedItem().equals("NOT")) {
					out.write("\t<esc:not>\n");
					i++;
				}
				
				//-------- SELECT "AND",..,"/AND"
				if (cb1.getSelectedItem().equals("AND")) {
					out.write("\t<esc:and>\n");
					i++;
				}
				
				//-------- SELECT "OR",..,"/OR"
				else {if (cb1.getSelectedItem().equals("OR")) {
					out.write("\t<esc:or>\n");
					i++;
				}
				
				//-------- SELECT "EQ"
				else {if (cb1.getSelectedItem().equals("EQ")) {
					// An opening element written here is closed only when a later "/EQ" combo or a
					// closing connector combo is reached.
					out.write("\t<esc:eq>\n");
					i++;
					//first value is a path, which haves at least one value
					out.write("\t\t<esc:path>\n");
					Vector v = (Vector)PanelWhere.refListElement.get(i);
					cb1 = (JComboBox)v.get(0);
					s1 = (String)cb1.getSelectedItem();
					s2 = (String)Data.listClassUsed.get(cb1.getSelectedIndex());
					if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("obj"))
						out.write("\t\t\t<esc:objvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
					else
						if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("rel"))
							out.write("\t\t\t<esc:relvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
						else
							System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					if (v.size() > 1) {
						for(int k=1; k < v.size();k++)
						{
							s_attr = (SimpleAttribute)((JComboBox)v.get(k)).getSelectedItem();
							s3 = s_attr.getName();
							if (!s3.equals(" "))
								out.write("\t\t\t<esc:attribute name=\"" + s3 + "\" />\n");
						}
					}
					out.write("\t\t</esc:path>\n");
					i++;
					// second value is a simple value, an objref or a path
					cb1 = (JComboBox)PanelWhere.refListElement.get(i);
					i++;
					v = (Vector)PanelWhere.refListElement.get(i);
					s1 = (String)cb1.getSelectedItem();
					// The kind combo decides how the operand vector is read: its index-0 element
					// is a text field for "simple value" and "objref", or a variable combo for
					// "path".
					if (s1.equals("simple value")) {
						tf = (JTextField)v.get(0);
						s2 = tf.getText();
						out.write("\t\t<esc:value>" + escape(s2) + "</esc:value>\n");
					}
					else
						if (s1.equals("objref")) {
							tf = (JTextField)v.get(0);
							s2 = tf.getText();
							// An object name must be a key of Data.allObjectOntology, whose value
							// supplies the type attribute. An unknown name discards everything
							// written so far and returns the marker.
							if(!Data.allObjectOntology.containsKey(s2)){
								return "UNKNOWN_OBJECT";
							}
							else
							{
								s3 = (String)Data.allObjectOntology.get(s2);
								out.write("\t\t<esc:objref type=\"" + s3 + "\" id=\"" + s2 + "\" />\n");
							}
						}
						else
							if (s1.equals("path")) {
								out.write("\t\t<esc:path>\n");
								cb1 = (JComboBox)v.get(0);
								s1 = (String)cb1.getSelectedItem();
								s2 = (String)Data.listClassUsed.get(cb1.getSelectedIndex());
								if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("obj"))
									out.write("\t\t\t<esc:objvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
								else
									if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("rel"))
										out.write("\t\t\t<esc:relvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
									else
										System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
								if (v.size() > 1){
									for(int k=1; k < v.size();k++)
									{
										s_attr = (SimpleAttribute)((JComboBox)v.get(k)).getSelectedItem();
										s3 = s_attr.getName();
										if (!s3.equals(" "))
											out.write("\t\t\t<esc:attribute name=\"" + s3 + "\" />\n");
									}
								}
								out.write("\t\t</esc:path>\n");
							}
							else
							{
								System.err.println("Error: the value must be a 'simple value', an 'objref' or a 'path' !");
							}
					// This moves past the operand vector and, through continue, skips the checks
					// below for this entry.
					i++;
					continue;
				}}}
				
				//-------- SELECT "TYPE"
				if (cb1.getSelectedItem().equals("TYPE")) {
					out.write("\t<esc:type>\n");
					i++;
					//first value is a path, which haves at least one value
					out.write("\t\t<esc:path>\n");
					Vector v = (Vector)PanelWhere.refListElement.get(i);
					cb1 = (JComboBox)v.get(0);
					s1 = (String)cb1.getSelectedItem();
					s2 = (String)Data.listClassUsed.get(cb1.getSelectedIndex());
					if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("obj"))
						out.write("\t\t\t<esc:objvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
					else
						if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("rel"))
							out.write("\t\t\t<esc:relvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
						else
							System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					if (v.size() > 1) {
						for(int k=1; k < v.size();k++)
						{
							s_attr = (SimpleAttribute)((JComboBox)v.get(k)).getSelectedItem();
							s3 = s_attr.getName();
							if (!s3.equals(" "))
								out.write("\t\t\t<esc:attribute name=\"" + s3 + "\" />\n");
						}
					}
					out.write("\t\t</esc:path>\n");
					i++;
					// second value is a classref
					cb1 = (JComboBox)PanelWhere.refListElement.get(i);
					i++;
					v = (Vector)PanelWhere.refListElement.get(i);
					s1 = (String)cb1.getSelectedItem();
					// Only the "classref" kind produces a second operand; any other kind prints a
					// message and leaves the type element with just its path.
					if (s1.equals("classref")) {
						dtf = (DropTextField)v.get(0);
						s2 = dtf.getText();
						out.write("\t\t<esc:classref name=\"" + s2 + "\" />\n");
					}
					else
						{
							System.err.println("Error: the value must be a 'classref' !");
						}
					i++;
					continue;
				}
				
				//-------- SELECT "MEMBER"
				if (cb1.getSelectedItem().equals("MEMBER")) {
					// The value comes first and the path second here, the reverse of EQ and TYPE.
					out.write("\t<esc:member>\n");
					i++;
					// first value is a simple value, an objref or a path
					cb1 = (JComboBox)PanelWhere.refListElement.get(i);
					i++;
					Vector v = (Vector)PanelWhere.refListElement.get(i);
					s1 = (String)cb1.getSelectedItem();
					if (s1.equals("simple value")) {
						tf = (JTextField)v.get(0);
						s2 = tf.getText();
						out.write("\t\t<esc:value>" + escape(s2) + "</esc:value>\n");
					}
					else
						if (s1.equals("objref")) {
							tf = (JTextField)v.get(0);
							s2 = tf.getText();
							if(!Data.allObjectOntology.containsKey(s2)){
								return "UNKNOWN_OBJECT";
							}
							else
							{
								s3 = (String)Data.allObjectOntology.get(s2);
								out.write("\t\t<esc:objref type=\"" + s3 + "\" id=\"" + s2 + "\" />\n");
							}
						}
						else
							if (s1.equals("path")) {
								out.write("\t\t<esc:path>\n");
								cb1 = (JComboBox)v.get(0);
								s1 = (String)cb1.getSelectedItem();
								s2 = (String)Data.listClassUsed.get(cb1.getSelectedIndex());
								if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("obj"))
									out.write("\t\t\t<esc:objvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
								else
									if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("rel"))
										out.write("\t\t\t<esc:relvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
									else
										System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
								if (v.size() > 1){
									for(int k=1; k < v.size();k++)
									{
										s_attr = (SimpleAttribute)((JComboBox)v.get(k)).getSelectedItem();
										s3 = s_attr.getName();
										if (!s3.equals(" "))
											out.write("\t\t\t<esc:attribute name=\"" + s3 + "\" />\n");
									}
								}
								out.write("\t\t</esc:path>\n");
							}
							else
							{
								System.err.println("Error: the value must be a 'simple value', an 'objref' or a 'path' !");
							}
					i++;
					//second value is a path, which haves at least one value
					out.write("\t\t<esc:path>\n");
					// After the value, the index points at the path vector; the later increment
					// moves to the entry after this four-entry group.
					v = (Vector)PanelWhere.refListElement.get(i);
					cb1 = (JComboBox)v.get(0);
					s1 = (String)cb1.getSelectedItem();
					s2 = (String)Data.listClassUsed.get(cb1.getSelectedIndex());
					if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("obj"))
						out.write("\t\t\t<esc:objvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
					else
						if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("rel"))
							out.write("\t\t\t<esc:relvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
						else
							System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					if (v.size() > 1) {
						for(int k=1; k < v.size();k++)
						{
							s_attr = (SimpleAttribute)((JComboBox)v.get(k)).getSelectedItem();
							s3 = s_attr.getName();
							if (!s3.equals(" "))
								out.write("\t\t\t<esc:attribute name=\"" + s3 + "\" />\n");
						}
					}
					out.write("\t\t</esc:path>\n");
					i++;
				}
				
				//-------- SELECT "/MEMBER"
				else {if (cb1.getSelectedItem().equals("/MEMBER")) {
					// These closing combos each close a single element and take one entry.
					out.write("\t</esc:member>\n");
					i++;
				}
				
				//-------- SELECT "/TYPE"
				else {if (cb1.getSelectedItem().equals("/TYPE")) {
					out.write("\t</esc:type>\n");
					i++;
				}
				
				//-------- SELECT "/EQ"
				else {if (cb1.getSelectedItem().equals("/EQ")) {
					out.write("\t</esc:eq>\n");
					i++;
				}
				
				else {if (cb1.getSelectedItem().equals("/NOT") || cb1.getSelectedItem().equals("/OR") || cb1.getSelectedItem().equals("/AND")) {
					// The selected item's index sets how many elements are closed. Items 1 to that
					// index are written in list order, each as its closing tag. For example, if
					// items 1 and 2 are "/EQ" and "/AND" and item 2 is selected, this writes the
					// closing eq and then the closing and.
					int ind = cb1.getSelectedIndex();
					// Item 0 is left out of the loop, so it never yields a closing tag.
					for (int j=1; j <= ind; j++) {
						if (cb1.getItemAt(j).equals("/EQ")) 
		 					out.write("\t</esc:eq>\n");
 		 				else 
 		 					if (cb1.getItemAt(j).equals("/TYPE")) 
 		 						out.write("\t</esc:type>\n");
 		 					else 
 		 						if (cb1.getItemAt(j).equals("/MEMBER")) 
 		 							out.write("\t</esc:member>\n");
		 					else 
		 						if (cb1.getItemAt(j).equals("/NOT")) 
 		 							out.write("\t</esc:not>\n");
 		 						else 
 		 							if (cb1.getItemAt(j).equals("/AND")) 
 		 								out.write("\t</esc:and>\n");
 		 							else
 		 								if (cb1.getItemAt(j).equals("/OR")) 
 		 									out.write("\t</esc:or>\n");
					}
					i++;
				}
				}
				}
				}
				}
			} 
			out.write("</esc:where>\n");
		}//end WHERE
		else out.write("<esc:where />\n");
		
		//==== ORDER BY CLAUSE ====
		if (!((JComboBox)PanelOrderBy.refListVar.get(0)).getSelectedItem().equals(" ")) {
			out.write("<esc:orderby>\n");
			for (int i = 0; i < PanelOrderBy.nb_path; i++) {
				JComboBox cb1 = (JComboBox)PanelOrderBy.refListVar.get(i);
				Vector v = (Vector)PanelOrderBy.refListAttrib.get(i);
				s1 = (String)cb1.getSelectedItem();
				if (s1.equals(" "))
				{}
				else
				{
					out.write("\t<esc:path>\n");
					// cb1 is a variable
					s2 = (String)Data.listClassUsed.get(cb1.getSelectedIndex());
					if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("obj"))
						out.write("\t\t<esc:objvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
					else
						if (((Node)Node.getNode(Data.top, s2).getUserObject()).getType().equals("rel"))
							out.write("\t\t<esc:relvarref type=\"" + s2 + "\" id=\"" + s1 + "\" />\n");
						else
							System.err.println("Error : it is an 'objvarref' or a 'relvarref' but anything else !");
					// now the attributes are treated
					SimpleAttribute s_attr;
					for(int k=0; k < v.size();k++)
					{
						s_attr = (SimpleAttribute)((JComboBox)v.get(k)).getSelectedItem();
						s3 = s_attr.getName();
						if (!s3.equals(" "))
							out.write("\t\t<esc:attribute name=\"" + s3 + "\" />\n");
					}
					out.write("\t</esc:path>\n");
				}
			}
			out.write("</esc:orderby>\n");
		} // end ORDERBY
		
		// The root element is closed only on paths that reach here; the early returns above give
		// their marker instead.
		out.write("</esc:query>\n");
		
		// The result begins with the XML declaration, which is what Submit tests to tell a query
		// from a marker.
		return(out.toString());
	}
}
