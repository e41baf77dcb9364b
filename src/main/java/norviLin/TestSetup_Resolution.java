/*
 * Holds one screen resolution read from the setup file; TestRunner resizes the browser window to
 * its dimension only when enabled is true.
 */
package norviLin;

import org.openqa.selenium.Dimension;

public class TestSetup_Resolution {

	Dimension dimension = null;
	Boolean enabled = null;
	String friendlyName = null; 
	
	public TestSetup_Resolution(Dimension dimension, Boolean enabled, String friendlyName) {
		this.dimension = dimension;
		this.enabled = enabled;
		this.friendlyName = friendlyName;
	}
	
	/**
	 * Returns a new instance with all three fields null, leaving the receiver unchanged.
	 */
	public TestSetup_Resolution createEmpty() {
		return new TestSetup_Resolution(null, null, null);
	}
}
