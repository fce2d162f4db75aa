/*
 * Builds StructuredDataTO table rows for the correction document view from model records. Each
 * static method fills a string array of display columns, converts areas with the squinch settings,
 * and formats fractions as percentages. Most methods also set a row key from the record's integer
 * key. Callers pass in the lookup maps, settings and number formats, so the class keeps no state
 * and its methods can be called in any order. createLinkRows is the only method that returns
 * several rows, one per link in the parameters.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.bridge;

import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.element.squinch.SquinchSettings;
import com.drasalor.lago.lfc.element.squinch.SquinchUtils;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SpzData;
import com.drasalor.lago.model.datasets.SrfData;
import com.drasalor.lago.model.datasets.SrfKeyObj;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StructuredDataTOConverter {
	
	public static StructuredDataTO createComponentTableRow(Map<SrfKeyObj, SrfData> areas, Map<Integer, KomData> components, SrfKeyObj areaKey, Double weight, SquinchSettings settings, NumberFormat unitFormat, NumberFormat percentFormat) {
		/*---------------------------+
		| create table structured-	 |
		| data-transfer-object		 |
		+---------------------------*/
		String[] columnData = new String[weight == null ? 4 : 5];

		// The area key must be present in areas, and the area's component key must be present in
		// components, because both looked-up values are dereferenced straight away.
		SrfData area = areas.get(areaKey);
		KomData component = components.get(area.getSrfkomkeyi());

		columnData[0] = component.getKombezc();
		// Without a weight the whole area is shown. With a weight, only the weighted part is
		// shown, plus the weight as a percentage: area 40 and weight 0.25 give 10 before unit
		// conversion, and 25.
		if (weight == null) {
			columnData[1] = unitFormat.format(SquinchUtils.convertArea(settings, area.getSrfaref()));
		}
		else {
			columnData[1] = unitFormat.format(SquinchUtils.convertArea(settings, area.getSrfaref() * weight.doubleValue()));
			columnData[2] = percentFormat.format(weight.doubleValue() * 100);
		}
		// The checksum goes into the second-to-last slot, which is index 2 of 4 without a weight
		// and index 3 of 5 with one. The last slot is left null in both cases.
		columnData[columnData.length - 2] = Checksum.calc(component.getKomkeyi());

		StructuredDataTO rowTO = new StructuredDataTO();
		// The row key is the area's key, not the component's, so two areas that share a component
		// still give distinct keys.
		rowTO.setKey(Integer.toString(area.getSrfkeyi()));
		rowTO.setColumnData(columnData);
		
		return rowTO;
	}
	
	
	/**
	 * Seven fixed columns. The status and variant names arrive already resolved, and the rest come
	 * from the certified document and the layout variant.
	 */
	public static StructuredDataTO createCertifiedDocumentTableRow(DvaData layoutVariant, SdsData certifiedDoc, String docStatusName, String prjVariantName, Locale locale) {
		String[] columnData = new String[7];
		columnData[0] = docStatusName;
		columnData[1] = prjVariantName;
		// The date text follows the caller's locale through CMDate.
		columnData[2] = CMDate.getInstance(locale).datetimeToString(certifiedDoc.getSdsdatd());
		columnData[3] = Short.toString(certifiedDoc.getSdsnums());
		columnData[4] = layoutVariant.getDvabezc();
		columnData[5] = certifiedDoc.getSdsbnunamc();
		columnData[6] = certifiedDoc.getSdsinfc();

		StructuredDataTO rowTO = new StructuredDataTO();
		rowTO.setKey(Integer.toString(certifiedDoc.getSdskeyi()));
		rowTO.setColumnData(columnData);
		
		return rowTO;
	}
	
	
	public static StructuredDataTO createCorrectionMarkExportRow(CorrDocDataModel corrDocDataModel, ITablePropertyData<StructuredDataTO> tableStructuredData, KorData correction, Locale locale) {
		CMDate cmDate = CMDate.getInstance(locale);
		
		// The row is as wide as the table's column ids, but indexes 0 to 10 are always written, so
		// the table must declare at least 11 columns. Any further columns stay null.
		String[] columnData = new String[tableStructuredData.getStructuredDataInfo().getColumnIds().length];
		columnData[0] = Short.toString(correction.getKorsyms());
		columnData[1] = Short.toString(correction.getKorshas());
		columnData[2] = correction.getKorbezc();
		columnData[3] = correction.getKorinfc();
		// This column reads "true" when the correction has variant key 0. Column 7 reads "true"
		// for any nonzero flag value.
		columnData[4] = Boolean.toString(correction.getKorvarkeyi() == 0);
		columnData[5] = correction.getKorbnac();
		columnData[6] = cmDate.datetimeToString(correction.getKordatd());
		columnData[7] = Boolean.toString(correction.getKorflfs() != 0);
		columnData[8] = correction.getKorbnec();
		columnData[9] = cmDate.datetimeToString(correction.getKordfsd());
		columnData[10] = corrDocDataModel.getStatusNameFromFilter(correction.getKorstakeys());

		// Unlike the other row builders, this one sets no key on the row.
		StructuredDataTO rowTO = new StructuredDataTO();
		rowTO.setColumnData(columnData);
		
		return rowTO;
	}
	
	
	/**
	 * corrections are handled by key not non accumulated index
	 * @param correctionMark
	 * @param correctionStub
	 * @param resMgr
	 * @return the created table row transfer object
	 */
	public static StructuredDataTO createCorrectionMarkTableRow(KorData correctionMark, CorrectionStubTO correctionStub, ResourceMgr resMgr) {
		String[] columnData = new String[7];
		columnData[0] = correctionMark.getKorbezc();
		// Only the COMPONENT, ELEMENT and DOCUMENT types get a localized label; any other type
		// leaves column 1 null.
		KorTypeEnum korTypeEnum = KorTypeEnum.getEnum(correctionMark.getKortyps());
		switch (korTypeEnum) {
			case COMPONENT:
				columnData[1] = resMgr.getText(CorrectionsResId.Component);
				break;
	
			case ELEMENT:
				columnData[1] = resMgr.getText(CorrectionsResId.Element);
				break;
	
			case DOCUMENT:
				columnData[1] = resMgr.getText(CorrectionsResId.Document);
				break;

			default:
				break;
		}
		columnData[2] = Short.toString(correctionMark.getKorsyms());
		columnData[3] = correctionMark.getKorbnac();
		columnData[4] = Boolean.toString(correctionMark.getKorflfs() != 0);
		columnData[5] = Short.toString(correctionMark.getKorshas());
		// Without a stub, both the colour column and the row key stay unset. With a stub, the key
		// is the stub's temporary id rather than the correction's own key.
		if (null != correctionStub) {
			columnData[6] = Integer.toString(correctionStub.getColor());
		}

		StructuredDataTO rowTO = new StructuredDataTO();
		if (null != correctionStub) {
			rowTO.setKey(Integer.toString(correctionStub.getTempCorrId()));
		}
		rowTO.setColumnData(columnData);
		
		return rowTO;
	}
	
	
	public static StructuredDataTO createElementRatingTableRow(ProData element, SquinchSettings settings, NumberFormat unitFormat, NumberFormat percentFormat) {
		/*---------------------------+
		| create table structured-	 |
		| data-transfer-object		 |
		+---------------------------*/
		String[] columnData = new String[8];
		columnData[0] = element.getProbezc();
		// Shows the range as "first - last" from two integers, for example 3 and 7 give "3 - 7".
		columnData[1] = element.getProsnei() + " - " + element.getProsnli();
		columnData[2] = unitFormat.format(SquinchUtils.convertArea(settings, element.getProraaf()));
		columnData[3] = unitFormat.format(SquinchUtils.convertArea(settings, element.getProaraf()));
		// Fractions are multiplied by 100 before formatting, so 0.125 becomes 12.5; column 5 is
		// scaled the same way.
		columnData[4] = percentFormat.format(element.getProrarf() * 100);
		columnData[5] = percentFormat.format(element.getProarrf() * 100);
		columnData[6] = Short.toString(element.getProapns());
		columnData[7] = Checksum.calc(element.getProkeyi());

		StructuredDataTO rowTO = new StructuredDataTO();
		rowTO.setKey(Integer.toString(element.getProkeyi()));
		rowTO.setColumnData(columnData);
		
		return rowTO;
	}
	
	
	public static StructuredDataTO createElementTableRow(Map<SrfKeyObj, SrfData> areas, ProData element, SpzData share, SquinchSettings settings, NumberFormat unitFormat, NumberFormat percentFormat) {
		/*---------------------------+
		| create table structured-	 |
		| data-transfer-object		 |
		+---------------------------*/
		String[] columnData = new String[5];

		columnData[0] = element.getProbezc();
		// Without a share, the element's own area and ratio are shown. With a share, the
		// referenced area is weighted by it: area 80 and weight 0.5 give 40 and 50. Column 4 is
		// never filled.
		if (share == null) {
			columnData[1] = unitFormat.format(SquinchUtils.convertArea(settings, element.getProaraf()));
			columnData[2] = percentFormat.format(element.getProarrf() * 100);
		}
		else {
			// The share's area key must exist in areas, since the looked-up area is used directly.
			SrfData area = areas.get(new SrfKeyObj(share.getSpzsrfkeyi()));
			columnData[1] = unitFormat.format(SquinchUtils.convertArea(settings, area.getSrfaref() * share.getSpzwgtf()));
			columnData[2] = percentFormat.format(share.getSpzwgtf() * 100);
		}
		columnData[3] = Checksum.calc(element.getProkeyi());

		StructuredDataTO rowTO = new StructuredDataTO();
		rowTO.setKey(Integer.toString(element.getProkeyi()));
		rowTO.setColumnData(columnData);
		
		return rowTO;
	}


	public static List<StructuredDataTO> createLinkRows(CorrDocParamsTO params) {
		List<StructuredDataTO> linksRows = new ArrayList<StructuredDataTO>();
		
		// The URL array sets the row count. The X, Y and absolute-URL arrays are read at the same
		// index and must be at least as long. Keys run LINK_0, LINK_1 and so on, and an empty URL
		// array gives an empty list.
		for (int i = 0; i < params.getLinkUrls().length; i++) {
			StructuredDataTO data = new StructuredDataTO();
			data.setKey("LINK_" + i);
			String[] columnData = new String[4];
			columnData[0] = params.getLinkUrls()[i];
			columnData[1] = Integer.toString(params.getLinkBoundsX()[i]);
			columnData[2] = Integer.toString(params.getLinkBoundsY()[i]);
			columnData[3] = params.getAbsoluteLinkUrls()[i];
			data.setColumnData(columnData);
			linksRows.add(data);
		}
		
		return linksRows;
	}
}
