import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a query file back into the four tabs. The query is emptied first, then each element
 * is chosen in the panels as a user would choose it: the FROM variables, the SELECT and ORDER
 * BY rows, and the WHERE tree through PanelWhere's own lists and buttons.
 */
public class QuerySAXHandler extends DefaultHandler
{
	// The clause being read: "select", "from", "where" or "orderby"
	String clause = "";
	// The path being read: its variable then its attribute names
	Vector path;
	// The SELECT paths, kept until the FROM variables they use are declared
	Vector selectPaths = new Vector();
	// In WHERE: the operator being read, its value-kind list and the number of its parts read
	String operator;
	JComboBox listValue;
	int nbPart;
	// The end list to choose once the closed operators are counted, and their number
	JComboBox listEnd;
	int nbClosed;
	// Text of an esc:value
	StringBuffer text = new StringBuffer();

public void startDocument()
{
	PanelClause.clearTabbedPane();
}

public void startElement(String uri, String localName, String qName, Attributes atts)
{
	Vector refListElement = PanelWhere.refListElement;
	if (localName.equals("select") || localName.equals("from") || localName.equals("where") || localName.equals("orderby"))
		clause = localName;
	else if (localName.equals("objvar") || localName.equals("relvar"))
	{
		PanelClause.from.classField.setText(atts.getValue("type"));
		PanelClause.from.varField.setText(atts.getValue("id"));
		PanelClause.from.addButton.doClick();
	}
	else if (localName.equals("objvarref") || localName.equals("relvarref"))
		path.addElement(atts.getValue("id"));
	else if (localName.equals("attribute"))
		path.addElement(atts.getValue("name"));
	else if (localName.equals("not") || localName.equals("and") || localName.equals("or")
		|| localName.equals("eq") || localName.equals("member") || localName.equals("type"))
	{
		chooseEnd();
		((JComboBox)refListElement.lastElement()).setSelectedItem(localName.toUpperCase());
		operator = localName;
		nbPart = 0;
		// EQ and TYPE add their value-kind list after their path, MEMBER before it
		listValue = (JComboBox)refListElement.get(refListElement.size() - (localName.equals("member") ? 2 : 1));
	}
	else if (localName.equals("path") || localName.equals("value") || localName.equals("objref") || localName.equals("classref"))
	{
		path = new Vector();
		text.setLength(0);
		// A part of a comparison: its value comes second in EQ and TYPE, first in MEMBER
		if (clause.equals("where") && ++nbPart == (operator.equals("member") ? 1 : 2))
		{
			// PanelWhere finds the label that a path value replaces by its place, so the
			// panel gets its size first, as when it is shown
			PanelClause.where.panel.setSize(PanelClause.where.panel.getPreferredSize());
			listValue.setSelectedItem(localName.equals("value") ? "simple value" : localName);
		}
		if (localName.equals("objref"))
			valueField().setText(atts.getValue("id"));
		else if (localName.equals("classref"))
			valueField().setText(atts.getValue("name"));
	}
}

public void characters(char[] ch, int start, int length)
{
	text.append(ch, start, length);
}

public void endElement(String uri, String localName, String qName)
{
	if (localName.equals("from"))
	{
		for (Enumeration e = selectPaths.elements(); e.hasMoreElements();)
			choosePath(PanelSelect.refListVar, PanelSelect.refListAttrib, (Vector)e.nextElement());
	}
	else if (localName.equals("where"))
		chooseEnd();
	else if (localName.equals("value"))
		valueField().setText(text.toString());
	else if (localName.equals("eq") || localName.equals("member") || localName.equals("type"))
	{
		listEnd = (JComboBox)PanelWhere.refListElement.lastElement();
		nbClosed = 1;
	}
	else if (localName.equals("not") || localName.equals("and") || localName.equals("or"))
		nbClosed++;
	else if (localName.equals("path"))
	{
		if (clause.equals("select"))
			selectPaths.addElement(path);
		else if (clause.equals("orderby"))
			choosePath(PanelOrderBy.refListVar, PanelOrderBy.refListAttrib, path);
		else
			chooseWherePath();
	}
}

/**
 * Report an error of the parser, such as a query that breaks the DTD.
 */
public void error(SAXParseException exception)
{
	System.err.println(exception.getMessage());
	exception.printStackTrace();
}

// Chooses a path in the empty last row of SELECT or ORDER BY
private void choosePath(Vector refListVar, Vector refListAttrib, Vector path)
{
	int i = refListVar.size() - 1;
	select((JComboBox)refListVar.get(i), (String)path.get(0));
	for (int k = 1; k < path.size(); k++)
		select((JComboBox)((Vector)refListAttrib.get(i)).get(k - 1), (String)path.get(k));
}

// Chooses a path in the last path of WHERE, asking for each attribute with "Attribute ?"
private void chooseWherePath()
{
	Vector v = null;
	for (Enumeration e = PanelWhere.refListElement.elements(); e.hasMoreElements();)
	{
		Object element = e.nextElement();
		if (element instanceof Vector)
			v = (Vector)element;
	}
	select((JComboBox)v.get(0), (String)path.get(0));
	for (int k = 1; k < path.size(); k++)
	{
		PanelWhere where = PanelClause.where;
		where.lastBoutonAttribute.dispatchEvent(new MouseEvent(where.lastBoutonAttribute, MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, 1, false));
		select((JComboBox)v.lastElement(), (String)path.get(k));
	}
}

// Chooses in the pending end list the entry that closes the operators ended
private void chooseEnd()
{
	if (listEnd != null)
		listEnd.setSelectedIndex(nbClosed);
	listEnd = null;
}

// The text field of the value just chosen, in the element before the end list (EQ, TYPE)
// or before the path (MEMBER)
static JTextField valueField()
{
	return (JTextField)((Vector)PanelWhere.refListElement.get(PanelWhere.refListElement.size() - 2)).get(0);
}

// Chooses the entry of a list shown by this name
static void select(JComboBox list, String name)
{
	for (int i = 0; i < list.getItemCount(); i++)
		if (list.getItemAt(i).toString().equals(name))
			list.setSelectedIndex(i);
}
}
