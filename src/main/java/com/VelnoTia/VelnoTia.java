/*
 * Exposes file-system operations to App Inventor blocks by building shell command lines, quoting
 * each argument with shellQuote, and running them through "sh -c". Explorer and ExplorerX parse
 * "ls -al" output into comma-separated listings. Explorer also keeps the current directory in
 * directorioactual and its last listing in respuesta, and fires GotPath. RemoveFile, RemoveDir,
 * MakeDir, CreateFile, TextToFile, Move and Copy go through Run and read estado right after it
 * returns. ShowContent, Exists and both explorers start their own processes.
 */
package com.VelnoTia;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

@DesignerComponent(version = VelnoTia.VERSION,
        description = "Explorer files and directories. Copy, delete, create, rename, exists, show file and directory." +
				 "Alex Doe - TOOLS.EXAMPLE ",
        category = ComponentCategory.EXTENSION,
		iconName = "http://icons.example/explorador.png",
        nonVisible = true)
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.WRITE_EXTERNAL_STORAGE, android.permission.READ_EXTERNAL_STORAGE")

public class VelnoTia extends AndroidNonvisibleComponent implements Component  {

  /**
   * Serves as the designer default, and the constructor applies it through Path so Explorer starts
   * from here.
   */
  public static final String DEFAULT_PATH = "/mnt/sdcard/";
  public static final int VERSION = 3;

  /**
   * Holds the value exactly as set; directorioactual holds the same value with a trailing "/".
   */
  private String path = "";
  private String directorioactual="/mnt/sdcard/";
  /**
   * The last listing built by Explorer, returned again when Explorer is given a plain file name.
   */
  private String respuesta=",";
  // Exit status of the last Run, or -1 when it could not be run.
  private int estado;
  
  private ComponentContainer container;

  public VelnoTia(ComponentContainer container) {
    super(container.$form());
    this.container = container;
    // Going through the setter initialises both path and directorioactual.
    Path(DEFAULT_PATH);
  }

  // Wraps a value in single quotes for sh, escaping any single quotes inside it
  private static String shellQuote(String s) {
    // For example, it's becomes 'it'\''s': the quote is closed, an escaped quote is added, and the
    // quote is reopened.
    return "'" + String.valueOf(s).replace("'", "'\\''") + "'";
  }

  //properties
  @SimpleProperty(
          category = PropertyCategory.BEHAVIOR)

    public String Path() {
    return path;
  }
	
  @DesignerProperty(
          defaultValue = DEFAULT_PATH,
          editorType = "string") 

    @SimpleProperty(description = "Initial Path. ")
  public void Path(String nuevoPath) {
	  path = nuevoPath;
	  // For example, "/data" is kept as path but becomes "/data/" here, and an empty value becomes
	  // "/".
	  directorioactual = nuevoPath.endsWith("/") ? nuevoPath : nuevoPath + "/";
  }

  //blocks
  @SimpleFunction(description = "Explorer files and directories.")
  public String Explorer(String selection) {
      
	String comando="";
	// A name with no slash at either end (including "") is taken as a file. Nothing is listed:
	// GotPath fires with the full path, e.g. "/mnt/sdcard/a.txt", and the previous listing is
	// returned.
	if( !selection.endsWith("/") && !selection.startsWith("/") ){
		GotPath(directorioactual+selection); 
		comando=respuesta;
	}else{
        // A trailing slash means a subdirectory relative to the current one; a leading slash
        // replaces the current directory outright, with a "/" added where it lacks one. A value such
        // as "/x/" does both, so the append is overwritten.
        if(selection.endsWith("/")){	directorioactual=directorioactual+selection; } // "/mnt/sdcard/"+  ".hola/"
        if(selection.startsWith("/")){	directorioactual=selection.endsWith("/") ? selection : selection + "/";	}
     String cmdx ="ls -al "+shellQuote(directorioactual); 
	 String[] ejecuta = new String[]{"sh", "-c", cmdx};
	 // These are the first characters of an "ls -l" line for a directory and a regular file. Any
	 // other type, such as a link, is listed as a directory.
	 final char d = 'd';
	 final char g = '-';
	 StringBuilder output = new StringBuilder();
	 
	try {
	 Process p = Runtime.getRuntime().exec(ejecuta);
	 BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
	 String line; String cc="";
	 while ((line = reader.readLine()) != null){
		// The regex is a colon plus any two characters, which in "12:34 name" consumes ":34", so
		// parts[1] is the name with a leading space. Lines with no such time, such as a "total"
		// line, have no parts[1] and are passed over.
		String[] parts=line.split("\\:.."); 
		if (parts.length < 2) continue;
	  // A directory becomes "name/," and a file becomes "name,", each name keeping its leading
	  // space.
	  if (line.charAt(0) == d) {   cc = parts[1] + "/,";   }
	  else if(line.charAt(0) == g){  cc = parts[1] + ",";    }
	   else {
	    // Drops a link's target, so " ln -> /x" becomes " ln/,".
	    String[] izquierda = parts[1].split("\\ ->"); cc = izquierda[0] + "/,";  }     
		
		 output.append(cc);
	 }
	 p.destroy();
	
	} catch (Exception e) { }
	 
	// If the process failed, this holds whatever was read before the failure, possibly nothing.
	comando = output.toString();
	
	// Unless the selection is one character such as "/", the parent and current directory are
	// prepended. From "/mnt/sdcard/.hola/", two cuts at the last "/" give "/mnt/sdcard", so the
	// result starts "/mnt/sdcard/,/mnt/sdcard/.hola/,".
	if(selection.length() != 1){
		String quitarultimo = directorioactual.substring(0, directorioactual.lastIndexOf("/"));
		quitarultimo = quitarultimo.substring(0, quitarultimo.lastIndexOf("/"));
		comando=quitarultimo + "/,"+directorioactual+","+comando;
	 } 
	 
	  // Caching the listing lets a later plain-name selection return it without running ls.
	  GotPath(directorioactual);
	  respuesta=comando;
	  } 
	  return comando;
  }

