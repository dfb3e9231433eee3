package com.evdavex.core.io;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * SAX readers for HTML fragments: TagSoup, which reads real-world HTML (unclosed tags such as
 * &lt;img&gt; and &lt;br&gt;) into a well-formed event stream.
 */
public final class XmlReaderFactory {

    /**
     * One schema is shared by every parser made here.
     */
    private static final HTMLSchema SCHEMA = new HTMLSchema();

    private XmlReaderFactory() {
    }

    /**
     * A new parser on each call, since a SAX parser holds state while it reads.
     */
    public static XMLReader newXmlReader() {
        Parser parser = new Parser();
        try {
            parser.setProperty(Parser.schemaProperty, SCHEMA);
        } catch (SAXNotRecognizedException | SAXNotSupportedException e) {
            // the parser then builds its own schema
        }
        return parser;
    }

    /** The readers tolerate unclosed tags, so the HTML needs no fixing first. */
    public static boolean isLenient() {
        return true;
    }
}
