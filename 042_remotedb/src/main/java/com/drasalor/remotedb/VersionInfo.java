/*
 * Reports the manifest metadata of the package this class belongs to, as plain text or as an HTML
 * page. The constructor looks up the Package once and fails at once if there is none, so
 * getVersion, getInfo, getHtml and toString can all read the same package attributes without a
 * null check.
 */
package com.drasalor.remotedb;

import com.drasalor.common.tools.misc.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class VersionInfo {
	
	private final Package thePackage;
	
	/**
	 * Class.getPackage returns null when the class loader defined no package. That case is turned
	 * into an Error here so that later calls never have to deal with it.
	 */
	public VersionInfo() throws Error {
		this.thePackage = getClass().getPackage();
		if(thePackage == null) {
			throw new Error("Could not load package for class " + getClass().getName() + "!");
		}
	}

	public String getVersion() {
		return this.thePackage.getImplementationVersion();
	}

	public String getInfo() {
		// Attributes missing from the manifest come back null, and StringBuilder prints them as
		// the text null.
		StringBuilder info = new StringBuilder();
		info.append("\nVersion info for package:\t")
				.append(this.thePackage.getName())
		   .append("\nSpecification title:\t\t")
				.append(this.thePackage.getSpecificationTitle())
		   .append("\nSpecification vendor:\t\t")
				.append(this.thePackage.getSpecificationVendor())
		   .append("\nSpecification version:\t\t")
				.append(this.thePackage.getSpecificationVersion())
		   .append("\nImplementation title:\t\t")
				.append(this.thePackage.getImplementationTitle())
		   .append("\nImplementation vendor:\t\t")
				.append(this.thePackage.getImplementationVendor())
		   .append("\nImplementation version:\t\t")
				.append(this.thePackage.getImplementationVersion());

		return info.toString();
	}
	
	public String getHtml() throws IOException {
		try( InputStream infoHtmlStream = this.getClass().getResourceAsStream("/info.html");
			 Scanner infoHtml = new Scanner(infoHtmlStream, StandardCharsets.UTF_8)
		) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// resource as a single token.
			String html = infoHtml.useDelimiter("\\A").next();
			// Each placeholder is replaced in turn on the result of the previous replacement, one
			// for each attribute that getInfo also prints.
			html = StringTools.searchAndReplace(html, "$(PackageName)", this.thePackage.getName());
			html = StringTools.searchAndReplace(html, "$(SpecTitle)", this.thePackage.getSpecificationTitle());
			html = StringTools.searchAndReplace(html, "$(SpecVendor)", this.thePackage.getSpecificationVendor());
			html = StringTools.searchAndReplace(html, "$(SpecVersion)", this.thePackage.getSpecificationVersion());
			html = StringTools.searchAndReplace(html, "$(ImplTitle)", this.thePackage.getImplementationTitle());
			html = StringTools.searchAndReplace(html, "$(ImplVendor)", this.thePackage.getImplementationVendor());
			html = StringTools.searchAndReplace(html, "$(ImplVersion)", this.thePackage.getImplementationVersion());
			return html;
		}
	}

	@Override
	public String toString() {
		return this.getInfo();
	}
	
}
