package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** EncryptionMethod=SSL encrypts the connection (the server needs a certificate). */
class OurSQLSslTest
{
    @Test
    void encryptsTheConnection() throws Exception
    {
        // Certificate checking is off, so this passes with any server certificate and checks only
        // that traffic is encrypted.
        String url = OurSQLTestDatabase.url(OurSQLTestDatabase.setting("DB_PASSWORD", "backend"))
                + ";EncryptionMethod=SSL;ValidateServerCertificate=false";
        try (Connection connection = DriverManager.getConnection(url);
             ResultSet rs = connection.createStatement().executeQuery("SHOW SESSION STATUS LIKE 'Ssl_cipher'"))
        {
            assertTrue(rs.next());
            // Ssl_cipher is empty on an unencrypted session, so a non-empty cipher name shows the
            // link is encrypted.
            assertFalse(rs.getString(2).isEmpty());
        }
    }

    @Test
    void validatesTheServerCertificateByItsCommonName() throws Exception
    {
        // The test server's certificate names only CN=127.0.0.1 (see .ci/run).
        String url = OurSQLTestDatabase.url(OurSQLTestDatabase.setting("DB_PASSWORD", "backend"))
                + ";EncryptionMethod=SSL;ValidateServerCertificate=true"
                + ";TrustStore=" + "/etc/mysql/backend-ssl/truststore.jks"
                + ";TrustStorePassword=changeit;HostNameInCertificate=127.0.0.1";
        // Opening the connection is the real check; a failed certificate or host-name check throws
        // from getConnection.
        try (Connection connection = DriverManager.getConnection(url);
             ResultSet rs = connection.createStatement().executeQuery("SELECT 1"))
        {
            assertTrue(rs.next());
        }
    }
}
