/*
 * Asks a REST service to copy a catalog variant by posting the copy settings as JSON to
 * "/projectvariant/copy" and returning the Integer it answers. Each call builds a new
 * RestResourceClient with the last supplier set, sends the sid as a header, and sends the source
 * variant's keys as path values.
 */
package com.drasalor.lago.webservices.clients.project;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catalogvariant.copy.CatalogVariantCopySettings;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

public class ProjectRestResourceClient {
    private String serviceUrl;
    private String sid;
    private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

    public ProjectRestResourceClient(String serviceUrl, String sid) {
        this.serviceUrl = serviceUrl + "/projectvariant";
        this.sid = sid;
    }

    public Integer copyProjectVariant(CatalogVariantCopySettings settings) throws ComoException {
        var client = new RestResourceClient(serviceUrl + "/copy", webTargetSupplier);

        // settings.sourceVariant must be non-null, because both path values are read from it
        // before any request is made.
        var b = client.headers().add("sid", sid).build().path()
                .add("projectKey", settings.sourceVariant.getKavkatkeyi())
                .add("variantKey", settings.sourceVariant.getKavkeyi())
                .build();

        return b.post(Entity.json(settings), Integer.class);
    }

    public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }
}
