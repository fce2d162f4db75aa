/*
 * Keeps timeplans and their per-status durations in the database. New timeplans get one duration
 * row per status of their workplan. Copies get the old durations matched to statuses by number. A
 * timeplan is deleted only when no workflow object or category variable refers to it. A status
 * added later gets a duration in every timeplan of its workplan. All work runs on the one SQL
 * access given to the constructor, which the workplan loader and the timeplan loaders made per
 * call also use. Save, delete and copy open and commit a transaction only when none is open yet;
 * on failure they roll back only their own and wrap the cause in a ComoException.
 */
package com.drasalor.lago.lfc.workflowadmin;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.tools.NameCreator;
import com.drasalor.lago.lfc.workplan.TimeplanLoader;
import com.drasalor.lago.lfc.workplan.WorkplanLoader;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StdData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;

import java.util.Arrays;
import java.util.List;

/**
 * Class for maintaining timeplans.
 */
class TimeplanWriter
{
    /** SQL access. */
    private SQLAccess sqlAcc;

    /** Workplan reader. */
    private WorkplanLoader workplanReader;

    /** Count how many workflowobjects the given timeplan is assigned to. */
    private final static String SQL_TIMEPLAN_INUSE_COUNT_IN_WOB =
            "SELECT COUNT(wobzplkeyi) FROM wob WHERE wobzplkeyi = :1";

    /** Count how many category variables the given timeplan is assigned to. */
    private final static String SQL_TIMEPLAN_INUSE_COUNT_IN_CATVAR =
            "SELECT COUNT(kavzplkeyi) FROM kav WHERE kavzplkeyi = :1";

    /** Delete all durations for a given timeplan. */
    private final static String SQL_DEL_DURATIONS_FOR_TIMEPLAN =
            "DELETE FROM std WHERE stdzplkeyi = :1";

    /**
     * Copy all durations of a timeplan to a new timeplan, matching the statuses by number.
     */
    private final static String SQL_COPY_DURATIONS =
            "INSERT INTO std (stdzplkeyi, stdstakeys, stddaus)" +
            "(SELECT :4, newsta.stakeys, stddaus " +
            "FROM sta oldsta " +
            "LEFT JOIN std ON oldsta.stakeys = std.stdstakeys " +
            "LEFT JOIN sta newsta ON oldsta.stanums = newsta.stanums " +
            "WHERE oldsta.staabpkeyi = :1 " +
            "AND newsta.staabpkeyi = :2 " +
            "AND stdzplkeyi = :3)";

    /**
     * Set duration for status without duration for a given timeplan to 1.
     */
    private final static String SQL_SET_DEFAULT_DURATIONS =
            "UPDATE std SET stddaus = 1 " +
            "WHERE stddaus IS NULL " +
            "AND stdzplkeyi = :1";

    /**
     * Create a new timeplan instance.
     * @param sqlAcc    SQL access
     */
    TimeplanWriter(SQLAccess sqlAcc)
    {
        SafeGuard.notNull(sqlAcc);
        this.sqlAcc = sqlAcc;
        // The loader uses the same SQL access, so its status loads run inside whatever transaction
        // this writer has open.
        this.workplanReader = new WorkplanLoader(this.sqlAcc);
    }