  @SimpleEvent
  public void GotPath(String path) {
    EventDispatcher.dispatchEvent(this, "GotPath", path);
  }

  
  @SimpleFunction(description = "Remove file. Example path: /mnt/sdcard/myfile.txt")
  public String RemoveFile(String path) {
	char barra = '/';  
	String comando="This is a directory, it has not been removed."; 
	int len = path.length();
	// A path ending in "/" is refused as a directory and no command is run.
	if(path.charAt(len-1) != barra){ 
	 String command = "rm "+shellQuote(path);
      // An exit status of -1 (the process could not be run) also gives "File not removed.".
      Run(command); comando = estado == 0 ? "Removed file." : "File not removed.";
	}
	return comando;
  }

  @SimpleFunction(description = "Remove directory. Example path: /mnt/sdcard/myfolder/. Look end with slash /.")
  public String RemoveDir(String path) {
	char barra = '/';  
	String comando="This is a file, it has not been removed."; 
	int len = path.length();
	// Only a path ending in "/" is accepted, and rm -r deletes its whole tree.
	if(path.charAt(len-1) == barra){
	String command = "rm -r "+shellQuote(path);
	Run(command);comando = estado == 0 ? "Removed directory." : "Directory not removed.";
	}
	return comando;
  }
	
  @SimpleFunction(description = "Make directory. Example path: /mnt/sdcard/myfolder")
  public String MakeDir(String path){
	// Without -p, mkdir exits non-zero when a parent is missing or the path already exists.
	String command = "mkdir "+shellQuote(path);
    Run(command);
    return estado == 0 ? "Created directory." : "Directory not created.";
  }
  
  @SimpleFunction(description = "Create an empty file. Example path: /mnt/sdcard/myfile.txt")
  public String CreateFile(String path){
		// touch also exits 0 for an existing file, updating only its timestamp.
		String command = "touch "+shellQuote(path);
       Run(command);
       return estado == 0 ? "Created file." : "File not created.";
  }
  
 @SimpleFunction(description = "Text to file. writeOrAdd is '>' or '>>'. Example write file: my text > /mnt/sdcard/myfile.txt. Example Add text: add this text >> /mnt/sdcard/myfile.txt")
  public String TextToFile(String text, String writeOrAdd, String path){
	String redirect = writeOrAdd == null ? "" : writeOrAdd.trim();
	// The redirect is placed in the command unquoted, so only these two exact tokens are let
	// through. A null becomes "" and is rejected.
	if (!redirect.equals(">") && !redirect.equals(">>")) {
		return "Text not written. writeOrAdd must be '>' or '>>'.";
	}
	// For example, "hi", ">>" and "/mnt/sdcard/a.txt" give echo 'hi'>> '/mnt/sdcard/a.txt', and
	// echo adds a trailing newline.
	String command = "echo "+shellQuote(text)+redirect+" "+shellQuote(path);
    Run(command);
    return estado == 0 ? "Written text." : "Text not written.";
  }
  
@SimpleFunction(description = "Show content text file. Example path = /mnt/sdcard/myfile.txt")
  public String ShowContent(String path){

	 String comando ="cat "+shellQuote(path); 
	 String[] ejecuta = new String[]{"sh", "-c", comando};
	 StringBuilder output = new StringBuilder();
	  
	try {
	 Process p = Runtime.getRuntime().exec(ejecuta);
	 BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
	 String line;	 
	 // Each line is re-terminated with "\n", so the result ends with a newline even when the file
	 // does not.
	 while ((line = reader.readLine()) != null){output.append(line + "\n");}
	 p.destroy();
	
	} catch (Exception e) { }
	
	String comandos = output.toString();
	
    return comandos;
  }
  
