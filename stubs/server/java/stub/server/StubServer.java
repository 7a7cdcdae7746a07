/*
 * Stand-in for the app's backend web services (the SOAP-style "<server>/services/<Name>Service?wsdl"
 * endpoints that the classes in com.renmevex.sipc.api call), which cannot be had. A plain JDK
 * HttpServer on 127.0.0.1: POST /services/<Name>Service with an envelope whose body element is the
 * method and whose children are the parameters; the reply's <return> element holds the JSON text.
 * GET /pictures/... serves the stored pictures. All state is in memory (class Store), loaded at start
 * from stubs/server/data.json (or the file named by -Dstub.data / the second argument).
 * Run alone: java stub.server.StubServer <port> [data file]   (port 0 = a free port)
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public final class StubServer {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with a fresh state; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new Store(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", StubServer::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.start();
        return getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            System.setProperty("stub.data", args[1]);
        }
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) {
        try {
            // the app's server address may carry a path of its own before /services or /pictures
            String path = ex.getRequestURI().getPath();
            path = path.substring(Math.max(0, Math.max(path.indexOf("/services/"), path.indexOf("/pictures/"))));
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/pictures/")) {
                byte[] bytes;
                synchronized (store) {
                    bytes = store.picture(path);
                }
                if (bytes == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/services/")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String service = path.substring("/services/".length());
            Element call = bodyElement(readAll(ex.getRequestBody()));
            String method = call.getLocalName().trim();
            Map<String, String> params = new LinkedHashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    boolean nil = "true".equals(e.getAttributeNS(XSI, "nil"));
                    params.put(e.getLocalName(), nil ? null : e.getTextContent());
                }
            }
            String json;
            synchronized (store) {
                json = store.call(service, method, params);
            }
            if (json == null) {
                fault(ex, "no operation " + method + " on " + service);
            } else {
                send(ex, 200, "text/xml; charset=utf-8", envelope("<n0:" + method + "Response xmlns:n0=\"urn:sipc\"><return>"
                        + escape(json) + "</return></n0:" + method + "Response>"));
            }
        } catch (Exception e) {
            try {
                fault(ex, String.valueOf(e));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static Element bodyElement(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        Node body = doc.getElementsByTagNameNS("*", "Body").item(0);
        for (Node n = body.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty body");
    }

    private static void fault(HttpExchange ex, String text) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                + escape(text) + "</faultstring></soap:Fault>"));
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
