package barricade.init;

import barricade.Barricade;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/** This class is used to get boards and skins information from resource files.
 *
 * <p>Each board (or skin) is given a name used as a description that is
 * displayed to the user to let him choose the resource file he would like
 * to use. This class takes care of the
 * <code>defaultResStrings</code>, <code>resStrings</code> and <code>resPaths</code>
 * which contain respectively the <em>default</em> descriptions (used to set
 * user's options by default), the <em>localized</em> descriptions (used to
 * display information to user in the current locale), and the file paths to
 * the resource files.
 *
 * <p>Descriptions are given in each resource file in a <code>name.properties</code>
 * file, that defines the <code>default</code> key (corresponding to a <code>defaultResStrings</code>
 * entry), and for each supported locale (fr, en, ...), a key corresponding to
 * a <code>resStrings</code> entry.
 *
 */
public class ResourceFilesInfo
{
  /** List of entries that are used to set their file path while in a
    * default locale (used to set user's options by default).
    * <p>Values are retrieved from each resource files using the key named
    * <code>default</code>.
    */
  private ArrayList defaultResStrings = null;

  /** List of entries that are displayed to the end user of the
    * application.
    * <p>Values are retrieved from each resource files according to
    * the currently used locale (if locale = en -> use key named <code>en</code>,
    * if locale = fr -> use key named <code>fr</code>).
    */
  private ArrayList resStrings = null;

  /** List of entries containing the paths to the resource files. */
  private ArrayList resPaths = null; // of File objects

  /** Creates a new resource files information structure. */
  public ResourceFilesInfo()
  {
    defaultResStrings = new ArrayList();
    resStrings = new ArrayList();
    resPaths = new ArrayList();
  }

  /** Get the <code>defaultResStrings</code> field.
    * @return the default resource strings.
    */
  public String[] getResourceFilesDefaultStrings()
  {
    // Each call returns a new array, so callers can change it without affecting the lists.
    String[] strings = new String[defaultResStrings.size()];
    return (String[])defaultResStrings.toArray(strings);
  }

  /** Get the <code>resStrings</code> field.
    * @return the localized resource strings.
    */
  public String[] getResourceFilesStrings()
  {
    String[] strings = new String[resStrings.size()];
    return (String[])resStrings.toArray(strings);
  }

  /** Get the <code>resPaths</code> field.
    * @return the resource file paths.
    */
  public File[] getResourceFilesPaths()
  {
    File[] paths = new File[resPaths.size()];
    return (File[])resPaths.toArray(paths);
  }

  /** Add a new resource file information.
    * @param defaultString default resource entry.
    * @param localizedString localized resource entry.
    * @param path resource file path.
    */
  public void addResource(String defaultString, String localizedString, File path)
  {
    // The three lists are parallel. All three must always be added to together, or index i would
    // no longer describe one resource.
    defaultResStrings.add(defaultString);
    resStrings.add(localizedString);
    resPaths.add(path);
  }

  /** Sort resource information by alphabetical order (the localized strings
    * array is treated as the "master array" : the alphabetical order is
    * determined by the current locale display names).
    */
  public void alphabeticalSort()
  {
    Barricade.logger.finest(new StringBuilder("alphabeticalSort: before sort:\n").append(this.toString()).toString());

    // Copy the localized strings before sorting, because the sort reorders resStrings in place.
    // The copy keeps the original index of each string.
    String[] localizedResStrings = new String[resStrings.size()];
    localizedResStrings = (String[])resStrings.toArray(localizedResStrings);
    // Case-insensitive order, so "apple" sorts before "Board" even though 'B' comes first in plain
    // string order.
    Collections.sort(resStrings, String.CASE_INSENSITIVE_ORDER);

    // Re-sort remaining arrays the same way...
    ArrayList sortedDefaultResStrings = new ArrayList();
    ArrayList sortedResPaths = new ArrayList();

    int index = -1;
    Iterator iter = resStrings.iterator();
    while(iter.hasNext())
    {
      String resString = (String)iter.next();
      // Finds the original position of each sorted string by exact match. Each localized string
      // must appear only once: a repeated one always matches its first index, so that entry's
      // default string and path are copied and the other's are lost.
      for (index = 0; index < localizedResStrings.length && !localizedResStrings[index].equals(resString); ++index);
      sortedDefaultResStrings.add(defaultResStrings.get(index));
      sortedResPaths.add(resPaths.get(index));
    }

    // resStrings is already sorted in place, so only the two parallel lists need replacing to keep
    // index i describing the same resource.
    defaultResStrings = sortedDefaultResStrings;
    resPaths = sortedResPaths;

    Barricade.logger.finest(new StringBuilder("alphabeticalSort: after sort:\n").append(this.toString()).toString());
  }

  /** Gives a string representation of this ResourceFilesInfo object (for debugging purpose).
    * @return the string representation of this ResourceFilesInfo object.
    */
  public String toString()
  {
    StringBuffer resourcesInfoText = new StringBuffer();
    int i = 0;
    // Uses the size of resStrings for all three lists, which relies on them having the same
    // length.
    for (i = 0; i < resStrings.size(); ++i)
      resourcesInfoText.append(i + " : " + defaultResStrings.get(i) + " - " +
                               resStrings.get(i) + " - " +
                               resPaths.get(i) + "\n");
    return resourcesInfoText.toString();
  }

  /** Determines whether or not the resource default string passed as a parameter
    * belongs to this lists. This method is called when picking up resource files
    * from the current directory.
    * @param defaultString default string we look for in this lists
    * @return true if the default string is already in this lists, false otherwise
    */
  boolean containsDefault(String defaultString)
  {
    if (defaultResStrings==null)
      return false;
    // Uses equals, so this check is case-sensitive even though sorting ignores case.
    return defaultResStrings.contains(defaultString);
  }

  /** Determines whether or not the resource string passed as a parameter belongs
    * to this lists. This method is called when picking up resource files from
    * the current directory.
    * @param resString string we will look for in this lists (either a localized string
    * or a default string)
    * @return true if the string is already in this lists, false otherwise
    */
  boolean contains(String resString)
  {
    if (resStrings==null)
      return false;
    return resStrings.contains(resString);
  }
}