    /**
     * Returns the object it was given; the duration loop reads the key from it after the insert,
     * so the insert must have filled in the new key.
     */
    final ZplData saveTimeplan(ZplData timeplan) throws ComoException
    {
        SafeGuard.notNull(timeplan);
        SafeGuard.isTrue(0 < timeplan.getZplabpkeyi(),"No workplan set for timeplan");

        // A positive key marks a stored timeplan; only its row is updated and its durations are
        // left unchanged.
        if (0 < timeplan.getZplkeyi())
        {// the timeplan exists and only next entrys are to be saved
            DataHandler.updRow(timeplan, sqlAcc);
        }
        else
        {
            // If the caller already holds a transaction, this method neither begins, commits nor
            // rolls back, and the caller decides the outcome.
            boolean isOwnTransact = false == sqlAcc.isInTransaction();
            try
            {
                if (isOwnTransact) sqlAcc.beginWork();

                // load all status of the workplan
                // to set the default durations in the new timeplan
                AbpKeyObj abpkey = new AbpKeyObj(timeplan.getZplabpkeyi());
                // Statuses are loaded before the insert; an empty array still inserts the timeplan
                // but creates no durations.
                StaData[] stadatas = workplanReader.loadWorkplanStatuses(abpkey);
                SafeGuard.notNull(stadatas);

                // insert the timeplan into database
                DataHandler.insRow(timeplan, sqlAcc, true);

                // set the default durations
                StdData[] stddata = new StdData[stadatas.length];
                for (int i = 0; i < stadatas.length; i++)
                {
                    stddata[i] = new StdData();
                    stddata[i].setStdzplkeyi(timeplan.getZplkeyi());
                    stddata[i].setStdstakeys(stadatas[i].getStakeys());
                    // A status that refers to another status (as detail milestones do via their
                    // master status key) starts with duration 0; e.g. stastakeys 7 gives 0,
                    // stastakeys 0 gives 1.
                    if (0 < stadatas[i].getStastakeys())
                    {
                        stddata[i].setStddaus((short)0);
                    }
                    else // default status with duration 1
                    {
                        stddata[i].setStddaus((short)1);
                    }
                }
                // The rows are written one by one inside the same transaction, so a failure on any
                // row also undoes the timeplan insert when this method owns the transaction.
                for (int i = 0; i < stddata.length; i++)
                {
                    saveDuration(stddata[i]);
                }
                if (isOwnTransact) sqlAcc.commit();
            }
            catch (Exception e)
            {
                // Rollback errors are dropped so that the wrapped exception keeps the original
                // cause.
                try { if (isOwnTransact) sqlAcc.rollBack(); } catch (ComoException ee) {/* do nothing */}
                throw new ComoException(
                        "Could not delete a time plan",
                        ErrorType.CANNOT_DEL_TIMEPLAN, e);
            }
        }
        return timeplan;
    }

    /**
     * The category variable count runs only if the workflow object count found nothing; e.g. 0
     * workflow objects and 2 category variables gives true.
     */
    boolean isInUse(ZplKeyObj timeplanKey) throws ComoException
    {
        boolean isInUse = false;
        try
        {
            // count usages within workflowobjects
            Query<LongData> query =
                new Query<LongData>(SQL_TIMEPLAN_INUSE_COUNT_IN_WOB, LongData.class, sqlAcc);
            query.bind(0, timeplanKey.getZplkeyi());
            List<LongData> list = query.list();
            // An empty result leaves the flag false, counting as "not used here".
            if (list.size() > 0)
            {
                isInUse = 0 < list.get(0).getLongField(0);
            }

            // check also if timeplan is used within category variables
            if (!isInUse)
            {
                query =
                    new Query<LongData>(SQL_TIMEPLAN_INUSE_COUNT_IN_CATVAR, LongData.class, sqlAcc);
                query.bind(0, timeplanKey.getZplkeyi());
                list = query.list();
                if (!list.isEmpty())
                {
                    isInUse = 0 < list.get(0).getLongField(0);
                }
            }
            return isInUse;
        }
        catch (Exception exc)
        {
            throw new ComoException("Checking of time plan usage failed",
                    ErrorType.DATABASE_EXECUTE_FAILED, exc);
        }
    }

