import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The user object of a node of the class tree: a class of the ontology, with its name and
 * its type, "obj" or "rel". It is shown by its name.
 */
public class Node
{
	String name;
	String type;

public Node(String name, String type)
{
	this.name = name;
	this.type = type;
}

public String getName()
{
	return name;
}

public String getType()
{
	return type;
}

public String toString()
{
	return name;
}

/**
 * Find the tree node of a class.
 * 
 * @param top the root of the class tree
 * @param name the name of the class
 * @return the tree node of that class, or null when no class has this name
 */
public static DefaultMutableTreeNode getNode(DefaultMutableTreeNode top, String name)
{
	for (Enumeration e = top.breadthFirstEnumeration(); e.hasMoreElements();)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
		if (((Node)node.getUserObject()).getName().equals(name))
			return node;
	}
	return null;
}
}
