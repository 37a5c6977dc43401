// Stand-in for the app's backend: posts and admins from data.txt, images from this folder, the
// rest in memory. Run from the project root: java stubs/server/Server.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;

public class Server {
	private static final String DIR="stubs/server/";
	private HttpServer http;
	private List<String> lines, devices=new ArrayList<>(), fans=new ArrayList<>();
	private Map<String, String> tokens=new HashMap<>();
	private Map<String, List<String>> signers=new HashMap<>(); // by day, in the order they signed

	public static Server start(int port) throws IOException {
		Server server=new Server();
		server.lines=Files.readAllLines(Paths.get(DIR+"data.txt"));
		server.http=HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length>0?Integer.parseInt(args[0]):8604);
	}

	public void stop() {
		http.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path=exchange.getRequestURI().getPath().substring(1), query=exchange.getRequestURI().getQuery(), body=null;
		Map<String, String> q=new HashMap<>();
		for (String pair : query==null?new String[0]:query.split("&")) {
			q.put(pair.split("=")[0], pair.substring(pair.indexOf('=')+1));
		}
		String uid=q.get("uid");
		List<String> today=signers.computeIfAbsent(LocalDate.now().toString(), day->new ArrayList<>()), found=new ArrayList<>();
		long days=signers.values().stream().filter(day->day.contains(uid)).count();
		if (path.equals("pages")) {
			// A post's id is its line number.
			int id=Integer.parseInt(q.get("id"));
			for (int i=lines.size();i>0 && found.size()<Integer.parseInt(q.get("count"));i--) {
				if (lines.get(i-1).startsWith(q.get("tag")+"\t") && (id==0 || i<id)) {
					found.add("{\"id\":\""+i+"\",\"text\":\""+lines.get(i-1).split("\t")[1]+"\"}");
				}
			}
			body="{\"posts\":["+String.join(",", found)+"]}";
		} else if (path.equals("users")) {
			for (String line : lines) {
				if (line.startsWith("admin\t") && "app_admins".equals(q.get("from"))) {
					found.add("\""+line.split("\t")[1]+"\"");
				}
			}
			body="{\"users\":["+String.join(",", found)+"]}";
		} else if (path.equals("login")) {
			if (!devices.contains(q.get("device"))) {
				devices.add(q.get("device"));
				tokens.put(""+devices.size(), UUID.randomUUID().toString());
			}
			String user=""+(devices.indexOf(q.get("device"))+1);
			body="{\"uid\":"+user+",\"token\":\""+tokens.get(user)+"\"}";
		} else if (path.equals("sign")) {
			if (!q.get("token").equals(tokens.get(uid))) {
				body="{\"status\":401}";
			} else if (today.contains(uid)) {
				body="{\"status\":409}";
			} else {
				today.add(uid);
				body="{\"status\":200,\"count\":"+(days+1)+",\"rank\":"+today.size()+"}";
			}
		} else if (path.equals("signweb")) {
			body="<p>"+days+" days, rank "+(today.indexOf(uid)+1)+"</p>";
		} else if (path.equals("recommend") || path.equals("follow")) {
			if (path.equals("follow") && !fans.contains(uid)) {
				fans.add(uid);
			}
			body="{\"fans\":"+fans.size()+",\"followed\":"+fans.contains(uid)+"}";
		} else if (path.equals("apply")) {
			body="<p>Apply to be an admin</p>";
		}
		byte[] answer=body!=null?body.getBytes("UTF-8"):Files.readAllBytes(Paths.get(DIR+path));
		exchange.getResponseHeaders().set("Content-Type", body==null?"image/png":body.startsWith("<")?"text/html":"application/json");
		exchange.sendResponseHeaders(200, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}
}
