/*
 * Chooses each next part for the run loop in AbstractLayoutAlgorithm. The first pick is uniformly
 * random. After that, every remaining part gets a random weight in [0, 1), adjusted by what was
 * placed last, and the heaviest part wins. The weights live in mapWeights, which is cleared and
 * refilled on every pick.
 */
package com.evbetix.jtrain.algorithm;

import com.evbetix.jtrain.model.Part;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>BasicLayoutAlgoritm tries to come up with a logical sequence of parts
 * by giving each candidate part a random weight, adjusted by the parts placed last</p>
 */
public class BasicLayoutAlgorithm
        extends AbstractLayoutAlgorithm
{

   private Map<Part, Float> mapWeights = new HashMap<Part, Float>();

   private Part getLastPart()
   {
      Part part = null;
      List<Part> listParts = layout.getParts();

      if (listParts.isEmpty() == false)
        {
            part = listParts.get(listParts.size() - 1);
        }
      return part;
   }

   private Part getLastNthPart(int iiReverse)
   {
      Part part = null;
      List<Part> listParts = layout.getParts();

      // With iiReverse 2 and only one part placed, this returns null, which assignWeights reads as
      // "no second-last part".
      if (listParts.size() >= iiReverse)
        {
            part = listParts.get(listParts.size() - iiReverse);
        }
      return part;
   }

   private void clearWeightMap()
   {
      mapWeights.clear();
   }

   private void assignWeights()
   {
      // This only runs after pickNextPart has found a last part, so getLastPart is never null in
      // this loop.
      for (Part part : listParts)
        {
            float fWeight = Math.abs(random.nextFloat()) % 1.0f;

            Part partSecondLast = getLastNthPart(2);

            // A curve after a single curve gets +0.20, so curves tend to come in pairs; a third
            // curve in a row gets no bonus. For example, a roll of 0.70 becomes 0.90.
            if (getLastPart().isCurve() && part.isCurve() && ((null == partSecondLast) || !partSecondLast.isCurve()))
            {
                fWeight += 0.20f;
            }

         if (getLastPart().isStraight() && part.isStraight() && ((null == partSecondLast) || ! partSecondLast.isStraight()))
			{
            fWeight += 0.20f;
			}

         if (getLastPart().isSpecial() && part.isSpecial())
			{
            // A special part after a special part loses 0.50. For example, 0.30 becomes -0.20,
            // which ranks below every part without a penalty, since those are at least 0.
            fWeight -= 0.50f;
			}

            mapWeights.put(part, new Float(fWeight));
        }
   }

   private Part getHighestWeighted()
   {
      TreeMap<Float,Part> mapParts = new TreeMap<Float, Part>();

      for (Part part : mapWeights.keySet())
		{
         Float floatWeight = mapWeights.get(part);

         // Weights become the keys here, so parts with equal weights collapse to one entry, and
         // the later put replaces the earlier one.
         mapParts.put(floatWeight, part);
		}

      // lastKey is the largest weight, so the heaviest part is chosen.
      Float floatFirst = mapParts.lastKey();
      Part partFirst = mapParts.get(floatFirst);

		return partFirst;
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
      // Math.abs of nextInt modulo size gives an index from 0 to size-1.
      Part part = listParts.get(Math.abs(random.nextInt() % listParts.size()));

      if (null != getLastPart())
        {
         clearWeightMap();
         assignWeights();

         part = getHighestWeighted();
      }

      return part;
   }

   /* 
    * Overrides Object
    */
   /** {@inheritDoc} */
   @Override
   public String toString()
   {

      return "Basic";
   }
}
