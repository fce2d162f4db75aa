/*
 * Backs a property editor for a single catalog type (KtyData) with four properties in one group:
 * name, master project, master variant type and default workplan. The constructor loads the row
 * through the nested provider when a key is given and then builds every property in prepare.
 * Changing the master project rebuilds the variant options through a listener. doSaveChanges
 * copies the edited values back into a KtyData, saves it through the provider, and may reassign a
 * workplan to the type. All database and accessor work goes through the provider.
 */
package com.drasalor.lago.lfc.interaction.admin;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.centralconfig.StampId;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.workflowadmin.WorkplanWriter;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.resources.enums.CatalogsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.TypeEditResId;
import com.drasalor.lago.resources.enums.TypesResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

// TODO Warum extends?
public class ProjectTypeModel extends DefaultRemotePEModelAdapter {
	/**
	 * Identifier of the single properties group; addToGroup calls must pass the same string that
	 * the group was created with.
	 */
	private static final String MAIN_GROUP = "MAIN_GROUP";
	
	
	/**
	 * Keys used both to create each property and to fetch it again with getPropertyData.
	 */
	private enum ProjectTypePropertyId implements IPropertyId {
		NAME,
		MASTER,
		MASTER_VARIANT,
		DEFAULT_WORKPLAN
		;
		@Override
		public String getPropertyId() {
			// The id string is the constant's name, for example "MASTER_VARIANT".
			return String.valueOf(this);
		}
		
	}
	
	// TODO 
	// Interface extrahieren
	// Abfragen Server Methode wg. Projektzugriff
	// Performance
	private static class ProjectTypeModelProvider {
		/**
		 * Every method below rethrows ComoException wrapped in RuntimeException, so failures reach
		 * the model unchecked. Reads go either through the accessor or through a fresh SQLAccess
		 * per call, which try-with-resources closes.
		 */
		private IMasterDataAccessor accessor;
		private CMCursorFactory cursorFactory;
		private RightsChecker checker;
		private Locale locale;
		
		public ProjectTypeModelProvider(IMasterDataAccessor accessor, RightsChecker checker, CMCursorFactory cursorFactory,
				Locale locale) {
			super();
			this.accessor = accessor;
			this.checker = checker;
			this.cursorFactory = cursorFactory;
			this.locale = locale;
		}
		
