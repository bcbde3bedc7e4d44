// Stand-in for the Facebook Graph API, which no machine here reaches: a small server on 127.0.0.1
// that answers the two FQL queries the app sends from a file of pages, one "name id likes" a line,
// read again on each request.
// Run: java stubs/graph/GraphStub.java <port> <pages file>
package graph;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphStub {

	/**
	 * Only these two query texts, matched character for character, get an answer; the Graph API
	 * parses any FQL.
	 */
	static final Pattern LIKES = Pattern.compile("SELECT like_count FROM link_stat WHERE url='http://www\\.facebook\\.com/(.*)'");
	static final Pattern ID = Pattern.compile("select id from object_url where url = \"http://www\\.facebook\\.com/(.*)\"");

	public static HttpServer avvia(int porta, Path pagine) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		server.createContext("/fql", scambio -> {
			String query = scambio.getRequestURI().getRawQuery();
			String q = query == null ? "" : URLDecoder.decode(query.replaceFirst("^q=", ""), StandardCharsets.UTF_8);
			String risposta = null;
			Matcher m;
			if((m = LIKES.matcher(q)).matches()) {
				String[] pagina = cerca(pagine, m.group(1));
				risposta = "{\"data\":[{\"like_count\":" + (pagina == null ? "0" : pagina[2]) + "}]}";
			}
			else if((m = ID.matcher(q)).matches()) {
				String[] pagina = cerca(pagine, m.group(1));
				risposta = pagina == null ? "{\"data\":[]}" : "{\"data\":[{\"id\":\"" + pagina[1] + "\"}]}";
			}
			byte[] corpo = (risposta != null ? risposta : "{\"error\":{\"message\":\"unsupported query\"}}").getBytes(StandardCharsets.UTF_8);
			scambio.sendResponseHeaders(risposta != null ? 200 : 400, corpo.length);
			try(OutputStream out = scambio.getResponseBody()) {
				out.write(corpo);
			}
		});
		server.start();
		return server;
	}

	/** The line "name id likes" of the page with that name, or null. */
	static String[] cerca(Path pagine, String nome) throws IOException {
		for(String riga : Files.readAllLines(pagine)) {
			String[] campi = riga.trim().split("\\s+");
			if(campi.length == 3 && campi[0].equalsIgnoreCase(nome))
				return campi;
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		avvia(Integer.parseInt(args[0]), Path.of(args[1]));
		System.out.println("Graph stand-in on http://127.0.0.1:" + args[0]);
	}
}
