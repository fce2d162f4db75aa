/*
 * Parses and prints commands of the form call( "id", { "arg", ... } ); the id is word characters
 * and spaces, and the braced list is optional. The keyword is matched case-insensitively.
 * parseCall returns null for anything that does not fit.
 */
package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.misc.StringTools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferProcessCall
{
	private String processId;
	private String[] args;


	public static TransferProcessCall parseCall( String cmd )
	{
		TransferProcessCall call = null;
		String pttn = "^\\s*call\\s*\\(\\s*\\\"([\\w ]+)\\\"\\s*(?:\\s*,\\s*\\{(.*)\\}\\s*)?\\)\\s*;\\s*$";
		Pattern pattern = Pattern.compile( pttn, Pattern.CASE_INSENSITIVE );
		Matcher matcher = pattern.matcher( cmd );
		if ( matcher.matches()==true && !StringTools.isEmpty( matcher.group( 1 ) ) ) // use null on empty
		{
			call = new TransferProcessCall();
			call.processId = matcher.group( 1 );
			String argsText = matcher.group( 2 );
			// Without braces, args stays null.
			if ( argsText != null )
			{
				// TODO bugfix splitting by , containing text-arguments,
				// --> use match-group or escaping
				call.args = argsText.split( "," );
				for ( int i = 0; i < call.args.length; i++ )
				{
					String arg = call.args[ i ];
					arg = arg.trim();
					if ( arg.length() < 2 || arg.charAt( 0 ) != '"' || arg.charAt( arg.length() - 1 ) != '"' )
					{
						call = null;
						break;
					}
					// Strips the surrounding quotes, so "x" becomes x.
					arg = arg.substring( 1, arg.length() - 1 );
					call.args[ i ] = arg;
				}
			}
		}
		return call;
	}


	public String getProcessId()
	{
		return processId;
	}


	public void setProcessId( String processId )
	{
		this.processId = processId;
	}


	public String[] getArgs()
	{
		return args;
	}


	public void setArgs( String[] args )
	{
		this.args = args;
	}


	/**
	 * Writes the canonical form, such as call( "Export", { "a", "b" } );, which parseCall reads
	 * back as long as no argument contains a comma and args is not empty.
	 */
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append( "call( \"" ).append( processId ).append( '"' );
		if ( args != null )
		{
			buf.append( ", { " );
			for ( int i = 0; i < args.length; i++ )
			{
				if ( i > 0 )
					buf.append( ", " );
				buf.append( '"' ).append( args[ i ] ).append( '"' );
			}
			buf.append( " }" );
		}
		buf.append( " );" );
		return buf.toString();
	}
}
