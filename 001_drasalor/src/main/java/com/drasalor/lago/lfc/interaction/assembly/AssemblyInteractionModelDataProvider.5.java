package com.drasalor.lago.lfc.interaction.assembly;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.document.DocumentLoader;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.AssemblyMode;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyContainer;
import com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.TableHierarchyElement;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.userconfig.UserConfigLoader;
import com.drasalor.lago.lfc.userconfig.UserConfigUpdater;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LlzData;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.ThiKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.UserConfigNameEnum;
import com.drasalor.lago.model.enums.UserConfigObjectNameEnum;
import com.drasalor.lago.model.enums.UserConfigTypeEnum;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Supplies the assembly interaction with department, component-template, logo and component
 * hierarchies and per-mode user settings, reading through the shared cursor factory and caching
 * templates and settings per instance.
 */
public class AssemblyInteractionModelDataProvider implements IAssemblyInteractionModelDataProvider {

	private CMCursorFactory cursorFactory;
	
	private final LagoUser user;
	
	private final KtyKeyObj ktyKey;
	private final KatKeyObj katKey;
	private final Date katvtod;
	
	private final Locale locale;
	private IAssemblyDataSupplier assemblyDataSupplier;
	private IMasterDataAccessor masterDataAccessor;
	private RightsChecker rightsChecker;
	
	private ProKeyObj proKey;
	
	private final IUncheckedDataSetLoader loader;
	private Map<DokKeyObj, VgbData> documentTemplates = new HashMap<>();

