/*
 * Groups a logo, one logo variant and a list of asset data sets, with plain getters and setters
 * and no checks.
 */
package com.drasalor.lago.lfc.logo;

import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LvaData;

import java.util.List;

/**
 * This is a wrapper for the logo
 *
 */
public class LogoData {
	private LgoData logo;
	private LvaData logoVariant;
	/**
	 * The list is stored and returned as given, so changes through either reference show in both.
	 */
	private List<BldData> assets;

	public LgoData getLogo() {
		return logo;
	}

	public void setLogo( LgoData logo ) {
		this.logo = logo;
	}

	public LvaData getLogoVariant() {
		return logoVariant;
	}

	public void setLogoVariant( LvaData logoVariant ) {
		this.logoVariant = logoVariant;
	}

	public List<BldData> getAssets() {
		return assets;
	}

	public void setAssets( List<BldData> assets ) {
		this.assets = assets;
	}
}
