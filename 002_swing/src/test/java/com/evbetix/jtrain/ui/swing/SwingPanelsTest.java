/*
 * Exercises 002_swing's start and its image writers, with files in the working folder: the start
 * must print the version and the expiry message and write no image; LayoutDisplayPanel and
 * Layout2DPanel write PNGs by file name; HtmlLayoutExporter writes a page and both images into a
 * folder. countDrawn asserts each PNG is 1000 wide and counts its drawn pixels.
 */
package com.evbetix.jtrain.ui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbetix.jtrain.export.HtmlLayoutExporter;
import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.model.LayoutFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * 002_swing's own panels, as its program uses them. Tests run in target/, the working folder.
 */
public class SwingPanelsTest
{
   /** Counts the pixels of a 1000x750 PNG that are drawn on, not left transparent or white */
   private static int countDrawn(File filePng) throws Exception
   {
      BufferedImage img = ImageIO.read(filePng);
      int ciDrawn = 0;

      assertEquals(1000, img.getWidth());
      for (int iX = 0; iX < img.getWidth(); iX++)
      {
         for (int iY = 0; iY < img.getHeight(); iY++)
         {
            int iRgb = img.getRGB(iX, iY);
            // iRgb >>> 24 is the alpha byte; a pixel counts if it is not fully transparent and not
            // opaque white.
            if ((iRgb >>> 24) != 0 && iRgb != 0xffffffff)
            {
               ciDrawn++;
            }
         }
      }
      return ciDrawn;
   }

   @Test
   public void startPrintsTheVersionAndTheExpiryMessage()
   {
      // Removed first, so the last check proves this start wrote nothing rather than an earlier
      // test.
      new File("track.png").delete();
      PrintStream streamOut = System.out;
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      System.setOut(new PrintStream(bytesOut, true));
      try
      {
         LayoutDisplayPanel.main(new String[0]);
      }
      finally
      {
         // Restored even when main throws, so later tests print to the console again.
         System.setOut(streamOut);
      }

      assertTrue(bytesOut.toString().contains("JTrain version 0.40 build 20120817.0106 Beta Version"));
      assertTrue(bytesOut.toString().contains("This copy of JTrain has expired."));
      assertFalse(new File("track.png").exists());
   }

   @Test
   public void writesTheSchematicAndTheLayoutImagesIntoTheWorkingFolder() throws Exception
   {
      Layout layout = LayoutFactory.getLayout("Sample");

      new LayoutDisplayPanel(layout).writeImage("track-schematic.png");
      new Layout2DPanel(layout).writeImage("track.png");

      // The schematic needs fewer drawn pixels than the 2D layout.
      assertTrue(countDrawn(new File("track-schematic.png")) > 1000);
      assertTrue(countDrawn(new File("track.png")) > 5000);
   }

   @Test
   public void saveAsHtmlWritesThePageAndImagesThroughTheExporter() throws Exception
   {
      Layout layout = LayoutFactory.getLayout("Sample3");
      File fileHtml = new File("html");

      // "html" is a folder relative to the working folder, the same one fileHtml names.
      HtmlLayoutExporter.create(new LayoutDisplayPanel(layout), new Layout2DPanel(layout), "html").export();

      String strPage = new String(Files.readAllBytes(new File(fileHtml, "index.html").toPath()));
      // The page title is the layout's name.
      assertTrue(strPage.contains("<title>Sample3</title>"));
      assertTrue(countDrawn(new File(fileHtml, "schematic.png")) > 1000);
      assertTrue(countDrawn(new File(fileHtml, "layout2d.png")) > 5000);
   }
}
