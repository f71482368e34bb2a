package rebus.permissionutils;

import android.Manifest;

/**
 * The permission-utils library's name for a runtime permission (the library is not on Maven
 * Central): each constant stands for one manifest permission that the screens ask for.
 */
public enum PermissionEnum {
    CAMERA(Manifest.permission.CAMERA),
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /** The manifest permission, e.g. "android.permission.CAMERA". */
    @Override
    public String toString() {
        return permission;
    }

    /** The constant for a manifest permission, or null for one the screens never ask for. */
    public static PermissionEnum fromManifestPermission(String value) {
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.permission.equals(value)) return permissionEnum;
        }
        return null;
    }
}
