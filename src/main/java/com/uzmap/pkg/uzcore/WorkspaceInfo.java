package com.uzmap.pkg.uzcore;

import com.evdavex.AppContext;

/**
 * The app's private workspace: the folder under which the runtime keeps its own data (box/ and
 * the like).
 */
public final class WorkspaceInfo {

    private static final WorkspaceInfo instance = new WorkspaceInfo();

    private WorkspaceInfo() {
    }

    public static WorkspaceInfo getInstance() {
        return instance;
    }

    /**
     * Resolved on every call from the app context's files folder, always as an absolute path.
     */
    public String getRootDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath();
    }
}
