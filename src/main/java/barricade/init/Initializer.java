package barricade.init;

import barricade.Barricade;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import tools.sound.SoundManager;

/** Used to initialize Barricade components.
 */
public class Initializer
{
  private static final String FILE_SEPARATOR = "/";

  // Configuration file and its keys
  private static final String CONFIG_FILE = "config.properties";
  private static final String DEFAULT_BOARD_KEY = "Board";
  private static final String DEFAULT_SKIN_KEY = "Skin";
  private static final String DEFAULT_ZOOM_FACTOR_KEY = "ZoomFactor";
  private static final String DEFAULT_LOCALE_KEY = "Locale";
  private static final String DEFAULT_AUTOMATIC_DICE_OPTION_KEY = "AutomaticDice";
  private static final String DEFAULT_MOVE_HELP_OPTION_KEY = "MoveHelp";
  private static final String DEFAULT_SOUND_EFFECTS_KEY = "SoundEffects";
  private static final String DEFAULT_MUSIC_KEY = "Music";
  private static final String DEFAULT_MUSIC_ID_KEY = "MusicId";
  private static final String DEFAULT_DISPLAY_STATE_BAR_KEY = "DisplayStateBar";
  private static final String DEFAULT_USER_NAME_KEY = "UserName";
  private static final String DEFAULT_USER_MAIL_KEY = "UserMail";
  private static final String DEFAULT_FIRST_TIME_KEY = "FirstTime";

  // Default configuration values
  public static final String DEFAULT_BOARD_VALUE = "Official";
  public static final String DEFAULT_SKIN_VALUE = "Wood";
  public static final String DEFAULT_MUSIC_ID_VALUE = "hip_hop_musicId";
  public static final String DEFAULT_ZOOM_FACTOR_VALUE = "100";
  private static final String DEFAULT_AUTOMATIC_DICE_OPTION_VALUE = "true";
  private static final String DEFAULT_MOVE_HELP_OPTION_VALUE = "true";
  private static final String DEFAULT_SOUND_EFFECTS_VALUE = "true";
  private static final String DEFAULT_MUSIC_VALUE = "true";
  private static final String DEFAULT_DISPLAY_STATE_BAR_VALUE = "true";
  private static final String DEFAULT_FIRST_TIME_VALUE = "true";

  // Images
  public static final String IMAGES_DIR = "images";
  private static final String ICON_IMAGE_FILE = "smallBarricade.gif";
  private static final String OPENED_HAND_IMAGE_FILE = "openedHand.gif";
  private static final String CLOSED_HAND_IMAGE_FILE = "closedHand.gif";
  private static final String SPLASH_IMAGE_FILE = "splash.jpg";
  private static final String DICE_FACE_1_IMAGE_FILE = "dice1.gif";
  private static final String DICE_FACE_2_IMAGE_FILE = "dice2.gif";
  private static final String DICE_FACE_3_IMAGE_FILE = "dice3.gif";
  private static final String DICE_FACE_4_IMAGE_FILE = "dice4.gif";
  private static final String DICE_FACE_5_IMAGE_FILE = "dice5.gif";
  private static final String DICE_FACE_6_IMAGE_FILE = "dice6.gif";

  private static final String USER_KEY_FILE = "user.key";

  // Sounds
  private static final String SOUNDS_DIR = "sounds";
  private static final String DICE_SOUND_FILE = "dice.mp3";
  private static final String HIP_HOP_MUSIC_SOUND_FILE = "hip_hop_music.mp3";
  private static final String JAZZ_MUSIC_SOUND_FILE = "jazz_music.mp3";
  private static final String LATIN_MUSIC_SOUND_FILE = "latin_music.mp3";
  private static final String LITE_GROOVE_MUSIC_SOUND_FILE = "lite_groove_music.mp3";
  private static final String REGGAE_MUSIC_SOUND_FILE = "reggae_music.mp3";
  private static final String ROCK_MUSIC_SOUND_FILE = "rock_music.mp3";
  private static final String TECHNO_MUSIC_SOUND_FILE = "techno_music.mp3";
  private static final String ERROR_SOUND_FILE = "error.mp3";
  private static final String PAWN_ACTION_SOUND_FILE = "pawnAction.mp3";
  private static final String STONE_PAWN_PLACED_SOUND_FILE = "stonePawnPlaced.mp3";
  private static final String PLAYER_PAWN_BACK_HOME_SOUND_FILE = "playerPawnBackHome.mp3";
  private static final String WON_SOUND_FILE = "won.mp3";

