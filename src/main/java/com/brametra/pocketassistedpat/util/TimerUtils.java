/*
 * Creates on first request one process-wide java.util.Timer and one started HandlerThread named
 * "socket", and returns those same objects to every later caller.
 */
package com.brametra.pocketassistedpat.util;

import android.os.HandlerThread;

import java.util.Timer;

public class TimerUtils {

    private static Timer instance;

    public static Timer getInstance() {
        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        if (instance == null) {
            synchronized (TimerUtils.class) {
                if (instance == null) {
                    instance = new Timer();
                }
            }
        }
        return instance;
    }

    private static HandlerThread instanceThread;

    public static HandlerThread getInstanceThread() {
        if (instanceThread == null) {
            synchronized (TimerUtils.class) {
                if (instanceThread == null) {
                    instanceThread = new HandlerThread("socket");
                    // Started before being returned.
                    instanceThread.start();
                }
            }
        }
        return instanceThread;
    }

}
