/*
 * Exposes user records as API models and applies create, update and delete requests to them. Every
 * public method opens a cursor from the injected factory and reads user rows through getUserData
 * or getUserDataByEmail. Writes first require mayEditUser, then run inside one CMTransaction that
 * is rolled back on any throwable. Creates and updates stamp each written row with the database's
 * current date and the key from getCurrentUserKey. The converter and the dependency resolver map
 * between rows and API models and turn incoming ids into key objects.
 */
package com.drasalor.lago.link.v3.service.user;

import com.drasalor.common.tools.database.CMTransaction;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.user.UserEraser;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.common.tools.LogTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.user.UserApiModel;
import com.drasalor.lago.link.v3.model.user.UserApiModelConverter;
import com.drasalor.lago.link.v3.model.user.UserApiModelDependencyResolver;
import com.drasalor.lago.link.v3.model.user.UserCreateApiModel;
import com.drasalor.lago.link.v3.model.user.UserIdApiModel;
import com.drasalor.lago.link.v3.model.user.UserUpdateApiModel;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.BazData;
import com.drasalor.lago.model.datasets.BczData;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.BrzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.RolKeyObj;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserServiceV3 implements IUserServiceV3
{
    /**
     * Cursor source for every method; each call takes its own cursor and closes it through
     * try-with-resources.
     */
    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    /**
     * Passed to the converter and resolver, and supplies the rights checker used by mayEditUser.
     */
    @Autowired
    public MasterDataCache masterDataCache;


    @Override
    public UserApiModel getUser(String id, ResultModeEnum resultMode)
    {
        try (SQLAccess sqlAccess = cursors.getCursor())
        {
            // A missing user yields null rather than an exception, unlike deleteUser and
            // updateUser, which throw ResourceNotFoundException.
            BnuData bnuData = getUserData(sqlAccess, id);
            if (bnuData == null)
                return null;

            return UserApiModelConverter.toApiModel(bnuData, resultMode, new UserApiModelDependencyResolver(masterDataCache, cursors), masterDataCache);
        }
        catch (ComoException ex)
        {
            throw new LinkException(String.format("Error during loading the user by id %s", id), ex);
        }
    }

    /**
     * Queries by example: only the id field is set on a blank BnuData, so getRows matches on it.
     * If several rows match, the first one returned wins and the rest are ignored.
     */
    private BnuData getUserData(SQLAccess sqlAccess, String id) throws ComoException
    {
        BnuData bnuData = new BnuData();
        bnuData.setBnuinac (id);

        List<BnuData> foundUsers = DataSetTools.getRows(sqlAccess, BnuData.class, bnuData);
        if (!foundUsers.isEmpty())
            return foundUsers.get(0); //the first finded user
        return null;
    }

    /**
     * Same query-by-example lookup as getUserData, but matching on the email field.
     */
    private BnuData getUserDataByEmail(SQLAccess sqlAccess, String email) throws ComoException
    {
        BnuData bnuData = new BnuData();
        bnuData.setBnuemac (email);

        List<BnuData> foundUsers = DataSetTools.getRows(sqlAccess, BnuData.class, bnuData);
        if (!foundUsers.isEmpty())
            return foundUsers.get(0); //the first finded user
        return null;
    }

    @Override
    public List<UserApiModel> getAllUsers(ResultModeEnum resultMode)
    {
        try (SQLAccess sqlAccess = cursors.getCursor())
        {
            DataSetSelector selector = new DataSetSelector();
            // Sets an ordering with index 0 on the user dataset, so the result list comes back in
            // a fixed order rather than the database's arbitrary one.
            selector.addDataSetsOrdering(new BnuData(), 0);

            List<BnuData> foundUsers = DataSetTools.getRows(sqlAccess, BnuData.class, selector);
            // One resolver is shared for the whole list, so it is built once rather than once per
            // user.
            UserApiModelDependencyResolver resolver = new UserApiModelDependencyResolver(masterDataCache, cursors);
            return UserApiModelConverter.toApiModel(foundUsers, resultMode, resolver , masterDataCache);
        }
        catch (ComoException ex)
        {
            throw new LinkException("Error during loading all users", ex);
        }

    }



    @Override
    public UserIdApiModel createUser(UserCreateApiModel model)
    {
        // The rights check runs before any cursor is opened, so this exception is thrown directly
        // and is not wrapped in LinkException.
        if (!mayEditUser())
            throw new IllegalArgumentException("You do not have permission to perform this action");

        try (SQLAccess sqlAccess = cursors.getCursor())
        {
            UserApiModelDependencyResolver resolver = new UserApiModelDependencyResolver(masterDataCache, cursors);
            int currentUserKey = getCurrentUserKey(sqlAccess);
            // The new key is drawn before the transaction begins, so a later rollback leaves it
            // consumed.
            int newUserKey = sqlAccess.getDb().getKeyMgr().newKey(sqlAccess, new BnuData().getTabName(),BnuData.getBnuFieldName(19)); //bnukeyi

            CMTransaction transaction = sqlAccess.newTransaction();
            java.util.Date currentDate = sqlAccess.getCurrentDate();
            try
            {
                transaction.beginWork();

                // The converter builds the row from the request, then the key, last-changed-by
                // user and date are set over it before the insert.
                BnuData bnuData = UserApiModelConverter.createUser(model, resolver);
                bnuData.setBnukeyi(newUserKey);
                bnuData.setBnunlbi(currentUserKey);
                bnuData.setBnudlad(currentDate);
                DataHandler.insRow(bnuData, sqlAccess, true);
                
                // Null and empty assignment lists are both skipped. For example, workgroups [a,
                // b], roles null and clusters [] produce one user row plus two BazData rows and
                // nothing else.
                if(model.getUserAssignedWorkgroups() != null && !model.getUserAssignedWorkgroups().isEmpty())
                {
                	List<AgrKeyObj> workgroups = resolver.getWorkgroupsByIds(model.getUserAssignedWorkgroups());
	                for (AgrKeyObj key: workgroups)
	                {
	                	BazData data = new BazData();
	                	// Assignment rows reference the user by its bnunamc value taken from the
	                	// inserted row, not by the numeric key.
	                	data.setBazbnunamc(bnuData.getBnunamc());
	                	data.setBazagrkeyi(key.getAgrkeyi());
	                	data.setBazdlad(currentDate);
	                	data.setBaznlbi(currentUserKey);
	                	
	                	DataHandler.insRow(data, sqlAccess, false);
	                }
                }
                
                if(model.getUserAssignedRoles() != null && !model.getUserAssignedRoles().isEmpty())
                {
	                List<RolKeyObj> roles = resolver.getRolesByIds(model.getUserAssignedRoles());
	                for (RolKeyObj key: roles)
	                {
	                	BrzData data = new BrzData();
	                	data.setBrzbnunamc(bnuData.getBnunamc());
	                	data.setBrzrolkeyi(key.getRolkeyi());
	                	data.setBrzdlad(currentDate);
	                	data.setBrznlbi(currentUserKey);
	                	
	                	DataHandler.insRow(data, sqlAccess, false);
	                }
                }
                
                if(model.getUserAssignedClusters() != null && !model.getUserAssignedClusters().isEmpty())
                {
	                List<CltKeyObj> clusters = resolver.getClustersByIds(model.getUserAssignedClusters());
	                for (CltKeyObj key: clusters)
	                {
	                	BczData data = new BczData();
	                	data.setBczbnunamc(bnuData.getBnunamc());
	                	data.setBczcltkeyi(key.getCltkeyi());
	                	data.setBczdlad(currentDate);
	                	data.setBcznlbi(currentUserKey);
	                	
	                	DataHandler.insRow(data, sqlAccess, false);
	                }
                }

                // Commit comes only after the user row and all assignment rows are inserted, so a
                // failure in any insert undoes the whole creation.
                transaction.commit();

                // Only the id model of the new user is returned, not a full model resolved through
                // the resolver.
                return UserApiModelConverter.toApiModel(bnuData);

            }
            catch (Throwable ex)
            {
                // Rolls back and rethrows the original throwable so the outer catch can wrap it.
                transaction.rollBack();
                throw ex;
            }

        }
        catch (Throwable ex)
        {
            // Catches Throwable, so every failure, runtime exceptions included, reaches the caller
            // as a LinkException.
            throw new LinkException("Error creating user", ex);
        }
    }


    @Override
    public void updateUser(String id, UserUpdateApiModel model)
    {
        if (!mayEditUser())
            throw new IllegalArgumentException("You do not have permission to perform this action");

        try (SQLAccess sqlAccess = cursors.getCursor())
        {
            CMTransaction transaction = sqlAccess.newTransaction();
            java.util.Date currentDate = sqlAccess.getCurrentDate();
            int currentUserKey = getCurrentUserKey(sqlAccess);
            UserApiModelDependencyResolver resolver = new UserApiModelDependencyResolver(masterDataCache, cursors);
            try
            {
                transaction.beginWork();

                // The existing row is read inside the open transaction, and the update is applied
                // on top of it.
                BnuData oldData = getUserData(sqlAccess, id);
                if (oldData == null)
                    throw new ResourceNotFoundException(LogTools.message("The user with id %ID% not found", id));

                BnuData newData = UserApiModelConverter.updateUser(oldData, model);
                newData.setBnudlad(currentDate);
                newData.setBnunlbi(currentUserKey);

                // The row is written before the assignment lists are processed, so the whole
                // update stays inside one transaction.
                DataHandler.updRow (newData, sqlAccess);

                // Null leaves the role assignments unchanged. An empty list is still passed to the
                // helper, unlike createUser, which skips empty lists.
                if (model.getUserAssignedRoles () != null)
                {
                    List<RolKeyObj> roles = resolver.getRolesByIds(model.getUserAssignedRoles());
                    // The key comes from oldData, so assignments follow the row as it was read
                    // before the update.
                    UserAssignmentsHelper.setUserRoleAssignments(sqlAccess, oldData.createKeyObj(), currentDate, currentUserKey, roles);
                }

                if (model.getUserAssignedWorkgroups () != null)
                {
                    List<AgrKeyObj> workgroups = resolver.getWorkgroupsByIds(model.getUserAssignedWorkgroups());
                    UserAssignmentsHelper.setUserWorkgroupAssignments(sqlAccess, oldData.createKeyObj(), currentDate, currentUserKey, workgroups);
                }

                if (model.getUserAssignedClusters () != null)
                {
                    List<CltKeyObj> clusters = resolver.getClustersByIds(model.getUserAssignedClusters());
                    UserAssignmentsHelper.setUserClusterAssignments(sqlAccess, oldData.createKeyObj(), currentDate, currentUserKey, clusters);
                }

                transaction.commit();
            }
            catch (Throwable ex)
            {
                // The rethrow keeps ResourceNotFoundException and other runtime exceptions as they
                // are; only ComoException is wrapped below.
                transaction.rollBack();
                throw ex;
            }
        }
        catch (ComoException ex)
        {
            throw new LinkException("Error during update the user", ex);
        }
    }


    /**
     * Returns 0 for the fixed API_USER name and for names with no matching row. Any other name is
     * upper-cased before the key lookup, so a user named jdoe is found as JDOE.
     */
    private int getCurrentUserKey(SQLAccess sqlAccess) throws ComoException
    {
        String curentUserName = CommonTools.getCurrentUserName();
        if ("API_USER".equals(curentUserName))
            return 0;
        BnuData userData = (BnuData) DataSetTools.getRow(sqlAccess, new BnuKeyObj(curentUserName.toUpperCase()));
        if (userData != null)
            return userData.getBnukeyi();
        return 0;
    }


    private boolean mayEditUser()
    {
        // A fresh rights checker is created on each call, so the answer reflects the cache at that
        // moment.
        return masterDataCache.createRightsChecker().mayAdministrateUserData();
    }

    @Override
    public void deleteUser(String id)
    {
        if (!mayEditUser())
            throw new IllegalArgumentException("You do not have permission to perform this action");

        try (SQLAccess sqlAccess = cursors.getCursor())
        {
            BnuData oldData = getUserData(sqlAccess, id);
            if (oldData == null)
                throw new ResourceNotFoundException(LogTools.message("The user with id %ID% not found", id));

            // The lookup and the erase share one cursor, but only the erase runs inside the
            // transaction opened by the private overload.
            deleteUser(sqlAccess, oldData.createKeyObj());
        }
        catch (ComoException ex)
        {
            throw new LinkException("Error during delete the user", ex);
        }
    }

    @Override
    public void deleteUserByEmail(String email)
    {
        if (!mayEditUser())
            throw new IllegalArgumentException("You do not have permission to perform this action");

        try (SQLAccess sqlAccess = cursors.getCursor())
        {
            // As with lookup by id, the first row matching the email is the one deleted when
            // several match.
            BnuData oldData = getUserDataByEmail(sqlAccess, email);
            if (oldData == null)
                throw new ResourceNotFoundException(LogTools.message("The user with email %ID% not found", email));

            deleteUser(sqlAccess, oldData.createKeyObj());
        }
        catch (ComoException ex)
        {
            throw new LinkException("Error during delete the user", ex);
        }
    }

    /**
     * Shared by both public delete methods. It owns the transaction, so callers must not have
     * begun work on this cursor.
     */
    private void deleteUser(SQLAccess sqlAccess, BnuKeyObj key) throws ComoException
    {
        CMTransaction transaction = sqlAccess.newTransaction();
        try
        {
            transaction.beginWork();

            UserEraser eraser = new UserEraser(sqlAccess);
            // UserEraser performs the deletion on the same cursor, so its work is committed or
            // rolled back with this transaction.
            eraser.eraseUser (key);

            transaction.commit();
        }
        catch (Throwable ex)
        {
            // Rolls back before rethrowing, so a failed erase leaves nothing half-deleted that
            // this transaction wrote.
            transaction.rollBack();
            throw ex;
        }
    }

    @Override
    public UserApiModel getUserByEmail(String email, ResultModeEnum resultMode)
    {
        try (SQLAccess sqlAccess = cursors.getCursor())
        {
            // Null when no row has this email, mirroring getUser.
            BnuData bnuData = getUserDataByEmail(sqlAccess, email);
            if (bnuData == null)
                return null;

            return UserApiModelConverter.toApiModel(bnuData, resultMode, new UserApiModelDependencyResolver(masterDataCache, cursors), masterDataCache);
        }
        catch (ComoException ex)
        {
            throw new LinkException(String.format("Error during loading the user by email %s", email), ex);
        }
    }
}
