package com.drasalor.lago.views.monitor.transferjobs;

import com.drasalor.lago.model.enums.TransferServerJobTypeEnum;

import java.util.ArrayList;
import java.util.List;

/** Not available transfer types. */
class NotAvailableTransferTypes {

	/**
	 * All flags default to false, so a fresh instance reports every type listed in
	 * getNotAvailableTransferTypes.
	 */
	private boolean showKauflandTransferConfigurations;

	private boolean showAssetOrderImport;

	private boolean showOfflineXT;

	/**
	 * @return whether the customer specific transfer configurations are shown
	 */
	public boolean isShowKauflandTransferConfigurations() {
		return showKauflandTransferConfigurations;
	}

	/**
	 * Sets whether the customer specific transfer configurations are shown.
	 */
	public void setShowKauflandTransferConfigurations(boolean showKauflandTransferConfigurations) {
		this.showKauflandTransferConfigurations = showKauflandTransferConfigurations;
	}

	/**
	 * @return the showAssetOrderImport
	 */
	boolean isShowAssetOrderImport() {
		return showAssetOrderImport;
	}

	/**
	 * @param showAssetOrderImport
	 *            the showAssetOrderImport to set
	 */
	void setShowAssetOrderImport(boolean showAssetOrderImport) {
		this.showAssetOrderImport = showAssetOrderImport;
	}

	/**
	 * @return the showOfflineXT
	 */
	boolean isShowOfflineXT() {
		return showOfflineXT;
	}

	/**
	 * @param showOfflineXT
	 *            the showOfflineXT to set
	 */
	void setShowOfflineXT(boolean showOfflineXT) {
		this.showOfflineXT = showOfflineXT;
	}

	/**
	 * @return all not available transfer types as list
	 */
	List<TransferServerJobTypeEnum> getNotAvailableTransferTypes() {
		// Each unset flag adds its types, and a new list is built on every call. Example: with
		// only showOfflineXT set, the result holds the two customer-specific types plus
		// IMAGE_ORDER_IMPORT. With all three flags set, it is empty.
		List<TransferServerJobTypeEnum> retval = new ArrayList<>();
		if (!showKauflandTransferConfigurations) {
			retval.add(TransferServerJobTypeEnum.EXPORT_KAUFLAND_NILS);
			retval.add(TransferServerJobTypeEnum.IMPORT_KAUFLAND_PRINTINGPLANTS);
		}
		if (!showAssetOrderImport) {
			retval.add(TransferServerJobTypeEnum.IMAGE_ORDER_IMPORT);
		}
		if (!showOfflineXT) {
			retval.add(TransferServerJobTypeEnum.IMPORT_OFFLINE_XT_DOCUMENT);
		}
		return retval;
	}

}
