/*
 * Loads the program's settings once, when the class is first used. Static initializers run in
 * textual order, so the properties file is read (or written from Properties_Defaults and read
 * back) before the CSS file. Each later field then pulls one key from the loaded Properties, and
 * booleans and the debug level are converted on the way. A missing CSS file is treated as a first
 * run, which also copies bundled resources into the current directory and creates the result
 * folder. Logger.log reads debuglevel and logfile from here, so during this initialization
 * debuglevel is still 0 and the level-2 and level-3 messages logged are filtered out.
 */
package norviLin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties_Setter.java
 * 
 *         Class for reading and using parameters from .properties file  
 */
public class Properties_Setter {

	// Misc variables
	public  final static String			version					= "1.2";
	
	/**
	 * A relative name, so the file is looked up and created in the current directory.
	 */
	public  final static String			propertiesFileName 		= "NorviLin.properties";
	/**
	 * Also a relative name. Whether this file exists decides whether readCSSFromFile performs the
	 * first-run setup.
	 */
	public  final static String			reportCSSstyle   		= "NorviLin.reportCSSstyle";
	/**
	 * Must stay above every field that calls getProperty, since those initializers run after it in
	 * textual order and would otherwise see a null properties object.
	 */
	public  static Properties	  		properties 				= readPropertiesFromFile(Properties_Setter.propertiesFileName);
	/**
	 * Runs after the properties load. On a first run this also copies the help, icon, logo,
	 * recipient list and test setup files and creates resultrepo.
	 */
	public  static String		  		styleInfo 				= readCSSFromFile(Properties_Setter.reportCSSstyle);
	// As seen these variables needs to be static as they are initiated from static function
	// Variables straight from properties file

	public  final static  String		logfile 				= Properties_Setter.properties.getProperty("logfile");
	/**
	 * Each of these holds the raw text of its key, or null when the loaded file lacks that key.
	 * Values keep any trailing spaces, since Properties.load trims only leading whitespace.
	 */
	public  final static  String        resultRepoFilePath 		= Properties_Setter.properties.getProperty("resultRepoFilePath");
	public  final static  String        workingDir        		= Properties_Setter.properties.getProperty("workingDir");
	public  final static  String        testSetupXMLFilePath	= Properties_Setter.properties.getProperty("testSetupXMLFilePath");
	public  final static  String        nameForLatestResultFile = Properties_Setter.properties.getProperty("nameForLatestResultFile");
	public  final static  String		pathToSeleniumDriverExecutables	
																= Properties_Setter.properties.getProperty("pathToSeleniumDriverExecutables");
	/**
	 * Unlike the final fields above, these mail settings can be reassigned after loading. Nothing
	 * here writes such changes back to the file.
	 */
	public  static  	  String   		googleUserName   		= Properties_Setter.properties.getProperty("googleUserName");
	public  static  	  String       	googlePassword   		= Properties_Setter.properties.getProperty("googlePassword");
	public  static 		  String         fromAddress 			= Properties_Setter.properties.getProperty("fromAddress");
	public  static 		  String         subjectLineWhenNotSameAsLatest 
			                                                    = Properties_Setter.properties.getProperty("subjectLineWhenNotSameAsLatest");
	public  static 		  String         subjectLineWhenSameAsLatest 
                                                                = Properties_Setter.properties.getProperty("subjectLineWhenSameAsLatest");
    public  static 		  String   		 reportEmailRecipientList 
    																= Properties_Setter.properties.getProperty("reportEmailRecipientList");                                                            
	// Variables from properties file that needs to be converted from string to Boolean etc
	
	public  static Boolean   	captureScreenshots   	= stringToBoolean(Properties_Setter.properties.getProperty("captureScreenshots"));
	public  static Boolean   	checkIfWholeElementsIsInBrowserWindow   	
													   	= stringToBoolean(Properties_Setter.properties.getProperty("checkIfWholeElementsIsInBrowserWindow"));
	public  static Boolean   	openReportWhenDone     	= stringToBoolean(Properties_Setter.properties.getProperty("openReportWhenDone"));
	public  static Boolean   	compareResultWithLatest	= stringToBoolean(Properties_Setter.properties.getProperty("compareResultWithLatest"));
    public  static Boolean      sendResultEmail        	= stringToBoolean(Properties_Setter.properties.getProperty("sendResultEmail"));
	public  static Boolean      checkForOverlappingElements 		
														= stringToBoolean(Properties_Setter.properties.getProperty("checkForOverlappingElements"));
	public  static Boolean      checkForNestedElements 	= stringToBoolean(Properties_Setter.properties.getProperty("checkForNestedElements"));

