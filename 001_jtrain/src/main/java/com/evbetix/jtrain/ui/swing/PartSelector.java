/*
 * Combo box listing one Part for each side of every description in the "Thomas" library, sorted
 * into Part's natural order.
 */
package com.evbetix.jtrain.ui.swing;

import com.evbetix.jtrain.model.Part;
import com.evbetix.jtrain.model.PartDescription;
import com.evbetix.jtrain.model.PartDescriptionLibraryFactory;
import com.evbetix.jtrain.model.Side;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;

public class PartSelector extends JComboBox
{
    PartSelector()
    {
        List<Part> listParts = new ArrayList<Part>();
        for (PartDescription description : PartDescriptionLibraryFactory.getLibrary("Thomas").getDescriptionList())
        {
            List<Side> listSides = description.getSides();
            // A description with several sides gives several entries; one with no sides gives
            // none.
            for (Side side : listSides)
                listParts.add(new Part(description, side));
        }
        // Sorting before any addItem call sets the order shown in the list.
        Collections.sort(listParts);
        for (Part part : listParts)
            addItem(part);
    }

    Part getSelectedPart()
    {
        // Every item added is a Part, so the cast holds; null when nothing is selected.
        return (Part) getSelectedItem();
    }
}
