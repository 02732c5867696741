package barricade.init;

/** The musics the program offers: displayed names and sound ids, at the same indexes.
 */
public class MusicsInfo
{
  private String[] musicStrings = null;
  private String[] musicKeys = null;

  /** Creates the musics information.
   * @param musicStrings the displayed names.
   * @param musicKeys the sound ids given to the sound manager.
   */
  public MusicsInfo(String[] musicStrings, String[] musicKeys)
  {
    this.musicStrings = musicStrings;
    this.musicKeys = musicKeys;
  }

  public String[] getMusicStrings()
  {
    return musicStrings;
  }

  public String[] getMusicKeys()
  {
    return musicKeys;
  }
}
