// Stand-in for App Inventor, so that the extension builds and runs here.
package com.google.appinventor.components.runtime;

/**
 * Unlike App Inventor's class, this one does not implement Component.
 */
public abstract class AndroidNonvisibleComponent {
  protected final Form form;

  protected AndroidNonvisibleComponent(Form form) {
    this.form = form;
  }
}
