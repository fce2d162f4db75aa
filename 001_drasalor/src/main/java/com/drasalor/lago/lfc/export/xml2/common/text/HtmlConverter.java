/*
 * Receives HTML formatting events and writes them into the XmlNodeMemory tree whose root is passed
 * to the constructor. In xhtml mode each opened tag becomes a child node, and a stack tracks the
 * current parent so that text lands inside the innermost open tag. Otherwise tags are written as
 * literal text through addCData. Callers must pair openTag and closeTag calls, because xhtml-mode
 * closing pops whatever node is on top, regardless of the tag given.
 */
package com.drasalor.lago.lfc.export.xml2.common.text;

import com.drasalor.lago.lfc.export.tools.text.HtmlTag;
import com.drasalor.lago.lfc.export.tools.text.IHtmlOutput;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.Schema.Element;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;

import java.io.IOException;
import java.util.Stack;

public class HtmlConverter implements IHtmlOutput {

	private final boolean xhtml;
	private final IXmlExportLogger logger;
	/**
	 * The top node receives text and new children, and the bottom entry is always the root.
	 */
	private final Stack<XmlNodeMemory> stack;

	public HtmlConverter(XmlNodeMemory root, boolean xhtml, IXmlExportLogger logger) {
		this.xhtml = xhtml;
		this.logger = logger;
		this.stack = new Stack<XmlNodeMemory>();
		stack.push(root);
	}

	@Override
	public void addCData(String cdata) {
		try {
			stack.peek().addCData(cdata);
		} catch (IOException e) {
			// Write failures are logged, not rethrown, so conversion goes on with the next event.
			logger.error("Writing CDATA failed: " + e.getMessage(), e);
		}
	}

	@Override
	public void closeTag(HtmlTag tag) {
		if (xhtml) {
			XmlNodeMemory node = stack.pop();
			if (stack.empty()) {	// do not close private parent node
				stack.push(node);
			}
		} else if (tag != HtmlTag.BR) {
			Schema.Element element = asElement(tag);
			addCData("</" + element + ">");
		}
	}

	@Override
	public void openTag(HtmlTag tag) {
		if (xhtml) {
			XmlNodeMemory node = new XmlNodeMemory(stack.peek().getCommon(), asElement(tag));
			stack.peek().addChild(node);
			stack.push(node);
		} else {
			Schema.Element element = asElement(tag);
			addCData("<" + element + ">");
		}
	}

	private static Schema.Element asElement(HtmlTag tag) {
		Schema.Element element;
		switch (tag) {
		case BOLD:        		element = Element.b;    break;
		case BR:          		element = Element.br;   break;
		case ITALIC:      		element = Element.i;    break;
		case LI:          		element = Element.li;   break;
		case NONBREAKING:		element = Element.nobr; break;
		case STRIKETHRU:  		element = Element.s;    break;
		case SUBSCRIPT:   		element = Element.sub;  break;
		case SUPERSCRIPT: 		element = Element.sup;  break;
		case TABLE:   	  		element = Element.table;break;
		case TD:          		element = Element.td;   break;
		case TR:          		element = Element.tr;   break;
		case UL:          		element = Element.ul;   break;
		case UNDERLINE:   		element = Element.u;    break;
		// Any tag without a mapping fails here at once, rather than producing an unknown element.
		default: throw new AssertionError(tag);
		}
		return element;
	}

}
