// Stand-in for Google Drive's API names, which the game only asks for.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Drive
{
    public static final Api API = new Api("drive");
    public static final Scope SCOPE_APPFOLDER = new Scope("drive.appfolder");
}
