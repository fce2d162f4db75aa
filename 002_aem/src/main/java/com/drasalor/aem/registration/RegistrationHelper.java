/*
 * Registers this instance as a process with the remote link service over HTTP with basic
 * authentication, then blocks startup until no other live instance holds the role. registerProcess
 * must run first: it stores the id the service returns in currentProcessId, which the start check
 * and the heartbeat thread then use. waitUntilCurrentProcessCanStart reads the failover timeout
 * into failoverTimeout and polls isCurrentProcessCanStartChecker once a minute. That check marks
 * peers with stale timestamps as NO_RESPONSE, and when none is recent it marks this process ACTIVE
 * and starts a thread that resends ACTIVE every minute.
 */
package com.drasalor.aem.registration;

import com.drasalor.aem.ApplicationStatus;
import com.drasalor.aem.common.CommonTools;
import com.drasalor.aem.configuration.configs.lagolink.ConfigLagoLink;
import com.drasalor.aem.configuration.configs.system.ConfigSystem;
import com.drasalor.aem.registration.model.ProcessApiModel;
import com.drasalor.aem.registration.model.ProcessIdApiModel;
import com.drasalor.aem.registration.model.ProcessListApiModel;
import com.drasalor.aem.registration.model.ProcessRegistrationApiModel;
import com.drasalor.aem.registration.model.ProcessUpdateApiModel;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * The LagoLink process registration helper
 */
@Component
public class RegistrationHelper {
    @Autowired
    public ConfigLagoLink configLagoLink;
    @Autowired
    public ConfigSystem configSystem;
    /**
     * Receives any exception that ends the startup wait, since waitUntilCurrentProcessCanStart
     * does not rethrow.
     */
    @Autowired
    private ApplicationStatus appStatus;

    /**
     * Must match the {process_id} placeholder in the update and delete paths, or the URI template
     * cannot be expanded.
     */
    private static final String PROCESS_ID = "process_id";
    private static final String PROCESS_REGISTRATION_PATH = "/link/v3/processregistration";
    private static final String PROCESS_UPDATE_PATH = "/link/v3/processregistration/{process_id}";
    private static final String PROCESS_DELETE_PATH = "/link/v3/processregistration/{process_id}";
    private static final String GET_APP_PROCESSES_PATH = "/link/v3/processregistration/application/" + ApplicationId.LAGO_AEM.value;
    /**
     * Milliseconds: 30 s to connect, 60 s to read, for every request.
     */
    private static final int CONNECTON_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * Minutes; 5 until waitUntilCurrentProcessCanStart overwrites it from configuration before the
     * first check.
     */
    private int failoverTimeout = 5;

    /**
     * Stays 0 until registerProcess stores the id from the registration response; it is left
     * unchanged if that response has no body.
     */
    private int currentProcessId = 0;

    /**
     * The LagoLink process status
     */
    public enum ProcessStatusEnum {
        /**
         * Each constant's string value is what the service receives as the status.
         */
        STANDBY("STANDBY"),
        ACTIVE("ACTIVE"),
        NO_RESPONSE("NO_RESPONSE");

        private final String value;

