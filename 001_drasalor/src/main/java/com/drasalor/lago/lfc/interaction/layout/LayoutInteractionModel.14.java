package com.drasalor.lago.lfc.interaction.layout;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.department.IDepartmentAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.LayoutRightsChecker;
import com.drasalor.lago.lfc.prelayout.commands.AssignArticleToElementCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeAdditionalRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.ChangeRasterfieldDepartmentCommand;
import com.drasalor.lago.lfc.prelayout.commands.CopyPageCommand;
import com.drasalor.lago.lfc.prelayout.commands.DocumentPageContentSwapCommand;
import com.drasalor.lago.lfc.prelayout.commands.LayoutCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {

	private KtyKeyObj					catalogTypeKey;

	public LayoutModel					layoutModel;

	public PrelayoutModel				prelayoutModel;

	private AbstractPrelayoutSettings	prelayoutSettings		= null;

	final ILayoutInteractionModelDataProvider dataProvider;

	public final AbstractSimpleDialog	simpleDialog;

	private VariantInfoAccessor			variantInfoAccessor;

	private IAssemblyDataSupplier		assemblyDataSupplier;

	protected void handleDropOfPrelayoutPage(final String sourcePageId, final String targetPageId) {
		final PrelayoutPage sourcePrelayoutPage = findPrelayoutPage(sourcePageId);
		final PrelayoutPage targetPrelayoutPage = findPrelayoutPage(targetPageId);
		final LayoutMode layoutMode = getLayoutMode();

		// Selection is checked before the layout type so that a missing page gets its own message.
		// isDropAllowed would otherwise just return false for it.
		if (!isSourceAndTargetSelected(sourcePrelayoutPage, targetPrelayoutPage)) {
			final String message = "Either source or target page is not selected. Please select source and target pages first to proceed with drag'n'drop";
			LayoutInteractionDialogFactory.showErrorDialog(this, message);
			return;
		}
		if (!isDropAllowed(sourcePrelayoutPage, targetPrelayoutPage)) {
			String message;
			if (this.isPickUpMode()) {
				message = this.resourceMgr.getText(PreLayoutViewResId.CopyPageWarningMessage);
			} else {
				message = this.resourceMgr.getText(PreLayoutViewResId.SwappingDocumentPagesWarningMessage);
			}
			LayoutInteractionDialogFactory.showErrorDialog(this, message);
			return;
		}

		final PrelayoutSpread sourcePrelayoutSpread = sourcePrelayoutPage.getParent();
		final PrelayoutSpread targetPrelayoutSpread = targetPrelayoutPage.getParent();

		final List<PrelayoutPage> sourcePrelayoutPages = this.getPrelayoutPages(sourcePrelayoutSpread);
		final List<PrelayoutPage> targetPrelayoutPages = this.getPrelayoutPages(targetPrelayoutSpread);
		final List<KavKeyObj> affectedHeadVariantKeys = this.variantInfoAccessor.getEditableVariants();
		// Elements are copied along with the page only in assignment mode.
		final boolean copyWithElements = layoutMode.equals(LayoutMode.ASSIGNMENT);

		// If either spread has no pages, the drop is silently ignored and no command is queued.
		if (!sourcePrelayoutPages.isEmpty() && !targetPrelayoutPages.isEmpty()) {
			LayoutCommand command = null;
			// Genereate CopyPageCommand
			if (isPickUpMode()) {
				command = new CopyPageCommand(this.dataProvider.getLagoUser(), sourcePrelayoutPages, targetPrelayoutPages, affectedHeadVariantKeys, copyWithElements);
			} else { // Genereate DocumentPageContentSwapCommand

				// The swap affects the editable variants of both documents. The set keeps a
				// variant once when both documents share it.
				final Set<KavKeyObj> affectedVariantKeys = new HashSet<>();

				final List<KavKeyObj> fistKavKeyList = this.assemblyDataSupplier.getEditableVariantsOfContext(sourcePrelayoutSpread.getDocumentKey().getDokkeyi(),
																													 LagoDbObjType.DBOBJTYPE_DOK);
				final List<KavKeyObj> secondKavKeyList = this.assemblyDataSupplier.getEditableVariantsOfContext(targetPrelayoutSpread.getDocumentKey().getDokkeyi(),
																														LagoDbObjType.DBOBJTYPE_DOK);
				affectedVariantKeys.addAll(fistKavKeyList);
				affectedVariantKeys.addAll(secondKavKeyList);

				command = new DocumentPageContentSwapCommand(sourcePrelayoutPage, targetPrelayoutPage, affectedVariantKeys, this);

			}

			addCommand(command);
		}
	}

	protected boolean isSourceAndTargetSelected(final PrelayoutPage sPrelayoutPage, final PrelayoutPage tPrelayoutPage) {
		return sPrelayoutPage != null && tPrelayoutPage != null;
	}

	private void lockNavigationTree(final boolean value) {
		@SuppressWarnings("unchecked")
		final ITablePropertyData<VariantChooserRowTO> navigationTreePropertyData = (ITablePropertyData<VariantChooserRowTO>) getPropertyData(LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);
		// If the tree property is not registered, locking is silently skipped.
		if (navigationTreePropertyData != null) {
			navigationTreePropertyData.setLocked(value);
		}
	}

	protected List<PrelayoutPage> getPrelayoutPages(final PrelayoutSpread prelayoutSpread) {
		// A null spread yields an empty list, so callers can test isEmpty without a null check.
		if (prelayoutSpread != null) {
			final List<PrelayoutObject> prelayoutObjects = prelayoutSpread.getAllChildren();
			return prelayoutObjects.stream().filter(PrelayoutPage.class::isInstance).map(PrelayoutPage.class::cast).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	@Override
	public PrelayoutRasterField getPrelayoutRasterFieldBy(final int pageNumber, final int rasterFieldNumber) {
		final List<PrelayoutRasterField> plObjects = this.prelayoutModel.getPLObjects(PrelayoutRasterField.class);
		// This is a linear scan over all raster fields and returns the first match by page and
		// raster field number, or null if none matches.
		for (final PrelayoutRasterField rasterField : plObjects) {
			if (rasterField.getParent().getPageNumber() == pageNumber && rasterField.getRasterFieldNumber() == rasterFieldNumber) {
				return rasterField;
			}
		}
		return null;
	}

	protected boolean isDropAllowed(final PrelayoutPage sourcePage, final PrelayoutPage targetPage) {
		if (sourcePage == null || targetPage == null) {
			return false;
		}

		final PageLayoutTypeEnum sourcePageLayoutType = sourcePage.getPageLayoutType();
		final PageLayoutTypeEnum targetPageLayoutType = targetPage.getPageLayoutType();

		// The allowed drops are: onto ANY from LEFT, RIGHT or ANY; onto LEFT only from LEFT; onto
		// RIGHT only from RIGHT; onto BOTH from BOTH or ANY. For example, an ANY page dropped onto
		// a LEFT page is rejected.
		if (targetPageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_ANY)
			&& (sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT) || sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT) || sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_ANY))) {
			return true;
		}
		if (targetPageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT) && sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_LEFT)) {
			return true;
		}
		if (targetPageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT) && sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_RIGHT)) {
			return true;
		}
		if (targetPageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH)
			&& (sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH) || sourcePageLayoutType.equals(PageLayoutTypeEnum.RASTPAGE_TYPE_ANY))) {
			return true;
		}
		return false;
	}

	private void assignDepartmentToRasterfields(final DepKeyObj depKeyObj,
												final Set<PrelayoutRasterField> rasterfields,
												final boolean isAdditionalDepartment) {

		final LayoutRightsChecker layoutRightsChecker = new LayoutRightsChecker(prelayoutModel);
		// Department key 0 skips the rights check on the target department. This check runs before
		// the empty check, so a denied department reports an error even for an empty raster field
		// set.
		if (0 != depKeyObj.getDepkeyi() && !layoutRightsChecker.mayAccessDepartment(depKeyObj)) {
			final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
			assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
			return;
		}

		if (rasterfields.isEmpty()) {
			return;
		}

		final ListMap<DokKeyObj, MRasterField> rasterfieldsWithAdditionalDepartments = new ListMap<>();
		// \u00dcberpr\u00fcfe die Berechtigungen und ob es zugewiesene Additional Departments gibt, die \u00fcber das direkte Zielraster heraus wirken
		List<KavKeyObj> targetVariants = null;
		for (final PrelayoutRasterField prelayoutRasterField : rasterfields) {
			if (null == targetVariants) {
				final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
				// The editable variants are read once, from the first raster field's document, and
				// are reused for every raster field in the set.
				targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(prelayoutRasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
			}
			final ListMap<DokKeyObj, MRasterField> rasterfieldsToCheck = getRasterfieldVariants(prelayoutRasterField.getKey(), targetVariants);
			for (final DokKeyObj dokKey : rasterfieldsToCheck.keySet()) {
				for (final MRasterField rasterfield : rasterfieldsToCheck.get(dokKey)) {
					// A single inaccessible raster field in any variant aborts the whole
					// assignment before any command is created, so nothing is half applied.
					if (!layoutRightsChecker.mayAccessDepartment(rasterfield)) {
						final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
						assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
						return;
					}
					if (!isAdditionalDepartment && !rasterfield.getAdditionalDepartments().isEmpty()) {
						rasterfieldsWithAdditionalDepartments.add(dokKey, rasterfield);
					}
				}
			}
		}
		// When assigning a main department, fields that already carry additional departments need
		// confirmation first. The dialog receives the collected data in place of a direct call to
		// the Impl method.
		if (0 == rasterfieldsWithAdditionalDepartments.size()) {
			assignDepartmentToRasterfieldsImpl(depKeyObj, rasterfields, isAdditionalDepartment, targetVariants, new ArrayList<>());
		} else {
			LayoutInteractionDialogFactory.showConfirmRemoveAdditionalDepartmentsDialog(this, depKeyObj, rasterfields, isAdditionalDepartment, targetVariants, rasterfieldsWithAdditionalDepartments);
		}

	}

	@Override
	public void assignDepartmentToRasterfieldsImpl(final DepKeyObj depKeyObj,
												   final Set<PrelayoutRasterField> rasterfields,
												   final boolean isAdditionalDepartment,
												   final List<KavKeyObj> targetVariants,
												   final List<LayoutCommand> commands) {
		boolean showInfoMessage = false;

		for (final PrelayoutRasterField rasterfield : rasterfields) {
			if (!isAdditionalDepartment) {
				final Set<AezKeyObj> articleAssignmentsToRemove = getArticlesToRemoveDueDepartmentMismatch(depKeyObj,
																										   rasterfield.getDocumentKey().getDokkeyi(),
																										   rasterfield.getParent().getPageNumber(),
																										   rasterfield.getRasterFieldNumber());
				if (!articleAssignmentsToRemove.isEmpty()) {
					showInfoMessage = true;
				}
				// The unassign command is added at once for each raster field, even with an empty
				// set. The department change commands collected below are added only at the end,
				// so unassignments always come first.
				addCommand(new AssignArticleToElementCommand(targetVariants, articleAssignmentsToRemove, false));
			}

			// Only variants editable in the current context get a change command. Read-only
			// variants keep their department.
			for (final DokKeyObj dokKey : getRasterfieldVariants(rasterfield.getKey(), targetVariants).keySet()) {
				if (getVariantInfoAccessor().isEditable(new KavKeyObj(dokKey.getDokkavkeyi()))) {
					if (isAdditionalDepartment) {
						commands.add(new ChangeAdditionalRasterfieldDepartmentCommand(dokKey,
																					  rasterfield.getKey(),
																					  depKeyObj.getDepkeyi(),
																					  false,
																					  targetVariants));
					} else {
						commands.add(new ChangeRasterfieldDepartmentCommand(dokKey,
																			rasterfield.getKey(),
																			depKeyObj.getDepkeyi(),
																			targetVariants));
					}
				}
			}
		}
		// The info message is shown at most once per call, however many raster fields lost
		// articles.
		if (showInfoMessage) {
			this.simpleDialog.showMessage("",
										  this.resourceMgr.getText(PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch));
		}

		// The caller's list may already hold commands, such as ones queued by the confirm dialog
		// path. They are added together with the department changes gathered here.
		addCommands(commands);
	}

	/**
	 * Suche nach allen betroffenen Artikel, die nicht general beh\u00e4lt. Das sind Artikel, f\u00fcr die das neu zugewiesene Department nicht zeigt.
	 */
	private Set<AezKeyObj> getArticlesToRemoveDueDepartmentMismatch(final DepKeyObj depKeyObj, final int dokBaseKey, final int pageNumber, final int rasterfieldNumber) {
		final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		return getArticlesToRemoveDueDepartmentMismatch(depKeyObj, getAffectedElementKeys(dokBaseKey,
																						  pageNumber,
																						  rasterfieldNumber,
																						  assemblyDataSupplier.getEditableVariantsOfContext(dokBaseKey, LagoDbObjType.DBOBJTYPE_DOK)));
	}

	/**
	 * Suche nach allen betroffenen Artikel, die nicht general beh\u00e4lt. Das sind Artikel, f\u00fcr die das neu zugewiesene Department nicht zeigt.
	 */
	private Set<AezKeyObj> getArticlesToRemoveDueDepartmentMismatch(final DepKeyObj depKeyObj, final Collection<ProKeyObj> affectedElements) {
		return mayUnassignArticleReference(affectedElements, depKeyObj);
	}

	private Set<ProKeyObj> getAffectedElementKeys(final int baseDocKey,
												  final int absoluteWorkingPage,
												  final int rasterfieldNumber,
												  final List<KavKeyObj> variants) {
		final Set<ProKeyObj> affectedElements = new HashSet<>();
		final IAssemblyDataSupplier assemblyDataSupplier = getAssemblyDataSupplier();
		final List<KavKeyObj> editableVariants = assemblyDataSupplier.getEditableVariantsOfContext(baseDocKey, LagoDbObjType.DBOBJTYPE_DOK);
		for (final DokKeyObj dokKey : this.layoutModel.getDocumentVariants(baseDocKey)) {
			if (editableVariants.contains(new KavKeyObj(dokKey.getDokkavkeyi()))) {
				// Only the first element of the raster field in each editable variant is
				// considered. The set drops a key that several variants share.
				final ProKeyObj sourceProKey = getFirstElementOfRasterfield(dokKey, absoluteWorkingPage, rasterfieldNumber);
				if (null != sourceProKey) {
					affectedElements.add(sourceProKey);
				}
			}
		}
		return affectedElements;
	}

	/**
	 * Pr\u00fcft f\u00fcr alle gegebenen Elementverkn\u00fcpfungen und deren zugewiesene Artikel, ob bei Neuzuweisung des Departments deren Departmentzuordnung der Artikel mit dem Department weiterhin
	 * kompatibel geblieben ist (SubDepartment / null (generell)).
	 *
	 * @return Liste der Artikelverkn\u00fcpfungen, die aufgehoben werden m\u00fcssen
	 */
	private Set<AezKeyObj> mayUnassignArticleReference(final Collection<ProKeyObj> elementsToCheck,
													   final DepKeyObj newDepKey) {
		final Set<AezKeyObj> articleReferencesToUnassign = new HashSet<>();

		// A new department key of 0 unassigns nothing and returns an empty set, so assigning the
		// general department keeps every article reference.
		if (0 != newDepKey.getDepkeyi()) {
			/**
			 * <ul>
			 * <li>ArtDepKeys = 0 - Artikel ohne Department darf ohne Department auch nur mit general zugewiesen werden</li>
			 * <li>Wenn das new Department 0 ist, können die Elemente sich nicht auf nicht-general Artikel beziehen</li>
			 * </ul>
			 */
			final IDepartmentAccessor departmentAccessor = this.dataProvider.getDepartmentAccessor(this.catalogTypeKey); // TODO Das holen des IDepAccessor sollte nur ein mal im Interaction Model stattfinden.

			for (final ProKeyObj proKey : elementsToCheck) {
				final List<ArtKeyObj> articlesOfElement = this.layoutModel.getArticlesOfElement(proKey);
				if (!articlesOfElement.isEmpty()) {
					// With the article department key setting on, only the single department key
					// on the article counts. Otherwise every department assignment of the article
					// is checked.
					if (this.prelayoutSettings.isUseArtDepKey()) {
						for (final ArtKeyObj artKey : articlesOfElement) {
							final LayoutArticle article = this.layoutModel.getArticle(artKey);
							if (null != article) {
								// Java binds && tighter than ||, so this reads as (department set
								// and not a sub-department of the new one) or (no department and
								// department-less assignment not allowed). Adding brackets the
								// other way would change which articles get unassigned.
								if (0 != article.getDepartmentKey() && !departmentAccessor.isSubDepartment(new DepKeyObj(article.getDepartmentKey()), newDepKey, null)
									|| 0 == article.getDepartmentKey() && !this.prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
									final AezKeyObj aezKey = new AezKeyObj();
									aezKey.setAezartkeyi(article.getKey().getArtkeyi());
									aezKey.setAezprokeyi(proKey.getProkeyi());
									aezKey.setAezkavkeyi(proKey.getProkavkeyi());
									articleReferencesToUnassign.add(aezKey);
								}
							}
						}
					} else {
						final ListMap<ArtKeyObj, OdzData> articleDepartmentAssignments = new ListMap<>();
						for (final ArtKeyObj artKeyObj : articlesOfElement) {
							final LayoutArticle article = this.layoutModel.getArticle(artKeyObj);
							if (null != article) {
								articleDepartmentAssignments.addAll(artKeyObj, article.getDepartments());
							}
						}
						// One AezKeyObj per article, element and element variant is the unit of
						// unassignment. Duplicates collapse in the HashSet.
						for (final ArtKeyObj artKey : articlesOfElement) {
							final AezKeyObj aezKey = new AezKeyObj();
							aezKey.setAezartkeyi(artKey.getArtkeyi());
							aezKey.setAezprokeyi(proKey.getProkeyi());
							aezKey.setAezkavkeyi(proKey.getProkavkeyi());

							final List<OdzData> departmentAssignments = articleDepartmentAssignments.get(artKey);
							boolean hasMatch;
							// An article with no department assignments is removed unless
							// department-less assignment is allowed. Otherwise it needs at least
							// one assignment that is a sub-department of the new department.
							if (departmentAssignments.isEmpty()) {
								if (!this.prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
									articleReferencesToUnassign.add(aezKey);
								}
							} else {
								hasMatch = false;
								for (final OdzData odzData : departmentAssignments) {
									if (departmentAccessor.isSubDepartment(new DepKeyObj(odzData.getOdzdepkeyi()), newDepKey, null)) {
										hasMatch = true;
										break;
									}
								}
								if (!hasMatch) {
									articleReferencesToUnassign.add(aezKey);
								}
							}
						}
					}
				}
			}
		}
		return articleReferencesToUnassign;
	}

	@Override
	public Set<ArtKeyObj> getDisallowedArticlesDueDepartmentMismatch(final List<LayoutArticle> articles, final DepKeyObj depKey) {
		final Set<ArtKeyObj> disallowedArticles = new HashSet<>();
		// This uses the same rules as mayUnassignArticleReference but returns article keys. A
		// department key of 0 yields an empty set.
		if (0 != depKey.getDepkeyi()) {
			/**
			 * <ul>
			 * <li>ArtDepKeys = 0 - Artikel ohne Department darf ohne Department auch nur mit general zugewiesen werden</li>
			 * <li>Wenn das new Department 0 ist, können die Elemente sich nicht auf nicht-general Artikel beziehen</li>
			 * </ul>
			 */
			final IDepartmentAccessor departmentAccessor = this.dataProvider.getDepartmentAccessor(this.catalogTypeKey);
			if (!articles.isEmpty()) {
				List<ArtKeyObj> articleKeysOfElement = null;
				if (this.prelayoutSettings.isUseArtDepKey()) {
					for (final LayoutArticle article : articles) {
						if (0 != article.getDepartmentKey() && !departmentAccessor.isSubDepartment(new DepKeyObj(article.getDepartmentKey()), depKey, null)
							|| 0 == article.getDepartmentKey() && !this.prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
							disallowedArticles.add(article.getKey());
						}
					}
				} else {
					articleKeysOfElement = new ArrayList<>();
					for (final LayoutArticle article : articles) {
						articleKeysOfElement.add(article.getKey());
					}
					final ListMap<ArtKeyObj, OdzData> articleDepartmentAssignments = new ListMap<>();
					for (final ArtKeyObj artKeyObj : articleKeysOfElement) {
						// Articles are looked up again by key, so an article missing from
						// layoutModel gets no department assignment entry here.
						final LayoutArticle article = this.layoutModel.getArticle(artKeyObj);
						if (null != article) {
							articleDepartmentAssignments.addAll(artKeyObj, article.getDepartments());
						}
					}
					for (final ArtKeyObj artKey : articleKeysOfElement) {
						final List<OdzData> departmentAssignments = articleDepartmentAssignments.get(artKey);
						boolean hasMatch;
						if (departmentAssignments.isEmpty()) {
							if (!this.prelayoutSettings.isArticleAssignmentWithoutDepartmentAllowed()) {
								disallowedArticles.add(artKey);
							}
						} else {
							hasMatch = false;
							for (final OdzData odzData : departmentAssignments) {
								if (departmentAccessor.isSubDepartment(new DepKeyObj(odzData.getOdzdepkeyi()), depKey, null)) {
									hasMatch = true;
									break;
								}
							}
							if (!hasMatch) {
								disallowedArticles.add(artKey);
							}
						}
					}
				}
			}
		}
		return disallowedArticles;
	}


}
