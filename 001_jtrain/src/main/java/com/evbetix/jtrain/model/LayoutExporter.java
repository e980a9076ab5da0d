/*
 * Writes a layout as plain text, one line per part in layout order. Each line holds the part name,
 * followed by "/" and the side index when that index is above zero.
 */
package com.evbetix.jtrain.model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * <p>LayoutExporter encapsulates the Layout output process.</p>
 */
public class LayoutExporter
{

   private LayoutExporter()
   {
      // empty, static only
   }

   public static void export(Layout layout, File file)
           throws IOException
      {
      File fileParent = file.getParentFile();
      if (null != fileParent)
      {
         fileParent.mkdirs();
      }
      PrintWriter pwLayout = new PrintWriter(new BufferedWriter(new FileWriter(file)));

      for (Part part : layout.getParts())
      {
         String strName = part.getName();
         int    iiSide = part.getSideIndex();
         String strPartRef = strName;

         // Side 0 and a -1 "not found" index both write the bare name. For example, a SmallCurve
         // on side 1 is written as "SmallCurve/1".
         if (iiSide > 0)
         {
            strPartRef = strPartRef + "/" + iiSide;
         }
         pwLayout.println(strPartRef);
      }
      pwLayout.close();
      // PrintWriter hides write errors, so checkError after close turns them into an IOException.
      if (pwLayout.checkError())
      {
         throw new IOException("Error writing " + file);
      }
   }

   /* API Convenience method */
   public static void export(Layout layout, String strFileName)
           throws IOException
      {
      export(layout, new File(strFileName));
   }
}
