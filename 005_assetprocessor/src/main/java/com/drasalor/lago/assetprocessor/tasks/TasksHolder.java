/*
 * Keeps the Task instances running on this asset server in step with the task definitions assigned
 * to it in the database. startTasks loads the assigned definitions and stops and drops each
 * running task whose definition is gone. It waits until those tasks report FINISHED or FAILED,
 * then builds, initialises and adds a task for each definition that has no running task yet. The
 * tasks list is the shared state that getTasks exposes and stopAllTasks stops and waits on.
 * startTasks queries first, so a working database connection must exist before it is called.
 */
package com.drasalor.lago.assetprocessor.tasks;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.common.AssetProcessorData;
import com.drasalor.lago.assetprocessor.tasks.assetarchiveimport.AssetArchiveImportTask;
import com.drasalor.lago.assetprocessor.tasks.assetimportjobs.AssetImportJobsTask;
import com.drasalor.lago.assetprocessor.tasks.assetjobs.AssetJobsTask;
import com.drasalor.lago.assetprocessor.tasks.fpopreviewrecreation.FpoPreviewRecreationTask;
import com.drasalor.lago.assetprocessor.tasks.hotfolderimport.HotFolderImportTask;
import com.drasalor.lago.assetprocessor.tasks.scripts.ScriptsTask;
import com.drasalor.lago.model.datasets.AstData;
import com.drasalor.lago.model.enums.AstTaskEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TasksHolder {

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    public TaskConnector connector;

    /**
     * Selects the definitions whose astkeyi appears in asz rows joined to the asr row whose
     * asrbezc equals :1, ordered by astkeyi; loadAssignedTaskDefinitions binds this server's
     * asrbezc to :1.
     */
    private static final String GET_ASSIGNED_TASK_DEFINITIONS_CMD =
            "SELECT %A FROM %T WHERE astkeyi IN (" +
                    "SELECT DISTINCT aszastkeyi FROM asz, asr " +
                    "WHERE aszasrkeyi = asrkeyi AND asrbezc = :1 " +
                    ") " +
                    "ORDER BY astkeyi";


    /**
     * Tasks started by this holder; only startTasks adds or removes entries, and getTasks hands
     * out this same list, not a copy.
     */
    private List<Task> tasks = new ArrayList<>();

    @Autowired
    public AssetProcessorData assetProcessorData;

    @Autowired
    public ApplicationStatus appStatus;

    /**
     * Starts the preconfigured tasks for this asset server. It expects that
     * the database is established at the time the method is called,
     * in order to read the list of configured Lago Administrator "tasks".
     */
    public void startTasks() {
        List<AstData> taskDefinitions = loadAssignedTaskDefinitions();

        Logger.APPLICATION.trace("(Re)starting tasks...");

        // check if task is already running
        // remove this task definition from the list -> just the tasks that have to be started will remain in this list

        List<Task> tasksToStop = new ArrayList<>();

        for (Task task : tasks) {
            // A running task counts as still assigned when some loaded definition has the same
            // astkeyi.
            Optional<AstData> astData = taskDefinitions.stream().filter(t -> t.getAstkeyi() == task.getTaskDefinitions().getAstkeyi()).findAny();
            if (!astData.isPresent()) {
                tasksToStop.add(task);
                continue;
            }

            // Removing the matched definition leaves only definitions without a running task, so
            // the creation loop below starts only new ones; a kept task goes on with the
            // definition object it was initialised with.
            taskDefinitions.remove(astData.get());
        }

        // Stopping and removal happen in a separate pass because removing from tasks while the
        // loop above iterates over it would throw ConcurrentModificationException.
        for (Task task : tasksToStop) {
            task.stop();
            tasks.remove(task);
        }

        // wait until all active tasks will finish current work
        waitUntilAllTasksStopped(tasksToStop);

        // Example: loaded keys 1, 2, 3 and running tasks with keys 2 and 4 give task 4 stopped and
        // removed, task 2 kept, and new tasks for 1 and 3.
        for (AstData astData : taskDefinitions) {
            Task task = createTask(astData.getAsttsks());
            if (task != null) {
                task.init(astData, connector);
                tasks.add(task);
            } else {
                // createTask returns null for a type it does not map, so that definition is logged
                // and skipped and the remaining ones still start.
                Logger.APPLICATION.error(String.format("Unknown task type [%s]... skip it", astData.getAsttsks().name()));
            }
        }

        // The status is recorded even when some definitions were skipped as unknown.
        appStatus.addFinishedStatus(ApplicationStatus.ApplicationStatusEnum.TASKS_STARTED);
    }

    /**
     * Runs the assignment query for this server's asrbezc on a cursor that try-with-resources
     * closes; a ComoException is rethrown wrapped in a RuntimeException, so startTasks fails
     * without a checked exception.
     */
    public List<AstData> loadAssignedTaskDefinitions() {
        List<AstData> assignedTasks;

        Logger.APPLICATION.trace("Loading assigned tasks definitions...");

        try (SQLAccess sqlAccess = this.cursors.getCursor()) {
            Query<AstData> query = new Query<>(GET_ASSIGNED_TASK_DEFINITIONS_CMD, AstData.class, sqlAccess);
            query.bind(0, assetProcessorData.getData().getAsrbezc());
            assignedTasks = query.list();

            SafeGuard.notNull(assignedTasks);
        } catch (ComoException e) {
            throw new RuntimeException("Error during loading assigned tasks definitions", e);
        }
        return assignedTasks;
    }

    /**
     * Polls once per second until every task in the list reports FINISHED or FAILED; there is no
     * timeout, so a task that never reaches either state blocks the caller for good. An empty list
     * returns at once without sleeping, and an interrupt is rethrown as a RuntimeException.
     */
    private void waitUntilAllTasksStopped(List<Task> tasksToCheck) {

        int stoppedTasks = 0;

        while (stoppedTasks != tasksToCheck.size()) {
            // The count is rebuilt from zero on each pass because a task is checked again every
            // second.
            stoppedTasks = 0;

            try {
                // wait for 1 seconds and then loop again to check if all the tasks have been stopped
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            for (Task task : tasksToCheck) {
                if (task.getStatus() == TaskStatus.FINISHED || task.getStatus() == TaskStatus.FAILED) {
                    stoppedTasks+=1;
                }
            }
        }
    }

    /**
     * Can use the AstData.asttsks value and create an instance of the
     * corresponding Task. If unknown, it delivers null.
     */
    public Task createTask(AstTaskEnum type) {
        // Returns a new, uninitialised instance on each call; the caller must still call init with
        // the definition and connector, as startTasks does.
        Task result;
        Task task = null;
        switch (type) {
            case ASSET_ARCHIVE_IMPORT:
                task = new AssetArchiveImportTask();
                break;
            case ASSET_IMPORT_JOBS:
                task = new AssetImportJobsTask();
                break;
            case ASSET_JOBS:
                task = new AssetJobsTask();
                break;
            case FPO_PREVIEW_RECREATION:
                task = new FpoPreviewRecreationTask();
                break;
            case HOTFOLDER_IMPORT:
                task = new HotFolderImportTask();
                break;
            case SCRIPTS:
                task = new ScriptsTask();
                break;
            default:
                break;
        }

        result = task;
        return result;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    /**
     * Every task gets stop first and only then does the wait begin, so the tasks wind down in
     * parallel; the stopped tasks remain in the list afterwards.
     */
    public void stopAllTasks() {
        Logger.APPLICATION.log("Stopping all tasks");
        for (Task task : tasks) {
            task.stop();
        }
        waitUntilAllTasksStopped(tasks);
        Logger.APPLICATION.log("All tasks were stopped");
    }
}
