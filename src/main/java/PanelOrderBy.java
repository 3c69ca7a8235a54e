import java.util.Vector;

/**
 * The ORDER BY tab: the paths that order the answer.
 */
public class PanelOrderBy extends PanelPath
{
	// The variable combo of each row, the attribute combos of each row, and the number of rows
	static Vector refListVar;
	static Vector refListAttrib;
	static int nb_path;

public PanelOrderBy(int width, int height)
{
	super(width, height, refListVar = new Vector(), refListAttrib = new Vector());
}

void setNbPath(int nb)
{
	nb_path = nb;
}
}
