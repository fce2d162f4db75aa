/*
 * Converts auto-job settings between JseData records and transfer objects, choosing the conversion
 * by the job type code stored in the record or in the TO. Reading a record goes through
 * convertToSettingObject, which dispatches on the type to a convert2* method. Each of those first
 * copies the shared fields with fillBasicFileds, then unpacks type-specific columns, many of them
 * flags packed into integer columns. Writing goes through convertToDataSet, which hands record
 * construction to AutoJobSettingsDataFactory and patches a few columns afterwards. The
 * constructor's locale is used only for the type and priority display names that convert2BasicTO
 * fills in.
 */
package com.drasalor.lago.lfc.interaction.autojobsettings;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsDataFactory;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.enums.AutoJobFlagEnum;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.model.enums.AutoJobSettingsLoadImagesModeEnum;
import com.drasalor.lago.model.enums.AutoJobSettingsPagesExportMode;
import com.drasalor.lago.model.enums.AutoJobSettingsPlaceholderHighlightEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.model.enums.PageExportVisibleBoxesMode;
import com.drasalor.lago.resources.enum2resource.AutoJobPriorityEnum2Resource;
import com.drasalor.lago.resources.enum2resource.AutoJobTypeEnum2Resource;
import com.drasalor.webservices.common.transfers.objects.AutoJobCertifiedDocSettingsTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobDocPreviewSettingsTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobExportSettingsTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobHistoryReportExportSettingTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobPageExportSettingTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobRefreshLayoutSettingsTO;
import com.drasalor.webservices.common.transfers.objects.AutoJobSettingsTO;
import com.drasalor.webservices.common.transfers.objects.IAutoJobSettingsTO;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class AutoJobSettingsConverter {

	/**
	 * Resolvers built once per converter for its locale and read only by convert2BasicTO.
	 */
	final AutoJobTypeEnum2Resource typeEnum2Resource;
	final AutoJobPriorityEnum2Resource priorityEnum2Resource;

	public AutoJobSettingsConverter(Locale locale) {
		typeEnum2Resource = new AutoJobTypeEnum2Resource(locale);
		priorityEnum2Resource = new AutoJobPriorityEnum2Resource(locale);
	}

	/**
	 * The cast to T is unchecked, so the caller's T must match the class the switch builds, or the
	 * mismatch surfaces as a ClassCastException at the caller's assignment. PDF and PostScript
	 * share one TO, and so do the two export types. If AutoJobTypeEnum.getEnum yields null, the
	 * switch itself throws NullPointerException. Any type not listed falls through to the basic TO
	 * with display names.
	 */
	@SuppressWarnings("unchecked")
	public <T extends IAutoJobSettingsTO> T convertToSettingObject(JseData jseData) {
		AutoJobTypeEnum typeEnum = AutoJobTypeEnum.getEnum(jseData.getJsetyps());
		switch (typeEnum) {
		case AUTOJOB_DOC_PREVIEW:
			return (T) convert2DocPreviewTO(jseData);
		case AUTOJOB_DOC_PDF:
		case AUTOJOB_DOC_POSTSCRIPT:
			return (T) convert2PageExportTO(jseData);
		case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
		case AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT:
			return (T) convert2MobileExportTO(jseData);
		case AUTOJOB_REFRESH_LAYOUT_DOC:
			return (T) convert2RefreshLayoutTO(jseData);
		case AUTOJOB_DOC_CERTIFIED:
			return (T) convert2CertifiedDocTO(jseData);
		case AUTOJOB_EXPORT_HISTORY_REPORT:
			return (T) convert2HistoryReportExportSettingTO(jseData);
		default:
			return (T) convert2BasicTO(jseData);
		}
	}

	
	
	/**
	 * Simple setting types are routed before the switch, so they never reach its cases. Every cast
	 * assumes the TO's runtime class matches its type code, and a mismatch throws
	 * ClassCastException. The two export types share one TO class here but go to different factory
	 * methods, while reading maps both through convert2MobileExportTO. Types that are neither
	 * simple nor listed throw ComoRuntimeException.
	 */
	public JseData convertToDataSet(IAutoJobSettingsTO autoJobSettingsTO) {
		AutoJobTypeEnum settingsType = AutoJobTypeEnum.getEnum((short) autoJobSettingsTO.getType());
		if (AutoJobSettingsDataFactory.isSimpleSetting(settingsType)) {
			return convertSimpleSettingToDataSet((AutoJobSettingsTO) autoJobSettingsTO);
		}
		switch (settingsType) {
		case AUTOJOB_DOC_PREVIEW:
			return convertDocPreviewSettingToDataSet((AutoJobDocPreviewSettingsTO) autoJobSettingsTO);
		case AUTOJOB_DOC_PDF:
		case AUTOJOB_DOC_POSTSCRIPT:
			return convertPageExportSettingToDataSet((AutoJobPageExportSettingTO) autoJobSettingsTO);
		case AUTOJOB_LAGO_MOBILE_DOC_EXPORT:
			return convertMobileExportSettingToDataSet((AutoJobExportSettingsTO) autoJobSettingsTO);
		case AUTOJOB_EXPORT_OFFLINE_XT_DOCUMENT:
			return convertExportOfflineXTDocumentSettingToDataSet((AutoJobExportSettingsTO) autoJobSettingsTO);
		case AUTOJOB_REFRESH_LAYOUT_DOC:
			return convertRefreshLayoutSettingToDataSet((AutoJobRefreshLayoutSettingsTO) autoJobSettingsTO);
		case AUTOJOB_DOC_CERTIFIED:
			return convertCertifiedDocSettingToDataSet((AutoJobCertifiedDocSettingsTO) autoJobSettingsTO);
		case AUTOJOB_EXPORT_HISTORY_REPORT:
			return convertHistoryReportExportSettingToDataSet((AutoJobHistoryReportExportSettingTO) autoJobSettingsTO);
		default:
			throw new ComoRuntimeException("Unsupported settings type!");
		}

	}

	private JseData convertDocPreviewSettingToDataSet(AutoJobDocPreviewSettingsTO settingsTO) {
		return AutoJobSettingsDataFactory.createDocPreviewSetting(new AutoJobSettingsDataFactory.DocPreviewSetting(settingsTO.getKey(), settingsTO
				.getName(), settingsTO.getInac(), settingsTO.getAutomateName(), AutoJobPriorityEnum.getEnum((short) settingsTO
				.getPriority()), settingsTO.getMaxSizeInMm(), settingsTO.getJpegQuality(), settingsTO.getBleedAmountInMm()));
	}
	
	/**
	 * The output format is always JPG, whatever the TO holds.
	 */
	private JseData convertMobileExportSettingToDataSet(AutoJobExportSettingsTO settingsTO) {
		return AutoJobSettingsDataFactory.createMobileExportSetting(new AutoJobSettingsDataFactory.MobileExportSettings(settingsTO.getKey(), settingsTO
				.getName(), settingsTO.getInac(), settingsTO.getAutomateName(), AutoJobPriorityEnum.getEnum((short) settingsTO
				.getPriority()), settingsTO.getExportSettings(),settingsTO.getExportPath(),AutoJobSettingsDataFactory.LagoOutputFormat.JPG));
	}

	
	
	private JseData convertCertifiedDocSettingToDataSet(AutoJobCertifiedDocSettingsTO settingsTO) {
		return AutoJobSettingsDataFactory.createCertifiedDocSetting(settingsTO.getKey(), settingsTO
				.getName(), settingsTO.getInac(), settingsTO.getAutomateName(),AutoJobPriorityEnum.getEnum((short) settingsTO
						.getPriority()), settingsTO.isCreateEProof());
	}
	
	
	
	/**
	 * Only the set-document-status flag is passed beyond the common fields;
	 * convert2RefreshLayoutTO reads it back from flag 32 of jself4i.
	 */
	private JseData convertRefreshLayoutSettingToDataSet(AutoJobRefreshLayoutSettingsTO settingsTO) {
		return AutoJobSettingsDataFactory.createRefreshLayoutSetting(settingsTO.getKey(), settingsTO
				.getName(), settingsTO.getInac(), settingsTO.getAutomateName(),AutoJobPriorityEnum.getEnum((short) settingsTO
						.getPriority()), settingsTO.getSetDocStatus());
	}
	
	
	
	private JseData convertExportOfflineXTDocumentSettingToDataSet(AutoJobExportSettingsTO settingsTO) {
		return AutoJobSettingsDataFactory.createExportOfflineXTDocumentSetting(settingsTO.getKey(), settingsTO
				.getName(), settingsTO.getInac(), settingsTO.getAutomateName(),AutoJobPriorityEnum.getEnum((short) settingsTO
						.getPriority()), settingsTO.getExportPath());
	}


	/**
	 * Re-derives the type from the TO's short code and passes it to the factory, so the stored
	 * type matches what the caller sent.
	 */
	private JseData convertSimpleSettingToDataSet(AutoJobSettingsTO autoJobSettingsTO) {
		AutoJobTypeEnum settingsType = AutoJobTypeEnum.getEnum((short) autoJobSettingsTO.getType());
		return AutoJobSettingsDataFactory.createSimpleSetting(autoJobSettingsTO.getKey(), settingsType, autoJobSettingsTO
				.getName(), autoJobSettingsTO.getAutomateName(), autoJobSettingsTO.getInac(), AutoJobPriorityEnum
				.getEnum((short) autoJobSettingsTO.getPriority()));
	}

	/**
	 * Only the PDF and PostScript types build a record. For any other type, jseData stays null and
	 * null is returned. Both factory calls take the same leading arguments.
	 */
	private JseData convertPageExportSettingToDataSet(AutoJobPageExportSettingTO settingsTO) {
		JseData jseData = null;
		AutoJobTypeEnum settingsType = AutoJobTypeEnum.getEnum((short) settingsTO.getType());
		if (settingsType == AutoJobTypeEnum.AUTOJOB_DOC_PDF) {
			// The PDF variant also passes export-folio-report, related-variant files,
			// content-variant documents and hide-configured-placeholders, which the PostScript
			// call does not take. The highlight colour is rebuilt from the three RGB components,
			// and java.awt.Color rejects any component outside 0 to 255 with
			// IllegalArgumentException.
			jseData = AutoJobSettingsDataFactory.createPDFPagesSetting(
					settingsTO.getKey(), 
					settingsTO.getName(), 
					settingsTO.getInac(), 
					settingsTO.getAutomateName(), 
					AutoJobPriorityEnum.getEnum((short) settingsTO.getPriority()), 
					AutoJobSettingsLoadImagesModeEnum.getEnum(settingsTO.getLoadImagesMode()),
					AutoJobSettingsPagesExportMode.getEnum(settingsTO.getExportMode()),
					settingsTO.getExportSetting(),
					settingsTO.getPath(),
					settingsTO.getSecondLevelOutputPath(),settingsTO.getFileName(),
					settingsTO.isAllProjectsIntoOneFolder(),settingsTO.isAllFilesIntoOneFolder(),
					settingsTO.isRemovePrices(),
					AutoJobSettingsPlaceholderHighlightEnum.getEnum(settingsTO.getPlaceholderHighlightMode()),
					new Color(settingsTO.getPlColorRed(),settingsTO.getPlColorGreen(),settingsTO.getPlColorBlue()),
					this.getDocumentLayerNames(settingsTO.getDocumentLayerNames()),
					PageExportVisibleBoxesMode.getEnum(settingsTO.getVisibleBoxesMode()),
					settingsTO.isExportAllLayoutVariants(),
					settingsTO.isExportAllProjectVariantsIntoOneFile(),
					settingsTO.isExportFolioReport(),
					settingsTO.isCreateFilesForAllRelatedVariants(),
					settingsTO.isCreateDocumentsForContentVariants(),settingsTO.isHideConfiguredPlaceholders());
		} else if (settingsType == AutoJobTypeEnum.AUTOJOB_DOC_POSTSCRIPT) {
			// Same arguments as the PDF branch minus its four trailing flags. When reading back,
			// convert2PageExportTO still decodes content variants, related variants and hidden
			// placeholders for PostScript records.
			jseData = AutoJobSettingsDataFactory.createPostScriptPagesSetting(
					settingsTO.getKey(), 
					settingsTO.getName(), 
					settingsTO.getInac(), 
					settingsTO.getAutomateName(), 
					AutoJobPriorityEnum.getEnum((short) settingsTO.getPriority()), 
					AutoJobSettingsLoadImagesModeEnum.getEnum(settingsTO.getLoadImagesMode()),
					AutoJobSettingsPagesExportMode.getEnum(settingsTO.getExportMode()),
					settingsTO.getExportSetting(),
					settingsTO.getPath(),
					settingsTO.getSecondLevelOutputPath(),
					settingsTO.getFileName(),
					settingsTO.isAllProjectsIntoOneFolder(),settingsTO.isAllFilesIntoOneFolder(),
					settingsTO.isRemovePrices(),
					AutoJobSettingsPlaceholderHighlightEnum.getEnum(settingsTO.getPlaceholderHighlightMode()),
					new Color(settingsTO.getPlColorRed(),settingsTO.getPlColorGreen(),settingsTO.getPlColorBlue()),
					this.getDocumentLayerNames(settingsTO.getDocumentLayerNames()),
					PageExportVisibleBoxesMode.getEnum(settingsTO.getVisibleBoxesMode()),
					settingsTO.isExportAllLayoutVariants(),
					settingsTO.isExportAllProjectVariantsIntoOneFile());
		}
		// Neither factory call receives the scale settings or post-scale actions, so they are
		// written onto the record afterwards. They land in the same jsepacc and jsepasc columns
		// that convert2PageExportTO reads.
		if (jseData!=null) {
			jseData.setJsepasc(settingsTO.getPostScaleActions());
			jseData.setJsepacc(settingsTO.getScaleSettings());
		}
		return jseData;					
	}

	/**
	 * Starts from a basic record, then sets the type code and inactive flag explicitly. It stores
	 * the path in jsetf1c, the file name in jsefnmc and the history view key in jself1i, the
	 * columns convert2HistoryReportExportSettingTO reads back.
	 */
	private JseData convertHistoryReportExportSettingToDataSet(AutoJobHistoryReportExportSettingTO settingsTO) {
		JseData jseData = AutoJobSettingsDataFactory.createBasicData(
				settingsTO.getKey(), 
				settingsTO.getName(), 
				settingsTO.getAutomateName(),
				AutoJobPriorityEnum.getEnum((short) settingsTO.getPriority()));
		jseData.setJsetyps(AutoJobTypeEnum.AUTOJOB_EXPORT_HISTORY_REPORT.value);
		jseData.setJseinac(settingsTO.getInac());
		jseData.setJsetf1c(settingsTO.getPath());
		jseData.setJsefnmc(settingsTO.getFileName());
		jseData.setJself1i(settingsTO.getHistoryViewConfigKey());
		return jseData;					
	}
	
	
	/**
	 * Splits on commas with StringTokenizer, which drops empty tokens and keeps surrounding
	 * spaces. For example, "a,,b " yields {"a", "b "}, and "" yields an empty array. A null string
	 * makes the StringTokenizer constructor throw NullPointerException.
	 */
	private String[] getDocumentLayerNames(final String layerNamesString) {
		StringTokenizer stringTokenizer = new StringTokenizer(layerNamesString, ",");
		List<String> temp = new ArrayList<String>();
		while (stringTokenizer.hasMoreTokens()) {
			temp.add(stringTokenizer.nextToken());
		}
		return temp.toArray(new String[temp.size()]);
	}

	/**
	 * Besides the common fields, fills localized type and priority names. This is also the
	 * fallback for every type convertToSettingObject does not list.
	 */
	public AutoJobSettingsTO convert2BasicTO(JseData jseData) {
		AutoJobSettingsTO retval = new AutoJobSettingsTO();
		fillBasicFileds(retval, jseData);
		retval.setTypeName(typeEnum2Resource.getText(AutoJobTypeEnum.getEnum(jseData.getJsetyps()),null));
		retval.setPriorityName(priorityEnum2Resource.getText(AutoJobPriorityEnum.getEnum(jseData.getJsepris())));
		return retval;
	}
	
	/**
	 * Copies the columns shared by every settings type. Each convert2* method calls it before
	 * reading its own columns.
	 */
	private void fillBasicFileds(IAutoJobSettingsTO settingsTO, JseData jseData) {
		settingsTO.setKey(jseData.getJsekeyi());
		settingsTO.setName(jseData.getJsebezc());
		settingsTO.setAutomateName(jseData.getJsewrkc());
		settingsTO.setPriority(jseData.getJsepris());
		settingsTO.setType(jseData.getJsetyps());
		settingsTO.setInac(jseData.getJseinac());
	}

	/**
	 * jsetf1c holds the export settings and jsetf2c the export path for both export types.
	 */
	private AutoJobExportSettingsTO convert2MobileExportTO(JseData jseData) {
		AutoJobExportSettingsTO retval = new AutoJobExportSettingsTO();
		fillBasicFileds(retval, jseData);
		retval.setExportSettings(jseData.getJsetf1c());
		retval.setExportPath(jseData.getJsetf2c());
		return retval;
	}

	/**
	 * Create-eProof is flag 1 of jself1i; the other columns are not read.
	 */
	private AutoJobCertifiedDocSettingsTO convert2CertifiedDocTO(JseData jseData) {
		AutoJobCertifiedDocSettingsTO retval = new AutoJobCertifiedDocSettingsTO();
		fillBasicFileds(retval, jseData);
		retval.setCreateEProof(FlagTools.isFlag(jseData.getJself1i(),1));
		return retval;
	}
	
	private AutoJobRefreshLayoutSettingsTO convert2RefreshLayoutTO(JseData jseData) {
		AutoJobRefreshLayoutSettingsTO retval = new AutoJobRefreshLayoutSettingsTO();
		fillBasicFileds(retval, jseData);
		retval.setSetDocStatus(FlagTools.isFlag(jseData.getJself4i(),32));
		return retval;
	}
	
	
	/**
	 * The three integer columns are copied as plain numbers, not flags: max size, JPEG quality and
	 * bleed, in that order.
	 */
	private AutoJobDocPreviewSettingsTO convert2DocPreviewTO(JseData jseData) {
		AutoJobDocPreviewSettingsTO retval = new AutoJobDocPreviewSettingsTO();
		fillBasicFileds(retval, jseData);
		retval.setMaxSizeInMm(jseData.getJself1i());
		retval.setJpegQuality(jseData.getJself2i());
		retval.setBleedAmountInMm(jseData.getJself3i());
		return retval;
	}

	/**
	 * Integer columns jself1i and jself2i hold modes as plain values. jself3i and jself4i hold
	 * flags: jself3i flag 2 means all projects into one folder, and flag 1 means all files into
	 * one folder.
	 */
	private AutoJobPageExportSettingTO convert2PageExportTO(JseData jseData) {
		AutoJobPageExportSettingTO retval = new AutoJobPageExportSettingTO();
		this.fillBasicFileds(retval, jseData);
		retval.setLoadImagesMode(jseData.getJself1i());
		retval.setExportMode(jseData.getJself2i());
		retval.setAllProjectsIntoOneFolder(FlagTools.isFlag(jseData.getJself3i(),2));
		retval.setAllFilesIntoOneFolder(FlagTools.isFlag(jseData.getJself3i(),1));
		retval.setRemovePrices(FlagTools.isFlag(jseData.getJself4i(),AutoJobFlagEnum.AUTOJOB_REMPRICES.value));
		retval.setExportSetting(jseData.getJsetf1c());
		retval.setPath(jseData.getJsetf2c());
		retval.setDocumentLayerNames(jseData.getJsetf3c());
		retval.setFileName(jseData.getJsefnmc());
		retval.setSecondLevelOutputPath(jseData.getJsetf5c());
		// Placeholder highlight mode and colour are decoded by the factory, not read from a single
		// column here.
		retval.setPlaceholderHighlightMode(AutoJobSettingsDataFactory.getPlaceholderHighlightMode(jseData).value);
		Color highlightColor = AutoJobSettingsDataFactory.getPlaceholderHighlightColor(jseData);
		retval.setPlColorRed(highlightColor.getRed());
		retval.setPlColorGreen(highlightColor.getGreen());
		retval.setPlColorBlue(highlightColor.getBlue());
		// The default applies when none of flags 4, 2, 1024 or 2048 is set in jself4i.
		PageExportVisibleBoxesMode visibleBoxesMode = PageExportVisibleBoxesMode.SHOW_ALL_COMPS;
		retval.setScaleSettings(jseData.getJsepacc());
		retval.setPostScaleActions(jseData.getJsepasc());		
		// The chain tests in a fixed order, so the earlier flag wins when several are set. For
		// example, jself4i = 6 (flags 4 and 2) gives SHOW_ONLY_GLOBAL_COMPS.
		if (FlagTools.isFlag(jseData.getJself4i(), 4)) {
			visibleBoxesMode = PageExportVisibleBoxesMode.SHOW_ONLY_GLOBAL_COMPS;
		} else if (FlagTools.isFlag(jseData.getJself4i(), 2)) {
			visibleBoxesMode = PageExportVisibleBoxesMode.SHOW_ONLY_LOCAL_COMPS;
		} else if (FlagTools.isFlag(jseData.getJself4i(), 1024)) {
			visibleBoxesMode = PageExportVisibleBoxesMode.SHOW_ONLY_BLACK_BOXES;
		} else if (FlagTools.isFlag(jseData.getJself4i(), 2048)) {
			visibleBoxesMode = PageExportVisibleBoxesMode.SHOW_ONLY_COLORED_BOXES;
		}
		retval.setVisibleBoxesMode(visibleBoxesMode.value);
		// Further jself4i flags are 8 for all layout variants, 16 for all project variants into
		// one file, 512 for related variants and 256 for content variants. For example, jself4i =
		// 24 sets both of the first two.
		retval.setExportAllLayoutVariants(FlagTools.isFlag(jseData.getJself4i(), 8));
		retval.setExportAllProjectVariantsIntoOneFile(FlagTools.isFlag(jseData.getJself4i(), 16));
		retval.setCreateFilesForAllRelatedVariants(FlagTools.isFlag(jseData.getJself4i(), 512));
		retval.setCreateDocumentsForContentVariants(FlagTools.isFlag(jseData.getJself4i(), 256));
		// Flag 64 is decoded only for PDF records, so a PostScript TO keeps the TO's default for
		// folio report.
		if (AutoJobTypeEnum.getEnum(jseData.getJsetyps()).equals(AutoJobTypeEnum.AUTOJOB_DOC_PDF)) {
			retval.setExportFolioReport(FlagTools.isFlag(jseData.getJself4i(),64));
		}
		retval.setHideConfiguredPlaceholders(FlagTools.isFlag(jseData.getJself4i(), 4096));
		return retval;
	}
	
	/**
	 * Reads back the columns written by convertHistoryReportExportSettingToDataSet: jsetf1c as
	 * path, jsefnmc as file name and jself1i as history view key.
	 */
	private AutoJobHistoryReportExportSettingTO convert2HistoryReportExportSettingTO(JseData jseData) {
		AutoJobHistoryReportExportSettingTO retval = new AutoJobHistoryReportExportSettingTO();
		this.fillBasicFileds(retval, jseData);
		retval.setPath(jseData.getJsetf1c());
		retval.setFileName(jseData.getJsefnmc());
		retval.setHistoryViewConfigKey(jseData.getJself1i());

		return retval;
	}
	
}
