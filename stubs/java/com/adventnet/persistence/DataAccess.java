/* Stand-in for the host's persistence API (com.adventnet.persistence.DataAccess): reads rows into
 * DataObjects and writes them back, over JDBC on the configured database. get runs a select and gives the
 * rows of each table it names (all the columns of each table whose columns are selected; joins included);
 * add/update write a DataObject in one transaction (new rows inserted, getting the database's generated
 * ids; changed rows updated by primary key, or by all their read values when the table has none);
 * update(UpdateQuery) and delete(Criteria) run one UPDATE / DELETE. */
package com.adventnet.persistence;

import com.adventnet.db.adapter.Ansi92SQLGenerator;
import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstructionException;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class DataAccess {
	private static final Logger LOG = Logger.getLogger(DataAccess.class.getName());

	public static DataObject constructDataObject() {
		return new DataObject();
	}

	/** The rows of the table that meet the criteria (all of them when it is null). */
	public static DataObject get(String tableName, Criteria criteria) throws DataAccessException {
		SelectQuery q = new SelectQueryImpl(new Table(tableName));
		q.setCriteria(criteria);
		return get(q);
	}

	public static DataObject get(SelectQuery query) throws DataAccessException {
		try {
			List<String> tables = Ansi92SQLGenerator.tables(query);
			Set<String> wanted = new LinkedHashSet<>();
			for (Column c : query.getSelectColumns()) {
				for (String t : tables) {
					if (t.equalsIgnoreCase(c.getTableAlias())) {
						wanted.add(t);
					}
				}
			}
			if (wanted.isEmpty()) {
				wanted.addAll(tables);
			}
			List<TableDefinition> defs = new ArrayList<>();
			List<String> names = new ArrayList<>();
			List<Column> columns = new ArrayList<>();
			for (String t : wanted) {
				TableDefinition def = definition(t);
				defs.add(def);
				names.add(t);
				for (String col : def.getColumnNames()) {
					columns.add(new Column(t, col));
				}
			}
			List<Object> params = new ArrayList<>();
			String sql = Ansi92SQLGenerator.select(query, columns, params);
			DataObject dobj = new DataObject();
			List<Set<List<Object>>> seen = new ArrayList<>();
			for (int i = 0; i < defs.size(); i++) {
				seen.add(new HashSet<>());
			}
			try (Connection conn = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
				Ansi92SQLGenerator.bind(ps, params);
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						int idx = 1;
						for (int i = 0; i < defs.size(); i++) {
							TableDefinition def = defs.get(i);
							LinkedHashMap<String, Object> values = new LinkedHashMap<>();
							boolean any = false;
							for (String col : def.getColumnNames()) {
								Object v = rs.getObject(idx++);
								values.put(col, v);
								any |= v != null;
							}
							if (!any) {
								continue; // no row on this side of a LEFT JOIN
							}
							List<String> keyCols = def.getPrimaryKey().getColumnList();
							List<Object> key = new ArrayList<>();
							for (String col : keyCols.isEmpty() ? def.getColumnNames() : keyCols) {
								key.add(values.get(col));
							}
							if (seen.get(i).add(key)) {
								Row row = new Row(names.get(i));
								row.markSaved(values);
								dobj.allRows().add(row);
							}
						}
					}
				}
			} catch (SQLException e) {
				throw new DataAccessException("select failed [" + sql + "] " + params, e);
			}
			return dobj;
		} catch (QueryConstructionException e) {
			throw new DataAccessException("cannot make the select " + query, e);
		}
	}

	public static DataObject add(DataObject dataObject) throws DataAccessException {
		write(dataObject);
		return dataObject;
	}

	public static DataObject update(DataObject dataObject) throws DataAccessException {
		write(dataObject);
		return dataObject;
	}

	/** Runs the UPDATE; the number of rows it changed. */
	public static int update(UpdateQuery query) throws DataAccessException {
		String table = query.getTableName();
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
		TableDefinition def = definition(table);
		int n = 0;
		for (Map.Entry<String, Object> e : query.getUpdateColumns().entrySet()) {
			sql.append(n++ > 0 ? ", " : "").append(e.getKey()).append(" = ?");
			params.add(def.convert(e.getKey(), e.getValue()));
		}
		if (n == 0) {
			return 0;
		}
		try {
			if (query.getCriteria() != null) {
				sql.append(" WHERE ").append(Ansi92SQLGenerator.where(query.getCriteria(), params));
			}
		} catch (QueryConstructionException e) {
			throw new DataAccessException("cannot make the update " + query, e);
		}
		return run(sql.toString(), params);
	}

	/** Deletes the rows that meet the criteria from the table its columns name; the number deleted. */
	public static int delete(Criteria criteria) throws DataAccessException {
		Set<String> tables = new LinkedHashSet<>();
		tablesOf(criteria, tables);
		if (tables.size() != 1) {
			throw new DataAccessException("a delete criteria must name one table: " + criteria);
		}
		List<Object> params = new ArrayList<>();
		try {
			String sql = "DELETE FROM " + tables.iterator().next() + " WHERE " + Ansi92SQLGenerator.where(criteria, params);
			return run(sql, params);
		} catch (QueryConstructionException e) {
			throw new DataAccessException("cannot make the delete " + criteria, e);
		}
	}

	private static void tablesOf(Criteria c, Set<String> tables) {
		if (c.isLeaf()) {
			if (c.getColumn().getTableAlias() != null) {
				tables.add(c.getColumn().getTableAlias().toLowerCase());
			}
		} else {
			tablesOf(c.getLeftCriteria(), tables);
			tablesOf(c.getRightCriteria(), tables);
		}
	}

	private static int run(String sql, List<Object> params) throws DataAccessException {
		LOG.fine(sql + " " + params);
		try (Connection conn = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
			Ansi92SQLGenerator.bind(ps, params);
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new DataAccessException("failed [" + sql + "] " + params, e);
		}
	}

	private static TableDefinition definition(String table) throws DataAccessException {
		try {
			TableDefinition def = MetaDataUtil.getTableDefinitionByName(table);
			if (def == null) {
				throw new DataAccessException("no table " + table, new SQLException("relation \"" + table + "\" does not exist"));
			}
			return def;
		} catch (SQLException e) {
			throw new DataAccessException("cannot read the definition of " + table, e);
		}
	}

	/** Inserts the new rows and updates the changed ones, in one transaction. */
	private static void write(DataObject dataObject) throws DataAccessException {
		List<Row> rows = new ArrayList<>(dataObject.allRows());
		List<Map<String, Object>> written = new ArrayList<>();
		try (Connection conn = RelationalAPI.getInstance().getConnection()) {
			conn.setAutoCommit(false);
			try {
				for (Row row : rows) {
					TableDefinition def = definition(row.getTableName());
					written.add(row.isNew() ? insert(conn, def, row) : updateRow(conn, def, row));
				}
				conn.commit();
			} catch (SQLException | DataAccessException e) {
				conn.rollback();
				throw e;
			}
		} catch (SQLException e) {
			throw new DataAccessException("write failed", e);
		}
		for (int i = 0; i < rows.size(); i++) {
			rows.get(i).markSaved(written.get(i));
		}
	}

	private static Map<String, Object> insert(Connection conn, TableDefinition def, Row row) throws SQLException {
		List<String> cols = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		for (String col : row.getColumns()) {
			Object v = row.value(col);
			if (v != null) {
				cols.add(col);
				params.add(def.convert(col, v));
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(row.getTableName());
		if (cols.isEmpty()) {
			sql.append(" DEFAULT VALUES");
		} else {
			sql.append(" (").append(String.join(", ", cols)).append(") VALUES (");
			for (int i = 0; i < cols.size(); i++) {
				sql.append(i > 0 ? ", ?" : "?");
			}
			sql.append(')');
		}
		sql.append(" RETURNING *");
		LOG.fine(sql + " " + params);
		try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
			Ansi92SQLGenerator.bind(ps, params);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				ResultSetMetaData md = rs.getMetaData();
				Map<String, Object> values = new LinkedHashMap<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					values.put(md.getColumnName(i).toUpperCase(), rs.getObject(i));
				}
				return values;
			}
		} catch (SQLException e) {
			throw new SQLException(e.getMessage() + " [" + sql + "] " + params, e.getSQLState(), e);
		}
	}

	private static Map<String, Object> updateRow(Connection conn, TableDefinition def, Row row) throws SQLException {
		List<String> changed = row.changedColumns();
		if (changed.isEmpty()) {
			return null;
		}
		Map<String, Object> saved = row.saved();
		List<String> keyCols = new ArrayList<>(def.getPrimaryKey().getColumnList());
		for (String k : keyCols) {
			if (saved.get(k) == null) {
				keyCols.clear();
				break;
			}
		}
		if (keyCols.isEmpty()) {
			keyCols.addAll(saved.keySet());
		}
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("UPDATE ").append(row.getTableName()).append(" SET ");
		for (int i = 0; i < changed.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(changed.get(i)).append(" = ?");
			params.add(def.convert(changed.get(i), row.value(changed.get(i))));
		}
		sql.append(" WHERE ");
		for (int i = 0; i < keyCols.size(); i++) {
			String k = keyCols.get(i);
			sql.append(i > 0 ? " AND " : "");
			if (saved.get(k) == null) {
				sql.append(k).append(" IS NULL");
			} else {
				sql.append(k).append(" = ?");
				params.add(saved.get(k));
			}
		}
		LOG.fine(sql + " " + params);
		try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
			Ansi92SQLGenerator.bind(ps, params);
			int n = ps.executeUpdate();
			if (n == 0) {
				LOG.warning("no row updated: " + row);
			}
		} catch (SQLException e) {
			throw new SQLException(e.getMessage() + " [" + sql + "] " + params, e.getSQLState(), e);
		}
		return null;
	}
}
