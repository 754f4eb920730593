/*
 * The tree's root. Its null parent makes getDocument stop here, and it hands out its live
 * insertion-ordered map for the SAX handler to fill.
 */
package xmlmodel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The &lt;quotes&gt; root element: every quote, keyed by its text, in file order.
 */
public class QuotesDocument extends QuoteNode {
    private Map<String, QuoteNode> quotes = new LinkedHashMap<>();

    public QuotesDocument() {
        super(null);
    }

    public Map<String, QuoteNode> getQuotes() {
        return quotes;
    }
}
