/*
 * Driver that holds a host and port as strings and produces SchedulerConnection objects; extending
 * Driver lets it be looked up from a Context.
 */
package com.dravavik.brick.scheduler;

import com.dravavik.mortar.Driver;

//-----------------------------------------------------------------------
// SchedulerDriver - driver that creates scheduler connections.
//
interface SchedulerDriver extends Driver{

   void setHost(String spHost);
   String getHost();

   void setPort(String spPort);
   String getPort();

   SchedulerConnection createSchedulerConnection();
}
