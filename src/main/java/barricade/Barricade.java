/*
 * Builds and starts the Barricade game window, reading JVM system properties and the first
 * command-line argument before creating the single frame. The constructor runs a fixed sequence:
 * redirect output, set up logging, load configuration, registration, images and sounds, lay out
 * the panels, start the state machine over every event provider, and load the default board. Most
 * shared state sits in public static fields (instance, options, messages, menuBar, soundManager),
 * so other classes reach the game through them. The static display helpers create each dialog
 * lazily and bring it to the front, and endProgram asks for confirmation before exiting.
 */
package barricade;

import barricade.core.Game;
import barricade.core.Skin;
import barricade.init.Initializer;
import barricade.init.LocalesInfo;
import barricade.init.MusicsInfo;
import barricade.init.ResourceFilesInfo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import tools.gui.SplashScreen;
import tools.gui.WindowPosition;
import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;
import tools.security.Registration;
import tools.sound.SoundManager;

/**
 * The main Barricade class.
 */
public class Barricade extends JFrame implements EventProvider {
	
	// singleton instance
	public static Barricade instance = null;

	// logging
	public static Logger logger = Logger.getLogger(Barricade.PROGRAM_NAME);
	/**
	 * Set to true only by initLogging when the debug property is true. The logger field above can
	 * name itself with PROGRAM_NAME, declared further down, because that field is a compile-time
	 * constant.
	 */
	public static boolean debug = false;

	// properties
	private static final String PROPERTY_PREFIX = "barricade";
	/**
	 * These are read as JVM system properties, e.g. -Dbarricade.debug=true, and each is honoured
	 * only when its value equals true ignoring case.
	 */
	public static final String PROPERTY_BARRICADE_DEBUG = PROPERTY_PREFIX + ".debug";
	public static final String PROPERTY_BARRICADE_NOREDIRECT = PROPERTY_PREFIX + ".noredirect";	
	public static final String PROPERTY_BARRICADE_TESTMENU = PROPERTY_PREFIX + ".testmenu";	
	
	// program version
	// <major>.<minor>.<maintenance>
	public static final int PROGRAM_VERSION_MAJOR = 1;
	public static final int PROGRAM_VERSION_MINOR = 0;
	public static final int PROGRAM_VERSION_MAINTENANCE = 2;
	
	// program names
	public static final String PROGRAM_NAME = "Barricade";
	/**
	 * Joins the three numbers with dots to give 1.0.2; PROGRAM_VERSION_FULL puts the name in
	 * front, giving the window title Barricade 1.0.2.
	 */
	public static final String PROGRAM_VERSION = PROGRAM_VERSION_MAJOR + "." + PROGRAM_VERSION_MINOR + "." + PROGRAM_VERSION_MAINTENANCE;
	public static final String PROGRAM_VERSION_FULL = PROGRAM_NAME + " " + PROGRAM_VERSION;
	
	// website base url
	public static final String PROGRAM_WEBSITE_BASE_URL_WWW = "http://www.boardsite.example";
	public static final String PROGRAM_WEBSITE_BASE_URL_DATA = "http://www.boardsite.example";
	/**
	 * Both base addresses hold the same value here, and the public site address aliases the www
	 * one.
	 */
	public static final String PROGRAM_WEBSITE_URL = PROGRAM_WEBSITE_BASE_URL_WWW;

	/**
	 * The update check and run-statistics addresses use the data base; the download and register
	 * addresses below use the www base.
	 */
	public static final String PROGRAM_NEW_VERSION_CHECK_URL = PROGRAM_WEBSITE_BASE_URL_DATA + "/update/currentVersion.xml";
	public static final String PROGRAM_RUN_STATISTICS_URL = PROGRAM_WEBSITE_BASE_URL_DATA + "/stats/run_stats_handler.php";
	public static final String PROGRAM_DOWNLOAD_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/download";
	public static final String PROGRAM_REGISTER_BASE_URL = PROGRAM_WEBSITE_BASE_URL_WWW + "/redirection/register";

