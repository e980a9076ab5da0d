/*
 * Builds a static registry of part-description libraries keyed by family name when the class
 * loads; only "Thomas" is registered, and getLibrary is the only way to read it. Each maker builds
 * a PartDescription from Side objects that hold connection points (a flag, a facing angle in
 * degrees, a position and a surface name), outline shapes and an outline centre. Every part puts
 * its first connection at the origin and extends toward negative x. Straights get a separately
 * built second side, curves, switches and the T pass the same Side to addFlipSide, and the rest
 * add one side only.
 */
package com.evbetix.jtrain.model;

import java.awt.Color;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

public class PartDescriptionLibraryFactory {

    /**
     * Track fill is yellow darkened twice. Static initializers run in textual order, so both
     * colour fields must stay declared above the static block; below it, the makers it calls would
     * read them as null.
     */
    private static Color colorTrack = Color.yellow.darker().darker();
    
    private static  Color colorRoad = Color.white;

    /**
     * Maps a family name to its library. Only the static block fills it, and nothing in this class
     * adds to it afterwards.
     */
    static private  Map<String, PartDescriptionLibrary> mapLibraries;
    
    static {
        mapLibraries = new HashMap<String, PartDescriptionLibrary>();
        
        // Descriptions get names such as "Straight8" or "LargeCurveRoad". PartFactory passes the
        // type part of a reference like "Straight8/1" to getDescription, so these names are what
        // references must match.
        PartDescriptionLibrary libraryThomas = new PartDescriptionLibrary("Thomas");
        libraryThomas.addDescription(makeStraight(8));
        libraryThomas.addDescription(makeStraight(6));
        libraryThomas.addDescription(makeStraight(4));
        libraryThomas.addDescription(makeStraight(3));
        libraryThomas.addDescription(makeStraight(2));
        // Both faces use surface "Track" and abbreviation "AT". The faces differ only in their
        // shapes: a filled rectangle versus four edges.
        libraryThomas.addDescription(makeStraight("AscendingTrack", 8, true, true, "AT", "Track", "AT", "Track"));
        // Adapters pass false as the opposite flag, so both ends share one flag value. It is true
        // at both ends of AdapterMM2 and false at both ends of AdapterFF2.
        libraryThomas.addDescription(makeAdapter("AdapterMM", 2, true));
        libraryThomas.addDescription(makeAdapter("AdapterFF", 2, false));
        // The far end sits at (fX, fY), and fX+fY sets the arc radius: 11 for Large and 5.5 for
        // Small. ArchedViaduct reuses the Large geometry under the name "ArchedViaductCurve".
        libraryThomas.addDescription(makeCurve("Large", (float) -8.0, (float) -3.0, colorTrack));
        libraryThomas.addDescription(makeCurve("Small", (float) -4.0, (float) -1.5, colorTrack));
        libraryThomas.addDescription(makeCurve("ArchedViaduct", (float) -8.0, (float) -3.0, colorTrack));
        libraryThomas.addDescription(makeCurveRoad("Large", (float) -8.0, (float) -3.0, colorRoad));
        libraryThomas.addDescription(makeCurveRoad("Small", (float) -4.0, (float) -1.5, colorRoad));
        libraryThomas.addDescription(makeSwitchTrack("Large", (float) 6.0));
        libraryThomas.addDescription(makeSwitchTrack("Small", (float) 3.5));
        libraryThomas.addDescription(makeT());
        libraryThomas.addDescription(makeMountainOverpass());
        libraryThomas.addDescription(makeKnapfordCoveredBridge());
        libraryThomas.addDescription(makeStopNGoStation());
        libraryThomas.addDescription(makeRailCrossing());
        libraryThomas.addDescription(makeTurntable());
        mapLibraries.put("Thomas", libraryThomas);
    }
    

    /**
     * Passing true as the opposite flag makes the far end's flag the inverse of the near end's
     * (true XOR true = false).
     */
    private static PartDescription makeStraight(int iLength) {
        return makeStraight("Straight", iLength, true, true);
    }

    private static PartDescription makeAdapter(String strPrefix, int iLength, boolean bFirstConnectionOut) {
    	return makeStraight(strPrefix, iLength, bFirstConnectionOut, false);
    }

