/*
 * Creates a project by posting it as JSON to exactly the URL given to the constructor, with no
 * suffix added. A new RestResourceClient is built for each call with whatever supplier was last
 * set, and the Project the service returns is discarded.
 */
package com.drasalor.lago.webservices.clients.promo;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.menards.schema.Project;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;

public class PromoRestResourceClient {
    private String serviceUrl;
    private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

    public PromoRestResourceClient(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void createProject(Project project) throws ComoException {
        var client = new RestResourceClient(serviceUrl, webTargetSupplier);
        client.post(Entity.json(project), Project.class);
    }

    public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }
}
