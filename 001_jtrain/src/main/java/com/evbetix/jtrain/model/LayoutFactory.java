/*
 * Keeps a static registry of layouts keyed by name. Three sample layouts are added when the class
 * loads, and every makeLayout call adds another. Two samples are built from part-name arrays
 * through PartFactory and joined by Layout.addAndConnectPart. "Sample2" is wired by hand with
 * addPart and then added without further connecting. Because names are the keys, a later layout
 * with the same name replaces the earlier one.
 */
package com.evbetix.jtrain.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LayoutFactory instantiates sets of Parts to encapsulate Layouts
 */
public class LayoutFactory
{
   private static Map<String, Layout> mapLayouts = new HashMap<String, Layout>();

   static
   {
      String[] astrParts =
      {
         "Straight8", "Straight8", "Straight8",
         "LargeCurve", "Straight2",
         "LargeCurve", "Straight4",
         "LargeCurve", "Straight6",
         "LargeCurve", "Straight8",
         "Straight8", "Straight8",
         "LargeCurve", "Straight2",
         "LargeCurve", "Straight4",
         "LargeCurve", "Straight6",
         "LargeCurve"
      };

      Layout layout = makeLayout("Sample", astrParts);

      // makeLayout has already registered this layout under the same name, so this put only
      // replaces the entry with itself.
      addLayout(layout);

      String[] astrParts2 =
      {
         "Straight8",
         "LargeCurve",
         "Straight8",
         "LargeCurve",
         "LargeCurve",
         "LargeCurve",
         "MountainOverpass",
         "SmallCurve/1",
         "SmallCurve/1",
         "Straight8",
         "SmallCurve",
         "SmallCurve",
         "Straight8"
      };

      layout = makeLayout("Sample3", astrParts2);

      addLayout(layout);

      List<Part> listParts = new ArrayList<Part>();

      // The first part is created directly because it has no predecessor to connect to.
      Part partA = PartFactory.create("Thomas", "Straight8");
      listParts.add(partA);
      Part partB = addPart(listParts, "Thomas", "Straight8", partA);
      Part partC = addPart(listParts, "Thomas", "LargeCurve", partB);
      Part partD = addPart(listParts, "Thomas", "Straight8", partC);
      Part partE = addPart(listParts, "Thomas", "LargeCurve", partD);
      Part partF = addPart(listParts, "Thomas", "LargeCurve", partE);
      Part partG = addPart(listParts, "Thomas", "MountainOverpass", partF);
      Part partH = addPart(listParts, "Thomas", "SmallCurve", partG);

      addPart(listParts, "Thomas", "SmallCurve/1", partH);

      layout = new Layout("Sample2");

      for (Part part : listParts)
      {
         // The plain addPart is used because these parts were already joined by this class's
         // addPart.
         layout.addPart(part);
      }

      addLayout(layout);

   }

   static Part addPart(List<Part> listParts, String strFamily, String strName, Part partPrevious)
   {
      Part partNew = PartFactory.create(strFamily, strName);

      listParts.add(partNew);

      // Connection point 1 of the new part is joined to point 0 of the previous part. Because
      // ConnectionPoint.connect moves the other side, the new part is the one repositioned.
      // Incompatible points are not joined; Part.connect only prints a message.
      partPrevious.connect(partPrevious.getSide().getConnectionPoint(0), partNew, partNew.getSide().getConnectionPoint(1));

      return partNew;
   }

   public static Layout makeLayout(String strName, List<Part> listParts)
   {
      Layout layout = new Layout(strName);

      for (Part part : listParts)
      {
         layout.addAndConnectPart(part);
      }
      // Every built layout is registered, including those from the public getLayout overload.
      addLayout(layout);

      return layout;
   }

   static Layout makeLayout(String strName, String[] astrParts)
   {
      List<Part> listParts = PartFactory.makePartList(astrParts);

      return makeLayout(strName, listParts);
   }

   static void addLayout(Layout layout)
   {
      mapLayouts.put(layout.getName(), layout);
   }

   private LayoutFactory()
   {
      // empty - static factory only
   }

   public static Layout getLayout(String strName)
   {
      // Returns null for a name that is not registered.
      return mapLayouts.get(strName);
   }

   /**
    * Builds a layout comprised of the specified track parts; the part family is not used
    */
   public static Layout getLayout(String strName, String strFamily, String[] astrParts)
   {
      // The result is also registered under strName, replacing any layout with that name.
      return makeLayout(strName, astrParts);
   }
}
