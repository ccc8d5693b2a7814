/*
 * Tests that native metadata XML loads into the TestNative model, resolves its cross-object
 * references and writes back text that reloads to the same output. It also checks that the version
 * attributes decide whether a load returns true, returns false or throws, and that a database
 * config file written by DatabaseConfigWriter loads back into MetaDatabase. Finally,
 * MetadataBuilder is shown to turn the resolved model plus that config into a SQL catalog with
 * upper-case names, a keyword suffix and foreign keys. The config test and every catalog build
 * write the same "store.config" under the temp directory, each overwriting it before reading it
 * back.
 */
package com.ellefen.cloud.adapter.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellefen.cloud.adapter.AdapterErrors;
import com.ellefen.cloud.adapter.DataHandler;
import com.ellefen.cloud.adapter.IdentifierOptionsTest;
import com.ellefen.cloud.sql.SqlException;
import com.ellefen.cloud.sql.lib.FileStore;
import com.ellefen.cloud.sql.types.DataType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The native metadata file and the database config file: read, written, and read back.
 */
class MetadataXmlTest {
	/**
	 * JUnit fills this with a fresh temporary directory, and every config file in these tests is
	 * written under it.
	 */
	@TempDir
	File dir;

	/** The smallest adapter metadata: root columns "string" and "int", version 3. */
	static class TestNative extends NativeMetadata {
		TestNative() {
			super(new MetaDatabase("Test", "test"));
		}
		@Override protected PackageMetadata newPackage() { return new TestPackage(this); }
		@Override public int getOptionCount() { return 2; }
		/**
		 * Only index 0 gives "string"; any other index, including an out-of-range one, gives
		 * "int".
		 */
		@Override public String getOptionName(int index) { return index == 0 ? "string" : "int"; }
		/**
		 * Must equal nativeVersion="3" in NATIVE; the version test shows that a file declaring 4
		 * loads as false.
		 */
		@Override public int getNativeVersion() { return 3; }
		/**
		 * These column queries return 0 or null for every index, so they add no column details of
		 * their own.
		 */
		@Override public int getTableCount() { return 0; }
		@Override public int getColumnSize(int index) { return 0; }
		@Override public String getColumnTypeName(int index) { return null; }
		@Override public int getColumnScale(int index) { return 0; }
		@Override public Integer getColumnPrecision(int index) { return null; }
		@Override public Integer getColumnLength(int index) { return null; }
		@Override public String getColumnDefault(int index) { return null; }
		@Override public Boolean isColumnNullable(int index) { return null; }
		@Override public Boolean isColumnKey(int index) { return null; }
		@Override public Boolean isColumnAutoIncrement(int index) { return null; }
		@Override public Boolean isColumnUnique(int index) { return null; }
		@Override public String getColumnComment(int index) { return null; }
		@Override public Integer getColumnPosition(int index) { return null; }
		@Override public Integer getColumnOrdinal(int index) { return null; }
		@Override public Integer getColumnRadix(int index) { return null; }
		@Override public Integer getColumnDisplaySize(int index) { return null; }
		@Override public Integer getColumnIndex(FieldMetadata column) { return null; }
		@Override public Integer getColumnMaxSize(FieldMetadata column) { return null; }
		@Override public String getNativeName() { return "test"; }
		/**
		 * Does nothing, so the model these tests check is filled only through load.
		 */
		@Override protected void buildModel(DataHandler adapter) { }
		@Override public String getVendorName() { return "test"; }
		@Override public String getProductName() { return "test"; }
	}

	static class TestPackage extends PackageMetadata {
		TestPackage(NativeMetadata owner) { super(owner); }
		/**
		 * Returns a new TestObject on every call rather than a cached one.
		 */
		@Override protected ObjectMetadata getSchema() { return new TestObject(this); }
	}

	static class TestObject extends ObjectMetadata {
		TestObject(PackageMetadata schema) { super(schema); }
		@Override protected FieldMetadata createField(String nativeType, int position) {
			return new TestField(this, nativeType, position);
		}
	}

