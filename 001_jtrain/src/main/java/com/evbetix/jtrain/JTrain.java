package com.evbetix.jtrain;

/**
 * <p>JTrain holds the program's title, where a newer copy is had, and the expiry check that every
 * start makes.</p>
 */
public class JTrain
{
   /** The program's title */
   public static final String strTitle = "JTrain";

   /** Where the latest version is had */
   public static final String strUrl = "http://www.evbetix.com/";

   /**
    * Private so no instance is ever made; every member is static, and isExpired is the check each
    * start runs.
    */
   private JTrain()
   {
      // empty, static only
   }

   /**
    * Returns whether this copy has expired
    * @return    True once now is past Version.getExpirationDate()
    */
   public static boolean isExpired()
   {
      // The expiration date is in seconds, the clock in milliseconds.
      return System.currentTimeMillis() > Version.getExpirationDate() * 1000L;
   }
}
