/*
 * Sends one asset to the LINK asset import service in two HTTP steps over a fresh Jersey client. A
 * JSON POST creates an import job and returns its id, then a multipart PATCH uploads the binary
 * under that id. Both requests carry a Basic Authorization header built from the accessor's user
 * name and password. The base URL is read once from the web service client factory when the object
 * is built. Any failure reaches the caller as a ComoRuntimeException.
 */
package com.drasalor.lago.views.pim.article.assetsgeneration;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.lago.views.pim.article.assetsgeneration.model.AssetImportJobCreateApiModel;
import com.drasalor.lago.views.pim.article.assetsgeneration.model.AssetImportJobIdApiModel;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.ByteArrayInputStream;

import org.glassfish.jersey.apache5.connector.Apache5ConnectorProvider;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.StreamDataBodyPart;

/**
 * Client for importing assets into Lago LINK.
 */
class AssetsImportClient
{
    private final String linkBaseUrl;
    private final IMasterAccessor masterAccessor;

    /**
     * Job requests go to the base URL plus this path, and the upload appends the job id and
     * /binary; for example, job 42 gives .../link/v3/assetimport/42/binary.
     */
    private static final String ASSET_IMPORT_PATH = "/link/v3/assetimport";
    private static final String SET_BINARY_PART_PATH = "/binary";

    public AssetsImportClient(IMasterAccessor masterAccessor)
    {
        this.masterAccessor = masterAccessor;
        this.linkBaseUrl = WebServiceClientFactory.getDefault().getLinkBaseUrl();
    }

    /**
     * Imports an asset: creates an import job and uploads its binary.
     */
    public void importAsset(AssetImportJobCreateApiModel model, byte[] assetData)
    {
        // A new client backed by the Apache 5 connector is built, and then closed, for every
        // asset.
        final ClientConfig config = new ClientConfig();
        config.connectorProvider(new Apache5ConnectorProvider());

        // BUFFERED makes Jersey buffer each request entity before sending, so the request goes out
        // with a Content-Length instead of chunked transfer.
        try( Client client = ClientBuilder.newBuilder()
                .withConfig(config)
                .register(MultiPartFeature.class)
                .property(ClientProperties.REQUEST_ENTITY_PROCESSING, "BUFFERED")
                .build() )
        {
            // 1. Create asset
            AssetImportJobIdApiModel created = createAsset(client, model);

            // 2. Upload binary
            uploadAssetBinary(client, created.getAssetImportJobId(), assetData, model.getAssetFileName());
        }
        catch( Exception e )
        {
            // Failures from either step, including those uploadAssetBinary has already wrapped,
            // are wrapped once more here, so the HTTP status text sits further down the cause
            // chain.
            throw new ComoRuntimeException("Error importing asset", e);
        }
    }

    private AssetImportJobIdApiModel createAsset(Client client, AssetImportJobCreateApiModel model)
    {
        final WebTarget target = client
                .target(linkBaseUrl)
                .path(ASSET_IMPORT_PATH);

        final Invocation.Builder builder = createClientBuilder(target);

        try( Response response = builder.post(Entity.entity(model, MediaType.APPLICATION_JSON)) )
        {
            // Only 200 and 201 count as a created job; any other status throws, with the response
            // body in the message.
            if( response.getStatus() != 200
                    && response.getStatus() != 201 )
            {
                throw new ComoRuntimeException(
                        "Failed to create asset: HTTP " + response.getStatus()
                                + " - " + response.readEntity(String.class));
            }
            // The job id body is read while the response is still open inside the
            // try-with-resources.
            return response.readEntity(AssetImportJobIdApiModel.class);
        }
    }

    private void uploadAssetBinary(Client client, String jobId, byte[] fileData, String fileName)
    {
        final WebTarget target = client
                .target(linkBaseUrl)
                .path(ASSET_IMPORT_PATH)
                .path(jobId)
                .path(SET_BINARY_PART_PATH);

        try( ByteArrayInputStream bis = new ByteArrayInputStream(fileData) )
        {

            try( FormDataMultiPart multipart = new FormDataMultiPart() )
            {
                // The binary goes into a form part named "file" with the given file name and the
                // octet-stream type.
                StreamDataBodyPart filePart = new StreamDataBodyPart(
                        "file",
                        bis,
                        fileName,
                        MediaType.APPLICATION_OCTET_STREAM_TYPE);

                try
                {
                    multipart.bodyPart(filePart);
                    Invocation.Builder builder = createClientBuilder(target);
                    // The multipart's own media type carries the boundary that separates its body
                    // parts.
                    final Response response = builder.method(
                            "PATCH",
                            Entity.entity(
                                    multipart,
                                    multipart.getMediaType()));

                    // Unlike job creation, only 200 is accepted here.
                    if( response.getStatus() != 200 )
                    {
                        throw new ComoRuntimeException(
                                "Upload failed: HTTP " + response.getStatus() + " - "
                                        + response.readEntity(String.class));
                    }
                }
                finally
                {
                    // Runs whether or not the upload succeeded, releasing the part's resources.
                    cleanup(filePart);
                }
            }
        }
        catch( Exception e )
        {
            throw new ComoRuntimeException("Error uploading asset binary", e);
        }
    }

    private void cleanup(StreamDataBodyPart filePart)
    {
        // Cleanup errors are swallowed so they never replace the upload's own result or exception.
        try
        {
            filePart.cleanup();
        }
        catch( Exception e )
        {
            // Ignore cleanup errors
        }
    }

    private Invocation.Builder createClientBuilder(WebTarget target)
    {
        // Every request asks for a JSON response and sends Basic credentials, read from the
        // accessor on each call.
        return target
                .request(MediaType.APPLICATION_JSON)
                .header("Authorization", HttpBasicAuthentication.getHeader(
                        masterAccessor.getUserName(),
                        masterAccessor.getUserPassword()));
    }

}
