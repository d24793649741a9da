/*
 * Tenant modes as the portal's lowercase strings: toString returns "singletenant" or
 * "multitenant", and fromValue maps exactly those back, returning null for any other text,
 * including "singleTenant" and null.
 */
package com.esri.core.portal;

import java.util.EnumSet;
import java.util.Set;

public enum TenantMode {
    SINGLE_TENANT("singletenant"),
    MULTI_TENANT("multitenant");
    
    String value;
    
    private TenantMode(String tenant){
        value=tenant;
    }
    
    @Override
    public String toString(){
        return value;
    }
    
    static TenantMode fromValue(String tenantMode){
        Set<TenantMode> tenantSet = EnumSet.allOf(TenantMode.class);
        for(TenantMode tenant:tenantSet){
            if(tenant.toString().equals(tenantMode)){
                return tenant;
            }
        }
        return null;
    }
}
