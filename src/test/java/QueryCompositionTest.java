/*
 * Drives the whole interface through one shared FramePrincipal under a display. start copies the
 * settings into a temporary directory, loads Data, launches the server process from
 * stubs/QueryServer.java on a free port and routes HTTP through it as a proxy. Before each test,
 * newQuery resets Data's settings and empties the query. Helpers run Swing work on the event
 * thread, wait for dialogs and fill file choosers, so the tests compose, save, open, submit and
 * set preferences as a user would. They then compare the text of constructQuery, of written files
 * or of captured console output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the interface, run through its own frame and panels under a display, with the
 * stand-in query server as the query DTD's proxy and as the query server.
 */
public class QueryCompositionTest
{
	/**
	 * Shared by every test, so each test relies on newQuery to empty the tabs rather than on a new
	 * window.
	 */
	static FramePrincipal frame;
	static Process server;
	static String port;
	/**
	 * Data.settingsFile points to this copy, so the saves made during the tests go to the copy in
	 * the temporary directory.
	 */
	static File settings;
	static File dir;

@BeforeClass
public static void start() throws Exception
{
	dir = Files.createTempDirectory("queries").toFile();
	settings = new File(dir, "settings.properties");
	// Only the settings file is redirected; Data.load still reads the ontology file from the
	// working directory.
	Files.copy(Paths.get("settings.properties"), settings.toPath());
	Data.settingsFile = settings.getPath();
	Data.load();
	// Binding to port 0 asks the system for a free port. The socket is closed at once so that the
	// server process can bind the same port.
	ServerSocket free = new ServerSocket(0);
	port = String.valueOf(free.getLocalPort());
	free.close();
	// The server's error output goes to the test's own stderr.
	server = new ProcessBuilder("java", "stubs/QueryServer.java", port).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	// Tries to connect every 100 ms until the server accepts. After 301 failed tries, about 30
	// seconds, the last connection error is rethrown.
	for (int i = 0; ; i++)
	{
		try
		{
			new Socket("localhost", Integer.parseInt(port)).close();
			break;
		}
		catch (Exception e)
		{
			if (i == 300)
				throw e;
			Thread.sleep(100);
		}
	}
	// HTTP requests of this JVM to other hosts, such as the DTD named in a query's DOCTYPE, go
	// through the server as their proxy.
	System.setProperty("http.proxyHost", "localhost");
	System.setProperty("http.proxyPort", port);
	// Built on the event thread, and only after Data.load, because the tree and panels read Data
	// when they are created.
	SwingUtilities.invokeAndWait(() -> frame = new FramePrincipal(900, 600));
}

@AfterClass
public static void stop()
{
	server.destroy();
	frame.dispose();
}

@Before
public void newQuery() throws Exception
{
	// Data is static and several tests change it, so each test starts again from one host on the
	// server's port, no validation, no printed query and the browser script.
	Data.listHost = new Vector(java.util.List.of("localhost"));
	Data.listPort = new Vector(java.util.List.of(port));
	Data.validate = false;
	Data.showQuery = false;
	Data.browserApplicationPath = "stubs/browser";
	// Empties the four tabs and the FROM variables through the same action the menu uses.
	onEdt(() -> frame.FileNewQuery_actionPerformed());
}

static void onEdt(Runnable r) throws Exception
{
	// invokeAndWait also waits for the events queued before it, so onEdt(() -> {}) serves as a
	// barrier elsewhere.
	SwingUtilities.invokeAndWait(r);
}

// Waits for a dialog to show, hands it to the action on the event thread, and gives its title
static String inDialog(Consumer<JDialog> action) throws Exception
{
	// Checks every window every 100 ms, for about 10 seconds, and takes the first JDialog that is
	// showing.
	for (int i = 0; i < 100; i++, Thread.sleep(100))
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
			{
				// The action runs on the event thread. A modal dialog opened with invokeLater
				// keeps dispatching events, so this call runs while it is open.
				onEdt(() -> action.accept((JDialog)w));
				// The title is read after the action, so it is still given when the action
				// disposed the dialog.
				return ((JDialog)w).getTitle();
			}
	fail("no dialog shown");
	return null;
}

// Runs a menu action that opens the file chooser, and chooses the file in it
static void withFile(Runnable menuAction, File f) throws Exception
{
	SwingUtilities.invokeLater(menuAction);
	// The chooser is shown in a dialog, and frame.fc is that chooser. approveSelection closes it
	// as if the user had chosen the file.
	inDialog(d -> { frame.fc.setSelectedFile(f); frame.fc.approveSelection(); });
	// Waits until the menu action has finished with the chosen file.
	onEdt(() -> {});
}

static JComboBox combo(Object o)
{
	return (JComboBox)o;
}

static void declare(String name, String className)
{
	// Fills the FROM fields and clicks Add, so addButton's checks apply. A refused name opens a
	// modal message, which is why the refusing calls below go through invokeLater.
	PanelClause.from.classField.setText(className);
	PanelClause.from.varField.setText(name);
	PanelClause.from.addButton.doClick();
}

// Chooses a path in the last path of WHERE, asking for each attribute with "Attribute ?"
static void wherePath(Vector path, String... names)
{
	// names[0] is the variable. Each further name first sends a mouse release to
	// lastBoutonAttribute to add a combo, then picks the attribute in the path's new last combo.
	QuerySAXHandler.select(combo(path.get(0)), names[0]);
	for (int k = 1; k < names.length; k++)
	{
		PanelClause.where.lastBoutonAttribute.dispatchEvent(new MouseEvent(PanelClause.where.lastBoutonAttribute, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false));
		QuerySAXHandler.select(combo(path.lastElement()), names[k]);
	}
}

// A composed query: two variables, SELECT p.laboratory.address, WHERE p.age = 42 AND
// p TYPE City (dropped), ORDER BY w.first
static void compose()
{
	declare("p", "Researcher");
	declare("w", "WorksWith");
	// Choosing p offers Researcher's attributes and adds an empty second row. Choosing laboratory
	// then adds the address combo, because laboratory's type is a class.
	QuerySAXHandler.select(combo(PanelSelect.refListVar.get(0)), "p");
	QuerySAXHandler.select(combo(((Vector)PanelSelect.refListAttrib.get(0)).get(0)), "laboratory");
	QuerySAXHandler.select(combo(((Vector)PanelSelect.refListAttrib.get(0)).get(1)), "address");
	// WHERE is built by choosing, each time in its last list, an operator, then its path, the
	// value kind and the value, then the closing entry.
	Vector el = PanelWhere.refListElement;
	combo(el.lastElement()).setSelectedItem("AND");
	combo(el.lastElement()).setSelectedItem("EQ");
	// After EQ is chosen, its path is the element just before the last list.
	wherePath((Vector)el.get(el.size() - 2), "p", "age");
	combo(el.lastElement()).setSelectedItem("simple value");
	QuerySAXHandler.valueField().setText("42");
	combo(el.lastElement()).setSelectedItem("/EQ");
	combo(el.lastElement()).setSelectedItem("TYPE");
	wherePath((Vector)el.get(el.size() - 2), "p");
	combo(el.lastElement()).setSelectedItem("classref");
	JTextField classref = QuerySAXHandler.valueField();
	// Drops "City" into the classref field through its transfer handler, as a drag from the tree
	// would.
	classref.getTransferHandler().importData(new TransferHandler.TransferSupport(classref, new StringSelection("City")));
	// Closes the AND that holds the EQ and the TYPE.
	combo(el.lastElement()).setSelectedItem("/AND");
	QuerySAXHandler.select(combo(PanelOrderBy.refListVar.get(0)), "w");
	QuerySAXHandler.select(combo(((Vector)PanelOrderBy.refListAttrib.get(0)).get(0)), "first");
}

@Test
public void startShowsMenusTreeTabsAndButtons() throws Exception
{
	assertEquals("Query Composition", frame.getTitle());
	assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
	assertEquals("Help", frame.getJMenuBar().getMenu(4).getText());
	assertEquals("Entity", Data.top.toString());
	assertEquals("ORDER BY", PanelClause.tabbedPane.getTitleAt(3));
	assertTrue(PanelClause.tabbedPane.getComponentAt(2) instanceof PanelWhere);
	// The About dialog is modal, so it is opened with invokeLater and closed by inDialog.
	SwingUtilities.invokeLater(() -> frame.HelpAbout_actionPerformed(null));
	assertEquals("About the Interface", inDialog(d -> d.dispose()));
}

@Test
public void attributesAreInheritedFromTheAncestors()
{
	Vector attributes = Data.getAttributes("Researcher");
	// Researcher's own attribute comes first, then those of its ancestors, nearest first.
	// laboratory's type is a class, so a path can go on through it.
	assertEquals("[laboratory, age, address, name]", attributes.toString());
	assertEquals("Laboratory", ((SimpleAttribute)attributes.get(0)).getType());
	// Neither "string" nor an unknown name has a tree node, so getAttributes adds nothing.
	assertTrue(Data.getAttributes("string").isEmpty());
	assertTrue(Data.getAttributes("Nothing").isEmpty());
}

@Test
public void fromRefusesAnEmptyNameAndAClassOutOfTheTree() throws Exception
{
	// " " trims to an empty name, and "Nothing" is no class of the tree, so both are refused with
	// a message.
	SwingUtilities.invokeLater(() -> declare(" ", "Person"));
	assertEquals("Variable refused", inDialog(d -> d.dispose()));
	SwingUtilities.invokeLater(() -> declare("x", "Nothing"));
	assertEquals("Variable refused", inDialog(d -> d.dispose()));
	onEdt(() -> declare("x", "Person"));
	// Index 0 is the blank placeholder, so one variable gives two entries; the ORDER BY row offers
	// the blank and x.
	assertEquals("[ , x]", Data.listVarUsed.toString());
	assertEquals(1, PanelFrom.nb_var);
	assertEquals(2, combo(PanelOrderBy.refListVar.get(0)).getItemCount());
}

@Test
public void saveWritesTheComposedQuery() throws Exception
{
	onEdt(() -> compose());
	File f = new File(dir, "query.xml");
	withFile(() -> frame.FileSaveQuery_actionPerformed(null), f);
	String query = new String(Files.readAllBytes(f.toPath()));
	// The saved file holds exactly the text that constructQuery builds, so the checks below hold
	// for both.
	assertEquals(FramePrincipal.constructQuery(), query);
	assertTrue(query.contains("<esc:select>\n\t<esc:path>\n\t\t<esc:objvarref type=\"Researcher\" id=\"p\" />\n"
		+ "\t\t<esc:attribute name=\"laboratory\" />\n\t\t<esc:attribute name=\"address\" />\n\t</esc:path>"));
	assertTrue(query.contains("<esc:relvar type=\"WorksWith\" id=\"w\" />"));
	assertTrue(query.contains("<esc:and>\n\t<esc:eq>"));
	assertTrue(query.contains("<esc:value>42</esc:value>\n\t</esc:eq>\n\t<esc:type>"));
	assertTrue(query.contains("<esc:classref name=\"City\" />\n\t</esc:type>\n\t</esc:and>\n</esc:where>"));
	assertTrue(query.contains("<esc:orderby>\n\t<esc:path>\n\t\t<esc:relvarref type=\"WorksWith\" id=\"w\" />\n\t\t<esc:attribute name=\"first\" />"));

	SwingUtilities.invokeLater(() -> frame.FileSaveQuery_actionPerformed(null));
	// The directory does not exist, so writing fails, and the frame reports it in a second dialog
	// after the chooser closes.
	inDialog(d -> { frame.fc.setSelectedFile(new File(dir, "missing/query.xml")); frame.fc.approveSelection(); });
	assertEquals("Query is not saved !", inDialog(d -> d.dispose()));
}

@Test
public void newQueryButtonEmptiesTheFourTabs() throws Exception
{
	onEdt(() -> compose());
	// Component 2 of the content pane is PanelBouton, and its component 0 is the New Query button.
	onEdt(() -> ((javax.swing.JButton)((PanelBouton)frame.getContentPane().getComponent(2)).getComponent(0)).doClick());
	// After New Query, each path tab is back to one empty row and WHERE to one list.
	assertEquals("EMPTY_QUERY", FramePrincipal.constructQuery());
	assertEquals(1, PanelSelect.nb_path);
	assertEquals(1, PanelOrderBy.refListVar.size());
	assertEquals(1, PanelWhere.refListElement.size());
	assertEquals(0, PanelFrom.nb_var);
}

// Runs a menu action that refuses the query, gives the title of its message, and checks that
// no file chooser follows it
static String refused(Runnable menuAction) throws Exception
{
	// The message is modal, so the action starts with invokeLater. After the message is closed,
	// the barrier lets the action finish, and the loop checks that no chooser or other dialog
	// followed.
	SwingUtilities.invokeLater(menuAction);
	String title = inDialog(d -> d.dispose());
	onEdt(() -> {});
	for (Window w : Window.getWindows())
		assertFalse(w instanceof JDialog && w.isShowing());
	return title;
}

@Test
public void saveAndSubmitRefuseAQueryThatIsEmptyOpenOrNamesAnUnknownObject() throws Exception
{
	assertEquals("Query is empty !", refused(() -> frame.FileSaveQuery_actionPerformed(null)));
	onEdt(() -> {
		declare("p", "Person");
		combo(PanelWhere.refListElement.lastElement()).setSelectedItem("NOT");
	});
	// A NOT that is not closed is refused as incomplete, both when saving and when submitting.
	assertEquals("Query is not complete !", refused(() -> frame.FileSaveQuery_actionPerformed(null)));
	assertEquals("Query is not sent !", refused(() -> frame.FileSubmitQuery_actionPerformed()));
	onEdt(() -> {
		Vector el = PanelWhere.refListElement;
		combo(el.lastElement()).setSelectedItem("EQ");
		wherePath((Vector)el.get(el.size() - 2), "p");
		combo(el.lastElement()).setSelectedItem("objref");
		// "nobody" is no individual of the ontology, so the completed query is refused as naming
		// an unknown object.
		QuerySAXHandler.valueField().setText("nobody");
		combo(el.lastElement()).setSelectedItem("/NOT");
	});
	assertEquals("Unknown object !", refused(() -> frame.FileSaveQuery_actionPerformed(null)));
}

@Test
public void memberPathCanBeChosenAgain() throws Exception
{
	onEdt(() -> {
		declare("p", "Researcher");
		Vector el = PanelWhere.refListElement;
		combo(el.lastElement()).setSelectedItem("MEMBER");
		// MEMBER puts its value-kind list before its path, so just after MEMBER is chosen that
		// list is el.get(1).
		combo(el.get(1)).setSelectedItem("simple value");
		QuerySAXHandler.valueField().setText("x");
		wherePath((Vector)el.lastElement(), "p", "laboratory");
		// The MEMBER path is chosen twice, first as p.laboratory and then as p.age; the query must
		// keep only the later choice.
		wherePath((Vector)el.get(el.size() - 2), "p", "age");
		combo(el.lastElement()).setSelectedItem("/MEMBER");
	});
	assertTrue(FramePrincipal.constructQuery().contains("<esc:member>\n\t\t<esc:value>x</esc:value>\n\t\t<esc:path>\n"
		+ "\t\t\t<esc:objvarref type=\"Researcher\" id=\"p\" />\n\t\t\t<esc:attribute name=\"age\" />\n\t\t</esc:path>\n\t</esc:member>"));
}

/**
 * A query with a nested WHERE (OR over NOT EQ, an EQ of two paths, and MEMBER with an escaped
 * value), written in the exact layout of constructQuery, so opening it must rebuild the same text.
 */
static final String QUERY = "<?xml version=\"1.0\" encoding=\"iso-8859-1\" standalone=\"no\"?>\n"
	+ "<!DOCTYPE esc:query SYSTEM \"http://query-server.example/dtd/qesc.dtd\">\n"
	+ "<esc:query url=\"http://query-server.example\">\n<esc:select>\n"
	+ "\t<esc:path>\n\t\t<esc:objvarref type=\"Researcher\" id=\"p\" />\n\t\t<esc:attribute name=\"age\" />\n\t</esc:path>\n"
	+ "\t<esc:path>\n\t\t<esc:relvarref type=\"WorksWith\" id=\"w\" />\n\t</esc:path>\n</esc:select>\n<esc:from>\n"
	+ "\t<esc:objvar type=\"Researcher\" id=\"p\" />\n\t<esc:relvar type=\"WorksWith\" id=\"w\" />\n</esc:from>\n"
	+ "<esc:where>\n\t<esc:or>\n\t<esc:not>\n\t<esc:eq>\n"
	+ "\t\t<esc:path>\n\t\t\t<esc:relvarref type=\"WorksWith\" id=\"w\" />\n\t\t\t<esc:attribute name=\"first\" />\n\t\t</esc:path>\n"
	+ "\t\t<esc:objref type=\"Person\" id=\"alice\" />\n\t</esc:eq>\n\t</esc:not>\n\t<esc:eq>\n"
	+ "\t\t<esc:path>\n\t\t\t<esc:objvarref type=\"Researcher\" id=\"p\" />\n\t\t\t<esc:attribute name=\"laboratory\" />\n\t\t\t<esc:attribute name=\"address\" />\n\t\t</esc:path>\n"
	+ "\t\t<esc:path>\n\t\t\t<esc:relvarref type=\"WorksWith\" id=\"w\" />\n\t\t\t<esc:attribute name=\"second\" />\n\t\t\t<esc:attribute name=\"address\" />\n\t\t</esc:path>\n"
	+ "\t</esc:eq>\n\t<esc:member>\n\t\t<esc:value>x &amp; y &lt; z</esc:value>\n\t\t<esc:path>\n\t\t\t<esc:objvarref type=\"Researcher\" id=\"p\" />\n\t\t\t<esc:attribute name=\"laboratory\" />\n\t\t</esc:path>\n\t</esc:member>\n\t</esc:or>\n</esc:where>\n</esc:query>\n";

@Test
public void openRebuildsTheFourTabs() throws Exception
{
	onEdt(() -> compose());
	File f = new File(dir, "saved.xml");
	withFile(() -> frame.FileSaveQuery_actionPerformed(null), f);
	onEdt(() -> frame.FileNewQuery_actionPerformed());
	withFile(() -> frame.FileOpenQuery_actionPerformed(null), f);
	// Saving, emptying and opening must give back the same text.
	assertEquals(new String(Files.readAllBytes(f.toPath())), FramePrincipal.constructQuery());

	Files.write(f.toPath(), QUERY.getBytes());
	withFile(() -> frame.FileOpenQuery_actionPerformed(null), f);
	assertEquals(QUERY, FramePrincipal.constructQuery());
}

@Test
public void validatingParserReportsAnUndeclaredElement() throws Exception
{
	File f = new File(dir, "bad.xml");
	// Adds an element that the DTD does not declare. Only the validating parser reports it,
	// through QuerySAXHandler.error, on stderr.
	Files.write(f.toPath(), QUERY.replace("</esc:from>", "</esc:from>\n<esc:bogus />").getBytes());
	PrintStream err = System.err;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	// stderr is captured so that the parser's report can be read; the finally block restores it.
	System.setErr(new PrintStream(out, true));
	try
	{
		withFile(() -> frame.FileOpenQuery_actionPerformed(null), f);
		assertFalse(out.toString().contains("esc:bogus"));
		Data.validate = true;
		withFile(() -> frame.FileOpenQuery_actionPerformed(null), f);
		assertTrue(out.toString().contains("Element type \"esc:bogus\" must be declared."));
	}
	finally
	{
		System.setErr(err);
	}
}

@Test
public void submitAsksForTheBrowserThenShowsEachAnswer() throws Exception
{
	File log = new File("browser.log");
	log.delete();
	// An empty browser path makes Submit ask for one first, through BrowserDialog.
	Data.browserApplicationPath = "";
	Data.showQuery = true;
	// A second host on a port that was free and is now closed, so its connection fails and
	// Connexion prints its error, while the first host reaches the server.
	Data.listHost.add("localhost");
	ServerSocket none = new ServerSocket(0);
	Data.listPort.add(String.valueOf(none.getLocalPort()));
	none.close();
	onEdt(() -> declare("p", "Person"));
	PrintStream out = System.out, err = System.err;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	System.setOut(new PrintStream(printed, true));
	System.setErr(new PrintStream(printed, true));
	try
	{
		SwingUtilities.invokeLater(() -> frame.FileSubmitQuery_actionPerformed());
		inDialog(d -> { ((BrowserDialog)d).pathField.setText("stubs/browser"); ((BrowserDialog)d).OK_actionPerformed(); });
		// Waits up to about 10 seconds for the browser script's log and for the failed host's
		// message, then 300 ms more for the rest of the output.
		for (int i = 0; i < 100 && !(log.exists() && printed.toString().contains("Error in sending")); i++)
			Thread.sleep(100);
		Thread.sleep(300);
	}
	finally
	{
		System.setOut(out);
		System.setErr(err);
	}
	// With showQuery set, the sent query is printed after the line that names its host and port.
	assertTrue(printed.toString().contains("QUERY sent to localhost on port " + port + "\n<?xml"));
	assertTrue(printed.toString().contains("Error in sending the query to localhost on port " + Data.listPort.get(1)));
	// The browser script logs what it was given, which holds the server's answer for variable p of
	// class Person.
	assertTrue(new String(Files.readAllBytes(log.toPath())).contains(" p Person alice, bob, carol "));
	// OK in BrowserDialog saved the chosen path to the settings copy.
	assertTrue(new String(Files.readAllBytes(settings.toPath())).contains("browser=stubs/browser"));
}

@Test
public void choicesAreKeptForTheNextRun() throws Exception
{
	Data.browserApplicationPath = "stubs/browser";
	// Each save rewrites the whole settings file. The fields are then cleared so that load must
	// read the saved values back.
	Data.saveParserProperties(true);
	Data.saveViewQueryProperties(true);
	Data.validate = false;
	Data.showQuery = false;
	Data.load();
	assertTrue(Data.validate);
	assertTrue(Data.showQuery);
	assertEquals("stubs/browser", Data.browserApplicationPath);
}

@Test
public void preferencesAddAHostAndRefuseAPortThatIsNoNumber() throws Exception
{
	FramePreference[] pref = new FramePreference[1];
	onEdt(() -> pref[0] = new FramePreference(640, 480));
	// Run with invokeLater because the refused port opens a modal message.
	SwingUtilities.invokeLater(() -> { pref[0].hostField.setText("127.0.0.1"); pref[0].portField.setText("abc"); pref[0].Add_actionPerformed(); });
	assertEquals("Port refused", inDialog(d -> d.dispose()));
	onEdt(() -> {
		pref[0].portField.setText("8082");
		pref[0].Add_actionPerformed();
		pref[0].Save_actionPerformed();
	});
	// Save replaced Data's lists, and load then reads the same hosts back from the settings file.
	assertEquals("[localhost, 127.0.0.1]", Data.listHost.toString());
	assertEquals("[" + port + ", 8082]", Data.listPort.toString());
	Data.load();
	assertEquals("[localhost, 127.0.0.1]", Data.listHost.toString());
}

@Test
public void individualsAreListedWithTheirClass() throws Exception
{
	onEdt(() -> frame.ViewIndividuals_actionPerformed());
	JTable[] table = new JTable[1];
	inDialog(d -> {
		table[0] = (JTable)((javax.swing.JScrollPane)d.getContentPane().getComponent(0)).getViewport().getView();
		d.dispose();
	});
	// One row per individual of the ontology, sorted by name, each with its class in column 1.
	assertEquals(7, table[0].getRowCount());
	assertEquals("bob_carol", table[0].getValueAt(3, 0));
	assertEquals("WorksWith", table[0].getValueAt(3, 1));
}
}
