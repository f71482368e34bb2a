package rebus.permissionutils

/** [PermissionEnum] under the name some files use. */
typealias a_2 = PermissionEnum
