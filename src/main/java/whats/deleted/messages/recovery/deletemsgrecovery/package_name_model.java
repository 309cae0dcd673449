/*
 * Pairs an app's package name with its display name. Both are plain strings set in the constructor
 * and changeable through setters.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

public class package_name_model {

    private String _package_name, _app_name;

    public package_name_model(String _package_name, String _app_name) {
        this._package_name = _package_name;
        this._app_name = _app_name;
    }

    public String get_package_name() {
        return _package_name;
    }

    public void set_package_name(String _package_name) {
        this._package_name = _package_name;
    }

    public String get_app_name() {
        return _app_name;
    }

    public void set_app_name(String _app_name) {
        this._app_name = _app_name;
    }
}
