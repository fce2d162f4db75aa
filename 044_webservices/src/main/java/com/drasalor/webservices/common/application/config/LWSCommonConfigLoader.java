/*
 * Loads the common web-service settings. load reads the whole input stream into a UTF-8 string,
 * turns it back into a buffered byte stream and passes it to LWSCommonConfigLoaderImpl.load, whose
 * LWSCommonConfig it returns. The static loadLFSUrl separately looks up an LFS host URL in the
 * central configuration through a database cursor. An instance can be made only with a non-null
 * creator token.
 */
package com.drasalor.webservices.common.application.config;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigLoader;
import com.drasalor.lago.lfc.http.HTTPUtils;
import com.drasalor.webservices.common.application.Initializer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;

public class LWSCommonConfigLoader
{
    static String configFileContentAsString = null;


    public LWSCommonConfigLoader(Initializer.InternalCreator internalCreator)
    {
        // Rejects a null token with a RuntimeException; the token itself is not stored.
        if (internalCreator == null)
            throw new RuntimeException("Not possible to create this class with null creator");
    }

    //looks up the LFS host url in the central config
    public static String loadLFSUrl(CMCursorFactory commonSQLAccessGetter, String lfsConfigName) throws ComoException
    {
        // Try-with-resources closes the cursor both on return and on throw.
        try (SQLAccess sqlAccess = commonSQLAccessGetter.getCursor())
        {
            CentralConfigLoader centralCfgLoader = new CentralConfigLoader(sqlAccess);

            String retUrl = centralCfgLoader.getValue("LAGO", lfsConfigName, "HostURL");

            // A missing or empty HostURL raises a NullPointerException that names the config name,
            // rather than returning null.
            if (retUrl == null || retUrl.isEmpty())
                throw new NullPointerException("Not possible to find LFS with config name " + lfsConfigName);

            retUrl = HTTPUtils.insertProtocolIfMissing(retUrl);

            return retUrl;
        }
    }

    public LWSCommonConfig load(InputStream inputStream)
    {
        String fileContext = readToString(inputStream);
        try (ByteArrayInputStream is = new ByteArrayInputStream(fileContext.getBytes(StandardCharsets.UTF_8));
             BufferedInputStream stream = new BufferedInputStream(is))
        {
            return LWSCommonConfigLoaderImpl.load(stream);
        }
        catch (IOException e)
        {
            // An IOException from the delegate or from closing the streams is rethrown wrapped in
            // a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private String readToString(InputStream inputStream)
    {
        // collect all bytes first, so multi-byte characters are not split between chunks
        ByteArrayOutputStream configFile = new ByteArrayOutputStream();
        ByteBuffer buf = ByteBuffer.allocate(4096);
        int bytesRead = 0;

        try (ReadableByteChannel cn = Channels.newChannel(inputStream))
        {
            do
            {
                // read returns -1 at the end of the stream; that last pass flips an empty buffer
                // and writes nothing, and then the loop ends.
                bytesRead = cn.read(buf);
                buf.flip();
                configFile.write(buf.array(), 0, buf.limit());
                buf.clear();
            } while (bytesRead >= 0);
        }
        catch (IOException e)
        {
            // On a read error the message is logged, and the bytes read so far are still decoded
            // and returned.
            Logger.APPLICATION.error(e.getMessage());
        }

        return new String(configFile.toByteArray(), StandardCharsets.UTF_8);
    }


}