	// main components
	private PlayBoard playBoard = null;
	private PlayerPanel playerPanel = null;
	private DicePanel dicePanel = null;
	private PassPanel passPanel = null;
	private StateBar stateBar = null;
	/**
	 * menuBar and testWindow are static, unlike the other panels, so code outside this instance
	 * can reach them.
	 */
	public static MenuBar menuBar = null;
	private BotPanel botPanel = null;
	public static TestWindow testWindow = null;
	
	// images and cursors
	public static Image iconImage = null;
	public static Image openedHandImage = null;
	public static Image closedHandImage = null;
	public static Cursor OPENED_HAND_CURSOR = null;
	public static Cursor CLOSED_HAND_CURSOR = null;
	
	// current skin
	public static Skin currentSkin = null;
	
	// starting parameters
	public static StartParameters startParameters = null;
	
	// help frame
	public static HelpFrame helpFrame = null;
	
	// first time frame
	public static FirstTimeDialog firstTimeDialog = null;
	
	// version dialog
	public static VersionDialog versionDialog = null;

	// game
	public static Game game = null;
	
	// state machine
	private StateMachine stateMachine = null;
	/**
	 * displayGraphicsDialog reads the current state through this field, so it must be set through
	 * setStateKeeper before that dialog is requested.
	 */
	public StateKeeper stateKeeper = null;

	// true only the first time the program is lauched on a computer 
	public static boolean firstTime = true;
	
	// options
	public static boolean automaticDiceOption;
	/**
	 * resetDefaultsIfNotRegistered calls equals on boardIdOption, skinIdOption and musicIdOption,
	 * so those three must be non-null by the time the constructor reaches it.
	 */
	public static boolean moveHelpOption;
	public static boolean soundEffectsOption;
	public static boolean musicOption;
	public static String musicIdOption;
	public static boolean displayStateBarOption;
	public static double zoomFactorOption;
	public static String skinIdOption;
	public static String boardIdOption;

	// internationalized texts
	public static ResourceBundle messages = null;
	
	// locale
	public static Locale locale = null;

	// sound system
	public static SoundManager soundManager = null;
	
	// music sound id
	public static final String HIP_HOP_MUSIC_SOUND = "hip_hop_musicId";
	/**
	 * HIP_HOP_MUSIC_SOUND is also the music that resetDefaultsIfNotRegistered forces for
	 * unregistered users.
	 */
	public static final String JAZZ_MUSIC_SOUND = "jazz_musicId";
	public static final String LATIN_MUSIC_SOUND = "latin_musicId";
	public static final String LITE_GROOVE_MUSIC_SOUND = "lite_groove_musicId";
	public static final String REGGAE_MUSIC_SOUND = "reggae_musicId";
	public static final String ROCK_MUSIC_SOUND = "rock_musicId";
	public static final String TECHNO_MUSIC_SOUND = "techno_musicId";
	
	// sound id
	public static final String DICE_SOUND = "diceId";
	public static final String ERROR_SOUND = "errorId";
	public static final String PAWN_ACTION_SOUND = "pawnActionId";
	public static final String STONE_PAWN_PLACED_SOUND = "stonePawnPlacedId";
	public static final String PLAYER_PAWN_BACK_HOME_SOUND = "playerPawnBackHomeId";
	public static final String WON_SOUND = "wonId";
	
	// enable test menu
	public static boolean enableTestMenu = false;
	
	// Java Web Start flag
	public static boolean jnlp = false;
	
	// right to protected features 
	public static boolean isRegistered = false;
	/**
	 * Both fields are read in this class but never assigned here, so any value they hold is set
	 * from outside it before checkProductRegistration logs and checks them.
	 */
	public static String userName = null;
	public static String userMail = null;

	/**
	 * The order matters: output redirection must precede logging so the console handler writes to
	 * the redirected stream, initialize must precede addMyComponents, and the state machine needs
	 * every panel created first.
	 */
	public Barricade() {		
		setTitle(Barricade.PROGRAM_VERSION_FULL);
		
		// init logging
		redirectOutputs();
		initLogging();
		
		// init program
		initialize();
		initComponents();
		addMyComponents();
		// Registers the panels built just above; calling it earlier would hand null providers to
		// the state machine.
		initStateMachine();
		
		// Last step, because it goes through menuBar, which addMyComponents creates.
		forceDefaultBoardLoading();
	}
	