	/**
	 * Returns a hierarchy of departments, preceded by an entry for "no department".
	 * 
	 * @return table hierarchy container
	 */
	@Override
	public TableHierarchyContainer getDepartments() {
		TableHierarchyContainer result = new TableHierarchyContainer();
		result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));

		try {
			// Without a catalog type only the "no department" entry is returned.
			if (null != ktyKey) {
				IDepartmentAccessor departmentAccessor = masterDataAccessor.getDepartmentAccessor(ktyKey);

				// create base elements
				for (DepData depData : departmentAccessor.getDepartments(katvtod)) {
					TableHierarchyElement element = new TableHierarchyElement(
							AssemblyInteractionModelTools.encodeDepartmentKey(depData.createKeyObj()));
					element.addContent(depData.getDepbezc(), String.valueOf(depData.getDepcoli()));
					result.addElement(element);
				}

				// setup parent/child relations
				for (DepData depData : departmentAccessor.getDepartments(katvtod)) {
					// A parent key of 0 marks a top-level department.
					if (0 < depData.getDepdepkeyi()) {
						String key = AssemblyInteractionModelTools
								.encodeDepartmentKey(depData.createKeyObj());
						TableHierarchyElement element = result.get(key);

						String parentKey = AssemblyInteractionModelTools
								.encodeDepartmentKey(new DepKeyObj(depData.getDepdepkeyi()));
						TableHierarchyElement parentElement = result.get(parentKey);

						if (null != element && null != parentElement) {
							parentElement.setMayHaveChildren(true);
							element.setParentKey(parentKey);
						} else {
							Logger.APPLICATION.error("parent department " + depData.getDepdepkeyi()
									+ " does not exists!");
						}
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		// Sorting happens before the "no department" entry is inserted, so that entry always stays
		// first.
		result.sortByColumn(0);

		TableHierarchyElement unassignDepartment = new TableHierarchyElement(
				AssemblyInteractionModelTools.encodeDepartmentKey(new DepKeyObj(0)));
		unassignDepartment.addContent(
				getResourceText(PreLayoutViewResId.DepartmentNone, "<No department>"), "");

		result.addElement(0, unassignDepartment);

		return result;
	}

	@Override
	public VgbData getDocumentTemplate(final DokKeyObj dokKey) {
		// computeIfAbsent stores no null, so a document without a template is cached as an empty
		// VgbData. Callers therefore test the key for 0 rather than for null. If the load throws,
		// nothing is cached and the next call retries.
		return this.documentTemplates.computeIfAbsent(dokKey, v -> {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DocumentTemplateLoader documentTemplateLoader = new DocumentTemplateLoader(sqlAcc);
				VgbData vgbData = documentTemplateLoader.loadForDocument(dokKey);
				return vgbData != null ? vgbData : new VgbData();
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	/**
	 * Returns a hierarchy of component templates of the given document template,
	 * grouped by template hierarchy entries.
	 * 
	 * @return table hierarchy container
	 */
	@Override
	public TableHierarchyContainer getComponentTemplates(DokKeyObj currentDocument,
			VgbData template) {
		Logger.APPLICATION.trace(this.getClass().getSimpleName()
				+ ".getComponentTemplates: " + currentDocument + ", " + template);
		TableHierarchyContainer result = new TableHierarchyContainer();
		result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KavData variant = null;
			KvtData variantType = null;

			// no document and no template given
			if ((currentDocument == null || currentDocument.getDokkeyi() == 0)
					&& (template == null || template.getVgbkeyi() == 0)) {
				if (proKey != null && proKey.getProkeyi() > 0) {

					try {
						// get the documents of the current element
						DocumentLoader docLoader = new DocumentLoader(sqlAcc);
						final DokKeyObj dokKeys[] = docLoader.getDocuments(proKey);

						if (dokKeys != null && dokKeys.length > 0) {
							currentDocument = dokKeys[0];
							template = getDocumentTemplate(currentDocument);
						}
						// getDocumentTemplate never returns null, so an empty result shows up as
						// key 0 and falls through to the catalog template.
						if (template == null || template.getVgbkeyi() == 0) {
							// the catalog's template
							final KatData catalog = (KatData) loader.load(katKey);
							template = (VgbData) loader.load(
									new VgbKeyObj(catalog.getKatvgbkeyi()));

							// if current content no variant -> variant from Process
							if (currentDocument != null && currentDocument.getDokkavkeyi() == 0) {
								// The document's own variant wins; the element's variant is used
								// only when the document has none.
								currentDocument.setDokkavkeyi(proKey.getProkavkeyi());
							}
						}
					} catch (ComoException exc) {
						Logger.APPLICATION
								.error("Error loading component template out of element context.",
										exc);
					}
				}
			}
			// get the current document variant and it's type
			if (0 != currentDocument.getDokkavkeyi()) {
				variant = (KavData) loader
						.load(new KavKeyObj(currentDocument.getDokkavkeyi()));
				if (null != variant) {
					variantType = (KvtData) loader
							.load(new KvtKeyObj(variant.getKavkvtkeyi()));
				}
			}

			if (null != template) {
				// Component templates of this template whose variant type matches the document
				// variant's type, plus those without a type (NULL or 0), which apply to every
				// variant. bind index 0 fills :1 and index 1 fills :2.
				final String sqlKyp = "SELECT %A FROM %T WHERE kypvgbkeyi = :1 AND ( kypkvtkeyi"
						+ " IN ( SELECT kavkvtkeyi FROM kav WHERE kavkeyi = :2 )"
						+ " OR kypkvtkeyi IS NULL OR kypkvtkeyi = 0 )";
				final String sqlKypHir = "SELECT %A FROM %T WHERE thivgbkeyi = :1";

				List<KypData> kypDatas = new ArrayList<>();
				Query<KypData> query = new Query<>(sqlKyp, KypData.class, sqlAcc);
				query.bind(0, template.getVgbkeyi());
				query.bind(1, currentDocument.getDokkavkeyi());
				kypDatas.addAll(query.list());

				List<ThiData> thiDatas = new ArrayList<>();
				Query<ThiData> query2 = new Query<>(sqlKypHir, ThiData.class, sqlAcc);
				query2.bind(0, template.getVgbkeyi());
				thiDatas.addAll(query2.list());

				for (KypData data : kypDatas) {
					// variant name
					String postFix = "";
					// Only variant-specific templates get the variant type name appended; generic
					// ones keep their plain name.
					if (0 != data.getKypkvtkeyi() && null != variantType) {
						postFix += " (" + variantType.getKvtbezc() + ")";
					}

					TableHierarchyElement element = new TableHierarchyElement(
							AssemblyInteractionModelTools
									.encodeComponentTemplateKey(data.createKeyObj()));
					element.addContent(data.getKypbezc() + postFix, "");
					result.addElement(element);
				}
				for (ThiData data : thiDatas) {
					TableHierarchyElement element = new TableHierarchyElement(
							AssemblyInteractionModelTools.encodeTemplateHierarchyKey(data.createKeyObj()));
					element.addContent(data.getThibezc());
					element.setMayHaveChildren(true);
					result.addElement(element);
				}

				// set parent keys for hierarchy entries
				for (ThiData data : thiDatas) {
					// A parent key of 0 marks a top-level hierarchy entry.
					if (0 < data.getThithikeyi()) {
						String key = AssemblyInteractionModelTools
								.encodeTemplateHierarchyKey(new ThiKeyObj(data.getThikeyi()));
						TableHierarchyElement element = result.get(key);

						String parentKey = AssemblyInteractionModelTools
								.encodeTemplateHierarchyKey(new ThiKeyObj(data.getThithikeyi()));
						TableHierarchyElement parentElement = result.get(parentKey);

						if (null != element && null != parentElement) {
							element.setParentKey(parentKey);
						} else {
							Logger.APPLICATION.error(" parent element " + data.getThithikeyi() + " does not exists!");
						}
					}
				}
				// set parent key for elements
				for (KypData data : kypDatas) {
					TableHierarchyElement element = result.get(
							AssemblyInteractionModelTools.encodeComponentTemplateKey(data.createKeyObj()));
					if (null != element) {
						// A non-empty parent key means an earlier row with the same encoded key
						// already placed this element, so the first placement is kept.
						if (element.getParentKey().isEmpty()) {
							String parentKey = AssemblyInteractionModelTools
									.encodeTemplateHierarchyKey(new ThiKeyObj(data.getKypthikeyi()));
							TableHierarchyElement parentElement = result.get(parentKey);

							if (null != parentElement) {
								element.setParentKey(parentKey);
							} else if (0 < data.getKypthikeyi()) {
								Logger.APPLICATION
									.error(" parent element " + data.getKypthikeyi() + " does not exists!");
							}
						} else {
							Logger.APPLICATION.error(" element " + data.getKypkeyi()
									+ " already have a parent key of " + element.getParentKey()
									+ " and cannot become a new one of " + data.getKypthikeyi());
						}
					} else {
						Logger.APPLICATION
								.error(" element " + data.getKypkeyi() + " does not exists in KYP list!");
					}
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		return result;
	}


	/**
	 * Returns a hierarchy of logos and their variants matching the given variant.
	 * 
	 * @return table hierarchy container
	 */
	@Override
	public TableHierarchyContainer getLogos(int kavkeyi) {
		Logger.APPLICATION.trace(this.getClass().getSimpleName()
				+ ".getLogos: " + kavkeyi);
		TableHierarchyContainer result = new TableHierarchyContainer();
		result.addColumn("Name", getResourceText(CommonResourcesResId.TextForName, "Name"));

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			KavData variant = null;
			KvtData variantType = null;

			// get the variant and its type
			if (0 != kavkeyi) {
				variant = (KavData) loader.load(new KavKeyObj(kavkeyi));
				if (null != variant) {
					variantType = (KvtData) loader.load(new KvtKeyObj(variant.getKavkvtkeyi()));
				}
			}

			String clusterRestriction = "";
			// The cluster filter applies only when clusters are enabled and the user is limited to
			// some of them. Logos with cluster 0 stay visible to everyone.
			if (LagoFeature.CLUSTERS.isVisible() && !rightsChecker.maySeeAllClusters()) {
				InClauseCreator creator = new InClauseCreator("lgocltkeyi");
				for (final CltKeyObj cltKey : rightsChecker.getAccessibleClusters()) {
					creator.addkey(cltKey);
				}
				clusterRestriction = " AND ( lgocltkeyi = 0 OR "
						+ creator.getClause() + " )";
			}

			final String sqlLogo = "SELECT %A FROM %T WHERE lgoktykeyi = :1" + clusterRestriction;
			// The same cluster filter is repeated in the subqueries, so hierarchy links and
			// variants never refer to logos that the main query filtered out.
			final String sqlLogoHir = "SELECT %A FROM %T WHERE llzlgokeyi IN"
					+ " ( SELECT lgokeyi FROM lgo WHERE lgoktykeyi = :1" + clusterRestriction
					+ " )";
			final String sqlLogoVar = "SELECT %A FROM %T WHERE lvalgokeyi IN"
					+ " ( SELECT lgokeyi FROM lgo WHERE lgoktykeyi = :1" + clusterRestriction
					+ " )"
					+ " AND (lvakvtkeyi IN ( SELECT kavkvtkeyi FROM kav WHERE kavkeyi = :2 )"
					+ " OR lvakvtkeyi IS NULL OR lvakvtkeyi = 0)";

			List<LgoData> lgoDatas = new ArrayList<>();
			Query<LgoData> query = new Query<>(sqlLogo, LgoData.class, sqlAcc);
			// Unlike getDepartments, ktyKey must be set here.
			query.bind(0, ktyKey.getKtykeyi());
			lgoDatas.addAll(query.list());

			List<LlzData> llzDatas = new ArrayList<>();
			Query<LlzData> query2 = new Query<>(sqlLogoHir, LlzData.class, sqlAcc);
			query2.bind(0, ktyKey.getKtykeyi());
			llzDatas.addAll(query2.list());

			List<LvaData> lvaDatas = new ArrayList<>();
			Query<LvaData> query3 = new Query<>(sqlLogoVar, LvaData.class, sqlAcc);
			query3.bind(0, ktyKey.getKtykeyi());
			query3.bind(1, kavkeyi);
			lvaDatas.addAll(query3.list());

			for (LvaData data : lvaDatas) {
				// variant name
				String postFix = "";
				if (0 != data.getLvakvtkeyi() && null != variantType) {
					postFix += " (" + variantType.getKvtbezc() + ")";
				}

				TableHierarchyElement element = new TableHierarchyElement(
						AssemblyInteractionModelTools.encodeLogoVariantKey(data.createKeyObj()));
				element.addContent(data.getLvabezc() + postFix, "logotreevar.png");
				result.addElement(element);
			}

			for (LgoData lgoData : lgoDatas) {
				TableHierarchyElement element = new TableHierarchyElement(
						AssemblyInteractionModelTools.encodeLogoKey(lgoData.createKeyObj()));
				element.addContent(lgoData.getLgobezc());
				element.setMayHaveChildren(true);
				result.addElement(element);
			}

			// set parent keys for hierarchy entries
			for (LlzData llzData : llzDatas) {
				// Each row links the sub logo (llzsubkeyi) to its parent logo (llzlgokeyi).
				if (0 < llzData.getLlzlgokeyi()) {
					String key = AssemblyInteractionModelTools
							.encodeLogoKey(new LgoKeyObj(llzData.getLlzsubkeyi()));
					TableHierarchyElement element = result.get(key);

					String parentKey = AssemblyInteractionModelTools
							.encodeLogoKey(new LgoKeyObj(llzData.getLlzlgokeyi()));
					TableHierarchyElement parentElement = result.get(parentKey);

					if (null != element && null != parentElement) {
						element.setParentKey(parentKey);
					} else {
						Logger.APPLICATION.error(" parent element " + llzData.getLlzlgokeyi() + " does not exists!");
					}
				}
			}

			// set parent key for elements
			for (LvaData lvaData : lvaDatas) {
				// This key must encode the same as createKeyObj did when the element was created;
				// otherwise the variant is reported as missing.
				TableHierarchyElement element = result.get(
						AssemblyInteractionModelTools.encodeLogoVariantKey(new LvaKeyObj(
								lvaData.getLvakeyi(), lvaData.getLvakvtkeyi())));
				if (null != element) {
					if (element.getParentKey().isEmpty()) {
						String parentKey = AssemblyInteractionModelTools
								.encodeLogoKey(new LgoKeyObj(lvaData.getLvalgokeyi()));
						TableHierarchyElement parentElement = result.get(parentKey);

						if (null != parentElement) {
							element.setParentKey(parentKey);
						} else {
							Logger.APPLICATION.error(" parent element " + lvaData.getLvalgokeyi() + " does not exists!");
						}
					} else {
						Logger.APPLICATION.error(" element " + lvaData.getLvakeyi()
								+ " already have a parent key of " + element.getParentKey()
								+ " and cannot become a new one of " + lvaData.getLvalgokeyi());
					}
				} else {
					Logger.APPLICATION.error(" element " + lvaData.getLvakeyi() + " does not exists in LVA list!");
				}
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}

		// The whole element list is ordered by display text with the user's locale, not by a
		// single column.
		CMComparator comp = new CMComparator(locale);
		result.getElements().sort((o1, o2) -> comp.compare(o1.toString(), o2.toString()));
		return result;
	}

	@Override
	public TableHierarchyContainer getComponents(List<ProKeyObj> elementKeys) {
		Logger.APPLICATION.trace(this.getClass().getSimpleName()
				+ ".getComponents: " + elementKeys);
		Collection<KomData> components = assemblyDataSupplier.getComponents(elementKeys);
		TableHierarchyContainer container = new TableHierarchyContainer();
		// The same field name serves as both column id and header.
		container.addColumn(KomData.FIELDINFO[9].getField(), KomData.FIELDINFO[9].getField());
		// A null result yields an empty container that still has its column.
		if (components != null) {
			for (KomData dataset : components) {
				TableHierarchyElement element = new TableHierarchyElement(
						AssemblyInteractionModelTools.encodeComponentKey(dataset.createKeyObj()));
				element.addContent(getStringFieldContent(KomData.FIELDINFO[9].getField(),
						dataset), getPreviewUrl(dataset.createKeyObj(), dataset.getKomvnrs()));
				container.addElement(element);
			}
		}

		return container;
	}

	// Cached user settings per assembly mode
	private final EnumMap<AssemblyMode, Map<String, String>> userSettings = new EnumMap<>(AssemblyMode.class);

	@Override
	public Map<String, String> getUserSettings(final AssemblyMode assemblyMode) {
		// Settings are cached per mode for the lifetime of this provider. Callers get the cached
		// map itself, so changes to it are seen by later calls. A failed load is not cached.
		return this.userSettings.computeIfAbsent(assemblyMode, v -> {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				Map<String, String> settings = new HashMap<>();
				settings.putAll(new UserConfigLoader(sqlAcc).loadFlatSettings(
						user.getName(),
						UserConfigObjectNameEnum.createAssemblyBridge(String.valueOf(assemblyMode)),
						UserConfigNameEnum.ASSEMLY_BRIDGE_SETTINGS, UserConfigTypeEnum.USER_CONFIG_TYPE));
				return settings;
			} catch (Exception e) {
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		});
	}

	@Override
	public void setUserSettings(Map<String, String> settings, final AssemblyMode assemblyMode) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// The cache entry is dropped before saving, so the next get reloads from the store.
			// This holds even when the save fails.
			this.userSettings.remove(assemblyMode);
			new UserConfigUpdater(sqlAcc).saveFlatSettings(settings,
					user.getName(),
					UserConfigObjectNameEnum.createAssemblyBridge(String.valueOf(assemblyMode)),
					UserConfigNameEnum.ASSEMLY_BRIDGE_SETTINGS, UserConfigTypeEnum.USER_CONFIG_TYPE);
		} catch (Exception e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

}
