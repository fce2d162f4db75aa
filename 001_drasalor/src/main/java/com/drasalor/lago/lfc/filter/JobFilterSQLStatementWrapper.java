/*
 * Builds the SQL for searching and sorting workflow jobs on top of the inherited
 * JobFilterSQLStatement. The table set for a statement is fixed by two flags chosen at
 * construction; they decide which object kinds the derived table aliased obj unions together:
 * documents always, elements and images optionally. appendJobWhereClause reads each criterion from
 * the search items through JobSearchItemTools, adds the joins that criterion needs and appends one
 * or more WHERE conditions. A criterion that is present but has an empty value set raises
 * EmptyResultSetException. getJobFilterFields maps a sort column to the ordered fields to sort by,
 * and every non-empty result ends with aufkeyi.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.workflow2.filter.JobSearchItemTools;
import com.drasalor.lago.lfc.workflow2.util.enums.JobAttachmentEnumAdapter;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.JobStatusEnum;
import com.drasalor.lago.model.enums.JobTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

class JobFilterSQLStatementWrapper extends JobFilterSQLStatement
{
	/**
	 * Derived table with document rows only, used when neither element nor image jobs are enabled.
	 * objbezc is built from the catalog name, the variant name in brackets and the first and last
	 * page. The join condition matches a workflow object row on object type, object key and
	 * variant key.
	 */
	private static final TableInfo obj_dok=
		new TableInfo("obj", "\n(\n"
		+"SELECT dokkeyi AS objkeyi, dokkavkeyi AS objkavkeyi, "+LagoDbObjType.DBOBJTYPE_DOK.value+" AS objtyps,\n"
		+" katbezc || ' [' || kvtbezc || '] ' || doksnei || '-' || doksnli AS objbezc, doksnei AS objsnei, doksnli AS objsnli, dokvf1c AS objvf1c, dokvf2c AS objvf2c, dokvf3c AS objvf3c, dokvf4c AS objvf4c, dokvf5c AS objvf5c, dokvf6c AS objvf6c, dokvf7c AS objvf7c, dokvf8c AS objvf8c, dokvf9c AS objvf9c, dokvf10c AS objvf10c \n"
		+"FROM dok, kat, kav, kvt WHERE dokkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND kavkvtkeyi = kvtkeyi\n"
		+")\n",
		"wob.wobtyps = obj.objtyps AND wob.wobobjkeyi = obj.objkeyi AND wob.wobvarkeyi = obj.objkavkeyi",
		true, "wob");

	/**
	 * Each element appears twice, once with its real variant key and once with variant key 0, so a
	 * workflow object whose variant key is 0 still finds its element. For example, prokeyi 5 with
	 * prokavkeyi 7 gives rows (5,7) and (5,0). UNION removes the duplicate when prokavkeyi is
	 * already 0.
	 */
	private static final TableInfo obj_dok_pro=
		new TableInfo("obj", "\n(\n"
		+"SELECT prokeyi AS objkeyi, prokavkeyi AS objkavkeyi, "+LagoDbObjType.DBOBJTYPE_PRO.value+" AS objtyps,\n"
		+" probezc AS objbezc, prosnei AS objsnei, prosnli AS objsnli, provf1c AS objvf1c, provf2c AS objvf2c, provf3c AS objvf3c, provf4c AS objvf4c, provf5c AS objvf5c, provf6c AS objvf6c, provf7c AS objvf7c, provf8c AS objvf8c, provf9c AS objvf9c, provf10c AS objvf10c \n"
		+"FROM pro \n"
		+"UNION \n"
		+"SELECT prokeyi AS objkeyi, 0 AS objkavkeyi, "+LagoDbObjType.DBOBJTYPE_PRO.value+" AS objtyps,\n"
		+" probezc AS objbezc, prosnei AS objsnei, prosnli AS objsnli, provf1c AS objvf1c, provf2c AS objvf2c, provf3c AS objvf3c, provf4c AS objvf4c, provf5c AS objvf5c, provf6c AS objvf6c, provf7c AS objvf7c, provf8c AS objvf8c, provf9c AS objvf9c, provf10c AS objvf10c \n"
		+"FROM pro \n"
		+"UNION \n"
		+"SELECT dokkeyi AS objkeyi, dokkavkeyi AS objkavkeyi, "+LagoDbObjType.DBOBJTYPE_DOK.value+" AS objtyps,\n"
		+" katbezc || ' [' || kvtbezc || '] ' || doksnei || '-' || doksnli AS objbezc, doksnei AS objsnei, doksnli AS objsnli, dokvf1c AS objvf1c, dokvf2c AS objvf2c, dokvf3c AS objvf3c, dokvf4c AS objvf4c, dokvf5c AS objvf5c, dokvf6c AS objvf6c, dokvf7c AS objvf7c, dokvf8c AS objvf8c, dokvf9c AS objvf9c, dokvf10c AS objvf10c \n"
		+"FROM dok, kat, kav, kvt WHERE dokkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND kavkvtkeyi = kvtkeyi\n"
		+")\n",
		"wob.wobtyps = obj.objtyps AND wob.wobobjkeyi = obj.objkeyi AND wob.wobvarkeyi = obj.objkavkeyi",
		true, "wob");

	/**
	 * Images have no variant and no page numbers, so their rows carry objkavkeyi 0 and NULL page
	 * columns. Under SQL NULL comparison, image rows never satisfy the working-page range
	 * condition built on objsnli and objsnei.
	 */
	private static final TableInfo obj_dok_bld=
		new TableInfo("obj", "\n(\n"
		+"SELECT dokkeyi AS objkeyi, dokkavkeyi AS objkavkeyi, "+LagoDbObjType.DBOBJTYPE_DOK.value+" AS objtyps,\n"
		+" katbezc || ' [' || kvtbezc || '] ' || doksnei || '-' || doksnli AS objbezc, doksnei AS objsnei, doksnli AS objsnli, dokvf1c AS objvf1c, dokvf2c AS objvf2c, dokvf3c AS objvf3c, dokvf4c AS objvf4c, dokvf5c AS objvf5c, dokvf6c AS objvf6c, dokvf7c AS objvf7c, dokvf8c AS objvf8c, dokvf9c AS objvf9c, dokvf10c AS objvf10c \n"
		+"FROM dok, kat, kav, kvt WHERE dokkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND kavkvtkeyi = kvtkeyi\n"
		+"UNION \n"
		+"SELECT bldkeyi AS objkeyi, 0 AS objkavkeyi, "+LagoDbObjType.DBOBJTYPE_BLD.value+" AS objtyps,\n"
		+" bldbezc AS objbezc, NULL AS objsnei, NULL AS objsnli, bldvf1c AS objvf1c, bldvf2c AS objvf2c, bldvf3c AS objvf3c, bldvf4c AS objvf4c, bldvf5c AS objvf5c, bldvf6c AS objvf6c, bldvf7c AS objvf7c, bldvf8c AS objvf8c, bldvf9c AS objvf9c, bldvf10c AS objvf10c \n"
		+"FROM bld\n"
		+")\n",
		"wob.wobtyps = obj.objtyps AND wob.wobobjkeyi = obj.objkeyi AND wob.wobvarkeyi = obj.objkavkeyi",
		true, "wob");

	/**
	 * These three arrays differ only in the obj entry; all the other descriptors are inherited and
	 * shared.
	 */
	private static final TableInfo[] tableInfo_obj_dok={auf, afn, afnbcz, aat, wob, abp, sta, kav, kvt, kat, bld, bldcltocz, bvw, pbz, poo, mmd, obj_dok, pro, dok, pag, dpg_first, aez_viapro, art_viapro};
	private static final TableInfo[] tableInfo_obj_dok_pro={auf, afn, afnbcz, aat, wob, abp, sta, kav, kvt, kat, bld, bldcltocz, bvw, pbz, poo, mmd, obj_dok_pro, pro, dok, pag, dpg_first, aez_viapro, art_viapro};
	private static final TableInfo[] tableInfo_obj_dok_bld={auf, afn, afnbcz, aat, wob, abp, sta, kav, kvt, kat, bld, bldcltocz, bvw, pbz, poo, mmd, obj_dok_bld, pro, dok, pag, dpg_first, aez_viapro, art_viapro};

	/**
	 * These two flags fix, for the life of the instance, which obj derived table getTableInfo
	 * hands out.
	 */
	private final boolean isElementWorkflowJobsEnabled;
	private final boolean isImageWorkflowJobsEnabled;


	/**
	 * The object type given to the superclass is always the document type, whatever the flags are.
	 */
	JobFilterSQLStatementWrapper(boolean isOracle, String upperFunc, boolean isElementWorkflowJobsEnabled, boolean isImageWorkflowJobsEnabled)
	{
		super
		(
			WorkflowObjType.DBOBJTYPE_DOK,
			isOracle,
			upperFunc
		);

		this.isElementWorkflowJobsEnabled=isElementWorkflowJobsEnabled;
		this.isImageWorkflowJobsEnabled=isImageWorkflowJobsEnabled;
	}

	/**
	 * Truth table of the flags: both set gives the inherited tableInfo_obj; neither set gives
	 * documents only; elements only gives documents plus elements; images only gives documents
	 * plus images.
	 */
	@Override
	protected TableInfo[] getTableInfo()
	{
		if(isElementWorkflowJobsEnabled && isImageWorkflowJobsEnabled)
		{
			return tableInfo_obj;
		}
		else if(!isElementWorkflowJobsEnabled && !isImageWorkflowJobsEnabled)
		{
			return JobFilterSQLStatementWrapper.tableInfo_obj_dok;
		}
		else if(isElementWorkflowJobsEnabled)
		{
			return JobFilterSQLStatementWrapper.tableInfo_obj_dok_pro;
		}
		else
		{
			return JobFilterSQLStatementWrapper.tableInfo_obj_dok_bld;
		}
	}

	/**
	 * Looks up the obj descriptor in the active table set by its alias. A ComoException from the
	 * lookup turns into null instead of being propagated.
	 */
	private TableInfo getObj()
	{
		try
		{
			return getTableInfo("obj");
		}
		catch(ComoException exc)
		{
			return null;
		}
	}

	/**
	 * Exception thrown if a JobFilterSQLStatement could not be 
	 * created because the filter criteria result in an empty result.
	 */
	static class EmptyResultSetException extends Exception
	{
		private static final long serialVersionUID=-4932864986944963394L;
	}

	
	/**
	 * Append a where clause to the sql statement
	 * @param searchItems the search criteria
	 * @throws ComoException
	 * @throws EmptyResultSetException thrown if the criteria result in an empty result
	 */
	public void appendJobWhereClause(SearchItemData[] searchItems) throws ComoException, EmptyResultSetException
	{
		//if the job filter is selected by at least one catalog
		DataSetKey[] keys=JobSearchItemTools.getCatalogs(searchItems);
		// Remembers whether a catalog condition was added, so that the catalog type criterion
		// further down can be skipped.
		final boolean isCatalogFilter;
		if(null!=keys)
		{
			isCatalogFilter=true;
			//add join
			this.addJoinTable(getKav(), true);
			// The kav join has already been added when this exception is thrown, so the statement
			// is left partly built.
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			// Produces kavkatkeyi IN (...) from the catalog keys. Each key must be a KatKeyObj, or
			// the cast fails.
			InClauseCreator clause=new InClauseCreator(true, "kavkatkeyi");
			for(int i=0; i<keys.length; i++)
			{
				clause.addkey(((KatKeyObj)keys[i]).getKatkeyi());
			}
			this.appendWhereClause(clause.getClause());
		}
		else
		{
			isCatalogFilter=false;
		}

		//if the job filter is selected by at least one catalog variant type
		keys=JobSearchItemTools.getCatalogVariantTypes(searchItems);
		final boolean isCatalogVariantTypeFilter;
		if(null!=keys)
		{
			isCatalogVariantTypeFilter=true;
			//add join
			this.addJoinTable(getKav(), true);
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			InClauseCreator clause=new InClauseCreator(true, "kavkvtkeyi");
			for(int i=0; i<keys.length; i++)
			{
				clause.addkey(((KvtKeyObj)keys[i]).getKvtkeyi());
			}
			this.appendWhereClause(clause.getClause());
		}
		else
		{
			isCatalogVariantTypeFilter=false;
		}

		//if none of the above is searched for. If one is added, the others are implicitly searched for too.
		if(!isCatalogVariantTypeFilter && !isCatalogFilter)
		{
			//if the job filter is selected by catalog type
			final KtyKeyObj ctyKey=JobSearchItemTools.getCatalogType(searchItems);
			// Reached only when neither a catalog nor a catalog variant type condition was added.
			// The type key is appended as a numeric literal against the joined kat table.
			if(null!=ctyKey)
			{
				this.addJoinTable(getKat(), true);
				this.appendWhereClause(" katktykeyi="+ctyKey.getKtykeyi());
			}
		}

		//if the job filter is selected by season
		final SaiKeyObj saiKey=JobSearchItemTools.getSeason(searchItems);
		// The season condition is added independently of the catalog conditions above, so both can
		// narrow the same kat join.
		if(null!=saiKey)
		{
			//add join
			this.addJoinTable(getKat(), true);
			appendWhereClause(" katsaikeyi="+saiKey.getSaikeyi());
		}

		//if the job filter is selected by at least one catalog status
		final KatspesEnum[] katspes=JobSearchItemTools.getCatalogStatuses(searchItems);
		if(null!=katspes)
		{
			//add join
			this.addJoinTable(getKat(), true);
			if(0==katspes.length)
			{
				throw new EmptyResultSetException();
			}
			InClauseCreator inClause=new InClauseCreator(true, "katspes");
			for(int i=0; i<katspes.length; i++)
			{
				inClause.addkey(katspes[i].value);
			}

			// A job passes if its workflow object has no variant (0 or NULL). Otherwise its
			// variant must belong to a catalog whose status is in the list. This check runs as a
			// subquery on kav and kat rather than on the joined tables.
			final String clause=" (wob.wobvarkeyi = 0 OR wob.wobvarkeyi IS NULL or wob.wobvarkeyi IN (SELECT kavkeyi FROM kav,kat WHERE kavkatkeyi = katkeyi AND "+inClause.getClause()+" ))";
			this.appendWhereClause(clause);
		}


		//if the job filter is selected by clusters
		keys=JobSearchItemTools.getClusters(searchItems);
		if(null!=keys)
		{
			//add join
			this.addJoinTable(getAfnBcz(), true);
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			final InClauseCreator inClause=new InClauseCreator(true, "afnbcz.bczcltkeyi");
			for(int i=0; i<keys.length; i++)
			{
				inClause.addkey(((CltKeyObj)keys[i]).getCltkeyi());
			}
			this.appendWhereClause(inClause.getClause());
		}

		//if the job filter is selected by accessible catalog types
		keys=JobSearchItemTools.getAccessibleCatalogTypes(searchItems);
		if(null!=keys)
		{
			//add join
			this.addJoinTable(getAfn(), false);
			// The accessible catalog types criterion joins afn, afnobz and obzkty with the flag
			// false, unlike the other criteria, and tests kty.ktykeyi.
			this.addJoinTable(getAfnobz(), false);
			this.addJoinTable(getObzkty(), false);
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			InClauseCreator inClause=new InClauseCreator(true, "kty.ktykeyi");
			for(int i=0; i<keys.length; i++)
			{
				inClause.addkey(((KtyKeyObj)keys[i]).getKtykeyi());
			}
			this.appendWhereClause(inClause.getClause());
		}

		//if the job filter is selected by recipients
		String[] stringValues=JobSearchItemTools.getRecipients(searchItems);
		if(null!=stringValues)
		{
			//recipient names are compared in upper case
			for(int i=0; i<stringValues.length; i++)
			{
				// Recipient names are upper-cased one by one before the empty check. A null entry
				// would raise NullPointerException here. Submitter names further down are not
				// upper-cased.
				stringValues[i]=stringValues[i].toUpperCase();
			}
			//add join
			this.addJoinTable(getAfn(), true);
			if(0==stringValues.length)
			{
				throw new EmptyResultSetException();
			}
			// getInClauses may return several value lists. Each becomes afnbnunamc IN <list>, the
			// lists are joined by OR, and the whole group is wrapped in parentheses when there is
			// more than one so that the OR stays inside the AND chain. With two lists A and B this
			// gives (afnbnunamc IN A OR afnbnunamc IN B).
			String[] clauses=SqlTools.getInClauses(stringValues, bnunamcDataDescriptor);
			StringBuilder clause=new StringBuilder();
			if(1<clauses.length)
			{
				clause.append('(');
			}
			for(int i=0; i<clauses.length; i++)
			{
				if(0<i)
				{
					clause.append(" OR ");
				}
				clause.append("afnbnunamc IN ");
				clause.append(clauses[i]);
			}
			if(1<clauses.length)
			{
				clause.append(')');
			}
			this.appendWhereClause(clause.toString());
		}

		//if the job filter is selected by attached objects
		TypedKey[] typedKeys=JobSearchItemTools.getAttachedObjects(searchItems);
		if(null!=typedKeys)
		{
			//add join
			this.addJoinTable(getAat(), true);
			if(0==typedKeys.length)
			{
				throw new EmptyResultSetException();
			}
			// Matches the triple of attachment type, object key and variant key. Each key's type
			// is first converted to its stored value through JobAttachmentEnumAdapter.
			InClauseCreator clause=new InClauseCreator(true, "(aattyps,aatobjkeyi,aatvarkeyi)");
			for(int i=0; i<typedKeys.length; i++)
			{
				clause.addkey(JobAttachmentEnumAdapter.getEnum(typedKeys[i].getType()).value, typedKeys[i].getObjectKey(), typedKeys[i].getVarKey());
			}
			this.appendWhereClause(clause.getClause());
		}

		//if the job filter is selected by submitter
		stringValues=JobSearchItemTools.getSubmittedBy(searchItems);
		if(null!=stringValues)
		{
			if(0==stringValues.length)
			{
				throw new EmptyResultSetException();
			}
			// Same OR-joined, parenthesized construction as for recipients, but on aufbnunamc and
			// with the values used as given.
			String[] clauses=SqlTools.getInClauses(stringValues,bnunamcDataDescriptor);
			StringBuilder clause=new StringBuilder();
			if(1<clauses.length)
			{
				clause.append('(');
			}
			for(int i=0; i<clauses.length; i++)
			{
				if(0<i)
				{
					clause.append(" OR ");
				}
				clause.append("aufbnunamc IN ");
				clause.append(clauses[i]);
			}
			if(1<clauses.length)
			{
				clause.append(')');
			}
			this.appendWhereClause(clause.toString());
		}

		//if the job filter is selected by jobstatus
		JobStatusEnum[] jobstatuses=JobSearchItemTools.getJobStatuses(searchItems);
		if(null!=jobstatuses)
		{
			if(0==jobstatuses.length)
			{
				throw new EmptyResultSetException();
			}
			// Job statuses and, below, job types are compared by their enum value on job columns,
			// so no join is needed.
			InClauseCreator clause=new InClauseCreator(true, "aufstas");
			for(int i=0; i<jobstatuses.length; i++)
			{
				clause.addkey(jobstatuses[i].value);
			}
			this.appendWhereClause(clause.getClause());
		}

		//if the job filter is selected by jobtype
		JobTypeEnum[] jobtypes=JobSearchItemTools.getJobTypes(searchItems);
		if(null!=jobtypes)
		{
			if(0==jobtypes.length)
			{
				throw new EmptyResultSetException();
			}
			InClauseCreator clause=new InClauseCreator(true, "auftyps");
			for(int i=0; i<jobtypes.length; i++)
			{
				clause.addkey(jobtypes[i].value);
			}
			this.appendWhereClause(clause.getClause());
		}

		//if the job filter is selected by a range of working pages
		Integer pageF=JobSearchItemTools.getFirstWorkingPage(searchItems);
		Integer pageL=JobSearchItemTools.getLastWorkingPage(searchItems);
		// Both bounds must be present. The condition keeps jobs whose object page range [objsnei,
		// objsnli] overlaps [pageF, pageL]. For example, an object spanning pages 10 to 20 matches
		// the range 15 to 30 because 20 >= 15 and 10 <= 30, but not the range 21 to 30.
		if(null!=pageF && null!=pageL)
		{
			//add join
			this.addJoinTable(getObj(), true);
			this.appendWhereClause(" objsnli >= "+pageF.toString() + " AND objsnei <= "+pageL.toString());
		}

		//if the job filter is selected by a range of folio pages
		pageF=JobSearchItemTools.getFirstFolioPage(searchItems);
		pageL=JobSearchItemTools.getLastFolioPage(searchItems);
		if(null!=pageF && null!=pageL)
		{
			//add join
			this.addJoinTable(getDok(), true);
			this.addJoinTable(getPag(), true);
			// Taking pagpags as the folio of the document's first page, the document spans pagpags
			// to pagpags + (doksnli - doksnei), and the condition is an overlap test with [pageF,
			// pageL]. For example, pages 1 to 8 with pagpags 101 span 101 to 108 and match the
			// range 105 to 120.
			this.appendWhereClause(" doksnli-doksnei+pagpags >= "+pageF.toString() + " AND pagpags <= "+pageL.toString());
		}

		//if the job filter is selected by the object's working plan
		final DataSetKey key=JobSearchItemTools.getObjectWorkingPlan(searchItems);
		if(null!=key)
		{
			//add join
			this.addJoinTable(getWob(), true);
			// The key must be an AbpKeyObj. Its working plan key is compared with the workflow
			// object's plan, not the job's.
			this.appendWhereClause(" wobabpkeyi="+((AbpKeyObj)key).getAbpkeyi());
		}

		//if the job filter is selected by template jobs
		keys=JobSearchItemTools.getTemplateKey(searchItems);
		if(null!=keys)
		{
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			// Selects jobs by aufaufkeyi, the job key they point to, matched against the given job
			// keys.
			InClauseCreator clause=new InClauseCreator(true, "aufaufkeyi");
			for(int i=0; i<keys.length; i++)
			{
				clause.addkey(((AufKeyObj)keys[i]).getAufkeyi());
			}
			this.appendWhereClause(clause.getClause());
		}

		//if the job filter is selected by template working plan status (aufstakeys)
		keys=JobSearchItemTools.getTemplateWorkingPlanStatuses(searchItems);
		if(null!=keys)
		{
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			// The template status criterion tests the job's own aufstakeys, while the next block
			// tests the workflow object's wobstakeys through the wob join.
			InClauseCreator clause=new InClauseCreator(true, "aufstakeys");
			for(int i=0; i<keys.length; i++)
			{
				clause.addkey(((StaKeyObj)keys[i]).getStakeys());
			}
			this.appendWhereClause(clause.getClause());
		}

		//if the job filter is selected by working plan status (wobstakeys)
		keys=JobSearchItemTools.getObjectWorkingPlanStatuses(searchItems);
		if(null!=keys)
		{
			//add join
			this.addJoinTable(getWob(), true);
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			InClauseCreator clause=new InClauseCreator(true, "wobstakeys");
			for(int i=0; i<keys.length; i++)
			{
				clause.addkey(((StaKeyObj)keys[i]).getStakeys());
			}
			this.appendWhereClause(clause.getClause());
		}

		//does the object status have already reached or not reached the job status
		Boolean permitEditing= JobSearchItemTools.getObjectStatusHasReachedJobStatus(searchItems);
		if(null!=permitEditing)
		{
			// Status order is compared through stanums: the object's current status row against
			// the job's status row, joined via aufwobkeyi. For example, job status at 30 and
			// object status at 40 matches the true branch. When true, jobs without an object
			// (aufwobkeyi = 0) also pass; when false, they are excluded.
			if(permitEditing)
			{
				//Objekt ist im Status entsprechend Auftragsstatus oder über Ok-Satus
				this.appendWhereClause(" (aufwobkeyi = 0 OR EXISTS( SELECT 1 FROM sta aufsta, wob stawob, sta wobsta WHERE aufstakeys = aufsta.stakeys AND aufwobkeyi = stawob.wobkeyi AND stawob.wobstakeys = wobsta.stakeys AND wobsta.stanums >= aufsta.stanums))");
			}
			else if(!permitEditing)
			{
				//Objekt ist noch nicht im Status entsprechend Auftragsstatus oder über Ok-Satus
				this.appendWhereClause(" (aufwobkeyi <> 0 AND EXISTS( SELECT 1 FROM sta aufsta, wob stawob, sta wobsta WHERE aufstakeys = aufsta.stakeys AND aufwobkeyi = stawob.wobkeyi AND stawob.wobstakeys = wobsta.stakeys AND wobsta.stanums < aufsta.stanums))");
			}
		}

		JobSearchItemTools.getDueDate(searchItems);

		//has the objects actual status already reach the job start status
		JobSearchItemTools.getObjectStatusStartDateHasReachedJobStartDate(searchItems);

		//doing the job for workflow objects of the given types (object types)
		final WorkflowObjType[] wobtypes= JobSearchItemTools.getWobTypes(searchItems);
		if(null!=wobtypes)
		{
			//add join
			this.addJoinTable(getWob(), true);
			if(0==wobtypes.length)
			{
				throw new EmptyResultSetException();
			}
			// Builds an OR list of wobtyps equalities from each type's dbRepresentation,
			// parenthesized only when there are two or more types.
			StringBuilder buf=new StringBuilder();
			if(1<wobtypes.length)
			{
				buf.append('(');
			}
			for(int i=0; i<wobtypes.length; i++)
			{
				if(0<i)
				{
					buf.append(" OR ");
				}
				buf.append("wobtyps="+wobtypes[i].dbRepresentation);
			}
			if(1<wobtypes.length)
			{
				buf.append(')');
			}
			this.appendWhereClause(buf.toString());
		}

		//select by workflow objects
		keys= JobSearchItemTools.getWorkflowObjectFilter(searchItems);
		if(null!=keys)
		{
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			// Single-column IN on the job's workflow object key.
			InClauseCreator clause=new InClauseCreator(true, "(aufwobkeyi)");
			for(int i=0; i<keys.length; i++)
			{
				clause.addkey(((WobKeyObj)keys[i]).getWobkeyi());
			}
			this.appendWhereClause(clause.getClause());
		}

		//select by document objects
		keys= JobSearchItemTools.getDocumentFilter(searchItems);
		if(null!=keys)
		{
			//add join
			this.addJoinTable(getWob(), true);
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			// Restricts the type to documents as a separate condition, then matches the (object
			// key, variant key) pairs taken from each DokKeyObj.
			String wobtypsClause="wobtyps="+LagoDbObjType.DBOBJTYPE_DOK.value;
			InClauseCreator clause=new InClauseCreator(true, "(wobobjkeyi,wobvarkeyi)");
			for(int i=0; i<keys.length; i++)
			{
				clause.addkey((((DokKeyObj)keys[i]).getDokkeyi()), (((DokKeyObj)keys[i]).getDokkavkeyi()));
			}
			this.appendWhereClause(wobtypsClause);
			this.appendWhereClause(clause.getClause());
		}

		//select by element objects
		keys= JobSearchItemTools.getElementFilter(searchItems);
		if(null!=keys)
		{
			//add join
			this.addJoinTable(getWob(), true);
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			String wobtypsClause="wobtyps="+LagoDbObjType.DBOBJTYPE_PRO.value;
			InClauseCreator clause=new InClauseCreator(true, "(wobobjkeyi,wobvarkeyi)");
			for(int i=0; i<keys.length; i++)
			{
				// For each element two pairs are added: element key 5 with variant 7 gives (5,7)
				// and (5,0). The type condition limits the match to element objects.
				ProKeyObj elementKey=((ProKeyObj)keys[i]);
				clause.addkey(elementKey.getProkeyi(), elementKey.getProkavkeyi());
				clause.addkey(elementKey.getProkeyi(), 0);//in the case of elements the variant key of the job is possibly = 0
			}
			this.appendWhereClause(wobtypsClause);
			this.appendWhereClause(clause.getClause());
		}

		//select by job objects
		keys= JobSearchItemTools.getJobFilter(searchItems);
		if(null!=keys)
		{
			if(0==keys.length)
			{
				throw new EmptyResultSetException();
			}
			// Selects jobs directly by their own key.
			InClauseCreator clause=new InClauseCreator(true, "aufkeyi");
			for(int i=0; i<keys.length; i++)
			{
				clause.addkey(((AufKeyObj)keys[i]).getAufkeyi());
			}
			this.appendWhereClause(clause.getClause());
		}
	}


	/**
	 * Describes each recipient or submitter value as one string field: getString casts the value
	 * to String and getInt returns 0.
	 */
	private static final SqlTools.IDataDescriptor bnunamcDataDescriptor=new SqlTools.IDataDescriptor()
	{
		@Override
		public int getFieldCount()
		{
			return 1;
		}
		@Override
		public boolean isStringField(int index)
		{
			return true;
		}
		@Override
		public String getString(Object data, int index)
		{
			return (String)data;
		}
		@Override
		public long getInt(Object data, int index)
		{
			return 0;
		}
	};

	/**
	 * The jobFilterField to be inserted into the sql statement for the sorting
	 * @param fieldKey the sort column
	 * @return the fields to sort by, empty if none
	 */
	static JobFilterField[] getJobFilterFields(JobSortItemDataExt fieldKey)
	{
		// fieldName holds a single sort column; fieldNames holds a complete list for composite
		// sorts and is returned unchanged when set.
		JobFilterField fieldName;
		JobFilterField[] fieldNames=null;

		// A null fieldKey makes this switch throw NullPointerException.
		switch(fieldKey)
		{
			case NONE:fieldName=null; break;
			case KEY:fieldName=JobFilterField.aufkeyi; break;
			case NAME:fieldName=JobFilterField.aufbezc; break;
			case STATE:fieldName=JobFilterField.aufstas; break;
			case NAME_SUBMITTER:fieldName=JobFilterField.aufbnunamc; break;
			case RECEIVERS:fieldName=JobFilterField.afnbnunamc; break;
			case NAME_DONE:fieldName=JobFilterField.auferlbnuc; break;
			case DATE_CREATED:fieldName=JobFilterField.aufaufd; break;
			case DATE_DONE:fieldName=JobFilterField.auferld; break;
			case INFO:fieldName=JobFilterField.aufinfm; break;
			case COMMENT:fieldName=JobFilterField.aufkomm; break;
			case DURATION:fieldName=JobFilterField.aufduri; break;
			case OBJ_TYPE:fieldName=JobFilterField.wobtyps; break;
			case OBJ_VARIANT:fieldName=JobFilterField.kvtbezc; break;
			case OBJ_CATALOG:fieldName=JobFilterField.katbezc; break;
			case OBJ_WORKINGPLAN:fieldName=JobFilterField.abpbezc; break;
			case OBJ_STATUS:fieldName=JobFilterField.stabezc; break;
			case OBJ_USERFIELD1:fieldName=JobFilterField.objvf1c; break;
			case OBJ_USERFIELD2:fieldName=JobFilterField.objvf2c; break;
			case OBJ_USERFIELD3:fieldName=JobFilterField.objvf3c; break;
			case OBJ_USERFIELD4:fieldName=JobFilterField.objvf4c; break;
			case OBJ_USERFIELD5:fieldName=JobFilterField.objvf5c; break;
			case OBJ_USERFIELD6:fieldName=JobFilterField.objvf6c; break;
			case OBJ_USERFIELD7:fieldName=JobFilterField.objvf7c; break;
			case OBJ_USERFIELD8:fieldName=JobFilterField.objvf8c; break;
			case OBJ_USERFIELD9:fieldName=JobFilterField.objvf9c; break;
			case OBJ_USERFIELD10:fieldName=JobFilterField.objvf10c; break;
			case OBJ_NAME:fieldName=JobFilterField.objbezc; break;
			case OBJ_WORKINGPAGES:
			{
				// fieldName is set as well so that the non-null check below passes, but fieldNames
				// is what gets returned: first page, last page, catalog key, then job key.
				fieldName=JobFilterField.objsnei;
				fieldNames=new JobFilterField[]{JobFilterField.objsnei, JobFilterField.objsnli, JobFilterField.katkeyi, JobFilterField.aufkeyi};
				break;
			}
			case DOC_PAGINA:
			{
				// Sorts by pagpags, then the document page range and catalog, ending with the job
				// key as a tie-breaker.
				fieldName=JobFilterField.pagpags;
				fieldNames=new JobFilterField[]{JobFilterField.pagpags, JobFilterField.doksnei, JobFilterField.doksnli, JobFilterField.katkeyi, JobFilterField.aufkeyi};
				break;
			}
			case DPG_FIELD1: fieldName=JobFilterField.dpg_firstsheet_dpgvf1c; break;
			case DPG_FIELD2: fieldName=JobFilterField.dpg_firstsheet_dpgvf2c; break;
			case DPG_FIELD3: fieldName=JobFilterField.dpg_firstsheet_dpgvf3c; break;
			case DPG_FIELD4: fieldName=JobFilterField.dpg_firstsheet_dpgvf4c; break;
			case DPG_FIELD5: fieldName=JobFilterField.dpg_firstsheet_dpgvf5c; break;
			case ATTACHMENTS:
			case DATE_TO:
			case DATE_START:
			case OBJ_FOLLOWSTATE:
			{
				// Unsupported columns are logged and fall back to sorting by job key alone,
				// because only fieldNames is set.
				String message="sort column not supported yet: "+fieldKey;
				Logger.APPLICATION.log(message);
				fieldNames=new JobFilterField[]{JobFilterField.aufkeyi};
				fieldName=null;
				break;
			}
			default:
			{
				// Unknown values are logged and leave both fields null, so an empty array is
				// returned.
				String message="Unknown field in JobFilterSQLStatement: "+fieldKey;
				Logger.APPLICATION.log(message);
				fieldName=null;
			}
		}

		// Result rules: KEY gives {aufkeyi}; a single field such as NAME gives {aufbezc, aufkeyi};
		// a composite list is returned as is; NONE and unknown values give an empty array.
		if(null!=fieldName || null!=fieldNames)
		{
		//if the field is already the key of the item then there is no need to add it again
			if(null!=fieldName &&  fieldName.equals(JobFilterField.aufkeyi))
			{
				return new JobFilterField[]{JobFilterField.aufkeyi};
			}
			else if(null==fieldNames)
			{
				return new JobFilterField[]{fieldName, JobFilterField.aufkeyi};
			}
			else
			{
				return fieldNames;
			}
		}
		else
		{
			return new JobFilterField[0];
		}
	}
}
