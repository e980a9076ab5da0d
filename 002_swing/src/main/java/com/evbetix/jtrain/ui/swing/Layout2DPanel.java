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
 * Panel that provides a 2D view of a track layout.
 */
public class Layout2DPanel extends JPanel {
    //-------------------------------
    // members
    //-------------------------------
    private Layout layout;
    
    //--------------------------------------------------------------------------
    // construction
    //--------------------------------------------------------------------------
    public Layout2DPanel(Layout layoutInit) {
        layout = layoutInit;

        // Set default values
        setBackground(Color.white);
    }
    
    public void setLayout(Layout layoutNew) {
        layout = layoutNew;
        
        // Update this panel
        repaint();
    }
    
    public Layout getTrackLayout() {
        return layout;
    }
    //--------------------------------------------------------------------------
    // access
    //--------------------------------------------------------------------------
    @Override
    public void paint(Graphics gfx) {
        
        // Set the background
        gfx.setColor(getBackground());
        // The background is filled by hand because paint is overridden without calling the
        // superclass, and writeImage relies on this to clear its image.
        gfx.fillRect(0, 0, getWidth(), getHeight());
        
        // Use the foreground color for painting parts
        gfx.setColor(getForeground());
        // The cast assumes a Graphics2D, which holds for Swing painting and for the BufferedImage
        // graphics passed in by writeImage.
        Graphics2D g2d = (Graphics2D)gfx;

        // Translate the graphic to the origin of the layout
        g2d.transform(AffineTransform.getTranslateInstance(500, 600));

        // Create a transform that will expand the layout
        AffineTransform transformExpand = AffineTransform.getScaleInstance(10, 10);
        
        // Paint each of the parts on the layout
        for(Part part : layout.getParts())
            paintPart(g2d, part, transformExpand);
    }
    //--------------------------------------------------------------------------
    // helpers
    //--------------------------------------------------------------------------
    private void paintOutline(
        String strAbbreviation,
        Graphics2D g2d,
        Outline2D outline,
        Color colorFill,
        AffineTransform transformSide,
        AffineTransform transformLayout)
    {
        // Transform for layout and side
        g2d.transform(transformLayout);
        // Side transform is applied after the layout scale, so shapes are placed in side
        // coordinates and then scaled by 10 as a whole.
        g2d.transform(transformSide);
        
        // Set the size of the drawing characteristics
        g2d.setStroke(new BasicStroke(.1f));

        // Paint all the rectangles and areas filled
        List<Shape> listShapes = outline.getShapes();
        // Rectangles and areas are filled then outlined; every other shape is only outlined, so
        // curved pieces never get a fill.
        for(Shape shape : listShapes) {
            // Just draw the outline for curves (this could result in incomplete
            // (not filled-in) areas that are curved).
            if((shape instanceof Rectangle2D) || (shape instanceof Area)) {
                // Fill with color
                g2d.setColor(colorFill);
                g2d.fill(shape);
                
                // Draw the outline
                g2d.setColor(Color.black);
                g2d.draw(shape);
            }
            else {
                // Draw the outline
                g2d.setColor(Color.black);
                g2d.draw(shape);
            }
        }
        
        // Write the abbreviation
        g2d.setFont(g2d.getFont().deriveFont(1.0f));
        // The font was derived at size 1 because the graphics is already scaled by 10, so one unit
        // of text covers about ten pixels.
        Point2D pointCenter = outline.getCenter();
        // Offsets of half the width and 0.4 of the height roughly center the text on the outline
        // center, in the scaled units.
        float fWidth = g2d.getFontMetrics().stringWidth(strAbbreviation);
        float fHeight = g2d.getFontMetrics().getHeight();
        g2d.drawString(
            strAbbreviation,
            (int)(pointCenter.getX() - .5f * fWidth),
            (int)(pointCenter.getY() + .4f * fHeight));
    }
    
