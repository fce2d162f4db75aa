/*
 * Runs link generation for a single project when the job's first numeric field holds a positive
 * catalog key, and runs the global link generator otherwise. Both generators are built from the
 * automat's cursor factory.
 */
package com.drasalor.lago.automat.executors;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.automat.Automat;
import com.drasalor.lago.automat.AutomatJobExecutor;
import com.drasalor.lago.lfc.link.generator.LinkGenerator;
import com.drasalor.lago.lfc.link.generator.LinkGeneratorFactory;
import com.drasalor.lago.model.datasets.AquData;

/**
 * Job executor that generates links for documents.
 */
public class AjxGenerateLinks implements AutomatJobExecutor
{
    @Override
    public boolean execute(final Automat automat, final AquData jobData) throws ComoException
    {  
        int katkey = jobData.getAqulf1i();
        CMCursorFactory cf = automat.getCursorFactory();
        
        LinkGenerator linkGenerator;
        // Zero and negative values both select the global generator.
        if (katkey > 0)
        {
        	linkGenerator = LinkGeneratorFactory.createProjectSpecificLinkGenerator(cf, katkey);
        }
        else
        {
        	linkGenerator = LinkGeneratorFactory.createGlobalLinkGenerator(cf);
        }
        	
        // Run link generation
        linkGenerator.runLinkGeneration();
        
        // Returns true unconditionally. Failures reach the caller only as exceptions from the
        // factory or the generator.
        return true;
    }
}
