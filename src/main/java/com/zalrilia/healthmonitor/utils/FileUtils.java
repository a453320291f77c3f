package com.zalrilia.healthmonitor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Files live under <external storage>/hm/.
 */
public class FileUtils {

    private static FileUtils instance;

    private static Context mContext;

    private static final String APP_DIR = Environment.DIRECTORY_DOWNLOADS;

    /**
     * The Context from the first call is kept; contexts passed later are ignored.
     */
    public static FileUtils getInstance(Context context) {

        if (instance == null) {

            synchronized (FileUtils.class) {

                if (instance == null) {

                    mContext = context;

                    instance = new FileUtils();
                }
            }
        }

        return instance;
    }

    private FileUtils() {

        // The hm directory is created only when external storage is mounted, readable and
        // writable.
        if (isSDCanWrite()) {
            creatSDDir("hm");//Create video dir

        }
    }

    /**
     * Check if SD card is writable
     *
     * @return boolean
     */
    public boolean isSDCanWrite() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)//Judge SD has been inserted
                && Environment.getExternalStorageDirectory().canWrite() //Ascetain sd card is allowed to write
                && Environment.getExternalStorageDirectory().canRead();//Ascertain sd card is allowed to read
    }

    /**
     * Create path
     *
     * @return File
     */
    public File creatSDDir(String dirName) {

        File dir = new File(getLocalPath() + dirName);

        dir.mkdirs();

        return dir;
    }


    /**
     * Create temporary file
     *
     * @param prefix    temporary file name prefix
     * @param extension file extension
     * @return temporary file
     * @throws IOException
     */
    public File createTempFile(String prefix, String extension) throws IOException {

        // The name is prefix, then current milliseconds, then extension. The extension must
        // include its dot, for example ("rec", ".mp4") gives rec<millis>.mp4.
        String fileName = new StringBuilder(getAppDirPath())

                .append("/")

                .append(prefix)

                .append(System.currentTimeMillis())

                .append(extension).toString();


        File file = new File(fileName);

        file.createNewFile();

        return file;
    }

    /**
     * Create file with name
     *
     * @return
     */
    public File createVideoFileWithName(String fileName, String extension) throws IOException {

        // One pass of replaceAll, so three spaces become two. The characters - + . ^ : , are
        // removed, which means a dot passed in fileName is dropped too.
        fileName = fileName.trim().replaceAll("  " , " ").replaceAll("[-+.^:,]","");

        String path = new StringBuilder(getAppDirPath())

                .append("/")

                .append(fileName)
                .append(extension).toString();


        File file = new File(path);

        // If the name is taken, a path with milliseconds appended is returned, but that file is
        // not created.
        if (file.exists()){

            file = new File(new StringBuilder(getAppDirPath())

                    .append("/")
                    .append(fileName)
                    .append(System.currentTimeMillis())
                    .append(extension).toString());

        }   else {
            file.createNewFile();
        }

        return file;
    }


    /**
     * Get video dir path
     *
     * @return
     */
    public String getAppDirPath() {

        if (getLocalPath() == null) {

            return null;

        } else {

            return new StringBuilder()

                    .append(getLocalPath())

                    .append("hm/")

                    .toString();
        }
    }

    /**
     * Get SD path
     *
     * @return
     */
    private static String getLocalPath() {

        return new StringBuilder()

                .append(Environment.getExternalStorageDirectory())

                .append("/")

                .toString();
    }

    /**
     * Delete file
     *
     * @param file file path
     * @return delete status
     */
    public static boolean deleteFile(String file) {

        File videoFile = new File(file);

        return videoFile.delete();
    }

    /**
     * Get file list
     *
     * @return
     */
    public File[] getListVideo() {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "hm");
        // listFiles returns null when hm does not exist or is not a directory.
        File[] list = file.listFiles();
        return list;
    }

    /**
     * Get video name
     *
     * @param filePath video path
     * @return
     */
    public static String getFileName(String filePath) {
        // Everything before the last dot, directories included: "/a/b.mp4" gives "/a/b". A path
        // without a dot throws StringIndexOutOfBoundsException.
        String file = filePath.substring(0, filePath.lastIndexOf("."));
        return file;
    }

    /**
     * Get video type
     *
     * @param filePath video path
     * @return
     */
    public static String getFileType(String filePath) {
        // With no dot, lastIndexOf gives -1, so the whole path is returned. "clip.tar.gz" gives
        // "gz".
        String file = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
        return file;
    }

    /**
     * get last modify date time
     *
     * @param filePath video path
     * @return
     */
    public static Date getFileLastModified(String filePath) {
        // File.lastModified returns 0 for a missing file, so such a file yields the epoch date.
        Date date = new Date(new File(filePath).lastModified());
        return date;
    }
}
