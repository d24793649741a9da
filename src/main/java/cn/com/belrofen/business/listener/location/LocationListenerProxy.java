/*
 * Wraps a LocationManagerProxy as a LocationListener that keeps the latest latitude and longitude
 * in static fields and forwards each callback to an optional delegate listener. An instance
 * registers itself with the manager through one of the start methods and unregisters through
 * stopListening. The static initXY creates one shared proxy and starts listening with the
 * 10-second, 10-metre defaults. After that, callers can read getX and getY or ask the shared proxy
 * for the last known fix of a single provider.
 */
package cn.com.belrofen.business.listener.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.vpipe.R;

import com.sydedex.mapapi.location.LocationManagerProxy;

import java.util.List;

/**
 * @ClassName:LocationListenerProxy.java
 */
public class LocationListenerProxy implements LocationListener{
    /**
     * Set by the constructor and cleared by stopListening; every start method dereferences it, so
     * an instance cannot be restarted after it has stopped.
     */
    private LocationManagerProxy mLocationManager;
    /**
     * Optional delegate; null is allowed (initXY passes null), and each callback checks it before
     * forwarding.
     */
    private LocationListener mListener=null;
    /**
     * 位置更新时间间隔，默认每10秒钟更新一次
     */
    public static final long pUpdateTime = 10000;
    /**
     * 位置更新距离间隔，默认每10米更新一次
     */
    public static final float pUpdateDistance = 10;
   /** 
    * X（纬度） 
    */  
   private static Double x = null;  
   /** 
    * Y（经度） 
    */  
   private static Double y = null;
   /**
    * Set true by the first fix received through onLocationChanged.
    */
   public static boolean hasXY = false;
    /**
     * Shared manager created once by initXY and read by the static getXYBy methods, which return
     * null until initXY has run.
     */
    private static LocationManagerProxy proxy;
    /** 
     * @category 构造函数 
     * @param amap 
     */  
   public LocationListenerProxy(LocationManagerProxy amap)
   {
       mLocationManager=amap;
   }
   
    public static Double getX() {  
        return x;  
    }  
  
    public static Double getY() {  
        return y;  
    }  
    
    public static void setX(Double x){
    	LocationListenerProxy.x=x;
    }
    
    public static void setY(Double y){
    	LocationListenerProxy.y=y;
    }
  
 
    /**
     * Registers this object once for each enabled provider named gps, network or lbs, and returns
     * whether any matched. For example, enabled providers [passive, network] register only network
     * and return true, while [passive] registers nothing and returns false. With several providers
     * registered, x and y hold whichever fix arrived last.
     */
    public  boolean startListening(LocationListener listener,long minTime,float minDistance)  
   {  
	   boolean flag=false;
	  this.mListener = listener;  
	  List<String> provider = mLocationManager.getProviders(true);
	  for(String p : provider)
	  {
		  ITag.showLog("sydedex:",p);
		  if("gps".equals(p)||"network".equals(p)||"lbs".equals(p))
		  {	  
			  mLocationManager.requestLocationUpdates(p,minTime,minDistance,this);
			  flag=true;
		  }
	  }
      return flag;
   }  
   
    public boolean startGPSListening(LocationListener listener,long minTime,float minDistance){
    	this.mListener = listener;
        mLocationManager.requestLocationUpdates("gps",minTime,minDistance,this);
        return true;
    }
    public boolean startNetWorkListening(LocationListener listener,long minTime,float minDistance){
        this.mListener = listener;
        mLocationManager.requestLocationUpdates("network",minTime,minDistance,this);
        return true;
    }
    public boolean startLBSListening(LocationListener listener,long minTime,float minDistance){
    	boolean flag=false;
    	this.mListener = listener;
    	// Unlike the gps and network variants, a failure to register here is caught and reported
    	// as false.
    	try
    	{
        mLocationManager.requestLocationUpdates("lbs",minTime,minDistance,this);
        flag=true;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
           
        return flag;
    	
    }
   public void stopListening()  
   {  
       mListener = null;
       if(mLocationManager != null) {  
           mLocationManager.removeUpdates(this);  
       } 
       mLocationManager = null;  
   }  
  
   @Override 
   public void onLocationChanged(Location location)  
   {  
        // x holds latitude and y longitude, and both are cached before the delegate is called so
        // it can already read them through getX and getY.
        y = location.getLongitude();  
        x = location.getLatitude();
        hasXY = true;
        if(mListener != null)  
            mListener.onLocationChanged(location);
   }
  
   @Override 
   public void onProviderDisabled(String provider)  
   {
	   if(mListener != null)  
		   mListener.onProviderDisabled(provider);
   
   }
   @Override 
   public void onProviderEnabled(String provider) 
   {  
       if(mListener != null)  
           mListener.onProviderEnabled(provider);
   
   }
   @Override 
   public void onStatusChanged(String provider, int status,Bundle extras)  
   {  
       if(mListener != null)  
           mListener.onStatusChanged(provider, status, extras);  
   } 
    
    /**
     * 默认初始化方法，主要固定位置刷新时间和刷新距离
     * @param context
     */
    public static void initXY(Context context){	
		// The proxy is built once per process from the API key string resource and reused by later
		// calls.
		if(proxy == null){
			proxy = LocationManagerProxy.getInstance(context, context.getResources().getString(R.string.maps_api_key));
		}
		// Each call registers a new instance with no delegate, so fixes are recorded only in the
		// static coordinates.
		LocationListenerProxy lp = new LocationListenerProxy(proxy);
		lp.startListening(null,pUpdateTime,pUpdateDistance);
	}
    
    public static void initXY(Context context,boolean refresh){ 
		// Starts listening only when refresh is false and no coordinate is cached; refresh true
		// starts nothing, and once either coordinate is set the call does nothing.
		if(!refresh && x==null && y==null){ 
			initXY(context);
		} 
	}
    
    public static Location getXYByGPS(Double x,Double y){
    	Location location = null;
    	if(proxy != null) {  
    		location=proxy.getLastKnownLocation("gps");
   		} 
		return location;
	}
    
    public static Location getXYByNetwork(Double x,Double y){
    	Location location = null;
    	if(proxy != null) {  
    		location=proxy.getLastKnownLocation("network");
   		} 
		return location;
	}
    
    public static Location getXYByLBS(Double x,Double y){
    	Location location = null;
    	try {
	    	if(proxy != null) {  
	    		location=proxy.getLastKnownLocation("lbs");
	   		} 
    	} catch (NullPointerException exp){
    		ITag.showErrorLog("getXYByLBS", exp.getMessage());
    	}
    	
		return location;
	}
}
