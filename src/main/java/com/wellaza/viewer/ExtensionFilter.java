/*
 * Accepts a name ending in any of the given suffixes, ignoring case; when a directory is given,
 * the named file must also be a readable regular file.
 */
package com.wellaza.viewer;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionFilter
implements FilenameFilter {
  private String[] extensions = null;

  public ExtensionFilter(final String[] extensions) {
    this.extensions = extensions;
  }

  @Override
  public final boolean accept(File dir, String name) {
    // A null suffix array accepts nothing.
    if (this.extensions != null) {
      for (int i = 0; i < this.extensions.length; i++) {
        if (name.toLowerCase().endsWith(
          this.extensions[i].toLowerCase())) {
          if (dir == null) {
            return true;
          }

          File f = new File(dir, name);
          if (f.isFile() && f.canRead()) {
            return true;
          }
        }
      }
    }

    return false;
  }
}
