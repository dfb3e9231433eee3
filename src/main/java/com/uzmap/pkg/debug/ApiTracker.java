/*
 * Collects usage records in memory and uploads them in background batches. track builds a record,
 * tags its source from the loader flag and queues it. flush starts a worker thread only when
 * records are waiting, the network is up and no upload is running. The thread drains the queue
 * into batches of up to 20 and posts each batch as a form-encoded body with one line per record.
 * Records from failed posts go back on the queue for a later flush. The uploading flag blocks a
 * second thread until the first one ends.
 */
package com.uzmap.pkg.debug;

import com.evdavex.io.IdGenerator;
import com.evdavex.io.ObserverList;
import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpPost;

import java.util.ArrayList;
import java.util.List;

public final class ApiTracker {
	
	/**
	 * One queued event; toPayloadString joins its five fields in the fixed order action, module,
	 * label, source, value, and that text ends each line that buildPayload writes.
	 */
	class TrackRecord {
		
		public String action;
		
		public String module;
		
		public String label;
		
		public String source;
		
		public String value;
		
		public String toPayloadString() {
			StringBuilder result = new StringBuilder();
			result.append("");
			result.append(action);
			result.append("");
			result.append(module);
			result.append("");
			result.append(label);
			result.append("");
			result.append(source);
			result.append("");
			result.append(value);
			return result.toString();
		}
		
	}
	
	/**
	 * Queue fed by track and by the retry step at the end of each upload run, and emptied by
	 * drainPending.
	 */
	private ObserverList<TrackRecord> pendingRecords = new ObserverList<TrackRecord>();
	
	/**
	 * Holds the records of batches whose post failed during the current upload run; at the end of
	 * the run they are moved back to pendingRecords and this list is cleared.
	 */
	private List<TrackRecord>  failedRecords = new ArrayList<TrackRecord>();
	
	private boolean uploading;
	
	/**
	 * Incremented once per track call and never decremented here, so it counts every record ever
	 * queued, not the ones still waiting.
	 */
	int recordCount;
	
	static final String RESERVED_TEXT = StringUtils.decode("");
	
	static final String UPLOAD_URL = StringUtils.decode("");
	
	static final String LINE_PREFIX = StringUtils.decode("");
	
	/**
	 * Writes one newline-terminated line per record: the line prefix, the device id, then the
	 * record's fields; an empty list gives an empty string.
	 */
	private String buildPayload(List<TrackRecord> records, String deviceId) {
		String payload = "";
		for (TrackRecord r : records) {
			payload += ("" + LINE_PREFIX + "" + deviceId + r.toPayloadString() + "\n");
		}
		return payload;
	}
	
	/**
	 * Cuts the list into consecutive pieces of step items, with the remainder last; for example 45
	 * items with step 20 give pieces of 20, 20 and 5. A null source or a step of zero or less
	 * gives an empty result. A list no longer than step comes back whole as the only piece. The
	 * pieces are subList views of source.
	 */
	private static <T> List<List<T>> partitionList(List<T> source, int step) {
		List<List<T>> outList = new ArrayList<List<T>>();
		if (source == null || step <= 0) {
			return outList;
		}
		int rawSize = source.size();
		if (rawSize <= step) {
			outList.add(source);
			return outList;
		}
		int repeatTimes = rawSize / step;
		int residue = rawSize % step;
		List<T> insideList = null;
		for (int i = 0; i < repeatTimes; i++) {
			insideList = source.subList(i * step, (i + 1) * step);
			outList.add(insideList);
		}
		
		if (residue > 0) {
			insideList = source.subList(rawSize - residue, rawSize);
			outList.add(insideList);
		}
		return outList;
	}
	
	private boolean isNetworkAvailable() {
		return UZCoreUtil.networkEnable();
	}
	
	/**
	 * Copies the queue into a fresh list before clearing it, so the batches are views over that
	 * copy and not over the queue, which keeps taking new records.
	 */
	private List<List<TrackRecord>> drainPending() {
		List<TrackRecord> source = new ArrayList<TrackRecord>();
		for (TrackRecord r : this.pendingRecords) {
			source.add(r);
		}
		this.pendingRecords.clear();
		return partitionList(source, 20);
	}
	
	/**
	 * Returns at once if nothing is queued, there is no network, or an upload thread is still
	 * running; in each of these cases the records simply wait for the next call.
	 */
	public void flush() {
		if (this.pendingRecords.size() == 0) {
			return;
		}
		if (!isNetworkAvailable()) {
			return;
		}
		if (uploading) {
			return;
		}
		// Set before the thread starts so that a flush made meanwhile returns at the check above;
		// only the end of run resets it.
		uploading = true;
		new Thread("Evdavex-APITracker-" + IdGenerator.nextId()) {
			@Override
			public void run() {
				String deviceId = UZCoreUtil.getDeviceId();
				List<List<TrackRecord>> records = drainPending();
				for (List<TrackRecord> r : records) {
					String body = buildPayload(r, deviceId);
					HttpParams params = new HttpParams();
					params.setBody(body);
					HttpPost post = new HttpPost(UPLOAD_URL, params);
					post.addHeader("Content-Type", "application/x-www-form-urlencoded");
					// A failed request keeps the whole batch of up to 20 for retry; a batch
					// succeeds or fails as one unit.
					if (!APICloudHttpClient.instance().doRequest(post).success()) {
						failedRecords.addAll(r);
					}
				}
				// Failed records are re-queued, not re-sent in this run, so they go out again only
				// when flush is called later.
				pendingRecords.addAll(failedRecords);
				failedRecords.clear();
				uploading = false;
			}
		}.start();
		
	}
		
	public final void track(String module, String label, String value, String action, boolean diyLoader) {
		TrackRecord record = new TrackRecord();
		record.action = action;
		record.module = module;
		record.label = label;
		record.value = value;
		// The source tag is "android-apploader" by default and "android-diy-apploader" when
		// diyLoader is true.
		record.source = !diyLoader ? "android-apploader" : "android-diy-apploader";
		recordCount++;
		this.pendingRecords.add(record);
	}
	
}
