/*
 * Stateless arithmetic helpers for storage performance figures. They convert bit rates to byte
 * rates, and IOPS to throughput and back. They estimate disk IOPS from seek time and rotational
 * latency, and they compute read/write, hit and utilization percentages. The static methods work
 * on doubles and longs. The instance-level calculateUtilization overloads are the only ones that
 * round or check for null, and each returns zero for a missing or non-positive denominator.
 */
package com.me.opstor.utils.statistics;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class PerformanceFormulaHelper {

	public static double kbpsToKBps(double kbps) throws Exception {
		return kbps / 8;
	}

	public static double kbpsToMBps(double kbps) throws Exception {
		return kbps / (8 * 1000);
	}

	public static double kbpsToGBps(double kbps) throws Exception {
		return kbps / (8E6);
	}

	public static double gbpsToGBps(double gbps) throws Exception {
		return gbps / 8;
	}

	/**
	 * Dividing by 8 turns bits into bytes and multiplying by 1000 moves Giga to Mega, so 1 Gbps
	 * gives 125 MBps.
	 */
	public static double gbpsToMBps(double gbps) throws Exception {
		return gbps * 125;
	}

	public static double gbpsToKBps(double gbps) throws Exception {
		return gbps * 125000;
	}

	public static double mbpsToGBps(double mbps) throws Exception {
		return mbps / (8 * 1000);
	}

	public static double mbpsToMBps(double mbps) throws Exception {
		return mbps / 8;
	}

	public static double mbpsToKBps(double mbps) throws Exception {
		return mbps * 125;
	}

	public static double MBpsToGBps(double MBps) throws Exception {
		return MBps / 1000;
	}

	public static double MBpsToIOPS(double throughputInMB,
			double blocksizeInKBperIO) throws Exception {
		// MB per second divided by KB per IO, then scaled by 1024 KB per MB: 100 MB/s at 4 KB per
		// IO gives 25 * 1024 = 25600 IOPS.
		double iops = throughputInMB / blocksizeInKBperIO;
		double bytes = 1024;
		iops = iops * bytes;
		return iops;
	}

	public static double IOPSToMBps(double IOPS, double blocksizeInKBperIO)
			throws Exception {
		// Inverse of MBpsToIOPS: 25600 IOPS at 4 KB gives 102400 KB, and dividing by 1024 gives
		// 100 MB/s.
		double MBPs = (IOPS * blocksizeInKBperIO);
		double bytes = 1024;
		MBPs = MBPs / bytes;
		return MBPs;
	}

	// Disk Latency
	public static double averageRotationalLatency(double RPM) throws Exception {
		// Turns RPM into revolutions per second; 500 ms divided by that is the time for half a
		// turn. For example, 7200 RPM gives 120 rev/s, so the latency is about 4.17 ms.
		RPM = RPM / 60;
		double sec = 500;
		double latency = sec / RPM;
		return latency;
	}

	public static double calculateDiskIOPS(double averageReadSeekTime,
			double averageWriteSeekTime, double RPM) throws Exception {
		double averageRotationalLatency = averageRotationalLatency(RPM);
		return calculateDiskioPS(averageReadSeekTime, averageWriteSeekTime,
				averageRotationalLatency);
	}

	public static double calculateDiskioPS(double averageReadSeekTime,
			double averageWriteSeekTime, double averageRotationalLatency)
			throws Exception {
		double sec = 1000;
		double averageSeekTime = (averageReadSeekTime + averageWriteSeekTime) / 2;
		// 1000 ms divided by the milliseconds each IO takes. Read seek 4 and write seek 5 average
		// to 4.5; adding 4.17 latency gives 8.67 ms, or about 115 IOPS.
		double diskIOPS = sec
				/ (averageSeekTime + averageRotationalLatency);
		return diskIOPS;
	}

	public static double calculateioPS(double throughputInKBperSec,
			double blocksizeInKBperIO) throws Exception {
		return throughputInKBperSec / blocksizeInKBperIO;
	}

	public static double calculateThroughPutInKBperSec(double ioPerSec,
			double blocksizeInKBperIO) throws Exception {
		return (ioPerSec * blocksizeInKBperIO);
	}

	public static double calculateThroughPutInMBperSec(double ioPerSec,
			double blocksizeInKBperIO) throws Exception {
		return (ioPerSec * blocksizeInKBperIO) / 1024;
	}

	public static double cacheHitRatio(double totalHits, double totalMiss) {
		// If both counts are zero this returns NaN, because 0.0/0.0 is not checked here.
		return (totalHits) / (totalHits + totalMiss) * 100;
	}
	
	
	private static boolean isNull(String param)
	{
		return param == null || param.trim().isEmpty();
	}
	
	
	
	public static double calculateReadWritePercent(long readOrWriteIO,long totalIO)
	{
		if(totalIO == 0l)
			return 0d;
		
		// The cast comes before the division, so 3 of 4 IOs gives 75.0 rather than 0.
		return (double) readOrWriteIO / totalIO*100;
	}
	
	public static double calculateReadWriteAverageSize( long kbReadOrWrite,
			long readIOOrWriteIO)
	{
		if(readIOOrWriteIO == 0l)
			return 0d;
		
		// The long division truncates before widening, so 10 KB over 4 IOs returns 2.0.
		return kbReadOrWrite / readIOOrWriteIO;
	}
	
	public static double calculatePercentHit( long readHitsIo,
			long writeHitsIo,long totalIO)
	{
		if(totalIO == 0l)
			return 0d;
		
		return (double) (readHitsIo + writeHitsIo)/ totalIO*100;
	}
	
	public static double calculateHitRatio(long hitIO, long rwtIO)
	{
		if(rwtIO == 0l)
			return 0d;
		
		// Returns a fraction rather than a percentage: 3 hits out of 4 gives 0.75.
		return (double) hitIO/rwtIO;
	}
	

	public BigDecimal calculateUtilization(BigInteger currentUsage,
			BigInteger outOfCurrentUsage) {
		return calculateUtilization(currentUsage, outOfCurrentUsage, 2);
	}

	public BigDecimal calculateUtilization(BigInteger currentUsage,
			BigInteger outOfCurrentUsage, int decimalPoint) {
		if (outOfCurrentUsage == null || outOfCurrentUsage.signum() < 1) {
			return BigDecimal.ZERO;
		}

		if (currentUsage == null || currentUsage.signum() < 1) {
			currentUsage = BigInteger.ZERO;
		}

		BigDecimal hundred  = new BigDecimal("100");
		BigDecimal currentUsageBI  = new BigDecimal(currentUsage);
		BigDecimal outOfCurrentUsageBI  = new BigDecimal(outOfCurrentUsage);
		
		// Multiplies by 100 before dividing so that no precision is lost. Rounds HALF_EVEN to
		// decimalPoint places, so 1 of 3 at scale 2 gives 33.33.
		return currentUsageBI.multiply(hundred).divide(outOfCurrentUsageBI, decimalPoint , RoundingMode.HALF_EVEN);
	}

	public Double calculateUtilization(Double currentUsage,
			Double outOfCurrentUsage) {
		try {
			if (outOfCurrentUsage == null || currentUsage == null
					|| outOfCurrentUsage <= 0L) {
				return 0.0d;
			}
			double toRet = (currentUsage * 100) / outOfCurrentUsage;
			// The quotient is rounded through its decimal string to two places HALF_UP. A NaN or
			// infinite quotient makes the BigDecimal constructor throw, and the catch then returns
			// 0.0.
			BigDecimal bg = new BigDecimal(toRet + "").setScale(2,RoundingMode.HALF_UP);
			
			return bg.doubleValue();
		} catch (Exception e) {
		}
		return 0.0d;
	}
	
	public double calculateUtilization(Long currentUsage,	Long outOfCurrentUsage)
	  {
	    if ((outOfCurrentUsage == null) || (currentUsage == null) || (outOfCurrentUsage <= 0L)) {
	      return 0.0D;
	    }
	    // Long arithmetic truncates: 1 of 3 gives 33, returned as 33.0.
	    return currentUsage * 100L / outOfCurrentUsage;
	  }
	
	

}
