/*
 * A quote element's node. It keeps the author attribute and, through its parent, the document that
 * holds it.
 */
package xmlmodel;

/**
 * A &lt;quote author="..."&gt; element. Its text is the key under which the document holds it.
 */
public class QuoteEntry extends QuoteNode {
    private String author;

    public QuoteEntry(QuoteNode parent, String author) {
        super(parent);
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }
}
