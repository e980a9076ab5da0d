/*
 * Drives the Swing program through its real window: each test builds a LayoutDisplayPanel for a
 * layout, runs init() on the event thread, takes the JFrame around the panel and presses buttons
 * by their text. After each action it checks that the schematic panel, the 2D panel and the 3D
 * panel in LayoutDisplayPanel's static field all hold the same Layout, and reads files written to
 * the .jtrain folder of the user's home or to the working folder. @After disposes the frame, so
 * each test starts with its own window.
 */
package com.evbetix.jtrain.ui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.model.LayoutFactory;
import com.evbetix.jtrain.model.Part;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.media.j3d.Canvas3D;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The jobs of the Swing program, run through the window that init() opens. Tests run in target/,
 * with target/home as the user's home.
 */
public class LayoutDisplayPanelTest
{
   /**
    * Folder where Save Layout, Save Images and Save As HTML write their files.
    */
   private static final File fileJTrainDir = new File(System.getProperty("user.home"), ".jtrain");

   private LayoutDisplayPanel panelSchematic;
   private JFrame             frame;

   /**
    * init() builds Swing components, so it runs on the event thread and the test waits for it; the
    * frame is then found as the panel's window ancestor, which must be a JFrame or the cast
    * throws.
    */
   private void open(Layout layout) throws Exception
   {
      panelSchematic = new LayoutDisplayPanel(layout);
      SwingUtilities.invokeAndWait(() -> panelSchematic.init());
      frame = (JFrame) SwingUtilities.getWindowAncestor(panelSchematic);
   }

   @After
   public void close() throws Exception
   {
      SwingUtilities.invokeAndWait(() -> frame.dispose());
   }

   /**
    * Depth-first search of the component tree returning the first component of the class, and,
    * when strText is given, whose button text equals it; with strText set, a match of the class
    * must be an AbstractButton or the cast throws. Returns null when nothing matches.
    */
   private static <T extends Component> T find(Container container, Class<T> clazz, String strText)
   {
      for (Component component : container.getComponents())
      {
         if (clazz.isInstance(component)
                 && (null == strText || strText.equals(((AbstractButton) component).getText())))
         {
            return clazz.cast(component);
         }
         // Also descends into components of the sought class whose text did not match.
         if (component instanceof Container)
         {
            T found = find((Container) component, clazz, strText);
            if (null != found)
            {
               return found;
            }
         }
      }
      return null;
   }

   private void click(String strButton) throws Exception
   {
      JButton button = find(frame, JButton.class, strButton);
      // doClick runs the button's action on the event thread; invokeAndWait returns only after it
      // finishes, so results can be checked at once.
      SwingUtilities.invokeAndWait(() -> button.doClick());
   }

   /**
    * Selects the last item whose text equals strPart, such as "LargeCurve, Track"; if none does,
    * the selection stays as it was.
    */
   private void choosePart(String strPart)
   {
      PartSelector partselector = find(frame, PartSelector.class, null);
      for (int ii = 0; ii < partselector.getItemCount(); ii++)
      {
         if (strPart.equals(partselector.getItemAt(ii).toString()))
         {
            partselector.setSelectedIndex(ii);
         }
      }
   }

   /** Asserts that all three tabs show this layout */
   private void assertShown(Layout layout)
   {
      assertSame(layout, panelSchematic.getTrackLayout());
      assertSame(layout, find(frame, Layout2DPanel.class, null).getTrackLayout());
      // The 3D panel is reached through LayoutDisplayPanel's static field.
      assertSame(layout, LayoutDisplayPanel.panelLayout3DTest.getTrackLayout());
   }

   /** Counts the pixels of a PNG that differ from its top left one, the background */
   private static int countDrawn(File filePng) throws Exception
   {
      // The top left pixel is taken as the background colour.
      BufferedImage img = ImageIO.read(filePng);
      int ciDrawn = 0;

      for (int iX = 0; iX < img.getWidth(); iX++)
      {
         for (int iY = 0; iY < img.getHeight(); iY++)
         {
            // A picture that covers the corner would make the background pixels count instead.
            if (img.getRGB(iX, iY) != img.getRGB(0, 0))
            {
               ciDrawn++;
            }
         }
      }
      return ciDrawn;
   }

