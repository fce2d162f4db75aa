/*
 * Receives the callbacks of an XTag import and writes only the character data to a Writer as plain
 * text. insChar filters each character: control codes are dropped or turned into spaces, and CR
 * becomes LF. Output is skipped while a special font is active or, when flag 4 is set, outside
 * internet text. Font, style and hidden-opcode callbacks only update the specialChar and
 * internet-text state that insChar consults.
 */
package com.drasalor.lago.lfc.blob.story.xtag;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.xtagparser.ImportDriver;
import com.drasalor.common.tools.xtagparser.SpecialFont;

import java.io.IOException;
import java.io.Writer;

public class PlainTextImportDriver extends ImportDriver
{
	Writer txwr;
	int flags;
	/**
	 * Set by setFont when a special font is chosen under flag 2; cleared by every style or font
	 * change and by startImport.
	 */
	boolean specialChar = false;
	
	boolean internetText = false;
	boolean hasInternetText = false;

	public PlainTextImportDriver (int importflags, Writer tw)
	{
		flags = importflags;
		txwr = tw;
		
		return;
	}
	
	public void setWriter (Writer tw)
	{
		txwr = tw;
	
		return;
	}
	
	public void setFlags (int importflags)
	{
		flags = importflags;
		
		return;
	}
	
	public void startImport () throws ComoException
	{
		specialChar = false;
		
		return;
	}
	
	public boolean hasInternetText ()
	{
		return hasInternetText;
	}
	
	public void insChar (char ch) throws ComoException
	{
		boolean write = true;
		
		if(specialChar)
			return;
		// Codes below space are dropped unless the switch below maps them; a bare LF (10) is among
		// them, so line breaks in the output come only from CR.
		if(ch < ' ')
			write = false;
		
		switch(ch)
		{
			case 7:
			case 11: // vertikal tab
			case 12: // formfeed
			case 15:
			case 16:
			case (char)202:
				ch = ' ';
				write = true;
				break;
			case '\t':
				write = true;
				// flag bit 1 keeps tabs, otherwise they become spaces
				if((flags & 1) == 0)
					ch = ' ';
				break;

			case '\r':
				ch = '\n';
				write = true;
				break;
		}
		
		if(write && isWrite())
		{
			try
			{
				txwr.write((int) ch);
			}
			catch (IOException e)
			{
				throw new ComoException("Write error", ErrorType.IO_EXCEPTION, e);
			}
		}
	
		return;
	}
	
	public void setParaStyle (String name, String chstyle) throws ComoException
	{
		specialChar = false;
		
		return;
	}
	
	public void setCharStyle (String name) throws ComoException
	{
		specialChar = false; 
		
		return;
	}
	
	public void setFont (String font) throws ComoException
	{
		specialChar = false;
		
		// flag bit 2 suppresses text set in special fonts
		if(font == null || font.length() <= 0 || (flags & 2) == 0)
			return;

		specialChar  = SpecialFont.isSpecialFont(font);
		
		return;
	}

	public void insHidden (long opcode, String igno) throws ComoException
	{
		switch((int)opcode)
		{
			case 1296123940: // end of internet text
				closeINetText();
				break;

			case 1296123972: // begin of internet text
				openINetText();
				break;
		}
		
		return;
	}

	private boolean isWrite ()
	{
		// flag bit 4 restricts output to internet text
		if((flags & 4) == 0)
			return true;
		
		return internetText;
	}
	
	private void openINetText ()
	{
		// hasInternetText stays true once any internet text has started; nothing in this class
		// resets it, not even startImport.
		hasInternetText = true;
		internetText = true;
		
		return;
	}
	
	private void closeINetText ()
	{
		internetText = false;
		
		return;
	}
	
}
