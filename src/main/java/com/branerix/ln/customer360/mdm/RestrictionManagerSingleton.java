/*
 * Keeps one RestrictionsManager for the process and returns the app's current managed restrictions
 * from it; getInstance creates the object lazily under a lock.
 */
package com.branerix.ln.customer360.mdm;

import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;

/**
 * Singleton class for App Restriction manager.
 * we are using singleton class to avoid instantiating 'restrictionsManager' everytime
 */
public class RestrictionManagerSingleton {

    private static RestrictionManagerSingleton mRestrictionManagerSingleton;
    private RestrictionsManager mRestrictionsManager;
    private RestrictionManagerSingleton(Context context){
        mRestrictionsManager = (RestrictionsManager) context.getSystemService(Context.RESTRICTIONS_SERVICE);
    }

    /**
     * Only the first caller's context is used to obtain the service; contexts passed later are
     * ignored.
     */
    public static synchronized RestrictionManagerSingleton getInstance(Context context){

        if(mRestrictionManagerSingleton == null)
            mRestrictionManagerSingleton = new RestrictionManagerSingleton(context);

        return mRestrictionManagerSingleton;
    }

    public Bundle getMdmConfiguration(){
        // Not cached: each call asks the system again for the restrictions bundle.
        return mRestrictionsManager.getApplicationRestrictions();
    }
}
