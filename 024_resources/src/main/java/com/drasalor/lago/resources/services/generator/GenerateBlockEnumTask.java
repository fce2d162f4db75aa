/*
 * Collects the id and name of every block in all XML resources and logs blocks whose id is out of
 * range or whose id or name repeats. It then renders the id to name pairs, sorted by id, into the
 * BlockId.tpl template as enum constants and writes the BlockId class. Errors are only logged, so
 * the class is still written when a check fails.
 */
package com.drasalor.lago.resources.services.generator;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.services.model.XmlBlock;
import com.drasalor.lago.resources.services.model.XmlResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenerateBlockEnumTask extends ProjectsTask {

    @Override
    protected void doExecute() throws Exception  {
        final Map<Integer, String> lookUp = new HashMap<>();

        final Map<String, String> resLookUp = new HashMap<>();

        for (final File file : getXmlResources() )
        {
            final XmlResource resource = getXmlResource(file);

            for ( final XmlBlock block : resource.getBlocks() )
            {
                final String name = block.getName();
                final Integer id = block.getId();

                // 0 to 32767 is the range of a non-negative short; an id outside it is logged but
                // still added.
                if (id < 0 || id > 32767) {
                    Logger.APPLICATION.error( "Block id "+id+" invalid ("+file.getName()+")." );
                }

                // Runs before the put, so only earlier blocks are compared; containsValue scans
                // every entry.
                if (lookUp.containsValue( name )) {
                    Logger.APPLICATION.error( "Block name '"+name+"' not unique ("+file.getName()+")." );
                }

                // For a repeated id, put keeps the later name, so with 5 mapped to Foo and then 5
                // mapped to Bar, only Bar reaches the enum.
                if (lookUp.put( id, name ) != null) {
                    Logger.APPLICATION.error( "Block id "+id+" not unique ("+file.getName()+")." );
                }

                if ( "APPLICATION".equals( block.getType() ) )
                {
                    resLookUp.put( name, "com.drasalor.lago.resources."+name+".class");
                }
            }
        }

        String blockIdTpl = getClassTemplate( "BlockId.tpl" );

        // Build values.
        final List<Integer> baseIds = new ArrayList<>( lookUp.keySet() );
        Collections.sort( baseIds );
        final StringBuilder buf = new StringBuilder();
        for ( final Integer baseId : baseIds )
        {
            final String name = lookUp.get( baseId );
            // Each entry becomes one line: a tab, then for example Foo ( 5 ), ending in CRLF.
            buf.append( "\t" );
            buf.append( name );
            buf.append( " ( " );
            buf.append( baseId );
            buf.append( " )," );
            buf.append( "\r\n" );
        }
        blockIdTpl = blockIdTpl.replace( "%VALUES%", buf.toString() );

        writeClass( blockIdTpl, "BlockId", getResourcesUtilDir() );
    }

    public static void main(String[] args) throws Exception {
        GenerateBlockEnumTask genTask = new GenerateBlockEnumTask();
        GenerateAllEnumTask.DIR_PATH = args.length > 0 ? args[0] : ".";
        genTask.doExecute();
    }
}
