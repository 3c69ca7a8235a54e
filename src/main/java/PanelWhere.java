import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This panel is used to draw the AST representative of a where clause.
 * 
 * This AST panel contains several graphical components as a combo list which
 * enables to choose the operator to be used, a text field which is used to
 * specify a value and a little button which enables the specification of
 * an attribute to build a path.
 *
 */

public class PanelWhere extends JPanel
{

	// Panel inside the JScrollPane, containing all components of the WHERE part.
	JPanel panel;
	// Size of the panel
	int WHERE_WIDTH;
	int WHERE_HEIGHT;
	// Grid position of the next component to be added
	static int column;
	int row;
	// This vector contains all components of the AST (combo list, texte field ...)
	static Vector refListElement;
	// Counter of the number of components in refListElement
	int nbElement;
	// This vector allows to build the AST of the where clause
	Vector endConnecteur;
	// Last combo list used to close operators
	JComboBox lastListEndConnecteur;
	// Button used to enable specification of an attribute
	JButton	lastBoutonAttribute;
	// This attribute is used to remember the current visited class
	String currentClassName;
	// This boolean is true if we start a new path expression
	boolean argOnePath;
	// This boolean is true if we start a path expression which specifies a value
	boolean valuePath;

/**
 * Constructor of a new PanelWhere object.
 * 
 * @param width the width of the PanelWhere
 * @param height the height of the PanelWhere
 */
public PanelWhere(int width, int height) 
{
	// Initialisation des attributs
	panel = new JPanel();
	lastListEndConnecteur = null;
	lastBoutonAttribute = null;
	// refListElement and column are static, so this resets them for every PanelWhere, not just
	// this one.
	refListElement = new Vector();
	column = 1;
	nbElement = 0;
	row = 1;
	currentClassName = new String("");
	argOnePath = true;
	valuePath = false;
	endConnecteur = new Vector();
	// Index 0 always holds "none". Closing removes only from index 1, so "none" stays first in
	// every end list.
	endConnecteur.addElement("none");
	WHERE_WIDTH  = width;
	WHERE_HEIGHT = height; 

	try 
	{
		PanelInit();
	}
	catch(Exception e) 
	{
		// Exceptions from PanelInit are only printed, so the panel can be left partly built.
		e.printStackTrace();
	}
}

/**
 * Set the size of the panel and adds a combobox able to contain connecteur.
 * 
 * @exception Exception
 */
private void PanelInit () throws Exception
{
	// With a null layout every component is placed by setLocation and setSize, so the preferred
	// size is grown by hand below for the scroll pane to see the full extent.
	panel.setLayout(null);
	addComponentsConnecteur();

	// Création de la scrollPane
	JScrollPane where = new JScrollPane(panel);
	// The start size of 150 by 80 is reduced by the scroll pane's border insets.
	int borderSizeX = where.getInsets().left + where.getInsets().right;
	int borderSizeY = where.getInsets().top + where.getInsets().bottom;
	panel.setPreferredSize(new Dimension((150-borderSizeX),(80-borderSizeY)));
	where.setSize(new Dimension(WHERE_WIDTH, WHERE_HEIGHT));

	this.setLayout(null);
	this.add(where);
	this.repaint();
}

/** 
 * Add a combobox able to contain connecteur in the panel and refresh it.
 */
private void addComponentsConnecteur()
{
	JComboBox listConnecteur = new JComboBox();
	listConnecteur.setSize(new Dimension(100,20));
	// Each column step is 30 px and each row step is 40 px, from a 20 px margin. Row 1, column 1
	// gives (20,20). Row 3, column 2 gives (50,100).
	listConnecteur.setLocation((column-1)*30 + 20,(row-1)*40 + 20);
	listConnecteur.addItem("none");
	listConnecteur.addItem("NOT");
	listConnecteur.addItem("AND");
	listConnecteur.addItem("OR");
	listConnecteur.addItem("EQ");
	listConnecteur.addItem("MEMBER");
	listConnecteur.addItem("TYPE");
	listConnecteur.addItem("EXIST");
	listConnecteur.addItem("ALL");

	// For EQ or TYPE, refListElement then holds the connector combo, the path Vector, the
	// value-kind combo, the value Vector and the end list. For a first comparison these are
	// indexes 0 to 4.
	refListElement.addElement(listConnecteur);
	nbElement++;

	panel.add(listConnecteur);
	panel.revalidate();
	panel.repaint();

	listConnecteur.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			listConnecteur_actionPerformed(e);
		}
	});
}

