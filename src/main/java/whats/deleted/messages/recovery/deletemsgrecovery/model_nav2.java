package whats.deleted.messages.recovery.deletemsgrecovery;

import android.graphics.drawable.Drawable;

/**
 * Same as model_nav, but holds a Drawable object instead of a resource id. Used by
 * nav_list_adapter2.
 */
public class model_nav2
{
    private  String _name;
    private Drawable _icon_id;

    public model_nav2(String name , Drawable icon_id)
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

    public Drawable get_icon_id()
    {
        return _icon_id;
    }

    public void set_icon_id(Drawable icon_id)
    {
        _icon_id = icon_id;
    }
}
