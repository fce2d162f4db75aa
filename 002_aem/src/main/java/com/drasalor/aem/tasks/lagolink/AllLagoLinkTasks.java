/*
 * Spring component whose getAllTasks returns an empty list from Arrays.asList, which rejects add
 * and remove.
 */
package com.drasalor.aem.tasks.lagolink;

import com.drasalor.aem.tasks.Task;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class AllLagoLinkTasks {
    public List<Task> getAllTasks() {
        return Arrays.asList();
    }
}
