/*
 * Sorts path strings by file extension, ignoring case, so files of the same type sit together.
 * Equal extensions fall back to the names after the last slash. For example, "a/b.PNG" comes after
 * "c.jpg" because "png" is greater than "jpg".
 */
package com.wellaza.viewer;

import java.util.Comparator;

public final class ExtensionComparator
implements Comparator {
  protected ExtensionComparator() {
  }

  @Override
  public final int compare(Object one, Object two) {
    int index;

    String stringOne = (String) one;
    String stringTwo = (String) two;

    String oneExt = "";
    String twoExt = "";

    index = stringOne.lastIndexOf("/");
    if (index > 0) {
      stringOne = stringOne.substring(index + 1);
    }
    // A dot at position 0, as in ".hidden", gives no extension, and "b.tar.gz" gives "gz".
    index = stringOne.lastIndexOf(".");
    if (index > 0) {
      oneExt = stringOne.substring(index + 1);
    }

    index = stringTwo.lastIndexOf("/");
    if (index > 0) {
      stringTwo = stringTwo.substring(index + 1);
    }
    index = stringTwo.lastIndexOf(".");
    if (index > 0) {
      twoExt = stringTwo.substring(index + 1);
    }

    if (oneExt.compareToIgnoreCase(twoExt) == 0) {
      return stringOne.compareToIgnoreCase(stringTwo);
    } else {
      return oneExt.compareToIgnoreCase(twoExt);
    }
  }
}