  @SimpleFunction(description = "Move or rename file or directory.")
  public String Move(String source, String dest){
		String command = "mv "+shellQuote(source)+" "+shellQuote(dest);
       Run(command);
       return estado == 0 ? "Renamed or moved." : "Not renamed or moved.";
  }
  
  @SimpleFunction(description = "Copy file or directory.")
  public String Copy(String source, String dest){
		// -r lets a directory be copied with its contents.
		String command = "cp -r "+shellQuote(source)+" "+shellQuote(dest);
       Run(command);
       return estado == 0 ? "Copied." : "Not copied.";
  }
	  
/**
 * Only standard output is collected, while the process runs; errors print to standard error and
 * give an empty result. The exit status is kept in estado.
 */
public String Run(String commandLine)
{
   String[] ejecuta = new String[]{"sh", "-c", commandLine};
   StringBuffer output = new StringBuffer();
   // Reset first, so a failure before waitFor leaves -1 and no earlier command's status.
   estado = -1;

   try {
    Process p = Runtime.getRuntime().exec(ejecuta);
    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String line = "";
    while ((line = reader.readLine())!= null) {
    	output.append(line + "\n");
    }
    // The output is read to its end before waiting, so the wait happens only after the process has
    // closed its output.
    estado = p.waitFor();
    p.destroy();
    
  } catch (Exception e) {}
  
  return output.toString();
}	  
  
    @SimpleFunction(description = "Explorer files and directories. Long format.")
  public String ExplorerX(String path) {

	String command ="ls -al "+shellQuote(path); 
	 String[] ejecuta = new String[]{"sh", "-c", command};
	final char d = 'd';
	 final char g = '-';
	 StringBuilder output = new StringBuilder();
try {
	Process p = Runtime.getRuntime().exec(ejecuta);
	BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
	String line; 	String cc="";
	
	while ((line = reader.readLine()) != null){
		// parts splits the line as in Explorer, and trozos splits it on whitespace runs to pick
		// out the raw ls columns.
		String[] parts=line.split("\\:.."); 	String[] trozos = line.split("\\s+");
		if (parts.length < 2) continue;
		// A directory gives "D|name/|-|" plus columns 3 and 4. A file gives "F|name|" plus columns
		// 3, 4 and 5. Any other type gives "D|name/," with the link target dropped.
		if(line.charAt(0) == d){cc="D|"+parts[1]+"/|-|"+trozos[3]+"|"+trozos[4]+",";}
		 else if(line.charAt(0) == g){cc="F|"+parts[1]+"|"+trozos[3]+"|"+trozos[4]+"|"+trozos[5]+",";}
		else{String[] izquierda = parts[1].split("\\ ->");cc="D|"+izquierda[0]+"/,"; }
				 // Unlike Explorer, each entry is followed by a newline as well as a comma.
				 output.append(cc+"\n");
	}
	p.destroy();
	
	} catch (Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
	}
	
	String comandos = output.toString();
    return comandos;
  }

    @SimpleFunction(description = "Check if file exists. Example path: /mnt/sdcard/myfile.txt")
  public boolean Exists(String path){
	  
	boolean existe=false;  
	// -d makes ls print the path itself rather than a directory's contents. Only standard output
	// is read, and ls writes there only for an existing path, so any output means the path exists.
	// A failed process yields false.
	String comando="ls -d "+shellQuote(path); 
	String[] ejecuta = new String[]{"sh", "-c", comando};
	StringBuilder output = new StringBuilder();
	  
	try {
		Process p = Runtime.getRuntime().exec(ejecuta);
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null){	output.append(line);}
		p.destroy();
	} catch (Exception e) {	}
	
	String comandos = output.toString();
	
	if( !comandos.isEmpty() ){ existe=true; }

    return existe;
  }

}
