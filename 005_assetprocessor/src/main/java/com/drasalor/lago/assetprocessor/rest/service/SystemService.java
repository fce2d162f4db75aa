/*
 * Builds the API views for the system endpoints from two injected beans. ApplicationStatus
 * supplies the build and start times, the finished startup phases and any startup exception.
 * TasksHolder supplies the task list and the restart call. Every call creates new models, so each
 * response shows the state at that moment.
 */
package com.drasalor.lago.assetprocessor.rest.service;

import com.drasalor.lago.assetprocessor.ApplicationStatus;
import com.drasalor.lago.assetprocessor.ApplicationStatus.ApplicationStatusEnum;
import com.drasalor.lago.assetprocessor.SpringBootWebApplication;
import com.drasalor.lago.assetprocessor.rest.model.ServerStatusApiModel;
import com.drasalor.lago.assetprocessor.rest.model.TaskApiModel;
import com.drasalor.lago.assetprocessor.tasks.TasksHolder;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemService
{
    @Autowired
    private ApplicationStatus appStatus;
    
    @Autowired
    private TasksHolder tasksHolder;
    
    
    public void reloadTaskAssignments()
    {
        tasksHolder.startTasks();
    }

    public ServerStatusApiModel getServerStatus()
    {
        ServerStatusApiModel model = new ServerStatusApiModel();
        
        model.setVersion(SpringBootWebApplication.getFullVersionNumber());
        model.setBuildDate(appStatus.getBuildDate().toString());
        model.setStartDate(appStatus.getStartDate().toString());
        {
            LocalDateTime now = LocalDateTime.now();
            // The start Date is converted to a LocalDateTime in the system default zone so it can
            // be compared with LocalDateTime.now() above.
            LocalDateTime start = appStatus.getStartDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();

            // Each unit is counted over the whole span and then reduced modulo the next larger
            // unit. For example, 1 day 2 h 3 min 4 s gives days 1, hours 26 % 24 = 2, minutes 1563
            // % 60 = 3 and seconds 93784 % 60 = 4.
            long days = ChronoUnit.DAYS.between(start, now);
            long hours = ChronoUnit.HOURS.between(start, now) % 24;
            long minutes = ChronoUnit.MINUTES.between(start, now) % 60;
            long seconds = ChronoUnit.SECONDS.between(start, now) % 60;

            model.setWorksFromStart(String.format("%d days %d hours %d minutes %d seconds", days, hours, minutes, seconds));
        }
        // The unfinished list holds each enum constant that is not in the finished collection, in
        // declaration order, so the two lists together cover every constant.
        model.setUnfinishedStatuses(Stream.of(ApplicationStatusEnum.values()).
                                            filter(item -> !appStatus.getFinishedStatuses().contains(item)).
                                            map(ApplicationStatusEnum::getValue).
                                            toList());
        model.setFinishedStatuses(appStatus.getFinishedStatuses().stream().map(ApplicationStatusEnum::getValue).toList());

        // The exception text is set only when startup recorded an exception; otherwise the field
        // keeps the model's default.
        if (appStatus.getStartupException() != null)
        {
            model.setException(ExceptionUtils.getStackTrace(appStatus.getStartupException()));
        }
        // Ready reflects only whether TASKS_STARTED is recorded as finished.
        model.setReady(appStatus.isStatusFinished(ApplicationStatusEnum.TASKS_STARTED));
        return model;
    }

    public List<TaskApiModel> getTasks()
    {
        // Each task is copied into a TaskApiModel, with its status enum's name as the status, and
        // the list is then sorted by task name. A null name would make Comparator.comparing throw
        // during the sort.
        return tasksHolder.getTasks().stream().map(task -> {
            TaskApiModel model = new TaskApiModel();

            model.setName(task.getName());
            model.setStatus(task.getStatus().name());
            model.setId(task.getId());

            return model;
        }).sorted(Comparator.comparing(TaskApiModel::getName)).collect(Collectors.toList());
    }
}
