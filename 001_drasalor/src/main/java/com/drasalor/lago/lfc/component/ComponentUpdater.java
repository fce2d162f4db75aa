package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.lfc.tools.AbstractDataUpdater;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Updater for component data, overriding the decision whether to perform a merge or an update.
 */
public class ComponentUpdater extends AbstractDataUpdater {

	/** Class constructor.
	 * @param sqlAcc The Database indication instance
	 */
	public ComponentUpdater(SQLAccess sqlAcc) {
		// This form leaves keyInfo unset and component null until setComponent is called.
		this.sqlAcc = sqlAcc;
	}

	/** Class constructor.
	 * @param sqlAcc The Database indication instance
	 * @param keyInfo The KeyInfo instance
	 */
	public ComponentUpdater(SQLAccess sqlAcc, KeyInfo keyInfo) {
		// A shared static empty Component stands in until setComponent replaces it.
		this.component = ComponentUpdater.emptyComponentData;
		this.sqlAcc = sqlAcc;
		this.keyInfo = keyInfo;
		this.forcedUpdate = false;
	}

	/** This method overrides the base implementation; there is nothing to check for a component. 
	 * @see com.drasalor.lago.lfc.tools.AbstractDataUpdater#checkUniqueness()
	 */
	@Override
	protected void checkUniqueness() throws ComoException {
		
	}

	/** Method to set the original, edited and merged component data.
	 * The original contains only the base fields of database result set, the other fields are merged into editData.
	 * @param originalComponent THe original component data
	 * @param editedComponent The edited or merged component data
	 * @param scopes the field scopes to apply
	 */
	public void setComponent(Component originalComponent, Component editedComponent, FieldScopeEnum[] scopes) {
		// Both components must be given or both omitted.
		SafeGuard.isTrue(originalComponent != null && editedComponent != null || originalComponent == null && editedComponent == null, "Components must be both null or not null");
		// When both are null nothing changes, and the fields keep their earlier values.
		if (originalComponent != null && editedComponent != null) {
			SafeGuard.isTrue(originalComponent.isComponent() && editedComponent.isComponent() || !originalComponent.isComponent() && !editedComponent.isComponent(), "Component datas must be both null or not null");
			this.scopes = scopes;
			this.originalComponent = originalComponent;
			this.editedComponent = editedComponent;
			this.component = new Component();
			if (this.editedComponent.isComponent()) {
				// The stored component works on a clone, so scope updates and the write do not
				// alter the edited component's data.
				this.component.setComponentData(this.editedComponent.getComponentData().clone());
			}
			return;
		}
	}
	
	@Override
	protected void applyScope() throws ComoException {
		// Without scopes no field values are propagated.
		if (scopes == null || scopes.length == 0) {
			return;
		}
		if (!component.isComponent()) {
			return;
		}
		ScopeInfo scopeInfo = ComponentScope.getScopeInfo();
		if (scopeInfo != null) {
			scopeInfo = scopeInfo.filterFields(scopes);
			// When no scope field remains after filtering, the scope manager is not created.
			if (scopeInfo.size() > 0) {
				// TODO: I think the scope manager should not work directly on the component data too, because it must be possible to modify and/or clone these scope data
				final ComponentForwardScope scopeMgr = new ComponentForwardScope(ScopeSettings.newInstance(sqlAcc));
				scopeMgr.init(scopeInfo, null);
				scopeMgr.updateAll(sqlAcc, component.getComponentData(), false, true);	
			} 
		}
	}

	@Override
	protected void store(boolean checkVersion) throws ComoException {
		if (this.component.isComponent()) {
			// The last-change date is set before every write of the component row.
			this.component.getComponentData().setKomdlad(this.sqlAcc.getCurrentDate());
			// A forced update, or a call without a version check, writes regardless of the stored
			// version.
			if (this.forcedUpdate || !checkVersion) {
				DataHandler.updRowVersForce(this.component.getComponentData(), this.sqlAcc, 13);
			}
			else {
				try {
					DataHandler.updRowVersCheck(this.component.getComponentData(), this.sqlAcc, 13);
				}
				catch (final ComoException error) {
					// A row not found under the version check is reported as a version conflict;
					// every other error is rethrown unchanged.
					if (error.getErrorType() == ErrorType.DATAHANDLER_UPDROW_NOT_FOUND) {
						// this seems like we have a version conflict
						throw new ComoException("Version conflict", ErrorType.VERSION_CONFLICT);
					}
					// else: another error occured
					throw error;
				}
			}	
		}
		if (this.editedComponent.isBlob()) {
			// A null or empty blob deletes the stored component blob instead of saving it.
			if (editedComponent.getBlobData().getBloblob() == null || editedComponent.getBlobData().getBloblob().length == 0) {
				// delete component blob
				ComponentBlobCreator.delete(sqlAcc, editedComponent.getComponentData().getKomkeyi(), editedComponent.getComponentData().getKomkavkeyi());
			}
			else {
				// insert or update component blob
				DataHandler.saveRow(editedComponent.getBlobData(), sqlAcc);
			}
			// The checksum is rewritten after every blob change; it is 0 when the blob is null or
			// empty.
			updateCheckSume(editedComponent.getComponentData().createKeyObj(), editedComponent.getBlobData().getBloblob());
		}
		if (this.editedComponent.isZOrder()) {
			final ComponentZOrderUpdater updater = new ComponentZOrderUpdater(this.sqlAcc);
			updater.update(this.editedComponent.getComponentData().createKeyObj(), this.editedComponent.getGkoData());
		}
	}
	
