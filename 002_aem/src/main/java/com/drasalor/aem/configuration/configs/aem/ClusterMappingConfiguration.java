/*
 * Mutable bean holding the cluster mapping settings: the search paths, the per-country switch with
 * its per-country configurations in a map keyed by string, and the lists of asset formats and
 * allowed color code values. Fields stay null, or false, until set. Setters store and getters
 * return the given list and map references directly.
 */
package com.drasalor.aem.configuration.configs.aem;

import java.util.List;
import java.util.Map;

public class ClusterMappingConfiguration {
	private String baseSearchPath;
	private String rootSearchPath;
	private boolean perCountry;
	private List<String> assetFormatsToImport;
	private List<String> colorCodeFilterAllowedValues;
	private Map<String, PerCountryConfiguration> countryConfigs;
	
	public String getBaseSearchPath() {
		return baseSearchPath;
	}
	
	public void setBaseSearchPath(String baseSearchPath) {
		this.baseSearchPath = baseSearchPath;
	}
	
	public String getRootSearchPath() {
		return rootSearchPath;
	}
	
	public void setRootSearchPath(String rootSearchPath) {
		this.rootSearchPath = rootSearchPath;
	}

	public boolean isPerCountry() {
		return perCountry;
	}

	public void setPerCountry(boolean perCountry) {
		this.perCountry = perCountry;
	}

	public List<String> getAssetFormatsToImport() {
		return assetFormatsToImport;
	}

	public void setAssetFormatsToImport(List<String> assetFormatsToImport) {
		this.assetFormatsToImport = assetFormatsToImport;
	}
	
	public List<String> getColorCodeFilterAllowedValues() {
		return colorCodeFilterAllowedValues;
	}

	public void setColorCodeFilterAllowedValues(List<String> colorCodeFilterAllowedValues) {
		this.colorCodeFilterAllowedValues = colorCodeFilterAllowedValues;
	}

	public Map<String, PerCountryConfiguration> getCountryConfigs() {
		return countryConfigs;
	}
	
	public void setCountryConfigs(Map<String, PerCountryConfiguration> countryConfigs) {
		this.countryConfigs = countryConfigs;
	}
}
