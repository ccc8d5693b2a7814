/*
 * Tests FileAccessJDBC against a database reached by JDBC. It runs the bundled CloudDB_File.sql
 * script and clears the rows of user id 77. Then, through FileAccessJDBC, it writes, reads,
 * overwrites, archives, renames and deletes files. Each setting is taken from a system property,
 * then from the environment variable, then from a built-in default.
 */
package com.ellefen.cloud.sql.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.cloud.sql.CloudConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/**
 * Files kept as rows of CloudDB_File on the MariaDB test database (DB_HOST, DB_PORT, DB_NAME,
 * DB_USER, DB_PASSWORD), reached through the project's OurSQL driver; the system property
 * cloud.test.dburl gives another JDBC URL (user and password from DB_USER/DB_PASSWORD).
 */
class FileAccessJDBCTest {
	private static String setting(String name, String dflt) {
		// A system property wins over the environment variable of the same name; the default
		// applies only when both are absent.
		String value = System.getProperty(name, System.getenv(name));
		return null == value ? dflt : value;
	}

	private static String url() {
		return System.getProperty("cloud.test.dburl", "jdbc:solsario:oursql://" + setting("DB_HOST", "127.0.0.1") + ":"
				+ setting("DB_PORT", "3306") + ";DatabaseName=" + setting("DB_NAME", "backend"));
	}

	private static byte[] read(InputStream in) throws IOException {
		// The stream is closed after reading. A missing resource gives a null stream, which fails
		// here with NullPointerException.
		try (in) {
			return in.readAllBytes();
		}
	}

	@Test
	void filesAreWrittenReadRenamedAndDeleted() throws Exception {
		String user = setting("DB_USER", "backend");
		String password = setting("DB_PASSWORD", "backend");
		try (Connection c = DriverManager.getConnection(url(), user, password); Statement s = c.createStatement()) {
			// The whole script is sent in one execute call. The delete then removes rows left by
			// earlier runs for id 77, the id passed to FileAccessJDBC below.
			s.execute(new String(read(FileAccessJDBC.class.getResourceAsStream("CloudDB_File.sql")), StandardCharsets.UTF_8));
			s.executeUpdate("DELETE FROM CloudDB_File WHERE UserDSID = 77");
		}
		// The location is the JDBC URL, then '|', then user, password and maxRetries=1 as
		// ';'-separated settings.
		FileAccessJDBC files = new FileAccessJDBC(new CloudConnection(Logger.getLogger("test"), null),
				url() + "|user=" + user + ";password=" + password + ";maxRetries=1", 77);

		// 18 bytes repeated 500 times make 9000 bytes.
		byte[] content = "line one\nline two\n".repeat(500).getBytes(StandardCharsets.UTF_8);
		try (OutputStream out = files.openWrite("a.script")) {
			out.write(content);
		}
		assertTrue(files.exists("a.script"));
		assertArrayEquals(content, read(files.openRead("a.script")));
		long written = files.lastModified("a.script");
		// lastModified is in epoch milliseconds and must lie within a minute of the test's clock.
		assertTrue(Math.abs(System.currentTimeMillis() - written) < 60_000, "last modified is the write time: " + written);

		// A second write replaces the content; a .native file is stored compressed.
		try (OutputStream out = files.openWrite("a.script")) {
			out.write('x');
		}
		assertArrayEquals(new byte[] { 'x' }, read(files.openRead("a.script")));
		try (OutputStream out = files.openWrite("m.native")) {
			out.write(content);
		}
		assertArrayEquals(content, read(files.openRead("m.native")));

		// Archive copies with zlib, then back.
		FileArchiver.compress("m.native", "m.backup", files, 1);
		FileArchiver.decompress("m.backup", "m.copy", files, 1);
		assertArrayEquals(content, read(files.openRead("m.copy")));

		// Renaming onto an existing name replaces it: m.native then holds the single byte of
		// a.script.
		files.rename("a.script", "m.native");
		assertFalse(files.exists("a.script"));
		assertArrayEquals(new byte[] { 'x' }, read(files.openRead("m.native")));
		assertTrue(files.delete("m.native"));
		assertFalse(files.exists("m.native"));
		// A missing file reports -1, and opening it throws.
		assertEquals(-1L, files.lastModified("m.native"));
		assertThrows(Exception.class, () -> files.openRead("m.native"));
	}
}
