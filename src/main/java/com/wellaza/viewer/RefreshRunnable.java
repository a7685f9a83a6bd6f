package com.wellaza.viewer;

/**
 * Closes the file list's splash screen when run.
 */
final class RefreshRunnable
implements Runnable {
  private FileList list;

  RefreshRunnable(final FileList list) {
    this.list = list;
  }

  @Override
  public final void run() {
    this.list.dismissSplash();
  }
}
