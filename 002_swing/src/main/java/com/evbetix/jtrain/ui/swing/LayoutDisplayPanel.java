package com.evbetix.jtrain.ui.swing;

import com.evbetix.jtrain.JTrain;
import com.evbetix.jtrain.Version;
import com.evbetix.jtrain.algorithm.LayoutAlgorithm;
import com.evbetix.jtrain.export.HtmlLayoutExporter;
import com.evbetix.jtrain.model.ConnectionPoint;
import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.model.LayoutExporter;
import com.evbetix.jtrain.model.LayoutFactory;
import com.evbetix.jtrain.model.Part;
import com.evbetix.jtrain.model.Side;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Panel that provides a schematic view of a track layout.
 */
public class LayoutDisplayPanel extends JPanel {
    //-------------------------------
    // members
    //-------------------------------
    private Layout layout;
    /**
     * Static so the static setLayout3D and the button listeners in main can swap the 3D tab.
     */
    static Layout3DPanel panelLayout3DTest;
    static JTabbedPane tabbedpaneLayouts;
    
    //--------------------------------------------------------------------------
    // construction
    //--------------------------------------------------------------------------
    public LayoutDisplayPanel(Layout layoutInit) {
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
        gfx.fillRect(0, 0, getWidth(), getHeight());
        
        // Use the foreground color for painting parts
        gfx.setColor(getForeground());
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
    private void paintPart(
        Graphics2D g2d,
        Part part,
        AffineTransform transformExpand)
    {
        // Statements to help paint the connection points as circles and to
        // link them with lines
        Side side = part.getSide();
        // Points are scaled by 10 and the origin is moved to (500, 600) by paint, so layout
        // coordinates are not pixels.
        Point2D pointPrevious = null;
        ConnectionPoint cpPrevious = null;
        int iiCp = 1;
        
        // Remember the first connection point so that the last one can be
        // linked back to it.
        ConnectionPoint cpOrig = side.getConnectionPoints().get(0);
        // The side must have at least one connection point: get(0) fails on an empty list, and the
        // final link also needs cpPrevious set.
        Point2D pointOrig = (Point2D)cpOrig.getPosition().clone();
        transformExpand.transform(pointOrig, pointOrig);

        // Iterate through the different connection points
        for(ConnectionPoint cp : side.getConnectionPoints()) {
            // Compute the circle for the connection point
            int iWidth = 5;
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
                // cpPrevious is always set alongside pointPrevious, so it is not null here.
                g2d.drawLine(
                    (int)pointPrevious.getX(),
                    (int)pointPrevious.getY(),
                    (int)pointCp.getX(),
                    (int)pointCp.getY());
            }

            // Draw the number of the connection point
            int iOffset = cp.isOut() ? 0 : 10;
            // Labels for non-output points drop 10 pixels so they do not overlap output labels.
            g2d.drawString(" " + iiCp, (int)pointCp.getX(), (int)pointCp.getY() + iOffset);

            // If we are at the second connection point then draw the part name on top
            // of the connection link
            if(iiCp == 2) {
                // At the second point pointPrevious holds the first point, so the name sits at the
                // midpoint of the first link, moved 25 left and 10 up. Example: points (0,0) and
                // (100,40) put the name at (25, 10).
                g2d.drawString(
                    part.getName(),
                    (int)((pointPrevious.getX() + pointCp.getX())/2.0) - 25,
                    (int)((pointPrevious.getY() + pointCp.getY())/2.0) - 10);
            }
            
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

            g2d.drawLine(
                (int)pointPrevious.getX(),
                (int)pointPrevious.getY(),
                (int)pointOrig.getX(),
                (int)pointOrig.getY());
        }
    }
    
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
        Graphics2D g2d = img.createGraphics();
        paint(g2d);
        g2d.dispose();

