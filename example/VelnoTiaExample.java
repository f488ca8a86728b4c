import com.VelnoTia.VelnoTia;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

// Plays the app: makes the Form and one VelnoTia, then calls a block for each line read from
// standard input, written as the block's name and its arguments separated by "|".
public class VelnoTiaExample {
  /**
   * Each input line is "Name|arg|arg"; a line with no "|" calls a block with no arguments.
   */
  public static void main(String[] args) throws Exception {
    Form form = new Form() {
      @Override
      public void dispatchEvent(Component component, String eventName, Object... eventArgs) {
        // Only the first event argument is printed.
        System.out.println(eventName + ": " + eventArgs[0]);
      }
    };
    VelnoTia velnoTia = new VelnoTia(form);
    BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
    String line;
    while ((line = reader.readLine()) != null) {
      // The -1 keeps trailing empty fields, so "Run|" passes one empty argument.
      String[] parts = line.split("\\|", -1);
      Object[] blockArgs = new Object[parts.length - 1];
      System.arraycopy(parts, 1, blockArgs, 0, blockArgs.length);
      Method block = null;
      // Blocks are matched by name and argument count only, and every argument is passed as a
      // String.
      for (Method m : VelnoTia.class.getMethods()) {
        if (m.getName().equals(parts[0]) && m.getParameterCount() == blockArgs.length) {
          block = m;
        }
      }
      if (block == null) {
        System.out.println("No block " + parts[0] + " with " + blockArgs.length + " arguments.");
        continue;
      }
      Object result = block.invoke(velnoTia, blockArgs);
      if (block.getReturnType() != void.class) {
        System.out.println(result);
      }
    }
  }
}
