import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Sends a query to one query server, in a thread of its own, and shows the server's answer
 * with the browser application.
 */
public class Connexion extends Thread
{
	String host;
	String port;
	String query;

/**
 * Send the query to a host and show the answer.
 * 
 * @param host the host of the query server
 * @param port its port
 * @param query the XML query
 */
public Connexion(String host, String port, String query)
{
	this.host = host;
	this.port = port;
	this.query = query;
	if (Data.showQuery)
		System.out.println(query);
	start();
}

public void run()
{
	try
	{
		HttpURLConnection connection = (HttpURLConnection)new URL("http://" + host + ":" + port + "/").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=iso-8859-1");
		OutputStream out = connection.getOutputStream();
		out.write(query.getBytes("ISO-8859-1"));
		out.close();
		// An error answer is shown too
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		File answer = File.createTempFile("answer", ".html");
		Files.copy(in, answer.toPath(), StandardCopyOption.REPLACE_EXISTING);
		in.close();
		Runtime.getRuntime().exec(new String[] { Data.browserApplicationPath, answer.getPath() });
	}
	catch (IOException e)
	{
		System.err.println("Error in sending the query to " + host + " on port " + port + " ... " + e.toString());
	}
}
}
