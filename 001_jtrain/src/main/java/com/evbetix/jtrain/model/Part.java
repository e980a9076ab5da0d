/*
 * Models a track piece. It holds a shared PartDescription listing its possible sides, the side it
 * was created with (sideOrig), and a working copy (sidePhysical) that connections move and
 * transform. Copies share the description and sideOrig but get their own physical side, so placing
 * one part does not move another. changeToSide swaps in a fresh copy of another side, and reset
 * goes back to the starting side.
 */
package com.evbetix.jtrain.model;

import java.awt.geom.AffineTransform;
import java.util.LinkedList;
import java.util.List;

public class Part
   implements Comparable
{
   private   PartDescription          description;
   private   Side                     sideOrig;
   private   Side                     sidePhysical;
   private   AffineTransform          transformPosition;

   public Part(PartDescription description, Side sideBasis)
      {
      this.description = description;
      this.sideOrig = sideBasis;
      // Copying keeps moves made on the placed part out of sideBasis.
      this.sidePhysical = new Side(sideBasis);
      }

   public Part(Part partOrig)
      {
      this.description = partOrig.description;
      this.sideOrig = partOrig.sideOrig;
      this.sidePhysical = new Side(partOrig.sidePhysical);
      }

   public static List<Part> copyList(List<Part> listPartOrig)
      {
      List<Part> listPart = new LinkedList<Part>();
      
      for (Part part : listPartOrig)
      {
         listPart.add(new Part(part));
      }
      return listPart;
      }
   
   public void connect(ConnectionPoint cpLocal, Part partOther, ConnectionPoint cpOther)
      {
      if (cpLocal.isCompatibleWith(cpOther))
      {
         cpLocal.connect(cpOther);
      }
      else
      {
         System.out.println("ConnectionPoints not compatible");
      }
      }

   public Side getSide()
      {
      return sidePhysical;
      }

   public int getSideCount()
      {
      return description.getSides().size();
      }

   public int getSideIndex()
      {
      // indexOf uses equals and gives -1 when no entry matches. sideOrig is not changed by
      // changeToSide, so this reports the starting side.
      return description.getSides().indexOf(sideOrig);
      }

   public void changeToSide(int iiSide)
      {
      // An index at or beyond the number of sides leaves the current side unchanged.
      if (iiSide < description.getSides().size())
      {
         sidePhysical = new Side(description.getSides().get(iiSide));
      }
      }

   public void reset()
      {
      // Replaces the physical side with a new copy of the starting side, dropping moves made
      // since.
      changeToSide(getSideIndex());
      }

      public AffineTransform getTransform()
      {
      return sidePhysical.getTransform();
      }
      
   public String getName()
      {
      return description.getName();
      }

   /**
    * An unconnected ConnectionPoint may be a dead end (end track), or it may be that it will be
    * connected to some other part at or AFTER the point at which this part is added to a Layout.
    */
   List<ConnectionPoint> getUnconnectedCps()
      {
      return sidePhysical.getUnconnectedCps();
      }

   public String getFullDescription()
   {
      return "A " + description.getName() + " here: " + sidePhysical.toString();
   }

   public int compareTo(Object obj)
      {
      int iComparison = 0;

      if (obj instanceof Part)
      {
         // Parts compare by toString, which is the name plus the side name, so two parts of the
         // same kind on the same side compare as equal.
         iComparison = this.toString().compareTo(obj.toString());
      }
      else
      {
         throw new ClassCastException("Not a Part");
      }
      return iComparison;
      }


   public boolean isCurve()
   {
      // The check is by name only, so any name containing "Curve", such as LargeCurve or
      // SmallCurve, counts as a curve.
      return getName().indexOf("Curve") != -1;
   }

   public boolean isStraight()
   {
      return getName().indexOf("Straight") != -1;
   }

   public boolean isSpecial()
   {
      // A part counts as special when its description has exactly one side.
      return getSideCount() == 1;
   }

   @Override
   public String toString()
      {
      return description.getName() + ", " + sidePhysical.getName();
      }

}
