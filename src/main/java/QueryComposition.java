/**
 * Starts the interface: loads the settings and the ontology, then opens the main window.
 */
public class QueryComposition
{
public static void main(String[] args)
{
	Data.load();
	new FramePrincipal(900, 600);
}
}
