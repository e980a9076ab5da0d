package com.evbetix.jtrain.algorithm;

import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.model.Part;

import java.util.List;

/**
 * <p>LayoutAlgorithm builds a Layout from a List of Part instances.</p>
 */
public interface LayoutAlgorithm
{
   /**
    * Sets the input List of Part objects to be used
    * @param listParts  The input List of Part objects
    */
   void setPartList(List<Part> listParts);

   /**
    * Builds the Layout from the Part list
    */
   void run();

   /**
    * Returns the Layout built by the last run
    * @return The resulting Layout
    */
   Layout getLayout();
}
