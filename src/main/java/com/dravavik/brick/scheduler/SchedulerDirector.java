/*
 * Looks up the driver registered in the context under scheduler.driver, requires it to be a
 * SchedulerDriver and asks it for a new SchedulerConnection; the three-argument form first sets
 * host and port on that driver.
 */
package com.dravavik.brick.scheduler;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.ConnectionException;
import com.dravavik.util.auxil.Context;

//-----------------------------------------------------------------------
// SchedulerDirector - hands out scheduler connections built from the
//          driver configured as 'scheduler.driver'.
//
public class SchedulerDirector{

   /**
    * Private so the class is used only through its static methods.
    */
   private SchedulerDirector(){}

   public static SchedulerConnection getConnection(Context cxt)
          throws ConnectionException {

      SchedulerDriver schdriver=getDriver(cxt);
      return schdriver.createSchedulerConnection();
   }

   public static SchedulerConnection getConnection(Context cxt,
                                                   String spHost,
                                                   String spPort)
          throws ConnectionException {

      SchedulerDriver schdriver=getDriver(cxt);
      // Host and port are set on the looked-up driver itself, not on the connection, so they apply
      // to the connection it creates next.
      schdriver.setHost(spHost);
      schdriver.setPort(spPort);
      return schdriver.createSchedulerConnection();
   }

   private static SchedulerDriver getDriver(Context cxt)
          throws ConnectionException {

      Driver driver = cxt.getDriver("scheduler.driver");
      try {
         // A driver of another type makes the cast fail; the ClassCastException is turned into a
         // ConnectionException naming the actual class.
         return (SchedulerDriver) driver;
      } catch (ClassCastException cce) {
         throw new ConnectionException("connection specified by"
                                       +" 'scheduler.driver' is of type '"
                                       +driver.getClass().getName()
                                       +"', which does not"
                                       +" implement the 'SchedulerDriver'"
                                       +" interface");
      }

   }

}
