/*
 * Builds "Thomas" layouts through PartFactory and LayoutFactory and checks how addAndConnectPart
 * joins each new part: to an open point of the newest part, falling back to earlier parts, and
 * closing loops where points touch. It also checks the console print of a layout read from a file,
 * that unknown names are reported and skipped, and that a flipped side mirrors its outline.
 * makeLayout and cp keep tests short; cp reads a point on the part's active side.
 */
package com.evbetix.jtrain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import com.evbetix.jtrain.JTrainTest;

import org.junit.Test;

/**
 * Joining parts into layouts, the console's print of a layout, and flipped sides.
 */
public class LayoutTest
{
   /**
    * Adds each named part in order with addAndConnectPart, as a user's list of names would be
    * joined.
    */
   private static Layout makeLayout(String... astrParts)
   {
      Layout layout = new Layout("Test");

      for (String strPart : astrParts)
      {
         layout.addAndConnectPart(PartFactory.create("Thomas", strPart));
      }
      return layout;
   }

   /**
    * Point iiCp on the active side of part iiPart; either index out of range throws.
    */
   private static ConnectionPoint cp(Layout layout, int iiPart, int iiCp)
   {
      return layout.getParts().get(iiPart).getSide().getConnectionPoint(iiCp);
   }

   /**
    * Needs ciParts parts, no open point, and the last part's point 0 and the first part's point 1
    * as each other's peers.
    */
   private static void assertClosedLoop(Layout layout, int ciParts)
   {
      int iiLast = ciParts - 1;

      assertEquals(ciParts, layout.getParts().size());
      assertFalse(layout.hasUnconnectedCps());
      // The last part closes the loop on the first one, where it stands.
      assertSame(cp(layout, 0, 1), cp(layout, iiLast, 0).getConnectionPeer());
      // The peer link is checked from both ends, since either point may be asked for its peer.
      assertSame(cp(layout, iiLast, 0), cp(layout, 0, 1).getConnectionPeer());
   }

   @Test
   public void sampleAndClockwiseCurvesCloseIntoOneLoop()
   {
      String[] astrCurves = new String[8];
      Arrays.fill(astrCurves, "LargeCurve");

      // Sample holds 20 parts.
      assertClosedLoop(LayoutFactory.getLayout("Sample"), 20);
      // Eight large curves turn clockwise and end where they began.
      assertClosedLoop(LayoutFactory.getLayout("User", "Thomas", astrCurves), 8);
   }

   @Test
   public void chainGrowsFromThePartPlacedLast()
   {
      Layout layout = makeLayout("Straight8", "Straight8", "Straight8");

      assertSame(cp(layout, 1, 0), cp(layout, 2, 1).getConnectionPeer());
      // Each Straight8 adds 8 along x: the first part's point 0 sits at the origin, the second's
      // at 8, the third's at 16.
      assertEquals(new Point2D.Double(16, 0), cp(layout, 2, 0).getPosition());
      // The chain's two ends stay open.
      assertTrue(layout.hasUnconnectedCps());
   }

   @Test
   public void partThatJoinsNothingIsStillAddedAndTheNextGoesBackToAnOpenPoint()
   {
      // The road side of a straight fits no track point: it stays where it stands.
      Layout layout = makeLayout("Straight8", "Straight8/1", "Straight4");

      assertEquals(3, layout.getParts().size());
      // The stranded road side got no peer on either point.
      assertEquals(null, cp(layout, 1, 0).getConnectionPeer());
      assertEquals(null, cp(layout, 1, 1).getConnectionPeer());
      // A part that joins nothing keeps its starting place, point 0 at the origin.
      assertEquals(new Point2D.Double(0, 0), cp(layout, 1, 0).getPosition());
      // The search runs back through the list, so Straight4 skips the stranded part and joins part
      // 0's open point 0 with its point 1.
      assertSame(cp(layout, 0, 0), cp(layout, 2, 1).getConnectionPeer());
      // Part 0's point 0 is at 0, so Straight4's far end lands at 0 + 4 = 4.
      assertEquals(new Point2D.Double(4, 0), cp(layout, 2, 0).getPosition());
   }

