package com.wellaza.viewer;

/**
 * Reloads the file list's entries when run.
 */
final class RefreshRunnable
implements Runnable {
  private FileList list;

  RefreshRunnable(final FileList list) {
    this.list = list;
  }

  @Override
  public final void run() {
    this.list.loadEntries();
  }
}
