/*
 * Selects the distinct picture keys (komlf1i) referenced by components of elements in a set of
 * variants. Selection can be limited by output media, page range and changes since the last
 * export. getMediaToken turns the three media flags into a condition from ComponentMediaFlagEnum.
 * getCommand builds a SQL template with a $k$ placeholder and the markers :1, :2 and :3, and
 * expands it via Screwdriver.generateClauses. The public methods run the resulting statements
 * through Screwdriver.fetchObjects, either for whole variants or as a filter over a given element
 * list.
 */
package com.drasalor.lago.lfc.export411.xml2.filter.filter411;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentMediaFlagEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

final class PictComponentSelector {

	

	private PictComponentSelector() {
		// Nothing to do here
	}
	


	/**
	 * Each true flag adds one media flag to the set. ComponentMediaFlagEnum.getMediaStatement then
	 * decides the SQL condition, and getCommand treats a null result as "select nothing" and an
	 * empty string as "no media filter".
	 */
	private static String getMediaToken(boolean exportMediaPrint, boolean exportMediaWeb, boolean exportMediaBriefing) {
		
		EnumSet<ComponentMediaFlagEnum> componentMedia = EnumSet.noneOf(ComponentMediaFlagEnum.class);
		
		if (exportMediaPrint) {
			componentMedia.add(ComponentMediaFlagEnum.PRINT_ON);
		}
		
		if (exportMediaWeb) {
			componentMedia.add(ComponentMediaFlagEnum.INTERNET_ON);
		}
		
		if (exportMediaBriefing) {
			componentMedia.add(ComponentMediaFlagEnum.BRIEFING_ON);
		}
		
		return ComponentMediaFlagEnum.getMediaStatement(componentMedia);
	}


	
	static String[] getCommand(List<KavKeyObj> oListVariants, boolean exportPictAssignments, boolean exportMediaPrint, boolean exportMediaWeb, boolean exportMediaBriefing, PageRange oPageRange, ComponentTypeEnum compType, Date dtLastExportTs) {

		StringBuilder oSelectionCommand = new StringBuilder();
		
		String strMediaToken = getMediaToken(exportMediaPrint, exportMediaWeb, exportMediaBriefing);
		
		// Without a media statement there is nothing to select
		if (strMediaToken == null) {			
			// An empty array means the calling loops run no query, so the result list stays empty.
			return new String[0];
		}

		// Components with komkavkeyi = 0 match the element in every variant, in addition to
		// components of the element's own variant.
		oSelectionCommand.append("SELECT /*+INDEX(kom kom_i2)*/ DISTINCT komlf1i FROM kom, pro WHERE komprokeyi = prokeyi AND ");
		oSelectionCommand.append("( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND prokavkeyi IN $k$ ");
		// Zero and null picture keys are excluded, so only components that reference a picture are
		// returned.
		oSelectionCommand.append("AND komlf1i <> 0 AND komlf1i IS NOT NULL AND komtyps = ");
		oSelectionCommand.append(compType.value);
		oSelectionCommand.append(" ");

		// Mediale Auswahl ermitteln
		if (strMediaToken.length() > 0) {
			oSelectionCommand.append("AND ");
			oSelectionCommand.append(strMediaToken);
			oSelectionCommand.append(" ");
		}
		// Seitenbereich
		if (oPageRange != null) {	
			oSelectionCommand.append("AND prosnli >= :1 AND prosnei <= :2 ");
		}

		// Zeitpunkt Letzter Exportlauf
		if (dtLastExportTs != null) {
			// A key qualifies when the component changed, when the picture was changed or created,
			// or, for a variant-independent component, when its element changed. It also qualifies
			// when an article of its element in the same variant changed. All comparisons use the
			// single :3 value.
			oSelectionCommand.append("AND ( komdlad >= :3 OR EXISTS ( ");
				oSelectionCommand.append("SELECT 1 FROM bld WHERE bldkeyi = komlf1i ");
					oSelectionCommand.append("AND ( blddlad >= :3 OR blderfd >= :3 ) ) ");
				oSelectionCommand.append("OR ( komkavkeyi = 0 AND prodlad >= :3 )");
				oSelectionCommand.append("OR EXISTS ( SELECT 1 FROM aez, art WHERE komkavkeyi = 0 AND prokeyi = aezprokeyi AND aezartkeyi = artkeyi AND prokavkeyi = artkavkeyi AND artdlad >= :3 ) )");
		}

		String[] strSelects = Screwdriver.generateClauses(oSelectionCommand.toString(), oListVariants);

		return strSelects;
	}
	

	
	public static List<BldKeyObj> getPictComponentsForVariants(SQLAccess sqlAcc, List<KavKeyObj> variants, boolean exportPictCmp, boolean exportPictAssignments, boolean exportProducts, boolean exportMediaPrint, boolean exportMediaWeb, boolean exportMediaBriefing, PageRange pageRange, ComponentTypeEnum compType, Date timeOfLastExport) throws ComoException {
		
		// Picture components are returned only when both picture components and products are
		// exported; otherwise the result is an empty list.
		if (exportPictCmp && exportProducts) {

			String[] downloadWorkerCommands = getCommand(variants, exportPictAssignments, exportMediaPrint, exportMediaWeb, exportMediaBriefing, pageRange, compType, timeOfLastExport);
			
			List<BldKeyObj> components = new ArrayList<BldKeyObj>();					

			for (String downloadWorkerCommand : downloadWorkerCommands) {					
				// DISTINCT applies within one statement only. With variants split into several
				// clauses, the same picture key can be added once per clause.
				Screwdriver.fetchObjects(sqlAcc, downloadWorkerCommand + "ORDER BY komlf1i", components, new BldKeyObj(), pageRange, timeOfLastExport);
			}

			return components;
			
		} else {
			
			return Collections.emptyList();
		}
	}
	

	
	public static List<BldKeyObj> getPictComponentsForElements(SQLAccess sqlAcc, List<ProKeyObj> elements, boolean exportPictCmp, boolean exportPictAssignments, boolean exportProducts, boolean exportMediaPrint, boolean exportMediaWeb, boolean exportMediaBriefing, Date timeOfLastExport) throws ComoException {
		
		if (exportPictCmp && exportProducts) {

			String[] elementClauses = Screwdriver.getElementClauses(elements);
			
			// The component type is fixed to TYPE_PICT here, whereas the variant method takes it
			// as a parameter. The null page range matches the null range passed to fetchObjects.
			String[] commands = getCommand(Screwdriver.getElementVariants(elements), exportPictAssignments, exportMediaPrint, exportMediaWeb, exportMediaBriefing, null, ComponentTypeEnum.TYPE_PICT, timeOfLastExport);
			
			List<BldKeyObj> components = new ArrayList<BldKeyObj>();
			
			for (String elementClause : elementClauses) {
				for (String command : commands) {
	
					// For each element clause, returns the picture keys of those elements that
					// also occur in the variant command's result. This runs element clauses times
					// commands queries into one list.
					String downloadWorkerCommand = "SELECT /*+INDEX(kom kom_i2)*/ DISTINCT komlf1i FROM kom, pro WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND ( prokeyi, prokavkeyi ) IN " + elementClause + " AND komlf1i IN ( " + command + " ) ORDER BY komlf1i";
					Screwdriver.fetchObjects(sqlAcc, downloadWorkerCommand, components, new BldKeyObj(), null, timeOfLastExport);
				}
			}
			
			return components;	
			
		} else {
			
			return Collections.emptyList();
		}
	}
	

} // PictComponentSelector
