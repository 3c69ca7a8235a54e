import java.awt.datatransfer.DataFlavor;

import javax.swing.JTextField;
import javax.swing.TransferHandler;

/**
 * A text field that takes a class name dragged from the class tree, in place of its text.
 */
public class DropTextField extends JTextField
{
public DropTextField()
{
	setTransferHandler(new TransferHandler()
	{
		public boolean canImport(TransferHandler.TransferSupport support)
		{
			return support.isDataFlavorSupported(DataFlavor.stringFlavor);
		}

		public boolean importData(TransferHandler.TransferSupport support)
		{
			try
			{
				setText(((String)support.getTransferable().getTransferData(DataFlavor.stringFlavor)).trim());
				return true;
			}
			catch (Exception e)
			{
				System.err.println("Error in dropping a class ... " + e.toString());
				return false;
			}
		}
	});
}
}