    /**
     * The usage check runs before any transaction is opened, so a timeplan in use fails without
     * touching the database.
     */
    final void deleteTimeplan(ZplKeyObj key) throws ComoException
    {
        SafeGuard.notNull(key);
        if (isInUse(key))
        {
            throw new ComoException("Time plan is still in use and cannot be deleted",
                    ErrorType.TIMEPLAN_CANNOT_DEL_USED);
        }
        else
        {
            boolean isOwnTransact = !sqlAcc.isInTransaction();
            try
            {
                if (isOwnTransact)
                {
                    sqlAcc.beginWork();
                }
                // delete duration informations
                sqlAcc.compile(SQL_DEL_DURATIONS_FOR_TIMEPLAN);
                // Bind indexes start at 0 while the SQL placeholders start at :1; index 0 fills
                // :1.
                sqlAcc.bind(0, key.getZplkeyi());
                sqlAcc.execute();

                // Durations are removed before the timeplan row they point to, in the same
                // transaction.
                DataHandler.delRow(key, sqlAcc);
                if (isOwnTransact)
                {
                    sqlAcc.commit();
                }
            }
            catch (Exception e)
            {
                try
                {
                    if (isOwnTransact)
                    {
                        sqlAcc.rollBack();
                    }
                }
                catch (ComoException ee)
                { /* do nothing */
                }
                throw new ComoException("Could not delete a time plan",
                        ErrorType.CANNOT_DEL_TIMEPLAN, e);
            }
        }
    }

    /**
     * Single entry point for writing a duration row; used for new timeplans and for statuses added
     * later.
     */
    final void saveDuration(StdData duration) throws ComoException
    {
        SafeGuard.notNull(duration);
        DataHandler.saveRow(duration, sqlAcc);
    }

    /**
     * At least one of new workplan key or name must be given. Without a new workplan the copy
     * stays in the old one. The returned data carries the new key.
     */
    final ZplData copy(
            ZplKeyObj oldTimeplanKey,
            AbpKeyObj newWorkplanKey,
            @Nullable String destinationName,
            boolean resetDurations) throws ComoException
    {
        SafeGuard.notNull(oldTimeplanKey);
        SafeGuard.isTrue((null != newWorkplanKey) || (null != destinationName),
                "Either a new workplan key or a new time plan name must be set.");

        ZplData newTimeplanData = null;
        ZplData orgTimeplanData = new ZplData();

        // load current timeplan
        boolean isOwnTransact = !sqlAcc.isInTransaction();
        try
        {
            orgTimeplanData.setZplkeyi(oldTimeplanKey.getZplkeyi());
            if (DataHandler.selRow(orgTimeplanData, sqlAcc))
            {// copy down the data of the old timeplan and create empty key for the new one
                // Zeroing the key on the clone makes the insert below create a new row instead of
                // touching the original.
                newTimeplanData = orgTimeplanData.clone();
                newTimeplanData.setZplkeyi(0);

                // use the new name and the new workplan when given
                if (null != destinationName)
                {
                    newTimeplanData.setZplbezc(destinationName);
                }
                if (null != newWorkplanKey)
                {
                    newTimeplanData.setZplabpkeyi(newWorkplanKey.getAbpkeyi());
                }

                // compute a new name when it was not given
                TimeplanLoader loader = new TimeplanLoader(sqlAcc);
                ZplData[] existingStatus =
                        loader.getAll(new AbpKeyObj(newTimeplanData.getZplabpkeyi()));
                // Names of all timeplans already in the target workplan; a null result from the
                // loader gives an empty list.
                String[] names = new String[(null == existingStatus ? 0 : existingStatus.length)];
                for (int i = 0; i < names.length; i++)
                {
                    if (existingStatus != null)
                    {
                        names[i] = existingStatus[i].getZplbezc();
                    }
                }
                String newName;
                // A non-empty given name is used as is. Otherwise NameCreator derives one from the
                // current name, COPY_SUFFIX and the existing names. An empty given name has
                // already replaced the name at the line above, so the proposal is then empty.
                if ((null != destinationName) && 0 != destinationName.length())
                {
                    newName = destinationName;
                }
                else
                {
                    newName = NameCreator.calculateNewName(
                            Arrays.asList(names),
                            newTimeplanData.getZplbezc(),
                            WorkplanWriter.COPY_SUFFIX,
                            StaData.getStaFieldLength(3));
                }
                newTimeplanData.setZplbezc(newName);

                // duplicate
                if (isOwnTransact)
                {
                    // The transaction starts only after the reads and name calculation, just
                    // before the first write.
                    sqlAcc.beginWork();
                }
                // insert the new timeplan
                DataHandler.insRow(newTimeplanData, sqlAcc, true);
                // copy durations
                sqlAcc.compile(SQL_COPY_DURATIONS);
                // Binds :1 old workplan, :2 new workplan, :3 old timeplan and :4 new timeplan.
                // Each old duration goes to the new workplan's status with the same status number.
                // Old statuses with no same-numbered status there yield no row.
                sqlAcc.bind(0, orgTimeplanData.getZplabpkeyi());
                sqlAcc.bind(1, newTimeplanData.getZplabpkeyi());
                sqlAcc.bind(2, orgTimeplanData.getZplkeyi());
                sqlAcc.bind(3, newTimeplanData.getZplkeyi());
                sqlAcc.execute();

                // Only copied rows whose duration is NULL are set to 1; rows with a value keep it.
                if (resetDurations)
                {
                    sqlAcc.compile(SQL_SET_DEFAULT_DURATIONS);
                    sqlAcc.bind(0, newTimeplanData.getZplkeyi());
                    sqlAcc.execute();
                }

                if (isOwnTransact)
                {
                    sqlAcc.commit();
                }

                return newTimeplanData;
            }
            else
            {// original timeplan not found in the database
                throw new ComoException("Timeplan not found - wrong time plan key",
                        ErrorType.CANNOT_LOAD_TIMEPLAN);
            }
        }
        catch (Throwable t)
        {
            // Any Throwable, including the not-found exception below, ends here and is rethrown
            // with CANNOT_LOAD_TIMEPLAN after a rollback of an own transaction.
            newTimeplanData = null;
            try { if (isOwnTransact) sqlAcc.rollBack(); } catch (ComoException ee) {/* do nothing */}
            throw new ComoException("Could not copy a time plan: " + t.getLocalizedMessage(),
                    ErrorType.CANNOT_LOAD_TIMEPLAN, t);
        }
    }

