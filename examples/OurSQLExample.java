/*
 * Connects to an OurSQL server through JDBC, recreates table demo_people, inserts one row with a
 * prepared statement, renames it and prints it back. Try-with-resources closes the statement and
 * the connection.
 */
import java.sql.*;

public class OurSQLExample {
    public static void main(String[] args) throws Exception {
        String url = "jdbc:solsario:oursql://127.0.0.1:3306;DatabaseName=backend;User=backend;Password=backend";
        if (args.length > 0) url = args[0];
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            System.out.println("connected: " + c.getMetaData().getDriverName());
            s.executeUpdate("DROP TABLE IF EXISTS demo_people");
            s.executeUpdate("CREATE TABLE demo_people (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40), born DATE)");
            try (PreparedStatement p = c.prepareStatement("INSERT INTO demo_people (name, born) VALUES (?, ?)", Statement.RETURN_GENERATED_KEYS)) {
                p.setString(1, "Ada"); p.setDate(2, Date.valueOf("1815-12-10"));
                System.out.println("inserted: " + p.executeUpdate());
                // RETURN_GENERATED_KEYS makes the AUTO_INCREMENT id readable here; the key set is
                // read as holding exactly one row.
                ResultSet k = p.getGeneratedKeys(); k.next(); System.out.println("key: " + k.getLong(1));
            }
            System.out.println("updated: " + s.executeUpdate("UPDATE demo_people SET name = 'Ada Lovelace'"));
            // {fn UCASE(name)} is JDBC escape syntax, which the driver maps to the server's
            // upper-case function; the unfiltered UPDATE above touched only the one row the new
            // table holds.
            try (ResultSet rs = s.executeQuery("SELECT id, name, born, {fn UCASE(name)} FROM demo_people")) {
                while (rs.next())
                    System.out.println(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getDate(3) + " " + rs.getString(4));
            }
        }
    }
}
