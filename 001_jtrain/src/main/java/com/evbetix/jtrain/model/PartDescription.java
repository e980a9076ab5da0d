package com.evbetix.jtrain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>PartDescription names a kind of part and holds its sides; side 0 is the one a bare part name
 * gives, "Name/1" the next.</p>
 */
public class PartDescription
{
   private String     strName;
   /**
    * Insertion order gives the side index, which "Name/1" and later names select.
    */
   private List<Side> listSides = new ArrayList<Side>();

   public PartDescription(String strName)
   {
      this.strName = strName;
   }

   public String getName()
   {
      return strName;
   }

   public List<Side> getSides()
   {
      return listSides;
   }

   public void addSide(Side side)
   {
      listSides.add(side);
   }

   /**
    * Adds the mirror image of the side, for parts whose two faces are alike
    * @param side  The side to flip
    */
   public void addFlipSide(Side side)
   {
      // The flipped copy is appended, so it takes the next side index.
      addSide(side.makeFlip());
   }
}
