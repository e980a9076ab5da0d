package com.evbetix.jtrain.ui.swing;

import com.evbetix.jtrain.model.ConnectionPoint;
import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.model.Outline2D;
import com.evbetix.jtrain.model.Part;
import com.evbetix.jtrain.model.Side;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Swing panel that draws a track layout in 2D, either filled part outlines or connection point
 * markers joined by lines.
 */
public class Layout2DPanel extends JPanel
{
	private Layout layout;

	public Layout2DPanel(Layout layoutNew)
	{
		layout = layoutNew;
		setBackground(Color.white);
	}

	/**
	 * This overloads Container.setLayout(LayoutManager), so it takes the track model and not a
	 * layout manager.
	 */
	public void setLayout(Layout layoutNew)
	{
		layout = layoutNew;
		repaint();
	}

	public Layout getTrackLayout()
	{
		return layout;
	}

	/**
	 * @see java.awt.Container#paint(java.awt.Graphics)
	 */
	@Override
	public void paint(Graphics gfx)
	{
		// Make sure we paint over anything previously there.
		gfx.setColor(getBackground());
		gfx.fillRect(0, 0, getWidth(), getHeight());

		// Center on the 2D drawing.
		gfx.setColor(getForeground());
		Graphics2D g2d = (Graphics2D) gfx;
		// The origin is fixed at (500, 600) pixels, not taken from the panel size, so parts far
		// from the model origin can fall outside the visible area.
		g2d.transform(AffineTransform.getTranslateInstance(500, 600));

		// Model units become 10 pixels each; a point at (3, -2) lands at (530, 580).
		AffineTransform transformExpand = AffineTransform.getScaleInstance(10.0, 10.0);
		for (Part part : layout.getParts())
			paintPart(g2d, part, transformExpand);
	}

	/**
	 * Changes the transform, stroke and font of g2d without restoring them; the caller must save
	 * them first and set them back afterwards.
	 */
	private void paintOutline(String strAbbreviation, Graphics2D g2d, Outline2D outline, Color colorFill,
			AffineTransform transformSide, AffineTransform transformLayout)
	{
		// Transform the outline to the global layout position.
		// We modify the graphics transform so that the underlying
		// model is unchanged.
		g2d.transform(transformLayout);

		// Transform the outline based on how it is attached to the connection point.
		g2d.transform(transformSide);

		// Paint the part.
		g2d.setStroke(new BasicStroke(0.1f));
		List<Shape> listShapes = outline.getShapes();
		for (Shape shape : listShapes)
		{
			// Only rectangles and areas are filled; any other shape is drawn as an outline so open
			// paths do not get filled.
			if (shape instanceof Rectangle2D || shape instanceof Area)
			{
				g2d.setColor(colorFill);
				g2d.fill(shape);
				g2d.setColor(Color.black);
				g2d.draw(shape);
			}
			else
			{
				g2d.setColor(Color.black);
				g2d.draw(shape);
			}
		}

		// Label
		g2d.setFont(g2d.getFont().deriveFont(1.0f));
		Point2D pointCenter = outline.getCenter();
		float fWidth = g2d.getFontMetrics().stringWidth(strAbbreviation);
		float fHeight = g2d.getFontMetrics().getHeight();
		// The label is centred horizontally on the outline centre; adding 0.4 of the font height
		// puts the baseline below the centre so the text looks vertically centred.
		g2d.drawString(strAbbreviation, (int) (pointCenter.getX() - 0.5f * fWidth), (int) (pointCenter.getY() + 0.4f
				* fHeight));
	}

