package norviLin;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Logger {
	
	 /**
	  * Prints every time, with no debug level check, and never writes to the log file.
	  */
	 public static void log (String message ) {
		 /*
		  * Printing log messages to some output.
		  */
	     DateFormat 			df 						= new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	     java.util.Date 		today 					= Calendar.getInstance().getTime(); 
	     String 				reportDate 				= df.format(today);
		 System.out.println(reportDate + ": " + message );
	 }
	 
	 
	 
	 /**
	  * Prints only when the message level is at or below the configured debuglevel.
	  */
	 public static void log (String message, int debugLevelForMessage) {
		 /*
		  * Printing log messages to some output.
		  */
		 if (debugLevelForMessage<= Properties_Setter.debuglevel) {
		     DateFormat 			df 						= new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		     java.util.Date 		today 					= Calendar.getInstance().getTime(); 
		     String 				reportDate 				= df.format(today);
			 // An empty logfile setting means console only. Otherwise each call reopens the file
			 // in append mode and closes it again.
			 if (Properties_Setter.logfile.length()<1 ) {
				 // Write log messages to the system output
			     System.out.println(reportDate + ": " + message );
			 }
			 else {
				 // Write log messages to the system output and to the log file
				 try {
				     System.out.println(reportDate + ": " + message );
				    PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(Properties_Setter.logfile, true)));
				    out.println(reportDate + ": " + message );
				    out.close();
				} catch (IOException e) {
					// A failed file write is reported on the console and the message is not
					// retried.
					System.out.println("Cannot write to log file \"" + Properties_Setter.logfile  + "\"");
				
				}
			 }
		 }
	 }
	 
	 
}
