package com.drasalor.lago.views.admin.uic;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.uiconfig.UiConfig;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.webservices.common.transfers.objects.rest.LagoWebModuleModel;

import java.util.List;

/**
 * Data provider for {@link UicViewModel}.
 * 
 */
public interface IUicViewDataProvider extends IUncheckedDataSetLoader {

	/**
	 * @param userName
	 *            user's name
	 * @return a list with all available UIC data sets
	 */
	public List<UicData> getAllUiConfigurations(String userName,
			boolean withStampColumns);

	/**
	 * @return a List of {@link LagoWebModuleModel}.
	 * @throws ComoException
	 */
	public List<LagoWebModuleModel> getAvailableLagoWebModules()
			throws ComoException;

	/**
	 * Delete the UIC defined by uicKey from the database.
	 * @param uicKey
	 * 				Key of the UIC.
	 * @throws ComoException
	 */
	public void delete(final UicKeyObj uicKey) throws ComoException;

	/**
	 * Read the UIC defined by uicData and return it.
	 * @param uicData
	 * 				Defines the UIC to read.
	 * @return
	 * 			Return UIC as UiConfig object.
	 */
	public UiConfig readConfiguration(final UicData uicData);

	/**
	 * Update the UIC defined by uicData with uiConfig into the database.
	 * @param uicData
	 * 				Defines the UIC to update.
	 * @param uiConfig
	 * 				Contains the new UIC data.
	 * @throws ComoException
	 */
	public void updateConfiguration(final UicData uicData,
			final UiConfig uiConfig) throws ComoException;

	/**
	 * Create a new UIC defined by uicData in the database.
	 * @param uicData
	 * 				New UIC data.
	 * @param uiConfig
	 * 				Contains UIC configuration data.
	 * @throws ComoException
	 */
	public void createConfiguration(final UicData uicData,
			final UiConfig uiConfig) throws ComoException;

}
