package com.wellaza.viewer;

/**
 * Holds list settings; splashShown starts false.
 */
final class ListSettings {
  private FileList list;

  public boolean splashShown;

  ListSettings(final FileList list) {
    this.list = list;
    this.splashShown = false;
  }
}