		@Nullable
		public KtyData getData(KtyKeyObj key) {
			try {
				CatalogType ca = accessor.getCatalogType(key);
				// An unknown key yields null rather than an exception; the constructor then falls
				// back to an empty KtyData.
				if (ca == null) {
					return null;
				}
				return ca.getCatalogTypeData();
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		
		@Nullable
		public List<KtyData> getAllProjectTypes() {
			try {
				return accessor.getCatalogTypes().toKtyList();
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		
		public void save(KtyData data) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				// A key of 0 marks a row not yet stored: a type loaded with key 12 is updated,
				// while a new KtyData is inserted.
				if (data.getKtykeyi() != 0) {
					DataHandler.updRow(data, sqlAcc);
				} else {
					DataHandler.insRow(data, sqlAcc, true);
				}
				// The stamps are written through the same SQLAccess, and only once the row write
				// has not thrown.
				new StampTools(sqlAcc).stampAll(StampId.TYPES, StampId.USERRIGHTS);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		
		public Set<KvtKeyObj> getProjectVariantTypes(KatKeyObj projectKey) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				Set<KvtKeyObj> types = new HashSet<KvtKeyObj>();
				// Collecting into a set removes duplicates: if a project has three variants with
				// variant types 4, 4 and 9, the result is {4, 9}.
				types.addAll(
						Lists.transform(
								Arrays.asList(CatalogVariantLoader.getAllKavs(sqlAcc, projectKey)),
								new Function<KavData, KvtKeyObj>() {
							@Override
							public KvtKeyObj apply(KavData in) {
								return new KvtKeyObj(in.getKavkvtkeyi());
							}
						}
								));
				return types;
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		
		@Nullable
		public AbpData[] getAllWorkplans(WorkflowObjType[] types) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				return new WorkplanLoader(sqlAcc).loadWorkplans(
						true, true, true, types, true,
						null
						);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		
		@Nullable
		public AbpData getWorkplan(AbpKeyObj abpKey) {
			try {
				return accessor.getWorkplanModel().getWorkplan(abpKey).createAbpData();
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		
		public void assignWorkplan(KtyData data, AbpData wpData) {
			// TODO Check rights!
			
			if (data != null) {
				wpData.setAbpktykeyi(data.getKtykeyi());
			} else {
				wpData.setAbpktykeyi(0);
			}
			try (SQLAccess sqlAcc = cursorFactory.getCursor()){
				new  WorkplanWriter(sqlAcc).saveWorkplan(wpData);
				// The workplans stamp is set only after saveWorkplan has returned without
				// throwing.
				new StampTools(sqlAcc).setStamp(StampTools.STAMP_WORKPLANS);
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
		
		public Boolean isWorkplanInUse(AbpData wpData) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				return new WorkplanWriter(sqlAcc).isInUse(wpData.createKeyObj());
			} catch (ComoException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Stays null when no key was given or the key was not found; doSaveChanges uses that to decide
	 * whether to start from a new row.
	 */
	private IMasterDataAccessor accessor;
	@Nullable
	private KtyData data;
	private Locale locale;
	private ProjectTypeModelProvider provider;
	
	/**
	 * Key of the workplan already assigned as this type's default when the editor was built; 0
	 * (the field default) means none. doSaveChanges compares against it to decide whether to
	 * reassign.
	 */
	private int chosenWorkplanKey;
	
	public ProjectTypeModel(
			final IMasterDataAccessor accessor,
			RightsChecker checker,
			final CMCursorFactory cursorFactory,
			Locale locale,
			@Nullable KtyKeyObj key
			)
	{
		this.accessor = accessor;
		this.locale = locale;
		provider = new ProjectTypeModelProvider(accessor, checker, cursorFactory, locale);
		// Both a null key and an unknown key lead to prepare with an empty KtyData, so the editor
		// always gets its properties built.
		if (key != null) {
			data = provider.getData(key);
			if (data != null) {
				prepare(data);
			} else {
				prepare(new KtyData());
			}
		} else {
			prepare(new KtyData());
		}
	}
	
	// TODO
	// LIste persistieren
	// Liste Typ entsprechende Kataloge
	// Kvt Liste
	// Workplans Liste
	// Save
	
	private void prepare(KtyData data) {
		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		ResourceMgr rmgr = ResourceMgr.getInstance(locale);
		
		BridgePropertiesGroup group = new BridgePropertiesGroup(MAIN_GROUP, rmgr.getText(CatalogsResId.TuiCatalogType));
		addPropertiesGroup(group);
		
		ITypedPropertyData<String> name =
				factory.createTextData(ProjectTypePropertyId.NAME);
		name.setDefaultName(rmgr.getText(TypesResId.Name));
		name.setValue(data.getKtybezc());
		// The maximum length comes from KtyData's field-length lookup rather than from a literal
		// in this class.
		name.addValidator(
				MaxLengthValidator.createValidator(locale, KtyData.getKtyFieldLength(5))
				);
		addToGroup(MAIN_GROUP, name);
		
		
		IPopupPropertyData<Integer> masterProject =
				factory.createPopupPropertyData(ProjectTypePropertyId.MASTER, Integer.class);
		masterProject.setDefaultName(rmgr.getText(TypeEditResId.MasterProject));
		List<IPropertyOption<Integer>> kats = createMasterList(data, rmgr);
		masterProject.setPropertyOptions(kats);
		// The stored master is selected only if it is among the offered options. For example, a
		// value of 0 matches the None entry, and a value of 17 must be one of this type's
		// catalogs. If it matches neither, the popup keeps no value.
		if (!Lists.filter(kats, new Predicate<IPropertyOption<Integer>>() {

			@Override
			public boolean apply(IPropertyOption<Integer> element) {
				return element.getData() == data.getKtykatkeyi();
			}
		}).isEmpty()) {
			masterProject.setValue(data.getKtykatkeyi());
			// A master that is already set (greater than 0) is locked. Only a type without a
			// master can pick one.
			if (data.getKtykatkeyi() > 0) {
				masterProject.setReadOnly(true);
			}
		}
		// When the master project changes, the variant options are rebuilt for the new project.
		// The current variant is passed along so it survives only if the new project still offers
		// it.
		masterProject.addPropertyChangeListener(new IPropertyChangeListener() {
			
			@Override
			public void propertyChanged(PEPropertyChangeEvent event) {
				IPopupPropertyData<Integer> masterVariant = (IPopupPropertyData<Integer>) getPropertyData(ProjectTypePropertyId.MASTER_VARIANT);
				initMasterVariant(
						new KatKeyObj(((Integer) event.getSource().getValue()).intValue()),
						new KvtKeyObj(masterVariant.getValue().intValue()));
			}
		});
		addToGroup(MAIN_GROUP, masterProject);
		
		IPopupPropertyData<Integer> masterVariant =
				factory.createPopupPropertyData(ProjectTypePropertyId.MASTER_VARIANT, Integer.class);
		masterVariant.setDefaultName(rmgr.getText(TypeEditResId.DefaultVariant));
		// The variant property must be registered before initMasterVariant runs, because that
		// method looks it up with getPropertyData. The same holds for the workplan property and
		// initDefaultWorkplan below.
		addToGroup(MAIN_GROUP, masterVariant);
		// A master with no value, because the stored key was not offered, passes a null project.
		// The variant list then holds only None.
		initMasterVariant(
				masterProject.getValue() != null ?
						new KatKeyObj(masterProject.getValue().intValue()) :
							null, new KvtKeyObj(data.getKtykvtkeyi()));
		
		IPopupPropertyData<Integer> defaultWorkplan =
				factory.createPopupPropertyData(ProjectTypePropertyId.DEFAULT_WORKPLAN, Integer.class);
		defaultWorkplan.setDefaultName(rmgr.getText(TypeEditResId.DefaultWorkplan));
		addToGroup(MAIN_GROUP, defaultWorkplan);
		initDefaultWorkplan(data);
	}
	
	private void initDefaultWorkplan(final KtyData data) {
		IPopupPropertyData<Integer> wp =
				(IPopupPropertyData<Integer>) getPropertyData(ProjectTypePropertyId.DEFAULT_WORKPLAN);
		List<IPropertyOption<Integer>> allowedWorkplansAsPropertyOptions =
				new ArrayList<>();
		ResourceMgr rmgr = ResourceMgr.getInstance(locale);
		// None (data 0) always comes first, so 0 is a valid selection even when no workplan
		// qualifies.
		allowedWorkplansAsPropertyOptions.add(noneListEntry(rmgr));
		
		// TODO Check rights: Read abp list
		AbpData[] allWorkplans =
				provider.getAllWorkplans(
						new WorkflowObjType[] {WorkflowObjType.DBOBJTYPE_DOK,
								WorkflowObjType.DBOBJTYPE_GENERAL});
		// Kept are workplans with no type (0) that isWorkplanInUse reports as unused, and
		// workplans already tied to this type. Those tied to another type are dropped. For
		// example, with a type key of 5: an unassigned, unused plan is kept, a plan with type key
		// 5 is kept, and a plan with type key 8 is dropped.
		List<AbpData> allowedWorkplans =
				Lists.filter(Arrays.asList(allWorkplans), new Predicate<AbpData>() {

					@Override
					public boolean apply(AbpData element) {
						if (element.getAbpktykeyi() == 0) {
							return !provider.isWorkplanInUse(element);
						} else if (element.getAbpktykeyi() == data.getKtykeyi()) {
							if (data.getKtyabpkeyi() == element.getAbpkeyi()) {
								// This assignment is a side effect of the predicate, so
								// chosenWorkplanKey is correct only once the filter has run over
								// the list. That must happen before setValue reads it below.
								chosenWorkplanKey = element.getAbpkeyi();
							}
							return true;
						}
						return false;
					}
				});
		allowedWorkplansAsPropertyOptions.addAll(
				Lists.transform(allowedWorkplans, new Function<AbpData, IPropertyOption<Integer>>() {

					@Override
					public IPropertyOption<Integer> apply(final AbpData in) {
						return new IPropertyOption<Integer>() {

							@Override
							public String getText() {
								return in.getAbpbezc();
							}

							@Override
							public Integer getData() {
								return in.getAbpkeyi();
							}
						};
					}
				})
				);
		wp.setPropertyOptions(allowedWorkplansAsPropertyOptions);
		// If no allowed workplan matches the type's stored default, this is still 0 and None is
		// shown.
		wp.setValue(chosenWorkplanKey);
	}
	
	private void initMasterVariant(KatKeyObj projectKey, final KvtKeyObj variantTypeKey) {
		// TODO: Check rights!
		List<IPropertyOption<Integer>> list = new LinkedList<>();
		list.add(noneListEntry(ResourceMgr.getInstance(locale)));
		// Without a project, only the None entry is offered.
		if (projectKey != null) {
			// If the accessor fails, the error is only logged and the list keeps whatever was
			// added, at least None.
			try {
				final Set<KvtKeyObj> variantTypeKeys = provider.getProjectVariantTypes(projectKey);
				list.addAll(
						Lists.transform(
								Lists.filter(
										Arrays.asList(accessor.getCatalogVariantTypes().getAll()),
										new Predicate<KvtData>() {

											@Override
											public boolean apply(KvtData element) {
												// Only variant types that actually occur among the
												// project's variants are offered, so each option
												// matches an existing variant of that project.
												return variantTypeKeys.contains(new KvtKeyObj(element.getKvtkeyi()));
											}
										}
								),
								new Function<KvtData, IPropertyOption<Integer>>() {

									@Override
									public IPropertyOption<Integer> apply(final KvtData in) {
										return new IPropertyOption<Integer>() {

											@Override
											public String getText() {
												return in.getKvtbezc();
											}

											@Override
											public Integer getData() {
												return in.getKvtkeyi();
											}
										};
									}
								}
								)
						);
			} catch (ComoException e) {
				Logger.APPLICATION.info(String.format("Can't access variant types while gathering for project type (key = %d)", data.getKtykeyi()));
			}
		}
		IPopupPropertyData<Integer> masterVariant = (IPopupPropertyData<Integer>) getPropertyData(ProjectTypePropertyId.MASTER_VARIANT);
		masterVariant.setPropertyOptions(list);
		// Nur übernehmen wenn noch da.
		if (!Lists.filter(list, new Predicate<IPropertyOption<Integer>>() {

			@Override
			public boolean apply(IPropertyOption<Integer> element) {
				return element.getData() == variantTypeKey.getKvtkeyi();
			}
		}).isEmpty()) {
			// The requested variant is kept only if it appears among the new options. For example,
			// variant type 9 stays selected when the project uses types {4, 9} and falls back to 0
			// when it uses only {4}.
			masterVariant.setValue(variantTypeKey.getKvtkeyi());
		} else {
			masterVariant.setValue(0);
		}
	}
	
	private List<IPropertyOption<Integer>> createMasterList(final KtyData data, ResourceMgr rmgr) {
		List<IPropertyOption<Integer>> list = new LinkedList<>();
		list.add(noneListEntry(rmgr));
		try {
			list.addAll(
					Lists.transform(
							Lists.filter(Arrays.asList(accessor.getCatalogs()), new Predicate<KatData>() {

								@Override
								public boolean apply(KatData element) {
									// Only catalogs whose type key equals this type's key can
									// become its master project.
									return element.getKatktykeyi() == data.getKtykeyi();
								}
							}),
							new Function<KatData, IPropertyOption<Integer>>() {

								@Override
								public IPropertyOption<Integer> apply(final KatData in) {
									return new IPropertyOption<Integer>() {

										@Override
										public String getText() {
											return in.getKatbezc();
										}

										@Override
										public Integer getData() {
											return in.getKatkeyi();
										}
									};
								}
							}
					)
			);
		} catch (ComoException e) {
			// On failure the list holds only None, so the master can then be left empty and
			// nothing else.
			Logger.APPLICATION.info(String.format("Can't access project list while gathering projects for project type (key = %d)", data.getKtykeyi()));
		}
		return list;
	}
	
	/**
	 * Every popup in this model uses data 0 for None. The save logic relies on this, since a
	 * workplan value of 0 triggers no assignment.
	 */
	private IPropertyOption<Integer> noneListEntry(final ResourceMgr rmgr) {
		return new IPropertyOption<Integer>() {

			@Override
			public String getText() {
				return rmgr.getText(CommonResourcesResId.None);
			}

			@Override
			public Integer getData() {
				return 0;
			}
		};
	}
	
	@Override
	@Nullable
	protected Object doSaveChanges(@Nullable ICMProgressMonitor progressMonitor, @Nullable IPEModel.AnswerOption answer) {
		// TODO Check rights!
		KtyData foo = data == null ? new KtyData() : data;
		// A null data field gives a fresh KtyData, which save inserts when its key is 0. Otherwise
		// the loaded row is overwritten with the edited values.
		foo.setKtybezc(((ITypedPropertyData<String>)getPropertyData(ProjectTypePropertyId.NAME)).getValue());
		foo.setKtykatkeyi(((IPopupPropertyData<Integer>)getPropertyData(ProjectTypePropertyId.MASTER)).getValue());
		foo.setKtykvtkeyi(((IPopupPropertyData<Integer>)getPropertyData(ProjectTypePropertyId.MASTER_VARIANT)).getValue());
		Integer i = ((IPopupPropertyData<Integer>)getPropertyData(ProjectTypePropertyId.DEFAULT_WORKPLAN)).getValue();
		foo.setKtyabpkeyi(i);
		// The type row is stored first, and only then is the workplan pointed at it.
		provider.save(foo);
		// A workplan is rewritten only when the choice differs from the one assigned at load time
		// and is not None. For example, a load-time 3 with a chosen 7 assigns plan 7. A choice of
		// 3 or 0 writes no workplan record.
		if (i != chosenWorkplanKey && i != 0) {
			AbpData workplanToAssign = provider.getWorkplan(new AbpKeyObj(i));
			provider.assignWorkplan(foo, workplanToAssign);
		}
		
		// The key object of the saved row is what the editor gets back as the save result.
		return foo.createKeyObj();
	}
	
}
