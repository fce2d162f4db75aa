package com.drasalor.lago.lfc.articleassignment;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetDeltaList;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.article.ArticleForwardScope;
import com.drasalor.lago.lfc.element.ElementForwardScope;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Allows to add and modify the article assignments.
 */
public class ArticleAssignmentCreator {
	private final SQLAccess sqlAcc;
	
	/**
	 * Creates a new instance.
	 * 
	 * @param sqlAcc the database connection
	 */
	public ArticleAssignmentCreator(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Sets a list of assignments for an element. Can also be used to delete
	 * all assignments.
	 * 
	 * @param elementKey key of the configurator element, must not be <code>null</code>
	 * @param assignments list of assignments
	 * @return the new created article assignments
	 * @throws ComoException in case of an error
	 */
	public AezData[] setAssignments(final ProKeyObj elementKey, final AezData[] assignments) throws ComoException {		
		SafeGuard.notNull(elementKey, "Element key must not be null.");
		
		List<AezData> addedAssignments = new ArrayList<>();
		// The transaction is committed only when the try block reaches its end. Any exception,
		// including a ComoException passed through unchanged, leads to a rollback in the finally
		// block.
		CMTransaction transaction = sqlAcc.newTransaction();
		boolean commit = false;
		
		try {
			transaction.beginWork();
			
			// One database time stamps every updated and inserted row and the element's change
			// time, so all of them carry the same value.
			Date timeOfUpdate = sqlAcc.getCurrentDate();
			ArticleAssignmentLoader loader = new ArticleAssignmentLoader(sqlAcc);
			
			List<AezData> oldDataList = loader.getAssignments(elementKey);
			// A null array fails here inside the try block and surfaces as a wrapped ComoException
			// after rollback. An empty array turns every stored assignment of the element into a
			// delete.
			List<AezData> newDataList = new ArrayList<>(assignments.length);
			
			for (AezData aezData : assignments) {
				// The passed objects are changed in place: element and variant always come from
				// elementKey, whatever the caller set.
				aezData.setAezprokeyi(elementKey.getProkeyi());
				aezData.setAezkavkeyi(elementKey.getProkavkeyi());
				newDataList.add(aezData);
			}
			
			DataSetDeltaList<AezData> delta = new DataSetDeltaList<>(oldDataList,
               newDataList, new AezData().getFieldList(new int[]{8}));
			String command;
			
			if (!delta.getDelete().isEmpty()) {
				// One DELETE runs per generated IN clause, so a long delete list becomes several
				// statements in the same transaction.
				for (String inAEZ : SqlTools.getInClauses(delta.getDelete(), new SqlTools.DataSetKeyDescriptor(AezKeyObj.class))) {
					command = DataHandler.parseSQL(new AezKeyObj(),
						"DELETE FROM aez WHERE ( %A ) IN " + inAEZ
					);
					sqlAcc.compile(command);
					sqlAcc.execute();
				}
			}
			
			for(AezData updAezData : delta.getUpdate()) {
				updAezData.setAezdlad(timeOfUpdate);
				DataHandler.updRow(updAezData, sqlAcc);
			}

			for(AezData newAezData : delta.getInsert()) {
				newAezData.setAezdlad(timeOfUpdate);
				DataHandler.insRow(newAezData, sqlAcc, false);
				// Only inserted rows are returned; updated rows are not.
				addedAssignments.add(newAezData);
			}
			
			// This runs even when the delta is empty, so the element's change time moves on every
			// call.
			ArticleAssignmentUpdater.updateChangeTimeStamp(sqlAcc, timeOfUpdate, List.of(elementKey));
			
			commit = true;
		} catch(ComoException e) {
			throw e;
		} catch (Exception e) {
			throw new ComoException(
				"Could not set article assignments",
				ErrorType.UNDEFINED, e
			);
		} finally {
			if(commit)
				transaction.commit();
			else
				transaction.rollBack();
		}
		
		return addedAssignments.toArray(
			new AezData[addedAssignments.size()]
		);
	}

	/**
	 * Adds an article assignment.
	 * 
	 * @param assignment the new assigmnemt, new values for {@link AezData#aezdlad} and
	 * 	{@link AezData#aeznums} are ignored, an existing flash article assignment will be
	 * 	replaced
	 * @param append append the assignment at the end of the article assignment list
	 * @return the added assignment, or <code>null</code> if the article does not exist
	 *  or nothing was inserted
	 * @throws ComoException in case of an error
	 */
	public AezData add(AezData assignment, boolean append) throws ComoException {
		// FK constraint on aezartkeyi and aezkavkeyi
		sqlAcc.compile("SELECT 1 FROM art WHERE artkeyi = :1 AND artkavkeyi = :2");
		sqlAcc.bind(0, assignment.getAezartkeyi());
		sqlAcc.bind(1, assignment.getAezkavkeyi());
		sqlAcc.execute();
		
		// A missing article variant returns null without inserting anything. The article is looked
		// up in the assignment's own variant, the same one used for the element.
		if(sqlAcc.fetch()) {
			sqlAcc.endSelect();
			return addImpl(assignment, append);
		} else
			return null;
	}

	/**
	 * Adds an article assignment (internal implementation).
	 * 
	 * @param assignment the new assigmnemt, new values for {@link AezData#aezdlad} and
	 * 	{@link AezData#aeznums} are ignored, an existing flash article assignment will be
	 * 	replaced
	 * @param append append the assignment at the end of the article assignment list
	 * @return the inserted assignment data
	 * @throws ComoException in case of an error
	 */
	private AezData addImpl(AezData assignment, boolean append) throws ComoException {
		// Number and date are set on the object returned by clone(); that object is inserted and
		// returned.
		AezData data = assignment.clone();
		ProKeyObj elementKey = new ProKeyObj(data.getAezprokeyi(), data.getAezkavkeyi());
				
		if (append) {
			ArticleAssignmentLoader articleAssignmentLoader = new ArticleAssignmentLoader(sqlAcc);
			List<AezData> assignments = articleAssignmentLoader.getAssignments(elementKey);
			// The new number is one above the highest existing one, or 1 when the element has no
			// assignments; for numbers 1, 3, 2 it is 4. Without append the number from the
			// argument is inserted unchanged.
			int max = 1;
			
			if (!assignments.isEmpty()) {
				max = assignments.get(0).getAeznums() + 1;  
				
				for (int i = 1; i < assignments.size(); i++)
					if (assignments.get(i).getAeznums() >= max)
						max = assignments.get(i).getAeznums() + 1;
			}
			
			data.setAeznums((short)max);
		}
		
		Date timeOfUpdate = sqlAcc.getCurrentDate();
		data.setAezdlad(timeOfUpdate);
		
		DataHandler.insRow(data, sqlAcc, false, true);
		
		// A count of zero means no row was inserted; then null is returned and the change time is
		// left alone.
		if(sqlAcc.getCount() == 0)
			data = null;
		else
			ArticleAssignmentUpdater.updateChangeTimeStamp(sqlAcc, timeOfUpdate, List.of(elementKey));
		
		return data;
	}

	/**
	 * Adds article assignments to all element catalogs which are in the scope of
	 * the element. If such an assignment exists for a variant, no key column
	 * will be changed.
	 * 
	 * @param assignment the new assigmnemt, new values for {@link AezData#aezdlad} and
	 * 	{@link AezData#aeznums} are ignored, an existing flash article assignment will be
	 * 	replaced
	 * @param append append the assignment at the end of the article assignment list
	 * @return the inserted assignments, an empty array if all assignments already existed
	 * @throws ComoException in case of an error
	 */
	public AezData[] addAllVariants(final AezData assignment, final boolean append) throws ComoException {
		List<AezData> addedAssignments = new ArrayList<>();
		// Only variants in both the article's and the element's catalog scope get an assignment.
		// The break stops at the first match, so each element variant is added at most once. With
		// append, numbering is computed per variant from that variant's own list.
		KavKeyObj[] articleVariants = new ArticleForwardScope(
			ScopeSettings.newInstance(sqlAcc)
		).getScopeVariants(
			sqlAcc, FieldScopeEnum.SCOPE_CATALOG,
			new ArtKeyObj(assignment.getAezartkeyi(), assignment.getAezkavkeyi())
		);
		ProKeyObj elementKey = new ProKeyObj(assignment.getAezprokeyi(), assignment.getAezkavkeyi());
		KavKeyObj[] elementVariants = new ElementForwardScope(
			ScopeSettings.newInstance(sqlAcc)
		).getScopeVariants(sqlAcc, FieldScopeEnum.SCOPE_CATALOG, elementKey);

		for(int i = 0; i < elementVariants.length; i++) {
			for(int j = 0; j < articleVariants.length; j++) {
				if(elementVariants[i].getKavkeyi() == articleVariants[j].getKavkeyi()) {
					AezData curAssignment = assignment.clone();

					// The single variant column serves both element and article, so addImpl builds
					// the element key from this variant.
					curAssignment.setAezkavkeyi(elementVariants[i].getKavkeyi());
					AezData addedAssignment = addImpl(curAssignment, append);
					
					if(addedAssignment != null)
						addedAssignments.add(addedAssignment);

					break;
				}	
			}
		}

		return addedAssignments.toArray(
			new AezData[addedAssignments.size()]
		);
	}
}