        // Write the image to a file
        try {
            File fileTrackImage = new File(strFilename);
            ImageIO.write(img, "png", fileTrackImage);
        }
        catch(IOException iox) { System.out.println("Error saving image"); }
    }
    
    /**
     * Replaces the 3D tab with a fresh panel for the layout. tabbedpaneLayouts must already be
     * set, so this only works after main has built it.
     */
    private static void setLayout3D(Layout layout) {
        // If there was a previous 3D panel then remove it
        if(null != panelLayout3DTest)
            tabbedpaneLayouts.remove(panelLayout3DTest);
        
        // Make a new one and add new panel to tabbed pane
        panelLayout3DTest = new Layout3DPanel(layout);
        // After new the reference is never null, so this check always passes.
        if(null != panelLayout3DTest) {
            tabbedpaneLayouts.add("3D Layout", panelLayout3DTest);
            panelLayout3DTest.setLayout(layout);
        }                    
    }
    //--------------------------------------------------------------------------
    // testing
    //--------------------------------------------------------------------------
    /**
     * Main program used to test the GUI.
     *
     * @param astrArgs  command-line arguments
     */
    public static void main(String[] astrArgs) {
        System.out.println("JTrain version " + Version.getLongVersionString());

        // Handle when the software is expired
        if(JTrain.isExpired()) {
            System.out.println("This copy of " + JTrain.strTitle + " has expired.");
            System.out.println("Please download the latest version from:" + JTrain.strUrl);
            return;
        }

        // Construct an example layout or one specified in the specification file
        Layout layout = LayoutFactory.getLayout("Sample");
        // Any command-line argument replaces the sample layout with one built from the arguments.
        if(astrArgs.length > 0) {
            layout = LayoutFactory.getLayout("User", "Thomas", astrArgs);
        }
        System.out.println(layout);

        // Construct a panel
        LayoutDisplayPanel panelSchematic = new LayoutDisplayPanel(layout);

        // Write an image of the track
        panelSchematic.writeImage("track-schematic.png");
        
        // Construct a frame for the panel
        JFrame frame = new JFrame("JTrain");
        frame.setLayout(new GridBagLayout());
        
        // Some rows used for laying out the GUI elements
        int iiRow = 1;
        
        // Construct the layout buttons panel
        JPanel panelLayoutControls = new JPanel();
        panelLayoutControls.setLayout(new GridBagLayout());
        Utility.constrainExpandHoriz(frame, panelLayoutControls, 1, iiRow++);

        // Construct the part buttons panel
        JPanel panelPartControls = new JPanel();
        panelPartControls.setLayout(new GridBagLayout());
        Utility.constrainExpandHoriz(frame, panelPartControls, 1, iiRow++);

        // Construct the correct tabbed pane for the layout information
        tabbedpaneLayouts = new JTabbedPane();
        Utility.constrainExpandBoth(frame, tabbedpaneLayouts, 1, iiRow++);
        final Layout2DPanel panelLayout = new Layout2DPanel(layout);
        // Write an image of the layout
        panelLayout.writeImage("track.png");
        tabbedpaneLayouts.add("2D Layout", panelLayout);
        tabbedpaneLayouts.add("Schematic", panelSchematic);

        // Try to construct an example 3D layout. If this fails then continue.
        panelLayout3DTest = null;
        // A missing 3D library or a failure while building the panel only drops the 3D tab; the
        // rest of the GUI still starts.
        try {
            setLayout3D(layout);
        }
        catch(NullPointerException npx) { }
        catch(NoClassDefFoundError nce) { }
        
        frame.addWindowListener(new WindowAdapter () {
            @Override
            public void windowClosing(WindowEvent e) {
                frame.setVisible(false);
                System.exit(0);
            }
        });

        // Status line
        final JTextField txfStatus = new JTextField();
        Utility.constrainExpandHoriz(frame, txfStatus, 1, iiRow++);
        
        // Add button to save images of different views to files
        JButton btnSave = new JButton("Save Images");
        Utility.constrainNoGrowCenter(panelLayoutControls, btnSave, 4, 1);
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ace) {
                panelSchematic.writeImage("track-schematic.png");
                panelLayout.writeImage("track.png");
                // The 3D panel shown now; Relayout, Relayout Until Good and Add replace it.
                if(null != panelLayout3DTest)
                    panelLayout3DTest.writeImage("track3d.png");
            }
        });

        // Add button to save the current layout as HTML
        JButton btnSaveHtml = new JButton("Save As HTML");
        Utility.constrainNoGrowCenter(panelLayoutControls, btnSaveHtml, 5, 1);
        btnSaveHtml.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ace) {
                HtmlLayoutExporter exporter =
                    HtmlLayoutExporter.create(panelSchematic, panelLayout, "html");
                exporter.export();
            }
        });

        // Add a combo box selector for the re-layout algorithm
        final LayoutAlgorithmSelector selector = new LayoutAlgorithmSelector();
        Utility.constrainExpandHoriz(panelLayoutControls, selector, 3, 1);
        // Each relayout starts from this original part list, copied fresh, so repeated runs never
        // build on the previous result.
        final List<Part> listPart = layout.getParts();
        
        // Add the button for re-laying-out the layout
        JButton btnRelayout = new JButton("Relayout");
        Utility.constrainNoGrowCenter(panelLayoutControls, btnRelayout, 1, 1);
        btnRelayout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ace) {
                // Get the algorithm that is selected
                LayoutAlgorithm algorithm = selector.getSelectedAlgorithm();
                System.out.println("Relayout with this algorithm: " + algorithm);
                if(null != algorithm) {
                    // Copy the list and assign it to algorithm
                    List<Part> listPartNew = Part.copyList(listPart);
                    algorithm.setPartList(listPartNew);

                    // Run the algorithm
                    algorithm.run();

                    // Paint the layout
                    panelSchematic.setLayout(algorithm.getLayout());
                    panelLayout.setLayout(algorithm.getLayout());

                    // Paint it again in the other tab, when Java 3D could be set up
                    if(null != panelLayout3DTest)
                        setLayout3D(algorithm.getLayout());
                }
            }
        });

        // Add the button for re-laying-out the layout
        JButton btnRelayoutGood = new JButton("Relayout Until Good");
        Utility.constrainNoGrowCenter(panelLayoutControls, btnRelayoutGood, 2, 1);
        btnRelayoutGood.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ace) {
                // Get the algorithm that is selected
                LayoutAlgorithm algorithm = selector.getSelectedAlgorithm();
                if(null != algorithm) {
                    // Shown unless a good layout replaces it
                    txfStatus.setText("No good layout in 10000 tries.");

                    // Relayout until good, or until 10000 runs have failed
                    for(int iiTry = 0; iiTry < 10000; iiTry++) {
                        // Copy the list and assign it to algorithm
                        List<Part> listPartNew = Part.copyList(listPart);
                        algorithm.setPartList(listPartNew);

                        // Run the algorithm
                        algorithm.run();
                        
                        // Stop when result has no unconnected connection points
                        Layout layout = algorithm.getLayout();
                        // Only a layout with no unconnected connection points is shown; all others
                        // are discarded and the algorithm runs again.
                        if(!layout.hasUnconnectedCps()) {
                            // Paint the layout
                            panelSchematic.setLayout(layout);

                            // Paint it again in the other tabs
                            panelLayout.setLayout(layout);
                            if(null != panelLayout3DTest)
                                setLayout3D(layout);

                            // Status information
                            txfStatus.setText("" + listPartNew.size() + " unused parts.");
                            break;
                        }
                    }
                }
            }
        });
        
        // Add a selector and button for adding parts to the layout
        final PartSelector partselector = new PartSelector();
        Utility.constrainExpandHoriz(panelPartControls, partselector, 2, 1);
        JButton btnAdd = new JButton("Add");
        Utility.constrainNoGrowLeft(panelPartControls, btnAdd, 1, 1);
        btnAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ace) {
                // Get a copy of the selected part
                Part part = new Part(partselector.getSelectedPart());
                
                // Add and connect the part to the current layout
                panelSchematic.getTrackLayout().addAndConnectPart(part);

                // Paint the layout
                panelLayout.repaint();

                // Update the 3D view, when Java 3D could be set up
                if(null != panelLayout3DTest)
                    setLayout3D(panelSchematic.getTrackLayout());
                // Both 2D views are repainted because the same layout object was changed in place,
                // not replaced.
                panelSchematic.repaint();
            }
        });
        
        JButton btnSaveLayout = new JButton("Save Layout");
        Utility.constrainNoGrowLeft(panelPartControls, btnSaveLayout, 3, 1);
        btnSaveLayout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ace) {
                // The file name is fixed, so each save overwrites the previous one.
                try { LayoutExporter.export(panelSchematic.getTrackLayout(), "new.layout"); }
                catch(IOException iox) { System.out.println("Exception saving the layout: " + iox); }
            }
        });

        frame.pack();
        frame.setSize(1000, 750);
        frame.setVisible(true);
        // Maximizing after setSize makes the 1000 by 750 size apply only when the window is
        // restored.
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }
}
