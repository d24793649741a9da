/*
 * Holds the status of one export-tiles job as parsed from server JSON. parse reads jobId and
 * jobStatus, then takes itemId and the outputUrl array from an "output" object when one is
 * present. When there is no "output", it reparses the whole node as a GPJobResource, and for a
 * succeeded job it fetches the out_service_url result from url/exportTiles to fill the output URL.
 * A separate constructor builds an instance that carries only an exception.
 */
package com.esri.core.tasks.export;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.geoprocess.GPGetResultTask;
import com.esri.core.tasks.geoprocess.GPJobResource;
import com.esri.core.tasks.geoprocess.GPJobResultParams;
import com.esri.core.tasks.geoprocess.GPString;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * This class receives the Export Tiles operation result from the ArcGIS server
 * and calls ArcGIS server again to request the location of the output tile item
 * json if the job has been successfully finished.
 */
public class TileCacheJobResource {

    /**
     * Non-null only when the JSON had no "output" object, because only that branch parses it.
     */
    private GPJobResource exportTilesResult;

    private String jobId;

    private GPJobResource.JobStatus status;

    private String itemId;

    /**
     * Filled either from the JSON outputUrl array or by the follow-up result request, never from
     * both.
     */
    private ArrayList<String> outputUrls = new ArrayList<String>();

    private Exception exception;

    public Exception getException() {
        return exception;
    }

    private boolean hasOutput = false;

    public TileCacheJobResource() {
    }

    public TileCacheJobResource(Exception exception) {
        this.exception = exception;
    }

    public static TileCacheJobResource parse(JsonParser p, String url,
            UserCredentials credential) throws Exception {

        if (!EsriJsonUtils.atObjectStart(p)) {
            throw new ServerException(
                    "Unable to parse the Response for this TileCacheJobResource.");
        }

        TileCacheJobResource value = new TileCacheJobResource();
        JsonNode node = EsriJsonUtils.readTree(p);

        value.jobId = node.get("jobId").asText();
        value.status = GPJobResource.JobStatus.fromValue(node.get("jobStatus").asText());

        JsonNode output = node.get("output");

        if (output != null) {
            value.hasOutput = true;

            value.itemId = output.get("itemId").asText();

            // Every element is kept in order, but getOutputUrl exposes only the first.
            Iterator<JsonNode> ireador = output.get("outputUrl").getElements();

            while (ireador.hasNext()) {
                value.outputUrls.add(ireador.next().asText());
            }
        }
        // Without "output", the same JSON is serialised back to a string and parsed again in the
        // generic geoprocessing job format.
        if (!value.hasOutput) {
            value.exportTilesResult = GPJobResource
                    .parseJobResource(EsriJsonUtils.createStringParser(node
                            .toString()));
        }

        // The follow-up request runs only when a GPJobResource was obtained, which is only on the
        // no-output path.
        if (value.exportTilesResult != null) {
            value.requestExportedTile(url, credential);
        }

        return value;
    }

    public GPJobResource.JobStatus getStatus() {
        return status;
    }

    public String getOutputUrl() {
        // For stored URLs [a, b] this returns a; with none it returns "" rather than null.
        return !outputUrls.isEmpty() ? outputUrls.get(0) : "";
    }

    public String getJobId() {
        return jobId;
    }

    boolean hasOutput() {
        return hasOutput;
    }

    public GPJobResource getExportResult() {
        return exportTilesResult;
    }

    private void requestExportedTile(String url, UserCredentials credential) {
        // Any status other than SUCCEEDED leaves outputUrls empty and makes no request.
        if (GPJobResource.JobStatus.SUCCEEDED.equals(this.status)) {
            GPJobResultParams params = new GPJobResultParams(
                    exportTilesResult, "out_service_url", false);
            GPGetResultTask getResultTask = new GPGetResultTask(params, url
                    + "/exportTiles", credential);
            try {
                GPString resultValue = (GPString) getResultTask.fetchResult();
                this.outputUrls.add(resultValue.getValue());
            } catch (Exception e) {
                exception = e;
            }
        }
    }
}
