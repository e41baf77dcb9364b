package norviLin;

/**
 * The name must match a case in TestRunner.performRun exactly; any other name runs with Firefox.
 */
public class TestSetup_WebBrowser {

	String name;
	Boolean enabled;
	
	public TestSetup_WebBrowser(String name, Boolean enabled) {
		this.enabled = enabled;
		this.name = name;
	}
	
	/**
	 * create a web browser entry
	 * @param name name of the browser to be used (InternetExplorer, Firefox, Chrome, Headless)
	 * @param enabled whether the browser is used
	 * @return browser
	 */
	public TestSetup_WebBrowser add(String name, Boolean enabled) {
		return new TestSetup_WebBrowser(name, enabled);
	}
	
}
