package com.drasalor.lago.lfc.rights;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.rights.internal.UserInfoAccessor;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.lfc.rights.model.RightsFlagEnum;
import com.drasalor.lago.lfc.rights.scope.DocumentInfo;
import com.drasalor.lago.lfc.rights.validators.StatusContext;
import com.drasalor.lago.lfc.rights.validators.Validators;
import com.drasalor.lago.lfc.rights.wob.WobList;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rights checks for documents, keyed by DokKeyObj, which pairs a document key with its catalog
 * variant key. Most checks delegate to a validator from Validators, applied either to the given
 * variants or, in global scope, to all variants.
 */
public class DocumentRightsChecker extends AbstractItemRightsChecker<DokKeyObj> implements IFieldRightsChecker<DokKeyObj> {

	DocumentInfo documentInfo;

	@Override
	protected List<DokKeyObj> getItemVariants(List<DokKeyObj> dokkeys) throws ComoException {
		final IntArray intarray = new IntArray();
		for(int i=0; i<dokkeys.size(); i++) {
			intarray.addUni(dokkeys.get(i).getDokkeyi());
		}
		final WobList wobList = rightsChecker.getDataProvider().getDocumentVariants(intarray.getArray(), null);
		final List<DokKeyObj> dokkeyList = new ArrayList<>();
		for (int i = 0; i < wobList.size(); i++) {
			dokkeyList.add((DokKeyObj) wobList.get(i).getKeyObj());
		}
		return dokkeyList;
	}

	@Override
	protected WobList getItemWobs(List<DokKeyObj> dokkeys) throws ComoException {
		final WobList woblist = rightsChecker.getWobProvider().getDokWobsPlus(dokkeys.toArray(new DokKeyObj[dokkeys.size()]));
		return woblist;
	}

	@Override
	protected int getItemCatalogVariant(DokKeyObj itemKey) {
		// The catalog variant of a document is the variant part of its key.
		return itemKey.getDokkavkeyi();
	}

	@Override
	protected Integer getItemBaseKey(DokKeyObj itemKey) {
		return itemKey.getDokkeyi();
	}

	DocumentRightsChecker(RightsChecker rightsChecker) {
		super(rightsChecker);
	}

	/**
	 * @return the documentInfo
	 */
	private DocumentInfo getDocumentInfo() {
		// DocumentInfo is created once and then reused. The ignore-scoping setting is read only at
		// this point, and each caller replaces its items through setItems.
		if (documentInfo == null) {
			documentInfo = new DocumentInfo(rightsChecker.getDataProvider(), rightsChecker.getWobProvider(), rightsChecker.isIgnoreScoping());
		}
		return documentInfo;
	}

	public boolean maySeeAllDocuments() {
		final boolean may = rightsChecker.hasRight(RightsFlagEnum.CMKAT_ALL_DOK);
		return may;
	}

	public boolean maySeeAllDocumentsInCatalogsNotInWork() {
		final boolean may = rightsChecker.hasRight(RightsFlagEnum.CMKAT_EXND2_ALL_DOK_IN_CATALOGS_NOT_INWORK);
		return may;
	}

	@Override
	public boolean mayEditField(DokKeyObj[] docKeys, int fieldId) {
		// Fields 1 and 2 are never editable. They are rejected before DocumentInfo is touched.
		switch (fieldId) {
		case 1: {
			return false;
		}
		case 2:
			return false;
		default:
			break;
		}
		boolean mayEdit = false;
		final DocumentInfo curDocumentInfo = getDocumentInfo();
		try {
			curDocumentInfo.setItems(docKeys);
			if (curDocumentInfo.isReadOnly(fieldId)) {
				return false;
			}
			final boolean privileged = curDocumentInfo.isPrivileged(fieldId);
			// Fields 14 to 24 are the user fields. Document status privileges can widen their edit
			// right, while all other fields follow the plain editDocument validator.
			switch (fieldId) {
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				/*
				 * Changing user fields is allowed if either the general rights or the privileges of document status allow it.
				 */
				mayEdit = rightsChecker.validateObjects(curDocumentInfo.getScopeObjects(fieldId),
						privileged ? Validators.editDocumentUserFieldsPrivileged : Validators.editDocumentUserFields);
				break;

			default:
				/*
				 * Rights and lock status decide about other document variant fields.
				 */
				mayEdit = rightsChecker.validateObjects(curDocumentInfo.getScopeObjects(fieldId), Validators.editDocument);
				break;
			}
		} catch (final ComoException e) {
			// return false
		}
		return mayEdit;
	}