/** Add a PATH label and a combobox listing the variables in use
 * to the panel.
 */
private void addComponentsPath()
{
	JLabel path = new JLabel("PATH :", SwingConstants.LEFT);
	JComboBox listVar = new JComboBox();
	path.setSize(new Dimension(60,20));
	listVar.setSize(new Dimension(125,20));
	int x = (column-1)*30 + 20;
	int y;
	if(argOnePath)
		y = (row-1)*40 + 20;
	else if(valuePath)
		y = (row-2)*40 + 20;
	else
		y = (row)*40 + 20;
	path.setLocation(x,y);
	listVar.setLocation(x + path.getWidth(), y);

	// Each element of this list is created from the listVarUsed vector.
	for(Enumeration e = Data.listVarUsed.elements(); e.hasMoreElements();)
	{
		listVar.addItem(e.nextElement());
	}
	
	currentClassName = new String("");
	Vector tmp = new Vector();
	tmp.addElement(listVar);

	// nbElement counts this Vector but not the value-kind combo. choixValue_actionPerformed adds
	// that one to the count later.
	refListElement.addElement(tmp);
	nbElement++;

	panel.add(path);
	panel.add(listVar);
	panel.revalidate();
	panel.repaint();

	listVar.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			listVar_actionPerformed(e);
		}
	});
}

/** 
 * Add a value label and a combobox able to contain the kinds of value
 * in the panel and refresh it.
 * 
 * @param operator the name of the operator for which you want a value
 */
private void addComponentsValue(String operator)
{
	JLabel value = null;
	// The operator must be EQ, MEMBER or TYPE. Any other leaves value null, and the setSize below
	// throws NullPointerException.
	if (operator.equals("EQ") || operator.equals("MEMBER"))
		value = new JLabel("VALUE :", SwingConstants.LEFT);
	else if (operator.equals("TYPE"))
		value = new JLabel("CLASS :", SwingConstants.LEFT);
	else System.err.println("ERROR : connector must be EQ, MEMBER or TYPE !");
	
	JComboBox listValue = new JComboBox();
	value.setSize(new Dimension(70,20));
	listValue.setSize(new Dimension(115,20));
	int x = (column-1)*30 + 20;
	int y;
	if(argOnePath)
		y = (row)*40 + 20;
	else
		y = (row-1)*40 + 20;
	value.setLocation(x,y);
	listValue.setLocation(x + value.getWidth(),y);
	listValue.addItem("none");	
	// Each element of this list depends of the value of the operator.
	if (operator.equals("EQ") || operator.equals("MEMBER"))
	{
		listValue.addItem("simple value");
		listValue.addItem("objref");
		listValue.addItem("path");
	}
	else if (operator.equals("TYPE"))
		listValue.addItem("classref");
	else System.err.println("ERROR : connector must be EQ, MEMBER or TYPE !");

	refListElement.addElement(listValue);
	
	panel.add(value);
	panel.add(listValue);
	panel.revalidate();
	panel.repaint();

	listValue.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			choixValue_actionPerformed(e);
		}
	});
}

/**
 * This listener is to manage the event occured during the selection of an
 * operator. It adds an other operator combo list for NOT, AND and OR,
 * and the path and value components for EQ, MEMBER and TYPE.
 * 
 * @param e the action event
 */