  // Help
  private static final String HELP_DIR = "help";
  private static final String HELP_MAIN_FILE = "help.html";

  public static final String LOCALE_BASE_NAME = "barricade.locale.strings";

  // Resource files
  public static final int BOARD_RES_FILE_TYPE = 0;
  public static final int SKIN_RES_FILE_TYPE = 1;
  private static final String BOARDS_FILE = "boards.zip";
  private static final String SKINS_FILE = "skins.zip";
  private static final String BOARD_FILE_EXT = "brd";
  private static final String SKIN_FILE_EXT = "skn";
  private static String RESOURCE_NAME_FILE_NAME = "name.properties";

  /** Initialize configuration properties.
   *
   * <p>This method is called to restore last configuration of the game, if available.
   * In this scope, the property file is loaded if present, otherwise default values
   * are used to set user's options.
   */
  public static void initConfigProperties()
  {
     Barricade.logger.fine("Initializing config properties");

     File configFile = new File(CONFIG_FILE);
     Properties props = new Properties();

     // Read properties from configuration file
     FileInputStream propStream = null;
     try
     {
       propStream = new FileInputStream(configFile);
       props.load(propStream);
       propStream.close();
     }
     catch (FileNotFoundException e) {/* assign defaults */}
     catch (IOException e) {/* assign defaults */}

     Barricade.firstTime           = new Boolean(props.getProperty(DEFAULT_FIRST_TIME_KEY, DEFAULT_FIRST_TIME_VALUE));
     Barricade.boardIdOption       = props.getProperty(DEFAULT_BOARD_KEY, DEFAULT_BOARD_VALUE);
     Barricade.skinIdOption        = props.getProperty(DEFAULT_SKIN_KEY, DEFAULT_SKIN_VALUE);

     // Undefined zoomFactor by default
     String zoomFactorString       = props.getProperty(DEFAULT_ZOOM_FACTOR_KEY);
     if (zoomFactorString != null)
       Barricade.zoomFactorOption = new Double(zoomFactorString).doubleValue();
     else
       Barricade.zoomFactorOption  = -1;

     Barricade.locale               = new Locale(props.getProperty(DEFAULT_LOCALE_KEY, Locale.getDefault().getLanguage()));
     Barricade.automaticDiceOption  = new Boolean(props.getProperty(DEFAULT_AUTOMATIC_DICE_OPTION_KEY, DEFAULT_AUTOMATIC_DICE_OPTION_VALUE)).booleanValue();
     Barricade.moveHelpOption       = new Boolean(props.getProperty(DEFAULT_MOVE_HELP_OPTION_KEY, DEFAULT_MOVE_HELP_OPTION_VALUE)).booleanValue();
     Barricade.soundEffectsOption  = new Boolean(props.getProperty(DEFAULT_SOUND_EFFECTS_KEY, DEFAULT_SOUND_EFFECTS_VALUE)).booleanValue();
     Barricade.musicOption          = new Boolean(props.getProperty(DEFAULT_MUSIC_KEY, DEFAULT_MUSIC_VALUE)).booleanValue();
     Barricade.musicIdOption        = props.getProperty(DEFAULT_MUSIC_ID_KEY, DEFAULT_MUSIC_ID_VALUE);
     Barricade.displayStateBarOption= new Boolean(props.getProperty(DEFAULT_DISPLAY_STATE_BAR_KEY, DEFAULT_DISPLAY_STATE_BAR_VALUE)).booleanValue();
     Barricade.userName            = props.getProperty(DEFAULT_USER_NAME_KEY, "");
     Barricade.userMail            = props.getProperty(DEFAULT_USER_MAIL_KEY, "");
  }

