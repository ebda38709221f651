package com.dravavik.brick.scheduler;

import com.dravavik.mortar.ChatException;
import com.dravavik.util.scheduler.SchedulerException;

import java.util.List;

//-----------------------------------------------------------------------
// SchedulerConnection - methods used to get info from or
//          send commands to the scheduler.
//
public interface SchedulerConnection{

   public List getTaskList() throws SchedulerException, ChatException;
   public List getRawTaskList() throws SchedulerException, ChatException;
   public List sendServerCommand(String requestType, String commandString)
          throws SchedulerException, ChatException;
}
