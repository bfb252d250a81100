/*
 * Static helpers that move text and bytes between streams, files, content URIs, assets and zip
 * archives, plus recursive folder walks for copying, deleting, counting, sorting and listing. Text
 * readers all funnel into readerToString, byte readers into readStream, and file copies into
 * copyStream. The methods differ in who closes streams: some always close them, some take closeIt,
 * closeInput or closeOutput flags, and readStream(InputStream) closes nothing. File writers call
 * mkdirs on the parent first, and folder walks treat a null listFiles result as an empty folder.
 */
package norteren.android.js;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** A class that provides some file IO functions. */

public class IOUtils {

    /**
     * Decodes with the default charset of InputStreamReader rather than the explicit UTF-8 used by
     * the file readers; readerToString closes the stream.
     */
    public static String readUriToString(Context context, String uri) throws IOException {
        Uri myUri = Uri.parse(uri);
        InputStream in = context.getContentResolver().openInputStream(myUri);
        return readerToString(new InputStreamReader(in));
    }

    public static String readInputStreamToString(InputStream in) throws IOException {
        return readerToString(new InputStreamReader(in, "UTF-8"));
    }

    public static String readInputStreamToString(InputStream in, String charset)
            throws IOException {
        return readerToString(new InputStreamReader(in, charset));
    }

    /**
     * Appends 4096-character chunks until read returns a non-positive count, then closes the
     * reader, which also closes the stream it wraps.
     */
    public static String readerToString(Reader r) throws IOException {
        StringBuffer b = new StringBuffer();
        char [] a = new char[4096];
        while (true) {
            int len = r.read(a);
            if (len <= 0)
                break;
            b.append(a, 0, len);
        }
        r.close();
        return b.toString();
    }

    public static void writeStringToFile(File f, String s) throws IOException {
        writeStringToFile(f, s, "UTF-8");
    }

