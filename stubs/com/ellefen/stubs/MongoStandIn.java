package com.ellefen.stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.InMemoryCursor;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.wire.message.MongoQuery;
import io.netty.channel.Channel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a MongoDB server: starts mongo-java-server with its in-memory backend on
 * 127.0.0.1. Usage: MongoStandIn [port [user password]] (default port 27017). Runs until the
 * process is stopped. Three things the backend lacks are added here:
 * - listCollections on the admin database, which holds no collections here: an empty cursor;
 * - an aggregate asking for a first batch of 0 gets its documents through an open cursor, as a
 *   server does (the backend puts every document in the first batch);
 * - with a user and password, authentication by SCRAM-SHA-1 (saslStart/saslContinue, password
 *   digest hex(md5(user + ":mongo:" + password))): until a connection has authenticated, its
 *   queries and commands other than isMaster and buildInfo are refused as not authorized.
 */
public class MongoStandIn {

    public static MongoServer start(int port) {
        return start(port, null, null);
    }

    public static MongoServer start(int port, String user, String password) {
        return start(port, new Backend(user, password));
    }

    public static MongoServer start(int port, Backend backend) {
        MongoServer server = new MongoServer(backend);
        server.bind("127.0.0.1", port);
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        start(port, args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("MongoDB stand-in listening on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public static class Backend extends MemoryBackend {
        private static final List<String> OPEN = Arrays.asList("isMaster", "ismaster", "buildInfo", "buildinfo");
        private final String user;
        private final String password;
        private final SecureRandom random = new SecureRandom();
        /**
         * The salt is drawn anew for each Backend, so it changes on every start, whereas a MongoDB
         * server keeps the salt stored with each user's credentials.
         */
        private final byte[] salt = new byte[16];
        private final int iterations = 10000;
        /** Per connection: client-first-bare, server-first, nonce, and the step reached. */
        private final Map<Channel, String[]> conversations = new ConcurrentHashMap<>();
        private final Set<Channel> authenticated = ConcurrentHashMap.newKeySet();

        /** A null user leaves authentication off. */
        public Backend(String user, String password) {
            this.user = user;
            this.password = password;
            random.nextBytes(salt);
        }

        @Override
        public QueryResult handleQuery(MongoQuery query) {
            if (null != user && !authenticated.contains(query.getChannel()))
                throw new MongoServerError(13, "Unauthorized", "not authorized on " + query.getDatabaseName() + " to execute query");
            return super.handleQuery(query);
        }

        /** The server of version 1.41 calls this one; it answers through handleQuery. */
        public CompletionStage<QueryResult> handleQueryAsync(MongoQuery query) {
            CompletableFuture<QueryResult> result = new CompletableFuture<>();
            try {
                result.complete(handleQuery(query));
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
            return result;
        }

        /** The server of version 1.41 calls this one; it answers through handleCommand. */
        public CompletionStage<Document> handleCommandAsync(Channel channel, String database, String command, Document query) {
            CompletableFuture<Document> result = new CompletableFuture<>();
            try {
                result.complete(handleCommand(channel, database, command, query));
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
            return result;
        }

        @Override
        public void handleClose(Channel channel) {
            conversations.remove(channel);
            authenticated.remove(channel);
            super.handleClose(channel);
        }

        @Override
        public Document handleCommand(Channel channel, String database, String command, Document query) {
            if (null != user) {
                if ("saslStart".equals(command))
                    return saslStart(channel, query);
                if ("saslContinue".equals(command))
                    return saslContinue(channel, query);
                if (!authenticated.contains(channel) && !OPEN.contains(command))
                    return error(13, "not authorized on " + database + " to execute command " + command);
            }
            // Unlike a MongoDB server, admin answers listCollections with an empty list before the
            // backend is asked, whatever admin holds.
            if ("admin".equals(database) && "listCollections".equals(command)) {
                Document cursor = new Document("id", 0L);
                cursor.put("ns", "admin.$cmd.listCollections");
                cursor.put("firstBatch", new ArrayList<Document>());
                Document reply = new Document("cursor", cursor);
                reply.put("ok", 1.0);
                return reply;
            }
            Document reply = super.handleCommand(channel, database, command, query);
            Object options = query.get("cursor");
            if ("aggregate".equals(command) && options instanceof Document
                    && 0 == ((Number) ((Document) options).getOrDefault("batchSize", -1)).intValue()) {
                return deferFirstBatch(reply);
            }
            return reply;
        }

        @SuppressWarnings("unchecked")
        private Document deferFirstBatch(Document reply) {
            Document cursor = (Document) reply.get("cursor");
            List<Document> batch = (List<Document>) cursor.get("firstBatch");
            if (null != batch && !batch.isEmpty() && 0L == ((Number) cursor.get("id")).longValue()) {
                long id = getCursorRegistry().generateCursorId();
                getCursorRegistry().add(new InMemoryCursor(id, new ArrayList<Document>(batch)));
                cursor.put("id", id);
                cursor.put("firstBatch", new ArrayList<Document>());
            }
            return reply;
        }

        private Document saslStart(Channel channel, Document query) {
            String message = new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
            if (!"SCRAM-SHA-1".equals(query.get("mechanism")) || !message.startsWith("n,,"))
                return error(2, "Unsupported authentication request.");
            String bare = message.substring(3);
            String name = field(bare, "n");
            String clientNonce = field(bare, "r");
            if (!user.equals(name) || null == clientNonce)
                return error(18, "Authentication failed.");
            byte[] r = new byte[18];
            random.nextBytes(r);
            String nonce = clientNonce + Base64.getEncoder().encodeToString(r);
            String serverFirst = "r=" + nonce + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + iterations;
            conversations.put(channel, new String[] { bare, serverFirst, nonce, "1" });
            return step(false, serverFirst.getBytes(StandardCharsets.UTF_8));
        }

        private Document saslContinue(Channel channel, Document query) {
            String[] conversation = conversations.get(channel);
            if (null == conversation)
                return error(17, "No SASL session state found.");
            if ("2".equals(conversation[3])) {
                conversations.remove(channel);
                authenticated.add(channel);
                return step(true, new byte[0]);
            }
            String message = new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
            int p = message.indexOf(",p=");
            try {
                if (p < 0 || !conversation[2].equals(field(message, "r")))
                    throw new IllegalArgumentException();
                String authMessage = conversation[0] + "," + conversation[1] + "," + message.substring(0, p);
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                StringBuilder hex = new StringBuilder();
                for (byte b : md5.digest((user + ":mongo:" + password).getBytes(StandardCharsets.UTF_8)))
                    hex.append(String.format("%02x", b & 0xFF));
                byte[] salted = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                        .generateSecret(new PBEKeySpec(hex.toString().toCharArray(), salt, iterations, 160)).getEncoded();
                byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(hmac(salted, "Client Key"));
                byte[] clientKey = Base64.getDecoder().decode(message.substring(p + 3));
                byte[] signature = hmac(storedKey, authMessage);
                for (int i = 0; i < clientKey.length && i < signature.length; i++)
                    clientKey[i] ^= signature[i];
                if (!MessageDigest.isEqual(storedKey, MessageDigest.getInstance("SHA-1").digest(clientKey)))
                    throw new IllegalArgumentException();
                conversation[3] = "2";
                String serverFinal = "v=" + Base64.getEncoder().encodeToString(hmac(hmac(salted, "Server Key"), authMessage));
                return step(false, serverFinal.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                conversations.remove(channel);
                return error(18, "Authentication failed.");
            }
        }

        private static String field(String message, String key) {
            for (String part : message.split(","))
                if (part.startsWith(key + "="))
                    return part.substring(key.length() + 1);
            return null;
        }

        private static byte[] hmac(byte[] key, String text) throws Exception {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        }

        private static Document step(boolean done, byte[] payload) {
            Document reply = new Document("conversationId", 1);
            reply.put("done", done);
            reply.put("payload", new BinData(payload));
            reply.put("ok", 1.0);
            return reply;
        }

        private static Document error(int code, String message) {
            Document reply = new Document("ok", 0.0);
            reply.put("errmsg", message);
            reply.put("code", code);
            return reply;
        }
    }
}