    /**
     * Draws each connection point as a circle, links neighbours that share a surface, and closes
     * the loop to the first point when the last shares its surface. The side must have at least
     * one connection point: get(0) fails on an empty list.
     */
    private void paintConnectionPointLinks(
        Graphics2D g2d, Side side, AffineTransform transformExpand) {
        // Statements to help paint the connection points as circles and to
        // link them with lines
        Point2D pointPrevious = null;
        ConnectionPoint cpPrevious = null;
        int iiCp = 1;
        
        // Remember the first connection point so that the last one can be
        // linked back to it.
        ConnectionPoint cpOrig = side.getConnectionPoints().get(0);
        // The position is cloned so transforming it in place leaves the model point unchanged.
        Point2D pointOrig = (Point2D)cpOrig.getPosition().clone();
        transformExpand.transform(pointOrig, pointOrig);

        // Iterate through the different connection points
        for(ConnectionPoint cp : side.getConnectionPoints()) {
            // Compute the circle for the connection point
            int iWidth = 5;
            // Output points get a black circle of radius 5; other points get a red circle of
            // radius 2. Example: a point scaled to (30, 40) with radius 5 gives an oval box at
            // (25, 35) sized 10 by 10.
            if(cp.isOut()) {
                g2d.setColor(Color.black);
                g2d.setBackground(Color.black);
            }
            else {
                g2d.setColor(Color.red);
                g2d.setBackground(Color.white);
                iWidth = 2;
            }
            
            // Compute the transform for the connection point
            Point2D pointCp = (Point2D)cp.getPosition().clone();
            // Positions are scaled by 10 here, not through the graphics transform, so circle sizes
            // and text stay in pixels.
            transformExpand.transform(pointCp, pointCp);
            int iXCenter = (int)pointCp.getX();
            int iYCenter = (int)pointCp.getY();

            // If this is an output then paint it with a larger circle
            // Draw the circle that represents the connection point
            g2d.drawOval(
                iXCenter - iWidth,
                iYCenter - iWidth,
                2 * iWidth,
                2 * iWidth);

            // Use the color of the surface
            setColorFromCp(g2d, cp);
            
            // Draw a link between this and the previous point
            if((null != pointPrevious) && cpPrevious.getSurface().equals(cp.getSurface())) {
                // cpPrevious is set whenever pointPrevious is, so the null check on pointPrevious
                // covers both.
                g2d.drawLine(
                    (int)pointPrevious.getX(),
                    (int)pointPrevious.getY(),
                    (int)pointCp.getX(),
                    (int)pointCp.getY());
            }

            // Draw the number of the connection point
            int iOffset = cp.isOut() ? 0 : 10;
            // Labels for non-output points are shifted down 10 pixels so they do not sit on top of
            // output labels at a shared spot.
            g2d.drawString(" " + iiCp, (int)pointCp.getX(), (int)pointCp.getY() + iOffset);
            
            // Save this point for linking to
            pointPrevious = pointCp;
            cpPrevious = cp;
            iiCp++;
        }
        
        // See if we should finish by drawing a line back to the original point
        // that had the same surface.
        if(cpOrig.getSurface().equals(cpPrevious.getSurface())) {
            // Use the right color
            setColorFromCp(g2d, cpPrevious);

            // With a single connection point this draws a zero-length line from the point to
            // itself.
            g2d.drawLine(
                (int)pointPrevious.getX(),
                (int)pointPrevious.getY(),
                (int)pointOrig.getX(),
                (int)pointOrig.getY());
        }
    }
    
    /**
     * Parts whose outline has shapes are drawn as outlines; all others fall back to connection
     * point links.
     */
    private void paintPart(
        Graphics2D g2d,
        Part part,
        AffineTransform transformExpand)
    {
        // Opportunity to tell whether we are using connection links or outline
        // areas.
        Side side = part.getSide();
        Outline2D outline = side.getOutline();

        // Paint the outline or connections links and cps
        if(outline.hasShapes()) {
            // We need to restore the transformation, stroke and font for the
            // next part paint because we went to use ones that were set locally
            AffineTransform transformSaved = g2d.getTransform();
            Stroke strokeSaved = g2d.getStroke();
            Font fontSaved = g2d.getFont();
            
            // Paint out the boxes that make up this part
            paintOutline(side.getAbbreviation(),
                g2d,
                outline,
                side.getFillColor(),
                side.getTransform(),
                transformExpand);
            
            // Restore the transform, stroke and font
            g2d.setTransform(transformSaved);
            g2d.setStroke(strokeSaved);
            g2d.setFont(fontSaved);
        }
        else
            paintConnectionPointLinks(g2d, side, transformExpand);
    }
    
    /**
     * Only "Track" and "Road" have their own colors; any other surface, including an unknown one,
     * is drawn red.
     */
    private void setColorFromCp(Graphics2D g2d, ConnectionPoint cp) {
        // Use the right color
        if(cp.getSurface().equals("Track"))
            g2d.setColor(Color.black);
        else if(cp.getSurface().equals("Road"))
            g2d.setColor(Color.gray);
        else
            g2d.setColor(Color.red);
    }
    //--------------------------------------------------------------------------
    // operations
    //--------------------------------------------------------------------------
    /**
     * Write an image of the layout, as HtmlLayoutExporter asks for it.
     *
     * @param fileTrackImage  the file to write the image into
     */
    public void writeImage(File fileTrackImage) {
        writeImage(fileTrackImage.getPath());
    }

    /**
     * Write an image of the layout.
     *
     * @param strFilename  name of the file to write the image into
     */
    public void writeImage(String strFilename) {
        // Create a new image and paint it
        BufferedImage img = new BufferedImage(1000, 750, BufferedImage.TYPE_INT_ARGB);
        // The image matches the frame's default size of 1000 by 750; paint uses the panel size to
        // fill the background, so an unsized panel leaves the image unfilled and transparent.
        Graphics2D g2d = img.createGraphics();
        paint(g2d);
        g2d.dispose();

        // Write the image to a file
        try {
            File fileTrackImage = new File(strFilename);
            // A write failure is only printed; the caller is never told.
            ImageIO.write(img, "png", fileTrackImage);
        }
        catch(IOException iox) { System.out.println("Error saving image"); }
    }
}
