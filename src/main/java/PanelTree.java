import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * The class tree of the ontology. A class can be dragged from it and dropped, by its name,
 * into a DropTextField.
 */
public class PanelTree extends JScrollPane
{
public PanelTree(int width, int height)
{
	JTree tree = new JTree(Data.top);
	tree.setDragEnabled(true);
	setViewportView(tree);
	setSize(width, height);
}
}
