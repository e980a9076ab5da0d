package com.evbetix.jtrain;

/**
 * <p>Version includes static parts to help decipher the codebase version identifier as well as the current state.</p>
 */
public class Version
{

   /** Constant for an Alpha build */
   public static final int RELEASE_STATE_ALPHA      = 0;
   /** Constant for a Beta build */
   public static final int RELEASE_STATE_BETA       = 1;
   /** Constant for a Shareware build */
   public static final int RELEASE_STATE_SHAREWARE  = 2;
   /** Constant for a full Registered build */
   public static final int RELEASE_STATE_REGISTERED = 3;

   private static final int    iReleaseState  = RELEASE_STATE_BETA;
   /**
    * Seconds since the UNIX epoch, not milliseconds; multiply by 1000 before comparing with
    * System.currentTimeMillis().
    */
   private static final long   lExpirationDate = 1376294791L;

   /** Major version number */
   public static final int iVersionMajor = 0;

   /** Minor version number */
   public static final int iVersionMinor = 40;

   /** Build number */
   public static final String strBuild = "20120817.0106";

   /**
    * Returns the Release State identifier
    * @return    An integer identifier
    */
   public static int getReleaseState()
   {
      return iReleaseState;
   }

   /**
    * Returns the expiration date as UNIX epoch seconds
    * @return    Expiration date in seconds
    */
   public static long getExpirationDate()
   {
      return lExpirationDate;
   }

   public static String getVersionString()
   {
      // Minor is printed as a plain integer, so 0 and 40 give "0.40", and a minor of 5 would give
      // "0.5".
      return iVersionMajor + "." + iVersionMinor;
   }

   public static String getBuildString()
   {
      return strBuild;
   }

   public static String getLongVersionString()
   {
      return getVersionString() +
             " build " +
             getBuildString() +
             " " +
             getStateString() +
             " Version";
   }

   public static String getStateString()
   {
      String strState = "Unknown";
        // Any value outside the four constants falls to the default and reports "Unknown".
        switch (iReleaseState)
        {
            case RELEASE_STATE_ALPHA :
               strState = "Alpha";
               break;
            case RELEASE_STATE_BETA :
               strState = "Beta";
               break;
            case RELEASE_STATE_SHAREWARE :
               strState = "Shareware";
               break;
            case RELEASE_STATE_REGISTERED :
               strState = "Registered (Full)";
               break;
          default:
             break;
         }

      return strState;
   }
}
