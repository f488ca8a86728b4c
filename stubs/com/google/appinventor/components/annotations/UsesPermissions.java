// Stand-in for App Inventor, so that the extension builds and runs here.
package com.google.appinventor.components.annotations;

public @interface UsesPermissions {
  String permissionNames();
}
