import java.io.File;

/**
 * The filter of the query file chooser: directories and .xml query files.
 */
public class FileQueryFilter extends javax.swing.filechooser.FileFilter
{
public boolean accept(File f)
{
	return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
}

public String getDescription()
{
	return "XML query files (*.xml)";
}
}
