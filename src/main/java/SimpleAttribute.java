/**
 * An attribute of a class: its name and its type, "string" or the name of a class.
 * It is shown by its name in a combo list.
 */
public class SimpleAttribute
{
	String name;
	String type;

public SimpleAttribute(String name, String type)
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
}
