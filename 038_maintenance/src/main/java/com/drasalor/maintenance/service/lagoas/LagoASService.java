/*
 * Calls a remote LagoAS server's /rest/system endpoints, taking the base URL and basic-auth
 * credentials from LMConfigSystem. Every public method builds a new RestClient through
 * getRestClientForLagoAS and sends a fixed requestId header. Most methods turn a 404 into an empty
 * result instead of an error: an unreachable status, an empty string, an empty list or null. Other
 * 4xx responses are rethrown unchanged, and 5xx errors are not caught here. clearTaskCache is the
 * exception and lets every client error, 404 included, propagate.
 */
package com.drasalor.maintenance.service.lagoas;

import com.drasalor.maintenance.core.configuration.configs.LMConfigSystem;
import com.drasalor.maintenance.model.LagoModuleStatusApiModel;
import com.drasalor.maintenance.model.lagoas.TaskApiModel;
import com.drasalor.maintenance.model.lagoas.TaskEventApiModel;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClient;

@Service
public class LagoASService {
    /**
     * Supplies the base URL, login and password. These getters are called again on every request
     * rather than cached here.
     */
    @Autowired
    private LMConfigSystem configSystem;
    
    private static final String SERVER_STATUS_PATH = "/rest/system/serverStatus";
    private static final String CONFIGURATION_PATH = "/rest/system/serverConfig";
    /**
     * Placeholders in braces are filled from the uriVariables map that RestClient expands, so the
     * map keys must match these names exactly.
     */
    private static final String TASKS_PATH = "/rest/system/tasks?sinceDate={sinceDate}";
    private static final String TASK_EVENTS_PATH = "/rest/system/taskEvents?taskId={taskId}&sinceDate={sinceDate}";
    private static final String TASK_CLEAR_CACHE_PATH = "/rest/system/taskCache?taskId={taskId}&cacheId={cacheId}";
    private static final String TASK_TRACKS_PATH = "/rest/system/taskTracks?taskId={taskId}";
    /**
     * Sent as the requestId header value on every request this class makes.
     */
    private static final String SERVICE_REQUEST_ID = "SERVICE_REQUEST_ID_PLACEHOLDER";

    /**
     * Each call builds a new client whose interceptor adds a Basic Authorization header with UTF-8
     * encoded credentials. Any Throwable while building, such as a failing credential getter,
     * yields null.
     */
    public RestClient getRestClientForLagoAS(){
        RestClient retVal;
        try {
            retVal = RestClient.builder().requestInterceptor(new BasicAuthenticationInterceptor(configSystem.getLagoASLogin(), configSystem.getLagoASPassword(), StandardCharsets.UTF_8)).build();
        }
        catch (Throwable e) {
            retVal = null;
        }
        return retVal;
    }
    
    /**
     * reachable is true when the server answered and false only for a 404. Other client errors are
     * rethrown.
     */
    public LagoModuleStatusApiModel getServerStatus(){
        RestClient restClient = this.getRestClientForLagoAS();
        
        HttpHeaders headers = new HttpHeaders();
        headers.add("requestId", SERVICE_REQUEST_ID);
        // The HttpEntity serves only as a holder for the headers, which are copied into the
        // request with addAll.
        HttpEntity<String> request = new HttpEntity<String>(headers);
        
        LagoModuleStatusApiModel retModel = null;
        try {
            ResponseEntity<LagoModuleStatusApiModel> response = restClient.get().uri(configSystem.getLagoASURL() + SERVER_STATUS_PATH).headers(httpHeaders -> httpHeaders.addAll(request.getHeaders())).retrieve().toEntity(LagoModuleStatusApiModel.class);
            retModel = response.getBody();
            retModel.setReachable(true);
        }
        catch (HttpClientErrorException e) {
            if (e.getStatusCode() != HttpStatus.NOT_FOUND) {
                throw e;
            }
            retModel = new LagoModuleStatusApiModel();
            retModel.setReachable(false);
        }
        return retModel;
    }
    
    /**
     * Returns the configuration body as a string, or "" when the endpoint answers 404.
     */
    public String getServerConfig(){
        RestClient restClient = this.getRestClientForLagoAS();
        
        HttpHeaders headers = new HttpHeaders();
        headers.add("requestId", SERVICE_REQUEST_ID);
        HttpEntity<String> request = new HttpEntity<String>(headers);
        
        try {
            ResponseEntity<String> response = restClient.get().uri(configSystem.getLagoASURL() + CONFIGURATION_PATH).headers(httpHeaders -> httpHeaders.addAll(request.getHeaders())).retrieve().toEntity(String.class);
            String value = response.getBody();
            // The body is parsed and re-written with indentation. If parsing fails, for example
            // because the body is not JSON, the raw body is returned unchanged.
            try {
                ObjectMapper mapper = new ObjectMapper();
                mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                value = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(mapper.readTree(value));
            }
            catch (Throwable e) {
                // Do nothing
            }
            return value;
        }
        catch (HttpClientErrorException e) {
            if (e.getStatusCode() == HttpStatus.NOT_FOUND) {
                return "";
            }
            throw e;
        }
    }
    
