// Stand-in for the merchant menu web service (MENU_WEBSERVICE/DownloadUpdate.php) that
// AppDatabase.downloadMenu calls through SOAP 1.1 CheckUpdate(merchantName, menuVersion).
// Listens on 127.0.0.1 only. The menus come from a tab-separated data file, one line per menu
// node: MERCHANT, ID, PARENTID, PRODUCTNAME, BARCODE (the grid column count for a category),
// IMAGE, DESCRIPTION, PRICE, TITLE, MENUVERSION; blank lines and lines starting with # are skipped.
// The file is read at each request, so an edit is served at once. The CheckUpdateResult text is
// the merchant's rows as comma-separated JSON objects, which downloadMenu wraps as
// "[" + text + "]}"; a merchant with no rows gets an empty result.
// Start: MenuService.start(9099, file) (returns the running HttpServer; stop(0) ends it), or
// "java menuservice.MenuService <port> <file>" (sample file: stubs/menuservice/menus.tsv).
package menuservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MenuService {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    public static HttpServer start(int port, final Path menus) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/MENU_WEBSERVICE/DownloadUpdate.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body;
                int status = 200;
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
                    body = envelope(rows(menus, param(request, "merchantName")));
                } catch (Exception e) {
                    status = 500;
                    body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + xml(String.valueOf(e)) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    private static String param(Document request, String name) {
        NodeList nodes = request.getElementsByTagNameNS("*", name);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    static String rows(Path menus, String merchant) throws IOException {
        String[] names = { "ID", "PARENTID", "PRODUCTNAME", "BARCODE", "IMAGE", "DESCRIPTION", "PRICE", "TITLE", "MENUVERSION" };
        StringBuilder rows = new StringBuilder();
        for (String line : Files.readAllLines(menus, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] fields = line.split("\t", -1);
            if (!fields[0].equals(merchant)) continue;
            rows.append(rows.length() > 0 ? ",{" : "{");
            for (int i = 0; i < names.length; i++) {
                rows.append(i > 0 ? ",\"" : "\"").append(names[i]).append("\":\"").append(json(fields[i + 1])).append('"');
            }
            rows.append('}');
        }
        return rows.toString();
    }

    private static String envelope(String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<CheckUpdateResponse xmlns=\"http://tempuri.org/\"><CheckUpdateResult>" + xml(result)
                + "</CheckUpdateResult></CheckUpdateResponse></soap:Body></soap:Envelope>";
    }

    private static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
