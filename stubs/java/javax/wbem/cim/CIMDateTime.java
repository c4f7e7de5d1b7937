/* Stand-in for the CIM client library's datetime value (javax.wbem.cim): a CIM timestamp
   (yyyymmddhhmmss.mmmmmm+utc) or interval (ddddddddhhmmss.mmmmmm:000), found in the text it is made from. */
package javax.wbem.cim;

import java.util.Calendar;

import stubs.cim.CimStore;

public class CIMDateTime {
	private final String text;
	private final Calendar calendar;

	/** IllegalArgumentException if the text holds no CIM datetime. */
	public CIMDateTime(String text) {
		Object[] parsed = CimStore.parseDate(text);
		this.text = (String) parsed[0];
		this.calendar = (Calendar) parsed[1];
	}

	public Calendar getCalendar() {
		return (Calendar) calendar.clone();
	}

	public boolean equals(Object o) {
		return o instanceof CIMDateTime && ((CIMDateTime) o).text.equals(text);
	}

	public int hashCode() {
		return text.hashCode();
	}

	public String toString() {
		return text;
	}
}
