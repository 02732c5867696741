package barricade;

import barricade.core.Board;
import barricade.core.GameFactory;
import barricade.core.Pawn;
import barricade.core.PlayerPawn;
import barricade.core.Skin;
import barricade.core.SkinFactory;
import barricade.init.Initializer;
import barricade.init.LocalesInfo;
import barricade.init.MusicsInfo;
import barricade.init.ResourceFilesInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import tools.gui.mvc.EventProvider;
import tools.gui.mvc.StateKeeper;

/**
 *
 * This class implements the main menu of the application.
 * @see StartParameters
 *
 **/

public class MenuBar extends JMenuBar implements EventProvider {   
  
    private JFrame mainFrame = null;
    private PlayBoard playBoard = null;
    private StateKeeper stateKeeper = null;
    /**
     * boardStrings holds the names shown in the current language. defaultBoardStrings holds the
     * locale-independent names used as action commands and saved options. Both share indexes with
     * boardPaths, and the skin arrays follow the same rule.
     */
    private String[] defaultBoardStrings = null,
                     boardStrings = null;
    private File[] boardPaths = null;
    private String[] defaultSkinStrings = null,
    skinStrings = null;
    private File[] skinPaths = null;
    /**
     * Indexes into the default arrays above. They stay -1 until loadBoard or
     * loadBoardForTestSession sets them.
     */
    private int lastSelectedBoardIndex = -1,
                lastSelectedSkinIndex = -1;
    
    /**
     * localeStrings and locales share indexes.
     */
    private String[] localeStrings = null;
    private Locale[] locales = null;
    private int defaultLocaleIndex = -1;  
    /**
     * musicStrings are display names. musicKeys, at the same indexes, are the ids passed to the
     * sound manager and saved as the music option.
     */
    private String[] musicStrings = null;     
    private String[] musicKeys = null;       
    
    private JMenu gameMenu;
    
    private JMenuItem newGameMenuItem;
    
    private JMenuItem stopGameMenuItem;
    
    private JMenuItem quitMenuItem;
    
    private JMenu boardMenu;
    private ButtonGroup boardButtonGroup;
    private JRadioButtonMenuItem[] boardMenuItems;
    
    private JMenu optionsMenu;
    private JCheckBoxMenuItem autoDiceCheckBoxMenuItem;
    private JCheckBoxMenuItem moveHelpCheckBoxMenuItem;
    private JCheckBoxMenuItem stateBarCheckBoxMenuItem;
    
    private JMenu soundMenu;
    private JCheckBoxMenuItem soundEffectsCheckBoxMenuItem;
    private JCheckBoxMenuItem musicCheckBoxMenuItem;
    private JMenu musicMenu;
    private ButtonGroup musicButtonGroup;
    private JRadioButtonMenuItem[] musicMenuItems;
    
    private JMenu appearanceMenu;
    private JMenuItem boardSizeMenuItem;
    
    private JMenu skinMenu;
    private ButtonGroup skinButtonGroup;
    private JRadioButtonMenuItem[] skinMenuItems;
    
    private JMenu languageMenu;
    private ButtonGroup localeButtonGroup;
    private JRadioButtonMenuItem[] languageMenuItems;
    
    private JMenu aboutMenu;
    private JMenuItem welcomeMenuItem;
    private JMenuItem helpMenuItem;
    private JMenuItem versionMenuItem;
    
    private JMenu testMenu;
    private JMenuItem startAiTestSessionMenuItem;
    private JMenuItem startRandomAiTestSessionMenuItem;
    private JMenuItem stopAiTestSessionMenuItem;
    
    public MenuBar(
        JFrame mainFrame,
        ResourceFilesInfo boardsInfo,
        ResourceFilesInfo skinsInfo,
        LocalesInfo localesInfo,
        MusicsInfo musicsInfo
    ) {

        /* Extract user configuration informations */
        this.mainFrame = mainFrame;     
        // The menus are not built here. updateWithNewState must run before anything reads the menu
        // item arrays, such as getSelectedBoardName or getSelectedMusicKey.
        updateBoardsInfo(boardsInfo);
        updateSkinsInfo(skinsInfo);
        this.localeStrings = localesInfo.getLocaleStrings();
        this.locales = localesInfo.getLocales();
        this.musicStrings = musicsInfo.getMusicStrings();
        this.musicKeys = musicsInfo.getMusicKeys();
        /* Get the index of the default locale */
        defaultLocaleIndex = localesInfo.getSelectedLocaleIndex();
    } 
    
    /**
     * Must be set before the move help option is toggled in state 3, where updatePossibleDestinationsBlinkerStatus
     * uses it.
     */
    public void setPlayBoard(PlayBoard playBoard) {
      this.playBoard = playBoard;
    }
    
    private void updateBoardsInfo(ResourceFilesInfo boardsInfo) {
        defaultBoardStrings = boardsInfo.getResourceFilesDefaultStrings();
        boardStrings = boardsInfo.getResourceFilesStrings();
        boardPaths = boardsInfo.getResourceFilesPaths();
    }
    
    private void updateSkinsInfo(ResourceFilesInfo skinsInfo) {
        defaultSkinStrings = skinsInfo.getResourceFilesDefaultStrings();
        skinStrings = skinsInfo.getResourceFilesStrings();
        skinPaths = skinsInfo.getResourceFilesPaths();
    }
    
    public StateKeeper getStateKeeper() {
      return this.stateKeeper;
    }
     
    /**
     * Every handler that changes state goes through the StateKeeper, so it must be set before the
     * menus are used.
     */
    public void setStateKeeper(StateKeeper sk) {
      this.stateKeeper = sk;
    }
    
