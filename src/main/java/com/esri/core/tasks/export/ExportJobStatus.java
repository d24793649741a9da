/*
 * Tracks an export job's progress from one of three sources: a service URL with a job id, a job
 * resource, or explicit unit and step counts. getStatus and getJobId pick between these sources in
 * a fixed order of priority. JSON round-trips carry only the service URL and job id, so a parsed
 * instance has no job resource and reports SUBMITTED until rebuilt with one.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.tasks.geoprocess.GPJobResource;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Status of an export job
 */
public class ExportJobStatus {

  private static final String JOB_ID_KEY = "jobID";
  private static final String SERVICE_URL_KEY = "serviceUrl";

  private TileCacheJobResource job;
  private String serviceUrl;
  private String jobId;

  private boolean statusDetailsAvailable;

  private long completedUnits;
  private long totalUnits;
  private String resultUrl;
  private long completedSteps;
  private long totalSteps;

  ExportJobStatus(String serviceUrl, String jobId) {
    this.serviceUrl = serviceUrl;
    this.jobId = jobId;
  }

  ExportJobStatus(TileCacheJobResource jobResult, String url) {
    job = jobResult;
    serviceUrl = url;
  }

  ExportJobStatus(TileCacheJobResource jobResult, long completedUnits, long totalUnits,
                  String resultUrl, long completedSteps, long totalSteps) {
    job = jobResult;
    this.completedUnits = completedUnits;
    this.totalUnits = totalUnits;
    this.resultUrl = resultUrl;
    this.completedSteps = completedSteps;
    this.totalSteps = totalSteps;

    // This flag makes getStatus derive the state from the counts rather than from the job
    // resource.
    statusDetailsAvailable = true;
  }

  protected ExportJobStatus() {
  }

  /**
   * Job status for the export
   */
  public GPJobResource.JobStatus getStatus() {
    // SUBMITTED is the fallback when there are no detail counts and no job resource, as for
    // instances built by fromJson or from a URL and id.
    GPJobResource.JobStatus retval = GPJobResource.JobStatus.SUBMITTED;

    if (statusDetailsAvailable) {
      // Both pairs must match: 5 of 5 units and 2 of 3 steps gives EXECUTING, while 0 of 0 units
      // and 0 of 0 steps gives SUCCEEDED.
      retval = (completedUnits == totalUnits && completedSteps == totalSteps) ? GPJobResource.JobStatus.SUCCEEDED : GPJobResource.JobStatus.EXECUTING;
    } else if (job != null) {
      retval = job.getStatus();
    }

    return retval;
  }

  /**
   * Job id
   */
  public String getJobId() {
    String retval = jobId;
    // The job resource's id takes priority over the id stored at construction or parse time.
    if (job != null) {
      retval = job.getJobId();
    }

    return retval;
  }

  /**
   * Url of the service used on the export job
   */
  public String getServiceUrl() {
    return serviceUrl;
  }

  /**
   * Result resource of the job.
   */
  public GPJobResource getJobResult() {
    // Requires a job resource; instances made from a service URL and job id, or by fromJson, have
    // none.
    return job.getExportResult();
  }

  public TileCacheJobResource getJob() {
    return job;
  }

  /**
   * Indicates if details about the status can be accessed
   */
  public boolean getStatusDetailsAvailable() {
    return statusDetailsAvailable;
  }

  /**
   * Completed export units
   */
  public long getCompletedUnits() {
    return completedUnits;
  }

  /**
   * Total number of export units
   */
  public long getTotalUnits() {
    return totalUnits;
  }

  /**
   * Url of the export result
   */
  public String getResultUrl() {
    return resultUrl;
  }

  /**
   * Completed export steps
   */
  public long getCompletedSteps() {
    return completedSteps;
  }

  /**
   * Total number of export steps
   */
  public long getTotalSteps() {
    return totalSteps;
  }

  public static ExportJobStatus fromJson(JsonParser parser) throws Exception {
    // Returns null unless the parser is positioned at the start of an object.
    if (!EsriJsonUtils.atObjectStart(parser))
      return null;
    ExportJobStatus retval = new ExportJobStatus();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      // Moves to the value token so getText reads the value rather than the field name.
      parser.nextToken();

      if (key.equals(SERVICE_URL_KEY)) {
        retval.serviceUrl = parser.getText();
      } else if (key.equals(JOB_ID_KEY)) {
        retval.jobId = parser.getText();
      } else {
        // Unknown keys are skipped with skipChildren so nested objects or arrays are consumed
        // whole.
        parser.skipChildren();
      }
    }
    return retval;
  }

  public String toJson() throws IOException {
    StringWriter sw = new StringWriter();
    JsonGenerator gen = EsriJsonUtils.createGenerator(sw);

    gen.writeStartObject();
    gen.writeStringField(SERVICE_URL_KEY, serviceUrl);
    // getJobId is used so the job resource's id is written when one is present.
    gen.writeStringField(JOB_ID_KEY, getJobId());
    gen.writeEndObject();

    gen.close();
    return sw.toString();
  }
}