public void listConnecteur_actionPerformed(ActionEvent e)
{
	JComboBox lList = (JComboBox)e.getSource();
	String operator = (String)lList.getSelectedItem();
	if(!operator.equals("none"))
	{
		if(operator.equals("EXIST") || operator.equals("ALL"))
		{ 
			System.err.println("ERROR : this operator is not yet implemented !");
			// EXIST and ALL are put back to "none" and nothing is added.
			lList.setSelectedIndex(0);
		}
		else
		{
			// Once chosen, the operator is frozen.
			lList.setEnabled(false);
			row++;
			column++;
			// Open operators are kept newest first after "none". AND then EQ gives "none", "/EQ",
			// "/AND".
			endConnecteur.insertElementAt("/" + operator, 1);
			if(operator.equals("EQ") || operator.equals("MEMBER") || operator.equals("TYPE"))
			{
				Dimension dim = panel.getPreferredSize();
				// With the combo at x=20 the check is 530 against the width, and the new width is
				// 550. The height grows by two 40 px lines, for the path and the value.
				if(lList.getLocation().x + 180 + 330 > dim.width)
					panel.setPreferredSize(new Dimension(lList.getLocation().x + 200 + 330,
										     dim.height + 40 + 40));
				else
					panel.setPreferredSize(new Dimension(dim.width, dim.height + 40 + 40));
				if(operator.equals("EQ") || operator.equals("TYPE"))
				{
					argOnePath = true;
					addComponentsPath();
					// Add the correct attribut combo list
					addComponentsValue(operator);
				}
				else
				{
					argOnePath = false;
					addComponentsValue(operator);
					// Add the correct attribut combo list
					addComponentsPath();
				}
			}
			else
			{	
				if(operator.equals("NOT") || operator.equals("AND") || operator.equals("OR"))
				{
					Dimension dim = panel.getPreferredSize();
					// A logical operator adds a single 40 px line for the next connector.
					if(lList.getLocation().x + 180 + 0 > dim.width)
						panel.setPreferredSize(new Dimension(lList.getLocation().x + 200 + 0,
										     dim.height + 40));
					else
						panel.setPreferredSize(new Dimension(dim.width, dim.height + 40));
					addComponentsConnecteur();
				}
				else System.err.println("ERROR : this operator doesn't exist !");
			}
		}		
	}
}

/**
 * This listener manages the event created during variable selection, it also
 * adds an attribute button when the class of the selected variable has attributes.
 * 
 * @param e the action event
 */
public void listVar_actionPerformed(ActionEvent e)
{
	JComboBox lList = (JComboBox)e.getSource();

	Vector tmp = null;
	if(argOnePath)
	{
		if(valuePath)
			tmp = (Vector)refListElement.elementAt(nbElement - 2);
		else
			tmp = (Vector)refListElement.elementAt(nbElement - 1);		
	}
	else if(lastListEndConnecteur != null)
		tmp = (Vector)refListElement.elementAt(nbElement - 2);
	else
		tmp = (Vector)refListElement.elementAt(nbElement - 1);

	// On supprime les JComboBox d'attributs apres celui selectionne
	if(tmp.size() > 1)
	{
		// Reselecting a variable drops every attribute combo after it, from the panel and the
		// Vector. The path restarts from the variable. The loop runs from the end so indexes stay
		// valid.
		for(int i=tmp.size(); i>1; i--)
		{
			JComboBox jcb = (JComboBox)tmp.elementAt(i-1);
			panel.remove(jcb);
			tmp.removeElementAt(i-1);		
		}
	}

	if (lastBoutonAttribute != null)
	{
		panel.remove(lastBoutonAttribute);
		lastBoutonAttribute = null;
	}
	
	// We add an attribute button only if the class has attributes
	currentClassName = new String("");
	// The " " entry means no variable, so no attribute button is shown.
	if(!lList.getSelectedItem().equals(" "))
	{
		currentClassName = (String)Data.listClassUsed.elementAt(lList.getSelectedIndex());
		if (!Data.getAttributes(currentClassName).isEmpty())
		{
	    		//we add an attribute button
			JButton b = new JButton("Attribute ?");
			b.setSize(new Dimension(125,20));
			b.setLocation(lList.getLocation().x + 125 + 20,lList.getLocation().y);
			b.setEnabled(true);
			lastBoutonAttribute = b;
			panel.add(b);

			// listener de la list des attributs de base
			b.addMouseListener(new AttributeButtonListener(this));
		}
	}

	// Only when the path is the last part of the comparison does the end list go after it, 280 px
	// to the right, once.
	if(!argOnePath && !valuePath && lastListEndConnecteur == null)
	{
		// On ajoute une combo pour indiquer avec quel operateur relie l'operer
		Point location = lList.getLocation();
		JComboBox list = new JComboBox();
		list.setSize(new Dimension(80,20));
		list.setLocation(location.x + 125 + 145 + 10, location.y);
		for(Enumeration e2 = endConnecteur.elements(); e2.hasMoreElements();)
			list.addItem(e2.nextElement());
		refListElement.addElement(list);
		nbElement++;
		lastListEndConnecteur = list;
		panel.add(list);
		list.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				listEndConnecteur_actionPerformed(e);
			}
		});
}
	panel.revalidate();
	panel.repaint();
} 

