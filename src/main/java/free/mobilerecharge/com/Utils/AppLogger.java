/*
 * Static logging helpers that send each message two ways, each gated by its own static flag. When
 * debugEnabled is true, messages go to Logcat under the fixed tag in logTag. When fileLogEnabled
 * is true, they are appended to a text file on external storage. With both flags false, every call
 * does nothing.
 */
package free.mobilerecharge.com.Utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class AppLogger {

    private static String logTag = "FreeCharge";
    private static boolean debugEnabled = false;
    private static boolean fileLogEnabled = false;

    public static void logErrorWithTag(String tag, String message) {
        // The tagged variants format differently per sink: tag "Net" with message "timeout" goes
        // to the file as "Net:timeout" but to Logcat as "Net : timeout".
        writeLogToFile(tag +":" +message);
        if (debugEnabled) {
            Log.e(logTag, tag + " : " + message);
        }
    }

    public static void logInfoWithTag(String tag, String message) {
        writeLogToFile(tag +":" +message);
        if (debugEnabled) {
            Log.i(logTag, tag + " : " + message);
        }
    }

    public static void logError(String message) {
        writeLogToFile(message);
        if (debugEnabled) {
            Log.e(logTag, message);
        }
    }

    /**
     * Opens, appends, flushes and closes the file on every call, and follows each entry with a
     * blank line. Exceptions such as a missing storage permission are printed and swallowed, so
     * they do not reach the caller.
     */
    public static void writeLogToFile(String message){
     if(fileLogEnabled){
      try{
          File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/FreeCharge.txt");
          if(!file.exists())
              file.createNewFile();

          BufferedWriter bufferedWriter=new BufferedWriter(new FileWriter(file,true));
          bufferedWriter.write(message);
          bufferedWriter.newLine();
          bufferedWriter.newLine();
          bufferedWriter.flush();
          bufferedWriter.close();
      }catch (Exception e){
         e.printStackTrace();
      }
     }
    }

    /**
     * The file gets only e.toString() (class name and message); the full stack trace is printed
     * only when debugEnabled is true.
     */
    public static void logException(Exception e) {
        writeLogToFile(e.toString());
        if (debugEnabled) {
            e.printStackTrace();
        }
    }

}
