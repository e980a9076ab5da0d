package com.evbetix.jtrain.algorithm;

import com.evbetix.jtrain.model.Part;

/**
 * <p>RandomLayoutAlgorithm attempts to create a Layout by randomly choosing
 * parts without regard to connectivity before or after.  Connections are
 * still made if possible.  This may result in reverse tracks and having
 * other tracks cross, but in numerous cases produces some instaresting and
 * challening layouts.</p>
 */
public class RandomLayoutAlgorithm
        extends AbstractLayoutAlgorithm
{
   protected boolean bAllowFlips = false;

   /**
    * Default contructor sets bAllowFlips to false
    */
   public RandomLayoutAlgorithm()
   {
      // empty
   }

   /**
    * Constructor to allow the flipping of picked Parts to an opposite side
    * @param bAllowFlips Flag to specify whether flipping is allowed
    */
   public RandomLayoutAlgorithm(boolean bAllowFlips)
   {
      this.bAllowFlips = bAllowFlips;
   }

   /*
    * From Interface LayoutAlgorithm
    */
   /**
	 * {@inheritDoc}
	 */
   @Override
   public Part pickNextPart()
   {
      // Picks uniformly among the remaining parts; flipping changes the part in place, and reset()
      // undoes it on the next run.
      Part part = listParts.get(random.nextInt(listParts.size()));

      if (bAllowFlips)
        {
            // The part's side count bounds the new side index, so changeToSide always receives a
            // valid index.
            int iiSideNew = random.nextInt(part.getSideCount());

         part.changeToSide(iiSideNew);
        }
      return part;
   }

   /* 
    * Overrides Object
    */
   /**
	 * {@inheritDoc}
	 */
   @Override
   public String toString()
   {
      String strDescription = "Random, no flips";

      if (bAllowFlips)
        {
            strDescription = "Random, flips allowed";
        }
        return strDescription;
   }
}