	/**
	 * Called once from the constructor; a repeated call would add a second console handler and
	 * print each message twice.
	 */
	protected void initLogging() {
		// get default logger
		logger = Logger.getLogger(PROGRAM_NAME);
		
		// get debug mode
		String debugProperty = System.getProperties().getProperty(PROPERTY_BARRICADE_DEBUG);
		// Any value other than true, or a missing property, leaves debug off and the logger at its
		// inherited level, so the finest messages elsewhere are dropped.
		if (debugProperty != null && debugProperty.equalsIgnoreCase("true")) {
			debug = true;
			
			// turn logging on
			logger.setLevel(Level.ALL);
			// ConsoleHandler writes to System.err as it stands now, so with redirection active the
			// debug output lands in Barricade.log, not on a console.
			Handler handler = new ConsoleHandler();
			handler.setLevel(Level.ALL);
			logger.addHandler(handler);
			
			logger.finest("Turning " + PROGRAM_NAME + " debug mode on.");
			logger.finest("JNLP mode is " + (Barricade.jnlp ? "on" : "off"));
		}
	}
	
	/**
	 * Static so it can be called without an instance; in the constructor it runs first of all.
	 */
	public static void redirectOutputs() {
		
		// check if redirection set as property
		String noredirectOpt = System.getProperties().getProperty(PROPERTY_BARRICADE_NOREDIRECT);
		// With noredirect set to true, standard output and error keep their original targets.
		if (noredirectOpt != null && noredirectOpt.equalsIgnoreCase("true")) return;
			
		// redirect standard output and error to log file
		try {
			// The file is named Barricade.log and lies in the current working directory;
			// PrintStream truncates an existing file, so each run starts a fresh log. If it cannot
			// be created the catch leaves both streams unchanged.
			PrintStream out = new PrintStream(new File(PROGRAM_NAME + ".log"));
			System.setErr(out);
			System.setOut(out);
		} catch (FileNotFoundException e) {}
	}
	
	/**
	 * Loads the three images through Initializer, blocks until they are fully loaded, then builds
	 * the two hand cursors from them.
	 */
	private void initImagesAndCursors() {
		
		logger.fine("Initializing images and cursors");
		
		// images
		
		iconImage = Initializer.loadIconImage();
		openedHandImage = Initializer.loadOpenedHandImage();
		closedHandImage = Initializer.loadClosedHandImage();
		
		logger.finest("Waiting for images to be loaded");
		
		// load images
		MediaTracker tracker = new MediaTracker(this);
		// All three images share tracker id 0, so the single waitForID below blocks until every
		// one of them has loaded or failed.
		tracker.addImage(iconImage, 0);
		tracker.addImage(openedHandImage, 0);
		tracker.addImage(closedHandImage, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			// An interrupt while waiting turns into an unchecked exception, which aborts the
			// constructor.
			throw new IllegalStateException("Error: could not prefetch images!");
		}
		
		logger.finest("Creating custom cursors");
		
		// cursors
		
		// opened hand cursor
		int x1 = openedHandImage.getWidth(this) / 2;
		int y1 = openedHandImage.getHeight(this) / 2;
		// The hotspot is the image centre, e.g. a 32 by 32 image gives Point(16, 16). getWidth and
		// getHeight return real sizes here only because the tracker wait finished loading.
		OPENED_HAND_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(openedHandImage, new Point(x1, y1), "opened_hand_cursor");
		
		// closed hand cursor
		int x2 = closedHandImage.getWidth(this) / 2;
		int y2 = closedHandImage.getHeight(this) / 2;
		CLOSED_HAND_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(closedHandImage, new Point(x2, y2), "closed_hand_cursor");
	}
	