    /**
     * Opens no transaction of its own; each timeplan write runs in whatever the caller holds. A
     * null list of timeplans means nothing to do.
     */
    void maintainTimeplanForStatusCountIncrease(AbpKeyObj abpkey, StaData newStatus)
            throws ComoException
    {
        // load all time plans
        TimeplanLoader timeplanLoader = new TimeplanLoader(sqlAcc);
        ZplData[] zpldata = timeplanLoader.getAll(abpkey);
        if (null == zpldata)
        {
            return;
        }
        for (int i = 0; i < zpldata.length; i++)
        {// for all time plans (one or more):
            // insert duration value for new status
            StdData[] stddata = timeplanLoader.getDurations(zpldata[i].createKeyObj());
            // Stays true unless some existing duration of this timeplan already belongs to the new
            // status, so repeated calls do not add duplicates.
            boolean newStdNecessary = true;
            // check if duration exist for the current status an time plan
            if (null != stddata)
            {
                for (int j = 0; j < stddata.length; j++)
                {
                    if (newStatus.getStakeys() == stddata[j].getStdstakeys())
                    {
                        newStdNecessary = false;
                    }
                }
            }
            if (newStdNecessary)
            {// duration does not exist --> create it
                StdData newDuration = new StdData();
                newDuration.setStdzplkeyi(zpldata[i].getZplkeyi());
                newDuration.setStdstakeys(newStatus.getStakeys());
                // Same default as for new timeplans: a status with stastakeys 0 gets 1, one
                // pointing to another status gets 0.
                newDuration.setStddaus(
                        0 == newStatus.getStastakeys() ? (short) 1 : (short) 0);
                saveDuration(newDuration);
            }
        }
    }
}