   @Test
   public void showsTheClosedLoopInThreeTabs() throws Exception
   {
      Layout layout = LayoutFactory.getLayout("Sample");
      open(layout);

      JTabbedPane tabbedpane = find(frame, JTabbedPane.class, null);
      assertEquals(3, tabbedpane.getTabCount());
      assertEquals("2D Layout", tabbedpane.getTitleAt(0));
      assertEquals("Schematic", tabbedpane.getTitleAt(1));
      assertEquals("3D Layout", tabbedpane.getTitleAt(2));
      // The third tab is the very panel held in the static field.
      assertSame(LayoutDisplayPanel.panelLayout3DTest, tabbedpane.getComponentAt(2));
      assertShown(layout);
      // Relative path, so the image lands in the working folder.
      File fileImage = new File("shown.png");
      find(frame, Layout2DPanel.class, null).writeImage(fileImage);
      assertTrue(countDrawn(fileImage) > 5000);

      // A layout set on the shown 3D panel gets a canvas laid out over the whole panel.
      Layout3DPanel panel3D = LayoutDisplayPanel.panelLayout3DTest;
      // The layout is set on the event thread.
      SwingUtilities.invokeAndWait(() -> panel3D.setLayout(LayoutFactory.getLayout("Sample3")));
      // An empty task queued behind it runs only after the work queued before it, so the canvas
      // size is read once layout has happened.
      SwingUtilities.invokeAndWait(() -> {});
      assertEquals(panel3D.getSize(), find(panel3D, Canvas3D.class, null).getSize());
   }

   @Test
   public void relayoutShowsEachAlgorithmsResultInAllTabs() throws Exception
   {
      Layout layoutStart = LayoutFactory.getLayout("Sample");
      open(layoutStart);
      LayoutAlgorithmSelector selector = find(frame, LayoutAlgorithmSelector.class, null);

      // Each of the first three algorithms must give a new Layout of new Part objects, shown in
      // all three tabs.
      for (int iiAlgorithm = 0; iiAlgorithm < 3; iiAlgorithm++)
      {
         selector.setSelectedIndex(iiAlgorithm);
         click("Relayout");

         Layout layout = panelSchematic.getTrackLayout();
         assertNotSame(layoutStart, layout);
         assertShown(layout);
         assertFalse(layout.getParts().isEmpty());
         for (Part part : layout.getParts())
         {
            assertFalse(layoutStart.getParts().contains(part));
         }
      }
      // Relayout leaves the starting layout's 20 parts in place.
      assertEquals(20, layoutStart.getParts().size());
   }

   @Test
   public void relayoutUntilGoodClosesTheLayoutAndCountsUnusedParts() throws Exception
   {
      open(LayoutFactory.getLayout("Sample"));
      find(frame, LayoutAlgorithmSelector.class, null).setSelectedIndex(0);

      click("Relayout Until Good");

      Layout layout = panelSchematic.getTrackLayout();
      assertShown(layout);
      assertFalse(layout.hasUnconnectedCps());
      // The field reports 20 minus the parts used; a closed layout of 16 parts would read "4
      // unused parts."
      assertEquals((20 - layout.getParts().size()) + " unused parts.", find(frame, JTextField.class, null).getText());
   }

   @Test
   public void relayoutUntilGoodGivesUpWhenNoRunCloses() throws Exception
   {
      // One straight leaves two open ends, so no run can close a loop.
      open(LayoutFactory.getLayout("User", "Thomas", new String[] {"Straight8"}));
      find(frame, LayoutAlgorithmSelector.class, null).setSelectedIndex(0);

      // The click goes through invokeLater and a latch, not invokeAndWait, so the wait can be
      // capped at 60 seconds.
      CountDownLatch latch = new CountDownLatch(1);
      SwingUtilities.invokeLater(() -> {
         find(frame, JButton.class, "Relayout Until Good").doClick();
         latch.countDown();
      });

      assertTrue(latch.await(60, TimeUnit.SECONDS));
      assertShown(panelSchematic.getTrackLayout());
      // The message carries the number of tries made.
      assertEquals("No good layout in 10000 tries.", find(frame, JTextField.class, null).getText());
   }

   @Test
   public void addJoinsTheChosenPartToTheLayout() throws Exception
   {
      Layout layout = LayoutFactory.getLayout("User", "Thomas", new String[] {"Straight8"});
      open(layout);
      // Item text is the part name, a comma, then the side name.
      choosePart("LargeCurve, Track");

      click("Add");

      // Add changes the shown Layout object in place: it now holds 2 parts.
      assertEquals(2, layout.getParts().size());
      Part part = layout.getParts().get(1);
      assertEquals("LargeCurve", part.getName());
      // The curve's point 1 joined the straight's open point 0.
      assertSame(layout.getParts().get(0).getSide().getConnectionPoint(0), part.getSide().getConnectionPoint(1).getConnectionPeer());
      assertShown(layout);
   }

   @Test
   public void saveLayoutWritesThePartList() throws Exception
   {
      open(LayoutFactory.getLayout("User", "Thomas", new String[] {"Straight8", "SmallCurve/1"}));

      click("Save Layout");

      // One line per part: a bare name for side 0, "/1" added for side 1.
      assertEquals(Arrays.asList("Straight8", "SmallCurve/1"), Files.readAllLines(new File(fileJTrainDir, "new.layout").toPath()));
   }

