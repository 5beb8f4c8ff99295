/*
 * Handles a reader message whose arg1 is the number of words to read. It reads them through the
 * api, checks the CRC and the first word, and updates the api's error text and lock state. It then
 * wakes threads waiting on api.waitLock. A length of zero or less, or a read returning -1, closes
 * the RF loop and the reader connection.
 */
package com.singular.hijack.autofreq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ReaderMessageHandler extends Handler {

    private SReaderApi api;

    public ReaderMessageHandler(SReaderApi api, Looper looper) {
        super(looper);
        this.api = api;
    }

    @Override
    public final void handleMessage(Message msg) {
        boolean bErrorOccur = false;

        int nLen = msg.arg1;
        // holds the number of words read once a response was requested
        int nRead = nLen;

        if (nLen > 0) {
            int[] nResp = new int[nLen];

            // nRead replaces the requested length, so the wake-up step below sees -1 when the read
            // was cancelled.
            nRead = api.get_input(nResp, nLen);
            boolean bCRCFailed = api.isCRCFailed(nResp, nRead);
            if (bCRCFailed) {
                api.buildErrorString();
                bErrorOccur = false;

            } else if (nRead != -1) {
                api.bLockSignalReceived = null;

                // The text is set before the first word is checked, so it is present even for a
                // valid frame; only bErrorOccur tells the two apart.
                api.errorString = "Invalid Response Frame";

                // 28 is the lock response code
                if (nResp[0] != 28) {
                    bErrorOccur = true;
                }
            } else {// -1
                api.bLockSignalReceived = null;
                api.errorString = "cancel all";
                api.setRfLoopClose(0);
                api.setReaderConnection(0);

            }
        } else {
            api.bLockSignalReceived = null;
            api.errorString = "cancel all";
            api.setRfLoopClose(0);
            api.setReaderConnection(0);
        }

        synchronized (api.waitLock) {
            // With arg1 of 0, nRead stays 0 and counts as a read here, so notify is used if
            // responseData is set. A -1 read uses notifyAll, since bErrorOccur stays false on that
            // path.
            if (nRead >= 0 && (api.responseData != null)) {

                api.waitLock.notify();
            } else if (!bErrorOccur) {
                api.waitLock.notifyAll();
            }
        }

    }

}
