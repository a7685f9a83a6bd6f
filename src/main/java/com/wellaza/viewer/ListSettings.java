package com.wellaza.viewer;

/**
 * Holds list settings; reverse starts false.
 */
final class ListSettings {
  private FileList list;

  public boolean reverse;

  ListSettings(final FileList list) {
    this.list = list;
    this.reverse = false;
  }
}