	public boolean mayEditDocuments() {
		// A neutral status context means only the user's rights are tested, not any catalog
		// status.
		return Validators.editDocumentUserFields.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
	}

	/**
	 * Test whether users may edit documents of a certain catalog variant regarding the catalog status. Catalog variant type rights are not
	 * checked here.
	 *
	 * @param katKey the catalog variant to validate
	 * @return {@code true} if catalog status allows documents to be edited
	 */
	public boolean mayEditDocuments(final KatKeyObj katKey) {
		// Here the status of the given catalog is included, and no document is passed.
		return Validators.editDocumentUserFields.mayAccess(rightsChecker.getUserRights(), new StatusContext(rightsChecker.callback, rightsChecker.getUserRights(), katKey, null));
	}

	public boolean mayCreateDocument(KavKeyObj kavkey) {
		try {
			return rightsChecker.validateVariant(kavkey, Validators.createDocument);
		} catch (final Exception e) {
			Logger.APPLICATION.log(e);
			return false;
		}
	}

	public boolean mayDeleteDocument(final DokKeyObj dokkey, final boolean globalScope) {
		return mayAccessObjects(dokkey, Validators.deleteDocument, globalScope);
	}

	public boolean mayOpenDocumentInLayoutApp(final DokKeyObj dokkey, final boolean dokIsAreadyOpened) {
		// An already opened document is checked with its own validator. Both branches check
		// locally, never in global scope.
		if (dokIsAreadyOpened) {
			return mayAccessObjects(dokkey, Validators.openOpenedDocumentInLayoutApp, false);
		} else {
			return mayAccessObjects(dokkey, Validators.openDocumentInLayoutApp, false);
		}
	}

	public boolean mayCreatePlanningEProof(final DokKeyObj dokkey) {
		return mayAccessObjects(dokkey, Validators.createPlanningEProof, false);
	}

	public boolean mayCreatePlanningCertDocument(final DokKeyObj dokkey) {
		return mayAccessObjects(dokkey, Validators.createPlanningCertDocument, false);
	}

	public boolean mayPaginate(final KatKeyObj katkey) {
		try {
			final Catalog cat = rightsChecker.getDataProvider().getCatalog(katkey);
			// catalogs with catalog flag 8 set cannot be paginated
			if (FlagTools.isFlag(cat.getKatflgi(), 8)) {
				return false;
			}
			final boolean isCatInWork = cat.getKatspes() == KatspesEnum.CAT_LOCK_INWORK.value;
			if (!isCatInWork) {
				return false;
			}
			// catalog variant type access is checked here
			if (!rightsChecker.mayAccessCatalogVariantType(katkey)) {
				return false;
			}
			return rightsChecker.hasRight(RightsFlagEnum.CMKAT_DOC);
		} catch (final ComoException exc) {
			Logger.APPLICATION.error(exc);
		}
		return false;
	}
	
	public boolean mayEditFolioVersions(KatKeyObj katkey) {
		// Folio versions follow exactly the pagination rule.
		return mayPaginate(katkey);
	}

	public boolean mayAssignPageLayout(final DokKeyObj dokkey, final boolean globalScope) {
		return mayAccessObjects(dokkey, Validators.assignPageLayout, globalScope);
	}

	public boolean mayAssignPageLayout(final List<DokKeyObj> dokkeys, final boolean globalScope) {
		return mayAccessObjects(dokkeys, Validators.assignPageLayout, globalScope);
	}

	public boolean mayApplyPageLayout(final List<DokKeyObj> dokkeys) {
		return mayAccessObjects(dokkeys, Validators.applyPageLayout, false);
	}

	public boolean maySendToPromo(final List<DokKeyObj> dokkeys) {
		return mayAccessObjects(dokkeys, Validators.sendPromoValidator, false);
	}

	public boolean mayApplyPageLayout(final DokKeyObj dokkey, final boolean globalScope) {
		return mayAccessObjects(dokkey, Validators.applyPageLayout, globalScope);
	}

	public boolean mayModifyCompLayout(final DokKeyObj dokkey, final boolean globalScope) {
		return mayAccessObjects(dokkey, Validators.editDocumentComponentLayout, globalScope);
	}

	public boolean mayModifyCompLayout(final DokKeyObj[] dokkeys, final boolean globalScope) {
		return mayAccessObjects(dokkeys, Validators.editDocumentComponentLayout, globalScope);
	}

	public boolean mayModifyCompLayout(final DokKeyObj[] dokkeys) {
		return mayAccessObjects(dokkeys, Validators.editDocumentComponentLayout, false);
	}

	public boolean mayApplyEleLayout(final DokKeyObj dokkey, final boolean globalScope) {
		return mayAccessObjects(dokkey, Validators.applyElementLayout, globalScope);
	}

