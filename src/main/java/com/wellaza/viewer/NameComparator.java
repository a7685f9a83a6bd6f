/*
 * Sorts path strings by the part after the last slash, ignoring case, so directories do not affect
 * the order. For example, "z/apple.png" comes before "a/Bee.gif".
 */
package com.wellaza.viewer;

import java.util.Comparator;

public final class NameComparator
implements Comparator {
  protected NameComparator() {
  }

  @Override
  public final int compare(final Object one, final Object two) {
    int index;

    String stringOne = (String) one;
    String stringTwo = (String) two;

    index = stringOne.lastIndexOf("/");
    if (index >= 0) {
      stringOne = stringOne.substring(index + 1);
    }

    index = stringTwo.lastIndexOf("/");
    if (index >= 0) {
      stringTwo = stringTwo.substring(index + 1);
    }

    return stringOne.compareToIgnoreCase(stringTwo);
  }
}
