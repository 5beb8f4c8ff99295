package com.singular.hijack.autofreq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes the bytes the read thread decoded from the reader (notifyBytesReceived: arg1 = count,
 * -1 from Cancel), parses the response frame with SReaderApi's helpers and wakes the command
 * waiting on waitLock. Written from those helpers; the vendor SDK class is not available.
 */
final class ResponseHandler extends Handler {

	private final SReaderApi api;

	ResponseHandler(SReaderApi api, Looper looper) {
		super(looper);
		this.api = api;
	}

	@Override
	public void handleMessage(Message msg) {
		int count = msg.arg1;
		if (count > 0) {
			int[] packet = new int[count];
			int read = api.get_input(packet, count);
			if (SReaderApi.parseResponse(api, packet, read)) {
				api.buildErrorString();
			} else {
				SReaderApi.clearStatusCode(api, 0);
				SReaderApi.clearSubStatus(api, 0);
				SReaderApi.clearResponseData(api, null);
				api.errorString = "Invalid Response Frame";
			}
		} else {
			SReaderApi.clearStatusCode(api, 0);
			SReaderApi.clearSubStatus(api, 0);
			SReaderApi.clearResponseData(api, null);
			api.errorString = "cancel all";
		}
		synchronized (api.waitLock) {
			api.waitLock.notifyAll();
		}
	}
}
