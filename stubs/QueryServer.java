/*
 * Stand-in for the query server, to run and test the interface on this machine.
 * Run it from the project's root: java stubs/QueryServer.java PORT
 * It serves the query DTD (dtd/qesc.dtd) at /dtd/qesc.dtd, also to a client that asks for
 * http://query-server.example/dtd/qesc.dtd through it as a proxy, and answers a query posted
 * to / with an HTML page listing each FROM variable, its class and the individuals of that
 * class or its subclasses in ontology.xml. It reads nothing else of the query.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QueryServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/dtd/qesc.dtd", exchange -> reply(exchange, 200, "application/xml-dtd", Files.readAllBytes(Paths.get("dtd/qesc.dtd"))));
		server.createContext("/", QueryServer::answer);
		server.start();
		System.out.println("Query server stand-in on port " + args[0]);
	}

	// Answers a posted query with the individuals of each FROM variable
	static void answer(HttpExchange exchange) throws IOException {
		int code = 200;
		StringBuilder page = new StringBuilder("<html><head><title>Answer</title></head><body>\n<h1>Answer of port "
				+ exchange.getLocalAddress().getPort() + "</h1>\n");
		try {
			Document query = parse(exchange.getRequestBody());
			Document ontology = parse(new FileInputStream("ontology.xml"));
			page.append("<table border=\"1\">\n<tr><th>Variable</th><th>Class</th><th>Individuals</th></tr>\n");
			for (Node n = query.getElementsByTagName("esc:from").item(0).getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) {
					String type = ((Element) n).getAttribute("type");
					page.append("<tr><td>" + ((Element) n).getAttribute("id") + "</td><td>" + type + "</td><td>"
							+ individuals(ontology, type) + "</td></tr>\n");
				}
			page.append("</table>\n");
		} catch (Exception e) {
			code = 400;
			page.append("<p>Error: the query cannot be read: " + e + "</p>\n");
		}
		reply(exchange, code, "text/html", page.append("</body></html>\n").toString().getBytes("ISO-8859-1"));
	}

	// The individuals of a class or of its subclasses, separated by commas
	static String individuals(Document ontology, String className) {
		Set<String> classes = new HashSet<>();
		NodeList all = ontology.getElementsByTagName("class");
		for (int i = 0; i < all.getLength(); i++)
			if (((Element) all.item(i)).getAttribute("name").equals(className)) {
				classes.add(className);
				NodeList sub = ((Element) all.item(i)).getElementsByTagName("class");
				for (int j = 0; j < sub.getLength(); j++)
					classes.add(((Element) sub.item(j)).getAttribute("name"));
			}
		StringBuilder names = new StringBuilder();
		NodeList individuals = ontology.getElementsByTagName("individual");
		for (int i = 0; i < individuals.getLength(); i++) {
			Element individual = (Element) individuals.item(i);
			if (classes.contains(individual.getAttribute("class")))
				names.append(names.length() > 0 ? ", " : "").append(individual.getAttribute("name"));
		}
		return names.toString();
	}

	// Parses XML without fetching its DTD
	static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(in);
	}

	static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
