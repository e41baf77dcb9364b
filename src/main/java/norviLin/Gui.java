/*
 * Builds the Swing main window for running checks of web pages at several window sizes, in four
 * tabs: run parameters, test settings, saved reports and the log. The settings widgets take their
 * start values from the static fields of Properties_Setter. updateGlobalSettings copies them back
 * only when a run starts, though the debug spinner also writes its field on each change. A run
 * takes urls from the url field or from a file, turns the selected resolution labels back into
 * sizes, builds a TestSetup with the checked browsers and hands it to TestRunner.performRun. The
 * reports and log tabs list, open, refresh or delete files whose paths come from
 * Properties_Setter.
 */
package norviLin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openqa.selenium.Dimension;

public class Gui extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Created disabled in createTestSettingsPanel; its listener also asks for a properties file
	 * path and logs it.
	 */
	private JButton saveSettingsButton;
	private JButton viewHelpButton;

	private JCheckBox heuristicScanCheckbox;
	private JCheckBox testInHeadlessCheckbox;
	private JCheckBox testInIECheckbox;
	private JCheckBox testInChromeCheckbox;
	private JCheckBox testInFirefoxCheckbox;
	private JCheckBox checkForOverlappingElementsCheckbox;
	private JCheckBox checkForNestedElementsCheckbox;
	private JCheckBox sendResultEmailCheckbox;
	private JCheckBox openReportWhenDoneCheckbox;

	private JCheckBox checkForElementsOutsideWindowCheckbox;
	/**
	 * Holds an Integer from debugLevelModel; its change listener writes
	 * Properties_Setter.debuglevel on each step.
	 */
	private JSpinner debugLevelSpinner;
	private JCheckBox sendEmailEvenIfResultIsUnchangedCheckbox;

	// Labels and input elements
	private JButton performTestButton;
	private JLabel urlLabel;
	private JTextField urlTextField;
	private JTextField emailOriginatingAddressTextField;
	private JLabel emailOriginatingAddressLabel;
	private JTextField googleAccountUsernameTextField;
	private JLabel googleAccountUsernameLabel;
	private JPasswordField googleAccountPasswordTextField;
	private JLabel googleAccountPasswordLabel;
	private JLabel statusTextLabel;
	private JLabel bragTextLabel;
	private JLabel urlListFilePathLabel;
	private JLabel resolutionListLabel;

	// Text fields
	private JTextField urlListFilePathTextField;

	// Buttons
	private JButton urlListFilePickerButton;
	private JButton addResolutionButton;

	// Lists and models used in frame
	private JList<String> resolutionsList;
	private JList<String> reportsList;
	/**
	 * Each entry is a label of the form "name (WxH)". performTestButtonActionPerformed parses the
	 * size and name back out of this text, so added entries must keep that shape.
	 */
	private DefaultListModel<String> listModel;
	/**
	 * Holds bare report file names, not full paths; opening and deleting prepend
	 * Properties_Setter.resultRepoFilePath to each name.
	 */
	private DefaultListModel<String> reportsListModel;

	// email labels and entries
	private JButton emailRecipientFilePickerButton;
	private JLabel subjectLineWhenSameLabel;
	private JLabel subjectLineWhenNotSameLabel;
	private JLabel emailRecipientListFileLabel;
	private JTextField subjectLineWhenSameAsLatestTextField;
	private JTextField subjectLineWhenNotSameAsLatestTextField;
	private JTextField reportEmailRecipientListTextField;

	// Property labels
	private JLabel logFilePathLabel;
	private JLabel resultRepoFilePathLabel;
	private JLabel workingDirLabel;
	private JLabel testSetupXMLFilePathLabel;
	private JCheckBox saveScreenshotsCheckbox;
	private JCheckBox compareResultsWithLatestCheckbox;
	/**
	 * Range 1 to 5 with step 1, starting at 1 whatever Properties_Setter.debuglevel held before.
	 */
	private SpinnerNumberModel debugLevelModel;
	private JLabel debugSpinnerLabel;
	private JButton reportListRefreshButton;
	private JTextArea logTextArea;
	private JLabel googleInfoLabel;
	private JButton clearReportsButton;
	private JButton openReportsButton;
	private JButton logRefreshButton;
	private JButton purgeLogButton;


	// Constructor
	public Gui() {
		// initComponents builds the window but never calls setVisible, so the caller has to show
		// the frame.
		Logger.log("Gui initialized");

		initComponents();
	}

	private void initComponents() {
		// Frame basic settings
		this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		this.setTitle("Screen resolution web element change analyzer");
		BufferedImage img = null;
		try {
			// The path is relative, so the icon is looked up in the process's current working
			// directory.
			img = ImageIO.read(new File("NorviLin_icon.png"));
		} catch (IOException e) {
			// On a read failure img stays null and is still passed to setIconImage on the next
			// line.
			System.out.println("Cannot open icon file");
		}
		this.setIconImage(img);
		final JTabbedPane tabbedPane = new JTabbedPane();

		// Add run test tab
		tabbedPane.addTab("Run parameters", createRunTabPanel());

		// Add settings tab
		tabbedPane.addTab("Test settings", createTestSettingsPanel());

		// Add test reports page
		tabbedPane.addTab("Test reports", createTestReportsPanel());

		// Add Log tab
		tabbedPane.addTab("Output console", createLogPanel());

		// The tab order above fixes which panel each tab index shows; the run tab comes first and
		// opens by default.
		add(tabbedPane);

		// Fix so that buttons will act when enter is pressed
		getRootPane().setDefaultButton(performTestButton);

		// Set frame size
		setSize(680, 370);

	}

	/**
	 * Builds the report tab: a multi-select list of report file names over a row of open, refresh
	 * and purge buttons.
	 */
	private JPanel createTestReportsPanel() {

		// Create list for report view
		reportsListModel = new DefaultListModel<String>();
		reportsList = new JList<String>(reportsListModel);
		reportsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		reportsList.setVisibleRowCount(15);
		JScrollPane reportsListScrollPane = new JScrollPane(reportsList);

		// Fill list with files
		reportsListModel = lookUpReports(reportsListModel);
		// With an empty model this selection has no effect, because JList ignores an index beyond
		// the list size.
		reportsList.setSelectedIndex(0);

		// Create button bar
		reportListRefreshButton = new JButton();
		reportListRefreshButton.setText("Refresh");
		reportListRefreshButton.setName("reportListRefreshButton");
		reportListRefreshButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// lookUpReports clears and refills the same model object and returns it, so the
				// JList shows the new names without being rebuilt.
				reportsListModel = lookUpReports(reportsListModel);
			}
		});

		openReportsButton = new JButton();
		openReportsButton.setText("Open report(s)");
		openReportsButton.setName("openReportsButton");
		openReportsButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Every selected name is opened in turn, so selecting several reports opens
				// several files.
				List<String> selectedReportFiles = reportsList.getSelectedValuesList();
				for (String selectedReportFile : selectedReportFiles) {
					// The repository path is joined to the name with no separator added, so
					// resultRepoFilePath must end with one for the file to be found.
					fileOpen(Properties_Setter.resultRepoFilePath + selectedReportFile);
				}
			}
		});

		clearReportsButton = new JButton();
		clearReportsButton.setText("Purge reports");
		clearReportsButton.setName("purgeLogButton");
		clearReportsButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Deletes the report files that the list shows, then lists what is left
				for (int i = 0; i < reportsListModel.size(); i++) {
					// The boolean result of delete is ignored, so a file that cannot be removed
					// stays and shows up again after the relisting below.
					new File(Properties_Setter.resultRepoFilePath + reportsListModel.get(i)).delete();
				}
				reportsListModel = lookUpReports(reportsListModel);
			}
		});

		JPanel reportTabButtonRow = new JPanel();
		reportTabButtonRow.setLayout(new BoxLayout(reportTabButtonRow, BoxLayout.X_AXIS));
		reportTabButtonRow.add(openReportsButton);
		reportTabButtonRow.add(reportListRefreshButton);
		reportTabButtonRow.add(clearReportsButton);

		JPanel reportsPanel = new JPanel();
		reportsPanel.setLayout(new BoxLayout(reportsPanel, BoxLayout.Y_AXIS));
		reportsPanel.add(reportsListScrollPane);
		reportsPanel.add(reportTabButtonRow);
		return reportsPanel;
	}

	/**
	 * Empties the model it is given, refills it with the matching file names in the result
	 * repository and returns the same model instance.
	 */
	private DefaultListModel<String> lookUpReports(DefaultListModel<String> reportsListModel) {
		reportsListModel.removeAllElements();
		File dir = new File(Properties_Setter.resultRepoFilePath);

		// The filter sees only plain names, without the directory part.
		File[] reportFiles = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// String.matches needs the whole name to match: it must start with "20" and end
				// with "result", any one character, then "html".
				return name.matches("20.*result.html");
			}
		});

		// listFiles returns null when the directory is missing or unreadable
		if(reportFiles != null && reportFiles.length > 0) {
			for (File reportFile : reportFiles) {
				// Each found report is logged, so refreshing with many reports adds one log line
				// per file.
				Logger.log("Reports found: " + reportFile.getName());
				reportsListModel.addElement(reportFile.getName());
			}
		}

		return reportsListModel;

	}

	/**
	 * Builds the email settings box. Each field starts from a Properties_Setter value, and edits
	 * take effect only when updateGlobalSettings copies them back at the start of a run.
	 */
	private JPanel createEmailSettingsPanel() {

		openReportWhenDoneCheckbox = new JCheckBox();
		// Start values come from Properties_Setter, so they follow whatever that class holds when
		// the window is built.
		openReportWhenDoneCheckbox.setSelected(Properties_Setter.openReportWhenDone);
		openReportWhenDoneCheckbox.setName("openReportWhenDone");
		openReportWhenDoneCheckbox.setText("Open report when done testing");

		sendResultEmailCheckbox = new JCheckBox();
		sendResultEmailCheckbox.setSelected(Properties_Setter.sendResultEmail);
		sendResultEmailCheckbox.setName("sendResultEmail");
		sendResultEmailCheckbox.setText("Send result email (to members of recipient list)");

		// Google account username
		googleAccountUsernameTextField = new JTextField();
		googleAccountUsernameTextField.setName("googleUsername");
		googleAccountUsernameTextField.setText(Properties_Setter.googleUserName);

		// Google account password
		googleAccountPasswordTextField = new JPasswordField();
		googleAccountPasswordTextField.setName("googlePassword");
		// The password field is filled from a String setting and read back through getText in
		// updateGlobalSettings.
		googleAccountPasswordTextField.setText(Properties_Setter.googlePassword);

		// Email list recipient file label
		emailRecipientListFileLabel = new JLabel();
		emailRecipientListFileLabel.setText("File with list of email recipients");

		// Email list recipient button
		emailRecipientFilePickerButton = new JButton();
		emailRecipientFilePickerButton.setText("Browse...");
		emailRecipientFilePickerButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// filePicker returns null when the dialog is cancelled, and setText(null) then
				// clears the recipient list field.
				reportEmailRecipientListTextField.setText(filePicker(Gui.this, "Email recipient list", "txt"));
			}
		});

		// Subject line when same as latest
		subjectLineWhenSameLabel = new JLabel();
		subjectLineWhenSameLabel.setText("Email subject line when results are same as last run");

		// Subject line when not same as latest
		subjectLineWhenNotSameLabel = new JLabel();
		subjectLineWhenNotSameLabel.setText("Email subject line when results are not same as last run");

		subjectLineWhenSameAsLatestTextField = new JTextField();
		subjectLineWhenSameAsLatestTextField.setText(Properties_Setter.subjectLineWhenSameAsLatest);

		subjectLineWhenNotSameAsLatestTextField = new JTextField();
		subjectLineWhenNotSameAsLatestTextField.setText(Properties_Setter.subjectLineWhenNotSameAsLatest);

		reportEmailRecipientListTextField = new JTextField();
		reportEmailRecipientListTextField.setText(Properties_Setter.reportEmailRecipientList);

		// Whether to send email even if result unchanged
		sendEmailEvenIfResultIsUnchangedCheckbox = new JCheckBox();
		sendEmailEvenIfResultIsUnchangedCheckbox.setSelected(Properties_Setter.sendEmailEvenWhenUnchangedTestResult);
		sendEmailEvenIfResultIsUnchangedCheckbox.setEnabled(true);
		// Left alignment keeps this checkbox lined up with the others in the vertical BoxLayout of
		// the email panel.
		sendEmailEvenIfResultIsUnchangedCheckbox.setAlignmentX(Component.LEFT_ALIGNMENT);
		sendEmailEvenIfResultIsUnchangedCheckbox.setName("sendEmailEvenIfResultIsUnchanged");
		sendEmailEvenIfResultIsUnchangedCheckbox.setText("Send result email even if result is unchanged");

		// From address for email
		emailOriginatingAddressTextField = new JTextField();
		emailOriginatingAddressTextField.setText(Properties_Setter.fromAddress);

		// From address label
		emailOriginatingAddressLabel = new JLabel();
		emailOriginatingAddressLabel.setText("Originating email address");

		// Google info label
		googleInfoLabel = new JLabel();
		googleInfoLabel.setText("Google API is used for sending result email");

		// Google account username label
		googleAccountUsernameLabel = new JLabel();
		googleAccountUsernameLabel.setText("Google account username");

		// Google password label
		googleAccountPasswordLabel = new JLabel();
		googleAccountPasswordLabel.setText("Google account password:");

		// Email address panel
		JPanel emailSettingsDetailsPanel1 = new JPanel();
		// Each details panel is a horizontal row of label and field, stacked later in the vertical
		// email panel.
		emailSettingsDetailsPanel1.setLayout(new BoxLayout(emailSettingsDetailsPanel1, BoxLayout.X_AXIS));
		emailSettingsDetailsPanel1.add(emailOriginatingAddressLabel);
		emailSettingsDetailsPanel1.add(emailOriginatingAddressTextField);

		// Google username
		JPanel emailSettingsDetailsPanel2 = new JPanel();
		emailSettingsDetailsPanel2.setLayout(new BoxLayout(emailSettingsDetailsPanel2, BoxLayout.X_AXIS));
		emailSettingsDetailsPanel2.add(googleAccountUsernameLabel);
		emailSettingsDetailsPanel2.add(googleAccountUsernameTextField);

		// Google password
		JPanel emailSettingsDetailsPanel3 = new JPanel();
		emailSettingsDetailsPanel3.setLayout(new BoxLayout(emailSettingsDetailsPanel3, BoxLayout.X_AXIS));
		emailSettingsDetailsPanel3.add(googleAccountPasswordLabel);
		emailSettingsDetailsPanel3.add(googleAccountPasswordTextField);

		// Email recipient list
		JPanel emailSettingsDetailsPanel4 = new JPanel();
		emailSettingsDetailsPanel4.setLayout(new BoxLayout(emailSettingsDetailsPanel4, BoxLayout.X_AXIS));
		emailSettingsDetailsPanel4.add(emailRecipientListFileLabel);
		emailSettingsDetailsPanel4.add(reportEmailRecipientListTextField);
		emailSettingsDetailsPanel4.add(emailRecipientFilePickerButton);

		// Subject line when same
		JPanel emailSettingsDetailsPanel5 = new JPanel();
		emailSettingsDetailsPanel5.setLayout(new BoxLayout(emailSettingsDetailsPanel5, BoxLayout.X_AXIS));
		emailSettingsDetailsPanel5.add(subjectLineWhenSameLabel);
		emailSettingsDetailsPanel5.add(subjectLineWhenSameAsLatestTextField);

		// Subject line when not same
		JPanel emailSettingsDetailsPanel6 = new JPanel();
		emailSettingsDetailsPanel6.setLayout(new BoxLayout(emailSettingsDetailsPanel6, BoxLayout.X_AXIS));
		emailSettingsDetailsPanel6.add(subjectLineWhenNotSameLabel);
		emailSettingsDetailsPanel6.add(subjectLineWhenNotSameAsLatestTextField);

		// Full panel
		JPanel emailSettingsPanel = new JPanel();
		// The order of adds below is the top-to-bottom order on screen.
		emailSettingsPanel.setBorder(new TitledBorder("Email settings"));
		emailSettingsPanel.setLayout(new BoxLayout(emailSettingsPanel, BoxLayout.Y_AXIS));
		emailSettingsPanel.add(openReportWhenDoneCheckbox);
		emailSettingsPanel.add(sendResultEmailCheckbox);
		emailSettingsPanel.add(sendEmailEvenIfResultIsUnchangedCheckbox);
		emailSettingsPanel.add(googleInfoLabel);
		emailSettingsPanel.add(emailSettingsDetailsPanel1);
		emailSettingsPanel.add(emailSettingsDetailsPanel2);
		emailSettingsPanel.add(emailSettingsDetailsPanel3);
		emailSettingsPanel.add(emailSettingsDetailsPanel4);
		emailSettingsPanel.add(emailSettingsDetailsPanel5);
		emailSettingsPanel.add(emailSettingsDetailsPanel6);

		return emailSettingsPanel;
	}

	/**
	 * Builds the settings tab: test objectives, browsers, debug information, the save button and
	 * the email panel, stacked in one scrollable column.
	 */
	private JScrollPane createTestSettingsPanel() {

		saveSettingsButton = new JButton();
		saveSettingsButton.setName("saveSettings");
		saveSettingsButton.setEnabled(false);
		saveSettingsButton.setText("Save settings as new defaults");
		saveSettingsButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// The stub runs first; then a picker dialog opens over a new frame that is never
				// shown, and only the chosen path is logged.
				saveSettingsButtonActionPerformed(evt);
			    final JFrame frame = new JFrame("Pick a properties file");
			    frame.setSize(500, 700);
			    frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
			    String filePath = filePicker(frame, "Properties file", "properties");
				Logger.log("Saving settings " + filePath);

			}
		});

		// Settings chechboxes
		heuristicScanCheckbox = new JCheckBox();
		// Like the other objective checkboxes, its start value comes from Properties_Setter and is
		// read back in updateGlobalSettings.
		heuristicScanCheckbox.setSelected(Properties_Setter.performHeuristicChecking);
		heuristicScanCheckbox.setText("Perform heuristic scan (really slow)");
		heuristicScanCheckbox.setName("heuristicScan");

		testInIECheckbox = new JCheckBox();
		testInIECheckbox.setSelected(false);
		// The driver path is joined to the file name with no separator added, so
		// pathToSeleniumDriverExecutables must end with one. Without the driver file the box stays
		// disabled and its text says where to install it.
		if (fileExist(Properties_Setter.pathToSeleniumDriverExecutables + "IEDriverServer.exe")) {
			testInIECheckbox.setEnabled(true);
			testInIECheckbox.setText("Test in Internet Explorer (slow and flaky)");
		} else {
			testInIECheckbox.setEnabled(false);
			testInIECheckbox.setText(
					"Enable testing in IE by installing Selenium IEDriver to " + Properties_Setter.pathToSeleniumDriverExecutables);
		}
		testInIECheckbox.setName("testInIE");

		// The headless option does not depend on any driver file, so it is always enabled; it
		// starts unselected.
		testInHeadlessCheckbox = new JCheckBox();
		testInHeadlessCheckbox.setSelected(false);
		testInHeadlessCheckbox.setEnabled(true);
		testInHeadlessCheckbox.setText("Test in headless browser (no visible execution) *EXPERIMENTAL*");
		testInHeadlessCheckbox.setName("testInHeadless");

		testInChromeCheckbox = new JCheckBox();
		testInChromeCheckbox.setSelected(false);
		// Same rule as the box above: enabled only when the driver executable is present as a
		// regular file.
		if (fileExist(Properties_Setter.pathToSeleniumDriverExecutables  + "chromedriver.exe")) {
			testInChromeCheckbox.setText("Test in Chrome (fast but sloppy)");
			testInChromeCheckbox.setEnabled(true);
		} else {
			testInChromeCheckbox.setText(
					"Enable testing in Chrome by installing Selenium ChromeDriver to " + Properties_Setter.pathToSeleniumDriverExecutables);
			testInChromeCheckbox.setEnabled(false);
		}
		testInChromeCheckbox.setName("testInChrome");

		testInFirefoxCheckbox = new JCheckBox();
		// This is the only browser box selected at start, so a run with untouched settings uses
		// one browser.
		testInFirefoxCheckbox.setSelected(true);
		testInFirefoxCheckbox.setName("testInFirefox");
		testInFirefoxCheckbox.setText("Test in Firefox");

		checkForOverlappingElementsCheckbox = new JCheckBox();
		checkForOverlappingElementsCheckbox.setSelected(Properties_Setter.checkForOverlappingElements);
		checkForOverlappingElementsCheckbox.setName("checkForOverlappingElements");
		checkForOverlappingElementsCheckbox.setText("Check for overlapping elements");

		checkForNestedElementsCheckbox = new JCheckBox();
		checkForNestedElementsCheckbox.setSelected(Properties_Setter.checkForNestedElements);
		checkForNestedElementsCheckbox.setName("checkForNestedElements");
		checkForNestedElementsCheckbox.setText("Check for nested elements (totally within each other)");

		saveScreenshotsCheckbox = new JCheckBox();
		saveScreenshotsCheckbox.setText("Save screenshots for all pages in all resolutions");
		saveScreenshotsCheckbox.setSelected(Properties_Setter.captureScreenshots);

		logFilePathLabel = new JLabel();
		// The path labels show their values once, at build time; later changes to
		// Properties_Setter do not update them.
		logFilePathLabel.setText("Log file: " + Properties_Setter.logfile);

		resultRepoFilePathLabel = new JLabel();
		resultRepoFilePathLabel.setText("Result repository: " + Properties_Setter.resultRepoFilePath);

		workingDirLabel = new JLabel();
		workingDirLabel.setText("Working dir: " + Properties_Setter.workingDir);

		testSetupXMLFilePathLabel = new JLabel();
		testSetupXMLFilePathLabel.setText("Test setup file: " + Properties_Setter.testSetupXMLFilePath);

		compareResultsWithLatestCheckbox = new JCheckBox();
		compareResultsWithLatestCheckbox.setText("Compare test results with latest test run");
		compareResultsWithLatestCheckbox.setSelected(Properties_Setter.compareResultWithLatest);

		// Check for elements not within the visible browser window
		checkForElementsOutsideWindowCheckbox = new JCheckBox();
		checkForElementsOutsideWindowCheckbox.setSelected(Properties_Setter.checkIfWholeElementsIsInBrowserWindow);
		checkForElementsOutsideWindowCheckbox.setName("checkForElementsOutsideWindow");
		checkForElementsOutsideWindowCheckbox.setText("Check for elements not within visible browser window");

		// Debug spinner box
		debugLevelModel = new SpinnerNumberModel(1, 1, 5, 1);
		// Values outside 1 to 5 are rejected by the model, so the spinner only ever holds an
		// Integer in that range.
		debugLevelSpinner = new JSpinner(debugLevelModel);
		debugLevelSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Logger.log("Debug level changed to: " + debugLevelSpinner.getValue());
				// The cast is sound because SpinnerNumberModel built from int arguments holds
				// Integer values.
				Properties_Setter.debuglevel = (Integer) debugLevelSpinner.getValue();
			}
		});

		debugSpinnerLabel = new JLabel("Debug level");
		debugSpinnerLabel.setLabelFor(debugLevelSpinner);

		// Browser panel
		JPanel browserPanel = new JPanel();
		browserPanel.setBorder(new TitledBorder("Web browsers to test"));
		// Checkboxes are added top to bottom in the order shown on screen.
		browserPanel.setLayout(new BoxLayout(browserPanel, BoxLayout.Y_AXIS));
		browserPanel.add(testInFirefoxCheckbox);
		browserPanel.add(testInChromeCheckbox);
		browserPanel.add(testInIECheckbox);
		browserPanel.add(testInHeadlessCheckbox);

		// Behaviour panel
		JPanel behaviourPanel = new JPanel();
		behaviourPanel.setBorder(new TitledBorder("Test objectives"));
		behaviourPanel.setLayout(new BoxLayout(behaviourPanel, BoxLayout.Y_AXIS));
		behaviourPanel.add(heuristicScanCheckbox);
		behaviourPanel.add(saveScreenshotsCheckbox);
		behaviourPanel.add(checkForElementsOutsideWindowCheckbox);
		behaviourPanel.add(checkForOverlappingElementsCheckbox);
		behaviourPanel.add(checkForNestedElementsCheckbox);
		behaviourPanel.add(compareResultsWithLatestCheckbox);

		// Debug line and spinner level
		JPanel debugLine = new JPanel();
		debugLine.setLayout(new BoxLayout(debugLine, BoxLayout.X_AXIS));
		debugLine.add(debugLevelSpinner);
		debugLine.add(debugSpinnerLabel);

		// Debug settings panel
		JPanel debugSettingsPanel = new JPanel();
		debugSettingsPanel.setBorder(new TitledBorder("Debug settings"));
		debugSettingsPanel.setLayout(new BoxLayout(debugSettingsPanel, BoxLayout.Y_AXIS));
		debugSettingsPanel.add(debugLine);
		debugSettingsPanel.add(logFilePathLabel);
		debugSettingsPanel.add(resultRepoFilePathLabel);
		debugSettingsPanel.add(workingDirLabel);
		debugSettingsPanel.add(testSetupXMLFilePathLabel);

		JPanel testSettingsPanel = new JPanel();
		testSettingsPanel.setLayout(new BoxLayout(testSettingsPanel, BoxLayout.Y_AXIS));
		testSettingsPanel.setToolTipText("Settings for behavour");
		testSettingsPanel.setName("settingsPanel");
		testSettingsPanel.add(behaviourPanel);
		testSettingsPanel.add(browserPanel);
		testSettingsPanel.add(debugSettingsPanel);
		testSettingsPanel.add(saveSettingsButton);
		// The email panel is built here, inside the settings tab, so its fields exist before any
		// run reads them.
		testSettingsPanel.add(createEmailSettingsPanel());
		testSettingsPanel.setComponentOrientation(getComponentOrientation());

		// The settings column is taller than the default frame height of 370, so it sits in a
		// scroll pane.
		JScrollPane scrollPane = new JScrollPane(testSettingsPanel);
		return scrollPane;

	}

	/**
	 * Builds the run tab: url entry, url file picker, the resolution list with its add button, the
	 * help button, a status box and a footer, placed with GroupLayout.
	 */
	private JPanel createRunTabPanel() {
		// Add picture
		BufferedImage claremontLogo = null;
		try {
			// Read relative to the working directory, like the frame icon.
			claremontLogo = ImageIO.read(new File("NorviLin_logo.png"));
		} catch (IOException e) {
			System.out.println("Cannot open logo file");
			e.printStackTrace();
		}
		// Without the logo file the label stays empty
		final JLabel picLabel = claremontLogo == null ? new JLabel() : new JLabel(new ImageIcon(claremontLogo));
		picLabel.setName("Logo");
		// This puts the label on the frame, but footerPanel.add later moves it there, because a
		// Swing component has only one parent at a time.
		add(picLabel);

		// Set listOfDimensions to something else if you want another default
		// dimensions
		List<TestSetup_Resolution> listOfDimensions = new ArrayList<>();

		// Screen sizes
		listOfDimensions.add(new TestSetup_Resolution(new Dimension(1280, 786), true, "Desktop"));
		listOfDimensions.add(new TestSetup_Resolution(new Dimension(800, 300), true, "Tablet landscape"));
		listOfDimensions.add(new TestSetup_Resolution(new Dimension(550, 300), true, "Tablet portrait"));
		listOfDimensions.add(new TestSetup_Resolution(new Dimension(640, 1136), true, "iPhone5"));
		listOfDimensions.add(new TestSetup_Resolution(new Dimension(640, 960), true, "iPhone4"));
		listOfDimensions.add(new TestSetup_Resolution(new Dimension(320, 480), true, "iPhone1 to iPhone3"));

		// Creating and setting up labels, buttons and check boxes

		// Create bragtext label
		bragTextLabel = new JLabel();
		// Footer text built from Properties_Setter.version, in a small grey italic font.
		bragTextLabel.setText("Utility version " + Properties_Setter.version + ". Created by Sam Mercer. Use at your own risk.");
		bragTextLabel.setName("bragText");
		bragTextLabel.setFont(new Font("Courier New", Font.ITALIC, 10));
		bragTextLabel.setForeground(Color.GRAY);

		// Create status label
		statusTextLabel = new JLabel();
		// This label is the only progress feedback: it is set before and after a run and when no
		// urls are found.
		statusTextLabel.setText("Please enter url to test, or file with urls");
		statusTextLabel.setName("status");
		statusTextLabel.setFont(new Font("Courier New", Font.BOLD, 18));
		statusTextLabel.setForeground(Color.BLUE);

		// url label
		urlLabel = new JLabel();
		urlLabel.setText("Enter url:");
		urlLabel.setName("url");

		// url text field
		urlTextField = new JTextField();
		urlTextField.setName("url");

		// Create the label for the urlListFilePathTextField
		urlListFilePathLabel = new JLabel();
		urlListFilePathLabel.setText("File path to file with list of urls:");
		urlListFilePathLabel.setName("urlListFilePathLabel");

		// Create the text field where the user enters a file path with urls
		urlListFilePathTextField = new JTextField();
		urlListFilePathTextField.setName("urlListFilePath");

		// Create button for file picking
		urlListFilePickerButton = new JButton();
		urlListFilePickerButton.setText("Browse...");
		urlListFilePickerButton.setName("urlListFilePicker");
		// The picker's parent is a new frame that is never shown. A cancelled dialog returns null,
		// which clears the path field.
		urlListFilePickerButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
			    final JFrame frame = new JFrame("Pick the file with urls to check");
			    frame.setSize(500, 700);
			    frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
				String filePath = filePicker(frame, "Url list", "txt");
				urlListFilePathTextField.setText(filePath);
			}
		});

		// resolutionListLabel
		resolutionListLabel = new JLabel();
		resolutionListLabel.setText("Select the resolutions you want to test");
		resolutionListLabel.setName("resolutionListLabel");

		// Create performTestButton
		performTestButton = new JButton();
		performTestButton.setText("Perform test");
		performTestButton.setName("performTest");
		performTestButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// listOfDimensions is captured here, but the run builds its resolutions from the
				// selected list labels instead.
				performTestButtonActionPerformed(evt, listOfDimensions);
			}

		});

		// Create help button
		viewHelpButton = new JButton();
		viewHelpButton.setName("helpButton");
		viewHelpButton.setText("Show help");
		viewHelpButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// The help file is looked for in workingDir with a forward slash added in between.
				String helpFilePath = Properties_Setter.workingDir + "/NorviLin_help.html";
				fileOpen(helpFilePath);
			}
		});

		// Create list for result test dimensions
		listModel = new DefaultListModel<String>();
		// Multi-interval selection lets the user test several sizes in one run.
		resolutionsList = new JList<String>(listModel);
		resolutionsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		resolutionsList.setVisibleRowCount(6);
		JScrollPane listScrollPane = new JScrollPane(resolutionsList);

		// Fill list with TestResolution
		for (TestSetup_Resolution resolution : listOfDimensions) {
			// Each entry becomes text like "Desktop (1280x786)", which is the shape parsed back
			// when a run starts.
			listModel.addElement(resolution.friendlyName + " (" + resolution.dimension.width + "x"
					+ resolution.dimension.height + ")");
		}
		// Only the first size is preselected, so an untouched list runs just that one.
		resolutionsList.setSelectedIndex(0);

		addResolutionButton = new JButton();
		addResolutionButton.setText("Add resolution");
		addResolutionButton.setName("addResolutionButton");
		// Each click opens a new small frame for name, width and height; the frame is hidden after
		// a valid add.
		addResolutionButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// Frame basic settings
				final JFrame addResolutionFrame = new JFrame();

				final JLabel resolutionNameLabel = new JLabel();
				resolutionNameLabel.setText("Name");

				final JLabel resolutionDimensionXLabel = new JLabel();
				resolutionDimensionXLabel.setText("#Pixels X");

				final JLabel resolutionDimensionYLabel = new JLabel();
				resolutionDimensionYLabel.setText("#Pixels Y");

				final JTextField resolutionNameTextField = new JTextField();

				final JTextField resolutionDimensionXTextField = new JTextField();

				final JTextField resolutionDimensionYTextField = new JTextField();

				JButton saveNewResolution = new JButton();
				saveNewResolution.setText("Add");
				saveNewResolution.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						// Both fields are parsed here. Non-numeric or empty text throws
						// NumberFormatException out of this listener, so the entry is not added
						// and the frame stays open. An X or Y of zero or less also leaves the frame
						// open without adding anything.
						if (Integer.parseInt(resolutionDimensionXTextField.getText()) > 0
								&& Integer.parseInt(resolutionDimensionYTextField.getText()) > 0) {
							// Only the label is stored, in the same "name (WxH)" form as the
							// defaults, so it is parsed like them. A name containing "(" or ")"
							// would move the parse onto the wrong text.
							listModel.addElement(
									resolutionNameTextField.getText() + " (" + resolutionDimensionXTextField.getText()
											+ "x" + resolutionDimensionYTextField.getText() + ")");
							// The frame is hidden, not disposed; a later click builds a new one.
							addResolutionFrame.setVisible(false);
						}

					}
				});

				JPanel friendlyName = new JPanel();
				friendlyName.setLayout(new BoxLayout(friendlyName, BoxLayout.X_AXIS));
				friendlyName.add(resolutionNameLabel);
				friendlyName.add(resolutionNameTextField);

				JPanel dimensionX = new JPanel();
				dimensionX.setLayout(new BoxLayout(dimensionX, BoxLayout.X_AXIS));
				dimensionX.add(resolutionDimensionXLabel);
				dimensionX.add(resolutionDimensionXTextField);

				JPanel dimensionY = new JPanel();
				dimensionY.setLayout(new BoxLayout(dimensionY, BoxLayout.X_AXIS));
				dimensionY.add(resolutionDimensionYLabel);
				dimensionY.add(resolutionDimensionYTextField);

				// Add all panels to a page
				JPanel newResolutionPanel = new JPanel();
				newResolutionPanel.setLayout(new BoxLayout(newResolutionPanel, BoxLayout.Y_AXIS));
				newResolutionPanel.add(friendlyName);
				newResolutionPanel.add(dimensionX);
				newResolutionPanel.add(dimensionY);
				newResolutionPanel.add(saveNewResolution);

				addResolutionFrame.setTitle("New resolution");
				addResolutionFrame.add(newResolutionPanel);
				// The dialog is placed at a fixed screen position with a fixed size, not relative
				// to the main window.
				addResolutionFrame.setLocation(100, 100);
				addResolutionFrame.setSize(200, 140);
				addResolutionFrame.setVisible(true);

			}
		});

		// Create status panel
		JPanel statusPanel = new JPanel();
		statusPanel.add(statusTextLabel);
		statusPanel.setBorder(new TitledBorder("Status"));

		// Create footer panel
		JPanel footerPanel = new JPanel();
		footerPanel.setLayout(new BoxLayout(footerPanel, BoxLayout.X_AXIS));
		footerPanel.add(picLabel);
		footerPanel.add(bragTextLabel);

		// Panel for url field
		JPanel urlPanel = new JPanel();
		urlPanel.setLayout(new BoxLayout(urlPanel, BoxLayout.X_AXIS));
		urlPanel.add(urlLabel);
		urlPanel.add(urlTextField);

		// Panel for resolutions list
		JPanel resolutionPanel = new JPanel();
		resolutionPanel.setLayout(new BoxLayout(resolutionPanel, BoxLayout.X_AXIS));
		resolutionPanel.add(listScrollPane);
		resolutionPanel.add(addResolutionButton);

		// Panel for url file path selection
		JPanel urlFilePanel = new JPanel();
		urlFilePanel.add(urlListFilePathLabel);
		urlFilePanel.add(urlListFilePathTextField);
		urlFilePanel.add(urlListFilePickerButton);

		// Button row on run tab
		JPanel runTabButtonRow = new JPanel();
		runTabButtonRow.setLayout(new BoxLayout(runTabButtonRow, BoxLayout.X_AXIS));
		runTabButtonRow.add(viewHelpButton);

		// Panel for all
		JPanel parametersPanel = new JPanel();
		parametersPanel.setLayout(new BoxLayout(parametersPanel, BoxLayout.Y_AXIS));

		// Adjust alignment
		urlPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		urlFilePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		performTestButton.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Add everything to the parameter panel
		parametersPanel.add(resolutionPanel);
		// parametersPanel stacks the resolution row over the help button row and is laid out as
		// one component below.
		parametersPanel.add(runTabButtonRow);

		JPanel runPanel = new JPanel();
		// GroupLayout needs every component it places to appear in both the horizontal and
		// vertical groups, or it fails at layout time.
		GroupLayout layout = new GroupLayout(runPanel);

		// Set parallel size for buttons
		layout.linkSize(SwingConstants.HORIZONTAL, performTestButton, urlListFilePickerButton);

		runPanel.setLayout(layout);
		// Horizontally: two rows of label, field and button, then the label, parameters panel,
		// status and footer, all left-aligned.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addComponent(urlLabel).addComponent(urlTextField)
						.addComponent(performTestButton))
				.addGroup(layout.createSequentialGroup().addComponent(urlListFilePathLabel)
						.addComponent(urlListFilePathTextField).addComponent(urlListFilePickerButton))
				.addComponent(resolutionListLabel)
				.addComponent(parametersPanel)
				.addComponent(statusPanel)
				.addComponent(footerPanel)
		);

		// Vertically the same items in sequence; the first two rows align their parts on the text
		// baseline.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(urlLabel).addComponent(urlTextField)
						.addComponent(performTestButton))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(urlListFilePathLabel)
						.addComponent(urlListFilePathTextField).addComponent(urlListFilePickerButton))
				.addComponent(resolutionListLabel)
				.addComponent(parametersPanel)
				.addComponent(statusPanel)
				.addComponent(footerPanel));


		return runPanel;
	}

	/**
	 * Shows a modal open dialog and returns the chosen path, or null when the user cancels or the
	 * dialog fails.
	 */
	private String filePicker(final JFrame frame, String fileTypeDescription, String fileExtension) {
		String filePath = null;
		final JFileChooser chooser = new JFileChooser();
		// The filter offers the given extension with the given description; the user can still
		// switch filters in the dialog.
		FileNameExtensionFilter filter = new FileNameExtensionFilter(fileTypeDescription, fileExtension, "*.*");
		chooser.setFileFilter(filter);
		// showOpenDialog blocks until the dialog closes.
		int returnVal = chooser.showOpenDialog(frame);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			System.out.println("You chose to open this file: " + chooser.getSelectedFile().getPath());
			filePath = chooser.getSelectedFile().getPath();
		}
		return filePath;
	}

	private void performTestButtonActionPerformed(java.awt.event.ActionEvent evt,
			List<TestSetup_Resolution> listOfDimensions) {
		// The field text is used as typed; only text read from a file is trimmed.
		String filePath = urlTextField.getText();
		// The url field is tested when filled. Otherwise filePath takes the content of the file of
		// urls, one url a line. With neither, only the status message is set and nothing runs.
		if (filePath.length() < 1 && fileExist(urlListFilePathTextField.getText())) {
			try {
				// If the read fails, filePath stays empty and the run falls through to the "proper
				// file" message.
				filePath = readFile(urlListFilePathTextField.getText(), Charset.defaultCharset()).trim();
			} catch (IOException e) {
				Logger.log("Cannot read the file with urls " + urlListFilePathTextField.getText());
			}
		}
		// An empty resolution selection or no checked browser still passes this test; the setup is
		// then built with empty lists.
		if (filePath.length() >= 1) {
			List<TestSetup_Resolution> resolutions = new ArrayList<TestSetup_Resolution>();
			for(String resolution : resolutionsList.getSelectedValuesList()) {
				// For "Desktop (1280x786)": indexOf("(") is 8, so the text between the parentheses
				// is "1280x786", and split("x") gives "1280" and "786".
				String dimensionValues = resolution.substring(resolution.indexOf("(") + 1, resolution.indexOf(")"));
				String[] dims = dimensionValues.split("x");
				// The name is the text before "(", so it keeps the trailing space, as in "Desktop
				// ".
				resolutions.add(new TestSetup_Resolution(new Dimension(Integer.parseInt(dims[0]), Integer.parseInt(dims[1])), true, resolution.substring(0, resolution.indexOf("("))));
			}

			// Build testpages
			List<TestSetup_TestPage> testPages = new ArrayList<TestSetup_TestPage>();
			// Splits on any line break together with the whitespace around it, so "a.com \n\n
			// b.com" gives "a.com" and "b.com"; blank lines between urls add no empty entry.
			for (String url : filePath.split("\\s*\\R\\s*")) {
				// The scheme is stripped before the url is stored, so each test page gets only the
				// host and path.
				url = removePossibleHttpBeginning(url);
				List<TestSetup_TestElement> testElement = new ArrayList<TestSetup_TestElement>();
				testElement.add(new TestSetup_TestElement("Title", "//*[@id='title']"));
				// The url serves as both the page name and the page address. Each page gets one fixed
				// element, "Title", the element whose id is title.
				TestSetup_TestPage testPage = new TestSetup_TestPage(url, url, testElement, true);
				testPages.add(testPage);
			}

			// Build webbrowsers
			List<TestSetup_WebBrowser> webBrowsers = new ArrayList<TestSetup_WebBrowser>();
			// Browsers are added in this fixed order, one TestSetup_WebBrowser per checked box.
			if(testInFirefoxCheckbox.isSelected()) {
				webBrowsers.add(new TestSetup_WebBrowser("Firefox",true));
			}
			if(testInChromeCheckbox.isSelected()) {
				webBrowsers.add(new TestSetup_WebBrowser("Chrome",true));
			}
			if(testInIECheckbox.isSelected()) {
				webBrowsers.add(new TestSetup_WebBrowser("InternetExplorer",true));
			}
			if(testInHeadlessCheckbox.isSelected()) {
				webBrowsers.add(new TestSetup_WebBrowser("Headless",true));
			}

			TestSetup testSetup = new TestSetup(testPages, resolutions, webBrowsers);
			statusTextLabel.setText("Testing in progress...");
			// Must run before performRun, so the run sees the current checkbox and text values
			// rather than those from start-up.
			updateGlobalSettings();
			// The call is synchronous inside the button listener, so "Done testing" is set only
			// after performRun returns.
			TestRunner.performRun(testSetup);
			statusTextLabel.setText("Done testing");
		} else {
			statusTextLabel.setText("Please point a proper file out");
		}
	}

	/**
	 * Returns the whole log as one string, or null if it cannot be read; setText(null) on the text
	 * area then shows it empty.
	 */
	private String getLogFileContent() {
		String returnString = null;
		try {
			returnString = readFile(Properties_Setter.logfile, Charset.defaultCharset());
		} catch (IOException e) {
			System.out.println("Cannot read log file content");
			e.printStackTrace();
		}
		return returnString;
	}

	/**
	 * Reads the whole file into memory at once and decodes it with the given charset.
	 */
	public String readFile(String filePath, Charset encoding) throws IOException {
		byte[] encoded = Files.readAllBytes(Paths.get(filePath));
		return new String(encoded, encoding);
	}

	private String removePossibleHttpBeginning(String url) {
		// The lowercase copy is used only for the test; the substring is taken from the url as
		// given, so case is kept.
		if (url.toLowerCase().matches("https?://.*")) {
			url = url.substring(url.indexOf("//") + 2, url.length());
		}
		return url;
	}

	// Called from the save settings button, which is not enabled yet
	private void saveSettingsButtonActionPerformed(java.awt.event.ActionEvent evt) {
		System.out.println("Time to build the code to connect the methods");
	}

	/**
	 * Copies every objective, debug and email widget into Properties_Setter. Browser choices are
	 * not copied, since they go straight into the TestSetup.
	 */
	private void updateGlobalSettings() {
		Properties_Setter.performHeuristicChecking = heuristicScanCheckbox.isSelected();
		// Duplicates the spinner's change listener, so the value is current even if the listener
		// never fired.
		Properties_Setter.debuglevel = (Integer) debugLevelSpinner.getValue();
		Properties_Setter.sendResultEmail = sendResultEmailCheckbox.isSelected();
		Properties_Setter.openReportWhenDone = openReportWhenDoneCheckbox.isSelected();
		Properties_Setter.checkIfWholeElementsIsInBrowserWindow = checkForElementsOutsideWindowCheckbox.isSelected();
		Properties_Setter.checkForOverlappingElements = checkForOverlappingElementsCheckbox.isSelected();
		Properties_Setter.checkForNestedElements = checkForNestedElementsCheckbox.isSelected();
		Properties_Setter.sendEmailEvenWhenUnchangedTestResult = sendEmailEvenIfResultIsUnchangedCheckbox.isSelected();
		Properties_Setter.fromAddress = emailOriginatingAddressTextField.getText();
		Properties_Setter.googleUserName = googleAccountUsernameTextField.getText();
		Properties_Setter.googlePassword = googleAccountPasswordTextField.getText();
		Properties_Setter.compareResultWithLatest = compareResultsWithLatestCheckbox.isSelected();
		Properties_Setter.captureScreenshots = saveScreenshotsCheckbox.isSelected();
		Properties_Setter.reportEmailRecipientList = reportEmailRecipientListTextField.getText();
		Properties_Setter.subjectLineWhenNotSameAsLatest = subjectLineWhenNotSameAsLatestTextField.getText();
		Properties_Setter.subjectLineWhenSameAsLatest = subjectLineWhenSameAsLatestTextField.getText();
	}

	// Open file
	private void fileOpen(String filePath) {

		// Opens a file with the desktop's default application. Unsupported desktops and missing
		// files are only reported, never thrown.
		Logger.log("Opening " + filePath);
		File file = new File(filePath);

		// Desktop.getDesktop would throw on platforms without desktop support, so this check must
		// come first.
		if (!Desktop.isDesktopSupported()) {
			System.out.println("Desktop is not supported");
			return;
		}

		Desktop desktop = Desktop.getDesktop();

		if (file.exists()) {
			try {
				// open can fail for a file with no associated application; that failure is only
				// logged.
				desktop.open(file);
			} catch (IOException e) {
				Logger.log("Not possible to open file " + filePath);
				e.printStackTrace();
			}
		} else {
			Logger.log("File " + file.getPath() + " does not exist. Cannot open.");
		}
	}

	/**
	 * Builds the console tab: a read-only text area filled from the log file, with purge and
	 * refresh buttons.
	 */
	private JPanel createLogPanel() {
		logTextArea = new JTextArea(5, 20);
		// Content is loaded once here and reloaded only by the two buttons, not as new lines are
		// logged.
		logTextArea.setText(getLogFileContent());
		logTextArea.setName("logTextPane");
		logTextArea.setEditable(false);

		logRefreshButton = new JButton();
		logRefreshButton.setText("Refresh");
		logRefreshButton.setName("reportListRefreshButton");
		logRefreshButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				logTextArea.setText(getLogFileContent());
			}
		});

		purgeLogButton = new JButton();
		purgeLogButton.setText("Purge log");
		purgeLogButton.setName("purgeLogButton");
		purgeLogButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				try {
					PrintWriter writer;
					// Opening a PrintWriter on the path truncates the file to zero length and
					// creates it if absent; printing "" keeps it empty.
					writer = new PrintWriter(Properties_Setter.logfile);
					writer.print("");
					writer.close();
				} catch (FileNotFoundException e) {
					Logger.log("Cannot clear log file content");
					e.printStackTrace();
				}
				// Rereads the log after purging, so the area shows whatever was written since,
				// including any failure message.
				logTextArea.setText(getLogFileContent());
			}
		});

		JPanel buttonRow = new JPanel();
		buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
		buttonRow.add(purgeLogButton);
		buttonRow.add(logRefreshButton);

		JScrollPane logScrollPane = new JScrollPane(logTextArea);

		// Panel for all
		JPanel logPanel = new JPanel();
		logPanel.setLayout(new BoxLayout(logPanel, BoxLayout.Y_AXIS));
		logPanel.add(logScrollPane);
		logPanel.add(buttonRow);

		return logPanel;
	}

	/**
	 * Returns true only for an existing regular file; missing paths and directories both give
	 * false.
	 */
	private Boolean fileExist(String filePath) {
		Boolean returnValue = null;
		File f = new File(filePath);
		if (f.exists() && !f.isDirectory()) {
			returnValue = true;
		} else {
			returnValue = false;
		}
		return returnValue;
	}

}