  /** Update configuration properties.
   *
   * <p>This method stores the current values of the configuration properties
   * to the property file.
   */
  public static void updatePropertyFile()
  {
    Barricade.logger.fine("Updating property file");

    Properties props = new Properties();
    props.setProperty(DEFAULT_FIRST_TIME_KEY, Boolean.toString(false));
    props.setProperty(DEFAULT_BOARD_KEY, Barricade.boardIdOption);
    props.setProperty(DEFAULT_SKIN_KEY, Barricade.skinIdOption);
    props.setProperty(DEFAULT_ZOOM_FACTOR_KEY, Double.toString(Barricade.zoomFactorOption));
    props.setProperty(DEFAULT_LOCALE_KEY, Barricade.messages.getLocale().getLanguage());
    props.setProperty(DEFAULT_AUTOMATIC_DICE_OPTION_KEY, Boolean.toString(Barricade.automaticDiceOption));
    props.setProperty(DEFAULT_MOVE_HELP_OPTION_KEY, Boolean.toString(Barricade.moveHelpOption));
    props.setProperty(DEFAULT_SOUND_EFFECTS_KEY, Boolean.toString(Barricade.soundEffectsOption));
    props.setProperty(DEFAULT_MUSIC_KEY, Boolean.toString(Barricade.musicOption));
    props.setProperty(DEFAULT_MUSIC_ID_KEY, Barricade.musicIdOption);
    props.setProperty(DEFAULT_DISPLAY_STATE_BAR_KEY, Boolean.toString(Barricade.displayStateBarOption));
    props.setProperty(DEFAULT_USER_NAME_KEY, Barricade.userName);
    props.setProperty(DEFAULT_USER_MAIL_KEY, Barricade.userMail);

    // Store properties to configuration file
    File configFile = new File(CONFIG_FILE);
    FileOutputStream propStream = null;
    try
    {
      propStream = new FileOutputStream(configFile);
      props.store(propStream, "AUTOMATICALLY GENERATED CONFIGURATION FILE: DO NOT EDIT.");
      propStream.close();
    }
    catch (FileNotFoundException e) {}
    catch (IOException e) {}
  }

