/*
 * Reads settings from the configuration service through the RestServiceClient wrapper registered
 * as ConfigurationService. getLinkUrl logs any RestException and returns an empty string, while
 * getLfsExternalUrl lets it reach the caller; the two web module methods always throw
 * RuntimeException.
 */
package com.drasalor.lago.webservices.clients.configuration;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.web.rest.exceptions.RestException;
import com.drasalor.lago.model.enums.LagoWebServiceId;
import com.drasalor.lago.webservices.base.RestServiceClient;
import com.drasalor.webservices.common.transfers.objects.rest.WebModuleConfigurationModel;

import java.util.Map;

public class ConfigurationWSClient extends RestServiceClient {
	        
    public ConfigurationWSClient(String serviceUrl) {
        super(LagoWebServiceId.ConfigurationService, serviceUrl);
    }
    
    public String getLinkUrl() {
		try {
			return getWrapper().getEntity(String.class, "link");
		} catch (RestException e) {
			Logger.APPLICATION.error(e);
			// An empty string here hides the failure from callers, who cannot tell it from a
			// configured empty link.
			return "";
		}
	}
    
    public String getLfsExternalUrl() {
        return getWrapper().getEntity(String.class, "externallfsurl");
    }
    
    public WebModuleConfigurationModel getWebProofUrl(Map<String, String> queryParams) {
        throw new RuntimeException("NOT IMPLEMENTED FOR TANA");
    }
    
    public WebModuleConfigurationModel getWebLayoutUrl() {
        throw new RuntimeException("NOT IMPLEMENTED FOR TANA");
    }
    
}
