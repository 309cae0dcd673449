/*
 * Holds a navigation entry's label and its icon as a drawable resource id. nav_list_adapter shows
 * the name as text and applies the id with setImageResource.
 */
package whats.deleted.messages.recovery.deletemsgrecovery;

public class model_nav
{
    private  String _name;
    private int _icon_id;

    public model_nav(String name , int icon_id)
    {
        _name = name;
        _icon_id = icon_id;
    }

    public  String get_name()
    {
        return _name;
    }

    public void set_name(String name)
    {
        _name = name;
    }

    public int get_icon_id()
    {
        return _icon_id;
    }

    public void set_icon_id(int icon_id)
    {
        _icon_id = icon_id;
    }
}
