package com.esri.core.tasks.na;

import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.map.Callback;
import com.esri.core.security.UserCredentials;

import java.util.List;
import java.util.concurrent.Future;

/**
 * Finds the closest facilities to incidents.
 */
public class ClosestFacilityTask
{
    String url;
    UserCredentials credentials;
    /**
     * Handle from LocalRouteTask.createAttributeHelper. 0 means none has been built yet; finalize
     * releases it.
     */
    private long attributeHelper = 0;
    private AttributeSchema attributeSchema = null;

    /**
     * Initializes a new ClosestFacilityTask object.
     * 
     * @param url
     *            The service URL associated with the closest facility task.
     */
    public ClosestFacilityTask(String url)
    {
        this.url = url;
    }

    /**
     * Initializes a new ClosestFacilityTask object with a copy of the given
     * credentials.
     * 
     * @param url
     *            The network service URL associated with the closest facility
     *            task.
     * @param credentials
     *            Credentials used to access the service.
     */
    public ClosestFacilityTask(String url, UserCredentials credentials)
    {
        this.url = url;
        this.credentials = (credentials == null) ? null : credentials.copy();
    }

    /**
     * Creates a default set of parameters for finding the closest facility
     * based on the service defaults.
     * 
     * @return Parameters for finding the closest facility.
     * @throws Exception
     */
    public RouteParams createParams() throws Exception
    {
        // Built without parameters, only to fetch the service defaults. The result replaces the
        // delegate that RouteParams created.
        com.esri.core.internal.tasks.route.ClosestFacilityTask task = //
            new com.esri.core.internal.tasks.route.ClosestFacilityTask(null, url, credentials);
        RouteParams params = new RouteParams();
        params.delegate = task.fetchTaskParameters();
        return params;
    }

    /**
     * Finds the nearest facility.
     * 
     * @param parameters
     *            Parameters that specify the data for solving the closest
     *            facility problem.
     * @return The closest facilities results.
     * @throws Exception
     */
    public ClosestFacilityResult solve(RouteParams parameters) throws Exception
    {
        com.esri.core.internal.tasks.route.ClosestFacilityParameters task = parameters.getInternal();
        com.esri.core.internal.tasks.route.ClosestFacilityTask server = //
            new com.esri.core.internal.tasks.route.ClosestFacilityTask(task, url, credentials);
        initAttributeHelper();
        // vi and vd are filled by augmentAttributes. vd starts at 1, so any entry left untouched
        // passes 1 to applyFactors.
        String[] vi = new String[3];
        double[] vd = { 1, 1, 1 };

        String[] splitAttributes = LocalRouteTask.augmentAttributes(//
            attributeHelper, //
            parameters.getImpedanceAttribute(), //
            parameters.getAccumulateAttributes(), //
            vi, //
            vd);
        // Impedance attribute and attributes are rewritten only when both outputs are present. This
        // changes the caller's RouteParams, so a later solve with the same object sees the
        // rewritten values.
        if (vi[0] != null && splitAttributes != null)
        {
            parameters.setImpedanceAttribute(vi[0]);
            parameters.setAccumulateAttributes(splitAttributes);
        }

        ClosestFacilityResult result = server.solve();

        // getDirections returns a new list but the same Route objects, so the factors land on the
        // routes in the returned result.
        for (Route route : result.getDirections())
            route.applyFactors(vi[1], vi[2], vd[0], vd[1], vd[2]);

        return result;
    }

    /**
     * Solves for closest facilities asynchronously.
     * 
     * @param parameters
     *            Parameters that specify the data for solving the closest
     *            facility problem.
     * @param callback
     *            A callback to notify the user of the result or error.
     * @return A handle for the submitted work.
     */
    public Future<ClosestFacilityResult> solveAsync(RouteParams parameters, Callback<ClosestFacilityResult> callback)
    {
        // Runs on the shared compute pool. Success and errors reach the callback; without one, the
        // Future fails with the error.
        return ThreadPools.computeExecutor.submit(new ClosestFacilityJob(this, parameters, callback));
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Zeroed after release so the handle is not released twice.
        LocalRouteTask.releaseAttributeHelper(attributeHelper);
        attributeHelper = 0L;
        super.finalize();
    }

    // Fetches the service's attribute schema once and builds the native
    // attribute helper from it.
    private void initAttributeHelper() throws Exception
    {
        // attributeSchema doubles as the built-once flag. If the fetch throws, it stays null and
        // the next solve tries again.
        if (attributeSchema == null)
        {
            com.esri.core.internal.tasks.route.ClosestFacilityTask server = //
                new com.esri.core.internal.tasks.route.ClosestFacilityTask(null, url, credentials);
            attributeSchema = server.fetchServiceInfo();
            List<NetworkAttribute> networkAtts = attributeSchema.getNetworkAttributes();

            // Names and units are parallel arrays: index i describes the same network attribute in
            // both. Units are enum constant names.
            String[] attributNames = new String[networkAtts.size()];
            String[] attributeUnits = new String[networkAtts.size()];

            for (int i = 0; i < networkAtts.size(); i++)
            {
                attributNames[i] = networkAtts.get(i).getName();
                attributeUnits[i] = networkAtts.get(i).getType().name();
            }

            attributeHelper = LocalRouteTask.createAttributeHelper(//
                0, attributNames, attributeUnits, //
                attributeSchema.defaultImpedance, //
                attributeSchema.defaultAccumulateAttributes.toArray(new String[attributeSchema.defaultAccumulateAttributes.size()]), //
                attributeSchema.attributeConfig);
        }
    }
}
