/*
 * Turns a string in XTag markup into plain text by feeding it character by character through a
 * Filter into an XTagImport, which drives a PlainTextImportDriver writing into a StringWriter.
 */
package com.drasalor.lago.lfc.blob.story.xtag;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filter.Filter;
import com.drasalor.common.tools.xtagparser.XTagImport;

import java.io.StringWriter;

public class XTagToPlainText
{
	public static String convert (String text) throws ComoException
	{
		StringWriter writer;
		PlainTextImportDriver itd;
		XTagImport hti;
		Filter txtfilt;
		char ch;
		
		writer = new StringWriter();
		// Flags 0: tabs become spaces, special fonts are not suppressed and all text is written.
		itd = new PlainTextImportDriver(0, writer);
		hti = new XTagImport(itd);
		txtfilt = new Filter(hti);
		
		txtfilt.start();
		for(int i = 0; i < text.length(); i++)
		{
			ch = text.charAt(i);
			txtfilt.putChar(ch);
		}
		txtfilt.putChar((char) 0);
		txtfilt.stop();
		
		return writer.toString();
	}
}
