package com.drasalor.lago.link.v3.service.woo;

import com.drasalor.lago.link.v3.model.woo.WooExportDeleteResponseApiModel;
import com.drasalor.lago.link.v3.model.woo.WooExportResponseApiModel;

/**
 * Export of a project's elements to WooCommerce.
 */
public interface IWooServiceV3 {

    /**
     * Creates or updates one WooCommerce product per priced article of each element of the
     * project, with media and attributes.
     */
    WooExportResponseApiModel exportProject(String projectId);

    /**
     * Deletes the WooCommerce products (and their media) of the project's articles.
     */
    WooExportDeleteResponseApiModel deleteProject(String projectId);
}
