/**
 * An attribute of a class: its name and its type, "string" or the name of a class.
 * It is shown by its name in a combo list.
 */
public class SimpleAttribute extends Node
{
public SimpleAttribute(String name, String type)
{
	super(name, type);
}
}
