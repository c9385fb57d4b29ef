package unnamed;

import android.app.role.RoleManager;
import android.content.Intent;

/**
 * The browser role (Android 10 and later): whether the device offers it, and the request to hold it.
 */
public final class RoleHelper {
    private RoleHelper() {}

    public static boolean isBrowserRoleAvailable(RoleManager roleManager) {
        return roleManager.isRoleAvailable(RoleManager.ROLE_BROWSER);
    }

    public static Intent createBrowserRoleIntent(RoleManager roleManager) {
        return roleManager.createRequestRoleIntent(RoleManager.ROLE_BROWSER);
    }
}
