/*
 * JUnit tests that drive one VelnoTia against a temporary folder, checking the message each block
 * returns and then the files on disk. Its Form is overridden so each dispatched event is stored as
 * "name: first argument" in gotPaths, which the Explorer tests read by position. JUnit makes a new
 * instance for each test method, so gotPaths and velnoTia start empty and fresh every time.
 */
package com.VelnoTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VelnoTiaTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Filled in dispatch order, so index 0 is the first event raised in the current test.
   */
  private final List<String> gotPaths = new ArrayList<>();
  private final VelnoTia velnoTia = new VelnoTia(new Form() {
    @Override
    public void dispatchEvent(Component component, String eventName, Object... args) {
      // Keeps only the first argument, which the GotPath assertions expect to be a full path.
      gotPaths.add(eventName + ": " + args[0]);
    }
  });

  /**
   * Ends with a slash so names can be appended directly, as in dir() + "sub/a.txt".
   */
  private String dir() {
    return temp.getRoot().getAbsolutePath() + "/";
  }

  /**
   * Reads the whole file as UTF-8 so written text, newlines included, can be compared exactly.
   */
  private String read(String path) throws Exception {
    return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void removeFileRemovesAFileAndRefusesADirectory() throws Exception {
    File file = temp.newFile("a.txt");
    File folder = temp.newFolder("sub");
    // The folder is given with a trailing slash; RemoveFile must refuse it and leave it in place.
    assertEquals("This is a directory, it has not been removed.", velnoTia.RemoveFile(folder + "/"));
    assertTrue(folder.exists());
    assertEquals("Removed file.", velnoTia.RemoveFile(file.getPath()));
    assertFalse(file.exists());
    // The file is already gone, so a second removal reports failure.
    assertEquals("File not removed.", velnoTia.RemoveFile(file.getPath()));
  }

  @Test
  public void removeDirRemovesAFolderWithItsContentAndRefusesAFile() throws Exception {
    File folder = temp.newFolder("sub");
    new File(folder, "a.txt").createNewFile();
    // Without a trailing slash the folder path is expected to be refused with the file message,
    // and the folder stays.
    assertEquals("This is a file, it has not been removed.", velnoTia.RemoveDir(folder.getPath()));
    assertTrue(folder.exists());
    assertEquals("Removed directory.", velnoTia.RemoveDir(folder + "/"));
    assertFalse(folder.exists());
    assertEquals("Directory not removed.", velnoTia.RemoveDir(folder + "/"));
  }

  @Test
  public void makeDirAndCreateFile() {
    assertEquals("Created directory.", velnoTia.MakeDir(dir() + "sub"));
    assertTrue(new File(dir() + "sub").isDirectory());
    assertEquals("Created file.", velnoTia.CreateFile(dir() + "sub/a.txt"));
    assertTrue(new File(dir() + "sub/a.txt").isFile());
    // The directory already exists, so MakeDir reports failure.
    assertEquals("Directory not created.", velnoTia.MakeDir(dir() + "sub"));
    // The parent folder does not exist, so the file cannot be created.
    assertEquals("File not created.", velnoTia.CreateFile(dir() + "missing/a.txt"));
  }

  @Test
  public void textToFileWritesAppendsAndRefusesOtherRedirects() throws Exception {
    String file = dir() + "a.txt";
    assertEquals("Written text.", velnoTia.TextToFile("it's", ">", file));
    assertEquals("Written text.", velnoTia.TextToFile("more", ">>", file));
    // Each write ends its text with a newline; ">" then ">>" keeps both lines, and the quote in
    // "it's" is written as is.
    assertEquals("it's\nmore\n", read(file));
    // Any other redirect is refused, and rereading shows the file unchanged.
    assertEquals("Text not written. writeOrAdd must be '>' or '>>'.", velnoTia.TextToFile("x", "|", file));
    assertEquals("it's\nmore\n", read(file));
    assertEquals("Text not written.", velnoTia.TextToFile("x", ">", dir() + "missing/a.txt"));
  }

  @Test
  public void showContentKeepsLineBreaks() throws Exception {
    File file = temp.newFile("a.txt");
    Files.write(file.toPath(), "l1\nl2\n".getBytes(StandardCharsets.UTF_8));
    assertEquals("l1\nl2\n", velnoTia.ShowContent(file.getPath()));
  }

  @Test
  public void moveAndCopyFilesAndFolders() throws Exception {
    File folder = temp.newFolder("sub");
    new File(folder, "a.txt").createNewFile();
    assertEquals("Copied.", velnoTia.Copy(dir() + "sub/a.txt", dir() + "b.txt"));
    assertTrue(new File(dir() + "b.txt").isFile());
    assertEquals("Copied.", velnoTia.Copy(dir() + "sub", dir() + "sub2"));
    assertTrue(new File(dir() + "sub2/a.txt").isFile());
    assertEquals("Renamed or moved.", velnoTia.Move(dir() + "sub2", dir() + "sub3"));
    assertFalse(new File(dir() + "sub2").exists());
    assertTrue(new File(dir() + "sub3/a.txt").isFile());
    // sub2 was moved to sub3 just above, so both copying and moving it fail.
    assertEquals("Not copied.", velnoTia.Copy(dir() + "sub2", dir() + "sub4"));
    assertEquals("Not renamed or moved.", velnoTia.Move(dir() + "sub2", dir() + "sub4"));
  }

  @Test
  public void existsForAFileAnEmptyFolderAndAMissingPath() throws Exception {
    temp.newFile("a.txt");
    velnoTia.MakeDir(dir() + "empty");
    assertTrue(velnoTia.Exists(dir() + "a.txt"));
    assertTrue(velnoTia.Exists(dir() + "empty"));
    assertFalse(velnoTia.Exists(dir() + "missing"));
  }

  /**
   * The timeout bounds Run; 20000 lines from seq check that long output comes back whole.
   */
  @Test(timeout = 20000)
  public void runReturnsStandardOutputOfAnyLength() {
    assertEquals("one\ntwo\n", velnoTia.Run("echo one; echo two"));
    assertEquals(20000, velnoTia.Run("seq 20000").split("\n").length);
  }

  @Test
  public void explorerListsGoesIntoASubfolderAndPicksAFile() throws Exception {
    temp.newFile("a.txt");
    temp.newFolder("sub");
    temp.newFile("sub/b.txt");
    // A listing starts with the parent folder, then the current one, then entries with a leading
    // space, folders ending in "/".
    String parent = temp.getRoot().getParent() + "/";
    String listing = velnoTia.Explorer(dir());
    assertTrue(listing, listing.startsWith(parent + "," + dir() + ","));
    assertTrue(listing, listing.contains(" a.txt,") && listing.contains(" sub/,"));
    assertEquals("GotPath: " + dir(), gotPaths.get(0));
    // A relative name is resolved against the folder listed last.
    String subListing = velnoTia.Explorer("sub/");
    assertTrue(subListing, subListing.startsWith(dir() + "," + dir() + "sub/,"));
    assertTrue(subListing, subListing.contains(" b.txt,"));
    // Picking a file returns its folder's listing again; each of the three Explorer calls raised
    // one GotPath, so the file's event is at index 2.
    assertEquals(subListing, velnoTia.Explorer("b.txt"));
    assertEquals("GotPath: " + dir() + "sub/b.txt", gotPaths.get(2));
  }

  @Test
  public void explorerStartsFromPath() throws Exception {
    temp.newFolder("sub");
    temp.newFile("sub/b.txt");
    // Path sets the start folder; a.txt is never created here, yet GotPath still reports it joined
    // to that folder.
    velnoTia.Path(dir());
    velnoTia.Explorer("a.txt");
    assertEquals("GotPath: " + dir() + "a.txt", gotPaths.get(0));
    assertTrue(velnoTia.Explorer("sub/").contains(" b.txt,"));
  }

  @Test
  public void explorerXListsFoldersAndFiles() throws Exception {
    temp.newFile("a.txt");
    temp.newFolder("sub");
    String listing = velnoTia.ExplorerX(dir());
    // ExplorerX rows are "|"-separated, marked D or F; a folder row has "-" in the field after its
    // name.
    assertTrue(listing, listing.contains("D| sub/|-|"));
    assertTrue(listing, listing.contains("F| a.txt|"));
  }
}