    /**
     * "Road" gives colorRoad. "Track", any other name, and null all give colorTrack. Only the two
     * named cases print the name to standard output.
     */
    private static Color colorForSurface(String strSurface) {
    	
    	if ("Road".equals(strSurface)) {
    		System.out.println(strSurface);
    		return colorRoad;
    	} else if ("Track".equals(strSurface)) {
    		System.out.println(strSurface);
    		return colorTrack;
    	}
    	return colorTrack;
    }
    
    private static PartDescription makeStraight(String strPrefix, int iLength, boolean bFirstConnectionOut, boolean bSecondConnectionOpposite) {
        return makeStraight(strPrefix, iLength, bFirstConnectionOut, bSecondConnectionOpposite, "ST", "Track", "SR", "Road");
    }

    /**
     * Both faces get equal connection points: (0,0) facing 0 degrees, and (-iLength,0) facing 180
     * with flag bSecondConnectionOpposite XOR bFirstConnectionOut. Only the surface names,
     * abbreviations, fill colours and drawn shapes differ between the faces.
     */
    private static PartDescription makeStraight(String strPrefix, int iLength, boolean bFirstConnectionOut, boolean bSecondConnectionOpposite, String strAbbrev, String strSurface, String strAbbrevFlip, String strSurfaceFlip) {
        PartDescription description = new PartDescription(strPrefix + iLength);

        // Define one side of the part
        Side side = new Side(strSurface);
        // The label is the length, a double-quote mark and the abbreviation, e.g. 8" ST.
        side.setAbbreviation(iLength + "\" " + strAbbrev);


        // (0, 0) is the position of the first connection point; the part extends in the -x direction.
        ConnectionPoint cp = new ConnectionPoint(bFirstConnectionOut, 0f, new Point2D.Float(0, 0), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(bSecondConnectionOpposite ^ bFirstConnectionOut,
                                 180f,
                                 new Point2D.Float(-1 * iLength, 0),
                                 strSurface);
        side.addConnectionPoint(cp);
        // These are the corners of a band 1.625 wide about y=0. The rectangle below covers the
        // same area, and the flip face reuses these points for its four edges.
        Point2D p1 = new Point2D.Float(0, (float)-.8125);
        Point2D p2 = new Point2D.Float(0, (float)+.8125);
        Point2D p3 = new Point2D.Float(-1 * iLength, (float)+.8125);
        Point2D p4 = new Point2D.Float(-1 * iLength, (float)(-.8125));
        // Rectangle2D takes the top-left corner, width and height, so x spans -iLength..0 and y
        // spans -0.8125..0.8125.
        side.addShape(new Rectangle2D.Float(-1 * iLength, (float)-.8125, iLength, (float)1.625));
        // The centre is the midpoint, e.g. (-4, 0) for an 8-long straight.
        side.getOutline().setCenter(new Point2D.Float((float)-0.5 * iLength, 0));
        side.setFillColor(colorForSurface(strSurface));
        description.addSide(side);

        // Define the flip side of the part, shown with strSurfaceFlip
        side = new Side(strSurfaceFlip);
        side.setAbbreviation(iLength + "\" " + strAbbrevFlip);
        cp = new ConnectionPoint(bFirstConnectionOut, 0f, new Point2D.Float(0, 0), strSurfaceFlip);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(bSecondConnectionOpposite ^ bFirstConnectionOut, 180f, new Point2D.Float(-1 * iLength, 0), strSurfaceFlip);
        side.addConnectionPoint(cp);
        side.addShape(new Line2D.Float(p1, p2));
        side.addShape(new Line2D.Float(p2, p3));
        side.addShape(new Line2D.Float(p3, p4));
        side.addShape(new Line2D.Float(p4, p1));
        side.getOutline().setCenter(new Point2D.Float((float)-0.5 * iLength, 0));
        System.out.println("Flip side of " + strPrefix);
        side.setFillColor(colorForSurface(strSurfaceFlip));
        description.addSide(side);
        return description;
    }

	
    private static PartDescription makeCurve(String strPrefix, float fX, float fY, Color colorFill) {
    	return makeCurve("Track", strPrefix, "", fX, fY, colorFill);
    }
    
	
    private static PartDescription makeCurveRoad(String strPrefix, float fX, float fY, Color colorFill) {
    	return makeCurve("Road", strPrefix, "Road", fX, fY, colorFill);
    }
    
    /**
     * Runs from (0,0) facing 0 degrees to (fX,fY) facing 225, a 45-degree turn. The abbreviation
     * is "C" plus the surface's first letter, giving "CT" or "CR"; an empty surface name would
     * throw at the substring call.
     */
    private static PartDescription makeCurve(String strSurface, String strPrefix, String strSuffix, float fX, float fY, Color colorFill) {
        PartDescription description = new PartDescription(strPrefix + "Curve" + strSuffix);

        // Define one side of the part
        Side side = new Side(strSurface);
        side.setAbbreviation("C" + strSurface.substring(0, 1));

        ConnectionPoint cp = new ConnectionPoint(true, 0f, new Point2D.Float(0, 0), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 225f, new Point2D.Float(fX, fY), strSurface);
        side.addConnectionPoint(cp);

        Point2D p1 = new Point2D.Float(0, (float)-.8125);
        Point2D p2 = new Point2D.Float(0, (float)+.8125);
        Point2D p3 = new Point2D.Float(fX, fY);
        Point2D p4 = new Point2D.Float(fX, fY);
        
        side.addShape(new Line2D.Float(p1, p2));
        side.addShape(new Line2D.Float(p3, p4));

        // Curved band: outer arc minus inner arc
        float fOuterness = (float) .8125;
        // Let s = fX+fY, which is negative in both callers. The pie's frame is a square of side
        // 2*(|s|+0.8125) centred on (0, s). For Large that is x=-11.8125, y=-22.8125, side 23.625,
        // giving centre (0,-11) and radius 11.8125. Sweeping 225 to 270 ends pointing at the
        // origin.
        Area outer = new Area(new Arc2D.Float(fX+fY-fOuterness, 2*(fX+fY)-fOuterness, -1*((fX+fY)-fOuterness)*2, -1*((fX+fY)-fOuterness)*2, 225, 45, Arc2D.PIE));
        fOuterness = (float) -.8125;
        // Same centre with radius |s|-0.8125, 10.1875 for Large. Its 220-to-275 sweep covers the
        // outer wedge's angles, so subtracting it leaves a band 1.625 wide, matching the
        // straights.
        Area inner = new Area(new Arc2D.Float(fX+fY-fOuterness, 2*(fX+fY)-fOuterness, -1*((fX+fY)-fOuterness)*2, -1*((fX+fY)-fOuterness)*2, 220, 55, Arc2D.PIE));
        outer.subtract(inner);
        side.addShape(outer);

        side.setFillColor(colorFill);

        // Halfway to the far end, e.g. (-4, -1.5) for Large.
        side.getOutline().setCenter(new Point2D.Float(((float) .5) * fX, ((float) .5) * fY));
        description.addSide(side);
        // Two sides are the same
        description.addFlipSide(side);

        return description;
    }

    /**
     * Has three connections and no shapes or fill. The entry is at the origin, the straight exit
     * at (-fSize, 0) facing 180, and the branch at (-0.67*fSize, -1.5) facing 225, e.g. (-4.02,
     * -1.5) for Large.
     */
    private static PartDescription makeSwitchTrack(String strPrefix, float fSize) {
        PartDescription description = new PartDescription(strPrefix + "Switch");

        // Define one side of the part
        String strSurface = "Track";
        Side side = new Side(strSurface);
        // The int cast truncates, so the Small switch (3.5) is labelled 3" CST.
        side.setAbbreviation(((int) fSize) + "\" CST");

        ConnectionPoint cp = new ConnectionPoint(true, 0f, new Point2D.Float(0, 0), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 180f, new Point2D.Float(-1 * fSize, 0), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 225f, new Point2D.Float(-fSize*.67f, -1.5f), strSurface);
        side.addConnectionPoint(cp);
        description.addSide(side);
        description.addFlipSide(side);
        return description;
    }

    /**
     * A length-6 part whose side exit at mid-length, (-3,-3), faces 270. No abbreviation is set,
     * so Side.getAbbreviation falls back to "Track".
     */
    private static PartDescription makeT() {
        PartDescription description = new PartDescription("T");

        // Define one side of the part
        String strSurface = "Track";
        Side side = new Side(strSurface);

        ConnectionPoint cp = new ConnectionPoint(true, 0f, new Point2D.Float(0, 0), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 180f, new Point2D.Float(-6, 0), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 270f, new Point2D.Float(-3f, -3), strSurface);
        side.addConnectionPoint(cp);
        description.addSide(side);
        description.addFlipSide(side);
        return description;
    }

    /**
     * Track runs 6 along x and a road crosses at mid-length. The road connections, (-3, 3) facing
     * 90 and (-3, -3) facing 270, lie on the square outline's edges. No fill colour is set.
     */
    private static PartDescription  makeMountainOverpass() {
        PartDescription description = new PartDescription("MountainOverpass");

        // Define one side of the part
        int iLength = 6;
        Side side = new Side("Track");
        side.setAbbreviation("MO");

        ConnectionPoint cp = new ConnectionPoint(true, 0f, new Point2D.Float(0, 0), "Track");
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 180f, new Point2D.Float(-1 * iLength, 0), "Track");
        side.addConnectionPoint(cp);

        // Half the length, 3 for length 6: it sets the road crossing point and the half-height of
        // the outline.
        float fHalfLength = ((float) .5) * iLength;
        cp = new ConnectionPoint(true, 90f, new Point2D.Float(-fHalfLength, fHalfLength), "Road");
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 270f, new Point2D.Float(-fHalfLength, -fHalfLength), "Road");
        side.addConnectionPoint(cp);
        Point2D p1 = new Point2D.Float(0, fHalfLength);
        Point2D p2 = new Point2D.Float(0, -fHalfLength);
        Point2D p3 = new Point2D.Float(-iLength, -fHalfLength);
        Point2D p4 = new Point2D.Float(-iLength, fHalfLength);
        side.addShape(new Line2D.Float(p1, p2));
        side.addShape(new Line2D.Float(p2, p3));
        side.addShape(new Line2D.Float(p3, p4));
        side.addShape(new Line2D.Float(p4, p1));
        side.getOutline().setCenter(new Point2D.Float(-fHalfLength, 0));
        description.addSide(side);
        // No flip side to define
        return description;
    }

    /**
     * The bridge is 6 long and 2 wide (y from -1 to 1) with track fill. Its outline centre is set
     * to (-1, 0).
     */
    private static PartDescription  makeKnapfordCoveredBridge() {
        PartDescription description = new PartDescription("KnapfordCoveredBridge");

        // Define one side of the part
        int iLength = 6;
        Side side = new Side("Track");
        side.setAbbreviation("KCB");

        ConnectionPoint cp = new ConnectionPoint(true, 0f, new Point2D.Float(0, 0), "Track");
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 180f, new Point2D.Float(-1 * iLength, 0), "Track");
        side.addConnectionPoint(cp);

        float fHalfWidth = 1f;
        Point2D p1 = new Point2D.Float(0, fHalfWidth);
        Point2D p2 = new Point2D.Float(0, -fHalfWidth);
        Point2D p3 = new Point2D.Float(-iLength, -fHalfWidth);
        Point2D p4 = new Point2D.Float(-iLength, fHalfWidth);
        side.addShape(new Line2D.Float(p1, p2));
        side.addShape(new Line2D.Float(p2, p3));
        side.addShape(new Line2D.Float(p3, p4));
        side.addShape(new Line2D.Float(p4, p1));
        side.getOutline().setCenter(new Point2D.Float(-fHalfWidth, 0));

        side.setFillColor(colorTrack);
        description.addSide(side);
        // No flip side to define
        return description;
    }

    /**
     * The station is 3 long. Its outline is offset toward +y, spanning y from -1 to 3, with the
     * centre set to (-1, 1).
     */
    private static PartDescription  makeStopNGoStation() {
        PartDescription description = new PartDescription("StopNGoStation");

        // Define one side of the part
        int iLength = 3;
        Side side = new Side("Track");
        side.setAbbreviation("SGS");

        ConnectionPoint cp = new ConnectionPoint(true, 0f, new Point2D.Float(0, 0), "Track");
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 180f, new Point2D.Float(-1 * iLength, 0), "Track");
        side.addConnectionPoint(cp);

        float fHalfWidth = 1f;
        Point2D p1 = new Point2D.Float(0, 3*fHalfWidth);
        Point2D p2 = new Point2D.Float(0, -fHalfWidth);
        Point2D p3 = new Point2D.Float(-iLength, -fHalfWidth);
        Point2D p4 = new Point2D.Float(-iLength, 3*fHalfWidth);
        side.addShape(new Line2D.Float(p1, p2));
        side.addShape(new Line2D.Float(p2, p3));
        side.addShape(new Line2D.Float(p3, p4));
        side.addShape(new Line2D.Float(p4, p1));
        side.getOutline().setCenter(new Point2D.Float(-fHalfWidth, fHalfWidth));


        // Going through colorForSurface yields colorTrack and also prints "Track".
        side.setFillColor(colorForSurface("Track"));
        description.addSide(side);
        // No flip side to define
        return description;
    }

    /**
     * Same layout as the mountain overpass at length 4. Road connections are (-2, 2) and (-2, -2),
     * and the square outline spans x -4..0 and y -2..2.
     */
    private static PartDescription  makeRailCrossing() {
        PartDescription description = new PartDescription("RailCrossing");

        // Define one side of the part
        int iLength = 4;
        Side side = new Side("Track");
        side.setAbbreviation("RC");

        ConnectionPoint cp = new ConnectionPoint(true, 0f, new Point2D.Float(0, 0), "Track");
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 180f, new Point2D.Float(-1 * iLength, 0), "Track");
        side.addConnectionPoint(cp);

        float fHalfLength = ((float) .5) * iLength;

        cp = new ConnectionPoint(true, 90f, new Point2D.Float(-fHalfLength, fHalfLength), "Road");
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 270f, new Point2D.Float(-fHalfLength, -fHalfLength), "Road");
        side.addConnectionPoint(cp);

        Point2D p1 = new Point2D.Float(0, fHalfLength);
        Point2D p2 = new Point2D.Float(0, -fHalfLength);
        Point2D p3 = new Point2D.Float(-iLength, -fHalfLength);
        Point2D p4 = new Point2D.Float(-iLength, fHalfLength);
        side.addShape(new Line2D.Float(p1, p2));
        side.addShape(new Line2D.Float(p2, p3));
        side.addShape(new Line2D.Float(p3, p4));
        side.addShape(new Line2D.Float(p4, p1));
        side.getOutline().setCenter(new Point2D.Float(-fHalfLength, 0));

        description.addSide(side);
        // No flip side to define
        return description;
    }

    /**
     * Has five track connections and no shapes, abbreviation, fill or flip side. After the origin
     * facing 0, exits face 180, 225, 270 and 315 at (-6,0), (-5,-2), (-3,-3) and (-1,-2).
     */
    private static PartDescription makeTurntable() {
        PartDescription description = new PartDescription("Turntable");

        // Define one side of the part
        String strSurface = "Track";
        Side side = new Side(strSurface);

        ConnectionPoint cp = new ConnectionPoint(true, 0f, new Point2D.Float(0, 0), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 180f, new Point2D.Float(-6, 0), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 225f, new Point2D.Float(-5f, -2), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 270f, new Point2D.Float(-3f, -3), strSurface);
        side.addConnectionPoint(cp);
        cp = new ConnectionPoint(false, 315f, new Point2D.Float(-1f, -2), strSurface);
        side.addConnectionPoint(cp);
        description.addSide(side);
        return description;
    }

    /** Don't allow creation of these */
    private PartDescriptionLibraryFactory() {}

    /**
     * Gets the library with this name.
     * @param strFamily the name of the library, e.g. "Thomas"
     * @return The library or null if there is none to match this name.
     */
    public static PartDescriptionLibrary getLibrary(String strFamily) {
        // A case-sensitive HashMap lookup, so null or any name but "Thomas" returns null.
        return mapLibraries.get(strFamily);
    }
}
