package barricade.init;

import java.util.ArrayList;
import java.util.Locale;

/** The locales the program offers, each with its displayed name, and the selected one.
 */
public class LocalesInfo
{
  /** Displayed names, at the same indexes as <code>locales</code>. */
  private ArrayList localeStrings = new ArrayList();
  private ArrayList locales = new ArrayList();
  private int selectedLocaleIndex = -1;

  /** Add a locale.
   * @param localeString the name displayed for this locale.
   * @param locale the locale.
   */
  public void addLocale(String localeString, Locale locale)
  {
    localeStrings.add(localeString);
    locales.add(locale);
  }

  public void setSelectedLocaleIndex(int selectedLocaleIndex)
  {
    this.selectedLocaleIndex = selectedLocaleIndex;
  }

  public int getSelectedLocaleIndex()
  {
    return selectedLocaleIndex;
  }

  public String[] getLocaleStrings()
  {
    return (String[])localeStrings.toArray(new String[localeStrings.size()]);
  }

  public Locale[] getLocales()
  {
    return (Locale[])locales.toArray(new Locale[locales.size()]);
  }
}
