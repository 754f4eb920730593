/*
 * Wraps SAX parsing. The caller sets a DefaultHandler first, then each parse call builds a fresh
 * parser and feeds the stream to that handler.
 */
package xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML stream with SAX and hands the events to its content handler.
 */
public class XmlReader {
    private DefaultHandler contentHandler;

    public void setContentHandler(DefaultHandler contentHandler) {
        this.contentHandler = contentHandler;
    }

    public DefaultHandler getContentHandler() {
        return contentHandler;
    }

    /**
     * Parses the whole stream and closes it.
     */
    public void parse(InputStream in) throws IOException, SAXException, ParserConfigurationException {
        // try-with-resources closes the stream both on success and when parsing throws.
        try (InputStream input = in) {
            SAXParserFactory.newInstance().newSAXParser().parse(input, contentHandler);
        }
    }
}
