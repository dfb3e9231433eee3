package com.uzmap.pkg.uzcore.external;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Activity request codes handed out by the runtime, kept in the 16 bits an activity allows and
 * clear of the fixed codes (20107, 30101) used elsewhere.
 */
public final class RequestCodes {

	private static final AtomicInteger next = new AtomicInteger(40000);

	private RequestCodes() {
	}

	public static int next() {
		// Masked to 0..65535. The first calls give 40000, then 40001, one distinct value per call
		// across threads.
		return next.getAndIncrement() & 0xffff;
	}
}
