package com.evbetix.jtrain.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>PartDescriptionLibrary holds the part descriptions of one family, e.g. "Thomas", by name.</p>
 */
public class PartDescriptionLibrary
{
   private String                       strFamily;
   /**
    * A linked map keeps the order descriptions were added, and getDescriptionList returns them in
    * that order.
    */
   private Map<String, PartDescription> mapDescriptions = new LinkedHashMap<String, PartDescription>();

   public PartDescriptionLibrary(String strFamily)
   {
      this.strFamily = strFamily;
   }

   public void addDescription(PartDescription description)
   {
      // A second description with the same name replaces the first and keeps the first one's
      // position.
      mapDescriptions.put(description.getName(), description);
   }

   /**
    * Gets the description with this name
    * @param strName  The part type, e.g. "Straight8"
    * @return The description, or null if the library has none by this name
    */
   public PartDescription getDescription(String strName)
   {
      return mapDescriptions.get(strName);
   }

   public List<PartDescription> getDescriptionList()
   {
      // Returns a fresh list, so changing it leaves the library unchanged.
      return new ArrayList<PartDescription>(mapDescriptions.values());
   }

   @Override
   public String toString()
   {
      return strFamily;
   }
}
