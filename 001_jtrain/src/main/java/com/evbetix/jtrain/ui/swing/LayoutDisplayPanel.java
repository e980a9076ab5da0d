/*
 * Draws a track layout as a schematic in which each part is an outline through its connection
 * points, and, from init, builds a window whose tabs show a 2D panel, this schematic, and a 3D
 * panel when Java 3D loads. The buttons share the parts list listPart and the static 3D panel and
 * tabbed pane. The relayout buttons run the selected LayoutAlgorithm on a copy of those parts and
 * push the resulting Layout to every view, Add extends the current layout in place, and Open
 * Layout replaces both the layout and listPart. Save buttons write PNG images, HTML or a layout
 * file under the .jtrain folder in the home directory; init must run before setLayout3D, which
 * adds its tab to the pane init creates.
 */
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
import com.evbetix.jtrain.model.PartFactory;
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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Panel to display a track layout schematic.
 */
public class LayoutDisplayPanel extends JPanel {

  /** Home directory, plus .jtrain */
  private static final File fileJTrainDir = new File(new File(System
      .getProperty("user.home")), ".jtrain");

  /**
   * Layout painted by paint; replaced by setLayout and extended in place by the Add button.
   */
  private Layout layout;

  /**
   * Shared by all instances; stays null when Java 3D could not be loaded, and every 3D update
   * checks for null first.
   */
  static Layout3DPanel panelLayout3DTest;

  /**
   * Created by init; setLayout3D adds to it, so it must exist before that method is called.
   */
  static JTabbedPane tabbedpaneLayouts;

  /**
   * The parts of the starting layout, or of the layout opened last; both relayout buttons start
   * every run from Part.copyList of this list.
   */
  private List<Part> listPart;

  /**
   * Constructor for a layout display panel.
   * 
   * @param layout
   *          the layout to be displayed
   */
  public LayoutDisplayPanel(Layout layout) {
    // Only stores the layout; the frame and controls are built later by init.
    this.layout = layout;
    setBackground(Color.white);
  }

  /**
   * Set the layout to display.
   * 
   * @param layout
   *          the layout to be displayed
   */
  public void setLayout(Layout layout) {
    // Overloads the container's setLayout(LayoutManager) by parameter type; repaint queues a new
    // paint of the new parts.
    this.layout = layout;
    repaint();
  }

  /**
   * Get the track layout of the layout display panel.
   * 
   * @return the current track layout for this panel
   */
  public Layout getTrackLayout() {
    return layout;
  }

  /**
   * Display the track layout in the layout display panel.
   */
  public void paint(Graphics gfx) {
    // Clears the whole panel first, so the PNG from writeImage gets a white background instead of
    // transparent pixels.
    gfx.setColor(getBackground());
    gfx.fillRect(0, 0, getWidth(), getHeight());
    gfx.setColor(getForeground());

    Graphics2D g2d = (Graphics2D) gfx;
    // Moves the origin 500 pixels right and 600 down, so model coordinates near zero land inside
    // the window.
    g2d.transform(AffineTransform.getTranslateInstance(500, 600));

    // The scale is applied to each point rather than to the Graphics, so circles, line widths and
    // text keep their pixel size while positions are multiplied by 10; a model point (2, 0) is
    // drawn at device (520, 600).
    AffineTransform transformExpand = AffineTransform
        .getScaleInstance(10, 10);

    for (Part part : layout.getParts()) {
      paintPart(g2d, part, transformExpand);
    }
  }