        ProcessStatusEnum(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Builds a fresh RestTemplate for each call; the interceptor adds the configured login and
     * password, encoded as UTF-8, to every request.
     */
    private RestTemplate getRestTemplateForLink(){
        RestTemplate restTemplate = new RestTemplateBuilder()
                .connectTimeout(Duration.ofMillis(CONNECTON_TIMEOUT))
                .readTimeout(Duration.ofMillis(READ_TIMEOUT))
                .build();

        restTemplate.getInterceptors().add(
                new BasicAuthenticationInterceptor(configLagoLink.getLogin(), configLagoLink.getPassword(), StandardCharsets.UTF_8));

        return restTemplate;
    }

    /**
     * Wait until the process can start and perform some extra work when it starts
     */
    public void waitUntilCurrentProcessCanStart() {
        // Appears only in the log text; the actual pause is the fixed 60 000 ms sleep below.
        int retryInMinutes = 1;

        // A missing or non-positive setting falls back to the default, so 0 or -3 both give 5
        // minutes.
        if (configSystem.getFailoverTimeout() == null ||
                configSystem.getFailoverTimeout() <= 0) {
            Logger.APPLICATION.log("Failover timeout is not set. The default value of 5 minutes will be used.");
            failoverTimeout = 5;
        }
        else {
            failoverTimeout = configSystem.getFailoverTimeout();
            Logger.APPLICATION.log(String.format("Failover timeout is set to %d minutes", failoverTimeout));
        }

        // Any exception from the check ends the wait. It is recorded in appStatus and logged
        // instead of propagated, so the method returns normally whether or not the process became
        // active.
        try {
            while (true) {
                Logger.APPLICATION.trace("Check if current process can start");
                if (isCurrentProcessCanStartChecker()) {
                    Logger.APPLICATION.trace("The current process can start");
                    break;
                } else {
                    Logger.APPLICATION.log(String.format("The current process cannot be started. Another process is already running. Check again in %d minutes...", retryInMinutes));
                    try {
                        Thread.sleep(60 * 1000);
                    }
                    catch (InterruptedException ex){
                        // Restores the interrupt flag; the wrapping exception is caught by the
                        // outer catch and recorded as the startup exception.
                        Thread.currentThread().interrupt();
                        throw new ComoRuntimeException(ErrorType.UNDEFINED,ex);
                    }
                }
            }
        } catch (Exception e) {
            appStatus.setStartupException(e);
            Logger.APPLICATION.error(e);
        }
    }

    /**
     * Returns false for an empty or missing list, so the caller waits another minute rather than
     * starting. Returns true only after this process has been marked ACTIVE and the heartbeat
     * started.
     */
    private boolean isCurrentProcessCanStartChecker(){
        boolean canStart = true;

        Logger.APPLICATION.trace("Getting all LagoAEM registered processes");

        RestTemplate restTemplate = getRestTemplateForLink();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        HttpEntity<Object> request = new HttpEntity<>(headers);

        try {
            ResponseEntity<ProcessListApiModel> result = restTemplate.exchange(configLagoLink.getUrl() + GET_APP_PROCESSES_PATH, HttpMethod.GET, request, ProcessListApiModel.class);
            ProcessListApiModel resultBody = result.getBody();

            if (resultBody == null || resultBody.getItems() == null){
                return false;
            }

            // Keeps only processes of other instances, meaning display names that differ from this
            // instance's configured name, whose flags equal exactly PROCESS_ALIVE.
            List<ProcessApiModel> processes = resultBody.getItems().stream().filter(m -> !m.getDisplayName().equals(configSystem.getName()))
                    .filter(m->m.getFlags() == ProcessRegistrationFlagsEnum.PROCESS_ALIVE.value)
                    .toList();

            // With failoverTimeout 5, the limit is 300 000 ms. A peer last modified 6 minutes ago
            // (360 000 ms) is marked NO_RESPONSE and does not block. One modified 2 minutes ago
            // sets canStart to false.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            long failoverTimeoutMillis = failoverTimeout * 60 * 1000L;

            for (ProcessApiModel model : processes) {
                long lastUpdateTime = CommonTools.dateTimeFromString(model.getProcessLastModificationDate()).getTime();

                if ((currentTime - lastUpdateTime) > failoverTimeoutMillis) {
                    this.updateProcess(model.getProcessId(), ProcessStatusEnum.NO_RESPONSE);
                } else {
                    canStart = false;
                }
            }

            // Runs only when no peer was recent. Because the caller's loop then breaks, only one
            // heartbeat thread is started per wait.
            if (canStart) {
                this.updateProcess(this.currentProcessId, ProcessStatusEnum.ACTIVE);
                addInstanceListener();
            }

            return canStart;

        } catch (Exception e) {
            Logger.APPLICATION.error("Getting all LagoAEM registered processes... unexpected error.", e);
            // Rethrown so the caller's catch records it as the startup exception.
            throw e;
        }
    }

    /**
     * Update the LagoLink process status
     * @param processId The LagoLink process id
     * @param status The LagoLink process status
     */
    public void updateProcess(int processId, ProcessStatusEnum status) {
        Logger.APPLICATION.trace(String.format("Updating the LagoAEM process status (id: %d)", processId));

        RestTemplate restTemplate = getRestTemplateForLink();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        // The status string is sent through setVf1c.
        ProcessUpdateApiModel processData = new ProcessUpdateApiModel();
        processData.setVf1c(status.getValue());

        HttpEntity<ProcessUpdateApiModel> request = new HttpEntity<>(processData, headers);

        Map<String, String> uriVariables = new HashMap<>();
        uriVariables.put(PROCESS_ID, String.valueOf(processId));

        try {
            // Sends a PATCH with the process id filled into the path. The response body is
            // ignored, and failures are logged and rethrown to the caller.
            restTemplate.patchForObject(configLagoLink.getUrl() + PROCESS_UPDATE_PATH, request, Void.class, uriVariables);
        } catch (Exception e){
            Logger.APPLICATION.error("Updating the process... unexpected error.", e);
            throw e;
        }
    }

    private void deleteProcess(int processId) {
        Logger.APPLICATION.trace(String.format("Deleting the LagoAEM process registration (id: %d)", processId));

        RestTemplate restTemplate = getRestTemplateForLink();

        Map<String, String> uriVariables = new HashMap<>();
        uriVariables.put(PROCESS_ID, String.valueOf(processId));

        try {
            // Sends a DELETE for the registration whose id is filled into the path.
            restTemplate.delete(configLagoLink.getUrl() + PROCESS_DELETE_PATH, uriVariables);
        } catch (Exception e){
            Logger.APPLICATION.error("Deleting the process... unexpected error.", e);
            throw e;
        }
    }

    /**
     * Register the LagoLink process
     */
    public void registerProcess() {
        // Removes any existing registrations with this instance's display name, so a restart does
        // not leave duplicates. It then posts a new STANDBY registration and stores its id.
        Logger.APPLICATION.trace(String.format("Registering the LagoAEM process (name: %s)", configSystem.getName()));

        RestTemplate restTemplate = getRestTemplateForLink();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);

        // Errors from this GET propagate directly to the caller, before any deletion.
        ResponseEntity<ProcessListApiModel> result = restTemplate.exchange(configLagoLink.getUrl() + GET_APP_PROCESSES_PATH, HttpMethod.GET, new HttpEntity<>(headers), ProcessListApiModel.class);
        ProcessListApiModel resultBody = result.getBody();

        // With no list, nothing is deleted or registered, and currentProcessId keeps its previous
        // value.
        if (resultBody == null || resultBody.getItems() == null)
            return;

        List<ProcessApiModel> processes = resultBody.getItems().stream().filter(m -> m.getDisplayName().equals(configSystem.getName())).toList();

        // Each deletion rethrows on failure, which stops registration before the new entry is
        // posted.
        processes.forEach(p -> deleteProcess(p.getProcessId()));

        ProcessRegistrationApiModel processData = new ProcessRegistrationApiModel();
        processData.setApplicationId(ApplicationId.LAGO_AEM.value);
        processData.setDisplayName(configSystem.getName());
        // A new registration always starts as STANDBY; only the start check switches it to ACTIVE.
        processData.setVf1c(ProcessStatusEnum.STANDBY.getValue());

        HttpEntity<ProcessRegistrationApiModel> request = new HttpEntity<>(processData, headers);

        try {
            ResponseEntity<ProcessIdApiModel> pId = restTemplate.postForEntity(configLagoLink.getUrl() + PROCESS_REGISTRATION_PATH, request, ProcessIdApiModel.class);
            ProcessIdApiModel resultIdBody = pId.getBody();
            if (resultIdBody == null)
                return;

            currentProcessId = resultIdBody.getProcessId();
        } catch (Exception e){
            Logger.APPLICATION.error("Registering the process... unexpected error.", e);
            throw e;
        }

        Logger.APPLICATION.trace(String.format("Register the process... finished (id: %d)", currentProcessId));
    }

    /**
     * Runs the heartbeat on its own thread so the startup wait can return.
     */
    private void addInstanceListener() {
        new Thread(this::instanceListener).start();
    }

    /**
     * Sends ACTIVE for currentProcessId once a minute for as long as the thread lives. A failed
     * request is swallowed, so one network error does not stop the heartbeat.
     */
    private void instanceListener() {
        while (true) {
            try {
                updateProcess(currentProcessId, ProcessStatusEnum.ACTIVE);
            } catch (Exception e) {
                // updateProcess has already logged the error; the next cycle sends the status again.
            }
            try {
                Thread.sleep(1000 * 60);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                // An interrupt throws out of the loop, which ends the heartbeat thread.
                throw new ComoRuntimeException(ErrorType.UNDEFINED,ex);
            }
        }
    }
}
