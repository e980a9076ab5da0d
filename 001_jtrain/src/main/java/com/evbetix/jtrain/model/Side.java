package com.evbetix.jtrain.model;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * One side of a part. Parts may be defined for both the front/top/running-surface
 * side and the back/bottom side.
 */
public class Side {

  /** The outline, holds the shapes, used for geometry */
  private Outline2D outline;

  /** Abbreviation, may be used for part labeling in views, etc */
  private String   strAbbreviation;

  /** Descriptive name */
  private String   strName;

  /** Affine transform to move/rotate the side to its current location. Initially it's essentially a no-op. */
  private AffineTransform transformToLocation = AffineTransform.getRotateInstance(0.0);

  /** Optional color to fill the part with; by default no fill. */
  private Color colorFill;

  /**
   * List of connection points.
   */
  private List<ConnectionPoint> listConnectionPoints;

  /**
   * Constructs a side, which is intended to be added to a part description.
   * @param strName The surface name, e.g. "Track" or "Road".
   */
  public Side(String strName) {
      listConnectionPoints = new ArrayList<ConnectionPoint>();
      outline = new Outline2D();
      this.strName = strName;
  }

  /** Copy constructor */
  public Side(Side sideOrig) {
      // The connection points are copied and re-parented to the new side through
      // addConnectionPoint. The transform is not copied, so the copy starts at the identity
      // transform.
      this.listConnectionPoints = new ArrayList<ConnectionPoint>();
      // Deep copy
      this.strName = sideOrig.strName;
      this.strAbbreviation = sideOrig.strAbbreviation;
      for (ConnectionPoint cp : sideOrig.listConnectionPoints) {
          addConnectionPoint(new ConnectionPoint(cp));
      }
      this.outline = new Outline2D(sideOrig.outline);
      this.colorFill = sideOrig.colorFill;
  }
  
  /**
   * Gets a user/support oriented abbreviation for the side. It's the
   * abbreviation, if defined, defaulting to the name.
   * @return the abbreviation exactly as was passed to #setAbbreviation().
   * If no abbreviation has been set, then the name is returned.
   */
  public String getAbbreviation() {
      String strAbbreviationToReturn = strName;
      if (null != strAbbreviation) {
          strAbbreviationToReturn = strAbbreviation;
      }
      return strAbbreviationToReturn;
  }

  /**
   * Defines an abbreviation for the side to be used in support and
   * user-interfaces.
   * @param strAbbreviation The abbreviation; no nulls or blanks please.
   */
  public void setAbbreviation(String strAbbreviation) {
      this.strAbbreviation = strAbbreviation;
  }

  /**
   * Adds a connection point to this Side of the part.
   * @param connectionPoint A connection point to add to the part side's list of connection points
   */
  public void addConnectionPoint(ConnectionPoint connectionPoint) {
      // Setting the back reference here means a point belongs to the side it was last added to.
      connectionPoint.setSide(this);
      listConnectionPoints.add(connectionPoint);
  }

  /**
   * Gets the connection point by index.
   *
   * @param iiConnectionPoint The 0-based index for the desired connection point
   * @return The requested connection point.
   * @throws IndexOutOfBoundsException if iiConnectionPoint is out of range.
   */
  public ConnectionPoint getConnectionPoint(int iiConnectionPoint) {
      return listConnectionPoints.get(iiConnectionPoint);
  }

  /**
   * Gets all connection points for this side
   * @return The list of connection points for this side which are defined
   * in the part's description; this list is a direct reference and not a copy;
   * do not modify it. This never returns null.
   */
  public List<ConnectionPoint> getConnectionPoints() {
      return listConnectionPoints;
  }

  /**
   * Returns a list of the current side's connection points which are not
   * connected to another part, that is, its getConnectionPeer() is null.
   *
   * @return List of unconnected connection points. Length 0
   * is possible (means all connection points of the side are connected).
   */
  List<ConnectionPoint> getUnconnectedCps() {
      List<ConnectionPoint> listUnconnectedCps = new LinkedList<ConnectionPoint>();
      for (ConnectionPoint cp : listConnectionPoints) {
          if (null == cp.getConnectionPeer()) {
              listUnconnectedCps.add(cp);
          }
      }
      return listUnconnectedCps;
  }

