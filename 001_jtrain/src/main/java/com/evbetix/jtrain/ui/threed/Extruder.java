package com.evbetix.jtrain.ui.threed;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.media.j3d.Geometry;
import javax.vecmath.Point3f;

/**
 * Turns the 2D shapes of a part's outline into solids for the 3D view.
 */
public class Extruder
{
	private Extruder()
	{
		// empty, static only
	}

	/**
	 * Makes a solid of a shape: x and y are scaled by fFactor, and the solid is fFactor deep.
	 * Each closed outline gives a bottom and a top face, and every outline gives walls along its
	 * edges, so a line gives a wall alone.
	 *
	 * @return The geometry with normals, or null when the shape has no edge of any length
	 */
	public static Geometry extrude(Shape shape, float fFactor)
	{
		List<Point3f> listCoordinates = new ArrayList<Point3f>();
		List<Integer> listStripCounts = new ArrayList<Integer>();
		List<Point2D> listPath = new ArrayList<Point2D>();
		// Set by SEG_CLOSE for the outline being gathered and reset at each SEG_MOVETO.
		boolean bClosed = false;
		// Six floats is the most any segment writes; after flattening, only the first point is
		// read.
		float[] afSegment = new float[6];

		// Curves are flattened to segments of at most 0.01 model units off the curve.
		PathIterator iter = shape.getPathIterator(AffineTransform.getScaleInstance(fFactor, fFactor), 0.01 * fFactor);
		for (; !iter.isDone(); iter.next())
		{
			int iSegment = iter.currentSegment(afSegment);
			if (iSegment == PathIterator.SEG_MOVETO)
			{
				// Flushes the outline gathered so far. At the first MOVETO the list is empty and
				// adds nothing.
				addPath(listPath, bClosed, fFactor, listCoordinates, listStripCounts);
				listPath = new ArrayList<Point2D>();
				bClosed = false;
			}
			// SEG_CLOSE carries no point, so no point is added for it.
			if (iSegment == PathIterator.SEG_CLOSE)
				bClosed = true;
			else
				addPoint(listPath, new Point2D.Float(afSegment[0], afSegment[1]));
		}
		// The last outline has no MOVETO after it, so it is flushed here.
		addPath(listPath, bClosed, fFactor, listCoordinates, listStripCounts);

		// Empty when every outline had fewer than two distinct points, for example a lone point.
		if (listStripCounts.isEmpty())
			return null;

		GeometryInfo geometryInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		geometryInfo.setCoordinates(listCoordinates.toArray(new Point3f[0]));
		int[] aiStripCounts = new int[listStripCounts.size()];
		for (int ii = 0; ii < aiStripCounts.length; ii++)
			aiStripCounts[ii] = listStripCounts.get(ii);
		geometryInfo.setStripCounts(aiStripCounts);
		// Normals are generated only after coordinates and strip counts are set, because they are
		// computed from the polygons.
		new NormalGenerator().generateNormals(geometryInfo);
		return geometryInfo.getGeometryArray();
	}

	/** Adds a point unless it repeats the one before it. */
	private static void addPoint(List<Point2D> listPath, Point2D point)
	{
		// Skipping repeats keeps flattening from making zero-length walls.
		if (listPath.isEmpty() || !listPath.get(listPath.size() - 1).equals(point))
			listPath.add(point);
	}

	/**
	 * Adds the faces and walls of one outline: a closed outline is turned counter-clockwise so that
	 * the top faces up and the walls face out.
	 */
	private static void addPath(List<Point2D> listPath, boolean bClosed, float fDepth,
			List<Point3f> listCoordinates, List<Integer> listStripCounts)
	{
		// An outline that returns to its start would repeat that point and give a zero-length
		// edge.
		if (bClosed && listPath.size() > 1 && listPath.get(0).equals(listPath.get(listPath.size() - 1)))
			listPath.remove(listPath.size() - 1);
		// Fewer than three points enclose no area, so the outline is treated as open and gets
		// walls only.
		bClosed = bClosed && listPath.size() >= 3;

		if (bClosed)
		{
			// Twice the signed area, by the shoelace sum. A negative value means clockwise:
			// (0,0),(0,1),(1,0) gives -1.
			double dArea = 0.0;
			for (int ii = 0; ii < listPath.size(); ii++)
			{
				Point2D point = listPath.get(ii);
				Point2D pointNext = listPath.get((ii + 1) % listPath.size());
				dArea += point.getX() * pointNext.getY() - pointNext.getX() * point.getY();
			}
			if (dArea < 0.0)
				Collections.reverse(listPath);

			// Top face counter-clockwise, bottom face clockwise.
			for (Point2D point : listPath)
				listCoordinates.add(new Point3f((float) point.getX(), (float) point.getY(), fDepth));
			for (int ii = listPath.size() - 1; ii >= 0; ii--)
				listCoordinates.add(new Point3f((float) listPath.get(ii).getX(), (float) listPath.get(ii).getY(), 0f));
			listStripCounts.add(listPath.size());
			listStripCounts.add(listPath.size());
		}

		// A closed outline has one edge per point, wrapping back to the start; an open one has one
		// fewer.
		int ciEdges = bClosed ? listPath.size() : listPath.size() - 1;
		for (int ii = 0; ii < ciEdges; ii++)
		{
			Point2D point = listPath.get(ii);
			Point2D pointNext = listPath.get((ii + 1) % listPath.size());
			// Each wall is a quad: along the bottom edge, up at the far end, then back along the
			// top.
			listCoordinates.add(new Point3f((float) point.getX(), (float) point.getY(), 0f));
			listCoordinates.add(new Point3f((float) pointNext.getX(), (float) pointNext.getY(), 0f));
			listCoordinates.add(new Point3f((float) pointNext.getX(), (float) pointNext.getY(), fDepth));
			listCoordinates.add(new Point3f((float) point.getX(), (float) point.getY(), fDepth));
			listStripCounts.add(4);
		}
	}
}
