package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents a geoprocessing job in the server model.
 */
public class GPJobResource {
  private String jobId;
  private JobStatus jobStatus;
  private GPJobParameter[] inputs;
  private GPJobParameter[] results;
  private GPMessage[] messages;

  /**
   * Returns the job id.
   * @return The job id.
   */
  public String getJobId() {
    return jobId;
  }

  /**
   * Returns the job status.
   * @return The job status.
   */
  public JobStatus getJobStatus() {
    return jobStatus;
  }

  /**
   * Returns the job inputs.
   * @return The job inputs.
   */
  public GPJobParameter[] getInputs() {
    return inputs;
  }

  /**
   * Returns the job results.
   * @return The job results.
   */
  public GPJobParameter[] getResults() {
    return results;
  }

  /**
   * Returns the job messages.
   * @return The job messages.
   */
  public GPMessage[] getMessages() {
    return messages;
  }

  /**
   * Defines the status of a geoprocessing task.
   *
   */
  public enum JobStatus {

    /**
     * Denotes that the job has been cancelled.
     */
    CANCELLED("esriJobCancelled"),
    /**
     * Denotes that the job is being cancelled.
     */
    CANCELLING("esriJobCancelling"),
    /**
     * Denotes that the job has been deleted.
     */
    DELETED("esriJobDeleted"),
    /**
     * Denotes that the job is being deleted.
     */
    DELETING("esriJobDeleting"),
    /**
     * Denotes that the job is executing.
     */
    EXECUTING("esriJobExecuting"),
    /**
     * Denotes that the job encountered a failure.
     */
    FAILED("esriJobFailed"),
     /**
     * Denotes that the job has been created but not submitted for execution.
     */
    NEW_JOB("esriJobNew"),
    /**
     * Denotes that the job has been submitted for execution.
     */
    SUBMITTED("esriJobSubmitted"),
    /**
     * Denotes that the job has successfully completed.
     */
    SUCCEEDED("esriJobSucceeded"),
    /**
     * Denotes that the job has timed out.
     */
    TIMED_OUT("esriJobTimedOut"),
    /**
     * Denotes that the job is queued and waiting for execution.
     */
    WAITING("esriJobWaiting");

    private String value;

    /**
     * Returns the string value associated with this instance of
     * {@link JobStatus}.
     * <p>
     * According to the {@link #fromValue(String)}, if the provide value
     * matches the one from this enum instance, the same instance will be
     * returned.
     *
     * @return - the string value behind this enum instance.
     */
    public String getValue() {
      return value;
    }

    /**
     * Constructs the enum instance with the provided string value.
     *
     * @param value - the string value to set on {@link JobStatus}.
     */
    JobStatus(String value) {
      this.value = value;
    }

    /**
     * Looks up the enums instance with the given value.
     *
     * @param value the job status value to look up.
     * @return the instance of {@link JobStatus} that matches the provided
     *         value.
     */
    public static JobStatus fromValue(String value) {
      if ("esriJobCancelled".equals(value))
        return CANCELLED;
      else if ("esriJobCancelling".equals(value))
        return CANCELLING;
      else if ("esriJobDeleted".equals(value))
        return DELETED;
      else if ("esriJobDeleting".equals(value))
        return DELETING;
      else if ("esriJobExecuting".equals(value))
        return EXECUTING;
      else if ("esriJobFailed".equals(value))
        return FAILED;
      else if ("esriJobNew".equals(value))
        return NEW_JOB;
      else if ("esriJobSubmitted".equals(value))
        return SUBMITTED;
      else if ("esriJobSucceeded".equals(value))
        return SUCCEEDED;
      else if ("esriJobTimedOut".equals(value))
        return TIMED_OUT;
      else if ("esriJobWaiting".equals(value))
        return WAITING;
      return null;
    }
  }

  /**
   * Constructs from the given JsonParser of Json formatted job.
   *
   * @param parser the JsonParser to read Json format from.
   * @return a GPJobResource instance constructed from the given JsonParser of Json format.
   * @throws Exception
   */
  public static GPJobResource parseJobResource(JsonParser parser) throws Exception {
    if (!EsriJsonUtils.atObjectStart(parser))
        throw new ServerException("Unable to parse the Response for this GPJobResource.");

    GPJobResource jar = new GPJobResource();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      parser.nextToken();

      if ("jobId".equals(name))
        jar.jobId = parser.getText();
      else if ("jobStatus".equals(name)){
        jar.jobStatus = JobStatus.fromValue(parser.getText());
      }
      else if ("results".equals(name)) {
        if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
          // Json parameter style
          jar.results = GPJobParameter.parseJobParameters(parser);
        } else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
          // GP parameters as an object array.

          List<GPJobParameter> arryList = new ArrayList<GPJobParameter>();
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
              parser.nextToken();
              GPJobParameter gpjp = new GPJobParameter();
              gpjp.setName(parser.getCurrentName());
              parser.nextToken();
              gpjp.setValue(parser.getText());
              // remove the end object
              parser.nextToken();
              arryList.add(gpjp);
            } else {
              // skip for now.
              parser.skipChildren();
            }
          }

          jar.results = arryList.toArray(new GPJobParameter[0]);
        }
      } else if ("inputs".equals(name)) {

        if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
          jar.inputs = GPJobParameter.parseJobParameters(parser);
        } else if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            jar.inputs = GPJobParameter.parseJobParameters(parser);
          }
        }
      } else if ("messages".equals(name)) {
        // Parsing a job resource messages
        if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
          // skipping; not yet implemented.
          parser.skipChildren();
          continue;
        }
        List<GPMessage> arryList = new ArrayList<GPMessage>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
          arryList.add(GPMessage.parseMessage(parser));
        }

        jar.messages = arryList.toArray(new GPMessage[0]);
      } else{
        // Avoid parsing any possible other fields for now.
        parser.skipChildren();
      }
      continue;
    }
    return jar;
  }
}