  /**
   * Adds the supplied shape to the current part's geometry.
   *
   * @param shapeNew The shape to add
   */
  public void addShape(Shape shapeNew) {
      outline.addShape(shapeNew);
  }

  /**
   * Returns the outline (not necessarily positioned); the caller should not modify it.
   * @return this.outline The outline (e.g. for drawing) of this side.
   */
  public Outline2D getOutline() {
      return outline;
  }

  /**
   * Transforms the side's connection points according to the supplied transform, e.g. to move to a
   * proper position when placed.
   *
   * @param transform The transform to apply to the Side
   * @param fRotationAngle The rotation angle, in degrees, contained in the transform.
   */
  public void transform(AffineTransform transform, float fRotationAngle) {
      // Apply the transform to each connection point
      for (ConnectionPoint cp : listConnectionPoints) {
          cp.transform(transform, fRotationAngle);
      }
  }

  /**
   * Rotates and slides this Side such that cpThis ends up on top of
   * cpStationary, facing it, and remembers the transform used.
   *
   * @param cpStationary The connection point that stays in place.
   * @param cpThis The connection point of this Side that is moved onto cpStationary.
   */
  public void moveToConnect(ConnectionPoint cpStationary, ConnectionPoint cpThis) {
      // Rotation angle that makes cpThis face cpStationary
      float fAngleRotation = cpStationary.getAngle() + 180 - cpThis.getAngle();
      Point2D pointCpThis = cpThis.getPosition();
      Point2D pointCpStationary = cpStationary.getPosition();
      AffineTransform atRotate = AffineTransform.getRotateInstance(Math.toRadians(fAngleRotation), pointCpStationary.getX(), pointCpStationary.getY());

      // Move so cpThis lands on cpStationary
      AffineTransform atMove = AffineTransform.getTranslateInstance(pointCpStationary.getX() - pointCpThis.getX(), pointCpStationary.getY() - pointCpThis.getY());

      // Combined: translate first, then rotate about cpStationary
      atRotate.concatenate(atMove);

      // Now everyone's moved
      transform(atRotate, fAngleRotation);
      // This replaces the earlier transform rather than composing with it, so the stored transform
      // reflects only the last move.
      transformToLocation = atRotate;
  }

  /**
   * Makes a flipped version of this side:
   * <ol>
   * <li>Copy the side</li>
   * <li>Flip every connection point vertically (y -> -y) and invert its angle</li>
   * <li>Flip the outline vertically.</li>
   * </ol>
   *
   * @return A copy of the current side, with everything flipped.
   */
  public Side makeFlip() {
      Side side = new Side(this);
      // The copy's points are changed, so the original side keeps its own positions.
      for (ConnectionPoint connectionPoint : side.listConnectionPoints) {
          Point2D pointCp = connectionPoint.getPosition();
          connectionPoint.setPosition(new Point2D.Double(pointCp.getX(), - pointCp.getY()));
          connectionPoint.invertAngle();
      }

      // Flip the outline
      side.outline = outline.flipped();

      return side;
  }

  /**
   * Gets the current transform used to move/rotate the side from
   * its default location and orientation, as last set by moveToConnect().
   *
   * @return The transform. Be sure to not modify this from calling code;
   * make a copy and modify that instead.
   */
  public AffineTransform getTransform() {
      return transformToLocation;
  }

  /**
   * Sets the fill color for the part when it's drawn.
   * @param colorFill the fill color
   */
  public void setFillColor(Color colorFill) {
      this.colorFill = colorFill;
  }

  /**
   * Gets the (optional) fill color.
   * @return The color, null if not set.
   */
  public Color getFillColor() {
      return colorFill;
  }

  /**
   * Gets the surface's name.
   */
  public String getName() {
      return strName;
  }


  @Override
  public String toString() {
      String strDesc = strName + " side with these connectionPoints: \n";
      int iiConnectionPoint = 1;
      for (ConnectionPoint connectionPoint : listConnectionPoints) {
          strDesc += "  " + iiConnectionPoint + ". " + connectionPoint + "\n";
          iiConnectionPoint++;
      }
      return strDesc;
  }
}
