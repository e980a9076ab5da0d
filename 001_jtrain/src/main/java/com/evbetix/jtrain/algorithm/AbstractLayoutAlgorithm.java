package com.evbetix.jtrain.algorithm;

import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.model.Part;

import java.util.List;
import java.util.Random;

/**
 * <p>AbstractLayoutAlgorithm is a base class for layout building implmentations that
 * take a List of Part instances and give back a usable Layout.</p>
 */
public abstract class AbstractLayoutAlgorithm
        implements LayoutAlgorithm
{
   /** The Random utility */
   protected Random    random    = new Random();
   /** The List of Part objects, initialized by the caller with implementation specific assumptions */
   protected List<Part> listParts;
   /** The resulting Layout object */
   protected Layout    layout;

    /**
    * Sets the input List of Part objects to be used
    * @param listParts  The input List of Part objects
    */
   public void setPartList(List<Part> listParts)
   {
      this.listParts = listParts;
   }

    /**
    * Resets (reverts to canonical) all Part objects in the list
    */
   public void resetParts()
   {
      for (Part part : listParts)
        {
            part.reset();
        }
   }

   /**
    * Picks the next Part to be added to the Layout 
    * @return The selected Part
    */
   protected abstract Part pickNextPart();

      /* 
    * From Interface LayoutAlgorithm
    */
   /** {@inheritDoc} */
   public void run()
   {
      // Parts are reset before building so flips from a previous run do not carry over.
      resetParts();
        layout = new Layout("Random");

      // Stops when the parts run out, or when the layout has parts but no open connection point
      // left to attach to.
      while (listParts.isEmpty() == false)
        {
            if (layout.getParts().isEmpty() || layout.hasUnconnectedCps())
            {
                Part part = pickNextPart();

                layout.addAndConnectPart(part);
                // Picked parts leave the caller's list, so the list passed to setPartList is
                // emptied by run().
                listParts.remove(part);
            }
         else
           {
              break;
            }
        }
   }

   /* 
    * From Interface LayoutAlgorithm
    */
   /** {@inheritDoc} */
    public Layout getLayout()
    {
        return layout;
    }
}
