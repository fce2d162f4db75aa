/*
 * Removes elements whose names start with cmxp or cmin from a text fragment, keeping their text,
 * other tags and plain text. clean parses only when a '<' is followed later by a '>'. It then
 * wraps the fragment in a root that binds both prefixes and runs a SAX parse, and the Handler
 * rebuilds the remaining markup as events arrive. Processing instructions named ACE become
 * characters. Parser and handler are created once per instance and reused, so calls on one
 * instance must not overlap.
 */
package com.drasalor.lago.lfc.placeholder.util;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.NumberTools;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TagCleaner {

    private static final char LESS_THAN = '<';
    private static final char GREATER_THAN = '>';

    /**
     * The stack holds every open element name except the wrapper, so endElement can tell when an
     * element closes right after its own start tag. content records whether text or a child was
     * written since the last start tag; xpress stays true for the rest of the parse once a cmxp
     * element is seen.
     */
    private static class Handler extends DefaultHandler {

        private final StringBuilder buf;
        private final Stack<String> qNames;
        private boolean xpress;
        private boolean content;
        private String lastQName;

        public Handler() {
            this.buf = new StringBuilder();
            this.qNames = new Stack<String>();
        }

        @Override
        public void startDocument() {
            // Resets all state so the reused handler starts each parse empty.
            this.buf.setLength(0);
            this.qNames.clear();
            this.content = false;
            this.xpress = false;
            this.lastQName = null;
        }

        private boolean isComoNS(final String qName) {
            if (qName.startsWith(NS_CMXP)) {
                this.xpress = true;
                return true;
            }
            return qName.startsWith(NS_CMIN);
        }

        @Override
        public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) {
            if (qName.equals(MAGIC_NODE)) {
                return;
            }
            // Namespaced elements are pushed too, keeping the stack in step with the pops in
            // endElement, but they write nothing.
            if (isComoNS(this.qNames.push(qName))) {
                return;
            }

            this.content = false;

            this.buf.append(LESS_THAN);
            this.buf.append(qName);
            for (int i = 0, n = attributes.getLength(); i < n; i++) {
                this.buf.append(" ");
                this.buf.append(attributes.getQName(i));
                this.buf.append("=\"");
                this.buf.append(attributes.getValue(i));
                this.buf.append("\"");
            }
            this.buf.append(GREATER_THAN);
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) {
            if (qName.equals(MAGIC_NODE)) {
                return;
            }

            this.lastQName = null;
            if (!this.qNames.isEmpty()) {
                this.lastQName = this.qNames.pop();
            }

            if (isComoNS(qName)) {
                return;
            }

            // For example, "<b><cmxp:x/></b>" writes "<b>" and drops the cmxp element. content is
            // still false and "b" is popped, so the trailing '>' is replaced and the result is
            // "<b/>".
            if (!this.content && qName.equals(this.lastQName)) {
                this.buf.setLength(this.buf.length() - 1);
                this.buf.append("/>");
            } else {
                this.buf.append("</");
                this.buf.append(qName);
                this.buf.append(">");
            }
            // A closed element counts as content for its parent, so the parent gets a separate end
            // tag.
            this.content = true;
        }

        @Override
        public void characters(final char[] buffer, final int offset, final int length) {
            this.buf.append(buffer, offset, length);
            this.content = true;
        }

        @Override
        public void processingInstruction(final String target, final String data) {
            if (target.equals(ACE)) {
                final int codePoint = NumberTools.parseInt(data);
                if (codePoint == 0) {
                    return;
                }

                // Saved so that a dropped value can restore it and not stop an otherwise empty
                // element from self-closing.
                final boolean hadContent = this.content;
                this.content = true;

                // Values above 31 are appended, including supplementary code points as surrogate
                // pairs. Below 32, only 7 in a cmxp document becomes a newline. Other values are
                // dropped and leave the element as it was.
                if (codePoint > 31) {
                    // Character.toChars rejects values beyond the Unicode range; that exception
                    // ends the parse and clean returns the input unchanged.
                    this.buf.append(Character.toChars(codePoint));
                } else // char < 32
                if (this.xpress && (codePoint == 7)) {
                    this.buf.append("\n");
                } else {
                    this.content = hadContent;
                }
            }
        }

        @Override
        public String toString() {
            return this.buf.toString();
        }
    }

    private static final String NS_CMXP = "cmxp";
    private static final String NS_CMIN = "cmin";
    private static final String MAGIC_NODE = "mroot";
    private static final String MAGIC_OPEN = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><mroot xmlns=\"\" xmlns:cmxp=\"http://vendor.example/xpress\" xmlns:cmin=\"http://vendor.example/indesign\" >";
    private static final String MAGIC_CLOSE = "</mroot>";
    private static final String ACE = "ACE";

    private SAXParser parser;
    private Handler handler;

    public String clean(final String value) {
        if ((value == null) || value.isEmpty()) {
            return value;
        }

        // Cheap pre-check: "a < b" is returned as is, while "x<i>y" is parsed.
        boolean mightContainXml = false, foundOpeningTag = false;

        for (int i = 0, n = value.length(); i < n; ++i) {
            if (!foundOpeningTag && (value.charAt(i) == LESS_THAN)) {
                foundOpeningTag = true;
            } else if (foundOpeningTag && (value.charAt(i) == GREATER_THAN)) {
                mightContainXml = true;
                break;
            }
        }

        if (!mightContainXml) {
            return value;
        }

        // The wrapper gives the fragment a single root and binds the cmxp and cmin prefixes, so
        // several top-level elements or prefixed tags still parse.
        try (ByteArrayInputStream bis = new ByteArrayInputStream((MAGIC_OPEN + value + MAGIC_CLOSE).getBytes(StandardCharsets.UTF_8))) {
            if (this.parser == null) {
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                factory.setValidating(false);
                this.parser = factory.newSAXParser();
                this.handler = new Handler();
            }

            this.parser.parse(bis, this.handler);
        } catch (final Exception e) {
            // Any setup or parse failure is logged and the original value is returned in place of
            // an exception.
            Logger.APPLICATION.error("Parsing '" + value + "' failed.", e);
            return value;
        }

        // The handler skips the wrapper's start and end, so only the rebuilt fragment remains.
        return this.handler.toString();
    }

}
