/*
 * Reports the directory at path as full once File.list gives it 30 or more entries.
 */
package app.cloud;

import java.io.File;

public final class DirectoryFullCheck extends BaseCheck {

    /**
     * 路径
     */
    public final String path;

    /**
     * 构造函数。
     *
     * @param path     目录路径
     * @param listener 检查监听器
     */
    public DirectoryFullCheck(String path, CheckListener listener) {
        super(listener);
        this.path = path;
    }

    @Override
    public boolean isFull() {
        File f;
        int numFiles = 0;
        try {
            f = new File(path);
            if (f.exists()) {
                String[] names = f.list();
                // A path that is not a directory makes list() return null; the resulting exception
                // is logged and the count stays 0, so it reads as not full.
                numFiles = names.length;
            }
        } catch (Throwable e) {
            Logger.logException("fus", "gfn", e);
        }

        return numFiles >= 30;
    }
}