	public boolean mayUnlockDocumentVariant() {
		final Rights rights = rightsChecker.getUserRights();
		// Either workflow flag is enough. Document status is not consulted.
		return rights.isRightsFlagSet(RightsFlagEnum.CMKAT_WORKFLOW) || rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV);
	}

	/**
	 * Tests whether the user may lock the given document variant.
	 *
	 * @param dokKey
	 *            the document variant for tested lock action
	 * @param globalScope
	 *            whether to check in global scope
	 * @return the rights situation
	 */
	public boolean mayLockDocumentVariant(final DokKeyObj dokKey, final boolean globalScope) {
		return mayLockDocumentVariants(new DokKeyObj[] { dokKey }, globalScope);
	}

	public boolean mayLockDocumentVariants(final DokKeyObj[] docKeys, final boolean globalScope) {
		// An empty array is rejected here instead of being treated as granted.
		SafeGuard.notEmptyArray(docKeys, "The document key array must not be empty!");

		final IAccessValidator validator = Validators.lockDocumentValidator;
		// A neutral status context tests user rights alone. If they already deny the lock, the
		// per-variant checks are skipped.
		final boolean granted = validator.mayAccess(rightsChecker.getUserRights(), StatusContext.getNeutralInstance());
		if (!granted) {
			return false;
		}
		return mayAccessObjects(docKeys, validator, globalScope);
	}

	/**
	 * Proof requests are always allowed.
	 * <p>TODO</p><p>Add rights and scoping for proof generation</p>
	 *
	 * @param documentKey the document to request a proof for
	 * @return {@code true} if the proof request is allowed
	 */
	public boolean mayRequestProof(final DokKeyObj documentKey) {
		return true;
	}

	public boolean mayRequestRawProof(final DokKeyObj[] dokkeys, boolean allVars) {
		return mayAccessObjects(dokkeys, Validators.requestRawProof, allVars);
	}

	public boolean mayOpenCorrectionDocument(final DokKeyObj documentKey, boolean isStdLayoutVariant) {
		return mayAccessDocumentOrEquivalence(documentKey, isStdLayoutVariant ? Validators.openCorrectionDocStdLayoutVar : Validators.openPDFDocAnyLayoutVar, false);
	}

	public boolean mayCreateCorrection(final DokKeyObj documentKey, boolean isStdLayoutVariant, boolean globalScope) {
		return mayAccessDocumentOrEquivalence(documentKey, isStdLayoutVariant ? Validators.createCorrStdLayoutVar : Validators.createCorrAnyLayoutVar, globalScope);
	}

	public boolean mayEditCorrection(final KorKeyObj korkey, int dokkeyi, boolean isStdLayoutVariant, boolean globalScope) {
		// users without correction supervisor rights may only edit their own corrections
		final Rights rights = rightsChecker.getUserRights();
		// Supervisors skip the creator check. Everyone else must match the correction's creator
		// name exactly.
		final boolean checkKorbne = !rights.isRightsFlagSet(RightsFlagEnum.CMKAT_CORR_SUPERVISOR);
		try {
			final KorData kordata = rightsChecker.getDataProvider().getCorrection(korkey);
			if (null == kordata) {
				return false;
			}
			if (checkKorbne && !rightsChecker.getUserName().equals(kordata.getKorbnac())) {
				return false;
			}
			int kavkeyi = kordata.getKorvarkeyi();
			// A correction with variant key 0 is not tied to a variant, so it is always checked in
			// global scope, whatever the caller passed.
			if (0 == kavkeyi) {
				globalScope = true;
			}
			/* we check for a matching document variant; a generic correction (without variant)
			 * is always checked in global scope */
			return mayAccessDocumentOrEquivalence(new DokKeyObj(dokkeyi, kavkeyi), isStdLayoutVariant ? Validators.createCorrStdLayoutVar : Validators.createCorrAnyLayoutVar, globalScope);
		} catch (final ComoException exc) {
			Logger.APPLICATION.error(exc);
		}
		return false;
	}

	private boolean mayEditCorrection(final KorKeyObj korkey, boolean isStdLayoutVariant, boolean globalScope) {
		try {
			final KorData kordata = rightsChecker.getDataProvider().getCorrection(korkey);
			// Only corrections of type DOCUMENT qualify. Their object key is passed on as the
			// document key.
			if (kordata.getKortyps() != KorTypeEnum.DOCUMENT.value) {
				return false;
			}
			/* TODO propose the correction data to the method. This would avoid any duplicate reading. */
			final boolean granted = mayEditCorrection(korkey, kordata.getKorobjkeyi(), isStdLayoutVariant, globalScope);
			return granted;
		} catch (final Exception error) {
			Logger.APPLICATION.error(error);
			return false;
		}
	}

	public boolean mayDeleteCorrection(final KorKeyObj korkey, boolean isStdLayoutVariant, boolean globalScope) {
		return mayEditCorrection(korkey, isStdLayoutVariant, globalScope);
	}

	public boolean maySetCorrectionsDone(KorKeyObj korKey, int dokkeyi, boolean isStdLayoutVariant) {
		try {
			final KorData kordata = rightsChecker.getDataProvider().getCorrection(korKey);
			if (null == kordata || kordata.getKortyps() != KorTypeEnum.DOCUMENT.value) {
				return false;
			}
			final boolean isGlobalScope = 0 == kordata.getKorvarkeyi();
			// Whoever may edit the correction may also set it done. The checks below are a
			// fallback.
			if (mayEditCorrection(korKey, isStdLayoutVariant, isGlobalScope)) {
				return true;
			}
			final Rights userRights = rightsChecker.getUserRights();
			// scoping: for global correction, use all variants, else the given one
			final WobList documentVariants;
			// Example: for document 7 with correction variant 0, status is validated on every
			// variant of document 7. With variant 3, it is validated only on variant (7, 3).
			if (isGlobalScope) {
				documentVariants = rightsChecker.getDataProvider().getDocumentVariants(new int[] { dokkeyi }, null);
			} else {
				/* TODO accept the DokKeys in the method rather than doing this here */
				final List<DokKeyObj> dokKeys = new ArrayList<>();
				dokKeys.add(new DokKeyObj(dokkeyi, kordata.getKorvarkeyi()));
				documentVariants = getItemWobs(dokKeys);
			}
			final boolean statusRights = rightsChecker.validateObjects(documentVariants, Validators.setCorrDoneValidator);
			// if no status privilege to set all corrections done, special rights may apply for single corrections
			final boolean isAllowedToSetOwnCorrs =
					(userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_LAYOUT)
							|| userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_TEXTE)
							|| userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_PICTCONTENT)
							|| userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EKFORMAT))
							&& rightsChecker.getUserName().equals(kordata.getKorbnac());
			return statusRights || isAllowedToSetOwnCorrs;
		} catch (final ComoException exc) {
			Logger.APPLICATION.error(exc);
			return false;
		}
	}

	public boolean mayExportPDFDocuments(boolean isStdLayoutVariant) {
		final Rights rights = rightsChecker.getUserRights();
		// Only user rights count, through a neutral status context. The layout variant kind
		// selects the validator.
		return isStdLayoutVariant ? Validators.exportPDFDocStdLayoutVar.mayAccess(rights, StatusContext.getNeutralInstance())
				: Validators.exportPDFDocAnyLayoutVar.mayAccess(rights, StatusContext.getNeutralInstance());
	}

	/**
	 * Users are allowed to compress documents only if they may access the catalog and its variant type, the catalog is in work or in
	 * planning and the status rights allow it.
	 *
	 * @param katkey the catalog to compress documents in
	 * @return true if the user is allowed to compress
	 */
	public boolean mayCompressDocuments(final KatKeyObj katkey) throws ComoException {
		/* prerequisite: catalog type rights */
		if (!rightsChecker.mayAccessCatalog(katkey)) {
			return false;
		}
		if (!rightsChecker.mayAccessCatalogVariantType(katkey)) {
			return false;
		}
		/* status test */
		final StatusContext context = new StatusContext(rightsChecker.callback, rightsChecker.getUserRights(), katkey, null);
		if (!context.isCatalogInWorkOrInPlanning()) {
			return false;
		}
		/* status rights test */
		return rightsChecker.validateObjects(new WobList(), Validators.compressDocuments);
	}

	public boolean mayApproveCatalog(KatKeyObj katkey) {
		final Rights userRights = rightsChecker.getUserRights();
		final StatusContext context = new StatusContext(rightsChecker.callback, rightsChecker.getUserRights(), katkey, null);
		// Both the user's rights and the catalog's status rights must carry the workflow
		// privilege, and the catalog must be in work.
		if (!userRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV)) {
			return false;
		}
		if (!context.isCatalogInWork()) {
			return false;
		}
		// Passing allRights makes the result reflect only what the catalog status grants.
		final Rights statusRights = context.getStatusRights(Rights.allRights);
		if (!statusRights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND_WORKFLOW_PRIV)) {
			return false;
		}
		return true;
	}

	public boolean mayEdit(DokKeyObj[] docKeys) {
		boolean mayEdit = false;
		try {
			DocumentInfo curElementInfo = getDocumentInfo();
			// Sets current items
			curElementInfo.setItems(docKeys);
			// With an empty key array, only the general edit right decides.
			if (mayEditDocuments()) {
				mayEdit = true;
				// We test each document in its catalog
				for (int i = 0; i < docKeys.length; i++) {
					final KavKeyObj kavKey = new KavKeyObj(docKeys[i].getDokkavkeyi());
					if (!rightsChecker.mayEditInCatalog(kavKey)) {
						mayEdit = false;
						break;
					}
					if (!rightsChecker.mayAccessCatalogVariantType(kavKey)) {
						mayEdit = false;
						break;
					}
				}
			}
		} catch (final ComoException exc) {
			mayEdit = false;
			Logger.APPLICATION.error(exc);
		}
		return mayEdit;
	}

	/**
	 * Tests access to a document. If compression is enabled and the document's catalog variant type is not accessible, an equivalent
	 * document variant in an accessible catalog variant makes the document's variant accessible for the duration of this check.
	 *
	 * @param documentKey the document to check
	 * @param validator the validator to apply
	 * @param globalScope whether to check in global scope
	 * @return {@code true} if access is granted
	 */
	private boolean mayAccessDocumentOrEquivalence(final DokKeyObj documentKey, final IAccessValidator validator, boolean globalScope) {
		// The catalog variant of the document may be granted only for the duration of this check.
		// It is added to the user info only when an equivalent copy lies in an accessible variant
		// type, and is removed again in the finally block below.
		final UserInfoAccessor userInfo = rightsChecker.getUserInfo();
		/* Variant rights for actual document */
		final KavKeyObj contextKav = new KavKeyObj(documentKey.getDokkavkeyi());
		/* whether variants should be permitted locally */
		boolean removeContextKav = false;
		// if asked for a document actually not in scope, we look for an equivalent document copy
		if (documentKey.getDokkavkeyi() != 0 && rightsChecker.getMasterInfo().isCompressionEnabled() && !rightsChecker.mayAccessCatalogVariantType(contextKav)) {
			final IRightsCheckerDataProvider data = rightsChecker.getDataProvider();
			try {
				final DokKeyObj[] eqDokList = data.getEquivalentDocumentVariants(documentKey);
				for (final DokKeyObj eqDok : eqDokList) {
					final KavKeyObj eqKav = new KavKeyObj(eqDok.getDokkavkeyi());
					if (rightsChecker.mayAccessCatalogVariantType(eqKav)) {
						/* we have been requested for a document from a inaccessible catalog, but have found a buddy in an accesible catalog, making this copy also for the one accessible */
						userInfo.addContextuallyAccessibleVariant(contextKav);
						// This is set only after the variant was actually added, so the finally
						// block never removes a variant this call did not grant.
						removeContextKav = true;
						break;
					}
				}
			} catch (final ComoException e) {
				Logger.APPLICATION.error(e);
				// A failing lookup of equivalent variants denies access. At that point nothing has
				// been added to the user info yet.
				return false;
			}
		}
		try {
			return mayAccessObjects(documentKey, validator, globalScope);
		} finally {
			if (removeContextKav) {
				userInfo.removeContextuallyAccessibleVariant(contextKav);
			}
		}
	}

	WobList getWobList(Collection<DokKeyObj> objKeys) throws ComoException {
		// Null or empty input yields an empty list without any rights check.
		if (null == objKeys || objKeys.isEmpty()) {
			return new WobList();
		}
		// If any key fails the edit check, the whole request fails with RightsViolationException,
		// and no wobs are loaded.
		if (!mayEdit(objKeys.toArray(new DokKeyObj[objKeys.size()]))) {
			throw new RightsViolationException();
		}
		WobList wobList = getItemWobs(new ArrayList<>(objKeys));
		return wobList;
	}

	public boolean mayStepForthDocumentWorkflowStep() {
		final Rights rights = rightsChecker.getUserRights();
		return Validators.documentWorkflowStepForward.mayAccess(rights, StatusContext.getNeutralInstance());
	}

	public boolean mayStepBackDocumentWorkflowStep() {
		final Rights rights = rightsChecker.getUserRights();
		return Validators.documentWorkflowStepBackward.mayAccess(rights, StatusContext.getNeutralInstance());
	}

	public boolean maySetSkippedStatuses() {
		final Rights rights = rightsChecker.getUserRights();
		return rights.isRightsFlagSet(RightsFlagEnum.CMKAT_EXND3_SKIP_STATUS);
	}

}
