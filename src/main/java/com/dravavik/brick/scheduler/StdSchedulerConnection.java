/*
 * Talks to the scheduler server by sending name/value request tables through the owning
 * StdSchedulerDriver's CxtNVDriver and reading the reply table. Every request goes through
 * submitRequest, which copies the reply into a Hashtable. getRawTaskList and sendServerCommand
 * wrap that single reply in a one-element list, and getTaskList unpacks the raw list into one map
 * per task. A RETURN_TYPE of 0 marks success in getTaskList and ping.
 */
package com.dravavik.brick.scheduler;

import com.dravavik.brick.ClientConnection;
import com.dravavik.mortar.ChatException;
import com.dravavik.util.log.Logger;
import com.dravavik.util.scheduler.SchedulerException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

//-----------------------------------------------------------------------
// StdSchedulerConnection - standard connection to the scheduler server.
//
class StdSchedulerConnection
extends ClientConnection
implements SchedulerConnection{

   /**
    * The driver is read on each request, so a CxtNVDriver replaced through setConnection, or host
    * and port changes made on it, affect requests made afterwards.
    */
   private StdSchedulerDriver myDriver;

   StdSchedulerConnection(StdSchedulerDriver drv){
      myDriver=drv;
   }

   public List getTaskList()
   	throws SchedulerException, ChatException{
		Logger log = new Logger(this);

      // get the raw data into a List
      //
      List  taskList = getRawTaskList();
      Map   responsePairs = null;
      // get the first item as responsePairs
      Iterator iter = taskList.iterator();
      if (iter.hasNext()){
         // getRawTaskList returns a list holding one reply table; only that first element is used,
         // and the cast relies on submitRequest having copied it into a Hashtable.
         responsePairs = (Hashtable)iter.next();
      }

      if (responsePairs != null){
	      // get the returnType to check if 0 or 1
	      String retType = (String) responsePairs.get ("RETURN_TYPE");
	      // get the num_tasks when the return type is 0
	      String numVal = null;
	      int numTasks=0;
	      // RETURN_TYPE 0 means success and NUM_TASKS gives the task count; any other return type
	      // goes to the error branch.
	      if ( retType.equals ("0") ) {
	         numVal = (String) responsePairs.get ("NUM_TASKS");
	         numTasks = Integer.parseInt ( numVal );
	      }

	      if (retType.equals ("0") ) {
		      List tasks = new Vector ();
		      // Task fields are numbered from 1, so with NUM_TASKS of 2 the loop reads TASK_ID_1
		      // and TASK_ID_2, and likewise for each other field. Each reply key is renamed, e.g.
		      // ACTIVE_TIME_i becomes Active. Hashtable refuses null values, so every one of these
		      // keys must be present for each i.
		      for ( int i=1; i<= numTasks; i++) {
		         Map map = new Hashtable ();
		         map.put ("TaskInfo",
		                  (String) responsePairs.get ("TASK_INFO_" + i));
		         map.put ("TaskId",
		                  (String) responsePairs.get ("TASK_ID_" + i));
		         map.put ("TaskState",
		                  (String) responsePairs.get ("TASK_STATE_" + i));
		         map.put ("Active",
		                  (String) responsePairs.get ("ACTIVE_TIME_" + i));
		         map.put ("RunTime",
		                  (String) responsePairs.get ("RUN_TIME_" + i));
		         map.put ("KillTime",
		                  (String) responsePairs.get ("KILL_TIME_" + i));
		         map.put ("Schedule",
		                  (String) responsePairs.get ("SCHEDULE_" + i));
		         map.put ("ErrorEmail",
		                  (String) responsePairs.get ("ERROR_EMAIL_" + i));
		         map.put ("Detail",
		                  (String) responsePairs.get ("DETAIL_" + i));

		         tasks.add ( map );
		      }
		      return ( tasks );
		   }
		   else{
			   // The error is both logged and thrown, with the server's return type, ERROR_CODE
			   // and ERROR_MESSAGE in the text.
			   log.error("StdSchedulerConnection: getTaskList: error return type from scheduler server:"
                      + "Scheduler Server return type: "
                      + (String) responsePairs.get ("RETURN_TYPE")
		                + ", error code: "
		                + (String) responsePairs.get ("ERROR_CODE")
		                + ", error msg: "
		                + (String) responsePairs.get ("ERROR_MESSAGE"));

			   throw new SchedulerException ("Scheduler Server return type: "
		                + (String) responsePairs.get ("RETURN_TYPE")
		                + ", error code: "
		                + (String) responsePairs.get ("ERROR_CODE")
		                + ", error msg: "
		                + (String) responsePairs.get ("ERROR_MESSAGE"));
	      }
      }

      else{
		   throw new SchedulerException ("StdSchedulerConnection Exception: responsePairs=null");
	   }
   }

   public List getRawTaskList()
   	throws SchedulerException, ChatException{
   		Logger log = new Logger(this);

      // Request type 1 asks the server for its task list; the reply is not inspected here, so
      // error replies reach getTaskList unchanged.
      Hashtable requestPairs = new Hashtable();

      // request type 1 = task list
      requestPairs.put ("REQUEST_TYPE", "1");

      Map responsePairs = null;

      try{
        	responsePairs = submitRequest(requestPairs);
         } catch (ChatException me){
            log.error("StdSchedulerConnection: getRawTaskList: error getting tasks.",me);
            // Chat failures are logged and rethrown unchanged to the caller.
            throw me;
      }
      // wrap the response map in a list
      List tasks = new Vector();
      tasks.add (responsePairs);
      return (tasks);
   }

   public List sendServerCommand(String requestType, String commandString)
   	throws SchedulerException, ChatException{
   		Logger log = new Logger(this);

      // get values
      Hashtable requestPairs = new Hashtable();

      // The caller picks the request type and the target task id; the reply comes back unchecked
      // inside a one-element list.
      requestPairs.put ("REQUEST_TYPE", requestType);
      requestPairs.put ("TASK_ID", commandString);

      Map responsePairs = null;

      try{
        	responsePairs = submitRequest(requestPairs);
         } catch (ChatException me){
            log.error("scheduler.jsp: getTaskList: error getting tasks.",me);
            throw me;
      }
      // wrap the response map in a list
      List tasks = new Vector();
      tasks.add (responsePairs);
      return (tasks);
   }

   public Map submitRequest(Hashtable requestPairs) throws ChatException {
      Map result = myDriver.getConnection().chat(requestPairs);

      // The reply is copied into a new Hashtable, which lets callers cast it to Hashtable whatever
      // Map type chat returned.
      return new Hashtable(result);
   }

   public boolean ping() throws ChatException {

      boolean success = false;

      Logger log = new Logger(this);

      // Request type 0 is a ping; only a reply whose RETURN_TYPE is 0 counts as success, and a
      // missing RETURN_TYPE gives false rather than an exception.
      Hashtable requestPairs = new Hashtable();

      // request type 0 = ping
      requestPairs.put ("REQUEST_TYPE", "0");
      Hashtable responsePairs = null;
      try{
        	responsePairs = (Hashtable)submitRequest(requestPairs);
         } catch (ChatException me){
            log.error("StdSchedulerConnection: getTaskList: error getting tasks.",me);
            StringWriter sw = new StringWriter ();
            PrintWriter pw = new PrintWriter (sw);
            me.printStackTrace (pw);
            pw.close ();
      		throw me;
      }
      // get the returnType to check if 0 or 1
      String retType = (String) responsePairs.get ("RETURN_TYPE");
      if ( (retType != null) && (retType.equals ("0")) ){
      	// we are okay in the return type == 0
         success = true;
      }
      return (success);
   }
}