  /** Paint a single part and its connection points. */
  private void paintPart(Graphics2D g2d, Part part,
      AffineTransform transformExpand) {
    Side side = part.getSide();
    Point2D pointPrevious = null;
    ConnectionPoint cpPrevious = null;
    int iiCp = 1;

    // The first point is kept so the outline can be closed back to it after the loop; this assumes
    // the side has at least one connection point.
    ConnectionPoint cpOrig = side.getConnectionPoints().get(0);
    // Cloned so the in-place transform changes only the copy, not the point the connection point
    // returned.
    Point2D pointOrig = (Point2D) cpOrig.getPosition().clone();
    transformExpand.transform(pointOrig, pointOrig);

    for (ConnectionPoint cp : side.getConnectionPoints()) {

      int iWidth = 5;
      // Points with isOut set get a black circle of radius 5, others a red circle of radius 2.
      if (cp.isOut()) {
        g2d.setColor(Color.black);
        g2d.setBackground(Color.black);
      }
      else {
        g2d.setColor(Color.red);
        g2d.setBackground(Color.white);
        iWidth = 2;
      }
      Point2D pointCp = (Point2D) cp.getPosition().clone();
      transformExpand.transform(pointCp, pointCp);
      int iXCenter = (int) pointCp.getX();
      int iYCenter = (int) pointCp.getY();

      g2d.drawOval(iXCenter - iWidth, iYCenter - iWidth,
          iWidth * 2, iWidth * 2);

      setColorFromCp(g2d, cp);
      // Consecutive points are joined only when both lie on the same surface, so a part mixing
      // track and road shows gaps where the surface changes.
      if (null != pointPrevious
          && cpPrevious.getSurface().equals(cp.getSurface())) {
        g2d.drawLine((int) pointPrevious.getX(), (int) pointPrevious
            .getY(), (int) pointCp.getX(), (int) pointCp.getY());
      }
      // Labels of points that are not out are drawn 10 pixels lower, keeping them below the number
      // of an out point at the same place.
      int iOffset = cp.isOut() ? 0 : 10;
      g2d.drawString(" " + iiCp, (int) pointCp.getX(),
          (int) pointCp.getY() + iOffset);

      // The part name goes near the midpoint of the first and second points, shifted 25 left and
      // 10 up; for points at (500, 600) and (520, 600) it starts at (485, 590). pointPrevious is
      // already set here because the first pass has run.
      if (iiCp == 2) {
        g2d.drawString(part.getName(),
            (int) ((pointPrevious.getX() + pointCp.getX()) / 2) - 25,
            (int) ((pointPrevious.getY() + pointCp.getY()) / 2)
                - 10);
      }

      pointPrevious = pointCp;
      cpPrevious = cp;

      iiCp++;
    }

    // Closes the outline from the last point back to the first when both share a surface.
    if (cpOrig.getSurface().equals(cpPrevious.getSurface())) {
      setColorFromCp(g2d, cpPrevious);
      g2d.drawLine((int) pointPrevious.getX(), (int) pointPrevious
          .getY(), (int) pointOrig.getX(), (int) pointOrig.getY());
    }
  }

  /** Set Color based on surface of connection point. */
  private void setColorFromCp(Graphics2D g2d, ConnectionPoint cp) {
    // Any surface other than "Track" or "Road" is drawn red.
    if (cp.getSurface().equals("Track")) {
      g2d.setColor(Color.black);
    }
    else if (cp.getSurface().equals("Road")) {
      g2d.setColor(Color.gray);
    }
    else {
      g2d.setColor(Color.red);
    }
  }

