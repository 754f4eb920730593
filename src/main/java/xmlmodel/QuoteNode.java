/*
 * Base node that holds a parent link. getDocument walks those links upward to the root.
 */
package xmlmodel;

/**
 * A node of the quotes tree read from assets/quotes.xml. Every node knows the document at the
 * top of its tree.
 */
public class QuoteNode {
    private QuoteNode parent;

    public QuoteNode(QuoteNode parent) {
        this.parent = parent;
    }

    /**
     * The document node at the top of this tree; a document returns itself.
     */
    public QuoteNode getDocument() {
        QuoteNode node = this;
        // The loop stops at the first node with no parent, so any node built with a null parent
        // counts as its own document.
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }
}