    /**
     *
     * Rebuilds all menus according to the new state. This method must be
     * called whenever some state-dependent graphical components have to be
     * updated.
     *
     * @param state                 The new state
     *
     **/
    public void updateWithNewState(int state) {       
        
        /* Use heavyweight popups for the menus */
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        
        /********* Game menu ********/
        
        if (gameMenu != null) this.remove(gameMenu);
        
        // Each menu is removed and added again on every rebuild. JMenuBar.add appends, so the
        // order of the add calls below fixes the order on the bar. The heavyweight popup setting
        // above is global to every JPopupMenu in the program.
        gameMenu = new JMenu();
        gameMenu.setText(Barricade.messages.getString("menu_game"));
        // Locale.equals is an exact match, so only the plain French and English locales get
        // mnemonics. Other locales, including country variants such as fr_FR, get none. The same
        // holds for the menus below.
        if (Barricade.locale.equals(Locale.FRENCH)) gameMenu.setMnemonic('J'); 
        if (Barricade.locale.equals(Locale.ENGLISH)) gameMenu.setMnemonic('G');  
        
        /* New game menu item */
        newGameMenuItem = new JMenuItem();
        newGameMenuItem.setText(Barricade.messages.getString("menu_new_game"));
        newGameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
        newGameMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                newGame(); 
            }
        });
        
        /* Disable this menu item if a test session is in progress */
         newGameMenuItem.setEnabled(! TestWindow.testSessionInProgress);
        
        gameMenu.add(newGameMenuItem);
        
        /* Stop current game menu item */
        stopGameMenuItem = new JMenuItem();
        stopGameMenuItem.setText(Barricade.messages.getString("menu_stop_game"));
        stopGameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
        stopGameMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Reloads the current board and skin. loadBoard asks for confirmation in states 2
                // and 3 and returns to state 0. This relies on loadBoard having set both
                // last-selected indexes.
                loadBoard(defaultBoardStrings[lastSelectedBoardIndex],
                          defaultSkinStrings[lastSelectedSkinIndex]);
            }
        });
        
        /* Disable this item in states 1 and 4 */
        if (state == StateMachine.LOADED_STATE || state == StateMachine.WON_STATE)
            stopGameMenuItem.setEnabled(false);
        else stopGameMenuItem.setEnabled(! TestWindow.testSessionInProgress);

        gameMenu.add(stopGameMenuItem);
        
        gameMenu.add(new JSeparator());
        
        /* Quit the game menu item */
        quitMenuItem = new JMenuItem();
        quitMenuItem.setText(Barricade.messages.getString("menu_quit"));
        quitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK));
        quitMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {    
                endProgram(event);
            }
        });
        
        gameMenu.add(quitMenuItem);
        
        this.add(gameMenu);
        
        /********* Board menu ********/
        
        if (boardMenu != null) this.remove(boardMenu);
         
        boardMenu = new JMenu();
        
        /* Disable this menu if a test session is in progress */
        boardMenu.setEnabled(! TestWindow.testSessionInProgress);
        
        boardMenu.setText(Barricade.messages.getString("menu_board"));
        if (Barricade.locale.equals(Locale.FRENCH)) boardMenu.setMnemonic('P'); 
        if (Barricade.locale.equals(Locale.ENGLISH)) boardMenu.setMnemonic('B');  

        boardMenuItems = new JRadioButtonMenuItem[boardStrings.length];
        boardButtonGroup = new ButtonGroup();
        
        for (int i = 0; i < boardStrings.length; i++) {
            boardMenuItems[i] = new JRadioButtonMenuItem();
            // When unregistered, only the board whose default name is "Official" stays enabled.
            // The test uses the untranslated name, not the displayed text.
            if (!Barricade.isRegistered && !defaultBoardStrings[i].equals("Official")) {
              boardMenuItems[i].setEnabled(false);
            }
            boardMenuItems[i].setText(boardStrings[i]);
            // The action command is the locale-independent name, so the listener and
            // findStringIndex keep working after a language change renames the displayed text.
            boardMenuItems[i].setActionCommand(defaultBoardStrings[i]);
            boardMenuItems[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {              
                    loadBoard(event.getActionCommand(),
                    defaultSkinStrings[lastSelectedSkinIndex]);   
                }
            });
            // The selection is restored from lastSelectedBoardIndex because the items are new on
            // every rebuild. With the index at -1, nothing is selected.
            if (i == lastSelectedBoardIndex) boardMenuItems[i].setSelected(true);
            boardButtonGroup.add(boardMenuItems[i]);
            boardMenu.add(boardMenuItems[i]);
        }
        
        this.add(boardMenu);
        
        /********* Options menu ********/
        
        if (optionsMenu != null) this.remove(optionsMenu);
            
        optionsMenu = new JMenu();
        optionsMenu.setText(Barricade.messages.getString("menu_options"));
        if (Barricade.locale.equals(Locale.FRENCH)) optionsMenu.setMnemonic('O'); 
        if (Barricade.locale.equals(Locale.ENGLISH)) optionsMenu.setMnemonic('O');  

        /* Automatic dice checkbox */
        autoDiceCheckBoxMenuItem = new JCheckBoxMenuItem();
        autoDiceCheckBoxMenuItem.setSelected(Barricade.automaticDiceOption);
        autoDiceCheckBoxMenuItem.setText(Barricade.messages.getString("menu_automatic_dice"));
        autoDiceCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
        autoDiceCheckBoxMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The checkbox has already toggled when the listener runs, so getState gives the
                // new value. Each option is written to the property file as soon as it changes.
                Barricade.automaticDiceOption = ((JCheckBoxMenuItem)e.getSource()).getState();
                Initializer.updatePropertyFile();
            }
        });

        optionsMenu.add(autoDiceCheckBoxMenuItem);
        
        /* Move help checkbox */
        moveHelpCheckBoxMenuItem = new JCheckBoxMenuItem();
        moveHelpCheckBoxMenuItem.setSelected(Barricade.moveHelpOption);
        moveHelpCheckBoxMenuItem.setText(Barricade.messages.getString("menu_move_help"));
        moveHelpCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK));
        moveHelpCheckBoxMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Barricade.moveHelpOption = ((JCheckBoxMenuItem)e.getSource()).getState();
                // The blinker is updated before saving, so a state-3 board reflects the option at
                // once.
                updatePossibleDestinationsBlinkerStatus();
                Initializer.updatePropertyFile();

            }
        });

        optionsMenu.add(moveHelpCheckBoxMenuItem); 
        
        /* Display state bar checkbox */
        stateBarCheckBoxMenuItem = new JCheckBoxMenuItem();
        stateBarCheckBoxMenuItem.setSelected(Barricade.displayStateBarOption);
        stateBarCheckBoxMenuItem.setText(Barricade.messages.getString("menu_display_state_bar"));
        stateBarCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK));
        stateBarCheckBoxMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Barricade.displayStateBarOption = ((JCheckBoxMenuItem)e.getSource()).getState();
                Initializer.updatePropertyFile();
            }
        });

        optionsMenu.add(stateBarCheckBoxMenuItem); 
        
        this.add(optionsMenu);
        
        /********* Sound menu ********/
        
        if (soundMenu != null) this.remove(soundMenu);
        
        soundMenu = new JMenu();
        
        soundMenu.setText(Barricade.messages.getString("menu_sound"));
        if (Barricade.locale.equals(Locale.FRENCH)) soundMenu.setMnemonic('S'); 
        if (Barricade.locale.equals(Locale.ENGLISH)) soundMenu.setMnemonic('S');  

        /* Sound effects checkbox */
        soundEffectsCheckBoxMenuItem = new JCheckBoxMenuItem();
        soundEffectsCheckBoxMenuItem.setSelected(Barricade.soundEffectsOption);
        soundEffectsCheckBoxMenuItem.setText(Barricade.messages.getString("menu_sound_effects"));
        soundEffectsCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
        soundEffectsCheckBoxMenuItem.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Barricade.soundEffectsOption = ((JCheckBoxMenuItem)e.getSource()).getState();
                Initializer.updatePropertyFile();
            }
        });
        soundMenu.add(soundEffectsCheckBoxMenuItem);
        
        /* Music checkbox */
        musicCheckBoxMenuItem = new JCheckBoxMenuItem();
        musicCheckBoxMenuItem.setSelected(Barricade.musicOption);
        musicCheckBoxMenuItem.setText(Barricade.messages.getString("menu_music"));
        musicCheckBoxMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK));
        musicCheckBoxMenuItem.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                Barricade.musicOption = ((JCheckBoxMenuItem)e.getSource()).getState();
                
                updateMusicStatus();
                
                Initializer.updatePropertyFile();

            }
        });
        
        soundMenu.add(musicCheckBoxMenuItem);
        
        musicMenu = new JMenu(Barricade.messages.getString("menu_music_menu"));

        musicMenuItems = new JRadioButtonMenuItem[musicStrings.length];
        musicButtonGroup = new ButtonGroup();

        for (int i = 0; i < musicStrings.length; i++) {
            musicMenuItems[i] = new JRadioButtonMenuItem();

            // When unregistered, only the music with key "hip_hop_musicId" can be picked.
            if (!Barricade.isRegistered && !musicKeys[i].equals("hip_hop_musicId")) {
              musicMenuItems[i].setEnabled(false);
            }

            musicMenuItems[i].setText(musicStrings[i]);
            // The selection is rebuilt from the saved musicId option, because each rebuild creates
            // new radio items.
            if (Barricade.musicIdOption.compareTo(musicKeys[i]) == 0) {
                musicMenuItems[i].setSelected(true);
            }
            musicMenuItems[i].setActionCommand(musicKeys[i]);
            musicMenuItems[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    String musicKey = event.getActionCommand();
                    if (!Barricade.musicIdOption.equals(musicKey)) {
                      
                        /* Restart the music with the newly selected one */
                        updateMusicStatus();  
                        
                        /* Save new musicId option */
                        Barricade.musicIdOption = musicKey;
                        
                        /* Write to property file */
                        Initializer.updatePropertyFile();
                    }
                }
            });
            musicButtonGroup.add(musicMenuItems[i]);
            musicMenu.add(musicMenuItems[i]);
        }

        soundMenu.add(musicMenu);
        
        this.add(soundMenu);

        
        /********* Appearance menu ********/
        
        if (appearanceMenu != null) this.remove(appearanceMenu);
        
        appearanceMenu = new JMenu();
        appearanceMenu.setText(Barricade.messages.getString("menu_appearance"));
        if (Barricade.locale.equals(Locale.FRENCH)) appearanceMenu.setMnemonic('A'); 
        if (Barricade.locale.equals(Locale.ENGLISH)) appearanceMenu.setMnemonic('A');  
        
        /* Disable this menu if a test session is in progress */
        appearanceMenu.setEnabled(! TestWindow.testSessionInProgress);
        
        boardSizeMenuItem = new JMenuItem();
        boardSizeMenuItem.setText(Barricade.messages.getString("menu_window_size"));
        boardSizeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK));
        boardSizeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Opens the graphics dialog.
                Barricade.instance.displayGraphicsDialog();
            }
        });
        appearanceMenu.add(boardSizeMenuItem);
        
        skinMenu = new JMenu ();
        skinMenu.setText(Barricade.messages.getString("menu_skin_menu"));

        skinMenuItems = new JRadioButtonMenuItem[skinStrings.length];
        skinButtonGroup = new ButtonGroup();

        for (int i = 0; i < skinStrings.length; i++) {
            skinMenuItems[i] = new JRadioButtonMenuItem();

            // When unregistered, only the skin whose default name is "Wood" can be picked.
            if (!Barricade.isRegistered && !defaultSkinStrings[i].equals("Wood")) {
              skinMenuItems[i].setEnabled(false);
            }

            skinMenuItems[i].setText(skinStrings[i]);
            skinMenuItems[i].setActionCommand(defaultSkinStrings[i]);
            skinMenuItems[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    loadBoard(defaultBoardStrings[lastSelectedBoardIndex],
                    event.getActionCommand());
                }
            });
            // Same restoration as for boards, from lastSelectedSkinIndex.
            if (i == lastSelectedSkinIndex) skinMenuItems[i].setSelected(true);
            skinButtonGroup.add(skinMenuItems[i]);
            skinMenu.add(skinMenuItems[i]);
        }

        appearanceMenu.add(skinMenu);

        languageMenu = new JMenu(Barricade.messages.getString("menu_language_menu"));

        languageMenuItems = new JRadioButtonMenuItem[localeStrings.length];
        localeButtonGroup = new ButtonGroup();

        for (int i = 0; i < localeStrings.length; i++) {
            languageMenuItems[i] = new JRadioButtonMenuItem();

            languageMenuItems[i].setText(localeStrings[i]);
            // Locale.equals needs language, country and variant to match exactly, or no language
            // item is selected.
            if (Barricade.locale.equals(locales[i])) languageMenuItems[i].setSelected(true);
            // Used by loadLocale to find the locale again.
            languageMenuItems[i].setActionCommand(localeStrings[i]);
            languageMenuItems[i].addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    loadLocale(event);
                }
            });
            localeButtonGroup.add(languageMenuItems[i]);
            languageMenu.add(languageMenuItems[i]);
        }

        appearanceMenu.add(languageMenu);
        
        this.add(appearanceMenu);
        
        /********* About menu ********/
        
        if (aboutMenu != null) this.remove(aboutMenu);
        
        aboutMenu = new JMenu();
        aboutMenu.setText(Barricade.messages.getString("menu_about"));
        if (Barricade.locale.equals(Locale.FRENCH)) aboutMenu.setMnemonic('r'); 
        if (Barricade.locale.equals(Locale.ENGLISH)) aboutMenu.setMnemonic('b');  
        
        welcomeMenuItem = new JMenuItem();
        welcomeMenuItem.setText(Barricade.messages.getString("menu_welcome")); 
        welcomeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK));
        welcomeMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                Barricade.displayFirstTimeWindow();
            }
        });
        aboutMenu.add(welcomeMenuItem);
        
        helpMenuItem = new JMenuItem();
        helpMenuItem.setText(Barricade.messages.getString("menu_help")); 
        helpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        helpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Barricade.displayHelpWindow();
            }
        });
        aboutMenu.add(helpMenuItem);

        versionMenuItem = new JMenuItem();
        versionMenuItem.setText(Barricade.messages.getString("menu_version")); 
        versionMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
        versionMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                Barricade.displayVersionDialog();
            }
        });
        aboutMenu.add(versionMenuItem);
        
        this.add(aboutMenu);
        
        /********* Test menu ********/
        
        if (Barricade.enableTestMenu) {
          
          if (testMenu != null) this.remove(testMenu);
        
          testMenu = new JMenu();
          testMenu.setText("Test");
          if (Barricade.locale.equals(Locale.FRENCH)) testMenu.setMnemonic('T'); 
          if (Barricade.locale.equals(Locale.ENGLISH)) testMenu.setMnemonic('T');  
          
          startAiTestSessionMenuItem = new JMenuItem();
          // The test menu texts are fixed French strings and do not follow the language menu.
          startAiTestSessionMenuItem.setText("Tester l'IA (sans hasard)");
          if (TestWindow.testSessionInProgress) {
            startAiTestSessionMenuItem.setEnabled(false);
          }
          else {
            // The start listeners are attached only in state 1. In any other state the item is
            // disabled and has no listener.
            if (state == StateMachine.LOADED_STATE) {
              startAiTestSessionMenuItem.addActionListener(new ActionListener() {
                 @Override
                 public void actionPerformed(ActionEvent event) {
                   TestWindow.startAiTestSession(false);  
                 }
              });
            }
            else startAiTestSessionMenuItem.setEnabled(false);
          }
          testMenu.add(startAiTestSessionMenuItem);
          
          startRandomAiTestSessionMenuItem = new JMenuItem();
          startRandomAiTestSessionMenuItem.setText("Tester l'IA (avec hasard)");
          if (TestWindow.testSessionInProgress) {
            startRandomAiTestSessionMenuItem.setEnabled(false);
          }
          else {
            if (state == StateMachine.LOADED_STATE) {
              startRandomAiTestSessionMenuItem.addActionListener(new ActionListener() {
                 @Override
                 public void actionPerformed(ActionEvent event) {
                   TestWindow.startAiTestSession(true);  
                 }
              });
            }
            else startRandomAiTestSessionMenuItem.setEnabled(false);
          }
          testMenu.add(startRandomAiTestSessionMenuItem);
          
          stopAiTestSessionMenuItem = new JMenuItem();
          stopAiTestSessionMenuItem.setText("Arrêter le test");
          // Stopping is possible only while a session runs. The listener is attached only then.
          if (TestWindow.testSessionInProgress) {
            stopAiTestSessionMenuItem.addActionListener(new ActionListener() {
               @Override
               public void actionPerformed(ActionEvent event) {
                 TestWindow.stopAiTestSession();  
               }
            });
          }
          else {
            stopAiTestSessionMenuItem.setEnabled(false);
          }
          testMenu.add(stopAiTestSessionMenuItem);
          
          this.add(testMenu);
        }
    }
        
    private void endProgram(ActionEvent event) {
        /* Confirm the quit */
        int confirmDialogOption = JOptionPane.showConfirmDialog(
            mainFrame,
            Barricade.messages.getString("confirm_dialog_quit"),
            Barricade.messages.getString("confirm_dialog_title"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE
        ); 
        // Only Yes exits. No or closing the dialog keeps the program running.
        if (confirmDialogOption == JOptionPane.YES_OPTION) System.exit(0); 
    
    }
    
    /**
     *
     * This method builds a new game. Outside a test session it displays a StartDialog, and if the user
     * validates it, initializes the current Game instance with the validated start parameters and starts
     * playing. During a test session the game is initialized by the test window instead.
     *
     * The StartDialog constructor blocks until the modal window is gone. At this point, the user's start
     * parameters are accessible in Barricade.startParameters.
     *
     * @throws IllegalStateException    if the game is not initialized
     * 
     * @see Barricade
     * @see StartDialog
     *
     **/
  
    public void newGame() {
        
        // Checked before the section is taken, so throwing here never leaves it held.
        if (Barricade.game == null) throw new IllegalStateException("Game is not initialized");
      
        /* Synchronise with other callbacks */
        stateKeeper.takeEventGenerationSection();
               
        if (!TestWindow.testSessionInProgress) {
          
          /* Build a new StartParameters for this game */
          Barricade.startParameters = new StartParameters();
          
          /* Display modal window; Start dialog blocks the thread in its constructor */
          StartDialog startDialog = new StartDialog(
              mainFrame,
              Barricade.messages.getString("start_dialog_title")          
          );
  
          // The StartDialog constructor returns only after the modal window closes. It fills
          // Barricade.startParameters, which is why a fresh instance is made before the dialog.
          if (Barricade.startParameters.validated) {
          
              /* If no starting player was chosen, pick one at random */
              int startingPlayerIndex = Barricade.startParameters.sPlayer;
              if (startingPlayerIndex == -1) {
                  do {
                      // Redraws until it hits a slot with a name, so empty seats on a partly
                      // filled board are skipped. At least one of the first getNPlayers() names
                      // must be non-null, or this never ends.
                      startingPlayerIndex = new Random().nextInt(Barricade.game.getNPlayers());
                      /* Check if players are initialized (it might be a part-empty board) */
                  } while (Barricade.startParameters.pNames[startingPlayerIndex] == null);
              }
              
              Barricade.game.initialize(
                  Barricade.startParameters.pNames,
                  Barricade.startParameters.pTypes,
                  Barricade.startParameters.pTeams,
                  startingPlayerIndex  
              );
              
              /* Create all pawns */
              Barricade.game.layoutPawns(false);
                      
              // Relies on a music item being selected (see getSelectedMusicKey). All musics are
              // stopped before the chosen one is loop-started, so at most one plays.
              String musicId = getSelectedMusicKey();
     
              /* Shut all musics */
              stopMusics();
              
              /* If music option is on, then start the selected one */
              if (Barricade.musicOption) Barricade.soundManager.loopSound(musicId, 0);
              
              stateKeeper.notifyNewEvent(StateMachine.GAME_STARTED_EVENT);
          }
          else {
              /* Release section in which the events generation and the states changes are synchronised */
              stateKeeper.releaseEventGenerationSection();
              }
        }
        else {
          
          /* Initialize a game on the test board */
          Barricade.testWindow.initTestGame(Barricade.game);
          
          /* Create all pawns */
          Barricade.game.layoutPawns(false);
                  
          String musicId = this.getSelectedMusicKey();
 
          /* Shut all musics */
          this.stopMusics();
          
          /* If music option is on, then start the selected one */
          if (Barricade.musicOption) Barricade.soundManager.loopSound(musicId, 0);
          
          this.stateKeeper.notifyNewEvent(StateMachine.GAME_STARTED_EVENT);
        }  
    }

    /**
     *
     * This method builds a new game from the provided StartParameters instance: it initializes the
     * current Game instance with these characteristics and starts playing.
     *
     **/
  
    public void newGame(StartParameters startParameters) {
        
        // Like newGame(), but with no dialog and no test-session branch. Barricade.startParameters
        // is neither read nor replaced.
        if (Barricade.game == null) throw new IllegalStateException("Game is not initialized");
      
        /* Synchronise with other callbacks */
        stateKeeper.takeEventGenerationSection();
        
        /* Let's launch the game -- see newGame() comments for details */
        int startingPlayerIndex = startParameters.sPlayer;
        if (startingPlayerIndex == -1) {
            do {
                // Same redraw as in newGame(). At least one named player is required for the loop
                // to end.
                startingPlayerIndex = new Random().nextInt(Barricade.game.getNPlayers());
            /* Check if players are initialized (it might be a part-empty board) */
            } while (startParameters.pNames[startingPlayerIndex] == null);
        }
        
        Barricade.game.initialize(
            startParameters.pNames,
            startParameters.pTypes,
            startParameters.pTeams,
            startingPlayerIndex  
        );
        
        /* Create all pawns */
        Barricade.game.layoutPawns(false);
        
        String musicId = this.getSelectedMusicKey();

        /* Shut all musics */
        this.stopMusics();
        
        /* If music option is on, then start the selected one */
        if (Barricade.musicOption) Barricade.soundManager.loopSound(musicId, 0);
        
        this.stateKeeper.notifyNewEvent(StateMachine.GAME_STARTED_EVENT);

    }
    
    /**
     * Returns -1 when no item is selected, which happens when musicIdOption matches none of the
     * music keys.
     */
    private int getSelectedMusicIndex() {
        for (int i = 0; i < musicMenuItems.length; i++) {
            if (musicMenuItems[i].isSelected()) return i;
        }
        return -1;
    }
    
    /**
     * Returns the field itself, holding the default names in menu order.
     */
    public String[] getBoardNames() {
        return defaultBoardStrings;
    }
    
    /**
     * Gives the locale-independent name, or null when no board item is selected.
     */
    public String getSelectedBoardName() {
        for (int i = 0; i < boardMenuItems.length; i++) {
            if (boardMenuItems[i].isSelected()) return boardMenuItems[i].getActionCommand();
        }
        return null;
    }
    
    private String getSelectedMusicKey() {
        // Requires the music menu to be built with one item selected. A -1 index from
        // getSelectedMusicIndex would throw ArrayIndexOutOfBoundsException.
        return musicKeys[getSelectedMusicIndex()];
    }
    
    /**
     *
     * This method simply loads the newly selected language.
     *
     * @param event                     The action event which contains the newly selected language's
     *                                  locale string.
     *
     * @see Initializer#updatePropertyFile
     * @see StateKeeper#notifyNewEvent
     *
     **/
   
    public void loadLocale(ActionEvent event) {
        
        /* Synchronise with other callbacks */
        stateKeeper.takeEventGenerationSection();
        
        /* Find the newly selected locale */
        String selectedLocaleString = event.getActionCommand();
        // The action command is the displayed locale string, so locale display strings must be
        // unique to map back to one index.
        int selectedLocaleIndex = findStringIndex(localeStrings, selectedLocaleString);
        
        /* Load new message resources bundle according to the selected locale */
        Barricade.messages = ResourceBundle.getBundle("barricade.locale.strings", locales[selectedLocaleIndex]);           
        
        Barricade.locale = locales[selectedLocaleIndex];

        /* Store the current items selection*/
        String oldBoardString = defaultBoardStrings[lastSelectedBoardIndex],
               oldSkinString = defaultSkinStrings[lastSelectedSkinIndex];
        
        /* Reload boards and skins information (0 for boards, 1 for skins) */
        updateBoardsInfo(Initializer.loadResourceFilesInfo(Initializer.BOARD_RES_FILE_TYPE));
        updateSkinsInfo(Initializer.loadResourceFilesInfo(Initializer.SKIN_RES_FILE_TYPE));

        /* Set the last selected items to the good indexes */
        lastSelectedBoardIndex = findStringIndex(defaultBoardStrings, oldBoardString);
        // The saved default names are looked up again because the reloaded lists may be in a
        // different order. Any name missing from the new lists leaves the index at -1.
        lastSelectedSkinIndex = findStringIndex(defaultSkinStrings, oldSkinString);
        
        /* Write to property file */
        Initializer.updatePropertyFile();
        
        /* Notify that the locale has changed */
        stateKeeper.notifyNewEvent(StateMachine.OPTION_CHANGED_EVENT);
        
        // Open dialogs are refreshed only if they were ever created.
        if (Barricade.firstTimeDialog != null) Barricade.firstTimeDialog.updateLocale();
            
        if (Barricade.helpFrame != null)
            Barricade.helpFrame.updateLocale(
                Barricade.messages.getString("help_dialog_title"), 
                Initializer.getMainHelpUrl(Barricade.locale)
            );

        if (Barricade.versionDialog != null) Barricade.versionDialog.updateLocale();
    }
    
    /** 
     *
     * This method recreates the game from the last selected board with the current skin.
     *
     * @see GameFactory#createGameFromBoardFile
     *
     **/

    public void reloadBoardForResizing() {
        /* Synchronise with other callbacks */
        stateKeeper.takeEventGenerationSection();
        
        /* Recreate the game with the current skin */
        Barricade.game = GameFactory.createGameFromBoardFile(boardPaths[lastSelectedBoardIndex], Barricade.currentSkin);
        
        /* Take the existing pawns from the board config file */
        Barricade.game.layoutPawns(true);
    
        /* Set selected state */
        stateKeeper.notifyNewEvent(StateMachine.MAP_LOADED_EVENT);
    }
  
    /**
     *
     * This method loads the given board with the given skin. If a game is running, the user is asked
     * to confirm stopping it first. The new skin is resized to keep the current cell size, or, on the
     * first launch, to the best zoom for the screen, and a new 'Game' instance is created.
     *
     * @see GameFactory#createGameFromBoardFile
     * @see Skin#resizeAllImages
     * @see Skin#getXCellSize
     * @see Skin#getOriginalXCellSize
     * @see Initializer#updatePropertyFile
     * @see ResizingDialog#computeBestSkinZoomForScreen
     *
     **/

    public void loadBoard(String newBoardString, String newSkinString) {
        
        /* Find out the new board and skin indexes */
        int newBoardIndex = findStringIndex(defaultBoardStrings, newBoardString),
            newSkinIndex = findStringIndex(defaultSkinStrings, newSkinString);
        
        /* Depending on original application state, ask for a physical game stopping */
        stateKeeper.takeEventGenerationSection();
        // States 2 and 3 need the confirmation. Every other state loads straight away.
        switch (stateKeeper.getCurrentState()) {
            case StateMachine.DICE_TO_THROW_STATE:
            case StateMachine.PLAYER_MUST_PLAY_STATE: 
                /* Ask for confirmation to stop the current game immediately */
                int confirmDialogOption = JOptionPane.showConfirmDialog(
                  mainFrame,
                  Barricade.messages.getString("confirm_dialog_stop_game"),
                  Barricade.messages.getString("confirm_dialog_title"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.QUESTION_MESSAGE
                );
                // Only an explicit No cancels. Closing the dialog returns CLOSED_OPTION, and the
                // load goes on as if Yes had been chosen.
                if (confirmDialogOption == JOptionPane.NO_OPTION) {
                    // The ButtonGroup has already moved the selection to the clicked board or skin
                    // item. Putting both groups back keeps the menu matching the board that stays
                    // loaded.
                    boardMenuItems[lastSelectedBoardIndex].setSelected(true);
                    skinMenuItems[lastSelectedSkinIndex].setSelected(true); 
                    // This return must release the section itself. The paths that go on end with
                    // notifyNewEvent, as every successful path in this class does.
                    stateKeeper.releaseEventGenerationSection();
                    return;
                }
        }

        
        /* Set last selected items to new values */
        lastSelectedBoardIndex = newBoardIndex;
        lastSelectedSkinIndex = newSkinIndex;

        /* Save new board and skin options */
        Barricade.boardIdOption = defaultBoardStrings[lastSelectedBoardIndex];
        Barricade.skinIdOption = defaultSkinStrings[lastSelectedSkinIndex];
        
        Barricade.logger.finest("Loading " + newSkinString + " skin...");

        /* Load the new skin */
        Skin newSkin = SkinFactory.createSkinFromSkinFile(skinPaths[lastSelectedSkinIndex]); 
        
        // With no current skin (first load), this block is skipped and zoomFactorOption keeps its
        // loaded value. Only then can the -1.0 first-launch check below be reached, because this
        // block always overwrites the option with a real factor.
        if (Barricade.currentSkin != null) {
              
            /* Compute the zoom factor that gives the new skin the current cell size */
            int previousSkinCellSize = Barricade.currentSkin.getXCellSize();
            Barricade.logger.finest(
              "loadBoard: old skin current X cell size: " 
              + previousSkinCellSize 
              + " which is factor " 
              + Barricade.zoomFactorOption
            );
            // The zoom is a percentage of the new skin's original cell size, chosen so the cell
            // size stays the same across skins. For example, a current cell size of 40 and a new
            // original size of 50 give 4000 / 50 = 80.0.
            double zoomFactor = ((double)(previousSkinCellSize * 100)) 
                                  / newSkin.getOriginalXCellSize();
    
            Barricade.logger.finest(
              "loadBoard: new skin orig X cell size: " 
              + newSkin.getOriginalXCellSize()
              + ", will use new factor " + zoomFactor 
            );
    
            /* Now resize the new skin with this factor */
            newSkin.resizeAllImages(zoomFactor);
            
            Barricade.logger.finest("loadBoard: new skin current X cell size is now " + newSkin.getXCellSize());
            
            /* Save new zoom factor as option */
            Barricade.zoomFactorOption = zoomFactor;
        }
        
        /* Select the new skin to be the current one */
        Barricade.currentSkin = newSkin;
        
        Barricade.logger.finest("Loading " + newBoardString + " board...");
        
        /* Create a new game class instance */
        Barricade.game = GameFactory.createGameFromBoardFile(boardPaths[lastSelectedBoardIndex], Barricade.currentSkin);
        
        /* On the first launch, set up the game size with respect to the screen size */
        if (Barricade.zoomFactorOption == -1.0) {
            Barricade.logger.finest("First time the game is launched: trying to optimize display...");
            /* Calculate the optimal zoom factor for the screen */
            Board board = Barricade.game.getBoard();
            // The game created just above uses the unscaled skin and exists here only to give the
            // board size in cells for the screen computation. It is created again below once the
            // skin has been resized.
            double zoomFactor =
                ResizingDialog.computeBestSkinZoomForScreen(
                    Barricade.currentSkin.getOriginalXCellSize(),
                    board.getXSize(),
                    board.getYSize()
                );
            // 100 means the skin's original size, so the first-launch zoom may shrink images but
            // never enlarges them.
            if (zoomFactor > 100) {
                    Barricade.logger.finest("Optimized zoom higher than 100 -> using 100");
                    zoomFactor = 100;
            }

            // The game must be rebuilt after the resize, because the game made before it was built
            // from the skin at its previous size.
            Barricade.currentSkin.resizeAllImages(zoomFactor);
            
            /* Save new zoom factor as option */
            Barricade.zoomFactorOption = zoomFactor;
            
            /* Reload the board with the optimal zoom factor */
            Barricade.game = GameFactory.createGameFromBoardFile(boardPaths[lastSelectedBoardIndex], Barricade.currentSkin);
        }
        else {
            // Saved factor from an earlier run or from the block above. The game is recreated
            // after the resize for the same reason as in the first-launch branch.
            Barricade.currentSkin.resizeAllImages(Barricade.zoomFactorOption);
            Barricade.game = GameFactory.createGameFromBoardFile(boardPaths[lastSelectedBoardIndex], Barricade.currentSkin);
        }
        
        /* Write to property file */
        Initializer.updatePropertyFile();
      
        /* Create all pawns from the default configuration */
        Barricade.game.layoutPawns(true);

        /* Shut all musics */
        stopMusics();
        
        /* Set selected state */
        stateKeeper.notifyNewEvent(StateMachine.MAP_LOADED_EVENT);
    }
    
    public void loadBoardForTestSession() {
        
        /* Let the test window choose the board for the session */
        String newBoardString = Barricade.testWindow.initTestBoard(defaultBoardStrings);
        // initTestBoard must return one of the default names, or the index is -1. Only the board
        // index changes, and the skin stays the last selected one.
        int newBoardIndex = findStringIndex(defaultBoardStrings, newBoardString);
        
        stateKeeper.takeEventGenerationSection();
        
        /* Use the last skin and reload the game ... */    
        Barricade.currentSkin = SkinFactory.createSkinFromSkinFile(skinPaths[lastSelectedSkinIndex]);
        // The skin is reloaded from its file and scaled with the saved zoom factor before the game
        // is built from it.
        Barricade.currentSkin.resizeAllImages(Barricade.zoomFactorOption);
        Barricade.game = GameFactory.createGameFromBoardFile(boardPaths[newBoardIndex], Barricade.currentSkin);
        
        /* Set new last selected item */
        lastSelectedBoardIndex = newBoardIndex;
        
        /* Create all pawns from the default configuration */
        Barricade.game.layoutPawns(true);

        /* Shut all musics */
        stopMusics();
        
        /* Set selected state */
        stateKeeper.notifyNewEvent(StateMachine.MAP_LOADED_EVENT);

    }
    
    /* Find the index of a string in the given array, or -1 if it is absent */
    
    private int findStringIndex(String[] strings, String targetString) {
        
        int targetIndex = -1;

        // The first match wins, so a duplicate name always resolves to its lowest index. Neither
        // the target nor any array element may be null, since String.compareTo would throw.
        for (int i = 0; targetIndex == -1 && i < strings.length; i++) {
            if (strings[i].compareTo(targetString) == 0) targetIndex = i;
        }

        return targetIndex;
    }
  
    /**
     *
     * This method calls loadBoard with the saved board and skin options.
     *
     * @see MenuBar#loadBoard
     *
     **/

    public void loadDefaultBoard() {
        // The saved option names are used as given. A name missing from the current lists yields a
        // -1 index in loadBoard.
        loadBoard (Barricade.boardIdOption, Barricade.skinIdOption);
    }

 
    /**
     *
     * This method just stops all musics that may have been previously loop-started.
     *
     **/

    public void stopMusics() {
        // Stops every known music key, whether it was playing or not.
        for (int i = 0; i < musicKeys.length; i++)
                Barricade.soundManager.stopSound(musicKeys[i]);
    }

    /**
     *
     * This method updates the music status during a game: all musics are stopped, the method
     * sleeps for one second, then the selected music is loop-started again if the 'musicOption'
     * is on.
     *
     * @see MenuBar#stopMusics
     * @see MenuBar#getSelectedMusicKey
     *
     **/

    void updateMusicStatus() {
        
        /* Synchronise with other callbacks */
        stateKeeper.takeEventGenerationSection();
        
        // Music is restarted only while a game runs (states 2 and 3). In any other state the call
        // just takes and releases the section.
        switch (stateKeeper.getCurrentState()) {
          case StateMachine.DICE_TO_THROW_STATE:
          case StateMachine.PLAYER_MUST_PLAY_STATE: 

            stopMusics();

            try {
                // This pause holds the event generation section. When called from a menu listener
                // it runs on the event dispatch thread, so the window does not respond for that
                // second. An interrupt only ends the pause early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {}

            // musicOption is checked again, so turning music off through the checkbox only stops
            // the musics.
            if (Barricade.musicOption) Barricade.soundManager.loopSound(this.getSelectedMusicKey(), 0);
        }
        
        stateKeeper.releaseEventGenerationSection();

    }
  
    /**
     *
     * This method starts or stops the possible destinations blinker according to the move help
     * option, and repaints the board.
     *
     **/
  
    void updatePossibleDestinationsBlinkerStatus() {
      
        /* Synchronise with other callbacks */
        stateKeeper.takeEventGenerationSection();
        
        // Only state 3 touches the blinker. Elsewhere the option change takes effect later, when
        // that state is reached.
        switch (stateKeeper.getCurrentState()) {
          case StateMachine.PLAYER_MUST_PLAY_STATE:
            /* Blink or stop blinking all possible destinations of currently selected pawn 
             * depending on the new move help option */
            if (Barricade.moveHelpOption) 
            {
                Pawn selectedPawn = Barricade.game.getHandyPawn();
                // The blinker starts only when the handy pawn is a PlayerPawn.
                if (selectedPawn != null && selectedPawn instanceof PlayerPawn) {
                    playBoard.startPossibleDestinationsBlinker();
                }
            } else playBoard.stopPossibleDestinationsBlinker();

            // Repaint in both cases so a stopped blinker leaves no highlighted cells behind.
            playBoard.repaint();
        }
        
        /* Release section in which the events generation and the states changes are synchronised */
        stateKeeper.releaseEventGenerationSection();

    }
}
