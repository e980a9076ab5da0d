package com.evbetix.jtrain.model;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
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

   /**
    * Makes a copy mirrored vertically (y -> -y), as Side.makeFlip mirrors the connection points;
    * lines and arcs stay lines and arcs, any other shape comes back as an Area so it is still
    * filled.
    */
   public Outline2D flipped()
   {
      Outline2D outlineFlipped = new Outline2D();

      for (Shape shape : listShapes)
      {
         Shape shapeNew = null;

         if (shape instanceof Line2D.Float)
         {
            Line2D.Float line = (Line2D.Float) shape;
            shapeNew = new Line2D.Float(line.x1, -line.y1, line.x2, -line.y2);
         }
         else if (shape instanceof Arc2D.Float)
         {
            Arc2D.Float arc = (Arc2D.Float) shape;
            shapeNew = new Arc2D.Float(arc.x, -arc.y - arc.height, arc.width, arc.height, -arc.start, -arc.extent, arc.getArcType());
         }
         else
         {
            shapeNew = new Area(shape).createTransformedArea(AffineTransform.getScaleInstance(1.0, -1.0));
         }
         outlineFlipped.addShape(shapeNew);
      }
      outlineFlipped.setCenter(new Point2D.Float((float) pointCenter.getX(), (float) -pointCenter.getY()));

      return outlineFlipped;
   }

}