    public  static Boolean      sendEmailEvenWhenUnchangedTestResult 
                                                        = stringToBoolean(Properties_Setter.properties.getProperty("sendEmailEvenWhenUnchangedTestResult"));
	public  static Boolean      performHeuristicChecking = stringToBoolean(Properties_Setter.properties.getProperty("performHeuristicChecking"));
	/**
	 * Logger.log prints a message when its level is at most this value. With the default 1,
	 * level-1 calls print, while level-2 startup and level-3 parsing messages do not.
	 */
	public  static int          debuglevel         		= stringToInt(Properties_Setter.properties.getProperty("debuglevel"));

	
	
	/**
	 * Get the current directory and use it as working directory
	 */
	public static  String getWorkingDir() {

		// Each backslash is doubled, and the doubled backslashes load back as single ones from the
		// properties file.
		String curDir = new File("").getAbsolutePath().replace("\\", "\\\\");
		return curDir;
	}
	

	/**
	 * This function reads the properties file 
     * or if the properties file does not exist
     * creates a default one.
	 */
	private static Properties readPropertiesFromFile(String propertiesFileName) {
		// Construct new object of a Properties class
		Properties properties = new Properties();

		// Check if the properties is found.
		File f = new File(propertiesFileName);
		// If reading fails, the error is only logged and properties stays empty, so every
		// getProperty below returns null.
		if (f.exists()) {
			Logger.log("The properties file " + propertiesFileName + " found. Reading properties.",3);
			try (FileInputStream in = new FileInputStream(propertiesFileName)) {
				properties.load(in);
			} catch (IOException e) {
				Logger.log("Could not read properties file");
			}
		} else {
			Logger.log("Could not find the properties file. Attempting to create one.");
			try {
				FileWriter fileWriter = new FileWriter(propertiesFileName);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				// Neither the newline pattern nor the platform separator holds regex or
				// replacement metacharacters, so each newline becomes exactly one separator.
				bufferedWriter.write(Properties_Defaults.defaultSettings.replaceAll("\n", System.lineSeparator()));

				bufferedWriter.close();
			}
			catch(IOException ex) {
				System.out.println(
						"Error writing to file '"
								+ propertiesFileName + "'");
			}
			Logger.log("New properties file \"" + propertiesFileName + "\" created with default values.");
			// The file just written is loaded back, so the values go through Properties.load as on
			// later runs, including the collapse of the doubled backslashes from getWorkingDir.
			try (FileInputStream in = new FileInputStream(propertiesFileName)) {
				properties.load(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Builds one multi-line listing of every loaded key and value in the iteration order of
		// stringPropertyNames. It is logged at level 2, which is filtered out while debuglevel is
		// still 0.
		String propertiesLoaded = "Loaded these properties from properties file " + propertiesFileName + ":\n";
        // get the property names and values
        for (String key : properties.stringPropertyNames()) {
           String value = properties.getProperty(key);
           propertiesLoaded += "  " + key + " => " + value + "\n";
        }
        Logger.log(propertiesLoaded,2);
		
		return properties;
	}

	
	/**
	 * Case-insensitive substring test: "True", "TRUE" or "true " give true, while "yes" or "1"
	 * give false. A null input throws NullPointerException at toLowerCase.
	 */
	public static Boolean stringToBoolean(String inString) {
		Logger.log("String inString is \"" + inString + "\"",3);
		Boolean returnValue = null;
    	if (inString.toLowerCase().contains("true")) {
    		returnValue = true;
    	}
    	else {
    		returnValue = false;
    	}
    	return returnValue;
	}
	
	
	/**
	 * Integer.parseInt accepts only an optional sign and digits, so "1" gives 1 while "1 " or
	 * "one" throws NumberFormatException. During static initialization that exception stops the
	 * class from loading.
	 */
	public static int stringToInt(String inString) {
		Logger.log("String inString is \"" + inString + "\"",3);
		return Integer.parseInt(inString);
	}
	
	
	/**
	 * Writes each entry of p to standard output through Properties.list.
	 */
	public static void output(Properties p) {
	    p.list(System.out);
	}


	/**
	 * Returns the CSS file's text with every line ended by the platform separator. When the file
	 * is missing, it first writes the default style, does the first-run setup and then calls
	 * itself to read what it wrote. On a read error the result stays null.
	 */
	private static String readCSSFromFile(String cssFileName) {
		String		everything = null;
		// Check if the CSS file is found.
		File f = new File(cssFileName);
		if (f.exists()) {
			Logger.log("The CSS style info file " + cssFileName + " found. Reading styleInfo.",3);
			try {
				everything = readFile(cssFileName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			
		} else {
			Logger.log("Could not find the CSS style properties file. Attempting to create one.");
			try {
				FileWriter fileWriter = new FileWriter(cssFileName);
				BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				bufferedWriter.write(Properties_Defaults.styleInfo.replaceAll("\n", System.lineSeparator()));
				bufferedWriter.close();
			}
			catch(IOException ex) {
				System.out.println(
						"Error writing to file '"
								+ cssFileName + "'");
			}
			Logger.log("New CSS properties file \"" + cssFileName + "\" created with default values.");
					
			// First-run copying depends on the CSS file alone, so deleting NorviLin.reportCSSstyle
			// copies these files again and overwrites any edited copies in the current directory.
			Logger.log("Assuming first run. Copying files from jar to working directory.");
			copyFileFromJarToOutOfJar("/NorviLin_help.html", "NorviLin_help.html");
			Logger.log("Copied NorviLin_help.html.");
			copyFileFromJarToOutOfJar("/NorviLin_icon.png", "NorviLin_icon.png");
			Logger.log("Copied NorviLin_icon.png");
			copyFileFromJarToOutOfJar("/NorviLin_logo.png", "NorviLin_logo.png");
			Logger.log("Copied NorviLin_logo.png");
			
			
			// The folder is always made as resultrepo under the current directory, independent of
			// the resultRepoFilePath setting.
			File f1 = new File(Properties_Setter.getWorkingDir() + "/resultrepo");
			if (f1.exists() && f1.isDirectory()) { 
			    Logger.log("Result repository exist");
			}
			else {
			    Logger.log("Creating result repo folder");
				new File(Properties_Setter.getWorkingDir() + "/resultrepo").mkdirs();
			}
			
			
			
			
			Logger.log("Assuming first run. Copying dummy emailrecipientlistfile.txt to working directory.");
			copyFileFromJarToOutOfJar("/NorviLin_reportEmailRecipientList.txt", "NorviLin_reportEmailRecipientList.txt");
			Logger.log("Assuming first run. Copying initial TestSetup.xml to working directory.");
			// After this copy the method calls itself. Once the write above has created the CSS
			// file, the inner call takes the read branch, and its text becomes the return value.
			copyFileFromJarToOutOfJar("/NorviLin_TestSetup.xml", "NorviLin_TestSetup.xml");
			// Read the freshly created file
			everything = readCSSFromFile(cssFileName);
		}
		Logger.log("Loaded these CSS thingies from file " + cssFileName + ":\n" + everything,2);
		return everything;
	}


	/**
	 * Reads line by line and appends the platform separator after every line, the last included. A
	 * file holding lines a and b with no final newline comes back as a, separator, b, separator.
	 */
	public static String readFile(String file) throws IOException {
	    BufferedReader reader = new BufferedReader(new FileReader (file));
	    String         line = null;
	    StringBuilder  stringBuilder = new StringBuilder();
	    String         ls = System.getProperty("line.separator");

	    while((line = reader.readLine()) != null) {
	        stringBuilder.append(line);
	        stringBuilder.append(ls);
	    }
	    reader.close();

	    return stringBuilder.toString();
	}
	
	
	/**
	 * Jar paths starting with "/" are looked up from the classpath root. Relative targets land in
	 * the current directory and overwrite any existing file.
	 */
	private static void copyFileFromJarToOutOfJar(String filePathInJar, String filePathOutsideOfJar ){
		// Copies a resource file from jar to the given path
		InputStream stream = Properties_Setter.class
			          .getResourceAsStream(filePathInJar);
		OutputStream resStreamOut = null;
		int readBytes;
		// Copies in 4096-byte chunks. read returns -1 at the end of the stream, and only positive
		// counts are written, so that ends the loop.
		byte[] buffer = new byte[4096];
		try {
			resStreamOut = new FileOutputStream(new File( filePathOutsideOfJar ));
			while ((readBytes = stream.read(buffer)) > 0) {
				resStreamOut.write(buffer, 0, readBytes);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing the first does not skip
			// closing the second.
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				resStreamOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
}
