import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Link a listener to a PanelWhere, to catch the event
 * on the attribute button.
 *  
**/
 
class AttributeButtonListener extends MouseAdapter
{
	private final PanelWhere panel;

/** 
 * Construct a new AttributeButtonListener object
 * 
 * @param panel the panel associated with the listener
 */
AttributeButtonListener(PanelWhere panel)
{
 		this.panel = panel;
}

/** 
 * Link a mouseReleased event on the attribute button
 * to its panel method
 */
    public void mouseReleased(MouseEvent e)
    {
    	// Only the release is forwarded. MouseAdapter leaves press and click empty, so these are
    	// ignored.
    	panel.BoutonAttribute_mouseReleased(e);
    }
}
