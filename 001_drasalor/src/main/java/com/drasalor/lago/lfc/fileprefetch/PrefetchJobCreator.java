/*
 * Creates prefetch jobs as rows of the lfj table and finds existing ones for a servlet. Each file
 * key's type name is first turned into a type key through LfsFileTypeLookUp, and files whose type
 * yields no key are skipped. Both bulk createAll entry points end in createAll(List, ...). That
 * method loads the servlet's unfinished prefetch jobs once and calls createJob only for file and
 * type pairs not already queued. The master/slave overload keeps files that exist on the master
 * and are not yet on the slave, groups them by type, and submits each group.
 */
package com.drasalor.lago.lfc.fileprefetch;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSFileKey;
import com.drasalor.common.tools.lfs3.LFSFileKeyDescriptor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.lfs.LfsFileChecker;
import com.drasalor.lago.lfc.lfs.LfsFileTypeLookUp;
import com.drasalor.lago.model.datasets.LfiKeyObj;
import com.drasalor.lago.model.datasets.LfjData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrefetchJobCreator {
	/**
	 * false selects normal priority, which is stored as 0.
	 */
	public static final boolean DEFAULT_PRIORITY = false;

	private static final LfjData[] NO_JOBS = new LfjData[0];

	private final SQLAccess sqlAcc;
	private final LfsFileTypeLookUp fileTypeLookUp;
	private final int priority;

	public PrefetchJobCreator(final SQLAccess rDB) {
		this(rDB, DEFAULT_PRIORITY);
	}

	public PrefetchJobCreator(final SQLAccess rDB, final boolean lowpriority) {
		sqlAcc = rDB;
		fileTypeLookUp = new LfsFileTypeLookUp(rDB);
		// Every job this instance creates gets this value in lfjprii: 1 for low priority, 0
		// otherwise.
		priority = lowpriority ? 1 : 0;
	}

	public boolean createJob(final LFSFileKey fileKey,
							 final String info,
							 final LfsKeyObj servletKey,
							 final Date dueDate,
							 String rUsername) throws ComoException
	{
		boolean inserted = false;

		LfjData lfjData;
		LftKeyObj typeKey;

		// A null type key means the lookup does not know the file type; nothing is written and
		// false is returned.
		typeKey = fileTypeLookUp.getTypeKey(fileKey.getType());
		if (typeKey != null) {
			lfjData = new LfjData();
			lfjData.setLfjlfskeyi(servletKey.getLfskeyi());
			lfjData.setLfjfidi(fileKey.getKey());
			lfjData.setLfjlftkeyi(typeKey.getLftkeyi());
			lfjData.setLfjcodi(LFSJobType.LFSJOBTYPE_PREFETCH.value);
			lfjData.setLfjdt1d(dueDate      );
			lfjData.setLfjusrc(rUsername);
			lfjData.setLfjinfc(info);
			lfjData.setLfjprii(priority);

			DataHandler.insRow(lfjData, sqlAcc, true);

			// A job counts as inserted only when its key is nonzero after insRow.
			if (lfjData.getLfjkeyi() != 0) {
				inserted = true;
			}
		}

		return inserted;
	}

	public LfjData[] findJobs(final LfsKeyObj servletKey,
							  final LFSFileKey fileKey,
							  final boolean includeFinishedJobs) throws ComoException
	{
		// NO_JOBS is returned when the type is unknown. It is also passed to toArray, which
		// returns it again for an empty list and allocates a new array otherwise.
		LfjData[] result = NO_JOBS;

		final LftKeyObj typeKey = fileTypeLookUp.getTypeKey(fileKey.getType());
		if (typeKey != null) {
			String sqlCmd = "SELECT %A FROM lfj WHERE lfjlfskeyi = :1 AND lfjfidi = :2 AND lfjlftkeyi = :3 AND lfjcodi = :4";
			if (!includeFinishedJobs) {
				// Jobs with lfjfins = 0 are the unfinished ones kept by this filter.
				sqlCmd += " AND lfjfins = 0";
			}

			final Query<LfjData> query = new Query<LfjData>(sqlCmd, LfjData.class, sqlAcc);
			// Bind indexes start at 0, so index 0 fills :1 and index 3 fills :4.
			query.bind(0, servletKey.getLfskeyi());
			query.bind(1, fileKey.getKey());
			query.bind(2, typeKey.getLftkeyi());
			query.bind(3, LFSJobType.LFSJOBTYPE_PREFETCH.value);
			result = query.list().toArray(result);
		}

		return result;
	}

	public List<LfjData> findJobs(final LfsKeyObj servletKey, final List<LFSFileKey> fileKeys, final boolean includeFinishedJobs) throws ComoException
	{
		String sqlCmd = "SELECT %A FROM lfj WHERE lfjlfskeyi = :1 AND lfjcodi = :2";
		if (!includeFinishedJobs) {
			sqlCmd += " AND lfjfins = 0";
		}
		// The row-value IN matches file id and type key as a pair.
		sqlCmd += " AND ( lfjfidi, lfjlftkeyi ) IN ";

		// SqlTools may split the keys into several IN clauses; each one runs as its own query with
		// the same two binds.
		final String[] inClauses = SqlTools.getInClauses(fileKeys, new LFSFileKeyDescriptor(false, fileTypeLookUp));

		List<LfjData> result = Collections.emptyList();
		for (String inClause : inClauses) {
			final Query<LfjData> query = new Query<LfjData>(sqlCmd + inClause, LfjData.class, sqlAcc);
			query.bind(0, servletKey.getLfskeyi());
			query.bind(1, LFSJobType.LFSJOBTYPE_PREFETCH.value);

			// The first query's list is kept and later lists are appended to it. An empty first
			// result is simply replaced. If there are no clauses at all, the immutable empty list
			// is returned.
			if (result.isEmpty()) {
				result = query.list();
			}
			else {
				result.addAll(query.list());
			}
		}

		return result;
	}

	public int createAll(final String fileType,
						 final IntArray keys,
						 final String   info,
						 final LfsKeyObj servletKey,
						 final Date     dueDate,
						 final String   username) throws ComoException
	{
		final List<LFSFileKey> fileKeys = new ArrayList<LFSFileKey>();

		// Every key in the array gets the same fileType.
		for (int i = 0, n = keys.size(); i < n; ++i) {
			fileKeys.add(new LFSFileKey(keys.get(i), fileType));
		}

		return createAll(fileKeys, info, servletKey, dueDate, username);
	}

	public int createAll(final List<LFSFileKey> fileKeys,
						 final String           info,
						 final LfsKeyObj        servletKey,
						 final Date             dueDate,
						 final String           username) throws ComoException
	{
		// Collects the file id and type key pairs of unfinished prefetch jobs already queued for
		// this servlet.
		final Set<LfiKeyObj> existing = new HashSet<LfiKeyObj>();
		for (LfjData lfjData : findJobs(servletKey, fileKeys, false)) {
			final LfiKeyObj lookUpKey = new LfiKeyObj();
			lookUpKey.setLfifidi(lfjData.getLfjfidi());
			lookUpKey.setLfilftkeyi(lfjData.getLfjlftkeyi());
			existing.add(lookUpKey);
		}


		int numJobs = 0;

		for (LFSFileKey fileKey : fileKeys) {
			final LftKeyObj lftKey = fileTypeLookUp.getTypeKey(fileKey.getType());
			if (lftKey != null) {
				final LfiKeyObj lookUpKey = new LfiKeyObj();
				lookUpKey.setLfifidi(fileKey.getKey());
				lookUpKey.setLfilftkeyi(lftKey.getLftkeyi());
				// add returns false when an equal pair is already present. Queued jobs and
				// repeated keys therefore both skip createJob. For example, keys 7 and 7 of a type
				// with no open job give one call.
				if (existing.add(lookUpKey)) {   // job fetched above doesn't contain the current type
					if (createJob(fileKey, info, servletKey, dueDate, username)) {
						numJobs++;
					}
				}
			}
		}

		// Counts only rows that createJob reports as inserted.
		return numJobs;
	}

	public int createAll(final LFSFileKey[]         fileKeys,
						 final LfsKeyObj        lfsMasterKey,
						 final LfsKeyObj        lfsSlaveKey,
						 final String           lfsSlaveName)  throws ComoException
	{
		final LfsFileChecker lfsFileChecker = new LfsFileChecker(sqlAcc);

		List<LFSFileKey> prefetchKeys = new ArrayList<LFSFileKey>();

		for (LFSFileKey fileKey : fileKeys)
		{
			final FileTypes type = FileTypes.getEnum(fileKey.getType());

			// document files of version 0 are skipped
			switch (type){
				case TYPE_DOC:
				case TYPE_DOCEXP:
				case TYPE_DOCPRV:
					if (fileKey.getVersion()==0)
						break;
				// Document types with a nonzero version fall through to here and are kept, like
				// every other type.
				default:
					prefetchKeys.add(fileKey);
					break;
			}
		}

		// check if there are files to prefetch in the first place
		if (prefetchKeys.size() > 0)
			prefetchKeys = lfsFileChecker.getExisting(prefetchKeys, lfsMasterKey, false);

		// After filtering to files present on the master, any file already on the slave is
		// removed. An empty list skips the slave lookup.
		if (prefetchKeys.size() > 0) {
			final List<LFSFileKey> slaveKeys = lfsFileChecker.getExisting(prefetchKeys, lfsSlaveKey, true);
			prefetchKeys.removeAll(slaveKeys);
		}

		// Groups file ids by type name so that createAll runs once per type.
		final Map<String, IntArray> types = new HashMap<String, IntArray>();
		for (LFSFileKey fileKey : prefetchKeys) {
			IntArray keys = types.get(fileKey.getType());

			if (keys == null) {
				keys = new IntArray();
				types.put(fileKey.getType(), keys);
			}

			keys.add(fileKey.getKey());
		}

		// All jobs share the database's current date as due date. The slave name serves as both
		// the info text and the username.
		final Date dueDate = sqlAcc.getCurrentDate();

		int numJobs = 0;
		for (Map.Entry<String, IntArray> entry : types.entrySet()) {
			numJobs += createAll(entry.getKey(),
					entry.getValue(),
					"Prefetch job for LFS '" + lfsSlaveName + "'",
					lfsSlaveKey,
					dueDate,
					lfsSlaveName
			);
		}

		// Sum of jobs inserted across all type groups.
		return numJobs;
	}
}
