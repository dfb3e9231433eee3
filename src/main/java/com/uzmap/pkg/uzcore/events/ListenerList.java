/*
 * An ordered list of EventManager listeners carrying a sticky flag that callers set and read.
 */
package com.uzmap.pkg.uzcore.events;

import java.util.ArrayList;

public class ListenerList extends ArrayList<EventManager.Listener> {

    private static final long serialVersionUID = -2568467951674817189L;
    private boolean sticky;

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean isSticky() {
        return this.sticky;
    }
}