/**
 * Listener of a button attribute. It replaces the button by a combo list
 * in which you can select your attribute.
 * CAUTION: It has to modifies each vector with the actual pointer to the JComboBox.
 * 
 * @param e the event mouse released
 */
public void BoutonAttribute_mouseReleased(MouseEvent e)
{
	JButton jb = (JButton)e.getComponent();
	Dimension jbDim = jb.getSize(); 
	Point jbLoc = jb.getLocation();

	panel.remove(jb);
	lastBoutonAttribute = null;
	
	// On ajoute la jcombo de selection d'attributs
	JComboBox listAttrib = new JComboBox();
	// The combo takes the button's size and spot.
	listAttrib.setSize(jbDim);
	listAttrib.setLocation(jbLoc.x,jbLoc.y);

	Vector tmpV = Data.getAttributes(currentClassName); 
	// Index 0 is a blank entry, which listAttrib_actionPerformed treats as no attribute.
	listAttrib.addItem(new SimpleAttribute(" "," "));
	for(Enumeration e2 = tmpV.elements(); e2.hasMoreElements();)
		listAttrib.addItem(e2.nextElement());

	// The path Vector sits at nbElement - 2 when an end list follows it. It sits at nbElement - 1
	// for a first path with no end list yet.
	if(valuePath)
	{
		Vector tmp = (Vector)refListElement.elementAt(nbElement - 2);
		tmp.addElement(listAttrib);
	}
	else if(argOnePath)
	{
		Vector tmp = (Vector)refListElement.elementAt(nbElement - 1);
		tmp.addElement(listAttrib);
	}
	else
	{
		Vector tmp = (Vector)refListElement.elementAt(nbElement - 2);
		tmp.addElement(listAttrib);
	}	
		
	panel.add(listAttrib);
	panel.revalidate();
	panel.repaint();

	listAttrib.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			listAttrib_actionPerformed(e);
		}
	});
 }

/**
 * - Create a new button attribute (in case of the current selected
 * attribute non basic).
 * - Change the location of the last end connector list (to "adapt" with the
 * new attribute button)
 * - Widen the panel in case the new button goes beyond its width
 *
 * @param e the action event
 */
public void listAttrib_actionPerformed(ActionEvent e)
{
	JComboBox lAttr = (JComboBox)e.getSource();
	
	if (lastBoutonAttribute != null)
	{
		panel.remove(lastBoutonAttribute);
		lastBoutonAttribute = null;
	}

	if(lAttr.getSelectedIndex() != 0)
	{
		SimpleAttribute tmp = (SimpleAttribute)lAttr.getSelectedItem();
		String type = tmp.getType(); //type d'attribut
	
		//On ajoute un bouton pour les attributs de base si necessaire (non string)
		if (!type.equals("string") && !Data.getAttributes(type).isEmpty())
		{
			currentClassName = type;
		 
			Dimension dim = panel.getPreferredSize();
			if(lAttr.getLocation().x + 225 + 145 > panel.getPreferredSize().width)
				panel.setPreferredSize(new Dimension(dim.width + 145, dim.height));	
			if(lastListEndConnecteur != null)
				lastListEndConnecteur.setLocation(lAttr.getLocation().x + 290, lAttr.getLocation().y);
		
		
			//On cree un bouton associe a l'attribut selectionne et on le rend visible
			//Rem :le bouton permet l'appel a un nouvel attribut de base si l'attribut
			//selectionne n'est pas de base ...
			JButton b = new JButton("Attribute ?");
			b.setSize(new Dimension(125,20));
			Point p = lAttr.getLocation();
			b.setLocation(p.x + 125 + 20,p.y);
			b.setEnabled(true);
			lastBoutonAttribute = b;
			panel.add(b);		
			panel.revalidate();
			panel.repaint();

			b.addMouseListener(new AttributeButtonListener(this));
		}
	}
}


/**
 * In case of the value selected in the predicate is a simple value,
 * an objref or a path, this listener enables you to add a JComboBox
 * for the new inevitable operator selection.
 * 
 * @param e the action event
 */