    /**
     * Parent folders are created first, and any existing file is replaced; writer.close() flushes
     * the encoded characters into out before the outer finally closes out.
     */
    public static void writeStringToFile(File f, String s, String charset)
            throws IOException {
        File parentFile = f.getParentFile();
        if (parentFile != null) parentFile.mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out, charset);
            try {
                writer.write(s);
            } finally {
                writer.close();
            }
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * With closeIt false the writer is only flushed, leaving out open for the caller; the text is
     * encoded with the default charset.
     */
    public static void writeStringToStream(OutputStream out, String s, boolean closeIt)
            throws IOException {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(out);
            try {
                writer.write(s);
            } finally {
                if (closeIt) writer.close(); else writer.flush();
            }
        } finally {
            if (out != null && closeIt) out.close();
        }
    }

    public static String readFileToString(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        return readerToString(new InputStreamReader(in, "UTF-8"));
    }

    public static String readFileToString(String fileName) throws IOException {
        FileInputStream in = new FileInputStream(fileName);
        return readerToString(new InputStreamReader(in, "UTF-8"));
    }

    public static void writeStringToFile(String fileName, String s) throws IOException {
        writeStringToFile(new File(fileName), s, "UTF-8");
    }

    /** Writes a byte array into a file. Creates parent folders as needed */
    public static void writeBytesToFile(File file, byte[] bytes) throws IOException {
        File parentFolder = file.getParentFile();
        if (parentFolder != null) parentFolder.mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    public static void writeBytesToStream(OutputStream out, byte[] bytes, boolean closeIt)
            throws IOException {
        try {
            out.write(bytes);
        } finally {
            if (closeIt) out.close();
        }
    }

    /**
     * Copies in 16 KB chunks and returns the byte count; both streams are always closed, input
     * first, and output is still closed if closing input throws.
     */
    public static long copyStream(InputStream input, OutputStream output) throws IOException {
        long total = 0;
        byte[] buffer = new byte[16384];
        try {
            while (true) {
                int length = input.read(buffer);
                if (length <= 0) break;
                output.write(buffer, 0, length);
                total += length;
            }
            return total;
        } finally {
            try {
                input.close();
            } finally {
                output.close();
            }
        }
    }

    /**
     * Same loop with a 1 MB buffer, but closing is chosen per stream, which lets zipFileOrFolder
     * write into a zip stream that must stay open.
     */
    public static long copyStream(InputStream input, OutputStream output,
                                  boolean closeInput, boolean closeOutput) throws IOException {
        long total = 0;
        byte[] buffer = new byte[1024 * 1024];
        try {
            while (true) {
                int length = input.read(buffer);
                if (length <= 0) break;
                output.write(buffer, 0, length);
                total += length;
            }
            return total;
        } finally {
            try {
                if (closeInput) input.close();
            } finally {
                if (closeOutput) output.close();
            }
        }
    }

    /**
     * Loops until read returns -1, so a zero-length read simply repeats; the stream is not closed
     * here, which readFile handles itself.
     */
    public static byte [] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte [] a = new byte[1024 * 256];
        while (true) {
            int len = in.read(a, 0, a.length);
            if (len == -1) break;
            out.write(a, 0, len);
        }
        out.flush();
        return out.toByteArray();
    }

    /** Reads a file into a byte array. */
    public static byte [] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return readStream(in);
        } finally {
            in.close();
        }
    }

    public static byte [] readStream(InputStream in, boolean closeIt) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] a = new byte[1024 * 256];
            while (true) {
                int len = in.read(a, 0, a.length);
                if (len == -1) break;
                out.write(a, 0, len);
            }
            out.flush();
            return out.toByteArray();
        } finally {
            if (closeIt) in.close();
        }
    }

    /**
     * Both the parent folder and the copied file are opened to all users, since ownerOnly is
     * false; copyStream closes both streams.
     */
    public static void copyFile(File source, File dest) throws IOException {
        File parentDir = dest.getParentFile();
        if (parentDir != null) {
            parentDir.mkdirs(); parentDir.setReadable(true, false);
            parentDir.setWritable(true, false);
        }
        IOUtils.copyStream(new FileInputStream(source),
                new FileOutputStream(dest));
        dest.setReadable(true, false);
        dest.setWritable(true, false);
        dest.setExecutable(true, false);
    }

    /**
     * The source keeps its name: a folder is copied recursively to intoFolder/name, and a file is
     * copied directly.
     */
    public static void copyIntoFolder(File from, File intoFolder) throws IOException {
        intoFolder.mkdirs();
        File to = new File(intoFolder, from.getName());
        if (from.isDirectory()) IOUtils.copyFolder(from, to);
        else IOUtils.copyFile(from, to);
    }

    /**
     * Mirrors the tree depth first; a subfolder whose listing returns null ends up as an empty
     * folder, and only a non-folder source throws.
     */
    public static void copyFolder(File from, File to) throws IOException {
        if (!from.isDirectory()) throw new IOException("Source is not a folder");
        if (!to.isDirectory()) to.mkdirs();
        File [] files = from.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                File newDir = new File(to, file.getName());
                newDir.mkdir();
                copyFolder(file, newDir);
            } else {
                File newFile = new File(to, file.getName());
                copyFile(file, newFile);
            }
        }
    }

    /**
     * Deletes children depth first and stops at the first failure, returning false with the rest
     * left in place; true only once the folder itself is removed.
     */
    public static boolean deleteFolder(File folder) {
        File [] files = folder.listFiles();
        if (files != null)
          for (File file : files)
            if (file.isDirectory()) {
                if (!deleteFolder(file)) return false;
            } else {
                if (!file.delete()) return false;
            }
        return folder.delete();
    }

    /**
     * Counts regular files recursively; folders add only their contents, and a path that is
     * neither file nor folder counts 0.
     */
    public static int countFiles(File file) {
        int result = 0;
        if (file.isDirectory()) {
            File [] children = file.listFiles();
            if (children == null) return result;
            for(File child : children)
               if (child.isFile()) result += 1;
               else result += countFiles(child);
        } else
            if (file.isFile()) result = 1;
        return result;
    }

    /**
     * Same recursion as countFiles, but it sums file lengths in bytes.
     */
    public static long countFilesSize(File file) {
        long result = 0;
        if (file.isDirectory()) {
            File [] children = file.listFiles();
            if (children == null) return result;
            for(File child : children)
                if (child.isFile()) result += child.length();
                else result += countFilesSize(child);
        } else
            if (file.isFile()) result = file.length();
        return result;
    }

    /**
     * Accepted sortBy values for sortFiles; any other value makes the comparator throw an Error.
     */
    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_DATE = 1;
    public static final int SORT_BY_SIZE = 2;

    /** Returns the number of files and folders in a folder according
     * to a filter. */
    public static FileCounts countFilesAndFolders(File file, FileFilter filter) {
        FileCounts result = new FileCounts();
        countFilesAndFolders(file, filter, result);
        return result;
    }

    public static class FileCounts {
        public int numFiles;
        public int numFolders;
    }

    /**
     * Adds to result, so counts accumulate across calls; each folder visited, including the
     * starting one, adds one folder, and the filter prunes at every level. A folder holding two
     * files and a subfolder with one file gives 2 folders and 3 files.
     */
    public static void countFilesAndFolders(File folder, FileFilter filter, FileCounts result) {
    	result.numFolders += 1;
        File [] files = folder.listFiles(filter);
        if (files == null) return;
        for(File file : files)
            if (file.isDirectory())
                countFilesAndFolders(file, filter, result);
            else
                result.numFiles += 1;
    }

    public static void sortFiles(File [] files, int sortBy,
                                 boolean ascending, boolean foldersFirst) {

        Arrays.sort(files, new Comparator<File>(){
            @Override
            public int compare(File i1, File i2) {
                int result = 0;
                // The folders-first check returns before sortBy and before the ascending flip, so
                // folders stay first even in descending order.
                if (foldersFirst) {
                    if (i1.isDirectory()) {
                        if (i2.isFile())
                            return -1;
                    } else if (i2.isDirectory())
                        return 1;
    				}
                long r;
                switch (sortBy)
                {
                	case SORT_BY_NAME:
                        // Compares whole path strings, case-sensitively.
                        result = i1.toString().compareTo(i2.toString());
                		break;
                	case SORT_BY_DATE:
                	    // The long difference is reduced to its sign instead of cast to int, so
                	    // large date or size gaps cannot overflow into the wrong order.
                	    r = i1.lastModified() - i2.lastModified();
                	    if (r < 0) result = -1; else
                	    if (r > 0) result = 1;
                	    else result = 0;
                		break;
                	case SORT_BY_SIZE:
                	    r = i1.length() - i2.length();
                	    if (r < 0) result = -1; else
                        if (r > 0) result = 1; else result = 0;
                	    break;
                	default:
                	    throw new Error("Invalid sortBy argument to sortFiles");
                }
				if (!ascending) result = -result;
                return result;
            }
        });
    }

    /**
     * Folders are replaced by their contents recursively; with keepFolders each folder is added
     * before its children, and an empty or unreadable folder contributes only itself.
     */
    public static void expandFolders(Collection<File> files, Collection<File> result,
                                     boolean keepFolders) {
        for(File file : files)
            if (file.isDirectory()) {
                if (keepFolders)
                    result.add(file);
                File [] children = file.listFiles();
                if (children == null || children.length == 0)
                    continue;
                expandFolders(Arrays.asList(children), result, keepFolders);
            } else
                result.add(file);
    }

    /**
     * True only for a strict ancestor, comparing File paths with equals: up /a and down /a/b/c
     * walks to /a/b, then /a, and returns true, while a path is never down the tree of itself.
     */
    public static boolean isDownTheTree(File up, File down) {
        if (up == null || down == null)
            return false;
        while (true) {
            down = down.getParentFile();
            if (down == null) return false;
            if (down.equals(up)) return true;
        }
    }

    public static void zipFileOrFolder(ZipOutputStream zipOut,
                                       File file, int clipNamesLength) throws IOException {
        if (file.isFile()) {
            // clipNamesLength characters are cut from the full path to form the entry name:
            // clipping "/sd/proj/" (9 characters) from "/sd/proj/src/a.js" gives "src/a.js".
            String entryName = file.toString().substring(clipNamesLength);
            Log.i("IOUtils", "Zipping " + entryName);
            zipOut.putNextEntry(new ZipEntry(entryName));
            // Only the input is closed, so zipOut stays open for later entries; folders get no
            // entries of their own, so empty folders do not appear in the archive.
            IOUtils.copyStream(new FileInputStream(file), zipOut, true, false);
        } else
            if (file.isDirectory()) {
                File [] files = file.listFiles();
                if (files == null) return;
                for(File f : files){
                    zipFileOrFolder(zipOut, f,clipNamesLength);
                }
            }
    }

    public static String extensionToMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * An extension is returned only when the last dot falls after the last slash with at least one
     * character before it in that name: "x/file.tar.gz" gives "gz", while "dir/.hidden" and
     * "a.b/c" give "".
     */
    public static String getExtension(String fileName) {
        int lastSlash = fileName.lastIndexOf('/');
        int dotPos = fileName.lastIndexOf('.');
        if (dotPos  > lastSlash + 1)
            return fileName.substring(dotPos + 1);
        else
            return "";
    }

    /**
     * A name without an extension passes "" on, and the result is null whenever MimeTypeMap knows
     * no type for the extension.
     */
    public static String getMimeType(String fileName) {
        String extension = getExtension(fileName);
        return extensionToMimeType(extension);
    }

    public static String getMimeType(File file) {
        return getMimeType(file.toString());
    }

    public static void extractFileFromZip(File zipFile, String fileName,
                                          File extractedFile) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            ZipEntry entry = zip.getEntry(fileName);
            // A missing entry is reported as FileNotFoundException naming both the entry and the
            // archive.
            if (entry == null) throw new FileNotFoundException(fileName + " is not in " + zipFile);
            InputStream in = zip.getInputStream(entry);
            try {
                extractedFile.getParentFile().mkdirs();
                // copyStream closes both streams; the finally below closes in again, ignoring
                // errors, so it is also closed if mkdirs or opening the output throws first.
                IOUtils.copyStream(in, new FileOutputStream(extractedFile), true, true);
            } finally {
                try {
                    in.close();
                } catch (Throwable t) {}
            }
        } finally {
            zip.close();
        }
    }

    /* Collects all files in a folder, folders not included */
    public static void collectFiles(File file, Collection<File> filesCollection) {
        // Anything that is neither a folder nor a regular file is skipped.
        if (file.isDirectory()) {
            File [] files = file.listFiles();
            if (files == null) return;
            for(File f : files) collectFiles(f, filesCollection);
        } else
            if (file.isFile()) {
                filesCollection.add(file);
            }
    }

    public static void copyAssetToFile(Context context, String assetName,
                                       File destFile) throws IOException {
        destFile.getParentFile().mkdirs();
        // copyStream already closes both streams; try-with-resources still closes in if opening
        // the output file throws.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destFile)) {
            copyStream(in, out);
        }
    }
}
