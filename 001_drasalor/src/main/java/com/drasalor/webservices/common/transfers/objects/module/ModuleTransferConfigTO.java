/*
 * Holds transfer-module settings: flags that decide which special transfer options the UI shows,
 * the user's import and export rights, upload and download addresses, and the list of transfer
 * server instances. Each value sits in a private field behind a plain accessor, and each default
 * is false, an empty string or a zero-length array, so nothing reads as null until a setter stores
 * it.
 */
package com.drasalor.webservices.common.transfers.objects.module;

public class ModuleTransferConfigTO {

    /**
     * Show the special transfer settings.
     * Marks the individual UI fields accordingly
     */
    private boolean showKauflandTransferConfigurations = false;

    private boolean showPdfImport = false;

    private boolean showAprimoCorrectionImport = false;

    private boolean showMSCTransferTypes = false;

    private String uploadURL = "";

    private boolean mayUserUpload = false;
    
	private String downloadURL= "";

	/**
	 * Starts as a zero-length array; the getter hands out this same array object, so a caller that
	 * changes its elements changes what this object holds.
	 */
	private String[] availableTransferServerInstances = new String[0];
    
    private boolean hasRightImportAdministration = false;
    
    private boolean hasRightImport = false;

    private boolean hasRightExport = false;

    private boolean showOfflineXT = false;

    private boolean showAssetOrderImport = false;

    public boolean isShowKauflandTransferConfigurations() {
        return showKauflandTransferConfigurations;
    }

    public void setShowKauflandTransferConfigurations(boolean showKauflandTransferConfigurations) {
        this.showKauflandTransferConfigurations = showKauflandTransferConfigurations;
    }

    public String getUploadURL() {
        return uploadURL;
    }

    public void setUploadURL(String uploadURL) {
        this.uploadURL = uploadURL;
    }


    /**
     * Upload permission is kept apart from uploadURL, so an address can be set while this flag is
     * still false.
     */
    public void setMayUserUpload(boolean mayUserUpload){
        this.mayUserUpload = mayUserUpload;
    }

    
    public boolean isMayUserUpload() {
		return mayUserUpload;
	}

	/**
	 * The download address defaults to an empty string, not null, until this setter replaces it.
	 */
	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getDownloadURL() {
		return this.downloadURL;
	}
	
	public String[] getAvailableTransferServerInstances() {
		return availableTransferServerInstances;
	}

	/**
	 * Keeps the caller's array reference without copying and accepts null, which then replaces the
	 * empty default.
	 */
	public void setAvailableTransferServerInstances(String[] instances) {
		this.availableTransferServerInstances = instances;
	}

    public boolean isShowPdfImport() {
        return showPdfImport;
    }

    public void setShowPdfImport(boolean showPdfImport) {
        this.showPdfImport = showPdfImport;
    }

    public boolean isShowAprimoCorrectionImport() {
        return showAprimoCorrectionImport;
    }

    public void setShowAprimoCorrectionImport(boolean showAprimoCorrectionImport) {
        this.showAprimoCorrectionImport = showAprimoCorrectionImport;
    }

    public boolean isShowMSCTransferTypes() {
        return showMSCTransferTypes;
    }

    public void setShowMSCTransferTypes(boolean showMSCTransferTypes) {
        this.showMSCTransferTypes = showMSCTransferTypes;
    }

	/**
	 * The three rights flags default to false, so a user has no import, import-administration or
	 * export right until a setter grants it.
	 */
	public boolean hasRightImportAdministration() {
		return hasRightImportAdministration;
	}

	public void setHasRightImportAdministration(boolean hasRightImportAdministration) {
		this.hasRightImportAdministration = hasRightImportAdministration;
	}

	public boolean hasRightImport() {
		return hasRightImport;
	}

	public void setHasRightImport(boolean hasRightImport) {
		this.hasRightImport = hasRightImport;
	}

    public boolean hasRightExport() {
        return hasRightExport;
    }

    public void setHasRightExport(boolean hasRightExport) {
        this.hasRightExport = hasRightExport;
    }

    /**
     * toggle the display of exports to offline XT in the image module
     * @param isOfflineXT
     */
    public void setShowOfflineXT(boolean isOfflineXT) {
        // Assigns the field directly; the parameter name differs, so no this. is needed.
        showOfflineXT = isOfflineXT;
    }

    /**
     * should exports to offline XT databases be shown in the UI?
     */
    public boolean isShowOfflineXT() {
        return showOfflineXT;
    }

	public boolean isShowAssetOrderImport() {
		return showAssetOrderImport;
	}

	/**
	 * Defaults to false, so this import option stays hidden until set.
	 */
	public void setShowAssetOrderImport(boolean showAssetOrderImport) {
		this.showAssetOrderImport = showAssetOrderImport;
	}

}