	/**
	 * This method updates the checksum field komchki of the component
	 * @param cmpKey the key of the component 
	 * @param blob the layout content the checksum is computed from
	 * @throws ComoException an error occur
	 */
	private void updateCheckSume(KomKeyObj cmpKey, byte[] blob) throws ComoException{
		int checkSum = 0;
		if (blob != null && blob.length > 0) {
			IxLayObj layObj = getTxtTools().createLayoutObject();
			layObj.setContent(blob);
			checkSum = layObj.getChecksum();
		}

		String sqlCmd = "UPDATE kom SET komchki = :1  WHERE" 
			+ " komkeyi = :2" 
			+ " AND komkavkeyi = :3";
		sqlAcc.compile(sqlCmd);
		sqlAcc.bind(0, checkSum);
		sqlAcc.bind(1, cmpKey.getKomkeyi());
		sqlAcc.bind(2, cmpKey.getKomkavkeyi());
		sqlAcc.execute();
	}
	

	/** Method to merge data.
	 * @throws ComoException Errors on merge
	 */
	@Override
	protected void merge() throws ComoException {
		// The merged data replaces the component to be stored.
		final ComponentMerge merger = ComponentMerge.create(this.originalComponent, this.editedComponent, this.sqlAcc);
		merger.merge();
		this.component.setComponentData(merger.getComponentMerge());
	}

	/** A forced update regardless the component version.
	 * @param forcedUpdate <code>true</code> to force the update, <code>false</code> otherwise
	 */
	public void setForcedUpdate(boolean forcedUpdate) {
		this.forcedUpdate = forcedUpdate;
	}

	/** This method in addition starts a transaction block to protect data, if there is not one activated.
	 * If an exception will occur, the transaction block will be rolled back
	 * @see com.drasalor.lago.lfc.tools.AbstractDataUpdater#update()
	 */
	@Override
	public void update() throws ComoException {
		// Without component data nothing is written, not even the blob or the z-order.
		if (!this.editedComponent.isComponent()) {
			// no purpose to perform an update of the component data
			return;
		}
		// Only a transaction opened here is committed or rolled back; an outer transaction stays
		// with the caller.
		boolean bOpenedTransaction = false;
		try {
			// begin transaction for safeguarding the update
			if (!this.sqlAcc.isInTransaction()) {
				this.sqlAcc.beginWork();
				bOpenedTransaction = true;
			}
			super.update();
			if (bOpenedTransaction) {
				// The flag is cleared before the commit, so a failing commit is not followed by a
				// rollback.
				bOpenedTransaction = false;
				this.sqlAcc.commit();
			}
		}
		catch (Exception e) {
			// rollback
			if (bOpenedTransaction) {
				try {
					// A failing rollback is swallowed so that the original exception reaches the
					// caller.
					sqlAcc.rollBack();
				} 
				catch (Exception ex) {
					// ignore
				}
			}
			// A ComoException passes through unchanged; any other exception is wrapped as
			// UNDEFINED.
			if (e instanceof ComoException) {
				throw (ComoException) e;
			}
			else {
				throw new ComoException("Update component failed.", ErrorType.UNDEFINED, e);
			}
		}
	}

	/**
	 * Change the order of all components in their document/element/global variant.
	 * 
	 * @param componentKeys the components in their new order
	 * @return the updated components
	 * @throws ComoException
	 */
	public KomData[] renumber(final KomKeyObj[] componentKeys) throws ComoException {
		// As in update, only a transaction opened here is committed or rolled back.
		final boolean inTransaction = sqlAcc.isInTransaction();
		if (!inTransaction) {
			sqlAcc.beginWork();
		}
		try {
			final Date timeOfUpdate = this.sqlAcc.getCurrentDate();
			final List<KomData> components = new ArrayList<>();

			final int sizeCmp = componentKeys.length;
			for (int i = 0; i < sizeCmp; i++) {

				// read component
				final KomKeyObj key = componentKeys[i];
				final KomData komData = new KomData();
				komData.setKomkeyi(key.getKomkeyi());
				komData.setKomkavkeyi(key.getKomkavkeyi());
				// A key with no row is skipped, but its position still counts. For keys [A,
				// missing, C], A gets 1 and C gets 3.
				if (!DataHandler.selRow(komData, sqlAcc)) {
					continue;
				}
				
				// reset order counter
				if (komData.getKomnums() != (short) (i + 1)) {
					komData.setKomnums((short) (i + 1));
					komData.setKomdlad(timeOfUpdate);
					DataHandler.updRow(komData, sqlAcc);
					components.add(komData);
				}
			}

			if (!inTransaction) {
				sqlAcc.commit();
			}
			return components.toArray(KomData[]::new);

		} catch (Exception e) {
			if (!inTransaction) {
				try {
					this.sqlAcc.rollBack();
				} catch (Exception ex) {
					// ignore
				}
			}
			if (e instanceof ComoException) {
				throw (ComoException) e;
			} else {
				throw new ComoException("An error occurred during the rearrangement of the components.", ErrorType.UNDEFINED, e);
			}
		}
	}

	/** An instance of {@link SQLAccess}
	 */
	private SQLAccess sqlAcc;
	private KeyInfo keyInfo;
	private boolean forcedUpdate;
	
	private FieldScopeEnum[] scopes;
	private Component originalComponent;
	private Component editedComponent;
	private Component component;
	private TextTools textTools = null;
	private static final Component emptyComponentData = new Component();

	/** Gets the text tool to create a layout text
	 * @return The text tools
	 */
	private TextTools getTxtTools(){
		if (textTools == null){		
			textTools = new TextTools();
		}
		return textTools;
	}
}
