package com.dravavik.brick.proximity;

import com.dravavik.mortar.Driver;
import com.dravavik.util.auxil.Context;

/**
 * Provides access to a {@link ProxConnection}.
 */
public interface ProxDriver extends Driver {

    public ProxConnection createProxConnection(Context cxt);

}
