/*
 * Contract for the app's remote calls: SOAP web service invocation, POST and GET requests
 * returning response strings, paged queries returning PagedResult rows as maps, and find, add,
 * update, delete and call operations selected by a code. It also covers fault, address and
 * capacity requests and picture upload and download. Parameters travel as Bundles or varargs.
 * Every method except callWebservice declares InterruptedException, which callers must handle.
 */
package cn.com.belrofen.frame.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.com.belrofen.business.view.model.common.PagedResult;

import java.util.Map;

public interface IRemote {

    /**
     * The only member declaring no checked exception. p is an array of parameter maps, and
     * soapAction travels with the request.
     */
    public Object callWebservice(String soapkey, String methodName, String url, String soapAction,
            Map<String, Object>[] p);

    public String doPost(String url, Bundle parms) throws InterruptedException;

    /**
     * A call passing a single Bundle selects the Bundle overload above, because Java resolves
     * non-varargs overloads before varargs ones.
     */
    public String doPost(String url, Object... parms) throws InterruptedException;

    public String doPostNetgeoQuery(Context context, Bundle parms) throws InterruptedException;

    public String doPostNetgeoQuery(Context context, Object... parms) throws InterruptedException;

    public String doGet(String url) throws InterruptedException;

    /**
     * The no-argument query takes no code, page or parameters, so its request is fixed by the
     * implementation.
     */
    public PagedResult<Map<String, Object>> query() throws InterruptedException;

    public PagedResult<Map<String, Object>> query(String code, int pageIndex, int pageSize, Bundle parms)
            throws InterruptedException;

    public PagedResult<Map<String, Object>> query(String code, String sort, int pageIndex, int pageSize,
            Bundle parms) throws InterruptedException;

    public String getThirdPartyValidate(Bundle parms) throws InterruptedException;

    /**
     * This query overload adds prevPageSize to the sort and paging arguments of the one above.
     */
    public PagedResult<Map<String, Object>> query(String code, String sort, int pageIndex, int pageSize,
            int prevPageSize, Bundle parms) throws InterruptedException;

    public Object find(String code, long id, Bundle parms) throws InterruptedException;

    public Object find(String code, long id) throws InterruptedException;

    /**
     * This find overload takes an extra initKey alongside the code, id and parameters.
     */
    public Object find(String code, int initKey, long id, Bundle parms) throws InterruptedException;

    public void delete(String code, Bundle parms) throws InterruptedException;

    public void call(String code, Bundle parms) throws InterruptedException;

    public void add(String code, Bundle parms) throws InterruptedException;

    public void update(String code, Bundle parms) throws InterruptedException;

    public Object upload(Bundle parms) throws InterruptedException;

    public String getFiberSchedulerOrder(Bundle bundle) throws InterruptedException;

    public String createFault(Bundle bundle) throws InterruptedException;

    public String queryAddress10(Bundle bundle) throws InterruptedException;

    public String queryAddress12(Bundle bundle) throws InterruptedException;

    public String queryCapacity(Bundle bundle) throws InterruptedException;

    public String downloadPic(Bundle bundle) throws InterruptedException;

    /**
     * The only upload that takes a Context and a Bitmap, and it returns a string response.
     */
    public String uploadPic(String code, Context context, Bitmap bitmap, Bundle parms)
            throws InterruptedException;

    public String picsDownload(Bundle bundle) throws InterruptedException;


}
