package com.drasalor.msc;

public class MscConstants
{
  public static final String RAK_HEAD		= "head";
  public static final String RAK_BOLDCOPY	= "boldcopy";
  public static final String RAK_SUB			= "sub";
  public static final String RAK_BULLET		= "bullet";
  public static final String RAK_TABLE		= "table";
	public static final String RAK_FOOT			= "foot";

	/**
	 * Holds constants only; the private constructor keeps it from being instantiated.
	 */
	private MscConstants()
	{
		super();
	}
	
}
