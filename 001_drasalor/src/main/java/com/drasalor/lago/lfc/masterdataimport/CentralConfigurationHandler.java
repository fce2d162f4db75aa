/*
 * Synchronises central configuration entries, each addressed by configuration, section and tag,
 * with the XML. All stored entries are first indexed by their three-part path. The XML is then
 * walked to collect deletions, changes and new entries into three lists, and only after the walk
 * are they applied in the order delete, update, create. Deleting a configuration or section
 * collects every stored entry whose path starts with that prefix.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.config.ConfigPath;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLCentralConfiguration;
import com.drasalor.lago.model.datasets.CnfData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for importing central configuration
 *
 */
class CentralConfigurationHandler extends MasterDataImportPart {

	/**
	 * Import central configuration settings
	 *
	 * @param xCentralConfiguration
	 * @throws ComoException
	 */
	public void doCentralConfigurationImport(CMXMLCentralConfiguration xCentralConfiguration) throws ComoException {

		// The keys are built by asConfigPath the same way as the paths built from the XML below,
		// so stored and imported entries meet in this map.
		Map<ConfigPath, CnfData> lookUp = new HashMap<>();

		for (CnfData cnfData : getCommon().getDataProvider().getCentralConfiguration()) {
			ConfigPath path = asConfigPath(cnfData);
			lookUp.put(path, cnfData);
		}

		List<CnfData> cnfArrDel = new ArrayList<>();
		List<Pair<CnfData,CnfData>> cnfArrUpd = new ArrayList<>();
		List<CnfData> cnfArrNew = new ArrayList<>();

		for (CMXMLCentralConfiguration.Configuration xConfiguration : xCentralConfiguration.getConfiguration()) {

			String configuration = xConfiguration.getName();

			// A deleted configuration skips its sections entirely. For example, deleting
			// configuration A collects both A/s1/t1 and A/s2/t2.
			if (xConfiguration.isDeleted() != null && xConfiguration.isDeleted()) {
				for (Map.Entry<ConfigPath,CnfData> entry : lookUp.entrySet()) {
					if (entry.getKey().startsWith(Arrays.asList(configuration))) {
						cnfArrDel.add(entry.getValue());
					}
				}
			} else {

				for (CMXMLCentralConfiguration.Configuration.Section xSection : xConfiguration.getSection()) {

					String section = xSection.getName();

					if (xSection.isDeleted() != null && xSection.isDeleted()) {
						for (Map.Entry<ConfigPath,CnfData> entry : lookUp.entrySet()) {
							if (entry.getKey().startsWith(Arrays.asList(configuration, section))) {
								cnfArrDel.add(entry.getValue());
							}
						}
					} else {

						for (CMXMLCentralConfiguration.Configuration.Section.Tag xTag : xSection.getTag()) {

							final String tag = xTag.getName();

							ConfigPath path = new ConfigPath(configuration);
							path = path.append(section);
							path = path.append(tag);

							CnfData cnfData = lookUp.get(path);
							// cnfData2 stays null for a new entry and otherwise holds an unchanged
							// copy of the stored one, so it both marks existence and serves as the
							// old value.
							CnfData cnfData2 = cnfData;
							if (cnfData == null) {
								cnfData = new CnfData();
								cnfData.setCnfnamc(configuration);
								cnfData.setCnfsecc(section);
								cnfData.setCnftagc(tag);
							} else {
								cnfData2 = new CnfData(cnfData);
							}

							// The value is set before the delete check, so an entry deleted here
							// carries the XML value.
							cnfData.setCnfvalc(xTag.getValue());

							// Deleting a tag that is not stored does nothing.
							if (xTag.isDeleted() != null && xTag.isDeleted()) {
								if (cnfData2 != null) {
									cnfArrDel.add(cnfData);
								}
							} else {
								if (cnfData2 == null) {
									cnfArrNew.add(cnfData);
								} else {
									// An unchanged entry produces no update. The pair holds the
									// new record first and the old copy second, for the log
									// message.
									if (!cnfData.equals(cnfData2)) {
										cnfArrUpd.add(Pair.createPair(cnfData, cnfData2));
									}
								}
							}
						}
					}
				}
			}
		}

		// delete removed entries
		for (CnfData cnfData : cnfArrDel) {
			getCommon().getDataModifier().deleteCentralConfigurationEntry(cnfData);
			logDelete("Central configuration entry", asConfigPath(cnfData));
		}

		// update modified entries
		for (Pair<CnfData,CnfData> pair : cnfArrUpd) {
			CnfData cnfDataNew = pair.getFirst();
			CnfData cnfDataOld = pair.getSecond();
			getCommon().getDataModifier().updateCentralConfigurationEntry(cnfDataNew);
			logUpdate("Central configuration entry", String.format("%s=%s (was: %s)", asConfigPath(cnfDataNew), cnfDataNew.getCnfvalc(), cnfDataOld.getCnfvalc()));
		}

		// insert new entries
		for (CnfData cnfData : cnfArrNew) {
			getCommon().getDataModifier().createCentralConfigurationEntry(cnfData);
			logCreate("Central configuration entry", String.format("%s=%s", asConfigPath(cnfData), cnfData.getCnfvalc()));
		}
	}

	/**
	 * Gives log lines the full configuration/section/tag path of an entry.
	 */
	private static ConfigPath asConfigPath(final CnfData cnfData) {
		ConfigPath path = new ConfigPath(cnfData.getCnfnamc());
		path = path.append(cnfData.getCnfsecc());
		path = path.append(cnfData.getCnftagc());
		return path;
	}
}
