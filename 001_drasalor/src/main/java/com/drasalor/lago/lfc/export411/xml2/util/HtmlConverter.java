/*
 * Receives HTML formatting events and writes them into an XmlNodeMemory tree, in one of two modes.
 * In XHTML mode each opened tag becomes a child node that is pushed on a stack, text goes into the
 * node on top, and a close pops it. In the other mode the tree is not extended: tags are written
 * as literal markup text into the current node. The stack starts with the root node, which stays
 * on it.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.lago.lfc.export.tools.text.HtmlTag;
import com.drasalor.lago.lfc.export.tools.text.IHtmlOutput;
import com.drasalor.lago.lfc.export411.xml2.Schema.Element;
import com.drasalor.lago.lfc.export411.xml2.logging.IXmlExportLogger;

import java.io.IOException;
import java.util.Locale;
import java.util.Stack;

public class HtmlConverter implements IHtmlOutput {
    private final boolean xhtml;

    private final IXmlExportLogger logger;

    private final Stack<XmlNodeMemory> stack;

    private final Locale locale;

    public HtmlConverter(XmlNodeMemory root, boolean xhtml, IXmlExportLogger logger,
                         Locale locale) {
        this.xhtml = xhtml;
        this.logger = logger;
        this.stack = new Stack<>();
        stack.push(root);
        this.locale = locale;
    }

    @Override
    public void addCData(String cdata) {
        // A write failure is logged and swallowed, so one bad fragment does not end the
        // conversion.
        try {
            stack.peek().addCData(cdata);
        } catch (IOException e) {
            logger.error("Writing CDATA failed: " + e.getMessage());
        }
    }

    @Override
    public void closeTag(HtmlTag tag) {
        if (xhtml) {
            final XmlNodeMemory node = stack.pop();

            // If the pop removed the root, the root is pushed back so that later text and tags
            // still have a target; an unmatched close therefore leaves the root in place.
            if (stack.empty()) {
                stack.push(node);
            }
        } else {
            // br is an empty element, so no closing text is written for it.
            if (tag != HtmlTag.BR) {
                Element element = asElement(tag);
                addCData("</" + element + ">");
            }
        }
    }

    @Override
    public void openTag(HtmlTag tag) {
        if (xhtml) {
            // The child takes the locale and the parent's VarKeyMapper, so these settings carry
            // down the tree.
            final XmlNodeMemory node = new XmlNodeMemory(asElement(tag), locale, stack.peek().varKeyMapper);
            stack.peek().addChild(node);
            stack.push(node);
        } else {
            Element element = asElement(tag);
            addCData("<" + element + ">");
        }
    }

    /**
     * Maps each supported tag to its element; a tag without a case throws an AssertionError.
     */
    private static Element asElement(HtmlTag tag) {
        Element element;
        switch (tag) {
            case BOLD:
                element = Element.b;
                break;
            case BR:
                element = Element.br;
                break;
            case ITALIC:
                element = Element.i;
                break;
            case LI:
                element = Element.li;
                break;
            case NONBREAKING:
                element = Element.nobr;
                break;
            case STRIKETHRU:
                element = Element.s;
                break;
            case SUBSCRIPT:
                element = Element.sub;
                break;
            case SUPERSCRIPT:
                element = Element.sup;
                break;
            case TABLE:
                element = Element.table;
                break;
            case TD:
                element = Element.td;
                break;
            case TR:
                element = Element.tr;
                break;
            case UL:
                element = Element.ul;
                break;
            case UNDERLINE:
                element = Element.u;
                break;
            default:
                throw new AssertionError(tag);
        }
        return element;
    }
}