	static class TestField extends FieldMetadata {
		TestField(ObjectMetadata owner, String nativeType, int position) {
			super(owner, nativeType, position);
			// Every field gets sqlType VARCHAR whatever its nativeType, so "id" with nativeType
			// int is still a VARCHAR field, and getDataType reports 12 for all of them.
			sqlType = DataType.VARCHAR;
		}
		@Override public int getDataType() { return 12; }
	}

	/**
	 * One package "shop" with two objects: orders, with a field bound to option set "status" and a
	 * parent relation to customers joining customer to cid, and customers, with a row-id field cid
	 * and a child relation back to orders with cascade delete. Tests derive variants by plain
	 * string replace, so the exact attribute text here matters.
	 */
	static final String NATIVE = "<?xml version=\"1.0\"?>\n"
			+ "<Native xmlns=\"http://connector.example/cloud/native\" version=\"11\" nativeVersion=\"3\">"
			+ "<Options><OptionSet name=\"status\"><Option value=\"A\" label=\"Active\" defaultValue=\"true\"/><Option value=\"B\"/></OptionSet></Options>"
			+ "<Packages><Package name=\"shop\" isDefault=\"false\">"
			+ "<Object name=\"orders\" canDelete=\"false\" label=\"Orders\"><Fields>"
			+ "<Field name=\"id\" nativeType=\"int\" nullable=\"false\" primaryKeyOrdinal=\"1\"/>"
			+ "<Field name=\"customer\" nativeType=\"string\" length=\"40\" optionSet=\"status\"/></Fields>"
			+ "<Parents><Parent name=\"byCustomer\" parentObject=\"customers\"><KeyPart name=\"customer\" parentKeyPart=\"cid\"/></Parent></Parents>"
			+ "</Object>"
			+ "<Object name=\"customers\"><Fields><Field name=\"cid\" nativeType=\"string\" rowid=\"true\"/><Field name=\"user\" nativeType=\"string\"/></Fields>"
			+ "<Children><Child name=\"orders\" childObject=\"orders\" cascadeDelete=\"true\"><KeyPart name=\"cid\" childKeyPart=\"customer\"/></Child></Children>"
			+ "</Object></Package></Packages></Native>";

	/**
	 * Asserts that load returned true, so callers only ever get a model that loaded.
	 */
	private static TestNative load(String xml) {
		TestNative meta = new TestNative();
		assertTrue(meta.load("dbc", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "test.native"));
		return meta;
	}

