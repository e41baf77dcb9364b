/*
 * Holds two object names of a nested pair and an optional screen capture file name in public
 * fields, logging each pair through Logger as it is built.
 */
package norviLin.positionAnalysis;

import norviLin.Logger;

public class NestedWebElements {
	public String object1 = null;
	public String object2 = null;
	public String screenCaptureFileName = null;

	// Constructor without screen capture file
	public NestedWebElements(String object1, String object2) {
		Logger.log("Saving nested pair " + object1 + " paired with " + object2, 3);
		this.object1 = object1;
		this.object2 = object2;
	}
	
	/**
	 * Returns a new instance rather than changing this one; screenCaptureFileName stays null.
	 */
	public NestedWebElements add (String object1, String object2) {
		return new NestedWebElements(object1, object2);
	}
	
	// Constructor with screen capture file
	public NestedWebElements(String object1, String object2, String screenCaptureFileName) {
		Logger.log("Saving nested pair " + object1 + " paired with " + object2, 3);
		this.object1 = object1;
		this.object2 = object2;
		this.screenCaptureFileName = screenCaptureFileName;
	}
	
	/**
	 * Builds a separate instance with all three fields set and leaves this one as is.
	 */
	public NestedWebElements add (String object1, String object2, String screenCaptureFileName) {
		return new NestedWebElements(object1, object2, screenCaptureFileName);
	}

}
