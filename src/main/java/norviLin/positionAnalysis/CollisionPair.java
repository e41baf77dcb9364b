/*
 * Holds two object names and an optional screen capture file name in public fields, logging each
 * pair through Logger as it is built.
 */
package norviLin.positionAnalysis;

import norviLin.Logger;

public class CollisionPair {
	public String object1 = null;
	public String object2 = null;
	public String screenCaptureFileName = null;

	// Constructor without screen capture file
	private CollisionPair (String object1, String object2) {
		Logger.log("Saving collision pair " + object1 + " paired with " + object2, 3);
		this.object1 = object1;
		this.object2 = object2;
	}
	
	/**
	 * The two-argument constructor is private, so callers reach it only through this method on an
	 * existing instance; screenCaptureFileName stays null.
	 */
	public CollisionPair add (String object1, String object2) {
		return new CollisionPair(object1, object2);
	}
	
	// Constructor with screen capture file
	public CollisionPair (String object1, String object2, String screenCaptureFileName) {
		Logger.log("Saving collision pair " + object1 + " paired with " + object2, 3);
		this.object1 = object1;
		this.object2 = object2;
		this.screenCaptureFileName = screenCaptureFileName;
	}
	
	/**
	 * Returns a fresh pair and leaves this one unchanged.
	 */
	public CollisionPair add (String object1, String object2, String screenCaptureFileName) {
		return new CollisionPair(object1, object2, screenCaptureFileName);
	}

}
