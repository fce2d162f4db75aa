package com.drasalor.lago.lfc.export.tools.text;

/**
 * Receives a converted text: its text pieces and the tags around them.
 */
public interface IHtmlOutput {

	void addCData(String cdata);

	void openTag(HtmlTag tag);

	void closeTag(HtmlTag tag);
}
