package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Resync of a device's component rows between two polls: the component rows are identified by keys made of
 * their primary key column values joined by {@link #KEY_SEPARATOR}. The keys stored in the database
 * ({@link #getPKList}) are compared with the keys the device answered now ({@link #getResyncKeys}), which
 * tells the callers the rows to add, to update and to delete.
 */
public class UpdateUtil
{
	private static SANLogger out = new SANLogger(UpdateUtil.class.getName());

	/** The separator between the values of a resync key, the same one that HPMSA2312Util.getPKList uses. */
	public static final String KEY_SEPARATOR = "-OPSTOR-";

	/** The keys of the last poll (in the database) against the keys of this poll. */
	public static class ResyncKeys
	{
		/** keys of this poll that were not there before */
		public List<String> addedKeys = new ArrayList<String>();
		/** keys that were there before and are gone now */
		public List<String> deletedKeys = new ArrayList<String>();
		/** keys found in both */
		public List<String> existingKeys = new ArrayList<String>();
	}

	/**
	 * The resync keys of the rows of a table that belong to one device.
	 * @param deviceId the device's id, the value of deviceIdColName
	 * @param tableName the component table
	 * @param deviceIdColName the column that holds the device id
	 * @param priKeyColNames the columns that make the key, in key order
	 * @return the keys (Strings); empty when there are no rows or on a database error
	 */
	public static ArrayList getPKList(Long deviceId, String tableName, String deviceIdColName, String[] priKeyColNames)
	{
		return HPMSA2312Util.getPKList(deviceId, tableName, deviceIdColName, priKeyColNames);
	}

	/** Joins the key values into one resync key. */
	public static String getResyncKey(String[] keyValues)
	{
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < keyValues.length; i++)
		{
			if (i > 0)
			{
				key.append(KEY_SEPARATOR);
			}
			key.append(keyValues[i]);
		}
		return key.toString();
	}

	/** Splits a resync key back into its values. */
	public static String[] getKeyValues(String resyncKey)
	{
		if (resyncKey == null)
		{
			return new String[0];
		}
		return resyncKey.split(Pattern.quote(KEY_SEPARATOR), -1);
	}

	/**
	 * Compares the keys of the last poll with the keys of this poll.
	 * @param lastKeys the keys stored before (may be null)
	 * @param latestKeys the keys found now (may be null)
	 */
	public ResyncKeys getResyncKeys(List lastKeys, List latestKeys)
	{
		ResyncKeys keys = new ResyncKeys();
		List last = lastKeys == null ? new ArrayList() : lastKeys;
		List latest = latestKeys == null ? new ArrayList() : latestKeys;
		for (Object key : latest)
		{
			String k = String.valueOf(key);
			if (last.contains(key))
			{
				if (!keys.existingKeys.contains(k))
				{
					keys.existingKeys.add(k);
				}
			}
			else if (!keys.addedKeys.contains(k))
			{
				keys.addedKeys.add(k);
			}
		}
		for (Object key : last)
		{
			String k = String.valueOf(key);
			if (!latest.contains(key) && !keys.deletedKeys.contains(k))
			{
				keys.deletedKeys.add(k);
			}
		}
		out.finest("[ UpdateUtil - getResyncKeys ] Added = " + keys.addedKeys + ". Deleted = " + keys.deletedKeys + ". Existing = " + keys.existingKeys);
		return keys;
	}
}
