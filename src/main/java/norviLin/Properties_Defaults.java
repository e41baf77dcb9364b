/*
 * Holds the text of the files created on a first run. Properties_Setter writes defaultSettings to
 * the properties file and styleInfo to the CSS file when either is missing, after turning each
 * newline into the platform line separator. defaultSettings calls Properties_Setter.getWorkingDir
 * while this class initializes, so the current directory at that moment is fixed into the path
 * settings.
 */
package norviLin;

/**
 * Properties_Defaults.java
 * 
 *         Class with default settings. All settings must have default values here.
 */
public class Properties_Defaults {

	/**
	 * Written to the properties file only when that file does not exist, so keys added here never
	 * reach an existing file. Every key read by Properties_Setter must appear here: a missing
	 * boolean key fails on null and a missing debuglevel fails to parse. Paths are joined with "/",
	 * which Java takes on Windows too. getWorkingDir returns doubled backslashes, which
	 * Properties.load reads back as one.
	 */
	final public static String	defaultSettings   =  ""
			+ "#\n"
			+ "# Settings for running the NorviLin framework for testing responsive web design\n"
			+ "# ================================================================================\n"
			+ "#\n"
			+ "# email settings\n"
			+ "googleUserName                         = foo@gmail.com\n"
			+ "googlePassword                         = yourGoogleAccountPassword\n"
			+ "subjectLineWhenSameAsLatest            = Automated RWD test - Same outcome as last test\n"
			+ "subjectLineWhenNotSameAsLatest         = Automated RWD test - Changed behaviour\n"
			+ "fromAddress                            = donotreply@gmail.com\n"
			+ "reportEmailRecipientList               = " + Properties_Setter.getWorkingDir() + "/NorviLin_reportEmailRecipientList.txt\n" 
			+ "sendEmailEvenWhenUnchangedTestResult   = true\n"
			+ "sendResultEmail                        = false\n"
			+ "#\n"
			+ "# file management settings\n"
			+ "resultRepoFilePath                     = " + Properties_Setter.getWorkingDir() + "/resultrepo/\n"
			+ "logfile                                = " + Properties_Setter.getWorkingDir() + "/SeleniumRWD.log\n" 
			+ "nameForLatestResultFile                = latest-result.html\n" 
			+ "workingDir                             = " + Properties_Setter.getWorkingDir()  + "\n"
		    + "testSetupXMLFilePath                   = NorviLin_TestSetup.xml\n"		
			+ "pathToSeleniumDriverExecutables        = " + Properties_Setter.getWorkingDir() + "/seleniumdrivers/\n" 
  			+ "urlToReportTopLogo                     = http://www.report-logo.example/Global/Framework/logo.png\n"
			+ "#\n"
			+ "# verification behavior\n"
			+ "compareResultWithLatest                = true\n" 
			+ "checkForOverlappingElements            = true\n"
			+ "checkForNestedElements                 = false\n"
			+ "performHeuristicChecking               = false\n"
			+ "checkIfWholeElementsIsInBrowserWindow  = true\n"
			+ "#\n"
			+ "# logging\n"
			+ "captureScreenshots                     = false\n"
			+ "openReportWhenDone                     = true\n"
			+ "debuglevel                             = 1\n"
			;
	
	
	/**
	 * Two addresses separated by a newline, giving one address per line.
	 */
	final public static String defaultMailRecipients  = "firstname.lastname@foo.com\nfirstname.familyname@foo.com";
	/**
	 * Properties_Setter reads the report style back from the CSS file, so edits here reach only
	 * installs where that file does not exist yet. The text carries its own opening and closing
	 * style tags. The hover rules drive the report popups: a collision image stays hidden until
	 * the pointer is over its .element-collision-link, and .hovertext shows inline only while the
	 * pointer is over a .showonhover element. #current-settings-area starts hidden.
	 */
	final public static String styleInfo = "\n" 
			+ "    <style type=\"text/css\">\n"
			+ "       body     { font-family: 'Open Sans', sans-serif; font-size:12px; background-color:White }\n"
			+ "      a:link   { font-family: 'Open Sans', sans-serif; font-size:12px; color: #039; text-decoration:none; }\n"
			+ "      a:visited{ font-family: 'Open Sans', sans-serif; font-size:12px; color: #039; text-decoration:none; }\n"
			+ "      a:hover  { font-family: 'Open Sans', sans-serif; font-size:12px; color: DarkGrey; text-decoration:underline }\n"
			+ "      a:active { font-family: 'Open Sans', sans-serif; font-size:12px; color: LightYellow; text-decoration:underline }\n"
			+ "      h1       { color: Grey; font-size: 28px; text-shadow:5px 5px 15px LightGrey }\n"
			+ "      h2       { color: Gray; font-size: 22px; text-shadow:5px 5px 15px LightGrey }\n"
			+ "      h3       { color: Grey; font-size: 18px; text-shadow:5px 5px 15px LightGrey }\n"
			+ "      th       { text-align: left }\n"
			+ "      td       { border: 0px; }\n"
			+ "      td.found         { color: #039; background-color: #B7CBD2 }\n"
			+ "      td.notfound      { color: #039; background-color: #ADEAFF }\n"
			+ "      td.claremontlogo {style=\"text-align: center;\"}\n"
			+ "      td.content-area  { padding: 30; align: center; border-collapse: collapse; border: 30px solid White; background-color: White }\n"
			+ "      table            { border-collapse: separate; border-spacing: 7px 1px; border: 1px solid grey;box-shadow: 10px 10px 15px LightGray; background-color: #ADEAFF;}\n"
			+ "      table.object-placement-analysis-results { color: DarkCyan; }\n"
			+ "      table.page-test-result-table            { color: #039; }\n"
			+ "      table.footer                            { border: 0px solid White; background-color: White; box-shadow: 0px 0px 0px White; }\n"
			+ "      #heading                                { border: 0px solid White; background-color: White; box-shadow: 0px 0px 0px White; }\n"
			+ "      #legend-table                           { color: #039; }\n"
			+ "      #current-settings-table                 { color: DimGrey; background-color: White; border-collapse: collapse; }\n"
			+ "      #current-settings-area                  { border: 0px solid White; background-color: White; box-shadow: 0px 0px 0px White; display:none; }\n"
			+ "      #footer                                 { color: Grey; background-color: White; border-collapse: collapse; border: 0px solid White; }\n"
			+ "      #result-area                            { text-align: left; padding: 25px; }\n"
			+ "      #page-area                              { align: center; border-collapse: collapse; background-color: White; border: 30px solid White; box-shadow: 0px 0px 0px White }\n"
			+ "      hr                                      { color: Grey; }\n"
			+ "      .element-collision-link                 { position: relative; width: 0; height: 0; opacity:0.5; }\n"
			+ "      .element-collision-hover-image          { position: absolute; top: 0; left: 0; display: none; background:white; opacity:1.0; }\n"
			+ "      .element-collision-link:hover .element-collision-hover-image { display: inline-block; }\n"
			+ "      .showonhover .hovertext { display: none;}\n"
			+ "      .showonhover:hover .hovertext {display: inline;}\n"
			+ "      a.viewdescription {color:#999;}\n"
			+ "      a.viewdescription:hover {background-color:#999; color: White;}\n"
			+ "      .hovertext {position:absolute; z-index:1000; border:1px solid #A58484; background-color:#645555;color:white;padding:11px;width:150px;font-size: 0.75em;-moz-border-radius: 15px; border-radius: 15px;box-shadow: 10px 10px 15px Gray;opacity:0.9;}\n"
			+ "    </style>\n "
			;


	public void resetFilesToDefault() {
	
	}
	
	
	
	
}
