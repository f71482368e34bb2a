package app.base.mvp;

/** The same contract as MvpPresenter, under the name most presenter contracts extend. */
public interface MvpPresenter2<V> extends MvpPresenter<V> {
    /** Whether pull-to-refresh is limited now (BasePresenter spaces refreshes). */
    default boolean isRefreshRestricted() {
        return false;
    }

    /** Whether a limited pull-to-refresh may run now. */
    default boolean isRefreshAllowed() {
        return true;
    }

    /** The DataManager the presenter works with; BasePresenter hands its own. */
    default data.DataManager getDataManager() {
        return co.valmera.app.ValmeraApplication.getInstance().getDataManager();
    }

    /** The permission-utils names of the given manifest permissions (those it knows), to ask for them. */
    default rebus.permissionutils.PermissionEnum[] permissionsFor(String... permissions) {
        java.util.List<rebus.permissionutils.PermissionEnum> found = new java.util.ArrayList<>();
        for (String permission : permissions) {
            rebus.permissionutils.PermissionEnum permissionEnum = rebus.permissionutils.PermissionEnum.fromManifestPermission(permission);
            if (permissionEnum != null) found.add(permissionEnum);
        }
        return found.toArray(new rebus.permissionutils.PermissionEnum[0]);
    }
}