  /** Write contents of panel to image file. */
  public void writeImage(File fileTrackImage) {
    // A fixed 1000 by 750 image, the same size init gives the frame; anything painted outside it
    // is cut off.
    BufferedImage img = new BufferedImage(1000, 750,
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = img.createGraphics();
    paint(g2d);
    g2d.dispose();

    // Write failures are printed, not thrown, so the save button keeps working after a bad path.
    try {
      ImageIO.write(img, "png", fileTrackImage);
    }
    catch (Exception xpt) {
      System.out.println("Error saving image: " + xpt);
    }
  }

  /** Set the Java 3D display for a layout. */
  private static void setLayout3D(Layout layout) {
    // The old 3D tab is removed before a new one is added, so at most one "3D Layout" tab exists.
    if (null != panelLayout3DTest) {
      tabbedpaneLayouts.remove(panelLayout3DTest);
    }
    panelLayout3DTest = new Layout3DPanel(layout);
    if (null != panelLayout3DTest) {
      tabbedpaneLayouts.add("3D Layout", panelLayout3DTest);
      panelLayout3DTest.setLayout(layout);
    }
  }

  /**
   * Run the panel as main command line program.
   * 
   * @param astrArgs
   *          input arguments to layout
   * @see com.evbetix.jtrain.model.Layout
   */
  public static void main(String[] astrArgs) {
    System.out.println("JTrain version "
        + Version.getLongVersionString());
    // An expired copy only prints messages and opens no window.
    if (JTrain.isExpired()) {
      System.out.println("This copy of " + JTrain.strTitle
          + " has expired.");
      System.out.println("Please download the latest "
          + "version from:" + JTrain.strUrl);
    }
    else {
      Layout layout = LayoutFactory.getLayout("Sample");

      // Any command-line arguments replace the sample layout with one built from them.
      if (astrArgs.length > 0) {
        layout = LayoutFactory.getLayout("User", "Thomas",
            astrArgs);
      }
      System.out.println(layout);

      LayoutDisplayPanel panelSchematic = new LayoutDisplayPanel(
          layout);
      // init builds and shows the window; main returns after that.
      panelSchematic.init();
    }
  }

  /** Initialize the panel for command line use. */
  public void init() {
    final JFrame frame = new JFrame("JTrain");
    frame.setLayout(new GridBagLayout());
    // The row counter starts at 1 and is incremented as each component is placed, stacking layout
    // controls, part controls, tabs and status down the frame.
    int iiRow = 1;

    JPanel panelLayoutControls = new JPanel();
    panelLayoutControls.setLayout(new GridBagLayout());
    Utility.constrainExpandHoriz(frame, panelLayoutControls, 1,
        iiRow++);

    JPanel panelPartControls = new JPanel();
    panelPartControls.setLayout(new GridBagLayout());
    Utility.constrainExpandHoriz(frame, panelPartControls, 1,
        iiRow++);

    tabbedpaneLayouts = new JTabbedPane();
    Utility.constrainExpandBoth(frame, tabbedpaneLayouts, 1,
        iiRow++);

    final Layout2DPanel panelLayout = new Layout2DPanel(layout);

    final LayoutDisplayPanel panelSchematic = this;
    tabbedpaneLayouts.add("2D Layout", panelLayout);
    tabbedpaneLayouts.add("Schematic", panelSchematic);

    // Reset before the attempt so that, if Java 3D is missing, the field stays null and the 3D
    // checks in the buttons skip it.
    panelLayout3DTest = null;
    // A missing Java 3D installation surfaces here as NoClassDefFoundError or
    // NullPointerException; both are logged and the window opens without the 3D tab.
    try {
      setLayout3D(layout);
    }
    catch (NullPointerException npx) {
      System.out.println("Problem finding Java 3D: " + npx);
      npx.printStackTrace();
    }
    catch (NoClassDefFoundError nce) {
      System.out.println("Problem finding Java 3D: " + nce);
      nce.printStackTrace();
    }

    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        frame.setVisible(false);
        // Closing the window ends the whole JVM.
        System.exit(0);
      }
    });

    final JTextField txfStatus = new JTextField();
    Utility.constrainExpandHoriz(frame, txfStatus, 1, iiRow++);
    JButton btnSave = new JButton("Save Images");
    Utility.constrainNoGrowCenter(panelLayoutControls, btnSave, 4,
        1);
    btnSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ace) {
        // Creates the .jtrain folder if needed before both images are written into it.
        fileJTrainDir.mkdirs();
        panelSchematic.writeImage(new File(fileJTrainDir,
            "track-schematic.png"));
        panelLayout
            .writeImage(new File(fileJTrainDir, "track.png"));
        // The 3D panel shown now; Relayout, Add and Open Layout replace it.
        if (null != panelLayout3DTest) {
          panelLayout3DTest.writeImage("track3d.png");
        }
      }
    });

    JButton btnSaveHtml = new JButton("Save As HTML");
    Utility.constrainNoGrowCenter(panelLayoutControls,
        btnSaveHtml, 5, 1);
    btnSaveHtml.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ace) {
        // Exports from the schematic and 2D panels into the html folder under .jtrain.
        final HtmlLayoutExporter exporter = HtmlLayoutExporter.create(
            panelSchematic, panelLayout, new File(fileJTrainDir,
                "html").getAbsolutePath());

        exporter.export();
      }
    });

    final LayoutAlgorithmSelector selector = new LayoutAlgorithmSelector();
    Utility.constrainExpandHoriz(panelLayoutControls, selector,
        3, 1);

    // Captured when init runs; Open Layout later replaces it.
    listPart = layout.getParts();

    JButton btnRelayout = new JButton("Relayout");
    Utility
        .constrainNoGrowCenter(panelLayoutControls, btnRelayout,
            1, 1);
    btnRelayout.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ace) {
        final LayoutAlgorithm algorithm = selector
            .getSelectedAlgorithm();
        System.out
            .println("Relayout with this algorithm: " + algorithm);
        // With no algorithm selected, the button does nothing.
        if (null != algorithm) {
          List<Part> listPartNew = Part.copyList(listPart);
          algorithm.setPartList(listPartNew);
          algorithm.run();
          // The same Layout object is handed to both panels, so they stay in step.
          panelSchematic.setLayout(algorithm.getLayout());
          panelLayout.setLayout(algorithm.getLayout());
          if (null != panelLayout3DTest) {
            setLayout3D(algorithm.getLayout());
          }
        }
      }
    });

    JButton btnRelayoutGood = new JButton("Relayout Until Good");
    Utility.constrainNoGrowCenter(panelLayoutControls,
        btnRelayoutGood, 2, 1);
    btnRelayoutGood.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ace) {
        final LayoutAlgorithm algorithm = selector
            .getSelectedAlgorithm();
        if (null != algorithm) {
          List<Part> listPartNew;
          Layout layout;
          int iiTry = 0;
          // Repeats complete runs until the layout has no unconnected connection points, or until
          // 10000 runs have failed.
          do {
            listPartNew = Part.copyList(listPart);
            algorithm.setPartList(listPartNew);
            algorithm.run();
            layout = algorithm.getLayout();
          } while (layout.hasUnconnectedCps() && ++iiTry < 10000);

          panelSchematic.setLayout(layout);
          panelLayout.setLayout(layout);
          if (null != panelLayout3DTest) {
            setLayout3D(layout);
          }
          // After a success, the status shows the size of the part list given to the final run,
          // read after that run.
          txfStatus.setText(layout.hasUnconnectedCps()
              ? "No good layout in 10000 tries."
              : "" + listPartNew.size() + " unused parts.");
        }
      }
    });

    final PartSelector partselector = new PartSelector();
    Utility.constrainExpandHoriz(panelPartControls, partselector,
        2, 1);
    JButton btnAdd = new JButton("Add");
    Utility.constrainNoGrowLeft(panelPartControls, btnAdd, 1, 1);
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ace) {
        // A new Part is built from the selected one, so repeated adds insert separate parts.
        Part part = new Part(partselector.getSelectedPart());
        // Changes the shown layout in place; the 2D panel holds the same object, so a repaint is
        // enough there.
        panelSchematic.getTrackLayout().addAndConnectPart(part);

        panelLayout.repaint();
        if (null != panelLayout3DTest) {
          setLayout3D(panelSchematic.getTrackLayout());
        }
        panelSchematic.repaint();
        // Calls this panel's own setLayout with its current layout, which only repaints again.
        setLayout(panelSchematic.getTrackLayout());
      }
    });

    JButton btnSaveLayout = new JButton("Save Layout");
    Utility.constrainNoGrowLeft(panelPartControls, btnSaveLayout,
        3, 1);
    btnSaveLayout.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ace) {
        try {
          // Always writes new.layout in .jtrain, overwriting any earlier save.
          LayoutExporter.export(getTrackLayout(), new File(
              fileJTrainDir, "new.layout"));
        }
        catch (IOException iox) {
          System.out.println("Exception saving the layout: "
              + iox);
        }
      }
    });

    JButton btnOpenLayout = new JButton("Open Layout");
    Utility.constrainNoGrowLeft(panelPartControls, btnOpenLayout,
        4, 1);
    btnOpenLayout.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ace) {
        try {
          // The chooser opens in the .jtrain folder; cancelling leaves everything unchanged.
          JFileChooser fc = new JFileChooser(fileJTrainDir);
          int returnVal = fc.showOpenDialog(frame);
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            List<Part> listParts = PartFactory
                .makePartListFromFile(fc.getSelectedFile()
                    .getPath());
            Layout layoutOpened = LayoutFactory.makeLayout(
                "New", listParts);
            // Later relayouts now start from the opened parts.
            listPart = layoutOpened.getParts();
            panelSchematic.setLayout(layoutOpened);
            panelLayout.setLayout(layoutOpened);
            if (null != panelLayout3DTest) {
              setLayout3D(layoutOpened);
            }
          }
        }
        catch (Exception xpt) {
          // Any failure while reading or building the layout is printed, and the current layout
          // stays shown.
          System.out.println("Exception opening the layout: "
              + xpt);
        }
      }
    });

    // pack lays out the components, then the frame is sized to 1000 by 750 and maximized once it
    // is visible.
    frame.pack();
    frame.setSize(1000, 750);
    frame.setVisible(true);
    frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
  }
}
