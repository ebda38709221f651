/*
 * Wraps a CxtNVDriver that carries the scheduler server's host, port and timeout. It creates
 * StdSchedulerConnection objects that send their requests through whichever CxtNVDriver it holds
 * at the time.
 */
package com.dravavik.brick.scheduler;

import com.dravavik.mortar.CxtNVDriver;
import com.dravavik.mortar.Driver;
import com.dravavik.util.log.Logger;
import com.dravavik.util.scheduler.SchedulerException;

//-----------------------------------------------------------------------
// StdSchedulerDriver - standard scheduler driver backed by a CxtNVDriver.
//
public class StdSchedulerDriver implements SchedulerDriver{

   /**
    * A fresh CxtNVDriver is used until setConnection replaces it; the five-second timeout is set
    * only on a replacement.
    */
   private CxtNVDriver myDriver=new CxtNVDriver();

   public CxtNVDriver getConnection(){
      return(myDriver);
   }
   public void setHost(String spHost){
      myDriver.setHost(spHost);
   }
   public String getHost(){
      return myDriver.getHost();
   }
   public void setPort(String spPort){
      myDriver.setPort(spPort);
   }
   public String getPort(){
      // Concatenation with an empty string turns the inner driver's port into the String this
      // interface returns.
      return ""+myDriver.getPort();
   }

   public void setConnection(Driver cl)
      throws SchedulerException{
      try{
         // Any Driver that is not a CxtNVDriver is logged and rejected with a SchedulerException,
         // and the current driver stays in place.
         myDriver=(CxtNVDriver)cl;
         // timeout is five seconds
         myDriver.setTimeout (5000);
      } catch (ClassCastException cce){
         Logger logger = new Logger("com.dravavik.brick.scheduler");
         logger.error("bad type for setConnection reference of"
                                        +" StdSchedulerDriver: "+cce);
         throw new SchedulerException("bad type for setConnection"
                                      +" reference of StdSchedulerDriver: "
                                      +cce);
      }
   }

   public SchedulerConnection createSchedulerConnection(){
      return(new StdSchedulerConnection(this));
   }
}