	/**
	 * Writes into memory and decodes as UTF-8 so that two written forms can be compared as
	 * strings.
	 */
	private static String write(NativeMetadata meta) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		meta.writeTo(out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	void nativeMetadataReadsResolvesAndWritesBackTheSameModel() {
		TestNative meta = load(NATIVE);
		// Resolve runs before the relation checks below, which compare targets by identity, and
		// again on the reloaded model.
		meta.resolve(null, null);
		PackageMetadata shop = meta.getPackage("shop");
		assertFalse(shop.isDefault);
		ObjectMetadata orders = shop.getFieldByName("orders");
		ObjectMetadata customers = shop.getFieldByName("customers");
		assertFalse(orders.canDelete());
		// The XML sets only canDelete, so canQuery being true shows an unset flag reads as true.
		assertTrue(orders.canQuery());
		assertEquals("Orders", orders.getLabel());
		FieldMetadata id = orders.getFieldByName("id");
		assertFalse(id.isNullable());
		assertEquals(1, id.getPrimaryKeyOrdinal());
		FieldMetadata customer = orders.getFieldByName("customer");
		assertEquals(40, customer.getLength());
		assertEquals("Active", customer.getOptionSet().getOption(0).getLabel());
		assertTrue(customer.getOptionSet().getOption(0).isDefault());
		// The second option has no label attribute, so its label reads as its value "B".
		assertEquals("B", customer.getOptionSet().getOption(1).getLabel());
		assertEquals(0, customers.getFieldByName("cid").getPrimaryKeyOrdinal(), "a row id is a key of its own");
		ParentRelationship parent = orders.getParentRelation(0);
		assertSame(customers, parent.getParent());
		// The parent-side key part is the very field instance cid of customers, not a copy.
		assertSame(customers.getFieldByName("cid"), parent.getFirstParentKeyPart());
		ChildRelation child = customers.getChildRelation(0);
		assertSame(orders, child.getTarget());
		assertSame(customer, child.getFirstKeyField());
		assertTrue(child.isCascadeDelete());
		// The child relation of customers and the parent relation of orders join the same pair,
		// customer and cid, so one is found as the match of the other.
		assertSame(parent, orders.findMatchingParentRelation(child));

		String written = write(meta);
		TestNative again = load(written);
		again.resolve(null, null);
		// The check is between two written forms, not against NATIVE, so only write's own output
		// has to be stable across a reload.
		assertEquals(written, write(again));
		assertEquals(40, again.getPackage("shop").getFieldByName("orders").getFieldByName("customer").getLength());
		// On the reloaded model the parent relation's first key part is the child-side field
		// "customer".
		assertEquals("customer", again.getPackage("shop").getFieldByName("orders").getParentRelation(0).getFirstKeyPart().getName());
	}

	@Test
	void aRowIdKeepsItsKeyOrdinalWhenWrittenAndReadBack() {
		// Adds primaryKeyOrdinal="1" to the row-id field; after the round trip it still reads 1,
		// where the base case reads 0.
		TestNative meta = load(NATIVE.replace("rowid=\"true\"", "rowid=\"true\" primaryKeyOrdinal=\"1\""));
		TestNative again = load(write(meta));
		assertEquals(1, again.getPackage("shop").getFieldByName("customers").getFieldByName("cid").getPrimaryKeyOrdinal());
	}

	@Test
	void anOtherVersionIsACacheMissAndAMissingVersionAnError() {
		TestNative meta = new TestNative();
		// A different nativeVersion (4 instead of 3) and, below, a different version (10 instead
		// of 11) make load return false instead of throwing.
		assertFalse(meta.load("dbc", new ByteArrayInputStream(NATIVE.replace("nativeVersion=\"3\"", "nativeVersion=\"4\"")
				.getBytes(StandardCharsets.UTF_8)), "test.native"));
		assertFalse(meta.load("dbc", new ByteArrayInputStream(NATIVE.replace("version=\"11\"", "version=\"10\"")
				.getBytes(StandardCharsets.UTF_8)), "test.native"));
		// Removing nativeVersion entirely, with its leading space, throws SqlException with error
		// code -9547.
		SqlException e = assertThrows(SqlException.class, () -> meta.load("dbc", new ByteArrayInputStream(
				NATIVE.replace(" nativeVersion=\"3\"", "").getBytes(StandardCharsets.UTF_8)), "test.native"));
		assertEquals(-9547, e.getErrorCode());
		// A document cut off after an unknown element, never closing its root, throws with error
		// code -9517.
		assertEquals(-9517, assertThrows(SqlException.class, () -> meta.load("dbc",
				new ByteArrayInputStream("<Native version=\"11\" nativeVersion=\"3\"><Bad/>".getBytes(StandardCharsets.UTF_8)),
				"test.native")).getErrorCode());
	}

	@Test
	void databaseConfigIsWrittenAndLoadedBack() throws Exception {
		// The writer is given base plus ".config", while MetaDatabase is given base without the
		// extension.
		String base = new File(dir, "store").getPath();
		try (FileOutputStream out = new FileOutputStream(base + ".config")) {
			// The arguments line up with the checks below: type, user, schema name, session
			// options, config options and null schema views.
			new DatabaseConfigWriter(new AdapterErrors(Logger.getLogger("test"))).writeDatabase("MongoDB", "alice", "SHOP",
					"ServerName=localhost;PortNumber=27017", "uppercaseidentifiers=false", null, out);
		}
		MetaDatabase db = new MetaDatabase("MongoDB", base);
		// Connects as "bob", whom the written file does not list.
		db.loadConfig(FileStore.getInstance(), null, "bob");
		MapElementReader map = db.getSchemaMapping();
		assertEquals("SHOP", map.getName());
		assertEquals("MongoDB", map.getType());
		assertEquals("ServerName=localhost;PortNumber=27017", map.getSessionOptions());
		assertEquals("uppercaseidentifiers=false", map.getConfigOptions());
		assertNull(map.getSchemaViews());
		UserInfo alice = db.getUser("alice");
		// Access holds the written schema "SHOP" followed by "PUBLIC", which the file never names.
		assertEquals(java.util.List.of("SHOP", "PUBLIC"), alice.getAccess());
		// A user the file does not list is added with the first user's settings.
		assertEquals(alice.getAccess(), db.getUser("bob").getAccess());
		assertEquals("PUBLIC", db.getUserRole("alice"));

		MetaDatabase missing = new MetaDatabase("MongoDB", new File(dir, "none").getPath());
		// With no config file at the base path, loadConfig throws error code -467.
		assertEquals(-467, assertThrows(SqlException.class, () -> missing.loadConfig(FileStore.getInstance(), null, null)).getErrorCode());
	}

	/** The SQL catalog that a database with the stored config builds from the given native model. */
	private MetadataCatalog catalog(String nativeXml) throws Exception {
		String base = new File(dir, "store").getPath();
		try (FileOutputStream out = new FileOutputStream(base + ".config")) {
			new DatabaseConfigWriter(new AdapterErrors(Logger.getLogger("test"))).writeDatabase("MongoDB", "alice", "SHOP",
					null, null, null, out);
		}
		MetaDatabase db = new MetaDatabase("MongoDB", base);
		db.loadConfig(FileStore.getInstance(), null, null);
		TestNative meta = load(nativeXml);
		meta.resolve(null, null);
		// With keywordconflictsuffix=_ a reserved word gets a trailing underscore, as "user"
		// becomes USER_ in the test below.
		return new MetadataBuilder() { }.setNativeMetadata(meta).setAdapterConnection(db)
				.setIdentifierOptions(new IdentifierOptionsTest.Options("keywordconflictsuffix=_")).build();
	}

	@Test
	void theCatalogIsBuiltFromTheNativeModelWithSqlNamesAndKeys() throws Exception {
		MetadataCatalog catalog = catalog(NATIVE);
		CatalogSchema shop = catalog.getSchemaByName("SHOP");
		TableMetadata orders = shop.findTable("ORDERS");
		TableMetadata customers = shop.findTable("CUSTOMERS");
		// Column 1 of ORDERS is "customer", the second field in the XML, with ordinal 1 and length
		// 40.
		assertEquals("CUSTOMER", orders.getColumn(1).getName());
		assertEquals(1, orders.getColumn(1).getOrdinal());
		assertEquals(40, orders.getColumn(1).getLength());
		assertEquals("USER_", customers.getColumn(1).getName(), "a reserved word gets the suffix");
		// The only key column is column 0, id, the field with primaryKeyOrdinal 1.
		assertSame(orders.getColumn(0), orders.getKeyColumns()[0]);
		// A parent and a child relation both describe orders to customers, yet they count as one
		// foreign key.
		assertEquals(1, catalog.getForeignKeyCount());
		RelationshipJoin key = catalog.findForeignKey(orders.getColumn(1));
		assertSame(customers, key.getChildTable());
		// The key's child field is customers column 0, cid, the field named by parentKeyPart.
		assertSame(customers.getColumn(0), key.getFirstChildField());
		assertSame(shop, orders.getAlias());
		// indexOf maps the column's position back to index 1.
		assertEquals(1, orders.indexOf(orders.getColumn(1).getPosition()));
	}

	@Test
	void aForeignKeyJoinsTheColumnsItNamesNotTheTablesKey() throws Exception {
		// orders.customer refers to customers.user, which is not the key of customers.
		MetadataCatalog catalog = catalog(NATIVE.replace("parentKeyPart=\"cid\"", "parentKeyPart=\"user\"")
				.replace("<KeyPart name=\"cid\"", "<KeyPart name=\"user\""));
		CatalogSchema shop = catalog.getSchemaByName("SHOP");
		RelationshipJoin key = catalog.findForeignKey(shop.findTable("ORDERS").getColumn(1));
		assertSame(shop.findTable("CUSTOMERS").getColumn(1), key.getFirstChildField());
	}
}
