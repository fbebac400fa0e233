/*
 * Tells whether the app's main OBB expansion file can be opened for reading. The public method
 * builds the expected path from the OBB directory, the installed version code and the package
 * name. The private overload then tries to open that file, and a missing file counts as readable.
 */
package com.rendanex.channels.hrgin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CheckObbReadPermission {

    public static boolean checkObbReadPermission(Context context)
    {
        Log.d("HrgSdk", "checkObbReadPermission");
        // With version code 12 and package com.example.game, the path ends in
        // main.12.com.example.game.obb; if the version lookup fails, 0 takes the code's place.
        String obbFile = context.getObbDir()+"/main."+getVersionCode(context)+"."+context.getPackageName()+".obb";
        Log.d("HrgSdk", "obb file: " + obbFile);
        if(!checkObbReadPermission(obbFile))
        {
            return false;
        }

        return true;
    }

    public synchronized static int getVersionCode(Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    private static boolean checkObbReadPermission(String fileName){
        File tempFile = new File(fileName);
        // No file means nothing to read, so true is returned and no storage permission gets
        // requested.
        if(!tempFile.exists()){
            Log.d("HrgSdk", "obb not exist");
            return true;
        }
        BufferedReader br = null;
        boolean permissionOk = true;
        try {
            // Opening the reader is the test itself: any IOException, including one caused by a
            // permission denial, returns false. The reader is closed again at once.
            br = new BufferedReader(new FileReader(tempFile));
            if(br != null){
                Log.d("HrgSdk", "obb can be read");
            }
            br.close();
        } catch (IOException e){
            permissionOk = false;
            e.printStackTrace();
        }
        return permissionOk;
    }
}
