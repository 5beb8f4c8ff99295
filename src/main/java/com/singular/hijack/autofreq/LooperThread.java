/*
 * Runs a private message loop: run prepares a Looper, keeps it, and puts a ResponseHandler bound
 * to it into api.handler.
 */
package com.singular.hijack.autofreq;

import android.os.Looper;

final class LooperThread extends Thread {

    private Looper looper = null;
    private SReaderApi api;

    private LooperThread(SReaderApi api) {
        this.api = api;
    }

    LooperThread(SReaderApi api, byte unused) {
        this(api);
    }

    public final void quitLooper() {
        // looper is null until run starts, so an earlier call has no effect.
        if (looper != null) {
            looper.quit();
        }
    }

    @Override
    public final void run() {
        Looper.prepare();
        looper = Looper.myLooper();
        api.handler = new ResponseHandler(api, looper);
        Looper.loop();
    }

}
