/*
 * A StateIcon without additions; TabIcon uses it for its header.
 */
package com.uzmap.pkg.uzcore.drawable;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class DefaultIcon extends StateIcon {

    public DefaultIcon(UZModuleContext context) {
        super(context);
    }

}
