// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

final class FileUtils {
    static String cipherKey(Context context) { return null; }

    static ArrayList<String> readLines(File file) { return new ArrayList<>(); }

    static void write(File file, String text) { }
}
