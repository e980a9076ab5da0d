package com.evbetix.jtrain.model;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Outline2D encapsulates a collection of Shapes that represent a Part in a plain view.</p>
 * 
 */
public class Outline2D
{
   private List<Shape>  listShapes = new ArrayList<Shape>();
   private Point2D      pointCenter = new Point2D.Float();

   public Outline2D()
   {
      // empty
   }

   public Outline2D(Outline2D outlineOrig)
   {
      for (Shape shape : outlineOrig.listShapes)
      {
         listShapes.add(shape);
      }
      // Shapes and the center are shared with the original, not copied, so moving the center of
      // one also moves the other.
      pointCenter = outlineOrig.pointCenter;
   }

   public Point2D getCenter()
   {
      return pointCenter;
   }

   public void setCenter(Point2D pointCenter)
   {
      this.pointCenter = pointCenter;
   }

   public void addShape(Shape shapeNew)
   {
      listShapes.add(shapeNew);
   }

   public List<Shape> getShapes()
   {
      return listShapes;
   }

   public boolean hasShapes()
   {
      return ! listShapes.isEmpty();
   }

   // Shapes are not flipped yet; the result is an unchanged copy.
   public Outline2D flipped()
   {
      // Every branch is empty and shapeNew is never used, so the result matches the original.
      Outline2D outlineFlipped = new Outline2D(this);

      for (Shape shape : outlineFlipped.listShapes)
      {
         Shape shapeNew = null;

         if (shape instanceof Line2D.Float)
         {
         }
         else if (shape instanceof Arc2D.Float)
         {
         }
      }

      return outlineFlipped;
   }

}