public void choixValue_actionPerformed(ActionEvent e)
{
	JComboBox lList = (JComboBox)e.getSource();
	
	Vector tmp = null;
	if(argOnePath)
	{
		tmp = (Vector)refListElement.elementAt(nbElement - 1);

		// With no variable chosen yet, the value choice goes back to "none".
		if(((JComboBox)tmp.elementAt(0)).getSelectedItem().equals(" "))
		{
			lList.setSelectedIndex(0);
			panel.revalidate();
			panel.repaint();
			return;
		}
	}

	if(!lList.getSelectedItem().equals("none"))
	{

			if (lastBoutonAttribute != null)
			{
				panel.remove(lastBoutonAttribute);
				lastBoutonAttribute = null;
			}
	
		if(argOnePath)
		{
			// A trailing attribute combo left blank is taken off the panel. It stays in the
			// Vector, and the whole path is then disabled.
			if(((JComboBox)tmp.lastElement()).getSelectedIndex() == 0)
				panel.remove((JComboBox)tmp.lastElement());
			for(Enumeration e2 = tmp.elements(); e2.hasMoreElements();)
			{
				JComboBox jcb = (JComboBox)e2.nextElement();
				jcb.setEnabled(false);
			}
		}		
		
		currentClassName = new String("");
		row++;
		
		// This counts the value-kind combo, which addComponentsValue added without counting.
		// listEndConnecteur_actionPerformed reads it at nbElement - 3.
		nbElement++;
		
		
		Point p = lList.getLocation();
		// The combo leaves the panel but stays in refListElement, so its selection still tells
		// which kind of value was picked.
		panel.remove(lList);
		if(lList.getSelectedItem().equals("simple value"))
		{
			JTextField value = new JTextField();
			value.setSize(new Dimension(175,20));
			value.setLocation(p.x,p.y);
			Vector tmpV = new Vector();
			tmpV.addElement(value);
			if(argOnePath)
				refListElement.addElement(tmpV);
			else
				refListElement.insertElementAt(tmpV, nbElement - 1);
			nbElement++;			
			panel.add(value);
		}
		else if(lList.getSelectedItem().equals("objref"))
		{
			JTextField value = new JTextField();
			value.setSize(new Dimension(115,20));
			value.setLocation(p.x,p.y);
			Vector tmpV = new Vector();
			tmpV.addElement(value);
			if(argOnePath)
				refListElement.addElement(tmpV);
			else
				refListElement.insertElementAt(tmpV, nbElement - 1);
			nbElement++;			
			panel.add(value);
		}
		else if(lList.getSelectedItem().equals("path"))
		{
			valuePath = true;

			// On supprime le label PATH
			panel.remove(panel.getComponentAt(p.x - 70, p.y));

			// Add the correct attribut combo list
			addComponentsPath();
		}
		else if(lList.getSelectedItem().equals("classref"))
		{
			DropTextField value = new DropTextField();
			value.setSize(new Dimension(175,20));
			value.setLocation(p.x,p.y);
			Vector tmpV = new Vector();
			tmpV.addElement(value);
			refListElement.addElement(tmpV);
			nbElement++;
			panel.add(value);		
		}
		else System.err.println("Error: the value must be a 'simple value', an 'objref', a 'path' or a 'classref' !");

		if(argOnePath)
		{
			// On ajoute une combo pour indiquer avec quel operateur relie l'operer
			JComboBox list = new JComboBox();
			list.setSize(new Dimension(80,20));
			list.setLocation(p.x + 125 + 145 + 10, p.y);
			for(Enumeration e2 = endConnecteur.elements(); e2.hasMoreElements();)
				list.addItem(e2.nextElement());
			refListElement.addElement(list);
			nbElement++;
			lastListEndConnecteur = list;
			panel.add(list);
			list.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					listEndConnecteur_actionPerformed(e);
				}
			});
		}
	}
	panel.revalidate();
	panel.repaint();
}

/**
 * This listener lets the user close logical operators of the AST
 * once the last comparison part is valid.
 * 
 * @param e the action event
 */
