/*
 * Parses a column-aligned text listing held in arrayInfoString into an EssTable, then copies the
 * first row into a nested info object. getTableResult finds the header line by its key column
 * names, skips delimiter lines, and keeps rows whose field count matches the header. parseRaidInfo
 * then reads each field by column name through getValueAt. Callers set arrayInfoString, call
 * parseRaidInfo, and then read clariionRaidInfo, which stays null when no valid table was parsed.
 */
package com.me.opstor.utils;

import com.me.opstor.common.SANLogger;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;

public class EssCliInfo {
	public static SANLogger out = new SANLogger(EssCliInfo.class.getName());
	public String arrayInfoString = null;
	public class ClariionRaidInfo {
		public String name, serialNo, type;
		public String model, mfgCode, wwn, fwVer, cacheMemory, nonVolatileStorage;
		public String noOfRacks; public double raidCapacity; public String essServerId;
		public ClariionRaidInfo() { raidCapacity = 0.0; }
	}
	public ClariionRaidInfo clariionRaidInfo = null;
	public void parseRaidInfo() {
		if(arrayInfoString != null) {
			EssTable essTable = null;
			try {
				essTable = getTableResult(arrayInfoString,new String[]{"Server"});
				out.fine("RES TABLE = "+essTable);
				if(essTable.isValid()) {
					clariionRaidInfo = new ClariionRaidInfo();
					String essId = essTable.getValueAt(0,"Server");
					clariionRaidInfo.name = essId;
					clariionRaidInfo.essServerId = essId;
					// The server id is split at its first dot. "1234.ABC" gives serial "1234" and
					// type "ABC". "1234." gives type NotAvailable. An id with no dot is used as
					// both serial and type.
					int typePos = essId.indexOf(".");
					if(typePos == -1) {
						clariionRaidInfo.serialNo = essId;
						clariionRaidInfo.type = essId;
					}
					else {
						clariionRaidInfo.serialNo = essId.substring(0,typePos);
						if(typePos+1 < essId.length())
							clariionRaidInfo.type = essId.substring(typePos+1);
						else
							clariionRaidInfo.type = "NotAvailable";
					}
					// A column missing from the header yields NotAvailable instead of failing.
					clariionRaidInfo.model = essTable.getValueAt(0,"Model");
					clariionRaidInfo.mfgCode = essTable.getValueAt(0,"Mfg");
					clariionRaidInfo.wwn = essTable.getValueAt(0,"WWN");
					clariionRaidInfo.fwVer = essTable.getValueAt(0,"CodeEc");
					clariionRaidInfo.cacheMemory = essTable.getValueAt(0,"Cache");
					clariionRaidInfo.nonVolatileStorage = essTable.getValueAt(0,"NVS");
					clariionRaidInfo.noOfRacks = essTable.getValueAt(0,"Racks");
					// Capacity is not read from the listing and stays 0.0.
					clariionRaidInfo.raidCapacity = 0.0;
					out.finest("Updated all ESS RAID values : "+essId);
				}
			}
			catch (Exception e) {
				out.warning(e.getMessage());
				out.throwing("EssCliInfo", e.getMessage(), e);
			}
		}
	}
	public class EssTable {
		public String [] columns = null;
		public String [][] rowValues = null;
		/**
		 * True only once getTableResult has set both a header and at least one row.
		 */
		public boolean isValid() {
			if(columns != null && columns.length > 0
					&& rowValues != null && rowValues.length > 0) {
				return true;
			}
			return false;
		}
		/**
		 * Matches by substring and returns the first hit, so the name Cache would also match a
		 * header such as CacheSize if that header came first.
		 */
		public int getColIndexForName(String colName) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].indexOf(colName) != -1) {
					return i;
				}
			}
			return -1;
		}
		/**
		 * rowIndex is not checked, so an index past the last row throws.
		 */
		public String getValueAt(int rowIndex,String colName) {
			int colIndex = getColIndexForName(colName);
			if(colIndex >= 0) {
				return rowValues[rowIndex][colIndex];
			}
			return "NotAvailable";
		}
		public String toString() {
			String str = "Columns : ";
			if(columns != null) {
				for(int c=0; c < columns.length; c++) {
					str = str +" "+columns[c];
				}
				str = str + "\r\n";
			}
			else str = " NULL "+ "\r\n";
			if(rowValues != null) {
				for(int r=0; r < rowValues.length; r++) {
					str = str + "Row "+r+" : ";
					for(int c=0; c < rowValues[r].length; c++) {
						str = str +" "+rowValues[r][c];
					}
					str = str + "\r\n";
				}
				str = str + "\r\n";
			}
			else str = str + "ROWS NULL\r\n";
			return str;
		}
	}


	/**
	 * Returns null when the input is null, the key list is null or empty, or no line holds every
	 * key. A table that has a header but no accepted rows keeps rowValues null, so isValid returns
	 * false.
	 */
	public EssTable getTableResult(String infoString,String [] keyCols) throws Exception {

		EssTable essTable = null;
		out.finest(" getTableResult : STR "+infoString);
		if(infoString != null && keyCols != null && keyCols.length > 0) {
			BufferedReader reader = new BufferedReader(new StringReader(infoString));
			String lineString = null;
			ArrayList rowList = new ArrayList();
			while ((lineString = reader.readLine()) != null) {
				out.finest("Processing line : "+lineString);
				// The first line that contains every key as a substring becomes the header. Lines
				// before it are ignored.
				if(essTable == null) {
					int keyColIdx = 0;
					for(keyColIdx = 0; keyColIdx < keyCols.length; keyColIdx++) {
						if (lineString.indexOf(keyCols[keyColIdx]) == -1) {
							break;
						}
					}
					if(keyColIdx == keyCols.length) {
						//All Key columns found, consider as the column header/description
						out.finest("Column Line : "+lineString);
						// Splits on runs of spaces, tabs and '|': "Server  Model |Mfg" gives
						// Server, Model and Mfg. A leading separator yields an empty first field,
						// which still counts toward the total.
						String [] cols = lineString.split("[ |\t]+");
						for(int c=0; c< cols.length; c++) {
							cols[c] = cols[c].trim();
						}
						essTable = new EssTable();
						essTable.columns = cols;
					}
				}
				else if(lineString.matches("[-| |\t]+")) {
					//Row Separator/Delimiter line : -------------------- ------- -------------
					out.finest("Delimiter Line : "+lineString);
				}
				else {
					out.finest("Row Line : "+lineString);
					String [] rowVals = lineString.split("[ |\t]+");
					// Rows with a different field count are dropped with a warning, so values
					// never shift into the wrong column. This includes blank lines, unless the
					// header has a single field.
					if(rowVals.length == essTable.columns.length) {
						for(int c=0; c< rowVals.length; c++) {
							rowVals[c] = rowVals[c].trim();
						}
						rowList.add(rowVals);
					}
					else {
						out.warning("Invalid Row Line : "+lineString);
					}
				}
			}
			if(essTable == null || essTable.columns == null || rowList.size() <= 0) {
				out.warning("Invalid /NO  data available : "+infoString);
			}
			else {
				// The allocated rows are replaced by the parsed arrays, each of which already has
				// the header's length.
				essTable.rowValues = new String[rowList.size()][essTable.columns.length];
				for(int r=0; r<rowList.size();r++) {
					essTable.rowValues[r] = (String[])rowList.get(r);
				}
			}
		}
		return essTable;
	}
}
