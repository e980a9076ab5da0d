package com.evbetix.jtrain.model;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A factory for creating Parts
 */
public class PartFactory {

    /** Default constructor */
    private PartFactory() {}

    /**
     * Creates a part according to the reference name
     * @param strFamily family of part, e.g. Thomas
     * @param strRef reference name of part
     * @return An instance of the referenced part
     */
    public static Part create(String strFamily, String strRef) {
        Part partNew = null;
        PartDescriptionLibrary library = PartDescriptionLibraryFactory.getLibrary(strFamily);
        // Create the right kind of part
        System.out.println("Looking for " + strRef + " in " + library);
        // If the family is unknown, library is null and this throws NullPointerException. An
        // unknown type only yields null.
        PartDescription description = library.getDescription(getTypeFromPartRef(strRef));
        if (null != description) {
            int iSide = getSideFromPartRef(strRef);
            // A side number past the description's sides throws IndexOutOfBoundsException, e.g.
            // "Straight8/5".
            partNew = new Part(description, description.getSides().get(iSide));
        }
        return partNew;
    }
    
    /**
     * Gets the type of part reference, e.g. "Straight8" from ref "Straight8/1"
     * @param strPartRef part reference; e.g. the part type, followed by "/"
     * and the "side" of the part
     * @return The part type. If strPartRef has no "/" separator, then 
     * the entire string is assumed to be the part type
     */
    public static String getTypeFromPartRef(String strPartRef) {
        String strType = strPartRef;
        int iiSeparator = -1;
        // Splits at the last '/', so "Straight8/1" yields "Straight8", and a ref with no slash is
        // used whole.
        if ((iiSeparator = strPartRef.lastIndexOf('/')) >= 0) {
            strType = strPartRef.substring(0, iiSeparator);
        }
        return strType;
    }

    /**
     * Gets the side reference from a part reference which looks like typeOfPart/zerobasedSidenumber
     * @param strPartRef part reference
     * @return The 0-based side; 0 if no side specified or if the side number is negative
     */
    public static int getSideFromPartRef(String strPartRef) {
        int iSide = 0;
        int iiSeparator = -1;
        if ((iiSeparator = strPartRef.lastIndexOf('/')) >= 0) {
            // A non-numeric or empty suffix, e.g. "Straight8/", throws NumberFormatException.
            // Negative numbers are clamped to 0.
            iSide = Integer.parseInt(strPartRef.substring(iiSeparator + 1));
            if (iSide < 0) {
                iSide = 0;
            }
        }
        return iSide;
    }
    
    /**
     * Makes a list of parts from a list of part names or by reading the named
     * file (if first item in array is "-file").
     * @param astrParts list of part names (e.g. Straight8), possibly 
     * preceded by a "-file".
     * @return The list of parts to be used. This won't include any parts that
     * can't be found in the library
     */
    public static List<Part> makePartList(String[] astrParts) {
        List<Part> listParts;
        // if file, read it
        if ((astrParts.length >= 2) && (astrParts[0].equals("-file"))) {
            listParts = makePartListFromFile(astrParts[1]);
        } else {
            // Read the names from the command line.
            listParts = new LinkedList<Part>();
            for (int i = 0; i < astrParts.length; i++) {
                // Command-line parts always come from the "Thomas" library.
                Part part = PartFactory.create("Thomas", astrParts[i]);
                if (null != part) {
                    listParts.add(part);
                } else {
                    System.out.println("Unable to create this part: " + astrParts[i]);
                }
            }
        }
        return listParts;
    }
    
    /**
     * Just like makePartList() but reads a file.
     * @param strFilename A text file containing a part name on each line; if a 
     * part can't be created per its name, that line is skipped.
     * @return The list of parts defined in the file.
     */
    public static List<Part> makePartListFromFile(String strFilename) {
        // If the file can't be read, this empty array is passed on and the result is an empty
        // list.
        String[] astrParts = new String[0];
        try (LineNumberReader reader = new LineNumberReader(new FileReader(strFilename))) {
            String strPart;
            List<String> listParts = new ArrayList<String>(20);
            while (null != (strPart = reader.readLine())) {
                listParts.add(strPart);
            }
            // Convert to String[]
            astrParts = listParts.toArray(astrParts);
        } catch (IOException iox) {
            System.err.println("Error reading part list file");
        }
        return makePartList(astrParts);
    }
}