	/**
	 * Configuration is loaded first, then the registration check runs, and only after it the
	 * reset, which depends on isRegistered; images and sounds come after these.
	 */
	private void initialize() {
		
		// initialize properties
		Initializer.initConfigProperties();
		
		// check product registration
		checkProductRegistration();
		
		// reset default options if not registered
		resetDefaultsIfNotRegistered();
		
		// init images and cursors
		initImagesAndCursors();
		
		// sounds
		soundManager = Initializer.loadSounds();
	}
	
	/**
	 * Sets isRegistered to true only when key data exists and Registration.isRegistered accepts it
	 * together with userName and userMail; every other path leaves the flag as it was.
	 */
	public void checkProductRegistration() {
		
		// registering does not apply to JNLP enabled versions of the program
		if (jnlp) {
			logger.finest("JNLP mode: no registration checking");
			return;
		}

		// get registration key file data
		byte[] keyFileData = Initializer.loadUserKeyFileData();
		
		// With no key data there is nothing to check, so the product stays unregistered.
		if (keyFileData == null) {
			logger.finest("checkProductRegistration: product not registered to user <" + userName + "> and mail <" + userMail + ">");
			return;
		}
		
		if (Registration.isRegistered(userName, userMail, keyFileData)) {
			logger.finest("checkProductRegistration: Ok, product is registered to user <" + userName + "> and mail <" + userMail + ">");
			isRegistered = true;
		} else {
			logger.finest("checkProductRegistration: product not registered to user <" + userName + "> and mail <" + userMail + ">");
		}
	}
	
	/**
	 * For unregistered users, board, skin and music are forced back to Official, Wood and hip hop.
	 * For example, a boardIdOption of Custom becomes Official and the log line is written.
	 * Registered users keep their choices.
	 */
	public void resetDefaultsIfNotRegistered() {
		
		if (!isRegistered) {
			boolean hasPropertyChanged = false;
			
			if (!boardIdOption.equals("Official")) {
				boardIdOption = "Official";
				hasPropertyChanged = true;
			}

			if (!skinIdOption.equals("Wood")) {
				skinIdOption = "Wood";
				hasPropertyChanged = true;
			}
						
			if (!musicIdOption.equals(HIP_HOP_MUSIC_SOUND)) {
				musicIdOption = HIP_HOP_MUSIC_SOUND;
				hasPropertyChanged = true;
			}

			// The message is logged only when at least one of the three options actually changed.
			if (hasPropertyChanged) logger.finest("Resetting protected features config as user is not registered");
			
		}
	}

	public StateKeeper getStateKeeper() {
		return stateKeeper;
	}
	
	public void setStateKeeper(StateKeeper stateKeeper) {
		this.stateKeeper = stateKeeper;
	}
	
	/**
	 * Every call re-runs pack and repaint and does not read oldState, so any state change can
	 * resize the non-resizable frame to its new preferred size.
	 */
	public void updateWithNewState(int oldState) {
		// do layout
		pack();
		
		// repaint
		repaint();
	}
	
	/**
	 * Every panel plus this frame is registered, which is why the frame implements EventProvider.
	 * The machine then starts in INIT_STATE.
	 */
	public void initStateMachine() {
		logger.fine("Initializing state machine");
		
		// state machine includes all event providers
		stateMachine = new StateMachine();
		stateMachine.addEventProvider(menuBar);
		stateMachine.addEventProvider(playBoard);
		stateMachine.addEventProvider(dicePanel);
		stateMachine.addEventProvider(passPanel);
		stateMachine.addEventProvider(playerPanel);
		stateMachine.addEventProvider(stateBar);
		stateMachine.addEventProvider(botPanel);
		stateMachine.addEventProvider(Barricade.this);
		
		// start state machine
		stateMachine.startStateMachineWithState(StateMachine.INIT_STATE);
	}
	
	/**
	 * Delegates to the menu bar so the default board goes through the same path as a board picked
	 * from the menu.
	 */
	private void forceDefaultBoardLoading() {
		
		logger.fine("Forcing default board loading");
		
		// force board loading as default one
		menuBar.loadDefaultBoard();
		
	}
	
