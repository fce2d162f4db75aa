/*
 * Writes the text callbacks of an ImportDriver parse to the given Writer as simple HTML, with
 * insChar doing most of the work. Paragraph characters close the current paragraph tag or write a
 * line break, and the reopening tag is deferred until the next character through paragraphEnd and
 * checkParaEnd. setFont and insHidden set the state that decides whether later characters are
 * written at all. Every write failure is rethrown as a ComoException of type IO_EXCEPTION.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.CharacterEntities;
import com.drasalor.common.tools.xtagparser.ImportDriver;
import com.drasalor.common.tools.xtagparser.SpecialFont;
import com.drasalor.common.tools.xtagparser.XP_Xtension;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes imported text as simple HTML. Flag bits: 1 keeps tabs, 2 enables special-font detection,
 * 4 writes only internet text. Attribute bits: 1 bold, 2 italic, 0x80 spaces as &nbsp;.
 */
public class HtmlImportDriver extends ImportDriver
{
	Writer txwr;
	int flags;
	boolean paragraphEnd = false;
	String style = null;
	int attributes = 0;
	boolean specialChar = false;
	boolean internetText = false;
	boolean hasInternetText = false;

	public HtmlImportDriver(int importflags, Writer tw)
	{
		flags = importflags;
		txwr = tw;
	}

	/**
	 * With flags 5 (bits 1 and 4), text is written only while internetText is true, that is
	 * between an opening and a closing hidden opcode.
	 */
	private boolean isWrite()
	{
		// with flag 4 set, only internet text is written
		if ( (flags & 4) == 0 )
		{
			return true;
		}
		return internetText;
	}

	private void checkParaEnd() throws ComoException
	{
		// Runs at the start of every insChar, so the opening tag of a paragraph is written just
		// before its first character and not straight after the previous paragraph closed.
		if ( paragraphEnd )
		{
			paragraphEnd = false;
			if ( isWrite() && style != null && style.length() > 0 )
			{
				try
				{
					txwr.write( '<' );
					txwr.write( style );
					txwr.write( '>' );
				}
				catch (IOException e)
				{
					throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
				}
			}
		}
	}

	//----------------- interface ImportDriver -----------------
	public void startImport() throws ComoException
	{
		specialChar = false;
	}

	public void insChar(char ch) throws ComoException
	{
		String entity;
		checkParaEnd();
		if ( XP_Xtension.ISPARACHAR( ch ) )
		{
			paragraphEnd = true;
			if ( style != null && style.length() > 0 )
			{
				if ( isWrite() )
				{
					try
					{
						txwr.write( "</" );
						txwr.write( style );
						txwr.write( ">\n" );
					}
					catch (IOException e)
					{
						throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
					}
				}
			}
			else // break
			{
				// A paragraph character with no style set writes <BR> only for a carriage return;
				// any other paragraph character writes nothing.
				if ( ch == '\r' ) // no \n<BR> !
				{
					if ( isWrite() )
					{
						try
						{
							txwr.write( "<BR>" );
						}
						catch (IOException e)
						{
							throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
						}
					}
				}
			}
		}
		else
		{
			// While a special font is active, ordinary characters are dropped completely;
			// paragraph handling above still runs.
			if ( !specialChar )
			{ // normal case
				// A character with an HTML entity is written as that entity and skips the switch
				// below.
				entity = CharacterEntities.getEntity( ch );
				if ( entity != null )
				{
					if ( isWrite() )
					{
						try
						{
							txwr.write( entity );
						}
						catch (IOException e)
						{
							throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
						}
					}
				}
				else
				{
					switch (ch)
					{
						case '\t':
							if ( ((flags & 1) == 0) )
							{ // space if not wanted
								// Example: with flags 0 and attribute bit 0x80 set, a tab becomes
								// a space and is then written as &nbsp;.
								ch = ' ';
							}
							break;
						case '\36':
						case '\17':
						case '\20': // written as a space
							ch = ' ';
							break;
						case '\007':
							if ( isWrite() )
							{
								try
								{
									txwr.write( "<BR>" );
								}
								catch (IOException e)
								{
									throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
								}
							}
							// The NUL value marks the character as already handled, so after <BR>
							// nothing more is written; a literal NUL input is dropped the same
							// way.
							ch = '\000';
							break;
					}
					if ( ch != '\000' )
					{ // displayable
						if ( isWrite() )
						{
							if ( ch == ' ' && (attributes & 0x80) != 0 )
							{
								try
								{
									txwr.write( "&nbsp;" );
								}
								catch (IOException e)
								{
									throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
								}
							}
							else
							{
								try
								{
									txwr.write( ch );
								}
								catch (IOException e)
								{
									throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
								}
							}
						}
					}
				}
			} 

		}
	}

	public void setParaStyle(String name, String chstyle) throws ComoException
	{
		specialChar = false;
	}

	public void setCharStyle(String name) throws ComoException
	{
		specialChar = false;
	}

	public void setFont(String font) throws ComoException
	{
		specialChar = false;
		// Detection runs only with flag bit 2 set; without it, every font change switches
		// special-character mode off.
		if ( font != null && font.length() > 0 && (flags & 2) != 0 )
		{
			specialChar = SpecialFont.isSpecialFont( font );
		}
	}

	public void insHidden(long opcode, String igno) throws ComoException
	{
		// Only these two opcodes have an effect, one ending and one starting internet text; all
		// other hidden codes are ignored.
		switch ((int) opcode)
		{
			case 1296123940:
				closeINetText();
				break;
			case 1296123972:
				openINetText();
				break;
			default:
				break;
		}
	}

	private void openINetText() throws ComoException
	{
		// Set before the early return, so it records that internet text occurred even if a second
		// open arrives while it is already open.
		hasInternetText = true;
		if ( internetText )
		{
			return;
		}
		internetText = true;
		if ( (attributes & 1) != 0 )
		{
			try
			{
				txwr.write( "<B>" );
			}
			catch (IOException e)
			{
				throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
			}
		}
		if ( (attributes & 2) != 0 )
		{
			try
			{
				txwr.write( "<I>" );
			}
			catch (IOException e)
			{
				throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
			}
		}
	}

	private void closeINetText() throws ComoException
	{
		// A close without a matching open does nothing, so unbalanced hidden codes never write
		// stray closing tags.
		if ( !internetText )
		{
			return;
		}
		internetText = false;
		if ( (attributes & 1) != 0 )
		{
			try
			{
				txwr.write( "</B>" );
			}
			catch (IOException e)
			{
				throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
			}
		}
		if ( (attributes & 2) != 0 )
		{
			try
			{
				txwr.write( "</I>" );
			}
			catch (IOException e)
			{
				throw new ComoException( "Write error", ErrorType.IO_EXCEPTION, e );
			}
		}
	}
}
