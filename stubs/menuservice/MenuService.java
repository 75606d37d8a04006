// Stand-in for the merchant menu web service (MENU_WEBSERVICE/DownloadUpdate.php) that
// AppDatabase.downloadMenu calls through SOAP 1.1 CheckUpdate(merchantName, menuVersion).
// Listens on 127.0.0.1 only. The CheckUpdateResult text is comma-separated JSON rows
// {"ID","PARENTID","PRODUCTNAME","BARCODE","IMAGE","DESCRIPTION","PRICE","TITLE","MENUVERSION"},
// which downloadMenu wraps as "[" + text + "]}": two categories under PARENTID 0 (BARCODE holds
// the grid column count), one section each, two products per section, all named after the
// merchant; MENUVERSION is the requested version plus one.
// Start: MenuService.start(9099) (returns the running HttpServer; stop(0) ends it), or
// "java menuservice.MenuService [port]".
package menuservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MenuService {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 9099);
    }

    public static HttpServer start(int port) throws IOException {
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
                    body = envelope(rows(param(request, "merchantName"), param(request, "menuVersion")));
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

    static String rows(String merchant, String menuVersion) {
        int version;
        try {
            version = Integer.parseInt(menuVersion) + 1;
        } catch (NumberFormatException e) {
            version = 1;
        }
        String[][] categories = { { "Groceries", "Fresh", "Milk 1L", "Bread" }, { "Household", "Cleaning", "Soap", "Tissues" } };
        StringBuilder rows = new StringBuilder();
        for (int c = 0; c < categories.length; c++) {
            int categoryId = c + 1;
            int sectionId = categoryId * 10 + 1;
            row(rows, categoryId, 0, merchant + " " + categories[c][0], "2", merchant, version, "");
            row(rows, sectionId, categoryId, merchant + " " + categories[c][1], "2", merchant, version, "");
            for (int p = 1; p <= 2; p++) {
                int productId = sectionId * 10 + p;
                row(rows, productId, sectionId, merchant + " " + categories[c][p + 1],
                        String.valueOf(6290000000000L + productId), merchant, version, (c * 10 + p + 2) + ".50");
            }
        }
        return rows.toString();
    }

    private static void row(StringBuilder rows, int id, int parentId, String name, String barcode, String merchant, int version, String price) {
        if (rows.length() > 0) rows.append(',');
        rows.append("{\"ID\":\"").append(id)
                .append("\",\"PARENTID\":\"").append(parentId)
                .append("\",\"PRODUCTNAME\":\"").append(json(name))
                .append("\",\"BARCODE\":\"").append(barcode)
                .append("\",\"IMAGE\":\"").append(json(merchant.replaceAll("\\W", "") + "_" + id + ".png"))
                .append("\",\"DESCRIPTION\":\"").append(json(name + " from " + merchant))
                .append("\",\"PRICE\":\"").append(price)
                .append("\",\"TITLE\":\"").append(json(merchant))
                .append("\",\"MENUVERSION\":\"").append(version)
                .append("\"}");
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
