package com.esri.core.tasks.geoprocess;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

/**
 * The GPTaskInfo class
 * 
 * Contains the information of the geoprocessing service, such as the
 * resultMapServerName and the execution type.
 */
public class GPTaskInfo {
	/**
	 * The setters are private, so only fromJsonReader fills these fields. Callers can only read
	 * them.
	 */
	private String currentVersion;
	private String serviceDescription;
	/**
	 * Stays 0 when the response has no maximumRecords key.
	 */
	private int maximumRecords;
	private String resultMapServerName;
	private GpTaskInfo.GpExecutionType executionType;
	private String[] tasks;

	/**
	 * Create an instance of GPTaskInfo from url.
	 * 
	 * @param url
	 *            full url
	 * @return GPTaskInfo
	 * @throws Exception JSON parsing error
	 */
	public static GPTaskInfo fromJson(String url)
			throws Exception {
		// The casts fix which requestJsonWithAuth overload receives the nulls. No extra request
		// parameters and no authentication provider are passed.
		return fromJsonReader(RestRequest.requestJsonWithAuth(url, (Map) null, (AuthProvider) null));
	}	

	/**
	 * Create an instance of GPTaskInfo from a url.
	 * It supports credentials if you are querying secured REST end points.  
	 * @param url
	 *            full url
	 * @param handler
	 *            credentials used to create the authentication provider for the request.
	 * @return GPTaskInfo
	 * @throws Exception JSON parsing error
	 */
	public static GPTaskInfo fromJsonWithHandler(String url, UserCredentials handler) throws Exception {
		// The authentication provider is created from both the url and the supplied credentials.
		return fromJsonReader(RestRequest.requestJsonWithAuth(url, null , AuthProvider.create(url, handler)));
	}
	
	/**
	 * Reads exactly one JSON object. Keys not listed below go to the else branch, and fields not
	 * present keep their defaults: null, or 0 for maximumRecords.
	 */
	public static GPTaskInfo fromJsonReader(JsonParser jp) throws Exception{
		 GPTaskInfo it = new GPTaskInfo();
	        
	        if (!EsriJsonUtils.atObjectStart(jp)) {
				throw new ServerException("Unable to parse the Response for this GPTaskInfo.");
			}
	        
	        while (jp.nextToken() != JsonToken.END_OBJECT) {
	            String curName = jp.getCurrentName();
	            jp.nextToken();
	            if ("currentVersion".equals(curName)) {
					it.setCurrentVersion(jp.getText());

	            }else if("serviceDescription".equals(curName)) {
					it.setServiceDescription(jp.getText());
	            } else if("maximumRecords".equals(curName)) {
					it.setMaximumRecords(jp.getIntValue());
	            } else if("resultMapServerName".equals(curName)) {
					it.setResultMapServerName(jp.getText());
	            } else if("executionType".equals(curName)) {
					// The string is mapped through GpExecutionType.fromString before it is stored.
					it.setExecutionType(GpTaskInfo.GpExecutionType.fromString(jp.getText()));
	            } else if("tasks".equals(curName)){
	            	// tasks stays null unless the value is an array. Each element of the array is
	            	// read as a string.
	            	if(jp.getCurrentToken() == JsonToken.START_ARRAY){
	            		if(jp.getCurrentToken() == JsonToken.START_ARRAY){
	            			ArrayList<String> tasks = new ArrayList<String>();
	            			while(jp.nextToken() != JsonToken.END_ARRAY){               				
	            				tasks.add(jp.getText());
	                        }
	            			// An empty JSON array gives a zero-length array, not null.
	            			it.setTasks(tasks.toArray(new String[0]));
	            		}	            			
	            	}
	            }else{
					jp.skipChildren();
	            }
	        }
	     
			return it;
	}
	
	/**
	 * Gets the list of tasks.
	 * @return the tasks.
	 */
	public String[] getTasks() {
		return tasks;
	}

	/**
	 * Sets the list of tasks.
	 * @param tasks
	 *            the tasks to set
	 */
	private void setTasks(String[] tasks) {
		this.tasks = tasks;
	}

	/**
	 * Gets the executionType attribute.
	 * @return the executionType.
	 */
	public GpTaskInfo.GpExecutionType getExecutionType() {
		return executionType;
	}

	/**
	 * Sets the executionType attribute.
	 * @param executionType
	 *            Synchronous or asynchronous execution type.
	 */
	private void setExecutionType(GpTaskInfo.GpExecutionType executionType) {
		this.executionType = executionType;
	}

	/**
	 * Gets the resultMapServerName attribute.
	 * @return The resultMapServerName.
	 */
	public String getResultMapServerName() {
		return resultMapServerName;
	}

	/**
	 * Sets the resultMapServerName attribute.
	 * @param resultMapServerName
	 *            resultMapServerName name.
	 */
	private void setResultMapServerName(String resultMapServerName) {
		this.resultMapServerName = resultMapServerName;
	}

	/**
	 * Gets the maximumRecords attribute.
	 * @return the maximumRecords
	 */
	public int getMaximumRecords() {
		return maximumRecords;
	}

	/**
	 * Sets the maximumRecords attribute.
	 * @param maximumRecords
	 *            the maximumRecords
	 */
	private void setMaximumRecords(int maximumRecords) {
		this.maximumRecords = maximumRecords;
	}

	/**
	 * Gets the service description attribute.
	 * @return the service description
	 */
	public String getServiceDescription() {
		return serviceDescription;
	}

	/**
	 * Sets the service description attribute.
	 * 
	 * @param serviceDescription
	 *            the serviceDescription to set
	 */
	private void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	/**
	 * Gets the currentVersion attribute.
	 * @return the current version
	 */
	public String getCurrentVersion() {
		return currentVersion;
	}

	/**
	 * Sets the currentVersion attribute.
	 * @param currentVersion
	 *            The current version to set
	 */
	private void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
}
