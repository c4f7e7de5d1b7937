package com.me.opstor.datacollector.helper;

import com.adventnet.nms.poll.PolledData;
import com.me.opstor.common.SANLogger;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.wbem.cim.CIMDateTime;

/**
 * Derived SMI-S performance statistics of one agent (device): an SMI-S provider gives running counters
 * (CIM_BlockStorageStatisticalData TotalIOs, ReadIOs, KBytesRead, ...), and the statistics are their changes
 * between two polls: the IO rate per second, the read / write / hit percentages and the average read / write
 * sizes. The counters of each statistic (polled data) and instance are kept from one poll to the next; the
 * values taken in a poll become the previous ones when updateDataObject is called. On the first poll of an
 * instance the percentages and sizes are those of the counters themselves, and the IO rate is null.
 */
public class SMISFormulaHelper
{
	private static SANLogger out = new SANLogger(SMISFormulaHelper.class.getName());

	private static final BigInteger HUNDRED = BigInteger.valueOf(100);

	/** The counters of the last polls, by agent, polled data and instance. */
	private static final Map<String, BigInteger[]> LAST = new ConcurrentHashMap<String, BigInteger[]>();

	private final String agent;

	/** The counters taken in this poll, kept as the previous ones by updateDataObject. */
	private final Map<String, BigInteger[]> taken = new HashMap<String, BigInteger[]>();

	public SMISFormulaHelper(String agent)
	{
		this.agent = agent;
	}

	/** The number in the text (quotes left aside), 0 if there is none. */
	public BigInteger getBigIntValueFromString(String value)
	{
		if (value == null)
		{
			return BigInteger.ZERO;
		}
		try
		{
			return new BigInteger(value.replace("\"", "").trim());
		}
		catch (NumberFormatException e)
		{
			out.warning("[ SMISFormulaHelper - getBigIntValueFromString ] Not a number : " + value);
			return BigInteger.ZERO;
		}
	}

	/** The seconds since the epoch of a CIM date time (StatisticTime); now if the text is empty or not a date. */
	public long getTimeInSec(String statisticTime)
	{
		long millis = 0;
		if (statisticTime != null && statisticTime.replace("\"", "").trim().length() > 0)
		{
			try
			{
				millis = new CIMDateTime(statisticTime.replace("\"", "").trim()).getCalendar().getTimeInMillis();
			}
			catch (Exception e)
			{
				out.warning("[ SMISFormulaHelper - getTimeInSec ] Not a CIM date time : " + statisticTime);
			}
		}
		if (millis == 0)
		{
			millis = System.currentTimeMillis();
		}
		return millis / 1000;
	}

	/** IOs per second since the last poll; 0 on the first poll or when no time has passed (the poll handlers store it as it is). */
	public BigInteger computeIoRate(BigInteger totalIos, long timeInSec, String instance, PolledData pd)
	{
		BigInteger rate = computeRate(nameOf(pd), instance, totalIos, timeInSec);
		return rate == null ? BigInteger.ZERO : rate;
	}

	/**
	 * The increase per second of a counter of a statistic's instance since the last poll; null on the first
	 * poll or when no time has passed.
	 */
	public BigInteger computeRate(String statistic, String instance, BigInteger counter, long timeInSec)
	{
		BigInteger[] last = take(statistic, instance, counter, BigInteger.valueOf(timeInSec));
		if (last == null)
		{
			return null;
		}
		long seconds = timeInSec - last[1].longValue();
		if (seconds <= 0)
		{
			return null;
		}
		return positive(counter.subtract(last[0])).divide(BigInteger.valueOf(seconds));
	}

	/** The share (%) of reads among the IOs since the last poll. */
	public BigInteger computePercentRead(BigInteger readIos, BigInteger totalIos, String instance, PolledData pd)
	{
		return computeRatio(nameOf(pd), instance, new BigInteger[] { readIos }, totalIos, true);
	}

	/** The share (%) of writes among the IOs since the last poll. */
	public BigInteger computePercentWrite(BigInteger writeIos, BigInteger totalIos, String instance, PolledData pd)
	{
		return computeRatio(nameOf(pd), instance, new BigInteger[] { writeIos }, totalIos, true);
	}

	/** The share (%) of cache hits (read and write hits) among the IOs since the last poll. */
	public BigInteger computePercentHit(BigInteger writeHitIos, BigInteger readHitIos, BigInteger totalIos, String instance, PolledData pd)
	{
		return computeRatio(nameOf(pd), instance, new BigInteger[] { writeHitIos, readHitIos }, totalIos, true);
	}

	/** KB read per read IO since the last poll. */
	public BigInteger computeAverageReadSize(BigInteger kbRead, BigInteger readIos, String instance, PolledData pd)
	{
		return computeRatio(nameOf(pd), instance, new BigInteger[] { kbRead }, readIos, false);
	}

	/** KB written per write IO since the last poll. */
	public BigInteger computeAverageWriteSize(BigInteger kbWritten, BigInteger writeIos, String instance, PolledData pd)
	{
		return computeRatio(nameOf(pd), instance, new BigInteger[] { kbWritten }, writeIos, false);
	}

	/** Keeps the counters taken so far in this poll for the next one. */
	public void updateDataObject()
	{
		LAST.putAll(taken);
		taken.clear();
	}

	/**
	 * For a statistic's instance: (the sum of the parts' increases) / (the whole's increase) since the last
	 * poll, times 100 for a percentage; on the first poll the counters themselves; 0 when the whole is 0.
	 */
	public BigInteger computeRatio(String statistic, String instance, BigInteger[] parts, BigInteger whole, boolean percent)
	{
		BigInteger[] now = new BigInteger[parts.length + 1];
		System.arraycopy(parts, 0, now, 0, parts.length);
		now[parts.length] = whole;
		BigInteger[] last = take(statistic, instance, now);
		BigInteger part = BigInteger.ZERO;
		for (int i = 0; i < parts.length; i++)
		{
			part = part.add(last == null ? parts[i] : positive(parts[i].subtract(last[i])));
		}
		BigInteger total = last == null ? whole : positive(whole.subtract(last[parts.length]));
		if (total.signum() <= 0)
		{
			return BigInteger.ZERO;
		}
		return (percent ? part.multiply(HUNDRED) : part).divide(total);
	}

	private static String nameOf(PolledData pd)
	{
		return pd == null ? "" : pd.getName();
	}

	/** Notes the counters of this poll and gives back those of the last poll (null if there were none). */
	private BigInteger[] take(String statistic, String instance, BigInteger... counters)
	{
		String key = agent + "|" + statistic + "|" + instance;
		BigInteger[] last = LAST.get(key);
		taken.put(key, counters);
		return last == null || last.length != counters.length ? null : last;
	}

	/** A counter that went back (reset or wrapped) counts from zero. */
	private static BigInteger positive(BigInteger delta)
	{
		return delta.signum() < 0 ? BigInteger.ZERO : delta;
	}
}
