/*
 * Stores and reads per-task persistence records through a REST service at the LagoLink URL plus
 * /link/v3/persistence, authenticating each request with HTTP Basic credentials taken from
 * ConfigLagoLink. loadAllStoredData fetches every record whose resource id starts with LagoAEM
 * into an in-memory map keyed by resource id. The read methods (last start time, last finish time,
 * stored data) answer only from that map, so they return null or an empty list until a load has
 * run. storeData posts a task's current models but leaves the map untouched, so its writes reach
 * the read methods only after the next load.
 */
package com.drasalor.aem.persistence;

import com.drasalor.aem.common.CommonTools;
import com.drasalor.aem.common.LoggingRequestInterceptor;
import com.drasalor.aem.configuration.configs.lagolink.ConfigLagoLink;
import com.drasalor.aem.persistence.model.PersistenceApiModel;
import com.drasalor.aem.persistence.model.PersistenceCreateApiModel;
import com.drasalor.aem.persistence.model.PersistenceListApiModel;
import com.drasalor.aem.tasks.ITaskLogger;
import com.drasalor.aem.tasks.Task;
import com.drasalor.common.tools.logging.Logger;

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class PersistenceHelper {

	@Autowired
	public ConfigLagoLink configLagoLink;

	final private static String PERSISTENCE_PATH 	= "/link/v3/persistence";
	
	/**
	 * Filled only by loadAllStoredData; a later load overwrites entries with the same id but never
	 * removes any.
	 */
	final private Map<String, PersistenceApiModel> persistenceMap = new HashMap<>();
	
    /**
     * Milliseconds: 30 s to connect and 60 s to wait for a response.
     */
    private final static int CONNECTON_TIMEOUT  	= 30000;
    private final static int READ_TIMEOUT 			= 60000;

    /**
     * Builds a fresh template on every call, so credential changes in configLagoLink apply to the
     * next request. The logging interceptor is added only for a non-null logger with tracking on,
     * and the Basic auth interceptor is appended after it.
     */
    private RestTemplate getRestTemplateForLink( ITaskLogger logger )
    {
    	RestTemplateBuilder builder = new RestTemplateBuilder();
        builder = builder.connectTimeout(Duration.ofMillis(CONNECTON_TIMEOUT))
        				 .readTimeout(Duration.ofMillis(READ_TIMEOUT));
        
        if ((logger != null) && logger.isTrackingOn()) {
        	builder = builder.additionalInterceptors( new LoggingRequestInterceptor(logger) );
        }

		RestTemplate restTemplate = builder.build();
        
        restTemplate.getInterceptors()
        			.add(new BasicAuthenticationInterceptor( configLagoLink.getLogin(), configLagoLink.getPassword(), StandardCharsets.UTF_8 ));
        
		return restTemplate;
    }
	
    /**
     * Example: module value "M" and task name "T" give "LagoAEM-M-T"; the fixed first part is the
     * same prefix loadAllStoredData queries with.
     */
    public static String buildPersistenceResourceId(Task task) {
    	return String.format("%s-%s-%s", 
    					"LagoAEM", 
    					task.getModule().getValue(), 
    					task.getName() );
    }
	
	/**
	 * Sends one POST per model, and all models in a call share the same two timestamps. The loop
	 * sits inside the try, so the first failing request skips the remaining models, and errors are
	 * logged to the task rather than rethrown.
	 */
	public void storeData( Task task )
	{
		task.log("start storing persistence data");
		
        RestTemplate restTemplate = getRestTemplateForLink( task );
        
        HttpHeaders headers = new HttpHeaders();
		headers.setContentType( MediaType.APPLICATION_JSON );

		LocalDateTime lastExecutionStartTime  = task.getLastExecutionStartTime();
		LocalDateTime lastExecutionFinishTime = task.getLastExecutionFinishTime();
		
		// A missing time falls back to the current time; the two now() calls can differ slightly.
		if (lastExecutionStartTime == null) lastExecutionStartTime = LocalDateTime.now();
		if (lastExecutionFinishTime == null) lastExecutionFinishTime = LocalDateTime.now();

		String lastExecutionStartTimeString = CommonTools.stringFromLocalDateTime(lastExecutionStartTime);
		String lastExecutionFinishTimeString = CommonTools.stringFromLocalDateTime(lastExecutionFinishTime);

		try 
		{
        	List<PersistenceApiModel> models = task.getPersistenceData();
        	for (PersistenceApiModel tempModel : models)
        	{
            	PersistenceCreateApiModel model = new PersistenceCreateApiModel();
            	
                model.setPersistenceResourceId( tempModel.getPersistenceResourceId() );
                model.setPersistenceDetails( tempModel.getPersistenceDetails() );
                // The start time goes into the creation field and the finish time into the
                // modification field; after a load, the two getters below parse them back from
                // those fields.
                model.setPersistenceCreationTimeStamp( lastExecutionStartTimeString );
                model.setPersistenceLastModificationTimeStamp( lastExecutionFinishTimeString );

            	HttpEntity<PersistenceCreateApiModel> request = new HttpEntity<>( model, headers );
            	
            	restTemplate.postForEntity(  this.configLagoLink.getUrl() + PERSISTENCE_PATH, 
                		request,
                		Void.class );
            	
            	task.log( String.format("%d bytes stored", tempModel.getPersistenceDetails().length()) );
        	} // for
        }
        catch (Exception e) 
        {
        	// A timeout is recognised by the root cause, since RestTemplate wraps the socket
        	// exception; both branches log the full stack trace.
        	if (ExceptionUtils.getRootCause(e) instanceof SocketTimeoutException) 
			{
				task.log( "storing persistence data... timeout error. Will try next time again." );
				task.log( ExceptionUtils.getStackTrace(e) );
			}
			else
			{
				task.log( "storing persistence data... unexpected error." );
				task.log( ExceptionUtils.getStackTrace(e) );
			}
		}
		
		task.log("finish storing persistence data");
	}
	
	/**
	 * Parses the stored text as an ISO date-time with offset and then keeps only the local part
	 * without converting it, so 10:00 at +02:00 returns 10:00. A missing record or blank field
	 * gives null.
	 */
	public LocalDateTime getTaskLastExecutionStartTime( Task task ) {
		final PersistenceApiModel model = this.persistenceMap.get(buildPersistenceResourceId(task));
		if ((model != null) && StringUtils.isNotBlank(model.getPersistenceCreationTimeStamp())) {
			ZonedDateTime parsedDate = ZonedDateTime.parse(model.getPersistenceCreationTimeStamp(), DateTimeFormatter.ISO_OFFSET_DATE_TIME );
			return LocalDateTime.from(parsedDate);
		}
		else {
			return null;
		}
	}

	public LocalDateTime getTaskLastExecutionFinishTime( Task task ) {
		final PersistenceApiModel model = this.persistenceMap.get(buildPersistenceResourceId(task));
		if ((model != null) && StringUtils.isNotBlank(model.getPersistenceLastModificationTimeStamp())) {
			ZonedDateTime parsedDate = ZonedDateTime.parse(model.getPersistenceLastModificationTimeStamp(), DateTimeFormatter.ISO_OFFSET_DATE_TIME );
			return LocalDateTime.from(parsedDate);
		}
		else {
			return null;
		}
	}
	
	/**
	 * Matches by prefix, so for task "T" it also returns records such as "LagoAEM-M-T2". HashMap
	 * order is unspecified, and Stream.toList returns an unmodifiable list.
	 */
	public List<PersistenceApiModel> getStoredData( Task task ) {
		final String resId = buildPersistenceResourceId(task);
		return this.persistenceMap.entrySet()
								  .stream()
								  .filter(entry -> entry.getKey().startsWith(resId))
								  .map(Map.Entry::getValue)
								  .toList();
	}
	
	/**
	 * Runs without a task logger, so no request tracking, and has no try/catch, so any HTTP or I/O
	 * error from RestTemplate reaches the caller.
	 */
	public void loadAllStoredData()
	{
        RestTemplate restTemplate = getRestTemplateForLink(null);

		Logger.APPLICATION.trace( "Load all stored persistencce data..." );

		// fetch all entries whose resource id starts with the common prefix
		final ResponseEntity<PersistenceListApiModel> responseEntity = restTemplate.getForEntity( this.configLagoLink.getUrl() + PERSISTENCE_PATH + "?resIdPrefix={q}&result_mode=details",
				PersistenceListApiModel.class, "LagoAEM" );

		final PersistenceListApiModel modelList = responseEntity.getBody();
		// A null body or null item list leaves the map as it was; with duplicate resource ids, the
		// last item wins.
		for (int i = 0; (modelList != null) && (modelList.getItems() != null) && (i < modelList.getItems().size()); i++) {
			final PersistenceApiModel model = modelList.getItems().get(i);
			this.persistenceMap.put(model.getPersistenceResourceId(), model);
		}
		Logger.APPLICATION.trace( "Load all stored persistence data... finished" );
	}
}
