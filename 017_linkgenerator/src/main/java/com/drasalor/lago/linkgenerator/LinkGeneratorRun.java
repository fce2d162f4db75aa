/*
 * Runnable that builds a fresh global link generator from the stored context on every run and runs
 * link generation; dispose clears that context.
 */
package com.drasalor.lago.linkgenerator;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.link.generator.LinkGenerator;
import com.drasalor.lago.lfc.link.generator.LinkGeneratorFactory;
import com.drasalor.lago.messagebus.core.LMBContext;

public class LinkGeneratorRun implements Runnable
{
	private LMBContext lmbContext;
	
	public LinkGeneratorRun(LMBContext lmbContext)
	{
		this.lmbContext = lmbContext;		
	}

	@Override
	public void run()
	{
		LinkGenerator linkGen = LinkGeneratorFactory.createGlobalLinkGenerator(this.lmbContext);
		try 
		{
			linkGen.runLinkGeneration();
		} 
		catch (Exception e) 
		{
			// The exception is logged rather than rethrown, so a failed run does not escape run().
			Logger.APPLICATION.error("Link generation failed due to exception: ", e);
		}
	}

	public void dispose()
	{
		this.lmbContext = null;
	}
}
