package com.evbetix.jtrain.model;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * <p>ConnectionPoint instances define the ways a part can connect
 * in to other parts.  A connection is described by it inheritance
 * of a parent Side, the angle and position it projects in the direction
 * of a potential connecting track, 'into the world' in other words.</p>
 */
public class ConnectionPoint
{
   boolean         bOut;
   float           fAngle;
   Point2D         pointPosition;
   Side            side;
   String          strSurface;
   ConnectionPoint connectionPeer;

   /**
    * Creates an instance with the complete set of attributes of a ConnectionPoint
    * @param bOut    Whether the connection is an output or not
    * @param fAngle  Absolute angle of Connection, i.e. relative to world
    * @param pointPosition Absolute Position of Connection
    * @param strSurface    Surface identifier for type-matching connection compatibility
    */
   public ConnectionPoint(boolean bOut, float fAngle, Point2D pointPosition, String strSurface)
   {
      this.bOut = bOut;
      this.fAngle = fAngle;
      this.pointPosition = pointPosition;
      this.strSurface = strSurface;
   }

   /**
    * Creates a ConnectionPoint that is a 'deep' clone of the specified ConnectionPoint instance
    * @param connectionOrig  The ConnectionPoint to clone
    */
   public ConnectionPoint(ConnectionPoint connectionOrig)
   {
      this.bOut = connectionOrig.bOut;
      this.fAngle = connectionOrig.fAngle;
      // The position is cloned so transforming the copy leaves the original point untouched; side
      // and peer are not copied and start out null.
      this.pointPosition = (Point2D) connectionOrig.pointPosition.clone();
      this.strSurface = connectionOrig.strSurface;
   }

   /**
    * Returns whether the ConnectionPoint is an output or not
    * @return True if the ConnectionPoint is an output
    */
   public boolean isOut()
   {
      return bOut;
   }

   /**
    * Returns the floating point angle in degrees
    * @return The floating point angle in degrees
    */
   public float getAngle()
   {
      return fAngle;
   }

   /**
    * Subtracts the angle from 360 such that 270 becomes 90, and so forth
    */
   public void invertAngle()
   {
      // Mirrors the angle across the horizontal axis, for example 270 becomes 90 and 45 becomes
      // 315.
      fAngle = 360.0f - fAngle;
   }

   public double getAngleRadians()
   {
      return Math.toRadians(fAngle);
   }

   public Point2D getPosition()
   {
      return pointPosition;
   }

   public void setPosition(Point2D pointNew)
   {
      pointPosition = pointNew;
   }

   public String getSurface()
   {
      return strSurface;
   }

   public void setSide(Side side)
   {
      this.side = side;
   }

   public Side getSide()
   {
      return side;
   }

   public void setConnectionPeer(ConnectionPoint connectionPoint)
   {
      connectionPeer = connectionPoint;
   }

   public ConnectionPoint getConnectionPeer()
   {
      return connectionPeer;
   }

   public boolean isCompatibleWith(ConnectionPoint cpOther)
   {
      boolean bCompatible = false;

      // Compatible means the same surface type and opposite direction, one in and one out.
      if (strSurface.equals(cpOther.strSurface) &&
              bOut == ! cpOther.bOut)
      {
         bCompatible = true;
      }

      return bCompatible;
   }


   public boolean isTouching(ConnectionPoint cpOther)
   {
      boolean bTouching = false;

      // Points count as touching within 1.5 units of each other.
      boolean bRightPosition = (pointPosition.distance(cpOther.pointPosition) < 1.5);
      // The angles must face roughly opposite ways, 180 degrees apart within 40; for example 90
      // and 265 differ by 175, which is within 40 of 180.
      boolean bRightAngle    = Math.abs(((fAngle - cpOther.fAngle) % 360.0f + 360.0f) % 360.0f - 180.0f) < 40.0f;

      if (bRightPosition && bRightAngle)
      {
         bTouching = true;
      }

      return bTouching;
   }


   public void connectWithoutMoving(ConnectionPoint cpOther)
   {
     // Links both ends so each point sees the other as its peer.
     setConnectionPeer(cpOther);
     cpOther.setConnectionPeer(this);
   }

   public void connect(ConnectionPoint cpOther)
   {
      connectWithoutMoving(cpOther);
      // The other point's side is moved to meet this point; this point stays where it is.
      cpOther.getSide().moveToConnect(this, cpOther);
   }

   public void transform(AffineTransform transform, float fRotationAngle)
   {
      // The position is transformed in place, so any object sharing this Point2D moves with it.
      transform.transform(pointPosition, pointPosition);
      fAngle += fRotationAngle;
   }

   public String toString(boolean bShowPeer)
   {
      String strDesc = (bOut ? "Out" : "In") + " " + strSurface + " facing " + fAngle + " degrees at " + pointPosition;

      if ((null != connectionPeer) && bShowPeer)
      {
         strDesc += " connected to " + connectionPeer.toString(false);
      }
      return strDesc;
   }

   @Override
   public String toString()
   {
      return toString(true);
   }
}
