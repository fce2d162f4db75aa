package com.drasalor.webservices.common.transfers.objects.rest;

import com.drasalor.common.web.rest.model.UriApiModel;

/**
 * A hyperlink of a REST model (relation and address), as the common REST models carry them.
 */
public class URIModel extends UriApiModel {
}
