/* Stand-in for the host's poll expression parser (com.adventnet.nms.poll.ExpressionParser): tells whether a
 * polled data's OID is an expression over several OIDs rather than one OID. */
package com.adventnet.nms.poll;

public class ExpressionParser {

	/** True when the OID holds an arithmetic operator or parentheses (a plain OID is digits and dots). */
	public boolean getIsExpression(String oid) {
		return oid != null && oid.matches(".*[+\\-*/()].*");
	}
}
