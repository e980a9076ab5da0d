/*
 * Exports a layout as a directory holding two PNG images, drawn by the schematic and 2D panels,
 * plus an index.html that shows both. Callers use create and then export, which makes the
 * directory, writes the images and then writes the page. The page's title and heading come from
 * the layout held by the schematic panel. The directory and image files are kept in fields set
 * during export.
 */
package com.evbetix.jtrain.export;

import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.ui.swing.Layout2DPanel;
import com.evbetix.jtrain.ui.swing.LayoutDisplayPanel;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * <p>HtmlLayoutExporter writes a layout as an HTML page with overhead and schematic images.</p>
 */
public class HtmlLayoutExporter
{
   private String             strDirectory;
   private LayoutDisplayPanel panelSchematic;
   private Layout2DPanel      panel2D;

   private File               fileDirectory;
   private File               fileImage2D;
   private File               fileImageSchematic;

   private HtmlLayoutExporter(LayoutDisplayPanel panelSchematic, Layout2DPanel  panel2D, String strDirectory)
   {
      this.panelSchematic = panelSchematic;
      this.panel2D = panel2D;
      this.strDirectory = strDirectory;
   }

   /**
    * 
    * @param strDirectory    String path to directory for all output
    */
   public static HtmlLayoutExporter create(LayoutDisplayPanel panelSchematic, Layout2DPanel  panel2D, String strDirectory)
   {
      System.out.println("dir=" + strDirectory);
      return new HtmlLayoutExporter(panelSchematic, panel2D, strDirectory);
   }

   private void setupDirectory()
   {
      fileDirectory = new File(strDirectory);

      // The boolean result of mkdirs is ignored, and an existing directory is fine.
      fileDirectory.mkdirs();
   }

   private void saveImages()
   {
      fileImageSchematic = new File(fileDirectory, "schematic.png");
      panelSchematic.writeImage(fileImageSchematic);
      fileImage2D = new File(fileDirectory, "layout2d.png");
      panel2D.writeImage(fileImage2D);
   }

   private void saveHtml()
   {
      try
      {
         // PrintWriter(File) throws FileNotFoundException, an IOException, when the file cannot be
         // opened, and that lands in the catch below. Errors from later println calls are kept
         // inside PrintWriter, not thrown.
         PrintWriter writer = new PrintWriter(new File(fileDirectory, "index.html"));
         Layout layout = panelSchematic.getTrackLayout();

	 writer.println("<html>");
	 writer.println("<head>");
	 writer.println("<title>" + layout.getName() + "</title>");
	 writer.println("</head>");
	 writer.println("<body>");
	 writer.println("<h1>" + layout.getName() + "</h1>");
	 writer.println("<h2>Overhead View</h2>");
	 // These relative names must match the file names written in saveImages.
	 writer.println("<img src=\"layout2d.png\">");
	 writer.println("<h2>Schematic</h2>");
	 writer.println("<img src=\"schematic.png\">");
	 writer.println("</body>");
	 writer.println("</html>");


         writer.close();

      }
      catch (IOException iox)
      {
         // Failures are only reported to stderr, and export still returns normally.
         System.err.println("HTML output error: " + iox);
      }
   }

   public void export()
   {
      // The directory must exist before the images and the HTML are written into it.
      setupDirectory();

      saveImages();
      saveHtml();
   }
}
