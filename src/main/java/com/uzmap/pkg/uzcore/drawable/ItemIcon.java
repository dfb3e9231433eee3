/*
 * Adds list or grid settings to IconSource: sub-icons, frame entries, selection state and layout
 * counts. indexOfItem finds a frame by its resolved path.
 */
package com.uzmap.pkg.uzcore.drawable;

import android.graphics.drawable.Drawable;

import com.evdavex.io.StringUtils;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.model.FrameConfig;

import java.util.List;

public class ItemIcon extends IconSource {

    public List<StateIcon> subItems;

    public List<FrameConfig> items;

    public boolean enabled;

    public int selectedIndex;

    public boolean multiple;

    public int rows;

    public int columns;

    public ItemIcon(UZModuleContext context) {
        super(context);
    }

    /**
     * The path is resolved before the linear search, and the first match wins among duplicates; a
     * null list, an empty path or no match returns -1.
     */
    public int indexOfItem(String itemPath) {
        if (items == null || StringUtils.isEmpty(itemPath)) {
            return -1;
        }

        final String fixedUri = toRealPath(itemPath);

        final int count = items.size();
        for (int i = 0; i < count; i++) {
            FrameConfig entity = items.get(i);
            if (fixedUri.equals(entity.url)) {
                return i;
            }
        }
        return -1;
    }

    public Drawable getDefaultDrawable() {
        return getDrawable(48);
    }
}
