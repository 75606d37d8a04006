/*
 * Returns a running Activity by reading private framework fields through reflection, starting from
 * the Application given to setApplication. getCurrentActivity returns null until setApplication
 * has been called. findActivity goes from the Application's mLoadedApk to its mActivityThread,
 * then to that object's mActivities map, and reads the activity field of the first value in the
 * map. Failures of the lookups are printed and end in a null result rather than an exception.
 */
package com.tordatra.common;

import android.app.Activity;
import android.app.Application;

import java.lang.reflect.Field;
import java.util.Map;

/** 
 * Finds the current activity of an application through reflection.
 * Use {@link #getCurrentActivity()} to get Current Activity.
 */
public class CurrentActivity {

	private static Application currentApplication;
	
	public static Activity getCurrentActivity() {
		if (currentApplication == null) 
			return null;
		
		return findActivity(currentApplication);
	}


	public static void setApplication(Application application) {
		currentApplication = application;
	}


	/**
	 * A null application is the only case that throws; the finally block's return discards any
	 * pending exception, so even an uncaught NullPointerException or ClassCastException below ends
	 * in null.
	 */
	public static Activity findActivity(Application application){
	    if(application == null){
	        throw new IllegalStateException("Application is null");
	    }

	    Activity _activity = null;
	    Field activityThreadField, activityField;
	    Object activityObject, activityThreadObject, map;
	    try {
	        activityThreadField = Application.class.getDeclaredField("mLoadedApk"); 
	        activityThreadField.setAccessible(true);
	        activityThreadObject = activityThreadField.get(application);		       		        

	        // activityThreadObject is replaced at each step by the object one level deeper, so
	        // these three lookups must run in this order.
	        activityThreadField = activityThreadObject.getClass().getDeclaredField("mActivityThread"); 
	        activityThreadField.setAccessible(true);
	        activityThreadObject = activityThreadField.get(activityThreadObject);		       
	        
	        activityThreadField = activityThreadObject.getClass().getDeclaredField("mActivities"); 
	        activityThreadField.setAccessible(true);

	        map = (Map)activityThreadField.get(activityThreadObject);

	        if((((Map)map).values().size()) == 0) return null;
	        // The map's order is unspecified, so with several activities recorded any one of them
	        // may be returned.
	        activityObject = ((Map) map).values().toArray()[0];
	        
	 
	        activityField = activityObject.getClass().getDeclaredField("activity");
	        activityField.setAccessible(true);
	        
	        _activity = (Activity) activityField.get(activityObject);
			
	    }
	    catch (SecurityException e) {
			e.printStackTrace();
	    }
	    catch (NoSuchFieldException e) {
			e.printStackTrace();
	    }
	    catch (IllegalArgumentException e) {
			e.printStackTrace();
	    }
	    catch (IllegalAccessException e) {
			e.printStackTrace();
	    }
	    finally{
	    	// instanceof is false for null, so this returns null whenever no activity was read.
	    	if (_activity instanceof Activity){
	    		return _activity;
	    	}
	        return null;
	    }
	}	 
}
