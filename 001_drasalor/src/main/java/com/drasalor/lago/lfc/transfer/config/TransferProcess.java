/*
 * Wraps a command as an integrated call when TransferProcessCall.parseCall accepts it, and as a
 * shell command otherwise. Exactly one of call and shell is set.
 */
package com.drasalor.lago.lfc.transfer.config;

import com.drasalor.common.tools.misc.ShellExec;

public class TransferProcess
{
	private TransferProcessCall call;
	private ShellExec shell;

	public TransferProcess( String command )
	{
		call = TransferProcessCall.parseCall( command );
		if ( call==null )
			shell = new ShellExec( command );
	}


	public boolean isIntegrated()
	{
		return call!=null;
	}


	public TransferProcessCall getCall()
	{
		return call;
	}


	public ShellExec getShell()
	{
		return shell;
	}


	public String toString()
	{
		return ( isIntegrated() ) ? call.toString() : shell.toString();
	}
}
