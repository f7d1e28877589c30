// Stand-in for the platform's query service: entities as tables of an H2 database, at the JDBC URL in the system property db.url.
package kd.bos.servicehelper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static Connection connection;

    private static Connection connection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:ar;INIT=RUNSCRIPT FROM 'stubs/data.sql'"));
        }
        return connection;
    }

    /**
     * orderBys is ignored in this stub, so rows come in the database's own order, unlike the
     * platform's query service, which sorts by it.
     */
    public static synchronized DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys) {
        List<Object> params = new ArrayList<>();
        String select = Arrays.stream(selectFields.split(",")).map(f -> f.equals("*") ? f : '"' + f.trim().replace(" as ", "\" AS \"") + '"').collect(Collectors.joining(","));
        String where = Arrays.stream(filters).map(f -> f.toSql(params)).collect(Collectors.joining(" AND "));
        try (PreparedStatement statement = connection().prepareStatement("SELECT " + select + " FROM \"" + entityName + "\" WHERE " + where)) {
            for (int i = 0; i < params.size(); i++) {
                statement.setObject(i + 1, params.get(i));
            }
            ResultSet resultSet = statement.executeQuery();
            List<String> names = new ArrayList<>();
            for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                names.add(resultSet.getMetaData().getColumnLabel(i));
            }
            List<Object[]> rows = new ArrayList<>();
            while (resultSet.next()) {
                Object[] row = new Object[names.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = resultSet.getObject(i + 1);
                }
                rows.add(row);
            }
            return new DataSet(names, rows);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
