/*
 * Accepts a directory entry only when its name begins with "cdu_".
 */
package app.cloud;

import java.io.File;
import java.io.FilenameFilter;

public final class CduFilenameFilter implements FilenameFilter {

    public CduFilenameFilter() {
    }

    @Override
    public boolean accept(File dir, String name) {
          return name.startsWith("cdu_");
    }
}