	/**
	 * Add all components to the window.
	 */
	public void addMyComponents() {
		
		// set background color
		getContentPane().setBackground(Color.BLACK);
		
		// load locale info
		LocalesInfo localesInfo = Initializer.initLocalesInfo();
		
		// load board info
		ResourceFilesInfo boardInfo = Initializer.loadResourceFilesInfo(Initializer.BOARD_RES_FILE_TYPE);
		// Board and skin info are only logged here and then handed to the menu bar, which owns the
		// selection lists.
		logger.finest("Found the following board information:\n" + boardInfo);
		
		// load skin info
		ResourceFilesInfo skinInfo = Initializer.loadResourceFilesInfo(Initializer.SKIN_RES_FILE_TYPE);
		logger.finest("Found the following skin information:\n" + skinInfo);
		
		// load music info
		MusicsInfo musicsInfo = Initializer.loadMusicsInfo();
		
		// create the menu bar
		menuBar = new MenuBar(this, boardInfo, skinInfo, localesInfo, musicsInfo);
		// The menu bar is built before the board because PlayBoard takes it in its constructor;
		// the board is handed back to it below.
		setJMenuBar(menuBar);

		// create the board
		playBoard = new PlayBoard(menuBar);
		
		// add the board containing pawns
		GridBagConstraints constraints = new GridBagConstraints();
		// Row 0 holds the board across all three columns, centred without stretching.
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 3;
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.ipadx = 0;
		constraints.ipady = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		getContentPane().add(playBoard, constraints);
		
		// give created board to menu bar
		menuBar.setPlayBoard(playBoard);
		
		// add the dice panel
		dicePanel = new DicePanel();
		GridBagConstraints dicePanelConstraints = new GridBagConstraints();
		// Row 1, right column, pinned to the east edge.
		dicePanelConstraints.gridx = 2;
		dicePanelConstraints.gridy = 1;
		dicePanelConstraints.gridwidth = 1;
		dicePanelConstraints.gridheight = 1;
		dicePanelConstraints.fill = GridBagConstraints.NONE;
		dicePanelConstraints.ipadx = 0;
		dicePanelConstraints.ipady = 0;
		dicePanelConstraints.insets = new Insets(0, 0, 0, 0);
		dicePanelConstraints.anchor = GridBagConstraints.EAST;
		dicePanelConstraints.weightx = 0.0;
		dicePanelConstraints.weighty = 1.0;
		getContentPane().add(dicePanel, dicePanelConstraints);

		// add the pass panel
		passPanel = new PassPanel();
		GridBagConstraints passPanelConstraints = new GridBagConstraints();
		// Row 1, left column, pinned to the west edge.
		passPanelConstraints.gridx = 0;
		passPanelConstraints.gridy = 1;
		passPanelConstraints.gridwidth = 1;
		passPanelConstraints.gridheight = 1;
		passPanelConstraints.fill = GridBagConstraints.NONE;
		passPanelConstraints.ipadx = 0;
		passPanelConstraints.ipady = 0;
		passPanelConstraints.insets = new Insets(0, 0, 0, 0);
		passPanelConstraints.anchor = GridBagConstraints.WEST;
		passPanelConstraints.weightx = 0.0;
		passPanelConstraints.weighty = 1.0;
		getContentPane().add(passPanel, passPanelConstraints);
		
		// add the player panel
		playerPanel = new PlayerPanel();
		GridBagConstraints playerPanelConstraints = new GridBagConstraints();
		// Row 1, middle column; weightx 1.0 plus horizontal fill let it take the width the pass
		// and dice panels leave.
		playerPanelConstraints.gridx = 1;
		playerPanelConstraints.gridy = 1;
		playerPanelConstraints.gridwidth = 1;
		playerPanelConstraints.gridheight = 1;
		playerPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		playerPanelConstraints.ipadx = 0;
		playerPanelConstraints.ipady = 0;
		playerPanelConstraints.insets = new Insets(0, 0, 0, 0);
		playerPanelConstraints.anchor = GridBagConstraints.CENTER;
		playerPanelConstraints.weightx = 1.0;
		playerPanelConstraints.weighty = 1.0;
		getContentPane().add(playerPanel, playerPanelConstraints);
		
		// add the state bar
		stateBar = new StateBar();
		GridBagConstraints stateBarConstraints = new GridBagConstraints();
		// Row 2 spans all three columns and fills both directions.
		stateBarConstraints.gridx = 0;
		stateBarConstraints.gridy = 2;
		stateBarConstraints.gridwidth = 3;
		stateBarConstraints.gridheight = 1;
		stateBarConstraints.fill = GridBagConstraints.BOTH;
		stateBarConstraints.ipadx = 0;
		stateBarConstraints.ipady = 0;
		stateBarConstraints.insets = new Insets(0, 0, 0, 0);
		stateBarConstraints.anchor = GridBagConstraints.CENTER;
		stateBarConstraints.weightx = 1.0;
		stateBarConstraints.weighty = 1.0;
		getContentPane().add(stateBar, stateBarConstraints);
		
		// the bot center panel
		botPanel = new BotPanel(menuBar, getContentPane(), playBoard, passPanel, dicePanel);
		// add the glass pane
		setGlassPane(botPanel);

		// init key handling:
		// - if escape is pressed, end program
		AbstractAction closeAction = new AbstractAction() {
			// Escape goes through the same quit confirmation as the window close button, passing
			// null since there is no window event.
			public void actionPerformed(ActionEvent actionEvent) {
				endProgram(null);
			};
		};
		JComponent jComponent = getRootPane();
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the frame has focus.
		InputMap inputMap = jComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "closeMainWindow");
		jComponent.getActionMap().put("closeMainWindow", closeAction);
	}

	/**
	 * Initialize the components.
	 */
	private void initComponents() {
		// set closing operation
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// disable resizing
		setResizable(false);
		// Because the default close operation does nothing, this listener alone decides whether
		// closing the window ends the program.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				endProgram(e);
			}
		});
		
		// initialize layout
		getContentPane().setLayout(new GridBagLayout());
		
		// do layout
		pack();
	}
	
	/**
	 * Exits with status 0 only on YES; NO or dismissing the dialog leaves the game running. It
	 * uses messages, so the resource bundle must be loaded before a quit is requested.
	 */
	private void endProgram(WindowEvent e) {
		// display a confirmation dialog
		int value = JOptionPane.showConfirmDialog(this, messages.getString("confirm_dialog_quit"), messages.getString("confirm_dialog_title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (value == JOptionPane.YES_OPTION) System.exit(0);
	}
	
	
	// command line utilities
	
	private static void printHelp() {
		System.out.println("");
		System.out.println(" " + PROGRAM_NAME + " command line options:");
		System.out.println(" - -help:");
		System.out.println("   Print this help then exit.");
		System.out.println(" - -version:");
		System.out.println("   Print version then exit.");
		System.out.println(" - -jnlp:");
		System.out.println("   Tells this is a JNLP run.");
		System.out.println("\n " + PROGRAM_NAME + " system properties:");
		System.out.println(" - " + PROPERTY_BARRICADE_DEBUG);
		System.out.println("   If true, display debug messages on console.");
		System.out.println(" - " + PROPERTY_BARRICADE_NOREDIRECT);
		System.out.println("   If true, do not redirect every outputs to " + PROGRAM_NAME + ".log.");
		System.out.println(" - " + PROPERTY_BARRICADE_TESTMENU);
		System.out.println("   If true, display test menu.");
		// Exits right after printing, so main never builds the window when help is requested.
		System.exit(0);
	}
	
	/**
	 * Prints the version, e.g. 1.0.2, then exits like printHelp.
	 */
	private static void printVersion() {
		System.out.println("");
		System.out.println(" " + PROGRAM_NAME + " version: " + PROGRAM_VERSION);
		System.exit(0);
	}
	
	
	// utilities
	
	public static void displayHelpWindow() {
		// The frame is built once, on the first call; later calls only bring the same frame
		// forward. Uses instance and locale, so main must have created the window.
		if (helpFrame == null) {
			logger.finest("Displaying help window");
			helpFrame = new HelpFrame(instance, messages.getString("help_dialog_title"), Initializer.getMainHelpUrl(locale));
		}
		helpFrame.toFront();
	}
	
	public static void displayFirstTimeWindow() {
		// Same lazy pattern as the help window: one dialog, reused on every later call.
		if (firstTimeDialog == null) {
			logger.finest("Displaying first time window");
			firstTimeDialog = new FirstTimeDialog(
					instance, messages.getString("first_time_dialog_title"));
		}
		firstTimeDialog.toFront();
	}
	
	public static void displayVersionDialog() {
		// Same lazy pattern as the help window, reusing one version dialog.
		if (versionDialog == null) {
			logger.finest("Displaying version dialog");
			versionDialog = new VersionDialog(instance, messages.getString("version_dialog_title"));
		}
		versionDialog.toFront();
	}
	
	/**
	 * The resizing dialog opens only in LOADED_STATE; in any other state the user gets a beep and
	 * an information message. A new dialog is built on each allowed call.
	 */
	public void displayGraphicsDialog() {
		// is dialog displayed in right state?
		if (stateKeeper.getCurrentState() == StateMachine.LOADED_STATE)
			new ResizingDialog(instance, messages.getString("resizing_dialog_title"));
		else {
			// sound feedback
			Toolkit.getDefaultToolkit().beep();
			JOptionPane.showMessageDialog(this, messages.getString("resizing_dialog_not_now_msg"), messages.getString("info_dialog_title"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	
	/**
	 * Main method.
	 */
	public static void main(String[] args) {
		
		// read arguments
		String testMenuOpt = System.getProperties().getProperty(PROPERTY_BARRICADE_TESTMENU);
		// The test-menu property is read before any argument handling, so it applies even when a
		// later argument exits.
		if (testMenuOpt != null && testMenuOpt.equalsIgnoreCase("true")) {
			enableTestMenu = true;
		}
		
		// Only args[0] is examined, and extra arguments are ignored. Help is checked before
		// version, and both exit the program.
		if (args != null && args.length > 0) {
			
			String arg = args[0];
			
			// check help option
			if (arg != null && (arg.equalsIgnoreCase("help") || arg.equalsIgnoreCase("-help") || arg.equalsIgnoreCase("-h")
					|| arg.equalsIgnoreCase("--h") || arg.equalsIgnoreCase("?") || arg.equalsIgnoreCase("/?")))
				printHelp();
			
			// check version option
			if (arg != null && (arg.equalsIgnoreCase("version") || arg.equalsIgnoreCase("-version")|| arg.equalsIgnoreCase("-v")
					|| arg.equalsIgnoreCase("--v")))
				printVersion();
			
			// jnlp option
			if (arg != null && (arg.equalsIgnoreCase("jnlp") || arg.equalsIgnoreCase("-jnlp"))) {
				// Must be set before the constructor runs, because checkProductRegistration skips
				// its check when jnlp is true.
				jnlp = true;
			}
		}
		
		// The constructor does all initialization, so the static fields used below, such as
		// iconImage, are filled only after this line.
		instance = new Barricade();
		
		// display the main window
		WindowPosition.centerWindowOnScreen(instance);
		instance.setIconImage(iconImage);
		
		// display the splash screen
		new SplashScreen(instance, Initializer.loadSplashImage(), 2, true);
		// The splash screen is created just before the frame is shown.
		instance.setVisible(true);
		// Next, the first-time dialog opens when this is a first run and the product is
		// unregistered, or on any JNLP run.
		instance.toFront();
		
		// display first time window if needed
		if ((firstTime && (!isRegistered)) || jnlp) displayFirstTimeWindow();
		
		// check for a new version
		if (!jnlp) {
			// The update check is skipped in JNLP mode; the statistics send that follows runs in
			// both modes with locale, version, registration flag and user details.
			UpdateSystem.checkForProgramNewVersionAvailabilityBackground(false);
		}
		
		// send run statistics
		StatisticsSystem.sendRunStatistics(PROGRAM_RUN_STATISTICS_URL, locale, PROGRAM_VERSION, isRegistered, userName, userMail);
	}
	
}

// EOF
