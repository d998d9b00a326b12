package com.judemanutd.autostarter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the AutoStarter library, which no registry serves: only the members Home calls. Auto-start
 * is available where a vendor's auto-start settings screen resolves, and asking for it opens that screen.
 */
public class AutoStartPermissionHelper {
    public static final Companion Companion = new Companion();
    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();
    private static final ComponentName[] SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
    };

    public static final class Companion {
        public AutoStartPermissionHelper getInstance() {
            return INSTANCE;
        }
    }

    public boolean isAutoStartPermissionAvailable(Context context, boolean onlyIfSupported) {
        return screen(context) != null;
    }

    public boolean getAutoStartPermission(Context context, boolean open, boolean newTask) {
        Intent intent = screen(context);
        if (intent == null) return false;
        if (open) {
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    private static Intent screen(Context context) {
        for (ComponentName component : SCREENS) {
            Intent intent = new Intent().setComponent(component);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) return intent;
        }
        return null;
    }
}
