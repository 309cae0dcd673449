/*
 * Holds one app for the selection list: display name, icon, package name and a selected flag.
 * app_list_adapter reads all four and flips the flag when its row is tapped. Every field has a
 * setter, and none of them checks its value.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

import android.graphics.drawable.Drawable;

public class apps_selected {
    private String _name;
    /**
     * Decides which tick image the adapter shows, tick_tick when true and tick_out when false.
     */
    private boolean _selected;
    private Drawable _icon;
    private String _package_name;

    public apps_selected(String _name, boolean _selected, Drawable _icon, String _package_name) {
        this._name = _name;
        this._selected = _selected;
        this._icon = _icon;
        this._package_name = _package_name;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public boolean is_selected() {
        return _selected;
    }

    public void set_selected(boolean _selected) {
        this._selected = _selected;
    }

    public Drawable get_icon() {
        return _icon;
    }

    public void set_icon(Drawable _icon) {
        this._icon = _icon;
    }

    public String get_package_name() {
        return _package_name;
    }

    public void set_package_name(String _package_name) {
        this._package_name = _package_name;
    }
}
