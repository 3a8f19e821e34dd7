/*
 * Action names for the local broadcasts around GCM token registration; senders and receivers must
 * use these exact strings.
 */
package com.quaroria.ohmanapp.eng.utils.gcm;

/**
 * 퀵스타트 프리퍼런스 클래스
 */
public class QuickstartPreferences {

    public static final String REGISTRATION_GENERATING = "registrationGenerating";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_READY = "registrationReady";
}
