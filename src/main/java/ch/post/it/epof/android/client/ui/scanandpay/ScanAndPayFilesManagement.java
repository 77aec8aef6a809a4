/*
 * Manages the files of the scan-and-pay screens. It copies files, plain or encrypted, lists a
 * folder's files in a chosen order, reads page numbers from file names, and empties the "ok" and
 * "error" folders. Most members are static and take either a folder or a presenter that supplies
 * the Context. Only copyCipheredFileTo needs an instance, and that instance's cipher service must
 * be set before the call. deleteLocalFile pairs each file with a PDF in the success folder whose
 * name is the file's name plus ".pdf".
 */
package ch.post.it.epof.android.client.ui.scanandpay;

import android.content.Context;
import android.os.Environment;

import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manage the ScanAndPay Files
 */
public class ScanAndPayFilesManagement {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScanAndPayFilesManagement.class);

    /**
     * Supplies the cipher for copyCipheredFileTo. It is null on a plain instance and is filled by
     * ScanAndPayFilesManagement_ when that class is built or rebound.
     */
    CipherService mCipherService;

    /**
     * Context set along with the cipher service by ScanAndPayFilesManagement_. The static methods
     * never read it; they take a Context from the presenter instead.
     */
    Context ctx;


    /**
     * Enum to sort input files
     */
    public enum SortType {

        /**
         * Each constant gives the order used by the TreeSet in selectFiles. selectFiles breaks
         * ties by path, so files that share a timestamp or page number are all kept.
         */
        BY_FILENAME_AS {
            @Override
            Comparator<File> getComparator() {
                return new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // String.compareTo orders by char values, so uppercase sorts before
                        // lowercase and "page10" sorts before "page9".
                        return lhs.getName().compareTo(rhs.getName());
                    }
                };
            }
        },

        /**
         * Same key as BY_FILENAME_AS with the operands swapped, giving reverse lexicographic
         * order.
         */
        BY_FILENAME_DES {
            @Override
            Comparator<File> getComparator() {
                return new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return rhs.getName().compareTo(lhs.getName());
                    }
                };
            }
        },

        BY_DATE_AS {
            @Override
            Comparator<File> getComparator() {
                return new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // Wrapping each lastModified millisecond value in a Date gives the same
                        // order as comparing the longs. Files whose time can't be read report 0
                        // and come first.
                        return new Date(lhs.lastModified()).compareTo(new Date(rhs.lastModified()));
                    }
                };
            }
        },

        BY_DATE_DES {
            @Override
            Comparator<File> getComparator() {
                return new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // Operands swapped, so the newest file comes first.
                        return new Date(rhs.lastModified()).compareTo(new Date(lhs.lastModified()));
                    }
                };
            }
        },

        BY_PAGE_NO_AS {
            @Override
            Comparator<File> getComparator() {
                return new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        // The page number is recomputed from both names on every comparison. Each
                        // selected name must therefore end its first underscore-separated piece
                        // with three digits, or the parse throws out of the comparator and out of
                        // selectFiles.
                        Integer n1 = ScanAndPayFilesManagement.extractPageNoFromFileName(lhs.getName());
                        Integer n2 = ScanAndPayFilesManagement.extractPageNoFromFileName(rhs.getName());
                        return n1.compareTo(n2);
                    }
                };
            }
        },

        BY_PAGE_NO_DES {
            @Override
            Comparator<File> getComparator() {
                return new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        Integer n1 = ScanAndPayFilesManagement.extractPageNoFromFileName(lhs.getName());
                        Integer n2 = ScanAndPayFilesManagement.extractPageNoFromFileName(rhs.getName());
                        // Operands swapped, so the highest page comes first: pages 003, 001 and
                        // 002 sort as 3, 2, 1.
                        return n2.compareTo(n1);
                    }
                };
            }
        };

        /**
         * Each constant supplies its own order; selectFiles fetches it once per listing.
         */
        abstract Comparator<File> getComparator();
    }


    /**
     * Copy the File into the given directory, prefixing a counter to the name
     * while a file with that name already exists there
     */
    public static void copyTo(File valueFile, File outDirection) {
        EpofLog.i(LOGGER, "Copy file (" + valueFile.getName() + ") to :: " + outDirection.getPath());

        String inputFilePath = valueFile.getName();
        File outputFile = new File(outDirection, inputFilePath);

        // The counter starts at 1 and is zero-padded to three digits in front of the original
        // name. If "a.jpg" and "001a.jpg" both exist, the copy is written as "002a.jpg". Each try
        // rebuilds the name from the original, so prefixes never stack.
        int x = 1;
        while (outputFile.exists()) {
            EpofLog.d(LOGGER, "this file already exist : " + outputFile.getName());
            inputFilePath = String.format("%03d", x) + valueFile.getName();
            outputFile = new File(outDirection, inputFilePath);
            x++;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(valueFile);
            out = new FileOutputStream(outputFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at the end of input, which ends the loop; the file is copied 1024
            // bytes at a time.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

        } catch (Exception e) {
            // Copy failures are logged, not thrown, so the caller gets no signal that the copy
            // failed.
            EpofLog.i(LOGGER, "Error on try to copy PDF...", e);
        } finally {
            // Each stream is closed inside its own try, so a failure closing one still lets the
            // other close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    EpofLog.e(LOGGER, "Error on close inputstream", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    EpofLog.e(LOGGER, "Error on close outputstream", e);
                }
            }
        }
    }

    /**
     * Copy a file to another file by using encryption
     */
    public void copyCipheredFileTo(File inputFile, File outputFile) {

        InputStream in = null;
        OutputStream out = null;
        try {
            try {

                in = new FileInputStream(inputFile);

                // Needs mCipherService, which in the shown code only ScanAndPayFilesManagement_
                // sets; on a plain instance this line throws.
                Cipher mCipher = mCipherService.getCipherForFileEncryption();

                out = new CipherOutputStream(new FileOutputStream(outputFile), mCipher);

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the CipherOutputStream runs the cipher's final step, which writes
                    // the last block and padding. The output is incomplete until this runs. Close
                    // errors reach the outer catch, which removes the output and rethrows.
                    out.close();
                }
            }
        } catch (Exception e) {
            EpofLog.i(LOGGER, "Error on try to copy PDF...", e);
            // Any failure lands here: opening, reading, encrypting or closing. The output file is
            // deleted only if its stream was opened, and the error is then rethrown unchecked.
            if (out != null) {
                outputFile.delete();
            }
            throw new RuntimeException(e);
        }
    }


    /**
     * Utility method to create a file from an InputStream
     */
    public static void copyInputStreamTo(File dirDestination, String fileName, InputStream inputStream) throws IOException {

        // Writes to dirDestination/fileName and replaces any existing file with that name.
        File outputFile = new File(dirDestination, fileName);
        OutputStream out = null;
        try {

            out = new FileOutputStream(outputFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // The caller's stream is closed here in every case, so it can't be reused after this
            // call. I/O errors still propagate to the caller.
            inputStream.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Utility method to extract page number from the file name
     */
    public static Integer extractPageNoFromFileName(String fName) {

        // Example: "scan012_front.jpg" splits into "scan012" and "front.jpg". The last three
        // characters of the first piece, "012", parse to 12.
        String[] nn = fName.split("_");

        // split drops trailing empty pieces, so a name made only of underscores gives an empty
        // array and returns 0. Any other name yields at least one piece.
        if (nn.length >= 1) {

            // The first piece must be at least three characters long and end in three digits;
            // otherwise substring or the Integer parse throws.
            String pageNo = nn[0].substring(nn[0].length() - 3);
            EpofLog.i(LOGGER, "extractPageNoFromFileName: " + fName + " :: " + pageNo);

            return new Integer(pageNo);

        } else {
            return new Integer(0);
        }
    }

    /**
     * Utility method to extract the page number from the file path
     */
    public static Integer extractPageNoFromFilePath(String fPath) {

        // get only the file name
        String fName = fPath.substring(fPath.lastIndexOf("/"));

        EpofLog.i(LOGGER, "extractPageNoFromFilePath( " + fPath + " :: " + fName);

        // The name keeps its leading "/", which is harmless here: "/dir/scan012_a.jpg" gives
        // "/scan012_a.jpg", and its first piece still ends in "012".
        return extractPageNoFromFileName(fName);
    }


    /**
     * Select the file on the specified folder
     *
     * @return list of selected file on dir
     */
    public static ArrayList<File> selectFiles(File dir, final String fPrefix, final String fSuffix,
                                              final SortType sortType) {
        EpofLog.d(LOGGER, "selectFiles : " + fPrefix + "; sort by : " + sortType);

        // listFiles gives null when dir is not a readable directory, so the loop below needs an
        // existing directory.
        File[] files = dir.listFiles();

        // The order is fetched once and used by the TreeSet on every insert, so the set stays
        // sorted as files are added.
        final Comparator<File> order = sortType.getComparator();
        TreeSet<File> filesSelected = new TreeSet<File>(new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                int c = order.compare(lhs, rhs);
                return c != 0 ? c : lhs.compareTo(rhs);
            }
        });

        for (File f : files) {
            String fName = f.getName();
            // Both tests are case-sensitive. With prefix "scan" and suffix ".jpg", "scan001_a.jpg"
            // is taken but "Scan001_a.jpg" and "scan001_a.JPG" are not.
            if (fName.startsWith(fPrefix) && fName.endsWith(fSuffix)) {
                EpofLog.i(LOGGER, "Found file : " + fName);
                filesSelected.add(f);
            }
        }

        // The set iterates in sort order, so the returned list is already sorted. It is a new list
        // the caller may change.
        return new ArrayList<File>(Arrays.asList(filesSelected.toArray(new File[]{})));
    }

    public static void copyToDownload(File fromFile) {
    }

    public static File getSuccessOutFileDir(ScanAndPayContract.Presenter presenter) {
        // The folder sits in the app's own Pictures folder on external storage. mkdir makes only
        // the last level, and the File is returned whether or not creation worked.
        File outDir = new File(presenter.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ok");
        if (!outDir.isDirectory()) {
            outDir.mkdir();
        }
        return outDir;
    }

    public static File getFailureOutFileDir(ScanAndPayContract.Presenter presenter) {
        // Same as getSuccessOutFileDir, but for the "error" folder.
        File outDirFailure = new File(presenter.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "error");
        if (!outDirFailure.isDirectory()) {
            outDirFailure.mkdir();
        }
        return outDirFailure;
    }

    /**
     * Delete the local file and its PDF under the success folder
     */
    public static void deleteLocalFile(File f, ScanAndPayContract.Presenter presenter) {
        // The PDF name is the whole file name plus ".pdf", so "scan001_a.jpg" pairs with
        // "scan001_a.jpg.pdf". Either delete may fail; failures are only logged.
        File fileSucceedPDF = new File(getSuccessOutFileDir(presenter), f.getName() + ".pdf");
        boolean result = f.delete();
        boolean resultPDF = fileSucceedPDF.delete();
        EpofLog.i(LOGGER, "deleteLocalFile " + f.getName() + " jpg delete ? " + result + "; PDF delete ? " + resultPDF);
    }

    /**
     * Delete all the file created by the ScanAndPay Activity
     */
    public static void removeAllTempScanFiles(ScanAndPayContract.Presenter presenter) {
        try {
            // The upload is cancelled before any file is removed. Every exception from here on is
            // logged and swallowed, so a failing cancel also skips both deletions.
            presenter.cancelUpload();
            // Getting each folder creates it if missing. The isDirectory and non-empty checks then
            // skip folders that couldn't be made or hold nothing.
            File filesToDelete = getFailureOutFileDir(presenter);
            if (filesToDelete.isDirectory() && filesToDelete.listFiles().length > 0) {
                deleteFileOnDir(filesToDelete);
            }

            filesToDelete = getSuccessOutFileDir(presenter);
            if (filesToDelete.isDirectory() && filesToDelete.listFiles().length > 0) {
                deleteFileOnDir(filesToDelete);
            }
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Error on try to clean up scanned file", e);
        }
    }

    /**
     * Deletes only direct children; File.delete fails on a non-empty subfolder, and that failure
     * is only logged. getCanonicalPath can throw IOException, which ends the loop early.
     */
    private static void deleteFileOnDir(File dir) throws IOException {
        for (File f : dir.listFiles()) {
            final boolean success = f.delete();
            EpofLog.d(LOGGER, (success ? "Remove from " : "Can't remove file from ") + dir.getCanonicalPath() + " the file " + f.getName());
        }
    }
}