	/**
	 * Needs at least one connection point: get(0) throws on an empty list, and the closing line
	 * reads cpPrevious.
	 */
	private void paintConnectionPointLinks(Graphics2D g2d, Side side, AffineTransform transformExpand)
	{
		Point2D pointPrevious = null;
		ConnectionPoint cpPrevious = null;
		int iiCp = 1;

		// The first point is kept so the outline can be closed after the loop.
		ConnectionPoint cpOrig = side.getConnectionPoints().get(0);
		Point2D pointOrig = (Point2D) cpOrig.getPosition().clone();
		// Points are mapped through transformExpand by hand because this path does not change the
		// graphics transform, so the pen width and text size stay in pixels.
		transformExpand.transform(pointOrig, pointOrig);
		for (ConnectionPoint cp : side.getConnectionPoints())
		{
			// Mark where the connection point is.
			int iWidth = 5;
			if (cp.isOut())
			{
				g2d.setColor(Color.black);
				g2d.setBackground(Color.black);
			}
			else
			{
				g2d.setColor(Color.red);
				g2d.setBackground(Color.white);
				// Inward points get a smaller red ring, and their labels are moved 10 pixels down
				// so they do not overlap outward ones at the same spot.
				iWidth = 2;
			}
			Point2D pointCp = (Point2D) cp.getPosition().clone();
			transformExpand.transform(pointCp, pointCp);
			int iXCenter = (int) pointCp.getX();
			int iYCenter = (int) pointCp.getY();
			g2d.drawOval(iXCenter - iWidth, iYCenter - iWidth, iWidth * 2, iWidth * 2);
			setColorFromCp(g2d, cp);

			// Connect the point to the previous one.
			if (null != pointPrevious && cpPrevious.getSurface().equals(cp.getSurface()))
				g2d.drawLine((int) pointPrevious.getX(), (int) pointPrevious.getY(), (int) pointCp.getX(),
						(int) pointCp.getY());

			int iOffset = cp.isOut() ? 0 : 10;
			g2d.drawString(" " + iiCp, (int) pointCp.getX(), (int) pointCp.getY() + iOffset);

			pointPrevious = pointCp;
			cpPrevious = cp;
			iiCp++;
		}

		// Connect the last point to the first one.
		if (cpOrig.getSurface().equals(cpPrevious.getSurface()))
		{
			setColorFromCp(g2d, cpPrevious);
			g2d.drawLine((int) pointPrevious.getX(), (int) pointPrevious.getY(), (int) pointOrig.getX(),
					(int) pointOrig.getY());
		}
	}

	private void paintPart(Graphics2D g2d, Part part, AffineTransform transformExpand)
	{
		Side side = part.getSide();
		Outline2D outline = side.getOutline();
		if (outline.hasShapes())
		{
			// paintOutline leaves its transforms, stroke and font on g2d, so the saved ones are put
			// back before the next part is painted.
			AffineTransform transformSaved = g2d.getTransform();
			Stroke strokeSaved = g2d.getStroke();
			Font fontSaved = g2d.getFont();
			paintOutline(side.getAbbreviation(), g2d, outline, side.getFillColor(), side.getTransform(), transformExpand);
			g2d.setTransform(transformSaved);
			g2d.setStroke(strokeSaved);
			g2d.setFont(fontSaved);
		}
		else
			paintConnectionPointLinks(g2d, side, transformExpand);
	}

	private void setColorFromCp(Graphics2D g2d, ConnectionPoint cp)
	{
		// Comparing the string with equals throws if getSurface() returns null.
		if (cp.getSurface().equals("Track"))
			g2d.setColor(Color.black);
		else if (cp.getSurface().equals("Road"))
			g2d.setColor(Color.gray);
		else
			g2d.setColor(Color.red);
	}

	/**
	 * The image is 1000x750 pixels whatever the panel size, with the same fixed offset and scale
	 * as paint. Write failures are only printed and are not passed to the caller.
	 */
	public void writeImage(File fileTrackImage)
	{
		BufferedImage img = new BufferedImage(1000, 750, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = img.createGraphics();
		paint(g2d);
		g2d.dispose();
		try
		{
			ImageIO.write(img, "png", fileTrackImage);
		}
		catch (IOException e)
		{
			System.out.println("Error saving image");
		}
	}
}
