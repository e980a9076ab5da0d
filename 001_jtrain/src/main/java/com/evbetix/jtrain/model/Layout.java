package com.evbetix.jtrain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Layout is a named, ordered list of Parts joined at their connection points.</p>
 */
public class Layout
{
   private String     strName;
   /**
    * Order matters: addAndConnectPart searches from the end, so the part placed last is tried
    * first.
    */
   private List<Part> listParts = new ArrayList<Part>();

   public Layout(String strName)
   {
      this.strName = strName;
   }

   public String getName()
   {
      return strName;
   }

   /**
    * Returns the live list of parts, in the order they were added
    * @return The parts of this layout
    */
   public List<Part> getParts()
   {
      return listParts;
   }

   /**
    * Appends a part without connecting it
    * @param part  The part to add
    */
   public void addPart(Part part)
   {
      listParts.add(part);
   }

   /**
    * Joins the part to the open connection point of the part placed last, or of the one before
    * it, and so on, moving the part there; then joins each other open point of the part that
    * touches an open point of the layout, which closes loops. A part that can join nothing is
    * still added where it stands.
    * @param partNew  The part to add
    */
   public void addAndConnectPart(Part partNew)
   {
      // Stays null until the first join. Once set, the outer loop stops and later matches are
      // skipped, so a new part is moved at most once.
      ConnectionPoint cpJoined = null;

      for (int iiPart = listParts.size() - 1; iiPart >= 0 && null == cpJoined; iiPart--)
      {
         Part partPlaced = listParts.get(iiPart);

         for (ConnectionPoint cpPlaced : partPlaced.getUnconnectedCps())
         {
            for (ConnectionPoint cpNew : partNew.getUnconnectedCps())
            {
               if (null == cpJoined && cpPlaced.isCompatibleWith(cpNew))
               {
                  partPlaced.connect(cpPlaced, partNew, cpNew);
                  cpJoined = cpNew;
               }
            }
         }
      }

      // The second pass joins only points that already touch, without moving anything; this is
      // what closes a loop on an earlier part.
      for (ConnectionPoint cpNew : partNew.getUnconnectedCps())
      {
         for (Part partPlaced : listParts)
         {
            for (ConnectionPoint cpPlaced : partPlaced.getUnconnectedCps())
            {
               // The peer is checked again because a join earlier in this pass may already have
               // taken this point.
               if (null == cpNew.getConnectionPeer() && cpNew.isCompatibleWith(cpPlaced) && cpNew.isTouching(cpPlaced))
               {
                  cpNew.connectWithoutMoving(cpPlaced);
               }
            }
         }
      }

      // Added only after both passes, so the new part is never matched against itself.
      listParts.add(partNew);
   }

   /**
    * Returns whether some part has a connection point that is not connected
    * @return True if any connection point is open
    */
   public boolean hasUnconnectedCps()
   {
      for (Part part : listParts)
      {
         if (part.getUnconnectedCps().isEmpty() == false)
         {
            return true;
         }
      }
      return false;
   }

   @Override
   public String toString()
   {
      String strDesc = strName + "\n";

      for (Part part : listParts)
      {
         strDesc += part.getFullDescription() + "\n";
      }
      return strDesc;
   }
}
