import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The static state that every part of the interface reads: the variables of the query,
 * the ontology (its class tree, the attributes of each class and its individuals) and the
 * settings. Both the settings file and the ontology file are read at start, relative to the
 * working directory.
 */
public class Data
{
	// The settings file (java.util.Properties) and the ontology file (XML)
	static String settingsFile = "settings.properties";
	static String ontologyFile = "ontology.xml";
	// Variables of the FROM clause and their classes, at the same index. Index 0 is a " "
	// placeholder, set by PanelClause.clearTabbedPane.
	static Vector listVarUsed;
	static Vector listClassUsed;
	// Root of the class tree, each user object is a Node
	static DefaultMutableTreeNode top;
	// Name of each individual -> name of its class
	static Hashtable allObjectOntology = new Hashtable();
	// Name of each class -> Vector of its own SimpleAttribute
	static Hashtable classAttributes = new Hashtable();
	// Settings
	static boolean validate;
	static boolean showQuery;
	static String browserApplicationPath;
	static Vector listHost;
	static Vector listPort;

/**
 * Read the settings file and the ontology file.
 */
public static void load()
{
	Properties p = new Properties();
	try
	{
		FileInputStream in = new FileInputStream(settingsFile);
		p.load(in);
		in.close();
	}
	catch (IOException e)
	{
		System.err.println("Error in reading the settings ... " + e.toString());
	}
	validate = Boolean.valueOf(p.getProperty("validate")).booleanValue();
	showQuery = Boolean.valueOf(p.getProperty("showQuery")).booleanValue();
	browserApplicationPath = p.getProperty("browser", "");
	listHost = new Vector();
	listPort = new Vector();
	for (StringTokenizer st = new StringTokenizer(p.getProperty("hosts", "")); st.hasMoreTokens();)
		listHost.addElement(st.nextToken());
	for (StringTokenizer st = new StringTokenizer(p.getProperty("ports", "")); st.hasMoreTokens();)
		listPort.addElement(st.nextToken());

	DOMParser parser = new DOMParser();
	try
	{
		parser.parse(ontologyFile);
		Element root = parser.getDocument().getDocumentElement();
		top = readClass((Element)root.getElementsByTagName("class").item(0));
		NodeList individuals = root.getElementsByTagName("individual");
		for (int i = 0; i < individuals.getLength(); i++)
		{
			Element individual = (Element)individuals.item(i);
			allObjectOntology.put(individual.getAttribute("name"), individual.getAttribute("class"));
		}
	}
	catch (Exception e)
	{
		System.err.println("Error in reading the ontology ... " + e.toString());
	}
}

// Builds the tree node of a class element, with its attributes and its subclasses
private static DefaultMutableTreeNode readClass(Element c)
{
	DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Node(c.getAttribute("name"), c.getAttribute("type")));
	Vector attributes = new Vector();
	for (org.w3c.dom.Node n = c.getFirstChild(); n != null; n = n.getNextSibling())
	{
		if (n.getNodeName().equals("attribute"))
			attributes.addElement(new SimpleAttribute(((Element)n).getAttribute("name"), ((Element)n).getAttribute("type")));
		else if (n.getNodeName().equals("class"))
			node.add(readClass((Element)n));
	}
	classAttributes.put(c.getAttribute("name"), attributes);
	return node;
}

/**
 * Give the attributes of a class, its own first, then those it inherits from its ancestors.
 * 
 * @param className the name of the class
 * @return a Vector of SimpleAttribute, empty for "string" or a name that is no class
 */
public static Vector getAttributes(String className)
{
	Vector attributes = new Vector();
	for (DefaultMutableTreeNode node = Node.getNode(top, className); node != null; node = (DefaultMutableTreeNode)node.getParent())
		attributes.addAll((Vector)classAttributes.get(((Node)node.getUserObject()).getName()));
	return attributes;
}

/**
 * Write every setting to the settings file, so that it carries over to the next run.
 */
public static void saveProperties()
{
	Properties p = new Properties();
	p.setProperty("hosts", String.join(" ", listHost));
	p.setProperty("ports", String.join(" ", listPort));
	p.setProperty("browser", browserApplicationPath);
	p.setProperty("validate", String.valueOf(validate));
	p.setProperty("showQuery", String.valueOf(showQuery));
	try
	{
		FileOutputStream out = new FileOutputStream(settingsFile);
		p.store(out, "Settings of the query interface, rewritten when a choice is changed");
		out.close();
	}
	catch (IOException e)
	{
		System.err.println("Error in saving the settings ... " + e.toString());
	}
}

/**
 * Set and save whether the parser validates the opened queries.
 */
public static void saveParserProperties(boolean b)
{
	validate = b;
	saveProperties();
}

/**
 * Set and save whether the query sent is printed.
 */
public static void saveViewQueryProperties(boolean b)
{
	showQuery = b;
	saveProperties();
}
}
