/*
 * Exercises the IOUtils file helpers against a JUnit temporary folder under Robolectric. The tree
 * helper writes one text file and one binary file two folders deep, and each copy, zip or delete
 * test builds that tree afresh.
 */
package norteren.android.js;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IOUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes into folders that do not exist yet, so it relies on the write helpers creating
     * parents; the tree holds 6 UTF-8 bytes of text (é takes two) and 3 binary bytes.
     */
    private File tree() throws IOException {
        File root = new File(tmp.getRoot(), "tree");
        IOUtils.writeStringToFile(new File(root, "a.txt"), "héllo");
        IOUtils.writeBytesToFile(new File(root, "sub/deeper/b.bin"), new byte[] {1, 2, 3});
        return root;
    }

    @Test
    public void writesAndReadsTextMakingParentFolders() throws IOException {
        File f = new File(tmp.getRoot(), "x/y/z.txt");
        IOUtils.writeStringToFile(f, "ünï\ncode");
        assertEquals("ünï\ncode", IOUtils.readFileToString(f));
        assertArrayEquals("ünï\ncode".getBytes("UTF-8"), IOUtils.readFile(f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.writeStringToStream(out, "kept open", false);
        assertEquals("kept open", out.toString());
    }

    @Test
    public void copiesAndCountsAFolderTree() throws IOException {
        File copy = new File(tmp.getRoot(), "copy");
        IOUtils.copyFolder(tree(), copy);
        // Only files count here, not the folders sub and sub/deeper, so the copy yields 2.
        assertEquals(2, IOUtils.countFiles(copy));
        // The two sizes add up to 6 + 3 = 9 bytes.
        assertEquals("héllo".getBytes("UTF-8").length + 3, IOUtils.countFilesSize(copy));
        assertArrayEquals(new byte[] {1, 2, 3}, IOUtils.readFile(new File(copy, "sub/deeper/b.bin")));
        // Copying a plain file as a folder must throw IOException; the AssertionError is not one,
        // so it escapes the catch and fails the test when nothing is thrown.
        try {
            IOUtils.copyFolder(new File(copy, "a.txt"), new File(tmp.getRoot(), "c"));
            throw new AssertionError("a file is not a folder");
        } catch (IOException expected) {
        }
    }

    @Test
    public void anUnreadableFolderCountsAsEmpty() {
        // Fakes a folder whose listing returns null, as File.listFiles does for a directory it
        // cannot read.
        File unreadable = new File(tmp.getRoot(), "locked") {
            public boolean isDirectory() { return true; }
            public File[] listFiles() { return null; }
        };
        assertEquals(0, IOUtils.countFiles(unreadable));
        assertEquals(0, IOUtils.countFilesSize(unreadable));
        List<File> files = new ArrayList<>();
        IOUtils.collectFiles(unreadable, files);
        assertTrue(files.isEmpty());
    }

    @Test
    public void zipsWithClippedNamesAndExtracts() throws IOException {
        File root = tree();
        File zip = new File(tmp.getRoot(), "t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Cutting the root path and one separator names each entry relative to the root, such
            // as the sub/deeper/b.bin looked up below.
            IOUtils.zipFileOrFolder(out, root, root.toString().length() + 1);
        }
        File out = new File(tmp.getRoot(), "out/b.bin");
        IOUtils.extractFileFromZip(zip, "sub/deeper/b.bin", out);
        assertArrayEquals(new byte[] {1, 2, 3}, IOUtils.readFile(out));
        // Checks that extraction let go of the zip file once done.
        assertFalse(isOpen(zip));
    }

    /** Whether this process holds a descriptor on the file (Linux). */
    private static boolean isOpen(File file) throws IOException {
        // Each entry under /proc/self/fd links to what that descriptor has open, so a match with
        // the absolute path means the file is still held.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds)
                try {
                    // A descriptor may close between listing and reading its link; that error is
                    // skipped and the scan goes on.
                    if (Files.readSymbolicLink(fd).equals(file.toPath().toAbsolutePath())) return true;
                } catch (IOException closedMeanwhile) {
                }
        }
        return false;
    }

    @Test
    public void sortsByNameDateAndSizeWithFoldersFirst() throws IOException {
        File dir = tmp.newFolder("d");
        File big = tmp.newFile("a_big");
        File small = tmp.newFile("b_small");
        IOUtils.writeBytesToFile(big, new byte[100]);
        IOUtils.writeBytesToFile(small, new byte[1]);
        big.setLastModified(2_000_000_000_000L);
        small.setLastModified(1_000_000_000_000L);

        File[] files = {small, dir, big};
        // Ascending by name with folders not put first gives a_big, b_small, then the folder d.
        IOUtils.sortFiles(files, IOUtils.SORT_BY_NAME, true, false);
        assertArrayEquals(new File[] {big, small, dir}, files);
        // Descending by name with folders first puts d in front, then b_small before a_big.
        IOUtils.sortFiles(files, IOUtils.SORT_BY_NAME, false, true);
        assertArrayEquals(new File[] {dir, small, big}, files);
        // Size order puts the 1-byte file before the 100-byte one.
        IOUtils.sortFiles(files, IOUtils.SORT_BY_SIZE, true, true);
        assertArrayEquals(new File[] {dir, small, big}, files);
        // Descending date puts the newer big file before small, with the folder still first.
        IOUtils.sortFiles(files, IOUtils.SORT_BY_DATE, false, true);
        assertArrayEquals(new File[] {dir, big, small}, files);
    }

    @Test
    public void extensionCountsOnlyADotInsideTheLastName() {
        assertEquals("txt", IOUtils.getExtension("a/b.txt"));
        assertEquals("gz", IOUtils.getExtension("x.tar.gz"));
        // A leading dot alone, or a dot in a parent folder's name, gives no extension.
        assertEquals("", IOUtils.getExtension(".bashrc"));
        assertEquals("", IOUtils.getExtension("dir.d/file"));
    }

    @Test
    public void deletesAWholeFolder() throws IOException {
        File root = tree();
        // The whole non-empty tree, nested folders included, goes in one call that reports true.
        assertTrue(IOUtils.deleteFolder(root));
        assertFalse(root.exists());
    }
}
