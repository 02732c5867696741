package barricade.init;

import java.io.File;
import java.io.FileFilter;

/** Accepts the plain files whose name ends with the given extension (boards, skins).
 */
public class ResourceFileFilter implements FileFilter
{
  private String extension = null;

  /** Creates the filter.
   * @param extension the extension, without its dot.
   */
  public ResourceFileFilter(String extension)
  {
    this.extension = "." + extension;
  }

  public boolean accept(File file)
  {
    return file.isFile() && file.getName().endsWith(extension);
  }
}