   @Test
   public void openLayoutShowsTheChosenList() throws Exception
   {
      File fileList = new File("chosen.layout");
      Files.write(fileList.toPath(), Arrays.asList("Straight4", "LargeCurve"));
      open(LayoutFactory.getLayout("Sample"));

      // Open Layout shows a modal chooser, so invokeAndWait would wait for the dialog to close and
      // hang; invokeLater lets the test go on and find it.
      SwingUtilities.invokeLater(() -> find(frame, JButton.class, "Open Layout").doClick());
      JFileChooser chooser = null;
      // Polls up to 100 times, 100 ms apart, about 10 seconds, for a visible window besides the
      // frame that holds a JFileChooser.
      for (int iTry = 0; iTry < 100 && null == chooser; iTry++)
      {
         Thread.sleep(100);
         for (Window window : Window.getWindows())
         {
            if (window.isVisible() && window != frame && null != find(window, JFileChooser.class, null))
            {
               chooser = find(window, JFileChooser.class, null);
            }
         }
      }
      // Copied into an effectively final local for the lambda.
      JFileChooser chooserShown = chooser;
      SwingUtilities.invokeAndWait(() -> {
         chooserShown.setSelectedFile(fileList.getAbsoluteFile());
         // Approving closes the dialog and lets the button's action go on with the chosen file.
         chooserShown.approveSelection();
      });
      // Flushes events queued by that action before the result is read.
      SwingUtilities.invokeAndWait(() -> {});

      Layout layout = panelSchematic.getTrackLayout();
      assertEquals("New", layout.getName());
      assertEquals("Straight4", layout.getParts().get(0).getName());
      assertEquals("LargeCurve", layout.getParts().get(1).getName());
      assertShown(layout);

      // Relayout starts from the opened parts, not from the starting ones.
      find(frame, LayoutAlgorithmSelector.class, null).setSelectedIndex(0);
      click("Relayout");
      // Names are sorted because the algorithm may reorder parts; the result holds only the two
      // opened parts, not Sample's 20.
      assertEquals(Arrays.asList("LargeCurve", "Straight4"), Arrays.asList(
              panelSchematic.getTrackLayout().getParts().stream().map(Part::getName).sorted().toArray()));
   }

   @Test
   public void saveImagesWritesAllThreeViewsIntoAFreshHome() throws Exception
   {
      // Deletes .jtrain and all it holds, children before parents thanks to reverse order, so Save
      // Images must create the folder itself.
      if (fileJTrainDir.exists())
      {
         Files.walk(fileJTrainDir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
      }
      // The 3D image is written to the working folder, not .jtrain.
      File file3D = new File("track3d.png");
      open(LayoutFactory.getLayout("User", "Thomas", new String[] {"Straight8"}));

      click("Save Images");

      assertTrue(countDrawn(new File(fileJTrainDir, "track.png")) > 500);
      assertEquals(1000, ImageIO.read(new File(fileJTrainDir, "track-schematic.png")).getWidth());
      // The 3D image is as wide as the panel shown.
      assertEquals(LayoutDisplayPanel.panelLayout3DTest.getWidth(), ImageIO.read(file3D).getWidth());
      int ciDrawnOnePart = countDrawn(file3D);
      assertTrue(ciDrawnOnePart > 100);

      // Each Add replaces the 3D panel: the one shown now is written.
      choosePart("Straight8, Track");
      // Three Adds make four straights in all.
      for (int ii = 0; ii < 3; ii++)
      {
         click("Add");
      }
      click("Save Images");
      // More than three times one part's pixels shows the saved image came from the panel shown
      // after the last Add.
      assertTrue(countDrawn(file3D) > 3 * ciDrawnOnePart);

      // The window still answers and paints afterwards.
      CountDownLatch latch = new CountDownLatch(1);
      // Showing the 3D tab and painting must finish within 20 seconds, which shows the event
      // thread is not stuck.
      SwingUtilities.invokeLater(() -> {
         find(frame, JTabbedPane.class, null).setSelectedIndex(2);
         frame.paint(frame.getGraphics());
         latch.countDown();
      });
      assertTrue(latch.await(20, TimeUnit.SECONDS));
   }

   @Test
   public void saveAsHtmlWritesThePageAndItsImages() throws Exception
   {
      open(LayoutFactory.getLayout("Sample"));

      click("Save As HTML");

      // The page and its images go to an html folder inside .jtrain.
      File fileHtml = new File(fileJTrainDir, "html");
      String strPage = new String(Files.readAllBytes(new File(fileHtml, "index.html").toPath()));
      // The heading carries the layout's name.
      assertTrue(strPage.contains("<h1>Sample</h1>"));
      assertTrue(strPage.contains("<img src=\"layout2d.png\">"));
      assertTrue(countDrawn(new File(fileHtml, "layout2d.png")) > 5000);
      // The schematic is drawn 1000 pixels wide.
      assertTrue(ImageIO.read(new File(fileHtml, "schematic.png")).getWidth() == 1000);
   }
}
