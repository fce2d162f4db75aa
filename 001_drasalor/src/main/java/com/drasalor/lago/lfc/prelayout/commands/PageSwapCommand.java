/*
 * Swaps two pages in the layout model, either within one document or across two, and supports
 * undo. execute first snapshots every variant of both base documents into DocumentBackup objects,
 * then hands the swap to a DocumentPageSwapper. undo replays those snapshots, so execute must run
 * before undo. mayPerform checks master catalog rights, component layout rights and access to the
 * affected physical variants, in that order.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.pageswapping.DocumentPageSwapper;
import com.drasalor.lago.lfc.layout.cooperative.AffectedVariantsCollector;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.commands.backup.ComponentBackup;
import com.drasalor.lago.lfc.prelayout.commands.backup.DocumentBackup;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.DocumentRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.MasterCatalogHelperLFC;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.resources.enums.PageSwapResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PageSwapCommand extends AbstractLayoutCommand {

	private DokKeyObj leftDok;
	private DokKeyObj rightDok;
	private int leftPage;
	private int rightPage;
	private final boolean swapPageLayouts;
	/**
	 * Built by execute and read by undo. It is null until execute has run, so calling undo first
	 * throws a NullPointerException.
	 */
	private List<DocumentBackup> backup;
	
	public PageSwapCommand(DokKeyObj leftDok, DokKeyObj rightDok, int leftPage, int rightPage, List<KavKeyObj> affectedVariants, boolean swapPageLayouts) {
		super(affectedVariants);
		
		this.leftDok = leftDok;
		this.rightDok = rightDok;
		this.leftPage = leftPage;
		this.rightPage = rightPage;
		this.swapPageLayouts = swapPageLayouts;
	}
	
	@Override
	public void modelStateUpdated(LayoutModelEvent lme) {}
	
	@Override
	public String getDescription(PrelayoutModel plModel) {
		return plModel.getResourceMgr().getText(PageSwapResId.PageSwapDlg_title);
	}
	
	@Override
	public ExecutionResult execute(PrelayoutModel plModel) throws ComoException {
		
		backup = new ArrayList<DocumentBackup>();
		// A set, so that when both pages belong to the same base document its variants are backed
		// up only once.
		Set<Integer> baseDokKeys = new HashSet<>();
		baseDokKeys.add(leftDok.getDokkeyi());
		baseDokKeys.add(rightDok.getDokkeyi());
		// One map is passed to every DocumentBackup, so all the backups of this command share the
		// component backups stored in it.
		Map<KomKeyObj, ComponentBackup> bkCmps = new HashMap<KomKeyObj, ComponentBackup>();
		for (Integer baseKey : baseDokKeys) {
			for (DokKeyObj documentKey : plModel.getLayoutModel().getDocumentVariants(baseKey)) {
				backup.add(new DocumentBackup(documentKey, plModel.getLayoutModel(), bkCmps));
			}
		}
		
		DocumentPageSwapper swapper = new DocumentPageSwapper();
		// The flag fixed at construction decides whether only the page layouts are swapped or
		// whether the pages themselves are swapped.
		if (swapPageLayouts) {
			swapper.swapPageLayout(plModel.getLayoutModel(), leftDok, leftPage, rightDok, rightPage);
		} else {
			swapper.swap(plModel.getLayoutModel(), leftDok, leftPage, rightDok, rightPage);
		}
		
		return ExecutionResult.getNone();
	}
	
	@Override
	public void undo(PrelayoutModel plModel) throws ComoException {
		// One set is shared by all backups during this undo, so each restore can see which
		// components earlier restores already handled. It is detached again after each restore.
		Set<KomKeyObj> restoredComponents = new HashSet<>();
		for (DocumentBackup docBackup : backup) {
			docBackup.setRestoredComponents(restoredComponents);
			docBackup.restore(plModel.getLayoutModel());
			docBackup.setRestoredComponents(null);
		}
	}
	
	@Override
	public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
		ResourceMgr resourceMgr = plModel.getResourceMgr();
		RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
		
		// 1) Check catalog editing rights.
		if (!rightsChecker.mayEditMasterCatalog()) {
			MasterCatalogHelperLFC masterCatalogHelper = plModel.getDataProvider().getMasterCatalogHelper();		
			try {
				// Access is denied if either document belongs to a master catalog. A lookup
				// failure is also treated as a denial.
				if (masterCatalogHelper.isMasterCatalog(new KavKeyObj(leftDok.getDokkavkeyi())) || masterCatalogHelper.isMasterCatalog(new KavKeyObj(rightDok.getDokkavkeyi()))) {
					return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
				}
			} catch (ComoException ce) {
				// cannot check, assume false rights
				return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
			}
		}
		
		DocumentRightsChecker drc = rightsChecker.createDocumentRightsChecker();
		
		// 2) Check component modification rights.
		if (!drc.mayModifyCompLayout(new DokKeyObj[] {leftDok, rightDok}, true)) {
			return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
		}
		
		// 3) Check access also to affected document variants.
		Set<KavKeyObj> documentVariants = new AffectedVariantsCollector(plModel.getLayoutModel()).getDocumentVariants(Arrays.asList(leftDok, rightDok));
		// These are the physical variants of both documents. They are used to narrow the collected
		// affected variants.
		Set<KavKeyObj> physicalDocumentVariants = new HashSet<>();
		physicalDocumentVariants.addAll(plModel.getLayoutModel().getPhysicalVariantsOfDocument(leftDok));
		physicalDocumentVariants.addAll(plModel.getLayoutModel().getPhysicalVariantsOfDocument(rightDok));
		
		// Only variants that are both affected and physical are checked. For example, affected
		// {1,2,3} and physical {2,3,4} leave {2,3}.
		documentVariants.retainAll(physicalDocumentVariants);
		
		return checkAffectedVariants(documentVariants, plModel, resourceMgr);
	}
	
	@Override
	public Collection<Integer> getDocumentContexts() {
	    // Both keys are returned even when they are equal, so the list can hold a duplicate.
	    return Arrays.asList(leftDok.getDokkeyi(), rightDok.getDokkeyi());
	    
	}
}
