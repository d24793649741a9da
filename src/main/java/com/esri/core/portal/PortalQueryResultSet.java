/*
 * Carries one page of query results together with the query that produced it, the query for the
 * following set and the total match count. getNextQueryParams gives the query for the following
 * set. The setters are package-private, so only code in this package updates a set after
 * construction.
 */
package com.esri.core.portal;

import java.util.List;

/**
 * The PortalQueryResultSet gives access to parameters and results of a query.
 *
 * @param <T> The type of the results.
 */
public class PortalQueryResultSet<T> {
    
    PortalQueryParams queryParams;
    PortalQueryParams nextQueryParams;
    /**
     * Count for the whole query as passed in, independent of results.size().
     */
    int totalResults;
    List<T> results;
    
    /**
     * Stores every argument by reference with no null checks or copies, so later changes to the
     * list are visible through getResults.
     */
    public PortalQueryResultSet(PortalQueryParams queryParams,
            PortalQueryParams nextQueryParams,int totalResults, List<T> results) {
        this.queryParams = queryParams;
        this.nextQueryParams = nextQueryParams;
        this.totalResults = totalResults;
        this.results = results;
    }

    public PortalQueryParams getQueryParams() {
        return queryParams;
    }

    void setQueryParams(PortalQueryParams queryParams) {
        this.queryParams = queryParams;
    }

    /** Result set provides a query to return next set of results based on this query.
     */
    public PortalQueryParams getNextQueryParams() {
        return nextQueryParams;
    }

    void setNextQueryParams(PortalQueryParams nextQueryParams) {
        this.nextQueryParams = nextQueryParams;
    }
    
    public int getTotalResults(){
        return totalResults;
    }
    
    void setTotalResults(int totalResults){
        this.totalResults=totalResults;
    }

    public List<T> getResults() {
        return results;
    }

    void setResults(List<T> results) {
        this.results = results;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
                * result
                + ((nextQueryParams == null) ? 0 : nextQueryParams.hashCode());
        result = prime * result
                + ((queryParams == null) ? 0 : queryParams.hashCode());
        result = prime * result + ((results == null) ? 0 : results.hashCode());
        // Like equals, combines all four fields; null parameter or list references contribute 0.
        result = prime * result + totalResults;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The generic type is erased at run time, so sets with different T but equal lists and
        // parameters compare equal.
        if (!(obj instanceof PortalQueryResultSet<?>))
            return false;
        PortalQueryResultSet<?> other = (PortalQueryResultSet<?>) obj;
        if (nextQueryParams == null) {
            if (other.nextQueryParams != null)
                return false;
        } else if (!nextQueryParams.equals(other.nextQueryParams))
            return false;
        if (queryParams == null) {
            if (other.queryParams != null)
                return false;
        } else if (!queryParams.equals(other.queryParams))
            return false;
        // Lists compare element by element in order, so equality here rests on each element's own
        // equals, such as PortalItem's field-by-field comparison.
        if (results == null) {
            if (other.results != null)
                return false;
        } else if (!results.equals(other.results))
            return false;
        if (totalResults != other.totalResults)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Prints the whole results list, so the output grows with the page size.
        return "PortalQueryResultSet [queryParams=" + queryParams
                + ", nextQueryParams=" + nextQueryParams
                + ", totalResults="+totalResults
                + ", results=" + results + "]";
    }
}
