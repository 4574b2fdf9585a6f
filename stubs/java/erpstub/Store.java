// Stands in for the ERP's database behind its web services: the sample data set (stubs/erp/erp-data.xml)
// held in memory as DOM records, one table per record kind, with the small XML helpers the services use.
package erpstub;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Store {

    /** One kind of record: its rows plus the attributes of its <Table> elements. */
    static final class Table {
        final String name, key, owner;
        final String[] from, to;
        final List<Element> rows = new ArrayList<>();

        Table(Element t) {
            name = t.getAttribute("name");
            key = t.getAttribute("key");
            owner = t.getAttribute("owner");
            from = split(t.getAttribute("from"));
            to = split(t.getAttribute("to"));
        }

        private static String[] split(String s) {
            return s.isEmpty() ? new String[0] : s.trim().split("\\s+");
        }
    }

    private static final Pattern TODAY = Pattern.compile("\\$\\{today([+-]\\d+)?}");

    final Document doc;
    final Element settings, defaults;
    final LocalDate today = LocalDate.now();
    private final Map<String, Table> tables = new LinkedHashMap<>();

    Store(InputStream data) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setIgnoringComments(true);
        doc = f.newDocumentBuilder().parse(data);
        tidy(doc.getDocumentElement());
        settings = child(doc.getDocumentElement(), "Settings");
        defaults = child(doc.getDocumentElement(), "Defaults");
        for (Element t : children(doc.getDocumentElement(), "Table")) {
            Table table = tables.computeIfAbsent(t.getAttribute("name"), n -> new Table(t));
            for (Element row : children(t, table.name)) {
                if (!t.getAttribute("company").isEmpty() && !row.hasAttribute("company"))
                    row.setAttribute("company", t.getAttribute("company"));
                table.rows.add(row);
            }
        }
    }

    /** Drops whitespace-only text and fills in the ${today...} dates, so answers carry no layout text. */
    private void tidy(Node n) {
        for (Node c = n.getFirstChild(); c != null; ) {
            Node next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE) {
                if (c.getNodeValue().trim().isEmpty()) n.removeChild(c);
                else c.setNodeValue(dates(c.getNodeValue()));
            } else if (c.getNodeType() == Node.ELEMENT_NODE) {
                tidy(c);
            } else {
                n.removeChild(c);
            }
            c = next;
        }
    }

    private String dates(String s) {
        Matcher m = TODAY.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find())
            m.appendReplacement(b, today.plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))).toString());
        return m.appendTail(b).toString();
    }

    // ------------------------------------------------------------------ tables

    Table table(String name) {
        Table t = tables.get(name);
        if (t == null) throw new IllegalArgumentException("no table " + name);
        return t;
    }

    /** Rows of the table visible in the company (rows without a company are seen by all). */
    List<Element> rows(String name, String company) {
        List<Element> out = new ArrayList<>();
        for (Element r : table(name).rows)
            if (company == null || !r.hasAttribute("company") || sameCompany(r.getAttribute("company"), company))
                out.add(r);
        return out;
    }

    /** The row whose key field equals id (ignoring case; numbers ignoring leading zeros), or null. */
    Element find(String name, String company, String id) {
        if (id == null || id.trim().isEmpty()) return null;
        Table t = table(name);
        String want = id.trim();
        for (Element r : rows(name, company)) {
            String key = text(r, t.key);
            if (key.equalsIgnoreCase(want) || key.matches("\\d+") && want.matches("\\d+") && sameCompany(key, want)) return r;
        }
        return null;
    }

    Element add(String name, String company, Element row) {
        if (company != null) row.setAttribute("company", company);
        table(name).rows.add(row);
        return row;
    }

    /** Puts a changed copy of a row in its place (the copy keeps the row's company). */
    void replace(String name, Element old, Element row) {
        List<Element> rows = table(name).rows;
        rows.set(rows.indexOf(old), row);
    }

    /** Next id of a series: the prefix followed by the highest number used after it plus one (six digits at least). */
    String nextId(String name, String prefix) {
        Table t = table(name);
        long max = 0;
        int width = 6;
        for (Element r : t.rows) {
            String id = text(r, t.key);
            if (id.startsWith(prefix) && id.length() > prefix.length() && id.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
                width = Math.max(width, id.length() - prefix.length());
            }
        }
        return prefix + String.format("%0" + width + "d", max + 1);
    }

    static boolean sameCompany(String a, String b) {
        return a.replaceFirst("^0+", "").equals(b.replaceFirst("^0+", ""));
    }

    String setting(String name) {
        return text(settings, name);
    }

    String defaultValue(String name) {
        return text(defaults, name);
    }

    /** Description of an id in one of the lookup lists of the defaults (entries ID + Description or Desc). */
    String lookup(String list, String id) {
        for (Element e : children(defaults, list))
            if (text(e, "ID").equals(id)) return text(e, "Description").isEmpty() ? text(e, "Desc") : text(e, "Description");
        return null;
    }

    // ------------------------------------------------------------------ XML helpers

    static List<Element> children(Element e, String name) {
        List<Element> out = new ArrayList<>();
        if (e == null) return out;
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(local(c)))) out.add((Element) c);
        return out;
    }

    static Element child(Element e, String name) {
        List<Element> l = children(e, name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Element at a path of child names ("Status/ID"), or null. */
    static Element at(Element e, String path) {
        for (String step : path.split("/")) {
            e = child(e, step);
            if (e == null) return null;
        }
        return e;
    }

    /** Trimmed text at a path, "" when absent. */
    static String text(Element e, String path) {
        Element x = at(e, path);
        return x == null ? "" : x.getTextContent().trim();
    }

    /** Text of the first descendant with that name, "" when absent (how the app reads records). */
    static String deep(Element e, String name) {
        NodeList l = e.getElementsByTagName(name);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    /** The element at a path, made (with the elements on the way) when missing. */
    static Element ensure(Element e, String path) {
        for (String step : path.split("/")) {
            Element c = child(e, step);
            if (c == null) c = (Element) e.appendChild(e.getOwnerDocument().createElement(step));
            e = c;
        }
        return e;
    }

    /** Sets the text at a path, making the elements on the way. */
    static Element set(Element e, String path, String value) {
        Element x = ensure(e, path);
        x.setTextContent(value == null ? "" : value);
        return x;
    }

    static Element add(Element parent, String name, String value) {
        Element c = parent.getOwnerDocument().createElement(name);
        if (value != null && !value.isEmpty()) c.setTextContent(value);
        parent.appendChild(c);
        return c;
    }

    static String local(Node n) {
        String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }
}
