/*
 * Checks that the expiry check reports this copy as expired, and that both starts, the Swing one
 * and the console one, print the expiry message and stop before their normal work. captureOut
 * swaps System.out for an in-memory buffer while a Runnable runs, so each start's printed text can
 * be searched.
 */
package com.evbetix.jtrain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbetix.jtrain.ui.console.Print;
import com.evbetix.jtrain.ui.swing.LayoutDisplayPanel;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The expiry check that every start makes, and the two starts of 001_jtrain.
 */
public class JTrainTest
{
   /**
    * Runs the task with System.out pointed at a byte buffer and returns what it printed, decoded
    * with the platform's default charset.
    */
   public static String captureOut(Runnable runnable)
   {
      // Kept so the finally block can put the real stream back even when the task throws;
      // otherwise later tests would print into this buffer.
      PrintStream streamOut = System.out;
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      // Autoflush is on, so printed lines reach the buffer before it is read.
      System.setOut(new PrintStream(bytesOut, true));
      try
      {
         runnable.run();
      }
      finally
      {
         System.setOut(streamOut);
      }
      return bytesOut.toString();
   }

   @Test
   public void expiredOnceTheExpirationDateHasPassed()
   {
      // The date is in seconds: 2013-08-12, long past.
      assertTrue(Version.getExpirationDate() * 1000L < System.currentTimeMillis());
      // Both sides compare milliseconds, so isExpired must agree with the check above.
      assertTrue(JTrain.isExpired());
   }

   @Test
   public void everyStartPrintsTheExpiryMessageAndStops()
   {
      String strSwing = captureOut(() -> LayoutDisplayPanel.main(new String[] {"Straight8"}));
      assertTrue(strSwing.contains("JTrain version 0.40 build 20120817.0106 Beta Version"));
      assertTrue(strSwing.contains("This copy of JTrain has expired."));
      assertTrue(strSwing.contains("Please download the latest version from:" + JTrain.strUrl));
      // No "Looking for" means the Swing start did not go on to use its part name argument.
      assertFalse(strSwing.contains("Looking for"));

      String strConsole = captureOut(() -> Print.main(new String[0]));
      assertTrue(strConsole.contains("This copy of JTrain has expired."));
      // A printed layout contains "connectionPoints", so its absence shows the console start
      // printed no layout.
      assertFalse(strConsole.contains("connectionPoints"));
      // No visible frame means neither start opened a window.
      for (Frame frame : Frame.getFrames())
      {
         assertFalse(frame.isVisible());
      }
   }
}
