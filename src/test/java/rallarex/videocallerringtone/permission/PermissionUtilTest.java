/*
 * Checks that PermissionUtil.verifyPermissions accepts a grant-result array only when it is
 * non-empty and every entry is PERMISSION_GRANTED.
 */
package rallarex.videocallerringtone.permission;

import org.junit.Test;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PermissionUtilTest {

    @Test
    public void grantedOnlyWhenEveryResultIsAGrant() {
        // An empty array counts as not granted.
        assertFalse(PermissionUtil.verifyPermissions(new int[0]));
        assertTrue(PermissionUtil.verifyPermissions(new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED}));
        assertFalse(PermissionUtil.verifyPermissions(new int[]{PERMISSION_GRANTED, PERMISSION_DENIED}));
    }
}
