// Stands in for the ERP's API gateway and web services: an HTTPS server on localhost serving the SOAP services,
// the document store, the signed-in user and the version answer from the sample data set in stubs/erp.
package erpstub;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The local stand-in for the ERP. Paths under https://localhost:PORT/TENANT/ as the app builds them:
 * .../services/{Service} (SOAP), .../api/items/search, .../api/bc, .../api/items/{pid}/resource/stream (documents),
 * .../User/Detail and .../users/me (user JSON); "/" itself answers {"versionNumber": ...}.
 * Every other request needs "Authorization: Bearer &lt;any token&gt;", but for the signed resource links that a search answers with.
 */
public final class ErpServer {

    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** Password of stubs/erp/localhost.p12 (the server key) and stubs/erp/truststore.p12 (its certificate). */
    public static final String STORE_PASSWORD = "changeit";

    private final HttpsServer http;
    private final ExecutorService pool;
    private final Store db;
    private final Soap soap;
    private final Documents documents;
    private volatile boolean log;

    private ErpServer(HttpsServer http, ExecutorService pool, Store db) {
        this.http = http;
        this.pool = pool;
        this.db = db;
        this.soap = new Soap(db);
        this.documents = new Documents(db);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) with a fresh copy of the sample data. */
    public static ErpServer start(int port) throws IOException {
        Path home = home();
        Store db;
        try (InputStream in = Files.newInputStream(home.resolve("erp-data.xml"))) {
            db = new Store(in);
        } catch (Exception e) {
            throw new IOException("cannot load " + home.resolve("erp-data.xml") + ": " + e, e);
        }
        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl(home.resolve("localhost.p12"))));
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "erpstub");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        ErpServer server = new ErpServer(http, pool, db);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The gateway URL to configure in the app (its "iu" value). */
    public String url() {
        return "https://localhost:" + port();
    }

    /** The tenant to configure in the app (its "ti" value). */
    public String tenant() {
        return db.setting("Tenant");
    }

    /** Server QR text for the app (SettingsUtil.parseJSONServerData; "ru" and "cn" as the QR scanner checks them). */
    public String qrText() {
        return Documents.json(Documents.map("ti", tenant(), "cn", "ERP stand-in Android", "ci", "erpstub-client", "cs", "erpstub-secret",
                "iu", url(), "pu", url() + "/sso", "oa", "authorize", "ot", "token", "or", "revoke",
                "ru", "com.branerix.ln.customer360://oidc_callback", "ev", "DEV", "v", "2"));
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ErpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        server.log = true;
        System.out.println("ERP stand-in listening on " + server.url() + "  tenant " + server.tenant());
        System.out.println("Server QR text: " + server.qrText());
    }

    /** stubs/erp: the system property erpstub.home, else found from the working directory upwards. */
    private static Path home() throws IOException {
        String set = System.getProperty("erpstub.home");
        if (set != null) return Paths.get(set);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.exists(p.resolve("erp-data.xml"))) return p;
            if (Files.exists(p.resolve("stubs/erp/erp-data.xml"))) return p.resolve("stubs/erp");
        }
        throw new IOException("stubs/erp/erp-data.xml not found; set -Derpstub.home=<dir>");
    }

    private static SSLContext ssl(Path keystore) throws IOException {
        try (InputStream in = Files.newInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            return ssl;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot use " + keystore + ": " + e, e);
        }
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        int status = 500;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.isEmpty() || path.equals("/")) {
                status = send(ex, 200, "application/json", Documents.json(Documents.map("versionNumber", db.setting("VersionNumber"))));
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String[] seg = path.substring(1).split("/");
            // A resource link from a search answer carries its own token and needs no bearer token.
            boolean signedLink = path.endsWith("/resource/stream") && seg.length >= 3
                    && documents.linkToken(seg[seg.length - 3]).equals(query(ex, "$token"));
            if (!signedLink && (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7) || auth.substring(7).trim().isEmpty())) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer");
                status = send(ex, 401, "application/json", "{\"error\":\"invalid_token\",\"error_description\":\"A bearer token is required\"}");
                return;
            }
            if (!seg[0].equalsIgnoreCase(tenant())) {
                status = send(ex, 404, "text/plain", "Unknown tenant " + seg[0]);
                return;
            }
            String rest = path.substring(seg[0].length() + 1);
            String base = "https://" + ex.getRequestHeaders().getFirst("Host");
            synchronized (db) {
                if (seg.length >= 3 && seg[seg.length - 2].equals("services")) {
                    status = soap(ex, seg[seg.length - 1], body);
                } else if (rest.endsWith("/api/items/search")) {
                    String items = base + path.substring(0, path.length() - "/search".length());
                    status = send(ex, 200, "application/json", documents.search(new String(body, StandardCharsets.UTF_8),
                            param(ex, "$offset", 0), param(ex, "$limit", 20), items));
                } else if (rest.endsWith("/api/bc")) {
                    String items = base + path.substring(0, path.length() - "/bc".length()) + "/items";
                    status = send(ex, 201, "application/json", documents.upload(new String(body, StandardCharsets.UTF_8), items));
                } else if (rest.matches(".*/api/items/[^/]+/resource/stream")) {
                    Element d = documents.find(seg[seg.length - 3]);
                    if (d == null) status = send(ex, 404, "application/json", "{\"error\":\"No item " + seg[seg.length - 3] + "\"}");
                    else status = send(ex, 200, Store.text(d, "MimeType"), documents.bytes(d));
                } else if (rest.endsWith("/User/Detail")) {
                    status = send(ex, 200, "application/json", Documents.json(Documents.map("UserDetailList", List.of(
                            Documents.map("UserName", db.setting("UserName"), "UserGUID", db.setting("UserGUID"))))));
                } else if (rest.endsWith("/users/me")) {
                    status = send(ex, 200, "application/json", Documents.json(Documents.map("response", Documents.map("userlist", List.of(
                            Documents.map("id", db.setting("UserGUID"), "ifsPersonId", db.setting("PersonId")))))));
                } else {
                    status = send(ex, 404, "text/plain", "Nothing at " + path);
                }
            }
        } catch (Documents.BadRequest e) {
            status = send(ex, 400, "application/json", Documents.json(Documents.map("error", e.getMessage())));
        } catch (Exception e) {
            status = send(ex, 500, "text/plain", "Internal error: " + e);
        } finally {
            if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            ex.close();
        }
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2 && URLDecoder.decode(p[0], StandardCharsets.UTF_8).equals(name)) return URLDecoder.decode(p[1], StandardCharsets.UTF_8);
        }
        return null;
    }

    private static int param(HttpExchange ex, String name, int fallback) {
        try {
            String value = query(ex, name);
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ------------------------------------------------------------------ SOAP

    private int soap(HttpExchange ex, String service, byte[] body) throws Exception {
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element env = out.createElementNS(SOAP_ENV, "soapenv:Envelope");
        out.appendChild(env);
        Element outBody = (Element) env.appendChild(out.createElementNS(SOAP_ENV, "soapenv:Body"));
        int status = 200;
        try {
            Element request = parse(body).getDocumentElement();
            Element op = Store.child(Store.child(request, "Body"), null);
            if (op == null) throw new Soap.Fault("The SOAP body holds no operation");
            Element company = null;
            for (Element activation : Store.children(Store.child(request, "Header"), null))
                if (company == null) company = Store.child(activation, "company");
            String operation = Store.local(op);
            List<Element> records = soap.call(out, service, operation, op, company == null ? null : company.getTextContent());
            String ns = op.getNamespaceURI();
            Element response = ns == null ? out.createElement(operation + "Response") : out.createElementNS(ns, "svc:" + operation + "Response");
            Element dataArea = (Element) outBody.appendChild(response).appendChild(out.createElement(operation + "Response"))
                    .appendChild(out.createElement("DataArea"));
            for (Element r : records) dataArea.appendChild(r);
        } catch (Soap.Fault | SAXException | RuntimeException e) {
            status = 500;
            Element fault = (Element) outBody.appendChild(out.createElementNS(SOAP_ENV, "soapenv:Fault"));
            Store.add(fault, "faultcode", "soapenv:" + (e instanceof SAXException ? "Client" : "Server"));
            Store.add(fault, "faultstring", e instanceof Soap.Fault ? e.getMessage()
                    : e instanceof SAXException ? "The request is not SOAP XML: " + e.getMessage() : "Internal error in " + service + ": " + e);
        }
        return send(ex, status, "text/xml;charset=UTF-8", xml(out));
    }

    private static Document parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
        return b.parse(new java.io.ByteArrayInputStream(body));
    }

    private static String xml(Document d) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(d), new StreamResult(w));
        return w.toString();
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        return send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
        return status;
    }
}
