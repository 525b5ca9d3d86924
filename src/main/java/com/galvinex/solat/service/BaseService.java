/*
 * A Service base that refuses binding, because onBind returns null, and logs messages tagged with
 * the concrete class name.
 */
package com.galvinex.solat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.Logger;

public class BaseService extends Service {
    
    protected void logMessage(String message) {
        Logger.log(getClass().getName(), message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
