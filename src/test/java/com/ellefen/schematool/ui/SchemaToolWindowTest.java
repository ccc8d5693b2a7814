package com.ellefen.schematool.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.ellefen.stubs.MongoStandIn;

import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.bson.Document;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * On a display (Xvfb): the window makes a new custom schema definition against the MongoDB
 * stand-in, the Add Table(s) dialog picks a whole collection and one field of another, and Save
 * writes them as the visible objects of the .config file.
 */
public class SchemaToolWindowTest {

  /**
   * getDeclaredField looks only at the runtime class itself, so a field inherited from a
   * superclass throws NoSuchFieldException; setAccessible lets private Swing fields be reached.
   */
  static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /**
   * Polls every 100 ms up to 300 times, about 30 seconds, and returns the first window of that
   * type that is showing, so a hidden or disposed instance is skipped.
   */
  static <T extends Window> T waitFor(Class<T> c) throws Exception {
    for (int i = 0; i < 300; i++) {
      for (Window w : Window.getWindows())
        if (c.isInstance(w) && w.isShowing())
          return c.cast(w);
      Thread.sleep(100);
    }
    throw new AssertionError("no window " + c.getSimpleName());
  }

  /**
   * Depth-first: a component is tested before its children, so the outermost match wins; null
   * comes back on no match, and callers dereference the result at once, so a miss ends the test
   * with a NullPointerException.
   */
  static <T extends Component> T find(Container root, Class<T> c, Predicate<T> p) {
    for (Component k : root.getComponents()) {
      if (c.isInstance(k) && p.test(c.cast(k)))
        return c.cast(k);
      if (k instanceof Container) {
        T r = find((Container) k, c, p);
        if (null != r)
          return r;
      }
    }
    return null;
  }

  /**
   * Calls mousePressed on each listener directly, on the event thread, instead of doClick, so
   * action listeners are not run and only mouse listeners registered on this component see the
   * press, at (2,2) with click count 1.
   */
  static void press(JComponent b) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (MouseListener l : b.getMouseListeners())
        l.mousePressed(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false));
    });
  }

  /** Clicks the check box of the first row showing text under parent, after opening every row. */
  static void check(JTree tree, String parent, String text) throws Exception {
    // The row count is read again on each pass, so rows shown by expanding a parent are themselves
    // expanded in the same loop.
    SwingUtilities.invokeAndWait(() -> {
      for (int r = 0; r < tree.getRowCount(); r++)
        tree.expandRow(r);
      for (int r = 0; r < tree.getRowCount(); r++) {
        TreePath p = tree.getPathForRow(r);
        if (p.getLastPathComponent().toString().equals(text) && p.getParentPath().getLastPathComponent().toString().equals(parent)) {
          Rectangle b = tree.getPathBounds(p);
          // The click lands 3 pixels inside the left edge of the row bounds, halfway down.
          MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, b.x + 3, b.y + b.height / 2, 1, false);
          for (MouseListener l : tree.getMouseListeners())
            l.mouseClicked(e);
          return;
        }
      }
      // Thrown inside invokeAndWait, this reaches the test wrapped in an InvocationTargetException
      // and fails it.
      throw new AssertionError("no row " + text);
    });
  }

  @Test
  void newCustomDefinitionFromTheWindow() throws Exception {
    // Without a display the test is skipped rather than failed.
    Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    MongoStandIn.Backend backend = new MongoStandIn.Backend(null, null);
    MongoServer server = MongoStandIn.start(port, backend);
    try {
      File dir = Files.createTempDirectory("schematoolwindow").toFile();
      MongoDatabase db = backend.resolveDatabase("shop");
      // Each collection gets one document, so its field names show up as child rows in the
      // selection tree.
      db.createCollectionOrThrowIfExists("items", CollectionOptions.withDefaults()).insertDocuments(Arrays.asList(
          new Document("_id", 1).append("name", "pen").append("price", 1.5)));
      db.createCollectionOrThrowIfExists("orders", CollectionOptions.withDefaults()).insertDocuments(Arrays.asList(
          new Document("_id", 1).append("item", "pen").append("qty", 3)));
      String path = dir + "/window";
      // The worker shows the tool window; it must do so on the event thread.
      boolean[] shownOffEventThread = new boolean[1];
      // A one-element array is used as a mutable flag the lambda can set; any hierarchy event
      // whose source is the tool frame and that arrives off the event thread sets it.
      Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
        if (e.getSource() instanceof SchemaToolFrame && !SwingUtilities.isEventDispatchThread())
          shownOffEventThread[0] = true;
      }, AWTEvent.HIERARCHY_EVENT_MASK);

      OpenSchemaDefinitionFrame.main(new String[0]);
      OpenSchemaDefinitionFrame open = waitFor(OpenSchemaDefinitionFrame.class);
      final int p = port;
      SwingUtilities.invokeAndWait(() -> {
        // field throws checked exceptions that a Runnable cannot, so they are rethrown unchecked
        // and surface from invokeAndWait.
        try {
          ((JRadioButton) field(open, "createRadio")).setSelected(true);
          ((JTextField) field(open, "createField")).setText(path);
          ((JTextField) field(open, "hostField")).setText("127.0.0.1");
          ((JTextField) field(open, "portField")).setText("" + p);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        // doClick on a disabled button fires no action, so the button is enabled first.
        open.openButton.setEnabled(true);
        open.openButton.doClick();
      });

      InitialViewFrame initial = waitFor(InitialViewFrame.class);
      SwingUtilities.invokeAndWait(() -> {
        find(initial.getContentPane(), JRadioButton.class, r -> r.getText().equals("Custom View")).doClick();
        initial.okButton.doClick();
      });

      SchemaToolFrame tool = waitFor(SchemaToolFrame.class);
      assertFalse(shownOffEventThread[0], "tool window shown off the event thread");
      // The Add Table(s) button is located by tooltip, which suggests it has no text label.
      press(find(tool.getContentPane(), JButton.class, b -> "Add Table(s)".equals(b.getToolTipText())));
      TableSelectionDialog dialog = waitFor(TableSelectionDialog.class);
      JTree tree = find(dialog.getContentPane(), JTree.class, t -> true);
      // The items collection is checked as a whole; under orders only the qty field is checked.
      check(tree, "shop", "items");
      check(tree, "orders", "qty");
      SwingUtilities.invokeAndWait(() -> find(dialog.getContentPane(), JButton.class, b -> b.getText().equals("Add")).doClick());
      assertTrue(SchemaToolFrame.objectTree.getRowCount() > 1);
      // The config file is read as soon as press returns, with no wait.
      press((JButton) field(tool, "saveButton"));

      String config = new String(Files.readAllBytes(new File(path + ".config").toPath()), StandardCharsets.UTF_8);
      // Expected: a field of the whole items collection is visible, the orders table and its qty
      // field are visible, and the unchecked item field of orders is written with visible="false".
      assertTrue(config.contains("mappedName=\"NAME\" nativeName=\"name\" simpleName=\"name\" visible=\"true\""), config);
      assertTrue(config.contains("<Table type=\"NATIVE\" mappedName=\"ORDERS\" nativeName=\"orders\" visible=\"true\""), config);
      assertTrue(config.contains("mappedName=\"QTY\" nativeName=\"qty\" simpleName=\"qty\" visible=\"true\""), config);
      assertTrue(config.contains("mappedName=\"ITEM\" nativeName=\"item\" simpleName=\"item\" visible=\"false\""), config);
    } finally {
      // Runs even when an assertion fails, so no window or server outlives the test.
      for (Window w : Window.getWindows())
        w.dispose();
      server.shutdownNow();
    }
  }
}
