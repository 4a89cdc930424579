// Stand-in for the company's SOAP web service (MobileWebService.asmx, namespace http://tempuri.org/),
// which can't be had here: SOAP 1.1 on 127.0.0.1 with the JDK's HTTP server. It looks customers and
// salesmen up in data.json beside it, makes and keeps sessions, and, standing in for the licence
// server, always refuses a licence.
// Start: mvn -q compile exec:java -Dexec.mainClass=mobilewebservice.MobileWebService -Dport=8080
package mobilewebservice;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class MobileWebService {
    /** Each session made by InsertSessionV2, with the parameters it was made for. */
    public final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private final JsonObject data;
    private final HttpServer server;

    public MobileWebService(int port, String dataFile) throws IOException {
        try (FileReader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/MobileWebService.asmx", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/MobileWebService.asmx";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element call = firstElement(factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0));
            Map<String, String> parameters = new HashMap<>();
            for (Node p = firstElement(call); p != null; p = p.getNextSibling())
                if (p instanceof Element) parameters.put(p.getLocalName(), p.getTextContent());
            // The method is taken only from the Body's first element: the SOAPAction header and
            // the HTTP verb are never read, whereas an ASP.NET .asmx service routes by SOAPAction
            // by default.
            String method = call.getLocalName();
            body = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                    + escape(answer(method, parameters)) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String answer(String method, Map<String, String> p) {
        switch (method) {
            case "GetCustomerLogin":
                for (JsonElement e : data.getAsJsonArray("customers")) {
                    JsonObject customer = e.getAsJsonObject().deepCopy();
                    JsonObject user = customer.getAsJsonObject("Users");
                    if (customer.get("Code").getAsString().equals(p.get("pCode"))
                            && user.get("UserCode").getAsString().equals(p.get("pUserCode"))
                            && user.remove("Password").getAsString().equals(p.get("pPassword")))
                        return customer.toString();
                }
                return "null";
            case "GetSalesmanLogin":
                for (JsonElement e : data.getAsJsonArray("salesmen")) {
                    JsonObject salesman = e.getAsJsonObject().deepCopy();
                    if (salesman.get("Code").getAsString().equals(p.get("pCode"))
                            && salesman.remove("Password").getAsString().equals(p.get("pPassword")))
                        return salesman.toString();
                }
                return "null";
            case "InsertSessionV2":
                String session = UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, p);
                return new Gson().toJson(session);
            case "LicenceCheck":
                return "error:" + p.get("IMEI") + " cihazı için lisans bulunamadı.";
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && !(n instanceof Element)) n = n.getNextSibling();
        return (Element) n;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        MobileWebService service = new MobileWebService(Integer.getInteger("port", 8080), "stubs/mobilewebservice/data.json");
        System.out.println("MobileWebService: " + service.url());
    }
}
