/*
 * Runs SchemaSession against an in-process MongoStandIn on a free local port. The tests share one
 * Backend, so documents can be inserted straight into the shop database between steps. The refresh
 * test creates and saves a flattened definition, adds a collection, then repeats the command-line
 * refresh steps on the same path and inspects the saved .config text. The other test points a
 * session at a port where nothing listens.
 */
package com.ellefen.schematool.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.ellefen.schematool.ui.SchemaMode;
import com.ellefen.stubs.MongoStandIn;

import de.bwaldvogel.mongo.MongoCollection;
import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.bson.Document;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A schema definition made against the MongoDB stand-in, then refreshed as SchemaSession.main
 * does with the refresh flag, picks up the collection and field added in between.
 */
public class SchemaSessionTest {
  static MongoServer server;
  static MongoStandIn.Backend backend = new MongoStandIn.Backend(null, null);
  static int port;
  static File dir;

  @BeforeAll
  static void startStandIn() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    server = MongoStandIn.start(port, backend);
    dir = Files.createTempDirectory("schemasession").toFile();
    insert("items", new Document("_id", 1).append("name", "pen").append("price", 1.5).append("addr", new Document("city", "Oslo")));
  }

  @AfterAll
  static void stopStandIn() {
    server.shutdownNow();
  }

  /**
   * Writes into the backend's memory rather than over the wire. When resolveCollection returns
   * null, the collection is created first.
   */
  static void insert(String collection, Document document) {
    MongoDatabase db = backend.resolveDatabase("shop");
    MongoCollection<?> c = db.resolveCollection(collection, false);
    (null == c ? db.createCollectionOrThrowIfExists(collection, CollectionOptions.withDefaults()) : c).insertDocuments(Arrays.asList(document));
  }

  static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  void refreshAddsNewCollectionsAndSaves() throws Exception {
    // The definition's files take this path plus a suffix, as the .config and .MONGODB.native
    // checks below show.
    String path = dir + "/shop";
    // a new flattened definition, as the window's Flattened View does
    SchemaSession created = new SchemaSession(path, "127.0.0.1", port, "shop", "USER", "", "schemaformat=flatten", "");
    created.connect(SchemaMode.FLATTEN);
    created.refreshSchema(SchemaMode.FLATTEN, null);
    created.saveConfig();
    String first = read(new File(path + ".config"));
    assertTrue(first.contains("nativeName=\"items\""), first);
    assertTrue(first.contains("nativeName=\"price\""), first);
    // The collection more does not exist yet, so the first save must not name it.
    assertFalse(first.contains("nativeName=\"more\""), first);

    // The collection is added only after the first save, so the refresh below is the only way it
    // can reach the file.
    insert("more", new Document("_id", 2).append("title", "lamp"));

    // the steps of SchemaSession.main with the refresh flag
    SchemaSession.settings = new CommandLine();
    // These are the same connection values as the first session, plus -r, which must set
    // settings.refreshSchema.
    SchemaSession.settings.parse(new String[] { "-h", "127.0.0.1", "-p", "" + port, "-d", "shop", "-u", "USER", "-s", path,
        "-c", "schemaformat=flatten", "-r" });
    assertTrue(SchemaSession.settings.refreshSchema);
    SchemaSession.commandLineMode = true;
    SchemaSession refresh = new SchemaSession(SchemaSession.settings.schemaDefinition, SchemaSession.settings.host,
        Integer.parseInt(SchemaSession.settings.port), SchemaSession.settings);
    // EXISTING builds on the saved definition, and addNewObjects must bring in the new collection
    // while keeping items and the flatten option.
    refresh.connect(SchemaMode.EXISTING);
    refresh.refreshSchema(SchemaMode.EXISTING, null);
    refresh.addNewObjects();
    refresh.saveConfig();

    String second = read(new File(path + ".config"));
    // The new collection must appear as a visible native table mapped to MORE.
    assertTrue(second.contains("<Table type=\"NATIVE\" mappedName=\"MORE\" nativeName=\"more\" visible=\"true\""), second);
    assertTrue(second.contains("nativeName=\"items\""), second);
    assertTrue(second.contains("schemaformat=flatten"), second);
    // Saving must also write a non-empty .MONGODB.native file.
    assertTrue(new File(path + ".MONGODB.native").length() > 0);
  }

  @Test
  void wrongPortFailsToConnect() throws Exception {
    // The port comes from a socket closed just before, so nothing is expected to listen on it.
    int closed;
    try (ServerSocket s = new ServerSocket(0)) {
      closed = s.getLocalPort();
    }
    SchemaSession session = new SchemaSession(dir + "/nowhere", "127.0.0.1", closed, "shop", "USER", "", "", "");
    Exception e = assertThrows(Exception.class, () -> session.connect(SchemaMode.FLATTEN));
    // The failure message must name the host and port that were tried.
    assertTrue(e.getMessage().contains("127.0.0.1:" + closed), e.getMessage());
  }
}