public void listEndConnecteur_actionPerformed(ActionEvent e)
{
	boolean removeOperator = false;
	JComboBox lList = (JComboBox)e.getSource();

	if(!lList.getSelectedItem().equals("none"))
	{
		// We find how many connectors we need to remove, starting from
		// the bottom of the component list, until the end connector
		int nbOperator = lList.getSelectedIndex();

		// nbElement - 2 is the last value or path Vector, and nbElement - 1 is this end list.
		Vector elems = (Vector)refListElement.elementAt(nbElement - 2); 

		// Test if the last value component is valid
		if(argOnePath)
		{
			if(((JComboBox)refListElement.elementAt(nbElement - 3)).getSelectedItem().equals("simple value"))
			{
				String tmp = ((JTextField)elems.elementAt(0)).getText();
				if(!tmp.equals(""))
				{
					removeOperator = true;
					((JTextField)elems.elementAt(0)).setEnabled(false);
				}
			}
			else if(((JComboBox)refListElement.elementAt(nbElement - 3)).getSelectedItem().equals("objref"))
			{
				String tmp = ((JTextField)elems.elementAt(0)).getText();
				if(!tmp.equals(""))
				{
					removeOperator = true;
					((JTextField)elems.elementAt(0)).setEnabled(false);
				}
			}
			else if(((JComboBox)refListElement.elementAt(nbElement - 3)).getSelectedItem().equals("path"))
			{
				// A path with attribute combos counts as complete. A path with only its variable
				// combo counts only if that combo is not on its first entry.
				if(elems.size() > 1)
				{
					removeOperator = true;
					JComboBox jcb = (JComboBox)elems.lastElement();						
					if(jcb.getSelectedIndex() == 0)
						panel.remove(jcb); 
					for(Enumeration e2 = elems.elements(); e2.hasMoreElements();)
					{
						jcb = (JComboBox)e2.nextElement();
						jcb.setEnabled(false);
					}
				}
				else
				{
					JComboBox elem = (JComboBox)elems.lastElement();
					if(elem.getSelectedIndex() != 0)
					{
						removeOperator = true;			
						((JComboBox)elems.elementAt(0)).setEnabled(false);
					}
				}
			}
			else if(((JComboBox)refListElement.elementAt(nbElement - 3)).getSelectedItem().equals("classref"))
			{
				String tmp = ((DropTextField)elems.elementAt(0)).getText();
				if(!tmp.equals(""))
				{
					removeOperator = true;
					((DropTextField)elems.elementAt(0)).setEnabled(false);
				}
			}
			else System.err.println("Error: the value must be a 'simple value', an 'objref', a 'path' or a 'classref' !");
		}
		else
		{
			// Test if the path of the last value is valid
			if(elems.size() > 1)
			{
				removeOperator = true;
				JComboBox jcb = (JComboBox)elems.lastElement();						
				if(jcb.getSelectedIndex() == 0)
					panel.remove(jcb); 
				for(Enumeration e2 = elems.elements(); e2.hasMoreElements();)
				{
					jcb = (JComboBox)e2.nextElement();
					jcb.setEnabled(false);
				}
			}
			else
			{
				JComboBox elem = (JComboBox)elems.lastElement();
				if(elem.getSelectedIndex() != 0)
				{
					removeOperator = true;
					((JComboBox)elems.elementAt(0)).setEnabled(false);
				}
			}
		}
		
		if(removeOperator)
		{
			// This always removes index 1, so the newest operators go first.
			for(int j=1; j<=nbOperator; j++)
			{
				endConnecteur.removeElementAt(1);
			}
			row++;
			// Each operator moved one column right when opened, so closing k moves back k columns.
			column = column - nbOperator;
			valuePath = false;
	
			panel.remove(lList);
			lastListEndConnecteur = null;
			if(lastBoutonAttribute != null)
			{
				panel.remove(lastBoutonAttribute);
				lastBoutonAttribute = null;
			}
			panel.revalidate();
			panel.repaint();
			// Column 1 means every operator is closed, so no new connector line is added.
			if(column != 1)
			{
				Dimension tmp = panel.getPreferredSize();
				panel.setPreferredSize(new Dimension(tmp.width, tmp.height + 40));
			
				// We add a new last operator line
				addComponentsConnecteur();
			}
		}
		else
			((JComboBox)refListElement.elementAt(nbElement - 1)).setSelectedIndex(0);
	}
}
}
