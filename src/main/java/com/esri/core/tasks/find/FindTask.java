package com.esri.core.tasks.find;

import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import java.util.List;

/**
 * Network find task.
 * <p/>
 * {@link com.esri.core.security.UserCredentials} can be provided to authenticate against secured services.
 */
public class FindTask {

    private String url;
    private UserCredentials credentials;

    /**
     * creates an instance of network find task with a URL for the find service.
     *
     * @param url the find service URL.
     */
    public FindTask(String url) {
        // Credentials stay null with this constructor.
        this.url = url;
    }

    /**
     * creates an instance of network find task with a URL for the find service.
     * and the user credentials.
     *
     * @param url         for the find service.
     * @param credentials User credentials used to access the find service.
     * @throws EsriSecurityException
     */
    public FindTask(String url, UserCredentials credentials) throws EsriSecurityException {
        this.url = url;
        // The caller's credentials object is kept as is, not copied. Nothing in this body throws.
        this.credentials = credentials;
    }

    /**
     * Executes the find task.
     *
     * @param params the find parameters.
     * @return the find result.
     * @throws Exception any exceptions thrown
     */
    public List<FindResult> execute(FindParams params) throws Exception {
        // Builds a new internal task on each call from the delegate as it is at that moment.
        // Blocks until the find returns.
        com.esri.core.internal.tasks.find.FindTask task = new com.esri.core.internal.tasks.find.FindTask(params.getDelegate(), this.url,
                this.credentials);
        return task.find();
    }

}
