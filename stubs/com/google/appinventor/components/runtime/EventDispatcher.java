// Stand-in for App Inventor, so that the extension builds and runs here.
package com.google.appinventor.components.runtime;

/**
 * Returns void here; App Inventor's returns whether a handler ran.
 */
public final class EventDispatcher {
  // Hands the event to the Form that the component was made with.
  public static void dispatchEvent(Component component, String eventName, Object... args) {
    ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
  }
}
