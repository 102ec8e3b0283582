/*
 * Keeps string pairs both in memory and on the device. The constructor reads record 1 as
 * alternating UTF keys and values, and save writes the whole table back as that one record.
 * setAttribute and removeAttribute change only memory, while storeAttribute also saves.
 * getInstance shares one lazily made copy, while new Store() rereads what was last saved.
 */
package com.jarbull.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * The game's state and options, key to value, kept in one record of a RecordStore across starts.
 */
public final class Store {
	private static final String RECORD_STORE = "jbf-store";
	private static Store instance;

	/**
	 * Hashtable rejects null keys and values, so setAttribute with a null value throws a
	 * NullPointerException.
	 */
	public final Hashtable<String, String> storage = new Hashtable<String, String>();

	Store() {
		try {
			RecordStore records = RecordStore.openRecordStore(RECORD_STORE, true);
			if (records.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.getRecord(1)));
				// Pairs are read until the record's bytes run out. If reading fails part way, the
				// pairs already read stay in storage.
				while (in.available() > 0)
					storage.put(in.readUTF(), in.readUTF());
			}
			records.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized Store getInstance() {
		if (instance == null)
			instance = new Store();
		return instance;
	}

	public String getAttribute(String key) {
		return storage.get(key);
	}

	public void setAttribute(String key, String value) {
		storage.put(key, value);
	}

	/** Sets the value and saves the whole store at once. */
	public void storeAttribute(String key, String value) {
		setAttribute(key, value);
		save();
	}

	public void removeAttribute(String key) {
		storage.remove(key);
	}

	public synchronized void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (Enumeration keys = storage.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				out.writeUTF(key);
				out.writeUTF(storage.get(key));
			}
			byte[] data = bytes.toByteArray();
			RecordStore records = RecordStore.openRecordStore(RECORD_STORE, true);
			// The first record added to a store gets id 1, which the later getRecord(1) and
			// setRecord(1) calls rely on.
			if (records.getNumRecords() == 0)
				records.addRecord(data, 0, data.length);
			else
				records.setRecord(1, data, 0, data.length);
			records.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