    /**
     * sinceDate is passed through as its decimal string. A null body and a 404 both give an empty
     * list.
     */
    public List<TaskApiModel> getTasks(long sinceDate){
        RestClient restClient = this.getRestClientForLagoAS();
        
        Map<String, String> uriVariables = new HashMap<>();
        uriVariables.put("sinceDate", String.valueOf(sinceDate));
        
        HttpHeaders headers = new HttpHeaders();
        headers.add("requestId", SERVICE_REQUEST_ID);
        HttpEntity<String> request = new HttpEntity<String>(headers);
        
        try {
            ResponseEntity<TaskApiModel[]> response = restClient.get().uri(configSystem.getLagoASURL() + TASKS_PATH, uriVariables).headers(httpHeaders -> httpHeaders.addAll(request.getHeaders())).retrieve().toEntity(TaskApiModel[].class);
            TaskApiModel[] tasks = response.getBody();
            if (tasks == null) {
                tasks = new TaskApiModel[0];
            }
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove entries. The 404 branch returns a growable ArrayList instead.
            return Arrays.asList(tasks);
        }
        catch (HttpClientErrorException e) {
            if (e.getStatusCode() == HttpStatus.NOT_FOUND) {
                return new ArrayList<>();
            }
            throw e;
        }
    }
    
    /**
     * Same flow as getTasks, with taskId added to the query. A 404 or null body gives an empty
     * list.
     */
    public List<TaskEventApiModel> getTaskEvents(String taskId, long sinceDate){
        RestClient restClient = this.getRestClientForLagoAS();
        
        Map<String, String> uriVariables = new HashMap<>();
        uriVariables.put("taskId", taskId);
        uriVariables.put("sinceDate", String.valueOf(sinceDate));
        
        HttpHeaders headers = new HttpHeaders();
        headers.add("requestId", SERVICE_REQUEST_ID);
        HttpEntity<String> request = new HttpEntity<String>(headers);
        
        try {
            ResponseEntity<TaskEventApiModel[]> response = restClient.get().uri(configSystem.getLagoASURL() + TASK_EVENTS_PATH, uriVariables).headers(httpHeaders -> httpHeaders.addAll(request.getHeaders())).retrieve().toEntity(TaskEventApiModel[].class);
            TaskEventApiModel[] events = response.getBody();
            if (events == null) {
                events = new TaskEventApiModel[0];
            }
            return Arrays.asList(events);
        }
        catch (HttpClientErrorException e) {
            if (e.getStatusCode() == HttpStatus.NOT_FOUND) {
                return new ArrayList<>();
            }
            throw e;
        }
    }
    
    /**
     * A null cacheId is sent as an empty value, giving "cacheId=" in the query. Success is any 2xx
     * response; the body is ignored.
     */
    public void clearTaskCache(String taskId, String cacheId){
        RestClient restClient = this.getRestClientForLagoAS();
        
        Map<String, String> uriVariables = new HashMap<>();
        uriVariables.put("taskId", taskId);
        uriVariables.put("cacheId", cacheId != null ? cacheId : "");
        
        HttpHeaders headers = new HttpHeaders();
        headers.add("requestId", SERVICE_REQUEST_ID);
        HttpEntity<String> request = new HttpEntity<String>(headers);
        
        try {
            restClient.delete().uri(configSystem.getLagoASURL() + TASK_CLEAR_CACHE_PATH, uriVariables).headers(httpHeaders -> httpHeaders.addAll(request.getHeaders())).retrieve().toBodilessEntity();
        }
        catch (HttpClientErrorException e) {
            throw e;
        }
    }
    
    /**
     * Joins the track strings into one CRLF-separated byte array. An empty or missing list becomes
     * the single line "No tracks available". getBytes() uses the platform's default charset.
     */
    public byte[] getTaskTracks(String taskId){
        RestClient restClient = this.getRestClientForLagoAS();
        
        Map<String, String> uriVariables = new HashMap<>();
        uriVariables.put("taskId", taskId);
        
        HttpHeaders headers = new HttpHeaders();
        headers.add("requestId", SERVICE_REQUEST_ID);
        HttpEntity<String> request = new HttpEntity<String>(headers);
        
        try {
            ResponseEntity<String[]> response = restClient.get().uri(configSystem.getLagoASURL() + TASK_TRACKS_PATH, uriVariables).headers(httpHeaders -> httpHeaders.addAll(request.getHeaders())).retrieve().toEntity(String[].class);
            String[] tracks = response.getBody();
            if (tracks == null || tracks.length == 0) {
                tracks = new String[] { "No tracks available" };
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String track : tracks) {
                out.writeBytes(track.getBytes());
                out.writeBytes("\r\n".getBytes());
            }
            out.flush();
            // close() has no effect on a ByteArrayOutputStream, and toByteArray still returns the
            // written bytes afterwards.
            out.close();
            return out.toByteArray();
        }
        catch (HttpClientErrorException e) {
            if (e.getStatusCode() == HttpStatus.NOT_FOUND) {
                return null;
            }
            throw e;
        }
        catch (Throwable e) {
            return null;
        }
    }
}
