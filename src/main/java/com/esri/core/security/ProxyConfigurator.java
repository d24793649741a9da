package com.esri.core.security;

import com.esri.core.internal.auth.HttpRequests;

/**
 * This class contains utility functions related to proxy.
 * <p>
 * Note: Proxy settings are application-wide.
 *
 */
public class ProxyConfigurator {

    /**
     * Sets an HTTP proxy server.
     * 
     * @param proxyHost
     *            proxy server host name
     * @param proxyPort
     *            proxy server port number
     */
    public static void setProxy(String proxyHost, int proxyPort) {
        setProxy(proxyHost, proxyPort, "http");
    }

    /**
     * Sets a proxy server with the given scheme. Similar to
     * setProxy(String, int)
     * 
     */
    public static void setProxy(String proxyHost, int proxyPort, String scheme) {
        HttpRequests.setProxy(proxyHost, proxyPort, scheme);
    }

    /**
     * Sets an HTTP proxy server which requires credentials.
     * 
     * @param proxyHost
     *            proxy server host name
     * @param proxyPort
     *            proxy server port number
     * @param proxyCredentials
     *            proxy server user credentials
     * @throws EsriSecurityException 
     */
    public static void setProxy(String proxyHost, int proxyPort, UserCredentials proxyCredentials)
        throws EsriSecurityException {
        setProxy(proxyHost, proxyPort, "http", proxyCredentials);
    }

    /**
     * Sets a proxy server with the given scheme which requires credentials.
     * Similar to setProxy(String, int)
     * 
     */
    public static void setProxy(String proxyHost, int proxyPort, String scheme, UserCredentials proxyCredentials)
        throws EsriSecurityException {
        HttpRequests.setProxy(proxyHost, proxyPort, scheme);
        String server = scheme + "://" + proxyHost + ":" + proxyPort;
        HttpRequests.setCredentials(server, proxyCredentials);
    }

    /**
     * Sets the proxy in URL format, e.g., http://proxy.example:8080, with the
     * user credentials for access.
     * 
     * @param proxy
     *            proxy URL, e.g., http://proxy.example:8080
     * @param proxyCredentials
     *            proxy server user credentials
     * @throws EsriSecurityException 
     */
    public static void setProxyUrl(String proxy, UserCredentials proxyCredentials) throws EsriSecurityException {
        try {
            int index = proxy.indexOf("://");
            String scheme = proxy.substring(0, index);
            index += 3;

            int port_index = proxy.indexOf(':', index);
            String proxyHost = proxy.substring(index, port_index);
            int proxyPort = Integer.parseInt(proxy.substring(port_index + 1));

            HttpRequests.setProxy(proxyHost, proxyPort, scheme);
            HttpRequests.setCredentials(proxy, proxyCredentials);
        } catch (Exception e) {
            throw new RuntimeException("Please verify the format of the proxy URL. " + e.getLocalizedMessage());
        }
    }
}
