/*
 * A SAX handler that builds a QuotesDocument. The quotes element creates the root, and each quote
 * element opens a QuoteEntry with its author attribute. Text events collect in one buffer, and the
 * closing quote tag stores the entry under its trimmed text.
 */
package xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import xmlmodel.QuoteEntry;
import xmlmodel.QuoteNode;
import xmlmodel.QuotesDocument;

/**
 * Builds the quotes tree while SAX reads the file:
 * &lt;quotes&gt;&lt;quote author="..."&gt;text&lt;/quote&gt;...&lt;/quotes&gt;.
 */
public class XmlContentHandler extends DefaultHandler {
    private QuotesDocument root;
    private QuoteEntry current;
    private final StringBuilder text = new StringBuilder();

    /**
     * The document node, or null before a &lt;quotes&gt; element was read.
     */
    public QuoteNode getRoot() {
        return root;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("quotes".equals(qName)) {
            root = new QuotesDocument();
        } else if ("quote".equals(qName)) {
            current = new QuoteEntry(root, attributes.getValue("author"));
            // Cleared at each quote start, so no earlier text joins this quote.
            text.setLength(0);
        }
    }

    // SAX may hand one text node over in several pieces.
    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside a quote, such as whitespace between elements, is dropped because current is
        // null there.
        if (current != null) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if ("quote".equals(qName)) {
            // Two quotes with the same trimmed text share a key: the later entry replaces the
            // earlier one but keeps the first one's place in the LinkedHashMap.
            root.getQuotes().put(text.toString().trim(), current);
            current = null;
        }
    }
}
