/* Stand-in for the host's topology API (com.adventnet.nms.topodb.TopoAPI): adds, updates, deletes and reads
 * managed objects by name, and lists them by properties. An object's own properties are the columns of the
 * ManagedObject table (CLASSNAME names its Java class, PARENTKEY is 'NULL' for a top object); its user
 * properties are rows of TOPOUSERPROPS (NAME, PROPNAME, PROPVAL). The add-on's own SQL reads the same tables.
 * Deleting an object takes the alarms, events and polled data of it and its parts with it, as the host does.
 * Checked out objects are not locked: checkOut reads the object as getByName does. */
package com.adventnet.nms.topodb;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class TopoAPI {

	private static final TopoAPI INSTANCE = new TopoAPI();

	/** Every own-property column: ManagedObject's, then TopoObject's. */
	private static final String[][] COLS;
	static {
		COLS = new String[ManagedObject.OWN.length + ManagedObject.TOPO.length][];
		System.arraycopy(ManagedObject.OWN, 0, COLS, 0, ManagedObject.OWN.length);
		System.arraycopy(ManagedObject.TOPO, 0, COLS, ManagedObject.OWN.length, ManagedObject.TOPO.length);
	}

	protected TopoAPI() {
	}

	/** The one TopoAPI of this program (NmsUtil.getAPI("TopoAPI") hands out the same). */
	public static TopoAPI getInstance() {
		return INSTANCE;
	}

	private static Connection connect() throws SQLException {
		return RelationalAPI.getInstance().getConnection();
	}

	private static NmsStorageException storageError(String what, SQLException e) {
		return new NmsStorageException(what + ": " + e.getMessage(), e);
	}

	/** The value of one own-property column of the object, as it is written to the table. */
	private static Object columnValue(ManagedObject mo, String[] spec) {
		if (mo.ownSpec(spec[0]) == null) {
			return null;
		}
		switch (spec[0]) {
		case "displayName":
			return mo.getDisplayName();
		case "parentKey":
			return mo.getParentKey() == null ? "NULL" : mo.getParentKey();
		default:
			return mo.own.get(spec[0]);
		}
	}

	private static void bind(PreparedStatement ps, int index, Object value, String kind) throws SQLException {
		if (value != null) {
			ps.setObject(index, value);
			return;
		}
		switch (kind) {
		case "I":
			ps.setNull(index, Types.INTEGER);
			break;
		case "L":
			ps.setNull(index, Types.BIGINT);
			break;
		case "B":
			ps.setNull(index, Types.BOOLEAN);
			break;
		default:
			ps.setNull(index, Types.VARCHAR);
		}
	}

	private static void writeUserProperties(Connection c, ManagedObject mo) throws SQLException {
		try (PreparedStatement del = c.prepareStatement("DELETE FROM TOPOUSERPROPS WHERE NAME = ?")) {
			del.setString(1, mo.getName());
			del.executeUpdate();
		}
		try (PreparedStatement ins = c.prepareStatement("INSERT INTO TOPOUSERPROPS (NAME, PROPNAME, PROPVAL) VALUES (?, ?, ?)")) {
			for (Map.Entry<Object, Object> e : mo.getUserProperties().entrySet()) {
				ins.setString(1, mo.getName());
				ins.setString(2, String.valueOf(e.getKey()));
				ins.setString(3, String.valueOf(e.getValue()));
				ins.addBatch();
			}
			ins.executeBatch();
		}
	}

	/** Adds the object (its name must be new) and sets its moID from the table. */
	public boolean addObject(ManagedObject mo) throws RemoteException, NmsStorageException, UserTransactionException {
		if (mo == null || mo.getName() == null) {
			throw new NmsStorageException("a managed object needs a name");
		}
		if (isManagedObjectPresent(mo.getName())) {
			throw new NmsStorageException("managed object " + mo.getName() + " is already present");
		}
		StringBuilder cols = new StringBuilder("CLASSNAME");
		StringBuilder marks = new StringBuilder("?");
		for (String[] spec : COLS) {
			cols.append(", ").append(spec[1]);
			marks.append(", ?");
		}
		String sql = "INSERT INTO ManagedObject (" + cols + ") VALUES (" + marks + ") RETURNING MOID";
		try (Connection c = connect()) {
			c.setAutoCommit(false);
			try (PreparedStatement ps = c.prepareStatement(sql)) {
				ps.setString(1, mo.getClass().getName());
				for (int i = 0; i < COLS.length; i++) {
					bind(ps, i + 2, columnValue(mo, COLS[i]), COLS[i][2]);
				}
				try (ResultSet rs = ps.executeQuery()) {
					rs.next();
					mo.setMoID(rs.getLong(1));
				}
				writeUserProperties(c, mo);
				c.commit();
			} catch (SQLException e) {
				c.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw storageError("cannot add managed object " + mo.getName(), e);
		}
		return true;
	}

	/** Writes the object's properties and user properties over the row of the same name. */
	public boolean updateObject(ManagedObject mo, boolean notify, boolean checkIn)
			throws RemoteException, NmsStorageException, UserTransactionException {
		if (mo == null || mo.getName() == null) {
			throw new NmsStorageException("a managed object needs a name");
		}
		StringBuilder set = new StringBuilder("CLASSNAME = ?");
		for (String[] spec : COLS) {
			set.append(", ").append(spec[1]).append(" = ?");
		}
		String sql = "UPDATE ManagedObject SET " + set + " WHERE NAME = ? RETURNING MOID";
		try (Connection c = connect()) {
			c.setAutoCommit(false);
			try (PreparedStatement ps = c.prepareStatement(sql)) {
				ps.setString(1, mo.getClass().getName());
				for (int i = 0; i < COLS.length; i++) {
					bind(ps, i + 2, columnValue(mo, COLS[i]), COLS[i][2]);
				}
				ps.setString(COLS.length + 2, mo.getName());
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next()) {
						c.rollback();
						throw new NmsStorageException("no managed object " + mo.getName());
					}
					mo.setMoID(rs.getLong(1));
				}
				writeUserProperties(c, mo);
				c.commit();
			} catch (SQLException e) {
				c.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw storageError("cannot update managed object " + mo.getName(), e);
		}
		return true;
	}

	/**
	 * Deletes the object of that name and its user properties (not its children), and, as the host does with a deleted
	 * object, the alarms, events and polled data (with their stats rows) of the object and of its parts.
	 */
	public boolean deleteObject(String name) throws RemoteException, NmsStorageException, UserTransactionException {
		try (Connection c = connect()) {
			c.setAutoCommit(false);
			try (PreparedStatement up = c.prepareStatement("DELETE FROM TOPOUSERPROPS WHERE NAME = ?");
					PreparedStatement mo = c.prepareStatement("DELETE FROM ManagedObject WHERE NAME = ?")) {
				deleteOwnRows(c, name);
				up.setString(1, name);
				up.executeUpdate();
				mo.setString(1, name);
				int n = mo.executeUpdate();
				c.commit();
				return n > 0;
			} catch (SQLException e) {
				c.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw storageError("cannot delete managed object " + name, e);
		}
	}

	/**
	 * Removes the Alert and Event rows and the PolledData (with their rows in the stats tables, those with a POLLID) of
	 * the object and its parts (the objects below it by parentKey): an alarm or event is theirs by its source or by its
	 * entity <name>_Poll, polled data by its agent (in any case: SwitchPollFilter gives a port's in lower case).
	 */
	private static void deleteOwnRows(Connection c, String name) throws SQLException {
		List<String> names = new ArrayList<>();
		try (PreparedStatement ps = c.prepareStatement("WITH RECURSIVE t (NAME) AS (SELECT CAST(? AS VARCHAR)"
				+ " UNION SELECT m.NAME FROM ManagedObject m JOIN t ON m.PARENTKEY = t.NAME) SELECT NAME FROM t")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					names.add(rs.getString(1));
				}
			}
		}
		List<String> stats = new ArrayList<>();
		try (PreparedStatement ps = c.prepareStatement("SELECT table_name FROM information_schema.columns WHERE table_schema = current_schema()"
				+ " AND column_name = 'pollid'"); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				stats.add(rs.getString(1));
			}
		}
		Array agents = c.createArrayOf("varchar", names.stream().map(String::toLowerCase).toArray());
		Array sources = c.createArrayOf("varchar", names.toArray());
		Array entities = c.createArrayOf("varchar", names.stream().map(n -> n + "_Poll").toArray());
		for (String table : stats) {
			execute(c, "DELETE FROM \"" + table + "\" WHERE POLLID IN (SELECT ID FROM PolledData WHERE LOWER(AGENT) = ANY (?))", agents);
		}
		execute(c, "DELETE FROM PolledData WHERE LOWER(AGENT) = ANY (?)", agents);
		execute(c, "DELETE FROM Alert WHERE SOURCE = ANY (?) OR ENTITY = ANY (?)", sources, entities);
		execute(c, "DELETE FROM Event WHERE SOURCE = ANY (?) OR ENTITY = ANY (?)", sources, entities);
	}

	private static void execute(Connection c, String sql, Array... args) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setArray(i + 1, args[i]);
			}
			ps.executeUpdate();
		}
	}

	/** The object of that name, of the class it was added as, or null if there is none. */
	public ManagedObject getByName(String name) throws RemoteException, NmsStorageException, UserTransactionException {
		if (name == null) {
			return null;
		}
		try (Connection c = connect()) {
			ManagedObject mo;
			try (PreparedStatement ps = c.prepareStatement("SELECT * FROM ManagedObject WHERE NAME = ?")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					if (!rs.next()) {
						return null;
					}
					mo = newObject(rs.getString("CLASSNAME"));
					mo.setMoID(rs.getLong("MOID"));
					for (String[] spec : COLS) {
						Object v = rs.getObject(spec[1]);
						if (spec[0].equals("parentKey") && "NULL".equals(v)) {
							v = null;
						}
						if (v != null && mo.ownSpec(spec[0]) != null) {
							mo.setOwn(spec[0], ManagedObject.convert(spec[2], v));
						}
					}
				}
			}
			try (PreparedStatement ps = c.prepareStatement("SELECT PROPNAME, PROPVAL FROM TOPOUSERPROPS WHERE NAME = ?")) {
				ps.setString(1, name);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						mo.setUserProperty(rs.getString(1), rs.getString(2));
					}
				}
			}
			try (PreparedStatement ps = c.prepareStatement("SELECT NAME FROM ManagedObject WHERE PARENTKEY = ? ORDER BY MOID")) {
				ps.setString(1, name);
				List<String> children = new ArrayList<>();
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						children.add(rs.getString(1));
					}
				}
				mo.setChildrenKeys(children.toArray(new String[0]));
			}
			return mo;
		} catch (SQLException e) {
			throw storageError("cannot read managed object " + name, e);
		}
	}

	private static ManagedObject newObject(String className) {
		if (className != null) {
			try {
				Class<?> cls = Class.forName(className);
				if (ManagedObject.class.isAssignableFrom(cls)) {
					return (ManagedObject) cls.getDeclaredConstructor().newInstance();
				}
			} catch (ReflectiveOperationException e) {
				// an unknown class name: the object is read as a plain ManagedObject
			}
		}
		return new ManagedObject();
	}

	/** Reads the object for a change; the stand-in does not lock it. */
	public ManagedObject checkOut(String name) throws RemoteException, NmsStorageException, UserTransactionException {
		return getByName(name);
	}

	/** Reads the object for a change, waiting at most timeout seconds for a lock; the stand-in does not lock it. */
	public ManagedObject checkOut(String name, int timeout) throws RemoteException, NmsStorageException, UserTransactionException {
		return getByName(name);
	}

	public boolean isManagedObjectPresent(String name) throws RemoteException, NmsStorageException {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("SELECT 1 FROM ManagedObject WHERE NAME = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next();
			}
		} catch (SQLException e) {
			throw storageError("cannot look up managed object " + name, e);
		}
	}

	/** Marks the object managed or unmanaged. */
	public boolean setManaged(String name, boolean managed) throws RemoteException, NmsStorageException, UserTransactionException {
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement("UPDATE ManagedObject SET MANAGED = ? WHERE NAME = ?")) {
			ps.setBoolean(1, managed);
			ps.setString(2, name);
			return ps.executeUpdate() > 0;
		} catch (SQLException e) {
			throw storageError("cannot set managed state of " + name, e);
		}
	}

	/**
	 * The objects whose properties match every entry of the criteria (keys are property or column names, any
	 * case; other keys are matched against user properties), and that are of the named class (simple or full
	 * name; null or "ManagedObject" for all), in the order they were added.
	 */
	public Vector<ManagedObject> getObjects(String className, Properties criteria)
			throws RemoteException, NmsStorageException, UserTransactionException {
		StringBuilder sql = new StringBuilder("SELECT m.NAME FROM ManagedObject m WHERE 1 = 1");
		List<String> args = new ArrayList<>();
		if (criteria != null) {
			for (String key : criteria.stringPropertyNames()) {
				String column = null;
				for (String[] spec : COLS) {
					if (spec[0].equalsIgnoreCase(key) || spec[1].equalsIgnoreCase(key)) {
						column = spec[1];
					}
				}
				if (column != null) {
					sql.append(" AND CAST(m.").append(column).append(" AS VARCHAR) = ?");
				} else {
					sql.append(" AND EXISTS (SELECT 1 FROM TOPOUSERPROPS u WHERE u.NAME = m.NAME AND u.PROPNAME = ? AND u.PROPVAL = ?)");
					args.add(key);
				}
				args.add(criteria.getProperty(key));
			}
		}
		sql.append(" ORDER BY m.MOID");
		List<String> names = new ArrayList<>();
		try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql.toString())) {
			for (int i = 0; i < args.size(); i++) {
				ps.setString(i + 1, args.get(i));
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					names.add(rs.getString(1));
				}
			}
		} catch (SQLException e) {
			throw storageError("cannot list managed objects", e);
		}
		Vector<ManagedObject> found = new Vector<>();
		for (String name : names) {
			ManagedObject mo = getByName(name);
			if (mo != null && isOfClass(mo, className)) {
				found.add(mo);
			}
		}
		return found;
	}

	private static boolean isOfClass(ManagedObject mo, String className) {
		if (className == null || className.equals("ManagedObject") || className.equals(ManagedObject.class.getName())) {
			return true;
		}
		for (Class<?> c = mo.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().equals(className) || c.getSimpleName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
