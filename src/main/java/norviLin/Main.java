/*
 * Entry point with three modes chosen by the first argument. With no arguments it shows a splash
 * frame while the GUI is built, then hides the splash and shows the GUI. "help" prints usage and
 * the configured paths. Any other first argument runs the element-comparison test from the command
 * line.
 */
package norviLin;

import java.io.IOException;

import javax.swing.JFrame;

public class Main {
	
    public static void main(String[] argv) throws IOException {
		// This first leveled log call reads Properties_Setter.debuglevel, so it loads the settings
		// and, on a first run, creates the default files before any mode runs.
		Logger.log("Registering startup",2);
	    if(argv.length == 0) {
	
	        // If no arguments then run GUI version
	    	SplashScreen splash = new SplashScreen();
	    	JFrame splashFrame = splash.create();
	    	Gui			   appGUI = new Gui();
	    	splash.remove(splashFrame);
	    	appGUI.setVisible(true);
	    	System.out.println("Remember you can also use this utility from the command line. Use help argument for instructions.");
	
	    } else if (argv[0].equals("help")) {
	
	    	// Print help message
	    	System.out.println("Usage:\n"
	    			+ "  java -jar norvilin.jar          starts the GUI\n"
	    			+ "  java -jar norvilin.jar help     prints this help\n"
	    			+ "  java -jar norvilin.jar run      (any other argument) runs the test setup file from the command line and writes the report\n"
	    			+ "Settings file:    " + Properties_Setter.propertiesFileName + " in the current directory\n"
	    			+ "Test setup file:  " + Properties_Setter.testSetupXMLFilePath + "\n"
	    			+ "Result reports:   " + Properties_Setter.resultRepoFilePath);
	    	
	    } else {
	
	    	// Run the test from command line
	    	TestRunner.testRunForElementComparison();
	    }
		Logger.log("All done.",2);
    }

		
	

}
