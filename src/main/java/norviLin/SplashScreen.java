/*
 * Shows a small "Loading..." frame at a fixed screen position. create builds and shows it, and the
 * caller passes the returned frame back to remove, which hides it without disposing of it.
 */
package norviLin;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * SplashScreen.java
 * 
 *         Handles splash screen
 */
public class SplashScreen {

	  private JFrame initComponents() {
	    JFrame splashFrame = new JFrame();
	    JPanel splashPanel = new JPanel();
	    JLabel splashLabel = new JLabel();
	

	    splashLabel.setText("Loading...");

	    splashPanel.add(splashLabel);

	    splashFrame.add(splashPanel);

	    splashFrame.setLocation(250, 20);
	 

	    splashFrame.setSize(350, 170);
	    splashFrame.setVisible(true);
	        
	    return splashFrame;
	    
	  }
	    
	  public JFrame create() {
		  return initComponents();
	  }
	  
	  public void remove(JFrame splashFrame)
	  {
		  splashFrame.setVisible(false);
	  }
}
