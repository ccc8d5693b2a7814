package com.ellefen.jdbc.oursql;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

/** EncryptionMethod=SSL encrypts the connection (the server needs a certificate). */
class OurSQLSslTest
{
    @Test
    void encryptsTheConnection() throws Exception
    {
        String url = OurSQLTestDatabase.url(OurSQLTestDatabase.setting("DB_PASSWORD", "backend"))
                + ";EncryptionMethod=SSL;ValidateServerCertificate=false";
        try (Connection connection = DriverManager.getConnection(url);
             ResultSet rs = connection.createStatement().executeQuery("SHOW SESSION STATUS LIKE 'Ssl_cipher'"))
        {
            assertTrue(rs.next());
            // The second column of the status row holds the cipher; an empty value would mean the
            // session has no SSL.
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
        try (Connection connection = DriverManager.getConnection(url);
             ResultSet rs = connection.createStatement().executeQuery("SELECT 1"))
        {
            assertTrue(rs.next());
        }
    }

    @Test
    void validatesTheServerCertificateAgainstTheHostConnectedTo() throws Exception
    {
        // Without HostNameInCertificate the certificate must name the host in the URL: 127.0.0.1, not localhost.
        String url = OurSQLTestDatabase.url(OurSQLTestDatabase.setting("DB_PASSWORD", "backend"))
                + ";EncryptionMethod=SSL;ValidateServerCertificate=true"
                + ";TrustStore=" + "/etc/mysql/backend-ssl/truststore.jks"
                + ";TrustStorePassword=changeit";
        try (Connection connection = DriverManager.getConnection(url))
        {
            // Connecting by the exact address named in the certificate passes validation without
            // HostNameInCertificate.
            assertTrue(connection.isValid(5));
        }
        SQLException refused = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url.replace("//127.0.0.1:", "//localhost:")));
        assertTrue(refused.getMessage().contains("does not match the host name localhost"), refused.getMessage());
    }
}