   @Test
   public void printShowsPartsAndConnectionsAndSkipsUnknownNames() throws Exception
   {
      // Temporary list file, removed when the JVM exits.
      File fileList = File.createTempFile("parts", ".layout");
      fileList.deleteOnExit();
      // The bad name sits in the middle; "/1" asks for side 1 of SmallCurve.
      Files.write(fileList.toPath(), Arrays.asList("Straight8", "NoSuchPart", "SmallCurve/1"));
      // A one-slot array lets the lambda hand back the layout, since a lambda may only capture
      // effectively final locals.
      Layout[] alayout = new Layout[1];

      // Output is captured to find the warning about the unknown name.
      String strOut = JTrainTest.captureOut(() -> alayout[0] = LayoutFactory.getLayout("User", "Thomas",
               new String[] {"-file", fileList.getPath()}));

      assertTrue(strOut.contains("Unable to create this part: NoSuchPart"));
      // Only the two known parts were added, and the "/1" suffix chose side index 1.
      assertEquals(2, alayout[0].getParts().size());
      assertEquals(1, alayout[0].getParts().get(1).getSideIndex());
      String strPrint = alayout[0].toString();
      // The print begins with the layout name and a newline, then one line per part.
      assertTrue(strPrint.startsWith("User\n"));
      assertTrue(strPrint.contains("A Straight8 here: Track side with these connectionPoints: \n  1. Out Track facing 0.0 degrees"));
      assertTrue(strPrint.contains("A SmallCurve here: "));
      assertTrue(strPrint.contains(" connected to "));
   }

   @Test
   public void flippedCurvesMeetTheirNeighboursInSample3()
   {
      // Sum of side indices over parts that carry an Area shape.
      int ciFlipped = 0;

      for (Part part : LayoutFactory.getLayout("Sample3").getParts())
      {
         for (Shape shape : part.getSide().getOutline().getShapes())
         {
            // Only Area shapes are tested.
            if (shape instanceof Area)
            {
               // Outlines are in part coordinates; the part's transform moves them to layout
               // coordinates, where connection points live.
               Shape shapePlaced = part.getTransform().createTransformedShape(shape);
               // Just inside each end, back from the way the end faces, lies the band.
               for (ConnectionPoint cp : part.getSide().getConnectionPoints())
               {
                  // Steps 0.3 back from the point against its facing: a point at (8, 0) facing 0
                  // radians is tested at (7.7, 0).
                  double dX = cp.getPosition().getX() - 0.3 * Math.cos(cp.getAngleRadians());
                  double dY = cp.getPosition().getY() - 0.3 * Math.sin(cp.getAngleRadians());
                  assertTrue(part + " at " + cp, shapePlaced.contains(dX, dY));
               }
               ciFlipped += part.getSideIndex();
            }
         }
      }
      // A sum of 2 matches, for example, two such parts on side 1.
      assertEquals(2, ciFlipped);
   }

   @Test
   public void flipMirrorsTheCentreIntoANewPoint()
   {
      PartDescription description = PartDescriptionLibraryFactory.getLibrary("Thomas").getDescription("LargeCurve");
      Outline2D outline = description.getSides().get(0).getOutline();
      Outline2D outlineFlipped = description.getSides().get(1).getOutline();

      // The flip must make a new centre point, not share and change the original's.
      assertNotSame(outline.getCenter(), outlineFlipped.getCenter());
      assertEquals(new Point2D.Float(-4.0f, -1.5f), outline.getCenter());
      // Mirroring negates y: (-4, -1.5) becomes (-4, 1.5).
      assertEquals(new Point2D.Float(-4.0f, 1.5f), outlineFlipped.getCenter());
      // The second shape's start is mirrored the same way, to (-8, 3).
      assertEquals(new Point2D.Float(-8.0f, 3.0f), ((Line2D) outlineFlipped.getShapes().get(1)).getP1());
   }
}
