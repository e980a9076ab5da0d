/*
 * Prints a train layout to standard output, or an expiry notice with the download URL when JTrain
 * reports this copy has expired.
 */
package com.evbetix.jtrain.ui.console;

import com.evbetix.jtrain.JTrain;
import com.evbetix.jtrain.model.Layout;
import com.evbetix.jtrain.model.LayoutFactory;

public class Print
{
    public static void main(String[] astrArgs)
    {
        if (JTrain.isExpired())
        {
            System.out.println("This copy of " + JTrain.strTitle + " has expired.");
            System.out.println("Please download the latest version from:" +
                JTrain.strUrl);
        }
        else
        {
            Layout layout = LayoutFactory.getLayout("Sample");
            // The sample layout is always built first; any command-line arguments replace it with
            // a "User" layout built from them with "Thomas".
            if (astrArgs.length > 0)
                layout = LayoutFactory.getLayout("User", "Thomas", astrArgs);
            // Output is whatever Layout's toString produces.
            System.out.println(layout);
        }       
    }
}
