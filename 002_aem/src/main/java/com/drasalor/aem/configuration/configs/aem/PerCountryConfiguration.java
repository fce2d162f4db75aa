/*
 * Holds two string lists, the asset formats to import and the allowed color code values, behind
 * plain getters and setters with no checks. An unset list stays null.
 */
package com.drasalor.aem.configuration.configs.aem;

import java.util.List;

public class PerCountryConfiguration {
    private List<String> assetFormatsToImport;
    private List<String> colorCodeFilterAllowedValues;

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
}
