/*
 * Holds at most one static wake lock: acquire releases any lock it already holds before making a
 * new screen-waking one, and release drops it so a second call does nothing.
 */
package com.quaroria.ohmanapp.eng.utils.gcm;

import android.content.Context;
import android.os.PowerManager;

/**
 * 웨이크 락커 클래스
 */
public abstract class WakeLocker {

    /** 웨이크락 */
    private static PowerManager.WakeLock wakeLock;

    /**
     * 웨이크락을 획득한다.
     */
    public static void acquire(Context context) {
        if (wakeLock != null) wakeLock.release();

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();
    }

    /**
     * 웨이크락을 해제한다.
     */
    public static void release() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }
}