  /** Load game icon image.
   * @return the icon image.
   */
  public static Image loadIconImage()
  {
    Barricade.logger.fine("Loading icon image");

    String iconImageFile = IMAGES_DIR+FILE_SEPARATOR+ICON_IMAGE_FILE;
    URL url = ClassLoader.getSystemResource(iconImageFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+iconImageFile);
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  /** Load user key file data.
   *
   * <p>User key file is loaded in a byte array.
   * @return the user key file data, or null if it could not be loaded.
   */
  public static byte[] loadUserKeyFileData()
  {
    Barricade.logger.fine("Loading user key file data");

    FileInputStream fis = null;
    byte[] ukArray = null;
    try
    {
       // Compute an array length of bytes having the same length as the user key file
       File userKeyFile = new File(USER_KEY_FILE);
       fis = new FileInputStream(userKeyFile);
       DataInputStream dis = new DataInputStream(fis);
       ukArray = new byte[(int)userKeyFile.length()];
       dis.readFully(ukArray);
       dis.close();
    }
    catch (Exception e)
    {
      Barricade.logger.finest("Unable to load user key file: "+e.getMessage());
      return null;
    }

    Barricade.logger.finest("User key file found and loaded");
    return ukArray;
  }

  /** Load opened hand cursor image.
   * @return the opened hand cursor image.
   */
  public static Image loadOpenedHandImage()
  {
    Barricade.logger.fine("Loading opened hand image");

    String openedHandImageFile = IMAGES_DIR+FILE_SEPARATOR+OPENED_HAND_IMAGE_FILE;
    URL url = ClassLoader.getSystemResource(openedHandImageFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+openedHandImageFile);
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  /** Load closed hand cursor image.
   * @return the closed hand cursor image
   */
  public static Image loadClosedHandImage()
  {
    Barricade.logger.fine("Loading closed hand image");

    String closedHandImageFile = IMAGES_DIR+FILE_SEPARATOR+CLOSED_HAND_IMAGE_FILE;
    URL url = ClassLoader.getSystemResource(closedHandImageFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+closedHandImageFile);
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  /** Load splash screen image.
   * @return the splash screen image.
   */
  public static Image loadSplashImage()
  {
    Barricade.logger.fine("Loading splash image");

    String splashImageFile = IMAGES_DIR+FILE_SEPARATOR+SPLASH_IMAGE_FILE;
    URL url = ClassLoader.getSystemResource(splashImageFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+splashImageFile);
    return Toolkit.getDefaultToolkit().getImage(url);
  }

  /** Get main help URL.
   * @param locale the locale of the desired help content file.
   * @return the main help file URL.
   */
  public static URL getMainHelpUrl(Locale locale)
  {
    String mainHelpUrlFile = HELP_DIR+FILE_SEPARATOR+locale.getLanguage()+FILE_SEPARATOR+HELP_MAIN_FILE;
    URL mainHelpUrl = ClassLoader.getSystemResource(mainHelpUrlFile);
    if (mainHelpUrl==null)
      throw new IllegalStateException("Unable to find resource: "+mainHelpUrlFile);
    return mainHelpUrl;
  }

  /** Load dice images.
   * @return the dice images array.
   */
  public static Image[] loadDiceFacesImages()
  {
    Barricade.logger.fine("Loading dice faces images");

    Image[] dicesImages = new Image[6];
    String dicesImagesFile = IMAGES_DIR+FILE_SEPARATOR+DICE_FACE_1_IMAGE_FILE;
    URL url = ClassLoader.getSystemResource(dicesImagesFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+dicesImagesFile);
    dicesImages[0] = Toolkit.getDefaultToolkit().getImage(url);

    dicesImagesFile = IMAGES_DIR+FILE_SEPARATOR+DICE_FACE_2_IMAGE_FILE;
    url = ClassLoader.getSystemResource(dicesImagesFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+dicesImagesFile);
    dicesImages[1] = Toolkit.getDefaultToolkit().getImage(url);

    dicesImagesFile = IMAGES_DIR+FILE_SEPARATOR+DICE_FACE_3_IMAGE_FILE;
    url = ClassLoader.getSystemResource(dicesImagesFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+dicesImagesFile);
    dicesImages[2] = Toolkit.getDefaultToolkit().getImage(url);

    dicesImagesFile = IMAGES_DIR+FILE_SEPARATOR+DICE_FACE_4_IMAGE_FILE;
    url = ClassLoader.getSystemResource(dicesImagesFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+dicesImagesFile);
    dicesImages[3] = Toolkit.getDefaultToolkit().getImage(url);

    dicesImagesFile = IMAGES_DIR+FILE_SEPARATOR+DICE_FACE_5_IMAGE_FILE;
    url = ClassLoader.getSystemResource(dicesImagesFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+dicesImagesFile);
    dicesImages[4] = Toolkit.getDefaultToolkit().getImage(url);

    dicesImagesFile = IMAGES_DIR+FILE_SEPARATOR+DICE_FACE_6_IMAGE_FILE;
    url = ClassLoader.getSystemResource(dicesImagesFile);
    if (url==null)
      throw new IllegalStateException("Unable to find resource: "+dicesImagesFile);
    dicesImages[5] = Toolkit.getDefaultToolkit().getImage(url);

    return dicesImages;
  }

  /** Initialize resource files information.
   *
   * <p>This method extracts resource files from the zip archive that is part
   * of the installation into the current directory.
   *
   * <p>Then, it initializes the resource files informations.
   *
   * @param resourceFilesType the type of the resource files.
   * @return the resource files information.
   */
  public static ResourceFilesInfo loadResourceFilesInfo(int resourceFilesType)
  {
    switch (resourceFilesType) {
      case BOARD_RES_FILE_TYPE:
        Barricade.logger.fine("Initializing board files info");
        break;
      case SKIN_RES_FILE_TYPE:
        Barricade.logger.fine("Initializing skin files info");
        break;
      default:
        throw new IllegalStateException("loadResourceFilesInfo: Unsupported resource file type: "+resourceFilesType);
    }

    String RESOURCE_FILE_NAME = null;
    File tempZipFile = null;
    InputStream is = null;
    int bufSize = 2048;
    byte[] buffer  = new byte[bufSize];

    FileOutputStream fos = null;
    int bytesRead = 0;
    String  fileNameToUncompress = null;
    ZipFile zipFileToUncompress = null;

    // Determine resource file name depending of resource type
    if (resourceFilesType==BOARD_RES_FILE_TYPE)
      RESOURCE_FILE_NAME = BOARDS_FILE;
    else
      RESOURCE_FILE_NAME = SKINS_FILE;

    // Inflate resource file to temp file
    try
    {
      // Create temporary zip file in File.createTempFile() directory
      is = ClassLoader.getSystemResourceAsStream(RESOURCE_FILE_NAME);
      tempZipFile = File.createTempFile(RESOURCE_FILE_NAME, null);
      fos = new FileOutputStream(tempZipFile);
      while((bytesRead = is.read(buffer, 0, bufSize)) != -1) {
        fos.write(buffer, 0, bytesRead);
      }
      fos.close();
      is.close();
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Could not extract resources file from archive: file "+tempZipFile);
    }
    Barricade.logger.finest("loadResourceFilesInfo, created temporary resources file: "+tempZipFile.getPath());

    // Uncompress resource files
    ZipEntry entry = null;
    zipFileToUncompress = null;
    try
    {
      zipFileToUncompress = new ZipFile(tempZipFile);
    }
    catch (IOException e)
    {
      StackTraceElement[] stackTrace = e.getStackTrace();
      String stackTraceString = new String();
      for (int i=0; i<stackTrace.length; ++i)
        stackTraceString += stackTrace[i].toString()+"\n";
      throw new IllegalStateException("Could not create ZipFile from resource: " + tempZipFile + " : "+e+"\n"+stackTraceString);
    }

    Enumeration entries = zipFileToUncompress.entries();
    while(entries.hasMoreElements()) {
      entry = (ZipEntry)entries.nextElement();
      fileNameToUncompress = entry.getName();
      long entrySize = entry.getSize();
      long entryCRC = entry.getCrc();
      Barricade.logger.finest("loadResourceFilesInfo, inflating resource file: " + fileNameToUncompress + " size: " + entrySize + " crc: " + entryCRC);
      try
      {
        is = zipFileToUncompress.getInputStream(entry);
        // Create file in current directory
        File fileToUncompress = new File(fileNameToUncompress);
        fos = new FileOutputStream(fileToUncompress);
        while((bytesRead = is.read(buffer, 0, bufSize)) != -1) {
          fos.write(buffer, 0, bytesRead);
        }
        fos.close();
        is.close();
      }
      catch (IOException e)
      {
        Barricade.logger.finest("Could not extract resource file: " + fileNameToUncompress + " (file already exists ?)");
      }
    }

    // Remove temporary zip file
    if (tempZipFile.delete()) {
      Barricade.logger.finest("Temporary resources file "+tempZipFile.getPath()+" successfully deleted");
    } else {
      Barricade.logger.finest("Could not delete temporary resources file: "+tempZipFile.getPath()+" -> specifying to delete on exit");
      tempZipFile.deleteOnExit();
    }

    // Retrieve boards / skins information
    ZipFile zipFileToRetrieveInfo = null;
    File currentDir = new File(".");
    Barricade.logger.finest("loadResourceFilesInfo, retrieving resources from: "+currentDir.getPath());
    ResourceFilesInfo resInfo = new ResourceFilesInfo();
    File[] resourceFiles = null;
    String RESOURCE_FILE_EXTENSION = null;
    if (resourceFilesType==BOARD_RES_FILE_TYPE)
      RESOURCE_FILE_EXTENSION = BOARD_FILE_EXT;
    else
      RESOURCE_FILE_EXTENSION = SKIN_FILE_EXT;
    resourceFiles = currentDir.listFiles(new ResourceFileFilter(RESOURCE_FILE_EXTENSION));
    if (resourceFiles==null || resourceFiles.length==0)
      throw new IllegalStateException("Could not find resource files!");

    for (int i=0; i<resourceFiles.length; ++i)
    {
      try
      {
        zipFileToRetrieveInfo = new ZipFile(resourceFiles[i]);
      }
      catch (Exception e)
      {
        Barricade.logger.finest("loadResourceFilesInfo, "+resourceFiles[i].getPath()+" is not a zip file: skipping it...");
        continue;
      }
      entry = zipFileToRetrieveInfo.getEntry(RESOURCE_NAME_FILE_NAME);
      if (entry!=null)
      {
        // Get property file inputStream
        InputStream inputStream = null;
        try
        {
          inputStream = zipFileToRetrieveInfo.getInputStream(entry);
        }
        catch (Exception e)
        {
          throw new IllegalStateException("Could not get input stream from name property file!: "+entry);
        }

        // Load property file
        Properties resProps = new Properties();
        try
        {
          resProps.load(inputStream);
        }
        catch (IOException e)
        {
          throw new IllegalStateException("Could not open property file!: "+entry);
        }
        catch (IllegalArgumentException e)
        {
          Barricade.logger.finest("loadResourceFilesInfo, "+resourceFiles[i].getPath()+" is not a resource file (wrong property file), skipping it...");
          continue;
        }

        // Retrieve values of the 2 keys used to describe the resource file
        String defaultString = resProps.getProperty("default");
        if (defaultString==null)
          continue; // no default key in this zipfile: skip it
        String localizedString = resProps.getProperty(Barricade.messages.getLocale().getLanguage());

        // Fill resource descriptor
        if (localizedString!=null)
        {
          // Checks if there is already a resource with these informations
          if (resInfo.containsDefault(defaultString) ||
              resInfo.contains(localizedString))
            continue;
          resInfo.addResource(defaultString, localizedString, resourceFiles[i]);
        }
        else
        {
          // If the localized key is missing, use the default information
          // (only if that information isn't already known)
          if (resInfo.containsDefault(defaultString))
            continue;
          resInfo.addResource(defaultString, defaultString, resourceFiles[i]);
        }

        // Close zip file
        try
        {
          zipFileToRetrieveInfo.close();
        }
        catch (Exception e)
        {
          throw new IllegalStateException("Could not close zip file!: "+resourceFiles[i]);
        }
      }
    }

    // Sort resource descriptor alphabetically
    resInfo.alphabeticalSort();

    // Return final resource information constructor
    return resInfo;
  }

  /** Initialize musics information.
   * @return the musics information.
   */
  public static MusicsInfo loadMusicsInfo()
  {
    Barricade.logger.fine("Initializing musics");

    String musicNames[] = new String[] {
      "Hip hop",
      "Jazz",
      "Latin",
      "Lite groove",
      "Reggae",
      "Rock",
      "Techno"
    };

    String musicIds[] = new String[] {
      "hip_hop_musicId",
      "jazz_musicId",
      "latin_musicId",
      "lite_groove_musicId",
      "reggae_musicId",
      "rock_musicId",
      "techno_musicId"
    };

    return new MusicsInfo(musicNames, musicIds);
  }

  /** Initialize locale info, using default locale if exists, and english locale otherwise.
   * @return the locale info.
   */
  public static LocalesInfo initLocalesInfo()
  {
    Barricade.logger.fine("Initializing locale info");

    Locale defaultLocale = Barricade.locale;
    Locale selectedLocale = null;
    Locale[] supportedLocales = getAvailableLocales();

    // Set displayed locales, and select locale among displayed ones
    // If default locale exists, this locale is selected by default, otherwise
    // we select english locale as default.
    LocalesInfo locInfo = new LocalesInfo();
    int defaultLocaleIndex = -1;
    int englishLocaleIndex = -1;
    Locale currentLocale = null;
    for (int i=0; i<supportedLocales.length; ++i)
    {
      currentLocale = supportedLocales[i];
      if (currentLocale.getLanguage().equals(defaultLocale.getLanguage()))
        defaultLocaleIndex = i;
      if (currentLocale.equals(Locale.ENGLISH))
        englishLocaleIndex = i;
      // Determine displayed name for the current locale
      locInfo.addLocale(ResourceBundle.getBundle(LOCALE_BASE_NAME, currentLocale).getString("localeName"), currentLocale);
    }
    if (defaultLocaleIndex!=-1)
    {
      // Select default locale setting
      locInfo.setSelectedLocaleIndex(defaultLocaleIndex);
      selectedLocale = defaultLocale;
    }
    else
    {
      // Select english locale setting by default, as default locale has not
      // been found
      if (englishLocaleIndex==-1)
        throw new IllegalStateException("Could not find english locale!");
      locInfo.setSelectedLocaleIndex(englishLocaleIndex);
      selectedLocale = Locale.ENGLISH;
    }

    // Use selected locale
    Barricade.messages = ResourceBundle.getBundle(LOCALE_BASE_NAME, selectedLocale);
    Barricade.locale = selectedLocale;

    return locInfo;
  }

  /** Get an array describing the available locales (the filtered list contains
    * locales, _en, _fr, _de...).
    * @return the an array describing the available locales
    */
  private static Locale[] getAvailableLocales()
  {
    Locale[] allAvailableLocalesArray = Locale.getAvailableLocales();
    Vector filteredLocalesVector = new Vector();

    ResourceBundle messages = null;
    Locale currentLocale = null;
    // The default locale is changed while probing, so that no lookup falls back to it; it is put back after
    Locale defaultLocale = Locale.getDefault();
    for (int i = 0; i < allAvailableLocalesArray.length; i++)
    {
      currentLocale = allAvailableLocalesArray[i];
      Locale.setDefault(currentLocale);
      messages = ResourceBundle.getBundle(LOCALE_BASE_NAME, currentLocale);
      try {
        messages.getString("testKey");
      	// Test that country specific locales does not come (we want _en, _fr, _de,
      	// not _en_UK, _en_US)
      	if (currentLocale.getCountry().length()==0 && currentLocale.getVariant().length()==0)
      	  filteredLocalesVector.add(allAvailableLocalesArray[i]);
      }
      catch (MissingResourceException e) { }
    }
    Locale.setDefault(defaultLocale);

    return (Locale[])filteredLocalesVector.toArray(new Locale[filteredLocalesVector.size()]);
  }


  /** Load the sounds and musics used by the game.
   * @return Sound manager
   */
  public static SoundManager loadSounds()
  {
    Barricade.logger.fine("Initializing sounds");

    // Resources are configured in a hash table (which maps unique IDs for sound names,
    // to resource paths)
    Hashtable resourcesHash = new Hashtable();
    String soundsPath = SOUNDS_DIR+FILE_SEPARATOR;
    resourcesHash.put("diceId", soundsPath+DICE_SOUND_FILE);
    resourcesHash.put("hip_hop_musicId", soundsPath+HIP_HOP_MUSIC_SOUND_FILE);
    resourcesHash.put("jazz_musicId", soundsPath+JAZZ_MUSIC_SOUND_FILE);
    resourcesHash.put("latin_musicId", soundsPath+LATIN_MUSIC_SOUND_FILE);
    resourcesHash.put("lite_groove_musicId", soundsPath+LITE_GROOVE_MUSIC_SOUND_FILE);
    resourcesHash.put("reggae_musicId", soundsPath+REGGAE_MUSIC_SOUND_FILE);
    resourcesHash.put("rock_musicId", soundsPath+ROCK_MUSIC_SOUND_FILE);
    resourcesHash.put("techno_musicId", soundsPath+TECHNO_MUSIC_SOUND_FILE);
    resourcesHash.put("errorId", soundsPath+ERROR_SOUND_FILE);
    resourcesHash.put("pawnActionId", soundsPath+PAWN_ACTION_SOUND_FILE);
    resourcesHash.put("stonePawnPlacedId", soundsPath+STONE_PAWN_PLACED_SOUND_FILE);
    resourcesHash.put("playerPawnBackHomeId", soundsPath+PLAYER_PAWN_BACK_HOME_SOUND_FILE);
    resourcesHash.put("wonId", soundsPath+WON_SOUND_FILE);
    return new SoundManager(resourcesHash);
  }
}
