// Stand-in for App Inventor, so that the extension builds and runs here.
package com.google.appinventor.components.runtime;

// The app's screen: it is its own form, and it takes the events of the components made with it.
public class Form implements ComponentContainer {
  public Form $form() {
    return this;
  }

  // Does nothing unless the app overrides it.
  public void dispatchEvent(Component component, String eventName, Object... args) {
  }
}
